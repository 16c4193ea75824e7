/*
 * Shows the user's saved addresses in a list and lets them add, edit, delete or pick one.
 * Addresses come from a POST to addNewAddress.php with tag "fetch", built from the contact and
 * email that GateWay holds. On success a fresh CardAdapter is filled and set on the RecyclerView;
 * any other status shows the empty-address layout. The "tag" and "finalPrice" extras read at start
 * decide what the add, edit and confirm buttons pass to EditAddress or the order screens. Deleting
 * goes through a confirmation dialog, a POST with tag "delete", then a refetch. Nothing in
 * onCreate fetches: the list loads when the connectivity receiver, registered in onResume and
 * unregistered in onPause, reports a connection.
 */
package app.peltabex.shopping.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.EditAddress;
import app.peltabex.shopping.activities.Order_Details_StepperActivity;
import app.peltabex.shopping.services.EasyOrderDetails;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddress extends AppCompatActivity {

   private final String class_name = MyAddress.class.getSimpleName();
   private BaseActivity homePageActivity;
   /**
    * Created in onCreate but only registered in onResume. Its onReceive feeds dialog(), which is
    * what starts each address fetch.
    */
   private BroadcastReceiver myReceiver;
   /**
    * Holds the launch extras after onCreate. Each add or edit click then overwrites it with a new
    * Bundle just before attaching it to the outgoing intent.
    */
   private Bundle bundle;
   CoordinatorLayout myaddressedMainLayout;
   private TextView titleView;
   /**
    * Reassigned on every fetch. The adapter actually on screen is the one passed to setAdapter on
    * a successful response.
    */
   private CardAdapter cardAdapter;
    /**
     * Set inside the add buttons' switch and read right after it. The offline branches return
     * before that read, so an intent left from an earlier click is never started.
     */
    Intent addressIntent = null;
    RelativeLayout relativeLayoutEmptyAddress,relativeLayoutaddresses;
    private RecyclerView mRecyclerView;
    /**
     * Both are copied from the launch extras and stay null if there were none. tag picks the flow:
     * "address", "resto", "easy_order_address", or anything else, which is sent on as "simple".
     * finalPrice is forwarded only in the address and resto flows and on the address confirm.
     */
    private String tag, finalPrice;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_address);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        titleView = (TextView) findViewById(R.id.txtTitle);
        titleView.setText(R.string.title_my_address);
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, because the action bar returned here is the one built
        // from that toolbar.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Not registered yet; registration and removal happen in onResume and onPause.
        myReceiver = new Network_Change_Receiver();

        // If the activity was started without extras, tag and finalPrice keep their null defaults.
        try {
            bundle = getIntent().getExtras();
            if (bundle != null) {
                tag = bundle.getString("tag");
                finalPrice = bundle.getString("finalPrice");

            }
        } catch (Exception e) {
            e.getMessage();
        }


       // Both add buttons get the same click logic below.
       Button btnAddAddnewaddress = (Button) findViewById(R.id.btnAddAddress);
       Button btnAddAddnewaddress1 = (Button) findViewById(R.id.btnAddAddress1);
        myaddressedMainLayout = (CoordinatorLayout) findViewById(R.id.myaddressedMainLayout);

        //Empty ADDRESSES

        relativeLayoutEmptyAddress=(RelativeLayout) findViewById(R.id.relativeLayoutEmptyAddress);
        relativeLayoutaddresses=(RelativeLayout) findViewById(R.id.relativeLayoutaddresses);


        // recycler for Addresses
        mRecyclerView = findViewById(R.id.recycler_view);
        // Tells the RecyclerView that its own size does not depend on how many rows the adapter
        // holds.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Both layouts start hidden and stay hidden until a fetch response picks one to show.
        relativeLayoutaddresses.setVisibility(View.GONE);
        relativeLayoutEmptyAddress.setVisibility(View.GONE);

        //Add new Address
        btnAddAddnewaddress.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
                // Each connected branch builds EditAddress extras with type "add". The three known
                // tags are passed through and any other tag becomes "simple". For example, tag
                // "resto" sends type=add, tag=resto and the launch finalPrice, while tag "cart"
                // would send type=add, tag=simple and no finalPrice.
                switch (tag) {
                    case "address":
                        GateWay gateWay;
                        if (Connectivity.isConnected(MyAddress.this)) {
                            addressIntent = new Intent(MyAddress.this, EditAddress.class);
                            bundle = new Bundle();
                            bundle.putString("type", "add");
                            bundle.putString("tag", "address");
                            bundle.putString("finalPrice", finalPrice);

                        } else {
                            // Offline: show the GateWay snackbar and return, so the intent start
                            // below is skipped.
                            gateWay = new GateWay(MyAddress.this);
                            gateWay.displaySnackBar(myaddressedMainLayout);
                            return;
                        }
                        break;
                    case "resto":
                        if (Connectivity.isConnected(MyAddress.this)) {
                            addressIntent = new Intent(MyAddress.this, EditAddress.class);
                            bundle = new Bundle();
                            bundle.putString("type", "add");
                            bundle.putString("tag", "resto");
                            bundle.putString("finalPrice", finalPrice);
                        } else {
                            gateWay = new GateWay(MyAddress.this);
                            gateWay.displaySnackBar(myaddressedMainLayout);
                            return;
                        }
                        break;
                    case "easy_order_address":
                        if (Connectivity.isConnected(MyAddress.this)) {
                            addressIntent = new Intent(MyAddress.this, EditAddress.class);
                            bundle = new Bundle();
                            bundle.putString("type", "add");
                            bundle.putString("tag", "easy_order_address");
                        } else {
                            gateWay = new GateWay(MyAddress.this);
                            gateWay.displaySnackBar(myaddressedMainLayout);
                            return;
                        }
                        break;
                    default:
                        if (Connectivity.isConnected(MyAddress.this)) {
                            addressIntent = new Intent(MyAddress.this, EditAddress.class);
                            bundle = new Bundle();
                            bundle.putString("type", "add");
                            bundle.putString("tag", "simple");
                        } else {
                            gateWay = new GateWay(MyAddress.this);
                            gateWay.displaySnackBar(myaddressedMainLayout);
                            return;
                        }
                        break;

                }
               // Only reached from a connected branch, which has just set both addressIntent and
               // bundle.
               addressIntent.putExtras(bundle);
               startActivity(addressIntent);
            }
        });

      // A separate copy of the first add button's handler with the same extras. A change to the
      // add flow has to be made in both handlers.
      btnAddAddnewaddress1.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
                switch (tag) {
                    case "address":
                        GateWay gateWay;
                        if (Connectivity.isConnected(MyAddress.this)) {
                            addressIntent = new Intent(MyAddress.this, EditAddress.class);
                            bundle = new Bundle();
                            bundle.putString("type", "add");
                            bundle.putString("tag", "address");
                            bundle.putString("finalPrice", finalPrice);

                        } else {
                            gateWay = new GateWay(MyAddress.this);
                            gateWay.displaySnackBar(myaddressedMainLayout);
                            return;
                        }
                        break;
                    case "resto":
                        if (Connectivity.isConnected(MyAddress.this)) {
                            addressIntent = new Intent(MyAddress.this, EditAddress.class);
                            bundle = new Bundle();
                            bundle.putString("type", "add");
                            bundle.putString("tag", "resto");
                            bundle.putString("finalPrice", finalPrice);
                        } else {
                            gateWay = new GateWay(MyAddress.this);
                            gateWay.displaySnackBar(myaddressedMainLayout);
                            return;
                        }
                        break;
                    case "easy_order_address":
                        if (Connectivity.isConnected(MyAddress.this)) {
                            addressIntent = new Intent(MyAddress.this, EditAddress.class);
                            bundle = new Bundle();
                            bundle.putString("type", "add");
                            bundle.putString("tag", "easy_order_address");
                        } else {
                            gateWay = new GateWay(MyAddress.this);
                            gateWay.displaySnackBar(myaddressedMainLayout);
                            return;
                        }
                        break;
                    default:
                        if (Connectivity.isConnected(MyAddress.this)) {
                            addressIntent = new Intent(MyAddress.this, EditAddress.class);
                            bundle = new Bundle();
                            bundle.putString("type", "add");
                            bundle.putString("tag", "simple");
                        } else {
                            gateWay = new GateWay(MyAddress.this);
                            gateWay.displaySnackBar(myaddressedMainLayout);
                            return;
                        }
                        break;

                }
               addressIntent.putExtras(bundle);
               startActivity(addressIntent);
            }
        });

    }

    /**
     * Does nothing when offline. When connected it posts contact, email and tag "fetch". On status
     * "success" it fills a new adapter from user_data, shows the list layout and installs the
     * adapter; otherwise it shows the empty layout. Each call builds its own adapter, so a refetch
     * after a delete replaces the rows instead of adding to them.
     */
    private void RequestforAddresses() {

        if (Connectivity.isConnected(MyAddress.this)) {
            String endpoint = "addNewAddress.php";
            GateWay gateWay;
            // The same base URL and endpoint are used for both fetch and delete; only the "tag"
            // field in the body differs.
            String url = "https://www.shopping.example/And/shopping/AppAPI/" + endpoint;

            gateWay = new GateWay(this);
            String contact = gateWay.getContact();
            String email = gateWay.getUserEmail();
            // A final local is needed so the anonymous listener can fill it. The cardAdapter field
            // points to the same object.
            final CardAdapter fetchAdapter = new CardAdapter();
            cardAdapter = fetchAdapter;

            JSONObject jsonObject = new JSONObject();
            //create your json here
            try {
                jsonObject.put("contact",contact);
                jsonObject.put("email",email);
                jsonObject.put("tag", "fetch");

                Log.e("ParamFetchAdd", ""+jsonObject);

            } catch (JSONException e) {
				e.printStackTrace();
			}

            // A final copy so both Volley listeners can call progressDialogStop on the same
            // GateWay.
            GateWay finalGateWay = gateWay;
            JsonObjectRequest fetchAddress = new JsonObjectRequest(Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String jsonstring = response.toString();
                                Log.e("FetchAdd:", ""+jsonstring);
                                // getString("status") throws if the key is absent. Control then
                                // goes to the catch, the layouts stay as they were, and only the
                                // progress stop runs.
                                JSONObject jsonObject = new JSONObject(jsonstring);
                                String status = jsonObject.getString("status");

                                if (status.equals("success")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("user_data");
                                    // Every element must carry all ten keys read below. A missing
                                    // key throws JSONException and exits the loop before
                                    // setAdapter, so the previously shown list, if any, stays in
                                    // place.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject data = jsonArray.getJSONObject(i);
                                        addressList addresses;
                                        addresses = new addressList(
                                                data.getString("id"),
                                                data.getString("name"),
                                                data.getString("contact"),
                                                data.getString("address"),
                                                data.getString("address1"),
                                                data.getString("address2"),
                                                data.getString("address3"),
                                                data.getString("address4"),
                                                data.getString("address5"),
                                                data.getString("area"));

                                        fetchAdapter.add(addresses);
                                    }
                                    // A "success" response with an empty user_data array still
                                    // shows the list layout, just with no rows.
                                    relativeLayoutaddresses.setVisibility(View.VISIBLE);
                                    relativeLayoutEmptyAddress.setVisibility(View.GONE);
                                    mRecyclerView.setAdapter(fetchAdapter);
                                } else {
                                    relativeLayoutaddresses.setVisibility(View.GONE);
                                    relativeLayoutEmptyAddress.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
								e.printStackTrace();
							}
                            // Runs after either status branch and after a JSONException, so the
                            // progress dialog is stopped in all those cases.
                            finalGateWay.progressDialogStop();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    finalGateWay.progressDialogStop();
                    error.printStackTrace();
                    // Error display is handled by a new GateWay instance rather than finalGateWay.
                    new GateWay(MyAddress.this).ErrorHandlingMethod(error);
                }
            });
            // Goes onto the app-wide Volley queue. Volley delivers the listeners on the main
            // thread, which lets them touch views directly.
            AppController.getInstance().addToRequestQueue(fetchAddress);
        }
    }
    /**
     * Holds one address card's views. Each button's tag is set to the holder itself.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView, contactView, addressView;
        private Button editButton, deleteButton, confirmButton;

        private ViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.viewLine);
            /*initialising view*/
            nameView = itemView.findViewById(R.id.txtName);
            contactView = itemView.findViewById(R.id.txtContact);
            addressView = itemView.findViewById(R.id.txtAddress);
            TextView defaultView = itemView.findViewById(R.id.txtDefault);
            editButton = itemView.findViewById(R.id.btnEdit);
            deleteButton = itemView.findViewById(R.id.btnDelete);
            confirmButton = itemView.findViewById(R.id.btnConfirm);
            /*TAG*/
            editButton.setTag(this);
            deleteButton.setTag(this);
            confirmButton.setTag(this);

        }
    }

    /*getters*/
    private class addressList {
        final String address,address1,address2,address3,address4,address5,area, name, contact;
        final String id;

        /**
         * Argument order is id, name, contact, address, address1 to address5, then area.
         */
        public addressList(String id, String str_name, String str_contact,
                           String str_address, String str_address1, String str_address2,
                           String str_address3, String str_address4, String str_address5, String str_area) {
            this.id = id;
            this.name = str_name;
            this.contact = str_contact;
            this.address = str_address;
            this.address1 = str_address1;
            this.address2 = str_address2;
            this.address3 = str_address3;
            this.address4 = str_address4;
            this.address5 = str_address5;
            this.area = str_area;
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

        /**
         * The plain "address" field is stored but not displayed; the card text is built from
         * address1 to address5 and area.
         */
        public String getStr_address() {
            return address;
        }

        public String getStr_contact() {
            return contact;
        }

        public String getStr_id() {
            return id;
        }

        public String getStr_name() {
            return name;
        }
    }

    /**
     * Backs the list with an ArrayList. add() sends no change notifications, so the list is only
     * filled before the adapter is handed to setAdapter.
     */
    private class CardAdapter extends RecyclerView.Adapter<ViewHolder> {
        private final ArrayList<addressList> addresses;

        public CardAdapter() {
            addresses = new ArrayList<>();
        }

        /**
         * Appends without checking ids, so a duplicate row in user_data shows twice.
         */
        public void add(addressList addresslist) {
            addresses.add(addresslist);
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_for_address, parent, false);
            return new ViewHolder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            // position is the index at bind time. The edit and delete handlers capture addressItem
            // from it, while confirm looks up the row again at click time.
            final addressList addressItem = addresses.get(position);

            try {
                holder.nameView.setText(addressItem.getStr_name());
                holder.contactView.setText(addressItem.getStr_contact());
                // The six parts are joined with single spaces, with no check for empty parts.
                // Example: "A", "B", "", "", "" and area "Z" give "A B    Z", with four spaces
                // between B and Z.
                holder.addressView.setText(addressItem.getAddress1()+" "+addressItem.getAddress2()+" "+addressItem.getAddress3()+" "+addressItem.getAddress4()+" "+addressItem.getAddress5()+" "+addressItem.area);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.editButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GateWay gateWay;
                    Intent intent;
                    String id = addressItem.getStr_id();
                    // Mirrors the add buttons, but with type "edit" and the row id.
                    // easy_order_address sends no finalPrice, and the default case sends tag
                    // "simple" with finalPrice set to an empty string. Offline only shows the
                    // snackbar.
                    switch (MyAddress.this.tag) {
                        case "address":
                            if (Connectivity.isConnected(MyAddress.this)) {
                                intent = new Intent(MyAddress.this, EditAddress.class);
                                bundle = new Bundle();
                                bundle.putString("id", id);
                                bundle.putString("type", "edit");
                                bundle.putString("tag", "address");
                                bundle.putString("finalPrice", finalPrice);
                                intent.putExtras(bundle);
                                MyAddress.this.startActivity(intent);
                            } else {
                                gateWay = new GateWay(MyAddress.this);
                                gateWay.displaySnackBar(myaddressedMainLayout);
                            }
                            break;
                        case "resto":
                            if (Connectivity.isConnected(MyAddress.this)) {
                                intent = new Intent(MyAddress.this, EditAddress.class);
                                bundle = new Bundle();
                                bundle.putString("id", id);
                                bundle.putString("type", "edit");
                                bundle.putString("tag", "resto");
                                bundle.putString("finalPrice", finalPrice);
                                intent.putExtras(bundle);
                                MyAddress.this.startActivity(intent);
                            } else {
                                gateWay = new GateWay(MyAddress.this);
                                gateWay.displaySnackBar(myaddressedMainLayout);
                            }
                            break;
                        case "easy_order_address":
                            if (Connectivity.isConnected(MyAddress.this)) {
                                intent = new Intent(MyAddress.this, EditAddress.class);
                                bundle = new Bundle();
                                bundle.putString("id", id);
                                bundle.putString("type", "edit");
                                bundle.putString("tag", "easy_order_address");
                                intent.putExtras(bundle);
                                MyAddress.this.startActivity(intent);
                            } else {
                                gateWay = new GateWay(MyAddress.this);
                                gateWay.displaySnackBar(myaddressedMainLayout);
                            }
                            break;
                        default:
                            if (Connectivity.isConnected(MyAddress.this)) {
                                intent = new Intent(MyAddress.this, EditAddress.class);
                                bundle = new Bundle();
                                bundle.putString("id", id);
                                bundle.putString("type", "edit");
                                bundle.putString("tag", "simple");
                                bundle.putString("finalPrice", "");
                                intent.putExtras(bundle);
                                MyAddress.this.startActivity(intent);
                            } else {
                                gateWay = new GateWay(MyAddress.this);
                                gateWay.displaySnackBar(myaddressedMainLayout);
                            }
                            break;
                    }
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = addressItem.getStr_id();
                    // The delete request is not sent directly; it only goes out after the user
                    // presses OKAY in the confirmation dialog.
                    MyAddress.this.deleteAlertDialog(id);
                }
            });
            holder.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming requires a launch tag. With no tag the tap does nothing.
                    if (MyAddress.this.tag != null) {
                        String id;
                        Intent addressIntent;
                        // Only "address" and "easy_order_address" lead anywhere. "resto" and every
                        // other tag return without leaving this screen.
                        if (MyAddress.this.tag.equals("address")) {
                            // The id is read by the holder's current adapter position at click
                            // time, not by the bind-time position.
                            id = addresses.get(holder.getAdapterPosition()).getStr_id();

                            addressIntent = new Intent(MyAddress.this, Order_Details_StepperActivity.class);
                            addressIntent.putExtra("finalPrice", finalPrice);
                        } else if (MyAddress.this.tag.equals("easy_order_address")) {
                            id = addresses.get(holder.getAdapterPosition()).getStr_id();
                            addressIntent = new Intent(MyAddress.this, EasyOrderDetails.class);
                        } else {
                            return;
                        }
                        addressIntent.putExtra("address_id", id);
                        // CLEAR_TASK together with NEW_TASK-style launching clears the task;
                        // combined with finish() below, this screen is not left on the back stack
                        // behind the order screen.
                        addressIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MyAddress.this.startActivity(addressIntent);
                        MyAddress.this.finish();
                    }
                }

            });
        }


        @Override
        public int getItemCount() {
            return addresses.size();
        }
    }

   private void initializeViews(){

    }

    /**
     * Posts contact, email, the address id and tag "delete" to the fetch endpoint. Either way it
     * toasts the server's "message". Any status other than "fail" triggers a refetch so the
     * removed row disappears. If "message" is absent, the JSONException skips both the toast and
     * the refetch.
     */
    private void deleteAddress(String id) {
        GateWay gateWay;
        if ((Connectivity.isConnected(MyAddress.this))) {
            gateWay = new GateWay(MyAddress.this);

            String newaddressendpoint = "addNewAddress.php";
            String newaddressurl = "https://www.shopping.example/And/shopping/AppAPI/" + newaddressendpoint;

            String contact = gateWay.getContact();
            String email = gateWay.getUserEmail();
            JSONObject jsonObject = new JSONObject();
            //create your json here
            try {
                jsonObject.put("contact",contact);
                jsonObject.put("email",email);
                jsonObject.put("id",id);
                jsonObject.put("tag","delete");
            } catch (JSONException e) {
				e.printStackTrace();
			}

            JsonObjectRequest fetchCurrentAddress = new JsonObjectRequest(Method.POST, newaddressurl, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                        	
                            try {
                                String jsonstring = response.toString();
                                JSONObject jsonObject = new JSONObject(jsonstring);
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");

                                if (status.equals("fail")) {
                                    Toast.makeText(MyAddress.this, message, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MyAddress.this, message, Toast.LENGTH_SHORT).show();
                                    // The refetch builds a fresh adapter, so the deleted row is
                                    // gone without having to edit the current list.
                                    MyAddress.this.RequestforAddresses();
                                }
                            } catch (JSONException e) {
								e.printStackTrace();
							}
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                	error.printStackTrace();

                    // No progress dialog is stopped here, unlike in the fetch error path.
                    new GateWay(MyAddress.this).ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(fetchCurrentAddress);
        } else {
            // Offline: nothing is sent and only the snackbar appears.
            gateWay = new GateWay(MyAddress.this);
            gateWay.displaySnackBar(myaddressedMainLayout);
        }
    }

    /**
     * Builds a yes/no dialog. OKAY starts deleteAddress and then dismisses. Because the dialog is
     * cancelable, back or an outside tap closes it without deleting.
     */
    private void deleteAlertDialog(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyAddress.this);
        builder.setMessage("Are you sure you want to delete this address")
                .setTitle("Remove Address")
                .setCancelable(true)
                .setPositiveButton("OKAY",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAddress(id);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Forwards each connectivity broadcast to dialog() as the status string from GateWay.
     */
    private class Network_Change_Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent arg1) {
            // dialog() only compares this string with "No"; any other value is treated as online.
            String status = GateWay.getConnectivityStatusString(context);
            MyAddress.this.dialog(status);
        }

    }

    /**
     * "No" hides the list and shows BaseActivity's static offline banner. Any other value shows a
     * green "Back online" banner and refetches. If any of those static views is null, the
     * NullPointerException is caught; in the online branch this also skips the fetch.
     */
    public void dialog(String value){
        try {
            if(value.equals("No")){
                relativeLayoutaddresses.setVisibility(View.GONE);
                BaseActivity.Main_Layout_NoInternet.setVisibility(View.VISIBLE);
                BaseActivity.txtNoConnection.setText("No connection");
                BaseActivity.txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
                GateWay.slideUp(BaseActivity.txtNoConnection);
            } else {
                BaseActivity.Main_Layout_NoInternet.setVisibility(View.GONE);
                BaseActivity.txtNoConnection.setText("Back online");
                BaseActivity.txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
                GateWay.slideDown(BaseActivity.txtNoConnection);
                // Each online report triggers a refetch, so the list is rebuilt every time the
                // receiver sees a connection.
                RequestforAddresses();
            }
        } catch (NullPointerException ex) {
			ex.printStackTrace();
		}
    }


    /**
     * Hides the soft keyboard using the window token of whichever view currently has focus in the
     * given activity.
     */
    public void hideKeyboard(Activity activity) {
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The connectivity broadcast is sticky, so registering delivers the current state at once.
        // Through dialog(), every resume therefore refreshes the address list when online.
        registerReceiver(myReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        MyAddress.this.hideKeyboard(MyAddress.this);
        Connectivity.isConnected(MyAddress.this);
    }

}
