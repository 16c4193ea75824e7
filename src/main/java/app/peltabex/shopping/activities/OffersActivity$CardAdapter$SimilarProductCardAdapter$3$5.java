/*
 * Handles the reply to the add request sent from a similar-product card. The reply must contain
 * "posts", "promotional" and "promo_message"; if any key is missing, JSONException is thrown and
 * only printed. A promotional reply shows its message in a promo dialog, even when "posts" is
 * "true". An exact "true" restyles the button and opens the cart dialog. Any other value is shown
 * in a session dialog.
 */
package app.peltabex.shopping.activities;

import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import app.peltabex.shopping.R;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OffersActivity$CardAdapter$SimilarProductCardAdapter$3$5 implements Response.Listener<JSONObject> {
    public final OffersActivity$CardAdapter$SimilarProductCardAdapter$3 parent;

    public OffersActivity$CardAdapter$SimilarProductCardAdapter$3$5(OffersActivity$CardAdapter$SimilarProductCardAdapter$3 this$2) {
        this.parent = this$2;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            String str_sts = response.getString("posts");
            String str_promo_sts = response.getString("promotional");
            String str_promo_msg = response.getString("promo_message");
            // "promotional" is matched ignoring case, while "posts" must equal "true" exactly.
            if (str_promo_sts.equalsIgnoreCase("promotional")) {
                OffersActivity.showResponseDialog(this.parent.similarAdapter.cardAdapter.offersActivity, str_promo_msg, "promo");
            } else if (str_sts.equals("true")) {
                // This branch leaves the cart count alone, since the quantity reply already
                // updated it before this request was sent.
                this.parent.holder.addToCartButton.setText(this.parent.similarAdapter.cardAdapter.offersActivity.getResources().getString(R.string.go_to_cart));
                this.parent.holder.addToCartButton.setBackground(this.parent.similarAdapter.cardAdapter.offersActivity.getResources().getDrawable(R.drawable.button_green));
                this.parent.holder.addToCartButton.setText("Go to Cart");
                // The dialog opens for the product id stored on the activity, which the click set
                // before the quantity check.
                OffersActivity$CardAdapter$SimilarProductCardAdapter$3.showCartItemDialog(this.parent, OffersActivity.getProductId(this.parent.similarAdapter.cardAdapter.offersActivity));
                Log.d("addCartItemsToServer1", "" + str_sts);
                Toast toast = Toast.makeText(this.parent.similarAdapter.cardAdapter.offersActivity, "Adding product to cart.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            } else {
                OffersActivity.showResponseDialog(this.parent.similarAdapter.cardAdapter.offersActivity, str_sts, "session");
            }
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
    }
}
