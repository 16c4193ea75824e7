/*
 * Selects the small size option for a card and shows it in the card's title.
 */
package app.peltabex.shopping.activities;

import android.view.View;

public class ProductListActity$CardAdapter$7$4 implements View.OnClickListener {
    public final ProductListActity$CardAdapter$7 owner;
    public final int position;

    public ProductListActity$CardAdapter$7$4(ProductListActity$CardAdapter$7 owner, int i) {
        this.owner = owner;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // The visible label of the small-size control is stored as the adapter-wide selected
        // value.
        owner.adapter.selectedValue = owner.holder.smallSize.getText().toString();
        ProductListActity.ProductCodeWiseProduct product = owner.adapter.productList.get(owner.holder.getAdapterPosition()).products.get(position);
        // The variant at the captured position supplies the name and size, so the title becomes
        // for example "Small Onion 500 gm".
        owner.holder.productName.setText(owner.adapter.selectedValue + " " + product.getProduct_name() + " " + product.getProduct_size());
    }
}
