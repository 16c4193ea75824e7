/*
 * Click handler for a product card's cart button, together with the requests and dialog that
 * follow from it. A click reads the card's selected product and writes its shop and product id
 * onto the activity; the later requests and replies read these ids back from the activity. If the
 * product's cart status is "0", a quantity check is posted, and its reply may call the add
 * request. Otherwise a dialog offers remove or go-to-cart. A second click before a reply arrives
 * changes what that reply works on, and offline only the snackbar is shown.
 */
package app.peltabex.shopping.activities;

import com.android.volley.Request;
import support.common.view.util.AppHelper;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.peltabex.shopping.R;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class OffersActivity$CardAdapter$11 implements View.OnClickListener {
    /**
     * Adapter that owns the product groups and the shared selectedType and selectedPosition fields
     * that this listener writes.
     */
    public final OffersActivity.CardAdapter cardAdapter;
    /**
     * Holder of the clicked card; its adapter position selects the product group in
     * productCodeLists.
     */
    public final OffersActivity.CardAdapter.MainViewHolder holder;

    public OffersActivity$CardAdapter$11(OffersActivity.CardAdapter cardAdapter, OffersActivity.CardAdapter.MainViewHolder mainViewHolder) {
        this.cardAdapter = cardAdapter;
        this.holder = mainViewHolder;
    }

    /**
     * Static bridge that lets the quantity reply reach the private add request; the argument
     * becomes the sessionMainCat field.
     */
    public static void addCartItemsFor(OffersActivity$CardAdapter$11 listener, String sessionId) {
        listener.addCartItemsToServer(sessionId);
    }

    /**
     * Builds and posts the add-to-cart request for the product and shop ids stored on the
     * activity, always with quantity 1.
     */
    private void addCartItemsToServer(String str_sessionID) {
        JSONObject jsonObject = new JSONObject();
        // The type comes from the option text saved on the activity at click time and is tested in
        // this order. For example, "Small Ripe Mango 1 kg" gives "Small", because Small is tested
        // before Ripe. Text that matches none of them gives an empty type.
        if (OffersActivity.getSelectedName(this.cardAdapter.offersActivity).contains("Small")) {
            this.cardAdapter.selectedType = "Small";
        } else if (OffersActivity.getSelectedName(this.cardAdapter.offersActivity).contains("Large")) {
            this.cardAdapter.selectedType = "Large";
        } else if (OffersActivity.getSelectedName(this.cardAdapter.offersActivity).contains("Medium")) {
            this.cardAdapter.selectedType = "Medium";
        } else if (OffersActivity.getSelectedName(this.cardAdapter.offersActivity).contains("Ripe")) {
            this.cardAdapter.selectedType = "Ripe";
        } else if (OffersActivity.getSelectedName(this.cardAdapter.offersActivity).contains("Raw")) {
            this.cardAdapter.selectedType = "Raw";
        } else {
            this.cardAdapter.selectedType = "";
        }
        try {
            jsonObject.put("product_id", OffersActivity.getProductId(this.cardAdapter.offersActivity));
            jsonObject.put("shop_id", OffersActivity.getShopId(this.cardAdapter.offersActivity));
            // selectedType also stays on the adapter, where the type option listeners overwrite it
            // on their next click.
            jsonObject.put("selectedType", this.cardAdapter.selectedType);
            jsonObject.put("versionCode", "2.0.48");
            jsonObject.put("Qty", 1);
            jsonObject.put("contactNo", OffersActivity.getContactNo(this.cardAdapter.offersActivity));
            jsonObject.put("email", OffersActivity.getEmail(this.cardAdapter.offersActivity));
            jsonObject.put("sessionMainCat", str_sessionID);
        } catch (JSONException exp) {
            exp.printStackTrace();
        }
        // The request is queued even if a put above threw, carrying whatever fields were set.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/newAddUpdateCartDetails.php", jsonObject,
                new OffersActivity$CardAdapter$11$7(this),
                new OffersActivity$CardAdapter$11$8(this));
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Static bridge from the dialog's remove listener to the private delete; the argument is sent
     * as product_id.
     */
    public static void removeNormalProductFromCart(OffersActivity$CardAdapter$11 listener, String productId) {
        listener.deleteNormalProductFromCartItem(productId);
    }

    /**
     * Shows the progress view, then sends a delete for one item. Offline, the progress view is
     * hidden again and the snackbar is shown.
     */
    private void deleteNormalProductFromCartItem(String productID) {
        GateWay gatewayObj = new GateWay(this.cardAdapter.offersActivity);
        OffersActivity.getProgressView(this.cardAdapter.offersActivity).setVisibility(View.VISIBLE);
        // The DBHelper is created here and handed to the reply listener, which removes the local
        // row only after the server answers.
        DBHelper helper = new DBHelper(this.cardAdapter.offersActivity);
        if (Connectivity.isConnected(this.cardAdapter.offersActivity)) {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("product_id", productID);
                mJsonObject.put("contactNo", OffersActivity.getContactNo(this.cardAdapter.offersActivity));
                mJsonObject.put("email", OffersActivity.getEmail(this.cardAdapter.offersActivity));
                mJsonObject.put("tag", "delete_one_item");
            } catch (JSONException exp) {
                exp.printStackTrace();
            }
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/deleteCartItemsLive.php", mJsonObject,
                    new OffersActivity$CardAdapter$11$5(this, helper),
                    new OffersActivity$CardAdapter$11$6(this));
            AppController.getInstance().addToRequestQueue(req);
            return;
        }
        // Offline, the view is set to GONE here, whereas the reply and error listeners set it to
        // INVISIBLE.
        OffersActivity.getProgressView(this.cardAdapter.offersActivity).setVisibility(View.GONE);
        gatewayObj.displaySnackBar(OffersActivity.getSnackBarView(this.cardAdapter.offersActivity));
    }

    /**
     * Static bridge that lets the add reply open the cart dialog; the string passed in goes on to
     * the remove button's listener.
     */
    public static void showCartItemDialog(OffersActivity$CardAdapter$11 listener, String productPrice) {
        listener.deleteCartItemDialog(productPrice);
    }

    /**
     * Builds a new remove-or-go-to-cart dialog for the card's selected product, stores it and its
     * views on the activity, and wires its two buttons.
     */
    private void deleteCartItemDialog(String productPrice) {
        OffersActivity.productCodeWithProductList pcwpl = this.cardAdapter.productCodeLists.get(this.holder.getAdapterPosition());
        // The group's stored position is copied into the adapter's selectedPosition and picks the
        // product whose name appears in the message.
        this.cardAdapter.selectedPosition = pcwpl.getPosition();
        OffersActivity.ProductCodeWiseProduct products = pcwpl.products.get(this.cardAdapter.selectedPosition);
        View view_popup = LayoutInflater.from(this.cardAdapter.offersActivity).inflate(R.layout.same_shop_cart, null);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this.cardAdapter.offersActivity);
        mBuilder.setView(view_popup);
        // The inflated views are saved on the activity so that the listeners below can reach the
        // dialog through the activity's getters.
        OffersActivity.setMessageText(this.cardAdapter.offersActivity, (TextView) view_popup.findViewById(R.id.txtMessage));
        OffersActivity.setYesButton(this.cardAdapter.offersActivity, (TextView) view_popup.findViewById(R.id.btnYes));
        OffersActivity.setNoButton(this.cardAdapter.offersActivity, (TextView) view_popup.findViewById(R.id.btnNo));
        OffersActivity.getMessageText(this.cardAdapter.offersActivity).setText(AppHelper.createBuilder("Product is ").append(products.getProduct_name()).append(". Do you want remove or Go To Cart.").toString());
        mBuilder.setCancelable(true);
        OffersActivity.setCartDialog(this.cardAdapter.offersActivity, mBuilder.create());
        // The listeners are attached after show. Both read the cart dialog back from the activity,
        // so they dismiss whichever dialog was stored last.
        OffersActivity.getCartDialog(this.cardAdapter.offersActivity).show();
        OffersActivity.getRemoveButton(this.cardAdapter.offersActivity).setOnClickListener(new OffersActivity$CardAdapter$11$3(this, productPrice));
        OffersActivity.getGoToCartButton(this.cardAdapter.offersActivity).setOnClickListener(new OffersActivity$CardAdapter$11$4(this));
    }

    @Override
    public void onClick(View v) {
        // Any exception in the click path, such as an index outside the lists, is caught and only
        // logged, and the button stays as it was.
        try {
            if (Connectivity.isConnected(this.cardAdapter.offersActivity)) {
                OffersActivity.productCodeWithProductList pcwpl = this.cardAdapter.productCodeLists.get(this.holder.getAdapterPosition());
                this.cardAdapter.selectedPosition = pcwpl.getPosition();
                OffersActivity.ProductCodeWiseProduct products = pcwpl.products.get(this.cardAdapter.selectedPosition);
                // The getStrProduct_maincat value is captured now and later becomes the add
                // request's sessionMainCat.
                String strProduct_maincat = pcwpl.products.get(this.cardAdapter.selectedPosition).getStrProduct_maincat();
                OffersActivity.setShopId(this.cardAdapter.offersActivity, products.getShop_id());
                OffersActivity.setProductId(this.cardAdapter.offersActivity, products.getProduct_id());
                // A cart status of "0", compared ignoring case, starts the add path; any other
                // value, such as "1", goes straight to the dialog.
                if (products.getCart_pstatus().equalsIgnoreCase("0")) {
                    products.setStatus(false);
                    // The card's option text is saved now because the add request derives its type
                    // from it, and it only does so after the quantity check returns.
                    OffersActivity.setSelectedName(this.cardAdapter.offersActivity, this.holder.selectedOptionText.getText().toString());
                    OffersActivity.setProductSize(this.cardAdapter.offersActivity, products.getProduct_size());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("product_id", OffersActivity.getProductId(this.cardAdapter.offersActivity));
                        jsonObject.put("shop_id", OffersActivity.getShopId(this.cardAdapter.offersActivity));
                        jsonObject.put("size", OffersActivity.getProductSize(this.cardAdapter.offersActivity));
                        // The check sends lowercase qty and a size field, whereas the later add
                        // request sends Qty and selectedType.
                        jsonObject.put("qty", 1);
                        jsonObject.put("contactNo", OffersActivity.getContactNo(this.cardAdapter.offersActivity));
                        jsonObject.put("email", OffersActivity.getEmail(this.cardAdapter.offersActivity));
                        Log.e("check_s_qty", "" + jsonObject.toString());
                    } catch (JSONException exp) {
                        exp.printStackTrace();
                    }
                    JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                            "https://www.shop.example/And/shopping/AppAPI/checkQtyProductWise.php", jsonObject,
                            new OffersActivity$CardAdapter$11$1(this, strProduct_maincat),
                            new OffersActivity$CardAdapter$11$2(this));
                    AppController.getInstance().addToRequestQueue(req);
                    Log.e("check_qty_url", "" + req);
                    return;
                }
                // The product is already in the cart, so the button text is set to go-to-cart and
                // the dialog is built for the product id now stored on the activity.
                this.holder.addToCartButton.setText("Go to Cart");
                deleteCartItemDialog(OffersActivity.getProductId(this.cardAdapter.offersActivity));
                return;
            }
            new GateWay(this.cardAdapter.offersActivity).displaySnackBar(OffersActivity.getSnackBarView(this.cardAdapter.offersActivity));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("EXP_SER:", "" + ex.getMessage());
        }
    }
}
