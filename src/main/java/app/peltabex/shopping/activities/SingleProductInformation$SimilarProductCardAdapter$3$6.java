/*
 * Error listener for the add-to-cart request. It prints the Volley error and shows its text in the
 * activity's error dialog, leaving the card's button as it was.
 */
package app.peltabex.shopping.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SingleProductInformation$SimilarProductCardAdapter$3$6 implements Response.ErrorListener {
    public final SingleProductInformation$SimilarProductCardAdapter$3 this$2;

    public SingleProductInformation$SimilarProductCardAdapter$3$6(SingleProductInformation$SimilarProductCardAdapter$3 outer) {
        this.this$2 = outer;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        SingleProductInformation.showErrorDialog(this.this$2.this$1.this$0, "Error", error.toString(), "OK");
    }
}
