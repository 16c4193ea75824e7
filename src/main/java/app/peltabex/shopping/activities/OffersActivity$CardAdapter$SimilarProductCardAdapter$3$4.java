/*
 * Go-to-cart button listener for the similar-product cart dialog. It dismisses the activity's
 * similar-products dialog and then its cart dialog, both read from the activity. It then starts
 * AddToCart from the activity with an explicit intent and no extras.
 */
package app.peltabex.shopping.activities;

import android.content.Intent;
import android.view.View;

public class OffersActivity$CardAdapter$SimilarProductCardAdapter$3$4 implements View.OnClickListener {
    public final OffersActivity$CardAdapter$SimilarProductCardAdapter$3 parent;

    public OffersActivity$CardAdapter$SimilarProductCardAdapter$3$4(OffersActivity$CardAdapter$SimilarProductCardAdapter$3 this$2) {
        this.parent = this$2;
    }

    @Override
    public void onClick(View view) {
        OffersActivity.getSimilarDialog(this.parent.similarAdapter.cardAdapter.offersActivity).dismiss();
        OffersActivity.getCartDialog(this.parent.similarAdapter.cardAdapter.offersActivity).dismiss();
        this.parent.similarAdapter.cardAdapter.offersActivity.startActivity(new Intent(this.parent.similarAdapter.cardAdapter.offersActivity, AddToCart.class));
    }
}
