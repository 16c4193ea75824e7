/*
 * Handles the add-to-cart button on one product card. Depending on the selected variant's cart
 * status, it opens the cart screen, runs a server-side quantity check and then adds one unit, or
 * offers a dialog to go to the cart or remove the item. Each server call is a Volley JSON POST
 * queued through AppController, and its reply updates the card's button, the activity's cart badge
 * and, on removal, the local database. Product id, shop id, name and size are stored on the
 * activity before any request, and later steps read them back from there rather than taking them
 * as arguments, so those setters must run first.
 */
package app.peltabex.shopping.activities;

import support.util.text.helper.AppHelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import app.peltabex.shopping.R;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActity$CardAdapter$11 implements View.OnClickListener {
    /**
     * Gives access to the activity, the grouped product list and the shared selectedPosition and
     * selectedValue fields that every step below reads or overwrites.
     */
    public final ProductListActity.CardAdapter adapter;
    /**
     * The row position is read from this holder at click time, not when the listener is built, so
     * a card that has moved since binding still resolves to its current entry.
     */
    public final ProductListActity.CardAdapter.MainViewHolder holder;

    public ProductListActity$CardAdapter$11(ProductListActity.CardAdapter adapter, ProductListActity.CardAdapter.MainViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            // When offline, the click does nothing: no request, no dialog and no message.
            if (Connectivity.isConnected(adapter.activity.context)) {
                // If the row is no longer bound, getAdapterPosition returns RecyclerView's
                // NO_POSITION (-1), the lookup throws, and the outer catch only prints the stack
                // trace.
                ProductListActity.productCodeWithProductList productCode = adapter.productList.get(holder.getAdapterPosition());
                // Each list entry groups several variants and remembers which one is selected, so
                // the variant index comes from the entry itself, not from the row position.
                adapter.selectedPosition = productCode.getPosition();
                final ProductListActity.ProductCodeWiseProduct product = productCode.products.get(adapter.selectedPosition);
                // Shop and product id are parked on the activity because the request builders and
                // response callbacks below read them back from there.
                ProductListActity.setShopId(adapter.activity, product.getShop_id());
                ProductListActity.setPId(adapter.activity, product.getProduct_id());
                String cartStatus = product.getCart_pstatus();

                // Status "1" opens the cart directly and "0" runs the quantity check. Any other
                // value takes the final branch, which turns the button green and asks whether to
                // remove the item.
                if (cartStatus.equalsIgnoreCase("1")) {
                    product.setStatus(true);
                    Intent intent = new Intent(adapter.activity.context, AddToCart.class);
                    adapter.activity.startActivity(intent);
                }
                else if (cartStatus.equalsIgnoreCase("0")) {
                    product.setStatus(false);
                    // Name and size are stored before the request is queued because
                    // addCartItemsToServer reads the name back later, from inside the response
                    // callback.
                    ProductListActity.setPName(adapter.activity, holder.productName.getText().toString());
                    ProductListActity.setProductSize(adapter.activity, product.getProduct_size());
                    // If a put fails, the exception is printed and the request is still sent with
                    // whatever fields were added before the failure.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("product_id", ProductListActity.getPId(adapter.activity));
                        jsonObject.put("shop_id", ProductListActity.getShopId(adapter.activity));
                        jsonObject.put("size", ProductListActity.getProductSize(adapter.activity));
                        jsonObject.put("qty", 1);
                        jsonObject.put("contactNo", ProductListActity.getStrContact(adapter.activity));
                        jsonObject.put("email", ProductListActity.getStrEmail(adapter.activity));
                        Log.e("cheq_qty_param:", "" + jsonObject);

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                            "https://www.store.example/And/shopping/AppAPI/checkQtyProductWise.php", jsonObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // A reply without "posts", or with it set to null, is ignored,
                                    // so the button and cart badge stay as they were.
                                    if (!response.isNull("posts")) {
                                        try {
                                            ProductListActity.setStrCheckQty(adapter.activity, response.getString("posts"));
                                            // A "true" answer means the limit would be exceeded,
                                            // so only the warning dialog appears and nothing is
                                            // added.
                                            if (ProductListActity.getStrCheckQty(adapter.activity).equals("true")) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity.context);
                                                builder.setMessage("You cannot add more than 1000 gm of this product.");
                                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                    }
                                                });

                                                AlertDialog alert = builder.create();
                                                alert.show();
                                            } else {
                                                // The flag is set before the add request is sent,
                                                // from the activity's synced cart count. A count of
                                                // zero or more marks the variant as in the cart.
                                                if (ProductListActity.getSyncedCartCount(adapter.activity) >= 0) {
                                                    product.setStatus(true);
                                                }
                                                else {
                                                    product.setStatus(false);
                                                }
                                                addCartItemsToServer();
                                            }

                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            // The activity's shared error handler decides what the user sees for a
                            // failed check.
                            adapter.activity.ErrorHandlingMethod(error);
                        }
                    });
                    // Volley runs the request off the main thread and delivers both listeners on
                    // the main thread, which is why the callbacks can touch views directly.
                    AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                } else {
                    // Button text and colour change here before the user answers the dialog, so
                    // they show "Go to Cart" even if the item is then removed.
                    holder.addToCartButton.setText("Go to Cart");
                    holder.addToCartButton.setBackground(adapter.activity.getResources().getDrawable(R.drawable.button_green));
                    deleteCartItemDialog(ProductListActity.getPId(adapter.activity));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addCartItemsToServer() {
        // The variant checks below run in a fixed order (Small, Large, Medium, Ripe, Raw) and are
        // case-sensitive. So "Raw Small Mango" yields "Small", and a name with none of the words
        // sends an empty string.
        JSONObject jsonObject = new JSONObject();
        // The variant type is taken from the first keyword found in the product name
        if (ProductListActity.getPName(adapter.activity).contains("Small")) {
            adapter.selectedValue = "Small";
        } else if (ProductListActity.getPName(adapter.activity).contains("Large")) {
            adapter.selectedValue = "Large";
        } else if (ProductListActity.getPName(adapter.activity).contains("Medium")) {
            adapter.selectedValue = "Medium";
        } else if (ProductListActity.getPName(adapter.activity).contains("Ripe")) {
            adapter.selectedValue = "Ripe";
        } else if (ProductListActity.getPName(adapter.activity).contains("Raw")) {
            adapter.selectedValue = "Raw";
        } else {
            adapter.selectedValue = "";
        }
        try {
            jsonObject.put("product_id", ProductListActity.getPId(adapter.activity));
            jsonObject.put("shop_id", ProductListActity.getShopId(adapter.activity));
            jsonObject.put("areaname", ProductListActity.getZoneArea(adapter.activity));
            jsonObject.put("v_city", ProductListActity.getVCity(adapter.activity));
            jsonObject.put("v_state", ProductListActity.getVState(adapter.activity));
            jsonObject.put("selectedType", adapter.selectedValue);
            jsonObject.put("versionCode", "2.0.48");
            // Each add sends a quantity of one. This endpoint spells the key "Qty", while the
            // quantity check uses "qty".
            jsonObject.put("Qty", 1);
            jsonObject.put("contactNo", ProductListActity.getStrContact(adapter.activity));
            jsonObject.put("email", ProductListActity.getStrEmail(adapter.activity));
            // When the session main category is "Both" in any letter case, that value is sent;
            // otherwise the product's super category is. For example, a session of "veg" with
            // super category "Fruits" sends "Fruits".
            jsonObject.put("sessionMainCat", ProductListActity.getSessionMainCat(adapter.activity).equalsIgnoreCase("Both") ? ProductListActity.getSessionMainCat(adapter.activity) : ProductListActity.getProductSuperCat(adapter.activity));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Log.d("productSuperCat", ""+jsonObject);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://www.store.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("addCartItemsToServer1", "" + response);
                        try {
                            // All three keys are read with getString, so if any one is missing the
                            // whole reply is dropped into the catch and the card is left
                            // unchanged.
                            String posts = response.getString("posts");
                            String promotional = response.getString("promotional");
                            String promo_message = response.getString("promo_message");

                            // A promotional reply takes priority: only the promo dialog is shown,
                            // and "posts" is not examined.
                            if (promotional.equalsIgnoreCase("promotional")) {
                                ProductListActity.showSessionDialog(adapter.activity, promo_message, "promo");
                            } else {
                                if (posts.equals("true")) {
                                    // The badge is refreshed before the button is restyled. A
                                    // synced count of zero or more gives a green "go to cart"
                                    // button, and a negative count restores the bordered "add to
                                    // cart" style.
                                    int cart_count = ProductListActity.getSyncedCartCount(adapter.activity);
                                    adapter.activity.updateAddToCartCount(cart_count);
                                    if (cart_count >= 0) {
                                        holder.addToCartButton.setText(adapter.activity.getResources().getString(R.string.go_to_cart));
                                        holder.addToCartButton.setBackground(adapter.activity.getResources().getDrawable(R.drawable.button_green));
                                    } else {
                                        holder.addToCartButton.setText(adapter.activity.getResources().getString(R.string.add_to_cart));
                                        holder.addToCartButton.setBackground(adapter.activity.getResources().getDrawable(R.drawable.button_border));
                                    }
                                    Log.d("addCartItemsToServer1", "" + posts);


                                    Toast toast = Toast.makeText(adapter.activity.context, "Adding product to cart.", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                } else {
                                    // A "posts" value other than "true" is shown to the user as a
                                    // session message.
                                    ProductListActity.showSessionDialog(adapter.activity, posts, "session");
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                adapter.activity.ErrorHandlingMethod(error);
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void deleteNormalProductFromCartItem(final String productId) {
        // The progress dialog is shown at once, before the connectivity check, so the offline
        // branch has to close it too.
        final GateWay gateWay = new GateWay(adapter.activity.context);
        // The progress dialog is stopped in both the success and the error callback, and offline.
        gateWay.progressDialogStart();
        final DBHelper dbHelper = new DBHelper(adapter.activity.context);

        if (Connectivity.isConnected(adapter.activity.context)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("product_id", productId);
                jsonObject.put("contactNo", ProductListActity.getStrContact(adapter.activity));
                jsonObject.put("email", ProductListActity.getStrEmail(adapter.activity));
                // The "delete_one_item" tag asks the endpoint to remove this single product rather
                // than the whole cart.
                jsonObject.put("tag", "delete_one_item");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://www.store.example/And/shopping/AppAPI/deleteCartItemsLive.php", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (!response.isNull("posts")) {
                                // The local row removed here uses the product id stored on the
                                // activity when the reply arrives, not the productId argument.
                                dbHelper.deleteProductItem(ProductListActity.getPId(adapter.activity)); // remove product item from local database
                                // Only the label is reset here; the button's background keeps
                                // whatever drawable it had.
                                holder.addToCartButton.setText(adapter.activity.getResources().getString(R.string.add_to_cart));
                            }
                            // The badge is refreshed even when "posts" is null, so it always
                            // reflects the synced count after the server replies.
                            int cart_count = ProductListActity.getSyncedCartCount(adapter.activity);
                            adapter.activity.updateAddToCartCount(cart_count);
                            gateWay.progressDialogStop();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    gateWay.progressDialogStop();
                    error.printStackTrace();
                    adapter.activity.ErrorHandlingMethod(error);
                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } else {
            gateWay.progressDialogStop();
            Toast.makeText(adapter.activity.context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteCartItemDialog(final String productId) {
        // The row and selected variant are looked up again here, so the dialog text names the
        // product currently at this card's position.
        ProductListActity.productCodeWithProductList productCode = adapter.productList.get(holder.getAdapterPosition());
        adapter.selectedPosition = productCode.getPosition();
        final ProductListActity.ProductCodeWiseProduct product = productCode.products.get(adapter.selectedPosition);

        LayoutInflater li = LayoutInflater.from(adapter.activity.context);
        View promptsView = li.inflate(R.layout.same_shop_cart, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity.context
        );

        builder.setView(promptsView);
        // The message, Yes and No views and the dialog itself are stored on the activity, and the
        // click listeners below fetch them back from there.
        ProductListActity.setTvMessage(adapter.activity, promptsView.findViewById(R.id.txtMessage));
        ProductListActity.setTvYes(adapter.activity, promptsView.findViewById(R.id.btnYes));
        ProductListActity.setTvNo(adapter.activity, promptsView.findViewById(R.id.btnNo));

        ProductListActity.getTvMessage(adapter.activity).setText(AppHelper.builderOf("Product is ").append(product.getProduct_name()).append(". Do you want remove or Go to Cart.").toString());

        // Since the dialog is cancelable, dismissing it with back or an outside tap leaves the
        // cart untouched while the button still shows "Go to Cart".
        builder.setCancelable(true);

        AlertDialog builder11 = builder.create();
        ProductListActity.setAlertDialog(adapter.activity, builder11);
        ProductListActity.getAlertDialog(adapter.activity).show();

        // Listeners are attached after show, which is fine because the views already exist in the
        // inflated layout.
        ProductListActity.getTvYes(adapter.activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductListActity.getAlertDialog(adapter.activity).dismiss();
                Intent intent = new Intent(adapter.activity.context, AddToCart.class);
                adapter.activity.startActivity(intent);
            }
        });

        ProductListActity.getTvNo(adapter.activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductListActity.getAlertDialog(adapter.activity).dismiss();
                // The dialog is closed before the delete starts, and that call shows its own
                // progress dialog.
                deleteNormalProductFromCartItem(productId);
            }
        });
    }
}
