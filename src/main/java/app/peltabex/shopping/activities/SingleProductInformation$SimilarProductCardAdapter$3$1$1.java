/*
 * Click listener for the OK button of the quantity-limit dialog. It only dismisses the dialog, so
 * no add request follows on this path.
 */
package app.peltabex.shopping.activities;

import android.content.DialogInterface;

public class SingleProductInformation$SimilarProductCardAdapter$3$1$1 implements DialogInterface.OnClickListener {
    public SingleProductInformation$SimilarProductCardAdapter$3$1$1(SingleProductInformation$SimilarProductCardAdapter$3$1 outer) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
