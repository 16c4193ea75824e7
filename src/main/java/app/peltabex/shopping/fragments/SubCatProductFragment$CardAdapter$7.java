/*
 * Redraws a product card when a variant is picked in its spinner. It sets the option layouts,
 * Hindi name, image, name, discount, prices, cart button, stock state and wishlist icons from the
 * chosen variant. The row is looked up through the holder's adapter position in the adapter's
 * product list, and the chosen index is stored on that row. The local database helper is consulted
 * for the wishlist entry. Finally the image, type and size click listeners are rebuilt with the
 * new index, so later taps act on this variant. Any exception is printed, and the card is left as
 * far as it got.
 */
package app.peltabex.shopping.fragments;

import android.view.View;
import android.widget.AdapterView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.fragments.SubCatProductFragment.CardAdapter;
import app.peltabex.shopping.fragments.SubCatProductFragment.CardAdapter.MainViewHolder;
import app.peltabex.shopping.fragments.SubCatProductFragment.ProductCodeWiseProduct;
import app.peltabex.shopping.fragments.SubCatProductFragment.productCodeWithProductList;
import app.peltabex.shopping.local_storage.DBHelper;

import com.squareup.picasso.Picasso;

public class SubCatProductFragment$CardAdapter$7 implements AdapterView.OnItemSelectedListener {

    /**
     * The nested click listeners reach the adapter's list and selected name, and the card's views,
     * through these fields.
     */
    public final CardAdapter adapter;
    public final MainViewHolder holder;
    public final DBHelper dbHelper;

    public SubCatProductFragment$CardAdapter$7(CardAdapter cardAdapter, MainViewHolder mainViewHolder, DBHelper dBHelper) {
        this.adapter = cardAdapter;
        this.holder = mainViewHolder;
        this.dbHelper = dBHelper;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        try {
            // If the holder has no adapter position, the lookup throws and the catch ends the
            // update before anything is drawn.
            productCodeWithProductList product = this.adapter.productList.get(this.holder.getAdapterPosition());
            ProductCodeWiseProduct productCodeWiseProduct = product.products.get(position);
            // The chosen variant index is remembered on the row object itself.
            product.setPosition(position);
            String select_type = productCodeWiseProduct.getSelect_type();
            // Show the option layouts that belong to the product's select type
            int i = -1;
            // Maps the select type to a case: "Size" gives 0 and "Condition" gives 1. Any other
            // text, including "size" in lower case, stays -1. The equals check rules out another
            // string with the same hash.
            switch (select_type.hashCode()) {
                case 2577441:
                    if (select_type.equals("Size")) {
                        i = 0;
                        break;
                    }
                    break;
                case 1142656251:
                    if (select_type.equals("Condition")) {
                        i = 1;
                        break;
                    }
                    break;
            }
            switch (i) {
                // Size variants show the condition and size layouts and hide the type layout.
                case 0:
                    this.holder.selectConditionLayout.setVisibility(View.VISIBLE);
                    this.holder.selectTypeLayout.setVisibility(View.GONE);
                    this.holder.selectSizeLayout.setVisibility(View.VISIBLE);
                    break;
                // Condition variants show the condition and type layouts and hide the size layout.
                case 1:
                    this.holder.selectConditionLayout.setVisibility(View.VISIBLE);
                    this.holder.selectTypeLayout.setVisibility(View.VISIBLE);
                    this.holder.selectSizeLayout.setVisibility(View.GONE);
                    break;
                // An unknown select type hides all three option layouts.
                default:
                    this.holder.selectConditionLayout.setVisibility(View.GONE);
                    this.holder.selectTypeLayout.setVisibility(View.GONE);
                    this.holder.selectSizeLayout.setVisibility(View.GONE);
                    break;
            }
            // An empty Hindi name hides the field; a null name would throw here and end the update
            // in the catch.
            if (productCodeWiseProduct.getStrHindiName().equals("")) {
                this.holder.hindiNameText.setVisibility(View.GONE);
            } else {
                this.holder.hindiNameText.setVisibility(View.VISIBLE);
                this.holder.hindiNameText.setText(productCodeWiseProduct.getStrHindiName());
            }
            // The image listener gets this variant index, so taps on the image act on the selected
            // variant.
            this.holder.productImage.setOnClickListener(new SubCatProductFragment$CardAdapter$7$1(this, position));
            // The image URL is the base path plus the variant's image name. The loading drawable
            // shows while it downloads, and the transparent icon shows if loading fails.
            Picasso.with(this.adapter.fragment.getActivity()).load("https://images.shop.example/" + productCodeWiseProduct.getProduct_image()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(this.holder.productImage);
            String product_size = productCodeWiseProduct.getProduct_size();
            this.holder.productNameText.setText(productCodeWiseProduct.getProduct_name() + " " + product_size);
            // The number shown is whatever setProduct_discount returns when given the current
            // discount, followed by "% off".
            this.holder.discountText.setText(String.valueOf(productCodeWiseProduct.setProduct_discount(productCodeWiseProduct.getProduct_discount())) + "% off");
            String product_mrp = productCodeWiseProduct.getProduct_mrp();
            String product_price = productCodeWiseProduct.getProduct_price();
            // Prices are compared as strings, so "100" and "100.0" count as different and the
            // struck-through MRP is shown.
            if (product_mrp.equals(product_price)) {
                this.holder.priceText.setVisibility(View.VISIBLE);
                this.holder.frameMessage.setVisibility(View.GONE);
                this.holder.totalText.setVisibility(View.GONE);
            } else {
                this.holder.priceText.setVisibility(View.VISIBLE);
                this.holder.frameMessage.setVisibility(View.VISIBLE);
                this.holder.totalText.setVisibility(View.VISIBLE);
                // The dash background marks the MRP as crossed out when it differs from the
                // selling price.
                this.holder.totalText.setBackgroundResource(R.drawable.dash);
            }
            // Both texts are always set. For example, MRP "120" and price "99" give "₹ 120/-" and
            // "₹ 99/-".
            this.holder.totalText.setText("₹ " + product_mrp + "/-");
            this.holder.priceText.setText("₹ " + product_price + "/-");
            // From here on, product_mrp holds the available quantity string, not the MRP.
            product_mrp = productCodeWiseProduct.getStrAvailable_Qty();
            String str = (String) this.dbHelper.getCartDetails(productCodeWiseProduct.getProduct_id()).get("new_pid");
            // A cart status of "0", in any letter case, marks the variant as not in the cart and
            // shows add-to-cart. Otherwise it is flagged as in the cart and the button style
            // depends on stock.
            if (productCodeWiseProduct.getCart_pstatus().equalsIgnoreCase("0")) {
                productCodeWiseProduct.setStatus(false);
                this.holder.addToCartButton.setText(this.adapter.fragment.getResources().getString(R.string.add_to_cart));
            } else {
                productCodeWiseProduct.setStatus(true);
                // An in-cart variant with quantity "0" keeps the add-to-cart text with the
                // bordered style.
                if (product_mrp.equals("0")) {
                    this.holder.addToCartButton.setText(this.adapter.fragment.getResources().getString(R.string.add_to_cart));
                    this.holder.addToCartButton.setBackground(this.adapter.fragment.getResources().getDrawable(R.drawable.button_border));
                } else {
                    this.holder.addToCartButton.setText(this.adapter.fragment.getResources().getString(R.string.go_to_cart));
                    this.holder.addToCartButton.setBackground(this.adapter.fragment.getResources().getDrawable(R.drawable.button_green));
                }
            }
            // This runs after the button was styled, so zero quantity hides the cart button even
            // for an in-cart variant and shows the out-of-stock image instead.
            if (product_mrp.equals("0")) {
                this.holder.addToCartButton.setVisibility(View.GONE);
                this.holder.outOfStockImage.setVisibility(View.VISIBLE);
                Picasso.with(this.adapter.fragment.getActivity()).load(R.drawable.outofstock).error(R.drawable.icerror_outofstock).into(this.holder.outOfStockImage);
            } else {
                this.holder.addToCartButton.setVisibility(View.VISIBLE);
                this.holder.outOfStockImage.setVisibility(View.GONE);
            }
            // A null pId from the wishlist lookup means the variant is not wishlisted: the outline
            // button shows and the filled one is hidden.
            if (((String) this.dbHelper.getWishListDetails(productCodeWiseProduct.getProduct_id()).get("pId")) == null) {
                this.holder.wishListButton.setVisibility(View.VISIBLE);
                this.holder.wishListFilledButton.setVisibility(View.GONE);
            } else {
                this.holder.wishListButton.setVisibility(View.GONE);
                this.holder.wishListFilledButton.setVisibility(View.VISIBLE);
            }
            // Each option listener is rebuilt with the new index, replacing the ones bound by
            // earlier selections.
            this.holder.ripeTypeText.setOnClickListener(new SubCatProductFragment$CardAdapter$7$2(this, position));
            this.holder.rawTypeText.setOnClickListener(new SubCatProductFragment$CardAdapter$7$3(this, position));
            this.holder.smallSizeText.setOnClickListener(new SubCatProductFragment$CardAdapter$7$4(this, position));
            this.holder.mediumSizeText.setOnClickListener(new SubCatProductFragment$CardAdapter$7$5(this, position));
            this.holder.largeSizeText.setOnClickListener(new SubCatProductFragment$CardAdapter$7$6(this, position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
