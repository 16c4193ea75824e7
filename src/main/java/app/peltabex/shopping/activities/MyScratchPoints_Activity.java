/*
 * Activity whose onCreate only sets the scratch points layout. getScratch_amount posts the user's
 * email and contact, taken from GateWay, together with blank order fields to the continue-shopping
 * endpoint. It reads the sum key from the reply and passes network errors to GateWay's error
 * handling.
 */
package app.peltabex.shopping.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.peltabex.shopping.R;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MyScratchPoints_Activity extends AppCompatActivity {
    /**
     * Without a connection it shows a toast and sends nothing.
     */
    private void getScratch_amount() {
        if (Connectivity.isConnected(this)) {
            GateWay gateWay = new GateWay(this);
            String userEmail = gateWay.getUserEmail();
            String userContact = gateWay.getContact();

            JSONObject params2 = new JSONObject();
            try {
                params2.put("email", userEmail);
                params2.put("user_contact", userContact);
                // order_id and order_amount are sent as empty strings; only the user identity
                // fields carry values.
                params2.put("order_id", "");
                params2.put("order_amount", "");
                Log.d("scratch_get_sum", ";params: " + params2.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final JsonObjectRequest particularTimeSlotRequest = new JsonObjectRequest(Request.Method.POST, "https://www.store.example/And/shopping/AppAPI/get_continueshopping.php", params2,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.d("GET_SCRATCH_SUM", "onResponse: " + response.toString());
                                // A reply without a sum key throws JSONException, which is caught
                                // and printed.
                                String sum = response.getString("sum");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Log.d("SCRATCHED", "onErr: " + error.toString());

                    GateWay gateWay = new GateWay(MyScratchPoints_Activity.this);
                    gateWay.ErrorHandlingMethod(error);
                }
            });
            // Queued on AppController's request queue.
            AppController.getInstance().addToRequestQueue(particularTimeSlotRequest);
        } else {
            Toast.makeText(this, "Please check Internet Connection", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_scratch_points_);
    }
}
