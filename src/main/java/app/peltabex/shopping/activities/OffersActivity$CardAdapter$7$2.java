/*
 * Click listener for the card's first type option: the option's text becomes the adapter's
 * selectedType and is put in front of the product name and size in the card's option text.
 */
package app.peltabex.shopping.activities;

import android.view.View;

public class OffersActivity$CardAdapter$7$2 implements View.OnClickListener {
    public final OffersActivity$CardAdapter$7 parent;
    public final int position;

    public OffersActivity$CardAdapter$7$2(OffersActivity$CardAdapter$7 this$1, int i) {
        this.parent = this$1;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        this.parent.cardAdapter.selectedType = this.parent.holder.typeOption1.getText().toString();
        OffersActivity.productCodeWithProductList pcwpl =
                this.parent.cardAdapter.productCodeLists
                        .get(this.parent.holder.getAdapterPosition());
        OffersActivity.ProductCodeWiseProduct products = pcwpl.products.get(this.position);
        // With type "Small", name "Mango" and size "1 kg" the text reads "Small Mango 1 kg". The
        // cart button later saves this text and picks the request type from it.
        this.parent.holder.selectedOptionText.setText(this.parent.cardAdapter.selectedType + " " + products.getProduct_name() + " " + products.getProduct_size());
    }
}
