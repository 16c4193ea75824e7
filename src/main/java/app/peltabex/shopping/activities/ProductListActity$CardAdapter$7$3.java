/*
 * Selects the raw option for a card and shows it in the card's title.
 */
package app.peltabex.shopping.activities;

import android.view.View;

public class ProductListActity$CardAdapter$7$3 implements View.OnClickListener {
    public final ProductListActity$CardAdapter$7 owner;
    public final int position;

    public ProductListActity$CardAdapter$7$3(ProductListActity$CardAdapter$7 owner, int i) {
        this.owner = owner;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // The button's own label becomes the adapter-wide selected value, overwriting whatever any
        // other card set.
        owner.adapter.selectedValue = owner.holder.rawType.getText().toString();
        ProductListActity.ProductCodeWiseProduct product = owner.adapter.productList.get(owner.holder.getAdapterPosition()).products.get(position);
        // The label, variant name and size are joined with single spaces, giving for example "Raw
        // Banana 6 pcs".
        owner.holder.productName.setText(owner.adapter.selectedValue + " " + product.getProduct_name() + " " + product.getProduct_size());
    }
}
