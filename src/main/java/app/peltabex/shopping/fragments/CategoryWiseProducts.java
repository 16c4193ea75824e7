/*
 * Shows a two-level expandable list of product subcategories and their sub-subcategories, fetched
 * from a server using the image number and discount name from the fragment arguments plus the city
 * and area held by GateWay. onCreateView reads the arguments, creates the connectivity receiver
 * and wires the list listeners. onResume registers that receiver and, when online, syncs cart and
 * wish-list items and requests the badge counts. The receiver calls dialog, which on any status
 * other than "No" calls getSubCategories. Its response fills productSubCategory and
 * keyValueCategoryMap, then preparationForCollection builds childCollection and sets a new
 * adapter. Tapping a child opens product search for that name.
 */
package app.peltabex.shopping.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.MasterSearch;
import app.peltabex.shopping.activities.SearchProducts;
import app.peltabex.shopping.activities.WishList;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.sync.SyncNormalCartItems;
import app.peltabex.shopping.sync.SyncWishListItems;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryWiseProducts extends Fragment {
    /**
     * Raw map from each subcategory name to its sorted ArrayList of sub-subcategory names, filled
     * in getSubCategories and read by preparationForCollection, which casts each value back to
     * ArrayList.
     */
    public final HashMap keyValueCategoryMap = new HashMap();
    /**
     * LinkedHashMap so iteration follows insertion order, which matches productSubCategory; each
     * put for an existing group name replaces its list, and the adapter receives this same map
     * object.
     */
    public final Map<String, List<String>> childCollection = new LinkedHashMap<>();
    /**
     * Group names in server order, cleared at the start of each fetch; the adapter holds this same
     * list object and indexes children through it.
     */
    public final List<String> productSubCategory = new ArrayList<>();
    public ExpandableListView expandableListView;
    /**
     * Reassigned for every subcategory in the response loop so each map value is its own list
     * rather than one shared list.
     */
    public ArrayList<String> subSubCategory = new ArrayList<>();
    public final String class_name = CategoryWiseProducts.class.getSimpleName();
    public ExpandableAdapter expListAdapter;
    /**
     * Wish-list count from the last GetCartCount response; it stays 0 until a response arrives and
     * decides both badge visibility and what a badge tap does.
     */
    public int WishListCount;
    public BroadcastReceiver myReceiver;
    public Context context;
    public String strImageNumber;
    public int CartCount;
    public BaseActivity homePageActivity;
    public String strCity, strArea, strDiscountName;
    // wish list items
    public static TextView tvWishList;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the static reference makes later updateWishListCount calls return early instead
        // of touching a destroyed view.
        tvWishList = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        getActivity().unregisterReceiver(myReceiver);
        // Hide the GateWay
        GateWay gateWay = new GateWay(getActivity());
        gateWay.hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        //register broadcast
        getActivity().registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        //changing Activity title
        ((BaseActivity) getActivity()).changeTitle("Categories");
        //Hide the GateWay
        GateWay gateWay = new GateWay(getActivity());
        gateWay.hide();
        // Only when online: pushes local cart and wish-list items to the server, then SyncData
        // asks the server for the counts shown on the badges.
        if (Connectivity.isConnected(getActivity())){
            // synchronize normal cart items
            GateWay gw = new GateWay(getActivity());
            String strContactNumber = gw.getContact();
            String strEmail = gw.getUserEmail();
            new SyncNormalCartItems(SyncNormalCartItems.context).syncNormalCartItems(strContactNumber, strEmail, getActivity());
            // synchronize wish list items
            GateWay gw1 = new GateWay(getActivity());
            String strContactNumber1 = gw1.getContact();
            String strEmail1 = gw1.getUserEmail();
            new SyncWishListItems(SyncWishListItems.context).syncWishListItems(strContactNumber1, strEmail1, getActivity());
            SyncData();

        }
    }

    /**
     * Does nothing when offline; otherwise clears the groups, shows the progress dialog and posts
     * the city, area, image number and discount range, then parses the reply on the listener.
     */
    private void getSubCategories() {
        if (Connectivity.isConnected(getActivity())) {
            productSubCategory.clear();
            final GateWay gateWay = new GateWay(getActivity());
            gateWay.progressDialogStart();
            // creating an object to store data on the server
            JSONObject jsonObjectForSendData = new JSONObject();
            try {
                // Creating a JSONObject for saving image number on the server
                jsonObjectForSendData.put("city", strCity);
                jsonObjectForSendData.put("area", strArea);
                jsonObjectForSendData.put("image_number", strImageNumber);
                jsonObjectForSendData.put("discountRange", strDiscountName);
                jsonObjectForSendData.put("appVersionName", "2.0.48");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //requestQueue
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://shop.example/And/shopping/AppAPI/getBannerProducts.php", jsonObjectForSendData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // The "posts" value is parsed as a JSON array whose element 0 carries
                        // "subcat" and element 1 carries "sub_subcat"; an array with fewer than
                        // two elements throws JSONException at the getJSONObject calls.
                        String strResponse = response.getString("posts");
                        JSONArray jsonArray = new JSONArray(strResponse);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        JSONObject jsonObject1 = jsonArray.getJSONObject(1);
                        // isNull is true for a missing key or JSON null; the toast is then the
                        // only result and no adapter is set.
                        if (jsonObject.isNull("subcat")) {
                            Toast.makeText(getActivity(), "There are no products available for this category!", Toast.LENGTH_LONG).show();

                        } else {
                            // Each "subcat" entry adds its "product_subcat" string, keeping server
                            // order as the group order.
                            JSONArray jsonArrayCategories = jsonObject.getJSONArray("subcat");for (int i = 0; i < jsonArrayCategories.length(); i++) {
                                JSONObject jsonObjectCategory = (JSONObject) jsonArrayCategories.get(i);
                                productSubCategory.add(jsonObjectCategory.getString("product_subcat"));
                            }
                            JSONArray jsonArraySubCategories = jsonObject1.getJSONArray("sub_subcat");
                            // Entries are paired by index: element i of "sub_subcat" must hold an
                            // array keyed by the i-th group name, so "sub_subcat" may not have
                            // more elements than "subcat".
                            for (int i = 0; i < jsonArraySubCategories.length(); i++) {
                                JSONObject jsonObjectSubCategory = (JSONObject) jsonArraySubCategories.get(i);
                                JSONArray jsonArrayData = jsonObjectSubCategory.getJSONArray(productSubCategory.get(i));
                                subSubCategory = new ArrayList<String>();
                                for (int j = 0; j < jsonArrayData.length(); j++) {
                                    JSONObject jsonObjectData = (JSONObject) jsonArrayData.get(j);
                                    subSubCategory.add(jsonObjectData.getString("product_sub_subcat"));
                                }
                                // Children are sorted in natural String order (case-sensitive),
                                // while the groups keep server order.
                                Collections.sort(subSubCategory);
                                keyValueCategoryMap.put(productSubCategory.get(i), subSubCategory);
                            }
                            // Reached only after both arrays parse; a JSONException anywhere above
                            // skips it and leaves the previous adapter in place.
                            preparationForCollection();
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    // Placed after the try/catch so the dialog is dismissed on both a parsed reply
                    // and a JSON failure; the error listener dismisses it separately.
                    gateWay.progressDialogStop();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    gateWay.progressDialogStop();
                    error.printStackTrace();
                    // This local gateWay shadows the outer final one and is used only to report
                    // the Volley error.
                    GateWay gateWay = new GateWay(getActivity());
                    gateWay.ErrorHandlingMethod(error);
                }
            });
            //Add request to the requestQueue
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
        }
    }

    private void initializeViews() {
        homePageActivity = (BaseActivity) getActivity();
    }

    /**
     * Every group gets an entry in childCollection: its mapped list, or a fresh empty list when
     * the map has no key for it. For groups [A, B] with only A mapped, the result is {A: A's list,
     * B: []}, so getChild and getChildrenCount find a list for each group.
     */
    private void preparationForCollection() {
        final Set set = keyValueCategoryMap.keySet();
        List list = new ArrayList();
        for (String strSubSubCategory : productSubCategory) {
            list = new ArrayList();
            if (set.contains(strSubSubCategory)) {
                list = (ArrayList) keyValueCategoryMap.get(strSubSubCategory);
            }
            childCollection.put(strSubSubCategory, list);
        }
        // Each call builds a new adapter over the current group list and map; any exception while
        // creating or setting it is printed and the list keeps its earlier adapter.
        try {
            expListAdapter = new ExpandableAdapter(getActivity(), productSubCategory, childCollection);
            expandableListView.setAdapter(expListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns when the menu badge does not exist yet; otherwise posts the change through
     * runOnUiThread, hiding the badge for zero instead of showing "0", e.g. 3 shows "3" and 0
     * hides it.
     */
    private void updateWishListCount(final int count) {
        if (tvWishList == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count == 0) {
                    tvWishList.setVisibility(View.INVISIBLE);
                } else {
                    tvWishList.setVisibility(View.VISIBLE);
                    tvWishList.setText(Integer.toString(count));
                }
            }
        });
    }

    /**
     * Posts the stored contact and email and reads "wishlist_count" and "normal_cart_count" from
     * the reply; the cart count goes to the activity's badge and the wish-list count to
     * tvWishList.
     */
    private void SyncData() {
        GateWay gatway = new GateWay(getActivity());
        final String strContactNumber = gatway.getContact();
        final String strEmail = gatway.getUserEmail();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contact", strContactNumber);
            jsonObject.put("email", strEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://shop.example/And/shopping/AppAPI/GetCartCount.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // A missing key throws JSONException here, which skips both badge updates
                    // because the cart count is read after it.
                    WishListCount = response.getInt("wishlist_count");
                    CartCount = response.getInt("normal_cart_count");
                    ((BaseActivity) getActivity()).updateAddToCartCount(CartCount);

                    // A negative count leaves the badge unchanged, while zero still hides it.
                    if (WishListCount >= 0) {
                        updateWishListCount(WishListCount);
                    }
                } catch (NullPointerException ne) {
                    // Covers a null getActivity() if the fragment has detached before the reply
                    // arrives, since the cart update goes through the activity cast.
                    ne.printStackTrace();
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        // Queued on AppController's queue, while getSubCategories uses VolleySingleton's.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    //To detect the internet connection
    public void dialog(String value) {
        try {
            // "No" means offline: hide the list and show the shared no-internet layout with a red
            // banner. Any other status shows the list and a green "Back online" banner, then
            // reloads the subcategories, so each reconnect refetches.
            if (value.equals("No")) {
                expandableListView.setVisibility(View.GONE);
                BaseActivity.Main_Layout_NoInternet.setVisibility(View.VISIBLE);
                BaseActivity.txtNoConnection.setText("No connection");
                BaseActivity.txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
                //change the text
                GateWay.slideUp(BaseActivity.txtNoConnection);
            } else {
                BaseActivity.Main_Layout_NoInternet.setVisibility(View.GONE);
                expandableListView.setVisibility(View.VISIBLE);
                BaseActivity.txtNoConnection.setText("Back online");
                BaseActivity.txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
                //change the text
                GateWay.slideDown(BaseActivity.txtNoConnection);
                getSubCategories();
            }
        } catch (NullPointerException ne) {
            // Covers a null static BaseActivity view or a null expandableListView.
            ne.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The reference is kept only when the host is a BaseActivity; initializeViews sets it
        // again from getActivity() in onCreateView.
        if (activity instanceof BaseActivity) {
            homePageActivity = (BaseActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_category_wise_products, container, false);
        initializeViews();
        context = getActivity();
        // For broadcast
        myReceiver = new Network_Change_Receiver();
        expandableListView = (ExpandableListView) view.findViewById(R.id.expList);
        // Get the arguments passed to this fragment.
        Bundle bundle = getArguments();
        // getArguments() must be non-null and should carry "image_number" and "discountName"; a
        // missing key yields null, which is then sent in the request body.
        strImageNumber = bundle.getString("image_number");
        strDiscountName = bundle.getString("discountName");
        GateWay gateWay = new GateWay(getActivity());
        strCity = gateWay.getCity();
        strArea = gateWay.getArea();
        // keep only one group expanded at a time
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Starts at -1, so the first expansion collapses -1. Expanding group 2 then group 5
            // collapses 2 and records 5; expanding the same group twice collapses nothing.
            int lastExpanded = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != lastExpanded) {
                    expandableListView.collapseGroup(lastExpanded);
                }
                lastExpanded = groupPosition;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Collapses the tapped child's group before the search activity starts.
                if (parent.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroup(groupPosition);
                }
                // get the child text
                String strSelectedCategoryName = (String) expListAdapter.getChild(groupPosition, childPosition);
                //Launch SearchProducts here
                Intent searchActivityIntent = new Intent(getActivity(), SearchProducts.class);
                Bundle bundle = new Bundle();
                // SearchProducts receives the tag "next" and the selected name in the extras
                // bundle.
                bundle.putString("tag", "next");
                bundle.putString("selectedName", strSelectedCategoryName);
                searchActivityIntent.putExtras(bundle);
                startActivity(searchActivityIntent);
                return true;
            }
        });
        //enable menu creation call back
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates with the activity's menu inflater rather than the inflater passed in.
        getActivity().getMenuInflater().inflate(R.menu.menu_local_search_product, menu);
        // hiding the login item
        menu.findItem(R.id.action_login).setVisible(false);
        // On click listener for searching
        menu.findItem(R.id.search).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(getActivity(), MasterSearch.class));
                // Returning false leaves the event unconsumed after MasterSearch is started.
                return false;
            }
        });
        // Uses the context field set in onCreateView, which has run before the options menu is
        // created.
        DBHelper dbHelper = new DBHelper(context);
        // Get Wish List Icon
        MenuItem wishListMenu = menu.findItem(R.id.action_wish_list);
        // A custom action view replaces the plain menu icon so a count can be drawn over it;
        // tvWishList is its count text.
        MenuItemCompat.setActionView(wishListMenu, R.layout.wish_list_notification_icon);
        RelativeLayout notebadgeWishList = (RelativeLayout) MenuItemCompat.getActionView(wishListMenu);
        tvWishList = (TextView) notebadgeWishList.findViewById(R.id.cartNumber);
        // Uses the server count field, still 0 until SyncData's reply, to hide the badge at first.
        if (WishListCount == 0) {
            tvWishList.setVisibility(View.INVISIBLE);
        }
        notebadgeWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides by the server count field, not the local database count: zero shows the
                // empty wish-list alert, anything else opens WishList.
                if (WishListCount == 0) {
                    //empty list
                    new GateWay(getActivity()).wishListAlertDialog();
                } else {
                    //not empty list
                    Intent intent = new Intent(getActivity(), WishList.class);
                    startActivity(intent);
                }
            }
        });
        notebadgeWishList.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final Toast tst = Toast.makeText(getActivity(), "WishList", Toast.LENGTH_SHORT);
                // The long-press hint is placed at the top right, 110 pixels down.
                tst.setGravity(Gravity.RIGHT | Gravity.TOP, 0, 110);
                tst.show();
                return true;
            }
        });
        // Shows the local database count right away; a later SyncData reply overwrites it with the
        // server count.
        updateWishListCount((int) dbHelper.fetchWishListCount());

         }
    /**
     * Reads the groups list and children map by reference; each group name is the key to its
     * children, so both must stay in step.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {
        public final List<String> groups;
        public final Map<String, List<String>> children;
        public final Activity activity;

        // name of the group currently being bound
        public String currentGroup;
        /**
         * currentGroup and groupHolder hold state from the most recent getGroupView call and are
         * overwritten on every bind.
         */
        public GroupViewHolder groupHolder;

        public ExpandableAdapter(Activity act, List<String> groups, Map<String, List<String>> children) {
            this.activity = act;
            this.groups = groups;
            this.children = children;

        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Resolves the group name first, then the child index; a group without a map entry
            // makes children.get return null and this throws.
            return children.get(groups.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, reported as stable by hasStableIds.
            return childPosition;
        }

        // group child custom view
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            try {
                String strChildPosition = (String) getChild(groupPosition, childPosition);
                LayoutInflater inf = activity.getLayoutInflater();
                // Reuses a recycled row when given one; otherwise inflates the child layout with
                // no parent.
                if (convertView == null) {
                    convertView = inf.inflate(R.layout.segregation_child, null);
                }
                TextView txtChild = (TextView) convertView.findViewById(R.id.txtChild);
                txtChild.setText(strChildPosition);
            } catch (Exception ne) {
                ne.printStackTrace();
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // children present with the GroupCollection<ChildCollection<children>>
            try {
                // Falls back to 1 when the lookup throws, for example when a group has no entry in
                // the map.
                return children.get(groups.get(groupPosition)).size();
            } catch (Exception ae) {
                ae.printStackTrace();
                return 1;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        // group parent custom view
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            //get the group data from ExpandableListView Values
            currentGroup = (String) getGroup(groupPosition);
            //set the view
            if (convertView == null) {
                // Inflates a new row and caches its title and indicator views in a holder stored
                // as the row's tag, so recycled rows skip findViewById.
                LayoutInflater infalInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.segregation_group, null);
                // Perform a groupHolder Caching
                groupHolder = new GroupViewHolder();
                // set the data to groupHolder
                groupHolder.title = (TextView) convertView.findViewById(R.id.txtParent);
                groupHolder.indicator = (ImageView) convertView.findViewById(R.id.circleIndicator);
                // set the groupHolder to convertView
                convertView.setTag(groupHolder);
            } else {
                // get the groupHolder from convertView
                groupHolder = (GroupViewHolder) convertView.getTag();
            }
            // split the currentString based on "@" symbol
            String groupString = currentGroup;
            // The displayed title is the text after the first "@": "A@B" shows "B". A name without
            // "@" gives a one-element array, and index 1 throws ArrayIndexOutOfBoundsException.
            String[] splitString = groupString.split("@");
            // set the group Title
            groupHolder.title.setText(splitString[1]);
            // finally assign the changes to indicator
            if (groupPosition != -1) {
                // assigning changes to the indicator
                groupHolder.indicator.setImageResource(isExpanded ?
                        R.drawable.ic_minus : R.drawable.ic_plus);
                // Shows a minus icon for an expanded group and a plus icon for a collapsed one.
                groupHolder.indicator.setVisibility(View.VISIBLE);
            } else {
                groupHolder.indicator.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Reports stable ids even though ids are positions, so they stay stable only while the
            // lists keep their order.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    ///////////////////// ViewHolder For Parent Group///////////////////

    //Group ViewHolder to hold sub views
    public final class GroupViewHolder {
        /**
         * Holds a group row's title text and expand indicator; getGroupView stores it in the row's
         * tag.
         */
        public TextView title;
        public ImageView indicator;
    }

    private class Network_Change_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context,
                              Intent intent) {
            // GateWay turns the current connectivity into a status string, which dialog compares
            // against "No".
            String status = GateWay.getConnectivityStatusString(context);

            final FragmentActivity fa = getActivity();
            // dialog runs only while the fragment is added and has an activity, because it uses
            // getResources() and the list view.
            if (isAdded() && fa != null) {
                dialog(status);
            }
        }
    }
}
