/*
 * Shows each main product category as an expandable group whose subcategories carry checkboxes,
 * and records the checked ones for filtering. onCreateView first builds the group names from
 * SearchProducts.uniqueMainCategory and the per-category child lists from
 * SearchProducts.mainCat_CatHashMap, then hands both to the adapter. Checked children are kept in
 * two static structures, departmentNameList and mChildCheckStates, so selections outlive this
 * fragment instance. Every check change updates FilterLayout.tvDepartmentFilterCount, and
 * FilterLayout can trigger a redraw through the refresh listener the adapter registers.
 */
package app.peltabex.shopping.fragments.filter_fragments;

import support.common.view.util.AppHelper;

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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DepartmentFilter extends Fragment {

    public ExpandableListView expListView;
    /**
     * Position of the last expanded group; -1 means no group has been expanded yet.
     */
    public int previousItem = -1;

    public List<String> groupList;
    public final Map<String, List<String>> laptopCollection = new LinkedHashMap<String, List<String>>();
    public ExpListViewAdapterWithCheckbox expListAdapter;
    /**
     * Static list of selected children, each stored as the child text, "@@@" and the group name
     * passed to AppHelper.concat; its size is the number shown on the filter counter.
     */
    public static final ArrayList<String> departmentNameList = new ArrayList<String>();

    // hash map for CheckBox
    public static final HashMap<Integer, boolean[]> mChildCheckStates = new HashMap<Integer, boolean[]>();
    /**
     * Scratch reference to the check-state array of the group being bound or toggled, shared by
     * getChildView and its checkbox listeners.
     */
    public boolean[] getChecked;

    public DepartmentFilter() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment__department_filter, container, false);

        expListView = view.findViewById(R.id.departmentExpList);
        // Both lists must be built before the adapter is created, since the adapter keeps
        // references to them rather than copies.
        createGroupList();   // Set parent
        // Set child
        createCollection();

        expListAdapter = new ExpListViewAdapterWithCheckbox(getActivity(), groupList, laptopCollection);

        expListView.setAdapter(expListAdapter); // set adapter

        // Expand Only One Parent at a time
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            public void onGroupExpand(int groupPosition) {
                // Collapses the previously open group so only one stays expanded; on the first
                // expand previousItem is still -1.
                if (groupPosition != previousItem)
                    expListView.collapseGroup(previousItem);
                previousItem = groupPosition;
            }
        });
        // Restores only the counter's visibility after the fragment is recreated; the count text
        // is set by the checkbox listener.
        if (departmentNameList.size() != 0) {
            FilterLayout.tvDepartmentFilterCount.setVisibility(View.VISIBLE);
        } else {
            FilterLayout.tvDepartmentFilterCount.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    private void createGroupList() {
        try {
            // groupList is assigned before addAll, so a failure leaves it as an empty list rather
            // than null.
            groupList = new ArrayList<String>();
            groupList.addAll(SearchProducts.uniqueMainCategory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills laptopCollection with one sorted child list per entry of
     * SearchProducts.productMainCategory, in that order; a repeated category overwrites its
     * earlier value but keeps its first position.
     */
    private void createCollection() {
        //for subcategory expanded list
        Set<String> mainCategorySet = SearchProducts.mainCat_CatHashMap.keySet();
        ArrayList<String> mainCat_SubList = new ArrayList<String>();
        for (String mainCategory : SearchProducts.productMainCategory) {
            if (mainCategorySet.contains(mainCategory)) {
                // This is the list stored in the shared map, so the '#' replacement and the sort
                // below change SearchProducts.mainCat_CatHashMap in place; for example "A#B"
                // becomes "A,B".
                mainCat_SubList = SearchProducts.mainCat_CatHashMap.get(mainCategory);
                for (int i = 0; i < mainCat_SubList.size(); i++) {
                    String subCategoryItem = mainCat_SubList.get(i);
                    if (subCategoryItem.contains("#")) {
                        mainCat_SubList.set(i, subCategoryItem.replace("#", ","));
                    }
                }
            } else {
                // A category with no subcategory entry gets an empty list, so its group shows no
                // children.
                mainCat_SubList = new ArrayList<String>();
            }
            Collections.sort(mainCat_SubList);
            laptopCollection.put(mainCategory, mainCat_SubList);
        }
    }

    private class ExpListViewAdapterWithCheckbox extends BaseExpandableListAdapter {

        public final Activity activity;
        public final List<String> groupList;
        public final Map<String, List<String>> childCollection;

        public String currentGroupName;
        public GroupViewHolder groupHolder;

        public String currentChildText;
        public ChildViewHolder childHolder;

        public ExpListViewAdapterWithCheckbox(Activity act, List<String> groupList,
                                              Map<String, List<String>> childCollection) {
            activity = act;
            this.groupList = groupList;
            this.childCollection = childCollection;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; selection happens only through each row's checkbox.
            return false;
        }

        public boolean hasStableIds() {
            return false;
        }

        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            currentChildText = getChild(groupPosition, childPosition);

            // Recycled rows reuse their holder; the tag is stored under the layout id as key
            // because keyed tags need a resource id.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.expandable_child, null);

                childHolder = new ChildViewHolder();
                childHolder.label = convertView
                        .findViewById(R.id.txtChild);
                childHolder.checkBox = convertView
                        .findViewById(R.id.checkBoxChild);

                convertView.setTag(R.layout.expandable_child, childHolder);
            } else {
                childHolder = (ChildViewHolder) convertView.getTag(R.layout.expandable_child);
            }

            childHolder.label.setText(currentChildText);

            // Remove listener before changing check states of checkbox
            childHolder.checkBox.setOnCheckedChangeListener(null);

            try {
                // The check array for a group is created on the first bind of any of its children,
                // sized to that group's child count; a group with 3 children gets [false, false,
                // false]. Any exception is only printed, and the checkbox keeps whatever state it
                // had.
                if (mChildCheckStates.containsKey(groupPosition)) {
                    getChecked = mChildCheckStates.get(groupPosition);
                    childHolder.checkBox.setChecked(getChecked[childPosition]);
                } else {
                    getChecked = new boolean[getChildrenCount(groupPosition)];
                    mChildCheckStates.put(groupPosition, getChecked);
                    childHolder.checkBox.setChecked(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            childHolder.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {

                            String departmentId_departmentName_mainCategory = "";

                            // The entry is built from the fragment's laptopCollection and
                            // groupList, not the adapter fields, so it matches the text shown once
                            // '#' was replaced.
                            departmentId_departmentName_mainCategory = AppHelper.concat(laptopCollection.get(DepartmentFilter.this.groupList.get(groupPosition)).get(childPosition), "@@@", DepartmentFilter.this.groupList.get(groupPosition));

                            // Adding and removing the same string keeps departmentNameList in step
                            // with the checkboxes; remove drops the first equal entry.
                            if (isChecked) {
                                departmentNameList.add(departmentId_departmentName_mainCategory);

                                // set getChecked 'true' if child is checked
                                // get hash map value on the basis of group position and using that getChecked array
                                getChecked = mChildCheckStates.get(groupPosition);
                                // The array exists because the block above stored it before this
                                // listener was attached.
                                getChecked[childPosition] = true;
                                mChildCheckStates.put(groupPosition, getChecked);
                            } else {
                                departmentNameList.remove(departmentId_departmentName_mainCategory);

                                // set getChecked 'false' if child is unchecked
                                // get hash map value on the basis of group position and using that getChecked array
                                getChecked = mChildCheckStates.get(groupPosition);
                                getChecked[childPosition] = false;
                                mChildCheckStates.put(groupPosition, getChecked);
                            }
                            // The counter shows the list size, so two checked children display
                            // "2"; with none it is hidden.
                            if (departmentNameList.size() != 0) {
                                FilterLayout.tvDepartmentFilterCount.setVisibility(View.VISIBLE);
                                FilterLayout.tvDepartmentFilterCount.setText(AppHelper.newBuilder("").append(departmentNameList.size()).toString());
                            } else {
                                FilterLayout.tvDepartmentFilterCount.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
            // Each child bind re-registers the refresh listener; onRefresh redraws all rows from
            // the static check states. If the host activity is not a FilterLayout, the cast throws
            // and a toast is shown instead.
            try {
                ((FilterLayout) (getActivity())).setFragmentRefreshListener(new FilterLayout.FragmentRefreshListener() {
                    @Override
                    public void onRefresh() {
                        expListAdapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(getActivity(), "There are no data to clear", Toast.LENGTH_LONG).show();
            }
            return convertView;
        }

        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            currentGroupName = getGroup(groupPosition);

            if (convertView == null) {
                LayoutInflater inf = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inf.inflate(R.layout.parent_group, null);

                groupHolder = new GroupViewHolder();
                groupHolder.label = convertView
                        .findViewById(R.id.txtParent);

                // Group rows use the plain tag, separate from the keyed tag used by child rows.
                convertView.setTag(groupHolder);
            } else {

                groupHolder = (GroupViewHolder) convertView.getTag();
            }

            groupHolder.label.setText(currentGroupName);

            return convertView;
        }

        /**
         * Ids are plain positions, which matches hasStableIds returning false.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public int getChildrenCount(int groupPosition) {
            // Looks up the child list by group name, so the count comes from laptopCollection
            // entries keyed by the names in groupList.
            return childCollection.get(groupList.get(groupPosition)).size();
        }

        public String getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        public int getGroupCount() {
            return groupList.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public String getChild(int groupPosition, int childPosition) {
            return childCollection.get(groupList.get(groupPosition)).get(
                    childPosition);
        }

        /**
         * Holders cache the row's child views so recycled rows skip findViewById.
         */
        public final class GroupViewHolder {
            public TextView label;
        }

        public final class ChildViewHolder {
            public TextView label;
            public CheckBox checkBox;
        }
    }
}
