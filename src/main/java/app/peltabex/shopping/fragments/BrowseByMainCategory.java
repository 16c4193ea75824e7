/*
 * Shows the shop's main categories as image tiles, grouped by main category, and opens
 * BrowseByCategory for the tapped tile. A connectivity receiver is registered in onResume and
 * removed in onPause. Each broadcast goes to dialog, which either shows the no-internet layout or
 * calls getCategoriesData. getCategoriesData posts the city and area and turns the "posts" array
 * into a flat MainCatWiseInfo list. It then groups that list into InfoWithMainCat rows, keeping
 * the order in which each main category first appears. CustomAdapter draws one card per group and
 * hosts a one-column ChildAdapter of that group's entries.
 */
package app.peltabex.shopping.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.MasterSearch;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowseByMainCategory extends AppCompatActivity {
    public final String class_name = BrowseByMainCategory.class.getSimpleName();

    public RecyclerView recyclerView;
    public TextView txtNoConnection, tvWishList;

    public Context context;
    public LinearLayout Main_Layout_NoInternet;

    public BroadcastReceiver myReceiver;

    public TextView titleView;

    public Fragment fragment;

    public CustomAdapter customAdapter;
    /**
     * Raw-typed map used as an ordered set: keys are the distinct main category names in
     * first-seen order, values are always empty strings.
     */
    public LinkedHashMap linkedHashMap;
    /**
     * Flat list with one entry per element of the response's "posts" array, before grouping.
     */
    public ArrayList<MainCatWiseInfo> ProductMainCatWise;

    public ProgressBar simpleProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_browse_maincat);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        titleView = findViewById(R.id.txtTitle);
        titleView.setText(R.string.title_activity_browseby_categoty);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        Main_Layout_NoInternet = findViewById(R.id.no_internet_layout);
        txtNoConnection = findViewById(R.id.txtNoConnection);
        // Only created here; it receives nothing until onResume registers it, so no data loads
        // from onCreate itself.
        myReceiver = new Network_Change_Receiver();

        recyclerView = findViewById(R.id.outer_dataSegregation_recycler_view);
        // Nested scrolling is off and the size is fixed so the outer list does not fight the inner
        // lists for scroll gestures.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(linearLayoutManager);

        simpleProgressBar = findViewById(R.id.simpleProgressBar);

    }

    private class Network_Change_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String connectivity_Status = GateWay.getConnectivityStatusString(context);
            dialog(connectivity_Status);
        }
    }

    /**
     * A status of "No" hides the list and slides up a red banner; any other value shows the list,
     * slides down a green banner and refetches. A null value throws on equals, and that
     * NullPointerException is caught and logged, leaving the screen unchanged.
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

                // Every non-"No" broadcast refetches, and getCategoriesData builds new collections
                // and a new adapter, so repeated broadcasts replace the rows rather than append to
                // them.
                getCategoriesData();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(); // Comment this super call to avoid calling finish() or fragmentmanager's back stack pop operation.
    }

    /**
     * Does nothing at all while Connectivity reports no connection, so the progress bar is never
     * shown in that case.
     */
    private void getCategoriesData() {

        if (Connectivity.isConnected(this.context)) {
            GateWay gateWay = new GateWay(this.context);

            simpleProgressBar.setVisibility(View.VISIBLE);
            // The list, map and adapter are recreated on each call so results from an earlier
            // fetch cannot leak into this one.
            ProductMainCatWise = new ArrayList<>();
            linkedHashMap = new LinkedHashMap<String, String>();
            customAdapter = new CustomAdapter();
            String url = "https://www.shopping.example/And/shopping/AppAPI/browseByMainCategory.php";

            // The body carries the city and area from GateWay; if putting either fails, the
            // request is still sent without that field.
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("city", gateWay.getCity());
                jsonObject.put("area", gateWay.getArea());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    response -> {

                        // isNull is true both when "posts" is absent and when it is JSON null; the
                        // list is then left as it was.
                        if (response.isNull("posts")) {

                            simpleProgressBar.setVisibility(View.INVISIBLE);
                        } else {
                            Log.e("broseByCate_Response:", "" + response.toString());
                            try {

                                JSONArray jsonArray = response.getJSONArray("posts");

                                // Example: posts [{A, img1}, {B, img2}, {A, img3}] leave map keys
                                // A, B and a list of three entries, because putting A again keeps
                                // its first position.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

                                    linkedHashMap.put(jsonObject1.getString("maincategory"), "");
                                    ProductMainCatWise.add(new MainCatWiseInfo(jsonObject1.getString("maincategory"), jsonObject1.getString("product_cat_image")));
                                }
                                // For each distinct key the whole flat list is scanned, so the
                                // cost is keys times entries. In the example, A gets [img1, img3]
                                // and B gets [img2], giving two outer rows.
                                if (linkedHashMap.size() > 0) {
                                    // group the entries under each distinct main category
                                    Iterator iterator = linkedHashMap.keySet().iterator();
                                    while (iterator.hasNext()) {
                                        String productMainCategory = iterator.next().toString();
                                        InfoWithMainCat infoWithMainCat = new InfoWithMainCat();
                                        infoWithMainCat.infos = new ArrayList<>();
                                        for (Iterator iterator1 = ProductMainCatWise.iterator(); iterator1.hasNext(); ) {
                                            MainCatWiseInfo mainCatWiseInfo = (MainCatWiseInfo) iterator1.next();
                                            if (mainCatWiseInfo.getProduct_maincat().equals(productMainCategory)) {
                                                infoWithMainCat.infos.add(mainCatWiseInfo);
                                            }
                                        }
                                        customAdapter.add(infoWithMainCat);
                                    }
                                    // Reached only when at least one entry was parsed; an empty
                                    // "posts" array leaves whatever adapter the list already had.
                                    recyclerView.setAdapter(customAdapter);
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }

                        }
                        // Runs after every success path, including a parse failure, so the bar
                        // never stays visible after a response.
                        simpleProgressBar.setVisibility(View.INVISIBLE);
                    }, error -> {
                error.printStackTrace();
                simpleProgressBar.setVisibility(View.INVISIBLE);

                // Network and server errors are handed to GateWay's shared handler after the bar
                // is hidden.
                GateWay gateWay1 = new GateWay(context);
                gateWay1.ErrorHandlingMethod(error);
            }
            );

            // Goes onto the app-wide Volley queue, whose callbacks run on the main thread, so the
            // lambdas above may touch views directly.
            AppController.getInstance().addToRequestQueue(stringRequest);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_my_wishlist, menu);
        // Reuses the wishlist menu: the empty-wishlist action is hidden and only search is shown.
        super.onCreateOptionsMenu(menu);
        MenuItem menuEmptyWishList = menu.findItem(R.id.action_empty_wishlist);
        menuEmptyWishList.setVisible(false);

        final MenuItem searchMenuItem = menu.findItem(R.id.search);
        searchMenuItem.setVisible(true);


        searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(context, MasterSearch.class);
                startActivity(intent);
                // Returning false leaves the item to the framework's default handling after
                // MasterSearch is started.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The toolbar's up arrow behaves exactly like the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        context.unregisterReceiver(myReceiver);
        GateWay gateWay = new GateWay(context);
        gateWay.hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for connectivity changes only while the activity is in the foreground.
        context.registerReceiver(myReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        GateWay gateWay = new GateWay(context);
        gateWay.hide();

        Connectivity.isConnected(this.context);
    }


    /**
     * One row per main-category group; childAdapter holds only the most recently created inner
     * adapter.
     */
    public class CustomAdapter extends RecyclerView.Adapter<OuterViewHolder> {
        public ChildAdapter childAdapter;
        public ArrayList<InfoWithMainCat> cats = new ArrayList<>();

        public void add(InfoWithMainCat mainCatWiseInfo1) {
            cats.add(mainCatWiseInfo1);
        }

        @Override
        public int getItemCount() {
            return cats.size();
        }

        @Override
        public void onBindViewHolder(@NonNull OuterViewHolder outerViewHolder, int position) {
            // For a non-empty group the i = 0 pass enters the inner loop, so the row's inner list
            // ends up with a ChildAdapter over that group's entries. Every group built in
            // getCategoriesData holds at least one entry.
            final InfoWithMainCat mainCatWiseInfo = cats.get(position);

            try {

                for (int i = 0; i < cats.size(); i++) {

                    for (int j = i; j < mainCatWiseInfo.infos.size(); j++) {
                        final MainCatWiseInfo info = mainCatWiseInfo.infos.get(j);
                        Log.e("subCatLog:", "" + info.getProduct_maincat().toString());

                        childAdapter = new ChildAdapter(mainCatWiseInfo.infos);
                        outerViewHolder.innerRecyclerView.setAdapter(childAdapter);
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @NonNull
        @Override
        public OuterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.outer_data_segregration_two_card_view, viewGroup, false);
            return new OuterViewHolder(view);
        }

    }

    /**
     * Holds one group's card: tvMainCat is looked up but never given text in this file.
     */
    private class OuterViewHolder extends RecyclerView.ViewHolder {

        public TextView tvMainCat;
        public RecyclerView innerRecyclerView;

        public OuterViewHolder(@NonNull View itemView) {
            super(itemView);
            tvMainCat = itemView.findViewById(R.id.txtMainCat);
            innerRecyclerView = itemView.findViewById(R.id.inner_dataSegregation_recycler_view);

            innerRecyclerView.setHasFixedSize(true);
            // A GridLayoutManager with span count 1 lays the tiles out in a single column.
            RecyclerView.LayoutManager innerLayoutManager = new GridLayoutManager(context, 1);
            innerRecyclerView.setLayoutManager(innerLayoutManager);
        }
    }

    private class ChildViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCat;
        public ImageView imgProductCat;
        public LinearLayout boxLinearLayout;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCat = itemView.findViewById(R.id.txtCat);
            imgProductCat = itemView.findViewById(R.id.productCatImg);
            boxLinearLayout = itemView.findViewById(R.id.boxLinearLayout);
            boxLinearLayout.setTag(this);
        }

    }

    /**
     * Adapts one group's entries and keeps the list it is given rather than a copy of it.
     */
    private class ChildAdapter extends RecyclerView.Adapter<ChildViewHolder> {
        public List<MainCatWiseInfo> mChildItems;

        public ChildAdapter(ArrayList<MainCatWiseInfo> mainCatWiseInfos) {
            this.mChildItems = mainCatWiseInfos;
        }

        @Override
        public int getItemCount() {
            return mChildItems.size();
        }


        @Override
        public void onBindViewHolder(@NonNull ChildViewHolder childViewHolder, int i) {

            final MainCatWiseInfo mainCatWiseInfo = mChildItems.get(i);

            // Picasso loads the image URL asynchronously and shows ic_app_transparent if loading
            // fails.
            Picasso.with(context)
                    .load(mainCatWiseInfo.getProduct_cat_image())
                    .error(R.drawable.ic_app_transparent)
                    .into(childViewHolder.imgProductCat);

            // The tile shows only its image; the category text view is always hidden.
            childViewHolder.tvCat.setVisibility(View.GONE);

            childViewHolder.boxLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BrowseByMainCategory.this, BrowseByCategory.class);
                    // BrowseByCategory receives the main category name under the key
                    // "product_SuperCat".
                    intent.putExtra("product_SuperCat", mainCatWiseInfo.getProduct_maincat());
                    BrowseByMainCategory.this.startActivity(intent);
                }
            });

        }


        @NonNull
        @Override
        public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inner_data_segregration_card_fullview, viewGroup, false);
            ChildViewHolder childViewHolder = new ChildViewHolder(view);
            return childViewHolder;
        }
    }

    /**
     * One main-category group; infos holds every entry whose main category matched the group key.
     */
    private class InfoWithMainCat {
        public ArrayList<MainCatWiseInfo> infos;
    }

    /**
     * One "posts" element; product_cat is never set by the constructor, so getProduct_cat returns
     * null.
     */
    public class MainCatWiseInfo {
        public String product_maincat, product_cat_image, product_cat;

        public MainCatWiseInfo(String product_maincat, String product_cat_image) {
            this.product_maincat = product_maincat;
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

}
