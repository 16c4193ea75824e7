/*
 * Shows referral point entries as coloured cards with the amount, an expiry line and a hidden
 * order id field. Each bind picks the card colour from the entry's beneficial type and rewrites
 * every view it uses, so recycled cards do not keep another entry's values.
 */
package app.peltabex.shopping.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.model.ReferPoints;

import java.util.ArrayList;

public class ReferralPointsAdaptor extends RecyclerView.Adapter<ReferralPointsAdaptor.CarlistHolder> {
    /**
     * Held by reference; the owner must notify the adapter after changing it.
     */
    public ArrayList<ReferPoints> items;

    public ReferralPointsAdaptor(ArrayList<ReferPoints> items, Context context) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CarlistHolder holder, int position) {
        TextView points = holder.points;
        CardView cardView = holder.cardView;
        TextView validity = holder.validity;
        TextView orderId = holder.orderId;
         // Logged at error level with "" appended, so a null amount logs as "null".
         Log.e("points:",items.get(position).getAmount() + "");
        points.setText(items.get(position).getAmount());
        // No space follows the colon, so a validity of "30 days" shows "Expire on:30 days".
        validity.setText("Expire on:" + items.get(position).getValidity());
        String user_id = items.get(position).getUser_id();
        // Hidden on every bind; nothing here shows it again, so all rows stay consistent after
        // recycling.
        holder.orderId.setVisibility(View.GONE);
        // "benificial" in any case gives "#8ab935", and every other value, including other
        // spellings, gives "#ee1d23"; a null type throws. parseColor reads these as #RRGGBB
        // strings.
        cardView.setCardBackgroundColor(Color.parseColor(items.get(position).getBenificial_type().equalsIgnoreCase("benificial") ? "#8ab935" : "#ee1d23"));

    }

    @NonNull
    @Override
    public CarlistHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_for_refer_points,parent,false);

        return new CarlistHolder(view);
    }

    public static class CarlistHolder extends RecyclerView.ViewHolder{

        public TextView points;
        public CardView cardView;
        public TextView validity, orderId;

        public CarlistHolder(@NonNull View itemView) {
            super(itemView);
            points = itemView.findViewById(R.id.tv_points);
            cardView = itemView.findViewById(R.id.cd_view);
            validity = itemView.findViewById(R.id.tv_validity);
            orderId = itemView.findViewById(R.id.tv_order_id);
        }
    }


}
