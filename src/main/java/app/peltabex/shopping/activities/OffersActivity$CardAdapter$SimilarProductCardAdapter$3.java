/*
 * Click handler for a similar-product card's cart button, together with the dialog and add request
 * that follow from it. A click takes the card's product from the group's similarProducts list at
 * the group's stored position and writes its shop and product id onto the activity. When its cart
 * status is "0", a quantity check is posted, and its reply sends the add request through
 * addCartItemsToServer1. Any other status opens the remove-or-go-to-cart dialog directly. Later
 * requests and replies read the ids back from the activity, so another click before a reply
 * arrives changes what that reply acts on.
 */
package app.peltabex.shopping.activities;

import com.android.volley.Request;
import support.common.view.util.AppHelper;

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

public class OffersActivity$CardAdapter$SimilarProductCardAdapter$3 implements View.OnClickListener {
    /**
     * Adapter whose productCodeLists is indexed by this holder's position. Through its cardAdapter
     * it reaches the activity and the shared selectedType and selectedPosition fields.
     */
    public final OffersActivity.CardAdapter.SimilarProductCardAdapter similarAdapter;
    /**
     * Holder of the clicked similar-product card; this listener and its replies read and update
     * its cart button and option text.
     */
    public final OffersActivity.CardAdapter.SimilarProductCardAdapter.SimilarProductsViewHolder holder;

    public OffersActivity$CardAdapter$SimilarProductCardAdapter$3(OffersActivity.CardAdapter.SimilarProductCardAdapter similarProductCardAdapter, OffersActivity.CardAdapter.SimilarProductCardAdapter.SimilarProductsViewHolder similarProductsViewHolder) {
        this.similarAdapter = similarProductCardAdapter;
        this.holder = similarProductsViewHolder;
    }

    @Override
    public void onClick(View v) {
        if (Connectivity.isConnected(this.similarAdapter.cardAdapter.offersActivity)) {
            OffersActivity.productCodeWithProductList pcwpl =
                    this.similarAdapter.productCodeLists
                            .get(this.holder.getAdapterPosition());
            // The group's stored position indexes similarProducts; with position 2, the third
            // similar product is used.
            OffersActivity.ProductCodeWiseProduct products =
                    pcwpl.similarProducts
                            .get(pcwpl.getPosition());
            OffersActivity.setShopId(this.similarAdapter.cardAdapter.offersActivity, products.getShop_id());
            OffersActivity.setProductId(this.similarAdapter.cardAdapter.offersActivity, products.getProduct_id());
            // A cart status of "0", compared ignoring case, starts the quantity check; any other
            // value goes straight to the dialog.
            if (products.getCart_pstatus().equalsIgnoreCase("0")) {
                products.setStatus(false);
                // The option text is saved now because addCartItemsToServer1 derives the request
                // type from it, and it only does so after the quantity reply arrives.
                OffersActivity.setSelectedName(this.similarAdapter.cardAdapter.offersActivity, this.holder.selectedOptionText.getText().toString());
                OffersActivity.setProductSize(this.similarAdapter.cardAdapter.offersActivity, products.getProduct_size());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("product_id", OffersActivity.getProductId(this.similarAdapter.cardAdapter.offersActivity));
                    jsonObject.put("shop_id", OffersActivity.getShopId(this.similarAdapter.cardAdapter.offersActivity));
                    jsonObject.put("size", OffersActivity.getProductSize(this.similarAdapter.cardAdapter.offersActivity));
                    jsonObject.put("qty", 1);
                    jsonObject.put("contactNo", OffersActivity.getContactNo(this.similarAdapter.cardAdapter.offersActivity));
                    jsonObject.put("email", OffersActivity.getEmail(this.similarAdapter.cardAdapter.offersActivity));
                } catch (JSONException exp) {
                    exp.printStackTrace();
                }
                JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                        "https://www.shop.example/And/shopping/AppAPI/checkQtyProductWise.php", jsonObject,
                        new OffersActivity$CardAdapter$SimilarProductCardAdapter$3$1(this),
                        new OffersActivity$CardAdapter$SimilarProductCardAdapter$3$2(this));
                AppController.getInstance().addToRequestQueue(req);
                return;
            }
            // The button text is set before the dialog is built for the product id now stored on
            // the activity.
            this.holder.addToCartButton.setText("Go To Cart");
            deleteCartItemDialog(OffersActivity.getProductId(this.similarAdapter.cardAdapter.offersActivity));
            return;
        }
        // Offline, only the snackbar is shown and nothing is written to the activity.
        new GateWay(this.similarAdapter.cardAdapter.offersActivity).displaySnackBar(OffersActivity.getSnackBarView(this.similarAdapter.cardAdapter.offersActivity));
    }

    /**
     * Static bridge that lets the add reply open the dialog; the string goes on to the remove
     * listener as the id to delete.
     */
    public static void showCartItemDialog(OffersActivity$CardAdapter$SimilarProductCardAdapter$3 listener, String productPrice) {
        listener.deleteCartItemDialog(productPrice);
    }

    /**
     * Builds a new dialog whose message names the similar product at the group's stored position.
     * It stores the dialog and its views on the activity and wires the remove and go-to-cart
     * buttons.
     */
    private void deleteCartItemDialog(String productPrice) {
        OffersActivity.productCodeWithProductList pcwpl = this.similarAdapter.productCodeLists.get(this.holder.getAdapterPosition());
        // The stored position is also copied into the card adapter's selectedPosition.
        this.similarAdapter.cardAdapter.selectedPosition = pcwpl.getPosition();
        OffersActivity.ProductCodeWiseProduct products = pcwpl.similarProducts.get(this.similarAdapter.cardAdapter.selectedPosition);
        View view_popup = LayoutInflater.from(this.similarAdapter.cardAdapter.offersActivity).inflate(R.layout.same_shop_cart, null);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this.similarAdapter.cardAdapter.offersActivity);
        mBuilder.setView(view_popup);
        OffersActivity.setMessageText(this.similarAdapter.cardAdapter.offersActivity, (TextView) view_popup.findViewById(R.id.txtMessage));
        OffersActivity.setYesButton(this.similarAdapter.cardAdapter.offersActivity, (TextView) view_popup.findViewById(R.id.btnYes));
        OffersActivity.setNoButton(this.similarAdapter.cardAdapter.offersActivity, (TextView) view_popup.findViewById(R.id.btnNo));
        OffersActivity.getMessageText(this.similarAdapter.cardAdapter.offersActivity).setText(AppHelper.createBuilder("Product is ").append(products.getProduct_name()).append(". Do you want remove or Go To Cart.").toString());
        mBuilder.setCancelable(true);
        // The stored dialog replaces any earlier one, and both button listeners dismiss whatever
        // cart dialog is stored when they are clicked.
        OffersActivity.setCartDialog(this.similarAdapter.cardAdapter.offersActivity, mBuilder.create());
        OffersActivity.getCartDialog(this.similarAdapter.cardAdapter.offersActivity).show();
        OffersActivity.getRemoveButton(this.similarAdapter.cardAdapter.offersActivity).setOnClickListener(new OffersActivity$CardAdapter$SimilarProductCardAdapter$3$3(this, productPrice));
        OffersActivity.getGoToCartButton(this.similarAdapter.cardAdapter.offersActivity).setOnClickListener(new OffersActivity$CardAdapter$SimilarProductCardAdapter$3$4(this));
    }

    /**
     * Static bridge that lets the quantity reply send the add request.
     */
    public static void addSimilarCartItems(OffersActivity$CardAdapter$SimilarProductCardAdapter$3 listener) {
        listener.addCartItemsToServer1();
    }

    /**
     * Posts the add request for the product and shop ids stored on the activity, with Qty 1 and a
     * type taken from the saved option text.
     */
    private void addCartItemsToServer1() {
        JSONObject jsonObject = new JSONObject();
        // Types are tested in the order Small, Large, Medium, Ripe, Raw, and the first one found
        // wins. "Large Raw Banana" gives "Large", and text containing none of them gives an empty
        // type.
        if (OffersActivity.getSelectedName(this.similarAdapter.cardAdapter.offersActivity).contains("Small")) {
            this.similarAdapter.cardAdapter.selectedType = "Small";
        } else if (OffersActivity.getSelectedName(this.similarAdapter.cardAdapter.offersActivity).contains("Large")) {
            this.similarAdapter.cardAdapter.selectedType = "Large";
        } else if (OffersActivity.getSelectedName(this.similarAdapter.cardAdapter.offersActivity).contains("Medium")) {
            this.similarAdapter.cardAdapter.selectedType = "Medium";
        } else if (OffersActivity.getSelectedName(this.similarAdapter.cardAdapter.offersActivity).contains("Ripe")) {
            this.similarAdapter.cardAdapter.selectedType = "Ripe";
        } else if (OffersActivity.getSelectedName(this.similarAdapter.cardAdapter.offersActivity).contains("Raw")) {
            this.similarAdapter.cardAdapter.selectedType = "Raw";
        } else {
            this.similarAdapter.cardAdapter.selectedType = "";
        }
        try {
            jsonObject.put("product_id", OffersActivity.getProductId(this.similarAdapter.cardAdapter.offersActivity));
            jsonObject.put("shop_id", OffersActivity.getShopId(this.similarAdapter.cardAdapter.offersActivity));
            // This request sends the computed selectedType and has no sessionMainCat field.
            jsonObject.put("selectedType", this.similarAdapter.cardAdapter.selectedType);
            jsonObject.put("versionCode", "2.0.48");
            jsonObject.put("Qty", 1);
            jsonObject.put("contactNo", OffersActivity.getContactNo(this.similarAdapter.cardAdapter.offersActivity));
            jsonObject.put("email", OffersActivity.getEmail(this.similarAdapter.cardAdapter.offersActivity));
        } catch (JSONException exp) {
            exp.printStackTrace();
        }
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/newAddUpdateCartDetails.php", jsonObject,
                new OffersActivity$CardAdapter$SimilarProductCardAdapter$3$5(this),
                new OffersActivity$CardAdapter$SimilarProductCardAdapter$3$6(this));
        // The reply may open the dialog. Errors go to the GateWay handler without undoing the
        // count update made in the quantity reply.
        AppController.getInstance().addToRequestQueue(req);
    }
}
