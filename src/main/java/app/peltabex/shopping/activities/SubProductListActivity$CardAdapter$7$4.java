/*
 * Stores the third type option's text as the adapter's selectedType and rewrites the card title as
 * type, variant name and size.
 */
package app.peltabex.shopping.activities;

import android.view.View;

public class SubProductListActivity$CardAdapter$7$4 implements View.OnClickListener {
    public final SubProductListActivity$CardAdapter$7 parent;
    public final int position;

    public SubProductListActivity$CardAdapter$7$4(SubProductListActivity$CardAdapter$7 parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        // Only the adapter field changes here; the variant object itself is not updated.
        parent.cardAdapter.selectedType = parent.holder.thirdTypeOption.getText().toString();
        final SubProductListActivity.ProductCodeWiseProduct productCodeWiseProduct = parent.cardAdapter.productList.get(parent.holder.getAdapterPosition()).products.get(position);
        // The group is looked up by the holder's current adapter position, so a holder that is no
        // longer bound (-1) makes get throw.
        parent.holder.txtProductName.setText(parent.cardAdapter.selectedType + " " + productCodeWiseProduct.getProduct_name() + " " + productCodeWiseProduct.getProduct_size());
    }
}
