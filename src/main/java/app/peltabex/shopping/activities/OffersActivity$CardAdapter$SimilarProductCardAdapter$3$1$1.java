/*
 * Positive-button listener for the similar-product quantity dialog. It only dismisses the dialog
 * it belongs to and keeps no reference to its enclosing listener.
 */
package app.peltabex.shopping.activities;

import android.content.DialogInterface;

public class OffersActivity$CardAdapter$SimilarProductCardAdapter$3$1$1 implements DialogInterface.OnClickListener {
    public OffersActivity$CardAdapter$SimilarProductCardAdapter$3$1$1(OffersActivity$CardAdapter$SimilarProductCardAdapter$3$1 this$3) {
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();
    }
}
