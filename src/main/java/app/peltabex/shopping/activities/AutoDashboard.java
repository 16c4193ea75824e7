/*
 * Builds a dashboard of menu cards from a server reply and opens the activity that a tapped card
 * names. onCreate sets up the toolbar and list, then loadHomeMenus posts the user's contact. The
 * reply fills menuPojoArrayList from its "posts" entries, keeps the download and cashback counts
 * from "allCounts", and installs MenusCardAdapter. The adapter shows those counts on the two count
 * cards, and its click listener turns every other card's "url" value into a class in this package
 * by reflection and starts it. Offline, no request is sent and a snack bar is shown instead.
 */
package app.peltabex.shopping.activities;

import support.common.view.util.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoDashboard extends AppCompatActivity {
    public RecyclerView menuRecyclerView;
    public MenusCardAdapter menusCardAdapter;
    /**
     * Last class resolved by a card click.
     */
    public Class aClass = null;
    public ArrayList<MenuPojo> menuPojoArrayList = new ArrayList<>();
    /**
     * Set in loadHomeMenus and read when the count cards are bound; null until a reply is parsed.
     */
    public String download_count, cashback_points;
    /**
     * Anchor for the offline snack bar.
     */
    public CoordinatorLayout dashBoardLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_dashboard);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.title_activity_auto_dashboard);

        setSupportActionBar(toolbar);
        // The toolbar's up button arrives as android.R.id.home and is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dashBoardLayout = findViewById(R.id.dashBoardLayout);

        menuRecyclerView = findViewById(R.id.menuRecyclerView);
        menuRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        menuRecyclerView.setLayoutManager(linearLayoutManager3);
        menuRecyclerView.setItemAnimator(new DefaultItemAnimator());

        loadHomeMenus();
    }


    // loads the dashboard menus and their counts from the server
    private void loadHomeMenus() {
        if (Connectivity.isConnected(this)) {
            final GateWay gateWay = AppHelper.getGateWay(AutoDashboard.this);

            JSONObject jsonObject = new JSONObject();
            try {
                // Request body is {"contact": <value from gateWay.getContact()>}.
                jsonObject.put("contact", gateWay.getContact());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://market.example/And/app_admin_panel/getHomeMenus.php", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A fresh list for each reply, so entries from an earlier reply are
                            // not kept.
                            menuPojoArrayList = new ArrayList<>();
                            try {
                                // The reply's top-level array needs at least two objects: index 0
                                // holds the menus under "posts" and index 1 the counts under
                                // "allCounts". With fewer, JSONException is thrown and logged, and
                                // no adapter is set.
                                JSONArray jsonArray = response.getJSONArray("");

                                JSONObject jsonObjectMenusAndCounts = jsonArray.getJSONObject(0);
                                JSONObject jsonObjectMenusAndValues = jsonArray.getJSONObject(1);

                                JSONArray menuArray = jsonObjectMenusAndCounts.getJSONArray("posts");

                                for (int i = 0; i < menuArray.length(); i++) {
                                    JSONObject object = menuArray.getJSONObject(i);
                                    // The "url" field is kept as the class name that a click will
                                    // load.
                                    menuPojoArrayList.add(new MenuPojo(object.getString("menu_name"), object.getString("url")));
                                }

                                JSONArray menuValuesArray = jsonObjectMenusAndValues.getJSONArray("allCounts");

                                // Each pass overwrites both counts, so only the last entry wins;
                                // with two entries, the second one's values are shown.
                                for (int j = 0; j < menuValuesArray.length(); j++) {
                                    JSONObject object = menuValuesArray.getJSONObject(j);
                                    download_count = object.getString("download_count");
                                    cashback_points = object.getString("cashback_points");
                                }
                                // The adapter is built after the counts are read, so the count
                                // cards bind with values already present.
                                menusCardAdapter = new MenusCardAdapter(menuPojoArrayList);
                                menuRecyclerView.setAdapter(menusCardAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs even when parsing failed, since the catch only logs.
                            gateWay.progressDialogStop();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    gateWay.progressDialogStop();
                }
            });
            // Adding request to request queue
            AppHelper.addRequest(AppController.getInstance(), Request.Priority.IMMEDIATE, jsonObjectRequest);
        } else {
            new GateWay(AutoDashboard.this).displaySnackBar(dashBoardLayout);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class MenuViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView txtTitle, txtCount;

        public MenuViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.cardView);
            txtTitle = v.findViewById(R.id.txtTitle);
            txtCount = v.findViewById(R.id.txtCount);
            // The tag lets code that holds the card get back to its holder.
            cardView.setTag(this);
        }
    }

    private class MenuPojo {
        /**
         * className holds the server's "url" value, which becomes a simple class name in
         * onCreateViewHolder's click handler.
         */
        public String menuName, className;

        public MenuPojo(String menuName, String className) {
            this.menuName = menuName;
            this.className = className;
        }

        public String getMenuName() {
            return menuName;
        }

        public String getClassName() {
            return className;
        }
    }

    private class MenusCardAdapter extends RecyclerView.Adapter<MenuViewHolder> {

        public List<MenuPojo> menuPojoList;

        public MenusCardAdapter(ArrayList<MenuPojo> list) {
            // Keeps the passed list itself, not a copy.
            this.menuPojoList = list;
        }

        // Return the size of your Home MenuData
        // (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return menuPojoList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MenuViewHolder holder, int i) {
            MenuPojo menuPojo = menuPojoList.get(i);
            holder.txtTitle.setText(menuPojo.getMenuName());
            // Names are matched exactly, case included: the two count cards show the values from
            // loadHomeMenus, and the history and user cards hide the count.
            if (menuPojo.getMenuName().equals("App Downloads Count")) {
                holder.txtCount.setVisibility(View.VISIBLE);
                holder.txtCount.setText(download_count);
            }
            if (menuPojo.getMenuName().equals("Cashback Points")) {
                holder.txtCount.setVisibility(View.VISIBLE);
                holder.txtCount.setText(cashback_points);
            }
            if (menuPojo.getMenuName().equals("History")) {
                holder.txtCount.setVisibility(View.GONE);
            }
            if (menuPojo.getMenuName().equals("Above 300 CB History")) {
                holder.txtCount.setVisibility(View.GONE);
            }
            if (menuPojo.getMenuName().equals("Show Users")) {
                holder.txtCount.setVisibility(View.GONE);
            }
        }

        @Override
        @NonNull
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = AppHelper.inflate(parent, R.layout.card_view_for_dashboard, parent, false);
            // Set once per created view; the clicked item is looked up from the view's current
            // adapter position, so the listener still points at the right item after rebinding.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int itemPosition = menuRecyclerView.getChildAdapterPosition(v);
                    MenuPojo menuPojo = menuPojoList.get(itemPosition);
                    try {
                        switch (menuPojo.getMenuName()) {
                            case "App Downloads Count":
                            // Count cards only display a number and open nothing.
                            case "Cashback Points":
                                // code to do nothing
                                break;
                            default:
                                // A "url" value of X resolves to
                                // app.peltabex.shopping.activities.X. An unknown name throws
                                // ClassNotFoundException, which is caught, so the click does
                                // nothing.
                                aClass = Class.forName("app.peltabex.shopping.activities." + menuPojo.getClassName());
                                Intent intent = new Intent(AutoDashboard.this, aClass);
                                // Both history screens get the menu name in the "type" extra, so
                                // the opened activity can tell them apart.
                                if (menuPojo.getMenuName().equals("History") || menuPojo.getMenuName().equals("Above 300 CB History")) {
                                    intent.putExtra("type", menuPojo.getMenuName());
                                }
                                startActivity(intent);
                                break;
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            return new MenuViewHolder(view);
        }
    }


}
