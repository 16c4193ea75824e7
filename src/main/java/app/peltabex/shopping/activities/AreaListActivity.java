/*
 * Shows a searchable list of the areas of one city and hands the chosen area back to the calling
 * activity. onCreate reads the city from the launching intent and calls getArea. When online,
 * getArea posts the city to the server, and its reply builds AreaListAdapter and wires the
 * SearchView to this activity. Typed text (onQueryTextChange) and submitted searches (onNewIntent
 * through doSearch) both end in AreaListAdapter.filter, which narrows the shown rows.
 * Network_Change_Receiver, active between onResume and onPause, calls dialog to switch the offline
 * banner and to retry getArea when no list has loaded yet.
 */
package app.peltabex.shopping.activities;

import support.common.view.util.AppHelper;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.sync.UserTracking;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.ColorGenerator;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.TextDrawable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Prefix for the UserTracking messages, so each message names this screen.
     */
    public final String class_name = AreaListActivity.class.getSimpleName();
    // UI references.
    public TextView txtNoConnection;
    /**
     * Hidden while offline; it also anchors the snack bar shown when a row is tapped without a
     * connection.
     */
    public RelativeLayout addToCartLayout;
    /**
     * LayNoResult is shown by filter when no area matches; Main_Layout_NoInternet is shown by
     * dialog while offline.
     */
    public LinearLayout LayNoResult, Main_Layout_NoInternet;
    public Network_Change_Receiver myReceiver;
    /**
     * Text field inside the SearchView, set only once the area list has loaded; onNewIntent writes
     * the submitted query into it.
     */
    public EditText et;

    public RecyclerView recyclerViewAreaList;
    /**
     * Built from the server reply and passed to the adapter as its live list, so filtering clears
     * and refills this same object. It stays null until a reply arrives, and dialog uses that to
     * decide whether to reload.
     */
    public List<InnerMovie> innerMovies;
    /**
     * Created only in getArea's response handler; both search paths call its filter.
     */
    public AreaListAdapter areaListAdapter;

    /**
     * City sent to the server; it stays null when the activity starts without extras.
     */
    public String strCity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_list);

        // connection status receiver, registered in onResume
        myReceiver = new Network_Change_Receiver();
        // initialize UI elements
        txtNoConnection = findViewById(R.id.txtNoConnection);
        Main_Layout_NoInternet = findViewById(R.id.no_internet_layout);
        addToCartLayout = findViewById(R.id.addToCartMainLayout);
        LayNoResult = findViewById(R.id.LayNoResult);

        /*Implementing Recycler View of the area list*/
        recyclerViewAreaList = findViewById(R.id.areaListRecyclerview);
        recyclerViewAreaList.setNestedScrollingEnabled(false);
        // The recycler's own size is declared fixed, so adapter changes such as filtering do not
        // resize it.
        recyclerViewAreaList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewAreaList.setLayoutManager(linearLayoutManager);

        if (getIntent().getExtras() != null) {
            // With a null city, JSONObject.put later drops the "city" key from the request body.
            strCity = getIntent().getStringExtra("city");
        }
        // Offline, getArea sends nothing, and innerMovies and the adapter stay null until the
        // connection returns.
        getArea();
    }

    private void doSearch(String query) {
        // Logs the query through UserTracking, then filters exactly as typing does.
        new UserTracking(UserTracking.context).user_tracking(class_name + ": searched for keyword: " + query, AreaListActivity.this);

        Toast.makeText(this, "Searching for: " + query, Toast.LENGTH_LONG).show();
        areaListAdapter.filter(query);
    }

    /* Loads the areas of the selected city and shows them in the recycler view*/
    private void getArea() {
        // Offline, no request is sent and nothing is shown from here; the receiver reports the
        // state through dialog.
        if (Connectivity.isConnected(AreaListActivity.this)) {
            // The same GateWay stops the progress dialog in both the success and the error
            // handler.
            final GateWay gateWay = AppHelper.getGateWay(AreaListActivity.this);

            // A fresh list on each call, so a reload after reconnecting does not append to earlier
            // results.
            innerMovies = new ArrayList<>();

            // Request body is {"city": strCity, "tag": "area"}.
            JSONObject infoJson = new JSONObject();
            try {
                infoJson.put("city", strCity);
                infoJson.put("tag", "area");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.POST,
                    "https://www.store.example/And/shopping/AppAPI/getCity.php", infoJson,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Each element is an object whose own "searchResult" string is one
                                // area name, so an array of three such objects gives three rows.
                                JSONArray jsonArray = response.getJSONArray("searchResult");
                                // With an empty "searchResult" array the adapter holds an empty
                                // list, and the search view below is still wired.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    innerMovies.add(new InnerMovie(jsonObject.getString("searchResult")));
                                }
                                // The adapter keeps innerMovies as its shown list and takes a
                                // separate full copy for filtering.
                                areaListAdapter = new AreaListAdapter(innerMovies);
                                recyclerViewAreaList.setAdapter(areaListAdapter);
                                // The SearchView is wired only here, after the adapter exists; its
                                // submits come back through onNewIntent and its typed text through
                                // onQueryTextChange.
                                SearchView searchView = (SearchView) findViewById(R.id.search);
                                searchView.setIconifiedByDefault(false);
                                et = searchView.findViewById(R.id.search_src_text);
                                SearchManager manager = (SearchManager) AreaListActivity.this.getSystemService(Context.SEARCH_SERVICE);
                                ComponentName componentName = AreaListActivity.this.getComponentName();
                                // Searchable configuration of this activity, so a submit from the
                                // SearchView sends ACTION_SEARCH back to this activity.
                                SearchableInfo searchableInfo = manager.getSearchableInfo(componentName);
                                searchView.setSearchableInfo(searchableInfo);
                                searchView.setOnQueryTextListener(AreaListActivity.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Runs even when parsing fails, since the catch above only logs.
                            gateWay.progressDialogStop();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    gateWay.progressDialogStop();
                    // After the dialog is stopped, a new GateWay handles the error display.
                    new GateWay(AreaListActivity.this).ErrorHandlingMethod(error);/*Calling Gateway class from here*/
                }
            });
            AppController.getInstance().addToRequestQueue(movieReq);
        }
    }

    /* Hides the soft keyboard if a view has focus*/
    private void hideKeyBoard() {
        // The window token comes from the focused view; with nothing focused the keyboard is left
        // as it is.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Takes the string from GateWay.getConnectivityStatusString; only the exact value "No" counts
     * as offline, and every other value is treated as back online. Any NullPointerException in
     * either branch is caught and logged.
     */
    public void dialog(String value) {
        try {
            if (value.equals("No")) {
                hideKeyBoard();

                addToCartLayout.setVisibility(View.GONE);
                Main_Layout_NoInternet.setVisibility(View.VISIBLE);
                txtNoConnection.setText("No connection");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));

                // slide the alert text in from top
                GateWay.slideUp(txtNoConnection);
            } else {
                hideKeyBoard();

                // internet is connected. Hide the error box
                Main_Layout_NoInternet.setVisibility(View.GONE);
                addToCartLayout.setVisibility(View.VISIBLE);
                txtNoConnection.setText("Back online");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
                GateWay.slideDown(txtNoConnection);
                // Reloads only when no reply has ever arrived, for example when the screen opened
                // offline; once loaded, reconnecting keeps the current list and filter.
                if (innerMovies == null) {
                    getArea();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyBoard();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Reached when the SearchView submits, because its searchable info points back at this
        // activity; other actions are ignored.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            hideKeyBoard();
            String query = intent.getStringExtra(SearchManager.QUERY);
            //use the query to search
            et.setText(query);
            // Puts the cursor after the query text.
            et.setSelection(et.getText().length());
            doSearch(query);
        }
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

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so the receiver runs only while the activity is
        // in the foreground.
        unregisterReceiver(myReceiver);
        super.onPause();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView, which sends the search intent
        // handled in onNewIntent.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on every keystroke; empty text restores the full list.
        areaListAdapter.filter(newText);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state and
        // dialog runs on each resume.
        this.registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (Connectivity.isConnected(AreaListActivity.this)) {
            new UserTracking(UserTracking.context).user_tracking(class_name, this);
        }
    }

    private class Network_Change_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Status text is passed to dialog, which treats only "No" as offline.
            String value = GateWay.getConnectivityStatusString(context);
            dialog(value);
        }
    }

    /**
     * Holds one area name; the list matches and highlights it in lowercase.
     */
    private class InnerMovie {
        public final String area;

        public InnerMovie(String area) {
            this.area = area;
        }

        public String getArea() {
            return area;
        }
    }

    // MainViewHolder Class to Create View-Object and Get References from xml layout file
    private class MainViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView tvArea;
        /**
         * Shows a letter tile built in onBindViewHolder.
         */
        public final ImageView imageView;

        public MainViewHolder(View v) {
            super(v);
            mView = v;
            tvArea = mView.findViewById(R.id.txtArea);
            imageView = mView.findViewById(R.id.image_view);
        }
    }

    private class AreaListAdapter extends RecyclerView.Adapter<MainViewHolder> {

        /**
         * Shown list; it is the same object as innerMovies and is cleared and refilled by filter.
         */
        public List<InnerMovie> areas;
        /**
         * Last lowercased query; onBindViewHolder colors the first match of it in each row.
         */
        public String filterText = "";
        /**
         * Full copy taken at construction; filter always rebuilds areas from it, so no area is
         * lost across searches.
         */
        public final ArrayList<InnerMovie> arraylist;

        public AreaListAdapter(List<InnerMovie> result) {
            this.areas = result;
            arraylist = new ArrayList<InnerMovie>();
            arraylist.addAll(areas);
        }

        @Override
        @NonNull
        public MainViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            View view = AppHelper.inflate(parent, R.layout.card_view_for_area_list, parent, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MainViewHolder holder, int i) {
            final int position = holder.getAdapterPosition();
            final InnerMovie innerMovie = areas.get(position);
            holder.tvArea.setText(innerMovie.getArea());
            final String listArea = innerMovie.getArea().toLowerCase(Locale.getDefault());
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Connectivity.isConnected(AreaListActivity.this)) {
                        new UserTracking(UserTracking.context).user_tracking(class_name + ": selected area: " + innerMovie.getArea(), AreaListActivity.this);
                        hideKeyBoard();
                        Intent intent = new Intent();
                        // The caller reads the chosen area from the "result" extra.
                        intent.putExtra("result", innerMovie.getArea());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Offline, the screen stays open and only a snack bar appears.
                        new GateWay(AreaListActivity.this).displaySnackBar(addToCartLayout);
                    }
                }
            });
            // Example: with area "Northgate" and filterText "gat", listArea is "northgate", so
            // startPos is 5 and endPos is 8, and "gat" turns orange. Only the first occurrence is
            // colored, and the positions index the original text.
            if (listArea.contains(filterText)) {
                int startPos = listArea.indexOf(filterText);
                int endPos = startPos + filterText.length();
                // Here, we are making a new Spannable out of the data you pass to the Adapter
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(holder.tvArea.getText());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.ColorAccentDeepOrange));
                spannable.setSpan(colorSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvArea.setText(spannable);
            }

            // The tile uses the name's first character as written, not lowercased.
            String letter = String.valueOf(innerMovie.getArea().charAt(0));
            int color = ColorGenerator.MATERIAL.getColor(innerMovie.getArea());

            // generate a rectangular Drawable with the first letter and a color derived from the area name
            TextDrawable drawable = TextDrawable.builder()
                    .buildRect(letter, color);

            holder.imageView.setImageDrawable(drawable);
        }

        // Return the size of your Movie list
        // (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return areas.size();
        }

        /**
         * Appends only to the shown list, not to arraylist, so the next filter rebuilds without
         * the added item.
         */
        public void add(InnerMovie innerMovie) {
            areas.add(innerMovie);
        }

        /**
         * Lowercases the query with the default locale and keeps each area whose lowercased name
         * contains it. Example: "GAT" becomes "gat" and keeps "Northgate" but drops "Eastfield".
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            filterText = charText;
            areas.clear();
            if (charText.length() == 0) {
                areas.addAll(arraylist);
            } else {
                for (InnerMovie innerMovie : arraylist) {
                    if (innerMovie.getArea().toLowerCase().contains(charText)) {
                        areas.add(innerMovie);
                    }
                }
            }
            // Redraws before the views are switched, so rebound rows pick up the new filterText
            // highlight.
            notifyDataSetChanged();
            // No match hides the list and shows LayNoResult; any match reverses that.
            if (areas.size() == 0) {
                recyclerViewAreaList.setVisibility(View.GONE);
                LayNoResult.setVisibility(View.VISIBLE);
            } else {
                recyclerViewAreaList.setVisibility(View.VISIBLE);
                LayNoResult.setVisibility(View.GONE);
            }
        }
    }


}
