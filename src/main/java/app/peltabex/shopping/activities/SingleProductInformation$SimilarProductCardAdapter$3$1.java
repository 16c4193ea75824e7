/*
 * Success listener for the quantity-limit check started by a similar product card's add button. It
 * stores the reply's "posts" value in the activity. Then it either blocks the add with a dialog,
 * or refreshes the cart count and sends the add request through the click handler held in this$2.
 */
package app.peltabex.shopping.activities;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleProductInformation$SimilarProductCardAdapter$3$1 implements Response.Listener<JSONObject> {
    public final SingleProductInformation$SimilarProductCardAdapter$3 this$2;
    public final SingleProductInformation.productCodeWithProductList val$list;
    public final String val$productMainCat;

    public SingleProductInformation$SimilarProductCardAdapter$3$1(SingleProductInformation$SimilarProductCardAdapter$3 outer, SingleProductInformation.productCodeWithProductList productcodewithproductlist, String str) {
        this.this$2 = outer;
        this.val$list = productcodewithproductlist;
        this.val$productMainCat = str;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A missing or JSON-null "posts" ends the handler silently: no dialog, no count refresh
        // and no add request.
        if (!response.isNull("posts")) {
            try {
                // The raw string is stored in the activity before the comparison, so later readers
                // of getStrCheckQty see the latest check result.
                SingleProductInformation.setStrCheckQty(this.this$2.this$1.this$0, response.getString("posts"));
                // Only the exact lowercase "true" blocks the add. Any other value, such as "false"
                // or "TRUE", lets it go ahead.
                if (SingleProductInformation.getStrCheckQty(this.this$2.this$1.this$0).equals("true")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.this$2.this$1.this$0);
                    builder.setMessage("You cannot add more than 1000 gm of this product.");
                    builder.setPositiveButton("OK", new SingleProductInformation$SimilarProductCardAdapter$3$1$1(this));
                    builder.create().show();
                    return;
                }
                // Called only for its effect; its return value is dropped here.
                SingleProductInformation.fetchCartCount(this.this$2.this$1.this$0);
                this.val$list.similarProductCodeWiseProducts.get(this.val$list.getPosition()).getCart_pstatus();
                // Goes through the static bridge because addCartItemsToServer is private.
                // productMainCat is the category captured when the card was tapped.
                SingleProductInformation$SimilarProductCardAdapter$3.callAddCartItemsToServer(this.this$2, this.val$productMainCat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
