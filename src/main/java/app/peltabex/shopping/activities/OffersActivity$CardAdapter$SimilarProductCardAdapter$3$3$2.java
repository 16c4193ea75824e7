/*
 * Error listener for the similar-product delete request. It hides the progress view before
 * anything else, so the spinner made visible before sending goes away on failure. Then it prints
 * the stack trace and hands the error to GateWay.ErrorHandlingMethod.
 */
package app.peltabex.shopping.activities;

import android.view.View;

import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class OffersActivity$CardAdapter$SimilarProductCardAdapter$3$3$2 implements Response.ErrorListener {
    public final OffersActivity$CardAdapter$SimilarProductCardAdapter$3$3 parent;

    public OffersActivity$CardAdapter$SimilarProductCardAdapter$3$3$2(OffersActivity$CardAdapter$SimilarProductCardAdapter$3$3 this$3) {
        this.parent = this$3;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        OffersActivity.getProgressView(this.parent.parent.similarAdapter.cardAdapter.offersActivity).setVisibility(View.INVISIBLE);
        error.printStackTrace();
        new GateWay(this.parent.parent.similarAdapter.cardAdapter.offersActivity).ErrorHandlingMethod(error);
    }
}
