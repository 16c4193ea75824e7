/*
 * Rebinds one product card when the user picks a variant in the card's selection spinner. It finds
 * the card's product group from the holder's current adapter position, takes the variant at the
 * chosen index and records that index on the group. It then refreshes the card from that variant:
 * option layouts, names, image, prices, cart button, stock state and wishlist icons. Cart and
 * wishlist state are read through the DBHelper captured at construction. Click listeners for the
 * image and option buttons are rebuilt with the same index so they act on the shown variant.
 */
package app.peltabex.shopping.activities;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.local_storage.DBHelper;

import com.squareup.picasso.Picasso;

public class ProductListActity$CardAdapter$7 implements AdapterView.OnItemSelectedListener {
    /**
     * Set once by the constructor: the adapter whose list and activity are read, the card's view
     * holder, and the local store queried for cart and wishlist entries.
     */
    public final ProductListActity.CardAdapter this$1;
    public final ProductListActity.CardAdapter.MainViewHolder val$holder;
    public final DBHelper val$localSQLite;

    public ProductListActity$CardAdapter$7(ProductListActity.CardAdapter adapter, ProductListActity.CardAdapter.MainViewHolder holder, DBHelper localSQLite) {
        super();
        this.this$1 = adapter;
        this.val$holder = holder;
        this.val$localSQLite = localSQLite;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        try {
            // The position is read at selection time, not captured, so the lookup follows whatever
            // row the holder currently shows; a negative position makes get throw, and the catch
            // below ends the rebind.
            ProductListActity.productCodeWithProductList productGroup = this.this$1.productCodeWiseList.get(this.val$holder.getAdapterPosition());
            ProductListActity.ProductCodeWiseProduct product = productGroup.products.get(i);
            // Stores the chosen variant index on the group so later reads of the group know which
            // variant is shown.
            productGroup.setPosition(i);
            String selectType = product.getSelect_type();
            // Show the option layouts that match the product's selection type
            switch (selectType) {
                case "Size": {
                    this.val$holder.typeLayout.setVisibility(View.VISIBLE);
                    this.val$holder.conditionLayout.setVisibility(View.GONE);
                    this.val$holder.sizeLayout.setVisibility(View.VISIBLE);
                    break;
                }
                case "Condition": {
                    this.val$holder.typeLayout.setVisibility(View.VISIBLE);
                    this.val$holder.conditionLayout.setVisibility(View.VISIBLE);
                    this.val$holder.sizeLayout.setVisibility(View.GONE);
                    break;
                }
                // Matching is exact and case-sensitive, so "size" or a blank type hides all three
                // layouts; a null type throws and is caught below.
                default: {
                    this.val$holder.typeLayout.setVisibility(View.GONE);
                    this.val$holder.conditionLayout.setVisibility(View.GONE);
                    this.val$holder.sizeLayout.setVisibility(View.GONE);
                    break;
                }
            }
            // An empty Hindi name hides the label so no blank line is left on the card.
            if (product.getStrHindiName().equals("")) {
                this.val$holder.hindiName.setVisibility(View.GONE);
            } else {
                this.val$holder.hindiName.setVisibility(View.VISIBLE);
                this.val$holder.hindiName.setText(product.getStrHindiName());
            }
            // The listener gets i so an image tap refers to this variant, not to the group's first
            // entry.
            this.val$holder.productImage.setOnClickListener(new ProductListActity$CardAdapter$7$1(this, i));
            // The file name is appended to a fixed base URL; the loading drawable shows while
            // fetching and the transparent app icon shows on failure.
            Picasso.with(this.this$1.activity.context).load("https://simg.shopserver.example/" + product.getProduct_image()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(this.val$holder.productImage);
            String productSize = product.getProduct_size();
            // Name and size are joined with one space, e.g. "Apple" and "1 kg" give "Apple 1 kg".
            this.val$holder.productName.setText(product.getProduct_name() + " " + productSize);
            // The label uses whatever setProduct_discount returns for the current discount, so
            // "10" is shown as "10% off".
            String discountText = product.setProduct_discount(product.getProduct_discount());
            this.val$holder.discount.setText(discountText + "% off");
            String mrp = product.getProduct_mrp();
            String price = product.getProduct_price();
            // A plain string compare: "120" against "100" shows the MRP with the dash background
            // and the message layout, but "100" against "100.00" also counts as different.
            if (mrp.equals(price)) {
                this.val$holder.price.setVisibility(View.VISIBLE);
                this.val$holder.imageMessageLayout.setVisibility(View.GONE);
                this.val$holder.totalPrice.setVisibility(View.GONE);
            } else {
                this.val$holder.price.setVisibility(View.VISIBLE);
                this.val$holder.imageMessageLayout.setVisibility(View.VISIBLE);
                this.val$holder.totalPrice.setVisibility(View.VISIBLE);
                this.val$holder.totalPrice.setBackgroundResource(R.drawable.dash);
            }
            // Both texts are set whatever the visibility above; price "100" shows as "₹ 100/-".
            this.val$holder.totalPrice.setText("₹ " + mrp + "/-");
            this.val$holder.price.setText("₹ " + price + "/-");
            String availableQty = product.getStrAvailable_Qty();
            String newPid = (String) this.val$localSQLite.getCartDetails(product.getProduct_id()).get("new_pid");
            // Any cart status other than "0" (any case) marks the variant as in the cart; the
            // green go-to-cart look is used only while stock is not "0".
            if (!product.getCart_pstatus().equalsIgnoreCase("0")) {
                product.setStatus(true);
                if (availableQty.equals("0")) {
                    this.val$holder.addToCartButton.setText(this.this$1.activity.getResources().getString(R.string.add_to_cart));
                    TextView cartButton = this.val$holder.addToCartButton;
                    Drawable background = this.this$1.activity.getResources().getDrawable(R.drawable.button_border);
                    cartButton.setBackground(background);
                } else {
                    this.val$holder.addToCartButton.setText(this.this$1.activity.getResources().getString(R.string.go_to_cart));
                    TextView cartButton = this.val$holder.addToCartButton;
                    Drawable background = this.this$1.activity.getResources().getDrawable(R.drawable.button_green);
                    cartButton.setBackground(background);
                }
            } else {
                product.setStatus(false);
                this.val$holder.addToCartButton.setText(this.this$1.activity.getResources().getString(R.string.add_to_cart));
                this.val$holder.addToCartButton.setBackground(this.this$1.activity.getResources().getDrawable(R.drawable.button_border));
            }
            // With zero stock the button is hidden outright, so the text chosen above only shows
            // for stocked variants.
            if (availableQty.equals("0")) {
                this.val$holder.addToCartButton.setVisibility(View.GONE);
                this.val$holder.outOfStockImage.setVisibility(View.VISIBLE);
                Picasso.with(this.this$1.activity.context).load(R.drawable.outofstock).error(R.drawable.icerror_outofstock).into(this.val$holder.outOfStockImage);
            } else {
                this.val$holder.addToCartButton.setVisibility(View.VISIBLE);
                this.val$holder.outOfStockImage.setVisibility(View.GONE);
            }
            // No stored wishlist id means the item is not saved, so the empty heart shows; any id
            // shows the filled one.
            String wishListId = (String) this.val$localSQLite.getWishListDetails(product.getProduct_id()).get("pId");
            if (wishListId == null) {
                this.val$holder.wishListButton.setVisibility(View.VISIBLE);
                this.val$holder.wishListFilledButton.setVisibility(View.GONE);
            } else {
                this.val$holder.wishListButton.setVisibility(View.GONE);
                this.val$holder.wishListFilledButton.setVisibility(View.VISIBLE);
            }
            // Each option button gets its own listener with i, replacing the one from the previous
            // selection.
            this.val$holder.ripeType.setOnClickListener(new ProductListActity$CardAdapter$7$2(this, i));
            this.val$holder.rawType.setOnClickListener(new ProductListActity$CardAdapter$7$3(this, i));
            this.val$holder.smallSize.setOnClickListener(new ProductListActity$CardAdapter$7$4(this, i));
            this.val$holder.mediumSize.setOnClickListener(new ProductListActity$CardAdapter$7$5(this, i));
            this.val$holder.largeSize.setOnClickListener(new ProductListActity$CardAdapter$7$6(this, i));
        } catch (Exception e) {
            // An exception leaves the card part-updated with the views set up to that point.
            e.printStackTrace();
        }
    }

    /**
     * Nothing is cleared, so the card keeps the last variant bound.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
