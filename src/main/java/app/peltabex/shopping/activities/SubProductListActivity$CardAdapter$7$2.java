/*
 * Records the first type option's text as the adapter's selectedType and retitles the card with
 * type, name and size joined by single spaces.
 */
package app.peltabex.shopping.activities;

import android.view.View;

public class SubProductListActivity$CardAdapter$7$2 implements View.OnClickListener {
    public final SubProductListActivity$CardAdapter$7 parent;
    public final int position;

    public SubProductListActivity$CardAdapter$7$2(SubProductListActivity$CardAdapter$7 parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        // selectedType lives on the adapter, so the last option tapped on any card replaces it.
        parent.cardAdapter.selectedType = parent.holder.firstTypeOption.getText().toString();
        final SubProductListActivity.ProductCodeWiseProduct productCodeWiseProduct = parent.cardAdapter.productList.get(parent.holder.getAdapterPosition()).products.get(position);
        // For example, type "Ripe", name "Banana" and size "1 kg" give "Ripe Banana 1 kg".
        parent.holder.txtProductName.setText(parent.cardAdapter.selectedType + " " + productCodeWiseProduct.getProduct_name() + " " + productCodeWiseProduct.getProduct_size());
    }
}
