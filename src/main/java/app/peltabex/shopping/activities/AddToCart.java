/*
 * Shows the user's server-side cart in two lists: items that can be ordered, with quantities and
 * net totals, and out-of-stock items, plus the cart total and the saving on MRP. onCreate wires
 * the views and hides the content. onResume registers a connectivity receiver, and its dialog()
 * callback calls loadCart when the device is online. loadCart posts for the orderable items, and
 * its reply chains into loadOutOfStockItems, whose reply calls showCart, so both adapters are
 * filled before anything is shown. Row actions call back into this activity, which posts to the
 * server and then either updates the totals in place or reloads the cart. Proceed opens
 * DeliveryAddress with request code 1, and its result opens the order screen.
 */
package app.peltabex.shopping.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's cart as the server keeps it: the items that can be ordered, with their quantities and
 * net totals, the items that went out of stock, the cart total and the saving on MRP. Proceed goes
 * on to choosing the delivery address.
 *
 * The row listeners AddToCart$CardAdapter$PlusListener and
 * AddToCart$CardAdapter_OutOfStock$QuantityPopupListener are separate files; they reach this
 * screen's state through the static get and set methods below. Listeners written in this file are
 * lambdas, so no generated class name can clash with theirs.
 */
public class AddToCart extends AppCompatActivity {

    /**
     * Name of the SharedPreferences file that onCreate reads the saved city from.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";

    public CoordinatorLayout addToCartMainLayout;
    /**
     * Main_Layout_NoInternet is shown only by dialog("No"). The footer is shown and hidden
     * together with cartScrollView, so both appear only once a load has found items.
     */
    public LinearLayout Main_Layout_NoInternet, footer, outOfStockLayout;
    public NestedScrollView cartScrollView;
    public RelativeLayout emptyCartLayout;
    public TextView txtNoConnection, tvPrice, tvTotalSaving, tvItemCount, txtClearCart;
    public ProgressBar simpleProgressBar;
    public RecyclerView cartRecyclerView, outOfStockRecyclerView;
    /**
     * Both adapters stay null until the first replies arrive. showCart and proceed count a null
     * adapter as zero items.
     */
    public CardAdapter cardAdapter;
    public CardAdapter_OutOfStock outOfStockAdapter;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause.
     */
    public BroadcastReceiver myReceiver;

    /**
     * strContact and strEmail go into every request body to identify the user, and vCity into most
     * of them. shopId and strType are written by updateQuantityOnMinus and, through the static
     * setters, by the row listener classes.
     */
    public String strContact, strEmail, vCity, shopId, strType;
    /**
     * Cart total as the server last sent it ("Total_Price"); it is passed on to the address and
     * order screens.
     */
    public String finalPrice = "0";
    /**
     * Kept as the server's string. showTotals hides the banner only when this equals "0" exactly.
     */
    public String savingAmount = "0";
    /**
     * Net total of the last row changed by a minus reply.
     */
    public String productTotal;

    // ------------------------------------------------------------------ state used by the listener files

    static void setShopId(AddToCart addToCart, String shopId) {
        addToCart.shopId = shopId;
    }

    static String getShopId(AddToCart addToCart) {
        return addToCart.shopId;
    }

    static String getStrContact(AddToCart addToCart) {
        return addToCart.strContact;
    }

    static String getStrEmail(AddToCart addToCart) {
        return addToCart.strEmail;
    }

    static String getVCity(AddToCart addToCart) {
        return addToCart.vCity;
    }

    static void setStrType(AddToCart addToCart, String strType) {
        addToCart.strType = strType;
    }

    static String getStrType(AddToCart addToCart) {
        return addToCart.strType;
    }

    /**
     * Listener classes that change quantities update the total here, then call showTotals or write
     * to the views returned below.
     */
    static void setFinalPrice(AddToCart addToCart, String finalPrice) {
        addToCart.finalPrice = finalPrice;
    }

    static String getFinalPrice(AddToCart addToCart) {
        return addToCart.finalPrice;
    }

    static void setSavingAmount(AddToCart addToCart, String savingAmount) {
        addToCart.savingAmount = savingAmount;
    }

    static String getSavingAmount(AddToCart addToCart) {
        return addToCart.savingAmount;
    }

    static void setProductTotal(AddToCart addToCart, String productTotal) {
        addToCart.productTotal = productTotal;
    }

    static String getProductTotal(AddToCart addToCart) {
        return addToCart.productTotal;
    }

    /**
     * Returned so a listener can write a new total straight into the footer.
     */
    static TextView getTvPrice(AddToCart addToCart) {
        return addToCart.tvPrice;
    }

    static TextView getTvTotalSaving(AddToCart addToCart) {
        return addToCart.tvTotalSaving;
    }

    /**
     * Listeners show this while their own request runs and hide it when it finishes.
     */
    static ProgressBar getSimpleProgressBar(AddToCart addToCart) {
        return addToCart.simpleProgressBar;
    }

    static CoordinatorLayout getAddToCartMainLayout(AddToCart addToCart) {
        return addToCart.addToCartMainLayout;
    }

    /**
     * Lets a listener show the same one-button dialog this screen uses for errors.
     */
    static void showAlertDialogFor(AddToCart addToCart, String title, String message, String button) {
        addToCart.showAlertDialog(title, message, button);
    }

    // ------------------------------------------------------------------ screen

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_cart);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.cart_title_my_cart);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just been called
        // with the toolbar.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        GateWay gateWay = new GateWay(this);
        // Contact and email come from GateWay and are read once per creation, so a change of user
        // needs a new activity.
        strContact = gateWay.getContact();
        strEmail = gateWay.getUserEmail();
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // Falls back to an empty string when no city is saved, and that empty value is then sent
        // in the requests.
        vCity = prefs.getString("v_city", "");

        addToCartMainLayout = findViewById(R.id.addToCartMainLayout);
        Main_Layout_NoInternet = findViewById(R.id.no_internet_layout);
        txtNoConnection = findViewById(R.id.txtNoConnection);
        cartScrollView = findViewById(R.id.cartScrollView);
        emptyCartLayout = findViewById(R.id.emptyCartLayout);
        footer = findViewById(R.id.footer);
        outOfStockLayout = findViewById(R.id.outOfStockLayout);
        tvPrice = findViewById(R.id.txtTotalPrice);
        tvTotalSaving = findViewById(R.id.txtTotalSaving);
        tvItemCount = findViewById(R.id.txtItemCount);
        txtClearCart = findViewById(R.id.txtClearCart);
        simpleProgressBar = findViewById(R.id.simpleProgressBar);

        cartRecyclerView = findViewById(R.id.cartRecyclerView);
        cartRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off on both lists so that they scroll with the outer
        // NestedScrollView as one page instead of scrolling separately.
        cartRecyclerView.setNestedScrollingEnabled(false);
        outOfStockRecyclerView = findViewById(R.id.outOfStockRecyclerView);
        outOfStockRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        outOfStockRecyclerView.setNestedScrollingEnabled(false);

        Button btnProceed = findViewById(R.id.btnProceed);
        btnProceed.setOnClickListener(view -> proceed());
        Button btnShopNow = findViewById(R.id.btnShopNow);
        // Shop Now clears the task so that BaseActivity becomes the only activity, then finishes
        // this screen.
        btnShopNow.setOnClickListener(view -> {
            Intent intent = new Intent(AddToCart.this, BaseActivity.class);
            intent.putExtra("tag", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
        // Emptying the cart needs a confirmation. Only YES calls deleteAllCartItems.
        txtClearCart.setOnClickListener(view -> new AlertDialog.Builder(AddToCart.this)
                .setTitle("Empty Cart")
                .setMessage("Do you want to remove all the items from your cart?")
                .setPositiveButton("YES", (dialog, which) -> {
                    dialog.dismiss();
                    deleteAllCartItems();
                })
                .setNegativeButton("NO", (dialog, which) -> dialog.dismiss())
                .create().show());

        // Nothing is shown until the cart has been loaded.
        cartScrollView.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
        emptyCartLayout.setVisibility(View.GONE);
        // The receiver is only created here. Loading is started by its first callback after
        // registration in onResume, not from onCreate.
        myReceiver = new Network_Change_Receiver();
    }

    /**
     * Loads the items that can be ordered, then the out-of-stock ones, and shows them together.
     */
    public void loadCart() {
        // When offline, only a snackbar is shown. The receiver's "Back online" path calls loadCart
        // again once the connection returns.
        if (!Connectivity.isConnected(this)) {
            new GateWay(this).displaySnackBar(addToCartMainLayout);
            return;
        }
        // The bar stays visible across both chained requests. It is hidden at the end of
        // loadOutOfStockItems or by whichever error handler runs.
        simpleProgressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contactNo", strContact);
            jsonObject.put("email", strEmail);
            jsonObject.put("v_city", vCity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/RESTAPI/androidcartProductsLive2.php", jsonObject,
                response -> {
                    Log.e("res_cartItems", "" + response);
                    ArrayList<Normal_Cart_Item> items = new ArrayList<>();
                    try {
                        // isNull is true both for a missing key and for JSON null. In either case
                        // the list stays empty and both totals drop to "0", which showCart turns
                        // into the empty-cart view if the out-of-stock list is empty too.
                        if (!response.isNull("posts")) {
                            JSONArray posts = response.getJSONArray("posts");
                            for (int i = 0; i < posts.length(); i++) {
                                JSONObject post = posts.getJSONObject(i);
                                // Every field is read with getString. A missing key throws
                                // JSONException, which ends the loop; the rows parsed so far are
                                // kept, and the totals from that reply are not read.
                                items.add(new Normal_Cart_Item(post.getString("product_id"),
                                        post.getString("shop_id"), post.getString("shop_name"),
                                        post.getString("product_name"), post.getString("product_image"),
                                        post.getString("product_size"), post.getString("product_price"),
                                        post.getString("product_mrp"), post.getString("product_qty"),
                                        post.getString("product_total"), post.getString("available_qty"),
                                        post.getString("allowed_qty"), post.getString("type"),
                                        post.getString("super_saver")));
                            }
                            // Totals are taken only after every row has parsed.
                            finalPrice = response.getString("Total_Price");
                            savingAmount = response.getString("productSavingOnMrp");
                        } else {
                            finalPrice = "0";
                            savingAmount = "0";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A new adapter replaces the old one on each load, so any row state from an
                    // earlier load, such as an unconfirmed quantity, is dropped.
                    cardAdapter = new CardAdapter(AddToCart.this, items);
                    cartRecyclerView.setAdapter(cardAdapter);
                    // Chained rather than sent in parallel, so showCart runs only after both lists
                    // of the same load are in place.
                    loadOutOfStockItems();
                }, error -> {
                    // On failure both lists keep their previous adapters and visibility; only the
                    // progress bar is hidden.
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    error.printStackTrace();
                    new GateWay(AddToCart.this).ErrorHandlingMethod(error);
                });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Has no connectivity check of its own because loadCart's success reply is its only caller.
     */
    private void loadOutOfStockItems() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contactNo", strContact);
            jsonObject.put("email", strEmail);
            jsonObject.put("v_city", vCity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/GetMyCartOutOfStockItems.php", jsonObject,
                response -> {
                    Log.e("res_outOfStockItems", "" + response);
                    ArrayList<Cart_Item> items = new ArrayList<>();
                    try {
                        if (!response.isNull("posts")) {
                            JSONArray posts = response.getJSONArray("posts");
                            for (int i = 0; i < posts.length(); i++) {
                                JSONObject post = posts.getJSONObject(i);
                                // product_price is read with getDouble, so a numeric string such
                                // as "45" becomes 45.0. The row then prints it as "45.0".
                                items.add(new Cart_Item(post.getString("product_id"),
                                        post.getString("shop_id"), post.getString("shop_name"),
                                        post.getString("product_name"), post.getString("product_image"),
                                        post.getString("product_size"), post.getDouble("product_price"),
                                        post.getString("product_qty"), post.getString("available_qty")));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    outOfStockAdapter = new CardAdapter_OutOfStock(AddToCart.this, items);
                    outOfStockRecyclerView.setAdapter(outOfStockAdapter);
                    // End of the load chain, where the progress bar from loadCart is hidden.
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    showCart();
                }, error -> {
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    error.printStackTrace();
                    new GateWay(AddToCart.this).ErrorHandlingMethod(error);
                });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Shows the lists and totals, or the empty-cart message when neither list has an item.
     */
    private void showCart() {
        // Null checks cover a call before the first load has set the adapters.
        int normalCount = cardAdapter == null ? 0 : cardAdapter.getItemCount();
        int outOfStockCount = outOfStockAdapter == null ? 0 : outOfStockAdapter.getItemCount();
        if (normalCount + outOfStockCount == 0) {
            cartScrollView.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
            emptyCartLayout.setVisibility(View.VISIBLE);
            return;
        }
        emptyCartLayout.setVisibility(View.GONE);
        cartScrollView.setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
        // Example: 3 orderable and 0 out-of-stock items show the lists and footer, hide the
        // out-of-stock section and read "ITEMS (3)". 0 and 0 show only the empty-cart layout.
        outOfStockLayout.setVisibility(outOfStockCount == 0 ? View.GONE : View.VISIBLE);
        // The count shown covers the orderable items only.
        tvItemCount.setText("ITEMS (" + normalCount + ")");
        showTotals();
    }

    /**
     * The cart total, and the saving banner when the saving is not "0".
     */
    void showTotals() {
        // finalPrice goes through roundTwo, so "250.455" shows as "250.46" and a non-numeric value
        // is shown as it is.
        tvPrice.setText(roundTwo(finalPrice));
        // An exact string match, so "0" hides the banner while a value such as "0.00" still shows
        // it.
        if (savingAmount.equals("0")) {
            tvTotalSaving.setVisibility(View.GONE);
        } else {
            tvTotalSaving.setVisibility(View.VISIBLE);
            SpannableStringBuilder text = new SpannableStringBuilder();
            SpannableString label = new SpannableString("Your total savings:");
            // The label is coloured with totalColor and the amount with red, each span covering
            // the whole of its piece.
            label.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.totalColor)), 0, label.length(), 0);
            text.append(label);
            SpannableString amount = new SpannableString(" ₹ " + savingAmount);
            amount.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, amount.length(), 0);
            text.append(amount);
            tvTotalSaving.setText(text, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * An amount rounded to two decimal places, written as Double.toString writes it ("120.5").
     */
    static String roundTwo(String amount) {
        try {
            // Math.round gives a long, and dividing by 100.0 turns it back into a double. Example:
            // "120.456" gives 12045.6, which rounds to 12046 and prints as "120.46". "100" prints
            // as "100.0".
            return Double.toString(Math.round(Double.parseDouble(amount) * 100.0) / 100.0);
        } catch (NumberFormatException | NullPointerException e) {
            // A value that is not a number is returned unchanged, and so is null.
            return amount;
        }
    }

    /**
     * Sets a row to a lower quantity on the server and shows the totals it sends back. Combo items
     * change only on the row, as they do on plus.
     */
    void updateQuantityOnMinus(final Normal_Cart_Item item, final CardAdapter.NormalProductViewHolder holder, final int qty) {
        if (!Connectivity.isConnected(this)) {
            new GateWay(this).displaySnackBar(addToCartMainLayout);
            return;
        }
        // The old quantity is kept so that the row can be put back if the server refuses the
        // change or the request fails.
        final String oldQty = item.str_qty;
        // The item and the row change before the request is sent. The minus listener reads the
        // next quantity from this text, so repeated taps count down from what is shown.
        item.setStr_qty(String.valueOf(qty));
        holder.quantity.setText(String.valueOf(qty));
        // strType is stored on the activity, where the listener classes can read it through
        // getStrType.
        strType = item.getStrtype();
        if (strType.equals("combo")) {
            return;
        }
        shopId = item.getStr_normal_cart_shopId();
        simpleProgressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", item.getStr_product_Id());
            jsonObject.put("shop_id", shopId);
            jsonObject.put("v_city", vCity);
            jsonObject.put("Qty", String.valueOf(qty));
            jsonObject.put("contactNo", strContact);
            jsonObject.put("email", strEmail);
            // Items whose superSaver is "Yes" are sent with the "super_saver" tag; all others get
            // an empty tag.
            jsonObject.put("tag", item.superSaver.equals("Yes") ? "super_saver" : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop-api.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php", jsonObject,
                response -> {
                    Log.e("res_CartItemMinus", "" + response);
                    // A reply without "posts" is treated as refused, and the row goes back to the
                    // old quantity.
                    if (!response.isNull("posts")) {
                        try {
                            finalPrice = response.getString("Total_Price");
                            savingAmount = response.getString("productSavingOnMrp");
                            productTotal = response.getString("product_total");
                            // The new net total is stored on the item as well, so the row shows it
                            // again when it is re-bound.
                            item.str_total = productTotal;
                            holder.total.setText("Net ₹: " + roundTwo(productTotal));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even if a key failed partway through, so any totals set before the
                        // failing key are shown.
                        showTotals();
                    } else {
                        item.setStr_qty(oldQty);
                        holder.quantity.setText(oldQty);
                    }
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                }, error -> {
                    error.printStackTrace();
                    // A network or server error restores the old quantity and shows the error's
                    // text in a dialog.
                    item.setStr_qty(oldQty);
                    holder.quantity.setText(oldQty);
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    showAlertDialog("Error", error.toString(), "OK");
                });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Sets an out-of-stock item to a quantity within its stock on the server, then loads the cart
     * again, where the item is now among those that can be ordered.
     */
    void updateOutOfStockQuantity(final Cart_Item item, final int qty) {
        // The progress bar is hidden by the loadCart chain this reply starts, or by this method's
        // error handler.
        simpleProgressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", item.str_product_Id);
            jsonObject.put("shop_id", item.str_shopId);
            jsonObject.put("v_city", vCity);
            jsonObject.put("Qty", String.valueOf(qty));
            jsonObject.put("contactNo", strContact);
            jsonObject.put("email", strEmail);
            // Always sent with an empty tag, even for super-saver products.
            jsonObject.put("tag", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop-api.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php", jsonObject,
                response -> {
                    Log.e("res_OutOfStockQty", "" + response);
                    // The reply's content is not checked. Any successful reply reloads both lists,
                    // and the server's state decides which list the item lands in.
                    loadCart();
                }, error -> {
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    showAlertDialog("Error", error.toString(), "OK");
                });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Asks before removing one item from the cart.
     */
    void confirmRemoveItem(final String productId, final String productName) {
        new AlertDialog.Builder(this)
                .setTitle("Remove Item")
                .setMessage("Do you want to remove " + productName + " from your cart?")
                .setPositiveButton("YES", (dialog, which) -> {
                    dialog.dismiss();
                    // Only YES sends the delete request.
                    deleteCartItem(productId);
                })
                .setNegativeButton("NO", (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    private void deleteCartItem(final String productId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", productId);
            jsonObject.put("contactNo", strContact);
            jsonObject.put("email", strEmail);
            // Only the product id identifies the row to delete; no shop id or city is sent.
            jsonObject.put("tag", "delete_one_item");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The local table row is removed only after the server confirms, through the Runnable that
        // sendDelete runs.
        sendDelete(jsonObject, () -> new DBHelper(AddToCart.this).deleteProductItem(productId));
    }

    private void deleteAllCartItems() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contactNo", strContact);
            jsonObject.put("email", strEmail);
            jsonObject.put("tag", "delete_all_items");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same confirmation step clears the whole local cart table.
        sendDelete(jsonObject, () -> new DBHelper(AddToCart.this).deleteOnlyCartTable());
    }

    /**
     * Sends a cart delete. A reply with "posts" also removes the item(s) from the local cart table,
     * and the cart is loaded again.
     */
    private void sendDelete(JSONObject jsonObject, final Runnable onDeleted) {
        if (!Connectivity.isConnected(this)) {
            new GateWay(this).displaySnackBar(addToCartMainLayout);
            return;
        }
        simpleProgressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/deleteCartItemsLive.php", jsonObject,
                response -> {
                    Log.e("res_deleteCartItem", "" + response);
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    // A reply without "posts" leaves both the server list on screen and the local
                    // table untouched, with no message.
                    if (!response.isNull("posts")) {
                        onDeleted.run();
                        loadCart();
                    }
                }, error -> {
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    new GateWay(AddToCart.this).ErrorHandlingMethod(error);
                });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Goes on to the address screen with the cart total. Out-of-stock items must be removed first.
     */
    private void proceed() {
        // Out-of-stock items are checked first, so a cart that has both kinds of item shows the
        // out-of-stock message.
        if (outOfStockAdapter != null && outOfStockAdapter.getItemCount() > 0) {
            showAlertDialog("Out of Stock", "Please remove the out of stock items from your cart to proceed.", "OK");
        } else if (cardAdapter == null || cardAdapter.getItemCount() == 0) {
            showAlertDialog("My Cart", "Your Cart seems to be empty, SHOP NOW.", "OK");
        } else if (Connectivity.isConnected(this)) {
            Intent intent = new Intent(this, DeliveryAddress.class);
            intent.putExtra("tag", "address");
            intent.putExtra("finalPrice", finalPrice);
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(intent, 1);
        } else {
            new GateWay(this).displaySnackBar(addToCartMainLayout);
        }
    }

    /**
     * An address picked by the address screen's radio goes on to the order, as its Deliver Here does.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and a cancelled address screen, are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, Order_Details_StepperActivity.class);
            // The total sent is finalPrice at the moment the result arrives, which may differ from
            // the value passed to the address screen if it changed in the meantime.
            intent.putExtra("finalPrice", finalPrice);
            // The chosen address id arrives under the extra "address_id_test".
            intent.putExtra("address_id", data.getStringExtra("address_id_test"));
            startActivity(intent);
        }
    }

    public void showAlertDialog(String title, String message, String button) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    /**
     * "No" hides the cart and shows the offline block; anything else hides the block and loads
     * the cart again, so the cart is fresh on every resume.
     */
    public void dialog(String value) {
        // value comes from GateWay.getConnectivityStatusString. Only the exact string "No" counts
        // as offline.
        if (value.equals("No")) {
            cartScrollView.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
            Main_Layout_NoInternet.setVisibility(View.VISIBLE);
            txtNoConnection.setText("No connection");
            txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
            GateWay.slideUp(txtNoConnection);
        } else {
            Main_Layout_NoInternet.setVisibility(View.GONE);
            txtNoConnection.setText("Back online");
            txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
            GateWay.slideDown(txtNoConnection);
            // Every non-"No" status reloads, including the first sticky broadcast after each
            // registration.
            loadCart();
        }
    }

    private class Network_Change_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands the connectivity status to dialog(), which either shows the offline block or
            // reloads the cart.
            dialog(GateWay.getConnectivityStatusString(context));
        }
    }

    @Override
    public void onResume() {
        // super runs first so the activity is fully resumed before the broadcast arrives.
        super.onResume();
        // CONNECTIVITY_ACTION is sticky, so registering calls dialog() at once with the current state.
        registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver does not call dialog() while
        // the screen is paused.
        unregisterReceiver(myReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    static void loadImage(Context context, String url, ImageView imageView) {
        // With no URL the loading drawable is set directly. Otherwise Picasso shows it as a
        // placeholder and falls back to the transparent app icon if the load fails.
        if (url == null || url.isEmpty()) {
            imageView.setImageResource(R.drawable.loading);
        } else {
            Picasso.with(context).load(url).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(imageView);
        }
    }

    // ------------------------------------------------------------------ items and adapters

    /**
     * One item of the cart that can be ordered.
     */
    static class Normal_Cart_Item {
        /**
         * Every value is kept as the string the server sent, including prices and quantities.
         */
        final String str_product_Id, str_normal_cart_shopId, str_shop_name, str_product_name, str_image,
                str_Size, str_price, str_mrp, str_AvailableProductQuantity, strAllowedQty, strtype;
        /**
         * The only mutable fields. Quantity and net total change with minus replies and in the row
         * listener classes.
         */
        String str_qty, str_total;
        /**
         * "Yes" for a super-saver item.
         */
        final String superSaver;

        Normal_Cart_Item(String productId, String shopId, String shopName, String productName, String image,
                         String size, String price, String mrp, String qty, String total,
                         String availableQty, String allowedQty, String type, String superSaver) {
            this.str_product_Id = productId;
            this.str_normal_cart_shopId = shopId;
            this.str_shop_name = shopName;
            this.str_product_name = productName;
            this.str_image = image;
            this.str_Size = size;
            this.str_price = price;
            this.str_mrp = mrp;
            this.str_qty = qty;
            this.str_total = total;
            this.str_AvailableProductQuantity = availableQty;
            this.strAllowedQty = allowedQty;
            this.strtype = type;
            this.superSaver = superSaver;
        }

        String getStr_product_Id() {
            return str_product_Id;
        }

        String getStr_normal_cart_shopId() {
            return str_normal_cart_shopId;
        }

        String getStr_Size() {
            return str_Size;
        }

        String getStrtype() {
            return strtype;
        }

        String getStrAllowedQty() {
            return strAllowedQty;
        }

        String getStr_AvailableProductQuantity() {
            return str_AvailableProductQuantity;
        }

        void setStr_qty(String qty) {
            this.str_qty = qty;
        }
    }

    /**
     * One out-of-stock item of the cart.
     */
    static class Cart_Item {
        final String str_product_Id, str_shopId, str_shop_name, str_product_name, str_image, str_Size,
                str_qty, str_AvailableProductQuantity;
        /**
         * Held as a double, unlike the orderable items, because loadOutOfStockItems parses it with
         * getDouble.
         */
        final double str_price;

        Cart_Item(String productId, String shopId, String shopName, String productName, String image,
                  String size, double price, String qty, String availableQty) {
            this.str_product_Id = productId;
            this.str_shopId = shopId;
            this.str_shop_name = shopName;
            this.str_product_name = productName;
            this.str_image = image;
            this.str_Size = size;
            this.str_price = price;
            this.str_qty = qty;
            this.str_AvailableProductQuantity = availableQty;
        }

        String getStr_AvailableProductQuantity() {
            return str_AvailableProductQuantity;
        }

        double getStr_price() {
            return str_price;
        }
    }

    /**
     * Rows of the items that can be ordered: quantity with plus and minus, net total, remove.
     */
    static class CardAdapter extends RecyclerView.Adapter<CardAdapter.NormalProductViewHolder> {
        /**
         * The adapter keeps the activity so that row clicks can call its package-private cart
         * methods.
         */
        final AddToCart addToCart;
        final ArrayList<Normal_Cart_Item> items;

        CardAdapter(AddToCart addToCart, ArrayList<Normal_Cart_Item> items) {
            this.addToCart = addToCart;
            this.items = items;
        }

        static class NormalProductViewHolder extends RecyclerView.ViewHolder {
            final ImageView productImage;
            final TextView productName, shopName, price, mrp, quantity, total;
            final Button plusButton, minusButton, removeButton;

            NormalProductViewHolder(View itemView) {
                super(itemView);
                productImage = itemView.findViewById(R.id.productImage);
                productName = itemView.findViewById(R.id.txtProductName);
                shopName = itemView.findViewById(R.id.txtShopName);
                price = itemView.findViewById(R.id.txtPrice);
                mrp = itemView.findViewById(R.id.txtMrp);
                quantity = itemView.findViewById(R.id.txtQuantity);
                total = itemView.findViewById(R.id.txtNetTotal);
                plusButton = itemView.findViewById(R.id.btnPlus);
                minusButton = itemView.findViewById(R.id.btnMinus);
                removeButton = itemView.findViewById(R.id.btnRemove);
            }
        }

        @NonNull
        @Override
        public NormalProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_for_cart_items, parent, false);
            return new NormalProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final NormalProductViewHolder holder, int position) {
            final Normal_Cart_Item item = items.get(position);
            loadImage(addToCart, item.str_image, holder.productImage);
            holder.productName.setText(item.str_product_name + " " + item.str_Size);
            holder.shopName.setText("By: " + item.str_shop_name);
            holder.price.setText("₹ " + item.str_price + "/-");
            // Price and MRP are compared as strings. An MRP equal to the price is hidden; any
            // other MRP is shown struck through.
            if (item.str_mrp.equals(item.str_price)) {
                holder.mrp.setVisibility(View.GONE);
            } else {
                holder.mrp.setVisibility(View.VISIBLE);
                holder.mrp.setText("₹ " + item.str_mrp + "/-");
                // The strike-through flag is added to the TextView's existing paint flags instead
                // of replacing them.
                holder.mrp.setPaintFlags(holder.mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            holder.quantity.setText(item.str_qty);
            holder.total.setText("Net ₹: " + roundTwo(item.str_total));
            // A new plus listener is made on each bind, holding this adapter, the holder and the
            // current item.
            holder.plusButton.setOnClickListener(new AddToCart$CardAdapter$PlusListener(this, holder, item));
            holder.minusButton.setOnClickListener(view -> {
                // The current quantity is read from the row's text, which updateQuantityOnMinus
                // has already set to any pending value.
                int qty = Integer.parseInt(holder.quantity.getText().toString());
                // Example: at 3 a tap requests 2. At 1, instead of going to 0, it asks to remove
                // the item.
                if (qty > 1) {
                    addToCart.updateQuantityOnMinus(item, holder, qty - 1);
                } else {
                    addToCart.confirmRemoveItem(item.str_product_Id, item.str_product_name);
                }
            });
            // Remove asks for the same confirmation that minus does at quantity 1.
            holder.removeButton.setOnClickListener(view -> addToCart.confirmRemoveItem(item.str_product_Id, item.str_product_name));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Rows of the out-of-stock items: the quantity opens the quantity picker, remove takes the
     * item out of the cart.
     */
    static class CardAdapter_OutOfStock extends RecyclerView.Adapter<CardAdapter_OutOfStock.OutOfStockViewHolder> {
        /**
         * Keeps the activity so that rows can reach confirmRemoveItem and
         * updateOutOfStockQuantity.
         */
        final AddToCart addToCart;
        final ArrayList<Cart_Item> items;
        /**
         * The quantity picker last opened by a row (see the QuantityPopupListener file).
         */
        DialogPlus popupDialog;

        CardAdapter_OutOfStock(AddToCart addToCart, ArrayList<Cart_Item> items) {
            this.addToCart = addToCart;
            this.items = items;
        }

        static class OutOfStockViewHolder extends RecyclerView.ViewHolder {
            final ImageView productImage;
            final TextView productName, shopName, price, quantity, available;
            final Button removeButton;

            OutOfStockViewHolder(View itemView) {
                super(itemView);
                productImage = itemView.findViewById(R.id.productImage);
                productName = itemView.findViewById(R.id.txtProductName);
                shopName = itemView.findViewById(R.id.txtShopName);
                price = itemView.findViewById(R.id.txtPrice);
                quantity = itemView.findViewById(R.id.txtQuantity);
                available = itemView.findViewById(R.id.txtAvailable);
                removeButton = itemView.findViewById(R.id.btnRemove);
            }
        }

        @NonNull
        @Override
        public OutOfStockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_for_out_of_stock_cart_items, parent, false);
            return new OutOfStockViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OutOfStockViewHolder holder, int position) {
            final Cart_Item item = items.get(position);
            loadImage(addToCart, item.str_image, holder.productImage);
            holder.productName.setText(item.str_product_name + " " + item.str_Size);
            holder.shopName.setText("By: " + item.str_shop_name);
            holder.price.setText("₹ " + item.str_price + "/-");
            holder.quantity.setText(item.str_qty);
            // Shows the stock the server reported, the limit the quantity picker works within.
            holder.available.setText("Available: " + item.str_AvailableProductQuantity);
            // Tapping the quantity opens the picker through the listener class, which is given
            // this adapter and the item.
            holder.quantity.setOnClickListener(new AddToCart$CardAdapter_OutOfStock$QuantityPopupListener(this, item));
            holder.removeButton.setOnClickListener(view -> addToCart.confirmRemoveItem(item.str_product_Id, item.str_product_name));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
