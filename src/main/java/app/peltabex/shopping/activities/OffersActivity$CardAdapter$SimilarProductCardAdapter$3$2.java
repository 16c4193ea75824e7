/*
 * Error listener for the similar-product quantity check. It prints the stack trace and passes the
 * Volley error to GateWay.ErrorHandlingMethod on a new instance built on the activity. Nothing
 * else on the card or in the activity changes.
 */
package app.peltabex.shopping.activities;

import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class OffersActivity$CardAdapter$SimilarProductCardAdapter$3$2 implements Response.ErrorListener {
    public final OffersActivity$CardAdapter$SimilarProductCardAdapter$3 parent;

    public OffersActivity$CardAdapter$SimilarProductCardAdapter$3$2(OffersActivity$CardAdapter$SimilarProductCardAdapter$3 this$2) {
        this.parent = this$2;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        new GateWay(this.parent.similarAdapter.cardAdapter.offersActivity).ErrorHandlingMethod(error);
    }
}
