/*
 * Handles the reply to the quantity check sent from a similar-product card. The reply's "posts"
 * value is stored on the activity as the quantity status. A value of "true" stops the add with an
 * OK dialog. Any other value updates the cart count, sends the add request and switches the button
 * to its go-to-cart look.
 */
package app.peltabex.shopping.activities;

import androidx.appcompat.app.AlertDialog;

import app.peltabex.shopping.R;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OffersActivity$CardAdapter$SimilarProductCardAdapter$3$1 implements Response.Listener<JSONObject> {
    public final OffersActivity$CardAdapter$SimilarProductCardAdapter$3 parent;

    public OffersActivity$CardAdapter$SimilarProductCardAdapter$3$1(OffersActivity$CardAdapter$SimilarProductCardAdapter$3 this$2) {
        this.parent = this$2;
    }

    @Override
    public void onResponse(JSONObject response) {
        // When "posts" is missing or null the listener does nothing, so the button and count stay
        // as they were.
        if (!response.isNull("posts")) {
            try {
                OffersActivity.setQtyStatus(this.parent.similarAdapter.cardAdapter.offersActivity, response.getString("posts"));
                if (OffersActivity.getQtyStatus(this.parent.similarAdapter.cardAdapter.offersActivity).equals("true")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.parent.similarAdapter.cardAdapter.offersActivity);
                    builder.setMessage("You cannot add more than 1000 gm of this product.");
                    builder.setPositiveButton("OK", new OffersActivity$CardAdapter$SimilarProductCardAdapter$3$1$1(this));
                    builder.create().show();
                    return;
                }
                // The cart count is updated here, before the add request is even sent. On the main
                // card path, by contrast, it is updated in the add reply.
                int i2 = OffersActivity.getCartCount(this.parent.similarAdapter.cardAdapter.offersActivity);
                OffersActivity.updateCartCount(this.parent.similarAdapter.cardAdapter.offersActivity, i2);
                OffersActivity$CardAdapter$SimilarProductCardAdapter$3.addSimilarCartItems(this.parent);
                this.parent.holder.addToCartButton.setText(this.parent.similarAdapter.cardAdapter.offersActivity.getResources().getString(R.string.go_to_cart));
                this.parent.holder.addToCartButton.setBackground(this.parent.similarAdapter.cardAdapter.offersActivity.getResources().getDrawable(R.drawable.button_green));
            } catch (JSONException exp) {
                exp.printStackTrace();
            }
        }
    }
}
