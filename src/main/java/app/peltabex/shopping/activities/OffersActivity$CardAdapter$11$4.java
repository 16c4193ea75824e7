/*
 * Go-to-cart button listener of the card's cart dialog. It dismisses the cart dialog stored on the
 * activity, then starts AddToCart from the activity with an explicit intent that carries no
 * extras.
 */
package app.peltabex.shopping.activities;

import android.content.Intent;
import android.view.View;

public class OffersActivity$CardAdapter$11$4 implements View.OnClickListener {
    public final OffersActivity$CardAdapter$11 parent;

    public OffersActivity$CardAdapter$11$4(OffersActivity$CardAdapter$11 this$1) {
        this.parent = this$1;
    }

    @Override
    public void onClick(View view) {
        OffersActivity.getCartDialog(this.parent.cardAdapter.offersActivity).dismiss();
        this.parent.cardAdapter.offersActivity.startActivity(new Intent(this.parent.cardAdapter.offersActivity, AddToCart.class));
    }
}
