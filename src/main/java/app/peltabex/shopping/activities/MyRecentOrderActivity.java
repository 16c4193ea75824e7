/*
 * Shows the status of the user's most recent order and lets the user either confirm a payment type
 * or rate the order. onCreate binds the views and then starts two loads, the order status and the
 * payment-mode list. The order response fills the text views, and later requests read the order id
 * back from orderIdText. Pressing the status button posts the chosen payment and then reloads the
 * order. Once the order reads Delivered, the feedback panel replaces the status panel. The rating
 * bar value is kept in a field and sent as feedback together with the ticked shop checkboxes.
 */
package app.peltabex.shopping.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.MySingleton;
import app.peltabex.shopping.utils.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRecentOrderActivity extends AppCompatActivity {

    public TextView orderIdText, orderDateText, shopNameText, delBoyNameText, statusText, categoryText, shopChHeadingText;
    public CheckBox shopChQtyCheck, shopChQltyCheck, shopChPackingCheck, shopChPriceCheck;
    public Button changeStatusButton, feedbackButton;
    public ProgressDialog progressDialog;
    public static final String MY_PREFS_NAME = "PICoDEL";

    public CardView cardAccepted, cardOutForDelivery, cardDelivered;
    public LinearLayout feedbackLayout, statusLayout, shopChLayout;
    public Context context;
    /**
     * Copies of the last order's status, shop name and delivery person name. Each order response
     * sets them, and they decide which cards and panels are visible.
     */
    public String lastStatus, lastShopName, lastDelBoyName;
    public Spinner paymentSpinner;
    /**
     * Text of the spinner's current item. It stays null until the spinner reports a selection, and
     * the status button checks it before sending anything.
     */
    public String selectedPayment;
    /**
     * Latest rating bar value, 0 until the user rates. The feedback button refuses to send when it
     * is below 1, and the same value is sent as both rating fields.
     */
    public float rating;
    /**
     * Payment mode names in the order the server returned them; this list backs the spinner's
     * adapter.
     */
    public ArrayList<String> paymentModes;
    public RatingBar ratingBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recentorder);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("My Order Status");

        context = this;
        // One dialog is shared by every request on this screen: each request shows it, and each
        // request's callbacks dismiss it.
        progressDialog = new ProgressDialog(this);
        paymentModes = new ArrayList<>();
        orderIdText = findViewById(R.id.tv_orderid);
        categoryText = findViewById(R.id.order_category);
        orderDateText = findViewById(R.id.order_date);
        shopNameText = findViewById(R.id.tv_accepted_by);
        delBoyNameText = findViewById(R.id.tv_assigned_del_boy);
        statusText = findViewById(R.id.order_status);
        changeStatusButton = findViewById(R.id.change_status);
        feedbackButton = findViewById(R.id.btn_feedback);
        feedbackLayout = findViewById(R.id.ll_feedback);
        statusLayout = findViewById(R.id.ll_status);
        paymentSpinner = findViewById(R.id.sp_payment);
        ratingBar = findViewById(R.id.rb_shopkeeper);
        shopChLayout = findViewById(R.id.layout_shop_ch);
        shopChHeadingText = findViewById(R.id.txt_shop_ch_heading);

        shopChQtyCheck = findViewById(R.id.shop_ch_qty);
        shopChQltyCheck = findViewById(R.id.shop_ch_qlty);
        shopChPackingCheck = findViewById(R.id.shop_ch_packing);
        shopChPriceCheck = findViewById(R.id.shop_ch_price);

        cardAccepted = findViewById(R.id.cv_accepted);
        cardOutForDelivery = findViewById(R.id.cv_outfordelivery);
        cardDelivered = findViewById(R.id.cv_delivered);

        // Feedback needs a rating of at least 1. A rating below 1 only produces a toast; 1 or more
        // sends the rating together with the ticked checkbox labels.
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rating < 1) {
                    Toast.makeText(MyRecentOrderActivity.this, "Please Give Ratings", Toast.LENGTH_LONG).show();
                } else {
                    sendFeedback(MyRecentOrderActivity.this);
                }

            }
        });

        // Both loads start here, and their responses can arrive in either order. The status button
        // needs the order id from the first load and a payment selection made from the second.
        getMyLastOrder();
        paymentModeList();

        changeStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing the button before the payment list has arrived and reported a selection
                // only shows a toast.
                if (selectedPayment == null || selectedPayment.isEmpty()) {
                    Toast.makeText(MyRecentOrderActivity.this, "Please Select Payment Option", Toast.LENGTH_LONG).show();
                } else {
                    changeStatusFor(MyRecentOrderActivity.this, selectedPayment);
                }
            }
        });

        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Takes the item text from the adapter that paymentModeList installed.
                selectedPayment = paymentSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating of four or more hides the improvement checkboxes and opens the app's
                // store page; a lower rating shows the checkboxes under an improvement heading.
                // For example, 3.5 keeps the panel visible, while 4.0 hides it and leaves this
                // screen for the store.
                if (rating >= 4) {
                    shopChLayout.setVisibility(View.GONE);
                    // The field is set on both branches, so the feedback button always sees the
                    // latest value.
                    MyRecentOrderActivity.this.rating = rating;
                    shopChHeadingText.setText("What did you like?");

                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // These flags open the store page in its own document task and keep it out of
                    // the activity history once the user leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no app handles the market scheme, this falls back to the store's web
                        // page for the same package name.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                } else {
                    MyRecentOrderActivity.this.rating = rating;
                    shopChLayout.setVisibility(View.VISIBLE);
                    shopChHeadingText.setText("What all will you like us to improve?");
                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves as back; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Posts the displayed order id and the chosen payment type. When the reply carries a message,
     * it is shown and the order is reloaded so the cards and panels reflect the new status. This
     * must run after getMyLastOrder has filled orderIdText, because the id is read from that view.
     */
    private void changeStatus(String selectedPayment) {

        GateWay gateWay = new GateWay(this);
        JSONObject jsonParams2 = new JSONObject();
        progressDialog.show();

        try {
            jsonParams2.put("order_id", orderIdText.getText().toString());
            jsonParams2.put("payment_type", selectedPayment);
            Log.e("getShopsParam:", "" + jsonParams2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest getuserRequest = new JsonObjectRequest(Request.Method.POST, "https://www.store.example/And/shopping/AppAPI/updateOrderStatus.php", jsonParams2, new Response.Listener<JSONObject>() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONObject response) {

                Log.e("UpdateRes", "" + response.toString());
                // If posts is null or absent, the request ends with the dialog dismissed and no
                // message shown.
                if (response.isNull("posts")) {
                    progressDialog.dismiss();

                } else {

                    try {
                        progressDialog.dismiss();
                        String string = response.getString("posts");
                        Toast.makeText(MyRecentOrderActivity.this, string + "", Toast.LENGTH_LONG).show();
                        // The reload fetches the whole order again, which shows and then dismisses
                        // the shared dialog a second time.
                        reloadLastOrder(MyRecentOrderActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();

            }
        }
        );
        // Queued on the VolleySingleton request queue.
        VolleySingleton.getInstance(this).addToRequestQueue(getuserRequest);
    }

    /**
     * Fetches the user's order status by contact number and copies it into the views and the last*
     * fields. It then decides which cards and panels to show.
     */
    private void getMyLastOrder() {

        GateWay gateWay = new GateWay(this);
        JSONObject jsonParams2 = new JSONObject();
        progressDialog.show();

        try {
            jsonParams2.put("contact", gateWay.getContact());
            Log.e("getShopsParam:", "" + jsonParams2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest getuserRequest = new JsonObjectRequest(Request.Method.POST, "https://www.store.example/And/shopping/AppAPI/getOrderStatus.php", jsonParams2, new Response.Listener<JSONObject>() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONObject response) {

                Log.e("ShopFranchiseeRes", "" + response.toString());
                if (response.isNull("posts")) {
                    progressDialog.dismiss();

                } else {
                    try {
                        progressDialog.dismiss();
                        JSONArray jsonArray = response.getJSONArray("posts");
                        Log.e("user_RS:", "" + jsonArray.toString());

                        // Every element writes to the same views, so when several orders come back
                        // the last element is what stays on screen. For example, with two entries,
                        // the second entry's id is the one that later status and feedback requests
                        // use.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                orderIdText.setText(jsonObject.getString("order_id"));
                                categoryText.setText(jsonObject.getString("sessionMainCat"));
                                orderDateText.setText(jsonObject.getString("order_date"));
                                shopNameText.setText(jsonObject.getString("shop_name"));
                                lastShopName = jsonObject.getString("shop_name");
                                delBoyNameText.setText(jsonObject.getString("del_boy_name"));
                                lastDelBoyName = jsonObject.getString("del_boy_name");
                                statusText.setText(jsonObject.getString("status"));
                                lastStatus = jsonObject.getString("status");

                                // The accepted card is visible only when a shop name came back.
                                if (lastShopName.isEmpty()) {
                                    cardAccepted.setVisibility(View.GONE);

                                } else {
                                    cardAccepted.setVisibility(View.VISIBLE);
                                }

                                // The out-for-delivery card is visible only when a delivery person
                                // name came back.
                                if (lastDelBoyName.isEmpty() || lastDelBoyName == null || lastDelBoyName.equalsIgnoreCase("")) {
                                    cardOutForDelivery.setVisibility(View.GONE);

                                } else {
                                    cardOutForDelivery.setVisibility(View.VISIBLE);
                                }

                                // The delivered card is only ever made visible here and is never
                                // hidden. It therefore keeps its layout default until a Delivered
                                // status arrives; the match ignores case.
                                if (lastStatus.equalsIgnoreCase("Delivered")) {
                                    cardDelivered.setVisibility(View.VISIBLE);

                                }


                                // A Delivered status swaps the status panel for the feedback
                                // panel. Otherwise, an order with a shop name shows the status
                                // panel. When the shop name is empty and the status is not
                                // Delivered, neither panel's visibility changes.
                                if (lastStatus.equalsIgnoreCase("Delivered")) {
                                    statusLayout.setVisibility(View.GONE);
                                    feedbackLayout.setVisibility(View.VISIBLE);
                                } else if (!lastShopName.isEmpty() && lastShopName != null) {
                                    statusLayout.setVisibility(View.VISIBLE);
                                    feedbackLayout.setVisibility(View.GONE);
                                }


                            }


                            Log.e("ShopList_Size", "" + jsonArray.length());
                        }


                    } catch (Exception e) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();

            }
        }
        );
        VolleySingleton.getInstance(this).addToRequestQueue(getuserRequest);
    }

    /**
     * These static forwarders let the anonymous listeners reach the private instance methods
     * through an explicit activity reference.
     */
    public static void reloadLastOrder(MyRecentOrderActivity myRecentOrderActivity) {
        myRecentOrderActivity.getMyLastOrder();
    }

    public static void changeStatusFor(MyRecentOrderActivity myRecentOrderActivity, String toString) {
        myRecentOrderActivity.changeStatus(toString);
    }

    public static void sendFeedback(MyRecentOrderActivity myRecentOrderActivity) {
        myRecentOrderActivity.FeedbackReviewDataToServer();
    }

    /**
     * Posts the rating and the ticked shop checkbox labels for the displayed order, filling the
     * delivery person and shop id fields with NA. Without a connection it only shows a toast.
     */
    private void FeedbackReviewDataToServer() {

        if (Connectivity.isConnected(this)) {

            GateWay gateWay = new GateWay(this);

            progressDialog.show();
            JSONObject jsonParamsAddress = new JSONObject();

            try {
                // The list's toString gives a bracketed form. For example, two ticked boxes
                // labelled A and B give [A, B], and no ticked boxes give [].
                String categories = shop_checkOperations().toString();
                jsonParamsAddress.put("delboy_id", "NA");
                jsonParamsAddress.put("order_id", orderIdText.getText().toString());
                jsonParamsAddress.put("shop_id", "NA");
                jsonParamsAddress.put("shop_review", categories);
                // The float rating is stored as a JSON number and goes into both rating fields.
                jsonParamsAddress.put("shop_rating", rating);
                jsonParamsAddress.put("delboy_review", "NA");
                jsonParamsAddress.put("delboy_rating", "NA");
                jsonParamsAddress.put("picodel_review", "NA");
                jsonParamsAddress.put("picodel_rating", rating);
                jsonParamsAddress.put("known_from", "NA");

                Log.e("review_params:", jsonParamsAddress.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest postRequest2 = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://www.store.example/And/shopping/AppAPI/picodel_review11.php",
                    jsonParamsAddress,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("feedback_Response:", ("" + response));
                                String string = response.getString("posts");
                                Log.e("success_res:", "" + string);

                                // success must match exactly, while the already-given message is
                                // matched ignoring case. Only the already-given reply closes the
                                // screen; any other reply just dismisses the dialog.
                                if (string.equals("success")) {
                                    Toast.makeText(MyRecentOrderActivity.this, "Thanks for giving rating & review.", Toast.LENGTH_LONG).show();
                                } else if (string.equalsIgnoreCase("Already given the Feedback")) {
                                    Toast.makeText(MyRecentOrderActivity.this, "Already given the Feedback.", Toast.LENGTH_LONG).show();
                                    finish();

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The dismiss sits after the try, so a reply without posts still
                            // clears the dialog.
                            progressDialog.dismiss();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // method to handle errors.
                            error.printStackTrace();
                            progressDialog.dismiss();
                            GateWay gateWay = new GateWay(MyRecentOrderActivity.this);
                            gateWay.ErrorHandlingMethod(error);

                        }
                    });
            // Queued on the AppController queue, not on the queue the order requests use.
            AppController.getInstance().addToRequestQueue(postRequest2);
        } else {
            Toast.makeText(this, "Please check internet connection", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Fetches the payment mode names and installs them as the spinner's adapter, appending each
     * entry to paymentModes in response order. Without a connection it only shows a toast, and the
     * spinner gets no adapter.
     */
    public void paymentModeList() {

        if (Connectivity.isConnected(this)) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.store.example/seller/shoptestapi/paymentmodelist",

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e("PaymentModeRES:", "" + response);

                                JSONObject obj = new JSONObject(response);
                                boolean status = obj.getBoolean("status");
                                // Each element of data contributes its payment_type string. A
                                // missing key throws before setAdapter runs, so the spinner is
                                // left without an adapter.
                                JSONArray records = obj.getJSONArray("data");
                                for (int i = 0; i < records.length(); i++) {
                                    JSONObject paymentsObj = records.getJSONObject(i);
                                    String id = paymentsObj.getString("payment_type");
                                    paymentModes.add(paymentsObj.getString("payment_type"));
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(MyRecentOrderActivity.this, android.R.layout.simple_spinner_item, paymentModes);
                                paymentSpinner.setAdapter(adapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }, new Response.ErrorListener() {
                // On a network failure nothing is shown, and the spinner gets no adapter.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });


            MySingleton.getInstance(this).addToRequestQueue(stringRequest);
        } else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Collects the labels of the ticked shop checkboxes in a fixed order: quantity, quality,
     * packing, price. For example, ticking packing and then quantity still yields quantity's label
     * first, then packing's.
     */
    public ArrayList<String> shop_checkOperations() {

        ArrayList<String> checkOpeation = new ArrayList<>();

        String shop_ch_qty = shopChQtyCheck.getText().toString();
        String shop_ch_qlty = shopChQltyCheck.getText().toString();
        String shop_ch_packing = shopChPackingCheck.getText().toString();
        String shop_ch_price = shopChPriceCheck.getText().toString();

        if (shopChQtyCheck.isChecked()) {
            checkOpeation.add(shop_ch_qty);
        }
        if (shopChQltyCheck.isChecked()) {
            checkOpeation.add(shop_ch_qlty);
        }
        if (shopChPackingCheck.isChecked()) {
            checkOpeation.add(shop_ch_packing);
        }
        if (shopChPriceCheck.isChecked()) {
            checkOpeation.add(shop_ch_price);
        }

        checkOpeation.remove(Collections.singleton(""));

        return checkOpeation;
    }

}
