/*
 * Runs the checkout screen for an easy order: it loads the user's delivery address, then the
 * delivery options for that address's pin code, lets the user pick a scheduled date and time, and
 * posts the order. Control moves through a chain of Volley requests: onCreate calls
 * fetchuserAddress, whose success handler fills arr_user_info and calls getOrderDetails, which
 * fills the date and time lists. Checking the schedule radio button binds those lists to the
 * spinners, and the place-order button calls quickOrder. The spinner listeners write
 * storeSelectedDate and storeSelectedTime and control the button's visibility, and quickOrder
 * reads those fields. A connectivity receiver, registered in onResume and unregistered in onPause,
 * swaps the form for a no-connection layout.
 */
package app.peltabex.shopping.services;

import support.common.view.util.AppHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.EditAddress;
import app.peltabex.shopping.sync.UserTracking;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.Movie;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and checked-change listener, so onClick and onCheckedChanged
 * dispatch on view id.
 */
public class EasyOrderDetails extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private CoordinatorLayout easyOrderMainLayout;
    private TextView tvAddress, tvUserName, tvUserContact, tvHeaderDeliveryOption,tvWrongPincode;
    private Spinner scheduleDeliveryDateSpinner, scheduleDeliveryTimeSpinner;
    /**
     * storeSelectedDate and storeSelectedTime are written by the spinner listeners and sent by
     * quickOrder. deliveryMethod holds the radio button text until quickOrder rewrites it.
     * strProductList, tag and strAddress_Id come from the launching intent's extras and stay null
     * when there are none.
     */
    private String storeSelectedDate, storeSelectedTime,strProductList,
                  deliveryMethod, tag,strAddress_Id;

    /**
     * getOrderDetails replaces each list with a fresh one holding a placeholder at index 0
     * followed by the server values, so index 0 is never a real date or time.
     */
    private ArrayList<String> storeMonthDatesArrayList = new ArrayList<>();
    private ArrayList<String> storeNextTimeArrayList = new ArrayList<>();
    private ArrayList<String> storeCurrentTimeArrayList = new ArrayList<>();
    private Button btnPlaceOrder;
    /**
     * Filled by fetchuserAddress. Only the first entry is shown, and its pin code drives
     * getOrderDetails, so it must be non-empty before that call.
     */
    private final ArrayList<Movie> arr_user_info = new ArrayList<>();
    private RadioButton rbScheduleDelivery;
    /**
     * Holds the launching extras, and is later reused to build the extras passed to EditAddress.
     */
    private Bundle bundle;
    // Variable For Network Change Receiver
    private BroadcastReceiver myReceiver;
    private LinearLayout Main_Layout_NoInternet,layoutDeliveryOptions;
    private TextView txtNoConnection;
    private ScrollView scrollView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_order_details);

        final Toolbar toolbar= this.findViewById(R.id.tool_bar);
        final TextView txtTitle= this.findViewById(R.id.txtTitle);

        txtTitle.setText(R.string.title_activity_order_details);
        this.setSupportActionBar(toolbar);

        bundle = getIntent().getExtras();
        if (bundle != null) {
            strProductList = bundle.getString("strProductList");
            tag = bundle.getString("tag");
            strAddress_Id = bundle.getString("address_id");
        }

        // The receiver is only created here; it starts listening in onResume.
        myReceiver = new Network_Change_Receiver();

        easyOrderMainLayout = findViewById(R.id.easyOrderMainLayout);
        final TextView changeAddressView = findViewById(R.id.txtChangeAddress);
        tvAddress=findViewById(R.id.txtAddress);
        tvUserName=findViewById(R.id.txtUserName);
        tvUserContact=findViewById(R.id.txtContact);
        scheduleDeliveryDateSpinner=findViewById(R.id.scheduleDeliveryDateSpinner);
        scheduleDeliveryTimeSpinner=findViewById(R.id.scheduleDeliveryTimeSpinner);
        btnPlaceOrder=findViewById(R.id.btnPlacedOrder);
        tvWrongPincode=findViewById(R.id.txtWrongPincode);
        tvHeaderDeliveryOption=findViewById(R.id.txtHeaderDeliveryOption);
        layoutDeliveryOptions=findViewById(R.id.layoutDeliveryOptions);
        rbScheduleDelivery=findViewById(R.id.scheduleDeliveryRadioButton);
        txtNoConnection = findViewById(R.id.txtNoConnection);


        // The activity handles clicks on both views and checked changes on the radio button.
        btnPlaceOrder.setOnClickListener(this);
        changeAddressView.setOnClickListener(this);
        rbScheduleDelivery.setOnCheckedChangeListener(this);


        Main_Layout_NoInternet = findViewById(R.id.no_internet_layout);
        scrollView = findViewById(R.id.scroll);
        // fetch the user's address from the server; without one the user is sent to add an address
        fetchuserAddress(strAddress_Id!=null && (strAddress_Id.equals("address_id"))?strAddress_Id:"");



    }

    /**
     * Posts the stored address id with the signed-in user's contact and email. On status success
     * it shows the main layout, displays the first returned address and chains into
     * getOrderDetails. On any other status it restarts the flow at EditAddress in add mode,
     * passing the product list along. When offline it does nothing.
     */
    private void fetchuserAddress(String address_id){
        if (Connectivity.isConnected (EasyOrderDetails.this)) {

            // Shows a progress dialog; every path through the response and error listeners stops
            // it.
            final GateWay gateWay = AppHelper.gateWayWithProgress (EasyOrderDetails.this);

            String url = "https://www.store-api.example/And/shopping/AppAPI/fetchUserDataWithAddress.php";
            JSONObject object = new JSONObject ();
            // A JSONException here is only logged, so the request is still sent with whatever keys
            // were already put.
            try {
                object.put ("id",strAddress_Id);
                object.put ("tag","checkout");
                object.put("contact", gateWay.getContact());
                object.put("email",gateWay.getUserEmail());
            } catch (JSONException e) {
                e.printStackTrace ();
            }

            JsonObjectRequest req = new JsonObjectRequest (Request.Method.POST, url, object,
                    new Response.Listener<JSONObject> ( ) {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                String data = response.toString ();
                                JSONObject jsonObject = new JSONObject (data);
                                String status = jsonObject.getString ("status");
                                if (status.equals ("success")) {
                                    easyOrderMainLayout.setVisibility (View.VISIBLE);   // Displaying main view after getting
                                    // user addresses successfully
                                    JSONArray jsonArray = jsonObject.getJSONArray ("user_data");
                                    for (int i = 0; i < jsonArray.length ( ); i++) {

                                        JSONObject object = jsonArray.getJSONObject (i);
                                        Movie item = new Movie (object.getString ("id"), object.getString ("name"),
                                                object.getString ("address"), object.getString ("contact"),
                                                object.getString ("pin_code"), object.getString ("count"));
                                        arr_user_info.add (item);
                                    }
                                    // Requires at least one record in user_data, since only index
                                    // 0 is read and displayed.
                                    tvUserName.setText (arr_user_info.get (0).getStrName ());
                                    tvAddress.setText (arr_user_info.get (0).getStrAddress ());
                                    tvUserContact.setText (arr_user_info.get (0).getStrContact ( ));

                                    // load order details once the address has been fetched
                                    getOrderDetails();
                                } else {
                                    Intent intent = new Intent (EasyOrderDetails.this, EditAddress.class);
                                    bundle = new Bundle ( );
                                    bundle.putString ("tag", "easy_order_address");
                                    bundle.putString ("type","add");
                                    bundle.putString ("strProductList", strProductList);
                                    intent.putExtras (bundle);
                                    // Clearing the task leaves EditAddress as the only activity,
                                    // so pressing back does not return to this screen.
                                    intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity (intent);
                                    finish();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace ( );
                            }
                            // Runs after the try block, so the dialog also closes when parsing
                            // fails. On the non-success path it runs after finish().
                            gateWay.progressDialogStop ( );
                        }
                    }, new Response.ErrorListener ( ) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace ();
                    gateWay.progressDialogStop ( );
                }
            });
            AppController.getInstance ().addToRequestQueue (req);

        }
    }

    /**
     * Requires arr_user_info to be filled, because it reads the first record's pin code. Each call
     * rebuilds the three lists with their placeholders before the request, so repeated calls don't
     * pile up entries. A null posts field hides the delivery options and shows the wrong-pincode
     * message. Otherwise the first posts entry becomes the radio button label, and each current
     * entry adds its date, current-time and next-time values.
     */
    private void getOrderDetails() {
        if(Connectivity.isConnected(this)) {

            String url = "https://www.store-api.example/And/shopping/AppAPI/easy_order_deliveryType.php";
            storeMonthDatesArrayList=new ArrayList<>();
            storeNextTimeArrayList =new ArrayList<>();
            storeCurrentTimeArrayList =new ArrayList<>();
            // Example: a response with three month_dates values yields four items, the placeholder
            // at 0 followed by the three dates in order.
            storeMonthDatesArrayList.add(0, "Please Select Date");
            storeCurrentTimeArrayList.add(0,"Please Select Time" );
            storeNextTimeArrayList.add(0,"Please Select Time" );

            String pin_code = arr_user_info.get(0).getStrPincode();
            JSONObject object = new JSONObject();
            try {
                object.put("pin_code", pin_code);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,url,object,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response.isNull("posts")) {
                        layoutDeliveryOptions.setVisibility(View.GONE);
                        tvHeaderDeliveryOption.setVisibility(View.GONE);
                        tvWrongPincode.setVisibility(View.VISIBLE);
                    }
                    else{
                        layoutDeliveryOptions.setVisibility(View.VISIBLE);
                        tvHeaderDeliveryOption.setVisibility(View.VISIBLE);
                        tvWrongPincode.setVisibility(View.GONE);
                        try {
                            JSONArray jsonArray = response.getJSONArray("posts");
                            // posts must hold at least two entries. A shorter array throws
                            // JSONException here, which leaves the lists with only their
                            // placeholders.
                            String RBName1 = jsonArray.getString(0);
                            String RBName2 = jsonArray.getString(1);
                            rbScheduleDelivery.setText(RBName1);
                            JSONArray array = response.getJSONArray("current");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.getJSONObject(i);
                                JSONArray arrayMonthDates = object1.getJSONArray("months_range");
                                JSONArray arrayCurrentTime= object1.getJSONArray("current_time_range");
                                JSONArray arrayNextTime= object1.getJSONArray("next_time_range");
                                // skip the entry when both its date range and next-day time range are empty
                                if (arrayMonthDates.isNull(0) && arrayNextTime.isNull(2));
                                else {
                                    for (int j = 0; j < arrayMonthDates.length(); j++) {
                                        // Each range element is an object, and only the string
                                        // under its single key is kept.
                                        JSONObject object2 = (JSONObject) arrayMonthDates.get(j);
                                        String strMonthDates = object2.getString("month_dates");
                                        storeMonthDatesArrayList.add(strMonthDates);
                                    }
                                    for (int k = 0; k < arrayCurrentTime.length(); k++) {
                                        JSONObject object2 = (JSONObject) arrayCurrentTime.get(k);
                                        String strCurrentRange = object2.getString("currentTime");
                                        storeCurrentTimeArrayList.add(strCurrentRange);
                                    }
                                    for (int l = 0; l < arrayNextTime.length(); l++) {
                                        JSONObject object2 = (JSONObject) arrayNextTime.get(l);
                                        String strNextRange = object2.getString("nextTime");
                                        storeNextTimeArrayList.add(strNextRange);
                                    }
                                }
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
                    // This request has no progress dialog to stop; errors go to GateWay's shared
                    // handler.
                    new GateWay(EasyOrderDetails.this).ErrorHandlingMethod (error);
                }
            });
            AppController.getInstance().addToRequestQueue(req);
        }else {

            // If device has no connection then below method display a snackbar with internet connection message
            new GateWay (EasyOrderDetails.this).displaySnackBar (easyOrderMainLayout);
        }
    }


    /**
     * Builds the order from the displayed name, contact and address text. It adds the signed-in
     * user's email and contact number, the chosen date and time, the product list, the delivery
     * type and the tag from the launching intent.
     */
    private void quickOrder() {
        if (Connectivity.isConnected(EasyOrderDetails.this)) {

            final GateWay gateWay=AppHelper.gateWayWithProgress(EasyOrderDetails.this);

            String url = "https://www.store-api.example/And/shopping/AppAPI/newQuickOrder.php";
            String strName = tvUserName.getText().toString();
            String strContact = tvUserContact.getText().toString();
            String strAddress = tvAddress.getText().toString();

            JSONObject object = new JSONObject();

            // Expects deliveryMethod to have been set by checking the radio button. When it equals
            // the label Scheduled Delivery, it is shortened to Schedule and the spinner selections
            // are reread. A second tap then finds Schedule, skips this block, and sends the field
            // values already stored.
            if (deliveryMethod.equals("Scheduled Delivery")){
                deliveryMethod = "Schedule";
                storeSelectedDate = (String) scheduleDeliveryDateSpinner.getSelectedItem();
                storeSelectedTime = (String) scheduleDeliveryTimeSpinner.getSelectedItem();
            }
            try {
                object.put("name", strName);
                object.put("email", gateWay.getUserEmail());
                object.put("contactNo", gateWay.getContact());
                object.put("contact", strContact);
                object.put("address", strAddress);
                object.put("deliveryDate", storeSelectedDate);
                object.put("deliveryTime", storeSelectedTime);
                object.put("strProductList", strProductList);
                object.put("deliveryType", deliveryMethod);
                object.put("tag", tag);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Only the string true counts as success. Any other value just closes the
                        // progress dialog with no message, and a missing posts key is only logged.
                        String success = response.getString("posts");
                        if (success.equals("true")) {
                           quickOrderSuccessfulDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    gateWay.progressDialogStop();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    gateWay.progressDialogStop();
                    new GateWay(EasyOrderDetails.this).ErrorHandlingMethod (error);
                }
            });
            AppController.getInstance().addToRequestQueue(req);
        } else {

            // If device has no connection then below method display a snackbar
            new GateWay (EasyOrderDetails.this).displaySnackBar (easyOrderMainLayout);
        }
    }

    /**
     * The dialog is non-cancelable, so the user must press Ok, which clears the task and opens
     * BaseActivity with an empty tag.
     */
    private void quickOrderSuccessfulDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(EasyOrderDetails.this);
        builder.setMessage("Your Easy Order has been placed successfully. \nKeep Shopping.")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        Intent intent=new Intent(EasyOrderDetails.this, BaseActivity.class);
                        intent.putExtra("tag", "");
                        intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity (intent);
                        finish();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    // method which set all the values to Spinner
    private void setValuesToQuickOrderSpinner(){
        try {
            // The lists are empty only before getOrderDetails has run. In that case no adapter is
            // set and the spinners stay blank.
            if (storeMonthDatesArrayList.size() > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(EasyOrderDetails.this, android.R.layout.simple_spinner_item, storeMonthDatesArrayList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                scheduleDeliveryDateSpinner.setAdapter(adapter);
                scheduleDeliveryDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        ArrayAdapter<String> adapter;
                        // Formatted from the device clock in the default locale as full weekday
                        // name, a comma, then day-month-year. A date entry equal to it gets the
                        // same-day time ranges, and any other date gets the next-day ranges.
                        String strCurrentDate = new SimpleDateFormat("EEEE,dd-MM-yyyy").format(new Date());
                        storeSelectedDate = (String) scheduleDeliveryDateSpinner.getSelectedItem();
                        // Any date change hides the order button, so a time must be chosen again
                        // before ordering.
                        btnPlaceOrder.setVisibility(View.GONE);
                        if (!storeSelectedDate.equals("Please Select Date")) {
                            scheduleDeliveryTimeSpinner.setVisibility(View.VISIBLE);
                            if (storeSelectedDate.equals(strCurrentDate)) {
                                adapter = new ArrayAdapter<>(EasyOrderDetails.this, android.R.layout.simple_spinner_item, storeCurrentTimeArrayList);
                            } else {
                                adapter = new ArrayAdapter<>(EasyOrderDetails.this, android.R.layout.simple_spinner_item, storeNextTimeArrayList);
                            }
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            scheduleDeliveryTimeSpinner.setAdapter(adapter);
                        } else {
                            scheduleDeliveryTimeSpinner.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                scheduleDeliveryTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is the placeholder, so it keeps the button hidden. Setting a
                        // new adapter can select position 0 and show this toast.
                        if(position==0){
                            Toast.makeText(EasyOrderDetails.this, "Please Select Time", Toast.LENGTH_SHORT).show();
                        }else{
                            storeSelectedTime = (String) scheduleDeliveryTimeSpinner.getSelectedItem();
                            btnPlaceOrder.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Receives the status text from the connectivity receiver. Only the exact value No counts as
     * offline, and any other value shows the back-online banner. Offline it hides the form and the
     * order button. Back online it restores the form but leaves the button hidden until a time is
     * picked again.
     */
    public void dialog(String value){
        try{
            if(value.equals("No")){
                btnPlaceOrder.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                Main_Layout_NoInternet.setVisibility(View.VISIBLE);
                txtNoConnection.setText("No connection");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
                GateWay.slideUp(txtNoConnection);

            }else{
                Main_Layout_NoInternet.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                txtNoConnection.setText("Back online");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
                GateWay.slideDown(txtNoConnection);
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause so the pair stays balanced, and the banner
        // only updates while the activity is in the foreground.
        registerReceiver(myReceiver , new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        if (Connectivity.isConnected(EasyOrderDetails.this)) {
            String pageName = EasyOrderDetails.class.getSimpleName();
            // Page views are logged under the class's simple name, and only when online.
            new UserTracking(UserTracking.context).user_tracking(pageName,EasyOrderDetails.this);
        }
    }

    @Override
    public void onPause() {
        // Must mirror the registration in onResume; unregistering a receiver that isn't registered
        // throws IllegalArgumentException.
        unregisterReceiver(myReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item behaves like the back key.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A non-static inner class, so it can call the activity's dialog method directly.
     */
    private class Network_Change_Receiver extends BroadcastReceiver {

        @Override
        public void onReceive( Context context, Intent intent ) {
            String status = GateWay.getConnectivityStatusString(context);
            dialog(status);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking is ignored, and only the schedule radio button is handled.
        if (isChecked) {
            if (buttonView.getId() == R.id.scheduleDeliveryRadioButton) {
                // The spinners are bound before the connectivity check, so they are set up even
                // when offline. Only the delivery method and the visibility changes wait for a
                // connection.
                setValuesToQuickOrderSpinner();
                if (Connectivity.isConnected(EasyOrderDetails.this)) {
                    deliveryMethod = rbScheduleDelivery.getText().toString();
                    scheduleDeliveryDateSpinner.setVisibility(View.VISIBLE);
                    scheduleDeliveryTimeSpinner.setVisibility(View.VISIBLE);
                    // The button appears only after a time is picked in the time spinner.
                    btnPlaceOrder.setVisibility(View.GONE);
                } else {
                    new GateWay (EasyOrderDetails.this).displaySnackBar (easyOrderMainLayout);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int view_id=v.getId();
        switch (view_id){
            // Opens BaseActivity with the easy_order_address tag and leaves this activity on the
            // back stack.
            case R.id.txtChangeAddress:
                Intent intent=new Intent(EasyOrderDetails.this, BaseActivity.class);
                intent.putExtra("tag","easy_order_address");
                startActivity(intent);
                break;
            case R.id.btnPlacedOrder:
                // quickOrder does its own connectivity check and shows a snackbar when offline.
                quickOrder();
                break;

        }
    }
}
