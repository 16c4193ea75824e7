/*
 * Product details are written into fields of SingleProductInformation, and later steps read them
 * back from there rather than from the card. Those fields must therefore be set before each
 * request. Adding is two chained POSTs: the quantity check from onClick, whose listener $3$1 calls
 * back through callAddCartItemsToServer, then the add request, whose listeners $3$5 and $3$6
 * update the card. Removing goes through a dialog whose buttons are wired to $3$3 and $3$4.
 * Offline, only a snackbar is shown.
 */
package app.peltabex.shopping.activities;

import com.android.volley.Request;
import common.util.text.builder.AppHelper;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.peltabex.shopping.R;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handler for the add-to-cart button on a similar product card. A product not in the cart
 * goes through the quantity check and then the add request. Otherwise the remove-or-go-to-cart
 * dialog opens.
 */
public class SingleProductInformation$SimilarProductCardAdapter$3 implements View.OnClickListener {
    /**
     * Adapter that holds productList; this$1.this$0 is the activity that owns the shared fields.
     */
    public final SingleProductInformation.SimilarProductCardAdapter this$1;
    /**
     * The card's view holder. Its adapter position is read at click time to pick the entry in
     * productList.
     */
    public final SingleProductInformation.SimilarProductCardAdapter.SimilarProductsViewHolder val$holder;

    public SingleProductInformation$SimilarProductCardAdapter$3(SingleProductInformation.SimilarProductCardAdapter outer, SingleProductInformation.SimilarProductCardAdapter.SimilarProductsViewHolder similarProductsViewHolder) {
        this.this$1 = outer;
        this.val$holder = similarProductsViewHolder;
    }

    // Lets the nested response listeners start the private add-to-cart request.
    public static void callAddCartItemsToServer(SingleProductInformation$SimilarProductCardAdapter$3 listener, String productMainCat) {
        listener.addCartItemsToServer(productMainCat);
    }

    @Override
    public void onClick(View v) {
        if (Connectivity.isConnected(this.this$1.this$0)) {
            // getPosition selects the variant inside similarProductCodeWiseProducts, e.g. position
            // 2 picks the third variant.
            SingleProductInformation.productCodeWithProductList cplist = this.this$1.productList.get(this.val$holder.getAdapterPosition());
            SingleProductInformation.ProductCodeWiseProduct product = cplist.similarProductCodeWiseProducts.get(cplist.getPosition());
            final String productMainCat = cplist.similarProductCodeWiseProducts.get(cplist.getPosition()).getProduct_maincat();
            // Shop and product id go into the activity because the check, the add request and the
            // remove dialog all read them from there.
            SingleProductInformation.setShopId(this.this$1.this$0, product.getShop_id());
            SingleProductInformation.setPId(this.this$1.this$0, product.getProduct_id());
            // A cart_pstatus of "0" (case ignored) takes the add path. Any other value, such as
            // "1", takes the remove-or-go-to-cart path.
            if (product.getCart_pstatus().equalsIgnoreCase("0")) {
                product.setStatus(false);
                // The name is taken from the card's text view, and addCartItemsToServer later
                // searches it for condition words.
                SingleProductInformation.setPName(this.this$1.this$0, this.val$holder.productNameText.getText().toString());
                SingleProductInformation.setProductSize(this.this$1.this$0, product.getProduct_size());
                JSONObject params = new JSONObject();
                try {
                    params.put("product_id", SingleProductInformation.getPId(this.this$1.this$0));
                    params.put("shop_id", SingleProductInformation.getShopId(this.this$1.this$0));
                    params.put("size", SingleProductInformation.getProductSizeOption(this.this$1.this$0));
                    // The limit check always asks about a quantity of 1.
                    params.put("qty", 1);
                    params.put("contactNo", SingleProductInformation.getStrContact(this.this$1.this$0));
                    params.put("email", SingleProductInformation.getStrEmail(this.this$1.this$0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sends a POST. The add request is sent only from the success listener,
                // after the limit check passes.
                AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, "https://www.shop-api.example/And/shopping/AppAPI/checkQtyProductWise.php", params, new SingleProductInformation$SimilarProductCardAdapter$3$1(this, cplist, productMainCat), new SingleProductInformation$SimilarProductCardAdapter$3$2(this)));
                return;
            }
            this.val$holder.addToCartButton.setText("Go to Cart");
            SingleProductInformation.getBtnAddToCart(this.this$1.this$0).setBackground(this.this$1.this$0.getResources().getDrawable(R.drawable.button_green));
            // Passes the product id stored just above; the "No" button deletes that id.
            deleteCartItemDialog(SingleProductInformation.getPId(this.this$1.this$0));
            return;
        }
        // Offline, nothing is stored or sent; only the snackbar is shown on the activity's main
        // layout.
        new GateWay(this.this$1.this$0).displaySnackBar(SingleProductInformation.getProductInformationMainLayout(this.this$1.this$0));
    }

    /**
     * Builds the remove-or-go-to-cart dialog from the same_shop_cart layout. It stores the dialog
     * and its three views in the activity, where the button listeners find the dialog through
     * getAlertDialog to dismiss it.
     */
    private void deleteCartItemDialog(String produceId) {
        SingleProductInformation.productCodeWithProductList cplist = this.this$1.productList.get(this.val$holder.getAdapterPosition());
        // The variant index is stored as the selected position and then read back to pick the
        // product whose name is shown.
        SingleProductInformation.setSelectedPosition(this.this$1.this$0, cplist.getPosition());
        SingleProductInformation.ProductCodeWiseProduct product = cplist.similarProductCodeWiseProducts.get(SingleProductInformation.getSelectedPosition(this.this$1.this$0));
        View view = LayoutInflater.from(this.this$1.this$0).inflate(R.layout.same_shop_cart, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.this$1.this$0);
        builder.setView(view);
        SingleProductInformation.setTvMessage(this.this$1.this$0, (TextView) view.findViewById(R.id.txtMessage));
        SingleProductInformation.setTvYes(this.this$1.this$0, (TextView) view.findViewById(R.id.btnYes));
        SingleProductInformation.setTvNo(this.this$1.this$0, (TextView) view.findViewById(R.id.btnNo));
        // A product named "Apple" gives "Product is Apple. Do you want remove or Go to Cart."
        SingleProductInformation.getTvMessage(this.this$1.this$0).setText(AppHelper.builderOf("Product is ").append(product.getProduct_name()).append(". Do you want remove or Go to Cart.").toString());
        // Not cancelable, so the back key and outside taps do not close it; only the Yes and No
        // listeners do.
        builder.setCancelable(false);
        SingleProductInformation.setAlertDialog(this.this$1.this$0, builder.create());
        SingleProductInformation.getAlertDialog(this.this$1.this$0).show();
        // Listeners are attached after show(). "No" deletes produceId from the cart, and "Yes"
        // opens the cart screen.
        SingleProductInformation.getTvNo(this.this$1.this$0).setOnClickListener(new SingleProductInformation$SimilarProductCardAdapter$3$3(this, produceId));
        SingleProductInformation.getTvYes(this.this$1.this$0).setOnClickListener(new SingleProductInformation$SimilarProductCardAdapter$3$4(this));
    }

    /**
     * Sends the add request built from the ids, name and location fields stored in the activity.
     * It runs only after the quantity check reply is not "true".
     */
    private void addCartItemsToServer(String productMainCat) {
        JSONObject params = new JSONObject();
        String selectedCondition = "";
        // The first match wins in this order, and matching is case-sensitive. A name with both
        // "Small" and "Ripe" gives "Small", "small" matches nothing, and a name with none of the
        // five words leaves "".
        if (SingleProductInformation.getPName(this.this$1.this$0).contains("Small")) {
            selectedCondition = "Small";
        } else if (SingleProductInformation.getPName(this.this$1.this$0).contains("Large")) {
            selectedCondition = "Large";
        } else if (SingleProductInformation.getPName(this.this$1.this$0).contains("Medium")) {
            selectedCondition = "Medium";
        } else if (SingleProductInformation.getPName(this.this$1.this$0).contains("Ripe")) {
            selectedCondition = "Ripe";
        } else if (SingleProductInformation.getPName(this.this$1.this$0).contains("Raw")) {
            selectedCondition = "Raw";
        }
        // The condition is kept only in the activity and is not added to the request params.
        SingleProductInformation.setSelectCondition(this.this$1.this$0, selectedCondition);
        try {
            params.put("product_id", SingleProductInformation.getPId(this.this$1.this$0));
            params.put("shop_id", SingleProductInformation.getShopId(this.this$1.this$0));
            params.put("areaname", SingleProductInformation.getZoneArea(this.this$1.this$0));
            params.put("v_city", SingleProductInformation.getVCity(this.this$1.this$0));
            params.put("v_state", SingleProductInformation.getVState(this.this$1.this$0));
            params.put("selectedType", "");
            params.put("versionCode", "2.0.48");
            params.put("Qty", 1);
            params.put("contactNo", SingleProductInformation.getStrContact(this.this$1.this$0));
            params.put("email", SingleProductInformation.getStrEmail(this.this$1.this$0));
            // A session category of "Both" (case ignored) is sent unchanged. Otherwise the
            // product's own category from the tap is sent, e.g. session "Fruits" and product
            // "Vegetables" sends "Vegetables".
            if (SingleProductInformation.getSessionMainCat(this.this$1.this$0).equalsIgnoreCase("Both")) {
                params.put("sessionMainCat", SingleProductInformation.getSessionMainCat(this.this$1.this$0));
            } else {
                params.put("sessionMainCat", productMainCat);
            }
            Log.e("AddtoCart_param", "" + params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends a POST. If a JSONException occurs above, the request still goes out
        // with whatever params were filled before it.
        AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, "https://www.shop-api.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php", params, new SingleProductInformation$SimilarProductCardAdapter$3$5(this), new SingleProductInformation$SimilarProductCardAdapter$3$6(this)));
    }
}
