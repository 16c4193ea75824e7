/*
 * Success listener for the single-item delete request. When the reply has a non-null "posts", the
 * local row for the product id currently stored on the activity is removed and the card button
 * goes back to its add-to-cart look.
 */
package app.peltabex.shopping.activities;

import android.view.View;

import app.peltabex.shopping.R;
import app.peltabex.shopping.local_storage.DBHelper;

import com.android.volley.Response;

import org.json.JSONObject;

public class OffersActivity$CardAdapter$11$5 implements Response.Listener<JSONObject> {
    public final OffersActivity$CardAdapter$11 parent;
    public final DBHelper helper;

    public OffersActivity$CardAdapter$11$5(OffersActivity$CardAdapter$11 this$1, DBHelper dBHelper) {
        this.parent = this$1;
        this.helper = dBHelper;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!response.isNull("posts")) {
            this.helper.deleteProductItem(OffersActivity.getProductId(this.parent.cardAdapter.offersActivity));
            this.parent.holder.addToCartButton.setText(this.parent.cardAdapter.offersActivity.getResources().getString(R.string.add_to_cart));
            this.parent.holder.addToCartButton.setBackground(this.parent.cardAdapter.offersActivity.getResources().getDrawable(R.drawable.button_border));
        }
        // These steps run whatever "posts" holds. Counts are therefore refreshed, and the progress
        // view shown by the delete call is hidden, even when nothing was removed.
        OffersActivity.updateItemCount(this.parent.cardAdapter.offersActivity, OffersActivity.getCartCount(this.parent.cardAdapter.offersActivity));
        OffersActivity.updateCartCount(this.parent.cardAdapter.offersActivity, OffersActivity.getUpdatedCartCount(this.parent.cardAdapter.offersActivity));
        OffersActivity.getProgressView(this.parent.cardAdapter.offersActivity).setVisibility(View.INVISIBLE);
    }
}
