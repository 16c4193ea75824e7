/*
 * Shows the user's saved delivery addresses in a list and lets them pick, edit, delete or add one.
 * What each action does depends on the "tag" extra the screen was opened with. onCreate reads that
 * tag and finalPrice, wires the two add buttons and calls RequestforAddresses. That method posts a
 * "fetch" request, builds a fresh CardAdapter from the "user_data" array and puts it in the
 * RecyclerView. CardAdapter binds each addressList row: the radio button hands the address back
 * through setResult, edit opens EditAddress, confirm opens a checkout screen, and delete runs
 * deleteAlertDialog then deleteAddress, which refetches on success.
 */
package app.peltabex.shopping.activities;

import support.common.view.util.AppHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.services.EasyOrderDetails;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.SharedPreferencesUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's views and launch extras are public fields that the inner classes read directly, so
 * tag and finalPrice must be set in onCreate before any row or button is clicked.
 */
public class DeliveryAddress extends AppCompatActivity {

    public final String class_name = DeliveryAddress.class.getSimpleName();
    public Context context;
    public BroadcastReceiver myReceiver;
    public SharedPreferencesUtils preferences;
    /**
     * Used two ways: onCreate first stores the launch extras here, then each edit or add click
     * replaces it with a new Bundle for EditAddress, so after a click it no longer holds the
     * launch extras.
     */
    public Bundle bundle;
    /**
     * Set inside the add-button handlers and read right after their switch in the same click; it
     * stays null until the first add click.
     */
    public Intent intent=null;
    /**
     * Launch mode from the "tag" extra; null when there are no extras or no such key. The handlers
     * switch on it with null mapped to "", so null and unknown values both take the default
     * branch, which forwards "simple". The values with their own branches are "address", "resto"
     * and "easy_order_address".
     */
    public String tag;
    public BaseActivity homePageActivity;
    /**
     * Passed on unchanged to EditAddress for "address" and "resto", and to
     * Order_Details_StepperActivity on confirm; null when the caller did not supply it.
     */
    public String finalPrice;

    public CoordinatorLayout DeliveryAddressedMainLayout;
    /**
     * RequestforAddresses toggles these two panels opposite each other: the list shows and the
     * empty view hides on "success", and the reverse for any other status. Both start hidden in
     * onCreate.
     */
    public RelativeLayout relativeLayoutEmptyAddress,
            relativeLayoutaddresses;
    public RecyclerView mRecyclerView;
    /**
     * Replaced by a new instance on every fetch, so rows never pile up across refetches.
     */
    public CardAdapter cardAdapter;
    public TextView titleView;

    /**
     * Confirmation step before deleteAddress: only OKAY sends the request, while CANCEL or tapping
     * outside (the dialog is cancelable) just closes it. id is the server id of the row.
     */
    private void deleteAlertDialog(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to delete this address")
                .setTitle("Remove Address")
                .setCancelable(true)
                .setPositiveButton("OKAY",
                        new DialogInterface.OnClickListener() {
                            // The click parameter is named id1 because id already names the
                            // captured address id that has to reach deleteAddress.
                            public void onClick(DialogInterface dialog, int id1) {
                                deleteAddress(id);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Posts a delete for one address id to the same endpoint the fetch uses, identified by the
     * user's contact and email from GateWay plus tag "delete". The reply's message is toasted
     * either way, and any status other than "fail" triggers RequestforAddresses to rebuild the
     * list. When offline, only a snackbar is shown and nothing is sent.
     */
    private void deleteAddress(final String id) {

        if (Connectivity.isConnected(context)) {
            final GateWay gateWay = new GateWay(context);
            JSONObject jsonObject = new JSONObject();
            // A JSONException here is only logged; the request is still sent with whatever keys
            // were put before it.
            try {
                jsonObject.put("contact",gateWay.getContact());
                jsonObject.put("email",gateWay.getUserEmail());
                jsonObject.put("id",id);
                jsonObject.put("tag","delete");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest= new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/addNewAddress.php", jsonObject
                    , new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The response is re-parsed into a new JSONObject. getString throws if
                        // "status" or "message" is missing, which lands in the catch, so no toast
                        // appears and the list is left as it was.
                        String responce= response.toString();
                        JSONObject jsonObject1=new JSONObject(responce);
                        final String  s=jsonObject1.getString("status");
                        final String  msg=jsonObject1.getString("message");
                        // Example: {"status":"fail","message":"..."} only toasts the message;
                        // {"status":"success","message":"..."} toasts and refetches. Any status
                        // besides "fail" counts as success.
                        if(s.equals("fail")){
                            Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                            RequestforAddresses();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    // Network and HTTP errors go to GateWay.ErrorHandlingMethod, and the list is
                    // not refreshed.
                    GateWay gateWay = new GateWay(context);
                    gateWay.ErrorHandlingMethod(error);
                }
            });
            // Queued on the shared request queue; the listeners above run later, so this method
            // returns before the delete has finished.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);

        }
        else
        {
            GateWay gateWay=new GateWay(context);
            gateWay.displaySnackBar(DeliveryAddressedMainLayout);
        }
    }

    /**
     * Holds one address record built from one element of "user_data". str_address comes from the
     * "address" key and is only returned in the radio-button result. The row text is built from
     * address1 to address5 and area instead.
     */
    private class addressList {

        public final String str_address;
        public final String str_contact;
        public final String str_id;
        public final String str_name;
        public final String address1;
        public final String address2;
        public final String address3;
        public final String address4;
        public final String address5;
        public final String area;

        /**
         * Every argument is a String, so the order (id, name, contact, address, address1 to
         * address5, area) must match the call in RequestforAddresses; a swapped pair would compile
         * and show the wrong fields.
         */
        public addressList(String str_id, String str_name, String str_contact,String str_address,String address1,String address2,
                           String address3, String address4, String address5,String area) {
            this.str_id = str_id;
            this.str_name = str_name;
            this.str_contact = str_contact;
            this.str_address = str_address;
            this.address1 = address1;
            this.address2 = address2;
            this.address3 = address3;
            this.address4 = address4;
            this.address5 = address5;
            this.area = area ;
        }

        public String getStr_name() {
            return str_name;
        }

        public String getAddress1() {
            return address1;
        }

        public String getAddress2() {
            return address2;
        }

        public String getAddress3() {
            return address3;
        }

        public String getAddress4() {
            return address4;
        }

        public String getAddress5() {
            return address5;
        }

        public String getArea() {
            return area;
        }

        public String getStr_address() {
            return str_address;
        }

        public String getStr_contact() {
            return str_contact;
        }

        public String getStr_id() {
            return str_id;
        }
    }

    /**
     * Finds the row's views once per inflated row. The buttons keep this holder as their tag,
     * while the click handlers in this file use the captured row data instead.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView,addressView,contactView;
        public Button editButton,deleteButton,btnConfirm;
        public RadioButton rb_Select_address;


        public ViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.viewLine);
            nameView = itemView.findViewById(R.id.txtName);
            contactView = itemView.findViewById(R.id.txtContact);
            addressView = itemView.findViewById(R.id.txtAddress);
            TextView defaultView = itemView.findViewById(R.id.txtDefault);
            editButton = itemView.findViewById(R.id.btnEdit);
            deleteButton = itemView.findViewById(R.id.btnDelete);
            rb_Select_address = itemView.findViewById(R.id.rb_select_address);
            btnConfirm = itemView.findViewById(R.id.btnConfirm);
            editButton.setTag(this);
            deleteButton.setTag(this);
            btnConfirm.setTag(this);
        }

    }

    /**
     * Backed by a list filled through add before the adapter is attached; RequestforAddresses
     * calls notifyDataSetChanged after setAdapter.
     */
    private class CardAdapter extends RecyclerView.Adapter<ViewHolder> {
        public final ArrayList<addressList> addresses;

        public CardAdapter() {
            addresses = new ArrayList<>();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View itemView = AppHelper.inflate(parent, R.layout.card_view_del_address,
                    parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);


            return viewHolder;

        }


        /**
         * Only appends; it does not notify, so the caller must call notifyDataSetChanged after it
         * finishes adding.
         */
        public void add(addressList addressList) {
            addresses.add(addressList);
        }


        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            // a and position are captured by the listeners below. Each bind sets new listeners, so
            // a click acts on whichever record was last bound to this row.
            final addressList a = addresses.get(position);
            try {
                holder.nameView.setText(a.getStr_name());
                holder.contactView.setText(a.getStr_contact());
                // The six parts are joined with single spaces. For example, "12", "Main St", three
                // empty parts and "North" show as "12 Main St    North", because empty parts still
                // get their separators.
                holder.addressView.setText(a.getAddress1() + " " + a.getAddress2() + " " + a.getAddress3() + " " +
                        a.getAddress4() + " " + a.getAddress5() + " " + a.area);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Picking a row returns that address to the caller. The result Intent carries the
            // bind-time position, the id under "address_id_test", address1 to address5, area and
            // "address". The id is also saved through preferences.setCategory, then the screen
            // finishes with RESULT_OK.
            holder.rb_Select_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.d("address_id_test", a.getStr_id());
                    Intent mapLocationIntent = new Intent();
                    mapLocationIntent.putExtra("addressPosition", position);
                    mapLocationIntent.putExtra("address_id_test", a.getStr_id());
                    mapLocationIntent.putExtra("address1", a.getAddress1());
                    mapLocationIntent.putExtra("address1", a.getAddress1());
                    mapLocationIntent.putExtra("address2", a.getAddress2());
                    mapLocationIntent.putExtra("address3", a.getAddress3());
                    mapLocationIntent.putExtra("address4", a.getAddress4());
                    mapLocationIntent.putExtra("address5", a.getAddress5());
                    mapLocationIntent.putExtra("area", a.getArea());
                    mapLocationIntent.putExtra("address", a.getStr_address());
                    preferences.setCategory(a.getStr_id());
                    setResult(RESULT_OK, mapLocationIntent);
                    finish();

                }
            });

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String id= a.getStr_id();

                    // Edit always opens EditAddress with type "edit" and the row id, and forwards
                    // the flow as "tag". "address" and "resto" also pass finalPrice, the default
                    // passes "simple" with an empty finalPrice, and "easy_order_address" passes no
                    // price. The default sits mid-switch but is still reached only when no case
                    // matches.
                    switch (tag == null ? "" : tag) {
                        case "address":
                            if (Connectivity.isConnected(context)) {
                                Intent intent = new Intent(context, EditAddress.class);
                                // Overwrites the shared bundle field, so the launch extras stored
                                // there by onCreate are gone after this click.
                                bundle = new Bundle();
                                bundle.putString("id", id);
                                bundle.putString("type", "edit");
                                bundle.putString("tag", "address");
                                bundle.putString("finalPrice", finalPrice);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                GateWay gateWay = new GateWay(context);
                                gateWay.displaySnackBar(DeliveryAddressedMainLayout);
                            }
                            break;
                        default:
                            if (Connectivity.isConnected(context)) {
                                Intent intent = new Intent(context, EditAddress.class);
                                bundle = new Bundle();
                                bundle.putString("id", id);
                                bundle.putString("type", "edit");
                                bundle.putString("tag", "simple");
                                bundle.putString("finalPrice", "");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                GateWay gateWay = new GateWay(context);
                                gateWay.displaySnackBar(DeliveryAddressedMainLayout);
                            }
                            break;
                        case "resto":
                            if (Connectivity.isConnected(context)) {
                                Intent intent = new Intent(context, EditAddress.class);
                                bundle = new Bundle();
                                bundle.putString("id", id);
                                bundle.putString("type", "edit");
                                bundle.putString("tag", "resto");
                                bundle.putString("finalPrice", finalPrice);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                GateWay gateWay = new GateWay(context);
                                gateWay.displaySnackBar(DeliveryAddressedMainLayout);
                            }
                            break;
                        case "easy_order_address":
                            if (Connectivity.isConnected(context)) {
                                Intent intent = new Intent(context, EditAddress.class);
                                bundle = new Bundle();
                                bundle.putString("id", id);
                                bundle.putString("type", "edit");
                                bundle.putString("tag", "easy_order_address");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                GateWay gateWay = new GateWay(context);
                                gateWay.displaySnackBar(DeliveryAddressedMainLayout);
                            }
                            break;
                    }
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String id= a.getStr_id();
                    // Deletion never happens straight from the row; it always goes through the
                    // confirmation dialog.
                    deleteAlertDialog(id);

                }
            });

            holder.btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm acts only for "address" and "easy_order_address"; for any other tag,
                    // including null, the click does nothing.
                    if (tag != null) {
                        if (tag.equals("address")) {

                            // Reads the id at the holder's current adapter position rather than
                            // the captured bind-time position.
                            String id = addresses.get(holder.getAdapterPosition()).getStr_id();
                            Intent intent = new Intent(context, Order_Details_StepperActivity.class);
                            intent.putExtra("finalPrice", finalPrice);
                            intent.putExtra("address_id", id);
                            // CLEAR_TOP closes any activities above an existing instance of the
                            // target in this task, and finish() then removes this screen as well.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else if (tag.equals("easy_order_address")) {
                            String id = addresses.get(holder.getAdapterPosition()).getStr_id();
                            Intent intent = new Intent(context, EasyOrderDetails.class);
                            intent.putExtra("address_id", id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return addresses.size();
        }
    }

    /**
     * Fetches the user's addresses and rebuilds the list. When offline it does nothing at all: no
     * snackbar, and the panels keep their current visibility. A progress dialog is opened before
     * the request and closed in both listeners.
     */
    private void RequestforAddresses() {

        if (Connectivity.isConnected(context)) {
            final GateWay gateWay = new GateWay(context);
            gateWay.progressDialogStart();
            // The new adapter is only attached on success, so the old list stays on screen while
            // the request is in flight.
            cardAdapter = new CardAdapter();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("contact", gateWay.getContact());
                jsonObject.put("email", gateWay.getUserEmail());
                jsonObject.put("tag", "fetch");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/addNewAddress.php", jsonObject
                    , new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String res = response.toString();
                        Log.d("RequestforAddresses",res);
                        JSONObject jsonObject1 = new JSONObject(res);
                        final String s = jsonObject1.getString("status");
                        // Only "success" fills the list; any other status shows the empty view.
                        // With a three-element "user_data" array you get three rows. With an empty
                        // array and "success", the list panel shows zero rows rather than the
                        // empty view.
                        if (s.equals("success")) {
                            JSONArray jsonArray = jsonObject1.getJSONArray("user_data");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each getString throws if its key is missing. That jumps to the
                                // catch, skipping the remaining elements and the visibility and
                                // adapter steps, so the previous adapter and panels stay as they
                                // were.
                                final addressList addressList = new addressList(jsonObject.getString("id"),
                                        jsonObject.getString("name"), jsonObject.getString("contact"),
                                        jsonObject.getString("address"),jsonObject.getString("address1"),
                                        jsonObject.getString("address2"),jsonObject.getString("address3"),
                                        jsonObject.getString("address4"),jsonObject.getString("address5"),
                                        jsonObject.getString("area"));
                                cardAdapter.add(addressList);

                            }
                            relativeLayoutaddresses.setVisibility(View.VISIBLE);
                            relativeLayoutEmptyAddress.setVisibility(View.GONE);
                            mRecyclerView.setAdapter(cardAdapter);
                            cardAdapter.notifyDataSetChanged();
                        } else {
                            relativeLayoutaddresses.setVisibility(View.GONE);
                            relativeLayoutEmptyAddress.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Kept outside the try so the progress dialog closes even when parsing fails.
                    gateWay.progressDialogStop();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Stops the dialog through the outer gateWay first; the local gateWay declared
                    // just below shadows it for the rest of this method.
                    gateWay.progressDialogStop();
                    error.printStackTrace();
                    GateWay gateWay = new GateWay(context);
                    gateWay.ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * Turns a connectivity broadcast into a status string through GateWay and passes it to dialog.
     */
    private class Network_Change_Receiver extends BroadcastReceiver {
        public Network_Change_Receiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String status = GateWay.getConnectivityStatusString(context);
            // Checks the activity's own context field, not the receiver's parameter, so nothing is
            // shown before onCreate has set it.
            if (DeliveryAddress.this.context != null) {
                dialog(status);
            }
        }
    }

    /**
     * "No" hides the list panel and toasts "No connection". Any other value toasts "Back online"
     * without showing the list again or refetching. The NullPointerException catch covers a null
     * value or views that have not been looked up yet.
     */
    public void dialog(String value) {
        try {
            if (value.equals("No")) {
                relativeLayoutaddresses.setVisibility(View.GONE);
                Toast.makeText(context, "No connection", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Back online", Toast.LENGTH_SHORT).show();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here: context must be set before SharedPreferencesUtils and any GateWay use,
     * and the extras must be read before the button handlers can run. RequestforAddresses comes
     * last because its response touches the views found above.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address);

        context = DeliveryAddress.this;
        // ADJUST_RESIZE makes the window shrink when the soft keyboard opens, instead of panning
        // the content.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        titleView=findViewById(R.id.txtTitle);
        titleView.setText("Select Address");
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set just above, which is why these calls come
        // after setSupportActionBar.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preferences = new SharedPreferencesUtils(context);

        bundle = getIntent().getExtras();
        if (bundle != null) {
            tag = bundle.getString("tag");
            finalPrice = bundle.getString("finalPrice");

        }

        Button btnProceed=findViewById(R.id.btnAddAddress);
        Button btnProceed1=findViewById(R.id.btnAddAddress1);
        DeliveryAddressedMainLayout = findViewById(R.id.myaddressedMainLayout);
        relativeLayoutEmptyAddress = findViewById(R.id.relativeLayoutEmptyAddress);
        relativeLayoutaddresses = findViewById(R.id.relativeLayoutaddresses);

        mRecyclerView = findViewById(R.id.recycler_view);
        // Tells the RecyclerView that its own size does not depend on the adapter contents, so
        // changes to the rows don't force a full relayout.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        // Both panels stay hidden until the first fetch answers; if the screen opens offline they
        // stay hidden, since RequestforAddresses sends nothing.
        relativeLayoutaddresses.setVisibility(View.GONE);
        relativeLayoutEmptyAddress.setVisibility(View.GONE);

        // Add opens EditAddress with type "add" and the flow as "tag". Only "address" and "resto"
        // also forward finalPrice. Each offline branch shows a snackbar and returns before the
        // shared intent is started.
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (tag == null ? "" : tag) {
                    case "address":
                        if (Connectivity.isConnected(context)) {
                            intent = new Intent(context, EditAddress.class);
                            bundle = new Bundle();
                            bundle.putString("type", "add");
                            bundle.putString("tag", "address");
                            bundle.putString("finalPrice", finalPrice);
                        } else {
                            GateWay gateWay = new GateWay(context);
                            gateWay.displaySnackBar(DeliveryAddressedMainLayout);
                            return;
                        }
                        break;
                    default:
                        if (Connectivity.isConnected(context)) {
                            intent = new Intent(context, EditAddress.class);
                            bundle = new Bundle();
                            bundle.putString("type", "add");
                            bundle.putString("tag", "simple");
                        } else {
                            GateWay gateWay = new GateWay(context);
                            gateWay.displaySnackBar(DeliveryAddressedMainLayout);
                            return;
                        }
                        break;
                    case "resto":
                        if (Connectivity.isConnected(context)) {
                            intent = new Intent(context, EditAddress.class);
                            bundle = new Bundle();
                            bundle.putString("type", "add");
                            bundle.putString("tag", "resto");
                            bundle.putString("finalPrice", finalPrice);
                        } else {
                            GateWay gateWay = new GateWay(context);
                            gateWay.displaySnackBar(DeliveryAddressedMainLayout);
                            return;
                        }
                        break;
                    case "easy_order_address":
                        if (Connectivity.isConnected(context)) {
                            intent = new Intent(context, EditAddress.class);
                            bundle = new Bundle();
                            bundle.putString("type", "add");
                            bundle.putString("tag", "easy_order_address");
                        } else {
                            GateWay gateWay = new GateWay(context);
                            gateWay.displaySnackBar(DeliveryAddressedMainLayout);
                            return;
                        }
                        break;
                }
                // Reached only after a branch has set both intent and bundle, because every
                // offline branch returns first.
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Behaves exactly like the first add button, so any change to one switch must be made to
        // both.
        btnProceed1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (tag == null ? "" : tag) {
                    case "address":
                        if (Connectivity.isConnected(context)) {
                            intent = new Intent(context, EditAddress.class);
                            bundle = new Bundle();
                            bundle.putString("type", "add");
                            bundle.putString("tag", "address");
                            bundle.putString("finalPrice", finalPrice);
                        } else {
                            GateWay gateWay = new GateWay(context);
                            gateWay.displaySnackBar(DeliveryAddressedMainLayout);
                            return;
                        }
                        break;
                    default:
                        if (Connectivity.isConnected(context)) {
                            intent = new Intent(context, EditAddress.class);
                            bundle = new Bundle();
                            bundle.putString("type", "add");
                            bundle.putString("tag", "simple");
                        } else {
                            GateWay gateWay = new GateWay(context);
                            gateWay.displaySnackBar(DeliveryAddressedMainLayout);
                            return;
                        }
                        break;
                    case "resto":
                        if (Connectivity.isConnected(context)) {
                            intent = new Intent(context, EditAddress.class);
                            bundle = new Bundle();
                            bundle.putString("type", "add");
                            bundle.putString("tag", "resto");
                            bundle.putString("finalPrice", finalPrice);
                        } else {
                            GateWay gateWay = new GateWay(context);
                            gateWay.displaySnackBar(DeliveryAddressedMainLayout);
                            return;
                        }
                        break;
                    case "easy_order_address":
                        if (Connectivity.isConnected(context)) {
                            intent = new Intent(context, EditAddress.class);
                            bundle = new Bundle();
                            bundle.putString("type", "add");
                            bundle.putString("tag", "easy_order_address");
                        } else {
                            GateWay gateWay = new GateWay(context);
                            gateWay.displaySnackBar(DeliveryAddressedMainLayout);
                            return;
                        }
                        break;
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        RequestforAddresses();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow acts like the system back button; no result is set, so a caller
        // waiting for a result gets RESULT_CANCELED.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // EditAddress brings the checkout back here after a save: the list is fetched again.
        super.onNewIntent(intent);
        // Runs on the same instance and does not re-read the new Intent's extras, so tag and
        // finalPrice keep their launch values while the list is rebuilt.
        RequestforAddresses();
    }

    @Override
    public void onResume() {
        // The list is fetched only in onCreate, after a delete and after a save (onNewIntent).
        // Otherwise coming back to this screen does not refetch it.
        super.onResume();

    }

}
