/*
 * Shows a product category as two rows of tabs over a pager of product pages. On create it reads
 * the category, shop and start position from the intent extras, then asks the server for the upper
 * row of sub categories and for the lower row of deeper sub categories. The lower row's names go
 * into the static subCat_Name list that the pager adapter reads. Picking an upper tab clears the
 * lower row and repeats the lower request for that sub category, which builds a fresh adapter.
 * Each resume re-registers a connectivity receiver that toggles the offline layout, rebuilds the
 * adapter and, when online, syncs the cart and wishlist and refreshes their counts.
 */
package app.peltabex.shopping.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.peltabex.shopping.R;
import app.peltabex.shopping.fragments.SubCatProductFragment;
import app.peltabex.shopping.model.InnerMovie;
import app.peltabex.shopping.model.ProductCodeWiseProduct;
import app.peltabex.shopping.sync.SyncNormalCartItems;
import app.peltabex.shopping.sync.SyncWishListItems;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.Movie;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSegregationFourTabLayout extends AppCompatActivity {

    public String class_name = DataSegregationFourTabLayout.class.getSimpleName();
    public TextView tvYes, tvNo, tvMessage;
    public Network_Change_Receiver myReceiver;
    public TextView txtNoConnection;
    public String strId, strEmail, strContact, strCity, strArea, strCheckQty, pId, product_size, pName, strProductCat;
    public static final String ARG_SHOP_INFO = "shop_id";
    public String shop_id;
    public JSONArray discountArray,priceArray,SortArray;
    public static final String ARG_PAGE_NUMBER = "page_number";
    /**
     * Index of the upper tab to select once the upper row is loaded; taken from the "position"
     * extra, and 0 when that extra is absent.
     */
    public int scrollPosition=0;
    public ArrayList<ProductCodeWiseProduct> tempProductWiseList = new ArrayList<>();
    public LinkedHashMap productListHashMap = new LinkedHashMap<>();
    public LinkedHashMap tempProductListHashMap = new LinkedHashMap<>();
    public Set<String> productIdSet = new TreeSet<>();
    public ArrayList<ProductCodeWiseProduct> ProductWiseList = new ArrayList<>();
    public LinearLayout Main_Layout_NoInternet;
    public TabsPagerAdapter adapter;
    public ProgressBar progressBar;
    public RelativeLayout datsegMainLayoyut;
    /**
     * Names of the lower tabs, one per pager page. Being static, it is shared by every instance of
     * this activity and outlives it. It is null until the first lower response arrives, and while
     * it is null the adapter reports zero pages.
     */
    public static ArrayList<String> subCat_Name;
    public final ArrayList<String> product_id = new ArrayList<>();
    public List<Movie> sortMovies;
    public String productSuperCat;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TabLayout tabLayout_shopsubcat;
    public ListView sortListView;
    public DialogPlus dialogPlus;
    public RecyclerView recyclerView;
    public String product_mainCat,shopStrProductCat,shopProductMainCat;
    public int CartCount;
    public int WishListCount;
    public InnerMovie currentSubCat;
    public final ArrayList<String> sortNameList = new ArrayList<>();
    /**
     * The two sort labels; onCreate wraps each in a Movie and stores it in sortMovies in the same
     * order.
     */
    public final String[] sortArray = {"Price:Low to High", "Price:High to Low"};
    /**
     * Upper-row sub categories in the same order as the tabs in tabLayout_shopsubcat. The tab
     * listener looks up an entry by tab position, so the list and the tabs must be filled
     * together.
     */
    public ArrayList<InnerMovie> subCatList = new ArrayList<>();
    /**
     * Posts the user's contact and email to fetch the cart and wishlist counts and keeps them in
     * CartCount and WishListCount. Each count that is zero or more is handed to the matching
     * SubCatProductFragment update method. A missing key makes getInt throw JSONException, which
     * is caught, so no later count is passed on. A failed request is only logged.
     */
    private void SyncData() {
        GateWay gateWay = new GateWay(DataSegregationFourTabLayout.this);
        JSONObject params = new JSONObject();
        try {
            params.put("contact", gateWay.getContact());
            params.put("email", gateWay.getUserEmail());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/GetCartCount.php", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            CartCount = response.getInt("normal_cart_count");
                            WishListCount = response.getInt("wishlist_count");
                            if (CartCount >= 0) {
                                  new SubCatProductFragment().updateAddToCartCount(CartCount);
                            }
                            if (WishListCount >= 0) {
                                  new SubCatProductFragment().updateWishListCount(WishListCount);
                            }
                        }
                        catch (NullPointerException e){
                            e.printStackTrace();
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }


    /**
     * Loads the upper row by sending city, area and the shop category pair, then turns each
     * element of "posts" into an InnerMovie and a tab named after its sub category. Offline, it
     * shows the no-internet layout instead. A null or missing "posts" leaves the row empty. An
     * element missing any of its three keys ends the first loop through JSONException, and since
     * tabs are only added afterwards, no tab is created.
     */
    private void getShopSubCat() {
        if (Connectivity.isConnected(this)) {
            JSONObject api_params = new JSONObject();
            try {
                api_params.put("city", strCity);
                api_params.put("area", strArea);
                api_params.put("product_cat", shopStrProductCat);
                api_params.put("product_maincat",shopProductMainCat);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("tab_param","" + api_params);
            Log.d("shopStrProductCat",shopStrProductCat);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/DataSegregationLevelThree.php", api_params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    ArrayList<String> sub_cat = new ArrayList<>();
                    ArrayList<String> sub_image = new ArrayList<>();
                    ArrayList<String> title = new ArrayList<>();

                    if (!response.isNull("posts")) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("posts");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject object = (JSONObject) jsonArray.get(i);
                                String psubCat = object.getString("product_subcat");
                                String psubImage = object.getString("product_subcat_image");
                                String title1 = object.getString("title");
                                sub_cat.add(psubCat);
                                sub_image.add(psubImage);
                                title.add(title1);

                            }
                            if (sub_cat.size() > 0) {
                                for (int i = 0; i < sub_cat.size(); i++) {
                                    currentSubCat = new InnerMovie();
                                    currentSubCat.setProduct_subCat(sub_cat.get(i));
                                    currentSubCat.setProduct_subCatImage(sub_image.get(i));
                                    subCatList.add(currentSubCat);
                                    tabLayout_shopsubcat.addTab(tabLayout_shopsubcat.newTab().setText(subCatList.get(i).getProduct_subCat()));
                                }
                            }
                            // Volley delivers this on the main thread after onCreate has returned,
                            // so the selection listener is already attached. Selecting this tab
                            // therefore reloads the lower row for that sub category. A position
                            // with no tab selects nothing.
                            if (tabLayout_shopsubcat.getTabAt(scrollPosition) != null) {
                                tabLayout_shopsubcat.getTabAt(scrollPosition).select();
                            }
                            // Moves the strip so the tab at scrollPosition is in view, with no
                            // offset, and updates the selected-text state.
                            tabLayout_shopsubcat.setScrollPosition(scrollPosition, 0f, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();

                }
            });
            AppController.getInstance().addToRequestQueue(request);
        } else {
            Main_Layout_NoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param shopProductCat product category whose sub categories are loaded into the view pager
     */
    private void getSubCategories(String shopProductCat) {
        // Online, it sends city, area, shop id, main category and the given category, then
        // collects each "product_sub_subcat" from "sub_cat". Only after the whole array parses
        // does the list replace subCat_Name and setViewPager build a new adapter. A parse failure
        // or a null "sub_cat" therefore keeps the previous pages.
        if (Connectivity.isConnected(this)) {
            // Created for each call and filled inside the callback, so each response gets its own
            // list and never appends to the one the current adapter reads.
            ArrayList<String> subCategoriesArraylist = new ArrayList<>();
            JSONObject api_params = new JSONObject();
            try {
                api_params.put("city",strCity);
                api_params.put("area",strArea);
                api_params.put("shop_id", shop_id);
                api_params.put("product_mainCat",product_mainCat);
                api_params.put("product_cat",shopProductCat);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("SubCategories","" + api_params);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/subCategoriesName.php", api_params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("SubCategoriesRes","" + response);

                    try {
                        if (!response.isNull("sub_cat")) {
                            JSONArray jsonArray = response.getJSONArray("sub_cat");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                String subCat = object.getString("product_sub_subcat");
                                subCategoriesArraylist.add(subCat);
                                Log.d("subCat_Name_size",""+subCat_Name);

                            }
                            subCat_Name=subCategoriesArraylist;
                            setViewPager();
                        }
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
            AppController.getInstance().addToRequestQueue(request);
            // Runs right after the request is queued, before any response arrives. For the "Fruits
            // and Veggies" main category the lower tab row is hidden while the pager still gets
            // its pages. Because this touches tabLayout at once, onCreate must look it up before
            // calling this method.
            if (product_mainCat.equalsIgnoreCase("Fruits and Veggies")){
                tabLayout.setVisibility(View.GONE);
            }
        } else {
            // Offline case: the dialog cannot be dismissed by back or an outside touch. Ok opens
            // BaseActivity with an empty "tag" and finishes this activity.
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setMessage("Cannot proceed with the operation,No network connection! Please check your Internet connection");
            builder1.setTitle("Connection Offline");
            builder1.setCancelable(false);
            builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    Intent it = new Intent(DataSegregationFourTabLayout.this, BaseActivity.class);
                    it.putExtra("tag", "");
                    startActivity(it);
                    finish();
                }
            });
            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
    }

    /**
     * Builds a new adapter over the current subCat_Name and links tabLayout to the pager, so the
     * lower tabs take their titles from getPageTitle. It keeps up to five pages on each side of
     * the current one alive. Any exception is only logged.
     */
    private void setViewPager() {
        try {
            adapter = new TabsPagerAdapter(getSupportFragmentManager(),shop_id);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setOffscreenPageLimit(5);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
     /**
      * Reads the extras first because both requests use them, and looks up every view before
      * starting the requests, since the offline branches and the hiding of the lower row touch
      * those views at once. The extras bundle must be present. strProductCat feeds the title and
      * the first lower request, while shopStrProductCat and shopProductMainCat feed the upper
      * request.
      */
     @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_segregation_four_tab_layout);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        TextView titleTextView = findViewById(R.id.txtTitle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        myReceiver = new DataSegregationFourTabLayout.Network_Change_Receiver();
        tvMessage = findViewById(R.id.txtMessage);

        Bundle bundle = getIntent().getExtras();
         shop_id = bundle.getString("shop_id");

         Log.d("dev", "DataSegregationFourTabLayout onCreate shop_id: " + shop_id);
          strProductCat = bundle.getString("product_cat");
          titleTextView.setText(strProductCat);
         product_mainCat= bundle.getString("product_mainCat");
         shopStrProductCat=bundle.getString("shopStrProductCat");
         shopProductMainCat=bundle.getString("shopProductMainCat");
         scrollPosition=bundle.getInt("position");
         productSuperCat= bundle.getString("productSuperCat");
        progressBar = findViewById(R.id.progressBar);
        // City and area come from GateWay and go into both requests.
        GateWay gateWay = new GateWay(this);
        strCity = gateWay.getCity();
        strArea = gateWay.getArea();

        txtNoConnection = findViewById(R.id.txtNoConnection);
        Main_Layout_NoInternet=findViewById(R.id.no_internet_layout);
        datsegMainLayoyut=findViewById(R.id.datsegMainLayoyut);
        viewPager = findViewById(R.id.viewPager1);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout_shopsubcat=findViewById(R.id.tabLayout_shopsubcat);
        getShopSubCat();
        getSubCategories(strProductCat);
        Log.d("strProductCat","" + strProductCat);

        tabLayout_shopsubcat.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.isSelected();
                shopStrProductCat = subCatList.get(tab.getPosition()).getProduct_subCat();
                                try {
                                    // Clearing the lower tabs first leaves that row empty until
                                    // setViewPager relinks the pager to the adapter built for the
                                    // new category. Any exception here is swallowed.
                                    tabLayout.removeAllTabs();
                                    getSubCategories(shopStrProductCat);
                                    Log.e("subCatCalling","Hello");

                                }
                                catch (Exception e){

                                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // sortMovies ends up with two entries, one per label in sortArray.
        sortMovies = new ArrayList<>();
        for (String movie : sortArray) {
            Movie sort = new Movie(movie);
            sortMovies.add(sort);
        }


    }

    /**
     * Only the exact value "No" shows the offline layout, hides the content and slides up a red
     * "No connection" banner. Any other value restores the content and slides down a green "Back
     * online" banner. A null value throws NullPointerException at equals, which is caught and
     * logged, so the screen stays as it was.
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


    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flags of 0 hide the keyboard whether it was shown implicitly or explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Pops one fragment back stack entry when there is one; only with an empty stack does the
     * default behaviour finish the activity. The toolbar Up button routes here too, so both act
     * the same.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // CONNECTIVITY_ACTION is sticky, so registering calls dialog() at once with the current state.
        registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        hideKeyboard(this);
         // A fresh adapter is set on each resume from the current subCat_Name. On the first resume
         // this runs before the lower request answers, so it shows whatever the static list holds
         // then, or no pages when it is null.
         adapter = new TabsPagerAdapter(getSupportFragmentManager(),shop_id);
          viewPager.setAdapter(adapter);
           // Only when connected do the cart and wishlist sync helpers get the user's contact and
           // email, after which SyncData refreshes the counts.
           if (Connectivity.isConnected(this)) {

               GateWay gateWay = new GateWay(this);
               new SyncNormalCartItems(SyncNormalCartItems.context).syncNormalCartItems(gateWay.getContact(), gateWay.getUserEmail(), this);


               GateWay gateWay_wish = new GateWay(this);
               new SyncWishListItems(SyncWishListItems.context).syncWishListItems(gateWay_wish.getContact(), gateWay_wish.getUserEmail(), this);

               SyncData();

           }
    }



    // ----------------------------------VIEW PAGER ADAPTER START--------------------------------------------------
    // Adapter for the view pager, one page per sub category
    private class TabsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Shop id captured at construction and passed to every page fragment.
         */
        final String shopId;

        public TabsPagerAdapter(FragmentManager fm, String shop_id) {
            super(fm);
            shopId = shop_id;
        }

        /**
         * Lower tab titles come straight from subCat_Name, so position must be below its size.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return subCat_Name.get(position);
        }

        /**
         * Reporting POSITION_UNCHANGED tells the pager to keep its existing fragments when
         * notified of a change. New data reaches the pages only through a new adapter, as in
         * setViewPager and onResume.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_UNCHANGED;
        }

        @Override
        public int getCount() {
            if (subCat_Name != null) {
                return subCat_Name.size();
            } else {
                return 0;
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each page is a SubCatProductFragment whose arguments carry its position under
            // ARG_PAGE_NUMBER, the shop id under ARG_SHOP_INFO, the super category and the fixed
            // "normal_tag". A position at or past the list size returns null.
            Fragment fragment = null;
            try {
                if (position < subCat_Name.size()) {
                    fragment = new SubCatProductFragment();
                    Bundle args = new Bundle();
                    args.putInt(ARG_PAGE_NUMBER, position);
                    args.putString(ARG_SHOP_INFO, shopId);
                    args.putString("productSuperCat",productSuperCat);
                    args.putString("tag", "normal_tag");
                    fragment.setArguments(args);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fragment;
        }

    }
    /**
     * Forwards each connectivity broadcast to dialog as the status string from GateWay. It is
     * registered without a handler, so onReceive runs on the main thread.
     */
    private class Network_Change_Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String status = null;
            status = GateWay.getConnectivityStatusString(context);
            dialog(status);
        }
    }

}
