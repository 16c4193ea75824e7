/*
 * Shows the wishlist of the user whose contact number and email GateWay returns, and lets them
 * remove items, open product details or move items into the cart. A connectivity receiver is
 * registered in onResume and removed in onPause; it passes each status string to dialog, which
 * either shows the offline layout or calls fetch_wishlist_item, and that request fills a fresh
 * CardAdapter with Movie rows. The adapter's row listeners post delete and add-to-cart requests
 * through the shared request queue. The add-to-cart reply can open openSessionDialog, which leads
 * to EmptyCartAlertDialog and a cart-clearing request followed by SyncData. Contact, email, area
 * and main-category values are read once in onCreate and shared by every request.
 */
package app.peltabex.shopping.activities;

import support.common.view.util.AppHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishList extends AppCompatActivity {

    /**
     * Name of the shared-preferences file that onCreate reads for Zone_Area and sessionMainCat.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";
    public final String class_name = WishList.class.getSimpleName();
    public RecyclerView mRecyclerView;
    public RelativeLayout relativeLayoutEmptyWishList;
    /**
     * The empty-wishlist menu entry, captured in onCreateOptionsMenu. It stays null until the menu
     * is built, and the response handlers show or hide it to match the list's empty state.
     */
    public MenuItem item;
    /**
     * Replaced with a new instance on every fetch_wishlist_item call, so earlier rows are dropped
     * rather than merged with the new ones.
     */
    public CardAdapter cardAdapter;
    public CoordinatorLayout wishListMainLayout;
    public Button btnShopNow;
    /**
     * Holds only the most recent image pop-up; each tap on a product image overwrites it.
     */
    public DialogPlus dialogPlus;
    public ProgressBar simpleProgressBar;

    public LinearLayout Main_Layout_NoInternet;

    /**
     * Created once in onCreate so that onResume and onPause register and unregister the same
     * object.
     */
    public BroadcastReceiver myReceiver;
    public TextView txtNoConnection;
    /**
     * pId is one field shared by every row. The single-item delete reads it when it builds the
     * request, and add-to-cart also writes it.
     */
    public String strContact, strEmail, Zone_Area = "", pId;

    /**
     * Set from the server's normal_cart_count by SyncData after the cart has been emptied.
     */
    public int CartCount;
    /**
     * Read from preferences in onCreate. When it equals "Both", ignoring case, addCartToServerSide
     * sends it as it is instead of the product's own main category.
     */
    public String sessionMainCat = "";

    /**
     * Only wires views, identity values and preferences. The wishlist itself is not requested here
     * but in fetch_wishlist_item, which runs through dialog when the connectivity receiver reports
     * a status other than "No".
     */
    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_wish_list);

        myReceiver = new Network_Change_Receiver();
        GateWay getGateWay = new GateWay(this);
        strContact = getGateWay.getContact();
        strEmail = getGateWay.getUserEmail();

        final Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.title_activity_wish_list);
        setSupportActionBar(toolbar);

        // Together these show the up arrow, whose android.R.id.home click is routed to
        // onBackPressed in onOptionsItemSelected.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtNoConnection = (TextView) findViewById(R.id.txtNoConnection);

        relativeLayoutEmptyWishList = (RelativeLayout) findViewById(R.id.relativeLayoutEmptyWishList);

        wishListMainLayout = (CoordinatorLayout) findViewById(R.id.wishListMainLayout);

        btnShopNow = (Button) findViewById(R.id.btnShopNow);

        Main_Layout_NoInternet = (LinearLayout) findViewById(R.id.no_internet_layout);

        //progress bar
        simpleProgressBar = (ProgressBar) findViewById(R.id.simpleProgressBar);

        // Both values default to empty when their keys are absent. An empty Zone_Area is then sent
        // as the areaname of add-to-cart requests.
        SharedPreferences shared = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        Zone_Area = (shared.getString("Zone_Area", ""));
        sessionMainCat = (shared.getString("sessionMainCat", ""));

        // Offline taps only show a snackbar. Online, BaseActivity starts in a cleared task with an
        // empty tag and this screen finishes, so back does not return here.
        btnShopNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Connectivity.isConnected(WishList.this)) {
                    Intent intent = new Intent(WishList.this, BaseActivity.class);
                    intent.putExtra("tag", "");
                    // NEW_TASK together with CLEAR_TASK removes every activity already in the
                    // task, this one included, before BaseActivity starts.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    GateWay gateWay = new GateWay(WishList.this);
                    gateWay.displaySnackBar(wishListMainLayout);
                }


            }
        });


        //recycler view part
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Lets RecyclerView skip a full relayout when rows are inserted or removed, because the
        // list's own size comes from the layout and not from its contents.
        mRecyclerView.setHasFixedSize(true);

        // Vertical and not reversed, so rows appear in the order the server sent them.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(llm);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_wishlist, menu);
        // Kept so the response handlers can hide or show the empty-wishlist action. Code that runs
        // before this method sees item as null.
        item = menu.findItem(R.id.action_empty_wishlist);

        menu.findItem(R.id.search)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Returning false leaves the click unconsumed, so onOptionsItemSelected is
                        // still called and falls through to super for this id.
                        startActivity(new Intent(WishList.this, MasterSearch.class));
                        return false;
                    }
                });
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_empty_wishlist:
                EmptyWishlistAlertDialog();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Asks for confirmation before clearing the whole wishlist. setCancelable(false) means only
     * the two buttons close the dialog. Offline, the dialog closes and a snackbar appears instead
     * of a request being sent.
     */
    private void EmptyWishlistAlertDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(WishList.this);
        builder.setTitle("Shopmart Online Shopping");
        builder.setMessage("Remove all the shortlist items?")
                .setCancelable(false)
                .setPositiveButton("EMPTY WISHLIST", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (Connectivity.isConnected(WishList.this)) {
                            deleteAllProductFromWishlist();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            GateWay gateWay = new GateWay(WishList.this);
                            gateWay.displaySnackBar(wishListMainLayout);
                        }

                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Posts the contact and email, then rebuilds the list from the posts array. A null or absent
     * posts key (isNull is true for both) switches to the empty layout and hides the menu action.
     * A missing key or a non-numeric product_price throws JSONException, which ends the loop;
     * setAdapter is then skipped and the rows parsed so far are never shown, although the progress
     * bar is still hidden. Offline, only the no-internet layout is shown.
     */
    private void fetch_wishlist_item() {

        if (Connectivity.isConnected(this)) {
            // A new adapter for each call keeps a refetch from appending duplicates to rows
            // already on screen.
            cardAdapter = new CardAdapter();

            GateWay gateWay = new GateWay(this);
            // The object from AppHelper.prepareRequest becomes the request body. Both callbacks
            // below hide the progress bar, so it does not stay visible after the request ends.
            JSONObject params = AppHelper.prepareRequest(simpleProgressBar, 0);
            try {

                params.put("contactNo", strContact);
                params.put("email", strEmail);

            } catch (JSONException e) {

                e.printStackTrace();
            }
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shopmart.example/And/shopping/RESTAPI/wishListProducts.php", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {

                    try {
                        if (!jsonObject.isNull("posts")) {

                            item.setVisible(true);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            relativeLayoutEmptyWishList.setVisibility(View.GONE);
                            Log.e("WisList_Response:", "" + jsonObject.toString());
                            JSONArray jsonArrayResponse = jsonObject.getJSONArray("posts");
                            // Example: a posts array of three objects yields three Movie rows in
                            // server order, all added before the adapter is attached.
                            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                                JSONObject jsonObject1 = jsonArrayResponse.getJSONObject(i);
                                Movie movie = new Movie(jsonObject1.getString("shop_id"), jsonObject1.getString("shop_name"), jsonObject1.getString("product_id"), jsonObject1.getString("product_name"), jsonObject1.getDouble("product_price"), jsonObject1.getString("product_image"), jsonObject1.getString("product_qty"), jsonObject1.getString("available_product_quantity"), jsonObject1.getString("product_size"), jsonObject1.getString("p_name"), jsonObject1.getString("product_brand"), jsonObject1.getString("product_maincat"), jsonObject1.getString("cart_pstatus"));
                                cardAdapter.add(movie);

                            }
                            // Attaching after the loop means the RecyclerView receives the
                            // complete list at once.
                            mRecyclerView.setAdapter(cardAdapter);
                        } else {
                            item.setVisible(false);
                            mRecyclerView.setVisibility(View.GONE);
                            relativeLayoutEmptyWishList.setVisibility(View.VISIBLE);
                        }
                        cardAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    simpleProgressBar.setVisibility(View.INVISIBLE);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    //error handling method
                    GateWay gateWay = new GateWay(WishList.this);
                    gateWay.ErrorHandlingMethod(volleyError);
                }
            });
            // The method returns before any response arrives; every view change happens later, in
            // the callbacks.
            AppController.getInstance().addToRequestQueue(stringRequest);

        } else {


            Main_Layout_NoInternet.setVisibility(View.VISIBLE);


        }


    }

    /**
     * Requests the cart count for the current contact and email and stores normal_cart_count in
     * CartCount. Offline it does nothing. A missing or non-integer count leaves CartCount
     * unchanged, because the JSONException is caught and printed.
     */
    private void SyncData() {

        if (Connectivity.isConnected(this)) {

            GateWay gateWay = new GateWay(this);

            // Built without prepareRequest, and its callbacks never touch the progress bar, so
            // this refresh runs without visible feedback.
            JSONObject params = new JSONObject();
            try {
                params.put("contact", gateWay.getContact());
                params.put("email", gateWay.getUserEmail());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shopmart.example/And/shopping/AppAPI/GetCartCount.php", params, new Response.Listener<JSONObject>() {


                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {

                        Log.e("cartCountRes:", "" + jsonObject.toString());
                        CartCount = jsonObject.getInt("normal_cart_count");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
            // Unlike the other requests, this one goes through AppHelper.addRequest with LOW
            // priority, so Volley may dispatch higher-priority queued requests first.
            AppHelper.addRequest(AppController.getInstance(), Request.Priority.LOW, request);

        }

    }


    /**
     * Must stay paired with the registration in onResume, because unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    @Override
    public void onPause() {

        super.onPause();
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onResume() {

        super.onResume();
        // The receiver is active only while the screen is resumed, so connectivity changes during
        // a pause take effect only with the next broadcast after resuming.
        registerReceiver(myReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        hideKeyboard(this);
        Connectivity.isConnected(this);
    }

    //update the layout when the connection state changes

    public void dialog(String value) {
        // Before the options menu exists, item is null. It is then skipped, and the remaining
        // view changes in that branch still run.
        try {
            // Only the exact string "No" counts as offline. Every other value, including an
            // unexpected one, is treated as online and triggers a fresh fetch.
            if (value.equals("No")) {
                if (item != null) {
                    item.setVisible(false);
                }
                relativeLayoutEmptyWishList.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                Main_Layout_NoInternet.setVisibility(View.VISIBLE);
                txtNoConnection.setText("No connection");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
                GateWay.slideUp(txtNoConnection);
            } else {

                Main_Layout_NoInternet.setVisibility(View.GONE);
                txtNoConnection.setText("Back online");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
                GateWay.slideDown(txtNoConnection);

                // Every online broadcast refetches, so the list is rebuilt from the server after
                // each reconnect.
                fetch_wishlist_item();
            }
        } catch (NullPointerException e) {
            // A null value or a missing view ends the update here. Views changed before the
            // exception keep their new state.
            e.printStackTrace();
        }

    }

    //hide keyboard method
    public void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 asks for the keyboard to be hidden without the implicit-only or not-always
        // restrictions.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Backs the RecyclerView with mArraylist. Rows are appended only through add during a fetch
     * and removed in place by the delete listener. getItemCount reads the list size directly, so
     * the count always matches the list.
     */
    class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder1> {

        public List<Movie> mArraylist = new ArrayList<>();

        public CardAdapter() {
        }

        public void add(Movie movie) {
            mArraylist.add(movie);
        }

        @NonNull
        @Override
        public ViewHolder1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layoutView = AppHelper.inflate(parent, (R.layout.card_view_for_wish_list), parent, false);
            ViewHolder1 rcv = new ViewHolder1(layoutView);

            // The click listener is set once for each created view. It therefore finds the row
            // through getChildAdapterPosition at click time instead of capturing a position.
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        if (Connectivity.isConnected(WishList.this)) {
                            // If the view is no longer in the adapter, this returns NO_POSITION
                            // (-1) and get(-1) throws. The catch below absorbs that, so nothing
                            // opens.
                            int itemPosition = mRecyclerView.getChildAdapterPosition(v);
                            final Movie movie = mArraylist.get(itemPosition);


                            Intent intent = new Intent(WishList.this, SingleProductInformation.class);
                            // The details screen is identified by p_name and shop_id, not by
                            // product_id.
                            intent.putExtra("product_name", movie.getP_Name());
                            intent.putExtra("shop_id", movie.getShop_id());
                            startActivity(intent);

                        } else {

                            GateWay getGateWay = new GateWay(WishList.this);
                            getGateWay.displaySnackBar(wishListMainLayout);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });


            return rcv;
        }

        /**
         * Runs on every bind, including rebinds of recycled holders. Each listener and visibility
         * set here therefore replaces whatever the previous row left on the holder.
         */
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder1 holder, int position) {

            // Created for each bind and captured by the delete callback, which uses it to remove
            // the local wishlist row and to count what remains.
            final DBHelper dbHelper = new DBHelper(WishList.this);

            final Movie movie = mArraylist.get(position);

            // Picasso shows the transparent app icon both while the image loads and when the URL
            // fails.
            Picasso.with(WishList.this).load(movie.getProductImg())
                    .error(R.drawable.ic_app_transparent)
                    .placeholder(R.drawable.ic_app_transparent)
                    .into(holder.productImage);

            holder.productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Connectivity.isConnected(WishList.this)) {

                        // The pop-up is built on each tap from image_pop_up, with wrapped height
                        // and centred, then loaded with the same URL as the row.
                        dialogPlus = DialogPlus.newDialog(WishList.this)
                                .setContentHolder(new ViewHolder(R.layout.image_pop_up))
                                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setGravity(Gravity.CENTER)
                                .create();

                        final ImageView dialog_productImage = (ImageView) dialogPlus.findViewById(R.id.productImage1);

                        Picasso.with(WishList.this).load(movie.getProductImg()).error(R.drawable.ic_app_transparent)
                                .into(dialog_productImage);

                        dialogPlus.show();

                    } else {
                        GateWay gateWay = new GateWay(WishList.this);
                        gateWay.displaySnackBar(wishListMainLayout);
                    }
                }
            });


            holder.txtProductName.setText(movie.getProductName());
            holder.txtSellerName.setText(movie.getProduct_brand());
            holder.txtPrice.setText(AppHelper.newStringBuilder("").append(movie.getPrice()).toString());
            HashMap<String, String> getDetails = dbHelper.getCartDetails(movie.getProductId());
            final String new_pid = getDetails.get("new_pid");

            // Only "0", ignoring case, gives "Add to Cart"; any other value, such as "1", gives
            // "Go to Cart". The layoutAction2 listener later branches on this label text, so the
            // two strings must match.
            if (movie.getCart_pstatus().equalsIgnoreCase("0")) {
                holder.btnAddToCart.setText("Add to Cart");
            } else {

                holder.btnAddToCart.setText("Go to Cart");
            }
            // Only the exact string "0" counts as out of stock; "0.0" or " 0" would keep the
            // add-to-cart button. Both branches set all three views because a recycled holder may
            // still show the other state.
            if (movie.getStr_AvailableProductQuantity().equals("0")) {
                holder.btnAddToCart.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
                holder.imgOutOfStock.setVisibility(View.VISIBLE);
                Picasso.with(WishList.this)
                        .load(R.drawable.outofstock).error(R.drawable.icerror_outofstock)
                        .into(holder.imgOutOfStock);
            } else {
                holder.btnAddToCart.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imgOutOfStock.setVisibility(View.GONE);
            }


            holder.layoutAction1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (Connectivity.isConnected(WishList.this)) {

                        // The holder comes from the tag set in the ViewHolder1 constructor, and
                        // its current adapter position is read at click time, because the
                        // bind-time position is stale after earlier rows are removed. NO_POSITION
                        // means the row is already on its way out, so the tap is ignored.
                        ViewHolder1 viewHolder1 = (ViewHolder1) view.getTag();
                        int position = viewHolder1.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // The row is removed from the list and animated out before the server
                        // replies. The reply only affects the local database and the empty-state
                        // views.
                        mArraylist.remove(position);
                        notifyItemRemoved(position);

                        // Must be set before the call, because the request body reads this field.
                        pId = movie.getProductId();

                        deleteoneProductFromWishlist();

                    } else {
                        GateWay gateWay = new GateWay(WishList.this);
                        gateWay.displaySnackBar(wishListMainLayout);
                    }


                }

                // Sends the shared pId with tag delete_one_item. A reply with a non-null posts
                // removes the product from the local wishlist table, using the captured movie's
                // id. The empty layout appears only when both the local wishlist count and the
                // in-memory list are zero: removing the last of three rows (3 to 0 in both) shows
                // it, while removing one of three does not.
                private void deleteoneProductFromWishlist() {
                    JSONObject params = new JSONObject();

                    try {
                        params.put("contactNo", strContact);
                        params.put("email", strEmail);
                        params.put("product_id", pId);
                        params.put("tag", "delete_one_item");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shopmart.example/And/shopping/AppAPI/deleteWishListItems.php", params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            if (!jsonObject.isNull("posts")) {
                                dbHelper.deleteWishListProductItem(movie.getProductId());

                                if ((int) dbHelper.fetchWishListCount() == 0 && mArraylist.size() == 0) {
                                    relativeLayoutEmptyWishList.setVisibility(View.VISIBLE);
                                    item.setVisible(false);
                                    // Installs a Shop Now listener that behaves the same as the
                                    // one set in onCreate.
                                    btnShopNow.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (Connectivity.isConnected(WishList.this)) {
                                                Intent intent = new Intent(WishList.this, BaseActivity.class);
                                                intent.putExtra("tag", "");
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                GateWay gateWay = new GateWay(WishList.this);
                                                gateWay.displaySnackBar(wishListMainLayout);
                                            }
                                        }
                                    });
                                }

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            volleyError.printStackTrace();
                            //error handling method
                            GateWay gateWay = new GateWay(WishList.this);
                            gateWay.ErrorHandlingMethod(volleyError);
                        }
                    });
                    AppController.getInstance().addToRequestQueue(request);
                }
            });
            // Cleared first because holders are recycled. An out-of-stock row that reuses a holder
            // from an in-stock row would otherwise keep its add-to-cart listener.
            holder.layoutAction2.setOnClickListener(null);
            // Depends on the imgOutOfStock visibility set just above in this bind, so this check
            // must stay after the stock branch.
            if (!(holder.imgOutOfStock.getVisibility() == View.VISIBLE)) {
                holder.layoutAction2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        if (Connectivity.isConnected(WishList.this)) {
                            // Branches on the label chosen from cart_pstatus during binding. "Go
                            // to Cart" only opens the cart screen and sends no request.
                            if (holder.btnAddToCart.getText().equals("Go to Cart")) {
                                startActivity(new Intent(WishList.this, AddToCart.class));


                            } else {

                                ViewHolder1 viewHolder1 = (ViewHolder1) view.getTag();
                                int position = viewHolder1.getAdapterPosition();
                                // pId is written to the shared field and also passed on;
                                // addCartToServerSide reads its own parameter.
                                pId = movie.getProductId();
                                addCartToServerSide(movie.getpMainCategory(), pId);

                            }

                        } else {
                            GateWay gateWay = new GateWay(WishList.this);
                            gateWay.displaySnackBar(wishListMainLayout);
                        }


                    }

                    // Posts one add-or-update request built from the captured movie, the
                    // preference values and the user identity. The reply's posts, promotional and
                    // promo_message keys must all be present; otherwise the JSONException is
                    // caught and the user sees nothing.
                    private void addCartToServerSide(String pMainCategory, String pId) {

                        final String strItemId = pId;
                        // The product_qty string from the wishlist response, sent unchanged as
                        // Qty.
                        String strItem_quantity = movie.getItemQty();

                        GateWay getGateWay = new GateWay(WishList.this);

                        // Overwrites the activity-wide strContact, which the delete requests also
                        // read.
                        strContact = getGateWay.getContact();
                        String strSelectedType = "";


                        // The first matching word wins, in the order Small, Large, Medium, Ripe,
                        // Raw, and the check is case-sensitive. Example: "Raw Mango Large" yields
                        // "Large" because Large is tested before Raw, while "small pack" yields an
                        // empty type.
                        if (movie.getProductName().contains("Small")) {

                            strSelectedType = "Small";

                        } else if (movie.getProductName().contains("Large")) {

                            strSelectedType = "Large";

                        } else if (movie.getProductName().contains("Medium")) {

                            strSelectedType = "Medium";

                        } else if (movie.getProductName().contains("Ripe")) {

                            strSelectedType = "Ripe";

                        } else if (movie.getProductName().contains("Raw")) {

                            strSelectedType = "Raw";

                        } else {

                            strSelectedType = "";
                        }

                        JSONObject params = new JSONObject();
                        try {
                            params.put("product_id", strItemId);
                            // shop_id is sent as an empty string; the row's own shop id is used
                            // only for the details screen.
                            params.put("shop_id", "");
                            params.put("areaname", Zone_Area);
                            params.put("selectedType", strSelectedType);
                            params.put("versionCode", "2.0.48");
                            params.put("Qty", strItem_quantity);
                            params.put("contactNo", strContact);
                            params.put("email", strEmail);
                            // Example: a stored sessionMainCat of "both" is sent as "both". Any
                            // other stored value, including an empty one, is replaced by the
                            // product's own main category.
                            params.put("sessionMainCat", sessionMainCat.equalsIgnoreCase("Both") ? sessionMainCat : pMainCategory);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shopmart.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php", params, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {

                                String result = null;
                                try {
                                    result = jsonObject.getString("posts");
                                    String promotional = jsonObject.getString("promotional");
                                    String promo_message = jsonObject.getString("promo_message");
                                    // A promotional reply takes precedence: its message opens the
                                    // dialog without the clear-cart option, and posts is not
                                    // checked. Otherwise, posts equal to exactly "true" shows a
                                    // toast, and any other posts text is shown in the session
                                    // dialog with the clear-cart option.
                                    if (promotional.equalsIgnoreCase("promotional")) {
                                        openSessionDialog(promo_message, "promo");

                                    } else {
                                        if (result.equals("true")) {
                                            Log.d("wishlistTocart", "" + result);
                                            Toast toast = Toast.makeText(WishList.this, " adding to cart", Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                            toast.show();
                                        } else {
                                            openSessionDialog(result, "session");
                                        }
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                volleyError.printStackTrace();
                                //error handling method
                                GateWay gateWay = new GateWay(WishList.this);
                                gateWay.ErrorHandlingMethod(volleyError);

                            }
                        });

                        AppController.getInstance().addToRequestQueue(stringRequest);

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mArraylist.size();
        }

        /**
         * Each action layout carries its holder as a tag, so click listeners can read the holder's
         * live adapter position.
         */
        class ViewHolder1 extends RecyclerView.ViewHolder {

            public final TextView txtProductName;
            public final TextView txtSellerName;
            public final TextView txtPrice;
            public final TextView btnAddToCart;
            public final LinearLayout layoutAction1;
            public final LinearLayout layoutAction2;
            public final ImageView imgOutOfStock;
            public final ImageView imageView;
            public final ImageView productImage;

            public ViewHolder1(View itemView) {
                super(itemView);

                txtProductName = (TextView) itemView.findViewById(R.id.txtProductName);
                txtSellerName = (TextView) itemView.findViewById(R.id.txtSellerName);
                txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
                TextView removeItem = (TextView) itemView.findViewById(R.id.removeItem);
                productImage = (ImageView) itemView.findViewById(R.id.productImage);
                btnAddToCart = (TextView) itemView.findViewById(R.id.btnAddToCart);
                imgOutOfStock = (ImageView) itemView.findViewById(R.id.imgOutOfStock);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                layoutAction1 = (LinearLayout) itemView.findViewById(R.id.layout_action1);
                layoutAction2 = (LinearLayout) itemView.findViewById(R.id.layout_action2);


                layoutAction2.setTag(this);
                layoutAction1.setTag(this);


            }

        }

    }

    /**
     * Created in onCreate and active only between onResume and onPause; each broadcast it receives
     * drives the online or offline update in dialog.
     */
    private class Network_Change_Receiver extends BroadcastReceiver {

        public Network_Change_Receiver() {
        }

        @Override
        public void onReceive(Context mcontext, Intent intent) {


            // The status string from GateWay goes straight to dialog, which treats only "No" as
            // offline.
            String getValue = GateWay.getConnectivityStatusString(mcontext);
            dialog(getValue);

        }
    }

    /**
     * Holds one posts element. The identity and display fields are final, while price, count,
     * status and main category can change. Every value stays in the server's string form except
     * price, which was parsed with getDouble.
     */
    public class Movie {
        public final String shopId;
        public final String shopName;
        public final String productId;
        public final String productName;
        public final String productImg;
        public final String itemQty;
        public final String cartPstatus;
        public final String availableQuantity, pName, productBrand, productSize;
        public double price;
        public int count = 0;
        public boolean status;
        public String pMainCategory;

        public Movie(String shopId, String shopName, String productId, String productName, double price, String productImg, String itemQty, String availableQuantity, String productSize, String pName, String productBrand, String pMainCategory, String cartPstatus) {

            this.shopId = shopId;
            this.shopName = shopName;
            this.productId = productId;
            this.productName = productName;
            this.price = price;
            this.productImg = productImg;
            this.itemQty = itemQty;
            this.availableQuantity = availableQuantity;
            this.productSize = productSize;
            this.pName = pName;
            this.productBrand = productBrand;
            this.pMainCategory = pMainCategory;
            this.cartPstatus = cartPstatus;
        }

        public String getCart_pstatus() {
            return cartPstatus;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getItemQty() {
            return itemQty;
        }

        public String getP_Name() {
            return pName;
        }

        public String getShop_id() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductImg() {
            return productImg;
        }

        public String getStr_AvailableProductQuantity() {
            return availableQuantity;
        }

        public String getProduct_Size() {
            return productSize;
        }

        public String getProduct_brand() {
            return productBrand;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        /**
         * Stores the flag and returns the same value it was given.
         */
        public boolean setStatus(boolean status) {

            this.status = status;
            return status;
        }

        /**
         * Returns the stored flag; the argument has no effect on the result.
         */
        public boolean isStatus(boolean status) {
            return this.status;
        }

        public String getpMainCategory() {
            return pMainCategory;
        }

        public void setpMainCategory(String pMainCategory) {
            this.pMainCategory = pMainCategory;
        }
    }

    /**
     * Reached only from EmptyCartAlertDialog. Online, it posts tag delete_all_items to the
     * cart-delete endpoint, and a non-null posts clears only the local cart table and then calls
     * SyncData to refresh CartCount. The wishlist rows on screen are not touched. Offline, it does
     * nothing and shows no message.
     */
    private void deleteAllProductFromCartItem() {

        if (Connectivity.isConnected(this)) {

            GateWay gateWay = new GateWay(this);
            //progress bar start
            JSONObject params = AppHelper.prepareRequest(simpleProgressBar, 0);

            try {
                params.put("contactNo", gateWay.getContact());
                params.put("email", gateWay.getUserEmail());
                params.put("tag", "delete_all_items");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shopmart.example/And/shopping/AppAPI/deleteCartItemsLive.php", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    if (!jsonObject.isNull("posts")) {

                        DBHelper dbHelper = new DBHelper(WishList.this);
                        dbHelper.deleteOnlyCartTable();
                        SyncData();


                    }
                    simpleProgressBar.setVisibility(View.INVISIBLE);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    volleyError.printStackTrace();
                    //error handling method
                    GateWay gateWay = new GateWay(WishList.this);
                    gateWay.ErrorHandlingMethod(volleyError);

                }
            });
            AppController.getInstance().addToRequestQueue(request);
        }


    }

    /**
     * Called only after the connectivity check in EmptyWishlistAlertDialog, so it does not check
     * again. A non-null posts hides the menu action, clears the local wishlist table and swaps the
     * list for the empty layout. Any other reply leaves the screen unchanged apart from hiding the
     * progress bar.
     */
    private void deleteAllProductFromWishlist() {

        // Declared final so that the replacement Shop Now listener below can use it for the
        // offline snackbar.
        final GateWay gateWay = new GateWay(WishList.this);

        //progress bar start
        JSONObject params = AppHelper.prepareRequest(simpleProgressBar, 0);

        try {
            params.put("contactNo", strContact);
            params.put("email", strEmail);
            params.put("tag", "delete_all_items");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shopmart.example/And/shopping/AppAPI/deleteWishListItems.php", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (!jsonObject.isNull("posts")) {

                    item.setVisible(false);

                    DBHelper dbHelper = new DBHelper(WishList.this);
                    dbHelper.deleteOnlyWishListTable();
                    mRecyclerView.setVisibility(View.GONE);
                    relativeLayoutEmptyWishList.setVisibility(View.VISIBLE);
                    btnShopNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Connectivity.isConnected(WishList.this)) {
                                Intent intent = new Intent(WishList.this, BaseActivity.class);
                                intent.putExtra("tag", "");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                gateWay.displaySnackBar(wishListMainLayout);
                            }
                        }
                    });
                }
                simpleProgressBar.setVisibility(View.INVISIBLE);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                simpleProgressBar.setVisibility(View.INVISIBLE);
                volleyError.printStackTrace();
                //error handling method
                GateWay gateWay = new GateWay(WishList.this);
                gateWay.ErrorHandlingMethod(volleyError);

            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }


    /**
     * Offline, the positive button just closes the dialog without a snackbar, unlike the wishlist
     * dialog.
     */
    private void EmptyCartAlertDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.app_name);

        builder.setMessage("Remove all the products from cart?")
                .setCancelable(false)
                .setPositiveButton("EMPTY CART", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (Connectivity.isConnected(WishList.this)) {

                            deleteAllProductFromCartItem();


                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the server's message in a custom dialog. With tag "promo", ignoring case, the
     * clear-cart option is hidden; any other tag, such as "session", keeps it.
     */
    private void openSessionDialog(String alertMessage, final String tag) {

        final Dialog dialog = new Dialog(this);
        // Must be called before setContentView, because window features cannot be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sessoin);
        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
        TextView tv_clearcart = (TextView) dialog.findViewById(R.id.tv_clearcart);
        TextView tv_continue = (TextView) dialog.findViewById(R.id.tv_continue);
        tv_message.setText(alertMessage);
        if (tag.equalsIgnoreCase("promo")) {
            tv_clearcart.setVisibility(View.GONE);
        }

        tv_clearcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the cart confirmation opens, so the two dialogs are never
                // stacked.
                dialog.dismiss();
                EmptyCartAlertDialog();
            }
        });
        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
