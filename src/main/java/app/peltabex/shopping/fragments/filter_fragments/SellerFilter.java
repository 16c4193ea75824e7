/*
 * Shows one check box per shop name taken from SearchProducts.uniqueShopNames, keeping the ticked
 * row positions and names in static lists. Each tap toggles the row's box, updates both lists and
 * sets the FilterLayout seller badge to the number ticked, hiding the badge at zero. Rows are
 * redrawn from the static lists on each getView call and when the host FilterLayout triggers a
 * refresh.
 */
package app.peltabex.shopping.fragments.filter_fragments;

import support.common.view.util.AppHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.FilterLayout;
import app.peltabex.shopping.activities.SearchProducts;
import app.peltabex.shopping.utils.Movie;

import java.util.ArrayList;
import java.util.List;

public class SellerFilter extends Fragment {


    public ListView listview;
    /**
     * Stores boxed row positions. They match the same sellers only while uniqueShopNames yields
     * its names in the same order each time the list is built.
     */
    public static final ArrayList<Object> sellerSelectedList = new ArrayList<>();
    public static final ArrayList<String> sellerNameList = new ArrayList<>();
    public SellerCustomListViewAdapter sellerAdapter;
    public CheckBox sellerCheckBox;


    public SellerFilter() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_seller_filter, container, false);
        listview = (ListView) v.findViewById(R.id.sellerList);
        listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setDataToSellerList();

        ((FilterLayout) getActivity()).setFragmentRefreshListener(new FilterLayout.FragmentRefreshListener() {

            @Override
            public void onRefresh() {
                // Null when no shop names were available, since the adapter is created only in
                // that case.
                if (sellerAdapter != null) {
                    sellerAdapter.notifyDataSetChanged();
                }
            }
        });

        return v;

    }


    private void setDataToSellerList() {
        if (SearchProducts.uniqueShopNames.size() > 0) {
            // Copying to an array fixes the row order that the stored positions refer to.
            String[] uniqueShooNamesInProductData = SearchProducts.uniqueShopNames.toArray(new String[SearchProducts.uniqueShopNames.size()]);
            List<Movie> list = new ArrayList<>();
            for (int counterForMovie = 0; counterForMovie < uniqueShooNamesInProductData.length; counterForMovie++) {
                list.add(new Movie(uniqueShooNamesInProductData[counterForMovie]));
            }
            sellerAdapter = new SellerCustomListViewAdapter(getActivity(), list);
            listview.setAdapter(sellerAdapter);
        } else {
            // With no names, no adapter is set and the list stays empty, though the click listener
            // below is still attached.
            Toast.makeText(getActivity(), "Connection seems to be slow, please check internet connection", Toast.LENGTH_LONG).show();
        }


        listview.setOnItemClickListener((parent, view, position, id) -> {
            FilterLayout.tvSellerFilterCount.setVisibility(View.VISIBLE);
            this.sellerCheckBox = view.findViewById(R.id.checkBox1);
            TextView t = view.findViewById(R.id.checkBoxName);
            if (this.sellerCheckBox.isChecked()) {
                // Boxed so remove matches the stored position by value rather than treating it as
                // an index.
                sellerSelectedList.remove(Integer.valueOf(position));
                sellerNameList.remove(t.getText());
                this.sellerCheckBox.setChecked(false);
            } else {
                sellerSelectedList.add(position);
                sellerNameList.add((String) t.getText());
                this.sellerCheckBox.setChecked(true);
            }

            // The badge only counts sellers, so it hides as soon as no row is ticked, e.g.
            // unticking the last of one selection.
            if (sellerSelectedList.size() == 0) {
                FilterLayout.tvSellerFilterCount.setVisibility(View.INVISIBLE);
            }
            FilterLayout.tvSellerFilterCount.setText(AppHelper.newBuilder("").append(sellerSelectedList.size()).toString());
        });

    }

    /**
     * Inner class with stepCount fixed at 0, so getView always builds a check-box row.
     */
    private class SellerCustomListViewAdapter extends ArrayAdapter<Movie> {

        public final Context context;
        public final List<Movie> items;
        public final int stepCount;


        public SellerCustomListViewAdapter(Context context, List<Movie> items) {

            super(context, R.layout.price_range_list_filter, items);
            this.context = context;
            this.items = items;
            this.stepCount = 0;
        }


        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            Movie rowItem = getItem(position);
            View view = convertView;

            /*
            Starts with the price Range layout
             */
            if (stepCount == 0) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated fresh on every call, so the box always reflects sellerSelectedList for
                // this position.
                view = inflater.inflate(R.layout.price_range_list_filter, null);
                CheckBox c = view.findViewById(R.id.checkBox1);
                TextView textView = view.findViewById(R.id.checkBoxName);
                textView.setText(rowItem.getTitle());
                c.setChecked(sellerSelectedList.contains(position));


            }
            return view;

        }

    }
}
