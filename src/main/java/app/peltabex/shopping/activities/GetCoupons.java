/*
 * Shows the coupons a user can redeem for the category passed in the launching intent, and a
 * bottom dialog that lists services for that category. Loading is driven by connectivity: the
 * receiver registered in onResume calls dialog(status), and any status other than "No" posts the
 * category and rebuilds the coupon list together with the redeem_id list that parallels it. Each
 * bound coupon row runs a one-second expiry loop on the shared handler that removes the coupon
 * from both lists once its end date is reached. Tapping a row's button sends its id with the
 * user's email and contact and shows the server's answer.
 */
package app.peltabex.shopping.activities;

import support.common.view.util.AppHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.Movie;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCoupons extends AppCompatActivity {

    /**
     * service_recycler_view is only assigned when the floating button opens the services dialog,
     * so it stays null before the first tap.
     */
    public RecyclerView redeemOfferRecyclerView,service_recycler_view;

    public LinearLayoutManager mLayoutManagerForServices;

    /**
     * Replaced with a fresh, empty adapter on every coupon load.
     */
    public RedeemCoupons redeemCoupons;

    public RedeemServices redeemServices;

    /**
     * Registered in onResume and unregistered in onPause, so connectivity changes only trigger
     * reloads while the screen is in the foreground.
     */
    public Network_Change_Receiver myReceiver;

    public FloatingActionButton floatingActionButton;

    public TextView tvMessage,tvServicesMessage,txtNoConnection;

    /**
     * Read from the "cashBackCategory" extra; it stays null when the intent carries no extras. It
     * is sent as the category in both coupon and service requests.
     */
    public String redeemCategory;

    public LinearLayout Main_Layout_NoInternet;

    /**
     * Coupon ids in the same order as redeemCoupons.mItems. The click handler reads an id by
     * adapter position, and expiry removes the same index from both lists, so the two must stay
     * parallel.
     */
    public ArrayList<String> redeem_id;

    /**
     * Created lazily by the first coupon bind and shared by every row's expiry loop. All its
     * callbacks are cleared on each coupon reload and in onDestroy.
     */
    public Handler handler;

    public CoordinatorLayout getCouponsMainLayout;

    /**
     * Rebuilt on every tap of the floating button.
     */
    public DialogPlus dialog;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coupons);

        // Created here but registered only in onResume, which is where the first coupon load is
        // set off.
        myReceiver = new Network_Change_Receiver();

        final Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        TextView toolbarText = (TextView) findViewById(R.id.txtTitle);
        toolbarText.setText(R.string.title_activity_get_coupons);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The category is fixed for the life of the screen; later reloads reuse the same value.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            redeemCategory = bundle.getString("cashBackCategory");
        }

        txtNoConnection = (TextView)findViewById(R.id.txtNoConnection);

        floatingActionButton = (FloatingActionButton)findViewById(R.id.listServices);

        getCouponsMainLayout = (CoordinatorLayout)findViewById(R.id.getCouponsMainLayout);

        tvMessage = (TextView)findViewById(R.id.txtMessage);

        redeemOfferRecyclerView = (RecyclerView)findViewById(R.id.redeemOfferRecyclerView);
        redeemOfferRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        redeemOfferRecyclerView.setLayoutManager(mLayoutManager);

        Main_Layout_NoInternet = (LinearLayout)findViewById(R.id.no_internet_layout);

        // Each tap builds a new bottom dialog of full height, wires its close icon, shows it, sets
        // up its grid and then requests the services. The message view and recycler are looked up
        // through the dialog because they live in its content layout, not the activity's.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog = DialogPlus.newDialog(GetCoupons.this)
                        .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.dialog_redeem_serices))
                        .setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setGravity(Gravity.BOTTOM)
                        .create();
                        tvServicesMessage = (TextView)dialog.findViewById(R.id.txtServicesMessage);
                ImageView imageView = (ImageView)dialog.findViewById(R.id.imgClosedDialog);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                service_recycler_view = (RecyclerView)dialog.findViewById(R.id.service_recycler_view);
                service_recycler_view.setHasFixedSize(true);
                // Services are laid out two per row.
                mLayoutManagerForServices = new GridLayoutManager(GetCoupons.this, 2);
                service_recycler_view.setLayoutManager(mLayoutManagerForServices);
                getCouponsWithRespectiveServices(redeemCategory);
            }
        });

    }

    /**
     * Requests coupons for the category and fills a new adapter. When offline it does nothing; the
     * no-connection layout is handled by dialog() instead.
     */
    private void getCouponsWithRespectiveCoupons(String category) {
        if (Connectivity.isConnected(this)) {

            final GateWay helper = AppHelper.getGateWay(GetCoupons.this);

            // A new id list and adapter are made before the request, so rows from an earlier load
            // are dropped once this response sets the new adapter.
            redeem_id = new ArrayList<String>();
            redeemCoupons = new RedeemCoupons(GetCoupons.this);
            // Stops every pending expiry loop from earlier binds; otherwise an old row's loop
            // could later remove an index from the new redeem_id list.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            // Request body is {"category": category}; a JSONException here is only logged and the
            // request is still sent.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("category", category);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://www.coupon-shop.example/And/shopping/AppAPI/getRedeemCouponsForUser.php", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A missing or JSON-null "redeemService" key means there are no
                                // coupons, so the empty message is shown and both the list and the
                                // services button are hidden.
                                if(response.isNull("redeemService")){
                                    tvMessage.setVisibility(View.VISIBLE);
                                    redeemOfferRecyclerView.setVisibility(View.GONE);
                                    floatingActionButton.setVisibility(View.GONE);
                                }else{
                                    tvMessage.setVisibility(View.GONE);
                                    redeemOfferRecyclerView.setVisibility(View.VISIBLE);
                                    floatingActionButton.setVisibility(View.VISIBLE);
                                    // Every element must carry all nine string fields; a missing
                                    // one throws JSONException, which skips setAdapter for this
                                    // response.
                                    JSONArray jsonArray = response.getJSONArray("redeemService");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // The id is added at the same index as the row added
                                        // below, which keeps redeem_id[i] matching row i.
                                        redeem_id.add(jsonObject.getString("redeem_id"));
                                        Movie m = new Movie(jsonObject.getString("redeem_id"),
                                                jsonObject.getString("shop_name"),
                                                jsonObject.getString("redeem_offer"),
                                                jsonObject.getString("min_amount"),
                                                jsonObject.getString("offer_amount"),
                                                jsonObject.getString("offer_unit"),
                                                jsonObject.getString("redeem_startdate"),
                                                jsonObject.getString("redeem_enddate"),
                                                jsonObject.getString("shop_address"));
                                        redeemCoupons.add(m);
                                    }
                                    // The adapter is attached only after the whole array has been
                                    // parsed, so add() needs no change notifications.
                                    redeemOfferRecyclerView.setAdapter(redeemCoupons);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached after both a parsed response and a JSONException, so the
                            // progress dialog stops in either case.
                            helper.progressDialogStop();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    helper.progressDialogStop();
                    // On a network or server error the progress dialog stops first, then GateWay's
                    // error handling runs.
                    GateWay g = new GateWay(GetCoupons.this);
                    g.ErrorHandlingMethod(error);

                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * Requests the services for the category into a new grid adapter, or shows a snackbar when
     * offline. It writes to tvServicesMessage and service_recycler_view, which belong to the
     * services dialog, so it must only run after the floating button has created that dialog.
     */
    private void getCouponsWithRespectiveServices(String category) {
        if (Connectivity.isConnected(this)) {

            final GateWay helper = AppHelper.getGateWay(GetCoupons.this);

            redeemServices = new RedeemServices();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("category", category);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://www.coupon-shop.example/And/shopping/AppAPI/getRedeemCouponsForUser.php", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A missing or JSON-null "service" key shows the empty message
                                // inside the dialog.
                                if(response.isNull("service")){
                                    tvServicesMessage.setVisibility(View.VISIBLE);
                                }else{
                                    tvServicesMessage.setVisibility(View.GONE);
                                    JSONArray jsonArray = response.getJSONArray("service");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // Each service needs the "service_image", "service" and
                                        // "service_cost" strings, in that argument order.
                                        Movie m = new Movie(jsonObject.getString("service_image"),
                                                jsonObject.getString("service"),
                                                jsonObject.getString("service_cost"));
                                        redeemServices.add(m);
                                    }
                                    service_recycler_view.setAdapter(redeemServices);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            helper.progressDialogStop();
                        }
                    }, new Response.ErrorListener() {
                // Errors only stop the progress dialog; no message is shown for them.
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    helper.progressDialogStop();

                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }else {
            GateWay h = new GateWay(GetCoupons.this);
            h.displaySnackBar(getCouponsMainLayout);
        }
    }

    /**
     * Shown when the server rejects a coupon request. It cannot be cancelled by tapping outside;
     * "Ok" only closes it.
     */
    private void alertDialogMessageIfAlreadyUsed(){
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set dialog message
        alertDialogBuilder.setMessage("Your already used this coupon.")
                .setCancelable(false)
                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Shown after a successful request. "Ok" also finishes the activity, so the user goes back to
     * the previous screen.
     */
    private void infoAlertDialog(){
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set dialog message
        alertDialogBuilder.setMessage("Coupon Code is sent successfully, please check SMS.")
                .setCancelable(false)
                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, close
                        // current activity
                        dialog.dismiss();
                        finish();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Adapter for the coupon rows. Rows are appended with add() before the adapter is attached,
     * and each bind also starts that row's expiry loop and wires its coupon button.
     */
    private class RedeemCoupons extends RecyclerView.Adapter<RedeemCoupons.ViewHolder> {

        public final List<Movie> mItems = new ArrayList<>();

        public RedeemCoupons(GetCoupons activity) {}

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new ViewHolder(AppHelper.inflate(viewGroup,R.layout.card_redeem_coupons,viewGroup,false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            // Position of the row being bound.
            final int adapterPosition = holder.getAdapterPosition();
            // Reads the holder's adapter position rather than the position argument.
            final Movie m = mItems.get(adapterPosition);
            holder.tvExpireDate.setText(m.getRedeem_end_date());
            holder.tvRedeemOfferName.setText(m.getRedeem_offer_name());
            holder.tvShopName.setText(AppHelper.createStringBuilder("By: ").append(m.getRedeem_shop_name()).toString());
            // An empty address hides the address line; the address must not be null, since equals
            // is called on it.
            if(!m.getRedeem_shop_address().equals("")){
                holder.tvShopAddress.setText(AppHelper.createStringBuilder("Address: ").append(m.getRedeem_shop_address()).toString());
                holder.tvShopAddress.setVisibility(View.VISIBLE);
            }else {
                holder.tvShopAddress.setVisibility(View.GONE);
            }
            holder.tvMinAmt.setText(AppHelper.createStringBuilder("₹").append(m.getRedeem_min_amount()).toString());
            // For example, an offer amount "10" with unit "%" reads "10% off".
            holder.tvOfferAmt.setText(m.getRedeem_offer_amount() + m.getRedeem_offer_unit() + " off");
            holder.tvGetCouponCode.setText("Get Coupon Code");

            final String endDate = m.getRedeem_end_date();
            // One Handler, created on the binding (main) thread, is shared by all binds. Each bind
            // cancels the loop this holder was running and starts a new one-second loop.
            if (handler == null) {
                handler = new Handler();
            }
            if (holder.expiryRunnable != null) {
                handler.removeCallbacks(holder.expiryRunnable);
            }
            // checks the coupon's end date every second and drops the coupon once it has expired
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The next run is scheduled before parsing, so a parse failure still leaves
                    // the loop running each second; only the expiry branch below stops it.
                    handler.postDelayed(this,1000);
                    try{
                        // The end date is parsed as the start of that day in local time, so a
                        // coupon disappears once the current time reaches that moment and is not
                        // shown during its end day.
                        SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date dateObj1 = s1.parse(endDate);
                        Date date = new Date();

                        // Not yet expired: nothing to do until the next tick.
                        if(date.before(dateObj1)){
                        }else{
                            // Removes the row at the coupon's current position.
                            int index = mItems.indexOf(m);
                            // indexOf finds the coupon wherever earlier removals have shifted it;
                            // -1 means it is already gone from the list.
                            if (index != -1) {
                                mItems.remove(index);
                                // Same index as in mItems, since the two lists are kept parallel.
                                redeem_id.remove(index);
                                notifyItemRemoved(index);
                            }
                            if (mItems.isEmpty()) {
                                tvMessage.setVisibility(View.VISIBLE);
                            }
                            // Cancels the run scheduled at the top of this call, which ends this
                            // coupon's loop.
                            handler.removeCallbacks(this);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            // Stored on the holder so the next bind of this holder can cancel this loop before
            // starting its own.
            holder.expiryRunnable = runnable;
            // The first check runs on the next pass of the main loop, not inside the bind.
            handler.postDelayed(runnable,0);
            holder.tvGetCouponCode.setOnClickListener(new View.OnClickListener() {
                // Posts redeem_id, email and contact. A "result" of "true" shows the success
                // dialog; any other value shows the already-used dialog. In both cases the button
                // text is replaced with the server's "text". Offline it shows a snackbar instead.
                private void applyCouponCode(String redeemID,String email,String contact){
                    if (Connectivity.isConnected(GetCoupons.this)) {

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("redeem_id", redeemID);
                            jsonObject.put("email", email);
                            jsonObject.put("contact", contact);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                                "https://www.coupon-shop.example/And/shopping/AppAPI/applyCouponCode.php", jsonObject,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            String result = response.getString("result");
                                            String text = response.getString("text");
                                            if(result.equals("true")){
                                                infoAlertDialog();
                                                holder.tvGetCouponCode.setText(text);
                                            }else{
                                                holder.tvGetCouponCode.setText(text);
                                                alertDialogMessageIfAlreadyUsed();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                GateWay g = new GateWay(GetCoupons.this);
                                g.ErrorHandlingMethod(error);

                            }
                        });

                        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                    }else {
                        GateWay h = new GateWay(GetCoupons.this);
                        h.displaySnackBar(getCouponsMainLayout);
                    }
                }

                @Override
                public void onClick(View v) {
                    if (Connectivity.isConnected(GetCoupons.this)) {

                        final GateWay helper = new GateWay(GetCoupons.this);
                        // The holder comes from the tag set in its constructor, so the position is
                        // read at click time and follows any rows removed since the bind.
                        RedeemCoupons.ViewHolder vHolder = (RedeemCoupons.ViewHolder) v.getTag();
                        int position = vHolder.getAdapterPosition();
                        // Valid only while redeem_id stays parallel to the adapter's rows.
                        String redeem_id_coupon = redeem_id.get(position);
                        String email = helper.getUserEmail();
                        String contact = helper.getContact();

                        applyCouponCode(redeem_id_coupon,email,contact);

                    }else {
                        GateWay h = new GateWay(GetCoupons.this);
                        h.displaySnackBar(getCouponsMainLayout);
                    }
                } // onClick
            });



        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public void add(Movie m) {
            mItems.add(m);
        }

        /**
         * Holds the row's views plus the row's current expiry loop.
         */
        class ViewHolder extends RecyclerView.ViewHolder  {

            public TextView tvExpireDate;
            public  TextView tvRedeemOfferName;
            public TextView tvShopName;
            public TextView tvShopAddress;
            public TextView tvMinAmt;
            public TextView tvOfferAmt;
            public TextView tvGetCouponCode;
            public Runnable expiryRunnable;

            public ViewHolder(View v) {
                super(v);
                tvExpireDate =(TextView)v.findViewById(R.id.txtExpireDate);
                tvRedeemOfferName = (TextView)v.findViewById(R.id.txtRedeemOfferName);
                tvShopName = (TextView)v.findViewById(R.id.txtShopName);
                tvShopAddress = (TextView)v.findViewById(R.id.txtShopAddress);
                tvMinAmt = (TextView)v.findViewById(R.id.txtMinAmt);
                tvOfferAmt = (TextView)v.findViewById(R.id.txtOfferAmt);
                tvGetCouponCode = (TextView)v.findViewById(R.id.txtGetCouponCode);
                // Lets the click listener find its holder from the clicked view.
                tvGetCouponCode.setTag(this);
            }
        }
    }

    /**
     * Adapter for the grid in the services dialog. It is filled with add() before being attached
     * and only displays data.
     */
    private class RedeemServices extends RecyclerView.Adapter<RedeemServices.ViewHolder> {

        public final List<Movie> mItems = new ArrayList<>();

        public RedeemServices() {}

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new ViewHolder(AppHelper.inflate(viewGroup,R.layout.card_redeem_coupons_services,viewGroup,false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            final Movie m = mItems.get(position);
            // The image URL is the asset base path followed by the service's image name. A loading
            // drawable shows as the thumbnail, a transparent icon replaces it on error, and
            // results are cached on disk.
            Glide.with(GetCoupons.this)
                    .load(AppHelper.createStringBuilder("http://assets.coupon-shop.example/backend/web/assets/").append(m.getRedeem_service_image()).toString())
                    .thumbnail(Glide.with(GetCoupons.this).load(R.drawable.loading))
                    .error(R.drawable.ic_app_transparent)
                    .fitCenter()
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imgServices);
            holder.tvServicesName.setText(m.getRedeem_service_name());
            holder.tvServicesAmt.setText(m.getRedeem_service_cost());




        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public void add(Movie m) {
            mItems.add(m);
        }

        class ViewHolder extends RecyclerView.ViewHolder  {

            public final TextView tvServicesName;
            public final TextView tvServicesAmt;
            public final ImageView imgServices;

            public ViewHolder(View v) {
                super(v);

                tvServicesName = (TextView)v.findViewById(R.id.txtServicesName);
                tvServicesAmt = (TextView)v.findViewById(R.id.txtServicesAmt);
                imgServices = (ImageView)v.findViewById(R.id.servicesImg);

            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        // Removes every pending expiry run so none can touch the lists or views after the activity
        // is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /////////////networkCheck////////

    @Override
    public void onPause() {
        unregisterReceiver(myReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering for the connectivity broadcast also delivers the current status, which leads
        // to dialog() and the first coupon load.
        registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        if (Connectivity.isConnected(GetCoupons.this)) {
            GetCoupons.class.getSimpleName();
        }
    }
    /**
     * Passes each connectivity change to dialog() as GateWay's status string.
     */
    private class Network_Change_Receiver extends BroadcastReceiver {

        public Network_Change_Receiver() {}

        @Override
        public void onReceive(final Context context, final Intent intent) {

            /**get connectivity status as string**/

            String status = GateWay.getConnectivityStatusString(context);

            /** change here to change view/do operation **/
            GetCoupons.this.dialog(status);
        }
    }

    /**change here to change view/do operation **/
    public void dialog(String dialog)
    {
        // "No" hides the coupon views and shows the no-internet layout with a red banner sliding
        // up. Any other status hides that layout, reloads the coupons and slides a green banner
        // down. A null status or a missing view causes a NullPointerException, which is caught and
        // logged.
        try {
            if (dialog.equals("No"))
            {
                tvMessage.setVisibility(View.GONE);
                redeemOfferRecyclerView.setVisibility(View.GONE);
                floatingActionButton.setVisibility(View.GONE);
                Main_Layout_NoInternet.setVisibility(View.VISIBLE);

                txtNoConnection.setText("No connection");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
                GateWay.slideUp(txtNoConnection);


            }else
            { // Main Layout is visible
                Main_Layout_NoInternet.setVisibility(View.GONE);
                // Every non-"No" broadcast triggers a new request, which replaces the current list
                // and cancels every running expiry loop.
                getCouponsWithRespectiveCoupons(redeemCategory);

                txtNoConnection.setText("Back online");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
                GateWay.slideDown(txtNoConnection);
            }
        }catch (NullPointerException e)
        {
            e.printStackTrace();

        }

    }
}
