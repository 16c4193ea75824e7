/*
 * Error listener for the single-item delete request. It hides the progress view first, so the
 * spinner shown before sending does not stay up after a failure. Then it prints the trace and
 * passes the error to GateWay.ErrorHandlingMethod.
 */
package app.peltabex.shopping.activities;

import android.view.View;

import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class OffersActivity$CardAdapter$11$6 implements Response.ErrorListener {
    public final OffersActivity$CardAdapter$11 parent;

    public OffersActivity$CardAdapter$11$6(OffersActivity$CardAdapter$11 this$1) {
        this.parent = this$1;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        OffersActivity.getProgressView(this.parent.cardAdapter.offersActivity).setVisibility(View.INVISIBLE);
        error.printStackTrace();
        new GateWay(this.parent.cardAdapter.offersActivity).ErrorHandlingMethod(error);
    }
}
