/*
 * Shows a category's products under two tab strips: a shop sub-category strip filled by one POST
 * request, and a page strip bound to a ViewPager of SubCatProductFragment pages, one per name from
 * a second POST. onCreate reads the intent extras and the saved city and area, installs a first
 * pager, then sends both requests. Tapping a shop tab repeats the second request with that tab's
 * name, and its response replaces the pager and the static name lists. A connectivity receiver,
 * registered from onResume to onPause, switches between the content and a no-internet layout.
 */
package app.peltabex.shopping.activities;

import support.common.view.util.AppHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.peltabex.shopping.R;
import app.peltabex.shopping.fragments.SubCatProductFragment;
import app.peltabex.shopping.model.InnerMovie;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListTabLayouts extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    public TabLayout tabLayout;
    public TabLayout shopSubCatTabLayout;
    public ViewPager viewPager;
    public String shop_id;
    public int CartCount, WishListCount;
    /**
     * Latest sub-sub-category names, replaced on each successful getSubCategories response;
     * static, so it lives past this instance.
     */
    public static ArrayList<String> subCat_Name;
    public RelativeLayout datsegMainLayoyut;
    public LinearLayout Main_Layout_NoInternet;
    public TextView txtNoConnection;
    /**
     * Keys of the argument bundle each page fragment receives.
     */
    public static final String ARG_PAGE_NUMBER = "page_number";
    public static final String ARG_SHOP_INFO = "shop_id";
    /**
     * strProductCat titles the toolbar and drives the first page request; shopStrProductCat is
     * sent with the shop request and is overwritten by each tapped shop tab's name.
     */
    public String strProductCat, product_mainCat,shopStrProductCat,shopProductMainCat;
    public String class_name = ProductListTabLayouts.class.getSimpleName();
    public Network_Change_Receiver myReceiver;
    public String strCity, strArea;
    public InnerMovie currentMovie;
    /**
     * Index the shop strip scrolls to once its tabs exist; comes from the "position" extra, 0 if
     * absent.
     */
    public int scrollPosition=0;
    public String productSuperCat;
    public ArrayList<String> value_2 = new ArrayList<>();
    /**
     * One entry per shop tab, appended in tab order, so a tab's position indexes its entry here.
     */
    public ArrayList<InnerMovie> subCatMovies = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tab_test);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        TextView txtToolBar = findViewById(R.id.txtTitle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Views must be found before the pager setup below reads tabLayout.
        init();

        myReceiver = new Network_Change_Receiver();

        // Missing string extras come back as null and getInt returns 0 for a missing "position".
        Bundle bundle = getIntent().getExtras();
        shop_id = bundle.getString("shop_id");
        Log.d("devlog", "DataSegregationFourTabLayout onCreate shop_id: " + shop_id);
        strProductCat = bundle.getString("product_cat");
        txtToolBar.setText(strProductCat);

        product_mainCat = bundle.getString("product_mainCat");
        shopStrProductCat=bundle.getString("shopStrProductCat");
        shopProductMainCat=bundle.getString("shopProductMainCat");
        scrollPosition= bundle.getInt("position");
        productSuperCat=bundle.getString("productSuperCat");

        GateWay gateWay = new GateWay(this);
        strCity = gateWay.getCity();
        strArea = gateWay.getArea();

        // First page count is the number of tabs the layout itself declares; setViewPager replaces
        // this pager once names arrive.
        Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(), shop_id);
        viewPager.setAdapter(adapter);

        // Both requests are queued together and their responses can arrive in either order.
        getShopSubCat();
        getSubCategories(strProductCat);
        Log.d("strProductCat", "" + strProductCat);
    }

    /**
     * Requests shop-level sub-categories and adds one shop tab per "posts" entry, each reloading
     * the pages for its name; the progress dialog is stopped on success and on error.
     */
    private void getShopSubCat() {

        //  For tab Layout
        if (Connectivity.isConnected(this)) {
            // Parallel lists: index i of each holds entry i's sub-category, image and title.
            final ArrayList<String> subCat_NameList = new ArrayList<>();
            final ArrayList<String> subCat_ImageList = new ArrayList<>();
            final ArrayList<String> productTitle_List = new ArrayList<>();

            final GateWay dialog = AppHelper.newGateWayWithProgress(this);
            JSONObject param = new JSONObject();
            // A null city or area just leaves that key out, since JSONObject.put with a null value
            // removes the key.
            try {
                param.put("city", strCity);
                param.put("area", strArea);
                param.put("product_cat", shopStrProductCat);
                param.put("product_maincat", shopProductMainCat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("tab_param", "" + param);
            Log.d("shopStrProductCat", shopStrProductCat);
            String apiUrl = "https://www.shopserver.example/And/shopping/AppAPI/DataSegregationLevelThree.php";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, apiUrl, param, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("getShopSubCat", "" + response);
                    try {
                        // A missing or null "posts" builds no tabs, but the dialog is still
                        // stopped below.
                        if (!response.isNull("posts")) {
                            JSONArray jsonArray = response.getJSONArray("posts");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                // A missing key in any entry throws before any tab is added,
                                // because tabs are only built after this loop ends.
                                String content = jsonObject.getString("product_subcat");
                                String imageUrl = jsonObject.getString("product_subcat_image");
                                String productTitle = jsonObject.getString("title");

                                subCat_NameList.add(content);
                                subCat_ImageList.add(imageUrl);
                                productTitle_List.add(productTitle);
                            }
                            // An empty list leaves the strip empty and skips the scroll.
                            if (subCat_NameList.size() > 0) {

                                //  For tab Layout
                                for (int i = 0; i < subCat_NameList.size(); i++) {
                                    // The shop strip keeps one listener, the one added last; the
                                    // page tab strip keeps the pager's.
                                    shopSubCatTabLayout.clearOnTabSelectedListeners();
                                    currentMovie = new InnerMovie();
                                    currentMovie.setProduct_subCat(subCat_NameList.get(i));
                                    currentMovie.setProduct_subCatImage(subCat_ImageList.get(i));
                                    subCatMovies.add(currentMovie);

                                    shopSubCatTabLayout.addTab(shopSubCatTabLayout.newTab().setText(subCatMovies.get(i).getProduct_subCat()));
                                    shopSubCatTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                        @Override
                                        public void onTabSelected(TabLayout.Tab tab) {
                                            // Works because tabs and subCatMovies grow in step,
                                            // e.g. the third tab reads subCatMovies.get(2).
                                            shopStrProductCat = subCatMovies.get(tab.getPosition()).getProduct_subCat();
                                            try {
                                                getSubCategories(shopStrProductCat);
                                                Log.e("subCatCalling", "Hello");
                                            } catch (Exception e) {
                                            }
                                        }

                                        @Override
                                        public void onTabUnselected(TabLayout.Tab tab) {

                                        }

                                        @Override
                                        public void onTabReselected(TabLayout.Tab tab) {

                                        }
                                    });
                                }

                                // The scroll runs 100 ms later, after the tabs are added;
                                // setScrollPosition moves only the indicator and strip, it does
                                // not select a tab, so no listener fires.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        shopSubCatTabLayout.setScrollPosition(scrollPosition, 0f, true);
                                    }
                                }, 100);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.progressDialogStop();
                    }
                    // Finally stop the progress dialog
                    dialog.progressDialogStop();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    dialog.progressDialogStop();
                    new GateWay(ProductListTabLayouts.this).ErrorHandlingMethod(error);
                }
            });
            // Volley delivers the response on the main thread, so the listeners above can touch
            // views directly.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } else {
            // Offline shows BaseActivity's static no-internet layout, not this activity's own.
            BaseActivity.Main_Layout_NoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameter hides the field: it is the intent's category on first call and a tapped shop
     * tab's name afterwards.
     */
    private void getSubCategories(String strProductCat) {

        if (Connectivity.isConnected(this)) {
            // A new list each call, so each response fully replaces the earlier names rather than
            // adding to them.
            ArrayList<String> subCat_NameList = new ArrayList<>();
            JSONObject param = new JSONObject();
            try {
                param.put("city", strCity);
                param.put("area", strArea);
                param.put("shop_id", shop_id);
                param.put("product_mainCat", product_mainCat);
                param.put("product_cat", strProductCat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("SubCategories", "" + param);
            String apiUrl = "https://www.shopserver.example/And/shopping/AppAPI/subCategoriesName.php";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, apiUrl, param, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("SubCategoriesRes", "" + response);
                    try {
                        // Without "sub_cat" the pager and both static lists keep their earlier
                        // values.
                        if (!response.isNull("sub_cat")) {
                            JSONArray jsonArray = response.getJSONArray("sub_cat");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                String content = jsonObject.getString("product_sub_subcat");
                                subCat_NameList.add(content);
                                Log.d("subCat_Name_size", "" + subCat_Name);
                            }
                            // The pages (SubCatProductFragment) read the names from
                            // DataSegregationFourTabLayout.subCat_Name.
                            subCat_Name = DataSegregationFourTabLayout.subCat_Name = subCat_NameList;
                            setViewPager(subCat_NameList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    new GateWay(ProductListTabLayouts.this).ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
            // Checked right after queuing, not on the response: for "Fruits and Veggies" in any
            // case the page strip is hidden while pages still swipe.
            if (product_mainCat.equalsIgnoreCase("Fruits and Veggies")) {
                tabLayout.setVisibility(View.GONE);
            }
        } else {
            // Offline, a non-cancelable dialog's OK opens BaseActivity with an empty "tag" and
            // closes this screen.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Cannot proceed with the operation,No network connection! Please check your Internet connection")
                    .setTitle("Connection Offline")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            Intent intent1 = new Intent(ProductListTabLayouts.this, BaseActivity.class);
                            intent1.putExtra("tag", "");
                            startActivity(intent1);
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }


    private void setViewPager(ArrayList<String> subCatTitle) {

        try {
            // One page per name; setupWithViewPager then rebuilds tabLayout's tabs from this
            // adapter.
            Pager adapter = new Pager(getSupportFragmentManager(), subCatTitle.size(), shop_id);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new SubCatProductFragment per position; as a state adapter it may destroy
     * off-screen fragments and keep only their saved state.
     */
    public class Pager extends FragmentStatePagerAdapter {
        /**
         * Overwritten by the constructor, which every construction in this class calls.
         */
        public String shopId = "0";
        public int tabCount;

        public Pager(FragmentManager fm, int tabCount, String shopId) {
            super(fm);
            this.tabCount = tabCount;
            this.shopId = shopId;
        }
        @Override
        public int getCount() {
            return tabCount;
        }
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            try {
                // Positions at or past tabCount give a null fragment; getCount keeps the pager
                // within range.
                if (position < tabCount) {
                    fragment = new SubCatProductFragment();
                    Bundle b = new Bundle();
                    // Each page gets its index, the shop id, the super category and the fixed tag
                    // "normal_tag".
                    b.putInt(ARG_PAGE_NUMBER, position);
                    b.putString(ARG_SHOP_INFO, shopId);
                    b.putString("productSuperCat", productSuperCat);
                    b.putString("tag", "normal_tag");
                    fragment.setArguments(b);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fragment;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Switches the pager to the page at the tab's index.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // CONNECTIVITY_ACTION is sticky, so registering calls dialog() at once with the current state.
        registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registration in onResume, so the receiver is registered only while the
        // screen is in front.
        unregisterReceiver(myReceiver);
    }

    private class Network_Change_Receiver extends BroadcastReceiver {
        public Network_Change_Receiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Only the exact value "No" is treated as offline by dialog.
            String status = GateWay.getConnectivityStatusString(context);
            dialog(status);
        }
    }

    /**
     * "No" hides content, shows the no-internet layout and slides up a red "No connection" banner;
     * any other value restores content with a green "Back online" one. A null value throws and is
     * caught below.
     */
    public void dialog(String value) {
        try {
            if (value.equals("No")) {
                Main_Layout_NoInternet.setVisibility(View.VISIBLE);
                datsegMainLayoyut.setVisibility(View.GONE);
                txtNoConnection.setText("No connection");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
                GateWay.slideUp(txtNoConnection);
            } else {
                Main_Layout_NoInternet.setVisibility(View.GONE);
                datsegMainLayoyut.setVisibility(View.VISIBLE);
                txtNoConnection.setText("Back online");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
                GateWay.slideDown(txtNoConnection);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, otherwise the lookups return null and later view calls throw.
     */
    public void init() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        shopSubCatTabLayout=(TabLayout) findViewById(R.id.tabLayout_shopsubcat);
        txtNoConnection=(TextView)findViewById(R.id.txtNoConnection);
        Main_Layout_NoInternet = (LinearLayout) findViewById(R.id.no_internet_layout);
        datsegMainLayoyut = (RelativeLayout) findViewById(R.id.datsegMainLayoyut);
        viewPager = (ViewPager) findViewById(R.id.viewPager1);
    }
}
