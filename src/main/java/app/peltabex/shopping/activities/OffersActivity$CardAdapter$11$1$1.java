/*
 * Dialog button listener that only dismisses the dialog it was clicked in; the enclosing listener
 * passed to the constructor is not kept.
 */
package app.peltabex.shopping.activities;

import android.content.DialogInterface;

public class OffersActivity$CardAdapter$11$1$1 implements DialogInterface.OnClickListener {
    public OffersActivity$CardAdapter$11$1$1(OffersActivity$CardAdapter$11$1 this$2) {
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();
    }
}
