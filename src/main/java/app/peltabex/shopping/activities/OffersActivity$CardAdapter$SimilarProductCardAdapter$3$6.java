/*
 * Error listener for the similar-product add request. It prints the stack trace and passes the
 * Volley error to GateWay.ErrorHandlingMethod on a new instance. The count update made in the
 * quantity reply is not undone here.
 */
package app.peltabex.shopping.activities;

import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class OffersActivity$CardAdapter$SimilarProductCardAdapter$3$6 implements Response.ErrorListener {
    public final OffersActivity$CardAdapter$SimilarProductCardAdapter$3 parent;

    public OffersActivity$CardAdapter$SimilarProductCardAdapter$3$6(OffersActivity$CardAdapter$SimilarProductCardAdapter$3 this$2) {
        this.parent = this$2;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        new GateWay(this.parent.similarAdapter.cardAdapter.offersActivity).ErrorHandlingMethod(error);
    }
}
