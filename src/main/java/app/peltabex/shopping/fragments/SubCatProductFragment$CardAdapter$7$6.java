/*
 * Handles a tap on the large-size option of a variant card. It stores that option's label as the
 * adapter's selected name, then rewrites the card's product name as label, variant name and
 * variant size. It works through the outer selection listener for the adapter and the view holder.
 */
package app.peltabex.shopping.fragments;

import android.view.View;

import app.peltabex.shopping.fragments.SubCatProductFragment.ProductCodeWiseProduct;

public class SubCatProductFragment$CardAdapter$7$6 implements View.OnClickListener {

    public final SubCatProductFragment$CardAdapter$7 selectionListener;
    public final int position;

    public SubCatProductFragment$CardAdapter$7$6(SubCatProductFragment$CardAdapter$7 listener, int i) {
        this.selectionListener = listener;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        selectionListener.adapter.selectedName = this.selectionListener.holder.largeSizeText.getText().toString();
        // The card's row comes from the holder's current adapter position, but the variant index
        // is the one captured when the spinner selection bound this listener.
        ProductCodeWiseProduct productCodeWiseProduct = this.selectionListener.adapter.productList.get(this.selectionListener.holder.getAdapterPosition()).products.get(this.position);
        this.selectionListener.holder.productNameText.setText(this.selectionListener.adapter.selectedName + " " + productCodeWiseProduct.getProduct_name() + " " + productCodeWiseProduct.getProduct_size());
    }
}
