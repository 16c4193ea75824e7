/*
 * Handles a click on the add-to-cart button of a similar-product card. Online, it reads the
 * similar product at the list entry's recorded index and stores its shop id, product id, name and
 * size on the activity. If the product is not in the cart it chains a quantity check into an
 * add-to-cart request; if it is, it opens a remove-or-go-to-cart dialog. The dialog's yes button
 * posts a one-item delete whose listeners, nested classes inside the yes handler, clear the local
 * database row and restore the button. Its no button closes the similar-products dialog and this
 * dialog, then opens the cart screen. Offline, only a snackbar is shown.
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
 * Holds the similar-product adapter and the clicked card's holder; the list entry is looked up by
 * the holder's adapter position each time.
 */
public class SearchProducts$CardAdapter$SimilarProductCardAdapter$3 implements View.OnClickListener {
    public final SearchProducts.CardAdapter.SimilarProductCardAdapter.SimilarProductsViewHolder val$holder;
    public final SearchProducts.CardAdapter.SimilarProductCardAdapter this$2;

    public SearchProducts$CardAdapter$SimilarProductCardAdapter$3(SearchProducts.CardAdapter.SimilarProductCardAdapter this$2, SearchProducts.CardAdapter.SimilarProductCardAdapter.SimilarProductsViewHolder similarProductsViewHolder) {
        this.this$2 = this$2;
        this.val$holder = similarProductsViewHolder;
    }

    public void onClick(View v) {
        if (Connectivity.isConnected(this.this$2.cardAdapter.searchProducts)) {
            // The entry comes from this adapter's own productLists, and its recorded index selects
            // from similarProducts, not products, so the product acted on is the similar one.
            SearchProducts.productCodeWithProductList lists = this.this$2.productLists.get(this.val$holder.getAdapterPosition());
            SearchProducts.ProductCodeWiseProduct group = lists.similarProducts.get(lists.getPosition());
            // Stored on the activity because the later request bodies and the dialog read shop and
            // product id back from there.
            SearchProducts.setShopId(this.this$2.cardAdapter.searchProducts, group.getShop_id());
            SearchProducts.setProductId(this.this$2.cardAdapter.searchProducts, group.getProduct_id());
            // Cart status "0", in any case, takes the add path; any other value goes to the
            // dialog, with the button text changed first.
            if (group.getCart_pstatus().equalsIgnoreCase("0")) {
                group.setStatus(false);
                // The name comes from the holder's option text rather than the model;
                // addCartItemsToServer1 scans it for a type word.
                SearchProducts.setProductName(this.this$2.cardAdapter.searchProducts, this.val$holder.optionText.getText().toString());
                SearchProducts.setProductSize(this.this$2.cardAdapter.searchProducts, group.getProduct_size());
                // Quantity-check body, with the same fields as for a main card: one unit of this
                // product and size plus contact number and email.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("product_id", SearchProducts.getProductId(this.this$2.cardAdapter.searchProducts));
                    jsonObject.put("shop_id", SearchProducts.getShopId(this.this$2.cardAdapter.searchProducts));
                    jsonObject.put("size", SearchProducts.getProductSize(this.this$2.cardAdapter.searchProducts));
                    jsonObject.put("qty", 1);
                    jsonObject.put("contactNo", SearchProducts.getContactNo(this.this$2.cardAdapter.searchProducts));
                    jsonObject.put("email", SearchProducts.getEmail(this.this$2.cardAdapter.searchProducts));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a reply with a non-null "posts" has any effect.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.store.example/And/shopping/AppAPI/checkQtyProductWise.php", jsonObject, new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        if (!response.isNull("posts")) {
                            try {
                                SearchProducts.setCheckQtyStatus(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts, response.getString("posts"));
                                // Only posts of exactly "true", case-sensitive, shows the 1000 gm
                                // limit dialog and stops; any other value goes on.
                                if (SearchProducts.getCheckQtyStatus(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts).equals("true")) {
                                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts);
                                    alertBuilder.setMessage("You cannot add more than 1000 gm of this product.");
                                    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alertBuilder.create().show();
                                    return;
                                }
                                // The cart quantity is set from the activity's item count here,
                                // before the add request is even queued, so it is the count from
                                // before this add.
                                int cartCount = SearchProducts.getCartItemCount(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts);
                                SearchProducts.setCartQty(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts, cartCount);
                                // The add is only queued. The button turns green when the add
                                // reply confirms it.
                                addCartItemsToServer1();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    // Failures go to the shared error handler; nothing on the card changes.
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        new GateWay(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts).ErrorHandlingMethod(error);
                    }
                });
                // The click returns after queueing; the rest happens in the response listener.
                AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                return;
            }
            // Already-in-cart path: the text changes at once, without a server call, and the
            // dialog opens for the product id stored above.
            this.val$holder.addToCartButton.setText("Go To Cart");
            deleteCartItemDialog(SearchProducts.getProductId(this.this$2.cardAdapter.searchProducts));
            return;
        }
        // Offline: only a snackbar.
        new GateWay(this.this$2.cardAdapter.searchProducts).displaySnackBar(SearchProducts.getSnackBarView(this.this$2.cardAdapter.searchProducts));
    }

    /**
     * Posts a one-unit add for the product and shop stored on the activity, with the user's area,
     * city and state; on a "true" reply the button turns green and the dialog opens.
     */
    private void addCartItemsToServer1() {
        JSONObject jsonObject = new JSONObject();
        // First match wins and matching is a case-sensitive substring test, e.g. "Small Raw Mango"
        // gives "Small". The result goes to the outer card adapter's selectedType.
        if (SearchProducts.getProductName(this.this$2.cardAdapter.searchProducts).contains("Small")) {
            this.this$2.cardAdapter.selectedType = "Small";
        } else if (SearchProducts.getProductName(this.this$2.cardAdapter.searchProducts).contains("Large")) {
            this.this$2.cardAdapter.selectedType = "Large";
        } else if (SearchProducts.getProductName(this.this$2.cardAdapter.searchProducts).contains("Medium")) {
            this.this$2.cardAdapter.selectedType = "Medium";
        } else if (SearchProducts.getProductName(this.this$2.cardAdapter.searchProducts).contains("Ripe")) {
            this.this$2.cardAdapter.selectedType = "Ripe";
        } else if (SearchProducts.getProductName(this.this$2.cardAdapter.searchProducts).contains("Raw")) {
            this.this$2.cardAdapter.selectedType = "Raw";
        } else {
            this.this$2.cardAdapter.selectedType = "";
        }
        try {
            jsonObject.put("product_id", SearchProducts.getProductId(this.this$2.cardAdapter.searchProducts));
            jsonObject.put("shop_id", SearchProducts.getShopId(this.this$2.cardAdapter.searchProducts));
            jsonObject.put("areaname", SearchProducts.getAreaName(this.this$2.cardAdapter.searchProducts));
            jsonObject.put("v_city", SearchProducts.getCity(this.this$2.cardAdapter.searchProducts));
            jsonObject.put("v_state", SearchProducts.getState(this.this$2.cardAdapter.searchProducts));
            jsonObject.put("selectedType", "");
            jsonObject.put("versionCode", "2.0.48");
            jsonObject.put("Qty", 1);
            jsonObject.put("contactNo", SearchProducts.getContactNo(this.this$2.cardAdapter.searchProducts));
            jsonObject.put("email", SearchProducts.getEmail(this.this$2.cardAdapter.searchProducts));
            jsonObject.put("sessionMainCat", SearchProducts.getSessionMainCat(this.this$2.cardAdapter.searchProducts).equalsIgnoreCase("Both") ? SearchProducts.getSessionMainCat(this.this$2.cardAdapter.searchProducts) : SearchProducts.getSessionMainCat(this.this$2.cardAdapter.searchProducts));
            Log.e("SearchProducts:PARAM2", "" + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.store.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php", jsonObject, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                try {
                    // getString throws if posts, promotional or promo_message is missing; the
                    // catch only prints, leaving the button unchanged.
                    String posts = response.getString("posts");
                    String promotional = response.getString("promotional");
                    String promo_message = response.getString("promo_message");
                    // Promotional is checked first, so a promotional reply shows its message and
                    // skips the success handling even when posts is "true".
                    if (promotional.equalsIgnoreCase("promotional")) {
                        SearchProducts.showMessageDialog(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts, promo_message, "promo");
                        return;
                    } else if (posts.equals("true")) {
                        SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.val$holder.addToCartButton.setText(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts.getResources().getString(R.string.go_to_cart));
                        SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.val$holder.addToCartButton.setBackground(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts.getResources().getDrawable(R.drawable.button_green));
                        // This literal replaces the resource text set two lines up and stays
                        // shown.
                        SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.val$holder.addToCartButton.setText("Go to Cart");
                        // The dialog opens right after a successful add.
                        deleteCartItemDialog(SearchProducts.getProductId(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts));
                        Log.d("addCartItemsToServer1", "" + posts);
                        Toast toast = Toast.makeText(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts, "Adding product to cart.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.show();
                        return;
                    } else {
                        // Any other posts value is shown as a session message.
                        SearchProducts.showMessageDialog(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts, posts, "session");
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
                new GateWay(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts).ErrorHandlingMethod(error);
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Opens the remove-or-go-to-cart dialog for the similar product at the entry's recorded index,
     * and writes that index into the outer adapter's selectedPosition too. The message view,
     * buttons and dialog are stored on the activity, where the button handlers reach them.
     */
    private void deleteCartItemDialog(final String product_id) {
        SearchProducts.productCodeWithProductList lists = this.this$2.productLists.get(this.val$holder.getAdapterPosition());
        this.this$2.cardAdapter.selectedPosition = lists.getPosition();
        final SearchProducts.ProductCodeWiseProduct product = lists.similarProducts.get(this.this$2.cardAdapter.selectedPosition);
        View customDialogView = LayoutInflater.from(this.this$2.cardAdapter.searchProducts).inflate(R.layout.same_shop_cart, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.this$2.cardAdapter.searchProducts);
        alertDialogBuilder.setView(customDialogView);
        SearchProducts.setTxtMessage(this.this$2.cardAdapter.searchProducts, (TextView) customDialogView.findViewById(R.id.txtMessage));
        SearchProducts.setBtnYes(this.this$2.cardAdapter.searchProducts, (TextView) customDialogView.findViewById(R.id.btnYes));
        SearchProducts.setBtnNo(this.this$2.cardAdapter.searchProducts, (TextView) customDialogView.findViewById(R.id.btnNo));
        // The message names the product looked up here, while yes deletes the id passed in.
        SearchProducts.getTxtMessage(this.this$2.cardAdapter.searchProducts).setText("Product is " + product.getProduct_name() + ". Do you want remove or Go To Cart.");
        // Back or an outside tap closes it with no cart change.
        alertDialogBuilder.setCancelable(true);
        SearchProducts.setAlertDialog(this.this$2.cardAdapter.searchProducts, alertDialogBuilder.create());
        SearchProducts.getAlertDialog(this.this$2.cardAdapter.searchProducts).show();
        SearchProducts.getBtnYes(this.this$2.cardAdapter.searchProducts).setOnClickListener(new View.OnClickListener() {

            // Success listener for the delete request. It holds the DBHelper and the product id so
            // the local row for that id can be removed once a reply with posts arrives.
            class DeleteCartItemListener implements Response.Listener<JSONObject> {
                private final DBHelper dbHelper;
                private final String productId;

                DeleteCartItemListener(DBHelper dbHelper, String productId) {
                    this.dbHelper = dbHelper;
                    this.productId = productId;
                }

                public void onResponse(JSONObject response) {
                    // Without posts, the row and button stay as they were, yet the total is still
                    // refreshed and the progress bar hidden.
                    if (!response.isNull("posts")) {
                        this.dbHelper.deleteProductItem(this.productId);
                        SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.val$holder.addToCartButton.setText(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts.getResources().getString(R.string.add_to_cart));
                        SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.val$holder.addToCartButton.setBackground(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts.getResources().getDrawable(R.drawable.button_border));
                    }
                    // The total quantity is set from the activity's item count.
                    SearchProducts.setCartTotalQty(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts, SearchProducts.getCartItemCount(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts));
                    SearchProducts.setCartQty(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts, SearchProducts.getCartQty(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts));
                    SearchProducts.getProgressBar(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts).setVisibility(View.INVISIBLE);
                }
            }

            // Error listener: hides the progress bar and hands the error to the shared handler,
            // leaving the local row and the button alone.
            class DeleteCartItemErrorListener implements Response.ErrorListener {
                DeleteCartItemErrorListener() {
                }

                public void onErrorResponse(VolleyError error) {
                    SearchProducts.getProgressBar(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts).setVisibility(View.INVISIBLE);
                    error.printStackTrace();
                    new GateWay(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts).ErrorHandlingMethod(error);
                }
            }

            // Closes the dialog first, then starts the delete.
            public void onClick(View v) {
                SearchProducts.getAlertDialog(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts).dismiss();
                deleteNormalProductFromCartItem(product_id);
            }

            // The progress bar is shown before the connectivity check. The two listeners hide it
            // again, and so does the no-connection path.
            private void deleteNormalProductFromCartItem(final String product_id) {
                GateWay gateWay = new GateWay(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts);
                SearchProducts.getProgressBar(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts).setVisibility(View.VISIBLE);
                // Created before the check so it can be passed to the success listener.
                final DBHelper dbHelper = new DBHelper(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts);
                if (Connectivity.isConnected(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("product_id", product_id);
                        jsonObject.put("contactNo", SearchProducts.getContactNo(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts));
                        jsonObject.put("email", SearchProducts.getEmail(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts));
                        jsonObject.put("tag", "delete_one_item");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The body carries the tag "delete_one_item" with this product id.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.store.example/And/shopping/AppAPI/deleteCartItemsLive.php", jsonObject, new DeleteCartItemListener(dbHelper, product_id), new DeleteCartItemErrorListener());
                    // Returns once queued; the progress bar stays visible until one of the two
                    // listeners runs.
                    AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                    return;
                }
                SearchProducts.getProgressBar(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts).setVisibility(View.INVISIBLE);
                gateWay.displaySnackBar(SearchProducts.getSnackBarView(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts));
            }
        });
        // No closes the similar-products dialog, then this dialog, and opens the cart screen; the
        // cart itself is left unchanged.
        SearchProducts.getBtnNo(this.this$2.cardAdapter.searchProducts).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchProducts.getSimilarProductsDialog(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts).dismiss();
                SearchProducts.getAlertDialog(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts).dismiss();
                SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts.startActivity(new Intent(SearchProducts$CardAdapter$SimilarProductCardAdapter$3.this.this$2.cardAdapter.searchProducts, AddToCart.class));
            }
        });
    }
}
