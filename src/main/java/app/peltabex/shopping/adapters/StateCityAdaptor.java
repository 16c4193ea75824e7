/*
 * Lists StateCityModel entries as single text rows from custom_citylist, each showing the city, a
 * comma and the state.
 */
package app.peltabex.shopping.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.model.StateCityModel;

import java.util.ArrayList;

public class StateCityAdaptor extends RecyclerView.Adapter<StateCityAdaptor.stateCityHolder> {

    /**
     * Held by reference; the owner must notify the adapter when it changes.
     */
    public ArrayList<StateCityModel> items;

    /**
     * Only the list is kept; the context is not stored.
     */
    public StateCityAdaptor(Context context, ArrayList<StateCityModel> items) {

        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull stateCityHolder holder, final int position) {

        // City "Pune" and state "Maharashtra" give "Pune, Maharashtra"; a null part prints as
        // "null".
        holder.cityText.setText(items.get(position).getCity()+", "+items.get(position).getState());
    }

    @NonNull
    @Override
    public stateCityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_citylist,parent,false);
        return new stateCityHolder(view);
    }

    /**
     * Static holder that caches the one text view so binding skips findViewById.
     */
    public static class stateCityHolder extends RecyclerView.ViewHolder{

        public TextView cityText;

        public stateCityHolder(@NonNull View itemView) {
            super(itemView);

            cityText = itemView.findViewById(R.id.tx_city);

        }
    }
}
