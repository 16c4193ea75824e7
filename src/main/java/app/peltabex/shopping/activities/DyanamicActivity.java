/*
 * Shows server-provided HTML for one option in a WebView. onCreate sets up the toolbar, reads the
 * "option" extra and starts the request, and the response's "result" string is then rendered. The
 * Up button simply finishes the activity.
 */
package app.peltabex.shopping.activities;

import com.android.volley.Request;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.peltabex.shopping.R;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DyanamicActivity extends AppCompatActivity {
    public WebView webView;
    public TextView titleView;
    public String optionName="";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dynamic_layout);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView=findViewById(R.id.txtTitle);
        // The title stays "Activity" whatever option is shown.
        titleView.setText("Activity");
        webView=(WebView)findViewById(R.id.wb_dyanamic);
        ProgressBar mProgressBar = (ProgressBar)findViewById(R.id.pb_progressbar);

     // A missing extra leaves optionName null, and JSONObject.put with a null value removes the
     // key, so the request then carries no "option" field.
     optionName=   getIntent().getStringExtra("option");

        getDyanamicValues();
    }


    /**
     * Posts email, contact and option. Offline, it shows a long toast and sends nothing. Request
     * errors are logged and passed to GateWay's error handling.
     */
    private void getDyanamicValues() {
        if (Connectivity.isConnected(this)){
        GateWay gateWay=new GateWay(this);
        String email=gateWay.getUserEmail();
            String user_contact=gateWay.getContact();
            JSONObject params = new JSONObject();
            try {

                params.put("email",email);
                params.put("user_contact",user_contact);
                params.put("option",optionName);
                Log.d("dynamic","" + ";params: " + params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/dyanamic_activity.php", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("DyanamicAPI", "onResponse: "+response.toString());
                                // A missing "result" throws JSONException, which is caught,
                                // leaving the WebView blank.
                                String res=response.getString("result");
                                  // With a null base URL the HTML is loaded as about:blank, so
                                  // relative links and resources in it do not resolve. The history
                                  // URL is null as well.
                                  webView.loadDataWithBaseURL(null, res, "text/html", "UTF-8", null);

                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    error.printStackTrace();
                    Log.d("SCRATCHED", "onErr: " + error.toString());
                    new GateWay(DyanamicActivity.this).ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(request);
        }else {
            Toast.makeText(this, "Please check Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up finishes the activity directly rather than going through onBackPressed.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
