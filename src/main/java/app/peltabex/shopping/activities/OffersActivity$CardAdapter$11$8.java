/*
 * Error listener for the card's add-to-cart request. It prints the trace and passes the Volley
 * error to GateWay.ErrorHandlingMethod on a new instance; the card button keeps whatever look the
 * quantity reply gave it.
 */
package app.peltabex.shopping.activities;

import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class OffersActivity$CardAdapter$11$8 implements Response.ErrorListener {
    public final OffersActivity$CardAdapter$11 parent;

    public OffersActivity$CardAdapter$11$8(OffersActivity$CardAdapter$11 this$1) {
        this.parent = this$1;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        new GateWay(this.parent.cardAdapter.offersActivity).ErrorHandlingMethod(error);
    }
}
