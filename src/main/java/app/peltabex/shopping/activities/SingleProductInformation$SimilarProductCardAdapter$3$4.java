/*
 * Click listener for the "Yes" button of the remove-or-go-to-cart dialog. It closes both dialogs
 * the activity holds and opens the AddToCart screen.
 */
package app.peltabex.shopping.activities;

import android.content.Intent;
import android.view.View;

public class SingleProductInformation$SimilarProductCardAdapter$3$4 implements View.OnClickListener {
    public final SingleProductInformation$SimilarProductCardAdapter$3 this$2;

    public SingleProductInformation$SimilarProductCardAdapter$3$4(SingleProductInformation$SimilarProductCardAdapter$3 outer) {
        this.this$2 = outer;
    }

    @Override
    public void onClick(View v) {
        // Both dialogs are dismissed before the new screen starts, so neither is left showing when
        // the user returns.
        SingleProductInformation.getDialog(this.this$2.this$1.this$0).dismiss();
        SingleProductInformation.getAlertDialog(this.this$2.this$1.this$0).dismiss();
        this.this$2.this$1.this$0.startActivity(new Intent(this.this$2.this$1.this$0, AddToCart.class));
    }
}
