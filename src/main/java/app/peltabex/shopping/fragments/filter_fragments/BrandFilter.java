/*
 * Lists brand names as checkable rows on the filter screen and records which ones the user ticks.
 * The mode comes from the department filter. With no departments selected ("normalTag"), it shows
 * the search's unique brands and keeps ticks in normalBrandNameList. Otherwise it shows
 * category-dependent brands and keeps ticks in dependentBrandNameList, while count and
 * dependentBrandNameListLastResult track the ticked brands currently shown. Selections live in
 * static lists, so they outlast the fragment's view, and after each change the brand count badge
 * on FilterLayout is updated. onCreateView loads the list, then registers a refresh listener that
 * redraws rows from those lists.
 */
package app.peltabex.shopping.fragments.filter_fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.FilterLayout;
import app.peltabex.shopping.activities.SearchProducts;
import app.peltabex.shopping.utils.Movie;

import java.util.ArrayList;
import java.util.List;

public class BrandFilter extends Fragment {

    public TextView tvBrandMsg;
    /**
     * Holds only the checkbox of the most recently tapped row.
     */
    public static CheckBox brandCheckBox;
    /**
     * Because these lists are static, rows are re-ticked from them when the fragment's view is
     * rebuilt.
     */
    public static final ArrayList<String> normalBrandNameList = new ArrayList<>();
    public static final ArrayList<String> dependentBrandNameList = new ArrayList<>();
    /**
     * The ticked dependent brands that appear in the brand array currently shown; it is rebuilt on
     * each load.
     */
    public static final ArrayList<String> dependentBrandNameListLastResult = new ArrayList<>();
    public String[] brand;
    public BrandCustomListViewAdapter brandAdapter;
    public List<Movie> brandMovies;
    public ListView brandListView;
    /**
     * The number of ticked dependent brands among those shown, used for the badge in dependent
     * mode.
     */
    public static int count = 0;
    /**
     * Holds "normalTag" in normal mode and an empty string in dependent mode; it is set by
     * setDataToBrandList.
     */
    public static String brandTag = "";

    /**
     * Lets the refresh listener reach this fragment's current adapter.
     */
    public static BrandCustomListViewAdapter getBrandAdapter(BrandFilter filter) {
        return filter.brandAdapter;
    }

    /**
     * Wraps each name in a Movie, then binds a fresh adapter and click handler. An empty array
     * only shows the empty message and leaves the earlier adapter on the list.
     */
    private void moderateBrand(String[] brand) {
        this.brandMovies = new ArrayList<>();
        for (String aBrand : brand) {
            Movie movie = new Movie(aBrand);
            this.brandMovies.add(movie);
        }

        if (brandMovies.size() > 0) {
            tvBrandMsg.setVisibility(View.GONE);
            this.brandAdapter = new BrandCustomListViewAdapter(getActivity(), brandMovies);
            this.brandListView.setAdapter(brandAdapter);
            this.brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tick is toggled from the row checkbox's current state, not from list
                    // membership.
                    brandCheckBox = view.findViewById(R.id.checkBox1);
                    TextView itemTextView = view.findViewById(R.id.checkBoxName);
                    if (brandCheckBox.isChecked()) {
                        if (brandTag.equals("normalTag")) {
                            // Unticking removes the label from the mode's list; in dependent mode,
                            // count also drops by one.
                            normalBrandNameList.remove(itemTextView.getText());
                            brandCheckBox.setChecked(false);
                        } else {
                            dependentBrandNameList.remove(itemTextView.getText());
                            brandCheckBox.setChecked(false);
                            count--;
                            // The last-result list is kept in step with each toggle of a shown
                            // dependent brand.
                            if (dependentBrandNameListLastResult.size() > 0)
                                dependentBrandNameListLastResult.remove(itemTextView.getText());
                        }
                    } else {
                        // Ticking adds the label; in dependent mode, count rises and the label
                        // joins the last-result list only once.
                        if (brandTag.equals("normalTag")) {
                            normalBrandNameList.add((String) itemTextView.getText());
                            brandCheckBox.setChecked(true);
                        } else {
                            dependentBrandNameList.add((String) itemTextView.getText());
                            brandCheckBox.setChecked(true);
                            count++;
                            if (!dependentBrandNameListLastResult.contains(itemTextView.getText()))
                                dependentBrandNameListLastResult.add((String) itemTextView.getText());
                        }
                    }

                    // The badge shows the list size in normal mode and count in dependent mode. At
                    // zero it is made invisible, so it still keeps its layout space.
                    if (brandTag.equals("normalTag")) {
                        if (normalBrandNameList.size() == 0) {
                            FilterLayout.tvBrandFilterCount.setVisibility(View.INVISIBLE);
                        } else if (normalBrandNameList.size() != 0) {
                            FilterLayout.tvBrandFilterCount.setVisibility(View.VISIBLE);
                            FilterLayout.tvBrandFilterCount.setText(String.valueOf(normalBrandNameList.size()));
                        }
                    } else {
                        if (count == 0) {
                            FilterLayout.tvBrandFilterCount.setVisibility(View.INVISIBLE);
                        } else if (count != 0) {
                            FilterLayout.tvBrandFilterCount.setVisibility(View.VISIBLE);
                            FilterLayout.tvBrandFilterCount.setText(String.valueOf(count));
                        }
                    }
                }
            });

        } else {
            tvBrandMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh row on each call and sets its tick from the current mode's list, so redrawn
     * rows always reflect the static lists.
     */
    private class BrandCustomListViewAdapter extends ArrayAdapter<Movie> {
        public final Context context;
        public final List<Movie> movies;

        public BrandCustomListViewAdapter(Context context, List<Movie> movie) {
            super(context, R.layout.price_range_list_filter, movie);
            this.context = context;
            this.movies = movie;
        }

        @Override
        public int getCount() {
            return this.movies.size();
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            Movie movie = getItem(position);
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // convertView is not reused, so a row's tick never carries over from another row.
            View rowView = inflater.inflate(R.layout.price_range_list_filter, null);
            CheckBox brandCheckBox = rowView.findViewById(R.id.checkBox1);
            TextView brandTextView = rowView.findViewById(R.id.checkBoxName);
            brandTextView.setText(movie.getTitle());
            String brand = movie.getTitle();
            // In normal mode, for example, "BrandA" is ticked only if normalBrandNameList contains
            // it; in dependent mode the dependent list decides.
            if (brandTag.equals("normalTag") ? normalBrandNameList.contains(brand) : dependentBrandNameList.contains(brand))
                brandCheckBox.setChecked(true);
            else
                brandCheckBox.setChecked(false);

            return rowView;
        }
    }

    /**
     * Sets the mode, loads the matching brand array, recounts the ticked dependent brands in that
     * array, then updates the badge. tvBrandMsg must already be found, because this may show it.
     */
    private void setDataToBrandList() {
        try {
            // Any selected department switches to dependent mode.
            if (DepartmentFilter.departmentNameList.size() == 0) {
                brandTag = "normalTag";
            } else {
                brandTag = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (DepartmentFilter.departmentNameList.size() == 0) {
                // If the search list is empty in normal mode, brand keeps its earlier value and no
                // list is bound.
                if (SearchProducts.uniqueBrandNames.size() > 0) {
                    brand = new String[SearchProducts.uniqueBrandNames.size()];
                    brand = SearchProducts.uniqueBrandNames.toArray(brand);
                    moderateBrand(brand);
                }
            } else {
                if (FilterLayout.categoryDependentUniqueBrandNames.size() > 0) {
                    brand = new String[FilterLayout.categoryDependentUniqueBrandNames.size()];
                    brand = FilterLayout.categoryDependentUniqueBrandNames.toArray(brand);
                    // count is reset before the recount below, so it counts only ticked brands in
                    // the current array.
                    count = 0;
                    moderateBrand(brand);
                } else {
                    // With no dependent brands, the array is empty, count is zero and the empty
                    // message shows.
                    brand = new String[0];
                    count = 0;
                    tvBrandMsg.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Example: ticked {A, C} with brand [A, B] gives count 1 and last result [A], while C
            // stays in dependentBrandNameList. If brand is still null, the length check throws and
            // the catch skips the recount.
            dependentBrandNameListLastResult.clear();
            if (brand.length > 0) {
                for (String s : brand) {
                    if (dependentBrandNameList.contains(s)) {
                        count++;
                        dependentBrandNameListLastResult.add(s);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The initial badge follows the same rule as after each tap: list size in normal mode,
        // count otherwise.
        if (brandTag.equals("normalTag")) {
            if (normalBrandNameList.size() > 0) {
                FilterLayout.tvBrandFilterCount.setVisibility(View.VISIBLE);
                FilterLayout.tvBrandFilterCount.setText(String.valueOf(normalBrandNameList.size()));
            } else {
                FilterLayout.tvBrandFilterCount.setVisibility(View.INVISIBLE);
            }
        } else {
            if (count > 0) {
                FilterLayout.tvBrandFilterCount.setVisibility(View.VISIBLE);
                FilterLayout.tvBrandFilterCount.setText(String.valueOf(count));
            } else {
                FilterLayout.tvBrandFilterCount.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment__brand_filter, container, false);
        this.brandListView = v.findViewById(R.id.brandList);
        this.tvBrandMsg = v.findViewById(R.id.txtBrandMessage);
        this.brandMovies = new ArrayList<>();
        // An empty adapter is created first, so refresh always has an adapter; moderateBrand
        // replaces it when brands exist.
        this.brandAdapter = new BrandCustomListViewAdapter(getActivity(), brandMovies);
        setDataToBrandList();
        try {
            ((FilterLayout) getActivity()).setFragmentRefreshListener(new FilterLayout.FragmentRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // Redrawing makes each row re-read its tick from the static lists; an
                        // adapter with no rows is skipped.
                        if (getBrandAdapter(BrandFilter.this).getCount() != 0) {
                            if (brandTag.equals("normalTag"))
                                getBrandAdapter(BrandFilter.this).notifyDataSetChanged();
                            else
                                getBrandAdapter(BrandFilter.this).notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // Any exception during refresh is shown as a long toast and printed.
                        Toast.makeText(getActivity(), "There is no data to clear", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }
}
