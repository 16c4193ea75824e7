/*
 * Error listener for the quantity-limit check. It prints the Volley error and shows
 * error.toString() in the activity's error dialog with an OK button. No add request follows a
 * failed check.
 */
package app.peltabex.shopping.activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SingleProductInformation$SimilarProductCardAdapter$3$2 implements Response.ErrorListener {
    public final SingleProductInformation$SimilarProductCardAdapter$3 this$2;

    public SingleProductInformation$SimilarProductCardAdapter$3$2(SingleProductInformation$SimilarProductCardAdapter$3 outer) {
        this.this$2 = outer;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        SingleProductInformation.showErrorDialog(this.this$2.this$1.this$0, "Error", error.toString(), "OK");
    }
}
