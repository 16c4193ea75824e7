/*
 * Success listener for the delete-one-item request sent from the remove dialog. When the reply has
 * a non-null "posts", it deletes the product from the local database and resets the card's button
 * to the add-to-cart text and border. It then always recomputes the cart count badge and hides the
 * progress bar shown when the delete started.
 */
package app.peltabex.shopping.activities;

import android.view.View;
import app.peltabex.shopping.R;
import app.peltabex.shopping.local_storage.DBHelper;

import com.android.volley.Response;

import org.json.JSONObject;

public class SingleProductInformation$SimilarProductCardAdapter$3$3$1 implements Response.Listener<JSONObject> {
    public final SingleProductInformation$SimilarProductCardAdapter$3$3 this$3;
    public final DBHelper val$helper;
    public final String val$productId;

    public SingleProductInformation$SimilarProductCardAdapter$3$3$1(SingleProductInformation$SimilarProductCardAdapter$3$3 outer, DBHelper dBHelper, String str) {
        this.this$3 = outer;
        this.val$helper = dBHelper;
        this.val$productId = str;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Only the presence of "posts" is checked, not its value, so a reply of "false" still
        // removes the local row and resets the button.
        if (!response.isNull("posts")) {
            this.val$helper.deleteProductItem(this.val$productId);
            this.this$3.this$2.val$holder.addToCartButton.setText(this.this$3.this$2.this$1.this$0.getResources().getString(R.string.add_to_cart));
            this.this$3.this$2.val$holder.addToCartButton.setBackground(this.this$3.this$2.this$1.this$0.getResources().getDrawable(R.drawable.button_border));
        }
        // Runs even when "posts" is null. The count from fetchCartCount is stored with setCount
        // and read back through getCount2 for the badge.
        SingleProductInformation.setCount(this.this$3.this$2.this$1.this$0, SingleProductInformation.fetchCartCount(this.this$3.this$2.this$1.this$0));
        SingleProductInformation.showAddToCartCount(this.this$3.this$2.this$1.this$0, SingleProductInformation.getCount2(this.this$3.this$2.this$1.this$0));
        SingleProductInformation.getSimpleProgressBar(this.this$3.this$2.this$1.this$0).setVisibility(View.INVISIBLE);
    }
}
