/*
 * Handles a click on a product card's add-to-cart button by reading the product picked in the
 * holder's row and acting on its cart status. Status "1" opens the cart screen. Status "0" first
 * asks the server for a quantity check and then posts the item to the cart. Any other status
 * relabels the button and offers a remove-or-go-to-cart dialog. Server work uses Volley requests
 * queued on AppController, so results arrive later in listeners that update the holder's button,
 * the fragment's cart count and dialogs. onClick writes product id, shop id, name and size onto
 * the fragment, and the later cart and delete steps read them back from there, so those steps
 * depend on onClick having run first.
 */
package app.peltabex.shopping.fragments;

import com.android.volley.Request;
import android.view.Gravity;
import support.common.view.util.AppHelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.AddToCart;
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
 * One listener is made per holder, and it keeps both the holder and its adapter so that the later
 * callbacks can reach the row, the adapter's lists and the fragment.
 */
public class SubCatProductFragment$CardAdapter$11 implements View.OnClickListener {
   /**
    * The card row whose button was clicked; its adapter position is read at click time to find the
    * product group.
    */
   public final SubCatProductFragment.CardAdapter.MainViewHolder holder;
   /**
    * Owns productList, selectedPosition and selectedName, and reaches the fragment through its
    * this$0 field.
    */
   public final SubCatProductFragment.CardAdapter this$1;

   public SubCatProductFragment$CardAdapter$11(SubCatProductFragment.CardAdapter adapter, SubCatProductFragment.CardAdapter.MainViewHolder holder) {
      this.this$1 = adapter;
      this.holder = holder;
   }

   /**
    * Posts one unit of the fragment's current product to the cart endpoint. On a "true" reply it
    * refreshes the cart count and switches the holder's button to the go-to-cart look. Within this
    * class it is called only from the quantity-check response in onClick, after onClick has stored
    * the product id, shop id and name on the fragment.
    */
   private void addCartItemsToServer() {
      JSONObject params = new JSONObject();
      String productName = SubCatProductFragment.getProductName(this.this$1.this$0);
      // The selected type is the first size or ripeness keyword found in the product name
      String typeName = "Small";
      // The keywords are checked in a fixed order, so a name holding two of them, e.g. "Small Ripe
      // Banana", yields "Small". Whatever is found is written to the adapter's selectedName,
      // replacing any earlier value.
      if(!productName.contains("Small")) {
         typeName = "Large";
         if(!SubCatProductFragment.getProductName(this.this$1.this$0).contains("Large")) {
            typeName = "Medium";
            if(!SubCatProductFragment.getProductName(this.this$1.this$0).contains("Medium")) {
               typeName = "Ripe";
               if(!SubCatProductFragment.getProductName(this.this$1.this$0).contains("Ripe")) {
                  typeName = "Raw";
                  if(!SubCatProductFragment.getProductName(this.this$1.this$0).contains("Raw")) {
                     // None of the five keywords appears in the name, so an empty type is sent,
                     // e.g. for "Green Apple 1 kg".
                     this.this$1.selectedName = "";
                  } else {
                     this.this$1.selectedName = typeName;
                  }
               } else {
                  this.this$1.selectedName = typeName;
               }
            } else {
               this.this$1.selectedName = typeName;
            }
         } else {
            this.this$1.selectedName = typeName;
         }
      } else {
         this.this$1.selectedName = typeName;
      }

      // If put throws, the keys after it are left out, but the request below is still sent with
      // whatever was already added.
      try {
         params.put("product_id", SubCatProductFragment.getProductId(this.this$1.this$0));
         params.put("shop_id", SubCatProductFragment.getShopId(this.this$1.this$0));
         params.put("areaname", SubCatProductFragment.getAreaName(this.this$1.this$0));
         params.put("v_city", SubCatProductFragment.getCity(this.this$1.this$0));
         params.put("v_state", SubCatProductFragment.getState(this.this$1.this$0));
         params.put("selectedType", this.this$1.selectedName);
         params.put("versionCode", "2.0.48");
         params.put("Qty", 1);
         params.put("contactNo", SubCatProductFragment.getContactNo(this.this$1.this$0));
         params.put("email", SubCatProductFragment.getEmail(this.this$1.this$0));
         // The session main category is sent as is only when it equals "Both", ignoring case.
         // Otherwise the product's super category is sent in its place.
         params.put("sessionMainCat", SubCatProductFragment.getSessionMainCat(this.this$1.this$0).equalsIgnoreCase("Both")
                 ? SubCatProductFragment.getSessionMainCat(this.this$1.this$0) : SubCatProductFragment.getProductSuperCat(this.this$1.this$0));
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Log.d("productSuperCat", "" + params);
      // params becomes the JSON body.
      JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php", params, new Response.Listener<JSONObject>() {
         @Override
         public void onResponse(JSONObject response) {
            Log.d("addCartItemsToServer1", "" + response);

            try {
               // getString throws if posts, promotional or promo_message is missing, and that
               // skips every UI update below.
               String posts = response.getString("posts");
               String promotional = response.getString("promotional");
               String promoMessage = response.getString("promo_message");
               // A promotional reply takes priority: only the promo dialog appears, and the cart
               // count and the button stay as they were.
               if(promotional.equalsIgnoreCase("promotional")) {
                  SubCatProductFragment.showSessionDialog(SubCatProductFragment$CardAdapter$11.this.this$1.this$0, promoMessage, "promo");
               } else {
                  // posts is compared case-sensitively with "true". Any other value becomes the
                  // message of a session dialog.
                  if(posts.equals("true")) {
                     // The count from the fragment's sync helper goes to the cart count display
                     // before the button is restyled from that same count.
                     int count = SubCatProductFragment.syncDataCount(SubCatProductFragment$CardAdapter$11.this.this$1.this$0);
                     SubCatProductFragment$CardAdapter$11.this.this$1.this$0.updateAddToCartCount(count);
                     TextView button;
                     Resources resources;
                     Drawable drawable;
                     // A count of zero or more shows the go_to_cart text on a green background. A
                     // negative count shows add_to_cart with a bordered background.
                     if(count >= 0) {
                        SubCatProductFragment$CardAdapter$11.this.holder.addToCartButton.setText(SubCatProductFragment$CardAdapter$11.this.this$1.this$0.getResources().getString(R.string.go_to_cart));
                        button = SubCatProductFragment$CardAdapter$11.this.holder.addToCartButton;
                        resources = SubCatProductFragment$CardAdapter$11.this.this$1.this$0.getResources();
                        drawable = resources.getDrawable(R.drawable.button_green);
                        button.setBackground(drawable);
                     } else {
                        SubCatProductFragment$CardAdapter$11.this.holder.addToCartButton.setText(SubCatProductFragment$CardAdapter$11.this.this$1.this$0.getResources().getString(R.string.add_to_cart));
                        button = SubCatProductFragment$CardAdapter$11.this.holder.addToCartButton;
                        resources = SubCatProductFragment$CardAdapter$11.this.this$1.this$0.getResources();
                        drawable = resources.getDrawable(R.drawable.button_border);
                        button.setBackground(drawable);
                     }

                     Log.d("addCartItemsToServer1", "" + posts);
                     // The toast is shown only on a successful non-promotional reply, and it is
                     // centred horizontally.
                     Toast toast = Toast.makeText(SubCatProductFragment$CardAdapter$11.this.this$1.this$0.getActivity(), "Adding product to cart.", Toast.LENGTH_LONG);
                     toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                     toast.show();
                  } else {
                     SubCatProductFragment.showSessionDialog(SubCatProductFragment$CardAdapter$11.this.this$1.this$0, posts, "session");
                  }
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            // Network or server failures are handed to the fragment's shared error handler, and
            // the button is left unchanged.
            SubCatProductFragment$CardAdapter$11.this.this$1.this$0.ErrorHandlingMethod(error);
         }
      });
      // The request is queued and runs asynchronously, so this method returns before either
      // listener runs.
      AppController.getInstance().addToRequestQueue(request);
   }

   /**
    * Shows a dialog that names the holder's selected product. Yes dismisses it and opens the cart
    * screen; No dismisses it and removes productId from the cart. The dialog and its three views
    * are stored on the fragment, replacing earlier ones, and the click listeners read them back
    * through the fragment's getters.
    */
   private void deleteCartItemDialog(final String productId) {
      SubCatProductFragment.productCodeWithProductList productGroup = this.this$1.productList.get(this.holder.getAdapterPosition());
      // The group's stored position picks which variant's name appears in the message, and it is
      // also saved as the adapter's selectedPosition.
      this.this$1.selectedPosition = productGroup.getPosition();
      SubCatProductFragment.ProductCodeWiseProduct product = productGroup.products.get(this.this$1.selectedPosition);
      View dialogView = LayoutInflater.from(this.this$1.this$0.getActivity()).inflate(R.layout.same_shop_cart, null);
      AlertDialog.Builder builder = new AlertDialog.Builder(this.this$1.this$0.getActivity());
      builder.setView(dialogView);
      SubCatProductFragment.setTvMessage(this.this$1.this$0, (TextView)dialogView.findViewById(R.id.txtMessage));
      SubCatProductFragment.setTvYes(this.this$1.this$0, (TextView)dialogView.findViewById(R.id.btnYes));
      SubCatProductFragment.setTvNo(this.this$1.this$0, (TextView)dialogView.findViewById(R.id.btnNo));
      SubCatProductFragment.getTvMessage(this.this$1.this$0).setText(AppHelper.newBuilder("Product is ").append(product.getProduct_name()).append(". Do you want remove or Go to Cart.").toString());
      builder.setCancelable(true);
      // The dialog is created and shown before the listeners are attached; the views were inflated
      // earlier, so clicks still reach the listeners set below.
      SubCatProductFragment.setAlertDialog(this.this$1.this$0, builder.create());
      SubCatProductFragment.getAlertDialog(this.this$1.this$0).show();
      SubCatProductFragment.getTvYes(this.this$1.this$0).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            SubCatProductFragment.getAlertDialog(SubCatProductFragment$CardAdapter$11.this.this$1.this$0).dismiss();
            Intent intent = new Intent(SubCatProductFragment$CardAdapter$11.this.this$1.this$0.getActivity(), AddToCart.class);
            SubCatProductFragment$CardAdapter$11.this.this$1.this$0.startActivity(intent);
         }
      });
      SubCatProductFragment.getTvNo(this.this$1.this$0).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            SubCatProductFragment.getAlertDialog(SubCatProductFragment$CardAdapter$11.this.this$1.this$0).dismiss();
            SubCatProductFragment$CardAdapter$11.this.deleteNormalProductFromCartItem(productId);
         }
      });
   }

   /**
    * The progress dialog starts before the connectivity check. Offline, it is stopped again, a
    * snackbar is shown and no request is made.
    */
   private void deleteNormalProductFromCartItem(final String productId) {
      // dbHelper is final so that the response listener can remove the local cart row once the
      // server replies.
      final GateWay gateWay = new GateWay(this.this$1.this$0.getActivity());
      gateWay.progressDialogStart();
      final DBHelper dbHelper = new DBHelper(SubCatProductFragment.getFragmentContext(this.this$1.this$0));
      if(Connectivity.isConnected(this.this$1.this$0.getActivity())) {
         JSONObject params = new JSONObject();

         try {
            params.put("product_id", productId);
            params.put("contactNo", SubCatProductFragment.getContactNo(this.this$1.this$0));
            params.put("email", SubCatProductFragment.getEmail(this.this$1.this$0));
            params.put("tag", "delete_one_item");
         } catch (JSONException e) {
            e.printStackTrace();
         }

         JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/deleteCartItemsLive.php", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
               // Any non-null posts value counts as success: the local row is deleted and the
               // button goes back to add_to_cart. The row is keyed by the fragment's current
               // product id, which onClick stored before the dialog opened.
               if(!response.isNull("posts")) {
                  dbHelper.deleteProductItem(SubCatProductFragment.getProductId(SubCatProductFragment$CardAdapter$11.this.this$1.this$0));
                  SubCatProductFragment$CardAdapter$11.this.holder.addToCartButton.setText(SubCatProductFragment$CardAdapter$11.this.this$1.this$0.getResources().getString(R.string.add_to_cart));
               }

               // The cart count is refreshed and the progress dialog is stopped whether or not
               // posts was null.
               int count = SubCatProductFragment.syncDataCount(SubCatProductFragment$CardAdapter$11.this.this$1.this$0);
               SubCatProductFragment$CardAdapter$11.this.this$1.this$0.updateAddToCartCount(count);
               gateWay.progressDialogStop();
            }
         }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               // The progress dialog is stopped before the error is handled, so it does not stay
               // on screen over the error handling.
               gateWay.progressDialogStop();
               error.printStackTrace();
               SubCatProductFragment$CardAdapter$11.this.this$1.this$0.ErrorHandlingMethod(error);
            }
         });
         AppController.getInstance().addToRequestQueue(request);
      } else {
         gateWay.progressDialogStop();
         gateWay.displaySnackBar(this.this$1.this$0.getView());
      }
   }

   /**
    * Does nothing when offline. Exceptions thrown in this method while reading the product or
    * building requests are caught and only printed. The response listeners run later, outside this
    * try.
    */
   @Override
   public void onClick(View view) {
      try {
         if(Connectivity.isConnected(this.this$1.this$0.getActivity())) {
            // The holder's current adapter position picks the product group, and the group's
            // stored position picks the variant. A position of -1, which RecyclerView reports for
            // a row without a position, makes get throw, and the catch below swallows it.
            SubCatProductFragment.productCodeWithProductList productGroup = this.this$1.productList.get(this.holder.getAdapterPosition());
            this.this$1.selectedPosition = productGroup.getPosition();
            final SubCatProductFragment.ProductCodeWiseProduct product = productGroup.products.get(this.this$1.selectedPosition);
            // The shop and product ids are saved on the fragment because addCartItemsToServer and
            // the delete dialog read them from there later.
            SubCatProductFragment.setShopId(this.this$1.this$0, product.getShop_id());
            SubCatProductFragment.setProductId(this.this$1.this$0, product.getProduct_id());
            String cartStatus = product.getCart_pstatus();
            // Status "1" opens the cart here, and no other branch runs for it.
            if(cartStatus.equalsIgnoreCase("1")) {
               product.setStatus(true);
               Intent intent = new Intent(this.this$1.this$0.getActivity(), AddToCart.class);
               this.this$1.this$0.startActivity(intent);

            } else if(cartStatus.equalsIgnoreCase("0")) {
               product.setStatus(false);
               // The title shown on the card is saved as the product name. addCartItemsToServer
               // later scans it for a type keyword, so a type prefixed by a type click handler
               // reaches the server.
               SubCatProductFragment.setProductName(this.this$1.this$0, this.holder.productNameText.getText().toString());
               SubCatProductFragment.setProductSize(this.this$1.this$0, product.getProduct_size());
               JSONObject params = new JSONObject();

               try {
                  params.put("product_id", SubCatProductFragment.getProductId(this.this$1.this$0));
                  params.put("shop_id", SubCatProductFragment.getShopId(this.this$1.this$0));
                  params.put("size", SubCatProductFragment.getProductSize(this.this$1.this$0));
                  params.put("qty", 1);
                  params.put("contactNo", SubCatProductFragment.getContactNo(this.this$1.this$0));
                  params.put("email", SubCatProductFragment.getEmail(this.this$1.this$0));
                  Log.e("cheq_qty_param:", "" + params);
               } catch (JSONException e) {
                  e.printStackTrace();
               }

               // A non-null posts value is stored as the fragment's check status. "true" blocks
               // the add with a limit dialog, and any other value goes on to addCartItemsToServer.
               // A reply whose posts is null or missing does nothing.
               JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/checkQtyProductWise.php", params, new Response.Listener<JSONObject>() {
                  @Override
                  public void onResponse(JSONObject response) {
                     if(!response.isNull("posts")) {
                        try {
                           SubCatProductFragment.setCheckQtyStatus(SubCatProductFragment$CardAdapter$11.this.this$1.this$0, response.getString("posts"));
                           if(SubCatProductFragment.getCheckQtyStatus(SubCatProductFragment$CardAdapter$11.this.this$1.this$0).equals("true")) {
                              AlertDialog.Builder builder = new AlertDialog.Builder(SubCatProductFragment$CardAdapter$11.this.this$1.this$0.getActivity());
                              builder.setMessage("You cannot add more than 1000 gm of this product.");
                              builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                 }
                              });
                              builder.create().show();
                           } else {
                              // The product's status follows the sign of the sync count and is set
                              // before the cart post starts.
                              if(SubCatProductFragment.syncDataCount(SubCatProductFragment$CardAdapter$11.this.this$1.this$0) >= 0) {
                                 product.setStatus(true);
                              } else {
                                 product.setStatus(false);
                              }

                              SubCatProductFragment$CardAdapter$11.this.addCartItemsToServer();
                           }
                        } catch (JSONException e) {
                           e.printStackTrace();
                        }
                     }
                  }
               }, new Response.ErrorListener() {
                  @Override
                  public void onErrorResponse(VolleyError error) {
                     error.printStackTrace();
                     SubCatProductFragment$CardAdapter$11.this.this$1.this$0.ErrorHandlingMethod(error);
                  }
               });
               AppController.getInstance().addToRequestQueue(request);
            } else {
               // Any status other than "1" or "0" is treated as already in the cart: the button is
               // restyled as Go to Cart and the remove-or-go dialog opens for the stored product
               // id.
               this.holder.addToCartButton.setText("Go to Cart");
               this.holder.addToCartButton.setBackground(this.this$1.this$0.getResources().getDrawable(R.drawable.button_green));
               this.deleteCartItemDialog(SubCatProductFragment.getProductId(this.this$1.this$0));
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
