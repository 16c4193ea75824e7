/*
 * Static helpers, never instantiated: show builds the message dialog and its confirmation, and the
 * confirmation's positive button hands off to deleteAllProductFromCartItem, which posts the clear
 * request through the app's shared Volley queue. The afterClear callback is the only link back to
 * the calling screen, and it runs only after the reply has been accepted and the local table
 * emptied.
 */
package app.peltabex.shopping.activities;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.peltabex.shopping.R;
import app.peltabex.shopping.interfaces.ApplicationUrlAndConstants;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply dialog of an add request on the offer and search screens. A "promo" message only
 * offers Continue; any other type also offers to clear the cart, which asks first, clears the cart
 * on the server and, on a reply with "posts", the local cart table, then lets the screen fetch its
 * counts again.
 */
final class CartSessionDialog {

    /**
     * Private so the class only serves as a holder of static methods.
     */
    private CartSessionDialog() {
    }

    static void show(Activity activity, String message, String type, String contact, String email,
                     Runnable afterClear) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sessoin);
        TextView tvSessionMessage = dialog.findViewById(R.id.tv_message);
        TextView tvClear = dialog.findViewById(R.id.tv_clearcart);
        TextView tvContinue = dialog.findViewById(R.id.tv_continue);
        tvSessionMessage.setText(message);
        // The type is compared ignoring case, so "PROMO" also hides the clear option; it must not
        // be null, since equalsIgnoreCase is called on it.
        if (type.equalsIgnoreCase("promo")) {
            tvClear.setVisibility(View.GONE);
        }
        tvClear.setOnClickListener(v -> {
            // The message dialog closes before the confirmation opens, so answering NO leaves
            // neither on screen.
            dialog.dismiss();
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.app_name)
                    .setMessage("Remove all the products from cart?").setCancelable(false)
                    .setPositiveButton("EMPTY CART", (alert, which) -> {
                        // When offline the confirmation just closes; no request is sent and
                        // afterClear is not run.
                        if (Connectivity.isConnected(activity)) {
                            deleteAllProductFromCartItem(activity, contact, email, afterClear);
                        }
                        alert.dismiss();
                    })
                    .setNegativeButton("NO", (alert, which) -> alert.cancel())
                    .create().show();
        });
        tvContinue.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private static void deleteAllProductFromCartItem(Activity activity, String contact, String email,
                                                     Runnable afterClear) {
        final GateWay gateWay = new GateWay(activity);
        gateWay.progressDialogStart();
        JSONObject params = new JSONObject();
        try {
            params.put("contactNo", contact);
            params.put("email", email);
            params.put("tag", "delete_all_items");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApplicationUrlAndConstants.urlDeleteCartResult, params,
                response -> {
                    // Only a reply with a non-null "posts" clears the local cart table and calls
                    // back; any other reply only stops the progress dialog and leaves the local
                    // cart as it was.
                    if (!response.isNull("posts")) {
                        new DBHelper(activity).deleteOnlyCartTable();
                        afterClear.run();
                    }
                    gateWay.progressDialogStop();
                },
                error -> {
                    // On a network or server error the local cart stays untouched and afterClear
                    // is not run; GateWay stops the progress and reports the error.
                    gateWay.progressDialogStop();
                    error.printStackTrace();
                    gateWay.ErrorHandlingMethod(error);
                });
        AppController.getInstance().addToRequestQueue(request);
    }
}
