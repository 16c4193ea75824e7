/*
 * Shows one shop's products for one sub-category as a scrolling list of cards, with one card per
 * product code and that code's variants offered in a spinner. onCreate reads the shop and category
 * from the launching intent, and getProducts posts them to the server along with location from
 * GateWay and shared preferences. getProducts then groups the returned rows by code into FinalList
 * and hands that list to CardAdapter. SyncData refreshes the cart and wish-list badges on each
 * resume and after the whole cart is deleted. Wish-list toggles write to the local DBHelper table
 * before the matching server call, and the card buttons act on the variant whose index the spinner
 * stored in each group.
 */
package app.peltabex.shopping.activities;

import android.app.AlertDialog;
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
import android.view.MenuItem;
import android.view.View;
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

public class ProductListActity extends AppCompatActivity {

    private ProgressBar progressBar;
    private List<Movie> priceMovies,discountMovies,sortMovies;
    /**
     * Shared-preferences file that both onCreate and getProducts read Zone_Area and the other
     * location and session keys from.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";
    private TextView tvNO, tvYes, tvMessage,tvCartNumber,tvWishList;
    private RecyclerView recyclerView;
    private String product_size;
    /**
     * Index of the discount row whose radio may show as checked; -1 matches no row, so no discount
     * radio is checked until this is set.
     */
    int positionForRadioButton=-1;
    private Context context;
    private FrameLayout frameFABLayout;
    private AlertDialog alertDialog;
    /**
     * Last counts parsed from a SyncData response; both stay 0 until a response arrives, and
     * CartCount is what SyncData returns to its callers.
     */
    int CartCount,WishListCount;
    private String strCity, strArea, strContact, strName, strEmail, strId, pName, pId, shopId,strCheckQty;
    private final String[] priceRangeArray = {"0-100", "100-500", "500-1000", "1000-10000", "10000-20000","20000 and higher"};
    private final String[] discountRangeArray = {"40% and Higher", "30% and Higher", "20% and Higher", "10% and Higher", "5% and Higher"};
    private CardAdapter cardAdapter;
    /**
     * Every product_id from every getProducts response. Entries are appended and never removed in
     * this class, so after a second load it holds ids from both loads, repeats included.
     */
    private final ArrayList<String> product_id = new ArrayList<>();
    /**
     * One entry per product code, built by getProducts. CardAdapter receives this same list
     * object, so the clear() at the start of getProducts also empties the cards on screen until a
     * new adapter is set.
     */
    private final ArrayList<productCodeWithProductList> FinalList = new ArrayList<>();
    /**
     * Selected price rows, matched in PriceCustomListViewAdapter with contains(position); the int
     * position is boxed to Integer, so entries must be stored as Integer to match.
     */
    private final ArrayList<Object> priceRangeSelectedList = new ArrayList<>();
    /**
     * Selected discount rows, matched the same way as the price list: by boxed Integer position.
     */
    private final ArrayList<Object> discountRangeSelectedList = new ArrayList<>();
    private DialogPlus dialogPlus;
    private final ArrayList<String> priceNameList = new ArrayList<>();
    private final ArrayList<String> discountNameList = new ArrayList<>();
    private final String[] sortArray = {"Price:Low to High", "Price:High to Low"};
    private final ArrayList<String> sortNameList = new ArrayList<>();
    /**
     * Selected sort rows; SortCustomListViewAdapter checks a row's radio when this list contains
     * its position as an Integer.
     */
    private final ArrayList<Object> sortRangeSelectedList = new ArrayList<>();
    ListView priceListView, discountListView,sortListView;
    CheckBox priceCheckBox;
    RadioButton discountRadioButton,sortRadioButton;
    JSONArray discountArray;
    JSONArray priceArray,SortArray;
    PriceCustomListViewAdapter priceAdapter,discountAdapter;
    SortCustomListViewAdapter sortAdapter;
    TextView tvMsg, tvNo,tvAPPLY;
    public static final String ARG_PAGE_NUMBER = "page_number";
    public static final String ARG_SHOP_INFO = "shop_id";
    /**
     * TAG is never assigned in this class, so onCreate passes null as the tag argument of
     * getProducts.
     */
    private String shop_id,strProductCat,TAG;
    String productSuperCat,product_mainCat,shopStrProductCat,shopProductMainCat;
    int position;
    ProductListAdaptor productListAdaptor;
    /**
     * ProductWiseList holds the rows of the latest fully parsed response in response order. The
     * temp list is filled first and only swapped in after the whole posts array has parsed, so a
     * parse failure keeps the previous rows.
     */
    private ArrayList<ProductCodeWiseProduct> ProductWiseList=new ArrayList<>(), tempProductWiseList =new ArrayList<>();
    ArrayList<ProductListModel> product_list_value=new ArrayList<>();
    /**
     * Raw LinkedHashMap used as an ordered set of product codes: keys keep first-seen order and
     * every value is an empty string.
     */
    private LinkedHashMap productListHashMap=new LinkedHashMap(), tempProductListHashMap=new LinkedHashMap();
    /**
     * Location and session values copied from preferences in onCreate; getProducts reads Zone_Area
     * again rather than using this copy.
     */
    private String Zone_Area = "",v_state = "",v_city = "",sessionMainCat="";
    /**
     * Sorted set of all ids in product_id, rebuilt after each response and sent as sort_product_id
     * when sorting applies. TreeSet orders strings by text, so the ids "9", "10" and "100" are
     * sent as "10", "100", "9".
     */
    private Set<String> productIdSet =new TreeSet<>();




    /**
     * Refreshes the cart and wish-list badges each time the screen comes to the foreground. When
     * offline, the badges keep their previous values.
     */
    @Override
    public void onResume() {
        super.onResume();


        if(Connectivity.isConnected(context))
        {
            SyncData();
        }


    }

    /**
     * Posts the user's contact and email to the cart-count endpoint and returns CartCount. The
     * request is only queued here, so the returned value is the count stored by an earlier
     * response (0 before any has arrived), not the one this call fetches. Callers that test the
     * result for 0 therefore act on the previous count, and the badges change once the reply
     * lands.
     */
    private int SyncData()
    {
        JSONObject parms = new JSONObject();

        try {

            // If put throws, the keys already added stay in parms and the request is still sent.
            parms.put("contact",strContact);
            parms.put("email",strEmail);



        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://www.shop-api.example/And/shopping/AppAPI/GetCartCount.php";

        JsonObjectRequest jsonOblogin = new JsonObjectRequest(Request.Method.POST, url, parms, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If either key is missing or not numeric, getInt throws before any badge is
                    // updated, although CartCount may already hold the new value by then.
                    CartCount=response.getInt("normal_cart_count");
                    WishListCount=response.getInt("wishlist_count");


                    // A negative count leaves its badge unchanged, while 0 and above are shown.
                    if(CartCount >=0)
                    {
                        updateAddToCartCount(CartCount);

                    }
                    if(WishListCount >=0)
                    {
                        updateWishListCount(WishListCount);

                    }



                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }

        );
        AppController.getInstance().addToRequestQueue(jsonOblogin);


        return CartCount;

    }

    /**
     * Shows count on the cart badge and makes it visible. It returns early while the badge view is
     * unbound. Posting through runOnUiThread lets code on any thread call it, and both branches
     * write the same text, so 0 appears as "0".
     */
    public void updateAddToCartCount(final int count) {
        if (tvCartNumber == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvCartNumber.setVisibility(View.VISIBLE);
                if (count == 0 ) {
                    tvCartNumber.setText("" + count);
                } else {
                    tvCartNumber.setText("" + count);
                }
            }
        });
    }
    /**
     * tvWishList is bound only in onCreateOptionsMenu, so calls made before the menu exists are
     * dropped by the null check. Once bound, the badge is made visible even for a count of 0.
     */
    public void updateWishListCount(final int count) {
        if (tvWishList == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvWishList.setVisibility(View.VISIBLE);
                if (count == 0 ) {
                    tvWishList.setText("" + count);
                } else {
                    tvWishList.setText("" + count);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_product_list);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;

        // getExtras() must return a bundle: the shop id and category keys are read from it with no
        // null test, and getInt("position") yields 0 when the key is absent.
        Bundle bundle = getIntent().getExtras();
        shop_id = bundle.getString(ARG_SHOP_INFO);
        // shopId is the copy that getProducts and the wish-list request send as shop_id.
        shopId = shop_id;
        Log.d("dev", "DataSegregationFourTabLayout onCreate shop_id: " + shop_id);
        strProductCat = bundle.getString("product_cat");
        txtTitle.setText(strProductCat);
        product_mainCat =  bundle.getString("product_mainCat");
        shopStrProductCat  =  bundle.getString("shopStrProductCat");
        shopProductMainCat =  bundle.getString("shopProductMainCat");
        position =  bundle.getInt("position");

        // Intent extras
        Intent intent = getIntent();
        if (intent != null){
            productSuperCat=intent.getStringExtra("productSuperCat");
        }

        // Shared preferences
        SharedPreferences prefs = this.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Empty strings are the defaults when a key has never been stored.
        Zone_Area = prefs.getString("Zone_Area", "");
        v_city = prefs.getString("v_city", "");
        v_state = prefs.getString("v_state", "");
        sessionMainCat = prefs.getString("sessionMainCat", "");


        // GateWay supplies the stored user's city, area, contact, name and email that the requests
        // below send.
        GateWay gateWay = new GateWay(context);
        strCity = gateWay.getCity();
        strArea = gateWay.getArea();
        strContact = gateWay.getContact();
        strName = gateWay.getUserName();
        strEmail = gateWay.getUserEmail();
        tvCartNumber =  findViewById(R.id.cartNumber);
        FloatingActionButton addToCart = (FloatingActionButton)findViewById(R.id.userCart);
        frameFABLayout =  findViewById(R.id.frameFABLayout);
        tvMessage =  findViewById(R.id.txtMessage);

        TextView tvFilter = (TextView)findViewById(R.id.txtFilter);
        TextView tvSort=(TextView)findViewById(R.id.txtSort);


        progressBar =  findViewById(R.id.progressBar);

        recyclerView =  findViewById(R.id.recycler_view);
        // Built from sortNameList, which is empty at this point. The length test in getProducts
        // reads this field, so it sees 0 and an empty sort_product_id is sent.
        SortArray=new JSONArray(sortNameList);
        // Item size does not change with content, so setHasFixedSize improves performance.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Scrolling hides the cart FAB frame and brings it back through hideViews and showViews.
        recyclerView.setOnScrollListener(new HidingScrollListenerForFab() {
            @Override
            public void onHide() {
                hideViews();
            }

            @Override
            public void onShow() {
                showViews();
            }
        });
     
        // The first load sends no price, discount or sort filter. When offline, getProducts is not
        // called here, so the list stays empty and no offline dialog appears.
        if (Connectivity.isConnected(context)) {
            getProducts(null, null,null,TAG);
        }

        /*--------------------------------------------------
        :::::: OnClickListener For Cart Button ::::::::::::
        \--------------------------------------------------*/
        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Connectivity.isConnected(context
                )) {


                    // The branch uses SyncData's return value, which is the count from an earlier
                    // response; the fresh count only arrives after this click has already been
                    // handled.
                    if(SyncData()==0)
                    {
                        cartAlertDialog();

                    }
                    else {

                        Intent intent = new Intent(context, AddToCart.class);
                        startActivity(intent);
                    }

                }
            }
        });



       
    }
    /**
     * Non-cancelable notice that the cart is empty; only the Ok button closes it.
     */
    public void cartAlertDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage("Your Cart seems to be empty, SHOP NOW.")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Slides the FAB frame down by its own height so it leaves the screen. getHeight is 0 before
     * layout, so a call made that early moves nothing.
     */
    private void hideViews() {
        frameFABLayout.animate().translationY(frameFABLayout.getHeight()).setInterpolator(new AccelerateInterpolator(2.0f)).start();

    }

    /**
     * Returns the frame to its laid-out position, with a decelerating slide.
     */
    private void showViews() {
        frameFABLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2.0f)).start();

    }

    /**
     * Inflates the search menu, hides the login item, and turns the wish-list item into a custom
     * action view whose badge becomes tvWishList. The starting badge count comes from the local
     * database, and later SyncData replies overwrite it with the server count.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final DBHelper dbHelper;
        dbHelper = new DBHelper(this);
        getMenuInflater().inflate(R.menu.menu_local_search_product, menu);
        super.onCreateOptionsMenu(menu);

        MenuItem Login = menu.findItem(R.id.action_login);
        Login.setVisible(false);
        // Search
        MenuItem Search = menu.findItem(R.id.search);
        Search.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(context, MasterSearch.class));
                // Returning false does not consume the click, so after the search screen starts
                // the item still passes to normal menu handling.
                return false;
            }
        });
        //WISH LIST
        MenuItem item = menu.findItem(R.id.action_wish_list);
        MenuItemCompat.setActionView(item, R.layout.wish_list_notification_icon);
        RelativeLayout notificationCount = (RelativeLayout) MenuItemCompat.getActionView(item);
        tvWishList =  notificationCount.findViewById(R.id.cartNumber);
        notificationCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is read from the local table at click time, so an empty local wish
                // list shows GateWay's dialog even when the badge shows a server count above 0.
                int count = (int) dbHelper.fetchWishListCount();
                if (count == 0) {
                    GateWay gateWay = new GateWay(context);
                    gateWay.wishListAlertDialog();
                } else {
                    Intent intent = new Intent(ProductListActity.this.context, WishList.class);
                    startActivity(intent);
                }

            }
        });
        // A local count of 0 hides the badge, but a later updateWishListCount call makes it
        // visible again even for 0.
        int wishlistcount = (int) dbHelper.fetchWishListCount();
        if (wishlistcount == 0) {
            tvWishList.setVisibility(View.INVISIBLE);
        } else {
            tvWishList.setVisibility(View.VISIBLE);
            tvWishList.setText(wishlistcount + "");


        }

        notificationCount.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast toast = Toast.makeText(context, "WishList", Toast.LENGTH_SHORT);
                // Places the toast near the top-right, 110 pixels below the top edge.
                toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 110);
                toast.show();
                return true;
            }
        });



        return true;
    }
    /*----------------------------------------------------
    :::::: OnClickListener For Toolbar Back Button ::::::::::::
    -----------------------------------------------------*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar up arrow is handled here, as a back press; every other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Shows a non-cancelable dialog with the app icon and a centered message. builder.show() has
     * to run first, because the message TextView only exists once the dialog content has been
     * created; the later alert.show() acts on a dialog that is already showing.
     */
    private void showAlertDialog(String title, String message, String positive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.app_icon_new);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false).setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.show();
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        alert.show();
    }

    /**
     * Asks before clearing the cart. The deletion runs only when online, and the dialog closes
     * either way.
     */
    private void EmptyCartAlertDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name);
        builder.setMessage("Remove all the products from cart?")
                .setCancelable(false)
                .setPositiveButton("EMPTY CART", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        if (Connectivity.isConnected(context)) {
                            deleteAllProductFromCartItem();
                        }
                        dialog.dismiss();

                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * Maps a Volley error subclass to a title and message and shows them through showAlertDialog.
     * Any VolleyError type not tested here shows no dialog at all.
     */
    public void ErrorHandlingMethod(VolleyError error){

        String title="";
        String message="";

        if (error instanceof ServerError) {
            title="Server Error";
            message="Sorry for the inconvenience, the web server is not responding. Please try again after some time.";
            showAlertDialog(title,message,"Ok");

        } else if (error instanceof NoConnectionError) {
            title="No Connection Error";
            message="Communication Error! Please try again after some time.";
            showAlertDialog(title,message,"Ok");

        } else if (error instanceof TimeoutError) {
            title="Timeout Error";
            message="Connection TimeOut! Please check your internet connection.";
            showAlertDialog(title,message,"Ok");
        } else if (error instanceof ParseError) {
            title="Parse Error";
            message="Parsing error! Please try again after some time.";
            showAlertDialog(title,message,"Ok");
        }
    }

    /**
     * Loads the shop's products for strProductCat with optional filters and rebuilds the card
     * list. The three array parameters become the price, discount and sort keys. org.json's put
     * removes a key when its value is null, so onCreate's call sends none of them. When offline, a
     * dialog sends the user to BaseActivity and this activity finishes.
     */
    private void getProducts(JSONArray priceArray, JSONArray discountArray,JSONArray SortArray,String tag) {
        if (Connectivity.isConnected(context)) {
            // FinalList is cleared and new temp containers are started before sending. The adapter
            // shares FinalList, so its cards empty now, while productListHashMap and
            // ProductWiseList keep the last good rows until a reply parses.
            progressBar.setVisibility(ProgressBar.VISIBLE);
            FinalList.clear();
            tempProductListHashMap= new LinkedHashMap();
            tempProductWiseList=new ArrayList<>();

            JsonObjectRequest jsonRequest;
            GateWay gateway = new GateWay(context);
            JSONObject jsonObject = new JSONObject();

            JSONArray sortarray;


            // This tests the SortArray field, not the parameter of the same name; the parameter is
            // what goes into "sort" below. A non-empty field sends every id collected so far as
            // sort_product_id; otherwise an empty array is sent.
            if(this.SortArray.length() ==0)
            {
                sortarray=  new JSONArray();

            }
            else {
                sortarray= new JSONArray();
                sortarray=new JSONArray(productIdSet);

            }

            // This local Zone_Area shadows the field, so each request sends the area currently
            // stored in preferences rather than the value copied in onCreate.
            SharedPreferences locationData = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            String Zone_Area=locationData.getString("Zone_Area", "");

            try {
                jsonObject.put("city", strCity);
                jsonObject.put("area", strArea);
                jsonObject.put("areaname", Zone_Area);
                jsonObject.put("shop_id", shopId);
                jsonObject.put("product_subCat", strProductCat);
                jsonObject.put("tag", "normal_tag");
                jsonObject.put("price",priceArray);
                jsonObject.put("discount",discountArray);
                jsonObject.put("sort",SortArray);
                jsonObject.put("sort_product_id",sortarray);
                jsonObject.put("contactno", gateway.getContact());
                Log.e("getSubCatProducta_param:", jsonObject.toString()+"");

            } catch (JSONException e) {
                e.printStackTrace();
            }


            String urlPrefix = "https://www.shop-api.example/And/shopping/AppAPI/getSubCategoryProductsShopWiseLive2.php";

            jsonRequest = new JsonObjectRequest(Request.Method.POST, urlPrefix, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // A missing posts key and a JSON null both take this branch, which shows
                    // tvMessage and builds no adapter.
                    if (response.isNull("posts")) {

                        tvMessage.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(ProgressBar.GONE);

                    } else {
                        progressBar.setVisibility(ProgressBar.GONE);

                        try {
                            Log.e("ProductLista_BrandTest:",response.toString()+"");
                            JSONArray jsonArray1 = response.getJSONArray("posts");

                            // Every row must carry every key read below. getString throws on the
                            // first missing one, which ends the loop and skips the swap into
                            // productListHashMap and ProductWiseList.
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                                product_id.add(jsonObject1.getString("product_id"));
                                // Putting a code that is already present keeps its original place
                                // in the LinkedHashMap, so codes stay in first-seen order.
                                tempProductListHashMap.put(jsonObject1.getString("code"), "" );
                                tempProductWiseList.add(new ProductCodeWiseProduct(jsonObject1.getString("code"), jsonObject1.getString("shop_id"), jsonObject1.getString("shop_name"),jsonObject1.getString("shop_category"), jsonObject1.getString("product_name"), jsonObject1.getString("product_brand"), jsonObject1.getString("product_id"), jsonObject1.getString("product_image"), jsonObject1.getString("product_image1"), jsonObject1.getString("product_image2"), jsonObject1.getString("product_image3"), jsonObject1.getString("product_image4"), jsonObject1.getString("product_size"), jsonObject1.getString("product_mrp"), jsonObject1.getString("product_price"), jsonObject1.getString("product_discount"), jsonObject1.getString("product_description"), jsonObject1.getString("similar_product_status"), jsonObject1.getString("type"), jsonObject1.getString("available_product_quantity"), jsonObject1.getString("hindi_name"), jsonObject1.getString("cart_pstatus")));
                            }
                            productListHashMap=tempProductListHashMap;
                            ProductWiseList=tempProductWiseList;
                            // A new TreeSet is made each time, but it is filled from product_id,
                            // which still holds ids from earlier loads.
                            productIdSet=new TreeSet<>();
                            productIdSet.addAll(product_id);

                            // The check uses the accumulated product_id, so an empty posts array
                            // on the first load builds no adapter and leaves tvMessage as it was.
                            if (product_id.size() > 0) {
                                try {
                                    //NOTE:FILTER THE PRODUCT_LIST ACCORDING TO CODE

                                    for(Object code:productListHashMap.keySet()){
                                        String codeString=(String)code;

                                        productCodeWithProductList product= new productCodeWithProductList();

                                        product.products =new ArrayList<>();

                                        for(ProductCodeWiseProduct item:ProductWiseList) {

                                            if (item.getCode().equals(codeString)) {
                                                product.products.add(item);
                                            }
                                            Log.e("product_check:",""+ item.getProduct_name()+ "");
                                        }
                                        FinalList.add(product);
                                    }
                                    Log.e("product_check:",""+ FinalList+ "");

                                    tvMessage.setVisibility(View.GONE);
                                    // A new adapter is built on each load rather than notifying
                                    // the old one; tvMessage is hidden just before.
                                    cardAdapter =new CardAdapter(FinalList);
                                    recyclerView.setAdapter(cardAdapter);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the spinner stops and GateWay's own error handler reports the
                    // error; FinalList was already cleared when the request was built.
                    error.printStackTrace();
                    progressBar.setVisibility(ProgressBar.GONE);
                    GateWay gateWay = new GateWay(context);
                    gateWay.ErrorHandlingMethod(error);
                }
            });
            // Volley runs the listeners above on the main thread, which is what allows them to
            // change views directly.
            VolleySingleton.getInstance(context).addToRequestQueue(jsonRequest);
            Log.e("URL:REQUEST", jsonRequest+"");

        } else {
            // Offline path: the only way out of this non-cancelable dialog starts BaseActivity
            // with an empty tag and finishes this screen.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
            builder.setMessage("Cannot proceed with the operation,No network connection! Please check your Internet connection")
                    .setTitle("Connection Offline")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            Intent intent = new Intent(ProductListActity.this.context, BaseActivity.class);
                            intent.putExtra("tag", "");
                            startActivity(intent);
                            finish();
                        }
                    });
            android.app.AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Radio-button rows for the sort options. Each call inflates a new row instead of reusing
     * convertView, and checks its radio when sortRangeSelectedList holds the row's position as an
     * Integer. The radioButton field ends up pointing at the row inflated last.
     */
    public class SortCustomListViewAdapter extends ArrayAdapter<Movie> {
        private final Context context;
        private final List<Movie> items;
        RadioButton radioButton = null;

        public SortCustomListViewAdapter(Context context, List<Movie> list) {
            super(context, R.layout.discount_range_list_filter, list);
            this.context = context;
            this.items = list;
        }
        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            Movie radioButtonItem = getItem(position);


            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.discount_range_list_filter,
                    null);

            TextView radioButtonName =  rowView
                    .findViewById(R.id.radioButtonName);

            // A null item gives setText(null), which shows an empty label.
            radioButtonName.setText(radioButtonItem != null ? radioButtonItem.getTitle() : null);
            radioButton =  rowView
                    .findViewById(R.id.radioButtonDiscount);
            radioButton.setChecked(sortRangeSelectedList.contains(position));

            return rowView;
        }


    }

    /**
     * Serves both the price and discount filters, with step choosing the row type: 0 gives
     * checkbox rows checked from priceRangeSelectedList, and 1 gives radio rows. Rows are inflated
     * fresh on each call. With any other step the incoming convertView is returned as it was
     * passed in.
     */
    public class PriceCustomListViewAdapter extends ArrayAdapter<Movie> {
        private final int stepCount;
        private final Context context;
        private final List<Movie> items;

        public PriceCustomListViewAdapter(Context context, int filterRangeList, List<Movie> list, int step) {
            super(context, filterRangeList, list);
            this.context = context;
            this.items = list;
            this.stepCount = step;
        }
        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

            Movie item = getItem(position);

            if (stepCount==0) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.price_range_list_filter,
                        null);

                CheckBox checkBox =  convertView.findViewById(R.id.checkBox1);
                TextView checkBoxName =  convertView.findViewById(R.id.checkBoxName);

                if(priceRangeSelectedList.contains(position)){
                    checkBox.setChecked(true);
                }else{
                    checkBox.setChecked(false);

                }

                // item from getItem is used without a null test, so the backing list must hold no
                // null entries.
                checkBoxName.setText(item.getTitle());
            }
            if (stepCount==1) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.discount_range_list_filter,
                        null);

                TextView radioButtonName =  convertView.findViewById(R.id.radioButtonName);
                RadioButton radioButton =  convertView.findViewById(R.id.radioButtonDiscount);

                radioButtonName.setText(item.getTitle());

                // A discount radio is checked only when its row is both the remembered
                // positionForRadioButton and present in discountRangeSelectedList; while
                // positionForRadioButton is -1, no row qualifies.
                if(positionForRadioButton==position && discountRangeSelectedList.contains(position)){
                    radioButton.setChecked(true);
                }else {
                    radioButton.setChecked(false);
                }

            }
            return convertView;
        }
    }

    /**
     * One card's data: every variant row sharing a product code, plus the index of the variant
     * picked in the spinner. position starts at 0, so actions use the first variant until the
     * spinner changes it, and it must stay below products.size().
     */
    public class productCodeWithProductList {
        ArrayList<ProductCodeWiseProduct> products;
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Binds one card per code group. The card's static text comes from the group's first variant,
     * while the spinner, wish-list, cart and card-tap handlers use the variant at the group's
     * stored position. selectedValue and selectedPosition are shared by every card and only hold
     * whatever the last handler to run wrote.
     */
    class CardAdapter extends RecyclerView.Adapter<CardAdapter.MainViewHolder> {

        ArrayList<productCodeWithProductList> productList = new ArrayList<>();
        private String selectedValue = "";

        public CardAdapter(ArrayList<productCodeWithProductList> productList) {
            this.productList = productList;
        }


        @Override
        public int getItemCount() {
            Log.d("getItemCount","" + productList.size());
            return productList.size();
        }

        /**
         * Scratch copy of a group's stored position. Each handler reloads it from its own group
         * before use, so its value between calls carries no meaning.
         */
        private int selectedPosition;


        @Override
        public void onBindViewHolder(@NonNull final MainViewHolder holder, int position) {


            // A new DBHelper is made for each bind and is captured by this card's wish-list
            // handlers.
            Context context = ProductListActity.this.context;
            final DBHelper dbHelper = new DBHelper(context);

            // Three separate passes over the same group fill the size, price and MRP lists, one
            // entry per variant in variant order. Each pass has its own try, so a failure in one
            // leaves the lists from the other passes filled.
            ArrayList<String> listProduct_size = new ArrayList<>();
            ArrayList<String> listProduct_mrp = new ArrayList<>();
            ArrayList<String> listProduct_price = new ArrayList<>();



            try {

                productCodeWithProductList productModel = productList.get(position);
                selectedPosition = productModel.getPosition();

                for (int i=0 ; i< productModel.products.size() ; i++){
                    ProductCodeWiseProduct product =  productModel.products.get(i);

                    listProduct_size.add(product.getProduct_size());
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

            try{
                productCodeWithProductList productModel = productList.get(position);
                selectedPosition = productModel.getPosition();

                for (int i=0 ; i< productModel.products.size() ; i++){
                    ProductCodeWiseProduct product =  productModel.products.get(i);

                    listProduct_price.add(product.getProduct_price());
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }


            try{

                productCodeWithProductList productModel = productList.get(position);
                selectedPosition = productModel.getPosition();

                for (int i=0 ; i< productModel.products.size() ; i++){
                    ProductCodeWiseProduct product =  productModel.products.get(i);

                    listProduct_mrp.add(product.getProduct_mrp());

                    // This is checked inside the loop, so only the last iteration's result stays:
                    // the spinner row ends visible exactly when the group has two or more
                    // variants. With 3 variants, the first iteration hides it, and the second and
                    // third show it and set a new CustomSpinnerAdapter; the last adapter sees all
                    // three MRPs.
                    if(listProduct_size.size() > 1 && listProduct_mrp.size() > 1){
                        holder.spinnerLayout.setVisibility(View.VISIBLE);
                        CustomSpinnerAdapter spinnerAdapter = new CustomSpinnerAdapter(ProductListActity.this.context,listProduct_mrp,listProduct_price,listProduct_size,"");
                        holder.sizeSpinner.setAdapter(spinnerAdapter);
                    }else{
                        holder.spinnerLayout.setVisibility(View.GONE);
                    }
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }



            try{

              // Everything in this block describes variant 0, not the spinner's choice. Any
              // exception here, such as from a null field, skips the rest of the block and leaves
              // those views as a previous bind set them.
              ProductCodeWiseProduct product = productList.get(position).products.get(0);

                // A cart_pstatus of "0" means not in the cart, and any other value shows
                // go_to_cart. The label chosen here is exactly what the cart button's click
                // handler compares against to decide what to do.
                if(product.getCart_pstatus().equalsIgnoreCase("0"))
                {
                    holder.addToCartButton.setText(getResources().getString(R.string.add_to_cart));
                    holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_border));

                }
                else{
                    holder.addToCartButton.setText(getResources().getString(R.string.go_to_cart));
                    holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_green));

                }


                // A null pId from the local wish-list table means the product is not saved, so the
                // empty heart is shown.
                String ProductId = dbHelper.getWishListDetails(product.getProduct_id()).get("pId");
                String cart_pstatus= product.getCart_pstatus();


                if (ProductId == null) {
                    holder.wishListButton.setVisibility(View.VISIBLE);
                    holder.wishListFilledButton.setVisibility(View.GONE);
                } else {
                    holder.wishListButton.setVisibility(View.GONE);
                    holder.wishListFilledButton.setVisibility(View.VISIBLE);
                }

                // The select type decides which option rows appear: Size shows the condition and
                // size rows, Condition shows the condition and type rows, and any other value
                // hides all three. A null type makes the switch throw, skipping the rest of the
                // block.
                switch (product.getSelect_type()) {
                    case "Size":
                        holder.conditionLayout.setVisibility(View.VISIBLE);
                        holder.typeLayout.setVisibility(View.GONE);
                        holder.sizeLayout.setVisibility(View.VISIBLE);

                        break;
                    case "Condition":
                        holder.conditionLayout.setVisibility(View.VISIBLE);
                        holder.typeLayout.setVisibility(View.VISIBLE);
                        holder.sizeLayout.setVisibility(View.GONE);

                        break;
                    default:
                        holder.conditionLayout.setVisibility(View.GONE);
                        holder.typeLayout.setVisibility(View.GONE);
                        holder.sizeLayout.setVisibility(View.GONE);

                        break;

                }
                // An empty Hindi name hides its line; a null value would throw on equals here.
                if(product.getStrHindiName().equals("")){
                    holder.hindiName.setVisibility(View.GONE);
                }else{
                    holder.hindiName.setVisibility(View.VISIBLE);
                    holder.hindiName.setText(product.getStrHindiName());
                }


                // Picasso shows the loading drawable while fetching and a transparent icon on
                // failure; the image path from the row is appended to a fixed base URL.
                Picasso.with(ProductListActity.this.context).load("https://img.shop-api.example/" + product.getProduct_image()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(holder.productImage);
                holder.sellerName.setText(product.getProduct_brand());
                String p_size = product.getProduct_size();
                holder.productName.setText(product.getProduct_name() + " " + p_size);
                // setProduct_discount stores the same value back and returns it, so this call only
                // reads the discount.
                String discount = product.setProduct_discount(product.getProduct_discount());
                holder.discount.setText(discount + "% off");
                String strMrp = product.getProduct_mrp();
                String price = product.getProduct_price();


                // Availability is compared as text: only exactly "0" counts as out of stock, so
                // "0.00" would still show the cart button.
                if(product.getStrAvailable_Qty().equals("0")){
                    holder.addToCartButton.setVisibility(View.GONE);
                    holder.outOfStockImage.setVisibility(View.VISIBLE);
                    Picasso.with(ProductListActity.this.context).load(R.drawable.outofstock).error(R.drawable.icerror_outofstock).into(holder.outOfStockImage);
                }
                else {
                    holder.addToCartButton.setVisibility(View.VISIBLE);
                    holder.outOfStockImage.setVisibility(View.GONE);
                }
                // The comparison is on strings, so an MRP of "100" and a price of "100.00" count
                // as different, and the struck-through MRP would show.
                if (strMrp.equals(price)) {
                    holder.price.setVisibility(View.VISIBLE);
                    holder.imageMessageLayout.setVisibility(View.GONE);
                    holder.totalPrice.setVisibility(View.GONE);
                } else {
                    holder.price.setVisibility(View.VISIBLE);
                    holder.imageMessageLayout.setVisibility(View.VISIBLE);
                    holder.totalPrice.setVisibility(View.VISIBLE);
                    holder.totalPrice.setBackgroundResource(R.drawable.dash);
                }

                holder.totalPrice.setText("₹ " + strMrp + "/-");
                holder.price.setText("₹ " + price + "/-");


            }catch (Exception ex) {
                ex.printStackTrace();
            }

            // The option taps only relabel the card. They put the tapped option's text in front of
            // the first variant's name and size, and do not change which variant the buttons act
            // on. getAdapterPosition is read at tap time, so the card resolves to its current row.
            holder.ripeType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedValue = holder.ripeType.getText().toString();

                    ProductCodeWiseProduct product = productList.get(holder.getAdapterPosition()).products.get(0);
                    holder.productName.setText(selectedValue + " " + product.getProduct_name() + " " + product.getProduct_size());
                }
            });
            holder.rawType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedValue = holder.rawType.getText().toString();

                    ProductCodeWiseProduct product = productList.get(holder.getAdapterPosition()).products.get(0);
                    holder.productName.setText(selectedValue + " " + product.getProduct_name() + " " + product.getProduct_size());

                }
            });
            holder.smallSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedValue = holder.smallSize.getText().toString();
                    ProductCodeWiseProduct product = productList.get(holder.getAdapterPosition()).products.get(0);
                    holder.productName.setText(selectedValue + " " + product.getProduct_name() + " " + product.getProduct_size());
                }
            });

            holder.mediumSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedValue = holder.mediumSize.getText().toString();

                    ProductCodeWiseProduct product = productList.get(holder.getAdapterPosition()).products.get(0);
                    holder.productName.setText(selectedValue + " " + product.getProduct_name() + " " + product.getProduct_size());
                }
            });
            holder.largeSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedValue = holder.largeSize.getText().toString();

                    ProductCodeWiseProduct product = productList.get(holder.getAdapterPosition()).products.get(0);
                    holder.productName.setText(selectedValue + " " + product.getProduct_name() + " " + product.getProduct_size());
                }
            });
            // Picking a spinner entry stores its index in the group, which the wish-list, cart and
            // card-tap handlers then read. It also rewrites the name, price, MRP and cart label
            // from that variant. The cart button is made visible here even when bind had hidden it
            // for zero stock.
            holder.sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    TextView selectedName = view.findViewById(R.id.txtSize);
                    selectedValue = selectedName.getText().toString();
                    productList.get(holder.getAdapterPosition()).setPosition(position);
                    ProductCodeWiseProduct product = productList.get(holder.getAdapterPosition()).products.get(position);
                    holder.productName.setText(selectedValue +" "+product.getProduct_name() +" "+product.getSelect_type()+" "+ product.getProduct_size());
                    String price = product.getProduct_price();
                    String strMrp = product.getProduct_mrp();
                    holder.price.setText("₹ " + price + "/-");
                    holder.totalPrice.setText("₹ " + strMrp + "/-");

                    holder.addToCartButton.setVisibility(View.VISIBLE);

                    if(product.getCart_pstatus().equals("0")){
                        holder.addToCartButton.setText(getResources().getString(R.string.add_to_cart));
                        holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_border));
                    }
                    else{
                        holder.addToCartButton.setText(getResources().getString(R.string.go_to_cart));
                        holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_green));
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            holder.productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each tap creates a new DialogPlus and stores it in the dialogPlus field,
                    // replacing the previous one; the pop-up always shows the first variant's
                    // image.
                    dialogPlus = DialogPlus.newDialog(ProductListActity.this.context)
                            .setContentHolder(new ViewHolder(R.layout.image_pop_up))
                            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setGravity(Gravity.CENTER)
                            .create();
                    ProductCodeWiseProduct product = productList.get(holder.getAdapterPosition()).products.get(0);
                    ImageView productImage = (ImageView) dialogPlus.findViewById(R.id.productImage1);

                    Picasso.with(ProductListActity.this.context).load("https://img.shop-api.example/" + product.getProduct_image()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(productImage);

                    dialogPlus.show();
                }
            });


            // Adds the chosen variant to the wish list: the local table is written first, the
            // badge is set from the local count, and then the server request is sent. If the
            // product is already in the local table, nothing happens.
            holder.wishListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Acts on the variant picked by the card's position, which the spinner
                        // choice sets.
                        productCodeWithProductList productModel = productList.get(holder.getAdapterPosition());
                        selectedPosition = productModel.getPosition();
                        ProductCodeWiseProduct product = productModel.products.get(selectedPosition);
                        pId = product.getProduct_id();
                        HashMap<String, String> map = dbHelper.getWishListDetails(pId);
                        strId = map.get("pId");
                        if (strId == null) {
                            dbHelper.insertProductIntoWishList(pId);
                            int i = (int) dbHelper.fetchWishListCount();
                            updateWishListCount(i);

                            String ProductId = product.getProduct_id();
                            HashMap<String, String> map1 = dbHelper.getWishListDetails(ProductId);
                            ArrayList<String> numbers = new ArrayList<String>(map1.values());


                            // Re-reads the row just inserted. The filled heart shows only if the
                            // stored values include pId; otherwise the empty heart stays.
                            if (numbers.contains(pId)) {
                                holder.wishListButton.setVisibility(View.GONE);
                                holder.wishListFilledButton.setVisibility(View.VISIBLE);
                            } else {
                                holder.wishListButton.setVisibility(View.VISIBLE);
                            }
                            // When offline, the item stays only in the local table, and nothing in
                            // this class retries the server call later.
                            if(Connectivity.isConnected(context)) {
                                addWishListItemsToServer();
                            }else{
                                Toast.makeText(context,"Check Internet Connection",Toast.LENGTH_SHORT).show();
                            }


                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                // Re-resolves the variant from the card's current position, so it sends the same
                // product the click stored, with quantity 1 and the user's contact and email. It
                // also refreshes the strContact and strEmail fields that SyncData and the delete
                // request send later.
                private void addWishListItemsToServer() {
                    final GateWay gateWay = new GateWay(ProductListActity.this.context);
                    strContact = gateWay.getContact();
                    strEmail = gateWay.getUserEmail();

                    productCodeWithProductList productModel = productList.get(holder.getAdapterPosition());
                    selectedPosition = productModel.getPosition();
                    ProductCodeWiseProduct product = productModel.products.get(selectedPosition);
                    pId = product.getProduct_id();
                    JsonObjectRequest postRequest;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("product_id", pId);
                        // shopId is the shop from the launching intent, not the variant's own
                        // shop_id.
                        jsonObject.put("shop_id",shopId);
                        jsonObject.put("versionCode", "2.0.48");
                        jsonObject.put("Qty", 1);
                        jsonObject.put("contactNo", strContact);
                        jsonObject.put("email", strEmail);
                        Log.e("add_wish_param:", jsonObject+"");



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String urlPrefix = "https://www.shop-api.example/And/shopping/AppAPI/AddWishListDetails.php";
                    postRequest = new JsonObjectRequest(Request.Method.POST, urlPrefix, jsonObject, new Response.Listener<JSONObject>() {

                        // The reply body is not inspected; only failures reach the user, through
                        // ErrorHandlingMethod's dialog.
                        @Override
                        public void onResponse(JSONObject response) {

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            ErrorHandlingMethod(error);
                        }
                    });
                    AppController.getInstance().addToRequestQueue(postRequest);

                }
            });


            // Removes the chosen variant from the wish list. The hearts and badge change before
            // the server call, so the screen updates even when that call fails or the device is
            // offline.
            holder.wishListFilledButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        productCodeWithProductList productModel = productList.get(holder.getAdapterPosition());
                        selectedPosition = productModel.getPosition();
                        ProductCodeWiseProduct product = productModel.products.get(selectedPosition);
                        pId = product.getProduct_id();
                        // The local row is deleted before any network request, and the badge is
                        // recounted from the local table.
                        dbHelper.deleteWishListProductItem(pId);
                        int i = (int) dbHelper.fetchWishListCount();
                        updateWishListCount(i);
                        holder.wishListButton.setVisibility(View.VISIBLE);
                        holder.wishListFilledButton.setVisibility(View.GONE);
                        deleteoneProductFromWishlist(pId);


                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }

                // Sends strContact, which holds whatever GateWay value onCreate or the last
                // wish-list add stored, together with the email read from GateWay now. When
                // offline, only a toast is shown and the local deletion stands.
                private void deleteoneProductFromWishlist(final String pId) {

                    if(Connectivity.isConnected(context)) {
                        JSONObject jsonObject = new JSONObject();
                        GateWay gateWay = new GateWay(ProductListActity.this.context);
                        try {
                            jsonObject.put("contactNo", strContact);
                            jsonObject.put("email", gateWay.getUserEmail());
                            jsonObject.put("product_id", pId);
                            jsonObject.put("tag","delete_one_item");

                            Log.e("del_wish_list_param:", jsonObject+"");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String url = "https://www.shop-api.example/And/shopping/AppAPI/deleteWishListItems.php";


                        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                response.isNull("posts");

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The error path stops GateWay's progress dialog and then shows
                                // the Volley error dialog.
                                gateWay.progressDialogStop();
                                error.printStackTrace();
                                ErrorHandlingMethod(error);
                            }
                        });
                        AppController.getInstance().addToRequestQueue(jsonReq);
                    }else{
                        Toast.makeText(context,"Check Internet Connection",Toast.LENGTH_SHORT).show();
                    }



                }
            });

            // Acts on the button's current label. add_to_cart opens the product details for the
            // chosen variant; go_to_cart opens the cart, or the empty-cart notice. A label
            // matching neither string does nothing.
            holder.addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    productCodeWithProductList productModel = productList.get(holder.getAdapterPosition());
                    selectedPosition = productModel.getPosition();
                    ProductCodeWiseProduct product = productModel.products.get(selectedPosition);

                    if(Connectivity.isConnected(context)) {

                        if (holder.addToCartButton != null) {

                            if (holder.addToCartButton.getText().toString().equalsIgnoreCase(ProductListActity.this.getResources().getString(R.string.add_to_cart))) {
                                // A discount of "0.00" is rewritten as "0" on the model, so after
                                // the next bind the card reads "0% off" instead of "0.00% off".
                                if (product.getProduct_discount().equalsIgnoreCase("0.00")) {
                                    product.setProduct_discount("0");
                                }

                                // As in bind, out of stock means the quantity string is exactly
                                // "0"; the toast replaces navigation.
                                if(product.getStrAvailable_Qty().equalsIgnoreCase("0"))
                                {
                                    Toast.makeText(context, "OUT OF STOCK", Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    ProductCodeWiseProduct productSelection = product;
                                    Intent intentCart = new Intent(ProductListActity.this.context, SingleProductInformation.class);
                                    intentCart.putExtra("product_name", productSelection.getProduct_name());
                                    intentCart.putExtra("shop_id", productSelection.getShop_id());
                                    startActivity(intentCart);
                                }

                            } else if (holder.addToCartButton.getText().toString().equalsIgnoreCase(ProductListActity.this.getResources().getString(R.string.go_to_cart))) {

                                // As in onCreate, the choice uses the count from an earlier
                                // SyncData response.
                                if(SyncData()==0)
                                {
                                    cartAlertDialog();

                                }
                                else {

                                    Intent intent = new Intent(context, AddToCart.class);
                                    startActivity(intent);
                                }

                            }
                        } else {
                            holder.addToCartButton.setVisibility(View.GONE);
                        }
                    }else{
                        Toast.makeText(context,"Check Internet Connection",Toast.LENGTH_SHORT).show();
                    }

                }

            });


        }

        /**
         * Inflates a card and sets a tap handler on the whole card that opens the details of the
         * stored variant for the card's current position. getChildAdapterPosition gives -1 for a
         * view the list no longer holds; the get(-1) that follows throws into the catch, so such a
         * tap is ignored.
         */
        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // attachToRoot is false because the RecyclerView attaches the card itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_for_search_products, parent, false);
            MainViewHolder mainViewHolder = new MainViewHolder(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        if (Connectivity.isConnected(context)) {
                            int position = recyclerView.getChildAdapterPosition(v);
                            productCodeWithProductList productModel = productList.get(position);
                            selectedPosition = productModel.getPosition();
                            ProductCodeWiseProduct productSelection = productModel.products.get(selectedPosition);

                            // An empty product name skips navigation; the detail screen is opened
                            // with just the name and shop id.
                            if (!productSelection.getProduct_name().equals("")) {

                                Intent intentProductDetails = new Intent(context, SingleProductInformation.class);
                                intentProductDetails.putExtra("product_name", productSelection.getProduct_name());
                                intentProductDetails.putExtra("shop_id", productSelection.getShop_id());

                                startActivity(intentProductDetails);

                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            return mainViewHolder;
        }


        /**
         * Holds a card's views, looked up once per inflated card so each bind can reuse them.
         * setTag(this) lets code reach the holder from any of the tagged views.
         */
        class MainViewHolder extends RecyclerView.ViewHolder {
             final ImageView productImage;
             final TextView productName;
             final TextView hindiName;
             final TextView sellerName;
             final TextView totalPrice;
             final TextView discount;
             final FrameLayout imageMessageLayout;
             final TextView price;
             final TextView ripeType;
             final TextView rawType;
             final TextView smallSize;
             final TextView mediumSize;
             final TextView largeSize;
             final TextView addToCartButton;
             final ImageView wishListButton;
             final ImageView wishListFilledButton;
             final RelativeLayout productLayout;
             final LinearLayout conditionLayout,typeLayout,sizeLayout;
             final ImageView outOfStockImage;
             final Spinner sizeSpinner ;
             final RelativeLayout spinnerLayout ;

            public MainViewHolder(View itemView) {
                super(itemView);

                CardView cardView = itemView.findViewById(R.id.view);


                productImage = (ImageView) itemView.findViewById(R.id.imgProduct);
                productName = (TextView) itemView.findViewById(R.id.txtProductName);
                hindiName = (TextView) itemView.findViewById(R.id.txtProductHindiName);
                sellerName = (TextView) itemView.findViewById(R.id.txtSellerName);
                totalPrice = (TextView) itemView.findViewById(R.id.txtTotal);
                discount = (TextView) itemView.findViewById(R.id.txtDiscount);
                imageMessageLayout = (FrameLayout) itemView.findViewById(R.id.frameimgMsg);
                price = (TextView) itemView.findViewById(R.id.txtPrice);
                ripeType = (TextView) itemView.findViewById(R.id.txtRipeType);
                rawType = (TextView) itemView.findViewById(R.id.txtRawType);
                smallSize = (TextView) itemView.findViewById(R.id.txtSmallSize);
                mediumSize = (TextView) itemView.findViewById(R.id.txtMediumSize);
                largeSize = (TextView) itemView.findViewById(R.id.txtLargeSize);
                addToCartButton = (TextView) itemView.findViewById(R.id.btnAddToCart);
                wishListButton = (ImageView) itemView.findViewById(R.id.wishList);
                wishListFilledButton = (ImageView) itemView.findViewById(R.id.wishList1);
                productLayout = (RelativeLayout) itemView.findViewById(R.id.linearLayoutProduct);
                conditionLayout = (LinearLayout) itemView.findViewById(R.id.selectCondition);
                typeLayout = (LinearLayout) itemView.findViewById(R.id.linearLayoutSelectType);
                sizeLayout = (LinearLayout) itemView.findViewById(R.id.linearLayoutSelectSize);
                outOfStockImage=  itemView.findViewById(R.id.imgOutOfStock);
                sizeSpinner= itemView.findViewById(R.id.spinner);
                spinnerLayout= itemView.findViewById(R.id.LayoutSpinner);
                addToCartButton.setTag(this);
                wishListButton.setTag(this);
                wishListFilledButton.setTag(this);
                productLayout.setTag(this);

            }
        }
    }

    /**
     * Asks the server to delete every cart item for this user. When the reply's posts is not null,
     * it clears the local cart table and refreshes the badges through SyncData. The progress
     * dialog started here is stopped on success and on failure, and offline calls do nothing.
     */
    private void deleteAllProductFromCartItem() {

        if (Connectivity.isConnected(context)) {

            JsonObjectRequest postRequest;

            GateWay gateWay = new GateWay(context);
            gateWay.progressDialogStart();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("contactNo", gateWay.getContact());
                jsonObject.put("email", gateWay.getUserEmail());
                jsonObject.put("tag", "delete_all_items");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String urlPrefix = "https://www.shop-api.example/And/shopping/AppAPI/deleteCartItemsLive.php";
            postRequest = new JsonObjectRequest(Request.Method.POST, urlPrefix, jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    if (!response.isNull("posts")) {
                        DBHelper dbHelper= new DBHelper(context);
                        dbHelper.deleteOnlyCartTable();
                        SyncData();
                    }

                    // Runs whether or not posts was present, so the dialog never outlives the
                    // request.
                    gateWay.progressDialogStop();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    gateWay.progressDialogStop();
                    error.printStackTrace();
                    // A new GateWay shadows the outer one for error reporting; the outer instance
                    // has already stopped its dialog.
                    GateWay gateWay = new GateWay(context);
                    gateWay.ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(postRequest);
        }

    }

    /**
     * Title-less dialog with a message and two actions; the tag "promo", in any letter case, hides
     * the clear-cart action. Clear cart closes this dialog and opens the EmptyCartAlertDialog
     * confirmation, while continue only closes it. A null tag would throw at equalsIgnoreCase.
     */
    private void openSessionDialog(String text, final String tag) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sessoin);

        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_message);
        TextView tvClearcart = (TextView) dialog.findViewById(R.id.tv_clearcart);
        TextView tvContinue = (TextView) dialog.findViewById(R.id.tv_continue);

        tvMessage.setText(text);

        if (tag.equalsIgnoreCase("promo")) {
            tvClearcart.setVisibility(View.GONE);

        }

        tvClearcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();
                EmptyCartAlertDialog();
            }
        });

        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * One variant row from the products response; code is the key that groups rows into one card.
     * Every field is final except discount and cartStatus, which setters can change. All values
     * stay strings, so stock, price and status checks elsewhere compare text.
     */
    public class ProductCodeWiseProduct {
        final String  code;
        final String shopId , shopName ; String cartStatus;
        final  String productName ;
        final String brand ; final String productId;
        final  String productImage ;
        final String productSize ; String discount;
        final String mrp ; final String price;
        final  String similarProductStatus , selectType , availableQuantity ,hindiName;
        boolean status = false;


        /**
         * The arguments are positional and must follow the key order used when posts is parsed in
         * getProducts; a swapped pair of strings would compile and silently mislabel the card.
         */
        public ProductCodeWiseProduct(String code, String shopId, String shopName,String shop_category,String productName, String brand, String productId, String productImage,String productImage1,String productImage2,String productImage3,String productImage4,String productSize, String mrp, String price, String discount, String description, String similarProductStatus, String selectType, String availableQuantity, String hindiName, String cart_pstatus) {
            this.code=code;
            this.shopId = shopId;
            this.shopName = shopName;
            this.productName = productName;
            this.brand = brand;
            this.productId = productId;
            this.productImage = productImage;
            this.productSize = productSize;
            this.mrp = mrp;
            this.price = price;
            this.discount = discount;
            this.similarProductStatus = similarProductStatus;
            this.selectType = selectType;
            this.availableQuantity = availableQuantity;
            this.hindiName=hindiName;
            this.cartStatus=cart_pstatus;
        }
        /**
         * Stored as received; the card bind and spinner read "0" as not in the cart.
         */
        public String getCart_pstatus() {
            return cartStatus;
        }

        public void setCart_pstatus(String cart_pstatus) {
            cartStatus = cart_pstatus;
        }

        public  String getCode() {
            return code;
        }

        public  String getShop_id() {
            return shopId;
        }

        public  String getShop_name() {
            return shopName;
        }

        public  String getProduct_name() {
            return productName;
        }

        public String getProduct_brand() {
            return brand;
        }

        public String getProduct_id() {
            return productId;
        }

        public String getProduct_image() {
            return productImage;
        }

        public String getProduct_size() {
            return productSize;
        }

        public  String getProduct_mrp() {
            return mrp;
        }

        public String getProduct_price() {
            return price;
        }

        public String getProduct_discount() {
            return discount;
        }

        public String setProduct_discount(String discount) {
            this.discount = discount;
            return this.discount;
        }

        public  String getSimilar_product_status() {
            return similarProductStatus;
        }

        public  String getSelect_type() {
            return selectType;
        }

        /**
         * The quantity stays a string; callers treat exactly "0" as out of stock.
         */
        public String getStrAvailable_Qty() {
            return availableQuantity;
        }
        public String getStrHindiName() {
            return hindiName;
        }


        public boolean isStatus(boolean status) {
            return this.status;
        }
        public boolean setStatus(boolean status) {
            this.status = status;
            return this.status;
        }

    }

}
