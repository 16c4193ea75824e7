/*
 * Shows the products found for one search as cards and keeps the cart and wish-list badges
 * current. onCreate reads the intent extras and the user's location and contact, wires the filter,
 * sort and cart buttons, then calls getProducts. getProducts' reply is grouped by code into
 * FinalList, the list CardAdapter draws. On a new search the same reply also refills the static
 * sets the filter panes read, while a filtered search only sends the current selections from the
 * filter fragments' static lists. SyncData and the card clicks post to the server through the
 * app-wide Volley queue and update views when the replies come.
 */
package app.peltabex.shopping.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.adapters.CustomSpinnerAdapter;
import app.peltabex.shopping.fragments.filter_fragments.BrandFilter;
import app.peltabex.shopping.fragments.filter_fragments.DepartmentFilter;
import app.peltabex.shopping.fragments.filter_fragments.OtherFilter;
import app.peltabex.shopping.fragments.filter_fragments.PriceFilter;
import app.peltabex.shopping.fragments.filter_fragments.SellerFilter;
import app.peltabex.shopping.fragments.filter_fragments.SortFilter;
import app.peltabex.shopping.interfaces.ApplicationUrlAndConstants;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product results for a search text, a category, a brand or the filters chosen in FilterLayout.
 * The extra "selectedName" is what was searched for and "tag" says how: "next" for a new search,
 * "filter_tag" for the same search narrowed by the filter selections. Rows sharing a "code" are
 * grouped into one card whose variants are picked with a spinner.
 *
 * The spinner listener, the add-to-cart clicks and the two count runnables live in the
 * SearchProducts$... files beside this one and reach this screen's state through the static
 * accessors below. Anonymous classes are avoided here, since javac would give them the same
 * binary names as those files.
 */
public class SearchProducts extends AppCompatActivity {

    /**
     * Name of the private preferences file that onCreate reads Zone_Area, v_city, v_state and
     * sessionMainCat from; a missing key reads as an empty string.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";

    /**
     * What the filter panes offer, taken from the results of the last new search ("next"). A
     * filtered search leaves them as they are, so the panes keep offering every choice of the
     * search they narrow. They are refilled in place, never replaced.
     */
    public static final Set<String> uniqueBrandNames = new TreeSet<>();
    /**
     * Like the other sets, a TreeSet in natural String order with no duplicates, so capitals sort
     * first: "Zeta" comes before "alpha".
     */
    public static final Set<String> uniqueShopNames = new TreeSet<>();
    /**
     * Sizes are compared as text, not as amounts, so "10 kg" sorts before "2 kg" because '1' <
     * '2'.
     */
    public static final Set<String> uniqueSizeList = new TreeSet<>();
    /**
     * Sorted copy of the main categories; productMainCategory holds the same names in first-seen
     * order.
     */
    public static final Set<String> uniqueMainCategory = new TreeSet<>();
    /**
     * Main categories of the results in the order first seen; holds every entry of
     * uniqueMainCategory, so each department group gets its list of categories.
     */
    public static final ArrayList<String> productMainCategory = new ArrayList<>();
    /**
     * Categories of the results, and the categories under each main category.
     */
    public static final ArrayList<String> catList = new ArrayList<>();
    /**
     * Keys are non-empty main categories. Each value lists that main category's non-empty
     * categories, without duplicates, in first-seen order. A main category whose rows all have
     * blank categories still maps to an empty list.
     */
    public static final HashMap<String, ArrayList<String>> mainCat_CatHashMap = new HashMap<>();

    /**
     * Set to this activity in onCreate, before any GateWay, DBHelper or request uses it.
     */
    private Context context;
    /**
     * Both come from the intent. Both go into the product request body, and selectedName is passed
     * on to FilterLayout and shown as the title.
     */
    private String selectedName, tag;
    /**
     * Read once from GateWay in onCreate. strContact and strEmail identify the user in every cart,
     * count and wish-list request made here.
     */
    private String strCity, strArea, strContact, strEmail;
    /**
     * Start empty and are overwritten from preferences in onCreate. getCity hands out v_city, not
     * strCity.
     */
    private String Zone_Area = "", v_city = "", v_state = "", sessionMainCat = "";
    /**
     * The product the last add-to-cart click acted on; the request bodies and the remove dialog
     * read them back from here.
     */
    private String shopId, productId, productName, productSize, checkQtyStatus;
    /**
     * CartCount and WishListCount keep the values of the last SyncData reply between calls.
     * cartQty and cartTotalQty are written only through the static setters.
     */
    private int CartCount, WishListCount, cartQty, cartTotalQty;
    /**
     * tvWishList stays null until onCreateOptionsMenu builds the wish-list badge.
     */
    private TextView tvCartNumber, tvWishList, tvMessage;
    /**
     * Never assigned in this class; they are stored and read back only through the static
     * accessors.
     */
    private TextView txtMessage, btnYes, btnNo;
    /**
     * Replaced on each showImage call.
     */
    private AlertDialog alertDialog;
    private DialogPlus imageDialog, similarProductsDialog;
    /**
     * Shown while the product and similar-products requests run; each callback hides it again.
     */
    private ProgressBar progressBar;
    /**
     * Root layout used as the anchor for the offline snack bar.
     */
    private View snackBarView;
    private RecyclerView recyclerView;
    private CardAdapter cardAdapter;
    /**
     * Handed to CardAdapter by reference. getProducts therefore clears and refills this same
     * object and then notifies the adapter; assigning a new list here would leave the adapter
     * drawing the old one.
     */
    private final ArrayList<productCodeWithProductList> FinalList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_products);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        TextView txtTitle = findViewById(R.id.txtTitle);
        // getSupportActionBar is non-null here because setSupportActionBar ran just before. The up
        // arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;

        // Every caller sends both extras.
        Bundle bundle = getIntent().getExtras();
        selectedName = bundle.getString("selectedName");
        // Any tag other than "filter_tag", null included, counts as a new search both here and in
        // getProducts, because the literal is the receiver of equals.
        tag = bundle.getString("tag");
        txtTitle.setText(selectedName);

        // This GateWay is also reused at the end of onCreate to show the offline snack bar.
        GateWay gateWay = new GateWay(context);
        strCity = gateWay.getCity();
        strArea = gateWay.getArea();
        strContact = gateWay.getContact();
        strEmail = gateWay.getUserEmail();
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        Zone_Area = prefs.getString("Zone_Area", "");
        v_city = prefs.getString("v_city", "");
        v_state = prefs.getString("v_state", "");
        sessionMainCat = prefs.getString("sessionMainCat", "");

        snackBarView = findViewById(R.id.searchProductsMainLayout);
        tvCartNumber = findViewById(R.id.cartNumber);
        tvMessage = findViewById(R.id.txtMessage);
        progressBar = findViewById(R.id.progressBar);
        TextView tvFilter = findViewById(R.id.txtFilter);
        TextView tvSort = findViewById(R.id.txtSort);
        FloatingActionButton userCart = findViewById(R.id.userCart);

        recyclerView = findViewById(R.id.recycler_view);
        // Card size does not depend on the adapter's contents, so the list can skip re-measuring
        // itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Created before getProducts runs, so the reply always has an adapter to notify.
        cardAdapter = new CardAdapter(FinalList);
        recyclerView.setAdapter(cardAdapter);

        // A new search starts without the selections made for an earlier one.
        if (!"filter_tag".equals(tag)) {
            FilterLayout.clearAllFilterArrayListOnExit();
        }

        // FilterLayout opens on the pane given by "open": 0 departments, 1 sort.
        tvFilter.setOnClickListener(v -> openFilterLayout(0));
        // Both buttons open the same screen; only the pane index differs.
        tvSort.setOnClickListener(v -> openFilterLayout(1));

        userCart.setOnClickListener(v -> {
            if (Connectivity.isConnected(context)) {
                // The count is the one of the last reply; the request sent now refreshes the badge.
                if (SyncData() == 0) {
                    // A 0 from the previous reply, or 0 before any reply, shows the empty-cart
                    // dialog instead of opening AddToCart.
                    cartAlertDialog();
                } else {
                    startActivity(new Intent(context, AddToCart.class));
                }
            } else {
                // No request is sent offline; only the snack bar appears.
                new GateWay(context).displaySnackBar(snackBarView);
            }
        });

        // getProducts runs only here. If the screen opens offline, the list stays empty until the
        // activity is created again.
        if (Connectivity.isConnected(context)) {
            getProducts();
        } else {
            gateWay.displaySnackBar(snackBarView);
        }
    }

    /**
     * Runs after onCreate and again on each return to this screen, so the badges refresh from the
     * server every time it comes to the front. The returned count is not used here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Connectivity.isConnected(context)) {
            SyncData();
        }
    }

    /**
     * tvWishList exists only once this has run, and updateWishListCount does nothing before that.
     * For that reason the badge is seeded here from the local wish-list count, and later SyncData
     * replies overwrite it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final DBHelper dbHelper = new DBHelper(context);
        getMenuInflater().inflate(R.menu.menu_local_search_product, menu);
        // The login entry is hidden on this screen.
        menu.findItem(R.id.action_login).setVisible(false);
        // Returning false leaves the click unconsumed, so onOptionsItemSelected also receives it
        // and passes it to super.
        menu.findItem(R.id.search).setOnMenuItemClickListener(item -> {
            startActivity(new Intent(context, MasterSearch.class));
            return false;
        });

        MenuItem itemWishList = menu.findItem(R.id.action_wish_list);
        // Replacing the item with a custom action view means taps reach wishListView's own
        // listener, not onOptionsItemSelected.
        MenuItemCompat.setActionView(itemWishList, R.layout.wish_list_notification_icon);
        RelativeLayout wishListView = (RelativeLayout) MenuItemCompat.getActionView(itemWishList);
        tvWishList = wishListView.findViewById(R.id.cartNumber);
        wishListView.setOnClickListener(v -> {
            // Decides from the local database count, not from the server count that SyncData shows
            // on the badge.
            if (dbHelper.fetchWishListCount() == 0) {
                new GateWay(context).wishListAlertDialog();
            } else {
                startActivity(new Intent(context, WishList.class));
            }
        });
        // Seeds the badge from local storage; a SyncData reply can later replace it with the
        // server's count.
        updateWishListCount((int) dbHelper.fetchWishListCount());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the search name and the pane index. This activity is not finished, so it stays below
     * FilterLayout on the back stack.
     */
    private void openFilterLayout(int open) {
        Intent intent = new Intent(context, FilterLayout.class);
        intent.putExtra("selectedName", selectedName);
        intent.putExtra("open", open);
        startActivity(intent);
    }

    /**
     * The size selection that counts for the current size mode, as FilterLayout picks it.
     */
    private ArrayList<String> selectedSizes() {
        // OtherFilter.sizeTag must not be null, because a switch on a null String throws
        // NullPointerException. Each known mode returns that mode's list itself.
        switch (OtherFilter.sizeTag) {
            case "bothCategoryAndBrand":
                return OtherFilter.categoryBrandDependentSizeNameList;
            case "onlyNormalBrand":
                return OtherFilter.brandDependentSizeNameList;
            case "onlyCategory":
                return OtherFilter.categoryDependentSizeNameList;
            case "normal":
                return OtherFilter.directNormalSizeNameList;
            default:
                // An unknown mode sends an empty size array.
                return new ArrayList<>();
        }
    }

    /**
     * Loads the results for selectedName. The filter selections go along every time; after a new
     * search they are empty.
     */
    private void getProducts() {
        // The empty-results message is hidden while loading and shown again by the reply if
        // nothing comes back.
        progressBar.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);
        JSONObject params = new JSONObject();
        try {
            params.put("name", selectedName);
            params.put("tag", tag);
            params.put("city", strCity);
            params.put("area", strArea);
            params.put("areaname", Zone_Area);
            params.put("v_city", v_city);
            params.put("v_state", v_state);
            params.put("contactNo", strContact);
            // Each selection list is copied into a new JSONArray when the body is built, so later
            // changes to the filters do not alter a request already queued.
            params.put("category", new JSONArray(DepartmentFilter.departmentNameList));
            // Only "normalTag" sends the normal brand list; any other non-null brandTag sends the
            // dependent list.
            params.put("brand", new JSONArray(BrandFilter.brandTag.equals("normalTag") ? BrandFilter.normalBrandNameList : BrandFilter.dependentBrandNameList));
            params.put("price", new JSONArray(PriceFilter.priceNameList));
            params.put("discount", new JSONArray(PriceFilter.discountNameList));
            params.put("sort", new JSONArray(SortFilter.sortNameList));
            params.put("seller", new JSONArray(SellerFilter.sellerNameList));
            params.put("size", new JSONArray(selectedSizes()));
            params.put("cake_type", new JSONArray(OtherFilter.cakeTypeList));
            // Logs the whole body, filter selections included, under an error-level tag.
            Log.e("search_products_param", "" + params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Volley calls both callbacks on the main thread, so they change views directly.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApplicationUrlAndConstants.urlNewGetProducts12, params,
                response -> {
                    progressBar.setVisibility(View.GONE);
                    // Cleared before parsing. A reply that fails to parse therefore still ends
                    // with an empty list, which the notify at the end draws.
                    FinalList.clear();
                    boolean newSearch = !"filter_tag".equals(tag);
                    // A filtered search keeps the sets from the search it narrows, so the panes go
                    // on offering every earlier choice.
                    if (newSearch) {
                        uniqueBrandNames.clear();
                        uniqueShopNames.clear();
                        uniqueSizeList.clear();
                        uniqueMainCategory.clear();
                        productMainCategory.clear();
                        catList.clear();
                        mainCat_CatHashMap.clear();
                    }
                    try {
                        // isNull is true when "posts" is missing or JSON null; the message shows
                        // and the list stays empty.
                        if (response.isNull("posts")) {
                            tvMessage.setVisibility(View.VISIBLE);
                        } else {
                            JSONArray posts = response.getJSONArray("posts");
                            // One card per code, in the order the codes first appear.
                            LinkedHashMap<String, productCodeWithProductList> groups = new LinkedHashMap<>();
                            // Example: rows with codes A, B, A give two cards in the order A, B.
                            // Card A holds two variants in row order, and card B holds one.
                            for (int i = 0; i < posts.length(); i++) {
                                JSONObject row = posts.getJSONObject(i);
                                // A row that fails to parse throws, which skips the rest of the
                                // loop and the addAll. The list then stays empty, while the filter
                                // sets keep whatever the earlier rows added.
                                ProductCodeWiseProduct product = new ProductCodeWiseProduct(row);
                                productCodeWithProductList group = groups.get(product.getCode());
                                if (group == null) {
                                    group = new productCodeWithProductList();
                                    groups.put(product.getCode(), group);
                                }
                                group.products.add(product);
                                // Filter data is collected from every row, not once per card.
                                if (newSearch) {
                                    addFilterData(row);
                                }
                            }
                            // Groups keep first-seen code order because the map is a
                            // LinkedHashMap.
                            FinalList.addAll(groups.values());
                            // A "posts" array that is present but empty also shows the message.
                            tvMessage.setVisibility(FinalList.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after both success and parse failure, so the list always redraws from
                    // FinalList.
                    cardAdapter.notifyDataSetChanged();
                },
                error -> {
                    // On a network or server error FinalList is left as it was, and GateWay's
                    // handler reports the error.
                    progressBar.setVisibility(View.GONE);
                    error.printStackTrace();
                    new GateWay(context).ErrorHandlingMethod(error);
                });
        // Queued on the application's shared Volley queue; the method returns before any reply
        // arrives.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Adds one result row's brand, shop, size and categories to what the filter panes offer.
     */
    private static void addFilterData(JSONObject row) throws JSONException {
        // A missing key throws JSONException, which ends the whole reply's loop in getProducts.
        // Trimming merges "Brand " with "Brand" and makes whitespace-only values count as blank.
        String brand = row.getString("product_brand").trim();
        String shopName = row.getString("shop_name").trim();
        String size = row.getString("product_size").trim();
        String mainCategory = row.getString("product_maincat").trim();
        String category = row.getString("product_cat").trim();
        // Blank values are never added to any filter collection.
        if (!brand.equals("")) {
            uniqueBrandNames.add(brand);
        }
        if (!shopName.equals("")) {
            uniqueShopNames.add(shopName);
        }
        if (!size.equals("")) {
            uniqueSizeList.add(size);
        }
        if (!mainCategory.equals("")) {
            uniqueMainCategory.add(mainCategory);
            // The linear contains check keeps this list free of duplicates in first-seen order;
            // the TreeSet above cannot keep that order.
            if (!productMainCategory.contains(mainCategory)) {
                productMainCategory.add(mainCategory);
            }
            ArrayList<String> categories = mainCat_CatHashMap.get(mainCategory);
            // The map entry is created even when the row's category is blank, so every main
            // category in productMainCategory has a key.
            if (categories == null) {
                categories = new ArrayList<>();
                mainCat_CatHashMap.put(mainCategory, categories);
            }
            if (!category.equals("") && !categories.contains(category)) {
                categories.add(category);
            }
        }
        // Category list across all main categories, collected the same way whether or not the row
        // has a main category.
        if (!category.equals("") && !catList.contains(category)) {
            catList.add(category);
        }
    }

    /**
     * Queues a request for the server's cart and wish-list counts and returns at once with the cart
     * count of the previous reply (0 before the first). The badges change when the reply comes.
     */
    private int SyncData() {
        // The body carries only the user's contact and email.
        JSONObject params = new JSONObject();
        try {
            params.put("contact", strContact);
            params.put("email", strEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApplicationUrlAndConstants.urlGetCartCount, params,
                response -> {
                    try {
                        // If either key is missing, getInt throws. CartCount may then already be
                        // updated while WishListCount keeps its old value.
                        CartCount = response.getInt("normal_cart_count");
                        WishListCount = response.getInt("wishlist_count");
                        // A negative count is stored, and returned by the next SyncData call, but
                        // it does not touch the badge.
                        if (CartCount >= 0) {
                            updateAddToCartCount(CartCount);
                        }
                        if (WishListCount >= 0) {
                            updateWishListCount(WishListCount);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> error.printStackTrace());
        AppController.getInstance().addToRequestQueue(request);
        return CartCount;
    }

    /**
     * Returns early while the layout's badge view is absent.
     */
    public void updateAddToCartCount(int count) {
        if (tvCartNumber == null) return;
        // runOnUiThread runs the runnable at once when called on the main thread, as Volley
        // callbacks are, and posts it to that thread otherwise.
        runOnUiThread(new SearchProducts$16(this, count));
    }

    /**
     * Does nothing until the options menu has made the badge.
     */
    public void updateWishListCount(int count) {
        // Passes the count to SearchProducts$17 on the main thread.
        if (tvWishList == null) return;
        runOnUiThread(new SearchProducts$17(this, count));
    }

    public void cartAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the only way to close the dialog is its Ok button.
        builder.setMessage("Your Cart seems to be empty, SHOP NOW.")
                .setCancelable(false)
                .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    // ------------------------------------------------------------------ accessors for the $ files

    static TextView getCountText(SearchProducts searchProducts) {
        return searchProducts.tvCartNumber;
    }

    static TextView getBadgeText(SearchProducts searchProducts) {
        return searchProducts.tvWishList;
    }

    static View getSnackBarView(SearchProducts searchProducts) {
        return searchProducts.snackBarView;
    }

    static DialogPlus getImageDialog(SearchProducts searchProducts) {
        return searchProducts.imageDialog;
    }

    static void setImageDialog(SearchProducts searchProducts, DialogPlus imageDialog) {
        searchProducts.imageDialog = imageDialog;
    }

    static DialogPlus getSimilarProductsDialog(SearchProducts searchProducts) {
        return searchProducts.similarProductsDialog;
    }

    static String getShopId(SearchProducts searchProducts) {
        return searchProducts.shopId;
    }

    static void setShopId(SearchProducts searchProducts, String shopId) {
        searchProducts.shopId = shopId;
    }

    static String getProductId(SearchProducts searchProducts) {
        return searchProducts.productId;
    }

    static void setProductId(SearchProducts searchProducts, String productId) {
        searchProducts.productId = productId;
    }

    static String getProductName(SearchProducts searchProducts) {
        return searchProducts.productName;
    }

    static void setProductName(SearchProducts searchProducts, String productName) {
        searchProducts.productName = productName;
    }

    static String getProductSize(SearchProducts searchProducts) {
        return searchProducts.productSize;
    }

    static void setProductSize(SearchProducts searchProducts, String productSize) {
        searchProducts.productSize = productSize;
    }

    static String getCheckQtyStatus(SearchProducts searchProducts) {
        return searchProducts.checkQtyStatus;
    }

    static void setCheckQtyStatus(SearchProducts searchProducts, String checkQtyStatus) {
        searchProducts.checkQtyStatus = checkQtyStatus;
    }

    static String getContactNo(SearchProducts searchProducts) {
        return searchProducts.strContact;
    }

    static String getEmail(SearchProducts searchProducts) {
        return searchProducts.strEmail;
    }

    /**
     * Zone_Area is the same preference value sent as "areaname" in the product request.
     */
    static String getAreaName(SearchProducts searchProducts) {
        return searchProducts.Zone_Area;
    }

    /**
     * v_city from preferences, not strCity from GateWay.
     */
    static String getCity(SearchProducts searchProducts) {
        return searchProducts.v_city;
    }

    static String getState(SearchProducts searchProducts) {
        return searchProducts.v_state;
    }

    static String getSessionMainCat(SearchProducts searchProducts) {
        return searchProducts.sessionMainCat;
    }

    /**
     * Refreshes both badges from the server and returns the cart count of the previous reply.
     */
    static int getCartItemCount(SearchProducts searchProducts) {
        // The int returned is the previous reply's cart count, not the one being requested.
        return searchProducts.SyncData();
    }

    static int getCartQty(SearchProducts searchProducts) {
        return searchProducts.cartQty;
    }

    static void setCartQty(SearchProducts searchProducts, int cartQty) {
        searchProducts.cartQty = cartQty;
    }

    static void setCartTotalQty(SearchProducts searchProducts, int cartTotalQty) {
        searchProducts.cartTotalQty = cartTotalQty;
    }

    static TextView getTxtMessage(SearchProducts searchProducts) {
        return searchProducts.txtMessage;
    }

    static void setTxtMessage(SearchProducts searchProducts, TextView txtMessage) {
        searchProducts.txtMessage = txtMessage;
    }

    static TextView getBtnYes(SearchProducts searchProducts) {
        return searchProducts.btnYes;
    }

    static void setBtnYes(SearchProducts searchProducts, TextView btnYes) {
        searchProducts.btnYes = btnYes;
    }

    static TextView getBtnNo(SearchProducts searchProducts) {
        return searchProducts.btnNo;
    }

    static void setBtnNo(SearchProducts searchProducts, TextView btnNo) {
        searchProducts.btnNo = btnNo;
    }

    static AlertDialog getAlertDialog(SearchProducts searchProducts) {
        return searchProducts.alertDialog;
    }

    static void setAlertDialog(SearchProducts searchProducts, AlertDialog alertDialog) {
        searchProducts.alertDialog = alertDialog;
    }

    static ProgressBar getProgressBar(SearchProducts searchProducts) {
        return searchProducts.progressBar;
    }

    static void showMessageDialog(SearchProducts searchProducts, String message, String type) {
        // CartSessionDialog gets this screen, the message and type, the user's contact and email,
        // and a reference to this screen's SyncData.
        CartSessionDialog.show(searchProducts, message, type, searchProducts.strContact, searchProducts.strEmail, searchProducts::SyncData);
    }

    // ------------------------------------------------------------------ model

    /**
     * One card: the variants sharing a code (products), or in the similar-products dialog the
     * similar variants sharing a code (similarProducts). position is the variant last picked in
     * the card's spinner, 0 until then.
     */
    public static class productCodeWithProductList {
        /**
         * A group fills only one of the two lists: getProducts uses products, and
         * getSimilarProducts uses similarProducts.
         */
        final ArrayList<ProductCodeWiseProduct> products = new ArrayList<>();
        final ArrayList<ProductCodeWiseProduct> similarProducts = new ArrayList<>();
        /**
         * Both adapters use it as an index into the group's list. Any value outside that list
         * makes their get calls throw.
         */
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * One variant row (the shared fields are in model.ProductCodeWiseProduct). Only the discount and
     * the status change after construction.
     */
    public static class ProductCodeWiseProduct extends app.peltabex.shopping.model.ProductCodeWiseProduct {
        /**
         * Starts false and is rewritten from the row's cart_pstatus every time the variant is
         * drawn.
         */
        boolean status = false;

        public ProductCodeWiseProduct(JSONObject row) throws JSONException {
            super(row);
        }

        /**
         * Returns the value it stores, so the call can sit inside an expression.
         */
        public boolean setStatus(boolean status) {
            this.status = status;
            return status;
        }
    }

    // ------------------------------------------------------------------ cards

    /**
     * One card per code group. A card shows the variant its group's position points at; the
     * spinner listener (SearchProducts$CardAdapter$7) redraws it for each variant picked, and the
     * add-to-cart click is SearchProducts$CardAdapter$11.
     */
    class CardAdapter extends RecyclerView.Adapter<CardAdapter.MainViewHolder> {
        /**
         * The outer activity, kept in a field so the listener classes built with this adapter can
         * reach it.
         */
        final SearchProducts searchProducts = SearchProducts.this;
        /**
         * Holds FinalList itself, so getProducts' in-place refills show up here after
         * notifyDataSetChanged.
         */
        final ArrayList<productCodeWithProductList> productLists;
        /**
         * Shared by every card: the last group position read, and the last option label tapped.
         */
        int selectedPosition;
        /**
         * Empty until an option label is tapped; after that it keeps the last label, whichever
         * card it came from.
         */
        String selectedType = "";

        CardAdapter(ArrayList<productCodeWithProductList> productLists) {
            this.productLists = productLists;
        }

        @Override
        public int getItemCount() {
            // One item per code group, not per row.
            return productLists.size();
        }

        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing the parent with attach set to false lets the card take its layout parameters
            // from the list without being added twice.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_for_search_products, parent, false);
            final MainViewHolder holder = new MainViewHolder(view);
            // One DBHelper per holder, shared by that holder's spinner and wish-list listeners.
            final DBHelper dbHelper = new DBHelper(searchProducts);

            // A tap on the card opens the details of the variant it shows.
            view.setOnClickListener(v -> {
                // Taps are ignored while offline, with no message, and while the holder has no
                // adapter position, as happens during a list change.
                if (Connectivity.isConnected(searchProducts) && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    ProductCodeWiseProduct product = shownProduct(holder);
                    Intent intent = new Intent(searchProducts, SingleProductInformation.class);
                    intent.putExtra("product_name", product.getProduct_name());
                    intent.putExtra("shop_id", product.getShop_id());
                    startActivity(intent);
                }
            });
            // The listeners are attached once per holder, not per bind. Each one looks up its row
            // through getAdapterPosition when it fires, so a recycled holder acts on the row it
            // currently shows.
            holder.sizeSpinner.setOnItemSelectedListener(new SearchProducts$CardAdapter$7(this, holder, dbHelper));
            holder.addToCartButton.setOnClickListener(new SearchProducts$CardAdapter$11(this, holder));
            holder.productImage.setOnClickListener(v -> {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) showImage(shownProduct(holder));
            });
            holder.similarProductsLayout.setOnClickListener(v -> {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) getSimilarProducts(shownProduct(holder));
            });
            holder.wishlistAddIcon.setOnClickListener(v -> {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) addToWishList(holder, dbHelper);
            });
            holder.wishlistRemoveIcon.setOnClickListener(v -> {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) removeFromWishList(holder, dbHelper);
            });
            // Each of the five labels, when tapped, puts its own text in front of the shown
            // variant's name and size. The choice lives only in selectedType and the name text, so
            // the next bind of this holder draws the plain name again.
            for (TextView option : new TextView[]{holder.optionOne, holder.optionTwo, holder.optionThree, holder.optionFour, holder.optionFive}) {
                option.setOnClickListener(v -> {
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    selectedType = option.getText().toString();
                    ProductCodeWiseProduct product = shownProduct(holder);
                    holder.productNameText.setText(selectedType + " " + product.getProduct_name() + " " + product.getProduct_size());
                });
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
            productCodeWithProductList lists = productLists.get(position);
            // The group remembers its picked variant, so a card scrolled away and back shows the
            // same variant.
            selectedPosition = lists.getPosition();
            // Parallel lists in variant order: spinner item i is variant i.
            ArrayList<String> sizeList = new ArrayList<>();
            ArrayList<String> mrpList = new ArrayList<>();
            ArrayList<String> priceList = new ArrayList<>();
            for (ProductCodeWiseProduct product : lists.products) {
                sizeList.add(product.getProduct_size());
                mrpList.add(product.getProduct_mrp());
                priceList.add(product.getProduct_price());
            }
            // A single-variant card hides the spinner; its position stays 0, which is that
            // variant.
            if (lists.products.size() > 1) {
                holder.spinnerLayout.setVisibility(View.VISIBLE);
                // The spinner adapter gets the three parallel lists, so spinner item i is variant
                // i.
                holder.sizeSpinner.setAdapter(new CustomSpinnerAdapter(searchProducts, mrpList, priceList, sizeList, ""));
                holder.sizeSpinner.setSelection(selectedPosition);
            } else {
                holder.spinnerLayout.setVisibility(View.GONE);
            }
            // Draws the variant at the group's position. Every DBHelper created here is used only
            // for the wish-list check.
            showProduct(holder, lists.products.get(selectedPosition), new DBHelper(searchProducts));
        }

        /**
         * The variant the holder's card shows.
         */
        ProductCodeWiseProduct shownProduct(MainViewHolder holder) {
            // The caller must first check that the holder has an adapter position. This also
            // overwrites the shared selectedPosition.
            productCodeWithProductList lists = productLists.get(holder.getAdapterPosition());
            selectedPosition = lists.getPosition();
            return lists.products.get(selectedPosition);
        }

        /**
         * Draws one variant on the card, the same way the spinner listener does.
         */
        private void showProduct(MainViewHolder holder, ProductCodeWiseProduct product, DBHelper dbHelper) {
            // Only the exact, case-sensitive value "Show" shows the similar-products link.
            holder.similarProductsLayout.setVisibility(product.getSimilar_product_status().equals("Show") ? View.VISIBLE : View.GONE);
            // "Size" shows the option labels, "Condition" shows the condition layout, and any
            // other value hides all three layouts. A null select type would throw, as a switch on
            // a null String does.
            switch (product.getSelect_type()) {
                case "Size":
                    holder.selectionLayout.setVisibility(View.VISIBLE);
                    holder.conditionLayout.setVisibility(View.GONE);
                    holder.optionsLayout.setVisibility(View.VISIBLE);
                    break;
                case "Condition":
                    holder.selectionLayout.setVisibility(View.VISIBLE);
                    holder.conditionLayout.setVisibility(View.VISIBLE);
                    holder.optionsLayout.setVisibility(View.GONE);
                    break;
                default:
                    holder.selectionLayout.setVisibility(View.GONE);
                    holder.conditionLayout.setVisibility(View.GONE);
                    holder.optionsLayout.setVisibility(View.GONE);
                    break;
            }
            String productQty = product.getProduct_qty();
            // Only the exact text "0" means out of stock, so "00" or "0.0" still shows the add
            // button.
            if (productQty.equals("0")) {
                holder.addToCartButton.setVisibility(View.GONE);
                holder.outOfStockImage.setVisibility(View.VISIBLE);
                Picasso.with(searchProducts).load(R.drawable.outofstock).placeholder(R.drawable.loading).error(R.drawable.icerror_outofstock).into(holder.outOfStockImage);
            } else {
                holder.addToCartButton.setVisibility(View.VISIBLE);
                holder.outOfStockImage.setVisibility(View.GONE);
            }
            // The second name is shown only when the row has one.
            if (product.getStrHindiName().equals("")) {
                holder.hindiNameText.setVisibility(View.GONE);
            } else {
                holder.hindiNameText.setVisibility(View.VISIBLE);
                holder.hindiNameText.setText(product.getStrHindiName());
            }
            // The image path from the row is appended to a fixed base address. The loading
            // drawable shows until the image arrives, and the transparent app icon shows if
            // loading fails.
            Picasso.with(searchProducts).load("https://simg.store.example/" + product.getProduct_image()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(holder.productImage);
            holder.productNameText.setText(product.getProduct_name() + " " + product.getProduct_size());
            // Example: a discount of "20" shows as "20% OFF".
            holder.discountText.setText(product.getProduct_discount() + "% OFF");
            // The prices are compared as text. So "100" against "100.00" counts as different, and
            // the struck-out MRP is shown.
            if (product.getProduct_mrp().equals(product.getProduct_price())) {
                holder.mrpStrike.setVisibility(View.GONE);
                holder.mrpText.setVisibility(View.GONE);
            } else {
                holder.mrpStrike.setVisibility(View.VISIBLE);
                holder.mrpText.setVisibility(View.VISIBLE);
                holder.mrpText.setBackgroundResource(R.drawable.dash);
            }
            holder.priceText.setVisibility(View.VISIBLE);
            // Example: an MRP of "120" shows as "₹ 120/-". The MRP text is set even when hidden.
            holder.mrpText.setText("₹ " + product.getProduct_mrp() + "/-");
            holder.priceText.setText("₹ " + product.getProduct_price() + "/-");
            // "0" means not in the cart; an out-of-stock variant keeps the add look.
            product.setStatus(!product.getCart_pstatus().equalsIgnoreCase("0"));
            // A variant in the cart but out of stock still shows the add look, though its button
            // is hidden by the stock check above.
            if (!product.getCart_pstatus().equalsIgnoreCase("0") && !productQty.equals("0")) {
                holder.addToCartButton.setText(getResources().getString(R.string.go_to_cart));
                holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_green));
            } else {
                holder.addToCartButton.setText(getResources().getString(R.string.add_to_cart));
                holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_border));
            }
            // The variant counts as saved when the local wish-list details for its id contain that
            // id as a value.
            boolean inWishList = dbHelper.getWishListDetails(product.getProduct_id()).containsValue(product.getProduct_id());
            holder.wishlistAddIcon.setVisibility(inWishList ? View.GONE : View.VISIBLE);
            holder.wishlistRemoveIcon.setVisibility(inWishList ? View.VISIBLE : View.GONE);
        }

        /**
         * Each call builds a new centred dialog and replaces imageDialog with it.
         */
        private void showImage(ProductCodeWiseProduct product) {
            if (!Connectivity.isConnected(searchProducts)) {
                new GateWay(searchProducts).displaySnackBar(snackBarView);
                return;
            }
            imageDialog = DialogPlus.newDialog(searchProducts).setContentHolder(new ViewHolder(R.layout.image_pop_up))
                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(Gravity.CENTER).create();
            // The image view comes from the dialog's content layout, which exists once create has
            // run.
            ImageView popUpImage = (ImageView) imageDialog.findViewById(R.id.productImage1);
            Picasso.with(searchProducts).load("https://simg.store.example/" + product.getProduct_image()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(popUpImage);
            imageDialog.show();
        }

        /**
         * Stores the shown variant in the local wish list, updates the badge, then tells the
         * server.
         */
        private void addToWishList(MainViewHolder holder, DBHelper dbHelper) {
            if (!Connectivity.isConnected(searchProducts)) {
                new GateWay(searchProducts).displaySnackBar(snackBarView);
                return;
            }
            ProductCodeWiseProduct product = shownProduct(holder);
            // The local database and the badge change before the server is told. A failed request
            // shows the error handler's message but leaves the local row and the icons as they
            // are.
            dbHelper.insertProductIntoWishList(product.getProduct_id());
            updateWishListCount((int) dbHelper.fetchWishListCount());
            holder.wishlistAddIcon.setVisibility(View.GONE);
            holder.wishlistRemoveIcon.setVisibility(View.VISIBLE);
            JSONObject params = new JSONObject();
            try {
                params.put("product_id", product.getProduct_id());
                params.put("shop_id", product.getShop_id());
                params.put("versionCode", "2.0.48");
                // Each add asks the server for a quantity of 1.
                params.put("Qty", 1);
                params.put("contactNo", strContact);
                params.put("email", strEmail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApplicationUrlAndConstants.urlAddMyWishListItems, params,
                    response -> Log.d("search_add_wish", "" + response),
                    error -> {
                        error.printStackTrace();
                        new GateWay(searchProducts).ErrorHandlingMethod(error);
                    });
            AppController.getInstance().addToRequestQueue(request);
        }

        /**
         * Mirror of addToWishList: deletes the local row by product id, updates the badge and
         * icons, then posts a single-item delete.
         */
        private void removeFromWishList(MainViewHolder holder, DBHelper dbHelper) {
            if (!Connectivity.isConnected(searchProducts)) {
                new GateWay(searchProducts).displaySnackBar(snackBarView);
                return;
            }
            ProductCodeWiseProduct product = shownProduct(holder);
            dbHelper.deleteWishListProductItem(product.getProduct_id());
            updateWishListCount((int) dbHelper.fetchWishListCount());
            holder.wishlistAddIcon.setVisibility(View.VISIBLE);
            holder.wishlistRemoveIcon.setVisibility(View.GONE);
            JSONObject params = new JSONObject();
            try {
                params.put("contactNo", strContact);
                params.put("email", strEmail);
                params.put("product_id", product.getProduct_id());
                // This tag asks the server to delete only the one product_id sent.
                params.put("tag", "delete_one_item");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApplicationUrlAndConstants.urlDeleteMyWishListItems, params,
                    response -> Log.d("search_delete_wish", "" + response),
                    error -> {
                        error.printStackTrace();
                        new GateWay(searchProducts).ErrorHandlingMethod(error);
                    });
            AppController.getInstance().addToRequestQueue(request);
        }

        /**
         * Fetches the products similar to the shown variant and lists them, grouped by code, in a
         * bottom dialog. A reply without "posts" only shows a toast.
         */
        private void getSimilarProducts(ProductCodeWiseProduct product) {
            // Offline taps show the snack bar and send nothing.
            if (!Connectivity.isConnected(searchProducts)) {
                new GateWay(searchProducts).displaySnackBar(snackBarView);
                return;
            }
            // Shares the screen's progress bar with getProducts. This request's callbacks hide it
            // as INVISIBLE, which keeps its space in the layout, unlike getProducts' GONE.
            progressBar.setVisibility(View.VISIBLE);
            JSONObject params = new JSONObject();
            try {
                params.put("city", strCity);
                params.put("area", strArea);
                params.put("product_id", product.getProduct_id());
                params.put("contactno", strContact);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApplicationUrlAndConstants.urlSimilarResult11, params,
                    response -> {
                        progressBar.setVisibility(View.INVISIBLE);
                        try {
                            // A missing or null "posts" shows a toast, and no dialog is built.
                            if (response.isNull("posts")) {
                                Toast.makeText(searchProducts, "There are no similar products", Toast.LENGTH_LONG).show();
                                return;
                            }
                            JSONArray posts = response.getJSONArray("posts");
                            // Grouped by code in first-seen order, the same way getProducts groups
                            // the main results, but filling similarProducts.
                            LinkedHashMap<String, productCodeWithProductList> groups = new LinkedHashMap<>();
                            for (int i = 0; i < posts.length(); i++) {
                                ProductCodeWiseProduct similar = new ProductCodeWiseProduct(posts.getJSONObject(i));
                                productCodeWithProductList group = groups.get(similar.getCode());
                                if (group == null) {
                                    group = new productCodeWithProductList();
                                    groups.put(similar.getCode(), group);
                                }
                                group.similarProducts.add(similar);
                            }
                            // A new bottom dialog is built for each reply and replaces the stored
                            // one.
                            similarProductsDialog = DialogPlus.newDialog(searchProducts)
                                    .setContentHolder(new ViewHolder(R.layout.activity_similar_products))
                                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setGravity(Gravity.BOTTOM)
                                    .create();
                            RecyclerView similarRecyclerView = (RecyclerView) similarProductsDialog.findViewById(R.id.similarProductRecyclerView);
                            // The similar cards scroll sideways inside the dialog.
                            similarRecyclerView.setLayoutManager(new LinearLayoutManager(searchProducts, LinearLayoutManager.HORIZONTAL, false));
                            // The groups are copied into a new list that belongs to this dialog's
                            // adapter only.
                            similarRecyclerView.setAdapter(new SimilarProductCardAdapter(new ArrayList<>(groups.values())));
                            similarProductsDialog.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        // The error path also hides the progress bar, so it never stays on after a
                        // failure.
                        progressBar.setVisibility(View.INVISIBLE);
                        error.printStackTrace();
                        new GateWay(searchProducts).ErrorHandlingMethod(error);
                    });
            AppController.getInstance().addToRequestQueue(request);
        }

        /**
         * Holds every view a card needs, looked up once when the holder is made.
         */
        class MainViewHolder extends RecyclerView.ViewHolder {
            final ImageView productImage, outOfStockImage, wishlistAddIcon, wishlistRemoveIcon;
            final TextView productNameText, hindiNameText, discountText, priceText, mrpText, addToCartButton;
            final TextView optionOne, optionTwo, optionThree, optionFour, optionFive;
            final View mrpStrike, similarProductsLayout;
            final LinearLayout selectionLayout, conditionLayout, optionsLayout;
            final Spinner sizeSpinner;
            final RelativeLayout spinnerLayout;

            MainViewHolder(View itemView) {
                super(itemView);
                // Note that mrpText is R.id.txtTotal, mrpStrike is R.id.frameimgMsg and
                // wishlistRemoveIcon is R.id.wishList1.
                productImage = itemView.findViewById(R.id.imgProduct);
                outOfStockImage = itemView.findViewById(R.id.imgOutOfStock);
                wishlistAddIcon = itemView.findViewById(R.id.wishList);
                wishlistRemoveIcon = itemView.findViewById(R.id.wishList1);
                productNameText = itemView.findViewById(R.id.txtProductName);
                hindiNameText = itemView.findViewById(R.id.txtProductHindiName);
                discountText = itemView.findViewById(R.id.txtDiscount);
                priceText = itemView.findViewById(R.id.txtPrice);
                mrpText = itemView.findViewById(R.id.txtTotal);
                mrpStrike = itemView.findViewById(R.id.frameimgMsg);
                addToCartButton = itemView.findViewById(R.id.btnAddToCart);
                selectionLayout = itemView.findViewById(R.id.selectCondition);
                conditionLayout = itemView.findViewById(R.id.linearLayoutSelectType);
                optionsLayout = itemView.findViewById(R.id.linearLayoutSelectSize);
                similarProductsLayout = itemView.findViewById(R.id.similarProductsLayout);
                optionOne = itemView.findViewById(R.id.txtRipeType);
                optionTwo = itemView.findViewById(R.id.txtRawType);
                optionThree = itemView.findViewById(R.id.txtSmallSize);
                optionFour = itemView.findViewById(R.id.txtMediumSize);
                optionFive = itemView.findViewById(R.id.txtLargeSize);
                sizeSpinner = itemView.findViewById(R.id.spinner);
                spinnerLayout = itemView.findViewById(R.id.LayoutSpinner);
            }
        }

        /**
         * The cards of the similar-products dialog, one per code group of similar products. The
         * add-to-cart click is SearchProducts$CardAdapter$SimilarProductCardAdapter$3.
         */
        class SimilarProductCardAdapter extends RecyclerView.Adapter<SimilarProductCardAdapter.SimilarProductsViewHolder> {
            /**
             * The enclosing CardAdapter, kept so the similar card's add-to-cart listener can reach
             * it and, through it, the activity.
             */
            final CardAdapter cardAdapter = CardAdapter.this;
            final ArrayList<productCodeWithProductList> productLists;

            SimilarProductCardAdapter(ArrayList<productCodeWithProductList> productLists) {
                this.productLists = productLists;
            }

            @Override
            public int getItemCount() {
                return productLists.size();
            }

            @NonNull
            @Override
            public SimilarProductsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_for_similar_search_products, parent, false);
                SimilarProductsViewHolder holder = new SimilarProductsViewHolder(view);
                // Attached once per holder, like the main cards' listeners, so each one reads its
                // row at click time.
                holder.addToCartButton.setOnClickListener(new SearchProducts$CardAdapter$SimilarProductCardAdapter$3(this, holder));
                holder.variantSpinner.setOnItemSelectedListener(new SimilarVariantListener(holder));
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull SimilarProductsViewHolder holder, int position) {
                // Each row is one code group of similar products.
                productCodeWithProductList lists = productLists.get(position);
                ArrayList<String> sizeList = new ArrayList<>();
                ArrayList<String> mrpList = new ArrayList<>();
                ArrayList<String> priceList = new ArrayList<>();
                for (ProductCodeWiseProduct product : lists.similarProducts) {
                    sizeList.add(product.getProduct_size());
                    mrpList.add(product.getProduct_mrp());
                    priceList.add(product.getProduct_price());
                }
                // A single similar variant hides the spinner, and position 0 picks that variant.
                if (lists.similarProducts.size() > 1) {
                    holder.variantSpinner.setVisibility(View.VISIBLE);
                    holder.variantSpinner.setAdapter(new CustomSpinnerAdapter(searchProducts, mrpList, priceList, sizeList, ""));
                    // Restores the variant picked before this row was recycled.
                    holder.variantSpinner.setSelection(lists.getPosition());
                } else {
                    holder.variantSpinner.setVisibility(View.GONE);
                }
                showSimilarProduct(holder, lists.similarProducts.get(lists.getPosition()));
            }

            /**
             * Unlike the main card, an out-of-stock variant only loses its button and shows no
             * out-of-stock image. The button label still follows the cart status even when hidden.
             */
            private void showSimilarProduct(SimilarProductsViewHolder holder, ProductCodeWiseProduct product) {
                Picasso.with(searchProducts).load("https://simg.store.example/" + product.getProduct_image()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(holder.productImage);
                holder.optionText.setText(product.getProduct_name() + " " + product.getProduct_size());
                holder.priceText.setText("₹ " + product.getProduct_price() + "/-");
                holder.addToCartButton.setVisibility(product.getProduct_qty().equals("0") ? View.GONE : View.VISIBLE);
                // "0" in any letter case means the variant is not in the cart; any other value
                // means it is.
                if (product.getCart_pstatus().equalsIgnoreCase("0")) {
                    product.setStatus(false);
                    holder.addToCartButton.setText(getResources().getString(R.string.add_to_cart));
                    holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_border));
                } else {
                    product.setStatus(true);
                    holder.addToCartButton.setText(getResources().getString(R.string.go_to_cart));
                    holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_green));
                }
            }

            /**
             * Stores the picked variant on the row's group and redraws the row for it.
             */
            class SimilarVariantListener implements AdapterView.OnItemSelectedListener {
                /**
                 * The holder this listener belongs to; its adapter position picks the group at
                 * selection time.
                 */
                private final SimilarProductsViewHolder holder;

                SimilarVariantListener(SimilarProductsViewHolder holder) {
                    this.holder = holder;
                }

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Ignores selections while the holder has no adapter position.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    productCodeWithProductList lists = productLists.get(holder.getAdapterPosition());
                    // Stored on the group so a later bind of this row shows the same variant.
                    lists.setPosition(position);
                    showSimilarProduct(holder, lists.similarProducts.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            }

            class SimilarProductsViewHolder extends RecyclerView.ViewHolder {
                final ImageView productImage;
                final TextView optionText, priceText, addToCartButton;
                final Spinner variantSpinner;

                /**
                 * Looks up the five views once per holder. Names such as txtProductName and
                 * btnAddToCart match the main card's layout.
                 */
                SimilarProductsViewHolder(View itemView) {
                    super(itemView);
                    productImage = itemView.findViewById(R.id.imgProduct);
                    optionText = itemView.findViewById(R.id.txtProductName);
                    priceText = itemView.findViewById(R.id.txtPrice);
                    addToCartButton = itemView.findViewById(R.id.btnAddToCart);
                    variantSpinner = itemView.findViewById(R.id.spinner);
                }
            }
        }
    }
}
