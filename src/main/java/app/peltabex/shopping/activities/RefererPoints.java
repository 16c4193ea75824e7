/*
 * Fetches the user's point entries from the server and shows them in a two-column grid. onCreate
 * sets up the toolbar, a SpotsDialog progress dialog and an adapter bound to the referralPoints
 * list, then calls getReferralPoints once. The response listener fills that same list in place and
 * notifies the adapter, so the adapter must keep its reference to the list created here. The first
 * entry's note field goes into noPointsText.
 */
package app.peltabex.shopping.activities;

import support.common.view.util.AppHelper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.adapters.ReferralPointsAdaptor;
import app.peltabex.shopping.model.ReferPoints;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefererPoints extends AppCompatActivity {

    /**
     * Name of the shared-preferences file read for the stored user_id; it must match the file the
     * value was saved under, or user_id comes back empty.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";
    public RecyclerView referralPointsList;
    public LinearLayoutManager layoutManager;
    /**
     * The single list shared with the adapter; it is only appended to and never cleared, so each
     * fetch adds its entries after any already shown.
     */
    public ArrayList<ReferPoints> referralPoints;
    public ReferralPointsAdaptor referralPointsAdaptor;
    /**
     * Assigned only in getReferralPoints when a connection exists; it stays null otherwise.
     */
    public GateWay gateWay;
    public AlertDialog progressDialog;
    public TextView noPointsText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referer_points);


        //Set the toolbar for this activity
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Set toolbar Title
        TextView title_text = findViewById(R.id.txtTitle);
        title_text.setText("Example Store Points");
        //Now activity variables
        referralPointsList = findViewById(R.id.rv_referral_points);
        noPointsText = findViewById(R.id.tv_not);

        // Built once and reused: it is shown before the request and dismissed in both the response
        // and the error listener.
        progressDialog = new SpotsDialog.Builder().setContext(this).build();

        // Tells the RecyclerView that adapter changes do not alter its own size, so inserts don't
        // trigger a full relayout of the parent.
        referralPointsList.setHasFixedSize(true);
        // Two spans per row: for example, five entries lay out as three rows, with the last row
        // half filled.
        layoutManager = new GridLayoutManager(this,2);
        referralPointsList.setLayoutManager(layoutManager);

        //Defaults
        referralPoints = new ArrayList<>();
        // The adapter receives this list reference, so the list must be created before the adapter
        // and must not be replaced later.
        referralPointsAdaptor = new ReferralPointsAdaptor(referralPoints, this);
        referralPointsList.setAdapter(referralPointsAdaptor);

        //Get The Referral Points
         getReferralPoints();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void getReferralPoints() {
        // With no connection nothing is requested; the grid stays empty and only a toast is shown.
        if(Connectivity.isConnected(this)) {
             gateWay = new GateWay(this);
            //If Internet Connection is there then process it
            progressDialog.show();
            // getting user details by from shared preferences
            SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            // A missing user_id falls back to the empty string, which is sent as it is.
            String userId  = prefs.getString("user_id", "");
            JSONObject userParm = new JSONObject();
            try {
                userParm.put("contact", gateWay.getContact());
                userParm.put("user_id", userId);
                Log.e("userParm:",""+userParm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String userURL = "https://www.store.example/And/shopping/AppAPI/getrefer_points.php";
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, userURL,
                    userParm,
                    new Response.Listener<JSONObject>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("ReferInsertRes", AppHelper.builder("").append(response.toString()).toString());
                            progressDialog.dismiss();
                            // isNull is true both when "posts" is absent and when it is JSON null;
                            // in either case the list stays empty and no message is shown, though
                            // the progress dialog is already gone.
                            if (!response.isNull("posts")) {
                                try {
                                    JSONArray ReferralPointsArry = response.getJSONArray("posts");
                                    Log.e("points_RS:",""+ReferralPointsArry.toString());
                                    // getString throws when a field is missing, which ends the
                                    // loop. Entries added before that stay in the list and are
                                    // still shown, together with an error message.
                                    for (int i = 0; i < ReferralPointsArry.length(); i++) {
                                        JSONObject ReferralPointsObj = ReferralPointsArry.getJSONObject(i);
                                        ReferPoints points = new ReferPoints();
                                        points.setAmount(ReferralPointsObj.getString("amount"));
                                        points.setBenificial_type(ReferralPointsObj.getString("benificial_type"));
                                        points.setContact(ReferralPointsObj.getString("contact"));
                                        points.setCreated_at(ReferralPointsObj.getString("created_at"));
                                        points.setValidity(ReferralPointsObj.getString("validity"));
                                        points.setOrder_id(ReferralPointsObj.getString("order_id"));

                                        // The note is read from the first entry only, and notes on
                                        // later entries are ignored; with an empty array the text
                                        // view keeps the text from its layout.
                                        if(i == 0)
                                            noPointsText.setText(ReferralPointsObj.getString("note"));
                                        referralPoints.add(points);

                                    }
                                    referralPointsAdaptor.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Notifying here as well is what makes the entries parsed
                                    // before the failure appear.
                                    referralPointsAdaptor.notifyDataSetChanged();
                                    Toast.makeText(RefererPoints.this, "Unable to load all points", Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            progressDialog.dismiss();
                            GateWay gateWay = new GateWay(RefererPoints.this);
                            gateWay.ErrorHandlingMethod(error);
                        }
                    });
            AppController.getInstance().addToRequestQueue(request);
            Log.e("requesturl:",""+request.toString());
        } else {
            Toast.makeText(this, "Please check the Internet Connection", Toast.LENGTH_LONG).show();
        }
    }
}
