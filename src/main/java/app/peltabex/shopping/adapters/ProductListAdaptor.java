/*
 * Adapts a list of ProductListModel into cards inflated from the search-products layout. The
 * holder looks up the points, validity and order id text views and the card once. Binding reads
 * those references and logs each product's name, but writes no content to the views, so every row
 * shows what the layout defines.
 */
package app.peltabex.shopping.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.model.ProductListModel;

import java.util.ArrayList;

public class ProductListAdaptor extends RecyclerView.Adapter<ProductListAdaptor.CarlistHolder> {
    /**
     * Held by reference; getItemCount reads its live size, so the owner must notify the adapter
     * after changing it.
     */
    public ArrayList<ProductListModel> items;

    public ProductListAdaptor(ArrayList<ProductListModel> items, Context context) {
        this.items = items;
    }

    /**
     * Like the first constructor, this one keeps only the list; the context and text arguments are
     * not stored.
     */
    public ProductListAdaptor(ArrayList<ProductListModel> items, Context context, String text) {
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
         // Concatenating with "" turns a null product name into the text "null", so the log call
         // always gets a string.
         Log.e("new_Adaptorvalue:", items.get(position).getProduct_name() + "");
    }

    @NonNull
    @Override
    public CarlistHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_for_search_products,parent,false);
        return new CarlistHolder(view);
    }

    /**
     * Static, so it holds no reference to the adapter; the view lookups run once per holder rather
     * than on every bind.
     */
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
