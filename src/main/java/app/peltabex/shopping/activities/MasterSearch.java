/*
 * Runs a live product search screen. Queries come from the toolbar SearchView, from a search
 * intent, or from the last saved query, and requestFromServer posts each one through the Volley
 * queue. The JSON reply fills two views: a ListView of text suggestions and a RecyclerView of
 * product cards, one card per product code. Every call also saves its query under "search_value",
 * so onCreate, onResume and the connectivity receiver can repeat it. Cards let the user switch
 * size variants with a spinner, open a product page or add a variant to the cart; a failed add can
 * lead to a dialog that empties the cart. The listeners that read the search editor only work
 * after onCreateOptionsMenu has set the static searchView and the et field while online.
 */
package app.peltabex.shopping.activities;

import support.common.view.util.AppHelper;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.adapters.CustomSpinnerAdapter;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.Helper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity holds all search, grouping and cart state in fields, which its inner adapters and
 * listeners read and write directly. Views must be looked up in onCreate before requestFromServer
 * runs, because the response handler touches them without null checks.
 */
public class MasterSearch extends AppCompatActivity
{

    /**
     * Name of the private SharedPreferences file read for Zone_Area, v_city, v_state and
     * sessionMainCat. requestFromServer also writes "search_value" to this file, and the next
     * screen start reads it back.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";
    /**
     * Static, so every instance of this activity shares it. onCreateOptionsMenu assigns it only
     * when online. onDestroy clears it only while its text field is still this instance's et, so a
     * newer instance that replaced it keeps its own.
     */
    public static SearchView searchView;
    private String pId,shopId;
    private TextView tvTitle;
    private Button btnSearchAgain;
    private LinearLayout progressViewLinearLayout,LayNoResult;
    private LinearLayout Main_Layout_NoInternet,LayoutProducts;
    private ListView searchResultListView;
    private EditText et;
    private UltimateCardAdapter ultimateCardAdapter;
    /**
     * Flat list of every product row in the last response, in arrival order, before grouping by
     * code.
     */
    private ArrayList<UltimateProductList> productWiseList = new ArrayList<>();
    /**
     * Used as an ordered set of product codes: the LinkedHashMap keeps first-seen order and
     * collapses repeated codes into one key, and its values are unused empty strings.
     */
    private LinkedHashMap productListHashMap = new LinkedHashMap<>();
    /**
     * One entry per distinct product code, each holding that code's variants. It is final and
     * cleared in place, so a card adapter built on it sees the same list object when it is
     * rebuilt.
     */
    private final ArrayList<productCodeWithProductList> FinalList = new ArrayList<>();
    private TextView txtNoConnection;
    private RecyclerView recyclerView;
    /**
     * Session values loaded in onCreate and sent with search and cart requests. Zone_Area alone is
     * read again on each search request.
     */
    private String strCity,strArea,strId,strContact,strEmail,sessionMainCat= "",Zone_Area,v_city,v_state;
    private Network_Change_Receiver myReceiver;
    /**
     * Last cart count written by a completed SyncData reply. It starts at 0 and is returned by
     * SyncData.
     */
    private int CartCount;
    ProgressBar simpleProgressBar;
    private SharedPreferences prefs;
    /**
     * Query of the most recent request. Responses whose own query differs from it are dropped, so
     * only the newest search renders.
     */
    private String latestQuery;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_master_search);

        Window window = MasterSearch.this.getWindow();
        // Keeps the soft keyboard hidden when the screen opens. hideKeyBoard below only acts when
        // a view already holds focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        hideKeyBoard();

        // Created here but registered in onResume and unregistered in onPause, so connectivity
        // changes are only handled while the screen is in the foreground.
        myReceiver = new Network_Change_Receiver();
        txtNoConnection = findViewById(R.id.txtNoConnection);

        // City, area, contact and email come from GateWay and go into every search and add-to-cart
        // body.
        GateWay gateWay = new GateWay(MasterSearch.this);
        strCity = gateWay.getCity();
        strArea = gateWay.getArea();
        strContact = gateWay.getContact();
        strEmail = gateWay.getUserEmail();

        prefs = getSharedPreferences(MY_PREFS_NAME, Activity.MODE_PRIVATE);
        Zone_Area = prefs.getString("Zone_Area","");
        v_city = prefs.getString("v_city","");
        v_state = prefs.getString("v_state","");
        sessionMainCat = prefs.getString("sessionMainCat","");

        progressViewLinearLayout = findViewById(R.id.progressbar_view);
        LayoutProducts = findViewById(R.id.LayoutProducts);
        tvTitle = findViewById(R.id.txtT);
        LayNoResult = findViewById(R.id.LayNoResult);
        searchResultListView = findViewById(R.id.listView);       // search list view
        Main_Layout_NoInternet = findViewById(R.id.no_internet_layout);
        simpleProgressBar = findViewById(R.id.simpleProgressBar);   // progress bar
        btnSearchAgain = findViewById(R.id.btnSearchAgain);
        recyclerView = findViewById(R.id.recycler_view);       // Get Reference of RecyclerView
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(MasterSearch.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // When online, the saved query is re-run if it is at least 2 characters long. For example
        // "ab" is sent and "a" is not. If nothing was saved, the getString default is used.
        // onResume runs right after onCreate and repeats the same request, so a first start sends
        // it twice; both replies match latestQuery, and the later one rebuilds the lists again.
        if(Connectivity.isConnected(MasterSearch.this))
        {
            LayNoResult.setVisibility(View.GONE);

            String textValue = prefs.getString("search_value","Farmengg");

            if(!textValue.equalsIgnoreCase(""))
            {
                if(textValue.length() >= 2)
                {
                    Log.e("textValue:", "" + textValue);
                    requestFromServer(textValue);
                }
            }
        }
    }

    /**
     * Sends one search and renders its reply. The steps are: build the body from the query and the
     * session values, show progress, save the query, record it as latestQuery, then post. The
     * reply replaces both the suggestion list and the product groups. Once the reply has been
     * parsed, the handler also wires the keyboard search action on et, which calls this method
     * again.
     */
    private void requestFromServer(String query)
    {
        SharedPreferences prefs_category = null;

        try
        {
            // Initialize Shared Preferences
            prefs_category = getSharedPreferences("application", MODE_PRIVATE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String gtvalue = "";

        if (prefs_category.contains("title"))
        {
            gtvalue = prefs_category.getString("title", "");
        }

        gtvalue.equalsIgnoreCase("nocat");

        GateWay gateWay = new GateWay(MasterSearch.this);
        progressViewLinearLayout.setVisibility(View.VISIBLE);
        SharedPreferences prefs;
        prefs = getSharedPreferences(MY_PREFS_NAME, Activity.MODE_PRIVATE);
        // Zone_Area is read again here, so a zone stored after onCreate reaches the server.
        // v_state and v_city still hold the values read in onCreate.
        Zone_Area = prefs.getString("Zone_Area","");
        JSONObject param = new JSONObject();
        try
        {
            param.put("name",query);
            param.put("city",strCity);
            param.put("area",strArea);
            param.put("areaname",Zone_Area);
            param.put("v_state",v_state);
            param.put("v_city",v_city);
            param.put("contactNo",gateWay.getContact());

            Log.e("param_master_search",""+param.toString());
            // Saves the query as "search_value" in the same file that onCreate, onResume and the
            // back-online branch of dialog read. That is how the last search is repeated when the
            // user returns.
            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            editor.putString("search_value",query);
            editor.apply();
            editor.commit();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // item_name is fixed for this request, while latestQuery is overwritten by every later
        // call. Suppose "ric" is sent, then "rice". If the "ric" reply arrives after "rice" was
        // sent, "ric" does not equal "rice" and that reply is ignored.
        final String item_name = query;
        latestQuery = query;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,"https://www.shop-api.example/And/shopping/RESTAPI/masterSearchLive2.php",param,
                new Response.Listener<JSONObject>()
                {
                   @Override
                    public void onResponse(JSONObject response)
                    {
                        Log.d("masterSearch", response +"");
                        // Stale replies return before any view or list is touched, so they cannot
                        // overwrite newer results.
                        if (!item_name.equals(latestQuery))
                        {
                            return;
                        }
                        // Fresh containers for this reply. FinalList is cleared rather than
                        // replaced, and the old adapter is notified because its cardItems is that
                        // same list. Without the notify, the old RecyclerView would hold positions
                        // into an emptied list until the new adapter is set.
                        final ArrayList<String> list = new ArrayList<>();
                        productListHashMap = new LinkedHashMap<>();
                        productWiseList = new ArrayList<>();
                        FinalList.clear();  // clear list we are adding values again
                        if (ultimateCardAdapter != null)
                        {
                            ultimateCardAdapter.notifyDataSetChanged();
                        }
                        // The no-result layout only appears when both "products" and "data" are
                        // missing or JSON null. In that case progress is hidden later, in the else
                        // branch for "data".
                        if (response.isNull("products") && response.isNull("data"))
                        {
                            LayNoResult.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            LayNoResult.setVisibility(View.GONE);
                            progressViewLinearLayout.setVisibility(View.GONE);
                        }

                        try
                        {
                            // Each element of the "data" array gives one suggestion row through
                            // its own "data" string. Section names such as "Brands" or "Category"
                            // come in the same list and are styled as headers by CustomAdapter.
                            if (!response.isNull("data"))
                            {
                                JSONArray jsonArray = response.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    list.add(jsonObject.getString("data"));
                                }
                            }
                            else
                            {
                                searchResultListView.setVisibility(View.GONE);
                                progressViewLinearLayout.setVisibility(View.GONE);
                            }

                            // A "products" array also needs a "title" string, which is shown in
                            // red above the cards. getString throws JSONException for any missing
                            // key, which jumps to the catch below and skips the rest of the
                            // rendering.
                            if (!response.isNull("products"))
                            {
                                String title = response.getString("title");
                                tvTitle.setText(title);
                                tvTitle.setTextSize(16);
                                tvTitle.setTextColor(Color.RED);
                                LayoutProducts.setVisibility(View.VISIBLE);
                                JSONArray jsonArray = response.getJSONArray("products");
                                Log.e("master_brand",""+jsonArray.toString());

                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    productListHashMap.put(jsonObject.getString("code"), "");
                                    // Constructor arguments are positional. JSON "product_name"
                                    // becomes str_PName, used for display and the filter. "pName"
                                    // becomes str_product_name, which is passed to the product
                                    // page. Swapping the order would swap these silently.
                                    productWiseList.add(new UltimateProductList(jsonObject.getString("code"), jsonObject.getString("product_id"), jsonObject.getString("shop_id"), jsonObject.getString("deliveryavailable"),jsonObject.getString("product_name"),jsonObject.getString("product_image"),jsonObject.getString("product_mrp"),jsonObject.getString("product_price"),jsonObject.getString("product_discount"),jsonObject.getString("product_size"),jsonObject.getString("pName"),jsonObject.getString("product_hindi_name"),jsonObject.getString("shop_name"),jsonObject.getString("product_brand"),jsonObject.getString("cart_pstatus"),jsonObject.getString("main_category")));
                                }

                                // Groups rows by code in first-seen order. Each distinct code
                                // scans the whole flat list, so the cost is codes × rows. Example:
                                // rows with codes A, B, A give two groups, A holding rows 0 and 2
                                // and B holding row 1. Each group's position starts at 0, so a
                                // card first shows the variant that arrived first.
                                for (String wProductCode : (Set<String>) productListHashMap.keySet())
                                {
                                    productCodeWithProductList productCodeWithProductList = new productCodeWithProductList();
                                    productCodeWithProductList.productCodeWiseProducts = new ArrayList<>();
                                    for (UltimateProductList ultimateProductList : productWiseList) {
                                        if (ultimateProductList.code.equals(wProductCode)) {
                                            productCodeWithProductList.productCodeWiseProducts.add(ultimateProductList);
                                        }
                                    }
                                    FinalList.add(productCodeWithProductList);
                                }
                                // A new adapter is made for each reply. It keeps FinalList as its
                                // live list and copies it once into mItems, the list that filter
                                // restores from.
                                ultimateCardAdapter = new UltimateCardAdapter(FinalList);
                                recyclerView.setAdapter(ultimateCardAdapter);
                           }
                            else
                            {
                              LayoutProducts.setVisibility(View.GONE);
                            }

                            // Suggestions are shown only when the reply had at least one "data"
                            // entry. The adapter's filter is then run with this request's query.
                            if(list.size() > 0)
                            {
                                progressViewLinearLayout.setVisibility(View.GONE);
                            final CustomAdapter adapter = new CustomAdapter(MasterSearch.this, list);
                            searchResultListView.setAdapter(adapter);
                            searchResultListView.setVisibility(View.VISIBLE);
                            Helper.getListViewSize(searchResultListView);
                            adapter.getFilter().filter(item_name);
                            searchResultListView.setTextFilterEnabled(true);
                            searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int i, long id)
                                {
                                    // The name is read from the row's TextView because
                                    // CustomAdapter.getItem returns null rather than the string.
                                    String selectedName = (String) ((TextView) view.findViewById(R.id.txtItem)).getText();

                                    try
                                    {
                                        // These names match the header check in
                                        // CustomAdapter.getView, so clicking a header row does
                                        // nothing.
                                        if (selectedName.equals("Search History") || selectedName.equals("Popular Search") || selectedName.equals("Brands") || selectedName.equals("Category") || selectedName.equals("Store Name") || selectedName.equals("Department"))
                                        {
                                            // section headers are not searchable
                                        }
                                        else
                                        {
                                            // searchView is static and is set only in
                                            // onCreateOptionsMenu when online. If it is still
                                            // null, the product search still opens.
                                            if (searchView != null)
                                            {
                                                // Submitting the query in the SearchView also fires
                                                // its listener, so a search request for the chosen
                                                // name goes out as well as the SearchProducts screen
                                                // opening.
                                                searchView.setQuery(selectedName, true);
                                                searchView.clearFocus(); // dismiss keyboard
                                            }

                                            Intent intent = new Intent(MasterSearch.this, SearchProducts.class);
                                            intent.putExtra("selectedName", selectedName);
                                            intent.putExtra("tag", "next");
                                            startActivity(intent);
                                        }
                                    }
                                    catch (NullPointerException e1)
                                    {
                                        e1.printStackTrace();
                                    }

                                    // Progress is hidden after any row click, header or not.
                                    progressViewLinearLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            return;
                        }

                        try
                        {
                            // et stays null until onCreateOptionsMenu runs while online. The broad
                            // catch turns that case into a no-op.
                            et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                        }
                        catch (Exception e1)
                        {
                            e1.getMessage();
                        }

                        try
                        {
                            // Rebinds the keyboard search action on every accepted reply; the
                            // newest listener replaces the previous one.
                            et.setOnEditorActionListener(new TextView.OnEditorActionListener()
                            {
                                @Override
                                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
                                {
                                    boolean handled = false;
                                    if (actionId == EditorInfo.IME_ACTION_SEARCH)
                                    {
                                        String editTextVlaue;
                                        // More than 2 characters means at least 3. "ab" shows the
                                        // toast, "abc" sends a request and stores the text as
                                        // "searchText" in the "application" preferences.
                                        if(et.getText().toString().length() > 2)
                                        {
                                            hideKeyBoard();
                                            requestFromServer(et.getText().toString());
                                            SharedPreferences prefs_category = null;

                                            try
                                            {
                                                // Initialize Shared Preferences
                                                prefs_category = getSharedPreferences("application", MODE_PRIVATE);
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }

                                            editTextVlaue = et.getText().toString();
                                            SharedPreferences.Editor editor = prefs_category.edit();
                                            editor.putString("searchText", editTextVlaue);
                                            editor.commit();
                                            Log.e("editTextVlaue:", ""+et.getText().toString());
                                        }
                                        else
                                        {
                                            Toast.makeText(MasterSearch.this,"Please enter atleast 3 characters !!!", Toast.LENGTH_SHORT).show();
                                        }
                                        // The search action counts as handled whether or not a
                                        // request was sent, so the keyboard does not run its
                                        // default action.
                                        handled = true;
                                    }
                                    return handled;
                                }
                            });
                        }
                        catch (Exception e1)
                        {
                            e1.getMessage();
                        }
                    }
                }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            error.printStackTrace();
                            progressViewLinearLayout.setVisibility(View.GONE);
                            GateWay gateWay = new GateWay(MasterSearch.this);
                            gateWay.ErrorHandlingMethod(error);
                        }
                    });

        // Adding JsonObject request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * All search-input wiring lives here and only happens when online at menu creation. When
     * offline, only a toast is shown, so searchView, et and the button listener stay unset for
     * this instance.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_search_icon, menu);
        if(Connectivity.isConnected(MasterSearch.this))
        {
            MenuItem menuItem = menu.findItem(R.id.master_search_icon);
            searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
            searchView.setQueryHint("Search for Products, Brands and More");
            // The view opens expanded and fills the toolbar width. Toggling
            // focusable-in-touch-mode drops the initial focus so the keyboard does not pop up on
            // entry.
            searchView.setIconified(false);
            searchView.setMaxWidth(Integer.MAX_VALUE);
            ImageView CloseButton = searchView.findViewById(R.id.search_close_btn);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE); // Get the SearchView and set the searchable configuration
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            et = searchView.findViewById(R.id.search_src_text);
            et.setFocusableInTouchMode(false);
            et.clearFocus();
            et.setFocusableInTouchMode(true);

            // Re-sends whatever is in the search box. The button only responds once the menu has
            // been created online, because this is where its listener is set.
            btnSearchAgain.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(Connectivity.isConnected(MasterSearch.this))
                    {
                        if (et.getText().toString().length() >= 2)
                        {
                            requestFromServer(et.getText().toString());
                        }
                        else
                        {
                            Toast.makeText(MasterSearch.this, "Please enter at least 3 characters !!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            if (null != searchView)
            {
                // Each text change with more than 2 characters sends a request, so typing "rice"
                // sends "ric" and then "rice". latestQuery makes sure only the "rice" reply
                // renders.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
                {
                    @Override
                    public boolean onQueryTextChange(String newText)
                    {
                        String editTextVlaue;

                        try
                        {
                            if (et.getText().toString().length() > 2)
                            {
                                LayNoResult.setVisibility(View.GONE);
                                requestFromServer(et.getText().toString());
                                // Progress is hidden right after the request is queued, so live
                                // typing shows no spinner while the request runs.
                                progressViewLinearLayout.setVisibility(View.GONE);
                                SharedPreferences prefs_category = null;

                                try
                                {
                                    // Initialize Shared Preferences
                                    prefs_category = getSharedPreferences("application", MODE_PRIVATE);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                Log.e("editTextVlaue:", "" + et.getText().toString());
                                Log.e("editTextVlaue:", "" + et.getText().toString());
                                editTextVlaue = et.getText().toString();
                                SharedPreferences.Editor editor = prefs_category.edit();
                                editor.putString("searchText", editTextVlaue);
                                editor.commit();

                                // gtvalue reads "searchText" back only when a "title" key exists
                                // in the same file. It is only logged.
                                String gtvalue = "";

                                if (prefs_category.contains("title"))
                                {
                                    gtvalue = prefs_category.getString("searchText", "");
                                }

                                Log.e("LogData:", "" + gtvalue);
                            }
                        }
                        catch (NullPointerException e)
                        {
                            e.printStackTrace();
                        }

                        return true;
                    }

                    // Submitting sends no request because the text-change handler already did.
                    // Returning true marks the query as handled by this listener, so the
                    // SearchView does not start its own search intent.
                    @Override
                    public boolean onQueryTextSubmit(String query)
                    {
                        progressViewLinearLayout.setVisibility(View.GONE);
                        MasterSearch.this.hideKeyBoard();
                        return true;
                    }
                });
            }
        }
        else
        {
            Toast toast = Toast.makeText(MasterSearch.this,"Sorry, You have no internet connection",Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles ACTION_SEARCH delivered to this running activity. It writes the query into et, so
     * the menu must already have been created online, then searches with doSearch.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            String query = intent.getStringExtra(SearchManager.QUERY);
            et.setText(query);
            // Moves the cursor to the end of the inserted query.
            et.setSelection(et.getText().length());
            doSearch(query);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The keyboard is hidden after the default back handling has run.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        MasterSearch.this.hideKeyBoard();
    }

    /**
     * Used by the search-intent path: it toasts the query, hides the keyboard and sends the
     * request.
     */
    private void doSearch(String query)
    {
        String TAG = MasterSearch.class.getSimpleName();
        Toast.makeText(MasterSearch.this, "Searching for: " + query, Toast.LENGTH_LONG).show();
        MasterSearch.this.hideKeyBoard();
        requestFromServer(query);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MasterSearch.this.hideKeyBoard();
        Window window = MasterSearch.this.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Registration pairs with unregisterReceiver in onPause, so each resume adds exactly one
        // registration.
        registerReceiver(myReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if(Connectivity.isConnected(MasterSearch.this))
        {
            Window window1 = MasterSearch.this.getWindow();
            window1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // Same saved-query replay as onCreate, so coming back to the screen refreshes results
            // for the last search.
            String textValue = prefs.getString("search_value","Farmengg");

            if(!textValue.equalsIgnoreCase(""))
            {
                if(textValue.length() >= 2)
                {
                    Log.e("textValue:", "" + textValue);
                    requestFromServer(textValue);
                }
            }
            String TAG = MasterSearch.class.getSimpleName();
        }
    }

    @Override
    public void onPause()
    {
        // Must stay balanced with registerReceiver in onResume; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(myReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // The editor comparison keeps this instance from clearing a static searchView set by
        // another instance created after it.
        if (searchView != null && et != null && searchView.findViewById(R.id.search_src_text) == et)
        {
            searchView = null;
        }
        super.onDestroy();
    }

    /**
     * Turns each connectivity broadcast into a status string from GateWay and passes it to dialog.
     */
    private class Network_Change_Receiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            String status = GateWay.getConnectivityStatusString(context);
            MasterSearch.this.dialog(status);
        }
    }

    /**
     * Reacts to a connectivity status string. "No" shows the offline layout and slides in a red
     * "No connection" bar. Any other value hides the layout, shows a green "Back online" bar and
     * re-runs the saved query, using the same rule as onCreate. A NullPointerException here is
     * only logged.
     */
    public void dialog(String value)
    {
        try
        {
            if(value.equals("No"))
            {
                MasterSearch.this.hideKeyBoard();
                Main_Layout_NoInternet.setVisibility(View.VISIBLE);
                txtNoConnection.setText("No connection");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
                GateWay.slideUp(txtNoConnection);
            }
            else
            {
                MasterSearch.this.hideKeyBoard();
                Main_Layout_NoInternet.setVisibility(View.GONE);
                txtNoConnection.setText("Back online");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
                GateWay.slideDown(txtNoConnection);

                String textValue = prefs.getString("search_value","Farmengg");

                if(!textValue.equalsIgnoreCase(""))
                {
                    if(textValue.length() >= 2)
                    {
                        Log.e("textValue:", "" + textValue);
                        requestFromServer(textValue);
                    }
                }
            }
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Backs the suggestion ListView with plain strings. Header names are drawn red at size 14
     * without the arrow. Other entries show the arrow and use size 12. A new row is inflated on
     * every getView call, so convertView is not reused.
     */
    private class CustomAdapter extends ArrayAdapter
    {
        private Context context;
        private ArrayList<String> dataList;                        //The data to back the list

        public CustomAdapter(MasterSearch context, ArrayList<String> dataList)
        {
            super(context, R.layout.list_item, dataList);
            this.context = context;
            this.dataList = dataList;
        }
        @Override
        public int getCount()
        {
            // The row count comes from dataList, the same list passed to the ArrayAdapter
            // superclass.
            return dataList.size();
        }                     //How many items are in the data set represented by this Adapter

        /**
         * Returns null instead of the string, so the click handler reads the name from the row
         * view instead.
         */
        @Override
        public Object getItem(int position){ return null;}

        @Override
        public long getItemId(int position){ return position;}                          //Get the row id associated with the specified position in the list

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent)
        {

            View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item, null);
            TextView txtItem = view.findViewById(R.id.txtItem);
            ImageView imgLeftArrow = view.findViewById(R.id.imgLeftArrow);
            if(!dataList.get(position).equals("Search History") && !dataList.get(position).equals("Brands") && !dataList.get(position).equals("Category") && !dataList.get(position).equals("Popular Search") &&!dataList.get(position).equals("Store Name") && !dataList.get(position).equals("Department"))
            {
                imgLeftArrow.setVisibility(View.VISIBLE);
                txtItem.setTextSize(12);
                txtItem.setText(dataList.get(position));

            }
            else
            {
                txtItem.setText(dataList.get(position));
                txtItem.setTextSize(14);
                txtItem.setTextColor(Color.RED);
            }
            return view;
        }
    }

    /**
     * One card's data: every variant that shares a product code, plus the index of the variant
     * currently chosen. The index is 0 until the spinner sets it, and add-to-cart, card clicks and
     * filter all read it.
     */
    public class productCodeWithProductList
    {
        private ArrayList<UltimateProductList> productCodeWiseProducts;
        private int position;

        public int getPosition()
        {
            return position;
        }

        public void setPosition(int position)
        {
            this.position = position;
        }
    }

    /**
     * Drives the product cards. cardItems is the live list (FinalList when built from a reply),
     * and mItems is a snapshot taken at construction. filter narrows cardItems from that snapshot.
     * selectedPosition is scratch state overwritten by each bind, click or filter pass.
     */
    private class UltimateCardAdapter extends RecyclerView.Adapter<MainViewHolder>
    {
        private List<productCodeWithProductList> cardItems;
        private String filterText = "";
        private ArrayList<productCodeWithProductList> mItems;
        private int selectedPosition;

        private UltimateCardAdapter(ArrayList<productCodeWithProductList> cardItems)
        {
            this.cardItems = cardItems;
            this.mItems = new ArrayList<>();
            mItems.addAll(this.cardItems);
        }

        /**
         * Lowercases the text, clears cardItems and refills it from mItems. Empty text restores
         * every group. Otherwise a group stays when its selected variant's name contains the text:
         * "rice" keeps a group whose chosen variant is "Basmati Rice". Because cardItems is
         * FinalList, that shared list changes too.
         */
        void filter(String text)
        {
            text = text.toLowerCase();
            filterText = text;
            cardItems.clear();

            if(text.length() == 0)
            {
                cardItems.addAll(mItems);
            }
            else
            {
                for (productCodeWithProductList productCodeWithProductList : mItems)
                {

                    selectedPosition = productCodeWithProductList.getPosition();

                    if (productCodeWithProductList.productCodeWiseProducts.get(selectedPosition).getStr_PName().toLowerCase().contains(text))
                    {
                        this.cardItems.add(productCodeWithProductList);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount()
        {
            return cardItems.size();
        }

        /**
         * Binds a card from the group's first variant (index 0). It picks the cart button style
         * from cart_pstatus, highlights the filter match, fills prices and builds the size spinner
         * when there is more than one variant. The spinner and button listeners set here look up
         * the group again by the holder's current adapter position.
         */
        @Override
        public void onBindViewHolder(@NonNull final MainViewHolder holder, final int position)
        {
            final DBHelper dbHelper = new DBHelper(MasterSearch.this);

            final ArrayList<String> sizelist = new ArrayList<>();

            final ArrayList<String> mrplist = new ArrayList<>();

            final ArrayList<String> pPricelist = new ArrayList<>();

            productCodeWithProductList productCodeWithProductList = cardItems.get(position);
            UltimateProductList ultimateProductList = productCodeWithProductList.productCodeWiseProducts.get(0);

            // Status "0" shows the add-to-cart style. Any other value shows go-to-cart on a green
            // background.
            if (ultimateProductList.getCart_pstatus().equalsIgnoreCase("0"))
            {
                holder.btnAddToCart.setText(getResources().getString(R.string.add_to_cart));
                holder.btnAddToCart.setBackground(getResources().getDrawable(R.drawable.button_border));
            }
            else
            {
                holder.btnAddToCart.setText(getResources().getString(R.string.go_to_cart));
                holder.btnAddToCart.setBackground(getResources().getDrawable(R.drawable.button_green));
            }

            Picasso.with(MasterSearch.this).load(ultimateProductList.getStr_PImg()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(holder.imgProduct);
            Log.e("MasterSerarchurl:", "" + ultimateProductList.getStr_PImg());

            holder.tvProductName.setText(ultimateProductList.getStr_PName());

            // Highlights the first occurrence of filterText in the lowercased name. "Basmati Rice"
            // with filter "rice" gives start 8 and end 12, so characters 8 to 11 are coloured.
            // With the default empty filterText, contains is true and the span has zero length, so
            // nothing visible changes.
            String StringQuery = ultimateProductList.getStr_PName().toLowerCase(Locale.getDefault());

            if(StringQuery.contains(filterText))
            {
                int StartPosition = StringQuery.indexOf(filterText);
                int EndPosition = StartPosition + filterText.length();
                Spannable spanHelloWorld = Spannable.Factory.getInstance().newSpannable(holder.tvProductName.getText());
                spanHelloWorld.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ColorPrimaryDark)), StartPosition, EndPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvProductName.setText(spanHelloWorld);
            }

            if(!ultimateProductList.getStr_product_hindiname().equals(""))
            {
                holder.tvProductHindiName.setVisibility(View.VISIBLE);
                holder.tvProductHindiName.setText(ultimateProductList.getStr_product_hindiname());
            }
            else
            {
                holder.tvProductHindiName.setVisibility(View.GONE);
            }

            String Discount = ultimateProductList.getStr_PDiscount();
            holder.tvDiscount.setText(Discount+"% off");

            holder.tvShopName.setText(ultimateProductList.getStr_product_brand());
            Log.e("prduct_brand:", "" + ultimateProductList.getStr_product_brand());

            String mrp = ultimateProductList.getStr_PMrp();
            String price = ultimateProductList.getStr_Pprice();

            // Prices are compared as strings. Equal strings hide the MRP and its frame and leave
            // only the price. Otherwise the MRP is shown with the dash background next to the
            // price. "50" and "45" show both; "50" and "50.00" also count as different.
            if(mrp.equals(price))
            {
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.frameimgMsg.setVisibility(View.GONE);
                holder.tvMrp.setVisibility(View.GONE);
            }
            else
            {
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.frameimgMsg.setVisibility(View.VISIBLE);
                holder.tvMrp.setVisibility(View.VISIBLE);
                holder.tvMrp.setBackgroundResource(R.drawable.dash);
            }

            // Both amounts use the rupee sign, a space and a "/-" suffix, so "45" shows as "₹
            // 45/-".
            holder.tvMrp.setText("\u20B9"+" "+mrp+"/-");
            holder.tvPrice.setText("\u20B9"+" "+price+"/-");

            try
            {
                productCodeWithProductList TheProductCodeWithProductList = cardItems.get(position);
                selectedPosition = TheProductCodeWithProductList.getPosition();

                // Collects sizes in variant order, so entry i of each list belongs to variant i.
                // The spinner's position then maps straight onto productCodeWiseProducts.
                for (int i = 0; i < TheProductCodeWithProductList.productCodeWiseProducts.size(); i++)
                {
                    sizelist.add(TheProductCodeWithProductList.productCodeWiseProducts.get(i).getStr_PSize());
                }

            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }

            try
            {
                productCodeWithProductList TheProductCodeWithProductList = cardItems.get(position);
                selectedPosition = TheProductCodeWithProductList.getPosition();

                // Prices are collected in the same variant order as the sizes.
                for (int i = 0; i < TheProductCodeWithProductList.productCodeWiseProducts.size(); i++)
                {
                    pPricelist.add(TheProductCodeWithProductList.productCodeWiseProducts.get(i).getStr_Pprice());
                }

            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }

            try
            {
                productCodeWithProductList TheProductCodeWithProductList = cardItems.get(position);
                selectedPosition = TheProductCodeWithProductList.getPosition();

                // The MRP list grows with each iteration, and the visibility check runs inside the
                // loop. For 3 variants: pass 0 hides the spinner, and passes 1 and 2 show it and
                // set a fresh adapter over the same lists. So the last pass decides, and it shows
                // the spinner only when there is more than one variant.
                for (int i = 0; i < TheProductCodeWithProductList.productCodeWiseProducts.size(); i++)
                {
                    mrplist.add(TheProductCodeWithProductList.productCodeWiseProducts.get(i).getStr_PMrp());

                    if(sizelist.size()>1 && mrplist.size()>1)
                    {
                        holder.LayoutSpinner.setVisibility(View.VISIBLE);
                        String bv = "";
                        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(MasterSearch.this, mrplist, pPricelist, sizelist,bv);
                        holder.spinner.setAdapter(adapter);
                    }
                    else
                    {
                        holder.LayoutSpinner.setVisibility(View.GONE);
                    }
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // On a size choice, stores pos as the group's selected index. It then checks the local
            // cart table for that variant's id to style the button, and rebinds image, names,
            // discount, brand and prices from that variant. Nothing changes while offline.
            holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
                {
                    try
                    {
                        if (Connectivity.isConnected(MasterSearch.this))
                        {
                            productCodeWithProductList TheproductCodeWithProductList = cardItems.get(holder.getAdapterPosition());
                            UltimateProductList TheultimateProductList = TheproductCodeWithProductList.productCodeWiseProducts.get(pos);
                            TheproductCodeWithProductList.setPosition(pos);

                            String itemId = TheultimateProductList.getStr_PId();
                            // The variant counts as in the cart when its id appears among the
                            // values DBHelper returns for it.
                            HashMap<String, String> oDetails = dbHelper.getCartDetails(itemId);
                            ArrayList<String> ProductIdList = new ArrayList<>(oDetails.values());

                            if (ProductIdList.contains(TheultimateProductList.getStr_PId()))
                            {
                                TheultimateProductList.setStatus(true);
                                holder.btnAddToCart.setText(getResources().getString(R.string.go_to_cart));
                                holder.btnAddToCart.setBackground(getResources().getDrawable(R.drawable.button_green));
                            }
                            else
                            {
                                TheultimateProductList.setStatus(false);
                                holder.btnAddToCart.setText(getResources().getString(R.string.add_to_cart));
                                holder.btnAddToCart.setBackground(getResources().getDrawable(R.drawable.button_border));
                            }

                            Picasso.with(MasterSearch.this).load(TheultimateProductList.getStr_PImg()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(holder.imgProduct);

                            holder.tvProductName.setText(TheultimateProductList.getStr_PName());
                            if(!TheultimateProductList.getStr_product_hindiname().equals(""))
                            {
                                holder.tvProductHindiName.setVisibility(View.VISIBLE);
                                holder.tvProductHindiName.setText(TheultimateProductList.getStr_product_hindiname());
                            }
                            String Discount = TheultimateProductList.getStr_PDiscount();
                            holder.tvDiscount.setText(Discount+"% off");

                            holder.tvShopName.setText(TheultimateProductList.getStr_product_brand());
                            Log.e("prduct_brand:", "" + TheultimateProductList.getStr_product_brand());

                            String mrp1 = TheultimateProductList.getStr_PMrp();
                            String price1 = TheultimateProductList.getStr_Pprice();
                             String status1 = TheultimateProductList.getCart_pstatus();

                            if(mrp1.equals(price1))
                            {
                                holder.tvPrice.setVisibility(View.VISIBLE);
                                holder.frameimgMsg.setVisibility(View.GONE);
                                holder.tvMrp.setVisibility(View.GONE);
                            }
                            else
                            {
                                holder.tvPrice.setVisibility(View.VISIBLE);
                                holder.frameimgMsg.setVisibility(View.VISIBLE);
                                holder.tvMrp.setVisibility(View.VISIBLE);
                                holder.tvMrp.setBackgroundResource(R.drawable.dash);
                            }

                            holder.tvMrp.setText("\u20B9"+" "+mrp1+"/-");
                            holder.tvPrice.setText("\u20B9"+" "+price1+"/-");
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });

            // Add Products to cart
            holder.btnAddToCart.setOnClickListener(new View.OnClickListener()
            {
                // Adds one unit of a variant to the server cart. sessionMainCat "Both" overrides
                // the product's own main category. A "promotional" reply shows a toast and a
                // dialog without the clear-cart option. posts "true" updates the button or opens
                // the cart screen. Any other posts text is shown in the session dialog, which
                // offers to empty the cart.
                private void addCartItemsToServer1(String productId, String shopId, final String productName, String maincategory)
                {
                    JSONObject param = new JSONObject();
                    try
                    {
                        param.put("product_id", productId);
                        param.put("shop_id", shopId);
                        param.put("areaname",Zone_Area);
                        param.put("v_city",v_city);
                        param.put("v_state",v_state);
                        param.put("selectedType","");
                        param.put("versionCode","2.0.48");
                        param.put("Qty",1);
                        param.put("contactNo", strContact);
                        param.put("email",strEmail);

                        if(sessionMainCat.equalsIgnoreCase("Both"))
                        {
                            param.put("sessionMainCat","Both");
                        }
                        else
                        {
                            param.put("sessionMainCat",maincategory);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    Log.d("mastersearchParams",""+param);

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,  "https://www.shop-api.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php", param,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response)
                                {
                                    try
                                    {
                                        Log.e("Add_toCart_response:", "" + response.toString());


                                        // Missing "posts", "promotional" or "promo_message" keys
                                        // throw and are only logged, so the button and dialogs
                                        // stay unchanged.
                                        String posts = response.getString("posts");
                                        String promo = response.getString("promotional");
                                        String promoMessage = response.getString("promo_message");

                                        if (promo.equalsIgnoreCase("promotional"))
                                        {
                                            Toast.makeText(MasterSearch.this, "Promotional Product", Toast.LENGTH_LONG).show();
                                            openSessionDialog(promoMessage,"promo");
                                        }
                                        else if (posts.equals("true"))
                                        {
                                            // When strId is null the button is restyled from
                                            // SyncData's return value instead of opening the cart
                                            // screen. A success toast follows in both cases.
                                            if(strId == null)
                                            {
                                                if (SyncData()>= 0)
                                                {
                                                    holder.btnAddToCart.setText(getResources().getString(R.string.go_to_cart));
                                                    holder.btnAddToCart.setBackground(getResources().getDrawable(R.drawable.button_green));
                                                }
                                                else
                                                {
                                                    holder.btnAddToCart.setText(getResources().getString(R.string.add_to_cart));
                                                    holder.btnAddToCart.setBackground(getResources().getDrawable(R.drawable.button_border));
                                                }
                                            }
                                            else
                                            {
                                                Intent intent = new Intent(MasterSearch.this, AddToCart.class);
                                                startActivity(intent);
                                            }
                                            Log.d("addCartItemsToServer1",""+posts);
                                            Toast toast = Toast.makeText(MasterSearch.this,productName+" successfully added to cart",Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                            toast.show();
                                        }
                                        else
                                        {
                                            openSessionDialog(posts,"session");
                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                    GateWay gateWay = new GateWay(MasterSearch.this);
                                    gateWay.ErrorHandlingMethod(error);
                                }
                            });

                    // Adding JsonObject request to request queue
                    AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                }

                @Override
                public void onClick(View view)
                {
                    try
                    {
                        // Reads the variant chosen by the spinner through the group's position,
                        // not variant 0. The product and shop ids are kept in the activity fields
                        // pId and shopId before the request.
                        if (Connectivity.isConnected(MasterSearch.this))
                        {
                            productCodeWithProductList theProduct = cardItems.get(holder.getAdapterPosition());
                            selectedPosition = theProduct.getPosition();
                            final UltimateProductList ultimateProductList = theProduct.productCodeWiseProducts.get(selectedPosition);
                            String maincategory = theProduct.productCodeWiseProducts.get(selectedPosition).getStr_maincategory();
                            Log.d("maicategory",""+maincategory);


                            shopId = ultimateProductList.getStr_ShopId();
                            pId = ultimateProductList.getStr_PId();

                            // Status "1" opens the cart screen without sending the add request
                            // below.
                            if(theProduct.productCodeWiseProducts.get(selectedPosition).getCart_pstatus().equalsIgnoreCase("1"))
                            {
                                Intent intent = new Intent(MasterSearch.this, AddToCart.class);
                                startActivity(intent);
                                return;
                            }
                            ultimateProductList.setStatus(true);
                            addCartItemsToServer1(pId,shopId,ultimateProductList.getStr_PName(),maincategory);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Inflates a card and attaches one click listener per view. A click finds the group
         * through the RecyclerView child position and opens the product page for the selected
         * variant. It passes the "pName" value (str_product_name) and the shop id, and skips the
         * page when the display name is empty.
         */
        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Inflate Layout
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_of_master_search_products, parent, false);
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        if (Connectivity.isConnected(MasterSearch.this))
                        {
                            // The position comes from the RecyclerView rather than from the bind,
                            // so the click follows the card after reordering or filtering.
                            int adapterPosition = recyclerView.getChildAdapterPosition(view);
                            productCodeWithProductList theProduct = cardItems.get(adapterPosition);
                            selectedPosition = theProduct.getPosition();
                            UltimateProductList ultimateProductList = theProduct.productCodeWiseProducts.get(selectedPosition);
                            if (!ultimateProductList.getStr_PName().equals(""))
                            {
                                Intent intent = new Intent(MasterSearch.this, SingleProductInformation.class);
                                intent.putExtra("product_name", ultimateProductList.getStr_product_name());
                                intent.putExtra("shop_id", ultimateProductList.getStr_ShopId());
                                startActivity(intent);
                            }
                        }
                        else
                        {
                            Toast toast = Toast.makeText(MasterSearch.this,"Sorry, You have no internet connection",Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                            toast.show();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            return new MainViewHolder(itemView);
        }
   }

    /**
     * The request is asynchronous, so the value returned is what CartCount held when the call
     * began. The reply only updates the field afterwards. Offline, no request is made and the
     * stored count is returned.
     */
    private int SyncData()   // Fetches the cart count from the server
    {
        if (Connectivity.isConnected(MasterSearch.this))
        {
            GateWay gateWay = new GateWay(MasterSearch.this);
            JSONObject param = new JSONObject();
            try
            {
                param.put("contact", gateWay.getContact());
                param.put("email",gateWay.getUserEmail());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop-api.example/And/shopping/AppAPI/GetCartCount.php", param,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            try
                            {
                                Log.e("cartCountRes:", "" + response.toString());
                                // Only "normal_cart_count" is read from the reply; a missing key
                                // is logged and leaves the old count.
                                CartCount = response.getInt("normal_cart_count");
                            }
                            catch (NullPointerException e)
                            {
                                e.printStackTrace();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    });

            // Adding JsonObject request to request queue
            AppHelper.a(AppController.getInstance(), Request.Priority.LOW,jsonObjectRequest);
        }
        return CartCount;
    }

    /**
     * Caches one card's views. tvMrp is bound to the view whose id is txtTotal. The holder is
     * stored as the button's tag.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView imgProduct;
        private TextView tvProductName,tvProductHindiName;
        private TextView tvMrp,tvDiscount,tvPrice,tvShopName;
        private TextView btnAddToCart;
        private Spinner spinner;
        private RelativeLayout LayoutSpinner;
        private FrameLayout frameimgMsg;
        private MainViewHolder(View view)
        {
            super(view);
            imgProduct = view.findViewById(R.id.imgProduct);
            tvProductName = view.findViewById(R.id.txtProductName);
            tvProductHindiName = view.findViewById(R.id.txtProductHindiName);
            tvMrp = view.findViewById(R.id.txtTotal);
            tvDiscount = view.findViewById(R.id.txtDiscount);
            tvPrice = view.findViewById(R.id.txtPrice);
            btnAddToCart = view.findViewById(R.id.btnAddToCart);
            tvShopName = view.findViewById(R.id.txtShopName);
            spinner = view.findViewById(R.id.spinner);
            LayoutSpinner = view.findViewById(R.id.LayoutSpinner);
            frameimgMsg = view.findViewById(R.id.frameimgMsg);
            btnAddToCart.setTag(this);
        }
    }

    /**
     * One variant row from the "products" array, kept as the strings received. cart_pstatus "0"
     * and "1" drive the button style and the open-cart shortcut.
     */
    private class UltimateProductList
    {
        private String code,str_DeliveryAvailable;
        private String str_ShopId,str_PId,str_PName;
        private String str_PImg,str_PMrp;
        private String str_Pprice;
        private String str_PSize,str_PDiscount;
        private String str_product_name,str_shop_name,str_product_brand,str_product_hindiname,str_maincategory;
        private String cart_pstatus;

        /**
         * Argument order matches the call in requestFromServer: str_PName receives JSON
         * "product_name" and str_product_name receives "pName".
         */
        private UltimateProductList(String code, String str_PId, String str_ShopId,String str_DeliveryAvailable, String str_PName, String str_PImg, String str_PMrp, String str_Pprice,String str_PDiscount,String str_PSize,String str_product_name,String str_product_hindiname, String str_shop_name,String str_product_brand,String cart_pstatus,String str_maincategory)
        {
            this.code = code;
            this.str_PId = str_PId;
            this.str_ShopId = str_ShopId;
            this.str_DeliveryAvailable = str_DeliveryAvailable;
            this.str_PName = str_PName;
            this.str_PImg = str_PImg;
            this.str_PMrp = str_PMrp;
            this.str_Pprice = str_Pprice;
            this.str_PDiscount = str_PDiscount;
            this.str_PSize = str_PSize;
            this.str_product_name = str_product_name;
            this.str_product_hindiname = str_product_hindiname;
            this.str_shop_name = str_shop_name;
            this.cart_pstatus = cart_pstatus;
            this.str_product_brand = str_product_brand;
            this.str_maincategory = str_maincategory;
        }

        public String getStr_PId()
        {
            return str_PId;
        }

        public String getStr_product_hindiname()
        {
            return str_product_hindiname;
        }

        public String getStr_ShopId()
        {
            return str_ShopId;
        }

        public String getStr_PName()
        {
            return str_PName;
        }

        public String getStr_PImg()
        {
            return str_PImg;
        }

        public String getStr_PDiscount()
        {
            return str_PDiscount;
        }

        public String getStr_PMrp()
        {
            return str_PMrp;
        }

        public String getStr_Pprice()
        {
            return str_Pprice;
        }

        public String getStr_PSize()
        {
            return str_PSize;
        }

        public String getStr_product_name()
        {
            return str_product_name;
        }

        public String getStr_shop_name()
        {
            return str_shop_name;
        }

        public String getStr_product_brand()
        {
            return str_product_brand;
        }

        public String getCart_pstatus() {
            return cart_pstatus;
        }

        public String getStr_maincategory() {
            return str_maincategory;
        }

        public void setCart_pstatus(String cart_pstatus) {
            this.cart_pstatus = cart_pstatus;
        }


        public boolean setStatus(boolean status)
        {
            return status;
        }

        public void setStr_maincategory(String str_maincategory) {
            this.str_maincategory = str_maincategory;
        }

        public void setStr_product_brand(String str_product_brand) {
            this.str_product_brand = str_product_brand;
        }
    }

    /**
     * Shows a message dialog without a title. For "promo" the clear-cart choice is hidden, so only
     * continue remains. Otherwise clear-cart closes it and asks for confirmation through
     * EmptyCartAlertDialog.
     */
    private void openSessionDialog(String session,final String from)
    {
        final Dialog dialog = new Dialog(MasterSearch.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sessoin);

        TextView txtSession = dialog.findViewById(R.id.tv_message);
        final TextView tv_clearcart = dialog.findViewById(R.id.tv_clearcart);
        TextView tv_continue = dialog.findViewById(R.id.tv_continue);

        txtSession.setText(session);

        if(from.equalsIgnoreCase("promo"))
        {
            tv_clearcart.setVisibility(View.GONE);
        }

        tv_clearcart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                EmptyCartAlertDialog();
            }
        });

        tv_continue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Confirmation before emptying the cart. setCancelable(false) means only the two buttons close
     * it. The positive button deletes only when online and dismisses either way.
     */
    private void EmptyCartAlertDialog()
    {
        // Late initialize an alert dialog object
        AlertDialog.Builder builder = new AlertDialog.Builder(MasterSearch.this);
        // Set the alert dialog title
        builder.setTitle(R.string.app_name);
        // Display a message on alert dialog
        builder.setMessage("Remove all the products from cart?")
                .setCancelable(false)
                .setPositiveButton("EMPTY CART", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(Connectivity.isConnected(MasterSearch.this))
                        {
                            deleteAllProductFromCartItem();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //  Action for 'NO' Button
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        // Display the alert dialog on app interface
        alert.show();

    }

    /**
     * Asks the server to delete all cart items. On a response with posts "true", it clears the local cart
     * table and refreshes the count. The progress bar is hidden on success and on error.
     */
    private void deleteAllProductFromCartItem()
    {
        {
            // Offline, nothing is sent and the progress bar keeps its current visibility.
            if (Connectivity.isConnected(MasterSearch.this))
            {
                // Collecting all the user's information into json object which will pass on the request
                final GateWay gateWay = new GateWay(MasterSearch.this);
                final JSONObject param = AppHelper.a(simpleProgressBar,4);
                try
                {
                    param.put("contactNo", gateWay.getContact());
                    param.put("email",gateWay.getUserEmail());
                    // The body carries the user's contact and email plus the "delete_all_items"
                    // tag.
                    param.put("tag","delete_all_items");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop-api.example/And/shopping/AppAPI/deleteCartItemsLive.php", param,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                // Only posts "true" clears the local cart table.
                                if(response.optString("posts").equals("true"))
                                {
                                    DBHelper dbHelper = new DBHelper(MasterSearch.this);
                                    dbHelper.deleteOnlyCartTable();
                                    // Refreshes CartCount after the local table is cleared,
                                    // subject to the delay described on SyncData.
                                    SyncData();
                                }
                                simpleProgressBar.setVisibility(View.INVISIBLE);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // hide the progress dialog
                                simpleProgressBar.setVisibility(View.INVISIBLE);
                                error.printStackTrace();
                                GateWay gateWay = new GateWay(MasterSearch.this);
                                gateWay.ErrorHandlingMethod(error);
                            }
                        });
                // Adding JsonObject request to request queue
                AppController.getInstance().addToRequestQueue(jsonObjectRequest);
            }
        }
    }

    /**
     * Posts the user's contact number and a keyword to the search-history endpoint. Only a posts
     * "true" reply shows a confirmation toast. Failures and other replies are logged or ignored.
     */
    private void storeSearchHistory(String keyword)
    {
        String contactNo = new GateWay(MasterSearch.this).getContact();
        JSONObject param = new JSONObject();
        try
        {
            param.put("contactNo", contactNo);
            param.put("searchKeyword", keyword);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop-api.example/And/shopping/RESTAPI/addAppSearchHistory.php", param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            if (response.getString("posts").equals("true"))
                            {
                                Toast.makeText(MasterSearch.this, "Your search keyword added into you history...", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });

        // Adding JsonObject request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Hides the keyboard only when some view has focus. With no focused view it does nothing,
     * which is why the window's soft input mode is also set to always hidden.
     */
    private void hideKeyBoard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
