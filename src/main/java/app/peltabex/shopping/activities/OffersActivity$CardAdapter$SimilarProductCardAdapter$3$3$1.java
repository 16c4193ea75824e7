/*
 * Success listener for the delete sent from the similar-product cart dialog. A non-null "posts"
 * removes the local row for the id captured at construction, which is the id the delete request
 * sent. It also resets the card button to its add-to-cart look.
 */
package app.peltabex.shopping.activities;

import android.view.View;

import app.peltabex.shopping.R;
import app.peltabex.shopping.local_storage.DBHelper;

import com.android.volley.Response;

import org.json.JSONObject;

public class OffersActivity$CardAdapter$SimilarProductCardAdapter$3$3$1 implements Response.Listener<JSONObject> {
    public final OffersActivity$CardAdapter$SimilarProductCardAdapter$3$3 parent;
    public final DBHelper helper;
    /**
     * The id that the delete request sent; it is passed to deleteProductItem.
     */
    public final String selectedSize;

    public OffersActivity$CardAdapter$SimilarProductCardAdapter$3$3$1(OffersActivity$CardAdapter$SimilarProductCardAdapter$3$3 this$3, DBHelper dBHelper, String str) {
        this.parent = this$3;
        this.helper = dBHelper;
        this.selectedSize = str;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!response.isNull("posts")) {
            this.helper.deleteProductItem(this.selectedSize);
            this.parent.parent.holder.addToCartButton.setText(this.parent.parent.similarAdapter.cardAdapter.offersActivity.getResources().getString(R.string.add_to_cart));
            this.parent.parent.holder.addToCartButton.setBackground(this.parent.parent.similarAdapter.cardAdapter.offersActivity.getResources().getDrawable(R.drawable.button_border));
        }
        // The counts are refreshed and the progress view hidden even when "posts" is null, so the
        // spinner shown before sending does not stay up.
        OffersActivity.updateItemCount(this.parent.parent.similarAdapter.cardAdapter.offersActivity, OffersActivity.getCartCount(this.parent.parent.similarAdapter.cardAdapter.offersActivity));
        OffersActivity.updateCartCount(this.parent.parent.similarAdapter.cardAdapter.offersActivity, OffersActivity.getUpdatedCartCount(this.parent.parent.similarAdapter.cardAdapter.offersActivity));
        OffersActivity.getProgressView(this.parent.parent.similarAdapter.cardAdapter.offersActivity).setVisibility(View.INVISIBLE);
    }
}
