/*
 * Handles selection of a variant in a product card's selector. On each selection while online, it
 * records the chosen index in the card's list entry, the index the add-to-cart click later reads.
 * It then redraws the card from that variant: similar-products and selection sections, stock
 * state, secondary name, image, title, discount, prices, cart button look and wishlist icons. It
 * also rebinds the image tap and the five option buttons to this selection's index. Offline it
 * only shows a snackbar and leaves the card and the recorded index unchanged.
 */
package app.peltabex.shopping.activities;

import android.view.ViewGroup;
import android.view.Gravity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the card's view holder and the DBHelper used for the wishlist lookup.
 */
public class SearchProducts$CardAdapter$7 implements AdapterView.OnItemSelectedListener {
    public final DBHelper val$dbHelper;
    public final SearchProducts.CardAdapter.MainViewHolder val$holder;
    public final SearchProducts.CardAdapter this$1;

    public SearchProducts$CardAdapter$7(SearchProducts.CardAdapter this$1, SearchProducts.CardAdapter.MainViewHolder mainViewHolder, DBHelper dBHelper) {
        this.this$1 = this$1;
        this.val$holder = mainViewHolder;
        this.val$dbHelper = dBHelper;
    }

    /**
     * position indexes the list entry's products; it is final so the image and option listeners
     * created below use this selection's index. Each selection creates a fresh set of those
     * listeners that replaces the old ones.
     */
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        try {
            if (Connectivity.isConnected(this.this$1.searchProducts)) {
                // The entry is found by the holder's current adapter position. Any exception below
                // is caught and only printed, which can leave the card partly redrawn.
                SearchProducts.productCodeWithProductList lists = this.this$1.productLists.get(this.val$holder.getAdapterPosition());
                SearchProducts.ProductCodeWiseProduct product2 = lists.products.get(position);
                // Recorded before any view work, so a later add-to-cart click uses this variant
                // even if drawing fails further down.
                lists.setPosition(position);
                // Only the exact string "Show" reveals similar products; null or anything else
                // hides them.
                if ("Show".equals(product2.getSimilar_product_status())) {
                    this.val$holder.similarProductsLayout.setVisibility(View.VISIBLE);
                } else {
                    this.val$holder.similarProductsLayout.setVisibility(View.GONE);
                }
                // "Size" shows the option buttons and "Condition" shows the condition layout. Any
                // other type, including a null type, hides the whole selection area.
                switch (String.valueOf(product2.getSelect_type())) {
                    case "Size":
                        this.val$holder.selectionLayout.setVisibility(View.VISIBLE);
                        this.val$holder.conditionLayout.setVisibility(View.GONE);
                        this.val$holder.optionsLayout.setVisibility(View.VISIBLE);
                        break;
                    case "Condition":
                        this.val$holder.selectionLayout.setVisibility(View.VISIBLE);
                        this.val$holder.conditionLayout.setVisibility(View.VISIBLE);
                        this.val$holder.optionsLayout.setVisibility(View.GONE);
                        break;
                    default:
                        this.val$holder.selectionLayout.setVisibility(View.GONE);
                        this.val$holder.conditionLayout.setVisibility(View.GONE);
                        this.val$holder.optionsLayout.setVisibility(View.GONE);
                        break;
                }
                // Image tap: online, it builds a new popup each time, stores it on the activity
                // and loads this variant's full image into it; offline, it shows a snackbar.
                this.val$holder.productImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (Connectivity.isConnected(SearchProducts$CardAdapter$7.this.this$1.searchProducts)) {
                            SearchProducts.setImageDialog(SearchProducts$CardAdapter$7.this.this$1.searchProducts, DialogPlus.newDialog(SearchProducts$CardAdapter$7.this.this$1.searchProducts).setContentHolder(new ViewHolder(R.layout.image_pop_up)).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(Gravity.CENTER).create());
                            SearchProducts.ProductCodeWiseProduct product = SearchProducts$CardAdapter$7.this.this$1.productLists.get(SearchProducts$CardAdapter$7.this.val$holder.getAdapterPosition()).products.get(position);
                            ImageView popUpImage = (ImageView) SearchProducts.getImageDialog(SearchProducts$CardAdapter$7.this.this$1.searchProducts).findViewById(R.id.productImage1);
                            // The image path is appended to a fixed image host; a placeholder
                            // shows while loading, and a failed load shows the transparent app
                            // icon.
                            Picasso.with(SearchProducts$CardAdapter$7.this.this$1.searchProducts).load("https://simg.store.example/" + product.getProduct_image()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(popUpImage);
                            Log.e("SimgPath", "https://simg.store.example/" + product.getProduct_image());
                            SearchProducts.getImageDialog(SearchProducts$CardAdapter$7.this.this$1.searchProducts).show();
                            return;
                        }
                        new GateWay(SearchProducts$CardAdapter$7.this.this$1.searchProducts).displaySnackBar(SearchProducts.getSnackBarView(SearchProducts$CardAdapter$7.this.this$1.searchProducts));
                    }
                });
                String productQty = product2.getProduct_qty();
                // Only a quantity of exactly "0" counts as out of stock: add button hidden,
                // out-of-stock image shown. Null or any other string counts as in stock.
                if ("0".equals(productQty)) {
                    this.val$holder.addToCartButton.setVisibility(View.GONE);
                    this.val$holder.outOfStockImage.setVisibility(View.VISIBLE);
                    Picasso.with(this.this$1.searchProducts).load(R.drawable.outofstock).placeholder(R.drawable.loading).error(R.drawable.icerror_outofstock).into(this.val$holder.outOfStockImage);
                } else {
                    this.val$holder.addToCartButton.setVisibility(View.VISIBLE);
                    this.val$holder.outOfStockImage.setVisibility(View.GONE);
                }
                // Null and empty both count as no secondary name and hide that line.
                if (TextUtils.isEmpty(product2.getStrHindiName())) {
                    this.val$holder.hindiNameText.setVisibility(View.GONE);
                } else {
                    this.val$holder.hindiNameText.setVisibility(View.VISIBLE);
                    this.val$holder.hindiNameText.setText(product2.getStrHindiName());
                }
                Picasso.with(this.this$1.searchProducts).load("https://simg.store.example/" + product2.getProduct_image()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(this.val$holder.productImage);
                Log.e("SimgPath", "https://simg.store.example/" + product2.getProduct_image());
                final String product_size = product2.getProduct_size();
                // Title is name and size joined by a space, e.g. "Banana" and "1 kg" give "Banana
                // 1 kg". The add-to-cart click reads this text back to find a type word.
                this.val$holder.productNameText.setText(product2.getProduct_name() + " " + product_size);
                // The discount passes through the product's setter and the returned string is
                // shown with "% OFF" appended, e.g. "10% OFF".
                String product_discount = product2.setProduct_discount(product2.getProduct_discount());
                this.val$holder.discountText.setText(product_discount + "% OFF");
                final String product_mrp = product2.getProduct_mrp();
                final String product_price = product2.getProduct_price();
                // TextUtils.equals is null-safe: equal MRP and price, or both null, show only the
                // price; otherwise the MRP and strike views show too and the MRP gets the dash
                // background.
                if (TextUtils.equals(product_mrp, product_price)) {
                    this.val$holder.priceText.setVisibility(View.VISIBLE);
                    this.val$holder.mrpStrike.setVisibility(View.GONE);
                    this.val$holder.mrpText.setVisibility(View.GONE);
                } else {
                    this.val$holder.priceText.setVisibility(View.VISIBLE);
                    this.val$holder.mrpStrike.setVisibility(View.VISIBLE);
                    this.val$holder.mrpText.setVisibility(View.VISIBLE);
                    this.val$holder.mrpText.setBackgroundResource(R.drawable.dash);
                }
                // Both texts are filled either way, e.g. "₹ 50/-", even when the MRP views are
                // hidden.
                this.val$holder.mrpText.setText("₹ " + product_mrp + "/-");
                this.val$holder.priceText.setText("₹ " + product_price + "/-");
                String cart_pstatus = product2.getCart_pstatus();
                Log.e("server_cart_status2", "" + cart_pstatus);
                // Status "0", in any case, marks the product as not in the cart and gives the
                // bordered add button; any other status marks it as in the cart.
                if ("0".equalsIgnoreCase(cart_pstatus)) {
                    product2.setStatus(false);
                    this.val$holder.addToCartButton.setText(this.this$1.searchProducts.getResources().getString(R.string.add_to_cart));
                    this.val$holder.addToCartButton.setBackground(this.this$1.searchProducts.getResources().getDrawable(R.drawable.button_border));
                } else {
                    product2.setStatus(true);
                    // A product in the cart but out of stock keeps the add look; the stock check
                    // above has already hidden the button.
                    if ("0".equals(productQty)) {
                        this.val$holder.addToCartButton.setText(this.this$1.searchProducts.getResources().getString(R.string.add_to_cart));
                        this.val$holder.addToCartButton.setBackground(this.this$1.searchProducts.getResources().getDrawable(R.drawable.button_border));
                    } else {
                        this.val$holder.addToCartButton.setText(this.this$1.searchProducts.getResources().getString(R.string.go_to_cart));
                        this.val$holder.addToCartButton.setBackground(this.this$1.searchProducts.getResources().getDrawable(R.drawable.button_green));
                    }
                }
                String pId = product2.getProduct_id();
                // The map values from the wishlist query are copied into a list and searched for
                // this product id; a match shows the remove icon, otherwise the add icon shows.
                List<Object> arrayList = new ArrayList(this.val$dbHelper.getWishListDetails(pId).values());
                if (arrayList.contains(product2.getProduct_id())) {
                    this.val$holder.wishlistAddIcon.setVisibility(View.GONE);
                    this.val$holder.wishlistRemoveIcon.setVisibility(View.VISIBLE);
                } else {
                    this.val$holder.wishlistAddIcon.setVisibility(View.VISIBLE);
                    this.val$holder.wishlistRemoveIcon.setVisibility(View.GONE);
                }
                // Each of the five option buttons writes its own label into the adapter-wide
                // selectedType and rewrites the title as type, name and size, e.g. "Ripe Banana 1
                // kg". The add-to-cart click then finds the type word in that title.
                this.val$holder.optionOne.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        SearchProducts$CardAdapter$7.this.this$1.selectedType = SearchProducts$CardAdapter$7.this.val$holder.optionOne.getText().toString();
                        // The product is read at tap time through the holder's current adapter
                        // position and the captured index.
                        SearchProducts.ProductCodeWiseProduct product = SearchProducts$CardAdapter$7.this.this$1.productLists.get(SearchProducts$CardAdapter$7.this.val$holder.getAdapterPosition()).products.get(position);
                        SearchProducts$CardAdapter$7.this.val$holder.productNameText.setText(SearchProducts$CardAdapter$7.this.this$1.selectedType + " " + product.getProduct_name() + " " + product.getProduct_size());
                    }
                });
                this.val$holder.optionTwo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        SearchProducts$CardAdapter$7.this.this$1.selectedType = SearchProducts$CardAdapter$7.this.val$holder.optionTwo.getText().toString();
                        SearchProducts.ProductCodeWiseProduct product = SearchProducts$CardAdapter$7.this.this$1.productLists.get(SearchProducts$CardAdapter$7.this.val$holder.getAdapterPosition()).products.get(position);
                        SearchProducts$CardAdapter$7.this.val$holder.productNameText.setText(SearchProducts$CardAdapter$7.this.this$1.selectedType + " " + product.getProduct_name() + " " + product.getProduct_size());
                    }
                });
                this.val$holder.optionThree.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        SearchProducts$CardAdapter$7.this.this$1.selectedType = SearchProducts$CardAdapter$7.this.val$holder.optionThree.getText().toString();
                        SearchProducts.ProductCodeWiseProduct product = SearchProducts$CardAdapter$7.this.this$1.productLists.get(SearchProducts$CardAdapter$7.this.val$holder.getAdapterPosition()).products.get(position);
                        SearchProducts$CardAdapter$7.this.val$holder.productNameText.setText(SearchProducts$CardAdapter$7.this.this$1.selectedType + " " + product.getProduct_name() + " " + product.getProduct_size());
                    }
                });
                this.val$holder.optionFour.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        SearchProducts$CardAdapter$7.this.this$1.selectedType = SearchProducts$CardAdapter$7.this.val$holder.optionFour.getText().toString();
                        SearchProducts.ProductCodeWiseProduct product = SearchProducts$CardAdapter$7.this.this$1.productLists.get(SearchProducts$CardAdapter$7.this.val$holder.getAdapterPosition()).products.get(position);
                        SearchProducts$CardAdapter$7.this.val$holder.productNameText.setText(SearchProducts$CardAdapter$7.this.this$1.selectedType + " " + product.getProduct_name() + " " + product.getProduct_size());
                    }
                });
                this.val$holder.optionFive.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        SearchProducts$CardAdapter$7.this.this$1.selectedType = SearchProducts$CardAdapter$7.this.val$holder.optionFive.getText().toString();
                        SearchProducts.ProductCodeWiseProduct product = SearchProducts$CardAdapter$7.this.this$1.productLists.get(SearchProducts$CardAdapter$7.this.val$holder.getAdapterPosition()).products.get(position);
                        SearchProducts$CardAdapter$7.this.val$holder.productNameText.setText(SearchProducts$CardAdapter$7.this.this$1.selectedType + " " + product.getProduct_name() + " " + product.getProduct_size());
                    }
                });
            } else {
                // Offline, the previous variant's display and recorded index stay as they were.
                new GateWay(this.this$1.searchProducts).displaySnackBar(SearchProducts.getSnackBarView(this.this$1.searchProducts));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the selection does nothing; the card keeps the last drawn variant.
     */
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
