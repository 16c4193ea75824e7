/*
 * Screen that lists the product categories of a super category taken from the starting intent,
 * grouped under their main category, with a banner image above. onCreate sets up the toolbar and
 * views, reads the saved city and fetches the banner at once, while the category list is fetched
 * only from dialog, which the connectivity receiver calls for each network change it gets while
 * registered between onResume and onPause. The category reply is split into one InfoWithMainCat
 * per distinct main category, shown by CustomAdapter as rows that each hold a three-column grid
 * driven by ChildAdapter. Tapping a grid cell opens the next listing screen for that category.
 */
package app.peltabex.shopping.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.DataSegregationFourTabLayout;
import app.peltabex.shopping.activities.MasterSearch;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowseByCategory extends AppCompatActivity {
    public final String class_name = BrowseByCategory.class.getSimpleName();
    /**
     * Name of the SharedPreferences file the saved city is read from in onCreate.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";
    /**
     * Connectivity receiver created in onCreate, registered in onResume and unregistered in
     * onPause, so it reacts only while the screen is in the foreground.
     */
    public BroadcastReceiver myReceiver;

    public RecyclerView recyclerView;
    public LinearLayout Main_Layout_NoInternet;
    public TextView txtNoConnection;
    public Context context;
    public BaseActivity homePageActivity;
    public Fragment fragment;

    public ProgressBar simpleProgressBar;
    /**
     * Flat list of every category entry parsed from the last category reply, in reply order.
     */
    public ArrayList<MainCatWiseInfo> ProductMainCatWise;
    /**
     * Raw map used only as an ordered set: keys are main category names in first-seen order,
     * values are always empty strings, and its key order sets the order of the rows.
     */
    public LinkedHashMap linkedHashMap;
    public CustomAdapter customAdapter;
    public TextView titleView;
    /**
     * Starts as "Pune" but onCreate replaces it with the saved v_city value, or "NA" when none is
     * saved, before the banner request sends it.
     */
    public String city = "Pune";
    public ImageView image_banner;
    /**
     * Super category passed in the product_SuperCat extra; it is sent with the category request
     * and forwarded to every screen opened from a grid cell.
     */
    public String productSuperCat;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_browse_by_category);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        titleView = findViewById(R.id.txtTitle);
        titleView.setText(R.string.title_activity_browseby_categoty);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        Main_Layout_NoInternet = findViewById(R.id.no_internet_layout);
        txtNoConnection = findViewById(R.id.txtNoConnection);
        simpleProgressBar = (ProgressBar) findViewById(R.id.simpleProgressBar);        // initiate a progressBar
        image_banner = (ImageView) findViewById(R.id.image_banner);
        image_banner = (ImageView) findViewById(R.id.image_banner);

        // getting the super category from the intent by key
        productSuperCat = getIntent().getStringExtra("product_SuperCat");

        // Only created here; it starts receiving once onResume registers it.
        myReceiver = new Network_Change_Receiver();

        recyclerView = (RecyclerView) findViewById(R.id.outer_dataSegregation_recycler_view);
        // Nested scrolling is turned off for the outer list, whose rows each contain their own
        // inner grid RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        SharedPreferences pref = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // The banner request sends this city; the category request instead takes city and area
        // from GateWay.
        city = pref.getString("v_city", "NA");

        // Only the banner is requested here; categories are requested from dialog once the
        // connectivity receiver reports a connection.
        getbannerImages();
    }

    /**
     * Posts the city, area and super category to the category endpoint and rebuilds the list from
     * the reply. Each call starts from a new list, map and adapter, so a second back-online
     * broadcast replaces the rows instead of appending to them. With no connection it only shows
     * the no-internet layout.
     */
    private void getCategoriesData() {
        if (Connectivity.isConnected(context)) {
            final GateWay shopping_gateWay = new GateWay(context);
            simpleProgressBar.setVisibility(View.VISIBLE);
            final String URL = "https://api.shop.example/And/shopping/AppAPI/browseByCategory.php";
            ProductMainCatWise = new ArrayList<>();
            linkedHashMap = new LinkedHashMap();
            customAdapter = new CustomAdapter();

            // CREATING PARMS TO SEND FOR CATEGORY DATA
            JSONObject userParm = new JSONObject();
            try {
                // City and area come from GateWay rather than from the city field read in
                // onCreate.
                userParm.put("city", shopping_gateWay.getCity());
                userParm.put("area", shopping_gateWay.getArea());
                userParm.put("productSuperCat", productSuperCat);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, userParm, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // isNull is true when posts is missing or JSON null; then no adapter is set,
                    // so the list keeps whatever adapter it had before.
                    if (response.isNull("posts")) {
                        simpleProgressBar.setVisibility(View.INVISIBLE);
                    } else {
                        Log.e("broseByCate_Response:", "" + response.toString());
                        try {
                            JSONArray jsonArray = response.getJSONArray("posts");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject postObject = (JSONObject) jsonArray.get(i);
                                // Putting the main category into the map records it once however
                                // many entries share it, keeping the order it first appeared in.
                                linkedHashMap.put(postObject.getString("product_maincat"), "");
                                // getString throws JSONException when a key is missing, which
                                // jumps to the catch below and skips building the adapter, so
                                // nothing from this reply is shown.
                                ProductMainCatWise.add(new MainCatWiseInfo(postObject.getString("product_maincat"), postObject.getString("product_cat"), postObject.getString("product_cat_image"))
                                );
                            } // for loop ending
                            // Category wise product adding into List
                            if (linkedHashMap.size() > 0) {
                                // Example: posts A/x, B/y, A/z give keys A then B and groups A:[x,
                                // z] and B:[y]; each group is gathered from the whole flat list,
                                // so every group has at least one entry.
                                for (Object map_key : linkedHashMap.keySet()) {
                                    InfoWithMainCat infoWithMainCat = new InfoWithMainCat();
                                    infoWithMainCat.infos = new ArrayList<>();
                                    for (MainCatWiseInfo mainCatWiseInfo : ProductMainCatWise) {
                                        if (mainCatWiseInfo.getProduct_maincat().equals(map_key)) {
                                            infoWithMainCat.infos.add(mainCatWiseInfo);
                                        }
                                    }
                                    // add does not notify the adapter; every row is added before
                                    // the adapter is attached below, so the first layout sees them
                                    // all.
                                    customAdapter.add(infoWithMainCat);
                                }
                                // Finally setting custom adapter to recycler view
                                recyclerView.setAdapter(customAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs on every successful reply, including the null-posts and parse-failure
                    // cases.
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    // ERROR HANDLING METHOD HERE
                    GateWay shopping_gateWay = new GateWay(context);
                    // Reporting of the failed request to the user is left to GateWay.
                    shopping_gateWay.ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } else {
            Main_Layout_NoInternet.setVisibility(View.VISIBLE);
        }
    }

    //getting Banner Images
    private void getbannerImages() {
        // check Internet Connection
        if (Connectivity.isConnected(this)) {
            // This method will fetch Banners
            simpleProgressBar.setVisibility(View.VISIBLE);
            // The body holds this screen's name and the city read in onCreate; without a
            // connection the method does nothing, not even show the no-internet layout.
            JSONObject userParm = new JSONObject();
            try {
                userParm.put("activity_name", "BrowseByCategory");
                userParm.put("city", city);
                Log.e("userParm:", "" + userParm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequestNewArrivlas = new JsonObjectRequest(Request.Method.POST,
                    "https://api.shop.example/And/shopping/AppAPI/getActivityBanners.php", userParm, new Response.Listener<JSONObject>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("BannersRes", "" + response.toString());
                    if (response.isNull("posts")) {
                        // A missing or null posts array shows a long toast and leaves the banner
                        // as it was.
                        Toast.makeText(BrowseByCategory.this, "No Banner Found", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            JSONArray jsonArray = response.getJSONArray("posts");
                            JSONObject postobj;
                            //accessing json array from for loop
                            for (int i = 0; i < jsonArray.length(); i++) {
                                postobj = jsonArray.getJSONObject(i);
                                String bannerUrl = postobj.getString("banner_url");
                                // Every banner URL is loaded into the same image_banner, and
                                // Picasso drops an earlier pending load when the same view gets a
                                // new one, so the last URL in the array is the one that stays; a
                                // failed load shows the transparent app icon.
                                Picasso.with(BrowseByCategory.this).load(bannerUrl).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(image_banner);
                                Log.e("Res_banner_url:", "" + bannerUrl);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed banner request only hides the progress bar; unlike the category
                    // request it is not passed to GateWay.
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequestNewArrivlas);
        }
    }

    /**
     * Row for one main category: its name above an inner grid of its categories.
     */
    private class OuterViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMainCat;
        public RecyclerView innerRecyclerView;

        public OuterViewHolder(View itemView) {
            super(itemView);
            tvMainCat = itemView.findViewById(R.id.txtMainCat);
            innerRecyclerView = itemView.findViewById(R.id.inner_dataSegregation_recycler_view);
            innerRecyclerView.setHasFixedSize(true);

            // Three cells per grid row, so for example seven categories fill three grid rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            innerRecyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    /**
     * Grid cell for one category: its name, a round image and the box that takes the tap.
     */
    private class ChildViewHolder extends RecyclerView.ViewHolder {

        public TextView tvCat;
        public CircleImageView imgProductCat;
        public LinearLayout boxLinearLayout;

        public ChildViewHolder(View itemView) {
            super(itemView);

            tvCat = itemView.findViewById(R.id.txtCat);
            imgProductCat = itemView.findViewById(R.id.productCatImg);
            boxLinearLayout = itemView.findViewById(R.id.boxLinearLayout);
            boxLinearLayout.setTag(this);
        }
    }

    /**
     * Outer adapter holding one InfoWithMainCat per main category in the map's key order;
     * childAdapter keeps the last inner adapter it created.
     */
    private class CustomAdapter extends RecyclerView.Adapter<OuterViewHolder> {
        public ChildAdapter childAdapter;
        public ArrayList<InfoWithMainCat> cats = new ArrayList<>();

        public void add(InfoWithMainCat info) {
            cats.add(info);
        }

        @Override
        @NonNull
        public OuterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.outer_data_segregration_two_card_view, parent, false);
            OuterViewHolder outerViewHolder = new OuterViewHolder(view);
            return (outerViewHolder);
        }

        @Override
        public void onBindViewHolder(@NonNull OuterViewHolder outerViewHolder, final int position) {
            // cats backs getItemCount, so position is always a valid index here.
            InfoWithMainCat childModelList = cats.get(position);
            try {
                int i = 0;
                // The row's title and inner adapter both come from this row's group, whose entries
                // all share one main category; any exception while binding is only logged.
                for (i = 0; i < cats.size(); i++) {
                    for (int j = i; j < childModelList.infos.size(); j++) {
                        MainCatWiseInfo model = childModelList.infos.get(j);
                        outerViewHolder.tvMainCat.setText(model.getProduct_maincat());
                        Log.e("subCatLog:", "" + model.getProduct_cat().toString());
                        childAdapter = new ChildAdapter(childModelList.infos);
                        outerViewHolder.innerRecyclerView.setAdapter(childAdapter);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return cats.size();
        }
    }

    /**
     * Inner adapter over one group's entries; the constructor keeps the list by reference.
     */
    private class ChildAdapter extends RecyclerView.Adapter<ChildViewHolder> {

        public List<MainCatWiseInfo> mChildItems;

        public ChildAdapter(ArrayList<MainCatWiseInfo> childItems) {
            this.mChildItems = childItems;
        }

        @Override
        public int getItemCount() {
            return mChildItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final ChildViewHolder holder, int position) {
            final MainCatWiseInfo model = mChildItems.get(position);
            String img_url = model.getProduct_cat_image();
            // getString never returns null, so only the empty URL needs a case: it shows the
            // loading drawable without any request, while other URLs load with that drawable as
            // placeholder and the transparent app icon on failure.
            if (img_url.isEmpty()) {
                holder.imgProductCat.setImageResource(R.drawable.loading);
            } else {
                Picasso.with(context).load(img_url)
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.ic_app_transparent).into(holder.imgProductCat);
            }
            holder.tvCat.setText(model.getProduct_cat());
            // The category is read from the cell's text at tap time, and model is captured for its
            // main category.
            holder.boxLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i;
                    // A category named Fruits, in any letter case, goes to the four-tab screen
                    // with position 0 and productSuperCat in place of the main-category extras;
                    // any other category goes to the level-three screen with its own category and
                    // main category.
                    if (holder.tvCat.getText().toString().equalsIgnoreCase("Fruits")) {
                        i = new Intent(BrowseByCategory.this, DataSegregationFourTabLayout.class);
                        i.putExtra("product_cat", "Fruits");
                        i.putExtra("product_mainCat", productSuperCat);
                        i.putExtra("shopStrProductCat", productSuperCat);
                        i.putExtra("shopProductMainCat", productSuperCat);
                        i.putExtra("position", 0);

                    } else {
                       i = new Intent(BrowseByCategory.this, DataSegregationLevelThree.class);
                        i.putExtra("product_cat", holder.tvCat.getText().toString());
                        i.putExtra("product_mainCat", model.getProduct_maincat());
                    }
                    // Both targets also get the super category under the productSuperCat key.
                    i.putExtra("productSuperCat", productSuperCat);
                    startActivity(i);
                    Log.e("FruitClick:", "" + productSuperCat + ":" + model.getProduct_maincat() + ":" + holder.tvCat.getText().toString());
                }
            });
        }

        @Override
        @NonNull
        public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inner_data_segregration_card_view, viewGroup, false);
            return new ChildViewHolder(view);
        }
    }

    /**
     * One category entry from the reply: its main category, category name and image URL, all as
     * strings from getString.
     */
    private class MainCatWiseInfo {
        public String product_maincat, product_cat, product_cat_image;

        public MainCatWiseInfo(String product_maincat, String product_cat, String product_cat_image) {
            this.product_maincat = product_maincat;
            this.product_cat = product_cat;
            this.product_cat_image = product_cat_image;
        }

        public String getProduct_cat() {
            return product_cat;
        }

        public String getProduct_cat_image() {
            return product_cat_image;
        }

        public String getProduct_maincat() {
            return product_maincat;
        }
    }

    /**
     * Group of entries sharing one main category; infos is set right after construction in
     * getCategoriesData.
     */
    private class InfoWithMainCat {
        public ArrayList<MainCatWiseInfo> infos;


    }
    /**
     * Uses the local search menu with login and wishlist hidden; search opens MasterSearch and
     * closes this screen, and returning false leaves the click unconsumed for the usual menu
     * handling.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_local_search_product, menu);
        super.onCreateOptionsMenu(menu);

        MenuItem action_login = menu.findItem(R.id.action_login);
        action_login.setVisible(false);

        MenuItem action_wishlist = menu.findItem(R.id.action_wish_list);
        action_wishlist.setVisible(false);


        MenuItem action_search = menu.findItem(R.id.search);
        action_search.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                Intent i = new Intent(BrowseByCategory.this, MasterSearch.class);
                startActivity(i);
                finish();
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home:
                // app icon in action bar clicked; go back.
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        context.unregisterReceiver(myReceiver);
    }

    private class Network_Change_Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The status string is handed to dialog, which treats only the value No as offline.
            String status = GateWay.getConnectivityStatusString(context);
            dialog(status);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // CONNECTIVITY_ACTION broadcasts reach myReceiver only while it is registered, from here
        // until onPause.
        final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(myReceiver, intentFilter);
        Connectivity.isConnected(context);
    }

    /**
     * Switches between the offline view and the list: No hides the list, shows the no-internet
     * layout and slides up a red notice; any other value hides that layout, slides down a green
     * notice and requests the categories again.
     */
    public void dialog(String value) {
        try {
            if (value.equals("No")) {
                recyclerView.setVisibility(View.GONE);
                Main_Layout_NoInternet.setVisibility(View.VISIBLE);
                txtNoConnection.setText("No connection");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
                GateWay.slideUp(txtNoConnection);
            } else {
                Main_Layout_NoInternet.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                txtNoConnection.setText("Back online");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
                GateWay.slideDown(txtNoConnection);
                getCategoriesData();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
