/*
 * Selects the large size option for a card and shows it in the card's title.
 */
package app.peltabex.shopping.activities;

import android.view.View;

public class ProductListActity$CardAdapter$7$6 implements View.OnClickListener {
    public final ProductListActity$CardAdapter$7 owner;
    public final int position;

    public ProductListActity$CardAdapter$7$6(ProductListActity$CardAdapter$7 owner, int i) {
        this.owner = owner;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // The large-size control's label becomes the adapter-wide selected value shared by all
        // cards.
        owner.adapter.selectedValue = owner.holder.largeSize.getText().toString();
        ProductListActity.ProductCodeWiseProduct product = owner.adapter.productList.get(owner.holder.getAdapterPosition()).products.get(position);
        // The title is rebuilt from scratch each time rather than appended to, so repeated taps
        // give for example "Large Onion 1 kg" again, not a doubled prefix.
        owner.holder.productName.setText(owner.adapter.selectedValue + " " + product.getProduct_name() + " " + product.getProduct_size());
    }
}
