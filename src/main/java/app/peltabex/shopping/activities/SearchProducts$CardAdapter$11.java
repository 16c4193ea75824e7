/*
 * Handles a click on a product card's add-to-cart button. When online, it takes the card's chosen
 * variant and stores its shop id, product id, name and size on the activity. With a cart status of
 * "0" it runs a quantity check and then an add-to-cart request; with any other status it opens a
 * remove-or-go-to-cart dialog. Each server step runs in the previous step's success callback, so
 * the order is check, then add, then the dialog. The dialog's yes button sends a one-item delete,
 * and a reply carrying posts also clears the local database row. Offline, only a snackbar is
 * shown.
 */
package app.peltabex.shopping.activities;

import com.android.volley.Request;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.peltabex.shopping.R;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the card adapter and the clicked card's view holder; the card's list entry is looked up
 * again by the holder's adapter position each time it is needed rather than captured once.
 */
public class SearchProducts$CardAdapter$11 implements View.OnClickListener {
    public final SearchProducts.CardAdapter.MainViewHolder val$holder;
    public final SearchProducts.CardAdapter this$1;

    public SearchProducts$CardAdapter$11(SearchProducts.CardAdapter this$1, SearchProducts.CardAdapter.MainViewHolder mainViewHolder) {
        this.this$1 = this$1;
        this.val$holder = mainViewHolder;
    }

    /**
     * Any exception in the part that runs during the click, for example from a list lookup, is
     * caught and logged, and the click then does nothing visible; callbacks that run later are
     * outside this catch.
     */
    public void onClick(View v) {
        try {
            if (Connectivity.isConnected(this.this$1.searchProducts)) {
                // The list entry remembers the index of the variant last chosen in the card's
                // selector; that index, copied into the adapter-wide selectedPosition, picks the
                // product within the entry.
                SearchProducts.productCodeWithProductList lists = this.this$1.productLists.get(this.val$holder.getAdapterPosition());
                this.this$1.selectedPosition = lists.getPosition();
                SearchProducts.ProductCodeWiseProduct group = this.this$1.productLists.get(this.val$holder.getAdapterPosition()).products.get(this.this$1.selectedPosition);
                // Kept final so the quantity-check callback can hand it to addCartItemsToServer,
                // which may send it as the session main category.
                final String strProduct_maincat = this.this$1.productLists.get(this.val$holder.getAdapterPosition()).products.get(this.this$1.selectedPosition).getStrProduct_maincat();
                // Shop id and product id go onto the activity rather than into local variables
                // because the later request bodies and the dialog read them back from there after
                // the server replies.
                SearchProducts.setShopId(this.this$1.searchProducts, group.getShop_id());
                SearchProducts.setProductId(this.this$1.searchProducts, group.getProduct_id());
                // A cart status of "0", in any case, takes the add path; any other value skips the
                // server calls and goes to the dialog below.
                if (group.getCart_pstatus().equalsIgnoreCase("0")) {
                    group.setStatus(false);
                    // The name is read from the card's title text, not the model, so it includes
                    // any type word an option button put in front; addCartItemsToServer scans this
                    // text.
                    SearchProducts.setProductName(this.this$1.searchProducts, this.val$holder.productNameText.getText().toString());
                    SearchProducts.setProductSize(this.this$1.searchProducts, group.getProduct_size());
                    // Quantity-check body: one unit of this product and size, with the user's
                    // contact number and email.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("product_id", SearchProducts.getProductId(this.this$1.searchProducts));
                        jsonObject.put("shop_id", SearchProducts.getShopId(this.this$1.searchProducts));
                        jsonObject.put("size", SearchProducts.getProductSize(this.this$1.searchProducts));
                        jsonObject.put("qty", 1);
                        jsonObject.put("contactNo", SearchProducts.getContactNo(this.this$1.searchProducts));
                        jsonObject.put("email", SearchProducts.getEmail(this.this$1.searchProducts));
                        Log.e("check_s_qty", "" + jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The listener runs only after the server replies,
                    // so nothing below changes the button until then.
                    JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.POST, "https://www.store.example/And/shopping/AppAPI/checkQtyProductWise.php", jsonObject, new Response.Listener<JSONObject>() {
                        public void onResponse(JSONObject response) {
                            // A missing or JSON-null posts key is ignored: no dialog appears and
                            // nothing is added.
                            if (!response.isNull("posts")) {
                                try {
                                    SearchProducts.setCheckQtyStatus(SearchProducts$CardAdapter$11.this.this$1.searchProducts, response.getString("posts"));
                                    // Only a posts value of exactly "true", case-sensitive, shows
                                    // the 1000 gm limit dialog and stops; any other value, such as
                                    // "false", continues to the add request.
                                    if (SearchProducts.getCheckQtyStatus(SearchProducts$CardAdapter$11.this.this$1.searchProducts).equals("true")) {
                                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SearchProducts$CardAdapter$11.this.this$1.searchProducts);
                                        alertBuilder.setMessage("You cannot add more than 1000 gm of this product.");
                                        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        alertBuilder.create().show();
                                        return;
                                    }
                                    // The add is only queued here. The button turns green once
                                    // the add reply confirms it.
                                    addCartItemsToServer(strProduct_maincat);
                                    Log.e("Hello:", "Test");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e("ErrorMASG:", "" + e.getMessage());
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        // Network or HTTP failures go to the shared error handler; the button and
                        // cart state stay as they were.
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            new GateWay(SearchProducts$CardAdapter$11.this.this$1.searchProducts).ErrorHandlingMethod(error);
                        }
                    });
                    // The click returns right after queueing; everything after the check happens
                    // inside the response listener.
                    AppController.getInstance().addToRequestQueue(jsonObjectRequest1);
                    Log.e("check_qty_url", "" + jsonObjectRequest1);
                    return;
                }
                // Already-in-cart path: the text changes at once, with no server call, and the
                // dialog opens for the product id stored a few lines above.
                this.val$holder.addToCartButton.setText("Go to Cart");
                deleteCartItemDialog(SearchProducts.getProductId(this.this$1.searchProducts));
                return;
            }
            // Offline: only a snackbar on the activity's snackbar view.
            new GateWay(this.this$1.searchProducts).displaySnackBar(SearchProducts.getSnackBarView(this.this$1.searchProducts));
        } catch (Exception e2) {
            e2.printStackTrace();
            Log.e("EXP_SER:", "" + e2.getMessage());
        }
    }

    /**
     * Derives a type word from the stored product name, then posts a one-unit add for the stored
     * product and shop with the user's area, city and state. The card turns green only when the
     * reply's posts is "true".
     */
    private void addCartItemsToServer(String strProduct_maincat) {
        JSONObject jsonObject = new JSONObject();
        // Checks run in this order and the first match wins, by case-sensitive substring: "Large
        // Small Pack" gives "Small" and "Raw Mango" gives "Raw". The result is kept on the
        // adapter-wide selectedType, which the option buttons also write.
        if (SearchProducts.getProductName(this.this$1.searchProducts).contains("Small")) {
            this.this$1.selectedType = "Small";
        } else if (SearchProducts.getProductName(this.this$1.searchProducts).contains("Large")) {
            this.this$1.selectedType = "Large";
        } else if (SearchProducts.getProductName(this.this$1.searchProducts).contains("Medium")) {
            this.this$1.selectedType = "Medium";
        } else if (SearchProducts.getProductName(this.this$1.searchProducts).contains("Ripe")) {
            this.this$1.selectedType = "Ripe";
        } else if (SearchProducts.getProductName(this.this$1.searchProducts).contains("Raw")) {
            this.this$1.selectedType = "Raw";
        } else {
            // No type word found: an empty selectedType is sent.
            this.this$1.selectedType = "";
        }
        try {
            jsonObject.put("product_id", SearchProducts.getProductId(this.this$1.searchProducts));
            jsonObject.put("shop_id", SearchProducts.getShopId(this.this$1.searchProducts));
            jsonObject.put("areaname", SearchProducts.getAreaName(this.this$1.searchProducts));
            jsonObject.put("v_city", SearchProducts.getCity(this.this$1.searchProducts));
            jsonObject.put("v_state", SearchProducts.getState(this.this$1.searchProducts));
            jsonObject.put("selectedType", this.this$1.selectedType);
            jsonObject.put("versionCode", "2.0.48");
            jsonObject.put("Qty", 1);
            jsonObject.put("contactNo", SearchProducts.getContactNo(this.this$1.searchProducts));
            jsonObject.put("email", SearchProducts.getEmail(this.this$1.searchProducts));
            // If the activity's session main category equals "Both" in any case, that value is
            // sent as is; otherwise the product's main category captured at click time goes, e.g.
            // session "Veg" and product "Fruit" sends "Fruit".
            jsonObject.put("sessionMainCat", SearchProducts.getSessionMainCat(this.this$1.searchProducts).equalsIgnoreCase("Both") ? SearchProducts.getSessionMainCat(this.this$1.searchProducts) : strProduct_maincat);
            Log.e("SearchProducts:PARAM", "" + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.POST, "https://www.store.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php", jsonObject, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                try {
                    // getString throws if posts, promotional or promo_message is missing; the
                    // catch only prints, so the button and counts stay unchanged.
                    String posts = response.getString("posts");
                    String promotional = response.getString("promotional");
                    String promo_message = response.getString("promo_message");
                    // Promotional is checked first: a promotional reply shows its message and
                    // skips the success handling even when posts is "true".
                    if (promotional.equalsIgnoreCase("promotional")) {
                        SearchProducts.showMessageDialog(SearchProducts$CardAdapter$11.this.this$1.searchProducts, promo_message, "promo");
                        return;
                    } else if (posts.equals("true")) {
                        // The activity's cart quantity is set from its current item count.
                        int cartCount = SearchProducts.getCartItemCount(SearchProducts$CardAdapter$11.this.this$1.searchProducts);
                        SearchProducts.setCartQty(SearchProducts$CardAdapter$11.this.this$1.searchProducts, cartCount);
                        SearchProducts$CardAdapter$11.this.val$holder.addToCartButton.setText(SearchProducts$CardAdapter$11.this.this$1.searchProducts.getResources().getString(R.string.go_to_cart));
                        SearchProducts$CardAdapter$11.this.val$holder.addToCartButton.setBackground(SearchProducts$CardAdapter$11.this.this$1.searchProducts.getResources().getDrawable(R.drawable.button_green));
                        // This literal replaces the resource string set two lines up, so it is the
                        // text left showing.
                        SearchProducts$CardAdapter$11.this.val$holder.addToCartButton.setText("Go to Cart");
                        // Right after a successful add the remove-or-go-to-cart dialog opens for
                        // the product id stored at click time.
                        deleteCartItemDialog(SearchProducts.getProductId(SearchProducts$CardAdapter$11.this.this$1.searchProducts));
                        Log.d("addCartItemsToServer1", "" + posts);
                        Toast toast = Toast.makeText(SearchProducts$CardAdapter$11.this.this$1.searchProducts, "Adding product to cart.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.show();
                        return;
                    } else {
                        // Any other posts value is shown to the user as a session message.
                        SearchProducts.showMessageDialog(SearchProducts$CardAdapter$11.this.this$1.searchProducts, posts, "session");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                new GateWay(SearchProducts$CardAdapter$11.this.this$1.searchProducts).ErrorHandlingMethod(error);
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest1);
    }

    /**
     * Opens the remove-or-go-to-cart dialog. Its message view, buttons and the dialog itself are
     * stored on the activity, so a newer dialog replaces them there; yes removes the product from
     * the cart and no opens the cart screen.
     */
    private void deleteCartItemDialog(final String product_id) {
        // The name in the message comes from the card's currently selected variant, while the id
        // that yes deletes is the one passed in.
        SearchProducts.productCodeWithProductList lists = this.this$1.productLists.get(this.val$holder.getAdapterPosition());
        this.this$1.selectedPosition = lists.getPosition();
        final SearchProducts.ProductCodeWiseProduct product = lists.products.get(this.this$1.selectedPosition);
        View customDialogView = LayoutInflater.from(this.this$1.searchProducts).inflate(R.layout.same_shop_cart, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.this$1.searchProducts);
        alertDialogBuilder.setView(customDialogView);
        SearchProducts.setTxtMessage(this.this$1.searchProducts, (TextView) customDialogView.findViewById(R.id.txtMessage));
        SearchProducts.setBtnYes(this.this$1.searchProducts, (TextView) customDialogView.findViewById(R.id.btnYes));
        SearchProducts.setBtnNo(this.this$1.searchProducts, (TextView) customDialogView.findViewById(R.id.btnNo));
        SearchProducts.getTxtMessage(this.this$1.searchProducts).setText("Product is " + product.getProduct_name() + ". Do you want remove or Go To Cart.");
        // Back or an outside tap just closes the dialog, with no cart change.
        alertDialogBuilder.setCancelable(true);
        SearchProducts.setAlertDialog(this.this$1.searchProducts, alertDialogBuilder.create());
        SearchProducts.getAlertDialog(this.this$1.searchProducts).show();
        SearchProducts.getBtnYes(this.this$1.searchProducts).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchProducts.getAlertDialog(SearchProducts$CardAdapter$11.this.this$1.searchProducts).dismiss();
                deleteNormalProductFromCartItem(product_id);
            }
        });
        SearchProducts.getBtnNo(this.this$1.searchProducts).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchProducts.getAlertDialog(SearchProducts$CardAdapter$11.this.this$1.searchProducts).dismiss();
                SearchProducts$CardAdapter$11.this.this$1.searchProducts.startActivity(new Intent(SearchProducts$CardAdapter$11.this.this$1.searchProducts, AddToCart.class));
            }
        });
    }

    /**
     * Posts a one-item delete for the given id. A reply with posts removes the local row and
     * restores the bordered add-to-cart look; the counts are refreshed in both cases.
     */
    private void deleteNormalProductFromCartItem(final String product_id) {
        GateWay gateWay = new GateWay(this.this$1.searchProducts);
        // Shown before the connectivity check. Hidden again when offline or by the two response
        // callbacks.
        SearchProducts.getProgressBar(this.this$1.searchProducts).setVisibility(View.VISIBLE);
        // Created before the check so the response listener can capture it as a final local.
        final DBHelper dbHelper = new DBHelper(this.this$1.searchProducts);
        if (Connectivity.isConnected(this.this$1.searchProducts)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("product_id", product_id);
                jsonObject.put("contactNo", SearchProducts.getContactNo(this.this$1.searchProducts));
                jsonObject.put("email", SearchProducts.getEmail(this.this$1.searchProducts));
                jsonObject.put("tag", "delete_one_item");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.store.example/And/shopping/AppAPI/deleteCartItemsLive.php", jsonObject, new Response.Listener<JSONObject>() {
                public void onResponse(JSONObject response) {
                    // Without posts the row and button are left as they were, yet the counts still
                    // refresh and the progress bar hides.
                    if (!response.isNull("posts")) {
                        // The local row is keyed by the product id sent in the request.
                        dbHelper.deleteProductItem(product_id);
                        SearchProducts$CardAdapter$11.this.val$holder.addToCartButton.setText(SearchProducts$CardAdapter$11.this.this$1.searchProducts.getResources().getString(R.string.add_to_cart));
                        SearchProducts$CardAdapter$11.this.val$holder.addToCartButton.setBackground(SearchProducts$CardAdapter$11.this.this$1.searchProducts.getResources().getDrawable(R.drawable.button_border));
                    }
                    // Total and cart quantity are both set from the activity's item count.
                    SearchProducts.setCartTotalQty(SearchProducts$CardAdapter$11.this.this$1.searchProducts, SearchProducts.getCartItemCount(SearchProducts$CardAdapter$11.this.this$1.searchProducts));
                    SearchProducts.setCartQty(SearchProducts$CardAdapter$11.this.this$1.searchProducts, SearchProducts.getCartItemCount(SearchProducts$CardAdapter$11.this.this$1.searchProducts));
                    SearchProducts.getProgressBar(SearchProducts$CardAdapter$11.this.this$1.searchProducts).setVisibility(View.INVISIBLE);
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    // On failure the local row is kept.
                    SearchProducts.getProgressBar(SearchProducts$CardAdapter$11.this.this$1.searchProducts).setVisibility(View.INVISIBLE);
                    error.printStackTrace();
                    new GateWay(SearchProducts$CardAdapter$11.this.this$1.searchProducts).ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
            return;
        }
        SearchProducts.getProgressBar(this.this$1.searchProducts).setVisibility(View.INVISIBLE);
        gateWay.displaySnackBar(SearchProducts.getSnackBarView(this.this$1.searchProducts));
    }
}
