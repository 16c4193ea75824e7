package app.peltabex.shopping.fragments;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.AddToCart;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.SearchProducts;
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
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends Fragment {

    public final ArrayList<UltimateProductList> productList = new ArrayList<>();
    public final ArrayList<UltimateProductList> cartProductList = new ArrayList<>();

    /**
     * Counts are kept as strings as the server sends them.
     */
    public String cartCount = "0";
    public String notificationCount = "0";
    public String searchText = "";
    public String couponCode2 = "";
    public String zoneArea = "";
    public String state = "";
    /**
     * Sent as v_city on add-to-cart when nothing else is set.
     */
    public String city = "Pune";
    public String mainCategory = "";
    public String cashBackStatus = "false";


    public String selectedShopId;


    private class CategoryViewAllProducts extends RecyclerView.ViewHolder {

        public RelativeLayout viewAllProducts;

        public CategoryViewAllProducts(View itemView) {
            super(itemView);
            viewAllProducts = (RelativeLayout) itemView.findViewById(R.id.viewAllProducts);
            // The holder is stored on its own view so click code can get the holder back from the
            // view.
            viewAllProducts.setTag(this);
        }

        public static RelativeLayout getViewAllProducts(CategoryViewAllProducts products) {
            return products.viewAllProducts;
        }
    }

    /**
     * Raw map, so keys and values are unchecked Objects. Insertion order is kept.
     */
    public LinkedHashMap productCodeMap = new LinkedHashMap();

    /**
     * One sellable variant. Prices, discount and cart status are kept as server strings, not
     * numbers.
     */
    private class CategoryList {
        public String product_id, product_maincat, product_name, product_brand, product_mrp, product_discount, shop_id,
                product_price, product_image, product_size, item_type, pName, shop_name, code, cart_pstatus, strHindiName;
        public boolean status = false;

        /**
         * Arguments go straight into fields with no checks, so any of them may be null.
         */
        public CategoryList(String code, String shop_id, String shop_name, String product_id, String product_name,
                            String strHindiName, String product_image, String product_mrp, String product_price,
                            String product_discount, String pName, String product_size, String product_maincat,
                            String product_brand, String item_type, String cart_pstatus) {

            this.code = code;
            this.shop_id = shop_id;
            this.shop_name = shop_name;
            this.product_id = product_id;
            this.product_name = product_name;
            this.strHindiName = strHindiName;
            this.product_image = product_image;
            this.product_mrp = product_mrp;
            this.product_price = product_price;
            this.product_discount = product_discount;
            this.pName = pName;
            this.product_size = product_size;
            this.product_maincat = product_maincat;
            this.product_brand = product_brand;
            this.item_type = item_type;
            this.cart_pstatus = cart_pstatus;
        }

        public static String codeOf(CategoryList list) {
            return list.code;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_maincat() {
            return product_maincat;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getStrHindiName() {
            return strHindiName;
        }

        public void setProduct_maincat(String product_maincat) {
            this.product_maincat = product_maincat;
        }

        public String getProduct_brand() {
            return product_brand;
        }

        public void setProduct_brand(String product_brand) {
            this.product_brand = product_brand;
        }

        public String getProduct_mrp() {
            return product_mrp;
        }

        public String getProduct_price() {
            return product_price;
        }

        public String getProduct_image() {
            return product_image;
        }

        public String getProduct_size() {
            return product_size;
        }

        public String getProduct_discount() {
            return product_discount;
        }

        public String getItem_type() {
            return item_type;
        }

        public boolean isStatus(boolean status) {
            return this.status;
        }

        /**
         * Returns the value passed in, not the previous one.
         */
        public boolean setStatus(boolean status) {
            this.status = status;
            return status;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_id() {
            return shop_id;
        }

        public String getCart_pstatus() {
            return cart_pstatus;
        }

        public void setCart_pstatus(String cart_pstatus) {
            this.cart_pstatus = cart_pstatus;
        }

        public String getpName() {
            return pName;
        }

        public String getCode() {
            return code;
        }

        public String setProduct_discount(String product_discount) {
            this.product_discount = product_discount;
            return product_discount;
        }
    }

    /**
     * One product code with its size variants. position is the index of the variant currently
     * chosen in categories, and the row is drawn from categories[0].
     */
    private class productCodeWithProductList1 {
        public ArrayList<CategoryList> categories;
        public int position;

        /**
         * categories stays null until assigned, and binding then throws inside the try blocks.
         */
        public productCodeWithProductList1() {}

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }

    public LinkedHashMap categoryMap = new LinkedHashMap();
    public EditText searchEditText;
    public String status;
    public String selectedCategory;

    private class CategoryImage extends RecyclerView.ViewHolder {

        public ImageView catImg;

        public CategoryImage(View itemView) {
            super(itemView);
            catImg = (ImageView) itemView.findViewById(R.id.categoryImage);

        }

        public static ImageView getCatImg(CategoryImage image) {
            return image.catImg;
        }

        public void render(String image) {
            Picasso.with(HomePage.getPageContext(HomePage.this)).load(image).error(R.drawable.ic_app_transparent).into(catImg);
        }
    }


    private class CountSectionAdapter extends
            SectionedRecyclerViewAdapter<CategoryImage, CategoryViewHolder, CategoryViewAllProducts> {

        public Context context;
        public List<String> imageUrls;
        public List<String> categoryNames;
        /**
         * Start of the group index used after a section mismatch.
         */
        public int sectionIndex = 2;
        public ArrayList<productCodeWithProductList1> productGroups;
        /**
         * Overwritten by every bind and click, so it holds the last row touched.
         */
        public int selectedPosition;

        private CountSectionAdapter(Context context,
                                    ArrayList<String> imageUrls,
                                    ArrayList<String> category_names,
                                    ArrayList<productCodeWithProductList1> productGroups) {
            this.context = context;
            this.imageUrls = imageUrls;
            categoryNames = category_names;
            this.productGroups = productGroups;
        }


        @Override
        public int getSectionCount() {
            // The section count comes from imageUrls. categoryNames is read with the same section
            // index in headers, footers and rows.
            return imageUrls.size();
        }

        @Override
        public int getItemCountForSection(int section) {
            // Every section has exactly three item rows, whatever the data. A section is a header,
            // three products and the "view all" footer that hasFooterInSection always adds.
            return 3;
        }

        public LayoutInflater getInflater() {
            return LayoutInflater.from(context);
        }

        @Override
        public CategoryViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            final View view = getInflater().inflate(R.layout.card_view_for_search_products, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public CategoryImage onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
            final View view = getInflater().inflate(R.layout.header_item, parent, false);
            return new CategoryImage(view);
        }

        @Override
        public CategoryViewAllProducts onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
            final View view = getInflater().inflate(R.layout.footer_item, parent, false);
            return new CategoryViewAllProducts(view);
        }


        @Override
        public boolean hasFooterInSection(int section) {
            return true;
        }

        @Override
        public void onBindSectionHeaderViewHolder(CategoryImage holder, final int position) {
            CategoryImage.getCatImg(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline taps show the snackbar on the home layout and do not navigate.
                    if (Connectivity.isConnected(getActivity())) {

                        Intent intent = new Intent(HomePage.getPageContext(HomePage.this), SearchProducts.class);
                        intent.putExtra("tag", "next");
                        // position is used as the section index into categoryNames. categoryNames
                        // must be at least as long as imageUrls.
                        intent.putExtra("selectedName", categoryNames.get(position));
                        startActivity(intent);
                    } else {
                        new GateWay(getActivity()).displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                    }
                }
            });
            // Image load is async. A failed load shows the transparent app icon.
            holder.render(imageUrls.get(position));
        }


        @Override
        public void onBindSectionFooterViewHolder(CategoryViewAllProducts holder, final int position) {
            CategoryViewAllProducts.getViewAllProducts(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Connectivity.isConnected(getActivity())) {
                        Intent intent = new Intent(HomePage.getPageContext(HomePage.this), SearchProducts.class);
                        intent.putExtra("tag", "next");
                        intent.putExtra("selectedName", categoryNames.get(position));
                        Log.e("viewAlldata:", "" + categoryNames.get(position));
                        startActivity(intent);
                    } else {
                        new GateWay(getActivity()).displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                    }
                }
            });
        }

        /**
         * Binds one product row. The row is drawn from the first variant of a group, and the
         * spinner lists every variant in that group. A group's variants are expected to share
         * item_type with the section name at the same index.
         */
        @Override
        public void onBindItemViewHolder(CategoryViewHolder holder, int section, int relativePosition) {
            new DBHelper(HomePage.getPageContext(HomePage.this));
            // A group of another category moves the item on to the next group.
            if (!categoryNames.get(section).equals(productGroups.get(relativePosition).categories.get(0).getItem_type())) {
                // sectionIndex lives on the adapter and is never reset, so each mismatching bind
                // moves it one further, starting from 2. The group shown therefore depends on how
                // many mismatches came before, not only on section and row. For example, the first
                // mismatch binds group 3 and the next binds group 4.
                sectionIndex++;
                relativePosition = sectionIndex;
            }

            try {
                final CategoryList categoryList = productGroups.get(relativePosition).categories.get(0);

                // A null Hindi name or null cart status throws here. The catch below then skips
                // the rest of this block, so the card keeps the recycled values.
                if (categoryList.getStrHindiName().equals("")) {
                    holder.productHindiName.setVisibility(View.GONE);
                } else {
                    holder.productHindiName.setText(" ( " + categoryList.getStrHindiName() + " ) ");
                }

                // A cart status of "0" means not in cart. Any other value shows "go to cart".
                if (categoryList.getCart_pstatus().equalsIgnoreCase("0")) {
                    holder.addToCartButton.setText(getResources().getString(R.string.add_to_cart));
                    holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_border));
                } else {
                    holder.addToCartButton.setText(getResources().getString(R.string.go_to_cart));
                    holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_green));
                }

                Picasso.with(HomePage.getPageContext(HomePage.this)).load(categoryList.getProduct_image()).error(R.drawable.ic_app_transparent).into(holder.productImage);
                holder.sellerName.setText(categoryList.getProduct_brand());
                categoryList.getProduct_size();
                holder.productName.setText(categoryList.getProduct_name());
                // setProduct_discount returns its argument, so this is the stored discount. For
                // example, "10" is shown as "10% OFF".
                String discount = categoryList.setProduct_discount(categoryList.getProduct_discount());
                holder.discount.setText(discount + "% OFF");
                String total = categoryList.getProduct_mrp();
                String prodPrice = categoryList.getProduct_price();

                // Prices are compared as text. "50" and "50.00" count as different, and the
                // struck-through MRP is shown.
                if (total.equals(prodPrice)) {
                    holder.price.setVisibility(View.VISIBLE);
                    holder.messageFrame.setVisibility(View.GONE);
                    holder.totalPrice.setVisibility(View.GONE);
                } else {
                    holder.price.setVisibility(View.VISIBLE);
                    holder.messageFrame.setVisibility(View.VISIBLE);
                    holder.totalPrice.setVisibility(View.VISIBLE);
                    holder.totalPrice.setBackgroundResource(R.drawable.dash);
                }
                holder.totalPrice.setText("₹ " + total + "/-");
                holder.price.setText("₹ " + prodPrice + "/-");

                holder.productCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap only installs this listener. The product page opens from
                        // the next tap on this card.
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Connectivity.isConnected(getActivity())) {
                                    Intent intent = new Intent(getActivity(), SingleProductInformation.class);
                                    intent.putExtra("product_name", categoryList.getpName());
                                    intent.putExtra("shop_id", categoryList.getShop_id());
                                    startActivity(intent);
                                } else {
                                    new GateWay(getActivity()).displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                                }
                            }
                        });

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Spinner variables.

            ArrayList<String> product_size = new ArrayList<>();
            ArrayList<String> product_mrp = new ArrayList<>();
            ArrayList<String> product_price = new ArrayList<>();
            CustomSpinnerAdapter customSpinnerAdapter;

            try {
                productCodeWithProductList1 productCodeWithProductList = productGroups.get(relativePosition);
                selectedPosition = productCodeWithProductList.getPosition();
                // Sizes, prices and MRPs are gathered in three loops over the same group. Their
                // order matches, so spinner entry i is categories[i].
                for (int i = 0; i < productCodeWithProductList.categories.size(); i++) {
                    product_size.add(productCodeWithProductList.categories.get(i).getProduct_size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                productCodeWithProductList1 productCodeWithProductList = productGroups.get(relativePosition);
                selectedPosition = productCodeWithProductList.getPosition();
                for (int i = 0; i < productCodeWithProductList.categories.size(); i++) {
                    product_price.add(productCodeWithProductList.categories.get(i).getProduct_price());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                productCodeWithProductList1 productCodeWithProductList = productGroups.get(relativePosition);
                selectedPosition = productCodeWithProductList.getPosition();
                for (int i = 0; i < productCodeWithProductList.categories.size(); i++) {
                    product_mrp.add(productCodeWithProductList.categories.get(i).getProduct_mrp());
                    // The spinner appears only when there is more than one variant. The adapter is
                    // rebuilt on each pass once two MRPs exist, and the one from the last pass
                    // stays. If the group lookup throws, visibility is left as the recycled holder
                    // had it.
                    if (product_size.size() > 1 && product_mrp.size() > 1) {
                        holder.spinnerLayout.setVisibility(View.VISIBLE);
                        customSpinnerAdapter = new CustomSpinnerAdapter(getActivity(), product_mrp, product_price, product_size, "");
                        holder.quantitySpinner.setAdapter(customSpinnerAdapter);
                    } else {
                        holder.spinnerLayout.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This copy is taken after any mismatch jump, so the spinner edits the same group the
            // row was drawn from. Lambdas need an effectively final value.
            int finalRelativePosition = relativePosition;
            // Spinner also reports its initial selection, so this can run without a user touch. It
            // then redraws the row from the variant at that index.
            holder.quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (Connectivity.isConnected(getActivity())) {
                        try {
                            productCodeWithProductList1 productCodeWithProductList = productGroups.get(finalRelativePosition);
                            final CategoryList categoryList = productCodeWithProductList.categories.get(position);

                            // Stores the chosen variant index on the group. The add-to-cart click
                            // reads it back to pick shop, product id and main category.
                            productCodeWithProductList.setPosition(position);


                            if (categoryList.getStrHindiName().equals("")) {
                                holder.productHindiName.setVisibility(View.GONE);
                            } else {
                                holder.productHindiName.setText(" ( " + categoryList.getStrHindiName() + " ) ");
                            }

                            if (categoryList.getCart_pstatus().equalsIgnoreCase("0")) {
                                categoryList.setStatus(false);
                                holder.addToCartButton.setText(getResources().getString(R.string.add_to_cart));
                                holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_border));
                            } else {
                                categoryList.setStatus(true);
                                holder.addToCartButton.setText(getResources().getString(R.string.go_to_cart));
                                holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_green));
                            }

                            Picasso.with(getActivity()).load(categoryList.getProduct_image()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(holder.productImage);
                            categoryList.getProduct_size();
                            holder.productName.setText(categoryList.getProduct_name());
                            String discount = categoryList.setProduct_discount(categoryList.getProduct_discount());
                            holder.discount.setText(discount + "% OFF");

                            holder.discount.setText(discount + "% OFF");

                            String total = categoryList.getProduct_mrp();
                            String prodPrice = categoryList.getProduct_price();
                            if (total.equals(prodPrice)) {
                                holder.price.setVisibility(View.VISIBLE);
                                holder.messageFrame.setVisibility(View.GONE);
                                holder.totalPrice.setVisibility(View.GONE);
                            } else {
                                holder.price.setVisibility(View.VISIBLE);
                                holder.messageFrame.setVisibility(View.VISIBLE);
                                holder.totalPrice.setVisibility(View.VISIBLE);
                                holder.totalPrice.setBackgroundResource(R.drawable.dash);
                            }
                            holder.totalPrice.setText("₹ " + total + "/-");
                            holder.price.setText("₹ " + prodPrice + "/-");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        new GateWay(getActivity()).displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            int finalRelativePosition1 = relativePosition;
            holder.addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Connectivity.isConnected(getActivity())) {
                        try {
                            productCodeWithProductList1 productCodeWithProductList = productGroups.get(finalRelativePosition1);
                            selectedPosition = productCodeWithProductList.getPosition();

                            // selectedPosition is shared across rows. It is reloaded from this
                            // group's stored position before use, so another row's value is never
                            // read.
                            final CategoryList categoryList = productCodeWithProductList.categories.get(selectedPosition);
                            HomePage.setShopId(HomePage.this, categoryList.getShop_id());
                            HomePage.setPId(HomePage.this, categoryList.getProduct_id());

                            String mainCat = productCodeWithProductList.categories.get(selectedPosition).getProduct_maincat();

                            // A status of "1" opens the cart, but execution does not stop there.
                            // The item is still posted below.
                            if (categoryList.getCart_pstatus().equalsIgnoreCase("1")) {
                                Intent intent = new Intent(getActivity(), AddToCart.class);
                                startActivity(intent);
                            }

                            String productName = categoryList.getpName();

                            // The ids go through the fragment setters first, so the request uses
                            // the values just stored.
                            addCartItemsToServer(HomePage.getPId(HomePage.this), HomePage.getShopId(HomePage.this), mainCat, productName);

                            // Clears the flag right after the post is queued, before the server
                            // replies.
                            categoryList.setStatus(false);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new GateWay(getActivity()).displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                    }
                }

                private void addCartItemsToServer(String product_id, String shop_id, String main_cat, final String productName) {
                    String url = "https://www.shop.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php";
                    GateWay gateWay = new GateWay(getActivity());
                    final JSONObject jsonObject = new JSONObject();
                    // A JSONException here is only printed. The request below is still sent with
                    // whatever fields were put before it.
                    try {
                        jsonObject.put("product_id", product_id);
                        jsonObject.put("shop_id", shop_id);
                        jsonObject.put("areaname", zoneArea);
                        jsonObject.put("v_city", city);
                        jsonObject.put("v_state", state);
                        jsonObject.put("selectedType", "");
                        jsonObject.put("versionCode", "2.0.48");
                        // Each tap asks for a quantity of one.
                        jsonObject.put("Qty", 1);
                        jsonObject.put("contactNo", gateWay.getContact());
                        jsonObject.put("email", gateWay.getUserEmail());

                        // A fragment-wide main category of "Both" is sent as is. Otherwise the
                        // product's own main category goes to the server.
                        if (mainCategory.equalsIgnoreCase("Both")) {
                            jsonObject.put("sessionMainCat", mainCategory);
                        } else {
                            jsonObject.put("sessionMainCat", main_cat);
                        }
                        Log.e("param_addtoCart3:", jsonObject.toString() + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JsonObjectRequest object = new JsonObjectRequest(Request.Method.POST, url,
                            jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("addCartItemsToServer3", response + "");
                            try {
                                // All three keys must be present. A missing one throws
                                // JSONException, and no dialog, toast or count update happens.
                                String posts = response.getString("posts");
                                String promotional = response.getString("promotional");
                                String promoMessage = response.getString("promo_message");

                                // A promotional reply takes precedence. Its message is shown and
                                // posts is not checked.
                                if (promotional.equalsIgnoreCase("promotional")) {
                                    HomePage.showSessionDialog(HomePage.this, promoMessage, "promo");
                                } else {
                                    // Only the exact string "true" counts as success. Any other
                                    // posts value is shown as the session dialog text.
                                    if (posts.equals("true")) {
                                        // With no stored id the count is refreshed in place.
                                        // Otherwise the cart screen opens.
                                        if (HomePage.getStrId(HomePage.this) == null) {
                                            int integerCount = HomePage.refreshCartCount(HomePage.this);
                                            ((BaseActivity) getActivity()).updateAddToCartCount(integerCount);

                                            // Any count of zero or more, including 0, switches the
                                            // button to "go to cart". Only a negative count
                                            // restores "add to cart".
                                            if (integerCount >= 0) {
                                                holder.addToCartButton.setText(getResources().getString(R.string.go_to_cart));
                                                holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_green));
                                            } else {
                                                holder.addToCartButton.setText(getResources().getString(R.string.add_to_cart));
                                                holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_border));
                                            }
                                            Log.e("CartCount:", integerCount + "");
                                        } else {
                                            Intent intent = new Intent(getActivity(), AddToCart.class);
                                            startActivity(intent);
                                        }
                                        Log.d("addCartItemsToServer3", posts + "");
                                        // The toast shows after either branch above, whether the
                                        // count was updated or the cart opened.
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
                            // Network or server failures show the Volley error text in an alert.
                            // The button is left unchanged.
                            HomePage.showAlert(HomePage.this, "Error", error.toString(), "OK");
                        }
                    });
                    AppController.getInstance().addToRequestQueue(object);
                }
            });
        }
    }
}
