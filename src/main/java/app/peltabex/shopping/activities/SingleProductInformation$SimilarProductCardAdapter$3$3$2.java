/*
 * Error listener for the delete-one-item request. It hides the progress bar first so it does not
 * stay on screen, then prints the error and shows it in a dialog. The local database row and the
 * card's button are left unchanged.
 */
package app.peltabex.shopping.activities;

import android.view.View;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SingleProductInformation$SimilarProductCardAdapter$3$3$2 implements Response.ErrorListener {
    public final SingleProductInformation$SimilarProductCardAdapter$3$3 this$3;

    public SingleProductInformation$SimilarProductCardAdapter$3$3$2(SingleProductInformation$SimilarProductCardAdapter$3$3 outer) {
        this.this$3 = outer;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        SingleProductInformation.getSimpleProgressBar(this.this$3.this$2.this$1.this$0).setVisibility(View.INVISIBLE);
        error.printStackTrace();
        SingleProductInformation.showErrorDialog(this.this$3.this$2.this$1.this$0, "Error", error.toString(), "OK");
    }
}
