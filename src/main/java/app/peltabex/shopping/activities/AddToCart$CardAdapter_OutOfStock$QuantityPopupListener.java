/*
 * Shows a quantity picker for an out-of-stock cart row and applies the chosen value. A click
 * builds a centered DialogPlus popup from quantity_layout with ten text labels, and also shows an
 * extra quantity section when the item's price is at most 50. Tapping any label passes that
 * label's text to setQuantityMethod. That method checks the value against available stock, then
 * either shows a message or hands it to the activity's updateOutOfStockQuantity. The popup is kept
 * in the adapter's popupDialog field, which is how setQuantityMethod closes the dialog that
 * onClick opened.
 */
package app.peltabex.shopping.activities;

import android.view.ViewGroup;
import android.view.Gravity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.peltabex.shopping.R;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * Click listener bound to one out-of-stock cart item and the adapter that holds the popup
 * reference.
 */
public class AddToCart$CardAdapter_OutOfStock$QuantityPopupListener implements View.OnClickListener {
    /**
     * Adapter giving access to the addToCart activity and to the shared popupDialog field.
     */
    public final AddToCart.CardAdapter_OutOfStock this$1;
    /**
     * Item whose available quantity limits the pick and which is passed to the activity's update.
     */
    public final AddToCart.Cart_Item val$item;

    public AddToCart$CardAdapter_OutOfStock$QuantityPopupListener(final AddToCart.CardAdapter_OutOfStock this$1, final AddToCart.Cart_Item val$item) {
        this.this$1 = this$1;
        this.val$item = val$item;
    }

    /**
     * s is the tapped label's text and must parse as an integer. A quantity above the available
     * stock gives a message; one within it is set on the cart. The picker is dismissed in every
     * case, online or offline.
     */
    private void setQuantityMethod(final String s) {
        if (Connectivity.isConnected(this.this$1.addToCart)) {
            // Stock is re-parsed on each tap. Example: with available "3", tapping a label reading
            // "5" shows "3 quantities available right now.", while tapping "3" or "2" is accepted,
            // since only a value strictly above stock is refused.
            final int parseInt = Integer.parseInt(this.val$item.getStr_AvailableProductQuantity());
            if (Integer.parseInt(s) > parseInt) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.this$1.addToCart);
                builder.setMessage(parseInt + " quantities available right now.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, final int n) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            } else {
                // The parsed value goes to the activity, which carries out the update for this
                // item.
                this.this$1.addToCart.updateOutOfStockQuantity(this.val$item, Integer.parseInt(s));
            }
        } else {
            new GateWay(this.this$1.addToCart).displaySnackBar(AddToCart.getAddToCartMainLayout(this.this$1.addToCart));
        }
        // Reads the adapter field, so this closes whichever popup was stored there most recently.
        this.this$1.popupDialog.dismiss();
    }

    public void onClick(final View view) {
        // The dialog is stored on the adapter so setQuantityMethod can dismiss it. Each click
        // builds a new dialog and replaces that reference.
        this.this$1.popupDialog = DialogPlus.newDialog(this.this$1.addToCart).setContentHolder(new ViewHolder(R.layout.quantity_layout)).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(Gravity.CENTER).setPadding(20, 20, 20, 20).create();
        this.this$1.popupDialog.show();
        // Labels are looked up from the dialog only after show(), using ids from quantity_layout.
        final TextView txtOne = (TextView)this.this$1.popupDialog.findViewById(R.id.txtOne);
        final TextView txtTwo = (TextView)this.this$1.popupDialog.findViewById(R.id.txtTwo);
        final TextView txtThree = (TextView)this.this$1.popupDialog.findViewById(R.id.txtThree);
        final TextView txtFour = (TextView)this.this$1.popupDialog.findViewById(R.id.txtFour);
        final TextView txtFive = (TextView)this.this$1.popupDialog.findViewById(R.id.txtFive);
        final TextView txtSix = (TextView)this.this$1.popupDialog.findViewById(R.id.txtSix);
        final TextView txtSeven = (TextView)this.this$1.popupDialog.findViewById(R.id.txtSeven);
        final TextView txtEight = (TextView)this.this$1.popupDialog.findViewById(R.id.txtEight);
        final TextView txtNine = (TextView)this.this$1.popupDialog.findViewById(R.id.txtNine);
        final TextView txtTen = (TextView)this.this$1.popupDialog.findViewById(R.id.txtTen);
        final LinearLayout linearLayout = (LinearLayout)this.this$1.popupDialog.findViewById(R.id.extraQuantityLinearLayout);
        // cheap items offer the extra quantity options
        if (this.val$item.getStr_price() <= 50.0) {
            // Example: a price of 50.0 shows the section, while 50.01 leaves it with the
            // visibility it already has in the layout.
            linearLayout.setVisibility(View.VISIBLE);
        }
        // Each handler reads its label's text at tap time, so the quantity applied is whatever
        // that label displays.
        txtOne.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AddToCart$CardAdapter_OutOfStock$QuantityPopupListener.this.setQuantityMethod(txtOne.getText().toString());
            }
        });
        txtTwo.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AddToCart$CardAdapter_OutOfStock$QuantityPopupListener.this.setQuantityMethod(txtTwo.getText().toString());
            }
        });
        txtThree.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AddToCart$CardAdapter_OutOfStock$QuantityPopupListener.this.setQuantityMethod(txtThree.getText().toString());
            }
        });
        txtFour.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AddToCart$CardAdapter_OutOfStock$QuantityPopupListener.this.setQuantityMethod(txtFour.getText().toString());
            }
        });
        txtFive.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AddToCart$CardAdapter_OutOfStock$QuantityPopupListener.this.setQuantityMethod(txtFive.getText().toString());
            }
        });
        txtSix.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AddToCart$CardAdapter_OutOfStock$QuantityPopupListener.this.setQuantityMethod(txtSix.getText().toString());
            }
        });
        txtSeven.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AddToCart$CardAdapter_OutOfStock$QuantityPopupListener.this.setQuantityMethod(txtSeven.getText().toString());
            }
        });
        txtEight.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AddToCart$CardAdapter_OutOfStock$QuantityPopupListener.this.setQuantityMethod(txtEight.getText().toString());
            }
        });
        txtNine.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AddToCart$CardAdapter_OutOfStock$QuantityPopupListener.this.setQuantityMethod(txtNine.getText().toString());
            }
        });
        txtTen.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AddToCart$CardAdapter_OutOfStock$QuantityPopupListener.this.setQuantityMethod(txtTen.getText().toString());
            }
        });
    }
}
