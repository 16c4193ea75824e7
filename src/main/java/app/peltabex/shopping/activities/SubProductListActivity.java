/*
 * Shows one shop's products in a sub-category as cards, with a cart button, a cart badge and a
 * wish-list badge in the menu. onCreate reads the shop, category and location from the intent,
 * GateWay and the shared preferences. getProducts then posts these to the server and groups the
 * reply rows by product code into productCodeWithProductList cards, which CardAdapter binds with
 * one spinner entry per variant. SyncData loads the server's cart and wish-list counts into both
 * badges on resume and before the cart opens, provided there is a connection. The variant spinner
 * and the cart button hand off to ProductSpinnerListener and
 * SubProductListActivity$CardAdapter$11, which read and write this screen's fields through the
 * static accessors at the end.
 */
package app.peltabex.shopping.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.adapters.CustomSpinnerAdapter;
import app.peltabex.shopping.adapters.ProductListAdaptor;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.model.ProductListModel;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.HidingScrollListenerForFab;
import app.peltabex.shopping.utils.Movie;
import app.peltabex.shopping.utils.VolleySingleton;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared by the activity callbacks, CardAdapter, the filter adapters and the
 * helper listeners. Many of them hold "the last item acted on" rather than a value for any one
 * card.
 */
public class SubProductListActivity extends AppCompatActivity {

    /**
     * The image pop-up built by the latest product-image tap. Each tap builds a new one and
     * replaces this reference.
     */
    DialogPlus dialogPlus;
    /**
     * tvWishList is the menu's wish-list badge and stays null until onCreateOptionsMenu has run.
     * tvMsg, tvYes and tvNo are written and read only through the static accessors at the end of
     * the class.
     */
    TextView tvNo, tvYes, tvNO, tvMessage, tvMsg, tvWishList;
    TextView tvCartNumber, tvAPPLY;
    RadioButton sortRadioButton, discountRadioButton;
    CheckBox priceCheckBox;
    Context context;
    /**
     * Both are written by the wish-list handlers and by setProductId. They hold the product most
     * recently acted on, whichever card that was.
     */
    String pId, strId;
    /**
     * strCity, strArea, strName, strContact and strEmail come from GateWay in onCreate. strContact
     * and strEmail are also written again when a wish-list item is sent to the server.
     */
    String product_mainCat, product_size, strProductCat, strCity, strArea, shop_id, strName,
            strContact, strEmail, productSuperCat;
    /**
     * strCheckQty is only written and read through setQtyCheckResult and getQtyCheckResult.
     */
    String shopStrProductCat,shopProductMainCat, strCheckQty;
    /**
     * position comes from the intent's "position" extra and is 0 when that extra is absent.
     * CartCount and WishListCount hold the numbers from the latest SyncData response and are 0
     * until the first response arrives.
     */
    int position, CartCount, WishListCount;
    /**
     * Fixed price bands in ascending order. The last label has no upper bound.
     */
    final String[] priceRangeArray = {"0-100", "100-500", "500-1000", "1000-10000", "10000-20000",
            "20000 and higher"};
    /**
     * Fixed discount thresholds, from the largest to the smallest.
     */
    final String[] discountRangeArray = {"40% and Higher", "30% and Higher", "20% and Higher",
            "10% and Higher", "5% and Higher"};

    /**
     * Receives the product id of every row parsed by a getProducts response. After each parse it
     * is copied into productIdSet.
     */
    final ArrayList<String> product_id = new ArrayList<>();
    /**
     * The single card list that CardAdapter shows. getProducts clears this list and refills it,
     * and a new adapter is then built on it.
     */
    final ArrayList<productCodeWithProductList> FinalList = new ArrayList<>();
    /**
     * Positions of the ticked price rows. PriceCustomListViewAdapter looks up its int position
     * here after autoboxing, so entries must be Integer values for a row to show as checked.
     */
    final ArrayList<Object> priceRangeSelectedList = new ArrayList<>();
    /**
     * Positions of the chosen discount rows. A discount row shows as checked only when it is in
     * this list and also equals positionForRadioButton.
     */
    final ArrayList<Object> discountRangeSelectedList = new ArrayList<>();
    final ArrayList<String> priceNameList = new ArrayList<>();
    final ArrayList<String> discountNameList = new ArrayList<>();
    /**
     * The two sort labels. Index 0 sorts by price ascending and index 1 by price descending.
     */
    final String[] sortArray = {"Price:Low to High", "Price:High to Low"};
    /**
     * onCreate turns this list into SortArray once. getProducts sends the stored product ids as
     * sort_product_id only if this list was non-empty at that moment.
     */
    final ArrayList<String> sortNameList = new ArrayList<>();
    /**
     * Positions of the chosen sort rows, matched as Integer values by SortCustomListViewAdapter.
     */
    final ArrayList<Object> sortRangeSelectedList = new ArrayList<>();
    /**
     * Every variant row of the last parsed response, in the order the server sent them.
     */
    ArrayList<ProductCodeWiseProduct> ProductWiseList = new ArrayList<>();
    /**
     * Built up while a response is parsed and then swapped into ProductWiseList. A reload
     * therefore starts from a new list.
     */
    ArrayList<ProductCodeWiseProduct> tempProductWiseList = new ArrayList<>();
    ArrayList<ProductListModel> product_list_value = new ArrayList<>();
    ProductListAdaptor productListAdaptor;
    /**
     * Holds the product codes as keys in first-seen order. The values are empty strings, and only
     * the keys decide how many cards there are and in what order.
     */
    LinkedHashMap productListHashMap = new LinkedHashMap<>();
    LinkedHashMap tempProductListHashMap = new LinkedHashMap<>();
    AlertDialog alertDialog;
    ListView priceListView, discountListView, sortListView;
    List<Movie> priceMovies, discountMovies, sortMovies;
    /**
     * TAG is passed to getProducts as it stands.
     */
    private String TAG;
    /**
     * pName, shopId and product_size are read and written only through the static accessors.
     * Zone_Area, v_city and v_state come from the shared preferences in onCreate and default to
     * "".
     */
    String pName, Zone_Area = "", shopId, v_state = "", v_city = "";RecyclerView recyclerView;
    PriceCustomListViewAdapter priceAdapter, discountAdapter;
    SortCustomListViewAdapter sortAdapter;
    /**
     * positionForRadioButton is -1 while no discount row is chosen, so no row can match it.
     */
    int positionForRadioButton = -1, countForDiscountRadioButton = 0;
    CardAdapter cardAdapter;
    JSONArray priceArray, discountArray;
    JSONArray SortArray;
    /**
     * Shown while getProducts waits for the server and hidden on success, on an empty reply and on
     * an error.
     */
    ProgressBar progressBar;
    /**
     * A TreeSet, so the ids are unique and in string order. For example "10" sorts before "9", and
     * both appear only once even if the server repeats them.
     */
    Set<String> productIdSet = new TreeSet<>();

    public final static String ARG_PAGE_NUMBER = "page_number";
    FrameLayout frameFABLayout;
    /**
     * Name of the private preferences file. Zone_Area, v_city, v_state and sessionMainCat are read
     * from it, and each is "" when the key is missing.
     */
    public final static String MY_PREFS_NAME = "PICoDEL";
    /**
     * Read from the preferences in onCreate and handed out through getSessionMainCat.
     */
    String sessionMainCat = "";
    /**
     * Holds the same key string that onCreate reads the shop id extra under.
     */
    public final static String ARG_SHOP_INFO = "shop_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById call below looks it up.
        setContentView(R.layout.activity_sub_product_list);

        // The toolbar becomes the action bar, so onCreateOptionsMenu can place the wish-list badge
        // on it. The home-as-up arrow is handled in onOptionsItemSelected.
        Toolbar toolBar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        TextView txtTitle = findViewById(R.id.txtTitle);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;

        // The extras must be present, because the next line reads from them without a null check.
        // A missing string key gives null, and a missing "position" gives 0.
        Bundle extras = getIntent().getExtras();
        shop_id = extras.getString("shop_id");
        Log.d("debug","DataSegregationFourTabLayout onCreate shop_id: "+shop_id);
        strProductCat = extras.getString("product_cat");
        // The title shows the sub-category name. The same value is sent to the server as
        // product_subCat.
        txtTitle.setText(strProductCat);
        product_mainCat = extras.getString("product_mainCat");
        shopStrProductCat = extras.getString("shopStrProductCat");
        shopProductMainCat = extras.getString("shopProductMainCat");
        position = extras.getInt("position");
        Intent intent = getIntent();
        // productSuperCat stays null when there is no intent, and getOtherSessionMainCat then
        // returns null.
        if (intent != null)
            productSuperCat = intent.getStringExtra("productSuperCat");
        // GateWay supplies the stored city, area and user identity. The contact and email read
        // here go into SyncData's request body.
        GateWay gateWay = new GateWay(SubProductListActivity.this);

        strCity = gateWay.getCity();
        strArea = gateWay.getArea();
        strContact = gateWay.getContact();
        strName = gateWay.getUserName();
        strEmail = gateWay.getUserEmail();
        // The preferences are read here once. getProducts reads Zone_Area again for each request.
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        Zone_Area = prefs.getString("Zone_Area", "");
        v_city = prefs.getString("v_city", "");
        v_state = prefs.getString("v_state", "");
        sessionMainCat = prefs.getString("sessionMainCat", "");

        tvCartNumber = findViewById(R.id.cartNumber);
        FloatingActionButton imgbtnAddToCart = findViewById(R.id.userCart);
        frameFABLayout = findViewById(R.id.frameFABLayout);
        tvMessage = findViewById(R.id.txtMessage);
        TextView tvFilter = findViewById(R.id.txtFilter);
        TextView tvSort = findViewById(R.id.txtSort);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recycler_view);
        // SortArray is copied from sortNameList at this moment. Later changes to the list do not
        // change it.
        SortArray = new JSONArray(sortNameList);
        // This tells the RecyclerView that content changes never alter its size, so it can skip
        // relayout when items change.
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(linearLayoutManager);
        // Only onShow does anything: it slides the cart button back into place. onHide does
        // nothing.
        recyclerView.setOnScrollListener(new HidingScrollListenerForFab() {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
                showViews();
            }
        });
        // load the product details from the server
        if (Connectivity.isConnected(context)) {
            // All three filters are null on the first load. org.json drops a key that is put with
            // a null value, so the request carries no price, discount or sort keys.
            getProducts(null, null, null, TAG);
        }

        // A tap with no connection does nothing.
        imgbtnAddToCart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Connectivity.isConnected(context)) {
                    // SyncData returns the CartCount already stored when it is called, and it also
                    // queues a new count request. The response updates the badges later, not this
                    // value.
                    int CartQty = SyncData();
                    // A count of 0, which includes the case where no count has arrived yet, shows
                    // the empty-cart dialog instead of opening the cart.
                    if (CartQty == 0) {
                        cartAlertDialog();
                    } else {
                        Intent cartIntent = new Intent(context, AddToCart.class);
                        startActivity(cartIntent);
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A local database helper. The wish-list badge and its click handler both count wish-list
        // rows from it.
        final DBHelper dbHelper = new DBHelper(SubProductListActivity.this);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_local_search_product, menu);
        super.onCreateOptionsMenu(menu);
        // Login is hidden on this screen. Search opens the global search screen.
        MenuItem itemLogin = menu.findItem(R.id.action_login);
        MenuItem searchItem = menu.findItem(R.id.search);
        itemLogin.setVisible(false);

        searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(context, MasterSearch.class);
                startActivity(intent);
                // Returning false lets normal menu handling go on after the search screen starts.
                return false;
            }
        });

        MenuItem itemWishList = menu.findItem(R.id.action_wish_list);
        // The wish-list item is replaced by a custom view with a count badge. tvWishList, set
        // here, is the view that updateWishListCount later writes to.
        MenuItemCompat.setActionView(itemWishList, R.layout.wish_list_notification_icon);
        final RelativeLayout relativeLayout = (RelativeLayout) MenuItemCompat.getActionView(itemWishList);
        tvWishList = relativeLayout.findViewById(R.id.cartNumber);
        // The local count decides the tap: with 0 items GateWay shows its wish-list dialog,
        // otherwise the wish-list screen opens.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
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

        // The first badge comes from the local database and is hidden at 0. For example, 3 saved
        // items show "3".
        int wishListCount = (int) dbHelper.fetchWishListCount();
        if (wishListCount == 0) {
            tvWishList.setVisibility(View.INVISIBLE);
        } else {
            tvWishList.setVisibility(View.VISIBLE);
            tvWishList.setText(wishListCount + "");
        }


        // A long press shows a hint near the top right corner, 110 pixels below the top edge.
        relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast toastWishList = Toast.makeText(context, "WishList", Toast.LENGTH_SHORT);
                toastWishList.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 110);
                toastWishList.show();
                return true;
            }
        });
        // Returning true makes the inflated menu visible.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the up arrow is handled here; it behaves like Back. Every other item goes to the
        // superclass, and its result is returned.
        switch (menuItem.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onResume() {
        // The badges are refreshed on every resume with a connection, so changes made on other
        // screens show up on return. Because this can run before the menu exists,
        // updateWishListCount checks for a null badge.
        super.onResume();
        if (Connectivity.isConnected(context)) {
            SyncData();
        }
    }

    /**
     * One variant row from the server. Rows with the same code belong to one card. Only
     * cart_pstatus, product_discount, status and the local-cart fields can change after
     * construction.
     */
    public static class ProductCodeWiseProduct {
        private final String product_description;
        private final String shop_id;
        private final String shop_name;
        private final String code;
        private final String product_name;
        private final String product_brand;
        private final String product_id;
        private final String product_image;
        private final String product_size;
        private final String product_mrp;
        private final String product_price;
        private String product_discount;
        private final String similar_product_status;
        /**
         * Package-private so other code in the package can read the type label directly.
         * getProducts fills it from the row's "type" value.
         */
        final String select_type;
        private String cart_pstatus;
        private final String shop_category;
        private final String product_additional_image;
        private final String product_additional_image1;
        private final String product_additional_image2;
        private final String product_additional_image3;
        private final String strAvailable_Qty;
        private final String strHindiName;
        /**
         * Set and read through setStatus and getStatus. It starts as false.
         */
        boolean status = false;

        /**
         * The parameter order is not the JSON order. getProducts passes product_image1 to
         * product_image4 as the four additional images, "type" as select_type and "hindi_name" as
         * strHindiName.
         */
        public ProductCodeWiseProduct(String code, String shop_id, String shop_name, String shop_category, String product_name, String product_brand,
                                       String product_id, String product_image, String product_additional_image, String product_additional_image1,
                                       String product_additional_image2, String product_additional_image3, String product_size, String product_mrp,
                                       String product_price, String product_discount, String product_description, String similar_product_status,
                                       String select_type, String available_product_quantity, String strHindiName, String cart_pstatus) {
            this.code = code;
            this.shop_id = shop_id;
            this.shop_name = shop_name;
            this.shop_category = shop_category;
            this.product_name = product_name;
            this.product_brand = product_brand;
            this.product_id = product_id;
            this.product_image = product_image;
            this.product_additional_image = product_additional_image;
            this.product_additional_image1 = product_additional_image1;
            this.product_additional_image2 = product_additional_image2;
            this.product_additional_image3 = product_additional_image3;
            this.product_size = product_size;
            this.product_mrp = product_mrp;
            this.product_price = product_price;
            this.product_discount = product_discount;
            this.product_description = product_description;
            this.similar_product_status = similar_product_status;
            this.select_type = select_type;
            this.strAvailable_Qty = available_product_quantity;
            this.strHindiName = strHindiName;
            this.cart_pstatus = cart_pstatus;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getCart_pstatus() {
            return cart_pstatus;
        }

        public void setCart_pstatus(String cart_pstatus) {
            this.cart_pstatus = cart_pstatus;
        }

        public String getCode() {
            return code;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getProduct_brand() {
            return product_brand;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_image() {
            return product_image;
        }

        public String getProduct_mrp() {
            return product_mrp;
        }

        public String getProduct_price() {
            return product_price;
        }

        public String getProduct_discount() {
            return product_discount;
        }

        /**
         * Stores the value and returns it unchanged. The bind code uses this to read the discount
         * and write it back in one call.
         */
        public String setProduct_discount(String product_discount) {
            this.product_discount = product_discount;
            return product_discount;
        }

        public String getSimilar_product_status() {
            return similar_product_status;
        }

        public String getShop_id() {
            return shop_id;
        }

        public String getSelect_type() {
            return select_type;
        }

        public String getProduct_size() {
            return product_size;
        }

        public String getStrAvailable_Qty() {
            return strAvailable_Qty;
        }

        public String getStrHindiName() {
            return strHindiName;
        }

        public boolean isStatus(boolean status) {
            return this.status;
        }

        /**
         * Returns its argument, so a caller can set the flag and test it in one expression.
         */
        public boolean setStatus(boolean status) {
            this.status = status;
            return status;
        }

        /**
         * What ProductSpinnerListener keeps on a variant for the local cart: the quantity chosen on
         * the card, a status and the options stored with it.
         */
        private String product_Qty = "1", product_status = "", firstSpinner = "", secondSpinner = "";

        /**
         * A blank variant holding only what ProductSpinnerListener sets on it.
         */
        public ProductCodeWiseProduct() {
            // All 22 fields become "". Only the quantity defaults differently, to "1", through its
            // field initializer.
            this("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        }

        public boolean getStatus() {
            return status;
        }

        public String getProduct_Qty() {
            return product_Qty;
        }

        public void setProduct_Qty(String product_Qty) {
            this.product_Qty = product_Qty;
        }

        public String getProduct_status() {
            return product_status;
        }

        public void setProduct_status(String product_status) {
            this.product_status = product_status;
        }

        public String getFirstSpinner() {
            return firstSpinner;
        }

        public String getSecondSpinner() {
            return secondSpinner;
        }

        // The local cart row's store and product fields, from this variant's own data.
        public String getProduct_store_id() {
            return shop_id;
        }

        public String getStore_name() {
            return shop_name;
        }

        public String getProduct_code() {
            return code;
        }

        public String getSize_type() {
            return select_type;
        }

        // The category ids and the store's city, address and location are not in this screen's
        // data, so the cart row keeps them empty.
        public String getProduct_category_id() {
            return "";
        }

        public String getProduct_sub_category_id() {
            return "";
        }

        public String getAdminSubCategoryId() {
            return "";
        }

        public String getStore_city() {
            return "";
        }

        public String getStrStoreAddress() {
            return "";
        }

        public String getStore_location() {
            return "";
        }
    }

    /**
     * Shows one card per productCodeWithProductList. Clicks and the spinner look up each card's
     * list at event time through the holder's adapter position, so a recycled holder acts on the
     * card it currently shows.
     */
    class CardAdapter extends RecyclerView.Adapter<CardAdapter.MainViewHolder> {
        ArrayList<productCodeWithProductList> productCodeList;
        /**
         * The same list, and the type label last sent, under the names the add-to-cart listener
         * (SubProductListActivity$CardAdapter$11) reads.
         */
        ArrayList<productCodeWithProductList> productList;
        /**
         * Starts as "" and is read by the add-to-cart listener under this name.
         */
        String selectedType = "";
        /**
         * A single value for the whole adapter, overwritten by each bind and most clicks. It is
         * only meaningful right after the line that sets it.
         */
        int selectedPosition;
        /**
         * What ProductSpinnerListener reads of this adapter: the screen (also the cart badge), the
         * quantity text last tapped and the cart count it last broadcast.
         */
        final SubProductListActivity activity = SubProductListActivity.this, cartCount = activity;
        /**
         * selectedQuantity and cItem are kept for ProductSpinnerListener. cItem is read and
         * written only through getcItem and setcItem.
         */
        String selectedQuantity;
        int cItem;

        int getcItem() {
            return cItem;
        }

        void setcItem(int cItem) {
            this.cItem = cItem;
        }

        /**
         * Keeps a reference to the caller's list rather than a copy. getProducts refills that list
         * and then builds a new adapter on it.
         */
        private CardAdapter(ArrayList<productCodeWithProductList> productCodeList) {
            this.productCodeList = this.productList = productCodeList;
        }

        // Create new views (invoked by the layout manager)
        @NonNull
        @Override
        public CardAdapter.MainViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_for_search_products, parent, false);
            // The click listener is attached once per holder. It looks up the position when the
            // click happens, not when the holder is created.
            final MainViewHolder viewHolder = new MainViewHolder(view);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Connectivity.isConnected(context)) {
                            // The click can arrive while no position is assigned, for example
                            // during a layout change. The lookup then fails, and the surrounding
                            // catch ignores the click.
                            int intPosition = recyclerView.getChildAdapterPosition(v);
                            productCodeWithProductList productCodeWithProductList = productCodeList.get(intPosition);
                            // getPosition() is the variant last chosen in the spinner, 0 before.
                            selectedPosition = productCodeWithProductList.getPosition();
                            // The chosen variant is opened. On a card whose spinner was never
                            // used, this is variant 0.
                            ProductCodeWiseProduct product = productCodeWithProductList.productList.get(selectedPosition);
                            String pName = product.getProduct_name();
                            // A variant with an empty name opens nothing. The details screen
                            // receives only the name and the shop id.
                            if (!pName.equals("")) {
                                Intent singleProductInformation = new Intent(context, SingleProductInformation.class);
                                singleProductInformation.putExtra("product_name", product.getProduct_name());
                                singleProductInformation.putExtra("shop_id", product.getShop_id());
                                startActivity(singleProductInformation);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return viewHolder;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(@NonNull final MainViewHolder holder, final int position) {
            // The three lists are index-aligned with the card's variants: entry i of each list is
            // the size, MRP and price of variant i.
            final ArrayList<String> sizeArray = new ArrayList<>();
            final ArrayList<String> productMrpArray = new ArrayList<>();
            final ArrayList<String> productPriceArray = new ArrayList<>();
            final Context context = SubProductListActivity.this;
            // A new database helper is made on every bind. The wish-list checks and all the click
            // handlers below share it.
            final DBHelper dbHelper = new DBHelper(context);


            try {

                // Each of the three blocks reads the card again and catches its own exception, so
                // a failure while building one list leaves the other two unaffected.
                productCodeWithProductList productCodeWithProductList = productCodeList.get(position);
                selectedPosition = productCodeWithProductList.getPosition();
                for (int i = 0; i < productCodeWithProductList.productList.size(); i++) {
                    sizeArray.add((productCodeWithProductList.productList.get(i).getProduct_size()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                productCodeWithProductList productCodeWithProductList = productCodeList.get(position);
                selectedPosition = productCodeWithProductList.getPosition();
                for (int i = 0; i < productCodeWithProductList.productList.size(); i++) {
                    productPriceArray.add(productCodeWithProductList.productList.get(i).getProduct_price());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                productCodeWithProductList productCodeWithProductList = productCodeList.get(position);
                selectedPosition = productCodeWithProductList.getPosition();
                for (int i = 0; i < productCodeWithProductList.productList.size(); i++) {
                    productMrpArray.add((productCodeWithProductList.productList.get(i).getProduct_mrp()));
                    // The spinner appears only once two or more variants have been collected. For
                    // two variants, the first pass hides the layout and the second shows it and
                    // sets an adapter over both entries. A single-variant card keeps the spinner
                    // hidden.
                    if (sizeArray.size() > 1 && productMrpArray.size() > 1) {
                        holder.spinnerLayout.setVisibility(View.VISIBLE);

                        // CustomSpinnerAdapter receives the MRPs, prices and sizes in that order,
                        // so spinner row i matches variant i.
                        CustomSpinnerAdapter spinnerAdapter = new CustomSpinnerAdapter(context, productMrpArray, productPriceArray, sizeArray, "");
                        holder.sizeSpinner.setAdapter(spinnerAdapter);
                    } else {
                        holder.spinnerLayout.setVisibility(View.GONE);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The card first shows variant 0, whatever getPosition holds. The spinner's
                // selection handler redraws the card for the chosen variant.
                ProductCodeWiseProduct product = productCodeList.get(position).productList.get(0);


                // A cart status of "0", ignoring case, means the variant is not in the cart and
                // shows the outlined add label. Any other value, including "", shows the green
                // go-to-cart label.
                if (product.getCart_pstatus().equalsIgnoreCase("0")) {
                    holder.addToCart.setText(context.getResources().getString(R.string.add_to_cart));
                    holder.addToCart.setBackground(context.getResources().getDrawable(R.drawable.button_border));
                } else {
                    holder.addToCart.setText(context.getResources().getString(R.string.go_to_cart));
                    holder.addToCart.setBackground(context.getResources().getDrawable(R.drawable.button_green));
                }

                String pId = product.getProduct_id();
                // The wish-list lookup returns a map, and a null "pId" entry means the product is
                // not saved. The outline heart and the filled heart are shown one at a time.
                HashMap hashMap = dbHelper.getWishListDetails(pId);
                String strId = (String) hashMap.get("pId");

                String cart_p_status = product.getCart_pstatus();
                if (strId == null) {
                    holder.wishList.setVisibility(View.VISIBLE);
                    holder.wishListFilled.setVisibility(View.GONE);
                } else {
                    holder.wishList.setVisibility(View.GONE);
                    holder.wishListFilled.setVisibility(View.VISIBLE);
                }


                // The switch is case-sensitive. "Size" shows the size choices and "Condition"
                // shows the ripe and raw choices, and both keep the outer row. A null type throws,
                // and the catch then skips every later line of this block.
                switch (product.getSelect_type()) {
                    case "Size":
                        holder.selectConditionLayout.setVisibility(View.VISIBLE);
                        holder.selectTypeLayout.setVisibility(View.GONE);
                        holder.selectSizeLayout.setVisibility(View.VISIBLE);
                        break;
                    case "Condition":
                        holder.selectConditionLayout.setVisibility(View.VISIBLE);
                        holder.selectTypeLayout.setVisibility(View.VISIBLE);
                        holder.selectSizeLayout.setVisibility(View.GONE);
                        break;
                    default:
                        holder.selectConditionLayout.setVisibility(View.GONE);
                        holder.selectTypeLayout.setVisibility(View.GONE);
                        holder.selectSizeLayout.setVisibility(View.GONE);
                        break;
                }
                // The second-language name row is hidden when that name is empty.
                if (product.getStrHindiName().equals("")) {
                    holder.hindiName.setVisibility(View.GONE);
                } else {
                    holder.hindiName.setVisibility(View.VISIBLE);
                    holder.hindiName.setText(product.getStrHindiName());
                }
                // Load the Product images with Loader and placeholder from Picasso.
                Picasso.with(SubProductListActivity.this).
                        load("https://simg.shop.example/" + product.getProduct_image()).
                        placeholder(R.drawable.loading).
                        error(R.drawable.ic_app_transparent).
                        into(holder.productImage);

                // If this block stops early because of an exception, the recycled holder keeps the
                // previous card's texts and images from this point on.
                holder.sellerName.setText(product.getProduct_brand());
                String size = product.getProduct_size();
                // Size follows the name with one space, so "Rice" with "5kg" reads "Rice 5kg".
                holder.productName.setText(product.getProduct_name() + " " + size);
                // For example, a stored discount of "15" is shown as "15% off".
                String discount = product.setProduct_discount(product.getProduct_discount());
                holder.discount.setText(discount + "% off");
                String mrpPrice = product.getProduct_mrp();
                String price = product.getProduct_price();
                // Only the exact string "0" counts as out of stock. "0.0" or "" leave the cart
                // button visible.
                if (product.getStrAvailable_Qty().equals("0")) {
                    holder.addToCart.setVisibility(View.GONE);
                    holder.outOfStockImage.setVisibility(View.VISIBLE);
                    Picasso.with(SubProductListActivity.this).
                            load(R.drawable.outofstock).
                            error(R.drawable.icerror_outofstock).
                            into(holder.outOfStockImage);
                } else {
                    holder.addToCart.setVisibility(View.VISIBLE);
                    holder.outOfStockImage.setVisibility(View.GONE);
                }
                //Check mrp is equal price or not. If equal then price will be displayed otherwise invisible.
                if (mrpPrice.equals(price)) {
                    // The comparison is on strings, so "100" and "100.00" count as different and
                    // show the struck-through MRP.
                    holder.price.setVisibility(View.VISIBLE);
                    holder.frameMsg.setVisibility(View.GONE);
                    holder.total.setVisibility(View.GONE);
                } else {
                    holder.price.setVisibility(View.VISIBLE);
                    holder.frameMsg.setVisibility(View.VISIBLE);
                    holder.total.setVisibility(View.VISIBLE);
                    holder.total.setBackgroundResource(R.drawable.dash);
                }
                // The MRP text is set even when hidden, so the view is ready if a spinner choice
                // later differs from the price.
                holder.total.setText("₹ " + mrpPrice + "/-");
                holder.price.setText("₹ " + price + "/-");

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The ripe, raw and three size labels only change the title. The tapped label goes in
            // front of variant 0's name and size, for example "Ripe Banana 1kg". The label is also
            // kept in the adapter-wide selectedText.
            holder.ripeType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedText = holder.ripeType.getText().toString();
                    int intPosition = holder.getAdapterPosition();
                    ProductCodeWiseProduct productTemp =
                            productCodeList.get(intPosition).productList.get(0);
                    holder.productName.setText(selectedText+" "+productTemp.getProduct_name()+" "+productTemp.getProduct_size());

                }
            });
            holder.rawType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedText = holder.rawType.getText().toString();
                    int intPosition = holder.getAdapterPosition();
                    ProductCodeWiseProduct productTemp =
                            productCodeList.get(intPosition).productList.get(0);
                    holder.productName.setText(selectedText+" "+productTemp.getProduct_name()+" "+productTemp.getProduct_size());
                }
            });
            // The size labels follow the ripe and raw pattern and always use variant 0, whatever
            // the spinner shows.
            holder.smallSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedText = holder.smallSize.getText().toString();
                    int intPosition = holder.getAdapterPosition();
                    ProductCodeWiseProduct productTemp =
                            productCodeList.get(intPosition).productList.get(0);
                    holder.productName.setText(selectedText+" "+productTemp.getProduct_name()+" "+productTemp.getProduct_size());
                }
            });
            holder.mediumSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedText = holder.mediumSize.getText().toString();
                    int intPosition = holder.getAdapterPosition();
                    ProductCodeWiseProduct productTemp =
                            productCodeList.get(intPosition).productList.get(0);
                    holder.productName.setText(selectedText+" "+productTemp.getProduct_name()+" "+productTemp.getProduct_size());

                }
            });
            holder.largeSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedText = holder.largeSize.getText().toString();
                    int intPosition = holder.getAdapterPosition();
                    ProductCodeWiseProduct productTemp =
                            productCodeList.get(intPosition).productList.get(0);
                    holder.productName.setText(selectedText+" "+productTemp.getProduct_name()+" "+productTemp.getProduct_size());

                }
            });
            holder.sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // view is the selected spinner row and must contain txtSize.
                    TextView productSize = view.findViewById(R.id.txtSize);
                    // The chosen row's size text replaces the size part of the title and is stored
                    // in the adapter-wide selectedText.
                    selectedText = productSize.getText().toString();
                    int intPosition = holder.getAdapterPosition();
                    productCodeWithProductList productCodeWithProductList = productCodeList.get(intPosition);
                    // The card's stored variant index is read here before ProductSpinnerListener
                    // records the new choice.
                    selectedPosition = productCodeWithProductList.getPosition();
                    // The spinner position indexes the variant list directly, which holds because
                    // the spinner lists were built in variant order.
                    ProductCodeWiseProduct product = productCodeWithProductList.productList.get(position);
                    Log.e("product_info", "" + product.getProduct_name());
                    holder.productName.setText(product.getProduct_name() + " " + selectedText);
                    // The wish-list state is checked for the chosen variant's own id, so a card
                    // can show a filled heart for one size and an outline heart for another.
                    String selectedPId = product.getProduct_id();


                    Log.e("size_type1", "" + selectedText);

                    // The result is logged in full, and its "pId" entry decides which heart is
                    // shown.
                    HashMap hashMap = dbHelper.getWishListDetails(selectedPId);
                    Log.e("strId", "" + hashMap);
                    String strId = (String) hashMap.get("pId");
                    if (strId == null) {
                        holder.wishList.setVisibility(View.VISIBLE);
                        holder.wishListFilled.setVisibility(View.GONE);
                    } else {
                        holder.wishList.setVisibility(View.GONE);
                        holder.wishListFilled.setVisibility(View.VISIBLE);
                    }

                    // The same cart-label rule as the first bind applies, now to the chosen
                    // variant's status.
                    if (product.getCart_pstatus().equalsIgnoreCase("0")) {
                        holder.addToCart.setText(context.getResources().getString(R.string.add_to_cart));
                        holder.addToCart.setBackground(context.getResources().getDrawable(R.drawable.button_border));
                    } else {
                        holder.addToCart.setText(context.getResources().getString(R.string.go_to_cart));
                        holder.addToCart.setBackground(context.getResources().getDrawable(R.drawable.button_green));
                    }

                    // Load the Product images with Loader and placeholder from Picasso.
                    Picasso.with(context).
                            load("https://simg.shop.example/" + product.getProduct_image()).
                            placeholder(R.drawable.loading).
                            error(R.drawable.ic_app_transparent).
                            into(holder.productImage);

                    // The stock check is repeated for the chosen variant, so picking an
                    // out-of-stock size hides the cart button.
                    if (product.getStrAvailable_Qty().equals("0")) {
                        holder.addToCart.setVisibility(View.GONE);
                        holder.outOfStockImage.setVisibility(View.VISIBLE);
                        Picasso.with(context).
                                load(R.drawable.outofstock).
                                error(R.drawable.icerror_outofstock).
                                into(holder.outOfStockImage);
                    } else {
                        holder.addToCart.setVisibility(View.VISIBLE);
                        holder.outOfStockImage.setVisibility(View.GONE);
                    }
                    holder.sellerName.setText(product.getProduct_brand());
                    String discount = product.setProduct_discount(product.getProduct_discount());
                    holder.discount.setText(discount + "% off");
                    String mrpPrice = product.getProduct_mrp();
                    String price = product.getProduct_price();

                    //Check mrp is equal price or not. If equal then price will be displayed otherwise invisible.
                    if (mrpPrice.equals(price)) {
                        // The same MRP-versus-price rule as the first bind applies, using the
                        // chosen variant's values.
                        holder.price.setVisibility(View.VISIBLE);
                        holder.frameMsg.setVisibility(View.GONE);
                        holder.total.setVisibility(View.GONE);
                    } else {
                        holder.price.setVisibility(View.VISIBLE);
                        holder.frameMsg.setVisibility(View.VISIBLE);
                        holder.total.setVisibility(View.VISIBLE);
                        holder.total.setBackgroundResource(R.drawable.dash);
                    }
                    holder.total.setText("₹ " + mrpPrice + "/-");
                    holder.price.setText("₹ " + price + "/-");
                    // The chosen variant's position, options, image pop-up, quantity row and cart
                    // button are bound by ProductSpinnerListener.
                    new ProductSpinnerListener(CardAdapter.this, holder, dbHelper).onItemSelected(adapterView, view, position, id);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // The pop-up is built on every tap and stored in the activity's dialogPlus field,
            // replacing any earlier one.
            holder.productImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPlus = DialogPlus.newDialog(context)
                            .setContentHolder(new ViewHolder(R.layout.image_pop_up))
                            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setGravity(Gravity.CENTER)

                            .create();
                    // The popup shows the first variant's image; on a card with a spinner,
                    // ProductSpinnerListener replaces this listener with its own.
                    ProductCodeWiseProduct product = productCodeList.get(holder.getAdapterPosition()).productList.get(0);

                    // The image view is looked up inside the pop-up's own content, which was
                    // inflated when the pop-up was created.
                    ImageView productImage1 = (ImageView) dialogPlus.findViewById(R.id.productImage1);

                    // Load the Product images with Loader and placeholder from Picasso.
                    Picasso.with(SubProductListActivity.this).
                            load("https://simg.shop.example/" + product.getProduct_image()).
                            placeholder(R.drawable.loading).
                            error(R.drawable.ic_app_transparent).
                            into(productImage1);
                    // Picasso fills the image after the pop-up is shown, showing the loading
                    // drawable until the image arrives.
                    dialogPlus.show();
                }
            });

            holder.wishList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The card's stored variant index picks the product, so the heart acts on
                        // the variant last chosen in the spinner.
                        productCodeWithProductList productCodeWithProductList = productCodeList.get(holder.getAdapterPosition());
                        selectedPosition = productCodeWithProductList.getPosition();
                        ProductCodeWiseProduct product = productCodeWithProductList.productList.get(selectedPosition);
                        // The id is also written to the activity's pId field, replacing whatever
                        // an earlier action left there.
                        pId = product.getProduct_id();
                        HashMap hashMap = dbHelper.getWishListDetails(pId);
                        strId = (String) hashMap.get("pId");
                        // The insert happens only when the product is not saved yet. A tap on an
                        // item that is already saved changes nothing.
                        if (strId == null) {
                            dbHelper.insertProductIntoWishList(pId);
                            // The badge is taken from the local count right away, without waiting
                            // for the server.
                            int wishListCount = (int) dbHelper.fetchWishListCount();
                            updateWishListCount(wishListCount);
                            String strProductId = product.getProduct_id();
                            HashMap hashmap = dbHelper.getWishListDetails(strProductId);
                            // The heart turns filled only if the stored map now contains the id.
                            // Otherwise the outline heart stays.
                            ArrayList<String> wishList = new ArrayList<>(hashmap.values());
                            if (wishList.contains(pId)) {
                                holder.wishList.setVisibility(View.GONE);
                                holder.wishListFilled.setVisibility(View.VISIBLE);
                            } else {
                                holder.wishList.setVisibility(View.VISIBLE);
                            }
                            // The local insert stays even when offline. Only the server copy is
                            // skipped, and a toast says so.
                            if (Connectivity.isConnected(context)) {
                                addWishListItemsToServer();
                            } else {
                                Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * Adds the selected product to the wish list on the server.
                 */
                private void addWishListItemsToServer() {
                    // The contact and email are read again and written into the activity fields,
                    // and the delete request later reuses those fields.
                    GateWay gateWay = new GateWay(context);
                    strContact = gateWay.getContact();
                    strEmail = gateWay.getUserEmail();
                    productCodeWithProductList productCodeWithProductList = productCodeList.get(holder.getAdapterPosition());
                    // Card and variant are looked up again at send time instead of reusing the
                    // values from the click.
                    selectedPosition = productCodeWithProductList.getPosition();
                    ProductCodeWiseProduct product = productCodeWithProductList.productList.get(selectedPosition);
                    pId = product.getProduct_id();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("product_id", pId);
                        jsonObject.put("shop_id", product.getShop_id());
                        // The version string and a quantity of 1 are sent as fixed values with
                        // every wish-list add.
                        jsonObject.put("versionCode", "2.0.48");
                        jsonObject.put("Qty", 1);
                        jsonObject.put("contactNo", strContact);
                        jsonObject.put("email", strEmail);
                        Log.e("add_wish_param:", "" + jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The success reply is not read. Only a failure is reported to the user,
                    // through ErrorHandlingMethod's dialogs.
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/AddWishListDetails.php", jsonObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                    ErrorHandlingMethod(error);
                                }
                            }
                    );
                    AppController.getInstance().addToRequestQueue(request);
                }
            });
            holder.wishListFilled.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        productCodeWithProductList productCodeWithProductList = productCodeList.get(holder.getAdapterPosition());
                        selectedPosition = productCodeWithProductList.getPosition();
                        ProductCodeWiseProduct product = productCodeWithProductList.productList.get(selectedPosition);
                        pId = product.getProduct_id();
                        // The local row is deleted and both hearts are switched before the server
                        // call, so the screen updates even if the request later fails.
                        dbHelper.deleteWishListProductItem(pId);
                        int wishListCount = (int) dbHelper.fetchWishListCount();
                        updateWishListCount(wishListCount);
                        holder.wishList.setVisibility(View.VISIBLE);
                        holder.wishListFilled.setVisibility(View.GONE);
                        deleteoneProductFromWishlist(pId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The parameter is the product id to remove. The contact sent is the activity's
                // strContact field as it currently stands.
                private void deleteoneProductFromWishlist(String strId) {

                    if (Connectivity.isConnected(context)) {
                        JSONObject jsonObject = new JSONObject();
                        GateWay gateWay = new GateWay(context);
                        try {
                            jsonObject.put("contactNo", strContact);
                            jsonObject.put("email", gateWay.getUserEmail());
                            jsonObject.put("product_id", strId);
                            jsonObject.put("tag", "delete_one_item");
                            Log.e("del_wish_list_param:", "" + jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/deleteWishListItems.php", jsonObject,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // The reply is checked for "posts", but the result is not
                                        // used.
                                        response.isNull("posts");
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // On failure, GateWay is asked to stop its progress dialog
                                        // before the error dialog appears.
                                        gateWay.progressDialogStop();
                                        error.printStackTrace();
                                        ErrorHandlingMethod(error);
                                    }
                                }
                        );
                        // Without a connection, only a toast appears. The local delete has already
                        // happened by then.
                        AppController.getInstance().addToRequestQueue(request);
                    } else {
                        Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The quantity check, the add and the remove-or-go-to-cart choice act on the variant
            // recorded for this card; on a card with a spinner, ProductSpinnerListener's add for
            // the local cart replaces this listener.
            holder.addToCart.setOnClickListener(new SubProductListActivity$CardAdapter$11(this, holder));
        }

        /**
         * One label shared by all cards, overwritten by every size or type tap and every spinner
         * choice.
         */
        private String selectedText = "";

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {

            // Each call logs the card count. The layout manager calls this often.
            Log.d("getItemCount", "" + productCodeList.size());
            return productCodeList.size();

        }

        /**
         * Looks up every card view once. Several views are also stored under the names that
         * ProductSpinnerListener and SubProductListActivity$CardAdapter$11 read.
         */
        class MainViewHolder extends RecyclerView.ViewHolder {
            final ImageView productImage;
            private final TextView productName;
            private final TextView hindiName;
            private final TextView sellerName, total, price;
            private final TextView discount;
            private final TextView addToCart;
            private final RelativeLayout productLayout;
            private final FrameLayout frameMsg;
            private final RelativeLayout spinnerLayout;
            private final ImageView wishList;
            private final ImageView wishListFilled;
            private final LinearLayout selectSizeLayout;
            private final LinearLayout selectTypeLayout;
            private final LinearLayout selectConditionLayout;
            final ImageView outOfStockImage;
            // The same views under the names ProductSpinnerListener and the add-to-cart listener
            // bind, and the quantity row.
            final View firstSpinner, secondSpinner, quantityLayout, mrpStrike;
            final TextView hindiNameText, productNameText, discountText, priceText, mrpText, cartButton,
                    addButton, quantityText, minusButton, plusButton, removeButton, btnAddToCart, txtProductName;
            final ImageView wishlistAddButton, wishlistRemoveButton;
            private final Spinner sizeSpinner;
            private final TextView ripeType;
            private final TextView rawType;
            private final TextView smallSize;
            private final TextView mediumSize;
            private final TextView largeSize;

            MainViewHolder(View view) {
                super(view);
                CardView cardView = view.findViewById(R.id.view);
                productImage = view.findViewById(R.id.imgProduct);
                productName = view.findViewById(R.id.txtProductName);
                hindiName = view.findViewById(R.id.txtProductHindiName);


                total = view.findViewById(R.id.txtTotal);
                sellerName = view.findViewById(R.id.txtSellerName);
                discount = view.findViewById(R.id.txtDiscount);
                frameMsg = view.findViewById(R.id.frameimgMsg);
                price = view.findViewById(R.id.txtPrice);
                addToCart = view.findViewById(R.id.btnAddToCart);
                wishList = view.findViewById(R.id.wishList);
                wishListFilled = view.findViewById(R.id.wishList1);
                productLayout = view.findViewById(R.id.linearLayoutProduct);
                selectConditionLayout = view.findViewById(R.id.selectCondition);
                selectTypeLayout = view.findViewById(R.id.linearLayoutSelectType);
                selectSizeLayout = view.findViewById(R.id.linearLayoutSelectSize);
                outOfStockImage = view.findViewById(R.id.imgOutOfStock);
                sizeSpinner = view.findViewById(R.id.spinner);
                spinnerLayout = view.findViewById(R.id.LayoutSpinner);
                ripeType = view.findViewById(R.id.txtRipeType);
                rawType = view.findViewById(R.id.txtRawType);
                smallSize = view.findViewById(R.id.txtSmallSize);
                mediumSize = view.findViewById(R.id.txtMediumSize);
                largeSize = view.findViewById(R.id.txtLargeSize);
                // These lines add no views; they store the views found above under further names.
                firstSpinner = selectConditionLayout;
                secondSpinner = selectTypeLayout;
                quantityLayout = view.findViewById(R.id.quantityLayout);
                hindiNameText = hindiName;
                productNameText = txtProductName = productName;
                discountText = discount;
                priceText = price;
                mrpStrike = frameMsg;
                mrpText = total;
                // Four names refer to the same cart button.
                cartButton = addButton = btnAddToCart = addToCart;
                quantityText = view.findViewById(R.id.txtQuantity);
                minusButton = view.findViewById(R.id.btnMinus);
                plusButton = view.findViewById(R.id.btnPlus);
                removeButton = view.findViewById(R.id.btnRemove);
                wishlistAddButton = wishList;
                wishlistRemoveButton = wishListFilled;


                // Each of these views carries its holder as a tag, so code that has only the
                // clicked view can get the holder back with getTag.
                addToCart.setTag(this);
                wishList.setTag(this);
                wishListFilled.setTag(this);
                productLayout.setTag(this);
            }

        }
    }

    /**
     * One card: the variants sharing a product code. position picks the variant that card clicks
     * act on; ProductSpinnerListener sets it to the variant chosen in the spinner.
     */
    public class productCodeWithProductList {

        /**
         * Defaults to 0, so before any spinner choice the card's clicks act on its first variant.
         */
        int position;
        /**
         * getProducts sets this and the products field to one shared list, so adding to either
         * name updates both.
         */
        private ArrayList<ProductCodeWiseProduct> productList;
        /**
         * The same list, under the name ProductSpinnerListener reads.
         */
        ArrayList<ProductCodeWiseProduct> products;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * The three arrays are sent as the price, discount and sort filters. TAG is not read in the
     * body.
     */
    private void getProducts(final JSONArray priceArray1, final JSONArray discountArray1, final JSONArray SortArray1, String TAG) {


        if (Connectivity.isConnected(context)) {
            progressBar.setVisibility(View.VISIBLE);
            // The card list is emptied before the request is sent. Until the reply arrives, the
            // old adapter still holds this now-empty list.
            FinalList.clear();
            // Fresh temporary collections mean that a request which fails or returns nothing does
            // not mix its rows into the last good result.
            tempProductListHashMap = new LinkedHashMap();
            tempProductWiseList = new ArrayList<>();

            final GateWay gateWay = new GateWay(context);
            JSONArray array = null;
            // Both branches start from an empty array. Only when SortArray has entries is it
            // replaced by the ids gathered from the previous load, in TreeSet order.
            if (SortArray.length() == 0) {
                array = new JSONArray();
            } else {
                array = new JSONArray();
                array = new JSONArray(productIdSet);
            }

            SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            // The area name is read from the preferences again, so a change saved since onCreate
            // is included.
            String zoneArea = prefs.getString("Zone_Area", "");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("city", strCity);
                jsonObject.put("area", strArea);
                jsonObject.put("areaname", zoneArea);
                jsonObject.put("v_city", v_city);
                jsonObject.put("v_state", v_state);
                jsonObject.put("shop_id", shop_id);
                jsonObject.put("product_subCat", strProductCat);
                jsonObject.put("tag", "normal_tag");
                // A null filter removes its key from the body instead of sending JSON null.
                jsonObject.put("price", priceArray1);
                jsonObject.put("discount", discountArray1);
                jsonObject.put("sort", SortArray1);
                jsonObject.put("sort_product_id", array);
                jsonObject.put("contactno", gateWay.getContact());

                Log.e("getSubCatProducts_param", "" + jsonObject.toString());


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A POST request whose body is the object built above. Both callbacks run on the main
            // thread, so they can touch the views directly.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/getSubCategoryProductsShopWiseLive2.php", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A reply without "posts" shows the no-products message, and the card
                            // list stays as cleared above.
                            if (response.isNull("posts")) {
                                tvMessage.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                try {
                                    Log.e("ProductLists_BrandTest:", "" + response.toString());
                                    JSONArray jsonArray = response.getJSONArray("posts");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject priceList = jsonArray.getJSONObject(i);

                                        // getString throws if any key is missing from any row. The
                                        // catch at the end of this block then drops the whole
                                        // reply, and no cards are built.
                                        product_id.add(priceList.getString("product_id"));

                                        // A repeated code keeps its first-seen place, so codes A,
                                        // B, A produce two cards in the order A then B.
                                        tempProductListHashMap.put(priceList.getString("code"), "");
                                        tempProductWiseList.add(new ProductCodeWiseProduct(priceList.getString("code"),
                                                priceList.getString("shop_id"), priceList.getString("shop_name"), priceList.getString("shop_category"),
                                                priceList.getString("product_name"), priceList.getString("product_brand"),
                                                priceList.getString("product_id"), priceList.getString("product_image"), priceList.getString("product_image1"),
                                                priceList.getString("product_image2"), priceList.getString("product_image3"), priceList.getString("product_image4"),
                                                priceList.getString("product_size"), priceList.getString("product_mrp"), priceList.getString("product_price"),
                                                priceList.getString("product_discount"), priceList.getString("product_description"),
                                                priceList.getString("similar_product_status"), priceList.getString("type"),
                                                priceList.getString("available_product_quantity"), priceList.getString("hindi_name"), priceList.getString("cart_pstatus")));
                                    }
                                    // The new rows and codes replace the stored ones only after
                                    // every row has parsed.
                                    productListHashMap = tempProductListHashMap;
                                    ProductWiseList = tempProductWiseList;
                                    // productIdSet is rebuilt from product_id, which removes
                                    // duplicate ids and sorts them as strings.
                                    productIdSet = new TreeSet<>();
                                    productIdSet.addAll(product_id);
                                    if (product_id.size() > 0) {
                                        try {
                                            // Each code collects every row with that code, in
                                            // server order. For rows A1, B1, A2 this gives card A
                                            // with variants A1 and A2, and card B with B1. The
                                            // work grows as cards times rows.
                                            for (String key : (Set<String>) productListHashMap.keySet()) {
                                                productCodeWithProductList codeWithProductList = new productCodeWithProductList();
                                                // Both field names point to the same new list, so
                                                // ProductSpinnerListener reading products sees the
                                                // variants added here.
                                                codeWithProductList.products = codeWithProductList.productList = new ArrayList<>();
                                                for (ProductCodeWiseProduct product : ProductWiseList) {
                                                    if (product.getCode().equals(key)) {
                                                        codeWithProductList.productList.add(product);
                                                    }
                                                    Log.e("product_check:", "" + product.getProduct_name());
                                                }
                                                FinalList.add(codeWithProductList);
                                            }
                                            Log.e("product_check:", "" + FinalList);
                                            tvMessage.setVisibility(View.GONE);
                                            // A new adapter is built on every successful load
                                            // instead of notifying the old one.
                                            cardAdapter = new CardAdapter(FinalList);
                                            recyclerView.setAdapter(cardAdapter);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new

                            Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                    progressBar.setVisibility(View.GONE);
                                    // GateWay's error handler, not this activity's, shows the
                                    // message for a failed product load.
                                    new GateWay(context).ErrorHandlingMethod(error);
                                }
                            }

            );
            // This request goes to VolleySingleton's queue, while the other requests in this class
            // go to AppController's queue.
            VolleySingleton.getInstance(context).

                    addToRequestQueue(request);
            Log.e("URL:REQUEST", "" + request);
        } else

        {
            // Without a connection, a dialog that cannot be cancelled is shown. Its OK button
            // opens BaseActivity with an empty tag and closes this screen.
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setMessage("Cannot proceed with the operation," +
                    "No network connection! Please check your Internet connection").
                    setTitle("Connection Offline").
                    setCancelable(false).
                    setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, BaseActivity.class);
                            intent.putExtra("tag", "");
                            startActivity(intent);
                            finish();
                        }
                    });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
    }


    /**
     * Draws filter rows. stepCount 0 draws price rows with check boxes, and stepCount 1 draws
     * discount rows with radio buttons.
     */
    public class PriceCustomListViewAdapter extends ArrayAdapter<Movie> {
        private final Context context;
        private final List<Movie> items;
        /**
         * Fixed in the constructor. Any value other than 0 or 1 makes getView return the view it
         * was passed unchanged.
         */
        int stepCount;


        public PriceCustomListViewAdapter(Context context, int textViewRes, List<Movie> objects, int stepCount) {
            super(context, textViewRes, objects);
            this.context = context;
            this.items = objects;
            this.stepCount = stepCount;
        }

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public View getView(int position, View view, @NonNull ViewGroup parent) {
            Movie ObjectItem = getItem(position);

            if (stepCount == 0) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new row is inflated on every call, and the passed view is ignored, so each
                // row's checked state is rebuilt from the selection list.
                view = inflater.inflate(R.layout.price_range_list_filter, null);
                CheckBox priceRadioButton = view.findViewById(R.id.checkBox1);
                TextView txtListViewCheckBox = view.findViewById(R.id.checkBoxName);

                // position is autoboxed to an Integer before the lookup, so only an Integer entry
                // with the same value ticks the row.
                if (priceRangeSelectedList.contains(position)) {
                    priceRadioButton.setChecked(true);
                } else {
                    priceRadioButton.setChecked(false);
                }
                txtListViewCheckBox.setText(ObjectItem.getTitle());
            }
            if (stepCount == 1) {

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.discount_range_list_filter, null);
                TextView txtListViewRadioBtn = view.findViewById(R.id.radioButtonName);
                RadioButton discountRadioButton = view.findViewById(R.id.radioButtonDiscount);
                txtListViewRadioBtn.setText(ObjectItem.getTitle());
                // Both conditions must hold. A position that is in the list but is not
                // positionForRadioButton shows unchecked, so at most one discount row appears
                // chosen.
                if (positionForRadioButton == position && discountRangeSelectedList.contains(position)) {
                    discountRadioButton.setChecked(true);
                } else {
                    discountRadioButton.setChecked(false);
                }
            }

            return view;

        }
    }

    /**
     * Draws the sort rows with the same radio-row layout as the discount filter.
     */
    public class SortCustomListViewAdapter extends ArrayAdapter<Movie> {
        private final Context context;
        private final List<Movie> items;


        /**
         * Holds only the radio button of the most recently drawn row.
         */
        RadioButton radioButton = null;


        public SortCustomListViewAdapter(Context context, List<Movie> objects) {

            super(context, R.layout.discount_range_list_filter, objects);
            this.context = context;
            this.items = objects;
        }


        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public View getView(final int position, View view, @NonNull ViewGroup parent) {
            Movie ObjectItem = getItem(position);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.discount_range_list_filter, null);

            TextView txtListViewRadioBtn = view.findViewById(R.id.radioButtonName);
            // A null item gets a null title instead of throwing.
            txtListViewRadioBtn.setText(ObjectItem != null ? ObjectItem.getTitle() : null);
            radioButton = view.findViewById(R.id.radioButtonDiscount);


            // A row is checked when its Integer position is in sortRangeSelectedList, so more than
            // one sort row can appear checked.
            if (sortRangeSelectedList.contains(position)) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }


            return view;
        }
    }

    /**
     * Sends the user's contact and email to get the server's cart and wish-list counts. It queues
     * the request, returns the stored CartCount straight away, and lets the response update the
     * fields and badges.
     */
    private int SyncData() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contact", strContact);
            jsonObject.put("email", strEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/GetCartCount.php", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without either count throws at that read. The catch leaves
                            // the badges as they were, but a cart count read before a missing
                            // wish-list count has already been stored.
                            CartCount = response.getInt("normal_cart_count");
                            WishListCount = response.getInt("wishlist_count");
                            // A negative count is stored but not shown. Zero or more updates the
                            // badge.
                            if (CartCount >= 0) {
                                updateAddToCartCount(CartCount);
                            }
                            if (WishListCount >= 0) {
                                updateWishListCount(WishListCount);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    // A failed count request is only logged. The badges and the stored counts keep
                    // their previous values.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.printStackTrace();
                    }
                }
        );
        AppController.getInstance().addToRequestQueue(request);
        // For example, on the very first call this returns 0, even when the server cart has items.
        return CartCount;
    }

    /**
     * Returns without doing anything while the menu badge does not exist yet. Otherwise it shows
     * the badge with the number, including "0".
     */
    public void updateWishListCount(final int WishListCount) {
        if (tvWishList == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvWishList.setVisibility(View.VISIBLE);
                tvWishList.setText("" + WishListCount);
            }
        });
    }

    /**
     * Same pattern as the wish-list badge. The cart badge comes from onCreate, so it is non-null
     * after that, and a count of 0 is shown as "0".
     */
    public void updateAddToCartCount(final int count) {
        if (tvCartNumber == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvCartNumber.setVisibility(View.VISIBLE);
                tvCartNumber.setText("" + count);
            }
        });
    }

    /**
     * Only server, no-connection, timeout and parse errors get a dialog. Any other VolleyError
     * type, such as an authentication failure, shows nothing.
     */
    public void ErrorHandlingMethod(VolleyError error) {
        String title, message;
        if (error instanceof ServerError) {
            title = "Server Error";
            message = "Sorry for the inconvenience, the web server is not responding. " +
                    "Please try again after some time.";
            showAlertDialog(title, message, "Ok");
        } else if (error instanceof NoConnectionError) {
            title = "No Connection Error";
            message = "Communication Error! Please try again after some time.";
            showAlertDialog(title, message, "Ok");
        } else if (error instanceof TimeoutError) {
            title = "Timeout Error";
            message = "Connection TimeOut! Please check your internet connection.";
            showAlertDialog(title, message, "Ok");
        } else if (error instanceof ParseError) {
            title = "Parse Error";
            message = "Parsing error! Please try again after some time.";
            showAlertDialog(title, message, "Ok");
        }
    }

    /**
     * Builds a dialog that cannot be cancelled and has one button that only dismisses it.
     */
    private void showAlertDialog(String title, String message, String ok) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.app_icon_new);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false).setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog must be shown before its message view can be found, because its views exist
        // only after show.
        AlertDialog alertDialog = builder.show();
        TextView messageText = alertDialog.findViewById(android.R.id.message);
        // The message text is centred inside the dialog's standard message view.
        messageText.setGravity(Gravity.CENTER);
        alertDialog.show();

    }

    /**
     * Shown when the cart button finds a count of 0. It cannot be dismissed except with its
     * button.
     */
    public void cartAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Your Cart seems to be empty, SHOP NOW.").setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Clears the whole cart on the server and, after a reply that has posts, also the local cart
     * table. Without a connection it does nothing.
     */
    private void deleteAllProductFromCartItem() {

        if (Connectivity.isConnected(context)) {
            final GateWay gateWay = new GateWay(context);
            // The progress dialog is stopped on success, on a reply without posts and on failure.
            gateWay.progressDialogStart();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("contactNo", gateWay.getContact());
                jsonObject.put("email", gateWay.getUserEmail());
                jsonObject.put("tag", "delete_all_items");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/deleteCartItemsLive.php", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Only a reply with "posts" clears the local table and asks for fresh
                            // counts. Otherwise the local cart is left unchanged.
                            if (!response.isNull("posts")) {
                                DBHelper mDBHelper = new DBHelper(context);
                                mDBHelper.deleteOnlyCartTable();
                                SyncData();

                            }
                            gateWay.progressDialogStop();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure, this GateWay's progress dialog is stopped, and a new
                            // GateWay then shows the error.
                            gateWay.progressDialogStop();
                            error.printStackTrace();
                            GateWay gateWay = new GateWay(context);
                            gateWay.ErrorHandlingMethod(error);
                        }
                    }
            );
            AppController.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * A confirmation dialog for emptying the cart. "EMPTY CART" clears it only when there is a
     * connection, and "NO" cancels.
     */
    private void EmptyCartAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name);
        builder.setMessage("Remove all the products from cart?").setCancelable(false)
                .setPositiveButton("EMPTY CART", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Connectivity.isConnected(context)) {
                            deleteAllProductFromCartItem();
                        }
                        dialog.dismiss();
                    }

                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * A two-button message dialog. For type "promo", ignoring case, the clear-cart button is
     * hidden, leaving only continue.
     */
    private void openSessionDialog(String message, String type) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sessoin);
        TextView tvMessage = dialog.findViewById(R.id.tv_message);
        TextView tvClear = dialog.findViewById(R.id.tv_clearcart);
        TextView tvContinue = dialog.findViewById(R.id.tv_continue);
        tvMessage.setText(message);
        if (type.equalsIgnoreCase("promo")) {
            tvClear.setVisibility(View.GONE);
        }

        tvClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog closes first, then the empty-cart confirmation opens in its place.
                dialog.dismiss();
                EmptyCartAlertDialog();
            }
        });
        tvContinue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The cart badge's refresh, as ProductSpinnerListener calls it after a quantity change.
     */
    void cartCountDisplay() {
        // The badge changes only when the queued count request answers, not when this method
        // returns.
        SyncData();
    }

    /**
     * Slides the button container down by its own height, speeding up as it moves.
     */
    private void hideViews() {
        frameFABLayout.animate().translationY(frameFABLayout.getHeight()).setInterpolator(
                new AccelerateInterpolator(2)).start();
    }

    /**
     * Slides the button container back to its resting position, slowing down as it arrives.
     */
    void showViews() {
        frameFABLayout.animate().translationY(0).setInterpolator(
                new DecelerateInterpolator(2)).start();
    }

    // What the card's add-to-cart listener (SubProductListActivity$CardAdapter$11) reads and
    // keeps on the screen: the chosen variant, the user and place, and the cart dialog's views.
    static String getProductSizeText(SubProductListActivity activity) {
        // pName starts as null and is only written through setSelectedProductText.
        return activity.pName;
    }

    static void setSelectedProductText(SubProductListActivity activity, String text) {
        activity.pName = text;
    }

    static String getProductId(SubProductListActivity activity) {
        // Returns the id most recently written by the wish-list handlers or by setProductId.
        return activity.pId;
    }

    static void setProductId(SubProductListActivity activity, String id) {
        activity.pId = id;
    }

    static String getShopId(SubProductListActivity activity) {
        // shopId starts as null and is only written through setShopId.
        return activity.shopId;
    }

    static void setShopId(SubProductListActivity activity, String id) {
        activity.shopId = id;
    }

    static String getSelectedSize(SubProductListActivity activity) {
        // product_size starts as null and is only written through setSelectedSize.
        return activity.product_size;
    }

    static void setSelectedSize(SubProductListActivity activity, String size) {
        activity.product_size = size;
    }

    static String getQtyCheckResult(SubProductListActivity activity) {
        // Returns null until setQtyCheckResult has stored a result.
        return activity.strCheckQty;
    }

    static void setQtyCheckResult(SubProductListActivity activity, String result) {
        activity.strCheckQty = result;
    }

    static String getAreaName(SubProductListActivity activity) {
        // These values come from the preferences in onCreate, and each is "" when its key is
        // missing.
        return activity.Zone_Area;
    }

    static String getCity(SubProductListActivity activity) {
        return activity.v_city;
    }

    static String getState(SubProductListActivity activity) {
        return activity.v_state;
    }

    static String getContactNo(SubProductListActivity activity) {
        // Returns the contact from onCreate, or the one most recently re-read when a wish-list
        // item was sent.
        return activity.strContact;
    }

    static String getEmail(SubProductListActivity activity) {
        return activity.strEmail;
    }

    static String getSessionMainCat(SubProductListActivity activity) {
        return activity.sessionMainCat;
    }

    static String getOtherSessionMainCat(SubProductListActivity activity) {
        // Returns the intent's productSuperCat extra, which is null when the extra was absent.
        return activity.productSuperCat;
    }

    static int getCartCount(SubProductListActivity activity) {
        // Each call queues a new count request and returns the count stored before this call.
        return activity.SyncData();
    }

    static void showAlertDialogFor(SubProductListActivity activity, String message, String type) {
        // Opens the session dialog. Passing type "promo" hides its clear-cart choice.
        activity.openSessionDialog(message, type);
    }

    static AlertDialog getAlertDialog(SubProductListActivity activity) {
        // The dialog kept in the activity's alertDialog field, written by setAlertDialog. It is
        // separate from the local dialogs built elsewhere in this class.
        return activity.alertDialog;
    }

    static void setAlertDialog(SubProductListActivity activity, AlertDialog dialog) {
        activity.alertDialog = dialog;
    }

    static TextView getTxtMessage(SubProductListActivity activity) {
        return activity.tvMsg;
    }

    static void setTxtMessage(SubProductListActivity activity, TextView view) {
        // Stores the message view so later calls through getTxtMessage return the same view.
        activity.tvMsg = view;
    }

    static TextView getBtnYes(SubProductListActivity activity) {
        return activity.tvYes;
    }

    static void setBtnYes(SubProductListActivity activity, TextView view) {
        // Stores the yes button so later calls through getBtnYes return the same view.
        activity.tvYes = view;
    }

    static TextView getBtnNo(SubProductListActivity activity) {
        return activity.tvNo;
    }

    static void setBtnNo(SubProductListActivity activity, TextView view) {
        // Stores the no button so later calls through getBtnNo return the same view.
        activity.tvNo = view;
    }
}
