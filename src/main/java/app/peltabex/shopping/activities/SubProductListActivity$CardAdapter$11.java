/*
 * Handles the add-to-cart button on one product card. onClick resolves the tapped variant from the
 * holder's adapter position and the group's selected position, and stores its shop and product ids
 * on the activity. Depending on the variant's cart status it opens the cart screen, runs a
 * quantity check that leads to adding one unit, or offers to go to the cart or remove the item.
 * addCartItemsToServer and deleteNormalProductFromCartItem read those ids back through the
 * activity's static accessors, so onClick must store them first. Every request goes through the
 * shared Volley queue, and failures go to the activity's error handler.
 */
package app.peltabex.shopping.activities;

import com.android.volley.Request;
import android.view.Gravity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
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

public class SubProductListActivity$CardAdapter$11 implements View.OnClickListener {
    /**
     * Adapter whose activity, product list and shared selection state (selectedPosition,
     * selectedType) are read and written by every path here.
     */
    public final SubProductListActivity.CardAdapter cardAdapter;
    /**
     * Card being clicked; its adapter position picks the product group at click time, and its
     * btnAddToCart label and background are restyled after server replies.
     */
    public final SubProductListActivity.CardAdapter.MainViewHolder holder;

    public SubProductListActivity$CardAdapter$11(final SubProductListActivity.CardAdapter cardAdapter, final SubProductListActivity.CardAdapter.MainViewHolder viewHolder) {
        this.cardAdapter = cardAdapter;
        this.holder = viewHolder;
    }

    /**
     * Posts one unit of the selected product to the cart endpoint, using the product and shop ids
     * that onClick stored on the activity just before. On reply, a promotional flag shows a promo
     * dialog. Otherwise posts equal to "true" refreshes the cart badge and button, and any other
     * posts value is shown in a session dialog.
     */
    private void addCartItemsToServer() {
        final JSONObject object = new JSONObject();
        // The selected type is taken from the product size text
        String s;
        // The checks run in a fixed order, so a size text holding several words resolves to the
        // first match: "Small Raw" gives "Small". Text with none of the five words sends an empty
        // type.
        if (SubProductListActivity.getProductSizeText(cardAdapter.activity).contains("Small")) {
            s = "Small";
        } else if (SubProductListActivity.getProductSizeText(cardAdapter.activity).contains("Large")) {
            s = "Large";
        } else if (SubProductListActivity.getProductSizeText(cardAdapter.activity).contains("Medium")) {
            s = "Medium";
        } else if (SubProductListActivity.getProductSizeText(cardAdapter.activity).contains("Ripe")) {
            s = "Ripe";
        } else if (SubProductListActivity.getProductSizeText(cardAdapter.activity).contains("Raw")) {
            s = "Raw";
        } else {
            s = "";
        }
        cardAdapter.selectedType = s;
        // A JSONException while filling fields is only printed, and the request is still sent with
        // whatever fields were added before it.
        try {
            object.put("product_id", SubProductListActivity.getProductId(cardAdapter.activity));
            object.put("shop_id", SubProductListActivity.getShopId(cardAdapter.activity));
            object.put("areaname", SubProductListActivity.getAreaName(cardAdapter.activity));
            object.put("v_city", SubProductListActivity.getCity(cardAdapter.activity));
            object.put("v_state", SubProductListActivity.getState(cardAdapter.activity));
            object.put("selectedType", cardAdapter.selectedType);
            object.put("versionCode", "2.0.48");
            object.put("Qty", 1);
            object.put("contactNo", SubProductListActivity.getContactNo(cardAdapter.activity));
            object.put("email", SubProductListActivity.getEmail(cardAdapter.activity));
            String s2;
            // A session main category of "Both" is sent as it is; any other value is replaced by
            // the activity's other session main category.
            if (SubProductListActivity.getSessionMainCat(cardAdapter.activity).equalsIgnoreCase("Both")) {
                s2 = SubProductListActivity.getSessionMainCat(cardAdapter.activity);
            } else {
                s2 = SubProductListActivity.getOtherSessionMainCat(cardAdapter.activity);
            }
            object.put("sessionMainCat", s2);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        Log.d("productSuperCat", "" + object);
        // Volley delivers both callbacks on the main thread, which is why they can change the
        // holder's views directly.
        AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, "https://www.shop-backend.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php", object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject object) {
                Log.d("addCartItemsToServer1", "" + object);
                try {
                    final String string = object.getString("posts");
                    final String string2 = object.getString("promotional");
                    final String string3 = object.getString("promo_message");
                    Drawable drawable;
                    // The promotional flag is checked first, so a promotional reply shows only
                    // promo_message even when posts is "true".
                    if (string2.equalsIgnoreCase("promotional")) {
                        SubProductListActivity.showAlertDialogFor(cardAdapter.activity, string3, "promo");
                    } else if (string.equals("true")) {
                        // The count is re-read from the activity after the server accepted the
                        // add, pushed to the badge, and then used to pick the button style.
                        final int cartCount = SubProductListActivity.getCartCount(cardAdapter.activity);
                        cardAdapter.activity.updateAddToCartCount(cartCount);
                        if (cartCount >= 0) {
                            holder.btnAddToCart.setText(cardAdapter.activity.getResources().getString(R.string.go_to_cart));
                            holder.btnAddToCart.setBackground(cardAdapter.activity.getResources().getDrawable(R.drawable.button_green));
                        } else {
                            holder.btnAddToCart.setText(cardAdapter.activity.getResources().getString(R.string.add_to_cart));
                            final TextView b = holder.btnAddToCart;
                            drawable = cardAdapter.activity.getResources().getDrawable(R.drawable.button_border);
                            b.setBackground(drawable);
                        }
                        Log.d("addCartItemsToServer1", "" + string);
                        // The toast is shown only on the "true" branch, after the button has
                        // already switched to its go-to-cart look.
                        final Toast text = Toast.makeText(cardAdapter.activity.context, "Adding product to cart.", Toast.LENGTH_LONG);
                        text.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                        text.show();
                    } else {
                        // Here posts holds the server's message text, which becomes the body of
                        // the session dialog.
                        SubProductListActivity.showAlertDialogFor(cardAdapter.activity, string, "session");
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                volleyError.printStackTrace();
                // Failures go to the activity's shared handler; the button and badge are left as
                // they were.
                cardAdapter.activity.ErrorHandlingMethod(volleyError);
            }
        }));
    }

    /**
     * Shows a dialog naming the selected product. Yes closes it and opens the cart screen; No
     * closes it and removes the item with product id s. The message view, buttons and dialog are
     * stored on the activity through setters and read back with getters, so the listeners act on
     * the dialog created in this call.
     */
    private void deleteCartItemDialog(final String s) {
        // Resolves the same group and variant as onClick, using the holder's current adapter
        // position.
        final SubProductListActivity.productCodeWithProductList productCodeWiseProducts = cardAdapter.productList.get(holder.getAdapterPosition());
        cardAdapter.selectedPosition = productCodeWiseProducts.getPosition();
        final SubProductListActivity.ProductCodeWiseProduct productCodeWiseProduct = productCodeWiseProducts.products.get(cardAdapter.selectedPosition);
        final View inflate = LayoutInflater.from(cardAdapter.activity.context).inflate(R.layout.same_shop_cart, null);
        final AlertDialog.Builder setView = new AlertDialog.Builder(cardAdapter.activity.context).setView(inflate);
        SubProductListActivity.setTxtMessage(cardAdapter.activity, (TextView) inflate.findViewById(R.id.txtMessage));
        SubProductListActivity.setBtnYes(cardAdapter.activity, (TextView) inflate.findViewById(R.id.btnYes));
        SubProductListActivity.setBtnNo(cardAdapter.activity, (TextView) inflate.findViewById(R.id.btnNo));
        SubProductListActivity.getTxtMessage(cardAdapter.activity).setText("Product is " + productCodeWiseProduct.getProduct_name() + ". Do you want remove or Go to Cart.");
        setView.setCancelable(true);
        // The dialog is shown before the button listeners are attached; clicks arrive later on the
        // main thread, so none are lost.
        SubProductListActivity.setAlertDialog(cardAdapter.activity, setView.create());
        SubProductListActivity.getAlertDialog(cardAdapter.activity).show();
        SubProductListActivity.getBtnYes(cardAdapter.activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                SubProductListActivity.getAlertDialog(cardAdapter.activity).dismiss();
                cardAdapter.activity.startActivity(new Intent(cardAdapter.activity.context, AddToCart.class));
            }
        });
        SubProductListActivity.getBtnNo(cardAdapter.activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                SubProductListActivity.getAlertDialog(cardAdapter.activity).dismiss();
                deleteNormalProductFromCartItem(s);
            }
        });
    }

    /**
     * Removes one product from the server cart and, on a reply with posts, from the local
     * database. Both network callbacks and the offline branch stop the progress dialog.
     */
    private void deleteNormalProductFromCartItem(final String s) {
        // The progress dialog starts before the connectivity check, which is why the offline
        // branch and both network callbacks each stop it.
        final GateWay gateWay = new GateWay(cardAdapter.activity.context);
        gateWay.progressDialogStart();
        final DBHelper dbHelper = new DBHelper(cardAdapter.activity.context);
        if (Connectivity.isConnected(cardAdapter.activity.context)) {
            final JSONObject object = new JSONObject();
            try {
                object.put("product_id", s);
                object.put("contactNo", SubProductListActivity.getContactNo(cardAdapter.activity));
                object.put("email", SubProductListActivity.getEmail(cardAdapter.activity));
                object.put("tag", "delete_one_item");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, "https://www.shop-backend.example/And/shopping/AppAPI/deleteCartItemsLive.php", object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject jsonObject) {
                    // A present, non-null posts counts as success: the local row keyed by the
                    // activity's current product id is deleted and the button goes back to
                    // add-to-cart.
                    if (!jsonObject.isNull("posts")) {
                        dbHelper.deleteProductItem(SubProductListActivity.getProductId(cardAdapter.activity));
                        holder.btnAddToCart.setText(cardAdapter.activity.getResources().getString(R.string.add_to_cart));
                    }
                    // The badge is refreshed on every successful reply, whether or not posts came
                    // back.
                    final int cartCount = SubProductListActivity.getCartCount(cardAdapter.activity);
                    cardAdapter.activity.updateAddToCartCount(cartCount);
                    gateWay.progressDialogStop();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError volleyError) {
                    gateWay.progressDialogStop();
                    volleyError.printStackTrace();
                    cardAdapter.activity.ErrorHandlingMethod(volleyError);
                }
            }));
        } else {
            gateWay.progressDialogStop();
            Toast.makeText(cardAdapter.activity.context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nothing happens while offline. Any exception in the synchronous part is printed and
     * swallowed, so a failed lookup leaves the card unchanged.
     */
    @Override
    public void onClick(final View view) {
        try {
            if (Connectivity.isConnected(cardAdapter.activity.context)) {
                // If the holder has no adapter position (-1), get throws and the outer catch ends
                // the click silently.
                final SubProductListActivity.productCodeWithProductList productCodeWiseProducts = cardAdapter.productList.get(holder.getAdapterPosition());
                cardAdapter.selectedPosition = productCodeWiseProducts.getPosition();
                final SubProductListActivity.ProductCodeWiseProduct productCodeWiseProduct = productCodeWiseProducts.products.get(cardAdapter.selectedPosition);
                SubProductListActivity.setShopId(cardAdapter.activity, productCodeWiseProduct.getShop_id());
                SubProductListActivity.setProductId(cardAdapter.activity, productCodeWiseProduct.getProduct_id());
                // The two checks are independent. "1" opens the cart screen and then also reaches
                // the final else, which restyles the button and shows the remove-or-go-to-cart
                // dialog. Only "0" starts the quantity check, and any other value goes straight to
                // that dialog.
                final String cart_pstatus = productCodeWiseProduct.getCart_pstatus();
                if (cart_pstatus.equalsIgnoreCase("1")) {
                    productCodeWiseProduct.setStatus(true);
                    cardAdapter.activity.startActivity(new Intent(cardAdapter.activity.context, AddToCart.class));
                }
                if (cart_pstatus.equalsIgnoreCase("0")) {
                    productCodeWiseProduct.setStatus(false);
                    // The card's current title and the variant's size are stored on the activity
                    // before the request, because the check sends the stored size.
                    SubProductListActivity.setSelectedProductText(cardAdapter.activity, holder.txtProductName.getText().toString());
                    SubProductListActivity.setSelectedSize(cardAdapter.activity, productCodeWiseProduct.getProduct_size());
                    final JSONObject object = new JSONObject();
                    try {
                        object.put("product_id", SubProductListActivity.getProductId(cardAdapter.activity));
                        object.put("shop_id", SubProductListActivity.getShopId(cardAdapter.activity));
                        object.put("size", SubProductListActivity.getSelectedSize(cardAdapter.activity));
                        object.put("qty", 1);
                        object.put("contactNo", SubProductListActivity.getContactNo(cardAdapter.activity));
                        object.put("email", SubProductListActivity.getEmail(cardAdapter.activity));
                        Log.e("cheq_qty_param:", "" + object);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, "https://www.shop-backend.example/And/shopping/AppAPI/checkQtyProductWise.php", object, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject jsonObject) {
                            // A missing or null posts ends the flow: no dialog is shown and
                            // nothing is added.
                            if (!jsonObject.isNull("posts")) {
                                try {
                                    SubProductListActivity.setQtyCheckResult(cardAdapter.activity, jsonObject.getString("posts"));
                                    // "true" means the limit is reached, so only the warning
                                    // dialog appears. Any other value goes on to set the status
                                    // and add the item.
                                    if (SubProductListActivity.getQtyCheckResult(cardAdapter.activity).equals("true")) {
                                        final AlertDialog.Builder setPositiveButton = new AlertDialog.Builder(cardAdapter.activity.context).setMessage("You cannot add more than 1000 gm of this product.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialogInterface, final int n) {
                                                dialogInterface.dismiss();
                                            }
                                        });
                                        setPositiveButton.create().show();
                                    } else {
                                        // The local status is set before addCartItemsToServer
                                        // sends its request, so the item counts as in the cart
                                        // even if that add later fails.
                                        if (SubProductListActivity.getCartCount(cardAdapter.activity) >= 0) {
                                            productCodeWiseProduct.setStatus(true);
                                        } else {
                                            productCodeWiseProduct.setStatus(false);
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
                        public void onErrorResponse(final VolleyError volleyError) {
                            volleyError.printStackTrace();
                            cardAdapter.activity.ErrorHandlingMethod(volleyError);
                        }
                    }));
                } else {
                    // The label comes from a literal string, not the go_to_cart resource used
                    // elsewhere.
                    holder.btnAddToCart.setText("Go to Cart");
                    holder.btnAddToCart.setBackground(cardAdapter.activity.getResources().getDrawable(R.drawable.button_green));
                    deleteCartItemDialog(SubProductListActivity.getProductId(cardAdapter.activity));
                }
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
}
