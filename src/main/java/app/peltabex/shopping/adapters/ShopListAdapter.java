/*
 * Renders ShopModel entries as rows from the custom_shoplist layout. The holder looks up eight
 * text views and a container layout once, when it is created. Binding writes only the shop name,
 * the seller name and the area, which gets an "Area: " prefix. The other views keep the values the
 * layout gives them, and because binding never writes them, a recycled row cannot carry another
 * shop's data into them.
 */
package app.peltabex.shopping.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.model.ShopModel;

import java.util.ArrayList;

public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.SoplistHolder> {

    /**
     * Held by reference; getItemCount reads its live size, so the owner must notify the adapter
     * after adding or removing shops.
     */
    public ArrayList<ShopModel> items;

    public ShopListAdapter(ArrayList<ShopModel> items, Context context) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SoplistHolder holder, int position) {
        // Local aliases for the holder's views; only shopName, sellerName and area are written
        // below.
        TextView shopName = holder.shopName;
        TextView sellerName = holder.sellerName;
        TextView contact = holder.contact;
        TextView email = holder.email;
        TextView area = holder.area;
        TextView shopCategory = holder.shopCategory;
        TextView adminType = holder.adminType;
        TextView prefAreaKm = holder.prefAreaKm;
        LinearLayout shopListLayout = holder.shopListLayout;

        shopName.setText(items.get(position).getShop_name());
        sellerName.setText(items.get(position).getSellername());
        // String concatenation turns a null area into "Area: null" instead of throwing, and an
        // area of "North" shows "Area: North".
        area.setText("Area: "+items.get(position).getArea());
    }

    @NonNull
    @Override
    public SoplistHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_shoplist,parent,false);
        return new SoplistHolder(view);
    }

    /**
     * Static, so holders keep no reference to the adapter and each view lookup happens once per
     * holder.
     */
    public static class SoplistHolder extends RecyclerView.ViewHolder{

        public TextView shopName, sellerName, contact, email, area, shopCategory, adminType, prefAreaKm;
        public LinearLayout shopListLayout;

        public SoplistHolder(@NonNull View itemView) {
            super(itemView);

            shopName = itemView.findViewById(R.id.tx_shopname);
            sellerName = itemView.findViewById(R.id.tx_sellername);
            contact = itemView.findViewById(R.id.tx_contact);
            email = itemView.findViewById(R.id.tx_email);
            area = itemView.findViewById(R.id.tx_area);
            shopCategory = itemView.findViewById(R.id.tx_shopcategory);
            adminType = itemView.findViewById(R.id.tx_admintype);
            prefAreaKm = itemView.findViewById(R.id.tx_prefareakm);
            shopListLayout = itemView.findViewById(R.id.ll_shopList);


        }
    }
}
