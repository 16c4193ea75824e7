/*
 * Spinner selection listener for a product card that redraws the card for the chosen variant. The
 * selected index is stored as the group's position, which the cart button and dialogs read later.
 * The product at that index decides which option layouts, stock state, prices, cart button look
 * and wishlist buttons are shown. The listener also rebinds the image listener and the five type
 * option listeners to the new index, and offline only the snackbar is shown.
 */
package app.peltabex.shopping.activities;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OffersActivity$CardAdapter$7 implements AdapterView.OnItemSelectedListener {
    public final OffersActivity.CardAdapter cardAdapter;
    public final OffersActivity.CardAdapter.MainViewHolder holder;
    /**
     * Local database helper used to check whether the product is on the wishlist.
     */
    public final DBHelper helper;

    public OffersActivity$CardAdapter$7(OffersActivity.CardAdapter cardAdapter, OffersActivity.CardAdapter.MainViewHolder mainViewHolder, DBHelper dBHelper) {
        this.cardAdapter = cardAdapter;
        this.holder = mainViewHolder;
        this.helper = dBHelper;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // An exception while redrawing is printed, and the changes made before it stay on the
        // card.
        try {
            if (Connectivity.isConnected(this.cardAdapter.offersActivity)) {
                OffersActivity.productCodeWithProductList pcwpl = this.cardAdapter.productCodeLists.get(this.holder.getAdapterPosition());
                OffersActivity.ProductCodeWiseProduct products = pcwpl.products.get(i);
                // The index is stored before any view work, so the cart button uses the newly
                // chosen variant even if a later step throws.
                pcwpl.setPosition(i);
                // Only the exact, case-sensitive value "Show" reveals the similar-products layout.
                if (products.getSimilar_product_status().equals("Show")) {
                    this.holder.similarLayout.setVisibility(View.VISIBLE);
                } else {
                    this.holder.similarLayout.setVisibility(View.GONE);
                }
                String str = products.getSelect_type();
                // 0 for "Size", 1 for "Condition", -1 for any other select type
                int selectType = -1;
                // The hash case only narrows the candidates and the equals check decides, so any
                // other string, including one with the same hash, keeps -1.
                switch (str.hashCode()) {
                    case 2577441:
                        if (str.equals("Size")) {
                            selectType = 0;
                            break;
                        }
                        break;
                    case 1142656251:
                        if (str.equals("Condition")) {
                            selectType = 1;
                            break;
                        }
                        break;
                }
                switch (selectType) {
                    case 0:
                        this.holder.sizeLayout.setVisibility(View.VISIBLE);
                        this.holder.conditionLayout.setVisibility(View.GONE);
                        this.holder.typeLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        this.holder.sizeLayout.setVisibility(View.VISIBLE);
                        this.holder.conditionLayout.setVisibility(View.VISIBLE);
                        this.holder.typeLayout.setVisibility(View.GONE);
                        break;
                    default:
                        this.holder.sizeLayout.setVisibility(View.GONE);
                        this.holder.conditionLayout.setVisibility(View.GONE);
                        this.holder.typeLayout.setVisibility(View.GONE);
                        break;
                }
                // The image listener is replaced on each selection, so a tap opens this variant's
                // image.
                this.holder.productImage.setOnClickListener(new OffersActivity$CardAdapter$7$1(this, i));
                String productQty = products.getProduct_qty();
                // A quantity of exactly "0" hides the cart button and shows the out-of-stock
                // image; any other text counts as in stock.
                if (productQty.equals("0")) {
                    this.holder.addToCartButton.setVisibility(View.GONE);
                    this.holder.outOfStockImage.setVisibility(View.VISIBLE);
                    Picasso.with(this.cardAdapter.offersActivity).load(R.drawable.outofstock).placeholder(R.drawable.loading).error(R.drawable.icerror_outofstock).into(this.holder.outOfStockImage);
                } else {
                    this.holder.addToCartButton.setVisibility(View.VISIBLE);
                    this.holder.outOfStockImage.setVisibility(View.GONE);
                }
                if (products.getStrHindiName().equals("")) {
                    this.holder.hindiName.setVisibility(View.GONE);
                } else {
                    this.holder.hindiName.setVisibility(View.VISIBLE);
                    this.holder.hindiName.setText(products.getStrHindiName());
                }
                Picasso.with(this.cardAdapter.offersActivity).load("https://simg.shop.example/" + products.getProduct_image()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(this.holder.productImage);
                Log.e("SimgPath", "https://simg.shop.example/" + products.getProduct_image());
                str = products.getProduct_size();
                this.holder.selectedOptionText.setText(products.getProduct_name() + " " + str);
                // The text shown is the value that setProduct_discount returns, followed by "%
                // OFF".
                str = products.setProduct_discount(products.getProduct_discount());
                this.holder.discountText.setText(str + "% OFF");
                String str2 = products.getProduct_mrp();
                String str3 = products.getProduct_price();
                // When the MRP and price strings are equal, only the price is shown. Otherwise the
                // MRP is shown too, with the dash background, for example MRP 120 above a price of
                // 99. Both texts are filled in either way.
                if (str2.equals(str3)) {
                    this.holder.priceText.setVisibility(View.VISIBLE);
                    this.holder.mrpDivider.setVisibility(View.GONE);
                    this.holder.mrpText.setVisibility(View.GONE);
                } else {
                    this.holder.priceText.setVisibility(View.VISIBLE);
                    this.holder.mrpDivider.setVisibility(View.VISIBLE);
                    this.holder.mrpText.setVisibility(View.VISIBLE);
                    this.holder.mrpText.setBackgroundResource(R.drawable.dash);
                }
                // A price of 99 is shown as the currency sign, a space, then "99/-".
                this.holder.mrpText.setText("\u20b9 " + str2 + "/-");
                this.holder.priceText.setText("\u20b9 " + str3 + "/-");
                str3 = products.getCart_pstatus();
                Log.e("server_cart_status2", "" + str3);
                // Cart status "0" gives the add-to-cart look. Any other status marks the product
                // as in the cart and gives the go-to-cart look, except when the product is out of
                // stock: then the add look is kept even though the button is hidden.
                if (str3.equalsIgnoreCase("0")) {
                    products.setStatus(false);
                    this.holder.addToCartButton.setText(this.cardAdapter.offersActivity.getResources().getString(R.string.add_to_cart));
                    this.holder.addToCartButton.setBackground(this.cardAdapter.offersActivity.getResources().getDrawable(R.drawable.button_border));
                } else {
                    products.setStatus(true);
                    if (productQty.equals("0")) {
                        this.holder.addToCartButton.setText(this.cardAdapter.offersActivity.getResources().getString(R.string.add_to_cart));
                        this.holder.addToCartButton.setBackground(this.cardAdapter.offersActivity.getResources().getDrawable(R.drawable.button_border));
                    } else {
                        this.holder.addToCartButton.setText(this.cardAdapter.offersActivity.getResources().getString(R.string.go_to_cart));
                        this.holder.addToCartButton.setBackground(this.cardAdapter.offersActivity.getResources().getDrawable(R.drawable.button_green));
                    }
                }
                String str4 = products.getProduct_id();
                // The wishlist map for this product id is searched by value. The remove button
                // shows when one of its values equals the product id; otherwise the add button
                // shows.
                if (new ArrayList<>(this.helper.getWishListDetails(str4).values()).contains(products.getProduct_id())) {
                    this.holder.wishlistAddButton.setVisibility(View.GONE);
                    this.holder.wishlistRemoveButton.setVisibility(View.VISIBLE);
                } else {
                    this.holder.wishlistAddButton.setVisibility(View.VISIBLE);
                    this.holder.wishlistRemoveButton.setVisibility(View.GONE);
                }
                // These listeners capture this index, so each click uses the variant chosen here
                // until the next selection replaces them.
                this.holder.typeOption1.setOnClickListener(new OffersActivity$CardAdapter$7$2(this, i));
                this.holder.typeOption2.setOnClickListener(new OffersActivity$CardAdapter$7$3(this, i));
                this.holder.typeOption3.setOnClickListener(new OffersActivity$CardAdapter$7$4(this, i));
                this.holder.typeOption4.setOnClickListener(new OffersActivity$CardAdapter$7$5(this, i));
                this.holder.typeOption5.setOnClickListener(new OffersActivity$CardAdapter$7$6(this, i));
                return;
            }
            new GateWay(this.cardAdapter.offersActivity).displaySnackBar(OffersActivity.getSnackBarView(this.cardAdapter.offersActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is reset when the selection is cleared, so the card keeps its last variant.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
