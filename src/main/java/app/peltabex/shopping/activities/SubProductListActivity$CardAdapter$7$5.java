/*
 * Stores the fourth type option's text as the adapter's selectedType and rewrites the card title
 * as type, variant name and size.
 */
package app.peltabex.shopping.activities;

import android.view.View;

public class SubProductListActivity$CardAdapter$7$5 implements View.OnClickListener {
    public final SubProductListActivity$CardAdapter$7 parent;
    public final int position;

    public SubProductListActivity$CardAdapter$7$5(SubProductListActivity$CardAdapter$7 parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        // The shared adapter field keeps this text until another option tap changes it.
        parent.cardAdapter.selectedType = parent.holder.fourthTypeOption.getText().toString();
        final SubProductListActivity.ProductCodeWiseProduct productCodeWiseProduct = parent.cardAdapter.productList.get(parent.holder.getAdapterPosition()).products.get(position);
        // The title is rebuilt from the variant at position, so a size of "500 g" with type "Raw"
        // gives "Raw <name> 500 g".
        parent.holder.txtProductName.setText(parent.cardAdapter.selectedType + " " + productCodeWiseProduct.getProduct_name() + " " + productCodeWiseProduct.getProduct_size());
    }
}
