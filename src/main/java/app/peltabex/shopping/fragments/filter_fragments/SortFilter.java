/*
 * Presents three sort orders as a single-choice radio list and stores the chosen row position and
 * label in static lists. A tap on the chosen row clears the choice, and a tap on another row
 * replaces it. After each tap every row is redrawn so at most one radio stays marked. The
 * FilterLayout sort badge shows "1" while a choice exists and is hidden otherwise.
 */
package app.peltabex.shopping.fragments.filter_fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.FilterLayout;
import app.peltabex.shopping.utils.Movie;

import java.util.ArrayList;
import java.util.List;

public class SortFilter extends Fragment {

    public final String[] sortArray = {"Price:Low to High", "Price:High to Low", "Newest Arrivals"};
    public static final ArrayList<String> sortNameList = new ArrayList<>();
    /**
     * Holds at most one boxed row position, since each new choice clears the list first.
     */
    public static final ArrayList<Object> sortRangeSelectedList = new ArrayList<>();
    public SortCustomListViewAdapter sortAdapter;
    public RadioButton sortRadioButton;


    public SortFilter() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_sort_filter, container, false);

        ListView sortListView = (ListView) v.findViewById(R.id.sortList);

        List<Movie> movies2 = new ArrayList<>();
        for (String name : sortArray) {
            movies2.add(new Movie(name));
        }
        sortAdapter = new SortCustomListViewAdapter(getActivity(), movies2);
        sortListView.setAdapter(sortAdapter);
        sortListView.setOnItemClickListener((parent, view, position, id) -> {
            FilterLayout.tvSortFilterCount.setVisibility(View.VISIBLE);
            this.sortRadioButton = view.findViewById(R.id.radioButtonDiscount);
            TextView t = view.findViewById(R.id.radioButtonName);
            if (this.sortRadioButton.isChecked()) {
                // Boxed so remove matches the stored position by value rather than by index.
                sortRangeSelectedList.remove(Integer.valueOf(position));
                sortNameList.remove(t.getText());
                this.sortRadioButton.setChecked(false);
            } else {
                sortNameList.clear();
                sortRangeSelectedList.clear();
                sortRangeSelectedList.add(position);
                sortNameList.add((String) t.getText());


            }
            // The badge never exceeds "1" because only one sort order can be chosen at a time.
            if (sortNameList.size() == 0) {
                FilterLayout.tvSortFilterCount.setVisibility(View.INVISIBLE);
            } else {
                FilterLayout.tvSortFilterCount.setText("1");
            }
            // Needed because the newly chosen row's radio is not set directly. The redraw marks it
            // from sortRangeSelectedList and unmarks the previous row.
            sortAdapter.notifyDataSetChanged();
        });

        ((FilterLayout) getActivity()).setFragmentRefreshListener(new FilterLayout.FragmentRefreshListener() {

            @Override
            public void onRefresh() {
                sortAdapter.notifyDataSetChanged();
            }
        });


        return v;

    }

    public static class SortCustomListViewAdapter extends ArrayAdapter<Movie> {

        public final Context context;
        public final List<Movie> items;
        /**
         * Overwritten on each getView call, so it refers to the radio of the last row drawn.
         */
        public RadioButton radioButton = null;

        public SortCustomListViewAdapter(Context context, List<Movie> items) {

            // Shares the discount list's row layout, which is why the click handler looks up
            // radioButtonDiscount and radioButtonName.
            super(context, R.layout.discount_range_list_filter, items);
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            Movie rowItem = getItem(position);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Always inflated anew without using convertView, so the mark always follows
            // sortRangeSelectedList.
            View view = inflater.inflate(R.layout.discount_range_list_filter, null);

            TextView t = view.findViewById(R.id.radioButtonName);
            t.setText(rowItem.getTitle());
            radioButton = view.findViewById(R.id.radioButtonDiscount);
            radioButton.setChecked(sortRangeSelectedList.contains(position));


            return view;

        }
    }
}
