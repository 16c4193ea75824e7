/*
 * Runs a three-step checkout in one activity by switching three panels and loading their data
 * through server calls that run in a chain. onCreate reads the address id and price from the
 * intent and the contact, email and city, shows step 1, then starts the address request and the
 * payment-mode request. Once the address reply gives a pin code, the price summary and the slot
 * lists are requested, and each sets a flag (summaryLoaded, slotsLoaded) that next() checks before
 * moving on. The step field is shared by showStep, next and onBackPressed, so Back and the toolbar
 * arrow go back one step at a time before leaving the screen. Place Order sends the chosen slot,
 * payment mode, address and the server's final amount. On success it clears the local cart and
 * opens ContinueShopingActivity as a fresh task.
 */
package app.peltabex.shopping.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.adapters.PaymentModeAdaptor;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.model.PaymentModeModel;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.Constants;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout in three steps for the cart and the address chosen on the address screen
 * ("address_id", with the cart total "finalPrice"): 1. order summary (address, items, charges,
 * amount payable), 2. delivery slot (type, date and time), 3. payment mode, then Place Order, which
 * leads to ContinueShopingActivity.
 */
public class Order_Details_StepperActivity extends AppCompatActivity {

    /**
     * Name of the shared-preferences file that onCreate reads "v_city" from.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";
    /**
     * The form of the dates that the slot reply lists, e.g. "Monday,14-12-2026"; today's date in
     * this form gets the rest of today's time slots, any other date the full day's.
     */
    public static final String SLOT_DATE_FORMAT = "EEEE,dd-MM-yyyy";

    /**
     * addressId and finalPrice start as intent extras. addressId is replaced when another address
     * is picked, and finalPrice is replaced by the server's "final_amount". The city, contact and
     * email are sent in the request bodies.
     */
    public String addressId, finalPrice, vCity, strContact, strEmail;
    /**
     * The "pin_code" of the current address, set by fetchAddress before it calls getDeliverySlots,
     * which sends it.
     */
    public String pinCode;
    /**
     * Current step, 1 to 3, written only by showStep and read by next and onBackPressed.
     */
    public int step = 1;
    /**
     * Gates checked by next(): summaryLoaded becomes true only after a full price reply has been
     * shown, and slotsLoaded is true only when the slot reply held at least one delivery type.
     */
    public boolean summaryLoaded, slotsLoaded;

    public CoordinatorLayout orderDetailsMainLayout;
    public TextView txtStep1, txtStep2, txtStep3;
    public LinearLayout stepSummaryLayout, stepDeliveryLayout, stepPaymentLayout, summaryLinesLayout;
    public TextView txtUserName, txtAddress, txtContact, txtChangeAddress;
    public TextView txtItemCount, txtCartTotal, txtSaving, txtDeliveryCharges, txtFinalAmount, txtPayable;
    public TextView txtWrongPincode;
    public Spinner deliveryTypeSpinner, dateSpinner, timeSpinner;
    public RecyclerView paymentRecyclerView;
    public Button btnBack, btnNext, btnPlaceOrder;

    /**
     * Lists behind the three spinners. dates, currentTimes and nextTimes always hold a prompt at
     * index 0, so spinner position 0 means nothing has been chosen.
     */
    public final ArrayList<String> deliveryTypes = new ArrayList<>();
    public final ArrayList<String> dates = new ArrayList<>();
    public final ArrayList<String> currentTimes = new ArrayList<>();
    public final ArrayList<String> nextTimes = new ArrayList<>();
    /**
     * Shared with paymentModeAdaptor. getPaymentModes refills this same list and notifies the
     * adaptor instead of building a new one.
     */
    public final ArrayList<PaymentModeModel> paymentModes = new ArrayList<>();
    public PaymentModeAdaptor paymentModeAdaptor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details_stepper);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.cart_title_order_details);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extras set by the address screen that opened this one. Both are replaced later: the
        // address through onActivityResult and the price through getPriceDetails.
        addressId = getIntent().getStringExtra("address_id");
        finalPrice = getIntent().getStringExtra("finalPrice");
        // The logged-in contact and email come from GateWay and go into the address, price, slot
        // and order requests.
        GateWay gateWay = new GateWay(this);
        strContact = gateWay.getContact();
        strEmail = gateWay.getUserEmail();
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        vCity = prefs.getString("v_city", "");

        orderDetailsMainLayout = findViewById(R.id.orderDetailsMainLayout);
        txtStep1 = findViewById(R.id.txtStep1);
        txtStep2 = findViewById(R.id.txtStep2);
        txtStep3 = findViewById(R.id.txtStep3);
        stepSummaryLayout = findViewById(R.id.stepSummaryLayout);
        stepDeliveryLayout = findViewById(R.id.stepDeliveryLayout);
        stepPaymentLayout = findViewById(R.id.stepPaymentLayout);
        summaryLinesLayout = findViewById(R.id.summaryLinesLayout);
        txtUserName = findViewById(R.id.txtUserName);
        txtAddress = findViewById(R.id.txtAddress);
        txtContact = findViewById(R.id.txtContact);
        txtChangeAddress = findViewById(R.id.txtChangeAddress);
        txtItemCount = findViewById(R.id.txtItemCount);
        txtCartTotal = findViewById(R.id.txtCartTotal);
        txtSaving = findViewById(R.id.txtSaving);
        txtDeliveryCharges = findViewById(R.id.txtDeliveryCharges);
        txtFinalAmount = findViewById(R.id.txtFinalAmount);
        txtPayable = findViewById(R.id.txtPayable);
        txtWrongPincode = findViewById(R.id.txtWrongPincode);
        deliveryTypeSpinner = findViewById(R.id.deliveryTypeSpinner);
        dateSpinner = findViewById(R.id.dateSpinner);
        timeSpinner = findViewById(R.id.timeSpinner);
        paymentRecyclerView = findViewById(R.id.paymentRecyclerView);
        // The adaptor is attached once to paymentModes, so later refills of that list only need a
        // notify.
        paymentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        paymentModeAdaptor = new PaymentModeAdaptor(this, paymentModes);
        paymentRecyclerView.setAdapter(paymentModeAdaptor);
        btnBack = findViewById(R.id.btnBack);
        btnNext = findViewById(R.id.btnNext);
        btnPlaceOrder = findViewById(R.id.btnPlaceOrder);

        // Shows the price passed in the intent until getPriceDetails overwrites it with the
        // server's final amount.
        txtPayable.setText("Payable: ₹ " + AddToCart.roundTwo(finalPrice));
        txtChangeAddress.setOnClickListener(view -> changeAddress());
        // The on-screen Back goes through onBackPressed, so it steps back rather than always
        // closing the screen.
        btnBack.setOnClickListener(view -> onBackPressed());
        btnNext.setOnClickListener(view -> next());
        btnPlaceOrder.setOnClickListener(view -> placeOrder());
        // Each date selection picks which time list the time spinner shows. A selection at the
        // prompt (position 0) hides the time spinner.
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showTimesFor(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // showStep(1) runs first so only the summary panel is visible while requests are in
        // flight. fetchAddress starts the address, summary and slot chain, and getPaymentModes
        // runs on its own.
        showStep(1);
        fetchAddress();
        getPaymentModes();
    }

    // ------------------------------------------------------------------ steps

    public void showStep(int step) {
        // The step is stored first because next() and onBackPressed read it. Each panel is visible
        // only when its number matches.
        this.step = step;
        stepSummaryLayout.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        stepDeliveryLayout.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        stepPaymentLayout.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
        // Every label up to the current step gets the primary colour, and only the current label
        // is fully opaque. For example, at step 2 labels 1 and 2 are coloured, label 2 has alpha
        // 1, and labels 1 and 3 have alpha 0.6.
        TextView[] labels = {txtStep1, txtStep2, txtStep3};
        for (int i = 0; i < labels.length; i++) {
            labels[i].setTextColor(getResources().getColor(i + 1 <= step ? R.color.colorPrimary : R.color.textColor));
            labels[i].setAlpha(i + 1 == step ? 1f : 0.6f);
        }
        // Next shows on steps 1 and 2 and Place Order only on step 3, so next() is never reached
        // from step 3.
        btnNext.setVisibility(step < 3 ? View.VISIBLE : View.GONE);
        btnPlaceOrder.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * Moves forward only when the current step's data is ready and, on step 2, a date and time are
     * chosen. Otherwise it shows a toast and stays on the current step.
     */
    private void next() {
        if (step == 1) {
            if (!summaryLoaded) {
                Toast.makeText(this, "Please wait while your order summary loads.", Toast.LENGTH_SHORT).show();
                return;
            }
            showStep(2);
        } else if (step == 2) {
            if (!slotsLoaded) {
                Toast.makeText(this, "Delivery is not available at this address.", Toast.LENGTH_SHORT).show();
            } else if (dateSpinner.getSelectedItemPosition() <= 0) {
                Toast.makeText(this, "Please Select Date", Toast.LENGTH_SHORT).show();
            } else if (timeSpinner.getSelectedItemPosition() <= 0) {
                Toast.makeText(this, "Please Select Time", Toast.LENGTH_SHORT).show();
            } else {
                showStep(3);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Steps 2 and 3 go back one panel. Only step 1 leaves the activity.
        if (step > 1) {
            showStep(step - 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow uses the same step-back logic as the system Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back to the address list of the checkout, to pick or add another address.
     */
    private void changeAddress() {
        Intent intent = new Intent(this, DeliveryAddress.class);
        // Opens DeliveryAddress in its "address" mode with the current price. Request code 1 is
        // the one onActivityResult matches.
        intent.putExtra("tag", "address");
        intent.putExtra("finalPrice", finalPrice);
        startActivityForResult(intent, 1);
    }

    /**
     * An address picked by the address screen's radio becomes the order's address.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The reply carries the new id under "address_id_test", not "address_id". fetchAddress
            // then reloads the summary and the slots for that address.
            addressId = data.getStringExtra("address_id_test");
            fetchAddress();
        }
    }

    // ------------------------------------------------------------------ step 1: summary

    /**
     * The chosen address. Once it is known, the summary and the slots for its pin code are loaded.
     */
    private void fetchAddress() {
        // When offline, only a snackbar is shown and no summary or slots are requested, so step 1
        // stays blocked by summaryLoaded.
        if (!Connectivity.isConnected(this)) {
            new GateWay(this).displaySnackBar(orderDetailsMainLayout);
            return;
        }
        final GateWay gateWay = new GateWay(this);
        // The progress dialog covers only this request. The summary and slot requests started from
        // its reply run without it.
        gateWay.progressDialogStart();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", addressId);
            jsonObject.put("tag", "checkout");
            jsonObject.put("contact", strContact);
            jsonObject.put("email", strEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/fetchUserDataWithAddress.php", jsonObject,
                response -> {
                    Log.d("OrderDetailsAddress", "" + response);
                    gateWay.progressDialogStop();
                    try {
                        // On "success" the first entry of "user_data" is the address. Any other
                        // status sends the user back to the address picker.
                        if (response.getString("status").equals("success")) {
                            JSONObject address = response.getJSONArray("user_data").getJSONObject(0);
                            txtUserName.setText(address.getString("name"));
                            txtAddress.setText(address.getString("address"));
                            txtContact.setText(address.getString("contact"));
                            // pinCode must be set before getDeliverySlots, which sends it. The two
                            // follow-up requests run in parallel and may reply in either order.
                            pinCode = address.getString("pin_code");
                            getPriceDetails();
                            getDeliverySlots();
                        } else {
                            Toast.makeText(this, "Please select a delivery address.", Toast.LENGTH_SHORT).show();
                            changeAddress();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    // The dialog is stopped on failure as well as on success, then GateWay reports
                    // the error.
                    gateWay.progressDialogStop();
                    error.printStackTrace();
                    new GateWay(Order_Details_StepperActivity.this).ErrorHandlingMethod(error);
                });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * The cart's items and the amounts of the order: cart total, saving, delivery charges and the
     * amount payable.
     */
    private void getPriceDetails() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contactNo", strContact);
            jsonObject.put("email", strEmail);
            jsonObject.put("v_city", vCity);
            jsonObject.put("address_id", addressId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/newAddToCartCalculation_v1.7.php", jsonObject,
                response -> {
                    Log.d("OrderDetailsPrice", "" + response);
                    // JSONObject.isNull is true for a missing or JSON-null "posts", treated as an
                    // empty cart. The dialog cannot be dismissed by Back, and its OK closes the
                    // activity.
                    if (response.isNull("posts")) {
                        new AlertDialog.Builder(this)
                                .setMessage("Your Cart seems to be empty, SHOP NOW.")
                                .setCancelable(false)
                                .setPositiveButton("OK", (dialog, which) -> {
                                    dialog.dismiss();
                                    finish();
                                })
                                .create().show();
                        return;
                    }
                    try {
                        JSONArray posts = response.getJSONArray("posts");
                        // Cleared first so that a reload after an address change replaces the item
                        // lines instead of adding to them.
                        summaryLinesLayout.removeAllViews();
                        for (int i = 0; i < posts.length(); i++) {
                            JSONObject post = posts.getJSONObject(i);
                            TextView line = new TextView(this);
                            line.setPadding(0, 4, 0, 4);
                            line.setTextColor(getResources().getColor(R.color.textColor));
                            // Each line is name, size, "×" and quantity, followed by the line
                            // total passed through AddToCart.roundTwo. For example, "Rice 5 kg × 2
                            // ₹ " plus the rounded product_total.
                            line.setText(post.getString("product_name") + " " + post.getString("product_size")
                                    + " × " + post.getString("product_qty")
                                    + "   ₹ " + AddToCart.roundTwo(post.getString("product_total")));
                            summaryLinesLayout.addView(line);
                        }
                        txtItemCount.setText("ITEMS (" + response.getString("product_count") + ")");
                        txtCartTotal.setText("Cart total: ₹ " + AddToCart.roundTwo(response.getString("Total_Price")));
                        txtSaving.setText("You save: ₹ " + AddToCart.roundTwo(response.getString("productSavingOnMrp")));
                        txtDeliveryCharges.setText("Delivery charges: ₹ " + AddToCart.roundTwo(response.getString("delivery_charges")));
                        // The server's "final_amount" becomes finalPrice, which placeOrder sends,
                        // so the order uses this amount rather than the intent's.
                        finalPrice = response.getString("final_amount");
                        txtFinalAmount.setText("Amount payable: ₹ " + AddToCart.roundTwo(finalPrice));
                        txtPayable.setText("Payable: ₹ " + AddToCart.roundTwo(finalPrice));
                        // Set only after every key above has parsed. A missing key throws before
                        // this point, so Next stays blocked.
                        summaryLoaded = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    // No progress dialog was started for this request, so none is stopped here.
                    error.printStackTrace();
                    new GateWay(Order_Details_StepperActivity.this).ErrorHandlingMethod(error);
                });
        AppController.getInstance().addToRequestQueue(request);
    }

    // ------------------------------------------------------------------ step 2: delivery slot

    /**
     * Delivery types and slots for the address's pin code. No "posts" means the pin code is not
     * served.
     */
    private void getDeliverySlots() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pin_code", pinCode);
            jsonObject.put("v_city", vCity);
            jsonObject.put("contactNo", strContact);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/DeliveryType_v1.8.php", jsonObject,
                response -> {
                    Log.d("OrderDetailsSlots", "" + response);
                    // All four lists are rebuilt from scratch on every reply, so a new address
                    // never mixes in the old address's slots.
                    deliveryTypes.clear();
                    dates.clear();
                    currentTimes.clear();
                    nextTimes.clear();
                    // Index 0 of the date and time lists is a prompt, not a value.
                    dates.add("Please Select Date");
                    currentTimes.add("Please Select Time");
                    nextTimes.add("Please Select Time");
                    // A missing or null "posts" shows the wrong-pin-code warning and leaves the
                    // spinners with only their prompts. deliveryTypes stays empty.
                    if (response.isNull("posts")) {
                        txtWrongPincode.setVisibility(View.VISIBLE);
                        slotsLoaded = false;
                    } else {
                        txtWrongPincode.setVisibility(View.GONE);
                        try {
                            JSONArray types = response.getJSONArray("posts");
                            for (int i = 0; i < types.length(); i++) {
                                deliveryTypes.add(types.getString(i));
                            }
                            // "current" may hold several entries. Their dates and both kinds of
                            // times are appended in reply order after the prompts.
                            JSONArray current = response.getJSONArray("current");
                            for (int i = 0; i < current.length(); i++) {
                                JSONObject ranges = current.getJSONObject(i);
                                JSONArray monthDates = ranges.getJSONArray("months_range");
                                for (int j = 0; j < monthDates.length(); j++) {
                                    dates.add(monthDates.getJSONObject(j).getString("month_dates"));
                                }
                                JSONArray currentRange = ranges.getJSONArray("current_time_range");
                                for (int j = 0; j < currentRange.length(); j++) {
                                    currentTimes.add(currentRange.getJSONObject(j).getString("currentTime"));
                                }
                                JSONArray nextRange = ranges.getJSONArray("next_time_range");
                                for (int j = 0; j < nextRange.length(); j++) {
                                    nextTimes.add(nextRange.getJSONObject(j).getString("nextTime"));
                                }
                            }
                            // Slots count as loaded only if at least one delivery type came back.
                            // A parse error part-way leaves slotsLoaded unchanged and the lists
                            // partly filled.
                            slotsLoaded = !deliveryTypes.isEmpty();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // New adapters are set even on the no-slot path, so stale entries disappear.
                    // showTimesFor(0) hides the time spinner until a date is chosen.
                    deliveryTypeSpinner.setAdapter(spinnerAdapter(deliveryTypes));
                    dateSpinner.setAdapter(spinnerAdapter(dates));
                    showTimesFor(0);
                }, error -> {
                    error.printStackTrace();
                    new GateWay(Order_Details_StepperActivity.this).ErrorHandlingMethod(error);
                });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Wraps a list in a platform ArrayAdapter with the platform's spinner item and drop-down
     * layouts.
     */
    private ArrayAdapter<String> spinnerAdapter(ArrayList<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * The time slots of the chosen date: today's remaining slots for today, the full day's
     * otherwise. No time can be chosen before a date.
     */
    private void showTimesFor(int datePosition) {
        if (datePosition <= 0) {
            timeSpinner.setVisibility(View.GONE);
            // A null adapter makes the time spinner report no selection, which next() rejects with
            // "Please Select Time".
            timeSpinner.setAdapter(null);
            return;
        }
        // Today is formatted in SLOT_DATE_FORMAT with an English locale so the weekday name can
        // match the reply's strings. Only an exact string match selects currentTimes; any other
        // date, or a differently spelled one, gets nextTimes.
        String today = new SimpleDateFormat(SLOT_DATE_FORMAT, Locale.ENGLISH).format(new Date());
        timeSpinner.setVisibility(View.VISIBLE);
        timeSpinner.setAdapter(spinnerAdapter(dates.get(datePosition).equals(today) ? currentTimes : nextTimes));
    }

    // ------------------------------------------------------------------ step 3: payment

    private void getPaymentModes() {
        // When offline, nothing is shown and the list stays empty, so placeOrder later reports
        // "Please select a payment mode."
        if (!Connectivity.isConnected(this)) {
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                "https://www.shop.example/seller/shoptestapi/paymentmodelist", null,
                response -> {
                    Log.d("OrderDetailsPayment", "" + response);
                    try {
                        // Each "data" entry needs "payment_type". A missing "payment_details"
                        // becomes "". A parse error stops the loop, keeping the modes added so far
                        // without a notify.
                        JSONArray data = response.getJSONArray("data");
                        paymentModes.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject mode = data.getJSONObject(i);
                            paymentModes.add(new PaymentModeModel(mode.getString("payment_type"),
                                    mode.optString("payment_details", "")));
                        }
                        paymentModeAdaptor.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    error.printStackTrace();
                    new GateWay(Order_Details_StepperActivity.this).ErrorHandlingMethod(error);
                });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * The payment mode picked in the list; before any pick, the cash mode that the list shows
     * ticked, else the first one. Null while the list is empty.
     */
    private String selectedPaymentMode() {
        if (paymentModes.isEmpty()) {
            return null;
        }
        // The index comes from the adaptor. Any value outside the list, such as -1 before a pick,
        // falls back to the first "Cash" mode (any case) or else index 0. For example, [Online,
        // Cash, Card] gives "Cash", and [Online, Card] gives "Online".
        int position = paymentModeAdaptor.lastSelectionPosition;
        if (position < 0 || position >= paymentModes.size()) {
            position = 0;
            for (int i = 0; i < paymentModes.size(); i++) {
                if (paymentModes.get(i).getPaymentType().equalsIgnoreCase("Cash")) {
                    position = i;
                    break;
                }
            }
        }
        return paymentModes.get(position).getPaymentType();
    }

    /**
     * Checks the payment mode first, then connectivity, then posts the order. The date and time in
     * the request are the ones next() already required on step 2.
     */
    private void placeOrder() {
        final String paymentMode = selectedPaymentMode();
        if (paymentMode == null) {
            Toast.makeText(this, "Please select a payment mode.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Connectivity.isConnected(this)) {
            new GateWay(this).displaySnackBar(orderDetailsMainLayout);
            return;
        }
        final GateWay gateWay = new GateWay(this);
        gateWay.progressDialogStart();
        // The button stays disabled until the reply or error arrives, so a second tap cannot send
        // a second order while this one is pending.
        btnPlaceOrder.setEnabled(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contactNo", strContact);
            jsonObject.put("email", strEmail);
            jsonObject.put("v_city", vCity);
            jsonObject.put("address_id", addressId);
            // getSelectedItem returns the shown string of each spinner, so the server gets the
            // labels themselves, not positions.
            jsonObject.put("deliveryType", deliveryTypeSpinner.getSelectedItem());
            jsonObject.put("deliveryDate", dateSpinner.getSelectedItem());
            jsonObject.put("deliveryTime", timeSpinner.getSelectedItem());
            jsonObject.put("paymentMode", paymentMode);
            // This is the amount from the last price reply, or the intent's value if that reply
            // never arrived.
            jsonObject.put("finalPrice", finalPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/new_place_order_Live2.php", jsonObject,
                response -> {
                    Log.d("OrderDetailsPlaceOrder", "" + response);
                    gateWay.progressDialogStop();
                    // Re-enabled on both outcomes so the user can try again after a refusal.
                    btnPlaceOrder.setEnabled(true);
                    // Success only when "posts" reads as the text "true". optString turns a JSON
                    // boolean true into that text, and anything else shows the failure dialog.
                    if ("true".equals(response.optString("posts"))) {
                        // The server empties the user's cart with the order; the local copy follows.
                        new DBHelper(this).deleteOnlyCartTable();
                        // Constants.STOREID is set to an empty string together with the cart
                        // clearing.
                        Constants.STOREID = "";
                        Intent intent = new Intent(this, ContinueShopingActivity.class);
                        // NEW_TASK with CLEAR_TASK removes this screen and everything behind it,
                        // so Back from the next screen cannot return to checkout.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        new AlertDialog.Builder(this)
                                .setTitle("Order")
                                .setMessage("Your order could not be placed. Please try again.")
                                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                                .create().show();
                    }
                }, error -> {
                    // A network failure also closes the dialog and re-enables the button before
                    // GateWay reports the error.
                    gateWay.progressDialogStop();
                    btnPlaceOrder.setEnabled(true);
                    error.printStackTrace();
                    new GateWay(Order_Details_StepperActivity.this).ErrorHandlingMethod(error);
                });
        AppController.getInstance().addToRequestQueue(request);
    }
}
