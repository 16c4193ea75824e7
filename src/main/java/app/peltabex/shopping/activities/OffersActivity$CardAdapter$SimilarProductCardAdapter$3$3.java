/*
 * Remove-button listener for the similar-product cart dialog. A click dismisses the dialog stored
 * on the activity, then sends a single-item delete for the string captured at construction. The
 * request carries that id together with the contact number and email read from the activity. Its
 * reply listener receives both the id and a new DBHelper, so the local row is removed only after
 * the server answers.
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

public class OffersActivity$CardAdapter$SimilarProductCardAdapter$3$3 implements View.OnClickListener {
    public final OffersActivity$CardAdapter$SimilarProductCardAdapter$3 parent;
    /**
     * The product id given to the dialog, passed on unchanged as the delete's product_id.
     */
    public final String selectedSize;

    public OffersActivity$CardAdapter$SimilarProductCardAdapter$3$3(OffersActivity$CardAdapter$SimilarProductCardAdapter$3 this$2, String str) {
        this.parent = this$2;
        this.selectedSize = str;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the connectivity check, so it closes even when offline.
        OffersActivity.getCartDialog(this.parent.similarAdapter.cardAdapter.offersActivity).dismiss();
        deleteNormalProductFromCartItem(this.selectedSize);
    }

    private void deleteNormalProductFromCartItem(String productID) {
        GateWay gatewayObj = new GateWay(this.parent.similarAdapter.cardAdapter.offersActivity);
        // The spinner is shown before the connectivity check. Offline, it is hidden again and the
        // snackbar appears.
        OffersActivity.getProgressView(this.parent.similarAdapter.cardAdapter.offersActivity).setVisibility(View.VISIBLE);
        // A new DBHelper is made for each click and handed to the reply listener.
        DBHelper helper = new DBHelper(this.parent.similarAdapter.cardAdapter.offersActivity);
        if (Connectivity.isConnected(this.parent.similarAdapter.cardAdapter.offersActivity)) {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("product_id", productID);
                mJsonObject.put("contactNo", OffersActivity.getContactNo(this.parent.similarAdapter.cardAdapter.offersActivity));
                mJsonObject.put("email", OffersActivity.getEmail(this.parent.similarAdapter.cardAdapter.offersActivity));
                mJsonObject.put("tag", "delete_one_item");
            } catch (JSONException exp) {
                exp.printStackTrace();
            }
            // Both listeners receive this instance and reach the holder and activity through
            // parent.parent.
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/deleteCartItemsLive.php", mJsonObject,
                    new OffersActivity$CardAdapter$SimilarProductCardAdapter$3$3$1(this, helper, productID),
                    new OffersActivity$CardAdapter$SimilarProductCardAdapter$3$3$2(this));
            AppController.getInstance().addToRequestQueue(req);
            return;
        }
        OffersActivity.getProgressView(this.parent.similarAdapter.cardAdapter.offersActivity).setVisibility(View.GONE);
        gatewayObj.displaySnackBar(OffersActivity.getSnackBarView(this.parent.similarAdapter.cardAdapter.offersActivity));
    }
}
