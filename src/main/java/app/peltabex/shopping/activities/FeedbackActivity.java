/*
 * Collects ratings and reviews for the user's last order and posts them to the server through the
 * shared Volley queue. onCreate binds the views, loads the "known from" choices into a one-column
 * list and requests the last order, whose reply fills the order, shop and delivery ids that later
 * requests send. The three submit buttons each validate their own section and then call
 * FeedbackReviewDataToServer, which builds one body from fields shared by all sections: ratings,
 * checked checkbox labels, ids and the tapped "known from" row. A "success" reply chains into
 * getScratch_amount, which posts the order id and amount and finishes the activity once its reply
 * parses.
 */
package app.peltabex.shopping.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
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
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and are written both by view listeners and by network callbacks; both run on
 * the main thread, so they never race each other.
 */
public class FeedbackActivity extends AppCompatActivity {

    /**
     * Only the overall bar is read directly, and only on submit; the shop and delivery bars report
     * through listeners that copy their values into the rating fields below.
     */
    public RatingBar overallRatingBar, shopRatingBar, deliveryBoyRatingBar;
    /**
     * The shop and delivery ratings start at 0 and change only through their bar listeners, so
     * their review buttons reject input until a bar is touched. companyRating is re-read from the
     * bar on submit; until then it is 0, no rating given.
     */
    public double companyRating, shopRating, deliveryBoyRating;
    public EditText shopReviewEdit, deliveryBoyReviewEdit, companyReviewEdit;
    public Button submitButton, cancelButton;
    public TextView orderIdText, orderDateText, orderDeliveredText, shopNameText, deliveryBoyNameText;
    public CheckBox shopQuantityCheck, shopQualityCheck, shopPackingCheck, shopPriceCheck,
            punctualityCheck, behaviourCheck, checkAppearance, checkCommunication,
            checkHandling, checkTools;
    public LinearLayout shopCheckLayout, deliveryBoyCheckLayout, rateUsLayout;
    public TextView shopCheckHeading, deliveryBoyCheckHeading, feedbackNoteText;
    public ProgressBar progressBar;
    /**
     * The ids and amount stay "0" until the last-order reply overwrites them, so a submit sent
     * before that reply arrives carries "0" for each. knownFromSelection stays "0" until a row is
     * tapped.
     */
    public String deliveryBoyId = "0", shopId = "0", orderId = "0", totalAmount = "0", knownFromSelection="0";
    public RecyclerView knownFromRecycler;
    /**
     * The adapter is given this same list instance, so getknownFrom only appends to it and then
     * notifies the adapter; the list is never replaced.
     */
    public ArrayList<ReferPoints> referPointsList;
    public KnownFromAdaptor knownFromAdapter;
    public Context context;
    /**
     * Shown by getknownFrom and dismissed by both of its response paths.
     */
    public AlertDialog progressDialog;
    public LinearLayoutManager layoutManager;
    /**
     * Assigned only in getknownFrom; the other request methods create their own local GateWay.
     */
    public GateWay gateWay;
    /**
     * Null until the last-order reply supplies "fb_note"; the note click is ignored while it is
     * null.
     */
    public String feedbackNoteUrl;
    public Button okButton, laterButton, deliveryBoyReviewButton, shopReviewButton;
    /**
     * Name of the preferences file that getknownFrom opens.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView textView = findViewById(R.id.txtTitle);
        textView.setText("Feedback Activity");
        context = FeedbackActivity.this;
        // Built before getknownFrom runs, since that method shows the dialog straight away.
        progressDialog = new SpotsDialog.Builder().setContext(FeedbackActivity.this).build();
        initViews();
        knownFromRecycler = (RecyclerView) findViewById(R.id.rv_known_from);
        knownFromRecycler.setHasFixedSize(true);
        // A grid with a span count of 1 lays rows out in one column, like a linear list.
        layoutManager = new GridLayoutManager(context, 1);
        knownFromRecycler.setLayoutManager(layoutManager);
        referPointsList = new ArrayList<>();
        knownFromAdapter = new KnownFromAdaptor(referPointsList, this);
        knownFromRecycler.setAdapter(knownFromAdapter);
        getknownFrom();
        // The position passed in indexes referPointsList directly, which matches what is on screen
        // because the adapter was built on that same list.
        knownFromRecycler.addOnItemTouchListener(new RecyclerTouchListener(context, knownFromRecycler, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // getAmount returns the "message" text that getknownFrom stored, so known_from is
                // sent as that text, not the row's "id" (kept in order_id). A second tap on
                // another row replaces the first choice.
                knownFromSelection = referPointsList.get(position).getAmount();
                Log.e("KnownFrom:", "" + knownFromSelection);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getRating returns a float and may be fractional, so the check below rejects both
                // 0 and 0.5.
                int totalStars = overallRatingBar.getNumStars();
                companyRating = overallRatingBar.getRating();
                // Checks run in order and only the first failure is reported: with no stars, the
                // empty comment is not flagged until a rating is given.
                if (companyRating < 1) {
                    Toast.makeText(context, "Please give Company Ratings", Toast.LENGTH_LONG).show();
                } else if (companyReviewEdit.getText().toString().isEmpty()) {
                    companyReviewEdit.setError("Please write comment");
                } else {
                    // These two calls only log; submitFeedback builds both checklists again
                    // itself.
                    Log.e("delboy_review:", "" + del_checkOperations());
                    Log.e("shop_review:", "" + shop_checkOperations());
                    // All three submit buttons send the same full payload. For example, the shop
                    // button also sends the current company and delivery values, with the company
                    // rating left at 0 if the main submit was never pressed.
                    submitFeedback(FeedbackActivity.this);
                }
            }
        });
        shopRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only exactly 5.0 reveals the checklist; other values change only the heading. No
                // branch hides the layout, so a rating of 5 then 3 leaves the list shown with the
                // "improve" heading.
                if (rating == 5.0f) {
                    shopCheckLayout.setVisibility(View.VISIBLE);
                    shopRating = rating;
                    shopCheckHeading.setText("What did you like?");
                } else {
                    shopRating = rating;
                    shopCheckHeading.setText("What all will you like us to improve?");
                }
            }
        });
        deliveryBoyRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Same rule as the shop bar: 5.0 reveals the delivery checklist; any other value
                // only swaps the heading text.
                if (rating == 5.0f) {
                    deliveryBoyCheckLayout.setVisibility(View.VISIBLE);
                    deliveryBoyRating = rating;
                    deliveryBoyCheckHeading.setText("What did you like?");
                } else {
                    deliveryBoyRating = rating;
                    deliveryBoyCheckHeading.setText("What all will you like us to improve?");
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        overallRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            }
        });
        // Runs after all listeners are attached; its reply fills the ids, the order text views and
        // feedbackNoteUrl asynchronously.
        getOrderDetails();
        try {
            feedbackNoteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards the window before the last-order reply arrives, when there is no note
                    // link to open yet.
                    if (feedbackNoteUrl == null) {
                        return;
                    }
                    Uri uri = Uri.parse(feedbackNoteUrl);
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(launchBrowser);
                }
            });
        } catch (Exception e) {
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's store page through gotoPlayStore, which checks connectivity
                // first.
                openPlayStore(FeedbackActivity.this);
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deliveryBoyReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field set by the delivery bar's listener rather than the bar, so it
                // stays 0 until the bar is touched.
                if (deliveryBoyRating < 1) {
                    Toast.makeText(context, "Please Give Delivery Ratings", Toast.LENGTH_LONG).show();
                } else if (deliveryBoyReviewEdit.getText().toString().isEmpty()) {
                    deliveryBoyReviewEdit.setError("Please write comment");
                } else {
                    Log.e("delboy_review:", "" + del_checkOperations());
                    submitFeedback(FeedbackActivity.this);
                }
            }
        });

        shopReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the delivery button, this relies on shopRating from the bar listener; with
                // no touch it is 0 and the toast is shown.
                if (shopRating < 1) {
                    Toast.makeText(context, "Please Give Shop Ratings", Toast.LENGTH_LONG).show();
                } else if (shopReviewEdit.getText().toString().isEmpty()) {
                    shopReviewEdit.setError("Please write comment");
                } else {
                    Log.e("shop_review:", "" + shop_checkOperations());
                    submitFeedback(FeedbackActivity.this);
                }
            }
        });
    }

    /**
     * These static helpers only forward to the private instance methods, taking the activity as an
     * explicit argument so the anonymous listeners can pass FeedbackActivity.this.
     */
    public static void submitFeedback(FeedbackActivity feedbackActivity) {
        feedbackActivity.FeedbackReviewDataToServer();
    }

    public static void openPlayStore(FeedbackActivity feedbackActivity) {
        feedbackActivity.gotoPlayStore();
    }

    public static void fetchScratchAmount(FeedbackActivity feedbackActivity) {
        feedbackActivity.getScratch_amount();
    }

    /**
     * Binds the view fields from activity_feedback; it must be called after setContentView, as
     * onCreate does, or every lookup returns null.
     */
    public void initViews() {
        overallRatingBar = findViewById(R.id.ratingBar);
        shopRatingBar = findViewById(R.id.rb_shopkeeper);
        deliveryBoyRatingBar = findViewById(R.id.rb_deliveryboy);
        shopReviewEdit = findViewById(R.id.editWriteReview1);
        deliveryBoyReviewEdit = findViewById(R.id.editWriteReview2);
        companyReviewEdit = findViewById(R.id.editWriteReview);
        submitButton = findViewById(R.id.btn_rwsubmit);
        cancelButton = findViewById(R.id.btn_rwcancel);
        orderIdText = findViewById(R.id.tv_orderid);
        orderDateText = findViewById(R.id.tv_ordergiven);
        orderDeliveredText = findViewById(R.id.tv_orderdelivered);
        shopNameText = findViewById(R.id.tv_from_shopName);
        deliveryBoyNameText = findViewById(R.id.tv_deliverdby);

        EditText shopReviewText = findViewById(R.id.et_shop_review);
        EditText deliveryBoyReviewText = findViewById(R.id.et_deliveryboy_review);
        shopQuantityCheck = findViewById(R.id.shop_ch_qty);
        shopQualityCheck = findViewById(R.id.shop_ch_qlty);
        shopPackingCheck = findViewById(R.id.shop_ch_packing);
        shopPriceCheck = findViewById(R.id.shop_ch_price);
        punctualityCheck = findViewById(R.id.ch_punctuality);
        behaviourCheck = findViewById(R.id.ch_behaviour);
        checkAppearance = findViewById(R.id.ch_appearance);
        checkCommunication = findViewById(R.id.ch_communication);
        checkHandling = findViewById(R.id.ch_handling);
        checkTools = findViewById(R.id.ch_tools);
        shopCheckLayout = findViewById(R.id.layout_shop_ch);
        deliveryBoyCheckLayout = findViewById(R.id.layout_delboy_ck);
        rateUsLayout = findViewById(R.id.layout_rate_us);
        RatingBar rateUsBar = findViewById(R.id.rb_rate_us);
        shopCheckHeading = findViewById(R.id.txt_shop_ch_heading);
        deliveryBoyCheckHeading = findViewById(R.id.txt_delboy_ch_head);
        feedbackNoteText = findViewById(R.id.txt_fb_note);
        progressBar = findViewById(R.id.simpleProgressBar);
        TextView playstoreText = findViewById(R.id.tv_playstore);
        LinearLayout linearLayout = findViewById(R.id.ll_playstore);
        laterButton = findViewById(R.id.btn_later);
        okButton = findViewById(R.id.btn_ok);
        shopReviewButton = findViewById(R.id.btn_shop_review);
        deliveryBoyReviewButton = findViewById(R.id.btn_delboy_review);
    }

    /**
     * Sends everything the screen holds at the moment of the call, whichever button triggered it.
     * When offline it shows a toast and sends nothing.
     */
    private void FeedbackReviewDataToServer() {
        if (Connectivity.isConnected(FeedbackActivity.this)) {
            new GateWay(FeedbackActivity.this);
            progressBar.setVisibility(View.VISIBLE);
            JSONObject object = new JSONObject();
            try {
                // ArrayList.toString gives bracketed, comma-separated text: two checked boxes
                // labelled A and B give "[A, B]", and none checked gives "[]".
                String del_checkList = del_checkOperations().toString();
                String shop_checkList = shop_checkOperations().toString();
                object.put("delboy_id", deliveryBoyId);
                object.put("order_id", orderId);
                object.put("shop_id", shopId);
                object.put("shop_review", shop_checkList);
                object.put("shop_rating", shopRating);
                object.put("delboy_review", del_checkList);
                object.put("delboy_rating", deliveryBoyRating);
                object.put("picodel_review", companyReviewEdit.getText().toString());
                // Sent as a number; it holds whatever was last read from the overall bar, which is
                // 0 if the main submit never ran.
                object.put("picodel_rating", companyRating);
                object.put("known_from", knownFromSelection);
                Log.e("review_params:", "" + object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://api.shop.example/And/shopping/AppAPI/app_review11.php", object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("feedback_Response:", "" + response);
                        // getString throws JSONException if "posts" is missing; that is caught,
                        // and the progress bar is still hidden because the hide call sits after
                        // the try block.
                        String success_res = response.getString("posts");
                        Log.e("success_res:", "" + success_res);
                        // Only the exact text "success" chains into the scratch request, which
                        // finishes the activity. "Already given the Feedback" is matched ignoring
                        // case and finishes at once; any other reply leaves the screen open with
                        // no message.
                        if (success_res.equals("success")) {
                            Toast.makeText(FeedbackActivity.this, "Thanks for giving rating & review.", Toast.LENGTH_LONG).show();
                            fetchScratchAmount(FeedbackActivity.this);
                        } else if (success_res.equalsIgnoreCase("Already given the Feedback")) {
                            Toast.makeText(FeedbackActivity.this, "Already given the Feedback.", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    // The failure is shown through GateWay.ErrorHandlingMethod; the activity stays
                    // open so the user can resubmit.
                    progressBar.setVisibility(View.GONE);
                    GateWay gateWay = new GateWay(FeedbackActivity.this);
                    gateWay.ErrorHandlingMethod(error);
                }
            });
            // Volley delivers both listener callbacks on the main thread, so they may touch views
            // and fields directly.
            AppController.getInstance().addToRequestQueue(request);
        } else {
            Toast.makeText(this, "Please check internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests the user's last order, keyed by the contact number from GateWay. When offline it
     * does nothing, which leaves the ids at "0" and the order text views unchanged.
     */
    private void getOrderDetails() {
        if (Connectivity.isConnected(FeedbackActivity.this)) {
            GateWay gateWay = new GateWay(FeedbackActivity.this);
            progressBar.setVisibility(View.VISIBLE);
            String userContact = gateWay.getContact();
            final JSONObject orderPlacedJson = new JSONObject();
            try {
                orderPlacedJson.put("contact_no", userContact);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            JsonObjectRequest lastOrderRequest = new JsonObjectRequest(Request.Method.POST, "https://api.shop.example/And/shopping/AppAPI/userMyLastOrder.php",
                    orderPlacedJson, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("LastOrderRes:", "" + response);
                        JSONArray contacts = null;
                        // isNull is true both when "posts" is absent and when it is JSON null.
                        if (response.isNull("posts")) {
                            Toast.makeText(context, "Not Found", Toast.LENGTH_LONG).show();
                        } else {
                            contacts = response.getJSONArray("posts");
                            // Each element overwrites the same fields, so when several orders come
                            // back the last element's ids and texts are the ones kept and sent.
                            for (int i = 0; i < contacts.length(); i++) {
                                JSONObject c = contacts.getJSONObject(i);
                                orderId = c.getString("order_id");
                                shopId = c.getString("assign_shop_id");
                                deliveryBoyId = c.getString("assign_delboy_id");
                                totalAmount = c.getString("total_amount");
                                orderIdText.setText(c.getString("order_id"));
                                orderDateText.setText(c.getString("order_date"));
                                orderDeliveredText.setText(c.getString("updated_at"));
                                deliveryBoyNameText.setText(c.getString("boy_name"));
                                shopNameText.setText(c.getString("shop_name"));
                                feedbackNoteUrl = c.getString("fb_note");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    GateWay gateWay = new GateWay(FeedbackActivity.this);
                    gateWay.ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(lastOrderRequest);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns a new list of the labels of the checked delivery boxes, in the fixed order
     * punctuality, behaviour, appearance, communication, handling, tools. It reads only check
     * state, not the rating or whether the layout is visible.
     */
    public ArrayList<String> del_checkOperations() {
        String punctuality = "", behaviour = "", appearance = "", communication = "", handling = "", tools = "";
        ArrayList<String> delCheckList = new ArrayList<String>();
        punctuality = punctualityCheck.getText().toString();
        behaviour = behaviourCheck.getText().toString();
        appearance = checkAppearance.getText().toString();
        communication = checkCommunication.getText().toString();
        handling = checkHandling.getText().toString();
        tools = checkTools.getText().toString();
        if (punctualityCheck.isChecked())
            delCheckList.add(punctuality);
        if (behaviourCheck.isChecked())
            delCheckList.add(behaviour);
        if (checkAppearance.isChecked())
            delCheckList.add(appearance);
        if (checkCommunication.isChecked())
            delCheckList.add(communication);
        if (checkHandling.isChecked())
            delCheckList.add(handling);
        if (checkTools.isChecked())
            delCheckList.add(tools);
        delCheckList.remove(Collections.singleton(""));
        //Returning ArrayList
        return delCheckList;
    }

    /**
     * Same scheme for the shop boxes, in the order quantity, quality, packing, price; with only
     * packing and price checked the result is [packing label, price label].
     */
    public ArrayList<String> shop_checkOperations() {
        String shopQuantity = "", shopQuality = "", shopPacking = "", shopPrice = "";
        ArrayList<String> shopCheckList = new ArrayList<String>();
        shopQuantity = shopQuantityCheck.getText().toString();
        shopQuality = shopQualityCheck.getText().toString();
        shopPacking = shopPackingCheck.getText().toString();
        shopPrice = shopPriceCheck.getText().toString();
        if (shopQuantityCheck.isChecked())
            shopCheckList.add(shopQuantity);
        if (shopQualityCheck.isChecked())
            shopCheckList.add(shopQuality);
        if (shopPackingCheck.isChecked())
            shopCheckList.add(shopPacking);
        if (shopPriceCheck.isChecked())
            shopCheckList.add(shopPrice);
        shopCheckList.remove(Collections.singleton(""));
        //Returning ArrayList
        return shopCheckList;
    }

    /**
     * Called only after a "success" feedback reply. It sends the order id and amount saved from
     * the last-order reply, along with the user's email and contact from GateWay.
     */
    private void getScratch_amount() {
        if (Connectivity.isConnected(FeedbackActivity.this)) {
            GateWay gateWay = new GateWay(FeedbackActivity.this);
            String userEmail = gateWay.getUserEmail();
            String userContact = gateWay.getContact();
            JSONObject object = new JSONObject();
            try {
                object.put("email", userEmail);
                object.put("user_contact", userContact);
                object.put("order_id", orderId);
                object.put("order_amount", totalAmount);
                Log.d("scratch_get", ";params: " + object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://api.shop.example/And/shopping/AppAPI/get_continueshopping.php", object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.d("GET_SCRATCH_STATUS", "onResponse: " + response.toString());
                        // A missing "scratch_amount" key throws here; the catch leaves the
                        // activity open.
                        String success_status = response.getString("scratch_amount");
                        Log.e("scratch_amount", "" + success_status);
                        // Any parsed reply finishes the activity; only this exact text shows a
                        // toast first. orderId is joined straight into the text, so order 123
                        // reads "...for:123Order ID".
                        if (success_status.equals("Already got the Benifit")) {
                            Toast.makeText(FeedbackActivity.this, "Already got the Benefit for:" + orderId + "Order ID", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    // On a network error the activity is not finished; GateWay reports the error
                    // and the screen stays open.
                    Log.d("SCRATCHED", "onErr: " + error.toString());
                    GateWay gateWay = new GateWay(FeedbackActivity.this);
                    gateWay.ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(request);

        } else {
            Toast.makeText(this, "Please check Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the "known from" list once, from onCreate. Each call appends to referPointsList
     * without clearing it, and both response paths dismiss the progress dialog shown below.
     */
    private void getknownFrom() {
        if (Connectivity.isConnected(context)) {
            gateWay = new GateWay(context);
            progressDialog.show();
            SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            String user_id = prefs.getString("user_id", "");
            JSONObject userParam = new JSONObject();

            try {
                userParam.put("contact", gateWay.getContact());
                Log.e("userParm:", "" + userParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest getPointsRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://api.shop.example/And/shopping/AppAPI/get_Known_From.php", userParam, new Response.Listener<JSONObject>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("ReferInsertRes", "" + response.toString());
                    progressDialog.dismiss();

                    // When "posts" is null or absent, the list stays empty and nothing is
                    // selectable, so known_from remains "0".
                    if (!response.isNull("posts")) {
                        try {
                            JSONArray contacts = response.getJSONArray("posts");
                            Log.e("points_RS:", "" + contacts.toString());
                            for (int i = 0; i < contacts.length(); i++) {
                                JSONObject c = contacts.getJSONObject(i);
                                ReferPoints referPoints = new ReferPoints();
                                // The display text goes into the amount slot and the row id into
                                // order_id; the row-tap handler reads the amount slot back.
                                referPoints.setAmount(c.getString("message"));
                                referPoints.setOrder_id(c.getString("id"));
                                referPointsList.add(referPoints);
                            }
                            // A single notify after the loop. If an element fails to parse, the
                            // empty catch skips this call, while the entries appended before the
                            // failure stay in the list.
                            knownFromAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    progressDialog.dismiss();
                    GateWay gateWay = new GateWay(context);
                    gateWay.ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(getPointsRequest);
        } else {
            Toast.makeText(this, "Please check the Internet Connection", Toast.LENGTH_LONG).show();
        }

    }

    private void gotoPlayStore() {
        // Checks connectivity before launching; the ACTION_VIEW intent is handled by whichever app
        // resolves the store link.
        if (Connectivity.isConnected(this)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=app.peltabex.shopping&hl=en"));
            startActivity(intent);
        } else {
            Toast.makeText(this, "Please check internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns raw touches on the list into tap and long-press callbacks carrying the adapter
     * position of the row under the finger.
     */
    private static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        public ClickListener clickListener;
        public GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // onSingleTapUp returns true, so the detector's onTouchEvent returns true on the up
            // event of a tap; onInterceptTouchEvent uses that to recognise a tap.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses fire from the detector's own timer, not from an intercepted
                    // event, so the row is looked up here from the press coordinates using the
                    // captured RecyclerView.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }


        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The condition short-circuits, so the detector only receives events that land on a
            // row; touches on empty space never reach it.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }

            // Returning false never claims the gesture, so the RecyclerView keeps scrolling and
            // rows still get their touches; as a result this listener's onTouchEvent is never
            // called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * Callback pair used by the listener; the activity acts only on taps and leaves
         * onLongClick empty.
         */
        public interface ClickListener {
            void onClick(View view, int position);

            void onLongClick(View view, int position);
        }
    }
}
