package app.peltabex.shopping.fragments;

import support.common.view.util.AppHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import androidx.fragment.app.FragmentActivity;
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
import com.orhanobut.dialogplus.DialogPlus;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends Fragment {
    public AlertDialog alertDialog;
    public Context context;
    public EditText editText;
    public String selectedShopId;
    public LinkedHashMap productCodeMap = new LinkedHashMap();

    public LinkedHashMap categoryMap = new LinkedHashMap();
    public final ArrayList<UltimateProductList> productList = new ArrayList<>();
    public final ArrayList<UltimateProductList> otherProductList = new ArrayList<>();

    public String notificationCount = "0";
    public String cartItemCount = "0";
    /**
     * Area, state and city are sent with every add-to-cart request. City starts as "Pune" until it
     * is changed.
     */
    public String zoneArea = "";
    public String state = "";
    public String city = "Pune";
    public String mainCategory = "";
    public String statusFlag = "false";

    public DialogPlus dialog;


    /**
     * Reacts to connectivity broadcasts. It does nothing once the fragment is detached or has no
     * activity, so dialog runs only while attached.
     */
    private class Network_Change_Receiver extends BroadcastReceiver {
        public Network_Change_Receiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // The status is read before the attachment check, using the receiver's context rather
            // than the activity.
            String status = GateWay.getConnectivityStatusString(context);
            FragmentActivity activity = getActivity();
            if (!isAdded() || activity == null)
                return;

            dialog(status);

        }
    }

    /**
     * Groups the variants sharing one product code. position is the index of the selected variant
     * in productCodeWiseProducts, and it stays 0 until a spinner selection sets it.
     */
    public class productCodeWithProductList {
        public int position;
        public ArrayList<UltimateProductList> productCodeWiseProducts;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /*******************************************
     * ULTIMATE CARD ADAPTOR
     *********************************************/

    private class UltimateCardAdapter extends RecyclerView.Adapter<MainViewHolder> {

        public ArrayList<productCodeWithProductList> productCodeGroups;
        /**
         * This one field is shared by every row. Each bind and click overwrites it, so it is only
         * meaningful right after it is set.
         */
        public int selectedPosition;

        public UltimateCardAdapter(ArrayList<productCodeWithProductList> productCodeGroups) {
            this.productCodeGroups = productCodeGroups;
        }

        @Override
        public int getItemCount() {
            return productCodeGroups.size();
        }

        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = AppHelper.inflate(viewGroup, R.layout.cardview_for_ultimate_products, viewGroup, false);
            final MainViewHolder mainViewHolder = new MainViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When offline, only a snackbar appears and nothing opens.
                    if (!Connectivity.isConnected(getActivity())) {
                        final GateWay gateWay = new GateWay(getActivity());
                        gateWay.displaySnackBar(getView());
                    } else {
                        try {

                            // The card is resolved from the clicked view at click time. One
                            // listener per holder therefore stays correct when the holder is
                            // rebound to another row.
                            int position = HomePage.getRecyclerViewUltimate(HomePage.this).getChildAdapterPosition(view);
                            productCodeWithProductList productCodeWithProductList = productCodeGroups.get(position);
                            selectedPosition = productCodeWithProductList.getPosition();
                            UltimateProductList productList = productCodeWithProductList.productCodeWiseProducts.get(selectedPosition);

                            // Details open only when the display name is non-empty. The extra
                            // passed on is product_name, not the display name that was checked.
                            if (!productList.getStr_PName().equals("")) {
                                Intent intent = new Intent(getActivity(), SingleProductInformation.class);
                                intent.putExtra("product_name", productList.getStr_product_name());
                                intent.putExtra("shop_id", productList.getStr_ShopId());
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return mainViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final MainViewHolder mainViewHolder, final int position1) {
            // One helper is made per bind and captured by the spinner listener.
            final DBHelper dbHelper = new DBHelper(getActivity());
            ArrayList<String> str_psize = new ArrayList<>();
            ArrayList<String> str_mrp = new ArrayList<>();
            ArrayList<String> str_price = new ArrayList<>();
            // Binding always draws the card from the first variant, whatever index the group has
            // saved. The chosen variant's details are drawn only when the spinner reports a
            // selection.
            UltimateProductList ultimateProductList = productCodeGroups.get(position1).productCodeWiseProducts.get(0);
            String status = ultimateProductList.getCart_pstatus();
            // A cart status of "0" means the item is not in the cart. Any other value shows Go to
            // cart.
            if (status.equalsIgnoreCase("0")) {
                MainViewHolder.getBtnAddToCart(mainViewHolder).setText(getResources().getString(R.string.add_to_cart));
                MainViewHolder.getBtnAddToCart(mainViewHolder).setBackground(getResources().getDrawable(R.drawable.button_border));
            } else {
                MainViewHolder.getBtnAddToCart(mainViewHolder).setText(getResources().getString(R.string.go_to_cart));
                MainViewHolder.getBtnAddToCart(mainViewHolder).setBackground(getResources().getDrawable(R.drawable.button_green));
            }

            /*********************************************
             * PRODUCT IMAGE
             **********************************************************/
            Picasso.with(getActivity())
                    .load(ultimateProductList.getStr_PImg())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.ic_app_transparent)
                    .into(MainViewHolder.getImgProduct(mainViewHolder));

            /*************************************************
             * PRODUCT NAME
             **************************************************************/
            MainViewHolder.getTvProductName(mainViewHolder).setText(ultimateProductList.getStr_PName());

            if (!ultimateProductList.getStr_product_hindiname().equals("")) {
                MainViewHolder.getTvProductHindiName(mainViewHolder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvProductHindiName(mainViewHolder).setText(ultimateProductList.getStr_product_hindiname());
            } else {
                MainViewHolder.getTvProductHindiName(mainViewHolder).setVisibility(View.GONE);
            }

            /*********************************************
             * DISCOUNT
             ************************************************************************/
            String pDiscount = ultimateProductList.getStr_PDiscount();
            MainViewHolder.getTvDiscount(mainViewHolder).setText(pDiscount + "% OFF");

            /*********************************************
             * SELLING PRICE AND MRP
             ************************************************************************/
            String mrp = ultimateProductList.getStr_PMrp();
            String price = ultimateProductList.getStr_Pprice();
            // The prices are compared as strings, so "100" and "100.00" count as different and the
            // struck MRP shows. With no discount the discount tag is INVISIBLE, keeping its space,
            // while the MRP is GONE.
            if (mrp.equals(price)) {
                MainViewHolder.getTvPrice(mainViewHolder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvDiscount(mainViewHolder).setVisibility(View.INVISIBLE);
                MainViewHolder.getTvMrp(mainViewHolder).setVisibility(View.GONE);
            } else {
                MainViewHolder.getTvPrice(mainViewHolder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvDiscount(mainViewHolder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvMrp(mainViewHolder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvMrp(mainViewHolder).setBackgroundResource(R.drawable.dash);
            }

            // Both texts are set even when the MRP is hidden, so a later selection only has to
            // change visibility.
            MainViewHolder.getTvMrp(mainViewHolder).setText("\u20B9 " + mrp + "/-");
            MainViewHolder.getTvPrice(mainViewHolder).setText("\u20B9 " + price + "/-");


            /**************************************************
             * AMOUNT CHOOSER (SPINNER)
             ************************************************************************/
            try {
                productCodeWithProductList productCodeWithProductList3 = productCodeGroups.get(position1);
                selectedPosition = productCodeWithProductList3.getPosition();
                // The three loops fill the size, price and MRP lists in the same order as
                // productCodeWiseProducts. Spinner index i therefore names the same variant as
                // productCodeWiseProducts.get(i), which onItemSelected relies on.
                for (int i = 0; i < productCodeWithProductList3.productCodeWiseProducts.size(); i++) {
                    str_psize.add(productCodeWithProductList3.productCodeWiseProducts.get(i).getStr_PSize());
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            try {
                productCodeWithProductList productCodeWithProductList2 = productCodeGroups.get(position1);
                selectedPosition = productCodeWithProductList2.getPosition();
                for (int i = 0; i < productCodeWithProductList2.productCodeWiseProducts.size(); i++) {
                    str_price.add(productCodeWithProductList2.productCodeWiseProducts.get(i).getStr_Pprice());
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            try {
                productCodeWithProductList productCodeWithProductList1 = productCodeGroups.get(position1);
                selectedPosition = productCodeWithProductList1.getPosition();
                for (int i = 0; i < productCodeWithProductList1.productCodeWiseProducts.size(); i++) {
                    str_mrp.add(productCodeWithProductList1.productCodeWiseProducts.get(i).getStr_PMrp());
                    // The spinner appears only when the group has more than one variant. The test
                    // runs on every pass, so the adapter is set again on each pass from the second
                    // one on. With a single variant the layout is INVISIBLE, so it still keeps its
                    // space.
                    if (str_psize.size() > 1 && str_mrp.size() > 1) {
                        MainViewHolder.getLayoutSpinner(mainViewHolder).setVisibility(View.VISIBLE);
                        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(getActivity(), str_mrp, str_price, str_psize, "homepage");

                        MainViewHolder.getSpinner(mainViewHolder).setAdapter(customSpinnerAdapter);
                    } else {
                        MainViewHolder.getLayoutSpinner(mainViewHolder).setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each bind replaces the listener, so a recycled holder never keeps the previous row's
            // listener.
            MainViewHolder.getSpinner(mainViewHolder).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (!Connectivity.isConnected(getActivity())) {
                        GateWay gateWay = new GateWay(getActivity());
                        gateWay.displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                    } else {
                        try {
                            // The row is looked up at event time with getAdapterPosition, not the
                            // bind-time position1, because rows can move after binding. A detached
                            // holder gives -1, get throws, and the catch below swallows it.
                            int pos = mainViewHolder.getAdapterPosition();
                            productCodeWithProductList productCodeWithProductLis = productCodeGroups.get(pos);
                            final UltimateProductList ultimateProductList = productCodeWithProductLis.productCodeWiseProducts.get(position);
                            // This stores the chosen variant index in the group. The card click
                            // and the add-to-cart button read it back through getPosition, so they
                            // act on the variant picked in the spinner, not on variant 0.
                            productCodeWithProductLis.setPosition(position);
                            String new_pid1 = (String) dbHelper.getCartDetails(ultimateProductList.getStr_PId()).get("new_pid");
                            // The product's status flag is kept in step with the cart status shown
                            // on the button.
                            if (ultimateProductList.getCart_pstatus().equalsIgnoreCase("0")) {
                                ultimateProductList.setStatus(false);
                                MainViewHolder.getBtnAddToCart(mainViewHolder).setText(getResources().getString(R.string.add_to_cart));
                                MainViewHolder.getBtnAddToCart(mainViewHolder).setBackground(getResources().getDrawable(R.drawable.button_border));
                            } else {
                                ultimateProductList.setStatus(true);
                                MainViewHolder.getBtnAddToCart(mainViewHolder).setText(getResources().getString(R.string.go_to_cart));
                                MainViewHolder.getBtnAddToCart(mainViewHolder).setBackground(getResources().getDrawable(R.drawable.button_green));
                            }


                            /*********************************************
                             * PRODUCT IMAGE
                             **********************************************************/
                            Picasso.with(getActivity())
                                    .load(ultimateProductList.getStr_PImg())
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.ic_app_transparent)
                                    .into(MainViewHolder.getImgProduct(mainViewHolder));

                            /*************************************************
                             * PRODUCT NAME
                             **************************************************************/
                            MainViewHolder.getTvProductName(mainViewHolder).setText(ultimateProductList.getStr_PName());

                            if (!ultimateProductList.getStr_product_hindiname().equals("")) {
                                MainViewHolder.getTvProductHindiName(mainViewHolder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvProductHindiName(mainViewHolder).setText(ultimateProductList.getStr_product_hindiname());
                            } else {
                                MainViewHolder.getTvProductHindiName(mainViewHolder).setVisibility(View.GONE);
                            }
                            /*********************************************
                             * DISCOUNT
                             ************************************************************************/
                            String pDiscount = ultimateProductList.getStr_PDiscount();
                            MainViewHolder.getTvDiscount(mainViewHolder).setText(pDiscount + "% OFF");

                            /*********************************************
                             * SELLING PRICE AND MRP
                             ************************************************************************/
                            final String mrp = ultimateProductList.getStr_PMrp();
                            String price = ultimateProductList.getStr_Pprice();
                            if (mrp.equals(price)) {
                                MainViewHolder.getTvPrice(mainViewHolder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvDiscount(mainViewHolder).setVisibility(View.INVISIBLE);
                                MainViewHolder.getTvMrp(mainViewHolder).setVisibility(View.GONE);
                            } else {
                                MainViewHolder.getTvPrice(mainViewHolder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvDiscount(mainViewHolder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvMrp(mainViewHolder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvMrp(mainViewHolder).setBackgroundResource(R.drawable.dash);
                            }

                            MainViewHolder.getTvMrp(mainViewHolder).setText("\u20B9 " + mrp + "/-");
                            MainViewHolder.getTvPrice(mainViewHolder).setText("\u20B9 " + price + "/-");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            MainViewHolder.getBtnAddToCart(mainViewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!Connectivity.isConnected(getActivity())) {
                        GateWay gateWay = new GateWay(getActivity());
                        gateWay.displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                    } else {
                        try {

                            // The position is read at click time for the same reason as in the
                            // spinner listener.
                            int pos = mainViewHolder.getAdapterPosition();
                            productCodeWithProductList productCodeWithProductList = productCodeGroups.get(pos);
                            selectedPosition = productCodeWithProductList.getPosition();
                            UltimateProductList ultimateProductList = productCodeWithProductList.productCodeWiseProducts.get(selectedPosition);
                            // Shop id and product id are stored on the fragment first and read
                            // back for the request, so they must be set before
                            // addCartItemsToServer runs.
                            HomePage.setShopId(HomePage.this, ultimateProductList.getStr_ShopId());
                            HomePage.setPId(HomePage.this, ultimateProductList.getStr_PId());
                            String pMainCategory = productCodeWithProductList.productCodeWiseProducts.get(selectedPosition).getStr_product_maincat();

                            String status = ultimateProductList.getCart_pstatus();
                            // When the item is already in the cart, the cart screen opens at once.
                            // The add request below is still sent, with Qty 1.
                            if (status.equalsIgnoreCase("1")) {
                                Intent intent = new Intent(getActivity(), AddToCart.class);
                                startActivity(intent);
                            }
                            String pname = ultimateProductList.getStr_product_name();
                            addCartItemsToServer(HomePage.getPId(HomePage.this), HomePage.getShopId(HomePage.this), pMainCategory, pname);
                            // The status is cleared as soon as the request is queued, before any
                            // reply arrives.
                            ultimateProductList.setStatus(false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                // Posts one unit of the chosen product to the cart service. It uses the fragment's
                // zone, city and state, and the user's contact and email.
                private void addCartItemsToServer(final String pid, final String shop_id, final String pMainCategory, final String pName) {

                    GateWay gateWay = new GateWay(getActivity());
                    String areaname = zoneArea;
                    String v_city = city;
                    String v_state = state;
                    String selectedType = "";
                    JSONObject param = new JSONObject();
                    try {
                        param.put("product_id", pid);
                        param.put("shop_id", shop_id);
                        param.put("areaname", areaname);
                        param.put("v_city", v_city);
                        param.put("v_state", v_state);
                        param.put("selectedType", selectedType);

                        String versionCode = "2.0.48";
                        param.put("versionCode", versionCode);
                        param.put("Qty", 1); // 1 because on homepage we are adding quantity by default 1
                        param.put("contactNo", gateWay.getContact());
                        param.put("email", gateWay.getUserEmail());

                        // When the session main category is "Both", that value is sent as is.
                        // Otherwise the product's own main category is sent.
                        if (mainCategory.equalsIgnoreCase("Both")) {
                            param.put("sessionMainCat", mainCategory);
                        } else {
                            param.put("sessionMainCat", pMainCategory);
                        }


                        Log.e("param_addtoCart1:", "" + param.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String url = "https://www.shop-backend.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php";

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("addCartItemsToServer1", "" + response);
                            String posts = "";
                            try {
                                // All three keys must be present. If any is missing, getString
                                // throws and the reply is dropped without a dialog, toast or
                                // button change.
                                posts = response.getString("posts");
                                String promotional = response.getString("promotional");
                                String promo_message = response.getString("promo_message");

                                // A promotional reply takes precedence. Its message is shown and
                                // posts is not checked.
                                if (promotional.equalsIgnoreCase("promotional")) {
                                    HomePage.showSessionDialog(HomePage.this, promo_message, "promo");
                                } else {
                                    // Only the literal "true" counts as success. Any other posts
                                    // text is itself shown as the session dialog message.
                                    if (posts.equals("true")) {
                                        // With a non-null id the user goes straight to the cart.
                                        // Otherwise the badge and this row's button are refreshed
                                        // in place.
                                        if (HomePage.getStrId(HomePage.this) != null) {
                                            Intent intent = new Intent(getActivity(), AddToCart.class);
                                            startActivity(intent);
                                        } else {

                                            try {
                                                int cartCount = HomePage.refreshCartCount(HomePage.this);
                                                ((BaseActivity) getActivity()).updateAddToCartCount(cartCount);
                                                if (cartCount >= 0) {
                                                    MainViewHolder.getBtnAddToCart(mainViewHolder).setText(getResources().getString(R.string.go_to_cart));
                                                    MainViewHolder.getBtnAddToCart(mainViewHolder).setBackground(getResources().getDrawable(R.drawable.button_green));
                                                } else {
                                                    MainViewHolder.getBtnAddToCart(mainViewHolder).setText(getResources().getString(R.string.add_to_cart));
                                                    MainViewHolder.getBtnAddToCart(mainViewHolder).setBackground(getResources().getDrawable(R.drawable.button_border));
                                                }
                                                Log.e("CartCount:", "" + cartCount);
                                            } catch (Exception e) {
                                                e.getMessage();
                                            }

                                        }
                                        Log.d("addCartItemsToServer1", "" + posts);
                                        // The toast appears on every successful add, whichever
                                        // branch above ran.
                                        Toast toast = Toast.makeText(getActivity(), pName + " adding to cart", Toast.LENGTH_LONG);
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
                            // Network and server failures are shown as an alert with the Volley
                            // error text. The button is left unchanged.
                            HomePage.showAlert(HomePage.this, "Error", error.toString(), "OK");
                        }
                    });

                    // The request goes on the shared application queue. Volley delivers both
                    // callbacks on the main thread, so the views can be touched directly.
                    AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                }
            });

        }


    }
}
