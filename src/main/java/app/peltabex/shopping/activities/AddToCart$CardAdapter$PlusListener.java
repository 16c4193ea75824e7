/*
 * Handles the plus tap on a normal cart row in two server round trips. First it reads the row's
 * shown quantity, adds one, and posts that value to checkQtyProductWise.php. If the reply carries
 * "posts", it checks the new value against the item's allowed-quantity limit, or against available
 * stock when that limit is 0. A value within the limit is written to the item and the row. For
 * items whose type is not "combo", a second post to newAddUpdateCartDetailsLive2.php follows, and
 * its reply refreshes the cart total, the savings line and the row's net price. Shop id, type,
 * final price, savings and product total live on the AddToCart activity through its static
 * accessors and are read back from there.
 */
package app.peltabex.shopping.activities;

import com.android.volley.Request;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.peltabex.shopping.R;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click listener bound to one cart row, holding that row's adapter, item and view holder.
 */
public class AddToCart$CardAdapter$PlusListener implements View.OnClickListener {
    /**
     * Adapter whose addToCart activity owns the shared cart fields and views updated here.
     */
    public final AddToCart.CardAdapter this$1;
    /**
     * Cart item for this row; its limits, ids and tag go into both request bodies.
     */
    public final AddToCart.Normal_Cart_Item val$item;
    /**
     * Row views; the quantity text is both the source of the current count and the value later
     * sent as "Qty".
     */
    public final AddToCart.CardAdapter.NormalProductViewHolder val$holder;

    public AddToCart$CardAdapter$PlusListener(final AddToCart.CardAdapter this$1, final AddToCart.CardAdapter.NormalProductViewHolder val$holder, final AddToCart.Normal_Cart_Item val$item) {
        this.this$1 = this$1;
        this.val$holder = val$holder;
        this.val$item = val$item;
    }

    /**
     * qty is the proposed new quantity, one above the row's shown count. The call only queues the
     * check request and returns; any update happens later in the response listener.
     */
    private void checkQuantityCartItemOnPlus(final int qty) {
        // The shop id is stored on the activity first because the body reads it back through
        // getShopId, not from the item directly.
        AddToCart.setShopId(this.this$1.addToCart, this.val$item.getStr_normal_cart_shopId());
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", this.val$item.getStr_product_Id());
            jsonObject.put("shop_id", AddToCart.getShopId(this.this$1.addToCart));
            jsonObject.put("size", this.val$item.getStr_Size());
            jsonObject.put("qty", qty);
            jsonObject.put("contactNo", AddToCart.getStrContact(this.this$1.addToCart));
            jsonObject.put("email", AddToCart.getStrEmail(this.this$1.addToCart));
            Log.e("checkQuantityCartItem:", "" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the body failed, the request is still sent with whatever fields were put
        // before the failure.
        AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, "https://www.shop-api.example/And/shopping/AppAPI/checkQtyProductWise.php", jsonObject, new Response.Listener<JSONObject>() {

            // Commits n locally, to the item's qty string and then the row text, before any cart
            // update is posted. The second request reads "Qty" from that row text, so the order
            // matters. Combo items stop after this local change. Exceptions are logged and
            // swallowed.
            private void updateMethodCall(final int n) {
                try {
                    AddToCart$CardAdapter$PlusListener.this.val$item.setStr_qty(String.valueOf(n));
                    AddToCart$CardAdapter$PlusListener.this.val$holder.quantity.setText(n + "");
                    AddToCart.setStrType(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart, AddToCart$CardAdapter$PlusListener.this.val$item.getStrtype());
                    if (!AddToCart.getStrType(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart).equals("combo")) {
                        this.updateQuantityInNormalCartItemOnPlus();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // When offline, only a snackbar is shown and nothing is posted. The item and row keep
            // the quantity already set by updateMethodCall.
            private void updateQuantityInNormalCartItemOnPlus() {
                if (Connectivity.isConnected(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart)) {
                    AddToCart.setShopId(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart, AddToCart$CardAdapter$PlusListener.this.val$item.getStr_normal_cart_shopId());
                    new GateWay(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart);
                    // The bar is hidden again on both the success and the error path.
                    AddToCart.getSimpleProgressBar(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart).setVisibility(View.VISIBLE);
                    final JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("product_id", AddToCart$CardAdapter$PlusListener.this.val$item.getStr_product_Id());
                        jsonObject.put("shop_id", AddToCart.getShopId(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart));
                        jsonObject.put("v_city", AddToCart.getVCity(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart));
                        // Sent as the row's text, which updateMethodCall has just set to the
                        // accepted quantity.
                        jsonObject.put("Qty", AddToCart$CardAdapter$PlusListener.this.val$holder.quantity.getText().toString());
                        jsonObject.put("contactNo", AddToCart.getStrContact(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart));
                        jsonObject.put("email", AddToCart.getStrEmail(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart));
                        // Only the exact value "Yes" sends the "super_saver" tag; any other value
                        // sends an empty tag.
                        if (AddToCart$CardAdapter$PlusListener.this.val$item.superSaver.equals("Yes")) {
                            jsonObject.put("tag", "super_saver");
                        } else {
                            jsonObject.put("tag", "");
                        }
                        Log.e("param_CartItem1plus", "" + jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, "https://www.shop-api.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php", jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject jsonObject) {
                            Log.e("res_CartItem1plus", "" + jsonObject);
                            // Totals are refreshed only when "posts" is present and not null.
                            // Otherwise the bar is hidden and the shown prices stay as they were.
                            if (!jsonObject.isNull("posts")) {
                                try {
                                    AddToCart.setFinalPrice(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart, jsonObject.getString("Total_Price"));
                                    // round to two decimal places
                                    final double n = (double)Math.round(Double.parseDouble(AddToCart.getFinalPrice(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart)) * 100.0);
                                    Double.isNaN(n);
                                    // Example: a "Total_Price" of "123.456" becomes 12345.6, which
                                    // rounds to 12346 and displays as 123.46.
                                    AddToCart.getTvPrice(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart).setText(Double.toString(n / 100.0));
                                    AddToCart.setSavingAmount(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart, jsonObject.getString("productSavingOnMrp"));
                                    // Only the exact string "0" hides nothing. A value such as
                                    // "0.00" still shows the line. When it is "0", this code
                                    // leaves the view's visibility unchanged.
                                    if (!AddToCart.getSavingAmount(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart).equals("0")) {
                                        AddToCart.getTvTotalSaving(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart).setVisibility(View.VISIBLE);
                                        final SpannableStringBuilder text = new SpannableStringBuilder();
                                        final SpannableString text2 = new SpannableString("Your total savings:");
                                        text2.setSpan(new ForegroundColorSpan(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart.getResources().getColor(R.color.totalColor)), 0, text2.length(), 0);
                                        text.append(text2);
                                        // The amount is prefixed with " ₹ " and given a different
                                        // color span from the "Your total savings:" label.
                                        final SpannableString text3 = new SpannableString(" ₹ " + AddToCart.getSavingAmount(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart));
                                        text3.setSpan(new ForegroundColorSpan(-65536), 0, text3.length(), 0);
                                        text.append(text3);
                                        AddToCart.getTvTotalSaving(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart).setText(text, TextView.BufferType.SPANNABLE);
                                    }
                                    AddToCart.setProductTotal(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart, jsonObject.getString("product_total"));
                                    final double n2 = (double)Math.round(Double.parseDouble(AddToCart.getProductTotal(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart)) * 100.0);
                                    Double.isNaN(n2);
                                    // Same rounding as the total price. Example: "80.5" becomes
                                    // 8050.0 and is shown as "Net ₹: 80.5".
                                    AddToCart$CardAdapter$PlusListener.this.val$holder.total.setText("Net ₹: " + Double.toString(n2 / 100.0));
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            AddToCart.getSimpleProgressBar(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart).setVisibility(View.INVISIBLE);
                        }
                    }, new Response.ErrorListener() {
                        // On a failed cart update, the bar is hidden and the error text is shown
                        // in an alert. The item and row keep the new quantity already set locally.
                        public void onErrorResponse(final VolleyError volleyError) {
                            volleyError.printStackTrace();
                            AddToCart.getSimpleProgressBar(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart).setVisibility(View.INVISIBLE);
                            AddToCart.showAlertDialogFor(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart, "Error", volleyError.toString(), "OK");
                        }
                    }));
                }
                else {
                    new GateWay(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart).displaySnackBar(AddToCart.getAddToCartMainLayout(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart));
                }
            }

            @Override
            public void onResponse(final JSONObject jsonObject) {
                Log.e("cechqtyItemOnPlusRes", "" + jsonObject);
                // Without a non-null "posts", nothing happens: no message and no quantity change.
                if (!jsonObject.isNull("posts")) {
                    try {
                        // Both limits are parsed from the item's strings. A non-numeric value
                        // throws, and the catch below leaves the quantity unchanged.
                        final int i = Integer.parseInt(AddToCart$CardAdapter$PlusListener.this.val$item.getStrAllowedQty());
                        final int j = Integer.parseInt(AddToCart$CardAdapter$PlusListener.this.val$item.getStr_AvailableProductQuantity());
                        // an allowed quantity of 0 means the available stock is the limit
                        if (i == 0) {
                            // Example with allowed 0 and available 5: going from 5 to 6 shows the
                            // dialog, while going from 4 to 5 is accepted.
                            if (qty > j) {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart);
                                builder.setMessage("You cannot add more than " + j + " quantities of this product.");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialogInterface, final int n) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                builder.create().show();
                            } else {
                                this.updateMethodCall(qty);
                            }
                        } else if (qty > i) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart);
                            builder.setMessage("You cannot add more than " + i + " quantities of this product.");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialogInterface, final int n) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.create().show();
                        } else {
                            this.updateMethodCall(qty);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // If the check request fails, only an alert is shown; the quantity is not changed.
            public void onErrorResponse(final VolleyError volleyError) {
                volleyError.printStackTrace();
                AddToCart.showAlertDialogFor(AddToCart$CardAdapter$PlusListener.this.this$1.addToCart, "Error", volleyError.toString(), "OK");
            }
        }));
    }

    /**
     * The row's quantity text must parse as an integer. When offline, a snackbar is shown and no
     * request is made.
     */
    public void onClick(final View view) {
        if (Connectivity.isConnected(this.this$1.addToCart)) {
            this.checkQuantityCartItemOnPlus(Integer.parseInt(this.val$holder.quantity.getText().toString()) + 1);
        } else {
            new GateWay(this.this$1.addToCart).displaySnackBar(AddToCart.getAddToCartMainLayout(this.this$1.addToCart));
        }
    }
}
