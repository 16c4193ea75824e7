/*
 * Lets the user pick, from a list the server supplies, where they learned of the app, and sends
 * that pick back to the server. onCreate builds a single-column list backed by referPoints through
 * KnownFromAdaptor and registers a data observer on it. It then calls getReferralPoints, which
 * fetches the options and appends them as ReferPoints. Any notifyDataSetChanged on the adapter
 * reaches onChanged, which calls KnownInsert when the adapter's lastSelectionPosition is zero or
 * more. KnownInsert posts the contact, the stored user id and the chosen option's text. Both
 * requests share the SpotsDialog and the gateWay field, which each call reassigns.
 */
package app.peltabex.shopping.activities;

import support.common.view.util.AppHelper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.adapters.KnownFromAdaptor;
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

public class KnowFromActivity extends AppCompatActivity {
    /**
     * The activity itself, set in onCreate and used for preferences, dialogs and toasts.
     */
    Context context;
    LinearLayoutManager layoutManager;
    /**
     * Shared by reference with the adapter: the response handler appends to this same list and
     * then notifies the adapter.
     */
    ArrayList<ReferPoints> referPoints;
    RecyclerView recyclerView;
    AlertDialog progressDialog;
    KnownFromAdaptor adapter;
    GateWay gateWay;
    /**
     * Holds "0" until KnownInsert reads preferences; after that it holds the stored id, or "" if
     * none is stored.
     */
    String user_id = "0";
    /**
     * Name of the preferences file whose "user_id" entry KnownInsert sends.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_from);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        TextView txtTitle = findViewById(R.id.txtTitle);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtTitle.setText("Known From Activity");

        progressDialog = new SpotsDialog.Builder().setContext(this).build();
        context = this;
        referPoints = new ArrayList<>();
        recyclerView = findViewById(R.id.rv_known_from);
        recyclerView.setHasFixedSize(true);
        // A GridLayoutManager with one span lays items out in a single column. It can sit in a
        // LinearLayoutManager field because it extends that class.
        layoutManager = new GridLayoutManager(KnowFromActivity.this, 1);
        recyclerView.setLayoutManager(layoutManager);
        // This replaces the list created above before the adapter is built, so the adapter and the
        // response handler share this instance.
        referPoints = new ArrayList<>();
        adapter = new KnownFromAdaptor(referPoints, KnowFromActivity.this);
        recyclerView.setAdapter(adapter);
        // A tap on an option (the adapter then notifies) sends it.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // onChanged also fires for the notifyDataSetChanged that follows loading the
                // options. Whether that call sends anything therefore depends only on
                // lastSelectionPosition at that moment, and every later notify while a selection
                // exists sends again.
                if (adapter.lastSelectionPosition >= 0) KnownInsert();
            }
        });
        getReferralPoints();
    }

    private void KnownInsert() {
        if (Connectivity.isConnected(context)) {
            // A fresh gateway per call supplies the contact number for the body.
            gateWay = new GateWay(context);
            progressDialog.show();
            try {
                SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                // Reads the id under "user_id"; when the key is absent the sent id becomes "", not
                // the initial "0".
                user_id = prefs.getString("user_id", "");

            } catch (Exception ee) {
                ee.getMessage();
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("contact", gateWay.getContact());
                jsonObject.put("user_id", user_id);
                // The selected option's amount holds the server's "message" text for that option,
                // so the server receives back the option text at lastSelectionPosition.
                jsonObject.put("message", referPoints.get(adapter.lastSelectionPosition).getAmount());
                Log.e("user_ref_Param:", jsonObject + "");

            } catch (JSONException j) {
                j.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.market.example/And/shopping/AppAPI/insert_know_from.php", jsonObject, new Response.Listener<JSONObject>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(final JSONObject response) {
                    Log.e("ReferInsertRes", AppHelper.createBuilder("").append(response.toString()).toString());
                    // On success the answer is only logged; the dialog is dismissed whether or not
                    // "posts" is present.
                    if (!response.isNull("posts")) {
                        try {
                            Log.e("insert_res:", response.getString("posts") + "");

                        } catch (JSONException j) {
                            j.printStackTrace();
                        }
                    }
                    progressDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    progressDialog.dismiss();
                    GateWay gate = new GateWay(context);
                    // The gateway decides how the failure is reported to the user.
                    gate.ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);

        } else {
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void getReferralPoints() {
        if (Connectivity.isConnected(this)) {
            gateWay = new GateWay(context);
            progressDialog.show();
            SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            prefs.getString("user_id", "");

            JSONObject jsonObject = new JSONObject();
            try {
                // The options request carries only the contact number.
                jsonObject.put("contact", gateWay.getContact());
                Log.e("userParm:", jsonObject + "");

            } catch (JSONException j) {
                j.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.market.example/And/shopping/AppAPI/get_Known_From.php", jsonObject, new Response.Listener<JSONObject>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(final JSONObject response) {
                    Log.e("ReferInsertRes", AppHelper.createBuilder("").append(response.toString()).toString());
                    // The dialog is dismissed before parsing, so a parse failure below still
                    // clears it.
                    progressDialog.dismiss();
                    if (!response.isNull("posts")) {
                        try {
                            // Any exception while reading the array is swallowed. The options
                            // appended up to that point stay in the list, but the adapter is not
                            // notified of them.
                            JSONArray jsonArray = response.getJSONArray("posts");
                            Log.e("points_RS:", jsonArray.toString()+"");
                            // Each element becomes one ReferPoints: its "message" is stored as the
                            // amount (the option text) and its "id" as the order id.
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                ReferPoints SourcePointId = new ReferPoints();
                                SourcePointId.setAmount(object.getString("message"));
                                SourcePointId.setOrder_id(object.getString("id"));
                                referPoints.add(SourcePointId);
                            }
                            // A single notify after the loop redraws the list and also reaches the
                            // observer registered in onCreate.
                            adapter.notifyDataSetChanged();

                        } catch (Exception ee) {
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    progressDialog.dismiss();
                    GateWay gate = new GateWay(context);
                    gate.ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);

        } else {
            // Without a connection only a toast appears and the list stays empty.
            Toast.makeText(this, "Please check the Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

}
