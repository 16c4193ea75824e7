/*
 * Remove-button listener of the card's cart dialog. It first dismisses the dialog stored on the
 * activity, then sends the delete for the string captured at construction, which the delete
 * request sends as product_id.
 */
package app.peltabex.shopping.activities;

import android.view.View;

public class OffersActivity$CardAdapter$11$3 implements View.OnClickListener {
    public final OffersActivity$CardAdapter$11 parent;
    public final String selectedSize;

    public OffersActivity$CardAdapter$11$3(OffersActivity$CardAdapter$11 this$1, String str) {
        this.parent = this$1;
        this.selectedSize = str;
    }

    @Override
    public void onClick(View view) {
        OffersActivity.getCartDialog(this.parent.cardAdapter.offersActivity).dismiss();
        OffersActivity$CardAdapter$11.removeNormalProductFromCart(this.parent, this.selectedSize);
    }
}
