/*
 * Handles the reply to the quantity check that a product card's cart button sends. The reply's
 * "posts" value is stored on the activity as the quantity status. A value of "true" stops the add
 * with an OK-only dialog. Any other value sends the add request and switches the button to its
 * go-to-cart look.
 */
package app.peltabex.shopping.activities;

import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.peltabex.shopping.R;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OffersActivity$CardAdapter$11$1 implements Response.Listener<JSONObject> {
    public final OffersActivity$CardAdapter$11 parent;
    public final String selectedSize;

    public OffersActivity$CardAdapter$11$1(OffersActivity$CardAdapter$11 this$1, String str) {
        this.parent = this$1;
        this.selectedSize = str;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A missing or null "posts" leaves everything unchanged: no dialog, no add request and no
        // button change.
        if (!response.isNull("posts")) {
            try {
                OffersActivity.setQtyStatus(this.parent.cardAdapter.offersActivity, response.getString("posts"));
                if (OffersActivity.getQtyStatus(this.parent.cardAdapter.offersActivity).equals("true")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.parent.cardAdapter.offersActivity);
                    builder.setMessage("You cannot add more than 1000 gm of this product.");
                    builder.setPositiveButton("OK", new OffersActivity$CardAdapter$11$1$1(this));
                    builder.create().show();
                    return;
                }
                // The value captured at construction becomes the add request's sessionMainCat
                // field. The button changes here without waiting for that request's reply.
                OffersActivity$CardAdapter$11.addCartItemsFor(this.parent, this.selectedSize);
                Log.e("Hello:", "Test");
                this.parent.holder.addToCartButton.setText(this.parent.cardAdapter.offersActivity.getResources().getString(R.string.go_to_cart));
                this.parent.holder.addToCartButton.setBackground(this.parent.cardAdapter.offersActivity.getResources().getDrawable(R.drawable.button_green));
            } catch (JSONException exp) {
                exp.printStackTrace();
                Log.e("ErrorMASG:", "" + exp.getMessage());
            }
        }
    }
}
