/*
 * Shows a single offer fetched from the server. onCreate sets up the toolbar and views, then
 * getOfferDetails posts the user's contact and stored user id. The title, description and image
 * are filled from the first entry of the reply. A progress dialog covers the request and is
 * dismissed on both a reply and an error.
 */
package app.peltabex.shopping.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.peltabex.shopping.R;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferScreenActivity extends AppCompatActivity {

    public TextView titleText,descriptionText;
    public ImageView offerImage;
    public GateWay gateWay;
    public ProgressDialog progressDialog;
    /**
     * Name of the shared preferences file that the user id is read from.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_screen);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Check out Offer");

        progressDialog = new ProgressDialog(this);
        titleText = findViewById(R.id.tv_offer);
        descriptionText = findViewById(R.id.tv_offerdecription);
        offerImage = findViewById(R.id.iv_offer);

        getOfferDetails();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves as back; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void getOfferDetails() {

        // Without a connection only a toast appears: no dialog is shown, and the views keep their
        // layout text.
        if (Connectivity.isConnected(this)) {
            gateWay = new GateWay(this);

            progressDialog.show();

            SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            // Falls back to an empty string when no user_id has been stored, and that empty id is
            // still sent.
            String rider_id = prefs.getString("user_id", "");

            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("contact", gateWay.getContact());
                jsonParams.put("user_id", rider_id);
                Log.e("userParm:", "" + jsonParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest getuserRequest = new JsonObjectRequest(Request.Method.POST, "https://www.store.example/And/shopping/AppAPI/offerscreenapi.php", jsonParams, new Response.Listener<JSONObject>() {

                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("ReferInsertRes", "" + response.toString());
                    // The dialog is dismissed before parsing, so a malformed reply cannot leave it
                    // showing.
                    progressDialog.dismiss();
                    if (!response.isNull("posts")) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("posts");
                            // Only the first element is used. An empty array or a missing key
                            // throws, the exception is caught with no message, and the views stay
                            // as they were.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            titleText.setText(jsonObject.getString("title"));
                            descriptionText.setText(jsonObject.getString("description"));
                            String image = jsonObject.getString("imageurl");
                            // The loading drawable shows while the image downloads, and the
                            // transparent app icon replaces it if the download fails.
                            Picasso.with(OfferScreenActivity.this).load(image).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(offerImage);
                        } catch (Exception e) {
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    progressDialog.dismiss();
                    // A new GateWay handles the error after the dialog has been closed.
                    GateWay gateWay = new GateWay(OfferScreenActivity.this);
                    gateWay.ErrorHandlingMethod(error);

                }
            }
            );
            // Queued on the AppController request queue.
            AppController.getInstance().addToRequestQueue(getuserRequest);
        } else {
            Toast.makeText(this, "Please check the Internet Connection", Toast.LENGTH_LONG).show();
        }


    }
}
