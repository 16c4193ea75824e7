/*
 * Shows a list of ReferPoints as single-choice radio buttons, each labelled with the item's
 * amount. A tap stores that row's adapter position in lastSelectionPosition and rebinds every row,
 * and each bind checks only the button whose position matches, so at most one row appears checked.
 * The list is held by reference, so the owner must notify the adapter after changing it.
 */
package app.peltabex.shopping.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.model.ReferPoints;

import java.util.ArrayList;

public class KnownFromAdaptor extends RecyclerView.Adapter<KnownFromAdaptor.CarlistHolder>{
    public ArrayList<ReferPoints> items;
    /**
     * -1 means nothing is selected; no row position equals it, so every row binds unchecked until
     * the first tap.
     */
    public int lastSelectionPosition = -1;


    public KnownFromAdaptor(ArrayList<ReferPoints> items, Context context) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final KnownFromAdaptor.CarlistHolder holder, int position) {
        Log.e("masg:","" + items.get(position).getAmount());
       holder.radioButton.setText(items.get(position).getAmount());
        // The checked state is set both ways because holders are recycled, and a holder checked
        // for an earlier row must be cleared when it shows another.
        holder.radioButton.setChecked(lastSelectionPosition == position);
    }

    @NonNull
    @Override
    public KnownFromAdaptor.CarlistHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_for_know_from_items,parent,false);
        return new KnownFromAdaptor.CarlistHolder(view);
    }

    public class CarlistHolder extends RecyclerView.ViewHolder{
        public RadioButton radioButton;

        public CarlistHolder(@NonNull View itemView) {
            super(itemView);
            radioButton =  itemView.findViewById(R.id.rb_known_from);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a layout is
                    // pending, and a tap then clears the selection instead of choosing a row.
                    lastSelectionPosition= getAdapterPosition();
                  // A full rebind is used so the previously checked row is unchecked as well as
                  // the new one checked.
                  notifyDataSetChanged();
                }
            });

        }
    }

}
