/*
 * Selects the ripe option for a card and shows it in the card's title.
 */
package app.peltabex.shopping.activities;

import android.view.View;

public class ProductListActity$CardAdapter$7$2 implements View.OnClickListener {
    public final ProductListActity$CardAdapter$7 owner;
    public final int position;

    public ProductListActity$CardAdapter$7$2(ProductListActity$CardAdapter$7 owner, int i) {
        this.owner = owner;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // selectedValue lives on the adapter, so it holds the last option tapped on any card, not
        // just this one.
        owner.adapter.selectedValue = owner.holder.ripeType.getText().toString();
        ProductListActity.ProductCodeWiseProduct product = owner.adapter.productList.get(owner.holder.getAdapterPosition()).products.get(position);
        // The title is the label, name and size joined by spaces, for example "Ripe Mango 1 kg".
        owner.holder.productName.setText(owner.adapter.selectedValue + " " + product.getProduct_name() + " " + product.getProduct_size());
    }
}
