/*
 * Records the second type option's text as the adapter's shared selectedType and rebuilds the card
 * title from it and the variant at position.
 */
package app.peltabex.shopping.activities;

import android.view.View;

public class SubProductListActivity$CardAdapter$7$3 implements View.OnClickListener {
    public final SubProductListActivity$CardAdapter$7 parent;
    public final int position;

    public SubProductListActivity$CardAdapter$7$3(SubProductListActivity$CardAdapter$7 parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        // The value is adapter-wide, so a tap on another card's option overwrites it.
        parent.cardAdapter.selectedType = parent.holder.secondTypeOption.getText().toString();
        final SubProductListActivity.ProductCodeWiseProduct productCodeWiseProduct = parent.cardAdapter.productList.get(parent.holder.getAdapterPosition()).products.get(position);
        // The title is type, name and size joined by single spaces, so an empty type leaves a
        // leading space.
        parent.holder.txtProductName.setText(parent.cardAdapter.selectedType + " " + productCodeWiseProduct.getProduct_name() + " " + productCodeWiseProduct.getProduct_size());
    }
}
