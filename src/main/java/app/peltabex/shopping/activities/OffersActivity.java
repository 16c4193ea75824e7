/*
 * Fetches the special-offer products for the user's city and area, groups the rows by product code
 * into one card each, and keeps a cart count shown on two views in step with the server. onCreate
 * reads the user fields from GateWay and the area fields from preferences before any request,
 * because every request body is built from them. Volley replies fill FinalList, which CardAdapter
 * holds by reference. Each SyncData reply updates CartCount and both count views. The
 * selected-product fields are shared with the listener classes through the static accessors, so
 * they always hold the values from the card that was last handled.
 */
package app.peltabex.shopping.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.adapters.CustomSpinnerAdapter;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offers screen, opened from the drawer. It lists the special-offer products, one card per product
 * code with a spinner over its variants, and keeps the cart count and the cart badge in step with
 * the server. The card, cart-button and similar-product listeners are the OffersActivity$… classes
 * beside this file; they reach the screen's state through the static accessors below.
 * No anonymous classes here: their generated names would clash with those files.
 */
public class OffersActivity extends AppCompatActivity {

    /**
     * Name of the preferences file from which onCreate reads Zone_Area, v_city and v_state.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";

    private View mainLayout;
    private ProgressBar simpleProgressBar;
    private RecyclerView recyclerView;
    private TextView tvMessage;
    /**
     * tvCartNumber is the count on the cart button at the bottom, tvBadge the badge on the toolbar's
     * cart. Both show the server's cart count.
     */
    private TextView tvCartNumber, tvBadge;
    private DialogPlus imageDialog, similarDialog;
    private AlertDialog cartDialog;
    private TextView tvMessageText, tvYes, tvNo;
    /**
     * Written and read only through the static setters and getters. There is one set per activity,
     * so handling a second card overwrites the values left by the first.
     */
    private String selectedName, productId, shopId, productSize, qtyStatus;
    private String strContact, strEmail, strCity, strArea;
    /**
     * Empty when the preferences hold no value, and sent that way in the offers request.
     */
    private String Zone_Area = "", v_city = "", v_state = "";
    /**
     * Cart count from the last GetCartCount reply; 0 until the first one arrives.
     */
    private int CartCount;
    private CardAdapter cardAdapter;
    /**
     * Final and held by reference in CardAdapter, so clearing or filling it here changes the
     * adapter's data directly.
     */
    private final ArrayList<productCodeWithProductList> FinalList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.offers_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        GateWay gateWay = new GateWay(this);
        strContact = gateWay.getContact();
        strEmail = gateWay.getUserEmail();
        strCity = gateWay.getCity();
        strArea = gateWay.getArea();
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        Zone_Area = prefs.getString("Zone_Area", "");
        v_city = prefs.getString("v_city", "");
        v_state = prefs.getString("v_state", "");

        mainLayout = findViewById(R.id.offersMainLayout);
        simpleProgressBar = findViewById(R.id.simpleProgressBar);
        tvMessage = findViewById(R.id.txtMessage);
        tvCartNumber = findViewById(R.id.cartNumber);
        tvBadge = findViewById(R.id.txtBadge);
        recyclerView = findViewById(R.id.recycler_view);
        // The list's own size does not change with its content; the cards come and go inside it.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Both cart views share one handler, so they behave the same for an empty or a filled
        // cart.
        findViewById(R.id.layoutToolbarCart).setOnClickListener(v -> openCart());
        findViewById(R.id.layoutCartButton).setOnClickListener(v -> openCart());

        // When the activity starts offline, the offers are not loaded for this instance. onResume
        // retries only the cart count, not the list.
        if (Connectivity.isConnected(this)) {
            getOffersProducts();
        } else {
            new GateWay(this).displaySnackBar(mainLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the cart, both counts show the server's current value again.
        if (Connectivity.isConnected(this)) {
            SyncData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Both cart buttons: offline does nothing; an empty cart (as last synced) gives the notice,
     * otherwise the cart opens.
     */
    private void openCart() {
        if (Connectivity.isConnected(this)) {
            // The check uses the count held from the previous reply. The request queued by this
            // same call updates it only later. For example, on the first tap after launch, before
            // any reply, the count is 0 and the empty-cart notice shows.
            if (SyncData() == 0) {
                cartAlertDialog();
            } else {
                startActivity(new Intent(this, AddToCart.class));
            }
        }
    }

    /**
     * Loads the special-offer products for the user's area and builds one card per product code,
     * codes in first-seen order and each code's variants in server order.
     */
    private void getOffersProducts() {
        // The progress bar shows until either reply path hides it.
        simpleProgressBar.setVisibility(View.VISIBLE);
        // Cleared before the request so that a reload never duplicates cards. The list object
        // itself stays the same.
        FinalList.clear();
        JSONObject params = new JSONObject();
        try {
            params.put("city", strCity);
            params.put("area", strArea);
            params.put("areaname", Zone_Area);
            params.put("v_city", v_city);
            params.put("v_state", v_state);
            params.put("contactno", strContact);
            params.put("email", strEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/offers_list_special.php", params,
                this::onOffersResponse,
                error -> {
                    simpleProgressBar.setVisibility(View.GONE);
                    error.printStackTrace();
                    new GateWay(OffersActivity.this).ErrorHandlingMethod(error);
                });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Volley delivers responses on the main thread, so the views are touched here directly.
     */
    private void onOffersResponse(JSONObject response) {
        simpleProgressBar.setVisibility(View.GONE);
        // A missing or null "posts" means no offers: only the message shows.
        if (response.isNull("posts")) {
            tvMessage.setVisibility(View.VISIBLE);
            return;
        }
        try {
            JSONArray posts = response.getJSONArray("posts");
            // addAll rather than reassignment keeps FinalList as the same object that the adapter
            // holds.
            FinalList.addAll(groupByCode(posts, false));
            // An empty posts array also ends here with no cards, so the message shows in that case
            // too.
            if (FinalList.isEmpty()) {
                tvMessage.setVisibility(View.VISIBLE);
            } else {
                tvMessage.setVisibility(View.GONE);
            }
            // A new adapter is made for each successful reply. Every bind creates its card's
            // listeners again.
            cardAdapter = new CardAdapter(this, FinalList);
            recyclerView.setAdapter(cardAdapter);
        } catch (JSONException e) {
            // A row missing a key abandons the whole reply.
            e.printStackTrace();
        }
    }

    /**
     * Groups the product rows of a reply by "code". The variants go into products for the offer
     * cards and into similarProducts for the similar-product cards.
     */
    private ArrayList<productCodeWithProductList> groupByCode(JSONArray posts, boolean similar) throws JSONException {
        // LinkedHashMap keeps the codes in the order they are first seen. For example, rows with
        // codes A, B, A give two groups: A with rows 1 and 3, and B with row 2.
        LinkedHashMap<String, productCodeWithProductList> groups = new LinkedHashMap<>();
        for (int i = 0; i < posts.length(); i++) {
            // Building the product parses the row. A row that fails to parse throws out of the
            // whole grouping, so a partly parsed reply adds no cards.
            ProductCodeWiseProduct product = new ProductCodeWiseProduct(posts.getJSONObject(i));
            productCodeWithProductList group = groups.get(product.getCode());
            if (group == null) {
                group = new productCodeWithProductList();
                groups.put(product.getCode(), group);
            }
            // Offer rows and similar rows go into different lists of the same group type. For each
            // call, one of the two lists stays empty.
            if (similar) {
                group.similarProducts.add(product);
            } else {
                group.products.add(product);
            }
        }
        // Each group starts with position 0, so a card first shows its first variant in server
        // order.
        return new ArrayList<>(groups.values());
    }

    /**
     * Queues a cart-count request and returns the count held from the previous reply. The reply
     * updates the count and the badge itself; a negative count leaves them as they were.
     */
    private int SyncData() {
        JSONObject params = new JSONObject();
        try {
            params.put("contact", strContact);
            params.put("email", strEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/GetCartCount.php", params,
                response -> {
                    try {
                        // If the key is missing or not a number, getInt throws, and the count and
                        // both views keep their old values.
                        int count = response.getInt("normal_cart_count");
                        if (count >= 0) {
                            CartCount = count;
                            // Both views are updated through the runOnUiThread wrappers below,
                            // with the same count.
                            updateItemCount(OffersActivity.this, CartCount);
                            updateCartCount(OffersActivity.this, CartCount);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> error.printStackTrace());
        AppController.getInstance().addToRequestQueue(request);
        // Returned before this request's reply arrives, so the value is the result of the previous
        // sync, or 0 if there has been none.
        return CartCount;
    }

    /**
     * setCancelable(false) means only the Ok button closes the notice.
     */
    public void cartAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your Cart seems to be empty, SHOP NOW.").setCancelable(false)
                .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    // ------------------------------------------------------------------ accessors for the $ files

    public static TextView getCountText(OffersActivity activity) {
        // The listener classes outside this file cannot read private fields, so each piece of
        // shared state is exposed as a static method that takes the activity explicitly.
        return activity.tvCartNumber;
    }

    public static TextView getBadgeText(OffersActivity activity) {
        return activity.tvBadge;
    }

    public static View getSnackBarView(OffersActivity activity) {
        return activity.mainLayout;
    }

    public static View getProgressView(OffersActivity activity) {
        return activity.simpleProgressBar;
    }

    public static String getContactNo(OffersActivity activity) {
        return activity.strContact;
    }

    public static String getEmail(OffersActivity activity) {
        return activity.strEmail;
    }

    /**
     * Only these two accessors read or write imageDialog in this file.
     */
    public static DialogPlus getImageDialog(OffersActivity activity) {
        return activity.imageDialog;
    }

    public static void setImageDialog(OffersActivity activity, DialogPlus dialog) {
        activity.imageDialog = dialog;
    }

    public static DialogPlus getSimilarDialog(OffersActivity activity) {
        // Replaced each time the similar-products reply builds a new dialog. It stays null until
        // the first one.
        return activity.similarDialog;
    }

    public static AlertDialog getCartDialog(OffersActivity activity) {
        // Stored and read only through this pair of accessors. The dialog and its three text views
        // are all set from outside this file.
        return activity.cartDialog;
    }

    public static void setCartDialog(OffersActivity activity, AlertDialog dialog) {
        activity.cartDialog = dialog;
    }

    public static TextView getMessageText(OffersActivity activity) {
        return activity.tvMessageText;
    }

    public static void setMessageText(OffersActivity activity, TextView textView) {
        activity.tvMessageText = textView;
    }

    public static void setYesButton(OffersActivity activity, TextView textView) {
        activity.tvYes = textView;
    }

    public static void setNoButton(OffersActivity activity, TextView textView) {
        activity.tvNo = textView;
    }

    /**
     * The cart dialog's yes button removes the product.
     */
    public static TextView getRemoveButton(OffersActivity activity) {
        return activity.tvYes;
    }

    /**
     * The cart dialog's no button opens the cart.
     */
    public static TextView getGoToCartButton(OffersActivity activity) {
        return activity.tvNo;
    }

    public static String getSelectedName(OffersActivity activity) {
        return activity.selectedName;
    }

    public static void setSelectedName(OffersActivity activity, String name) {
        activity.selectedName = name;
    }

    public static String getProductId(OffersActivity activity) {
        return activity.productId;
    }

    public static void setProductId(OffersActivity activity, String id) {
        activity.productId = id;
    }

    public static String getShopId(OffersActivity activity) {
        return activity.shopId;
    }

    public static void setShopId(OffersActivity activity, String id) {
        activity.shopId = id;
    }

    public static String getProductSize(OffersActivity activity) {
        return activity.productSize;
    }

    public static void setProductSize(OffersActivity activity, String size) {
        activity.productSize = size;
    }

    public static String getQtyStatus(OffersActivity activity) {
        return activity.qtyStatus;
    }

    public static void setQtyStatus(OffersActivity activity, String status) {
        activity.qtyStatus = status;
    }

    /**
     * Syncs the cart count with the server and returns the count held until that reply arrives.
     */
    public static int getCartCount(OffersActivity activity) {
        return activity.SyncData();
    }

    /**
     * The cart count from the latest sync reply.
     */
    public static int getUpdatedCartCount(OffersActivity activity) {
        return activity.CartCount;
    }

    public static void updateItemCount(OffersActivity activity, int count) {
        // runOnUiThread runs the runnable at once when called on the UI thread and otherwise posts
        // it, so SyncData's callback can use it either way.
        activity.runOnUiThread(new OffersActivity$14(activity, count));
    }

    public static void updateCartCount(OffersActivity activity, int count) {
        activity.runOnUiThread(new OffersActivity$15(activity, count));
    }

    public static void showResponseDialog(OffersActivity activity, String message, String type) {
        // Passes the user's contact and email, plus a reference to this activity's SyncData, along
        // with the message and its type.
        CartSessionDialog.show(activity, message, type, activity.strContact, activity.strEmail, activity::SyncData);
    }

    // ------------------------------------------------------------------ model

    /**
     * One variant row from the server (the shared fields are in model.ProductCodeWiseProduct). Rows
     * with the same code make one card.
     */
    public class ProductCodeWiseProduct extends app.peltabex.shopping.model.ProductCodeWiseProduct {
        /**
         * Set by showVariant: false when the row's cart status is "0", true otherwise.
         */
        boolean status = false;

        /**
         * This is an inner class, so it needs an OffersActivity instance; groupByCode creates it
         * as one.
         */
        public ProductCodeWiseProduct(JSONObject row) throws JSONException {
            super(row);
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }

    /**
     * One card: the variants sharing a product code (products on the offer list, similarProducts
     * in the similar-products dialog) and the index of the variant the card shows.
     */
    public class productCodeWithProductList {
        /**
         * An index into products for offer cards and into similarProducts for similar cards. It
         * starts at 0, and every bind reads it, so a recycled holder returns to the stored variant
         * for its code.
         */
        int position;
        final ArrayList<ProductCodeWiseProduct> products = new ArrayList<>();
        final ArrayList<ProductCodeWiseProduct> similarProducts = new ArrayList<>();

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    // ------------------------------------------------------------------ offer cards

    /**
     * One card per product code. The spinner listener (OffersActivity$CardAdapter$7) fills the card
     * for the chosen variant, the cart button listener (OffersActivity$CardAdapter$11) adds or
     * offers removal.
     */
    class CardAdapter extends RecyclerView.Adapter<CardAdapter.MainViewHolder> {
        final OffersActivity offersActivity;
        final ArrayList<productCodeWithProductList> productCodeLists;
        /**
         * Shared by every card: the variant index and the type label last handled.
         */
        int selectedPosition;
        String selectedType = "";

        /**
         * Holds the activity and the shared list; neither is replaced for the life of the adapter.
         */
        CardAdapter(OffersActivity offersActivity, ArrayList<productCodeWithProductList> productCodeLists) {
            this.offersActivity = offersActivity;
            this.productCodeLists = productCodeLists;
        }

        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_for_search_products, parent, false);
            final MainViewHolder holder = new MainViewHolder(view);
            // The click handler resolves the card's position at tap time, not bind time, so a
            // holder rebound to another code opens the right product.
            view.setOnClickListener(v -> openProduct(holder));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull final MainViewHolder holder, int position) {
            // A DBHelper is created for each bind and handed to the variant listener and the
            // wish-list handlers.
            DBHelper dbHelper = new DBHelper(offersActivity);
            productCodeWithProductList pcwpl = productCodeLists.get(position);
            ArrayList<String> sizes = new ArrayList<>();
            ArrayList<String> mrps = new ArrayList<>();
            ArrayList<String> prices = new ArrayList<>();
            for (ProductCodeWiseProduct product : pcwpl.products) {
                sizes.add(product.getProduct_size());
                mrps.add(product.getProduct_mrp());
                prices.add(product.getProduct_price());
            }
            OffersActivity$CardAdapter$7 variantListener = new OffersActivity$CardAdapter$7(this, holder, dbHelper);
            // The listener is set before the adapter, so the spinner's own first selection also
            // reaches it. A single variant needs no spinner.
            holder.sizeSpinner.setOnItemSelectedListener(variantListener);
            if (pcwpl.products.size() > 1) {
                holder.spinnerLayout.setVisibility(View.VISIBLE);
                holder.sizeSpinner.setAdapter(new CustomSpinnerAdapter(offersActivity, mrps, prices, sizes, ""));
                // Passing false skips the selection animation. The stored index must lie within
                // the variants, or the fill below reads past the list.
                holder.sizeSpinner.setSelection(pcwpl.getPosition(), false);
            } else {
                holder.spinnerLayout.setVisibility(View.GONE);
                // Clearing the adapter keeps a recycled holder from showing the variants of the
                // card it held before.
                holder.sizeSpinner.setAdapter(null);
            }
            // Fills the card now for the variant the card last showed.
            variantListener.onItemSelected(holder.sizeSpinner, holder.itemView, pcwpl.getPosition(), 0);

            // Each bind installs new listeners, replacing those from the holder's previous card.
            holder.addToCartButton.setOnClickListener(new OffersActivity$CardAdapter$11(this, holder));
            holder.similarLayout.setOnClickListener(v -> openSimilarProducts(holder));
            holder.wishlistAddButton.setOnClickListener(v -> addToWishList(holder, dbHelper));
            holder.wishlistRemoveButton.setOnClickListener(v -> removeFromWishList(holder, dbHelper));
        }

        @Override
        public int getItemCount() {
            return productCodeLists.size();
        }

        /**
         * Reads the group at the holder's current adapter position and that group's stored index.
         * Callers check NO_POSITION first, because get(-1) would throw.
         */
        private ProductCodeWiseProduct shownProduct(MainViewHolder holder) {
            productCodeWithProductList pcwpl = productCodeLists.get(holder.getAdapterPosition());
            return pcwpl.products.get(pcwpl.getPosition());
        }

        /**
         * Card tap: the product's own screen for the variant shown.
         */
        private void openProduct(MainViewHolder holder) {
            // NO_POSITION occurs while the list is being changed or the holder is detached; the
            // tap is then ignored.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (Connectivity.isConnected(offersActivity)) {
                ProductCodeWiseProduct product = shownProduct(holder);
                Intent intent = new Intent(offersActivity, SingleProductInformation.class);
                intent.putExtra("product_name", product.getProduct_name());
                intent.putExtra("shop_id", product.getShop_id());
                offersActivity.startActivity(intent);
            } else {
                new GateWay(offersActivity).displaySnackBar(getSnackBarView(offersActivity));
            }
        }

        /**
         * Marks the shown variant in the local wish list, then on the server.
         */
        private void addToWishList(MainViewHolder holder, DBHelper dbHelper) {
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (!Connectivity.isConnected(offersActivity)) {
                new GateWay(offersActivity).displaySnackBar(getSnackBarView(offersActivity));
                return;
            }
            ProductCodeWiseProduct product = shownProduct(holder);
            // The local wish list and the buttons change at once. The server reply is only logged,
            // and an error goes to GateWay's handler without undoing the local change.
            dbHelper.insertProductIntoWishList(product.getProduct_id());
            holder.wishlistAddButton.setVisibility(View.GONE);
            holder.wishlistRemoveButton.setVisibility(View.VISIBLE);
            JSONObject params = new JSONObject();
            try {
                params.put("product_id", product.getProduct_id());
                params.put("shop_id", product.getShop_id());
                params.put("versionCode", "2.0.48");
                params.put("Qty", 1);
                params.put("contactNo", strContact);
                params.put("email", strEmail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/AddWishListDetails.php", params,
                    response -> Log.d("offers_wish_add", "" + response),
                    error -> new GateWay(offersActivity).ErrorHandlingMethod(error));
            AppController.getInstance().addToRequestQueue(request);
        }

        /**
         * Removes the shown variant from the local wish list, then on the server.
         */
        private void removeFromWishList(MainViewHolder holder, DBHelper dbHelper) {
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (!Connectivity.isConnected(offersActivity)) {
                new GateWay(offersActivity).displaySnackBar(getSnackBarView(offersActivity));
                return;
            }
            ProductCodeWiseProduct product = shownProduct(holder);
            // The same order as adding: local row and buttons first, then the server request, with
            // no undo if the request fails.
            dbHelper.deleteWishListProductItem(product.getProduct_id());
            holder.wishlistAddButton.setVisibility(View.VISIBLE);
            holder.wishlistRemoveButton.setVisibility(View.GONE);
            JSONObject params = new JSONObject();
            try {
                params.put("contactNo", strContact);
                params.put("email", strEmail);
                params.put("product_id", product.getProduct_id());
                params.put("tag", "delete_one_item");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/deleteWishListItems.php", params,
                    response -> Log.d("offers_wish_delete", "" + response),
                    error -> new GateWay(offersActivity).ErrorHandlingMethod(error));
            AppController.getInstance().addToRequestQueue(request);
        }

        /**
         * "Similar products" row: fetches the products similar to the shown variant and lists them
         * in a bottom dialog with the same cart flow.
         */
        private void openSimilarProducts(MainViewHolder holder) {
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (!Connectivity.isConnected(offersActivity)) {
                new GateWay(offersActivity).displaySnackBar(getSnackBarView(offersActivity));
                return;
            }
            ProductCodeWiseProduct product = shownProduct(holder);
            // Both reply paths hide the progress view again, using INVISIBLE rather than GONE.
            getProgressView(offersActivity).setVisibility(View.VISIBLE);
            JSONObject params = new JSONObject();
            try {
                params.put("city", strCity);
                params.put("area", strArea);
                params.put("product_id", product.getProduct_id());
                params.put("contactno", strContact);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/similarProductResult11.php", params,
                    this::onSimilarProductsResponse,
                    error -> {
                        getProgressView(offersActivity).setVisibility(View.INVISIBLE);
                        error.printStackTrace();
                        new GateWay(offersActivity).ErrorHandlingMethod(error);
                    });
            AppController.getInstance().addToRequestQueue(request);
        }

        /**
         * Builds a new bottom dialog for each reply and stores it on the activity, replacing the
         * earlier reference. A missing or null posts key shows a toast instead.
         */
        private void onSimilarProductsResponse(JSONObject response) {
            getProgressView(offersActivity).setVisibility(View.INVISIBLE);
            if (response.isNull("posts")) {
                Toast.makeText(offersActivity, "There are no similar products", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // The true flag puts each group's variants in similarProducts, which the similar
                // cards read. The products list of these groups stays empty.
                ArrayList<productCodeWithProductList> similarLists = groupByCode(response.getJSONArray("posts"), true);
                offersActivity.similarDialog = DialogPlus.newDialog(offersActivity)
                        .setContentHolder(new ViewHolder(R.layout.activity_similar_products))
                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setGravity(Gravity.BOTTOM)
                        .create();
                // The dialog is created before this lookup, so the recycler view comes from the
                // activity_similar_products content.
                RecyclerView similarRecyclerView = (RecyclerView) offersActivity.similarDialog.findViewById(R.id.similarProductRecyclerView);
                similarRecyclerView.setLayoutManager(new LinearLayoutManager(offersActivity));
                // Passing this CardAdapter lets the similar cards and their cart listener reach
                // the activity through it.
                similarRecyclerView.setAdapter(new SimilarProductCardAdapter(this, similarLists));
                // Parsing finishes before the dialog is shown, so a row that throws leaves the
                // progress view hidden and no dialog open.
                offersActivity.similarDialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        class MainViewHolder extends RecyclerView.ViewHolder {
            final ImageView productImage;
            final ImageView outOfStockImage;
            final ImageView wishlistAddButton;
            final ImageView wishlistRemoveButton;
            final TextView selectedOptionText;
            final TextView hindiName;
            final TextView mrpText;
            final TextView discountText;
            final TextView priceText;
            final TextView addToCartButton;
            final View mrpDivider;
            final View similarLayout;
            final LinearLayout sizeLayout;
            final LinearLayout conditionLayout;
            final LinearLayout typeLayout;
            /**
             * Type labels: 1 Small, 2 Large, 3 Medium (size row); 4 Ripe, 5 Raw (condition row).
             */
            final TextView typeOption1, typeOption2, typeOption3, typeOption4, typeOption5;
            final RelativeLayout spinnerLayout;
            final Spinner sizeSpinner;

            MainViewHolder(View view) {
                super(view);
                productImage = view.findViewById(R.id.imgProduct);
                outOfStockImage = view.findViewById(R.id.imgOutOfStock);
                wishlistAddButton = view.findViewById(R.id.wishList);
                wishlistRemoveButton = view.findViewById(R.id.wishList1);
                selectedOptionText = view.findViewById(R.id.txtProductName);
                hindiName = view.findViewById(R.id.txtProductHindiName);
                mrpText = view.findViewById(R.id.txtTotal);
                discountText = view.findViewById(R.id.txtDiscount);
                priceText = view.findViewById(R.id.txtPrice);
                addToCartButton = view.findViewById(R.id.btnAddToCart);
                mrpDivider = view.findViewById(R.id.frameimgMsg);
                similarLayout = view.findViewById(R.id.similarProductsLayout);
                // The field-to-id pairs are: sizeLayout with selectCondition, conditionLayout with
                // linearLayoutSelectType, and typeLayout with linearLayoutSelectSize.
                sizeLayout = view.findViewById(R.id.selectCondition);
                conditionLayout = view.findViewById(R.id.linearLayoutSelectType);
                typeLayout = view.findViewById(R.id.linearLayoutSelectSize);
                typeOption1 = view.findViewById(R.id.txtSmallSize);
                typeOption2 = view.findViewById(R.id.txtLargeSize);
                typeOption3 = view.findViewById(R.id.txtMediumSize);
                typeOption4 = view.findViewById(R.id.txtRipeType);
                typeOption5 = view.findViewById(R.id.txtRawType);
                spinnerLayout = view.findViewById(R.id.LayoutSpinner);
                sizeSpinner = view.findViewById(R.id.spinner);
            }
        }

        // -------------------------------------------------------------- similar-product cards

        /**
         * Cards of the similar-products dialog, one per product code. Its cart button listener is
         * OffersActivity$CardAdapter$SimilarProductCardAdapter$3.
         */
        class SimilarProductCardAdapter extends RecyclerView.Adapter<SimilarProductCardAdapter.SimilarProductsViewHolder> {
            /**
             * Gives the similar cards access to the activity and its accessors through
             * cardAdapter.offersActivity.
             */
            final CardAdapter cardAdapter;
            final ArrayList<productCodeWithProductList> productCodeLists;

            SimilarProductCardAdapter(CardAdapter cardAdapter, ArrayList<productCodeWithProductList> productCodeLists) {
                this.cardAdapter = cardAdapter;
                this.productCodeLists = productCodeLists;
            }

            @NonNull
            @Override
            public SimilarProductsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_view_for_search_products, parent, false);
                return new SimilarProductsViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull SimilarProductsViewHolder holder, int position) {
                productCodeWithProductList pcwpl = productCodeLists.get(position);
                ArrayList<String> sizes = new ArrayList<>();
                ArrayList<String> mrps = new ArrayList<>();
                ArrayList<String> prices = new ArrayList<>();
                // The spinner lists are built in similarProducts order, so a spinner index maps
                // straight to a variant.
                for (ProductCodeWiseProduct product : pcwpl.similarProducts) {
                    sizes.add(product.getProduct_size());
                    mrps.add(product.getProduct_mrp());
                    prices.add(product.getProduct_price());
                }
                // Set before the adapter, as on the offer cards. Unlike them, the card is also
                // filled directly below, whatever the spinner reports.
                holder.variantSpinner.setOnItemSelectedListener(new SimilarVariantListener(holder));
                if (pcwpl.similarProducts.size() > 1) {
                    holder.spinnerLayout.setVisibility(View.VISIBLE);
                    holder.variantSpinner.setAdapter(new CustomSpinnerAdapter(cardAdapter.offersActivity, mrps, prices, sizes, ""));
                    holder.variantSpinner.setSelection(pcwpl.getPosition(), false);
                } else {
                    holder.spinnerLayout.setVisibility(View.GONE);
                    // Clearing the adapter keeps a recycled holder from showing the previous
                    // code's variants.
                    holder.variantSpinner.setAdapter(null);
                }
                // Shows the stored variant straight away. For a single-variant group this is the
                // only fill, because the spinner has no adapter.
                showVariant(holder, pcwpl.similarProducts.get(pcwpl.getPosition()));
                // A new cart listener is installed on each bind, tied to this holder.
                holder.addToCartButton.setOnClickListener(new OffersActivity$CardAdapter$SimilarProductCardAdapter$3(this, holder));
            }

            @Override
            public int getItemCount() {
                return productCodeLists.size();
            }

            /**
             * Fills a similar card for one variant: name and size, Hindi name, image, prices,
             * discount, stock and cart state.
             */
            void showVariant(SimilarProductsViewHolder holder, ProductCodeWiseProduct product) {
                OffersActivity activity = cardAdapter.offersActivity;
                holder.selectedOptionText.setText(product.getProduct_name() + " " + product.getProduct_size());
                // An empty Hindi name hides its row; any other value is shown as sent.
                if (product.getStrHindiName().equals("")) {
                    holder.hindiName.setVisibility(View.GONE);
                } else {
                    holder.hindiName.setVisibility(View.VISIBLE);
                    holder.hindiName.setText(product.getStrHindiName());
                }
                Picasso.with(activity).load("https://simg.shop.example/" + product.getProduct_image())
                        .placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent)
                        .into(holder.productImage);
                holder.discountText.setText(product.setProduct_discount(product.getProduct_discount()) + "% OFF");
                // The divider shows only when MRP and price differ as strings, so "100" and
                // "100.00" count as different.
                if (product.getProduct_mrp().equals(product.getProduct_price())) {
                    holder.mrpDivider.setVisibility(View.GONE);
                } else {
                    holder.mrpDivider.setVisibility(View.VISIBLE);
                }
                holder.mrpText.setText("\u20b9 " + product.getProduct_mrp() + "/-");
                holder.priceText.setText("\u20b9 " + product.getProduct_price() + "/-");
                // Stock is compared with the string "0". Any other value, including an empty one,
                // counts as in stock.
                if (product.getProduct_qty().equals("0")) {
                    holder.addToCartButton.setVisibility(View.GONE);
                    holder.outOfStockImage.setVisibility(View.VISIBLE);
                    Picasso.with(activity).load(R.drawable.outofstock).error(R.drawable.icerror_outofstock)
                            .into(holder.outOfStockImage);
                } else {
                    holder.addToCartButton.setVisibility(View.VISIBLE);
                    holder.outOfStockImage.setVisibility(View.GONE);
                }
                // "0", compared case-insensitively, means not in the cart. Any other value marks
                // the variant as in the cart and switches the button to go-to-cart.
                if (product.getCart_pstatus().equalsIgnoreCase("0")) {
                    product.setStatus(false);
                    holder.addToCartButton.setText(activity.getResources().getString(R.string.add_to_cart));
                    holder.addToCartButton.setBackground(activity.getResources().getDrawable(R.drawable.button_border));
                } else {
                    product.setStatus(true);
                    holder.addToCartButton.setText(activity.getResources().getString(R.string.go_to_cart));
                    holder.addToCartButton.setBackground(activity.getResources().getDrawable(R.drawable.button_green));
                }
            }

            /**
             * Stores the chosen variant on the card's group and shows it.
             */
            class SimilarVariantListener implements AdapterView.OnItemSelectedListener {
                final SimilarProductsViewHolder holder;

                SimilarVariantListener(SimilarProductsViewHolder holder) {
                    this.holder = holder;
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Ignores selections that arrive while the holder has no adapter position.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    productCodeWithProductList pcwpl = productCodeLists.get(holder.getAdapterPosition());
                    // The index is stored before showing, so a later bind of this code returns to
                    // the same variant.
                    pcwpl.setPosition(i);
                    showVariant(holder, pcwpl.similarProducts.get(i));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            }

            class SimilarProductsViewHolder extends RecyclerView.ViewHolder {
                final ImageView productImage;
                final ImageView outOfStockImage;
                final TextView selectedOptionText;
                final TextView hindiName;
                final TextView mrpText;
                final TextView discountText;
                final TextView priceText;
                final TextView addToCartButton;
                final View mrpDivider;
                final RelativeLayout spinnerLayout;
                final Spinner variantSpinner;

                SimilarProductsViewHolder(View view) {
                    super(view);
                    productImage = view.findViewById(R.id.imgProduct);
                    outOfStockImage = view.findViewById(R.id.imgOutOfStock);
                    selectedOptionText = view.findViewById(R.id.txtProductName);
                    hindiName = view.findViewById(R.id.txtProductHindiName);
                    mrpText = view.findViewById(R.id.txtTotal);
                    discountText = view.findViewById(R.id.txtDiscount);
                    priceText = view.findViewById(R.id.txtPrice);
                    addToCartButton = view.findViewById(R.id.btnAddToCart);
                    mrpDivider = view.findViewById(R.id.frameimgMsg);
                    spinnerLayout = view.findViewById(R.id.LayoutSpinner);
                    variantSpinner = view.findViewById(R.id.spinner);
                    // A similar card has no wish-list buttons.
                    view.findViewById(R.id.wishList).setVisibility(View.GONE);
                    view.findViewById(R.id.wishList1).setVisibility(View.GONE);
                }
            }
        }
    }
}
