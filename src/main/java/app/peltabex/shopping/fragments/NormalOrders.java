/*
 * Shows the user's orders in a list and lets them cancel an order with a reason or leave a rating
 * and remark on it. Loading is driven by a connectivity receiver that is registered in onResume
 * and removed in onPause. Each broadcast received while the fragment is attached passes a status
 * string to dialog(), which shows an offline panel for "No" and otherwise refetches both the
 * cancellation reasons and the order list. Orders arrive as JSON, become InnerMovie rows in a
 * fresh CustomAdapter, and each bound card can open the details screen, the cancel dialog or the
 * feedback dialog. The dialogs leave their inputs in fragment fields (cancel, etOrderNo, etRemark,
 * tvRatingValue) that the submit methods read later, and a successful submit relaunches MyOrder.
 */
package app.peltabex.shopping.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.MyOrder;
import app.peltabex.shopping.activities.MyOrderDetails;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public fields are state shared between the list, the two dialogs and the submit methods;
 * each dialog overwrites the ones it uses when it opens, so they always describe the dialog opened
 * most recently.
 */
public class NormalOrders extends Fragment {
    public MyOrder homePageActivity;
    public CoordinatorLayout MyOrderMainLayout;
    public Spinner cancelSpinner;
    /**
     * Reason picked in the cancel dialog's spinner. submitCancelOrderReason sends whatever this
     * holds at the moment Submit is pressed.
     */
    public String cancel;
    /**
     * Holds whichever dialog opened last; the feedback Submit handler closes its dialog through
     * this field rather than through a local reference.
     */
    public AlertDialog alertDialog;
    /**
     * Set by feedBackAlertDialog and read back later by submitOrderRemark, so they refer to the
     * most recently opened feedback form.
     */
    public EditText etRemark, etOrderNo;
    /**
     * tvRatingValue also serves as storage for the chosen rating: the rating listener writes into
     * it and submitOrderRemark sends its text.
     */
    public TextView tvRatingValue, tvRatingMessage;
    /**
     * Table that maps a rating string to a message and colour; it is reloaded from GateWay each
     * time the feedback dialog opens.
     */
    public LinkedHashSet<GateWay.ReviewPOJO> review = new LinkedHashSet<>();
    /**
     * Cancellation reasons from the server, filled by getCancelSpinnerDetails and shown in the
     * cancel dialog's spinner when that dialog opens.
     */
    public final ArrayList<String> cancelSpinnerList = new ArrayList<>();
    /**
     * Replaced by a new instance on every order fetch, so a refetch rebuilds the list from scratch
     * instead of appending to the old rows.
     */
    public CustomAdapter customAdapter;
    public RecyclerView recyclerView;
    public final String class_name = NormalOrders.class.getSimpleName();
    public ProgressBar simpleProgressBar;
    /**
     * Created in onCreateView, registered in onResume and unregistered in onPause; onCreateView
     * runs before onResume, so the receiver already exists when it is registered.
     */
    public BroadcastReceiver myReceiver;
    /**
     * Shown when the server returns a null or missing posts value; hidden when orders arrive or
     * when the device goes offline.
     */
    public RelativeLayout relativeLayoutEmptyOrders;

    /**
     * Pairs with onResume, so the receiver is only registered while the fragment is resumed.
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so the two
     * calls must stay balanced.
     */
    @Override
    public void onPause() {
        super.onPause();
        // unregister the receiver
        getActivity().unregisterReceiver(myReceiver);
    }

    /**
     * Registering here is what starts the first load: no path in this class fetches orders or
     * reasons except dialog() receiving a status other than "No" from this receiver.
     */
    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        getActivity().registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Keeps a typed reference to the host only when it is a MyOrder.
        if (context instanceof MyOrder) {
            homePageActivity = (MyOrder) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Finds the views that the network callbacks and dialogs touch later, so these lookups
        // must stay before any request can be sent.
        View view = inflater.inflate(R.layout.fragment_all_orders, container, false);
        MyOrderMainLayout = view.findViewById(R.id.MyOrderMainLayout);
        relativeLayoutEmptyOrders = view.findViewById(R.id.relativeLayoutEmptyOrders);
        this.recyclerView = view.findViewById(R.id.orders_recycler_view);
        // A fixed size lets the RecyclerView skip re-measuring itself when its adapter contents
        // change.
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        simpleProgressBar = view.findViewById(R.id.simpleProgressBar);
        initializeViews();
        // The receiver must exist before onResume registers it.
        myReceiver = new NormalOrders.Network_Change_Receiver();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initializeViews() {
        // Re-reads the host from getActivity() as a MyOrder, overwriting whatever onAttach stored.
        homePageActivity = ((MyOrder) getActivity());
    }

    /**
     * Switches the screen between offline and online from the status string: exactly "No" means
     * offline, and any other value counts as online. Going online also refetches the cancellation
     * reasons and the order list, so every reconnect reloads all the data on the screen.
     */
    public void dialog(String value) {
        try {
            // A null status throws NullPointerException here; the catch below swallows it, and the
            // screen stays as it was.
            if (value.equals("No")) {
                // Hides the empty-orders panel so that it does not show together with the
                // no-connection layout.
                relativeLayoutEmptyOrders.setVisibility(View.GONE);
                ((MyOrder) getActivity()).Main_Layout_NoInternet.setVisibility(View.VISIBLE);
                // txtNoConnection is a static view on MyOrder, so every fragment in that activity
                // shares this banner.
                MyOrder.txtNoConnection.setText("No connection");
                MyOrder.txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
                GateWay.slideUp(MyOrder.txtNoConnection);
            } else {
                ((MyOrder) getActivity()).Main_Layout_NoInternet.setVisibility(View.GONE);
                // Makes the list visible again; the two fetches below repopulate it.
                this.recyclerView.setVisibility(View.VISIBLE);
                MyOrder.txtNoConnection.setText("Back online");
                MyOrder.txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
                GateWay.slideDown(MyOrder.txtNoConnection);
                getCancelSpinnerDetails();
                getManageOrderResults();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while offline; the next reconnect retries it through dialog(). This request
     * goes on VolleySingleton's queue, whereas the order and submit requests go through
     * AppController.
     */
    private void getCancelSpinnerDetails() {
        if (Connectivity.isConnected(getActivity())) {
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET,
                    "https://www.shop.example/And/shopping/AppAPI/cancelOrderSpinner.php", null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // Expects a posts array of objects, each with a cancel string. If
                                // posts is missing, the call throws before clear() runs, so the
                                // old list is kept. If an element lacks cancel, the loop stops and
                                // only the reasons before it remain.
                                JSONArray cast = response.getJSONArray("posts");

                                // Each call replaces the contents of cancelSpinnerList.
                                // The cancel dialog uses whatever the list holds when it opens.
                                cancelSpinnerList.clear();
                                for (int i = 0; i < cast.length(); i++) {
                                    JSONObject actor = cast.getJSONObject(i);

                                    cancelSpinnerList.add(actor.getString("cancel"));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A failed request is only logged, so the cancel dialog keeps using the
                    // previous reasons.
                    error.printStackTrace();
                }
            });

            VolleySingleton.getInstance(getActivity()).addToRequestQueue(req);
        }
    }

    //  convert json to movies list
    private void getManageOrderResults() {
        // Offline calls do nothing and do not show the progress bar; the next reconnect retries
        // them.
        if (Connectivity.isConnected(getActivity())) {
            GateWay way = new GateWay(getActivity());
            simpleProgressBar.setVisibility(View.VISIBLE);
            // Rows are added to this adapter before it is attached, so no change notifications are
            // needed.
            customAdapter = new NormalOrders.CustomAdapter();
            // The stored contact number identifies the user and is sent as contact_no.
            String contact = way.getContact();

            JSONObject date = new JSONObject();
            try {
                date.put("contact_no", contact);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/userMyOrdersHome.php", date,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // isNull is true both when posts is absent and when it is JSON
                                // null. In either case the empty panel shows and the new adapter
                                // is never attached.
                                if (response.isNull("posts")) {
                                    relativeLayoutEmptyOrders.setVisibility(View.VISIBLE);
                                } else {
                                    relativeLayoutEmptyOrders.setVisibility(View.GONE);
                                    JSONArray cast = response.getJSONArray("posts");
                                    // Each element must carry all fourteen keys read below.
                                    // getString throws on the first missing key, the catch then
                                    // skips setAdapter, and none of the rows built so far are
                                    // shown.
                                    for (int i = 0; i < cast.length(); i++) {
                                        JSONObject actor = cast.getJSONObject(i);
                                        // The argument order must match the InnerMovie
                                        // constructor, which takes rating last and stores it as
                                        // user_rating.
                                        InnerMovie movie = new InnerMovie(
                                                actor.getString("order_id"),
                                                actor.getString("payment_method"),
                                                actor.getString("status"),
                                                actor.getString("total_amount"),
                                                actor.getString("discount"),
                                                actor.getString("delivery_charges"),
                                                actor.getString("total_items"),
                                                actor.getString("order_date"),
                                                actor.getString("email"),
                                                actor.getString("contactNo"),
                                                actor.getString("delivery_date"),
                                                actor.getString("delivery_time"),
                                                actor.getString("remark"),
                                                actor.getString("rating")
                                        );
                                        customAdapter.add(movie);
                                    }
                                    // Attached only after the whole array parses, so the list
                                    // changes in a single step.
                                    recyclerView.setAdapter(customAdapter);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs after both branches and after a parse failure, so the progress
                            // bar is hidden once any reply is handled.
                            simpleProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // On failure the bar is hidden and GateWay decides how to report the error to
                    // the user.
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    GateWay way=new GateWay(getActivity());
                    way.ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(req);
        }

    }

    /**
     * Builds the cancel dialog around the reasons currently in cancelSpinnerList. The order id and
     * status are those shown on the card that was tapped.
     */
    private void cancelOrderAlertDialog(String orderId, String status) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final View view = layoutInflater.inflate(R.layout.dialog_cancel_order_of_my_order, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(view);

        cancelSpinner = view.findViewById(R.id.cancelSpinner);

        try {
            // With an empty list the spinner gets no adapter, so nothing can be selected and the
            // Submit button stays hidden.
            if (cancelSpinnerList.size() > 0) {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                        R.layout.multi_line_spinner, cancelSpinnerList);
                // The same row layout is used for the closed spinner and for its drop-down
                // entries.
                dataAdapter.setDropDownViewResource(R.layout.multi_line_spinner);
                cancelSpinner.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        alertDialogBuilder.setTitle("Cancel Order");
        alertDialogBuilder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reason itself is not passed; submitCancelOrderReason reads it from the
                // cancel field.
                submitCancelOrderReason(orderId, status);
            }
        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // getButton only returns the dialog's buttons after show(), which is why the hide below
        // must follow it.
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // the submit button stays hidden until a real reason is picked
        final Button button = alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
        button.setVisibility(View.GONE);

        // For example, if the placeholder "Reason for cancellation?" is selected, the button stays
        // hidden; picking any other entry shows it and stores that text in cancel.
        cancelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                cancel = (String) cancelSpinner.getSelectedItem();
                // The match is exact, so the placeholder text must equal this string character for
                // character to keep the button hidden.
                if (!cancel.equals("Reason for cancellation?")) {
                    button.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    /**
     * Opens the rating and remark form for one order. The rating listener fills tvRatingValue and
     * the message from the review table, and Submit checks the remark before calling
     * submitOrderRemark.
     */
    private void feedBackAlertDialog(String orderId) {
        GateWay gateWay = new GateWay(getActivity());
        // Fetched anew on each opening, so changes to the stored review data apply the next time
        // the dialog opens.
        review = gateWay.fetchReviewData();

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final View view = layoutInflater.inflate(R.layout.dialog_feedback_form_of_my_order, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(view);
        etOrderNo = view.findViewById(R.id.txtOrder);
        etRemark = view.findViewById(R.id.editOrderRemark);
        RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        tvRatingValue = view.findViewById(R.id.txtRatingValue);
        tvRatingMessage = view.findViewById(R.id.txtRatingMessage);

        // The order number goes into the form so submitOrderRemark can read it back from this
        // view.
        etOrderNo.setText(orderId);

        // the click is handled after show() so the dialog stays open on empty input
        alertDialogBuilder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rate, boolean b) {
                // String.valueOf on the float gives "4.0" for four stars and "3.5" for three and a
                // half, so a review entry only matches if its rating string uses the same form.
                tvRatingValue.setText(String.valueOf(rate));
                // Every entry is checked. If several match, the last one in the set's insertion
                // order sets the message; if none match, the message keeps its previous text and
                // visibility.
                for (GateWay.ReviewPOJO rp : review) {
                    if (rp.getRating().equals(String.valueOf(rate))) {
                        // An entry with an empty reason hides the message but still counts as a
                        // match, so it clears any earlier text.
                        if (rp.getReason().equals("")) {
                            tvRatingMessage.setVisibility(View.INVISIBLE);
                            tvRatingMessage.setText("");
                        } else {
                            tvRatingMessage.setVisibility(View.VISIBLE);
                            tvRatingMessage.setText(rp.getReason());
                            // The entry's colour value is passed to ContextCompat.getColor, so it
                            // must be a colour resource id, not a raw ARGB value.
                            tvRatingMessage.setTextColor(ContextCompat.getColor(getActivity(), rp.getColor()));
                        }
                    }
                }

            }
        });


        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // Replacing the positive button's click listener after show() stops the dialog from
        // closing on its own, so it can stay open when the input is invalid.
        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setTextColor(Color.parseColor("#3F51B5"));
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // matches("") is true only for an empty remark. A remark made only of spaces
                // passes and is submitted.
                if (etRemark.getText().toString().matches("")) {
                    Toast.makeText(getActivity(), "Please give feedback/suggestions to improve our services.", Toast.LENGTH_LONG).show();
                } else {
                    // Dismissing first is fine because submitOrderRemark reads the form's views
                    // through the fields, and their text is still there.
                    alertDialog.dismiss();
                    submitOrderRemark();
                }
            }
        });
    }

    /**
     * Sends the order number, rating text and remark from the last feedback form. If the rating
     * bar was never moved, the rating sent is whatever text the layout gave tvRatingValue.
     */
    private void submitOrderRemark() {
        if (Connectivity.isConnected(getActivity())) {
            String orderNo = etOrderNo.getText().toString();
            String rating = tvRatingValue.getText().toString();
            String remark = etRemark.getText().toString();

            JSONObject date = new JSONObject();
            try {
                date.put("order_id", orderNo);
                date.put("strRating", rating);
                date.put("strRemark", remark);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/userOrderRemark.php", date,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                String result = response.getString("posts");

                                // Only the exact string "true" counts as success; any other value
                                // asks the user to try again.
                                if (result.equals("true")) {
                                    Toast.makeText(getActivity(), "Successfully submit feedback.", Toast.LENGTH_LONG).show();
                                    // Relaunching MyOrder with these flags clears the activities
                                    // above it, so the user returns to the order screen.
                                    Intent intent = new Intent(getActivity(), MyOrder.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getActivity(), "Please feedback again.", Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    error.printStackTrace();
                    GateWay way=new GateWay(getActivity());
                    way.ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(req);
        } else {
            // Offline, nothing is sent and a snackbar on the main layout tells the user.
            GateWay mGateway = new GateWay(getActivity());
            mGateway.displaySnackBar(MyOrderMainLayout);
        }
    }

    /**
     * Posts the order id, the status text the card showed and the reason stored in cancel. Only a
     * posts value of "true" gives feedback; any other reply is logged and nothing is shown.
     */
    private void submitCancelOrderReason(String orderId, String status) {
        if (Connectivity.isConnected(getActivity())) {

            JSONObject date = new JSONObject();
            try {
                date.put("order_id", orderId);
                date.put("order_status", status);
                // This holds the last spinner selection, which the hidden Submit button guarantees
                // is not the placeholder.
                date.put("order_cancel_reason", cancel);

                Log.e("Cancel_Param", "" + date.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/userCancelOrder.php", date,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                String result = response.getString("posts");

                                Log.e("Cancel_Order_Res:", "" + response.toString());
                                // Success relaunches MyOrder the same way the feedback submit
                                // does.
                                if (result.equals("true")) {
                                    Toast.makeText(getActivity(), "Successfully cancel order", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(getActivity(), MyOrder.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    error.printStackTrace();
                    GateWay way=new GateWay(getActivity());
                    way.ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(req);
        } else {
            // Offline, nothing is sent and the same snackbar is shown as for feedback.
            GateWay mGateway = new GateWay(getActivity());
            mGateway.displaySnackBar(MyOrderMainLayout);
        }
    }

    /**
     * Turns each connectivity broadcast into a status string through GateWay and forwards it to
     * dialog().
     */
    private class Network_Change_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String status = GateWay.getConnectivityStatusString(context);

            FragmentActivity activity = getActivity();
            // A broadcast can arrive while the fragment is detached; this check keeps dialog()
            // from reaching for a host and resources that are not there.
            if (NormalOrders.this.isAdded() && activity != null) {
                dialog(status);
            }
        }
    }

    /**
     * Immutable row built from one order in the reply. Every value stays a string exactly as
     * received, including the amounts and the rating.
     */
    private class InnerMovie {
        private final String order_id;
        private final String payment_method;
        private final String status;
        private final String total_amount;
        private final String discount;
        private final String total_items;
        private final String order_date;
        private final String email;
        private final String contactNo;
        private final String delivery_date;
        private final String delivery_time;
        private final String remark;
        private final String user_rating;


        InnerMovie(String order_id, String payment_method, String status, String total_amount, String discount, String delivery_charges, String total_items,
                   String order_date, String email, String contactNo, String delivery_date, String delivery_time, String remark, String user_rating) {
            this.order_id = order_id;
            this.payment_method = payment_method;
            this.status = status;
            this.total_amount = total_amount;
            this.discount = discount;
            this.total_items = total_items;

            this.order_date = order_date;
            this.email = email;
            this.contactNo = contactNo;
            this.delivery_date = delivery_date;
            this.delivery_time = delivery_time;
            this.remark = remark;
            this.user_rating = user_rating;

        }

        /**
         * Remark and rating together decide whether a card offers the feedback icon: both empty
         * means that no feedback has been given yet.
         */
        public String getRemark() {
            return remark;
        }

        public String getUser_rating() {
            return user_rating;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getPayment_method() {
            return payment_method;
        }

        public String getStatus() {
            return status;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public String getDiscount() {
            return discount;
        }

        public String getTotal_items() {
            return total_items;
        }

        public String getOrder_date() {
            return order_date;
        }

        public String getEmail() {
            return email;
        }

        public String getContactNo() {
            return contactNo;
        }

        public String getDelivery_date() {
            return delivery_date;
        }

        public String getDelivery_time() {
            return delivery_time;
        }


    }

    /**
     * Holds rows in the order the server sent them. add is only called before the adapter is
     * attached, so it does not notify the RecyclerView.
     */
    private class CustomAdapter extends RecyclerView.Adapter<ViewHolder> {
        private final ArrayList<InnerMovie> movies = new ArrayList<>();

        void add(InnerMovie movie) {
            movies.add(movie);
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_for_my_orders, viewGroup, false);
            final ViewHolder vh = new ViewHolder(itemView);

            // Set once per holder, but the order id is read from the holder's view at click time,
            // so after recycling it opens whatever order is bound there now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), MyOrderDetails.class);
                    intent.putExtra("order_id", vh.orderIdView.getText().toString());
                    startActivity(intent);
                }
            });
            return vh;
        }

        /**
         * Holders are recycled, so any property a branch below leaves unset keeps the value from
         * the row last bound to this holder. Text colour, the date label and the feedback icon are
         * set only for Pending, a single space, Reject by User, Cancelled by User and Delivered.
         */
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            final InnerMovie movie = movies.get(position);

            try {
                holder.statusView.setText(movie.getStatus());
                holder.orderIdView.setText(movie.getOrder_id());
                holder.paymentTypeView.setText(movie.getPayment_method());
                holder.totalItemsView.setText(movie.getTotal_items());
                holder.grandTotalView.setText(movie.getTotal_amount());
                holder.savingsView.setText(movie.getDiscount());

                holder.contactNoView.setText(movie.getContactNo());
                holder.emailView.setText(movie.getEmail());

                // Read back from the view that was just set, so this equals movie.getStatus().
                String order_status = (String) holder.statusView.getText();
                // A single-space status is treated like Pending. Example: a Pending order with
                // remark "" and rating "" gets the feedback icon, "Placed On:", an orange status
                // and a visible cancel link; with rating "4.0" the icon is hidden.
                if (order_status.equals("Pending") || order_status.equals(" ")) {
                    if (movie.getRemark().equals("") && movie.getUser_rating().equals("")) {
                        holder.feedBackImageView.setVisibility(View.VISIBLE);
                    } else {
                        holder.feedBackImageView.setVisibility(View.GONE);
                    }

                    holder.orderPlaceView.setText("Placed On:");
                    holder.orderDateView.setText(movie.getOrder_date());
                    holder.cancelView.setVisibility(View.VISIBLE);
                    holder.statusView.setTextColor(Color.parseColor("#ffab00"));
                } else if (order_status.equals("Delivered")) {
                    holder.cancelView.setVisibility(View.GONE);
                } else if (order_status.equals("Cancelled by User")) {
                    holder.cancelView.setVisibility(View.GONE);
                } else {
                    holder.cancelView.setVisibility(View.VISIBLE);
                }

                // "Reject by User" fell into the else branch above, so its cancel link is visible.
                // This block only relabels the row and colours it red, as for "Cancelled by User".
                if (order_status.equals("Reject by User") || order_status.equals("Cancelled by User")) {
                    if (movie.getRemark().equals("") && movie.getUser_rating().equals("")) {
                        holder.feedBackImageView.setVisibility(View.VISIBLE);
                    } else {
                        holder.feedBackImageView.setVisibility(View.GONE);
                    }

                    holder.orderPlaceView.setText("Cancelled On:");
                    holder.orderDateView.setText(movie.getOrder_date());
                    holder.statusView.setTextColor(Color.parseColor("#F44336"));
                }

                // Example: a Delivered order with remark "" and rating "" shows the feedback icon,
                // "Placed On:" and a green status, with the cancel link hidden by the first chain.
                if (order_status.equals("Delivered")) {
                    if (movie.getRemark().equals("") && movie.getUser_rating().equals("")) {
                        holder.feedBackImageView.setVisibility(View.VISIBLE);
                    } else {
                        holder.feedBackImageView.setVisibility(View.GONE);
                    }

                    holder.orderPlaceView.setText("Placed On:");
                    holder.orderDateView.setText(movie.getOrder_date());
                    holder.statusView.setTextColor(Color.parseColor("#4caf50"));
                }

                // Set for every status, joining the delivery date and time with " / " between
                // them.
                holder.deliveryDateTimeView.setText(movie.getDelivery_date() + " / " + movie.getDelivery_time());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Replaced on every bind. The order id is read from the holder when tapped, so the
            // listener follows the row bound at that moment.
            holder.feedBackImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String orderID = holder.orderIdView.getText().toString();
                    feedBackAlertDialog(orderID);
                }
            });

            holder.cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String orderId = holder.orderIdView.getText().toString();
                    // Sends the status as shown on the card, which is the server's status string
                    // for that row.
                    String status = holder.statusView.getText().toString();
                    cancelOrderAlertDialog(orderId, status);
                }
            });
        }

        @Override
        public int getItemCount() {
            return movies.size();
        }
    }

    /**
     * Finds each card's views once when the card is inflated, so binding only has to set values.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView orderDateView;
        private final TextView orderIdView;
        private final TextView statusView;
        private final TextView paymentTypeView;
        private final TextView totalItemsView;
        private final TextView grandTotalView;
        private final TextView savingsView;
        private final TextView emailView;
        private final TextView contactNoView;
        private final TextView cancelView;
        private final TextView deliveryDateTimeView;
        private final TextView orderPlaceView;
        private final ImageView feedBackImageView;

        ViewHolder(View view) {
            super(view);
            this.orderDateView = view.findViewById(R.id.txtOrderDate);
            this.orderIdView = view.findViewById(R.id.txtOrderId);
            this.statusView = view.findViewById(R.id.txtStatus);
            this.paymentTypeView = view.findViewById(R.id.txtPaymentType);
            this.totalItemsView = view.findViewById(R.id.txtTotalItems);
            this.grandTotalView = view.findViewById(R.id.txtGrandTotal);
            this.savingsView = view.findViewById(R.id.txtSavings);
            this.emailView = view.findViewById(R.id.txtEmail);
            this.contactNoView = view.findViewById(R.id.txtContactNo);
            this.cancelView = view.findViewById(R.id.txtCancel);
            this.deliveryDateTimeView = view.findViewById(R.id.txtDeliveryDateTime);
            this.orderPlaceView = view.findViewById(R.id.txtOrderPlace);
            this.feedBackImageView = view.findViewById(R.id.feedBackImg);
            // Each of these four views carries its holder as its tag.
            this.feedBackImageView.setTag(this);
            this.cancelView.setTag(this);
            this.orderPlaceView.setTag(this);
            this.orderDateView.setTag(this);
        }
    }
}
