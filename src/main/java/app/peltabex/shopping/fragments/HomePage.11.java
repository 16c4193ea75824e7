package app.peltabex.shopping.fragments;

import support.common.view.util.AppHelper;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.AddToCart;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.SingleProductInformation;
import app.peltabex.shopping.adapters.CustomSpinnerAdapter;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends Fragment {
    public LinkedHashMap productCodeMap = new LinkedHashMap<>();
    public LinkedHashMap categoryMap = new LinkedHashMap<>();

    public EditText searchEditText;

    public AlertDialog alertDialog;

    public final ArrayList<UltimateProductList> productList = new ArrayList<>();
    public final ArrayList<UltimateProductList> cartProductList = new ArrayList<>();
    public String cartCount = "0", notificationCount = "0", zoneArea = "", state = "", city = "Pune",
            mainCategory = "", selectedShopId, cashBackStatus = "false";

    /**
     * Groups the variants that share one product code. The variants are in display order. position
     * is the index of the variant chosen in the spinner, and the row click and the cart button
     * read it back.
     */
    public class productCodeWithProductList {
        public int position;
        public ArrayList<UltimateProductList> productCodeWiseProducts;

        public static ArrayList getProducts(productCodeWithProductList list) {
            return list.productCodeWiseProducts;
        }

        public static ArrayList setProducts(productCodeWithProductList list, ArrayList productCodeWiseProducts) {
            list.productCodeWiseProducts = productCodeWiseProducts;
            return productCodeWiseProducts;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Shows one card per product-code group. Each card has a size spinner when the group holds
     * more than one variant.
     */
    private class UltimateCardAdapter1 extends RecyclerView.Adapter<MainViewHolder> {

        public ArrayList<productCodeWithProductList> productCodeGroups;
        /**
         * This field is shared by every row and is overwritten on each bind and click, so read it
         * only right after it is assigned.
         */
        public int selectedPosition;

        public UltimateCardAdapter1(ArrayList<productCodeWithProductList> productCodeGroups) {
            this.productCodeGroups = productCodeGroups;
        }

        @Override
        public int getItemCount() {
            return productCodeGroups.size();
        }

        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            view = AppHelper.inflate(parent, R.layout.cardview_for_ultimate_products, parent, false);
            final MainViewHolder viewHolder = new MainViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Connectivity.isConnected(getActivity())) {
                        try {
                            // Finds the clicked row from the view's position in the list. An
                            // unbound view gives -1, which makes get() throw into the catch below.
                            final int index = HomePage.getRecyclerViewUltimate1(HomePage.this).getChildAdapterPosition(view);
                            final productCodeWithProductList productCode = productCodeGroups.get(index);
                            ArrayList<UltimateProductList> requiredProductCodeWiseProducts = productCode.productCodeWiseProducts;
                            // Opens the details of the variant currently chosen in the spinner,
                            // not always the first one.
                            selectedPosition = productCode.getPosition();
                            UltimateProductList item = requiredProductCodeWiseProducts.get(selectedPosition);
                            // A variant with an empty name opens nothing.
                            if (!item.getStr_PName().equals("")) {
                                Intent intent = new Intent(getActivity(), SingleProductInformation.class);
                                intent.putExtra("product_name", item.getStr_product_name());
                                intent.putExtra("shop_id", item.getStr_ShopId());
                                startActivity(intent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        new GateWay(getActivity()).displaySnackBar(getView());
                    }
                }
            });
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final MainViewHolder holder, final int position) {
            ArrayList<String> spinnerSizeArray;
            ArrayList<String> spinnerPriceArray;
            ArrayList<String> spinnerMrpArray;
            final DBHelper dbHelper = new DBHelper(getActivity());
            spinnerSizeArray = new ArrayList<>();
            spinnerPriceArray = new ArrayList<>();
            spinnerMrpArray = new ArrayList<>();

            final productCodeWithProductList productCode = productCodeGroups.get(position);
            ArrayList<UltimateProductList> requiredProductCodeWiseProducts = productCode.productCodeWiseProducts;
            // A fresh bind always shows variant 0. Each group must hold at least one product,
            // because get(0) here is outside any try block.
            final UltimateProductList item = requiredProductCodeWiseProducts.get(0);

            // Add to cart product status
            if (item.getCart_pstatus().equalsIgnoreCase("0")) {
                MainViewHolder.getBtnAddToCart(holder).setText(getResources().getString(R.string.add_to_cart));
                MainViewHolder.getBtnAddToCart(holder).setBackground(getResources().getDrawable(R.drawable.button_border));
            } else {
                MainViewHolder.getBtnAddToCart(holder).setText(getResources().getString(R.string.go_to_cart));
                MainViewHolder.getBtnAddToCart(holder).setBackground(getResources().getDrawable(R.drawable.button_green));
            }

            Picasso.with(getActivity())
                    .load(item.getStr_PImg())
                    .error(R.drawable.ic_app_transparent)
                    .into(MainViewHolder.getImgProduct(holder));

            MainViewHolder.getTvProductName(holder).setText(item.getStr_PName());

            if (!item.getStr_product_hindiname().equals("")) {
                MainViewHolder.getTvProductHindiName(holder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvProductHindiName(holder).setText(item.getStr_product_hindiname());
            } else {
                MainViewHolder.getTvProductHindiName(holder).setVisibility(View.GONE);
            }

            String discount = item.getStr_PDiscount();
            MainViewHolder.getTvDiscount(holder).setText(discount + "% OFF");

            String mrp = item.getStr_PMrp();
            String price = item.getStr_Pprice();
            // Prices are compared as strings, so "50" and "50.00" count as different and the
            // struck-through MRP is shown. INVISIBLE keeps the discount's space in the layout,
            // while GONE removes the MRP's.
            if (mrp.equals(price)) {
                MainViewHolder.getTvPrice(holder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvDiscount(holder).setVisibility(View.INVISIBLE);
                MainViewHolder.getTvMrp(holder).setVisibility(View.GONE);
            } else {
                MainViewHolder.getTvPrice(holder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvDiscount(holder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvMrp(holder).setVisibility(View.VISIBLE);
                // The dash background draws the strike-through over the MRP.
                MainViewHolder.getTvMrp(holder).setBackgroundResource(R.drawable.dash);
            }
            MainViewHolder.getTvMrp(holder).setText("₹ " + mrp + "/-");
            MainViewHolder.getTvPrice(holder).setText("₹ " + price + "/-");

            // For size spinner
            try {
                final productCodeWithProductList productCode1 = productCodeGroups.get(position);
                selectedPosition = productCode1.getPosition();
                // The size, price and MRP lists are filled in the group's own order. Entry i in
                // each list therefore describes variant i, and onItemSelected uses the spinner
                // index directly as a variant index.
                for (int list = 0; list < productCode1.productCodeWiseProducts.size(); list++) {
                    spinnerSizeArray.add(productCode1.productCodeWiseProducts.get(list).getStr_PSize());
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // For price spinner
            try {
                final productCodeWithProductList productCode1 = productCodeGroups.get(position);
                selectedPosition = productCode1.getPosition();
                for (int list = 0; list < productCode1.productCodeWiseProducts.size(); list++) {
                    spinnerPriceArray.add(productCode1.productCodeWiseProducts.get(list).getStr_Pprice());
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            try {
                final productCodeWithProductList productCode1 = productCodeGroups.get(position);
                selectedPosition = productCode1.getPosition();
                for (int list = 0; list < productCode1.productCodeWiseProducts.size(); list++) {
                    String mrpSpinner = productCode1.productCodeWiseProducts.get(list).getStr_PMrp();
                    spinnerMrpArray.add(mrpSpinner);
                    // Visibility and the adapter are reset on every pass, so the last pass
                    // decides. For example, with 3 variants the adapter is set at i=1 and again at
                    // i=2 and the spinner stays visible. With 1 variant the spinner area stays
                    // INVISIBLE.
                    if ((spinnerSizeArray.size() > 1) && (spinnerMrpArray.size() > 1)) {
                        MainViewHolder.getLayoutSpinner(holder).setVisibility(View.VISIBLE);
                        CustomSpinnerAdapter customAdapter = new CustomSpinnerAdapter(getActivity(),
                                spinnerMrpArray, spinnerPriceArray, spinnerSizeArray, "homepage");
                        MainViewHolder.getSpinner(holder).setAdapter(customAdapter);
                    } else {
                        MainViewHolder.getLayoutSpinner(holder).setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Size Spinner click listener
            MainViewHolder.getSpinner(holder).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    if (Connectivity.isConnected(getActivity())) {
                        try {
                            // The holder's current adapter position is used, not the bind-time
                            // position, because the row may have moved since it was bound.
                            final productCodeWithProductList productCode1 = productCodeGroups.get(holder.getAdapterPosition());
                            UltimateProductList item1 = productCode1.productCodeWiseProducts.get(position);
                            productCode1.setPosition(position);
                            String cartPStatus = item1.getCart_pstatus();
                            // Status mirrors the cart flag: false for "0", true for anything else.
                            if (cartPStatus.equalsIgnoreCase("0")) {
                                item1.setStatus(false);
                                MainViewHolder.getBtnAddToCart(holder).setText(getResources().getString(R.string.add_to_cart));
                                MainViewHolder.getBtnAddToCart(holder).setBackground(getResources().getDrawable(R.drawable.button_border));
                            } else {
                                item1.setStatus(true);
                                MainViewHolder.getBtnAddToCart(holder).setText(getResources().getString(R.string.go_to_cart));
                                MainViewHolder.getBtnAddToCart(holder).setBackground(getResources().getDrawable(R.drawable.button_green));
                            }

                            // Unlike the first bind, this load shows a loading placeholder while
                            // the new variant's image arrives.
                            Picasso.with(getActivity())
                                    .load(item1.getStr_PImg())
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.ic_app_transparent)
                                    .into(MainViewHolder.getImgProduct(holder));

                            MainViewHolder.getTvProductName(holder).setText(item1.getStr_PName());

                            if (!item1.getStr_product_hindiname().equals("")) {
                                MainViewHolder.getTvProductHindiName(holder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvProductHindiName(holder).setText(item1.getStr_product_hindiname());
                            } else {
                                MainViewHolder.getTvProductHindiName(holder).setVisibility(View.GONE);
                            }

                            String discountItem1 = item1.getStr_PDiscount();
                            MainViewHolder.getTvDiscount(holder).setText(discountItem1 + "% OFF");

                            String mrpItem1 = item1.getStr_PMrp();
                            String priceItem1 = item1.getStr_Pprice();
                            if (mrpItem1.equals(priceItem1)) {
                                MainViewHolder.getTvPrice(holder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvDiscount(holder).setVisibility(View.INVISIBLE);
                                MainViewHolder.getTvMrp(holder).setVisibility(View.GONE);
                            } else {
                                MainViewHolder.getTvPrice(holder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvDiscount(holder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvMrp(holder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvMrp(holder).setBackgroundResource(R.drawable.dash);
                            }
                            MainViewHolder.getTvMrp(holder).setText("₹ " + mrpItem1 + "/-");
                            MainViewHolder.getTvPrice(holder).setText("₹ " + priceItem1 + "/-");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Offline, the snackbar is attached to the page's main layout, not to the
                        // row.
                        new GateWay(getActivity()).displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Add to cart click listener
            MainViewHolder.getBtnAddToCart(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Connectivity.isConnected(getActivity())) {
                        try {
                            // The group is read at click time through the holder, so the variant
                            // chosen last in the spinner is the one added.
                            final productCodeWithProductList productCode = productCodeGroups.get(holder.getAdapterPosition());
                            ArrayList<UltimateProductList> requiredProductCodeWiseProducts = productCode.productCodeWiseProducts;
                            selectedPosition = productCode.getPosition();
                            UltimateProductList item = requiredProductCodeWiseProducts.get(selectedPosition);
                            String shopName = item.getStr_ShopId();
                            // The shop and product ids are stored on the fragment first. The
                            // request below reads them back through the getters.
                            HomePage.setShopId(HomePage.this, shopName);
                            HomePage.setPId(HomePage.this, item.getStr_PId());
                            String spinnerMainCat = productCode.productCodeWiseProducts.get(selectedPosition).getStr_product_maincat();
                            // An item already flagged "1" opens the cart screen at once, and the
                            // add request below is still sent.
                            if (item.getCart_pstatus().equalsIgnoreCase("1")) {
                                Intent intent = new Intent(getActivity(), AddToCart.class);
                                startActivity(intent);
                            }
                            String productName = item.getStr_product_name();
                            addCartItemsToServer(HomePage.getPId(HomePage.this), HomePage.getShopId(HomePage.this),
                                    spinnerMainCat, productName);
                            item.setStatus(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new GateWay(getActivity()).displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                    }
                }

                // Posts a quantity-1 add or update for one variant, with the fragment's area, city
                // and state and the user's contact and email.
                private void addCartItemsToServer(final String pId, final String shopId,
                                                  final String maincat, final String productName) {

                    JsonObjectRequest addCartItemsRequest;
                    GateWay gateWay = new GateWay(getActivity());
                    String url = "https://www.shop.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php";
                    JSONObject param_addtoCart = new JSONObject();
                    try {
                        param_addtoCart.put("product_id", pId);
                        param_addtoCart.put("shop_id", shopId);
                        param_addtoCart.put("areaname", zoneArea);
                        param_addtoCart.put("v_city", city);
                        param_addtoCart.put("v_state", state);
                        param_addtoCart.put("selectedType", "");
                        param_addtoCart.put("versionCode", "2.0.48");
                        param_addtoCart.put("Qty", 1);
                        param_addtoCart.put("contactNo", gateWay.getContact());
                        param_addtoCart.put("email", gateWay.getUserEmail());
                        // When the fragment's mainCategory is "Both", that value is sent in place
                        // of the variant's own main category.
                        if (mainCategory.equalsIgnoreCase("Both")) {
                            param_addtoCart.put("sessionMainCat", mainCategory);
                        } else {
                            param_addtoCart.put("sessionMainCat", maincat);
                        }

                        // If a put fails, the request is still sent with the fields added before
                        // the failure.
                        Log.e("param_addtoCart2:", "" + param_addtoCart.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Volley runs these listeners on the main thread, so they may touch views
                    // directly.
                    addCartItemsRequest = new JsonObjectRequest(Request.Method.POST,
                            url, param_addtoCart, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("addCartItemsToServer2", "" + response);
                            try {
                                // All three keys are required. If any is missing, getString
                                // throws, the catch below swallows it, and nothing is shown to the
                                // user.
                                String posts = response.getString("posts");
                                String promotional = response.getString("promotional");
                                String promo_message = response.getString("promo_message");

                                // A promotional reply takes precedence. It shows the promo dialog,
                                // and the cart count and button are left unchanged.
                                if (promotional.equalsIgnoreCase("promotional")) {
                                    HomePage.showSessionDialog(HomePage.this, promo_message, "promo");
                                } else {
                                    // Only the exact string "true" counts as success. Any other
                                    // value is shown as the message of the session dialog.
                                    if (posts.equals("true")) {
                                        // With a null id the count and button are refreshed in
                                        // place. Otherwise the user is sent to the cart screen.
                                        if (HomePage.getStrId(HomePage.this) == null) {
                                            int cartCount = HomePage.refreshCartCount(HomePage.this);
                                            ((BaseActivity) getActivity()).updateAddToCartCount(cartCount);
                                            // Every non-negative count, including 0, switches the
                                            // button to go-to-cart. Only a negative result
                                            // restores add-to-cart.
                                            if (cartCount >= 0) {
                                                MainViewHolder.getBtnAddToCart(holder).setText(getResources().getString(R.string.go_to_cart));
                                                MainViewHolder.getBtnAddToCart(holder).setBackground(getResources().getDrawable(R.drawable.button_green));
                                            } else {
                                                MainViewHolder.getBtnAddToCart(holder).setText(getResources().getString(R.string.add_to_cart));
                                                MainViewHolder.getBtnAddToCart(holder).setBackground(getResources().getDrawable(R.drawable.button_border));
                                            }
                                            Log.e("CartCount:", "" + cartCount);
                                        } else {
                                            Intent intent = new Intent(getActivity(), AddToCart.class);
                                            startActivity(intent);
                                        }
                                        Log.d("addCartItemsToServer2", "" + posts);
                                        // The toast is shown whether the count was refreshed or
                                        // the cart screen was opened.
                                        Toast toast = Toast.makeText(getActivity(), productName + " adding to cart", Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                        toast.show();
                                    } else {
                                        HomePage.showSessionDialog(HomePage.this, posts, "session");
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
                            // Network and HTTP failures show an alert with the error text. The
                            // button state is not changed.
                            HomePage.showAlert(HomePage.this, "Error", error.toString(), "OK");
                        }
                    });
                    // The request goes on the app-wide queue and the reply arrives later. By then
                    // the captured holder may be showing another row.
                    AppController.getInstance().addToRequestQueue(addCartItemsRequest);
                }
            });
        }
    }
}
