/*
 * Click listener for the "No" button of the remove-or-go-to-cart dialog; it removes the captured
 * product from the cart. onClick dismisses the activity's alert dialog, then calls
 * deleteNormalProductFromCartItem. That method shows the progress bar and, when online, queues a
 * POST whose listeners $3$3$1 and $3$3$2 finish the delete and hide the bar. Offline, it hides the
 * bar at once and shows the connectivity snackbar.
 */
package app.peltabex.shopping.activities;

import com.android.volley.Request;
import android.view.View;

import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleProductInformation$SimilarProductCardAdapter$3$3 implements View.OnClickListener {
    public final SingleProductInformation$SimilarProductCardAdapter$3 this$2;
    /**
     * Product id captured when the dialog was built. It is sent in the request and later used for
     * the local delete.
     */
    public final String val$productId;

    public SingleProductInformation$SimilarProductCardAdapter$3$3(SingleProductInformation$SimilarProductCardAdapter$3 outer, String str) {
        this.this$2 = outer;
        this.val$productId = str;
    }

    /**
     * The progress bar is shown before the connectivity check, so each branch must hide it: the
     * offline branch does so here, and the online branch does so in its listeners.
     */
    private void deleteNormalProductFromCartItem(String productId) {
        GateWay gateWay = new GateWay(this.this$2.this$1.this$0);
        SingleProductInformation.getSimpleProgressBar(this.this$2.this$1.this$0).setVisibility(View.VISIBLE);
        // This helper is handed to the success listener, which performs the local delete only
        // after the server replies.
        DBHelper dbHelper = new DBHelper(this.this$2.this$1.this$0);
        if (Connectivity.isConnected(this.this$2.this$1.this$0)) {
            JSONObject params = new JSONObject();
            try {
                params.put("product_id", productId);
                params.put("contactNo", SingleProductInformation.getStrContact(this.this$2.this$1.this$0));
                params.put("email", SingleProductInformation.getStrEmail(this.this$2.this$1.this$0));
                params.put("tag", "delete_one_item");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sends a POST tagged delete_one_item. The local database row is removed
            // only in the success listener, after the server replies.
            AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, "https://www.shop-api.example/And/shopping/AppAPI/deleteCartItemsLive.php", params, new SingleProductInformation$SimilarProductCardAdapter$3$3$1(this, dbHelper, productId), new SingleProductInformation$SimilarProductCardAdapter$3$3$2(this)));
            return;
        }
        // The offline branch uses GONE, so the bar also gives up its layout space; the listeners
        // use INVISIBLE.
        SingleProductInformation.getSimpleProgressBar(this.this$2.this$1.this$0).setVisibility(View.GONE);
        gateWay.displaySnackBar(SingleProductInformation.getProductInformationMainLayout(this.this$2.this$1.this$0));
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the request starts, so the progress bar is the only sign that a
        // delete is running.
        SingleProductInformation.getAlertDialog(this.this$2.this$1.this$0).dismiss();
        deleteNormalProductFromCartItem(this.val$productId);
    }
}
