/*
 * Shows a browse screen one level below a chosen category: the category names arrive as intent
 * extras and are posted to a server that returns sub-category tiles for a three-column grid, and a
 * non-empty reply chains a second request for featured products shown as cards in a two-column
 * grid. Loading starts from dialog(), which the connectivity receiver calls with a status other
 * than "No"; onCreate itself sends no request. The receiver is registered in onResume and
 * unregistered in onPause, and onResume also syncs cart and wish-list data and fetches the counts
 * for the toolbar badge. Card buttons change the local DBHelper tables and then call the server,
 * while addToCartArrayList and the static uniqueWishList decide each card's cart label and
 * wish-list icon when it is bound. Scratch fields such as pId, shopId, strId, movie and the
 * remove-dialog views are written by one handler and read back through the private getters at the
 * end of the class.
 */
package app.peltabex.shopping.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.MasterSearch;
import app.peltabex.shopping.activities.SingleProductInformation;
import app.peltabex.shopping.activities.SubProductListActivity;
import app.peltabex.shopping.activities.WishList;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.model.InnerMovie;
import app.peltabex.shopping.sync.SyncNormalCartItems;
import app.peltabex.shopping.sync.SyncWishListItems;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.Movie;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSegregationLevelThree extends AppCompatActivity {

    public DialogPlus dialog;
    /**
     * Product and shop id of the card last acted on; card handlers set them just before building a
     * request and read them back through getPId and getShopId.
     */
    public String pId, shopId;
    public AlertDialog alertDialog;
    /**
     * Normal-cart count from the last GetCartCount reply; stays 0 until SyncData parses one.
     */
    public int CartCount = 0;
    public DialogPlus dialogPlus;
    public Button dialog_btnSubmit;
    public CoordinatorLayout segregationThreeMainLayout;
    public RecyclerView recyclerView, productsRecyclerView;
    public TextView tvWishList, tvEssential, dialog_tvTitle, txtNoConnection, tvMessage, tvNo, tvYes;
    public CardAdapter cardAdapter;
    public CustomAdapter customAdapter;
    /**
     * Ids whose card shows the go-to-cart label. callBackPressed rebuilds it from the local cart
     * table with one entry per featured product, null when that product has no cart row, and the
     * add-to-cart tap appends the tapped id.
     */
    public ArrayList<String> addToCartArrayList = new ArrayList<>();
    /**
     * Wish-list count from the last GetCartCount reply; it is pushed to the badge only when it is
     * not negative.
     */
    public int WishListCount = 0;
    public ProgressBar simpleProgressBar;
    /**
     * Created in onCreate and registered only between onResume and onPause.
     */
    public BroadcastReceiver myReceiver;
    public final String class_name = DataSegregationLevelThree.class.getSimpleName();
    /**
     * Ids of the featured products in the current reply, in reply order; getEssentialProducts
     * replaces the list before each request and callBackPressed walks it.
     */
    public ArrayList<String> productId = new ArrayList<>();
    public Context context;
    /**
     * strCheckQty holds the last quantity-check reply; selectedName and strProductCat both come
     * from the product_cat extra; strCity, strArea, strName, strContact and strEmail are read from
     * GateWay once in onCreate.
     */
    public String strCheckQty, selectedName, strId, productSuperCat, strCity, strArea, strName, strContact, strEmail, product_mainCat, strProductCat;
    public TextView titleView;
    /**
     * Written for every parsed product and again by a card tap, which then reads it through
     * getSelectedMovie, so it holds whichever write came last.
     */
    public Movie movie;
    public String dialog_strName, dialog_strAddress, dialog_strQty, dialog_strRemark, dialog_strContact, dialog_strEmail, dialog_strPincode;
    public EditText dialogedit_address, dialogedit_name, dialogedit_contact, dialogedit_email, dialogedit_remark, dialogedit_qty, dialogedit_pincode;
    public BaseActivity homePageActivity;
    public LinearLayout Main_Layout_NoInternet;
    public InnerMovie innerMovie;
    /**
     * Preferences file read in onCreate for the Zone_Area key.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";
    /**
     * Delivery zone sent as areaname when a product is added to the cart; stays empty when the
     * preference is absent.
     */
    public String Zone_Area = "";

    /**
     * Static, so the set outlives this activity and is shared by every instance; the TreeSet keeps
     * ids sorted and ignores duplicates. Ids enter through callBackPressed and the empty-heart tap
     * and leave only through the filled-heart tap.
     */
    public static final Set<String> uniqueWishList = new TreeSet<String>(); //WishList for favourite Item List

    /**
     * The badge view exists only after onCreateOptionsMenu has run, so calls arriving earlier
     * return without effect. The update is posted with runOnUiThread, so it runs on the main
     * thread whichever thread calls it; a count of 0 hides the badge but keeps its space, while 3
     * shows the text "3".
     */
    private void updateWishListCount(final int count) {
        if (tvWishList == null) {
            return;
        }
        // This is used to update the WishList count
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count == 0)
                    tvWishList.setVisibility(View.INVISIBLE);
                else {
                    tvWishList.setVisibility(View.VISIBLE);
                    tvWishList.setText(Integer.toString(count));
                }
            }
        });
    }

    /**
     * Refreshes the two lookups that onBindViewHolder reads, using the ids in productId. For each
     * id the local cart row's new_pid is appended to a fresh addToCartArrayList; a failed lookup
     * leaves hm empty, so null is appended for that id. No adapter is notified, so cards already
     * bound keep their labels until they are bound again.
     */
    private void callBackPressed() {
        DBHelper dbHelper = new DBHelper(context);
        // A new list rather than clear(), so earlier entries, including ids appended by
        // add-to-cart taps, are dropped.
        addToCartArrayList = new ArrayList<String>();
        for (int i = 0; i < productId.size(); i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            try {
                hm = dbHelper.getCartDetails(productId.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String p_Id = hm.get("new_pid");
            addToCartArrayList.add(p_Id);
        }

        // Second pass over the same ids; a failing cart lookup above does not stop the wish-list
        // lookups here.
        for (int i = 0; i < productId.size(); i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            try {
                hm = dbHelper.getWishListDetails(productId.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String pId = hm.get("pId");
            // Only non-empty ids are added, and nothing is removed from uniqueWishList in this
            // method.
            if (pId != null && !pId.equals("")) {
                uniqueWishList.add(pId);
            }
        }
    }

    /**
     * Reacts to the receiver's status string: "No" hides the grid, shows the offline layout and
     * slides up a red banner; any other value shows the grid, slides down a green banner and
     * reloads the sub-categories, which in turn reloads the featured products. A null direction
     * throws at equals and is swallowed by the catch, so nothing changes.
     */
    public void dialog(String direction) {
        try {
            if (direction.equals("No")) {
                recyclerView.setVisibility(View.GONE);
                Main_Layout_NoInternet.setVisibility(View.VISIBLE);
                txtNoConnection.setText("No connection");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
                GateWay.slideUp(txtNoConnection);
            } else {
                Main_Layout_NoInternet.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                txtNoConnection.setText("Back online");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
                GateWay.slideDown(txtNoConnection);
                // This is the only caller of getShopSubCategoriesData in the class, so even the
                // first load depends on a broadcast reaching the receiver.
                getShopSubCategoriesData();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds views, reads the user's city, area, name, contact and email from GateWay, the category
     * extras from the intent and the zone from preferences, and configures both grids. No request
     * is sent here and the receiver is only created; registration happens in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_data_segregation_level_three);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        titleView = findViewById(R.id.txtTitle);
        // Replaced below by the category name once the extras are read.
        titleView.setText(R.string.title_activity_browseby_categoty);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must be assigned before GateWay and the adapters use it; getActivityContext returns null
        // until this line runs.
        context = this;

        tvEssential = findViewById(R.id.txtEssential);
        segregationThreeMainLayout = findViewById(R.id.segregationThreeMainLayout);
        Main_Layout_NoInternet = findViewById(R.id.no_internet_layout);
        txtNoConnection = findViewById(R.id.txtNoConnection);
        simpleProgressBar = findViewById(R.id.simpleProgressBar);

        GateWay gateWay = new GateWay(context);
        strCity = gateWay.getCity();
        strArea = gateWay.getArea();
        strName = gateWay.getUserName();
        strContact = gateWay.getContact();
        strEmail = gateWay.getUserEmail();

        Intent intent = getIntent();
        // Both fields take the same extra: selectedName becomes the title and strProductCat goes
        // into the requests and the onward intents.
        selectedName = strProductCat = intent.getStringExtra("product_cat");
        product_mainCat = intent.getStringExtra("product_mainCat");
        productSuperCat = intent.getStringExtra("productSuperCat");

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // Empty string when no zone was saved.
        Zone_Area = prefs.getString("Zone_Area", "");

        titleView.setText(selectedName);
        recyclerView = findViewById(R.id.inner_dataSegregation_level_three_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Three columns of sub-category tiles.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);

        productsRecyclerView = findViewById(R.id.essential_products_recycler_view);
        productsRecyclerView.setHasFixedSize(true);
        productsRecyclerView.setNestedScrollingEnabled(false);
        // Two columns of product cards.
        GridLayoutManager layoutManager1 = new GridLayoutManager(context, 2);
        productsRecyclerView.setLayoutManager(layoutManager1);

        myReceiver = new Network_Change_Receiver();
    }

    /**
     * Inflates the toolbar menu, hides the login item, wires the search item and puts a custom
     * wish-list view with a count badge into the wish-list item. tvWishList is assigned only here,
     * which is why updateWishListCount checks it for null. Returns true so the menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        DBHelper dbHelper = new DBHelper(context);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_local_search_product, menu);
        super.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_login);
        item.setVisible(false);
        MenuItem menuItem = menu.findItem(R.id.search);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(context, MasterSearch.class));
                // Returning false leaves the click unconsumed, so normal handling continues and it
                // also reaches onOptionsItemSelected, which hands it to super.
                return false;
            }
        });
        MenuItem menuItemWishList = menu.findItem(R.id.action_wish_list);
        MenuItemCompat.setActionView(menuItemWishList,
                R.layout.wish_list_notification_icon);
        RelativeLayout wishRelativeLayout = (RelativeLayout) MenuItemCompat.getActionView(menuItemWishList);
        tvWishList = wishRelativeLayout.findViewById(R.id.cartNumber);
        // The count is read from the local table at click time: 0 shows GateWay's empty-wish-list
        // alert, otherwise the WishList screen opens.
        wishRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int wishListCount = (int) dbHelper.fetchWishListCount();
                if (wishListCount == 0) {
                    GateWay gateWay = new GateWay(context);
                    gateWay.wishListAlertDialog();
                } else {
                    Intent intent = new Intent(context, WishList.class);
                    startActivity(intent);
                }
            }
        });
        // Initial badge state from the local table; later changes go through updateWishListCount.
        int wishListCount = (int) dbHelper.fetchWishListCount();
        if (wishListCount == 0)
            tvWishList.setVisibility(View.INVISIBLE);
        else {
            tvWishList.setVisibility(View.VISIBLE);
            tvWishList.setText("" + wishListCount);
        }
        // Long-press shows a label toast near the top-right corner, 110 px down; returning true
        // consumes the long press so no click follows it.
        wishRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast message = Toast.makeText(context, "WishList", Toast.LENGTH_SHORT);
                message.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 110);
                message.show();
                return true;
            }
        });
        return true;
    }

    /**
     * The up arrow goes back like the system back button and returns true itself; every other item
     * goes to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Posts city, area, product_cat and product_maincat and expects a "posts" array whose entries
     * each carry product_subcat, product_subcat_image and title. Offline it only shows the
     * no-internet layout and sends nothing.
     */
    private void getShopSubCategoriesData() {
        if (Connectivity.isConnected(context)) {
            GateWay gateway = new GateWay(context);
            simpleProgressBar.setVisibility(View.VISIBLE);
            // A fresh adapter on each call, so a reload after reconnecting replaces the tiles
            // instead of appending to them.
            customAdapter = new CustomAdapter();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("city", strCity);
                jsonObject.put("area", strArea);
                jsonObject.put("product_cat", strProductCat);
                jsonObject.put("product_maincat", product_mainCat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("ShopSubCategorie", "" + jsonObject);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/DataSegregationLevelThree.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("ShopSubCategorieRes", "" + response);
                    ArrayList<String> productSubCatList = new ArrayList<String>();
                    ArrayList<String> productSubCatImageList = new ArrayList<String>();
                    ArrayList<String> titleList = new ArrayList<String>();
                    if (!response.isNull("posts")) {
                        try {
                            JSONArray array = response.getJSONArray("posts");
                            // Three parallel lists are filled in reply order; an entry missing any
                            // of the keys throws before any tile is added, because tiles are built
                            // only after the loop.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = (JSONObject) array.get(i);
                                productSubCatList.add(object.getString("product_subcat"));
                                productSubCatImageList.add(object.getString("product_subcat_image"));
                                titleList.add(object.getString("title"));
                            }
                            // An empty array leaves the grid untouched and skips the
                            // featured-product request.
                            if (productSubCatList.size() > 0) {
                                for (int index = 0; index < productSubCatList.size(); index++) {
                                    innerMovie = new InnerMovie(productSubCatList.get(index), productSubCatImageList.get(index));
                                    customAdapter.add(innerMovie);
                                }
                                recyclerView.setAdapter(customAdapter);
                                // The header text comes from the first entry's title: posts with
                                // titles A then B give A.
                                tvEssential.setText(titleList.get(0));
                                // Featured products are requested only after the tiles are
                                // attached, making this the second request of the chain.
                                getEssentialProducts();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            simpleProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Reached after parsing whether it succeeded or failed, so the bar also hides
                    // when "posts" is null.
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    GateWay gateWay = new GateWay(context);
                    gateWay.ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(request);
        } else {
            Main_Layout_NoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts product_maincat and product_cat and expects a "posts" array of products with eighteen
     * string fields each. Success fills productId and cardAdapter, attaches the adapter only if
     * something arrived, then refreshes the cart and wish-list lookups through callBackPressed.
     * Failures are only logged, and no progress bar is touched here.
     */
    private void getEssentialProducts() {
        if (Connectivity.isConnected(context)) {
            // Both are replaced so a reload starts empty; the previous adapter stays attached
            // until setAdapter runs in the reply.
            productId = new ArrayList<String>();
            cardAdapter = new CardAdapter();
            Log.d("dev", "getEssentialProducts product_mainCat: " + product_mainCat);
            Log.d("dev", "getEssentialProducts strProductCat: " + strProductCat);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("product_maincat", product_mainCat);
                jsonObject.put("product_cat", strProductCat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/essentialProducts.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (!response.isNull("posts")) {
                        try {
                            JSONArray array = response.getJSONArray("posts");
                            // An entry missing any key throws: products parsed before it stay in
                            // cardAdapter, but the adapter is not attached and callBackPressed is
                            // skipped.
                            for (int index = 0; index < array.length(); index++) {
                                JSONObject object = (JSONObject) array.get(index);
                                // The id is stored before the Movie is built, so when parsing
                                // completes productId and the adapter list line up index for
                                // index.
                                productId.add(object.getString("product_id"));
                                movie = new Movie(object.getString("shop_id"), object.getString("product_image"), object.getString("product_image1"),
                                        object.getString("product_image2"), object.getString("product_image3"),
                                        object.getString("product_image4"), object.getString("product_id"), object.getString("product_name"), object.getString("product_brand"),
                                        object.getString("shop_name"), object.getString("product_mrp"), object.getString("product_discount"),
                                        object.getString("product_price"), object.getString("type"), object.getString("available_product_quantity"),
                                        object.getString("hindi_name"), object.getString("product_size"),
                                        object.getString("p_name"));
                                cardAdapter.add(movie);
                            }
                            // Header and grid appear only with at least one product; otherwise the
                            // header keeps its layout state.
                            if (productId.size() > 0) {
                                tvEssential.setVisibility(View.VISIBLE);
                                productsRecyclerView.setAdapter(cardAdapter);
                            }
                            // Runs after the adapter is attached so the cart and wish-list lookups
                            // match the ids just loaded.
                            callBackPressed();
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
            AppController.getInstance().addToRequestQueue(request);
        } else {
            Main_Layout_NoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts contact and email and reads wishlist_count and normal_cart_count from the reply. A
     * missing wishlist_count throws JSONException before normal_cart_count is read, so neither
     * field changes. Request errors are only printed.
     */
    private void SyncData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contact", strContact);
            jsonObject.put("email", strEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/GetCartCount.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    WishListCount = response.getInt("wishlist_count");
                    CartCount = response.getInt("normal_cart_count");
                    // Negative counts leave the badge as it is.
                    if (WishListCount >= 0) {
                        updateWishListCount(WishListCount);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the lookups are refreshed even when the counts failed to
                // parse.
                callBackPressed();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Undoes the registration from onResume; the two calls must stay paired, because unregistering
     * a receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    public void onPause() {
        super.onPause();
        context.unregisterReceiver(myReceiver);
    }

    /**
     * Registers for connectivity broadcasts, then, if online, syncs normal cart and wish-list
     * items with the server and requests the counts.
     */
    @Override
    public void onResume() {
        super.onResume();
        context.registerReceiver(myReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        if (Connectivity.isConnected(context)) {
            GateWay gateway = new GateWay(context);
            // Contact and email are read again from GateWay into locals; the fields keep the
            // values read in onCreate.
            SyncNormalCartItems syncCartItems = new SyncNormalCartItems(SyncNormalCartItems.context);
            String strContact = gateway.getContact();
            String strEmail = gateway.getUserEmail();
            syncCartItems.syncNormalCartItems(strContact, strEmail, context);
            GateWay gateway1 = new GateWay(context);
            SyncWishListItems syncWishListItems = new SyncWishListItems(SyncWishListItems.context);
            String strContact1 = gateway1.getContact();
            String strEmail1 = gateway1.getUserEmail();
            syncWishListItems.syncWishListItems(strContact1, strEmail1, context);
            // Sent after both syncs are started; nothing here waits for them to finish.
            SyncData();
        }
    }

    //This is the inner-data-Cycle view holder

    private class ViewHolder1 extends RecyclerView.ViewHolder {
        public TextView tvSubCat;
        public CircleImageView imgProductSubCat;
        public LinearLayout boxLinearLayout;

        /**
         * Finds the tile's views and tags the clickable box with this holder.
         */
        public ViewHolder1(View itemView) {
            super(itemView);
            tvSubCat = itemView.findViewById(R.id.txtSubCat);
            imgProductSubCat = itemView.findViewById(R.id.productSubCatImg);
            boxLinearLayout = itemView.findViewById(R.id.boxLinearLayout);
            boxLinearLayout.setTag(this);
        }

        public TextView getTvSubCat() {
            return tvSubCat;
        }

        public CircleImageView getAImgProductSubCat() {
            return imgProductSubCat;
        }

        public LinearLayout getBoxLinearLayout() {
            return boxLinearLayout;
        }
    }

    /**
     * Adapter for the sub-category tiles. add does not notify the view, so
     * getShopSubCategoriesData adds every item before calling setAdapter.
     */
    private class CustomAdapter extends RecyclerView.Adapter<ViewHolder1> {

        public ArrayList<InnerMovie> mItems;

        public CustomAdapter() {
            super();
            mItems = new ArrayList<InnerMovie>();
        }

        public void add(InnerMovie object) {
            mItems.add(object);
        }

        @NonNull
        @Override
        public ViewHolder1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inner_data_segregration_level_three_card_view, parent, false);
            ViewHolder1 viewHolder = new ViewHolder1(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder1 viewHolder, final int i) {
            final InnerMovie movie = mItems.get(i);
            String sub_product_url = movie.getProduct_subCatImage();
            // An empty image URL shows the loading drawable directly; otherwise Picasso loads it
            // with that drawable as placeholder and falls back to the transparent app icon on
            // error.
            if (sub_product_url.isEmpty()) {
                viewHolder.getAImgProductSubCat().setImageResource(R.drawable.loading);
            } else {
                Picasso.with(getActivityContext()).load(movie.getProduct_subCatImage()).placeholder(R.drawable.loading)
                        .error(R.drawable.ic_app_transparent).into(viewHolder.getAImgProductSubCat());
            }
            viewHolder.getTvSubCat().setText(movie.getProduct_subCat());
            // A tile tap opens SubProductListActivity for that sub-category, passing the current
            // category as shopStrProductCat, the main category under two keys, the super category
            // and the tile position. i is captured at bind time and matches the tile while the
            // list stays unchanged, which it does once attached.
            viewHolder.getBoxLinearLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String product_cat = movie.getProduct_subCat();
                    Intent intent = new Intent(getActivityContext(), SubProductListActivity.class);
                    intent.putExtra("product_cat", product_cat);
                    intent.putExtra("product_mainCat", getProductMainCat());
                    intent.putExtra("shopStrProductCat", getStrProductCat());
                    intent.putExtra("shopProductMainCat", getProductMainCat());
                    intent.putExtra("position", i);
                    intent.putExtra("productSuperCat", getProductSuperCat());
                    startActivity(intent);
                    Log.e("ClickFOURtab:", getProductSuperCat() + ":" + i + ":" + getProductMainCat() + ":" + getStrProductCat() + ":" + product_cat);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * Adapter for the product cards, filled before setAdapter like CustomAdapter. selectCondition
     * is shared by every card in the adapter: it holds the label of the last condition or size
     * view tapped on any card, stays null until the first tap, and is sent as selectedType when a
     * product is added; org.json drops a key put with a null value.
     */
    class CardAdapter extends RecyclerView.Adapter<MainViewHolder> {
        public ArrayList<Movie> mItems;
        public String selectCondition;

        public CardAdapter() {
            super();
            mItems = new ArrayList<Movie>();
        }

        public void add(Movie object) {
            mItems.add(object);
        }

        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_for_grid_layout, parent, false);
            MainViewHolder viewHolder = new MainViewHolder(v);
            // The whole card opens the product page when online. The position is looked up through
            // getRecyclerView and the item is read from mItems into the shared movie field; any
            // exception from that is printed and the tap then does nothing.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Connectivity.isConnected(getActivityContext())) {
                            int itemPosition = getRecyclerView().getChildAdapterPosition(v);
                            movie = mItems.get(itemPosition);
                            // A product with an empty name does not open; otherwise the detail
                            // screen gets p_name and shop_id.
                            if (!getSelectedMovie().getProductName().equals("")) {
                                Intent intent = new Intent(getActivityContext(), SingleProductInformation.class);
                                intent.putExtra("product_name", getSelectedMovie().getP_Name());
                                intent.putExtra("shop_id", getSelectedMovie().getShop_id());
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return viewHolder;
        }

        /**
         * Binds one card from its Movie and attaches all of its click handlers; because holders
         * are reused, each visible element is set on every bind, in both branches.
         */
        @Override
        public void onBindViewHolder(@NonNull final MainViewHolder holder, int i) {
            final Movie movie = mItems.get(i);
            // One helper per bind, captured by the cart and wish-list handlers below.
            DBHelper dbHelper = new DBHelper(getActivityContext());
            //To set addToCart and go to cart text to the product in local database
            if (getAddToCartList().contains(movie.getId())) {
                MainViewHolder.getButtonAddToCart(holder).setText(getResources().getString(R.string.go_to_cart));
            } else {
                MainViewHolder.getButtonAddToCart(holder).setText(getResources().getString(R.string.add_to_cart));
            }

            // To set wishlist icon to the product in local database
            if (uniqueWishList.contains(movie.getId())) {
                MainViewHolder.getWishListIcon(holder).setVisibility(View.GONE);
                MainViewHolder.getWishListSelectedIcon(holder).setVisibility(View.VISIBLE);
            } else {
                MainViewHolder.getWishListIcon(holder).setVisibility(View.VISIBLE);
                MainViewHolder.getWishListSelectedIcon(holder).setVisibility(View.GONE);
            }

            // Option rows: "Size" shows the condition container with the size row, "Condition"
            // shows it with the type row, and any other value hides all three.
            switch (movie.getSelect_type()) {
                case "Size":
                    MainViewHolder.getSelectConditionLayout(holder).setVisibility(View.VISIBLE);
                    MainViewHolder.getSelectTypeLayout(holder).setVisibility(View.GONE);
                    MainViewHolder.getSelectSizeLayout(holder).setVisibility(View.VISIBLE);
                    break;
                case "Condition":
                    MainViewHolder.getSelectConditionLayout(holder).setVisibility(View.VISIBLE);
                    MainViewHolder.getSelectTypeLayout(holder).setVisibility(View.VISIBLE);
                    MainViewHolder.getSelectSizeLayout(holder).setVisibility(View.GONE);
                    break;
                default:
                    MainViewHolder.getSelectConditionLayout(holder).setVisibility(View.GONE);
                    MainViewHolder.getSelectTypeLayout(holder).setVisibility(View.GONE);
                    MainViewHolder.getSelectSizeLayout(holder).setVisibility(View.GONE);
                    break;
            }

            // The image path from the reply is appended to the image host; on failure the
            // transparent app icon is shown.
            Picasso.with(getActivityContext()).load("https://simg.shop.example/" + movie.getImage())
                    .error(R.drawable.ic_app_transparent).into(MainViewHolder.getProductImage(holder));
            // Tapping the image opens a centred pop-up with the same picture when online,
            // otherwise a snackbar on the main layout. The pop-up is stored in dialogPlus and read
            // back through getDialogPlus.
            MainViewHolder.getProductImage(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Connectivity.isConnected(getActivityContext())) {
                        dialogPlus = DialogPlus.newDialog(getActivityContext())
                                .setContentHolder(new ViewHolder(R.layout.image_pop_up))
                                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setGravity(Gravity.CENTER)
                                .create();
                        ImageView imageView = (ImageView) getDialogPlus().findViewById(R.id.productImage1);
                        Picasso.with(getActivityContext()).load("https://simg.shop.example/" + movie.getImage())
                                .error(R.drawable.ic_app_transparent).into(imageView);
                        getDialogPlus().show();
                    } else {
                        GateWay gateWay = new GateWay(getActivityContext());
                        gateWay.displaySnackBar(getSegregationMainLayout());
                    }
                }
            });
            MainViewHolder.getProductNameView(holder).setText(movie.getProductName());
            MainViewHolder.getSellerNameView(holder).setText("By: " + movie.getSellerName());
            // The text comes from the value returned by setDiscount, followed by "% off".
            String strDiscount = movie.setDiscount(movie.getDiscount());
            MainViewHolder.getDiscountView(holder).setText(strDiscount + "% off");
            String strMRP = movie.getMrp();
            String strPrice = movie.getPrice();
            // Prices are compared as strings: "100" and "100" hide the discount and MRP, while
            // "100" and "100.00" count as different and show both, the MRP with the dash
            // background.
            if (strMRP.equals(strPrice)) {
                MainViewHolder.getPriceView(holder).setVisibility(View.VISIBLE);
                MainViewHolder.getDiscountView(holder).setVisibility(View.GONE);
                MainViewHolder.getMrpView(holder).setVisibility(View.GONE);
            } else {
                MainViewHolder.getPriceView(holder).setVisibility(View.VISIBLE);
                MainViewHolder.getDiscountView(holder).setVisibility(View.VISIBLE);
                MainViewHolder.getMrpView(holder).setVisibility(View.VISIBLE);
                MainViewHolder.getMrpView(holder).setBackgroundResource(R.drawable.dash);
            }
            MainViewHolder.getMrpView(holder).setText(strMRP);
            // The price follows the rupee sign and a space, so "250" is shown after that prefix
            // unchanged.
            MainViewHolder.getPriceView(holder).setText("\u20B9 " + strPrice);
            String strQty = movie.getStrAvailableQuantity();
            // Stock is compared to the string "0": that value hides the cart button, resets its
            // label and shows the out-of-stock image; any other string, "0.0" included, leaves the
            // button visible.
            if (strQty.equals("0")) {
                MainViewHolder.getButtonAddToCart(holder).setVisibility(View.GONE);
                MainViewHolder.getOutOfStockIcon(holder).setVisibility(View.VISIBLE);
                MainViewHolder.getButtonAddToCart(holder).setText(getResources().getString(R.string.add_to_cart));
                Picasso.with(getActivityContext()).load(R.drawable.outofstock)
                        .error(R.drawable.icerror_outofstock).into(MainViewHolder.getOutOfStockIcon(holder));
            } else {
                MainViewHolder.getButtonAddToCart(holder).setVisibility(View.VISIBLE);
                MainViewHolder.getOutOfStockIcon(holder).setVisibility(View.GONE);
            }

            // The Hindi name row is hidden when the value is empty.
            if (movie.getStrHindiName().equals("")) {
                MainViewHolder.getHindiNameView(holder).setVisibility(View.GONE);
            } else {
                MainViewHolder.getHindiNameView(holder).setVisibility(View.VISIBLE);
                MainViewHolder.getHindiNameView(holder).setText(movie.getStrHindiName());
            }

            // Each condition or size tap stores its label in the adapter-wide selectCondition and
            // rebuilds the title from the product name, so repeated taps replace the prefix rather
            // than stack it: label X on product Y shows "X Y".
            MainViewHolder.getRipeTypeView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCondition = MainViewHolder.getRipeTypeView(holder).getText().toString();
                    MainViewHolder.getProductNameView(holder).setText(selectCondition + " " + movie.getProductName());
                }
            });
            MainViewHolder.getRawTypeView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCondition = MainViewHolder.getRawTypeView(holder).getText().toString();
                    MainViewHolder.getProductNameView(holder).setText(selectCondition + " " + movie.getProductName());
                }
            });

            MainViewHolder.getSmallSizeView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCondition = MainViewHolder.getSmallSizeView(holder).getText().toString();
                    MainViewHolder.getProductNameView(holder).setText(selectCondition + " " + movie.getProductName());
                }
            });

            MainViewHolder.getMediumSizeView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCondition = MainViewHolder.getMediumSizeView(holder).getText().toString();
                    MainViewHolder.getProductNameView(holder).setText(selectCondition + " " + movie.getProductName());
                }
            });

            MainViewHolder.getLargeSizeView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCondition = MainViewHolder.getLargeSizeView(holder).getText().toString();
                    MainViewHolder.getProductNameView(holder).setText(selectCondition + " " + movie.getProductName());
                }
            });

            // Cart button. Offline it shows a snackbar. Online it records the shop and product
            // ids, appends the id to addToCartArrayList and looks up the local cart row: no row
            // starts a server quantity check with qty 1, an existing row opens the remove-or-keep
            // dialog. Exceptions are printed and otherwise ignored.
            MainViewHolder.getButtonAddToCart(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Connectivity.isConnected(getActivityContext())) {
                        try {
                            setShopId(movie.getShop_id());
                            setPId(movie.getId());
                            String productId = getPId();
                            // Appended before the check, so the id stays in the list even if the
                            // server then refuses the add.
                            getAddToCartList().add(productId);
                            HashMap<String, String> hm = dbHelper.getCartDetails(productId);
                            setStrId(hm.get("new_pid"));
                            // A null new_pid means the product has no local cart row yet.
                            if (getStrId() == null) {
                                movie.setStatus(false);
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("product_id", movie.getId());
                                    jsonObject.put("shop_id", getShopId());
                                    jsonObject.put("size", movie.getProduct_size());
                                    jsonObject.put("qty", 1);
                                    jsonObject.put("contactNo", getStrContact());
                                    jsonObject.put("email", getStrEmail());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/checkQtyProductWise.php", jsonObject, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // A null "posts" leaves the card as it is; the string
                                        // "true" means the product is at its limit, and only an
                                        // alert is shown.
                                        if (!response.isNull("posts")) {
                                            try {
                                                setStrCheckQty(response.getString("posts"));
                                                if (getStrCheckQty().equals("true")) {
                                                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivityContext());
                                                    mBuilder.setMessage("You cannot add more than " + 1000 + " gm of this product.");
                                                    mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    AlertDialog alertError = mBuilder.create();
                                                    alertError.show();
                                                } else {
                                                    // Resetting the shared ids from this card's movie
                                                    // means a tap on another card while the request was
                                                    // pending does not change what is inserted or sent.
                                                    setPId(movie.getId());
                                                    setShopId(movie.getShop_id());
                                                    // Local row first, then the label, then the server
                                                    // call; the label changes without waiting for the
                                                    // server.
                                                    dbHelper.insertCount(getPId());
                                                    // The cart count is read back from the local table
                                                    // right after the insert.
                                                    int count = (int) dbHelper.fetchAddToCartCount();
                                                    // Any non-negative count switches the label to
                                                    // go-to-cart; a negative one resets it to
                                                    // add-to-cart.
                                                    if (count >= 0) {
                                                        movie.setStatus(true);
                                                        if (movie.isStatus(true)) {
                                                            MainViewHolder.getButtonAddToCart(holder).setText(getResources().getString(R.string.go_to_cart));
                                                        }
                                                    } else {
                                                        movie.setStatus(false);
                                                        if (movie.isStatus(false))
                                                            MainViewHolder.getButtonAddToCart(holder).setText(getResources().getString(R.string.add_to_cart));
                                                    }
                                                    Toast.makeText(getActivityContext(), "Adding product to cart.", Toast.LENGTH_SHORT).show();
                                                    // Sends the add with the pId and shopId just set.
                                                    addCartItemsToServer();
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
                                        GateWay gateWay = new GateWay(getActivityContext());
                                        gateWay.ErrorHandlingMethod(error);
                                    }
                                });
                                AppController.getInstance().addToRequestQueue(request);
                            } else {
                                // The product is already in the local cart: the label shows
                                // go-to-cart and the user chooses whether to remove it.
                                MainViewHolder.getButtonAddToCart(holder).setText("Go To Cart");
                                deleteCartItemDialog(productId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        GateWay gateWay = new GateWay(getActivityContext());
                        gateWay.displaySnackBar(getSegregationMainLayout());
                    }
                }

                // Builds a non-cancelable dialog from same_shop_cart; the dialog and its three
                // views go into activity fields through the setters and are read back by the
                // button listeners. Yes dismisses and removes the item from the cart; No only
                // dismisses.
                private void deleteCartItemDialog(final String pId) {
                    LayoutInflater inflater = LayoutInflater.from(getActivityContext());
                    View alertView = inflater.inflate(R.layout.same_shop_cart, null);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivityContext());
                    dialogBuilder.setView(alertView);
                    setMessageView((TextView) alertView.findViewById(R.id.txtMessage));
                    setYesView((TextView) alertView.findViewById(R.id.btnYes));
                    setNoView((TextView) alertView.findViewById(R.id.btnNo));
                    getMessageView().setText("Product is " + movie.getProductName() + ". Do you want remove or Go To Cart.");
                    dialogBuilder.setCancelable(false);
                    setAlertDialog(dialogBuilder.create());
                    getAlertDialog().show();
                    getYesView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getAlertDialog().dismiss();
                            deleteNormalProductFromCartItem(pId);
                        }
                    });
                    getNoView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getAlertDialog().dismiss();
                        }
                    });
                }

                private void deleteNormalProductFromCartItem(final String pId) {
                    GateWay gateWay = new GateWay(getActivityContext());
                    // Shown before the connectivity check. Both network callbacks and the offline
                    // branch hide it again.
                    getSimpleProgressBar().setVisibility(View.VISIBLE);
                    final DBHelper dbHelper = new DBHelper(getActivityContext());
                    if (Connectivity.isConnected(getActivityContext())) {
                        // Posts product id, contact, email and the delete_one_item tag.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("product_id", pId);
                            jsonObject.put("contactNo", getStrContact());
                            jsonObject.put("email", getStrEmail());
                            jsonObject.put("tag", "delete_one_item");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/deleteCartItemsLive.php", jsonObject, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // The local row is deleted and the label reset only when the
                                // server returns "posts".
                                if (!response.isNull("posts")) {
                                    dbHelper.deleteProductItem(pId);
                                    MainViewHolder.getButtonAddToCart(holder).setText(getResources().getString(R.string.add_to_cart));
                                }
                                getSimpleProgressBar().setVisibility(View.INVISIBLE);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                getSimpleProgressBar().setVisibility(View.INVISIBLE);
                                error.printStackTrace();
                                GateWay gateWay = new GateWay(getActivityContext());
                                gateWay.ErrorHandlingMethod(error);
                            }
                        });
                        AppController.getInstance().addToRequestQueue(request);
                    } else {
                        getSimpleProgressBar().setVisibility(View.INVISIBLE);
                        gateWay.displaySnackBar(getSegregationMainLayout());
                    }
                }

                // Posts the add with product and shop ids, zone, the adapter's selectCondition, a
                // fixed version code, Qty 1, contact and email. The success reply is ignored; the
                // local row was inserted before this call, so a failed request only triggers
                // GateWay's error handling and leaves that row in place.
                private void addCartItemsToServer() {
                    GateWay gateWay = new GateWay(getActivityContext());
                    if (Connectivity.isConnected(getActivityContext())) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("product_id", getPId());
                            jsonObject.put("shop_id", getShopId());
                            jsonObject.put("areaname", getZoneArea());
                            jsonObject.put("selectedType", selectCondition);
                            jsonObject.put("versionCode", "2.0.48");
                            jsonObject.put("Qty", 1);
                            jsonObject.put("contactNo", getStrContact());
                            jsonObject.put("email", getStrEmail());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php", jsonObject,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                GateWay gateWay = new GateWay(getActivityContext());
                                gateWay.ErrorHandlingMethod(error);
                            }
                        });
                        AppController.getInstance().addToRequestQueue(request);
                    } else {
                        gateWay.displaySnackBar(getSegregationMainLayout());
                    }
                }
            });

            // Empty heart. The id goes into uniqueWishList first; the local table changes only
            // when it has no row for the product, after which the badge is refreshed, the row is
            // read back, and the hearts swap only if the read-back values contain the id. When a
            // row already exists nothing else happens.
            MainViewHolder.getWishListIcon(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        setShopId(movie.getShop_id());
                        String productId = movie.getId();
                        uniqueWishList.add(productId);
                        HashMap<String, String> hm = dbHelper.getWishListDetails(productId);
                        setStrId(hm.get("pId"));
                        if (getStrId() == null) {
                            dbHelper.insertProductIntoWishList(productId);
                            int wishListCount = (int) dbHelper.fetchWishListCount();
                            updateWishListCount(wishListCount);
                            String id = movie.getId();
                            HashMap<String, String> hmValue = dbHelper.getWishListDetails(id);
                            ArrayList<String> values = new ArrayList<String>(hmValue.values());
                            if (values.contains(productId)) {
                                MainViewHolder.getWishListIcon(holder).setVisibility(View.GONE);
                                MainViewHolder.getWishListSelectedIcon(holder).setVisibility(View.VISIBLE);
                            } else {
                                MainViewHolder.getWishListIcon(holder).setVisibility(View.VISIBLE);
                            }
                            addWishListItemsToServer();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Sets the shared ids from this card, then posts product id, shop id, a fixed
                // version code, Qty 1, contact and email; success is ignored. Offline, the local
                // insert made above stays and only a snackbar is shown.
                private void addWishListItemsToServer() {
                    setPId(movie.getId());
                    setShopId(movie.getShop_id());
                    if (Connectivity.isConnected(getActivityContext())) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("product_id", getPId());
                            jsonObject.put("shop_id", getShopId());
                            jsonObject.put("versionCode", "2.0.48");
                            jsonObject.put("Qty", 1);
                            jsonObject.put("contactNo", getStrContact());
                            jsonObject.put("email", getStrEmail());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/AddWishListDetails.php", jsonObject, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                GateWay gateWay = new GateWay(getActivityContext());
                                gateWay.ErrorHandlingMethod(error);
                            }
                        });
                        AppController.getInstance().addToRequestQueue(request);
                    } else {
                        GateWay gateWay = new GateWay(getActivityContext());
                        gateWay.displaySnackBar(getSegregationMainLayout());
                    }
                }
            });
            // Filled heart. Local delete, badge refresh, set removal and icon swap happen first,
            // so the card changes without waiting for the network; the server delete follows.
            MainViewHolder.getWishListSelectedIcon(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        setPId(movie.getId());
                        dbHelper.deleteWishListProductItem(getPId());
                        int wishListCount = (int) dbHelper.fetchWishListCount();
                        updateWishListCount(wishListCount);
                        uniqueWishList.remove(getPId());
                        MainViewHolder.getWishListIcon(holder).setVisibility(View.VISIBLE);
                        MainViewHolder.getWishListSelectedIcon(holder).setVisibility(View.GONE);
                        deleteoneProductFromWishlist(getPId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Posts contact, product id, the delete_one_item tag and email; when the reply has
                // "posts", the local row for this id is deleted.
                private void deleteoneProductFromWishlist(final String pId) {
                    if (Connectivity.isConnected(getActivityContext())) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("contactNo", getStrContact());
                            jsonObject.put("product_id", pId);
                            jsonObject.put("tag", "delete_one_item");
                            jsonObject.put("email", getStrEmail());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/deleteWishListItems.php", jsonObject, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (!response.isNull("posts")) {
                                    dbHelper.deleteWishListProductItem(pId);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                GateWay gateWay = new GateWay(getActivityContext());
                                gateWay.ErrorHandlingMethod(error);
                            }
                        });
                        AppController.getInstance().addToRequestQueue(request);
                    } else {
                        GateWay gateWay = new GateWay(getActivityContext());
                        gateWay.displaySnackBar(getSegregationMainLayout());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * Static holder for a product card: the constructor finds each view once and the static
     * getters hand them to the adapter.
     */
    static class MainViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgWishList, imgWishListSelected, imgOutOfStock, img;
        public TextView tvProductName, tvProductHindiName, tvSellerName, tvMrp, tvDiscount, tvPrice, tvRipeType, tvRawType, tvSmallSize, tvMediumSize,
                tvLargeSize, btnAddToCart;
        public LinearLayout linearLayoutSelectCondition, linearLayoutSelectType, linearLayoutSelectSize;

        public MainViewHolder(View itemView) {
            super(itemView);
            this.img = itemView.findViewById(R.id.imgProduct);
            this.tvProductName = itemView.findViewById(R.id.txtProductName);
            this.tvProductHindiName = itemView.findViewById(R.id.txtProductHindiName);
            this.tvSellerName = itemView.findViewById(R.id.txtSellerName);
            this.tvMrp = itemView.findViewById(R.id.txtTotal);
            this.tvDiscount = itemView.findViewById(R.id.txtDiscount);
            this.tvPrice = itemView.findViewById(R.id.txtPrice);
            this.tvRipeType = itemView.findViewById(R.id.txtRipeType);
            this.tvRawType = itemView.findViewById(R.id.txtRawType);
            this.tvSmallSize = itemView.findViewById(R.id.txtSmallSize);
            this.tvMediumSize = itemView.findViewById(R.id.txtMediumSize);
            this.tvLargeSize = itemView.findViewById(R.id.txtLargeSize);
            this.btnAddToCart = itemView.findViewById(R.id.btnAddToCart);
            this.imgWishList = itemView.findViewById(R.id.wishList);
            this.imgWishListSelected = itemView.findViewById(R.id.wishList1);
            this.linearLayoutSelectCondition = itemView.findViewById(R.id.selectCondition);
            this.linearLayoutSelectType = itemView.findViewById(R.id.linearLayoutSelectType);
            this.linearLayoutSelectSize = itemView.findViewById(R.id.linearLayoutSelectSize);
            this.imgOutOfStock = itemView.findViewById(R.id.imgOutOfStock);
            // The three clickable views are tagged with their holder.
            btnAddToCart.setTag(this);
            imgWishList.setTag(this);
            imgWishListSelected.setTag(this);
        }

        public static TextView getButtonAddToCart(MainViewHolder holder) {
            return holder.btnAddToCart;
        }

        public static ImageView getWishListIcon(MainViewHolder holder) {
            return holder.imgWishList;
        }

        public static ImageView getWishListSelectedIcon(MainViewHolder holder) {
            return holder.imgWishListSelected;
        }

        public static LinearLayout getSelectConditionLayout(MainViewHolder holder) {
            return holder.linearLayoutSelectCondition;
        }

        public static LinearLayout getSelectTypeLayout(MainViewHolder holder) {
            return holder.linearLayoutSelectType;
        }

        public static LinearLayout getSelectSizeLayout(MainViewHolder holder) {
            return holder.linearLayoutSelectSize;
        }

        public static ImageView getProductImage(MainViewHolder holder) {
            return holder.img;
        }

        public static TextView getProductNameView(MainViewHolder holder) {
            return holder.tvProductName;
        }

        public static TextView getSellerNameView(MainViewHolder holder) {
            return holder.tvSellerName;
        }

        public static TextView getDiscountView(MainViewHolder holder) {
            return holder.tvDiscount;
        }

        public static TextView getPriceView(MainViewHolder holder) {
            return holder.tvPrice;
        }

        public static TextView getMrpView(MainViewHolder holder) {
            return holder.tvMrp;
        }

        public static ImageView getOutOfStockIcon(MainViewHolder holder) {
            return holder.imgOutOfStock;
        }

        public static TextView getHindiNameView(MainViewHolder holder) {
            return holder.tvProductHindiName;
        }

        public static TextView getRipeTypeView(MainViewHolder holder) {
            return holder.tvRipeType;
        }

        public static TextView getRawTypeView(MainViewHolder holder) {
            return holder.tvRawType;
        }

        public static TextView getSmallSizeView(MainViewHolder holder) {
            return holder.tvSmallSize;
        }

        public static TextView getMediumSizeView(MainViewHolder holder) {
            return holder.tvMediumSize;
        }

        public static TextView getLargeSizeView(MainViewHolder holder) {
            return holder.tvLargeSize;
        }
    }

    /**
     * Turns each connectivity broadcast into a status string from GateWay and passes it to
     * dialog(), which treats "No" as offline.
     */
    private class Network_Change_Receiver extends BroadcastReceiver {

        public Network_Change_Receiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String status = GateWay.getConnectivityStatusString(context);
            dialog(status);
        }
    }

    /**
     * Accessors for the shared fields used by the inner classes. context is set in onCreate, so
     * this returns null before then.
     */
    private Context getActivityContext() {
        return context;
    }

    /**
     * Returns the field itself, so callers' appends change addToCartArrayList directly.
     */
    private ArrayList<String> getAddToCartList() {
        return addToCartArrayList;
    }

    /**
     * Returns the sub-category grid field recyclerView.
     */
    private RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private String getStrEmail() {
        return strEmail;
    }

    private String getStrContact() {
        return strContact;
    }

    private ProgressBar getSimpleProgressBar() {
        return simpleProgressBar;
    }

    private String getPId() {
        return pId;
    }

    private String getShopId() {
        return shopId;
    }

    private String getStrId() {
        return strId;
    }

    private String getStrCheckQty() {
        return strCheckQty;
    }

    /**
     * The setters here store the value and return it.
     */
    private String setStrCheckQty(String strCheckQty) {
        return this.strCheckQty = strCheckQty;
    }

    private String getProductMainCat() {
        return product_mainCat;
    }

    private String getStrProductCat() {
        return strProductCat;
    }

    private String setPId(String pId) {
        return this.pId = pId;
    }

    private String setStrId(String strId) {
        return this.strId = strId;
    }

    private DialogPlus getDialogPlus() {
        return dialogPlus;
    }

    private String setShopId(String shopId) {
        return this.shopId = shopId;
    }

    private CoordinatorLayout getSegregationMainLayout() {
        return segregationThreeMainLayout;
    }

    private String getZoneArea() {
        return Zone_Area;
    }

    private String getProductSuperCat() {
        return productSuperCat;
    }

    private Movie getSelectedMovie() {
        return movie;
    }

    private TextView getMessageView() {
        return tvMessage;
    }

    private TextView setMessageView(TextView textView) {
        return this.tvMessage = textView;
    }

    private TextView setNoView(TextView textView) {
        return this.tvNo = textView;
    }

    private TextView getYesView() {
        return tvYes;
    }

    private TextView setYesView(TextView textView) {
        return this.tvYes = textView;
    }

    private TextView getNoView() {
        return tvNo;
    }

    private AlertDialog getAlertDialog() {
        return alertDialog;
    }

    private AlertDialog setAlertDialog(AlertDialog alertDialog) {
        return this.alertDialog = alertDialog;
    }
}
