/*
 * Shows two lists on a filter screen: price ranges with multi-select check boxes, and discount
 * thresholds with a single-select radio button. Choices are kept in static lists that outlive the
 * fragment's views. Each tap updates the selected positions and row names, then rewrites the
 * shared FilterLayout count badge as the number of price selections plus one if a discount is
 * chosen. The adapter redraws rows from those static lists, so a refresh from the host activity or
 * a recreated view shows the stored choices. The host activity must be a FilterLayout, because
 * onCreateView casts to it.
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
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.FilterLayout;
import app.peltabex.shopping.utils.Movie;

import java.util.ArrayList;
import java.util.List;

public class PriceFilter extends Fragment {

    /**
     * Row order here defines the positions stored in priceRangeSelectedList, so reordering entries
     * changes what stored positions mean.
     */
    public final String[] priceRangeArray = {"0-100", "100-500", "500-1000", "1000-10000", "10000-20000", "20000 and higher"};
    public final String[] discountRangeArray = {"40% and Higher", "30% and Higher", "20% and Higher", "10% and Higher", "5% and Higher"};

    /**
     * Holds boxed Integer row positions of ticked price ranges in tap order, while priceNameList
     * keeps the matching row texts.
     */
    public static final ArrayList<Object> priceRangeSelectedList = new ArrayList<>();
    public static final ArrayList<Object> discountRangeSelectedList = new ArrayList<>();
    public static final ArrayList<String> priceNameList = new ArrayList<>();
    public static final ArrayList<String> discountNameList = new ArrayList<>();
    public PriceCustomListViewAdapter priceAdapter, discountAdapter;
    /**
     * Last tapped discount row, or -1 before any tap. getView marks a row only when its position
     * equals this and is also in discountRangeSelectedList.
     */
    public static int positionForRadioButton = -1;
    public CheckBox priceCheckBox;
    public RadioButton discountRadioButton;
    /**
     * Either 0 or 1, telling whether a discount is chosen. It is added to the price count for the
     * badge.
     */
    public static int countForDiscountRadioButton = 0;


    public PriceFilter() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_price_filter, container, false);

        ListView priceListView = (ListView) v.findViewById(R.id.priceRangeList);
        ListView discountListView = (ListView) v.findViewById(R.id.discountRangeList);
        List<Movie> movies = new ArrayList<>();
        for (String name : priceRangeArray) {
            movies.add(new Movie(name));
        }
        List<Movie> discountMovies = new ArrayList<>();
        for (String name : discountRangeArray) {
            discountMovies.add(new Movie(name));
        }


        // The last argument picks the adapter's row kind: 0 for check-box rows, 1 for radio-button
        // rows.
        priceAdapter = new PriceCustomListViewAdapter(getActivity(), R.layout.price_range_list_filter, movies, 0);
        priceListView.setAdapter(priceAdapter);
        discountAdapter = new PriceCustomListViewAdapter(getActivity(), R.layout.discount_range_list_filter, discountMovies, 1);
        discountListView.setAdapter(discountAdapter);

        priceListView.setOnItemClickListener((parent, view, position, id) -> {
            FilterLayout.tvPriceFilterCount.setVisibility(View.VISIBLE);
            this.priceCheckBox = view.findViewById(R.id.checkBox1);
            TextView t = view.findViewById(R.id.checkBoxName);
            if (this.priceCheckBox.isChecked()) {
                // Integer.valueOf makes remove match by value. Passing the raw int would remove by
                // index instead and could throw or drop the wrong entry.
                priceRangeSelectedList.remove(Integer.valueOf(position));
                priceNameList.remove(t.getText());
                this.priceCheckBox.setChecked(false);
            } else {
                priceRangeSelectedList.add(position);
                priceNameList.add((String) t.getText());
                this.priceCheckBox.setChecked(true);
            }

            // The badge is shared with the discount list, so it is hidden only when both
            // selections are empty.
            if (PriceFilter.priceRangeSelectedList.size() == 0 && countForDiscountRadioButton == 0) {
                FilterLayout.tvPriceFilterCount.setVisibility(View.INVISIBLE);
            }
            // The badge value is price ticks plus the discount flag, e.g. two ranges and a
            // discount give 2 + 1 = 3. The text is set even when the badge was just hidden.
            FilterLayout.tvPriceFilterCount.setText(AppHelper.newBuilder("").append(PriceFilter.priceRangeSelectedList.size() + countForDiscountRadioButton).toString());

        });
        discountListView.setOnItemClickListener((parent, view, position, id) -> {
            FilterLayout.tvPriceFilterCount.setVisibility(View.VISIBLE);
            this.discountRadioButton = view.findViewById(R.id.radioButtonDiscount);
            TextView t = view.findViewById(R.id.radioButtonName);
            // Recorded before the toggle so getView can match the tapped row whether it is being
            // chosen or cleared.
            positionForRadioButton = position;

            if (this.discountRadioButton.isChecked()) {
                discountRangeSelectedList.remove(Integer.valueOf(position));
                discountNameList.remove(t.getText());
                this.discountRadioButton.setChecked(false);
                countForDiscountRadioButton = 0;
            } else {
                // Clearing first keeps at most one discount entry, which makes this list
                // single-select.
                discountNameList.clear();
                discountRangeSelectedList.clear();
                discountRangeSelectedList.add(position);
                discountNameList.add((String) t.getText());
                countForDiscountRadioButton = 1;
            }

            if (PriceFilter.priceRangeSelectedList.size() == 0 && countForDiscountRadioButton == 0) {
                FilterLayout.tvPriceFilterCount.setVisibility(View.INVISIBLE);
            }
            FilterLayout.tvPriceFilterCount.setText(AppHelper.newBuilder("").append(PriceFilter.priceRangeSelectedList.size() + countForDiscountRadioButton).toString());

            // Redraws all rows so a previously chosen discount row loses its radio mark. The price
            // list needs no redraw because only the tapped box changes.
            discountAdapter.notifyDataSetChanged();

        });

        ((FilterLayout) getActivity()).setFragmentRefreshListener(new FilterLayout.FragmentRefreshListener() {

            @Override
            public void onRefresh() {
                // Rebuilds both lists' rows from the static selection lists.
                priceAdapter.notifyDataSetChanged();
                discountAdapter.notifyDataSetChanged();
            }
        });


        return v;
    }

    /**
     * Static nested class, so it reads only the static selection lists. stepCount chooses both the
     * row layout and which list decides the checked state.
     */
    public static class PriceCustomListViewAdapter extends ArrayAdapter<Movie> {

        public final Context context;
        public final List<Movie> items;
        public final int stepCount;


        public PriceCustomListViewAdapter(Context context, int textViewResourceId, List<Movie> items, int stepCount) {
            super(context, textViewResourceId, items);
            this.context = context;
            this.items = items;
            this.stepCount = stepCount;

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
                // A new row is inflated on each call of this kind, so its check state always comes
                // from the static list rather than from a reused view.
                view = inflater.inflate(R.layout.price_range_list_filter, null);
                CheckBox c = view.findViewById(R.id.checkBox1);
                TextView textView = view.findViewById(R.id.checkBoxName);

                // Now check for each check-box what is ticked and what isn't

                if (PriceFilter.priceRangeSelectedList.contains(position)) {
                    c.setChecked(true);
                } else {
                    c.setChecked(false);
                }
                textView.setText(rowItem.getTitle());

            }

            /*
            This is for discount layout
             */
            if (stepCount == 1) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.discount_range_list_filter, null);
                TextView textView = view.findViewById(R.id.radioButtonName);
                RadioButton radioButton = view.findViewById(R.id.radioButtonDiscount);
                textView.setText(rowItem.getTitle());


                // Both conditions must hold. After the chosen row is unchecked, its position stays
                // in positionForRadioButton but is gone from the list, so the row shows unchecked.
                if (PriceFilter.positionForRadioButton == position && discountRangeSelectedList.contains(position)) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }


            }
            // For a stepCount other than 0 or 1 this is convertView unchanged, which may be null.
            return view;
        }
    }
}
