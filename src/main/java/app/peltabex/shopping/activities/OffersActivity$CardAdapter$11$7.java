/*
 * Handles the reply to a card's add-to-cart request. The reply must carry "posts", "promotional"
 * and "promo_message". If any key is missing, JSONException is thrown and only printed, so the
 * user sees nothing. A promotional reply takes priority and shows the promo message. A "posts"
 * value of "true" updates the cart count, switches the button and opens the cart dialog. Any other
 * value is shown in a session dialog.
 */
package app.peltabex.shopping.activities;

import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import app.peltabex.shopping.R;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OffersActivity$CardAdapter$11$7 implements Response.Listener<JSONObject> {
    public final OffersActivity$CardAdapter$11 parent;

    public OffersActivity$CardAdapter$11$7(OffersActivity$CardAdapter$11 this$1) {
        this.parent = this$1;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            String str_sts = response.getString("posts");
            String str_promo_sts = response.getString("promotional");
            String str_promo_msg = response.getString("promo_message");
            // The promotional check ignores case, while the success check below is case-sensitive,
            // so "True" ends in the session dialog.
            if (str_promo_sts.equalsIgnoreCase("promotional")) {
                OffersActivity.showResponseDialog(this.parent.cardAdapter.offersActivity, str_promo_msg, "promo");
            } else if (str_sts.equals("true")) {
                int i2 = OffersActivity.getCartCount(this.parent.cardAdapter.offersActivity);
                OffersActivity.updateCartCount(this.parent.cardAdapter.offersActivity, i2);
                this.parent.holder.addToCartButton.setText(this.parent.cardAdapter.offersActivity.getResources().getString(R.string.go_to_cart));
                this.parent.holder.addToCartButton.setBackground(this.parent.cardAdapter.offersActivity.getResources().getDrawable(R.drawable.button_green));
                this.parent.holder.addToCartButton.setText("Go to Cart");
                // The button is restyled before the cart dialog opens. The dialog receives the
                // product id currently stored on the activity.
                OffersActivity$CardAdapter$11.showCartItemDialog(this.parent, OffersActivity.getProductId(this.parent.cardAdapter.offersActivity));
                Log.d("addCartItemsToServer1", "" + str_sts);
                Toast toast = Toast.makeText(this.parent.cardAdapter.offersActivity, "Adding product to cart.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            } else {
                OffersActivity.showResponseDialog(this.parent.cardAdapter.offersActivity, str_sts, "session");
            }
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
    }
}
