package app.peltabex.shopping.fragments;

import support.common.view.util.AppHelper;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.SearchProducts;
import app.peltabex.shopping.activities.SingleProductInformation;
import com.orhanobut.dialogplus.DialogPlus;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;

public class HomePage extends Fragment{

    public EditText searchEditText;
    public String selectedShopId;
    public String selectedCategory;
    public DialogPlus dialogPlus;
    public AlertDialog alertDialog;
    public Timer timer;
    /**
     * Raw LinkedHashMaps keep entries in insertion order. Any iteration over them follows the
     * order in which keys were first put.
     */
    public LinkedHashMap productCodeMap = new LinkedHashMap();
    public LinkedHashMap categoryMap = new LinkedHashMap();

    /**
     * Both lists are final. They are filled and cleared in place rather than replaced, so any
     * adapter holding them keeps seeing the same instance.
     */
    public final ArrayList<UltimateProductList> productList = new ArrayList<>();
    public final ArrayList<UltimateProductList> cartProductList = new ArrayList<>();
    /**
     * Counts are kept as strings, starting at "0".
     */
    public String cartCount = "0";
    public String notificationCount = "0";
    public String couponCode = "";
    public String search = "";
    public String searchText = "";
    public String zoneArea = "";
    public String state = "";
    /**
     * Defaults to "Pune" until another value is assigned. The other location strings start empty.
     */
    public String city = "Pune";
    public String mainCategory = "";
    /**
     * The cashback flag is kept as the string "false" or "true", not as a boolean.
     */
    public String cashBackStatus = "false";


    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        public final TextView productName;
        public final TextView productHindiName;
        public final TextView sellerName;
        public final TextView discount;
        public final TextView price;
        public final TextView totalPrice;
        public final ImageView productImage;
        public final ImageView wishListIcon;
        public final TextView addToCartButton;
        public final RelativeLayout productLayout;
        public final Spinner quantitySpinner;
        public final RelativeLayout spinnerLayout;
        public final FrameLayout messageFrame;

        public final View itemView;

        public CategoryViewHolder(View convertView) {

            super(convertView);

            CardView view = convertView.findViewById(R.id.view);
            productImage = convertView.findViewById(R.id.imgProduct);
            wishListIcon = convertView.findViewById(R.id.wishList);
            productName = convertView.findViewById(R.id.txtProductName);
            productHindiName = convertView.findViewById(R.id.txtProductHindiName);
            sellerName = convertView.findViewById(R.id.txtSellerName);
            totalPrice = convertView.findViewById(R.id.txtTotal);
            discount = convertView.findViewById(R.id.txtDiscount);
            price = convertView.findViewById(R.id.txtPrice);
            addToCartButton = convertView.findViewById(R.id.btnAddToCart);
            productLayout = convertView.findViewById(R.id.linearLayoutProduct);
            quantitySpinner = convertView.findViewById(R.id.spinner);
            spinnerLayout = convertView.findViewById(R.id.LayoutSpinner);
            messageFrame = convertView.findViewById(R.id.frameimgMsg);
            itemView = convertView;

            // The holder is stored as the tag of both the product layout and the item root. Code
            // given either view can read the holder back through getTag().
            productLayout.setTag(this);
            itemView.setTag(this);
            // Every product card starts with the wishlist icon hidden and the add-to-cart button
            // shown, whatever the row later binds.
            wishListIcon.setVisibility(View.GONE);
            addToCartButton.setVisibility(View.VISIBLE);


        }
    }


    /**
     * Holder for the "view all products" item. The holder is stored as the tag of that layout so a
     * click handler can read it back.
     */
    private class CategoryViewAllProducts extends RecyclerView.ViewHolder {

        public RelativeLayout viewAllProducts;

        public CategoryViewAllProducts(View convertView) {

            super(convertView);
            viewAllProducts = convertView.findViewById(R.id.viewAllProducts);
            viewAllProducts.setTag(this);

        }

    }


    private class CategoryImage extends RecyclerView.ViewHolder {
        public ImageView catImg;

        public CategoryImage(View convertView) {
            super(convertView);

            catImg = convertView.findViewById(R.id.categoryImage);
        }

        public void render(String url) {

            // If the image fails to load, a transparent drawable is shown. No placeholder is set,
            // so nothing appears in the view while the load is pending.
            Picasso.with(HomePage.getPageContext(HomePage.this))
                    .load(url)
                    .error(R.drawable.ic_app_transparent)
                    .into(catImg);
        }
    }


    /**
     * Holds one product row as plain strings. All fields except status are fixed at construction;
     * there is no getter for productCode.
     */
    private class UltimateProductList {

        public final String productCode;
        public final String productId;
        public final String shopId;
        public final String deliveryAvailable;
        public final String productDisplayName;
        public final String productImage;
        public final String productMrp;
        public final String productPrice;
        public final String productDiscount;
        public final String productSize;
        public final String productName;
        public final String mainCategory;
        public final String hindiName;
        public final String cartPstatus;
        /**
         * Starts false for every new item, until setStatus changes it.
         */
        public boolean status = false;

        public UltimateProductList(String productCode, String productId, String shopId,
                                    String deliveryAvailable, String productDisplayName, String productImage,
                                    String productMrp, String productPrice, String productDiscount,
                                    String productSize, String productName, String mainCategory,
                                    String hindiName, String cartPstatus) {

            this.productCode = productCode;
            this.productId = productId;
            this.shopId = shopId;
            this.deliveryAvailable = deliveryAvailable;
            this.productDisplayName = productDisplayName;
            this.productImage = productImage;
            this.productMrp = productMrp;
            this.productPrice = productPrice;
            this.productDiscount = productDiscount;
            this.productSize = productSize;
            this.productName = productName;
            this.mainCategory = mainCategory;
            this.hindiName = hindiName;
            this.cartPstatus = cartPstatus;


        }


        public String getStr_PId() {
            return productId;
        }

        public String getStr_ShopId() {
            return shopId;
        }

        /**
         * Returns the display name, not productName. Use getStr_product_name for the plain name.
         */
        public String getStr_PName() {
            return productDisplayName;
        }

        public String getStr_PImg() {
            return productImage;
        }

        public String getStr_PMrp() {
            return productMrp;
        }

        public String getStr_Pprice() {
            return productPrice;
        }

        public String getStr_PDiscount() {
            return productDiscount;
        }

        public String getStr_PSize() {
            return productSize;
        }

        public String getStr_product_name() {
            return productName;
        }

        public String getStr_product_maincat() {
            return mainCategory;
        }

        public String getStr_product_hindiname() {
            return hindiName;
        }

        /**
         * The argument is not used; the current status flag is returned as is.
         */
        public boolean isStatus(boolean b) {
            return status;
        }

        /**
         * Stores the flag and returns the same value, so the call can be used inside an
         * expression.
         */
        public boolean setStatus(boolean status) {
            this.status = status;
            return status;
        }


        public String getStr_DeliveryAvailable() {
            return deliveryAvailable;
        }


        public String getCart_pstatus() {
            return cartPstatus;
        }


    }

   /**
    * Adapter for combo-offer cards, each showing three products with name, brand, image, price and
    * discount. Tapping a product opens its details; "view all" opens a search by category.
    */
   private class CustomAdapterForCategory extends RecyclerView.Adapter<CustomAdapterForCategory.MainViewHolder> {

        public Context context;
        public List<comboOfferWithOfferCode> comboOffers;

        /**
         * The given activity is used as the Picasso context. The click handlers below start
         * activities from the fragment's own getActivity() instead.
         */
        public CustomAdapterForCategory(Activity activity, ArrayList<comboOfferWithOfferCode> comboOffers) {
            this.context = activity;
            this.comboOffers = comboOffers;


        }


        @Override
        public int getItemCount() {
            // One card per combo offer. The list passed to the constructor must not be null, since
            // size() is read directly.
            return comboOffers.size();
        }


        // Each card shows the first three products of one combo offer.
        @Override
        public void onBindViewHolder(@NonNull final MainViewHolder holder, int position) {
            try {

                // This is the holder's current adapter position, not the bound "position"
                // argument. RecyclerView gives -1 while the holder is not attached to a position;
                // then get() throws and the bind is skipped through the catch.
                int REC_POS = holder.getAdapterPosition();
                final comboOfferWithOfferCode comboOffer = comboOffers.get(REC_POS);
                // Only the first three products of each offer are read, so every offer must hold
                // at least three of them. With fewer, get() throws, the catch below swallows it,
                // and the card keeps whatever a recycled holder showed before.
                final OfferCodeWiseProduct product = comboOffer.offerProducts.get(0);
                final OfferCodeWiseProduct product1 = comboOffer.offerProducts.get(1);
                final OfferCodeWiseProduct product2 = comboOffer.offerProducts.get(2);


                Picasso.with(context).load(product.getOfferProductImage())
                        .error(R.drawable.ic_app_transparent)
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.ic_app_transparent).into(holder.imgProduct1);

                Picasso.with(context).load(product1.getOfferProductImage())
                        .error(R.drawable.ic_app_transparent)
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.ic_app_transparent).into(holder.imgProduct2);

                Picasso.with(context).load(product2.getOfferProductImage())
                        .error(R.drawable.ic_app_transparent)
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.ic_app_transparent).into(holder.imgProduct3);


                holder.tvOfferName.setText(product.getOfferTitle());
                holder.tvOfferName.setText(product1.getOfferTitle());
                holder.tvProductName1.setText( product.getOfferProductName());
                holder.tvProductName2.setText( product1.getOfferProductName());
                holder.tvProductName3.setText( product2.getOfferProductName());
                holder.tv_brand1.setText( product.getProduct_brand());
                holder.tv_brand2.setText( product1.getProduct_brand());
                holder.tv_brand3.setText(product2.getProduct_brand());
                // Every click listener is assigned again on each bind. A recycled holder therefore
                // opens the offer it now shows, not the one it was first created for.
                holder.tvViewAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getActivity(), SearchProducts.class);
                        intent.putExtra("tag", "next");
                        // The whole card is opened by the category of its first product. The other
                        // products' categories are not consulted.
                        intent.putExtra("selectedName", comboOffer.offerProducts.get(0).getOfferCategory());
                        startActivity(intent);
                    }
                });

                holder.lin_layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Product details are opened by product name and shop id, not by product
                        // id.
                        Intent intent = new Intent(getActivity(), SingleProductInformation.class);
                        intent.putExtra("product_name",product.getOfferp_Name());
                        intent.putExtra("shop_id", product.getOfferShop_Id());
                        startActivity(intent);
                    }
                });

                holder.lin_layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), SingleProductInformation.class);
                        intent.putExtra("product_name", product1.getOfferp_Name());
                        intent.putExtra("shop_id", product1.getOfferShop_Id());
                        startActivity(intent);
                    }
                });

                holder.lin_layout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), SingleProductInformation.class);
                        intent.putExtra("product_name", product2.getOfferp_Name());
                        intent.putExtra("shop_id", product2.getOfferShop_Id());
                        startActivity(intent);

                    }
                });

                // The value shown is whatever setOfferProductDiscount returns for the product's
                // own discount. "% OFF" is then appended to it, so a value of "20" reads "20%
                // OFF".
                String discount1 = product.setOfferProductDiscount(product.getOfferProductDiscount());
                holder.tvDiscountP1.setText(discount1+"% OFF");

                String discount2 = product1.setOfferProductDiscount(product1.getOfferProductDiscount());
                holder.tvDiscountP2.setText(discount2+"% OFF");

                String discount3 = product2.setOfferProductDiscount(product2.getOfferProductDiscount());
                holder.tvDiscountP3.setText(discount3+"% OFF");

                String str_product_mrp = product.getOfferProductMrp();
                String str_product_price = product.getOfferProductPrice();
                // MRP and price are compared as exact strings, not as numbers. So "100" and
                // "100.00" count as different, and the struck-through MRP and discount are still
                // shown.
                if (str_product_mrp.equals(str_product_price)) {

                    holder.tvProductP1.setVisibility(View.VISIBLE);
                    holder.tvDiscountP1.setVisibility(View.GONE);
                    holder.tvTotalP1.setVisibility(View.GONE);

                } else{
                    holder.tvProductP1.setVisibility(View.VISIBLE);
                    holder.tvDiscountP1.setVisibility(View.VISIBLE);
                    holder.tvTotalP1.setVisibility(View.VISIBLE);
                    holder.tvTotalP1.setBackgroundResource(R.drawable.dash);
                }

                // Both price texts are always set, whatever the visibility branch chose above.
                // Hidden views therefore still hold current values if a later bind shows them
                // again.
                holder.tvTotalP1.setText("₹ "+str_product_mrp+"/-");
                holder.tvProductP1.setText("₹ "+str_product_price+"/-");

                String str_product_mrp1 = product1.getOfferProductMrp();
                String str_product_price1 = product1.getOfferProductPrice();
                if (str_product_mrp1.equals(str_product_price1)) {

                    holder.tvProductP2.setVisibility(View.VISIBLE);
                    holder.tvDiscountP2.setVisibility(View.GONE);
                    holder.tvTotalP2.setVisibility(View.GONE);

                } else{
                    holder.tvProductP2.setVisibility(View.VISIBLE);
                    holder.tvDiscountP2.setVisibility(View.VISIBLE);
                    holder.tvTotalP2.setVisibility(View.VISIBLE);
                    holder.tvTotalP2.setBackgroundResource(R.drawable.dash);
                }
                holder.tvTotalP2.setText("₹ "+str_product_mrp1+"/-");
                holder.tvProductP2.setText("₹ "+str_product_price1+"/-");

                String str_product_mrp2 = product2.getOfferProductMrp();
                String str_product_price2 = product2.getOfferProductPrice();
                if (str_product_mrp2.equals(str_product_price2)) {

                    holder.tvProductP3.setVisibility(View.VISIBLE);
                    holder.tvDiscountP3.setVisibility(View.GONE);
                    holder.tvTotalP3.setVisibility(View.GONE);

                } else{
                    holder.tvProductP3.setVisibility(View.VISIBLE);
                    holder.tvDiscountP3.setVisibility(View.VISIBLE);
                    holder.tvTotalP3.setVisibility(View.VISIBLE);
                    holder.tvTotalP3.setBackgroundResource(R.drawable.dash);
                }

                holder.tvTotalP3.setText("₹ "+str_product_mrp2+"/-");
                holder.tvProductP3.setText("₹ "+str_product_price2+"/-");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates the three-product card. Every view looked up in MainViewHolder must exist
            // in this layout, or its field is null and binding fails inside the catch.
            View view = AppHelper.inflate(parent, R.layout.card_view_for_three_product_view, parent, false);
            return new MainViewHolder(view);
        }


        class MainViewHolder extends RecyclerView.ViewHolder{

            public TextView tvOfferName;
            public TextView tvProductName1;
            public TextView tvProductName2;
            public TextView tvProductName3;
            public TextView tv_brand1;
            public TextView tv_brand2;
            public TextView tv_brand3;
            public TextView tvProductP1;
            public TextView tvTotalP1;
            public TextView tvDiscountP1;
            public TextView tvProductP2;
            public TextView tvTotalP2;
            public TextView tvDiscountP2;
            public TextView tvProductP3;
            public TextView tvTotalP3;
            public TextView tvDiscountP3;
            public TextView tvViewAll;
            public ImageView imgProduct1;
            public ImageView imgProduct2;
            public ImageView imgProduct3;
            public LinearLayout lin_layout1;
            public LinearLayout lin_layout2;
            public LinearLayout lin_layout3;

            public MainViewHolder(View itemview){
                super(itemview);

                tvOfferName = itemview.findViewById(R.id.txtOfferName);
                tvProductName1 = itemview.findViewById(R.id.txtProductName1);
                tvProductName2 = itemview.findViewById(R.id.txtProductName2);
                tvProductName3 = itemview.findViewById(R.id.txtProductName3);
                tv_brand1 = itemview.findViewById(R.id.tv_brand1);
                tv_brand2 = itemview.findViewById(R.id.tv_brand2);
                tv_brand3 = itemview.findViewById(R.id.tv_brand3);
                tvProductP1 = itemview.findViewById(R.id.txtProductP1);
                tvTotalP1 = itemview.findViewById(R.id.txtTotalP1);
                tvDiscountP1 = itemview.findViewById(R.id.txtDiscountP1);
                tvProductP2 = itemview.findViewById(R.id.txtProductP2);
                tvTotalP2 = itemview.findViewById(R.id.txtTotalP2);
                tvDiscountP2 = itemview.findViewById(R.id.txtDiscountP2);
                tvProductP3 = itemview.findViewById(R.id.txtProductP3);
                tvTotalP3 = itemview.findViewById(R.id.txtTotalP3);
                tvViewAll = itemview.findViewById(R.id.txtViewAll1);
                tvDiscountP3 = itemview.findViewById(R.id.txtDiscountP3);

                imgProduct1 = itemview.findViewById(R.id.imgProduct1);
                imgProduct2 = itemview.findViewById(R.id.imgProduct2);
                imgProduct3 = itemview.findViewById(R.id.imgProduct3);
                lin_layout1 = itemview.findViewById(R.id.lin_layout1);
                lin_layout2 = itemview.findViewById(R.id.lin_layout2);
                lin_layout3 = itemview.findViewById(R.id.lin_layout3);

            }
        }

    }


    /**
     * Pairs a list of products with an int position.
     */
    public class productCodeWithProductList {

        public ArrayList<UltimateProductList> productCodeWiseProducts;

        public int position;



        public int getPosition() {
            return position;
        }

        /**
         * The argument is stored unchanged as the position.
         */
        public void setPosition(int productCodeListSize) {
            this.position = productCodeListSize;
        }
    }

    /**
     * One combo offer, with its prices, discount and image kept as strings.
     */
    private class comboList
    {

        public String str_combo_Offername;
        public String str_comboTotalprice;
        public String str_comboofferprice;
        public String str_comboDiscountpercent;
        public String str_offerComboimage;
        public String str_shop_id;
        public String str_product_maincat;


        /**
         * The last two arguments fill strOfferEnddate and cart_pstatus, fields declared further
         * down in this class.
         */
        public comboList( String str_combo_Offername, String str_comboTotalprice, String str_comboofferprice,
                           String str_comboDiscountpercent, String str_offerComboimage,
                           String str_shopid, String str_product_maincat, String strofferenddate, String cart_pstatus){
            this.str_combo_Offername = str_combo_Offername;
            this.str_comboTotalprice = str_comboTotalprice;
            this.str_comboofferprice = str_comboofferprice;
            this.str_comboDiscountpercent = str_comboDiscountpercent;
            this.str_offerComboimage = str_offerComboimage;
            this.str_shop_id = str_shopid;
            this.str_product_maincat = str_product_maincat;
            this.strOfferEnddate = strofferenddate;
            this.cart_pstatus = cart_pstatus;

        }

        public String getStr_combo_Offername() {
            return str_combo_Offername;
        }

        public String getStr_comboTotalprice() {
            return str_comboTotalprice;
        }

        public String getStr_comboofferprice() {
            return str_comboofferprice;
        }

        public String getStr_comboDiscountpercent() {
            return str_comboDiscountpercent;
        }

        public String getStr_offerComboimage() {
            return str_offerComboimage;
        }

        public String getStr_shop_id() {
            return str_shop_id;
        }

        public String getStr_product_maincat() {
            return str_product_maincat;
        }

        public void setStr_product_maincat(String cartMaincat) {
            str_product_maincat = cartMaincat;
        }

        public String getStrOfferEnddate() {
            return strOfferEnddate;
        }

        public String strOfferEnddate;

        public String getCart_pstatus() {
            return cart_pstatus;
        }

        public void setCart_pstatus(String cart_pstatus) {
            this.cart_pstatus = cart_pstatus;
        }

        public String cart_pstatus;
    }

    /**
     * Products of one combo offer. The card adapter reads entries 0, 1 and 2 of offerProducts.
     */
    private class comboOfferWithOfferCode{

        public ArrayList<OfferCodeWiseProduct> offerProducts;
    }



}
