/*
 * Binds CategoryModel entries to rows that show each category name on a radio button and its
 * description beside it. Two category names get a fixed colour.
 */
package app.peltabex.shopping.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.model.CategoryModel;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.categoryHolder> {

    /**
     * Read by index on each bind, and getItemCount follows its size, so changes show only after a
     * notify call.
     */
    public ArrayList<CategoryModel> categories;

    public CategoryAdapter(ArrayList<CategoryModel> categories, Context c) {
        this.categories = categories;

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull categoryHolder categoryHolder, int i) {

        TextView descriptionText = categoryHolder.descriptionText;
        RadioButton categoryRadio = categoryHolder.categoryRadio;

        categoryRadio.setText(categories.get(i).getMaincategory());
        descriptionText.setText(categories.get(i).getDescription());

        // Only "Fruits and Veggies" (green) and "Grocery" (amber) get a colour, matched ignoring
        // case. Other categories get the layout's own text colours back.
        if(categories.get(i).getMaincategory().equalsIgnoreCase("Fruits and Veggies")) {
            categoryRadio.setTextColor(Color.parseColor("#2E7D32"));
        }
        else if(categories.get(i).getMaincategory().equalsIgnoreCase("Grocery")) {
            categoryRadio.setTextColor(Color.parseColor("#F57F17"));
        }
        else {
            // Restoring the saved colours matters because holders are recycled: a row that last
            // showed Grocery would otherwise stay amber when reused for another category.
            categoryRadio.setTextColor(categoryHolder.defaultTextColors);
        }

    }

    @NonNull
    @Override
    public categoryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot lets RecyclerView add the row itself while the parent's
        // layout params still apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_category_items, viewGroup, false);

        return new categoryHolder(view);
    }

    public class categoryHolder extends RecyclerView.ViewHolder {

        public RadioButton categoryRadio;
        public TextView descriptionText;
        private ColorStateList defaultTextColors;

        public categoryHolder(@NonNull View itemView) {
            super(itemView);

            categoryRadio = (RadioButton) itemView.findViewById(R.id.rb_category_type);
            // Captured before any bind recolours the radio, so it holds the layout's original
            // colour list.
            defaultTextColors = categoryRadio.getTextColors();
            descriptionText = (TextView) itemView.findViewById(R.id.tv_c_description);

        }
    }


}
