/*
 * Lists payment modes, each row showing type and details text, a radio button and a check box. The
 * radio buttons act as a single choice through the shared lastSelectionPosition: a click stores
 * the holder's position and rebinds every row, and binding checks only the row at that position.
 * The check box is not driven by clicks here; binding sets it from data, ticking it exactly for
 * rows whose type is "Cash" in any letter case. Owners can attach a row-wide listener through the
 * holder.
 */
package app.peltabex.shopping.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.model.PaymentModeModel;

import java.util.ArrayList;

public class PaymentModeAdaptor extends  RecyclerView.Adapter<PaymentModeAdaptor.paymentModeHolder>{
    public ArrayList<PaymentModeModel> items;
    /**
     * -1 until a radio button is tapped; the owner can read this field to find the chosen row.
     */
    public int lastSelectionPosition = -1;

    public PaymentModeAdaptor(Context context, ArrayList<PaymentModeModel> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final paymentModeHolder holder, final int position) {
          // Type and details are joined by one space, so type "Card" with details "1234" shows
          // "Card 1234".
          holder.paymentTypeText.setText(items.get(position).getPaymentType()+" "+items.get(position).getPayment_details());
          // Set both ways so a recycled holder does not keep a check from another row.
          holder.paymentRadioButton.setChecked(position == lastSelectionPosition);
          // equalsIgnoreCase makes "cash" and "CASH" tick the box too; a null payment type throws
          // a NullPointerException here.
          if (items.get(position).getPaymentType().equalsIgnoreCase("Cash")){
              holder.paymentCheckBox.setChecked(true);
          } else {
              holder.paymentCheckBox.setChecked(false);
          }
    }

    @NonNull
    @Override
    public paymentModeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_payment_mode_items,parent,false);
        return new paymentModeHolder(view);
    }

    public class paymentModeHolder extends RecyclerView.ViewHolder{

        public RadioButton paymentRadioButton;
        public CheckBox paymentCheckBox;
        public TextView paymentTypeText;

        public paymentModeHolder(@NonNull View itemView) {
            super(itemView);

            paymentTypeText = itemView.findViewById(R.id.tv_payment_type);
            CardView cardLayout = itemView.findViewById(R.id.card_layout);
            paymentRadioButton = (RadioButton) itemView.findViewById(R.id.rb_selectPaymentMode);
            paymentCheckBox = (CheckBox)itemView.findViewById(R.id.cb_selectPaymentMode);

            paymentRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On NO_POSITION (-1), during a pending layout, the click clears the
                    // selection.
                    lastSelectionPosition= getAdapterPosition();
                    // A full rebind unchecks the old row and checks the new one in one pass.
                    notifyDataSetChanged();
                }
            });
        }


        /**
         * The row listener is separate from the radio button's own listener, so it does not change
         * lastSelectionPosition unless the owner's listener does.
         */
        public void setOnClickListener(View.OnClickListener onClickListener){
            itemView.setOnClickListener(onClickListener);
        }
    }

}
