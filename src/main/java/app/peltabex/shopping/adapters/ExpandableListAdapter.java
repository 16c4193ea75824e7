/*
 * Shows categories as groups and sub-categories as children, each with a checkbox whose state
 * lives in the map's "is_checked" value, "YES" or "NO". Checking a child recounts its group, and
 * the group's flag becomes "YES" only when every child is "YES". Checking a group writes its own
 * flag to all of its children. Both lists are static, and they are copied to ConstantManager after
 * child clicks and on each group render. Every map must hold "is_checked", because its value is
 * compared without a null check.
 */
package app.peltabex.shopping.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.utils.ConstantManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Static, so each constructor call replaces the lists for every instance of this adapter.
     */
    public static ArrayList<HashMap<String, String>> parentItems;
    public static ArrayList<ArrayList<HashMap<String, String>>> childItems;
    public Activity activity;
    public LayoutInflater inflater;
    /**
     * Scratch counter for the child click, reset to 0 before each recount.
     */
    private int count = 0;
    /**
     * Holds the child map from the latest getChildView call.
     */
    private HashMap<String, String> child;

    public ExpandableListAdapter(Activity activity, ArrayList<HashMap<String, String>> parentItems, ArrayList<ArrayList<HashMap<String, String>>> childItems) {
        this.parentItems = parentItems;
        this.childItems = childItems;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolderChild viewHolder;


        child = childItems.get(groupPosition).get(childPosition);


        // Rows are recycled: a view is inflated and its holder stored as the tag only when
        // convertView is null.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.segregation_child, null);
            viewHolder = new ViewHolderChild();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.txtChild);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cbSubCategory);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbSubCategory);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderChild) convertView.getTag();
        }

        // The checkbox is set from the data on every bind, because a recycled view still shows the
        // previous row's state.
        if (childItems.get(groupPosition).get(childPosition).get("is_checked").equalsIgnoreCase("YES")) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }


        viewHolder.titleText.setText(child.get("sub_category_name"));
        // A new listener is attached on every bind so that it captures this row's group and child
        // positions.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (viewHolder.checkBox.isChecked()) {
                    count = 0;
                    childItems.get(groupPosition).get(childPosition).put("is_checked", "YES");
                    String strName = child.get("sub_category_name");

                } else {
                    count = 0;
                    childItems.get(groupPosition).get(childPosition).put("is_checked", "NO");
                }
                // This redraws the child; the second notify below, after the parent flag changes,
                // redraws the group checkbox.
                notifyDataSetChanged();

                // the group is checked only when all of its children are checked
                for (int i = 0; i < childItems.get(groupPosition).size(); i++) {
                    if (childItems.get(groupPosition).get(i).get("is_checked").equalsIgnoreCase("YES")) {
                        count++;
                    }
                }
                // With three children and two marked "YES", count is 2 and the parent becomes
                // "NO"; checking the third makes count 3 and the parent "YES".
                if (count == childItems.get(groupPosition).size()) {
                    parentItems.get(groupPosition).put("is_checked", "YES");
                } else {
                    parentItems.get(groupPosition).put("is_checked", "NO");
                }
                notifyDataSetChanged();
                ConstantManager.childItems = childItems;
                ConstantManager.parentItems = parentItems;
            }

        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return parentItems.size();
    }

    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolderParent viewHolder;


        if (convertView == null) {
            convertView = inflater.inflate(R.layout.segregation_group, null);
            viewHolder = new ViewHolderParent();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.txtParent);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cbGroup);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderParent) convertView.getTag();
        }

        if (parentItems.get(groupPosition).get("is_checked").equalsIgnoreCase("YES")) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }


        // A group click sets the group and every child to the same flag; the "Grocery" branch and
        // the other branch make the same writes.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (viewHolder.checkBox.isChecked()) {

                    parentItems.get(groupPosition).put("is_checked", "YES");
                    String strGroupName = parentItems.get(groupPosition).get("category_name");
                    if (strGroupName.equalsIgnoreCase("Grocery")) {

                        for (int i = 0; i < childItems.get(groupPosition).size(); i++) {
                            childItems.get(groupPosition).get(i).put("is_checked", "YES");

                        }
                    } else {

                        for (int i = 0; i < childItems.get(groupPosition).size(); i++) {
                            childItems.get(groupPosition).get(i).put("is_checked", "YES");
                        }
                    }
                } else {

                    parentItems.get(groupPosition).put("is_checked", "NO");
                    String strGroupName = parentItems.get(groupPosition).get("category_name");
                    if (strGroupName.equalsIgnoreCase("Grocery")) {
                        for (int i = 0; i < childItems.get(groupPosition).size(); i++) {
                            childItems.get(groupPosition).get(i).put("is_checked", "NO");
                        }
                    } else {
                        for (int i = 0; i < childItems.get(groupPosition).size(); i++) {
                            childItems.get(groupPosition).get(i).put("is_checked", "NO");
                        }
                    }

                }
                // Redraws the visible children so their checkboxes follow the group flag.
                notifyDataSetChanged();
            }

        });

        // Publishes the current lists on each group render, so ConstantManager holds them even
        // before any click.
        ConstantManager.childItems = childItems;
        ConstantManager.parentItems = parentItems;
        viewHolder.titleText.setText(parentItems.get(groupPosition).get("category_name"));

        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Child rows are not selectable, so only the checkbox reacts to taps.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    private class ViewHolderParent {
        public TextView titleText;
        public CheckBox checkBox;
    }

    private class ViewHolderChild {
        public TextView titleText;
        public CheckBox checkBox;
    }
}
