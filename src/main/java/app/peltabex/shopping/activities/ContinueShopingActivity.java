/*
 * Shows a banner image, an HTML offer card in a WebView and two buttons. onCreate reads the saved
 * city from the PICoDEL preferences, then fires two independent requests: getScratch_amount
 * fetches the offer HTML plus the offers button's label, status, base address and order id, and
 * getbannerImages fetches banners for the city. The offers button opens the browser at the base
 * address followed by /userId/orderId, so its link depends on fields filled by the first response.
 * Shop Now restarts BaseActivity in a fresh task.
 */
package app.peltabex.shopping.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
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

public class ContinueShopingActivity extends AppCompatActivity {
    public Button shopNowButton,offersButton;
    public ImageView bannerImage;
    /**
     * Preferences file from which this screen reads v_city and user_id.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";
    public String city,offerUrl;
    public String orderId,buttonName,offerStatus;
    public WebView scratchWebView;
    public TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue_shoping);

        // Defaults kept until getScratch_amount's response replaces offerUrl; city is overwritten
        // just below from preferences.
        offerUrl =  "https://www.marketplace.example/onerupee";
        city="Pune";
        shopNowButton=(Button)findViewById(R.id.btnShopNow);
        offersButton=(Button)findViewById(R.id.btnOffers);
        bannerImage=(ImageView)findViewById(R.id.imgView);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        titleText = (TextView) findViewById(R.id.txtTitle);
        titleText.setText(R.string.title_activity_continue_shop);
        scratchWebView=(WebView) findViewById(R.id.wv_scratchcard);

        final SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // Falls back to NA when no city was saved, and NA is then sent as the city in the banner
        // request.
        city = prefs.getString("v_city", "NA");

        // Both requests are queued with no ordering between them, and the buttons are live before
        // either response arrives.
        getScratch_amount();
        getbannerImages();
        shopNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent mIntent = new Intent(ContinueShopingActivity.this, BaseActivity.class);

                mIntent.putExtra("tag", "");
                // Clearing the task leaves BaseActivity as the only activity in its new task;
                // finish() then also ends this screen.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);

                finish();

            }
        });
        offersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty base_url from the response disables the link. Before that response
                // orderId is null, which string concatenation writes as null; with user 42 and
                // order 7 the link is the base address plus /42/7.
                if(!offerUrl.isEmpty()) {
                    String payment_url = "/"+prefs.getString("user_id","")+"/"+orderId;
                    Uri webpage = Uri.parse(offerUrl+payment_url);
                    Intent paymentIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(paymentIntent);
                    Log.e("drawer_url:",offerUrl+payment_url);
                }
            }
        });

    }

    /**
     * Posts activity_name BrowseByCategory with the city; each posts entry's banner_url is loaded
     * into the single bannerImage, so later entries target the same view. Offline it does nothing.
     */
    private void getbannerImages() {
        if (Connectivity.isConnected(ContinueShopingActivity.this)) {
            JSONObject userParm = new JSONObject();
            try {
                userParm.put("activity_name", "BrowseByCategory");
                userParm.put("city", city);
                Log.e("userParm:", "" + userParm);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.marketplace.example/And/shopping/AppAPI/getActivityBanners.php", userParm, new Response.Listener<JSONObject>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(JSONObject responseget) {
                    Log.e("BannersRes", "" + responseget.toString());

                    // Missing or JSON null posts gives a toast and no image load.
                    if (responseget.isNull("posts")) {
                        Toast.makeText(ContinueShopingActivity.this, "No Banner Found", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            JSONArray jsonArray = responseget.getJSONArray("posts");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jso = jsonArray.getJSONObject(i);
                               String  banner_url = jso.getString("banner_url");
                                Picasso.with(ContinueShopingActivity.this).load(banner_url)
                                        .placeholder(R.drawable.loading)   // optional
                                        .error(R.drawable.ic_app_transparent)
                                        .into(bannerImage);

                                Log.e("Res_banner_url:", "" + banner_url);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
            AppController.getInstance().addToRequestQueue(objectRequest);

        }
    }

    /**
     * Posts the user's email and contact from GateWay with empty order id and amount. The reply
     * sets offerUrl and orderId for the offers link, the offers button's label and visibility, and
     * the HTML shown in scratchWebView. Offline it only shows a toast.
     */
    private void getScratch_amount()
    {
        if (Connectivity.isConnected(ContinueShopingActivity.this)) {
            GateWay gettingAuth = new GateWay(ContinueShopingActivity.this);
            final String mEmail = gettingAuth.getUserEmail();
            String mPhn = gettingAuth.getContact();
            JSONObject scratch = new JSONObject();

            try {
                scratch.put("email", mEmail);
                scratch.put("user_contact", mPhn);
                scratch.put("order_id", "");
                scratch.put("order_amount", "");
                Log.d("scratch_get", ";params: " + scratch.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            JsonObjectRequest scratchOuter = new JsonObjectRequest(Request.Method.POST, "https://www.marketplace.example/And/shopping/AppAPI/get_continueshopping.php", scratch, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("REG", "onResponse: " + response.toString());
                    try {
                        // Keys are read in order before any view changes, so a missing key throws
                        // before the button and WebView change, while fields assigned from earlier
                        // keys keep their new values.
                        String scratch_tv = response.getString("defalut_max");
                        offerUrl=response.getString("base_url");
                        orderId=response.getString("order_id");
                        buttonName=response.getString("button_name");
                        offerStatus=response.getString("offer_status");

                        offersButton.setText(buttonName);

                        // Any other status, compared ignoring case, hides the button.
                        if(offerStatus.equalsIgnoreCase("active")) {
                            offersButton.setVisibility(View.VISIBLE);
                        }else{
                            offersButton.setVisibility(View.GONE);
                        }

                        // With a null base URL the WebView loads the HTML as about:blank, decoded
                        // as UTF-8.
                        scratchWebView.loadDataWithBaseURL(null, scratch_tv, "text/html", "UTF-8", null);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    error.printStackTrace();
                    Log.d("SCRATCHED", "onErr: " + error.toString());
                    GateWay gateWay = new GateWay(ContinueShopingActivity.this);
                    // Errors are passed to GateWay's handler, unlike the banner request, which
                    // only prints them.
                    gateWay.ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(scratchOuter);

        } else {
            Toast.makeText(this, "Please check Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

}
