/*
 * Shows one product's detail screen, lets the user pick among its variants, and sends cart,
 * buy-now, wish-list and review requests to the server through Volley. The product loads when the
 * connectivity receiver registered in onResume reports a connection. The response rows are grouped
 * by their code into allProductItemsList, and each group's position field marks its chosen
 * variant. Most actions walk allProductItemsList and read each group's chosen variant, so the last
 * group's values are the ones sent. One DialogPlus field holds whichever bottom or centre dialog
 * is open, and the similar-products dialog reuses the same code grouping.
 */
package app.peltabex.shopping.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.adapters.CustomSpinnerAdapter;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.sync.SyncNormalCartItems;
import app.peltabex.shopping.sync.SyncWishListItems;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.HorizontalListView;
import app.peltabex.shopping.utils.ShowcaseViewBuilder;
import app.peltabex.shopping.utils.ZoomImage;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the quantity field, both cart buttons, the review
 * button, the two wish-list icons and the similar-products icon are all handled by the one onClick
 * switch below, chosen by view id. onCreate registers each of those views with this activity as
 * their listener.
 */
public class SingleProductInformation extends AppCompatActivity implements View.OnClickListener{
    /**
     * Holds the quantity as text. onCreate puts 1 in it, and setQuantityMethod replaces it with a
     * picked value. The quantity check, add-to-cart and buy-now requests send this text unparsed
     * as their quantity, and so do adds made from a similar-product card.
     */
    public EditText etQuantity;
    /**
     * Cart count from the last completed count response, and 0 before any arrives. SyncData
     * returns this field at the moment it queues its request, so callers get the value from before
     * the new response.
     */
    public int CartCount;
    /**
     * Wish-list count from the same count response. SyncData passes it to updateWishListCount,
     * which hides the badge for 0.
     */
    public int WishListCount;
    public ImageView productImage;
    public ImageView similarProductImage;
    public TextView tvBrandName;
    public TextView tvProductName;
    public TextView tvProductHindiName;

    public TextView tvTotal;
    public TextView tvMrp;
    public TextView tvDescription;
    public TextView tvSpecification;
    public RelativeLayout descriptionLinearLayout;
    public ImageView imgWishList;
    /**
     * Product id of the chosen variant of the last group. checkQuantityCartItemOnPlus,
     * buyNowProduct, addToWishList and addWishListItemsToServer write it. It is null until one of
     * them runs, and addToWishList checks for that before inserting.
     */
    public String product_id = null;
    public Button btnAddToCart;
    public Button btnBuyProduct;
    public CoordinatorLayout productInformationMainLayout;
    public RecyclerView similarProductRecyclerView;
    /**
     * Product name from the launch extras. The product request sends it with shopId to fetch the
     * variant rows; a similar-product card passes its own name under the same key when it opens
     * another copy of this screen.
     */
    public String Product_Name;
    /**
     * Main category of the last group's chosen variant. addToCart sets it just before passing it
     * to addCartToServerSide.
     */
    public String mainCategory;
    /**
     * Size of the chosen variant, written by checkQuantityCartItemOnPlus and sent as size in the
     * quantity check.
     */
    public String Product_size;
    /**
     * Groups built by the latest product load. getSingleProductInformation gives it a new list and
     * points allProductItemsList at that same list, so both names refer to one object afterwards.
     */
    public ArrayList<productCodeWithProductList> FinalList = new ArrayList<>();
    public String pId;
    public String pName;
    public MyReviewCardAdapter myReviewCardAdapter;
    public EditText etName;
    public EditText etEmail;
    public EditText etWriteReview;
    public TextView tvRatingValue;
    /**
     * Cart badge inside the menu's custom action view. It is null until onCreateOptionsMenu runs,
     * which is why updateAddToCartCount checks for null before touching it.
     */
    public TextView tvAddToCart;
    public LinearLayout linearLayoutSelectType,linearLayoutSelectSize;
    public ProgressBar simpleProgressBar;
    public String strEmail;
    public String strName;
    public String strReviewFinal;
    public String strRating;
    public LinearLayout linListview,buttons;
    public NestedScrollView scroll;
    public LinearLayout Main_Layout_NoInternet;
    public TextView txtNoConnection;

    /**
     * Shared DialogPlus. getSimilarProducts, the quantity picker and reviewAlertDialog each store
     * their dialog here and replace the previous one. setQuantityMethod, validation and the review
     * Cancel dismiss whatever this holds, and dialog() dismisses it and sets it to null when the
     * connection drops.
     */
    public DialogPlus dialog;
    /**
     * Main product's code groups in first-seen code order. Each group has productCodeWiseProducts
     * filled, and its position marks the chosen variant. It starts empty, so before a load every
     * loop over it does nothing.
     */
    public ArrayList<productCodeWithProductList> allProductItemsList = new ArrayList<>();
    /**
     * Main category of the last group's chosen variant. buyNowProduct sets it and sends it as
     * sessionMainCat unless the stored session category is Both.
     */
    public String buyNowMainCategory;
    public static final String MY_PREFS_NAME = "PICoDEL";
    /**
     * Last posts value from the quantity check; "true" stops the add or buy and shows the limit
     * alert instead.
     */
    public String strCheckQty;

    /**
     * Variant index read by the condition and size chip listeners that setAllDataToActivity
     * installs. removeFromWishList and addWishListItemsToServer set it from the last group's
     * position. It starts at 0.
     */
    public int selectedPosition;
    public SimilarProductCardAdapter similarProductCardAdapter;
    /**
     * Used as an ordered set of similar-product codes: the keys keep first insertion order, the
     * values are empty strings, and a repeated code adds no new key.
     */
    public final LinkedHashMap similarProductListHashMap = new LinkedHashMap();
    /**
     * Flat list of parsed similar-product rows, kept in response order before they are split into
     * groups by code.
     */
    public final ArrayList<ProductCodeWiseProduct> similarProductWiseList = new ArrayList<>();
    /**
     * Similar-product groups shown by SimilarProductCardAdapter. Each non-empty similar response
     * clears and rebuilds it, and the adapter is created over this same list.
     */
    public final ArrayList<productCodeWithProductList> SimilarFinalList = new ArrayList<>();
    public HorizontalListView listView;
    public HorizontalListView listViewForImage;
    public LinearLayout linearLayoutSelectCondition;
    public TextView tvSmallSize;
    public TextView tvMediumSize;
    public TextView tvLargeSize;
    public TextView tvRipeType;
    public TextView tvRawType;
    /**
     * Text of the last tapped condition or size chip. The cart and buy-now requests send it as
     * selectedType, and it stays null until a chip is tapped.
     */
    public String selectCondition;
    /**
     * Image names of the variant on screen, in the order main image, then image1 to image4,
     * skipping empty names. The thumbnail adapter is built over this list, and thumbnail taps
     * index into it by position.
     */
    public final ArrayList<String> ImagesArrayList = new ArrayList<>();
    public TextView tvNo;
    public TextView tvYes;
    public TextView tvMessage;
    public AlertDialog alertDialog;
    /**
     * Connectivity receiver. It is created in onCreate, registered in onResume and unregistered in
     * onPause, so it reacts to broadcasts only while the screen is resumed.
     */
    public BroadcastReceiver myReceiver;
    public ShowcaseViewBuilder showcaseViewBuilder;
    public ListView reviewList;
    public TextView tvDiscount;
    public TextView tvDiscount1;
    public FrameLayout frameimgMsg;
    public String product_Size;
    public View view2;

    /*Groups the variants that share one product code*/
    public class productCodeWithProductList{
        /*Array of product*/
        public ArrayList<ProductCodeWiseProduct> productCodeWiseProducts, similarProductCodeWiseProducts;
        /**
         * Index of the chosen variant: into productCodeWiseProducts for main groups, or into
         * similarProductCodeWiseProducts for similar groups. It defaults to 0, so a new group
         * shows its first variant until something sets it.
         */
        public int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * One variant row from the product response or the similar-products response; both parsers
     * call the constructor with the same argument order. Every value is kept as the string the
     * server sent, so stock and price are parsed only where they are used, and a non-numeric value
     * throws there.
     */
    public class ProductCodeWiseProduct {
        public final String productDescription;
        public final String cartPstatus;
        public final String shopName;
        public final String strAvailableQty;
        @SuppressWarnings("CanBeFinal")
        public String code;
        public final String productName;
        public final String productMrp;
        public final String productImage1;
        public final String productImage2;
        public final String productImage3;
        public final String productImage4;
        public final String selectType;
        public String productDiscount;
        public final String productMainCat;
        public final String productBrand;
        public final String productId;
        public final String strHindiName;
        public final String productSize;
        public String shopId;
        public final String productImage;
        public final String productPrice;
        public final String similarProductStatus;
        /**
         * Stock read by the screen comes from strAvailableQty, which holds the constructor's
         * productQty argument; the constructor does not set this field.
         */
        public String product_qty;

        /**
         * Set by the similar-products spinner from cart_pstatus: false when it is "0", true for
         * any other value.
         */
        public boolean status = false;

        public boolean isStatus(boolean status) {
            return this.status;
        }

        public boolean setStatus(boolean status) {
            this.status=status;
            return status;
        }

        /**
         * shopCategory is accepted but not stored, and productQty is stored as strAvailableQty.
         * The arguments must follow the order used by both JSON parsers, since every parameter is
         * a String and a swap would not be caught at compile time.
         */
        public ProductCodeWiseProduct(String code, String shopId, String shopName, String shopCategory, String productName, String productBrand, String productId, String productImage, String productImage1, String productImage2, String productImage3, String productImage4, String productSize, String productMrp, String productPrice, String productDiscount, String productDescription, String similarProductStatus, String selectType, String productQty, String productMainCat, String strHindiName, String cartPstatus) {
            this.code = code;
            this.shopId = shopId;
            this.shopName = shopName;
            this.productName = productName;
            this.productBrand = productBrand;
            this.productId = productId;
            this.productImage = productImage;
            this.productImage1 = productImage1;
            this.productImage2 = productImage2;
            this.productImage3 = productImage3;
            this.productImage4 = productImage4;
            this.productSize = productSize;
            this.productMrp = productMrp;
            this.productPrice = productPrice;
            this.productDiscount = productDiscount;
            this.productDescription = productDescription;
            this.similarProductStatus = similarProductStatus;
            this.selectType = selectType;
            this.strAvailableQty = productQty;
            this.productMainCat = productMainCat;
            this.strHindiName = strHindiName;
            this.cartPstatus = cartPstatus;
        }

        public String getProductDescription() {
            return productDescription;
        }

        public String getCart_pstatus() {
            return cartPstatus;
        }

        public String getShop_name() {
            return shopName;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getShop_id() {
            return shopId;
        }

        public void setShop_id(String shopId) {
            this.shopId = shopId;
        }

        public String getProduct_name() {
            return productName;
        }

        public String getProduct_brand() {
            return productBrand;
        }

        public String getProduct_id() {
            return productId;
        }

        public String getProduct_image() {
            return productImage;
        }

        public String getProduct_image1() {
            return productImage1;
        }

        public String getProduct_image2() {
            return productImage2;
        }

        public String getProduct_image3() {
            return productImage3;
        }

        public String getProduct_image4() {
            return productImage4;
        }

        public String getProduct_size() {
            return productSize;
        }

        public String getProduct_mrp() {
            return productMrp;
        }

        public String getProduct_price() {
            return productPrice;
        }

        public String getProduct_discount() {
            return productDiscount;
        }

        public String setProduct_discount(String productDiscount) {
            this.productDiscount = productDiscount;
            return productDiscount;
        }

        public String getSimilar_product_status() {
            return similarProductStatus;
        }

        public String getSelect_type() {
            return selectType;
        }

        public String getStrAvailable_Qty() {
            return strAvailableQty;
        }

        public String getProduct_maincat() {
            return productMainCat;
        }

        public String getStrHindiName() {
            return strHindiName;
        }

        public String getProduct_qty() {
            return product_qty;
        }
    }
    /**
     * Shop id. It starts from the launch extras and is then overwritten with the chosen variant's
     * shop by the quantity check, addToCart, buyNowProduct and both wish-list adds, so a later
     * product reload sends the overwritten value.
     */
    public String shopId;
    /**
     * Stored city from GateWay. The product and similar-product requests send it, together with
     * strArea.
     */
    public String strCity;
    public String strArea;
    /**
     * Stored contact number. It is sent as contactNo by the quantity check, the cart and buy-now
     * requests and the wish-list delete; the other requests read the contact from GateWay again.
     */
    public String strContact;
    public TextView tvSellerName;
    public TextView tvPrice;
    public ImageView img_sentiment;
    public TextView tvRatingMessage;
    public TextView tvReviewTitle;
    /**
     * Rating-to-message entries from GateWay. They are replaced each time the review form opens
     * and searched on every rating change.
     */
    public LinkedHashSet<GateWay.ReviewPOJO> review=new LinkedHashSet<>();
    /**
     * Quantity last picked in the quantity dialog, parsed to an int before the total is worked
     * out.
     */
    public int count;
    /**
     * Area name from preferences. The cart and buy-now requests send it as areaname; the product
     * request reads the same preference again instead of using this field.
     */
    public String Zone_Area="";
    public final String class_name = SingleProductInformation.class.getSimpleName();
    public final ArrayList<String> product_ids = new ArrayList<>();
    /**
     * State and city from preferences, empty when never stored. They are sent with the product,
     * cart and buy-now requests.
     */
    public String v_state="";
    public String v_city="";
    public ImageView imgWishListSelected;
    /**
     * Stored session category. When it equals Both, ignoring case, the cart and buy-now requests
     * send it as it is instead of the product's main category.
     */
    public String sessionMainCat="";
    /**
     * Wish-list badge in the menu. It is null until onCreateOptionsMenu runs, and
     * updateWishListCount checks for that first.
     */
    public TextView tvWishList;
    /**
     * Section inside the similar-products dialog; it is hidden when the server has no similar
     * products.
     */
    public LinearLayout similarProductLinearLayout;

    /**
     * Starts the similar-products flow. It builds the bottom DialogPlus with a horizontal
     * RecyclerView, then asks the server for products similar to the chosen variant of the last
     * group. The dialog is shown from the response handler only when results exist. productId
     * stays null when nothing is loaded.
     */
    private void getSimilarProducts(){
        String productId = null;
        for(int i = 0; i< allProductItemsList.size(); i++) {
            productCodeWithProductList singleAllProductItemsListItem = allProductItemsList.get(i);
            int anInt = singleAllProductItemsListItem.getPosition();
            ProductCodeWiseProduct singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(anInt);
            productId = singleProductCodeWiseProductsItem.getProduct_id();
            String productName = singleProductCodeWiseProductsItem.getProduct_name();
            String productSize = singleProductCodeWiseProductsItem.getProduct_size();
        }
        dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.activity_similar_products))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .create();

        // The views are looked up in this dialog's content, so the RecyclerView field points at
        // this dialog's list until the next call replaces it.
        similarProductLinearLayout = (LinearLayout) dialog.findViewById(R.id.similarProductLinearLayout);
        similarProductRecyclerView = (RecyclerView) dialog.findViewById(R.id.similarProductRecyclerView);
        similarProductRecyclerView.setHasFixedSize(true);
        /*calling LayoutManager*/
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        similarProductRecyclerView.setLayoutManager(layoutManager);
        similarProductsGetFromServer(productId);
    }

    /**
     * Wires views and listeners and reads the launch extras and stored location. The content
     * layout starts GONE, and the product itself is requested later, from dialog(), when the
     * network receiver reports a connection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_product_information);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.title_activity_product_information);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Created here but registered only in onResume and unregistered in onPause.
        myReceiver = new Network_Change_Receiver();
/*fetch data passed by the launching screen*/
        Bundle extras = getIntent().getExtras();
        // Without extras, Product_Name and shopId stay null for the product request.
        if (extras != null) {
            Product_Name = extras.getString("product_name");
            shopId = extras.getString("shop_id");
        }

        // GateWay supplies the stored city, area and user details. strEmail and strName are
        // overwritten later if the review form is submitted.
        GateWay gateWay = new GateWay(this);
        strCity=gateWay.getCity();
        strArea=gateWay.getArea();
        strContact=gateWay.getContact();
        strEmail=gateWay.getUserEmail();
        strName=gateWay.getUserName();
        // Each preference defaults to an empty string when missing. The cart and buy-now requests
        // send these values.
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        String zoneArea = prefs.getString("Zone_Area", "");
        Zone_Area=zoneArea;
        v_city = prefs.getString("v_city", "");
        v_state = prefs.getString("v_state", "");
        sessionMainCat = prefs.getString("sessionMainCat", "");
        Main_Layout_NoInternet = (LinearLayout) findViewById(R.id.no_internet_layout);
        buttons = (LinearLayout) findViewById(R.id.buttons);
        scroll = (NestedScrollView) findViewById(R.id.scroll);
        txtNoConnection = (TextView) findViewById(R.id.txtNoConnection);
       /*TextView get Id from layout*/
        tvProductName = (TextView) findViewById(R.id.txtProductName);
        tvProductHindiName = (TextView) findViewById(R.id.txtProductHindiName);
        tvBrandName = (TextView) findViewById(R.id.txtBrandName);
        tvSellerName = (TextView) findViewById(R.id.txtSellerName);
        tvPrice = (TextView) findViewById(R.id.txtPrice);
        tvDiscount = (TextView) findViewById(R.id.txtDiscount);
        tvDiscount1 = (TextView) findViewById(R.id.txtDiscount1);
        frameimgMsg = (FrameLayout) findViewById(R.id.frameimgMsg);
        linListview = (LinearLayout) findViewById(R.id.linListview);
        view2 = (View) findViewById(R.id.view2);
        listView = (HorizontalListView) findViewById(R.id.listView);
        listViewForImage = (HorizontalListView) findViewById(R.id.listViewForImage);
        tvTotal = (TextView) findViewById(R.id.txtTotal);
        tvMrp = (TextView) findViewById(R.id.txtMrp);
        tvReviewTitle = (TextView) findViewById(R.id.txtReviewTitle);
        tvSpecification = (TextView) findViewById(R.id.txtSpecification);
        tvDescription = (TextView) findViewById(R.id.txtDescription);

        imgWishList = (ImageView) findViewById(R.id.wishList);
        imgWishListSelected = (ImageView) findViewById(R.id.wishList1);

        etQuantity = (EditText) findViewById(R.id.editQuantity);
        // Default quantity is 1 until the quantity dialog sets another value.
        etQuantity.setText("1");
        btnAddToCart = (Button) findViewById(R.id.btnAddToCart);
        btnBuyProduct = (Button) findViewById(R.id.btnBuyProduct);
        final TextView btnWriteReview = (TextView) findViewById(R.id.btnWriteReview);
        descriptionLinearLayout = (RelativeLayout) findViewById(R.id.descriptionRelativeLayout);
        productImage = (ImageView) findViewById(R.id.imgProductImage);
        similarProductImage = (ImageView) findViewById(R.id.similarProductImage);
        productInformationMainLayout=(CoordinatorLayout)findViewById(R.id.productInformationMainLayout);
        // Hidden until the product response arrives; getSingleProductInformation makes it visible
        // as soon as any response comes back.
        productInformationMainLayout.setVisibility(View.GONE);
        linearLayoutSelectCondition = (LinearLayout) findViewById(R.id.selectCondition);
        linearLayoutSelectType = (LinearLayout) findViewById(R.id.linearLayoutSelectType);
        linearLayoutSelectSize = (LinearLayout) findViewById(R.id.linearLayoutSelectSize);
        tvRipeType = (TextView) findViewById(R.id.txtRipeType);
        tvRawType = (TextView) findViewById(R.id.txtRawType);
        tvSmallSize = (TextView) findViewById(R.id.txtSmallSize);
        tvMediumSize = (TextView) findViewById(R.id.txtMediumSize);
        tvLargeSize = (TextView) findViewById(R.id.txtLargeSize);
        simpleProgressBar = (ProgressBar) findViewById(R.id.simpleProgressBar);
        reviewList = (ListView) findViewById(R.id.reviewList);
        // Keeps the review list from taking focus inside the outer scroll view when the screen
        // lays out.
        reviewList.setFocusable(false);
        // Asks the parent not to intercept touches, so the review list can scroll inside the outer
        // scroll view. Returning false lets the list still handle the event itself.
        reviewList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Thumbnail tap. It clears the outline on the whole strip, outlines the tapped thumbnail
        // and loads that image into the main view. The position indexes ImagesArrayList, which
        // holds the names of the variant on screen.
        listViewForImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setItemNormal("image");
                    setItemSelected(view, "image");

                    setImage(ImagesArrayList.get(position));
            }
        });

        // The size strip lists the sizes of every group's variants in one flat run, so the tap
        // position has to be mapped back to a group and to an index inside that group.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, final int position, long id) {
                setItemNormal("text");
                setItemSelected(view, "text");

                    try {
                        // groupStart counts the variants in the groups already passed. Example:
                        // with groups of 2 and 3 variants and a tap at position 3, the first group
                        // gets groupPosition 3, which is out of range, so it is skipped and
                        // groupStart becomes 2. The second group gets 3 − 2 = 1, so its variant 1
                        // is chosen.
                        int groupStart = 0;
                        for(int i=0; i< allProductItemsList.size(); i++){
                            productCodeWithProductList singleAllProductItemsListItem=allProductItemsList.get(i);
                            int groupPosition = position - groupStart;
                            groupStart += singleAllProductItemsListItem.productCodeWiseProducts.size();
                            // Groups that do not contain the tapped position are skipped, so only
                            // the matching group's position and the views change.
                            if (groupPosition < 0 || groupPosition >= singleAllProductItemsListItem.productCodeWiseProducts.size()) {
                                continue;
                            }
                            final ProductCodeWiseProduct singleProductCodeWiseProductsItem= singleAllProductItemsListItem.productCodeWiseProducts.get(groupPosition);
                            // Stores the choice in the group. Cart, buy-now, review,
                            // similar-product, wish-list and quantity code read this per-group
                            // position.
                            singleAllProductItemsListItem.setPosition(groupPosition);
                            String productMainCategory=singleAllProductItemsListItem.productCodeWiseProducts.get(groupPosition).getProduct_maincat();

                            // The similar-products icon shows only when the variant's status is
                            // exactly "Show".
                            if (singleProductCodeWiseProductsItem.getSimilar_product_status().equals("Show")){
                                similarProductImage.setVisibility(View.VISIBLE);
                            } else {
                                similarProductImage.setVisibility(View.GONE);
                            }

                            String selectType = singleProductCodeWiseProductsItem.getSelect_type();

                            // Type "Size" shows the size chips, "Condition" shows the condition
                            // chips, and any other value hides the whole selector.
                            switch (selectType){
                                case "Size" :
                                    linearLayoutSelectCondition.setVisibility(View.VISIBLE);
                                    linearLayoutSelectType.setVisibility(View.GONE);
                                    linearLayoutSelectSize.setVisibility(View.VISIBLE);
                                    break;

                                case "Condition" :
                                    linearLayoutSelectCondition.setVisibility(View.VISIBLE);
                                    linearLayoutSelectType.setVisibility(View.VISIBLE);
                                    linearLayoutSelectSize.setVisibility(View.GONE);
                                    break;

                                default:
                                    linearLayoutSelectCondition.setVisibility(View.GONE);
                                    linearLayoutSelectSize.setVisibility(View.GONE);
                                    linearLayoutSelectType.setVisibility(View.GONE);

                            }
                            String strAvailaleQty= singleProductCodeWiseProductsItem.getStrAvailable_Qty();
                            Log.e("Avail_qty_",""+strAvailaleQty);
                            // Stock is parsed with Integer.parseInt, and a non-numeric value
                            // throws into the catch below. Zero or less turns the button into OUT
                            // OF STOCK in red and hides the quantity field; a positive stock
                            // restores the add label and the field.
                            int intAvaliableQty=Integer.parseInt(singleProductCodeWiseProductsItem.getStrAvailable_Qty());
                            if(!strAvailaleQty.equals("0") && intAvaliableQty>0){
                                btnAddToCart.setText(getResources().getString(R.string.add_to_cart));
                                etQuantity.setVisibility(View.VISIBLE);
                                btnAddToCart.setTextColor(getResources().getColor(R.color.black));
                                btnAddToCart.setBackground(getResources().getDrawable(R.drawable.button_border));
                            }
                            else {
                                btnAddToCart.setText("OUT OF STOCK");
                                etQuantity.setVisibility(View.GONE);
                                btnAddToCart.setTextColor(getResources().getColor(R.color.red));
                            }

                            String product_ID=singleProductCodeWiseProductsItem.getProduct_id();

                            // Reloads the review list for the tapped variant's product id.
                            requestFromServerOfProductReview(product_ID);

                            // Image names are relative, so each one is appended to the image host
                            // prefix before loading.
                            Picasso.with(SingleProductInformation.this).load("https://simg.shop.example/" + singleProductCodeWiseProductsItem.getProduct_image())
                                    .placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent)
                                    .into(productImage);

                            // Rebuilds the thumbnails from the tapped variant's non-empty image
                            // names. The strip gets a new adapter only when at least one name
                            // remains.
                            ImagesArrayList.clear();

                            if(!singleProductCodeWiseProductsItem.getProduct_image().equals(""))
                                ImagesArrayList.add(singleProductCodeWiseProductsItem.getProduct_image());

                            if (!singleProductCodeWiseProductsItem.getProduct_image1().equals(""))
                                ImagesArrayList.add(singleProductCodeWiseProductsItem.getProduct_image1());

                            if(!singleProductCodeWiseProductsItem.getProduct_image2().equals(""))
                                ImagesArrayList.add(singleProductCodeWiseProductsItem.getProduct_image2());

                            if(!singleProductCodeWiseProductsItem.getProduct_image3().equals(""))
                                ImagesArrayList.add(singleProductCodeWiseProductsItem.getProduct_image3());

                            if(!singleProductCodeWiseProductsItem.getProduct_image4().equals(""))
                                ImagesArrayList.add(singleProductCodeWiseProductsItem.getProduct_image4());


                            if(ImagesArrayList.size()>=1) {
                                CustomAdapter1 customAdapter1 = new CustomAdapter1(SingleProductInformation.this, ImagesArrayList);
                                listViewForImage.setAdapter(customAdapter1);
                            }

                            String product_Size = singleProductCodeWiseProductsItem.getProduct_size();
                            tvProductName.setText(singleProductCodeWiseProductsItem.getProduct_name()+" "+product_Size);



                            final String value1 = singleProductCodeWiseProductsItem.getProduct_image();
                            final String value2 = singleProductCodeWiseProductsItem.getProduct_image1();
                            final String value3 = singleProductCodeWiseProductsItem.getProduct_image2();
                            final String value4 = singleProductCodeWiseProductsItem.getProduct_image3();
                            final String value5 = singleProductCodeWiseProductsItem.getProduct_image4();

                            // The zoom screen receives all five names of this variant, empty ones
                            // included, as img1 to img5. This listener replaces the one set when
                            // the product loaded.
                            productImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent callImage = new Intent(SingleProductInformation.this, ZoomImage.class);
                                    callImage.putExtra("img1",value1);
                                    callImage.putExtra("img2",value2);
                                    callImage.putExtra("img3",value3);
                                    callImage.putExtra("img4",value4);
                                    callImage.putExtra("img5",value5);
                                    startActivity(callImage);
                                }
                            });

                            // The second-language name is shown in parentheses when it is
                            // non-empty and hidden otherwise.
                            if (singleProductCodeWiseProductsItem.getStrHindiName().equals("")) {
                                tvProductHindiName.setVisibility(View.GONE);
                            } else {
                                tvProductHindiName.setVisibility(View.VISIBLE);
                                tvProductHindiName.setText(" ( " + singleProductCodeWiseProductsItem.getStrHindiName() + " ) ");
                            }

                            // The discount is shown with a "% off" suffix. The discount label and
                            // its frame are hidden when MRP and price are equal as text, so "50"
                            // and "50.0" count as different.
                            String productDiscount = singleProductCodeWiseProductsItem.setProduct_discount(singleProductCodeWiseProductsItem.getProduct_discount());
                            tvDiscount.setText(productDiscount + "% off");
                            tvDiscount1.setText(productDiscount + "% off");
                            String productMrp = singleProductCodeWiseProductsItem.getProduct_mrp();
                            String productPrice = singleProductCodeWiseProductsItem.getProduct_price();
                            if (productMrp.equals(productPrice)) {
                                tvPrice.setVisibility(View.VISIBLE);
                                tvDiscount.setVisibility(View.GONE);
                                frameimgMsg.setVisibility(View.GONE);
                            } else {
                                tvPrice.setVisibility(View.VISIBLE);
                                tvDiscount.setVisibility(View.VISIBLE);
                                frameimgMsg.setVisibility(View.VISIBLE);
                                tvMrp.setVisibility(View.VISIBLE);
                                tvMrp.setBackgroundResource(R.drawable.dash);
                            }

                            // MRP, price and total are written with the rupee sign; the total
                            // starts at one unit's price until a quantity is picked.
                            tvMrp.setText("₹ " + productMrp + "/-");
                            tvPrice.setText("₹ " + productPrice + "/-");
                            tvTotal.setText("Total: ₹ " + productPrice + "/-");
                            Log.e("productMrp_1",""+ productMrp );
                            // Switches between the empty and filled wish-list icons for the tapped
                            // variant.
                            changeWishListIcon(product_ID);
                            // These listeners capture this tap's variant and replace those set by
                            // setAllDataToActivity.
                            tvRipeType.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectCondition = tvRipeType.getText().toString();

                                    for (int j = 0; j < allProductItemsList.size(); j++) {
                                        ProductCodeWiseProduct selectedProduct = singleProductCodeWiseProductsItem;
                                        String product_Size = selectedProduct.getProduct_size();
                                        tvProductName.setText(selectCondition+" "+ selectedProduct.getProduct_name()+" "+product_Size);
                                    }
                                }
                            });

                            tvRawType.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectCondition = tvRawType.getText().toString();

                                    for (int j = 0; j < allProductItemsList.size(); j++) {
                                        ProductCodeWiseProduct selectedProduct = singleProductCodeWiseProductsItem;
                                        String product_Size = selectedProduct.getProduct_size();
                                        tvProductName.setText(selectCondition+" "+ selectedProduct.getProduct_name()+" "+product_Size);
                                    }
                                }
                            });

                            tvSmallSize.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectCondition = tvSmallSize.getText().toString();

                                    for (int j = 0; j < allProductItemsList.size(); j++) {
                                        ProductCodeWiseProduct selectedProduct = singleProductCodeWiseProductsItem;
                                        String product_Size = selectedProduct.getProduct_size();
                                        tvProductName.setText(selectCondition+" "+ selectedProduct.getProduct_name()+" "+product_Size);
                                    }
                                }
                            });

                            tvMediumSize.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectCondition = tvMediumSize.getText().toString();

                                    for (int j = 0; j < allProductItemsList.size(); j++) {
                                        ProductCodeWiseProduct selectedProduct = singleProductCodeWiseProductsItem;
                                        String product_Size = selectedProduct.getProduct_size();
                                        tvProductName.setText(selectCondition+" "+ selectedProduct.getProduct_name()+" "+product_Size);
                                    }
                                }
                            });

                            tvLargeSize.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectCondition = tvLargeSize.getText().toString();

                                    for (int j = 0; j < allProductItemsList.size(); j++) {
                                        ProductCodeWiseProduct selectedProduct = singleProductCodeWiseProductsItem;
                                        String product_Size = selectedProduct.getProduct_size();
                                        tvProductName.setText(selectCondition+" "+ selectedProduct.getProduct_name()+" "+product_Size);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
        });

        // Each of these views routes to onClick below, which tells them apart by id.
        etQuantity.setOnClickListener(this);
        btnAddToCart.setOnClickListener(this);
        btnWriteReview.setOnClickListener(this);
        btnBuyProduct.setOnClickListener(this);
        imgWishList.setOnClickListener(this);
        imgWishListSelected.setOnClickListener(this);
        similarProductImage.setOnClickListener(this);
    }

    /**
     * Puts custom badge views into the cart and wish-list menu items. tvAddToCart and tvWishList
     * are set here, and the count updaters do nothing until they exist.
     */
    @SuppressWarnings("unused")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final DBHelper dbHelper =new DBHelper(getApplicationContext());
        getMenuInflater().inflate(R.menu.menu_cart_wishlist, menu);
        MenuItem login_item = menu.findItem(R.id.action_login);
        MenuItemCompat.setActionView(login_item,R.layout.add_to_cart_notifitcation_icon);
        RelativeLayout addToCartView = (RelativeLayout) MenuItemCompat.getActionView(login_item);
        tvAddToCart = (TextView) addToCartView.findViewById(R.id.cartNumber);
        // SyncData returns the cart count from the previous response and queues a new request,
        // whose response updates the badge. On first creation CartCount is 0 unless a response has
        // already arrived, so the badge starts hidden.
        int intAddToCart = SyncData();
        if(intAddToCart ==0){
            tvAddToCart.setVisibility(View.INVISIBLE);
        }else{
            tvAddToCart.setVisibility(View.VISIBLE);
            tvAddToCart.setText(""+ intAddToCart);
        }

        addToCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cart tap reads CartCount again through SyncData: 0 shows the empty-cart
                // alert, and any other value opens the cart screen.
                if(SyncData() ==0){
                    cartAlertDialog();
                }else{
                    Intent addToCart = new Intent(SingleProductInformation.this, AddToCart.class);
                    startActivity(addToCart);
                }
            }
        });
        MenuItem favourite_item = menu.findItem(R.id.action_wish_list);
        MenuItemCompat.setActionView(favourite_item,R.layout.wish_list_notification_icon);
        RelativeLayout wishListView = (RelativeLayout) MenuItemCompat.getActionView(favourite_item);
        tvWishList = (TextView) wishListView.findViewById(R.id.cartNumber);

        // The wish-list count comes from DBHelper, not from the server.
        int intFetch = (int)dbHelper.fetchWishListCount();
        if(intFetch ==0){
            tvWishList.setVisibility(View.INVISIBLE);
        }else{
            tvWishList.setVisibility(View.VISIBLE);
            tvWishList.setText(""+ intFetch);
        }

        wishListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read again at tap time, so an add or remove since the menu was
                // built is taken into account.
                int intCount = (int)dbHelper.fetchWishListCount();
                if(intCount ==0){
                    new GateWay(SingleProductInformation.this).wishListAlertDialog();
                }else{
                    Intent wishList = new Intent(SingleProductInformation.this, WishList.class);
                    startActivity(wishList);
                }
            }
        });
        wishListView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press shows a short label near the top right instead of opening the wish
                // list.
                Toast edit = Toast.makeText(SingleProductInformation.this, " Favourite", Toast.LENGTH_SHORT);
                edit.setGravity(Gravity.TOP|Gravity.RIGHT, 0, 110);
                edit.show();
                return true;
            }
        });
        return true;
    }

    /**
     * The toolbar's home arrow behaves like the back key, which also resets the search view in
     * onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Unregisters the receiver registered in onResume. The two calls are paired by the lifecycle;
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    public void onPause() {
        unregisterReceiver(myReceiver);
        hideKeyboard(this);

        super.onPause();
    }

    /**
     * dialog(), reached from the receiver, is the only caller of getSingleProductInformation here,
     * so the product loads when a connectivity broadcast arrives after this registration, and each
     * broadcast reporting a connection reloads it.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        hideKeyboard(this);
        // When connected, the user's cart and wish-list items are synced through the two helpers,
        // and the badge counts are refreshed.
        if (Connectivity.isConnected(this)) {
            GateWay gateWay=new GateWay(SingleProductInformation.this);
            new SyncNormalCartItems(SyncNormalCartItems.context).syncNormalCartItems(gateWay.getContact(),gateWay.getUserEmail(),SingleProductInformation.this);

            GateWay gateWay1=new GateWay(SingleProductInformation.this);
            new SyncWishListItems(SyncWishListItems.context).syncWishListItems(gateWay1.getContact(),gateWay1.getUserEmail(),SingleProductInformation.this);

            SyncData();
        }

    }
    /**
     * Posts the user's contact and email to the count endpoint. The response stores both counts,
     * updates the two badges and redraws the wish-list icon for each group's chosen variant. The
     * returned value is CartCount as it stood when the request was queued, because the response
     * arrives later.
     */
    private int SyncData() {
        GateWay gateWay=new GateWay(SingleProductInformation.this);
        final String phoneNumber=gateWay.getContact();
        final String email=gateWay.getUserEmail();

        JSONObject params = new JSONObject();
        try {

            params.put("contact",phoneNumber);
            params.put("email",email);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/GetCartCount.php", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing key leaves both counts as they were, and the badges are still
                        // updated from those older values.
                        try {
                            WishListCount=response.getInt("wishlist_count");
                            CartCount=response.getInt("normal_cart_count");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try{
                            // The checks let zero through, and the update methods then hide the
                            // badge.
                            if (CartCount >= 0) {
                                updateAddToCartCount(CartCount);
                            }

                            if (WishListCount >= 0) {
                                updateWishListCount(WishListCount);
                            }
                            // Each group's wish-list icon is redrawn in turn, so the last group's
                            // state is what stays on screen.
                            for(int i=0; i< allProductItemsList.size(); i++) {

                                productCodeWithProductList singleAllProductItemsListItem = allProductItemsList.get(i);
                                int anInt = singleAllProductItemsListItem.getPosition();
                                ProductCodeWiseProduct singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(anInt);
                                singleAllProductItemsListItem.setPosition(anInt);
                                final String product_ID=singleProductCodeWiseProductsItem.getProduct_id();
                                changeWishListIcon(product_ID);
                            }
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        // AppController's queue runs the request in the background; the return below does not wait
        // for it.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        return CartCount;

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.similarProductImage:
                getSimilarProducts();
                break;
            // Buy-now and add-to-cart both go through the server quantity check first, and the
            // argument picks which one follows.
            case R.id.btnBuyProduct:
                checkQuantityCartItemOnPlus("buyNow");
                break;

            case R.id.editQuantity:
                // Builds and shows one quantity dialog, for the last code group. The shared dialog
                // field keeps it, and setQuantityMethod dismisses it.
                for(int i=Math.max(0, allProductItemsList.size()-1); i< allProductItemsList.size(); i++){
                    productCodeWithProductList singleAllProductItemsListItem=allProductItemsList.get(i);
                    ProductCodeWiseProduct singleProductCodeWiseProductsItem;
                    // A single-variant group uses variant 0; a larger group uses its stored
                    // position.
                    if(singleAllProductItemsListItem.productCodeWiseProducts.size()==1){
                        singleProductCodeWiseProductsItem= singleAllProductItemsListItem.productCodeWiseProducts.get(0);
                    }else{
                        final int anInt = singleAllProductItemsListItem.getPosition();
                        singleProductCodeWiseProductsItem= singleAllProductItemsListItem.productCodeWiseProducts.get(anInt);
                    }

                    final String productPrice = singleProductCodeWiseProductsItem.getProduct_price();
                    // The price is parsed with Double.parseDouble, so a non-numeric price throws
                    // before the dialog opens.
                    double productActualPrice = Double.parseDouble(productPrice);

                    dialog = DialogPlus.newDialog(this)
                            .setContentHolder(new ViewHolder(R.layout.quantity_layout))
                            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setGravity(Gravity.CENTER)
                            .setPadding(20, 20, 20, 20)
                            .create();
                    dialog.show();
                    final TextView txtOne = (TextView) dialog.findViewById(R.id.txtOne);
                    final TextView txtTwo = (TextView) dialog.findViewById(R.id.txtTwo);
                    final TextView txtThree = (TextView) dialog.findViewById(R.id.txtThree);
                    final TextView txtFour = (TextView) dialog.findViewById(R.id.txtFour);
                    final TextView txtFive = (TextView) dialog.findViewById(R.id.txtFive);
                    final TextView txtSix = (TextView) dialog.findViewById(R.id.txtSix);
                    final TextView txtSeven = (TextView) dialog.findViewById(R.id.txtSeven);
                    final TextView txtEight = (TextView) dialog.findViewById(R.id.txtEight);
                    final TextView txtNine = (TextView) dialog.findViewById(R.id.txtNine);
                    final TextView txtTen = (TextView) dialog.findViewById(R.id.txtTen);

                    LinearLayout quantityLinearLayout = (LinearLayout) dialog.findViewById(R.id.extraQuantityLinearLayout);

                    // At a price of 50 or less the extra quantity row is shown as well: 45 shows
                    // it, 50.5 does not.
                    if (productActualPrice <= 50) {
                        quantityLinearLayout.setVisibility(View.VISIBLE);
                    }
                    // Each option passes its own label to setQuantityMethod, which parses it with
                    // Integer.parseInt, so the labels in the layout must be plain integers.
                    txtOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String strQuantity = txtOne.getText().toString();
                            setQuantityMethod(strQuantity);
                        }
                    });
                    txtTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String strQuantity = txtTwo.getText().toString();
                            setQuantityMethod(strQuantity);
                        }
                    });
                    txtThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String strQuantity = txtThree.getText().toString();
                            setQuantityMethod(strQuantity);
                        }
                    });
                    txtFour.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String strQuantity = txtFour.getText().toString();
                            setQuantityMethod(strQuantity);
                        }
                    });
                    txtFive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String strQuantity = txtFive.getText().toString();
                            setQuantityMethod(strQuantity);
                        }
                    });
                    txtSix.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String strQuantity = txtSix.getText().toString();
                            setQuantityMethod(strQuantity);
                        }
                    });
                    txtSeven.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String strQuantity = txtSeven.getText().toString();
                            setQuantityMethod(strQuantity);
                        }
                    });
                    txtEight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String strQuantity = txtEight.getText().toString();
                            setQuantityMethod(strQuantity);
                        }
                    });
                    txtNine.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String strQuantity = txtNine.getText().toString();
                            setQuantityMethod(strQuantity);
                        }
                    });
                    txtTen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String strQuantity = txtTen.getText().toString();
                            setQuantityMethod(strQuantity);
                        }
                    });
                }
                break;
            // Opens the review form in the shared dialog.
            case R.id.btnWriteReview:
                reviewAlertDialog();
                break;

            case R.id.btnAddToCart:
                checkQuantityCartItemOnPlus("addCart");
                break;

            // Two icons stand for the two states: wishList adds and wishList1 removes.
            // changeWishListIcon shows exactly one of them for the current product.
            case R.id.wishList:
                addToWishList();
                break;

            case R.id.wishList1:
                removeFromWishList();
                break;

        }
    }

    /**
     * Reached from the session dialog's clear-cart option. EMPTY CART deletes every cart item on
     * the server when connected, and the dialog closes either way.
     */
    private void EmptyCartAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SingleProductInformation.this);
        builder.setTitle(R.string.app_name);
        builder.setMessage("Remove all the products from cart?")
                .setCancelable(false)
                .setPositiveButton("EMPTY CART", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Connectivity.isConnected(SingleProductInformation.this)) {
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
     * Asks the server whether the requested quantity of the chosen variant is accepted before
     * buying or adding. Product id, shop id and size come from the last group's chosen variant and
     * are kept in fields. posts "true" shows the limit alert; any other value goes on to
     * buyNowProduct or addToCart. A null posts does nothing.
     */
    private void checkQuantityCartItemOnPlus(final String btn){
        try {
            for(int i=0; i< allProductItemsList.size(); i++){
                productCodeWithProductList singleAllProductItemsListItem=allProductItemsList.get(i);
                int anInt = singleAllProductItemsListItem.getPosition();
                ProductCodeWiseProduct singleProductCodeWiseProductsItem= singleAllProductItemsListItem.productCodeWiseProducts.get(anInt);
                String pmaincat = singleAllProductItemsListItem.productCodeWiseProducts.get(anInt).productMainCat;
                product_id = singleProductCodeWiseProductsItem.getProduct_id();
                shopId = singleProductCodeWiseProductsItem.getShop_id();
                Product_size = singleProductCodeWiseProductsItem.getProduct_size();
                String Product_Name=singleProductCodeWiseProductsItem.getProduct_name();
                String ProductSize=singleProductCodeWiseProductsItem.getProduct_size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject params = new JSONObject();
        try {

            params.put("product_id", product_id);
            params.put("shop_id", shopId);
            params.put("size",Product_size);
            // The quantity is sent as the field's raw text, so whatever the dialog last set is
            // what the server checks.
            params.put("qty",etQuantity.getText().toString());
            params.put("contactNo", strContact);
            params.put("email",strEmail);
            Log.e("params_check_qty:", params + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/checkQtyProductWise.php", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A null or missing posts ends here with no message, and nothing is added.
                        if(!response.isNull("posts")){
                            try{
                                strCheckQty = response.getString("posts");
                                if (strCheckQty.equals("true")){
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SingleProductInformation.this);
                                    builder.setMessage("You cannot add more than 1000 gm of this product.")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                }else{
                                    // btn is "buyNow" from the buy button; any other value adds to
                                    // the cart.
                                    if (btn.equals("buyNow")){
                                        buyNowProduct();
                                    }else{
                                        addToCart();
                                    }
                                }

                            }
                            catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Network or server errors show the error text in a non-cancelable alert.
                showAlertDialog("Error", error.toString(), "OK");
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
    /*adding to cart*/
    private void addCartToServerSide(final String product_codeA, final String shop_idA, final String mainCategory) {

        // Product, shop and category come from the caller, so the main screen and the
        // similar-product cards share this request. Location, the selected condition, the quantity
        // field and the user details come from fields.
        JSONObject params = new JSONObject();
        try {
            params.put("product_id", product_codeA);
            params.put("shop_id", shop_idA);
            params.put("areaname",Zone_Area);
            params.put("v_city", v_city);
            params.put("v_state", v_state);
            params.put("selectedType", selectCondition);
            params.put("versionCode", "2.0.48");
            params.put("Qty", etQuantity.getText().toString());
            params.put("contactNo", strContact);
            params.put("email",strEmail);
            // When the stored session category is Both, ignoring case, it is sent as it is;
            // otherwise the product's own main category is sent.
            if(sessionMainCat.equalsIgnoreCase("Both")){
                params.put("sessionMainCat", sessionMainCat);
            }else {
                params.put("sessionMainCat", mainCategory);
            }
            Log.e("SngPg_Act_param",""+params);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            Log.e("SinglePage_ActRes:",""+response);
                            // All three keys are read with getString, so a response missing any of
                            // them throws into the catch and the button is left unchanged.
                            String strGetDataResponse = response.getString("posts");
                            String strSession = response.getString("promotional");
                            String strpromo_message = response.getString("promo_message");
                            // A promotional response opens a promo dialog without the clear-cart
                            // option; the posts check below still runs after it.
                            if (strSession.equalsIgnoreCase("promotional")){
                                openSessionDialog(strpromo_message,"promo");
                            }
                            // posts "true" marks success: the counts refresh and the button
                            // becomes Go to Cart, which addToCart then treats as a link to the
                            // cart. Any other posts text is shown in the session dialog, which
                            // offers to empty the cart, and the button returns to Add to Cart.
                            if(strGetDataResponse.equals("true")){
                                int intTotalCartItems=SyncData();
                                updateAddToCartCount(intTotalCartItems);
                                btnAddToCart.setText("Go to Cart");
                                btnAddToCart.setBackground(getResources().getDrawable(R.drawable.button_green));
                                Log.d("addCartItemsToServer1", "" + strGetDataResponse);
                                Toast msg = Toast.makeText(SingleProductInformation.this, "Adding product to cart.", Toast.LENGTH_LONG);
                                msg.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                msg.show();
                            }else {
                                openSessionDialog(strGetDataResponse,"session");
                                btnAddToCart.setText("Add to Cart");
                                btnAddToCart.setBackground(getResources().getDrawable(R.drawable.button_border));
                            }
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showAlertDialog("Error", error.toString(), "OK");
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
    /**
     * Acts on the button's current text. An exact "Add to Cart" sends the add request, "Go to
     * Cart" opens the cart, and "OUT OF STOCK" shows a toast; any other text does nothing.
     * mainCategory, product id and shopId come from the last group's chosen variant.
     */
    private void addToCart() {
        if (Connectivity.isConnected(SingleProductInformation.this)) {
            DBHelper dbHelper=new DBHelper(SingleProductInformation.this);
            String txt = btnAddToCart.getText().toString();
            String product_id = null;
            try{
                for(int i=0; i< allProductItemsList.size(); i++){
                    productCodeWithProductList singleAllProductItemsListItem=allProductItemsList.get(i);
                    int anInt = singleAllProductItemsListItem.getPosition();
                    ProductCodeWiseProduct singleProductCodeWiseProductsItem=singleAllProductItemsListItem.productCodeWiseProducts.get(anInt);
                    mainCategory =singleAllProductItemsListItem.productCodeWiseProducts.get(anInt).getProduct_maincat();
                    product_id=singleProductCodeWiseProductsItem.getProduct_id();
                    shopId=singleProductCodeWiseProductsItem.getShop_id();
                    String strCartpStatus=singleProductCodeWiseProductsItem.getCart_pstatus();

                }

                if(txt.equals("Add to Cart")){
                    addCartToServerSide(product_id,shopId,mainCategory);

                }
                if(txt.equals("Go to Cart")){
                    Intent addToCart_int = new Intent(SingleProductInformation.this,AddToCart.class);
                    addToCart_int.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(addToCart_int);

                }

                if(txt.equals("OUT OF STOCK")){
                    Toast.makeText(SingleProductInformation.this, "Currently,This product is not available",Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline, only the connection snackbar is shown.
            new GateWay(SingleProductInformation.this).displaySnackBar(productInformationMainLayout);
        }
    }

    /**
     * Sends the same add request as addCartToServerSide for the last group's chosen variant, but
     * it changes no button and opens no other screen. A promotional response shows only the promo
     * dialog; otherwise posts "true" refreshes the counts, and any other text goes to the session
     * dialog.
     */
    private void buyNowProduct() {
        if (Connectivity.isConnected(SingleProductInformation.this)) {

            try {
                for(int i=0; i< allProductItemsList.size(); i++) {

                    productCodeWithProductList singleAllProductItemsListItem = allProductItemsList.get(i);
                    int anInt = singleAllProductItemsListItem.getPosition();
                    ProductCodeWiseProduct singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(anInt);
                    buyNowMainCategory = singleAllProductItemsListItem.productCodeWiseProducts.get(anInt).getProduct_maincat();
                    product_id = singleProductCodeWiseProductsItem.getProduct_id();
                    shopId = singleProductCodeWiseProductsItem.getShop_id();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONObject params = new JSONObject();
            try {

                params.put("product_id", product_id);
                params.put("shop_id", shopId);
                params.put("areaname",Zone_Area);
                params.put("v_city", v_city);
                params.put("v_state", v_state);
                params.put("selectedType", selectCondition);
                params.put("contactNo", strContact);
                params.put("email", strEmail);
                params.put("versionCode", "2.0.48");
                params.put("Qty", etQuantity.getText().toString());
                // The same session-category rule as the cart request applies, using
                // buyNowMainCategory.
                if(sessionMainCat.equalsIgnoreCase("Both")){
                    params.put("sessionMainCat", sessionMainCat);
                }else {
                    params.put("sessionMainCat", buyNowMainCategory);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php", params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String strGetDataResponse = response.getString("posts");
                                String strSession = response.getString("promotional");
                                String strpromo_message = response.getString("promo_message");
                                if (strSession.equalsIgnoreCase("promotional")){
                                    openSessionDialog(strpromo_message,"promo");
                                }else {
                                    if(strGetDataResponse.equals("true")){
                                        new DBHelper(SingleProductInformation.this);
                                        if (product_id != null) {
                                            int intTotalCartItems=SyncData();
                                            updateAddToCartCount(intTotalCartItems);
                                        }
                                        Log.d("addCartItemsToServer1", "" + strGetDataResponse);
                                        Toast msg = Toast.makeText(SingleProductInformation.this, "Adding product to cart.", Toast.LENGTH_LONG);
                                        msg.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                        msg.show();
                                    }
                                    else{
                                        openSessionDialog(strGetDataResponse,"session");
                                    }
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    showAlertDialog("Error", error.toString(), "OK");
                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }else {
            new GateWay(SingleProductInformation.this).displaySnackBar(productInformationMainLayout);
        }
    }

    /**
     * Deletes every cart item on the server for the user. A non-null posts then clears the cart
     * table through DBHelper and refreshes the counts. Offline, it does nothing.
     */
    private void deleteAllProductFromCartItem() {
        if (Connectivity.isConnected(SingleProductInformation.this)) {
            final GateWay gateWay = new GateWay(SingleProductInformation.this);

            simpleProgressBar.setVisibility(View.VISIBLE);
            JSONObject params = new JSONObject();
            try {
                params.put("contactNo", gateWay.getContact());
                params.put("email", gateWay.getUserEmail());
                params.put("tag", "delete_all_items");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/deleteCartItemsLive.php", params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            if(!response.isNull("posts")){
                                new DBHelper(SingleProductInformation.this).deleteOnlyCartTable();
                                SyncData();
                            }
                            // The progress bar is hidden whatever posts held.
                            simpleProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    error.printStackTrace();
                    showAlertDialog("Error", error.toString(), "OK");
                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Binds one card per similar-product code group from SimilarFinalList, reading
     * similarProductCodeWiseProducts; productCodeWiseProducts stays null in these groups. A card
     * starts on its first variant, a spinner picks others and stores the choice in the group's
     * position, and the card's button adds that choice or opens the cart.
     */
    class SimilarProductCardAdapter extends RecyclerView.Adapter<SimilarProductCardAdapter.SimilarProductsViewHolder> {

        public List<productCodeWithProductList> productList;


        public SimilarProductCardAdapter(ArrayList<productCodeWithProductList> ArrayListProducts) {
            this.productList = ArrayListProducts;
        }

        @Override
        public int getItemCount() {
            return productList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final SimilarProductsViewHolder holder, int i) {
            DBHelper dbHelper = new DBHelper(SingleProductInformation.this);

            ArrayList<String>productSize=new ArrayList<>();
            ArrayList<String>productMrp=new ArrayList<>();
            ArrayList<String>productPrice=new ArrayList<>();
            // The size, price and MRP lists are built in variant order, so spinner row i matches
            // variant i, which onItemSelected relies on when it reads the variant by position.
            try{
                productCodeWithProductList singleAllProductListItem= productList.get(i);
                for(int t=0; t< singleAllProductListItem.similarProductCodeWiseProducts.size(); t++){
                    ProductCodeWiseProduct singleProductCodeWiseProductsItem=singleAllProductListItem.similarProductCodeWiseProducts.get(t);
                    productSize.add(singleProductCodeWiseProductsItem.getProduct_size());
                }
            }catch (NullPointerException e){
                e.printStackTrace();
            }
            try{
                productCodeWithProductList singleAllProductListItem=productList.get(i);
                for(int y=0; y< singleAllProductListItem.similarProductCodeWiseProducts.size(); y++){
                    ProductCodeWiseProduct singleProductCodeWiseProductsItem=singleAllProductListItem.similarProductCodeWiseProducts.get(y);
                    productPrice.add(singleProductCodeWiseProductsItem.getProduct_price());

                }
            }catch (NullPointerException e){
                e.printStackTrace();
            }
            try{
                productCodeWithProductList singleAllProductListItem=productList.get(i);

                for(int p=0; p< singleAllProductListItem.similarProductCodeWiseProducts.size(); p++){
                    ProductCodeWiseProduct singleProductCodeWiseProductsItem=singleAllProductListItem.similarProductCodeWiseProducts.get(p);
                    productMrp.add(singleProductCodeWiseProductsItem.getProduct_mrp());
                    // The spinner appears once two variants have been read. With one variant the
                    // layout is made INVISIBLE, so it keeps its space in the card.
                    if (productSize.size() > 1 && productMrp.size() > 1) {
                        holder.spinnerLayout.setVisibility(View.VISIBLE);
                        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(SingleProductInformation.this, productMrp, productPrice, productSize, "homepage");
                        holder.variantSpinner.setAdapter(customSpinnerAdapter);
                    } else {
                        holder.spinnerLayout.setVisibility(View.INVISIBLE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The card first shows variant 0, whatever the group's stored position.
            try {
                productCodeWithProductList singleAllProductListItem= productList.get(i);
                ProductCodeWiseProduct singleProductCodeWiseProductsItem=singleAllProductListItem.similarProductCodeWiseProducts.get(0);
                String strHindiName = singleProductCodeWiseProductsItem.getStrHindiName();

                if (strHindiName.equals("")) {
                    holder.hindiNameText.setVisibility(View.GONE);
                } else {
                    holder.hindiNameText.setVisibility(View.VISIBLE);
                    holder.hindiNameText.setText(strHindiName);
                }
                // cart_pstatus "0", ignoring case, shows the add label with a border; any other
                // value shows the go-to-cart label in green.
                if(singleProductCodeWiseProductsItem.getCart_pstatus().equalsIgnoreCase("0")){
                    holder.addToCartButton.setText(getResources().getString(R.string.add_to_cart));
                    holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_border));
                }else{
                    holder.addToCartButton.setText(getResources().getString(R.string.go_to_cart));
                    holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_green));
                }
                Picasso.with(SingleProductInformation.this).load("https://simg.shop.example/"+singleProductCodeWiseProductsItem.getProduct_image())
                        .placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent)
                        .into(holder.productImage);
                String product_Size = singleProductCodeWiseProductsItem.getProduct_size();
                holder.productNameText.setText(singleProductCodeWiseProductsItem.getProduct_name()+" "+product_Size);
                String productDiscount = singleProductCodeWiseProductsItem.setProduct_discount(singleProductCodeWiseProductsItem.getProduct_discount());
                holder.discountText.setText(productDiscount + "% OFF");
                String strProductMrp = singleProductCodeWiseProductsItem.getProduct_mrp();
                String strProductPrice = singleProductCodeWiseProductsItem.getProduct_price();

                // The discount label is hidden when MRP and price are equal as text.
                if (strProductMrp.equals(strProductPrice)) {
                    holder.priceText.setVisibility(View.VISIBLE);
                    holder.discountText.setVisibility(View.INVISIBLE);

                } else {
                    holder.priceText.setVisibility(View.VISIBLE);
                    holder.discountText.setVisibility(View.VISIBLE);
                    holder.mrpText.setVisibility(View.VISIBLE);
                    holder.mrpText.setBackgroundResource(R.drawable.dash);
                }
                Log.e("productMrp_3", strProductMrp+strProductPrice );
                holder.mrpText.setText("₹ " + strProductMrp + "/-");
                holder.priceText.setText("₹ " + strProductPrice + "/-");


                Log.e("AvailQty",""+singleProductCodeWiseProductsItem.getStrAvailable_Qty());
                int intAvailQty=Integer.parseInt(singleProductCodeWiseProductsItem.getStrAvailable_Qty());

                // Stock at or below zero hides the button and shows the out-of-stock image; a
                // positive stock shows the button and hides the image.
                if(  intAvailQty<=0){
                    holder.addToCartButton.setVisibility(View.GONE);
                    holder.outOfStockImage.setVisibility(View.VISIBLE);
                    Picasso.with(SingleProductInformation.this).load(R.drawable.outofstock)
                            .placeholder(R.drawable.loading).error(R.drawable.icerror_outofstock)
                            .into(holder.outOfStockImage);

                }else {
                    holder.addToCartButton.setVisibility(View.VISIBLE);
                    holder.outOfStockImage.setVisibility(View.GONE);
                }

                // A Spinner also reports its initial selection to this listener, so binding a card
                // with a spinner also sets the group's position to 0 and redraws the card from
                // that variant.
                holder.variantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                        if (Connectivity.isConnected(SingleProductInformation.this)) {
                            try{
                                // The holder's adapter position is read at selection time, so a
                                // recycled holder acts on the row it currently shows.
                                productCodeWithProductList singleAllProductListItem=productList.get(holder.getAdapterPosition());
                                ProductCodeWiseProduct singleProductCodeWiseProductsItem=singleAllProductListItem.similarProductCodeWiseProducts.get(position);
                                singleAllProductListItem.setPosition(position);

                                if (singleProductCodeWiseProductsItem.getStrHindiName().equals("")) {
                                    holder.hindiNameText.setVisibility(View.GONE);
                                } else {
                                    holder.hindiNameText.setVisibility(View.VISIBLE);
                                    holder.hindiNameText.setText(singleProductCodeWiseProductsItem.getStrHindiName());
                                }
                                Picasso.with(SingleProductInformation.this).load("https://simg.shop.example/" + singleProductCodeWiseProductsItem.getProduct_image())
                                        .placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent)
                                        .into(holder.productImage);
                                String selectedSize = singleProductCodeWiseProductsItem.getProduct_size();
                                holder.productNameText.setText(singleProductCodeWiseProductsItem.getProduct_name()+" "+selectedSize);
                                String selectedDiscount = singleProductCodeWiseProductsItem.setProduct_discount(singleProductCodeWiseProductsItem.getProduct_discount());
                                holder.discountText.setText(selectedDiscount+"% OFF");
                                String selectedMrp = singleProductCodeWiseProductsItem.getProduct_mrp();
                                String selectedPrice = singleProductCodeWiseProductsItem.getProduct_price();
                                String strProductQty = singleProductCodeWiseProductsItem.getStrAvailable_Qty();

                                if (selectedMrp.equals(selectedPrice)) {
                                    holder.priceText.setVisibility(View.VISIBLE);
                                    holder.discountText.setVisibility(View.INVISIBLE);
                                } else {
                                    holder.priceText.setVisibility(View.VISIBLE);
                                    holder.discountText.setVisibility(View.VISIBLE);
                                    holder.mrpText.setVisibility(View.VISIBLE);
                                    holder.mrpText.setBackgroundResource(R.drawable.dash);

                                }
                                Log.e("productMrp_4", selectedMrp+selectedPrice );
                                holder.mrpText.setText("₹ " + selectedMrp + "/-");
                                holder.priceText.setText("₹ " + selectedPrice + "/-");

                                // cart_pstatus "0" clears status and shows the add label.
                                // Otherwise status is set, and the label is go-to-cart unless the
                                // stock is exactly "0".
                                if(singleProductCodeWiseProductsItem.getCart_pstatus().equalsIgnoreCase("0")){

                                    singleProductCodeWiseProductsItem.setStatus(false);
                                    holder.addToCartButton.setText(getResources().getString(R.string.add_to_cart));
                                    holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_border));
                                }
                                else{
                                    singleProductCodeWiseProductsItem.setStatus(true);
                                    if (strProductQty.equals("0")){
                                        holder.addToCartButton.setText(getResources().getString(R.string.add_to_cart));
                                    }else {
                                        holder.addToCartButton.setText(getResources().getString(R.string.go_to_cart));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            new GateWay(SingleProductInformation.this).displaySnackBar(productInformationMainLayout);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                // The button reads the group's stored position, so it acts on the variant last
                // picked in the spinner. Its label decides between adding and opening the cart,
                // compared against the same string resources used when binding.
                holder.addToCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        productCodeWithProductList singleAllProductItemsListItem = productList.get(holder.getAdapterPosition());
                        ProductCodeWiseProduct singleProductCodeWiseProductsItem= singleAllProductItemsListItem.similarProductCodeWiseProducts.get(singleAllProductItemsListItem.getPosition());

                        String txt = holder.addToCartButton.getText().toString();

                        if(txt.equals(getResources().getString(R.string.add_to_cart))){
                            addCartToServerSide(singleProductCodeWiseProductsItem.getProduct_id(),singleProductCodeWiseProductsItem.getShop_id(),singleProductCodeWiseProductsItem.getProduct_maincat());
                        }
                        if(txt.equals(getResources().getString(R.string.go_to_cart))){
                            Intent addToCart_int = new Intent(SingleProductInformation.this,AddToCart.class);
                            // CLEAR_TOP with SINGLE_TOP brings back a cart screen already in the
                            // task, closing what is above it, instead of starting another one.
                            addToCart_int.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(addToCart_int);

                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @NonNull
        @Override
        public SimilarProductsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // A card tap opens another instance of this screen for that card's chosen variant,
            // passing its name and shop id under the keys onCreate reads. The position comes from
            // the RecyclerView at tap time.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_for_ultimate_products, viewGroup, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        if (Connectivity.isConnected(SingleProductInformation.this)) {
                            int position = similarProductRecyclerView.getChildAdapterPosition(v);
                            productCodeWithProductList singleAllProductListItem = productList.get(position);
                            ProductCodeWiseProduct singleProductCodeWiseProductsItem = singleAllProductListItem.similarProductCodeWiseProducts.get(singleAllProductListItem.getPosition());

                            Intent i = new Intent(SingleProductInformation.this, SingleProductInformation.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("product_name", singleProductCodeWiseProductsItem.getProduct_name());
                            i.putExtra("shop_id", singleProductCodeWiseProductsItem.getShop_id());
                            startActivity(i);
                        } else {
                            new GateWay(SingleProductInformation.this).displaySnackBar(productInformationMainLayout);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return new SimilarProductsViewHolder(view);
        }
        class SimilarProductsViewHolder extends RecyclerView.ViewHolder {

            public final ImageView productImage;
            public final TextView productNameText;
            public final TextView hindiNameText;
            public final TextView mrpText;
            public final TextView discountText;
            public final TextView priceText;
            public final TextView addToCartButton;
            public final Spinner variantSpinner;
            public final RelativeLayout spinnerLayout;
            public final ImageView outOfStockImage;

            public SimilarProductsViewHolder(View productItemView) {
                super(productItemView);

                productImage = (ImageView) productItemView.findViewById(R.id.imgProduct);
                productNameText = (TextView) productItemView.findViewById(R.id.txtProductName);
                hindiNameText = (TextView) productItemView.findViewById(R.id.txtProductHindiName);
                mrpText = (TextView) productItemView.findViewById(R.id.txtTotal);
                discountText = (TextView) productItemView.findViewById(R.id.txtDiscount);
                priceText = (TextView) productItemView.findViewById(R.id.txtPrice);
                addToCartButton = (TextView) productItemView.findViewById(R.id.btnAddToCart);
                variantSpinner = (Spinner) productItemView.findViewById(R.id.spinner);
                spinnerLayout = (RelativeLayout) productItemView.findViewById(R.id.LayoutSpinner);
                outOfStockImage = (ImageView) productItemView.findViewById(R.id.imgOutOfStock);
                addToCartButton.setTag(this);
            }

        }

    }

    /**
     * Shows a server message in a plain dialog. Type "promo" hides the clear-cart option. Other
     * types keep it, and choosing it closes this dialog and asks whether to empty the cart.
     * Continue only closes.
     */
    private void openSessionDialog(String strpromo_message,String type){
        final Dialog dialogSession = new Dialog(this);
        dialogSession.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSession.setContentView(R.layout.dialog_sessoin);
        TextView tvMessageSessoin = (TextView) dialogSession.findViewById(R.id.tv_message);
        final TextView tv_clearcart = (TextView) dialogSession.findViewById(R.id.tv_clearcart);
        final TextView tv_continue = (TextView) dialogSession.findViewById(R.id.tv_continue);

        tvMessageSessoin.setText(strpromo_message);
        if(type.equalsIgnoreCase("promo")){
            tv_clearcart.setVisibility(View.GONE);
        }
        tv_clearcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSession.dismiss();
                EmptyCartAlertDialog();
            }
        });

        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSession.dismiss();

            }
        });
        dialogSession.show();
    }


    /**
     * Outlines one row. "text" colours and outlines the size label; any other From value outlines
     * the thumbnail image.
     */
    private void setItemSelected(View view, String From) {
        if (From.equals("text")) {
            TextView txtItem = (TextView) view.findViewById(R.id.txtItem);
            txtItem.setTextColor(getResources().getColor(R.color.ColorPrimary));
            txtItem.setBackgroundResource(R.drawable.image_outlate);
        } else {
            ImageView imgProductImage = (ImageView) view.findViewById(R.id.imgProductImage);
            imgProductImage.setBackgroundResource(R.drawable.image_outlate);
        }
    }

    /**
     * Resets every child the chosen strip currently holds to black text or a plain stroke, so that
     * setItemSelected can then mark only the tapped one.
     */
    private void setItemNormal(String From) {
        if (From.equals("text")) {
            for (int i = 0; i < listView.getChildCount(); i++) {
                View selectedTextView = (View) listView.getChildAt(i);
                TextView txtItem = (TextView) selectedTextView.findViewById(R.id.txtItem);
                txtItem.setTextColor(Color.BLACK);
                txtItem.setBackgroundResource(R.drawable.login_stroke);
            }
        } else {
            for (int i = 0; i < listViewForImage.getChildCount(); i++) {
                View vie = (View) listViewForImage.getChildAt(i);
                ImageView imgProductImage = (ImageView) vie.findViewById(R.id.imgProductImage);
                imgProductImage.setBackgroundResource(R.drawable.login_stroke);
            }
        }

    }

    /**
     * Loads the named image into the main view, and an empty name leaves the view as it is. No
     * error drawable is set for this load.
     */
    private void setImage(String imageName) {
        try {
            if (!imageName.equals("")) {
                String imageUrl = "https://simg.shop.example/" + imageName;
                Log.e("image_urle_single_page", "" + imageUrl);
                Picasso.with(this).load("https://simg.shop.example/" + imageName).placeholder(R.drawable.loading)
                        .into(productImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Size labels for the size strip. Each call inflates a new row, and row 0 is drawn selected
     * whenever it is built, so the first size reads as chosen after a load.
     */
    private class CustomAdapter extends ArrayAdapter {

        public final Context context;
        public final ArrayList<String> item;

        public CustomAdapter(SingleProductInformation spiContext, ArrayList<String> item) {
            super(spiContext, R.layout.variant_list_items, item);
            this.context = spiContext;
            this.item = item;
        }

        @Override
        public int getCount() {
            return item.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("ViewHolder") View itemView = inflater.inflate(R.layout.variant_list_items, null);

                final TextView txtItem = (TextView) itemView.findViewById(R.id.txtItem);
                txtItem.setVisibility(View.VISIBLE);

                txtItem.setText(item.get(position));

            if (position == 0) {
                setItemSelected(itemView, "text");
            }

            return itemView;
        }
    }

    /**
     * Thumbnail strip over ImagesArrayList. Each name is appended to the image host prefix, and
     * row 0 is outlined whenever it is built.
     */
    private class CustomAdapter1 extends ArrayAdapter {

        public final Context context;
        public final ArrayList<String> imageUrl;

        public CustomAdapter1(SingleProductInformation spiContext, ArrayList<String> imageUrl) {
            super(spiContext, R.layout.variant_list_items, imageUrl);
            this.context = spiContext;
            this.imageUrl = imageUrl;
        }

        @Override
        public int getCount() {
            return imageUrl.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("ViewHolder") View itemView = inflater.inflate(R.layout.variant_list_items, null);

            final ImageView imgProductImage = (ImageView) itemView.findViewById(R.id.imgProductImage);
            imgProductImage.setVisibility(View.VISIBLE);

            Picasso.with(SingleProductInformation.this).load("https://simg.shop.example/" + imageUrl.get(position))
                    .placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(imgProductImage);


            if (position == 0) {
                setItemSelected(itemView, "image");
            }

            return itemView;
        }
    }

    /**
     * After the normal back handling, it clears the query of the search view held in
     * MasterSearch's static field and expands it, when one is set.
     */
    @Override
    public void onBackPressed() {


        super.onBackPressed();
        SearchView searchView = MasterSearch.searchView;
        if (searchView != null) {
            searchView.setQuery("", false);
            MasterSearch.searchView.setIconified(false);

            Log.e("testcommit", "hello");
        }
    }

    /**
     * On each connectivity broadcast received while registered, it passes GateWay's status string
     * to dialog().
     */
    private class Network_Change_Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String status = GateWay.getConnectivityStatusString(context);
            dialog(status);
        }

    }

    /**
     * Status "No" hides the content and buttons, shows the offline layout and a red banner, and
     * dismisses and drops any open DialogPlus. Any other value shows the content and a green
     * banner and reloads the product, so each reconnection fetches it again.
     */
    public void dialog(String value) {
        try{
            if (value.equals("No")) {
                Main_Layout_NoInternet.setVisibility(View.VISIBLE);
                buttons.setVisibility(View.GONE);
                scroll.setVisibility(View.GONE);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                txtNoConnection.setText("No connection");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
                GateWay.slideUp(txtNoConnection);
            } else {
                Main_Layout_NoInternet.setVisibility(View.GONE);
                buttons.setVisibility(View.VISIBLE);
                scroll.setVisibility(View.VISIBLE);
                txtNoConnection.setText("Back online");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
                GateWay.slideDown(txtNoConnection);
                getSingleProductInformation();
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Shown from the cart badge when the cart count is 0; its only button closes it.
     */
    public void cartAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your Cart seems to be empty, SHOP NOW.")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Opens the review form in the shared DialogPlus, prefilled with the stored name and email.
     * The rating bar looks up GateWay's entries for a message, an icon and a colour. Submit hands
     * over to validation, and Cancel dismisses the form.
     */
    private void reviewAlertDialog() {

        GateWay gateWay=new GateWay(SingleProductInformation.this);
        review=gateWay.fetchReviewData();
        dialog = DialogPlus.newDialog(SingleProductInformation.this)
                .setContentHolder(new ViewHolder(R.layout.dialog_rating_review))
                .setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.BOTTOM)
                .setPadding(20, 20, 20, 20)
                .create();

        etEmail = (EditText) dialog.findViewById(R.id.editEmail);
        etName = (EditText) dialog.findViewById(R.id.editName);
        etEmail.setText(gateWay.getUserEmail());
        etName.setText(gateWay.getUserName());
        etWriteReview = (EditText) dialog.findViewById(R.id.editWriteReview);
        RatingBar rat = (RatingBar) dialog.findViewById(R.id.ratingBar);
        tvRatingValue = (TextView) dialog.findViewById(R.id.txtRatingValue);
        TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        TextView txtSubmit = (TextView) dialog.findViewById(R.id.txtSubmit);
        tvRatingMessage = (TextView) dialog.findViewById(R.id.txtRatingMessage);
        img_sentiment = (ImageView) dialog.findViewById(R.id.sentiment);
        rat.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float ratingNumber, boolean fromUser) {
                tvRatingValue.setText(String.valueOf(ratingNumber));
                Iterator<GateWay.ReviewPOJO>itr=review.iterator();
                while (itr.hasNext()){
                    GateWay.ReviewPOJO pojo=itr.next();
                    // The match is by text: a rating of 4 becomes "4.0" and 3.5 becomes "3.5", so
                    // entries must store ratings in that form to match. An empty reason hides the
                    // message and the icon.
                    if(pojo.getRating().equals(String.valueOf(ratingNumber))){
                        if(pojo.getReason().equals("")){
                            tvRatingMessage.setVisibility(View.INVISIBLE);
                            img_sentiment.setVisibility(View.INVISIBLE);
                            tvRatingMessage.setText("");
                        }else{
                            tvRatingMessage.setVisibility(View.VISIBLE);
                            tvRatingMessage.setText(pojo.getReason());
                            img_sentiment.setVisibility(View.VISIBLE);
                            img_sentiment.setImageResource(pojo.getDrawableImage());
                            tvRatingMessage.setTextColor(ContextCompat.getColor(SingleProductInformation.this,pojo.getColor()));
                        }
                    }
                }
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });
        dialog.show();
    }
    /**
     * Copies the form values into fields, then requires non-empty review text; matches("") is true
     * only for an empty string. The name and email read here replace strName and strEmail, which
     * the cart and wish-list requests also send afterwards.
     */
    private void validation() {
        strEmail=etEmail.getText().toString();
        strName=etName.getText().toString();
        strReviewFinal = etWriteReview.getText().toString();
        strRating = tvRatingValue.getText().toString();

        if(strReviewFinal.matches(""))
            etWriteReview.setError("Please enter review");
        else
        {
         // The form is dismissed right after the request is queued, before the server answers.
         sendReviewDataToServer();
            dialog.dismiss();
        }

    }

    /**
     * Requests products similar to product_id for the stored city and area. A null posts shows a
     * toast and hides the section. Otherwise the three similar collections are cleared, the rows
     * are parsed and grouped by code in first-seen order, the dialog is shown and a new adapter is
     * attached.
     */
    private void similarProductsGetFromServer(final String product_id) {
        if (Connectivity.isConnected(SingleProductInformation.this)) {

            final GateWay gateWay=new GateWay(SingleProductInformation.this);

            // The progress bar is hidden again in both the response and the error handler.
            simpleProgressBar.setVisibility(View.VISIBLE);
            JSONObject params = new JSONObject();
            try {
                params.put("city", strCity);
                params.put("area", strArea);
                params.put("product_id", product_id);
                params.put("contactno",gateWay.getContact());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/similarProductResult11.php", params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if(response.isNull("posts")){
                                    Toast.makeText(SingleProductInformation.this,"There are no similar products",Toast.LENGTH_LONG).show();
                                    similarProductLinearLayout.setVisibility(View.GONE);
                                }else{

                                    // Clearing first keeps a second opening from adding rows and
                                    // groups to those of the first.
                                    similarProductListHashMap.clear();
                                    similarProductWiseList.clear();
                                    SimilarFinalList.clear();

                                    similarProductLinearLayout.setVisibility(View.VISIBLE);
                                    JSONArray postsArray = response.getJSONArray("posts");
                                    Log.e("SingleProduct_pstatus:",response.toString()+"");
                                    for (int i = 0; i < postsArray.length(); i++) {
                                        JSONObject postObject = postsArray.getJSONObject(i);
                                        String code = postObject.getString("code");
                                        similarProductListHashMap.put(code, "");
                                        String Shop_id = postObject.getString("shop_id");
                                        String ShopName = postObject.getString("shop_name");
                                        String Shop_type = postObject.getString("shop_category");
                                        String product_name = postObject.getString("product_name");
                                        String product_brand = postObject.getString("product_brand");
                                        String product_id = postObject.getString("product_id");
                                        String product_image = postObject.getString("product_image");
                                        String product_image1 = postObject.getString("product_image1");
                                        String product_image2 = postObject.getString("product_image2");
                                        String product_image3 = postObject.getString("product_image3");
                                        String product_image4 = postObject.getString("product_image4");
                                        String product_size = postObject.getString("product_size");
                                        String product_mrp = postObject.getString("product_mrp");
                                        String product_price = postObject.getString("product_price");
                                        String product_discount = postObject.getString("product_discount");
                                        String product_description = postObject.getString("product_description");
                                        String similar_product_status = postObject.getString("similar_product_status");
                                        String select_Type = postObject.getString("type");
                                        String productQty = postObject.getString("product_qty");
                                        String productMainCat = postObject.getString("product_maincat");
                                        String strHindiName = postObject.getString("hindi_name");
                                        String pStatus_Cart = postObject.getString("cart_pstatus");
                                        ProductCodeWiseProduct singleProductCodeWiseProduct = new ProductCodeWiseProduct(code,Shop_id, ShopName, Shop_type, product_name, product_brand, product_id, product_image, product_image1, product_image2, product_image3, product_image4, product_size, product_mrp, product_price, product_discount,product_description,similar_product_status,select_Type,productQty,productMainCat,strHindiName,pStatus_Cart);
                                        similarProductWiseList.add(singleProductCodeWiseProduct);
                                    }
                                    dialog.show();
                                    // Each code collects its rows in response order. Example: rows
                                    // with codes A, B, A give two groups, A with rows 0 and 2 and
                                    // B with row 1. Each code scans all rows, so the work grows
                                    // with codes times rows.
                                    for (Object key : similarProductListHashMap.keySet()) {
                                        productCodeWithProductList singleAllProductsList = new productCodeWithProductList();
                                        singleAllProductsList.similarProductCodeWiseProducts = new ArrayList<>();
                                        for (ProductCodeWiseProduct singleSimilarProductWiseList : similarProductWiseList) {
                                            if (singleSimilarProductWiseList.getCode().equals(key)) {
                                                singleAllProductsList.similarProductCodeWiseProducts.add(singleSimilarProductWiseList);

                                            }
                                        }
                                        SimilarFinalList.add(singleAllProductsList);
                                    }

                                    similarProductCardAdapter = new SimilarProductCardAdapter(SimilarFinalList);
                                    similarProductRecyclerView.setAdapter(similarProductCardAdapter);

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            simpleProgressBar.setVisibility(View.INVISIBLE);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    error.printStackTrace();
                    showAlertDialog("Error", error.toString(), "OK");
                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjReq);

        } else {
            new GateWay(SingleProductInformation.this).displaySnackBar(productInformationMainLayout);
        }
    }

    /**
     * Posts the review for the chosen variant of the last group, with the name, email, text and
     * rating captured by validation. posts "true" shows thanks; any other value is silent.
     */
    private void sendReviewDataToServer() {
        if (Connectivity.isConnected(SingleProductInformation.this)) {
            GateWay gateWay=new GateWay(SingleProductInformation.this);
            simpleProgressBar.setVisibility(View.VISIBLE);
            String productId=null;
            for(int i=0; i< allProductItemsList.size(); i++) {
                productCodeWithProductList singleAllProductItemsListItem = allProductItemsList.get(i);
                int anInt = singleAllProductItemsListItem.getPosition();
               ProductCodeWiseProduct singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(anInt);
                productId = singleProductCodeWiseProductsItem.getProduct_id();
            }

            JSONObject params = new JSONObject();
            try {

                params.put("product_id", productId);
                params.put("email", strEmail);
                params.put("fName",strName);
                params.put("review", strReviewFinal);
                params.put("rating", strRating);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/rating_review.php", params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                if (response.getString("posts").equals("true")) {
                                    Toast.makeText(SingleProductInformation.this, "Thanks for giving rating & review.", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            simpleProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    showAlertDialog("Error", error.toString(), "OK");
                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }else{
            new GateWay(SingleProductInformation.this).displaySnackBar(productInformationMainLayout);
        }


    }
    /**
     * Row views cached in the row's tag, so a reused row skips the lookups.
     */
    private class ProductReviewViewHolder {
        public TextView txtUserName;

        public TextView txtUserDate;

        public TextView txtUserReview;

        public RatingBar reviewUserRating;
    }
    /**
     * Keeps its own reviews list: add writes to it and to the base adapter, while the count and
     * items are read from this list.
     */
    private class MyReviewCardAdapter extends ArrayAdapter<ProductRating> {
        public final List<ProductRating> reviews = new ArrayList<>();
        public ProductReviewViewHolder holder;
        public ProductRating currentRating;


        public MyReviewCardAdapter(Context context) {
            super(context, R.layout.card_view_for_product_review);
        }

        @Override
        public void add(ProductRating object) {
            reviews.add(object);
            super.add(object);
        }


        @Override
        public void clear() {
            reviews.clear();
        }

        @Override
        public int getCount() {
            return reviews.size();
        }

        @Override
        public ProductRating getItem(int index) {
            return reviews.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View row;
            row = convertView;
            // Rows are reused through convertView; a new row caches its views in a holder stored
            // as its tag.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.card_view_for_product_review, parent, false);
                holder = new ProductReviewViewHolder();
                holder.txtUserName = (TextView) row.findViewById(R.id.txtUserName);
                holder.txtUserDate = (TextView) row.findViewById(R.id.txtUserDate);
                holder.txtUserReview = (TextView) row.findViewById(R.id.txtUserReview);
                holder.reviewUserRating = (RatingBar) row.findViewById(R.id.reviewUserRating);
                row.setTag(holder);
            } else {
                holder = (ProductReviewViewHolder) row.getTag();
            }
            currentRating = getItem(position);
            holder.txtUserName.setText(("by ") + (currentRating != null ? currentRating.getUserName() : null));
            holder.txtUserDate.setText(currentRating.getDate());
            holder.txtUserReview.setText(currentRating.getUserReview());
            String userRating = currentRating.getUserRating();
            // The rating text is parsed with Float.parseFloat, so "4" gives 4.0 stars; a
            // non-numeric rating throws NumberFormatException out of getView.
            float ratingValue = Float.parseFloat(userRating);
            holder.reviewUserRating.setRating(ratingValue);

            return row;
        }
    }
    class ProductRating {
        public final String userName;
        public final String userReview;
        public final String userRating;
        public String date;

        /*the fourth argument (product id) is not kept*/
        public ProductRating(String userName, String userReview, String userRating, String productId, String date) {
            this.userName = userName;
            this.userReview = userReview;
            this.userRating = userRating;
            this.date = date;
        }
        public String getUserName() {
            return userName;
        }

        public String getUserReview() {
            return userReview;
        }

        public String getUserRating() {
            return userRating;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }

    /**
     * Loads reviews for one product id into a new adapter, so reviews of an earlier variant are
     * not mixed in. A null posts hides the list. Otherwise each row becomes a ProductRating, and
     * the adapter is attached after all rows are added.
     */
    private void requestFromServerOfProductReview(String productId) {

        if (Connectivity.isConnected(SingleProductInformation.this)) {


            myReviewCardAdapter = new MyReviewCardAdapter(this);
            JSONObject params = new JSONObject();
            try {
                params.put("product_id", productId);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/get_Product_Review.php", params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                if(response.isNull("posts")){
                                    reviewList.setVisibility(View.GONE);
                                    tvReviewTitle.setVisibility(View.VISIBLE);
                                    tvReviewTitle.setVisibility(View.VISIBLE);
                                }
                                else{
                                    reviewList.setVisibility(View.VISIBLE);
                                    tvReviewTitle.setVisibility(View.VISIBLE);
                                    tvReviewTitle.setVisibility(View.VISIBLE);
                                    JSONArray postsArray = response.getJSONArray("posts");
                                    for (int i = 0; i < postsArray.length(); i++) {
                                        JSONObject postObject = postsArray.getJSONObject(i);

                                        ProductRating productRating = new ProductRating(
                                                postObject.getString("name"),
                                                postObject.getString("review"),
                                                postObject.getString("rating"),
                                                postObject.getString("product_id"),
                                                postObject.getString("rdate")
                                        );
                                        myReviewCardAdapter.add(productRating);

                                    }
                                    reviewList.setAdapter(myReviewCardAdapter);
                                }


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

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }else{
            new GateWay(SingleProductInformation.this).displaySnackBar(productInformationMainLayout);
        }
    }

    /**
     * Called from onPause and onResume so the soft keyboard does not stay open over this screen.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * Fetches every variant row for Product_Name and shopId with the stored location and fills the
     * screen. codeList works as an ordered set of codes. The first row's cart_pstatus sets the
     * cart button, rows are grouped by code into FinalList, allProductItemsList is pointed at it,
     * and setAllDataToActivity draws the result.
     */
    private void getSingleProductInformation() {
        final LinkedHashMap codeList = new LinkedHashMap();
        final ArrayList<ProductCodeWiseProduct> ProductCodeWiseProducts = new ArrayList<>();
        // A new list on each load, so groups from a previous load are not kept in it.
        FinalList = new ArrayList<>();


        if (Connectivity.isConnected(SingleProductInformation.this)) {

            JSONObject params = new JSONObject();
            final GateWay gateWay=new GateWay(SingleProductInformation.this);
            // The area name is read from preferences again here rather than taken from Zone_Area.
            SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            String zoneArea = prefs.getString("Zone_Area", "");
            try {
                params.put("product_name", Product_Name);
                params.put("shop_id", shopId);
                params.put("city", strCity);
                params.put("area", strArea);
                params.put("areaname",zoneArea);
                params.put("v_city", v_city);
                params.put("v_state", v_state);
                params.put("contactno",gateWay.getContact());
                Log.e("SinglePageParam:",""+params);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/single_product_informationLive2.php", params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("single_product_info:",""+response.toString());
                            // The layout is shown as soon as any response arrives, before parsing.
                            productInformationMainLayout.setVisibility(View.VISIBLE);
                            try {
                                // getJSONArray throws when posts is missing or not an array, and
                                // the catch shows the JSON error in an alert.
                                JSONArray postsArray = response.getJSONArray("posts");
                                for (int i = 0; i < postsArray.length(); i++) {
                                    JSONObject postObject = postsArray.getJSONObject(i);
                                    String code = postObject.getString("code");
                                    codeList.put(code, "");
                                    product_ids.add(postObject.getString("product_id"));
                                    String Shop_id = postObject.getString("shop_id");
                                    String ShopName = postObject.getString("shop_name");
                                    String Shop_type = postObject.getString("shop_category");
                                    String product_name = postObject.getString("product_name");
                                    String product_brand = postObject.getString("product_brand");
                                    String product_id = postObject.getString("product_id");
                                    String product_image = postObject.getString("product_image");
                                    String product_image1 = postObject.getString("product_image1");
                                    String product_image2 = postObject.getString("product_image2");
                                    String product_image3 = postObject.getString("product_image3");
                                    String product_image4 = postObject.getString("product_image4");
                                    String product_size = postObject.getString("product_size");
                                    String product_mrp = postObject.getString("product_mrp");
                                    String product_price = postObject.getString("product_price");
                                    String product_discount = postObject.getString("product_discount");
                                    String product_description = postObject.getString("product_description");
                                    String similar_product_status = postObject.getString("similar_product_status");
                                    String select_Type = postObject.getString("type");
                                    String productQty = postObject.getString("product_qty");
                                    String productMainCat = postObject.getString("product_maincat");
                                    String strHindiName = postObject.getString("hindi_name");
                                    String pStatus_Cart = postObject.getString("cart_pstatus");
                                    ProductCodeWiseProduct singleProductCodeWiseProduct = new ProductCodeWiseProduct(code, Shop_id, ShopName, Shop_type, product_name, product_brand, product_id, product_image, product_image1, product_image2, product_image3, product_image4, product_size, product_mrp, product_price, product_discount, product_description, similar_product_status, select_Type, productQty, productMainCat,strHindiName,pStatus_Cart);
                                    ProductCodeWiseProducts.add(singleProductCodeWiseProduct);
                                    // Only the first row decides the button: cart_pstatus "0",
                                    // ignoring case, shows Add to Cart, and anything else shows Go
                                    // to Cart.
                                    if(i==0) {
                                        final String status=postObject.getString("cart_pstatus");
                                        Log.e("Status Vlaue:",status+"");
                                        if (status.equalsIgnoreCase("0"))
                                        {
                                            btnAddToCart.setText("Add to Cart");
                                            btnAddToCart.setBackground(getResources().getDrawable(R.drawable.button_border));

                                        }
                                        else
                                        {
                                            btnAddToCart.setText("Go to Cart");
                                            btnAddToCart.setBackground(getResources().getDrawable(R.drawable.button_green));

                                        }

                                    }

                                }
                                for (Object key : codeList.keySet()) {
                                    productCodeWithProductList singleAllProductsList = new productCodeWithProductList();
                                    singleAllProductsList.productCodeWiseProducts = new ArrayList<>();
                                    for (ProductCodeWiseProduct singleProductCodeWiseProduct1 : ProductCodeWiseProducts) {
                                        if (singleProductCodeWiseProduct1.getCode().equals(key)) {
                                            singleAllProductsList.productCodeWiseProducts.add(singleProductCodeWiseProduct1);

                                        }
                                    }
                                    FinalList.add(singleAllProductsList);
                                    // allProductItemsList points at FinalList itself, so later
                                    // position changes are seen through both names.
                                    allProductItemsList = FinalList;
                                }

                                setAllDataToActivity();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                showAlertDialog("Error", e.toString(), "OK");
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        showAlertDialog("Error", error.toString(), "OK");
                    }
                });

                    AppController.getInstance().addToRequestQueue(jsonObjReq);
                }
    }

    /**
     * Draws the loaded groups. It fills the size strip with every non-empty size, then shows each
     * group's chosen variant in turn, so with several groups the last group's values stay on
     * screen. It then installs the condition and size chip listeners and starts the tutorial.
     */
    private void setAllDataToActivity() {
        ArrayList<String> product_size=new ArrayList<>();
        ArrayList<String> product_price=new ArrayList<>();
        try {
            for(int i = 0; i< allProductItemsList.size(); i++){
                productCodeWithProductList singleAllProductsList=allProductItemsList.get(i);
                for(int q=0; q< singleAllProductsList.productCodeWiseProducts.size(); q++){
                    ProductCodeWiseProduct singleProductCodeWiseProduct=singleAllProductsList.productCodeWiseProducts.get(q);
                    // Empty sizes are left out of the strip. The adapter is rebuilt after each
                    // variant, so the last one set holds every size; the strip and its divider
                    // show only once at least one size exists.
                    if(!singleProductCodeWiseProduct.getProduct_size().equals(""))
                        product_size.add(singleProductCodeWiseProduct.getProduct_size());

                    if(product_size.size()>0) {
                        linListview.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.VISIBLE);
                        CustomAdapter adapter = new CustomAdapter(SingleProductInformation.this, product_size);
                        listView.setAdapter(adapter);
                    }else{
                        linListview.setVisibility(View.GONE);
                        view2.setVisibility(View.GONE);
                    }


                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            for(int i = 0; i< allProductItemsList.size(); i++){
                productCodeWithProductList singleAllProductsList=allProductItemsList.get(i);
                for(int q=0; q< singleAllProductsList.productCodeWiseProducts.size(); q++) {
                    ProductCodeWiseProduct singleProductCodeWiseProduct = singleAllProductsList.productCodeWiseProducts.get(q);
                    product_price.add(singleProductCodeWiseProduct.getProduct_price());

                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        try {

            for(int i = 0; i< allProductItemsList.size(); i++){
                productCodeWithProductList singleAllProductsList;
                singleAllProductsList=allProductItemsList.get(i);
                ProductCodeWiseProduct singleProductCodeWiseProduct;
                // A single-variant group always shows variant 0. Otherwise the group's own
                // position is used, which is 0 on a fresh load.
                if(singleAllProductsList.productCodeWiseProducts.size()==1){
                    singleProductCodeWiseProduct=singleAllProductsList.productCodeWiseProducts.get(0);

                }else{
                    int anInt = singleAllProductsList.getPosition();
                    singleProductCodeWiseProduct=singleAllProductsList.productCodeWiseProducts.get(anInt);

                }


                // ImagesArrayList is cleared for each group, so the thumbnails end up showing the
                // last group's images.
                ImagesArrayList.clear();

                try{
                    if(!singleProductCodeWiseProduct.getProduct_image().equals(""))
                        ImagesArrayList.add(singleProductCodeWiseProduct.getProduct_image());

                    if (!singleProductCodeWiseProduct.getProduct_image1().equals(""))
                        ImagesArrayList.add(singleProductCodeWiseProduct.getProduct_image1());

                    if(!singleProductCodeWiseProduct.getProduct_image2().equals(""))
                        ImagesArrayList.add(singleProductCodeWiseProduct.getProduct_image2());

                    if(!singleProductCodeWiseProduct.getProduct_image3().equals(""))
                        ImagesArrayList.add(singleProductCodeWiseProduct.getProduct_image3());

                    if(!singleProductCodeWiseProduct.getProduct_image4().equals(""))
                        ImagesArrayList.add(singleProductCodeWiseProduct.getProduct_image4());


                    if(ImagesArrayList.size()>=1) {
                        CustomAdapter1 customAdapter1 = new CustomAdapter1(SingleProductInformation.this, ImagesArrayList);
                        listViewForImage.setAdapter(customAdapter1);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                String product_id=singleProductCodeWiseProduct.getProduct_id();

                if(singleProductCodeWiseProduct.getSimilar_product_status().equals("Show")){
                    similarProductImage.setVisibility(View.VISIBLE);
                }else{
                    similarProductImage.setVisibility(View.GONE);
                }

                String selectType = singleProductCodeWiseProduct.getSelect_type();

                switch (selectType){
                    case "Size" :
                        linearLayoutSelectCondition.setVisibility(View.VISIBLE);
                        linearLayoutSelectType.setVisibility(View.GONE);
                        linearLayoutSelectSize.setVisibility(View.VISIBLE);
                        break;

                    case "Condition" :
                        linearLayoutSelectCondition.setVisibility(View.VISIBLE);
                        linearLayoutSelectType.setVisibility(View.VISIBLE);
                        linearLayoutSelectSize.setVisibility(View.GONE);
                        break;

                    default:
                        linearLayoutSelectCondition.setVisibility(View.GONE);
                        linearLayoutSelectSize.setVisibility(View.GONE);
                        linearLayoutSelectType.setVisibility(View.GONE);

                }

                Picasso.with(this).load("https://simg.shop.example/"+singleProductCodeWiseProduct.getProduct_image())
                        .placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent)
                        .into(productImage);


                final String value1 = singleProductCodeWiseProduct.getProduct_image();
                final String value2 = singleProductCodeWiseProduct.getProduct_image1();
                final String value3 = singleProductCodeWiseProduct.getProduct_image2();
                final String value4 = singleProductCodeWiseProduct.getProduct_image3();
                final String value5 = singleProductCodeWiseProduct.getProduct_image4();

                productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent callImage = new Intent(SingleProductInformation.this, ZoomImage.class);
                        callImage.putExtra("img1",value1);
                        callImage.putExtra("img2",value2);
                        callImage.putExtra("img3",value3);
                        callImage.putExtra("img4",value4);
                        callImage.putExtra("img5",value5);
                        startActivity(callImage);
                    }
                });


                String product_Size = singleProductCodeWiseProduct.getProduct_size();
                tvProductName.setText(singleProductCodeWiseProduct.getProduct_name()+" "+product_Size);
                // Stock at or below zero sets OUT OF STOCK. A positive stock leaves the text that
                // getSingleProductInformation set from cart_pstatus.
                int strAvliQty=Integer.parseInt(singleProductCodeWiseProduct.getStrAvailable_Qty());
                if(  strAvliQty<=0){
                    btnAddToCart.setText("OUT OF STOCK");
                }

                // An empty brand shows "Brand: NA"; the seller line below shows the raw brand,
                // empty or not.
                if (singleProductCodeWiseProduct.getProduct_brand().equals("")) {
                    tvBrandName.setText("Brand: NA");
                } else {
                    tvBrandName.setText("Brand: " + singleProductCodeWiseProduct.getProduct_brand());
                }

                // An empty description hides the whole description block; otherwise the text goes
                // into the specification view.
                if (singleProductCodeWiseProduct.getProductDescription().equals("")) {
                    descriptionLinearLayout.setVisibility(View.GONE);
                } else {
                    descriptionLinearLayout.setVisibility(View.VISIBLE);
                    tvDescription.setVisibility(View.VISIBLE);
                    tvSpecification.setVisibility(View.VISIBLE);
                    tvSpecification.setText(singleProductCodeWiseProduct.getProductDescription());
                }

                if (singleProductCodeWiseProduct.getStrHindiName().equals("")) {
                    tvProductHindiName.setVisibility(View.GONE);
                } else {
                    tvProductHindiName.setText(" ( " + singleProductCodeWiseProduct.getStrHindiName() + " ) ");
                }

                tvSellerName.setText(singleProductCodeWiseProduct.getProduct_brand());

                // Discount text is shown in both labels; they are hidden when MRP and price are
                // equal as text.
                String productDiscount = singleProductCodeWiseProduct.setProduct_discount(singleProductCodeWiseProduct.getProduct_discount());
                tvDiscount.setText(productDiscount + "% off");
                tvDiscount1.setText(productDiscount + "% off");
                String productMrp = singleProductCodeWiseProduct.getProduct_mrp();
                final String productPrice = singleProductCodeWiseProduct.getProduct_price();

                if (productMrp.equals(productPrice)) {
                    tvPrice.setVisibility(View.VISIBLE);
                    tvDiscount.setVisibility(View.GONE);
                    frameimgMsg.setVisibility(View.GONE);

                } else {
                    tvPrice.setVisibility(View.VISIBLE);
                    tvDiscount.setVisibility(View.VISIBLE);
                    frameimgMsg.setVisibility(View.VISIBLE);
                    tvMrp.setVisibility(View.VISIBLE);
                    tvMrp.setBackgroundResource(R.drawable.dash);

                }

                tvMrp.setText("₹ " + productMrp + "/-");
                tvPrice.setText("₹ " + productPrice + "/-");
                tvTotal.setText("Total: ₹ " + productPrice + "/-");

                Log.e("productMrp_2",productMrp + productPrice );
                changeWishListIcon(product_id);
            }
            // These chip listeners read selectedPosition rather than the group's own position;
            // single-variant groups use variant 0. The chip text prefixes the product name and is
            // stored in selectCondition.
            tvRipeType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCondition = tvRipeType.getText().toString();

                    for (int i = 0; i < allProductItemsList.size(); i++) {
                        productCodeWithProductList singleAllProductItemsListItem = allProductItemsList.get(i);
                        ProductCodeWiseProduct singleProductCodeWiseProductsItem;
                        if (singleAllProductItemsListItem.productCodeWiseProducts.size() == 1) {
                            singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(0);
                        } else {
                            singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(selectedPosition);
                        }
                        String product_Size = singleProductCodeWiseProductsItem.getProduct_size();
                        tvProductName.setText(selectCondition+" "+ singleProductCodeWiseProductsItem.getProduct_name()+" "+product_Size);
                    }
                }
            });

            tvRawType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCondition = tvRawType.getText().toString();

                    for (int i = 0; i < allProductItemsList.size(); i++) {
                        productCodeWithProductList singleAllProductItemsListItem = allProductItemsList.get(i);
                        ProductCodeWiseProduct singleProductCodeWiseProductsItem;
                        if (singleAllProductItemsListItem.productCodeWiseProducts.size() == 1) {
                            singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(0);
                        } else {
                            singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(selectedPosition);
                        }
                        String product_Size = singleProductCodeWiseProductsItem.getProduct_size();
                        tvProductName.setText(selectCondition+" "+ singleProductCodeWiseProductsItem.getProduct_name()+" "+product_Size);
                    }
                }
            });

            tvSmallSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCondition = tvSmallSize.getText().toString();

                    for (int i = 0; i < allProductItemsList.size(); i++) {
                        productCodeWithProductList singleAllProductItemsListItem = allProductItemsList.get(i);
                        ProductCodeWiseProduct singleProductCodeWiseProductsItem;
                        if (singleAllProductItemsListItem.productCodeWiseProducts.size() == 1) {
                            singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(0);
                        } else {
                            singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(selectedPosition);
                        }
                        String product_Size = singleProductCodeWiseProductsItem.getProduct_size();
                        tvProductName.setText(selectCondition+" "+ singleProductCodeWiseProductsItem.getProduct_name()+" "+product_Size);
                    }
                }
            });

            tvMediumSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCondition = tvMediumSize.getText().toString();

                    for (int i = 0; i < allProductItemsList.size(); i++) {
                        productCodeWithProductList singleAllProductItemsListItem = allProductItemsList.get(i);
                        ProductCodeWiseProduct singleProductCodeWiseProductsItem;
                        if (singleAllProductItemsListItem.productCodeWiseProducts.size() == 1) {
                            singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(0);
                        } else {
                            singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(selectedPosition);
                        }
                        String product_Size = singleProductCodeWiseProductsItem.getProduct_size();
                        tvProductName.setText(selectCondition+" "+ singleProductCodeWiseProductsItem.getProduct_name()+" "+product_Size);
                    }
                }
            });

            tvLargeSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCondition = tvLargeSize.getText().toString();

                    for (int i = 0; i < allProductItemsList.size(); i++) {
                        productCodeWithProductList singleAllProductItemsListItem = allProductItemsList.get(i);
                        ProductCodeWiseProduct singleProductCodeWiseProductsItem;
                        if (singleAllProductItemsListItem.productCodeWiseProducts.size() == 1) {
                            singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(0);
                        } else {
                            singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(selectedPosition);
                        }
                        String product_Size = singleProductCodeWiseProductsItem.getProduct_size();
                        tvProductName.setText(selectCondition+" "+ singleProductCodeWiseProductsItem.getProduct_name()+" "+product_Size);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        // The first tutorial step targets the similar icon when it is visible; otherwise the
        // buy-now step runs directly.
        displayTuto("1",similarProductImage.getVisibility()==View.VISIBLE?"show":"gone");
    }

    private void changeButtonName(String product_id, String from) {
        productCodeWithProductList singleAllProductItemsListItem = allProductItemsList.get(0);
        int anInt = singleAllProductItemsListItem.getPosition();
        ProductCodeWiseProduct singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(anInt);
        String strAvailableQty = singleProductCodeWiseProductsItem.getStrAvailable_Qty();
        String strCartpStatus = singleProductCodeWiseProductsItem.getCart_pstatus();
        int intAvailableQty = Integer.parseInt(singleProductCodeWiseProductsItem.getStrAvailable_Qty());
        if (strCartpStatus.equalsIgnoreCase("1")) {
            btnAddToCart.setText("Go to Cart");
            etQuantity.setVisibility(View.INVISIBLE);
            from.equals("check_on_click");
        } else if (!strAvailableQty.equals("0") && intAvailableQty > 0) {
            count = 1;
            etQuantity.setText("" + count);
            btnAddToCart.setText(getResources().getString(R.string.add_to_cart));
            etQuantity.setVisibility(View.VISIBLE);
            btnBuyProduct.setVisibility(View.GONE);
            btnAddToCart.setTextColor(getResources().getColor(R.color.black));
            btnAddToCart.setBackground(getResources().getDrawable(R.drawable.button_border));
        } else {
            btnAddToCart.setText("OUT OF STOCK");
            etQuantity.setVisibility(View.GONE);
            btnBuyProduct.setVisibility(View.GONE);
            btnAddToCart.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Checks the picked quantity against the available stock of each group's chosen variant.
     * Example: with stock "4", tapping 6 alerts "You cannot add more than 4
     * quantities"; tapping 3 sets the field to 3 and the total to price × 3. The shared dialog is
     * dismissed at the end whatever was picked.
     */
    private void setQuantityMethod(String strQuantity) {
        for (int i = 0; i < allProductItemsList.size(); i++) {
            productCodeWithProductList singleAllProductItemsListItem = allProductItemsList.get(i);
            final int anInt = singleAllProductItemsListItem.getPosition();
            ProductCodeWiseProduct singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(anInt);
            // Stock and price are checked for each group, so with several groups one alert or
            // total update can follow another.
            int intQty=Integer.parseInt(singleProductCodeWiseProductsItem.getStrAvailable_Qty());

            if(Integer.parseInt(strQuantity)>intQty){
                AlertDialog.Builder builder = new AlertDialog.Builder(SingleProductInformation.this);
                builder.setMessage("You cannot add more than " + intQty + " quantities of this product.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }else{
                etQuantity.setText(strQuantity);

                final String productPrice = singleProductCodeWiseProductsItem.getProduct_price();
                double productActualPrice = Double.parseDouble(productPrice);

                count = Integer.parseInt(strQuantity);
                // A count of 0 or less leaves the total unchanged.
                if (count > 0) {

                    calculateTotal(productActualPrice, count);
                }
            }


        }
        dialog.dismiss();
    }

    /**
     * The total is rounded to two decimal places and written without trailing zeros. Example:
     * price 12.5, count 3 gives 37.5 × 100 = 3750, shown as 37.5; price 650, count 2 gives 1300.
     */
    private void calculateTotal(double price, int count) {
        // Math.round gives the total in hundredths as a long, and BigDecimal.valueOf with scale 2
        // turns it back into a decimal. stripTrailingZeros turns 1300.00 into 1.3E+3, which
        // toPlainString writes back as 1300.
        String strTotalPrice = BigDecimal.valueOf(Math.round(price * count * 100), 2).stripTrailingZeros().toPlainString();
        tvTotal.setText("Total: ₹ " + strTotalPrice + "/-");
    }

    /*Updating cart symbol with count*/
    private void updateAddToCartCount(final int total) {
        // The badge view exists only after onCreateOptionsMenu; before that the update is dropped.
        if (tvAddToCart == null)
            return;
        // runOnUiThread runs the update at once when already on the main thread, as it is in
        // Volley's response callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (total == 0) {
                    tvAddToCart.setVisibility(View.INVISIBLE);
                } else {
                    tvAddToCart.setVisibility(View.VISIBLE);
                    tvAddToCart.setText(String.valueOf(total));
                }
            }
        });
    }

    private void updateWishListCount(final int total) {
        // Same null guard as the cart badge: before the menu exists, the count is not shown.
        if (tvWishList == null)
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (total == 0) {
                    tvWishList.setVisibility(View.INVISIBLE);
                } else {
                    tvWishList.setVisibility(View.VISIBLE);
                    tvWishList.setText(String.valueOf(total));
                }
            }
        });
    }

    /**
     * A product counts as wished when DBHelper's wish-list detail map for it has a "pId" entry.
     * The empty icon shows otherwise.
     */
    private void changeWishListIcon(String product_id) {
        DBHelper dbHelper = new DBHelper(SingleProductInformation.this);
        if (dbHelper.getWishListDetails(product_id).get("pId") == null) {
            imgWishList.setVisibility(View.VISIBLE);
            imgWishListSelected.setVisibility(View.GONE);

        } else {
            imgWishList.setVisibility(View.GONE);
            imgWishListSelected.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Removes the chosen variant of the last group from the wish list through DBHelper, updates
     * the badge and icons at once, then asks the server to delete it. The position is stored in
     * selectedPosition along the way.
     */
    private void removeFromWishList() {
        DBHelper dbHelper = new DBHelper(SingleProductInformation.this);
        String strProductName="";
        String strProductSize="";
        String strProductId = null;
        try {
            for (int i = 0; i < allProductItemsList.size(); i++) {
                productCodeWithProductList singleAllProductItemsListItem = allProductItemsList.get(i);
                selectedPosition = singleAllProductItemsListItem.getPosition();
                ProductCodeWiseProduct singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(selectedPosition);
                strProductName = singleProductCodeWiseProductsItem.getProduct_name();
                strProductSize=singleProductCodeWiseProductsItem.getProduct_size();
                strProductId=singleProductCodeWiseProductsItem.getProduct_id();

            }
            /*Remove the product from the local wish list*/
            dbHelper.deleteWishListProductItem(strProductId);
            int total = (int) dbHelper.fetchWishListCount();
            updateWishListCount(total);
            imgWishList.setVisibility(View.VISIBLE);
            imgWishListSelected.setVisibility(View.GONE);

            deleteOneProductFromWishList(strProductId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Server delete for one product. A non-null posts redraws the icon and shows a toast. Offline,
     * only the snackbar shows, and the removal already made through DBHelper stays.
     */
    private void deleteOneProductFromWishList(final String product_id) {

        if (Connectivity.isConnected(this)) {

            JSONObject params = new JSONObject();
            try {
                params.put("contactNo", strContact);
                params.put("email", strEmail);
                params.put("product_id", product_id);
                params.put("tag", "delete_one_item");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/deleteWishListItems.php", params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            if(!response.isNull("posts")){
                                changeWishListIcon(product_id);
                                Toast.makeText(SingleProductInformation.this,"Successfully remove this item from  Favourite.",Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    showAlertDialog("Error", error.toString(), "OK");
                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            new GateWay(SingleProductInformation.this).displaySnackBar(productInformationMainLayout);
        }
    }
    /**
     * Inserts the chosen variant of the last group through DBHelper first, then sends it to the
     * server when connected. Offline, the insert stays and a snackbar shows. A null product_id
     * skips the insert.
     */
    private void addToWishList() {
        DBHelper dbHelper = new DBHelper(SingleProductInformation.this);

        try {
            for (int i = 0; i < allProductItemsList.size(); i++) {
                productCodeWithProductList singleAllProductItemsListItem = allProductItemsList.get(i);
                int anInt = singleAllProductItemsListItem.getPosition();
                ProductCodeWiseProduct singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(anInt);
                product_id = singleProductCodeWiseProductsItem.getProduct_id();
                shopId = singleProductCodeWiseProductsItem.getShop_id();
                String product_name=singleProductCodeWiseProductsItem.getProduct_name();

            }

            if (product_id != null) {
                dbHelper.insertProductIntoWishList(product_id);
                int total = (int) dbHelper.fetchWishListCount();
                updateWishListCount(total);
                changeWishListIcon(product_id);
            }


            if (Connectivity.isConnected(this)) {

                addWishListItemsToServer();

            } else {
                new GateWay(SingleProductInformation.this).displaySnackBar(productInformationMainLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Always sends quantity 1. Reassigns selectedPosition.
     */
    private void addWishListItemsToServer() {
        final GateWay gateWay=new GateWay(SingleProductInformation.this);

        // Re-reads the chosen variant instead of taking it from the caller, and stores shop and
        // product id in the shared fields.
        for (int i = 0; i < allProductItemsList.size(); i++) {
            productCodeWithProductList singleAllProductItemsListItem = allProductItemsList.get(i);
            selectedPosition = singleAllProductItemsListItem.getPosition();
            ProductCodeWiseProduct singleProductCodeWiseProductsItem = singleAllProductItemsListItem.productCodeWiseProducts.get(selectedPosition);
            shopId = singleProductCodeWiseProductsItem.getShop_id();
            product_id = singleProductCodeWiseProductsItem.getProduct_id();

        }

        JSONObject params = new JSONObject();
        try {

            params.put("product_id", product_id);
            params.put("shop_id", shopId);
            params.put("versionCode", "2.0.48");
            params.put("Qty",1);
            params.put("contactNo", gateWay.getContact());
            params.put("email", gateWay.getUserEmail());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/AddWishListDetails.php", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A non-null posts redraws the icon and confirms with a toast.
                        if(!response.isNull("posts")){
                            changeWishListIcon(product_id);
                            Toast.makeText(SingleProductInformation.this,"Successfully inserted this item to Favourite.",Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showAlertDialog("Error", error.toString(), "OK");
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Builds a non-cancelable alert with the app icon, a title and one button that dismisses it.
     * The message view is looked up after show, because the dialog creates its views then, and it
     * is centred.
     */
    private void showAlertDialog(String heading, String Message, String positiveMessage) {
        Context context = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.app_icon_new);
        builder.setTitle(heading);
        builder.setMessage(Message);
        builder.setCancelable(false)
                .setPositiveButton(positiveMessage, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert11 = builder.show();
        TextView messageText = (TextView) alert11.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        alert11.show();
    }

    /*Shows the one-time tutorial overlays; the similar-products step chains into the buy-now step*/
    private void displayTuto(String keyType,String state) {
        // State "show" with key "1" targets the similar icon, and its button hides it and runs the
        // buy-now step; any other key goes straight to the buy-now step. Any state other than
        // "show" shows the buy-now step under its own single-use key. Widths are given in dp and
        // converted for the screen, so 20 dp is 40 px at density 2.
        if(state.equals("show")) {
            switch (keyType) {
                case "1":
                    showcaseViewBuilder = ShowcaseViewBuilder.init(this)
                            .setTargetView(similarProductImage)
                            .setBackgroundOverlayColor()
                            .singleUse("7")
                            .setRingColor()
                            .setRingWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()))
                            .setMarkerDrawable(getResources().getDrawable(R.drawable.ic_top_arrow2), Gravity.TOP)
                            .addCustomView(48, "Similar Products !", "Here you can see similar products !", "Next")
                            .setCustomViewMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics()));
                    showcaseViewBuilder.show();
                    showcaseViewBuilder.setClickListenerOnView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showcaseViewBuilder.hide();
                            displayTuto("3", "show");
                        }
                    });
                    break;
                default:
                    showcaseViewBuilder = ShowcaseViewBuilder.init(this)
                            .setTargetView(btnBuyProduct)
                            .setBackgroundOverlayColor()
                            .singleUse("9")
                            .setRingColor()
                            .setRingWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()))
                            .setMarkerDrawable(getResources().getDrawable(R.drawable.ic_top_arrow2), Gravity.TOP)
                            .addCustomView(1, "Buy Now !", "You can directly place your order from here !!", "Got it")
                            .setCustomViewMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics()));
                    showcaseViewBuilder.show();
                    showcaseViewBuilder.setClickListenerOnView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showcaseViewBuilder.hide();
                        }
                    });
                    break;
            }
        }
        else {
            showcaseViewBuilder = ShowcaseViewBuilder.init(this)
                    .setTargetView(btnBuyProduct)
                    .setBackgroundOverlayColor()
                    .singleUse("11")
                    .setRingColor()
                    .setRingWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()))
                    .setMarkerDrawable(getResources().getDrawable(R.drawable.ic_top_arrow2), Gravity.TOP)
                    .addCustomView(1, "Buy Now !", "You can directly place your order from here !!", "Got it")
                    .setCustomViewMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics()));
            showcaseViewBuilder.show();
            showcaseViewBuilder.setClickListenerOnView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showcaseViewBuilder.hide();
                }
            });
        }
    }

}
