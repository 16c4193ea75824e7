/*
 * Builds a two-group checkbox list for the filter screen, "Size" and, when relevant, "Cake Type".
 * It stores the ticked values in static lists that outlive the fragment and keeps the badge
 * FilterLayout.tvOtherFilterCount in step with them. onCreateView first picks a mode string
 * (sizeTag) from the static department and brand filter state. It then builds the group titles and
 * then the title-to-children map; the map's size options and the recount of saved sizes depend on
 * the same conditions as the mode. The inner adapter reads sizeTag and the static selection lists
 * to tick each row, and its checkbox listener changes those lists, the matching counter and the
 * badge.
 */
package app.peltabex.shopping.fragments.filter_fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.FilterLayout;
import app.peltabex.shopping.activities.SearchProducts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All selection state below is static, so ticked sizes and cake types survive the fragment being
 * recreated and are shared by every instance of it.
 */
public class OtherFilter extends Fragment {

    public List<String> groupList;
    public List<String> childList;
    /**
     * Cake type names the user has ticked. createGroupList clears it when departments are chosen
     * without "Cakes & Pastries", and its size is added to every badge count.
     */
    public static final ArrayList<String> cakeTypeList = new ArrayList<>();
    public ExpandableListView expListView;
    /**
     * Size names shown under "Size". createCollection fills it from one of three size lists
     * depending on which filters are active.
     */
    public String[] hpModels;
    /**
     * Maps each group title to its child names, and the LinkedHashMap keeps them in groupList
     * order. It is replaced in createCollection before the adapter is built, and the adapter and
     * the checkbox listener both read that same instance.
     */
    public Map<String, List<String>> laptopCollection = new LinkedHashMap<>();
    public ExpandableListAdapterForOtherFilterWithCheckBox expListAdapter;
    /**
     * Position of the group that was last expanded. -1 means none has been expanded yet.
     */
    public int previousItem = -1;
    /**
     * Title of the group last clicked. Because only one group stays expanded at a time, it names
     * the group whose children are on screen. Child binding and the checkbox listener use it, not
     * their own group position, to choose which selection list to read or change.
     */
    public String groupName;

    /**
     * Current mode, one of "bothCategoryAndBrand", "onlyNormalBrand", "onlyCategory" or "normal".
     * It decides which of the four size lists and counters below are in use.
     */
    public static String sizeTag = "";
    /**
     * One list of ticked sizes per mode. Keeping them separate means switching modes neither mixes
     * nor loses choices made under another mode.
     */
    public static final ArrayList<String> categoryBrandDependentSizeNameList = new ArrayList<>();
    public static final ArrayList<String> brandDependentSizeNameList = new ArrayList<>();
    public static final ArrayList<String> categoryDependentSizeNameList = new ArrayList<>();
    public static final ArrayList<String> directNormalSizeNameList = new ArrayList<>();
    /**
     * Number of ticked sizes per mode. createCollection recomputes the active one against the
     * current options, and the checkbox listener adds or subtracts one on each tap.
     */
    public static int categoryBrandCount = 0;
    public static int brandCount = 0;
    public static int categoryCount = 0;
    public static int directNormalCount = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_other_filter, container, false);

        expListView = (ExpandableListView) rootView.findViewById(R.id.otherExpList);
        // Order matters: the tag must be set before the collection is built, and the group list
        // must exist before createCollection iterates it.
        createOtherFilterTags();
        createGroupList();
        createCollection();
        expListAdapter = new ExpandableListAdapterForOtherFilterWithCheckBox(getActivity(), groupList, laptopCollection);
        expListView.setAdapter(expListAdapter);
        // Records the clicked group's title for the adapter. Returning false lets the list do its
        // default expand or collapse.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                groupName = groupList.get(groupPosition);
                return false;
            }
        });

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses the previously open group so at most one group is expanded.
                if (groupPosition != previousItem)
                    expListView.collapseGroup(previousItem);
                previousItem = groupPosition;
            }
        });

        // The badge shows the active mode's size count plus the cake type count. For example, in
        // "onlyCategory" with categoryCount 2 and one cake type, the badge reads "3". A zero size
        // count hides it here, even when cake types are ticked.
        switch (sizeTag) {
            case "bothCategoryAndBrand":
                if (categoryBrandCount != 0) {
                    FilterLayout.tvOtherFilterCount.setVisibility(View.VISIBLE);
                    FilterLayout.tvOtherFilterCount.setText(String.valueOf(categoryBrandCount + cakeTypeList.size()));
                } else {
                    FilterLayout.tvOtherFilterCount.setVisibility(View.INVISIBLE);
                }
                break;
            case "onlyNormalBrand":
                if (brandCount != 0) {
                    FilterLayout.tvOtherFilterCount.setVisibility(View.VISIBLE);
                    FilterLayout.tvOtherFilterCount.setText(String.valueOf(brandCount + cakeTypeList.size()));
                } else {
                    FilterLayout.tvOtherFilterCount.setVisibility(View.INVISIBLE);
                }
                break;
            case "onlyCategory":
                if (categoryCount != 0) {
                    FilterLayout.tvOtherFilterCount.setVisibility(View.VISIBLE);
                    FilterLayout.tvOtherFilterCount.setText(String.valueOf(categoryCount + cakeTypeList.size()));
                } else {
                    FilterLayout.tvOtherFilterCount.setVisibility(View.INVISIBLE);
                }
                break;
            case "normal":
                if (directNormalCount != 0) {
                    FilterLayout.tvOtherFilterCount.setVisibility(View.VISIBLE);
                    FilterLayout.tvOtherFilterCount.setText(String.valueOf(directNormalCount + cakeTypeList.size()));
                } else {
                    FilterLayout.tvOtherFilterCount.setVisibility(View.INVISIBLE);
                }
                break;
        }

        // Fallback when every size counter is zero: show the cake type count alone. For example,
        // no sizes and two cake types gives "2". If cake types are also empty, the badge is
        // hidden.
        if (categoryBrandCount == 0 && brandCount == 0 && categoryCount == 0 && directNormalCount == 0) {
            if (cakeTypeList.size() > 0) {
                FilterLayout.tvOtherFilterCount.setVisibility(View.VISIBLE);
                FilterLayout.tvOtherFilterCount.setText(String.valueOf(cakeTypeList.size()));
            } else {
                FilterLayout.tvOtherFilterCount.setVisibility(View.INVISIBLE);
            }
        }
        return rootView;
    }


    /**
     * "Size" is always the first group. "Cake Type" is added when the selected departments include
     * "Cakes & Pastries", or, with no departments selected, when the search's category list
     * includes it.
     */
    private void createGroupList() {
        groupList = new ArrayList<>();
        groupList.add("Size");
        if (DepartmentFilter.departmentNameList.size() > 0) {
            if (!DepartmentFilter.departmentNameList.contains("Cakes & Pastries")) {
                // Departments are chosen but none is cakes, so stale cake type choices are dropped
                // and no longer count toward the badge.
                cakeTypeList.clear();
            } else {
                groupList.add("Cake Type");
            }
        } else if (SearchProducts.catList.contains("Cakes & Pastries")) {
            groupList.add("Cake Type");
        }
    }


    /**
     * The branch conditions match createOtherFilterTags in the same order, so the size options
     * always belong to the mode stored in sizeTag. Any exception is printed and leaves the map as
     * far as it got.
     */
    private void createCollection() {
        // preparing laptops collection(child)
        String size_type = "Size";
        String cakeType = "Cake Type";
        String[] cakeTypeName;
        try {
            // Each branch recounts only saved selections still present among the current options.
            // For example, saved {"S","M","XL"} against options {"S","M","L"} gives a count of 2,
            // which fixes the badge after the option set shrinks.
            if (DepartmentFilter.departmentNameList.size() > 0 && BrandFilter.dependentBrandNameList.size() > 0) {
                hpModels = FilterLayout.categoryAndBrandDependentUniqueSizeList.toArray(new String[FilterLayout.categoryAndBrandDependentUniqueSizeList.size()]);
                categoryBrandCount = 0;
                for (String sizeName : hpModels) {
                    if (categoryBrandDependentSizeNameList.contains(sizeName)) {
                        categoryBrandCount++;
                    }
                }
            } else if (BrandFilter.brandTag.equals("normalTag") && BrandFilter.normalBrandNameList.size() > 0) {
                hpModels = FilterLayout.categoryAndBrandDependentUniqueSizeList.toArray(new String[FilterLayout.categoryAndBrandDependentUniqueSizeList.size()]);
                brandCount = 0;
                for (String sizeName : hpModels) {
                    if (brandDependentSizeNameList.contains(sizeName)) {
                        brandCount++;
                    }
                }
            } else if (DepartmentFilter.departmentNameList.size() > 0) {
                hpModels = FilterLayout.categoryDependentUniqueSizeList.toArray(new String[FilterLayout.categoryDependentUniqueSizeList.size()]);
                categoryCount = 0;
                for (String sizeName : hpModels) {
                    if (categoryDependentSizeNameList.contains(sizeName)) {
                        categoryCount++;
                    }
                }
            } else if (DepartmentFilter.departmentNameList.size() == 0) {
                hpModels = SearchProducts.uniqueSizeList.toArray(new String[SearchProducts.uniqueSizeList.size()]);
                directNormalCount = 0;
                for (String sizeName : hpModels) {
                    if (directNormalSizeNameList.contains(sizeName)) {
                        directNormalCount++;
                    }
                }
            }
            // The cake type group always offers these two fixed names.
            cakeTypeName = new String[]{"Cakes", "Eggless Cakes"};
            laptopCollection = new LinkedHashMap<>();
            // Each group title is paired with the list that the preceding loadChild call just
            // built.
            for (String group : groupList) {
                if (group.equals(size_type)) {
                    loadChild(hpModels);
                } else if (group.equals(cakeType)) {
                    loadChild(cakeTypeName);
                }
                laptopCollection.put(group, childList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a fresh list on every call, so the two groups never share one list object. An empty
     * array yields an empty group.
     */
    private void loadChild(String[] laptopModels) {
        childList = new ArrayList<>();
        if (laptopModels.length > 0) {
            Collections.addAll(childList, laptopModels);
        }
    }

    /**
     * Decides the mode from the static department and brand filter state. The first matching
     * condition wins, so department plus dependent brands takes priority over normal brands alone.
     * If an exception is thrown, sizeTag keeps its previous static value.
     */
    private void createOtherFilterTags() {
        try {
            String tag;
            if (DepartmentFilter.departmentNameList.size() > 0 && BrandFilter.dependentBrandNameList.size() > 0) {
                tag = "bothCategoryAndBrand";
            } else if (BrandFilter.brandTag.equals("normalTag") && BrandFilter.normalBrandNameList.size() > 0) {
                tag = "onlyNormalBrand";
            } else if (DepartmentFilter.departmentNameList.size() > 0) {
                tag = "onlyCategory";
            } else if (DepartmentFilter.departmentNameList.size() == 0) {
                tag = "normal";
            } else {
                return;
            }

            sizeTag = tag;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Supplies group and child rows from the title list and the map passed in, with one checkbox
     * per child row.
     */
    private class ExpandableListAdapterForOtherFilterWithCheckBox extends BaseExpandableListAdapter {

        public final List<String> mListDataGroup;
        public final Map<String, List<String>> mListDataChild;
        public final Activity mContext;
        /**
         * Holders and texts are per-adapter fields overwritten on every bind. They only hold the
         * row currently being bound.
         */
        public GroupViewHolder groupViewHolder;
        public ChildViewHolder childViewHolder;
        public String groupText;
        public String childText;

        public ExpandableListAdapterForOtherFilterWithCheckBox(Activity context, List<String> listDataGroup, Map<String, List<String>> listDataChild) {
            this.mContext = context;
            mListDataGroup = listDataGroup;
            mListDataChild = listDataChild;
        }

        @Override
        public String getChild(int groupPosition, int childPosition) {
            // Finds a child by looking up the group's title in the map and then indexing that
            // title's list.
            return mListDataChild.get(mListDataGroup.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            childText = getChild(groupPosition, childPosition);
            // A new row is inflated only when there is no recycled view. The holder is stored
            // under the layout id as the tag key, and recycled rows read it back from that same
            // key.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.expandable_child, null);

                childViewHolder = new ChildViewHolder();
                childViewHolder.textView = (TextView) convertView.findViewById(R.id.txtChild);
                childViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxChild);
                convertView.setTag(R.layout.expandable_child, childViewHolder);

            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag(R.layout.expandable_child);
            }
            childViewHolder.textView.setText(childText);
            // Detaches the old listener before setting the checked state. Otherwise restoring a
            // recycled row's checkbox would fire the previous row's listener and change the
            // selection lists and counters.
            childViewHolder.checkBox.setOnCheckedChangeListener(null);

            try {
                // A size row is ticked exactly when its name is in the active mode's selection
                // list. An unknown mode (-1) leaves the checkbox as it was.
                if (groupName.equals("Size")) {
                    int tag;
                    switch (sizeTag) {
                        case "bothCategoryAndBrand":
                            tag = 0;
                            break;
                        case "onlyNormalBrand":
                            tag = 1;
                            break;
                        case "onlyCategory":
                            tag = 2;
                            break;
                        case "normal":
                            tag = 3;
                            break;
                        default:
                            tag = -1;
                            break;
                    }
                    switch (tag) {
                        case 0:
                            if (!categoryBrandDependentSizeNameList.contains(childText)) {
                                childViewHolder.checkBox.setChecked(false);
                            } else {
                                childViewHolder.checkBox.setChecked(true);
                            }
                            break;
                        case 1:
                            if (!brandDependentSizeNameList.contains(childText)) {
                                childViewHolder.checkBox.setChecked(false);
                            } else {
                                childViewHolder.checkBox.setChecked(true);
                            }
                            break;
                        case 2:
                            if (!categoryDependentSizeNameList.contains(childText)) {
                                childViewHolder.checkBox.setChecked(false);
                            } else {
                                childViewHolder.checkBox.setChecked(true);
                            }
                            break;
                        case 3:
                            if (!directNormalSizeNameList.contains(childText)) {
                                childViewHolder.checkBox.setChecked(false);
                            } else {
                                childViewHolder.checkBox.setChecked(true);
                            }
                            break;
                    }
                } else if (groupName.equals("Cake Type")) {
                    if (!cakeTypeList.contains(childText)) {
                        childViewHolder.checkBox.setChecked(false);
                    } else {
                        childViewHolder.checkBox.setChecked(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Attached after the checked state is set, so only user taps reach it. It captures
            // this row's group and child positions to look up the name.
            childViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    String name = laptopCollection.get(groupList.get(groupPosition)).get(childPosition);
                    int tag = -1;
                    try {
                        // Ticking adds the name to the active mode's list and increments its
                        // counter. Unticking removes the name and decrements the counter. Cake
                        // types only change cakeTypeList, whose size feeds the badge directly.
                        if (b) {
                            if (groupName.equals("Size")) {
                                // tag stays -1 if sizeTag matches no mode, in which case no list
                                // or counter changes.
                                switch (sizeTag) {
                                    case "bothCategoryAndBrand":
                                        tag = 0;
                                        break;
                                    case "onlyNormalBrand":
                                        tag = 1;
                                        break;
                                    case "onlyCategory":
                                        tag = 2;
                                        break;
                                    case "normal":
                                        tag = 3;
                                        break;
                                }
                                switch (tag) {
                                    case 0:
                                        categoryBrandDependentSizeNameList.add(name);
                                        categoryBrandCount++;
                                        break;
                                    case 1:
                                        brandDependentSizeNameList.add(name);
                                        brandCount++;
                                        break;
                                    case 2:
                                        categoryDependentSizeNameList.add(name);
                                        categoryCount++;
                                        break;
                                    case 3:
                                        directNormalSizeNameList.add(name);
                                        directNormalCount++;
                                        break;
                                }
                            } else if (groupName.equals("Cake Type")) {
                                cakeTypeList.add(name);
                            }

                        } else {
                            if (groupName.equals("Size")) {
                                switch (sizeTag) {
                                    case "bothCategoryAndBrand":
                                        tag = 0;
                                        break;
                                    case "onlyNormalBrand":
                                        tag = 1;
                                        break;
                                    case "onlyCategory":
                                        tag = 2;
                                        break;
                                    case "normal":
                                        tag = 3;
                                        break;
                                }
                                switch (tag) {
                                    case 0:
                                        categoryBrandDependentSizeNameList.remove(name);
                                        categoryBrandCount--;
                                        break;
                                    case 1:
                                        brandDependentSizeNameList.remove(name);
                                        brandCount--;
                                        break;
                                    case 2:
                                        categoryDependentSizeNameList.remove(name);
                                        categoryCount--;
                                        break;
                                    case 3:
                                        directNormalSizeNameList.remove(name);
                                        directNormalCount--;
                                        break;
                                }
                            } else if (groupName.equals("Cake Type")) {
                                cakeTypeList.remove(name);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Recomputes the badge with the same rules as onCreateView. For example, in
                    // "normal" mode, unticking the last size takes directNormalCount from 1 to 0
                    // and hides the badge here, and the check below then shows the cake type count
                    // if there is one.
                    switch (sizeTag) {
                        case "bothCategoryAndBrand":
                            tag = 0;
                            break;
                        case "onlyNormalBrand":
                            tag = 1;
                            break;
                        case "onlyCategory":
                            tag = 2;
                            break;
                        case "normal":
                            tag = 3;
                            break;
                    }
                    switch (tag) {
                        case 0:
                            if (categoryBrandCount == 0) {
                                FilterLayout.tvOtherFilterCount.setVisibility(View.INVISIBLE);
                            } else {
                                FilterLayout.tvOtherFilterCount.setVisibility(View.VISIBLE);
                                FilterLayout.tvOtherFilterCount.setText(String.valueOf(categoryBrandCount + cakeTypeList.size()));
                            }
                            break;
                        case 1:
                            if (brandCount == 0) {
                                FilterLayout.tvOtherFilterCount.setVisibility(View.INVISIBLE);
                            } else {
                                FilterLayout.tvOtherFilterCount.setVisibility(View.VISIBLE);
                                FilterLayout.tvOtherFilterCount.setText(String.valueOf(brandCount + cakeTypeList.size()));
                            }
                            break;
                        case 2:
                            if (categoryCount == 0) {
                                FilterLayout.tvOtherFilterCount.setVisibility(View.INVISIBLE);
                            } else {
                                FilterLayout.tvOtherFilterCount.setVisibility(View.VISIBLE);
                                FilterLayout.tvOtherFilterCount.setText(String.valueOf(categoryCount + cakeTypeList.size()));
                            }
                            break;
                        case 3:
                            if (directNormalCount == 0) {
                                FilterLayout.tvOtherFilterCount.setVisibility(View.INVISIBLE);
                            }else {
                                FilterLayout.tvOtherFilterCount.setVisibility(View.VISIBLE);
                                FilterLayout.tvOtherFilterCount.setText(String.valueOf(directNormalCount + cakeTypeList.size()));
                            }
                            break;
                    }

                    if (categoryBrandCount == 0 && brandCount == 0 && categoryCount == 0 && directNormalCount == 0) {
                        if (cakeTypeList.size() > 0) {
                            FilterLayout.tvOtherFilterCount.setVisibility(View.VISIBLE);
                            FilterLayout.tvOtherFilterCount.setText(String.valueOf(cakeTypeList.size()));
                        } else {
                            FilterLayout.tvOtherFilterCount.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            // Registers a callback with the host FilterLayout on each child bind. The callback
            // redraws the list so every checkbox re-reads the static selection lists. If the host
            // cannot be cast, the exception is caught and a toast is shown.
            try {
                ((FilterLayout) getActivity())
                        .setFragmentRefreshListener(new FilterLayout.FragmentRefreshListener() {

                            @Override
                            public void onRefresh() {
                                // This will refresh the fragment data
                                expListAdapter.notifyDataSetChanged();
                            }
                        });
            } catch (Exception e) {
                Toast.makeText(getActivity(), "There are no data to clear", Toast.LENGTH_LONG).show();
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Child count is the size of that group's list in the map.
            return mListDataChild.get(mListDataGroup.get(groupPosition)).size();
        }

        @Override
        public String getGroup(int groupPosition) {
            return mListDataGroup.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return mListDataGroup.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, consistent with hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            groupText = getGroup(groupPosition);

            // Same recycling pattern as child rows, but the holder is stored as the view's plain
            // tag.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.parent_group, null);

                groupViewHolder = new GroupViewHolder();
                groupViewHolder.textView = (TextView) convertView.findViewById(R.id.txtParent);
                convertView.setTag(groupViewHolder);

            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            groupViewHolder.textView.setText(groupText);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are not selectable themselves. All interaction goes through the checkbox
            // listener.
            return false;
        }

        /**
         * Caches the child row's label and checkbox so recycled rows skip findViewById.
         */
        public final class ChildViewHolder {
            public TextView textView;
            public CheckBox checkBox;
        }

        /**
         * Caches the group row's title view.
         */
        public final class GroupViewHolder {
            public TextView textView;
        }
    }

}
