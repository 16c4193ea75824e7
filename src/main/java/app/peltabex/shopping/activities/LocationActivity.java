/*
 * Lets the user pick a state, a city and an area. The choices are loaded over the network with
 * Volley, and each pick is kept in the shared preferences file MY_PREFS_NAME under the keys
 * v_state, v_city, last_city and Zone_Area. The city lists are loaded from dialog, which the
 * connectivity receiver calls with the network status; a status other than "No" runs getCity and
 * getCity2. A city picked in sp_city_spinner or tapped in the searchable list sets v_city, and a
 * spinner pick also fetches that city's areas through getAreaList2. Done stores the state and city
 * in the local database, posts the city to the server and, when GateWay reports both a city and an
 * area, opens BaseActivity in a fresh task.
 */
package app.peltabex.shopping.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.adapters.CustomSpinnerAdapter;
import app.peltabex.shopping.adapters.StateCityAdaptor;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.model.StateCityModel;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.MySingleton;
import app.peltabex.shopping.utils.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends AppCompatActivity {

    /**
     * Holds the "tag" extra from the launching Intent. The value "registration" hides the up
     * button and turns back presses into prompts; any other value lets the screen close normally.
     * The extra must be present, because onCreate and onBackPressed call equals on it.
     */
    String strTag;
    private TextView txtNoConnection;
    /**
     * Registered in onResume and unregistered in onPause, so it only reacts to connectivity
     * changes while the screen is in the foreground.
     */
    Network_Change_Receiver myReceiver;
    /**
     * Shown instead of locationMainLayout while dialog reports no connection; dialog always shows
     * exactly one of the two.
     */
    private LinearLayout Main_Layout_NoInternet;
    private RelativeLayout locationMainLayout;
    /**
     * Name of the preferences file that every read and write in this screen uses.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";

    private final String TAG = LocationActivity.class.getSimpleName();
    private ImageView imageView;
    private EditText etArea;
    Button btnDone;
    ProgressBar simpleProgressBar;

    /**
     * sp_city_spinner shows cityList2 from getCity2; sp_Area_spinner shows areaList for the city
     * picked there.
     */
    private Spinner sp_city_spinner, sp_Area_spinner;
    EditText et_search;

    private RecyclerView rv_cityState;
    private StateCityAdaptor stateCityAdaptor;
    /**
     * stateCityModelArrayList is filled in the same loop and order as cityList2, so one position
     * indexes both. stateCityModelArrayList2 holds only the current search matches.
     */
    public ArrayList<StateCityModel> stateCityModelArrayList, stateCityModelArrayList2;
    private int lastAreaSize;

    CoordinatorLayout locationMainActivity;
    private ImageView iv_banner;

    /**
     * Filled by getCity from cityList; the entry picked here is saved under the v_state key.
     */
    private Spinner spinner;
    private final ArrayList<String> cityList = new ArrayList<>();
    private final ArrayList<String> cityList2 = new ArrayList<>();
    private final ArrayList<String> zoneList = new ArrayList<>();
    private final ArrayList<String> areaList = new ArrayList<>();
    /**
     * strCity is the state passed to DBHelper when Done is pressed. v_city is the current city; it
     * starts as "Pune" to match the area field's default text, and getCity2 later overwrites it
     * from prefs.
     */
    String strCity, v_state, sp_city_value = "", v_city = "Pune";
    /**
     * True while the search box has at least one match; row taps read stateCityModelArrayList2
     * when it is set and the full list otherwise.
     */
    boolean searchFlag = false;
    /**
     * The area last picked in sp_Area_spinner, or the value restored from prefs when the areas of
     * a city load.
     */
    String Zone_Area = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location);
        myReceiver = new Network_Change_Receiver();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView tvTitle = findViewById(R.id.txtTitle);
        tvTitle.setText(R.string.chooseLocality);
        setSupportActionBar(toolbar);
        // Read before the action bar setup below, which branches on this value.
        strTag = getIntent().getStringExtra("tag");
        stateCityModelArrayList = new ArrayList<StateCityModel>();
        stateCityModelArrayList2 = new ArrayList<StateCityModel>();
        // During registration the up arrow is hidden, so the only way forward is the Done button.
        if (strTag.equals("registration")) {
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        else
        {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        txtNoConnection = findViewById(R.id.txtNoConnection);
        Main_Layout_NoInternet = findViewById(R.id.no_internet_layout);
        locationMainLayout = findViewById(R.id.locationMainLayout);

        etArea = findViewById(R.id.editArea);
        spinner = findViewById(R.id.spinner);

        locationMainActivity = findViewById(R.id.locationMainActivity);

        imageView = findViewById(R.id.img);

        btnDone = findViewById(R.id.btnDone);

        simpleProgressBar = findViewById(R.id.simpleProgressBar);

        sp_city_spinner = findViewById(R.id.sp_city_spinner);
        sp_Area_spinner = findViewById(R.id.sp_Area_spinner);
        et_search = findViewById(R.id.et_search);
        iv_banner = findViewById(R.id.iv_banner);
        rv_cityState = findViewById(R.id.rv_cityState);
        rv_cityState.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_cityState.setLayoutManager(linearLayoutManager);

        // The list is still empty here; getCity2 builds a new adapter once the server reply
        // arrives.
        stateCityAdaptor = new StateCityAdaptor(this, stateCityModelArrayList);
        rv_cityState.setAdapter(stateCityAdaptor);
        stateCityAdaptor.notifyDataSetChanged();

        // Shown until a city spinner pick or an area returned from AreaListActivity replaces it.
        etArea.setText("Pune");
        // The area field opens the area list of the chosen city; onActivityResult (request code 1)
        // puts the area picked there into the field.
        etArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(LocationActivity.this, AreaListActivity.class).putExtra("city", v_city), 1);
            }
        });

        /*Banner*/
        getbannerImages();
        Log.e("TestCommit", "09/07/2020");


        // Each pick is saved to prefs at once, so the state survives even when Done is never
        // pressed.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes cityList because getCity builds this spinner's adapter from
                // that list.
                strCity = cityList.get(position);
                Log.d("strCity", strCity);
                v_state = strCity;

                /*Shared Preferences*/
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                if (strCity != null) {
                    editor.putString("v_state", strCity);
                }
                editor.apply();
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Runs on a user pick and also when getCity2 moves the spinner to the saved city with
        // setSelection.
        sp_city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // cityList2 and stateCityModelArrayList are built in the same loop, so the same
                // position gives the matching city text and state.
                etArea.setText(cityList2.get(position));
                sp_city_value = cityList2.get(position);
                v_city = sp_city_value;

                // strCity takes the state of this row. Done recomputes it from v_city anyway,
                // using the loop there.
                strCity = stateCityModelArrayList.get(position).getState();
                Log.e("v_city_value:", "" + v_city);


                /*Shared Preferences*/
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                if (sp_city_value != null) {
                    editor.putString("v_city", sp_city_value);
                    v_city = sp_city_value;
                }
                editor.apply();
                editor.commit();

                /*Spinner*/
                String selectedCity = sp_city_spinner.getSelectedItem().toString();
                // Clears the area spinner at once and refills it when the server replies.
                getAreaList2(selectedCity);

                // The match is an exact name test, so only entries whose city equals v_city write
                // their state, and the last match in list order is the state left in prefs.
                for (int d = 0; d < stateCityModelArrayList.size(); d++) {
                    if (stateCityModelArrayList.get(d).getCity().equals(v_city)) {
                        SharedPreferences.Editor sEditor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        String last_city = stateCityModelArrayList.get(d).getState();
                        if (last_city != null) {
                            sEditor.putString("v_state", last_city);
                        }
                        sEditor.apply();
                        sEditor.commit();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Filters the list on every keystroke. The full list stays intact; matches go into
        // stateCityModelArrayList2.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cleared first so matches from the previous keystroke do not pile up.
                stateCityModelArrayList2.clear();
                for (int d = 0; d < stateCityModelArrayList.size(); d++) {
                    // String.contains is case sensitive. Typing "un" keeps "Pune" but typing
                    // "pune" does not. An empty box matches every entry, so clearing the search
                    // shows the whole list again and leaves searchFlag true.
                    if (stateCityModelArrayList.get(d).getCity().contains(s)) {
                        stateCityModelArrayList2.add(stateCityModelArrayList.get(d));
                    }
                }

                // A new adapter is built over the match list, so row positions now refer to
                // stateCityModelArrayList2.
                stateCityAdaptor = new StateCityAdaptor(LocationActivity.this, stateCityModelArrayList2);
                rv_cityState.setAdapter(stateCityAdaptor);
                stateCityAdaptor.notifyDataSetChanged();

                // Tells the row tap handler which list the current positions belong to.
                if (stateCityModelArrayList2.size() > 0) {
                    searchFlag = true;
                } else {
                    searchFlag = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Saves the chosen area to prefs as Zone_Area so getAreaList2 can restore the same area
        // the next time this city's areas load.
        sp_Area_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // areaList is empty between getAreaList2 clearing it and the server reply, and
                // also when a city has no areas; nothing is saved then.
                if (areaList.isEmpty() || areaList == null) {
                } else {
                    Zone_Area = areaList.get(position);

                    /*Shared Preferences*/
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    if (Zone_Area != null) {
                        editor.putString("Zone_Area", Zone_Area);
                    }
                    editor.apply();
                    editor.commit();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Commits the choice: it writes to the local database, posts the city to the server and
        // saves prefs, then leaves only if GateWay has a city and an area.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new helper is made on each tap.
                DBHelper mLoginData = new DBHelper(LocationActivity.this);

                // Same exact name rule: the state of the last entry whose city equals v_city
                // wins. If nothing matches, strCity keeps whatever value the spinners or taps last
                // gave it.
                for (int d = 0; d < stateCityModelArrayList.size(); d++) {
                    if (stateCityModelArrayList.get(d).getCity().equals(v_city)) {
                        strCity = stateCityModelArrayList.get(d).getState();
                    }
                }

                // Runs before the null check below, so the locality is stored even when the screen
                // then shows the "Please Select City" toast and stays open.
                mLoginData.insertLocalityInfo(strCity, v_city);
                GateWay gateWay = new GateWay(LocationActivity.this);


                // Both values are only tested for null below, to decide whether to leave the
                // screen.
                String masterContact = gateWay.getCity();
                String VModelNum = gateWay.getArea();

                // Queued without waiting. The activity may finish before the reply comes back, and
                // the reply only changes the progress bar.
                UpdateUserCity(v_city);


                /*Shared Preferences*/
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                // last_city is written only here, so it records the city from the most recent Done
                // press.
                if (v_city != null) {
                    editor.putString("v_city", v_city);
                    editor.putString("last_city", v_city);
                }
                editor.apply();
                editor.commit();


                if (masterContact != null && VModelNum != null && v_city != null) {
                    Intent in = new Intent(LocationActivity.this, BaseActivity.class);
                    // CLEAR_TASK with NEW_TASK removes this screen and any earlier ones from the
                    // task, so back from BaseActivity cannot return here.
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                    finish();
                } else {
                    Toast.makeText(LocationActivity.this, "Please Select City", Toast.LENGTH_LONG).show();
                }

            }
        });


        // A tap on a row makes that row's city and state current and saves both to prefs. It does
        // not change the area field or the spinners.
        rv_cityState.addOnItemTouchListener(new RecyclerTouchListener(this, rv_cityState, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Positions come from the adapter that is currently attached: the match list after
                // a search with results, the full list otherwise.
                if (searchFlag) {
                    v_city = stateCityModelArrayList2.get(position).getCity();
                    v_state = stateCityModelArrayList2.get(position).getState();

                    Toast.makeText(LocationActivity.this, "City:" + v_city, Toast.LENGTH_LONG).show();

                    /*Shared Preferences*/
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    if (v_state != null) {
                        editor.putString("v_state", v_state);
                    }
                    if (v_city != null) {
                        editor.putString("v_city", v_city);
                    }
                    editor.apply();
                    editor.commit();
                } else {
                    // searchFlag is false before any search and after getCity2 reloads, and both
                    // times the full list is attached.
                    v_city = stateCityModelArrayList.get(position).getCity();
                    v_state = stateCityModelArrayList.get(position).getState();
                    Toast.makeText(LocationActivity.this, "City:" + v_city, Toast.LENGTH_LONG).show();
                    /*Shared Preferences*/
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    if (v_state != null) {
                        editor.putString("v_state", v_state);
                    }
                    if (v_city != null) {
                        editor.putString("v_city", v_city);
                    }
                    editor.apply();
                    editor.commit();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }


    /**
     * Posts the user's contact and chosen city. Offline, nothing is sent and nothing is retried.
     */
    private void UpdateUserCity(String sCity) {
        if (Connectivity.isConnected(LocationActivity.this)) {
            GateWay gateWay = new GateWay(LocationActivity.this);
            JSONObject userParm = new JSONObject();
            try {
                // The contact comes from GateWay, the same source the Done handler uses for city
                // and area.
                userParm.put("contact", gateWay.getContact());
                userParm.put("city", sCity);
                userParm.put("type", "Android");
                Log.e("userParm:", "" + userParm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Shown here; the response and error handlers below hide it.
            simpleProgressBar.setVisibility(View.VISIBLE);
            // POST with the JSON body built above.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/UpdateUserCity.php", userParm, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // The bar is hidden only when the reply has a non-null "status". A reply
                    // without it leaves the bar visible.
                    if (!response.isNull("status")) {
                        Log.e("UdateCityRes:", "" + response);
                        simpleProgressBar.setVisibility(View.INVISIBLE);
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    GateWay gateWay = new GateWay(LocationActivity.this);

                }
            });
            // Queued on VolleySingleton. getAreaList2 uses MySingleton and the banner request uses
            // AppController.
            VolleySingleton.getInstance(LocationActivity.this).addToRequestQueue(jsonObjectRequest);
        }
    }


    private void getAreaList() {
        if (Connectivity.isConnected(LocationActivity.this)) {
            areaList.clear();
            GateWay gateWay = new GateWay(this);
            String URLSTRING = "https://www.shop.example/And/shopping/AppAPI/ActiveAreaConfiguration.php";
            simpleProgressBar.setVisibility(View.VISIBLE);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URLSTRING, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("getCityRes:", "" + response);
                    try {

                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_on_black_24dp));

                        JSONArray postArry = response.getJSONArray("posts");

                        for (int i = 0; i < postArry.length(); i++) {
                            JSONObject json = postArry.getJSONObject(i);

                            areaList.add(json.getString("area"));
                        }


                        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(LocationActivity.this, android.R.layout.simple_spinner_item, areaList);
                        sp_Area_spinner.setAdapter(dataAdapter);


                        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

                        Zone_Area = prefs.getString("Zone_Area", "");
                        if (Zone_Area != null) {
                            int spinnerPosition = dataAdapter.getPosition(Zone_Area);
                            sp_Area_spinner.setSelection(spinnerPosition);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Log.e("Parse Error:", "" + error);
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    gateWay.ErrorHandlingMethod(error);

                }
            });
            VolleySingleton.getInstance(LocationActivity.this).addToRequestQueue(jsonObjectRequest);
        }
    }


    /**
     * Loads the list for the first spinner from the "posts" array, taking the "city" field of each
     * entry.
     */
    private void getCity() {
        if (Connectivity.isConnected(LocationActivity.this)) {
            // Cleared before each request because dialog calls this every time the connection
            // comes back; without this the entries would be repeated.
            cityList.clear();
            GateWay gateWay = new GateWay(this);
            String URLSTRING = "https://www.shop.example/And/shopping/AppAPI/activeStateConfiguration.php";
            simpleProgressBar.setVisibility(View.VISIBLE);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URLSTRING, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("State_value:", "" + response);
                    try {

                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_on_black_24dp));

                        JSONArray postArry = response.getJSONArray("posts");

                        for (int i = 0; i < postArry.length(); i++) {
                            JSONObject json = postArry.getJSONObject(i);

                            cityList.add(json.getString("city"));
                        }

                        // The same cityList backs the adapter, so spinner positions index cityList
                        // in the listener.
                        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(LocationActivity.this, cityList, null, null, "location");
                        spinner.setAdapter(customSpinnerAdapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    gateWay.ErrorHandlingMethod(error);

                }
            });
            VolleySingleton.getInstance(LocationActivity.this).addToRequestQueue(jsonObjectRequest);
        }
    }


    /**
     * Loads the city/state pairs that fill both sp_city_spinner and the RecyclerView, then selects
     * the city saved in prefs.
     */
    private void getCity2() {
        if (Connectivity.isConnected(LocationActivity.this)) {
            // Both lists are cleared together so that their positions stay aligned.
            cityList2.clear();
            stateCityModelArrayList.clear();
            GateWay gateWay = new GateWay(this);
            String URLSTRING = "https://www.shop.example/And/shopping/AppAPI/activeCityandState.php";
            simpleProgressBar.setVisibility(View.VISIBLE);
            // A new list object is assigned. The adapter from onCreate keeps pointing at the old,
            // cleared list until the reply builds a new adapter.
            stateCityModelArrayList = new ArrayList<StateCityModel>();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URLSTRING, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("City_Reesp:", "" + response);
                    try {

                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_on_black_24dp));

                        JSONArray postArry = response.getJSONArray("posts");

                        // One pass adds the city to cityList2 and the city/state pair to the model
                        // list, which keeps their indices equal.
                        for (int i = 0; i < postArry.length(); i++) {
                            JSONObject json = postArry.getJSONObject(i);
                            StateCityModel stateCityModel = new StateCityModel();
                            cityList2.add(json.getString("city"));

                            stateCityModel.setCity(json.getString("city"));
                            stateCityModel.setState(json.getString("state"));

                            stateCityModelArrayList.add(stateCityModel);


                        }
                        final ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(LocationActivity.this, R.layout.layout_standard_spinner, cityList2);
                        sp_city_spinner.setAdapter(dataAdapter1);

                        Log.e("state_Size:", "" + stateCityModelArrayList.size());

                        // The rows now show the full list, so searchFlag is reset even if text
                        // remains in the search box.
                        stateCityAdaptor = new StateCityAdaptor(LocationActivity.this, stateCityModelArrayList);
                        rv_cityState.setAdapter(stateCityAdaptor);
                        stateCityAdaptor.notifyDataSetChanged();
                        searchFlag = false;


                        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

                        // Overwrites the "Pune" default with the saved city, or with "NA" when
                        // nothing has been saved.
                        v_city = prefs.getString("v_city", "NA");
                        // The length test skips the default: "NA" has 2 characters, so 2 > 2 fails
                        // and the spinner keeps its first entry.
                        if (v_city != null && v_city.length() > 2) {
                            // getPosition needs an exact match with an entry in cityList2.
                            int spinnerPosition = dataAdapter1.getPosition(v_city);
                            sp_city_spinner.setSelection(spinnerPosition);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    gateWay.ErrorHandlingMethod(error);
                }
            });
            Log.e("cityReq:", "" + jsonObjectRequest);
            VolleySingleton.getInstance(LocationActivity.this).addToRequestQueue(jsonObjectRequest);
        }
    }

    private void getZoneList() {
        if (Connectivity.isConnected(LocationActivity.this)) {
            zoneList.clear();
            GateWay gateWay = new GateWay(this);
            String URLSTRING = "https://www.shop.example/And/shopping/AppAPI/activeCityandState.php";
            simpleProgressBar.setVisibility(View.VISIBLE);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URLSTRING, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_on_black_24dp));

                        JSONArray postArry = response.getJSONArray("posts");

                        for (int i = 0; i < postArry.length(); i++) {
                            JSONObject json = postArry.getJSONObject(i);

                            zoneList.add(json.getString("city"));

                        }

                        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(LocationActivity.this, cityList2, null, null, "location");
                        sp_city_spinner.setAdapter(customSpinnerAdapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    gateWay.ErrorHandlingMethod(error);

                }
            });
            VolleySingleton.getInstance(LocationActivity.this).addToRequestQueue(jsonObjectRequest);
        }
    }


    /**
     * Sends the city stored in prefs, falling back to v_city as it stands at call time, which from
     * onCreate is the "Pune" field default.
     */
    private void getbannerImages() {
        // With no connection nothing is requested, and the banner view keeps whatever its layout
        // shows.
        if (Connectivity.isConnected(LocationActivity.this)) {
            simpleProgressBar.setVisibility(View.VISIBLE);
            JSONObject userParm = new JSONObject();
            try {
                userParm.put("activity_name", "LocationActivity");
                userParm.put("city", getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).getString("v_city", v_city));
                Log.e("userParm:", "" + userParm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/getActivityBanners.php", userParm, new Response.Listener<JSONObject>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("BannersRes", "" + response.toString());
                    // isNull is true both when "posts" is missing and when it is JSON null.
                    if (response.isNull("posts")) {
                        Toast.makeText(LocationActivity.this, "No Banner Found", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            JSONArray postArry = response.getJSONArray("posts");

                            // Every entry loads into the same iv_banner. Picasso cancels an
                            // earlier pending request for a target when a new one starts, so the
                            // last banner_url is the one that ends up displayed.
                            for (int i = 0; i < postArry.length(); i++) {
                                JSONObject json = postArry.getJSONObject(i);
                                String url = json.getString("banner_url");

                                // The placeholder shows while the image downloads; the error
                                // drawable replaces it if the load fails.
                                Picasso.with(LocationActivity.this).load(url)
                                        .placeholder(R.drawable.loading)   // optional
                                        .error(R.drawable.ic_app_transparent)      // optional
                                        .into(iv_banner);
                                Log.e("Res_banner_url:", "" + url);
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
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);

                }
            });

            // Queued on AppController rather than the queues the other requests here use.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }


    /**
     * Fetches the areas of one city and fills sp_Area_spinner. Unlike the other loaders it has no
     * connectivity check, and a network error only hides the progress bar.
     */
    public void getAreaList2(String city) {

        // Clearing the list and detaching the adapter removes the previous city's areas at once,
        // so they cannot be picked while the new list loads.
        areaList.clear();
        sp_Area_spinner.setAdapter(null);

        // the city name goes into the query string, so it is percent-encoded
        String targetUrlgetArea = "https://www.shop.example/And/shopping/AppAPI/ActiveAreaConfiguration.php?city=" + Uri.encode(city);

        simpleProgressBar.setVisibility(View.VISIBLE);
        Log.d("targetUrlgetArea", targetUrlgetArea);
        // A plain string request; the body is parsed as JSON by hand below.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, targetUrlgetArea, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("AreaListRes", response);

                try {
                    // Hidden before parsing, so a reply that then fails to parse still clears the
                    // bar.
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when "status" is missing, and the catch
                    // below hides the bar.
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {

                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        // For an empty "data" array no adapter is set, so the spinner stays empty
                        // after the clearing above.
                        if (dataArray.length() > 0) {

                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject object = dataArray.getJSONObject(i);

                                areaList.add(object.getString("area"));
                            }
                            Log.e("areaListSize:", "" + areaList.size());

                            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(LocationActivity.this, R.layout.layout_standard_spinner, areaList);
                            sp_Area_spinner.setAdapter(dataAdapter);


                            SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

                            Zone_Area = prefs.getString("Zone_Area", "");
                            String last_city = prefs.getString("last_city", "");

                            // The empty default skips this step. Any saved area of 2 or more
                            // characters is looked up in the new list.
                            if (Zone_Area != null && Zone_Area.length() >= 2) {

                                int spinnerPosition = dataAdapter.getPosition(Zone_Area);
                                Log.e("spinnerPosition:", "" + spinnerPosition);
                                // getPosition returns -1 when the saved area is not among this
                                // city's areas, for example after switching cities. The spinner
                                // then keeps its first entry.
                                if (spinnerPosition >= 0) {

                                    sp_Area_spinner.setSelection(spinnerPosition);
                                }

                            }
                        }
                        else {
                            simpleProgressBar.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        simpleProgressBar.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                simpleProgressBar.setVisibility(View.INVISIBLE);
            }
        });
        // Queued on MySingleton.
        MySingleton.getInstance(LocationActivity.this).addToRequestQueue(stringRequest);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the reply Intent is read without a null test, so AreaListActivity
                // must return one with a "result" extra.
                String result = data.getStringExtra("result");
                etArea.setText(result);
                // Done is shown only when the returned area is not empty.
                if (!etArea.getText().toString().equals("")) {
                    btnDone.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    @Override
    public void onBackPressed() {

        if (strTag.equals("registration")) {
            if (etArea.getText().toString().equals("")) {
                Toast.makeText(LocationActivity.this, "Please select area..", Toast.LENGTH_SHORT).show();
            } else if (btnDone.getVisibility() == View.VISIBLE) {
                Toast.makeText(LocationActivity.this, "Please tap on DONE to continue", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Outside registration the screen closes normally.
            finish();
            super.onBackPressed();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering it delivers the current state
        // to the receiver right away. That call reaches dialog, which loads the city lists when
        // the device is online.
        registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        Connectivity.isConnected(this);
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws, so the two must stay matched.
        unregisterReceiver(myReceiver);
        super.onPause();
    }

    /**
     * Switches between the main layout and the no-internet layout, and reloads both city lists
     * each time the connection is back.
     */
    public void dialog(String value) {
        try {
            // Only the exact string "No" counts as offline; any other status from GateWay is
            // treated as online.
            if (value.equals("No")) {
                locationMainLayout.setVisibility(View.GONE);
                Main_Layout_NoInternet.setVisibility(View.VISIBLE);
                txtNoConnection.setText("No connection");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
                GateWay.slideUp(txtNoConnection);
            } else {
                Main_Layout_NoInternet.setVisibility(View.GONE);
                locationMainLayout.setVisibility(View.VISIBLE);
                txtNoConnection.setText("Back online");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
                GateWay.slideDown(txtNoConnection);
                // Reloading on every online report keeps the lists current after an outage. The
                // clear() calls in getCity and getCity2 prevent duplicate entries.
                getCity();
                getCity2();

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /* Turns taps and long presses on the list's rows into ClickListener calls. */
    private static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * Receives the taps found in onInterceptTouchEvent.
         */
        public ClickListener clickListener;
        /**
         * Decides whether a touch sequence is a tap; long presses are reported from its own
         * callback.
         */
        public GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener listener) {
            clickListener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The row under the press is found by coordinates. When the press is not over
                    // a row, nothing is reported.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        /**
         * onClick reports taps and onLongClick reports long presses, each with the row's adapter
         * position.
         */
        public interface ClickListener {
            void onClick(View view, int position);

            void onLongClick(View view, int position);
        }
    }


    /**
     * A non-static inner class, so onReceive can call this activity's dialog directly.
     */
    private class Network_Change_Receiver extends BroadcastReceiver {

        public Network_Change_Receiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {

            // The status string is passed to dialog unchanged; dialog only tests it against "No".
            String status = GateWay.getConnectivityStatusString(context);
            dialog(status);
        }
    }


}
