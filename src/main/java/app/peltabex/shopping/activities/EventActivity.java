/*
 * Shows a list of event questions loaded from a server. onCreate wires a vertical RecyclerView to
 * an adapter over the shared eventModels list, then starts a POST request carrying the saved city
 * and area. The response handler appends one model per item in the "posts" array, sets the
 * description text, refreshes the adapter and loads the banner image. The shared progress bar is
 * shown when a request is queued and hidden in each of its listeners. A nested touch listener
 * turns taps and long presses on rows into callbacks carrying the row position.
 */
package app.peltabex.shopping.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.adapters.EventAdaptor;
import app.peltabex.shopping.model.EventModel;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.MySingleton;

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

/**
 * The adapter keeps a reference to eventModels, so the list has to be changed in place and
 * followed by notifyDataSetChanged, not swapped for a new list.
 */
public class EventActivity extends AppCompatActivity {
    /**
     * Filled from the top-level Event_Description field of the questions response.
     */
    public TextView eventDescription;

    /**
     * Shared by every request: set visible just before a request is queued and set invisible in
     * both its success and error listeners.
     */
    public ProgressBar simpleProgressBar;

    public RecyclerView questionariesList;
    /**
     * Starts empty and grows only in the questions response handler, one entry per element of the
     * posts array.
     */
    public ArrayList<EventModel> eventModels;
    public LinearLayoutManager layoutManager;
    public EventAdaptor eventAdapter;
    /**
     * URL taken from banner_image, kept in a field so Picasso can load it into eventBanner after
     * the list is built.
     */
    public String bannerImage;
    public ImageView eventBanner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has to run first, otherwise getSupportActionBar would have no bar to
        // return here.
        getSupportActionBar().setHomeButtonEnabled(true);
        // The up arrow this shows arrives as android.R.id.home in onOptionsItemSelected, which
        // closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView txtToolbarTitle = findViewById(R.id.txtTitle);
        txtToolbarTitle.setText("Event Activity");

        Button submitanswer = findViewById(R.id.btn_submit);
       questionariesList = findViewById(R.id.rv_questionaries);
       eventBanner = findViewById(R.id.event_banner);
        simpleProgressBar = (ProgressBar) findViewById(R.id.simpleProgressBar);
        eventDescription = findViewById(R.id.txt_eventDescription);
        // Tells the RecyclerView that adapter changes don't alter its own size, so it can skip
        // relayout of itself on updates.
        questionariesList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        eventModels = new ArrayList<>();
        questionariesList.setLayoutManager(layoutManager);
        questionariesList.setItemAnimator(new DefaultItemAnimator());
        eventAdapter = new EventAdaptor(this, eventModels);
        questionariesList.setAdapter(eventAdapter);
        // Called only after the adapter is attached, because the response handler adds to
        // eventModels and notifies eventAdapter.
        getQutionariesData();

        // The callbacks receive the touched row view and its adapter position as worked out by
        // RecyclerTouchListener.
        questionariesList.addOnItemTouchListener(new RecyclerTouchListener(this, questionariesList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }


    /**
     * Returns the given activity's progress bar; the listeners pass EventActivity.this, so it is
     * the same bar as the field.
     */
    public static ProgressBar getSimpleProgressBar(EventActivity mapsActivity) {
        return mapsActivity.simpleProgressBar;
    }

    /**
     * When offline it does nothing: no request, no progress bar, no message. Otherwise it posts
     * {city, area} from GateWay and fills the list later, in Volley's response callback.
     */
    private void getQutionariesData() {
        if (Connectivity.isConnected(EventActivity.this)) {
            GateWay gateWay = new GateWay(EventActivity.this);
            simpleProgressBar.setVisibility(View.VISIBLE);
            JSONObject jsObjRequest = new JSONObject();
            try {
                jsObjRequest.put("city", gateWay.getCity());
                jsObjRequest.put("area", gateWay.getArea());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Volley sends jsObjRequest as the JSON body and parses the reply as a JSONObject;
            // both listeners run on the main thread, so they can touch views directly.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    // Url which contain api path
                    "https://www.shop.example/And/shopping/AppAPI/event_activity.php",
                    // jsonRequest/jsObjRequest is where we created our jsonBody
                    jsObjRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("EventQustion_Response:", new StringBuilder("").append(response.toString()).toString());
                            // isNull is true for a missing key as well as a JSON null, so either
                            // case hides the bar and leaves the list untouched.
                            if (response.isNull("posts"))
                                getSimpleProgressBar(EventActivity.this).setVisibility(View.INVISIBLE);
                            else {
                                // Any missing key or wrong type throws JSONException, caught for
                                // the whole block: items already added stay in eventModels, but
                                // notifyDataSetChanged and the banner load are skipped.
                                try {
                                    JSONArray products_data = response.getJSONArray("posts");
                                    bannerImage = response.getString("banner_image");
                                    eventDescription.setText(response.getString("Event_Description"));
                                    // Each element becomes one EventModel; for example a posts
                                    // array of 3 objects appends 3 rows, with all seven string
                                    // fields read by their exact keys.
                                    for (int i = 0; i < products_data.length(); i++) {
                                        JSONObject products_data_obj = (JSONObject) products_data.get(i);
                                        EventModel eventModel = new EventModel();
                                        eventModel.setQuestion(products_data_obj.getString("question"));
                                        eventModel.setOption1(products_data_obj.getString("option1"));
                                        eventModel.setOption2(products_data_obj.getString("option2"));
                                        eventModel.setOption3(products_data_obj.getString("option3"));
                                        eventModel.setOption4(products_data_obj.getString("option4"));
                                        eventModel.setStage(products_data_obj.getString("stage"));
                                        eventModel.setStatus(products_data_obj.getString("status"));
                                        eventModels.add(eventModel);
                                    }
                                    Log.e("QUESTION_Size:", String.valueOf(eventModels.size()));
                                    // One full refresh after the loop instead of one per added
                                    // item.
                                    eventAdapter.notifyDataSetChanged();
                                    // Picasso loads asynchronously; the transparent drawable shows
                                    // while loading and stays in place if the URL fails.
                                    Picasso.with(EventActivity.this).load(bannerImage)
                                            .placeholder(R.drawable.ic_app_transparent)
                                            .error(R.drawable.ic_app_transparent).into(eventBanner);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Runs after both branches, so the bar is hidden even when parsing
                            // threw.
                            getSimpleProgressBar(EventActivity.this).setVisibility(View.INVISIBLE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    getSimpleProgressBar(EventActivity.this).setVisibility(View.INVISIBLE);
                    // The bar is hidden before the error is handed on, so it does not stay visible
                    // whatever GateWay does with it.
                    new GateWay(EventActivity.this).ErrorHandlingMethod(error);
                }
            });
            // add jsonObject requests tp the reuest que
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }


    /**
     * Posts one answer together with the stored contact and email; the four arguments go into the
     * body as given, with expectedAnswer under the picodel_answer key. Like the load, it is
     * skipped silently when offline.
     */
    private void submit_answer(final String q_id, final String user_answer, final String expectedAnswer, final String flag_stage) {
        if (Connectivity.isConnected(EventActivity.this)) {
            GateWay gateWay = new GateWay(EventActivity.this);
            simpleProgressBar.setVisibility(View.VISIBLE);
            JSONObject jsObjRequest = new JSONObject();
            try {
                jsObjRequest.put("contact", gateWay.getContact());
                jsObjRequest.put("email", gateWay.getUserEmail());
                jsObjRequest.put("q_id", q_id);
                jsObjRequest.put("user_answer", user_answer);
                jsObjRequest.put("picodel_answer", expectedAnswer);
                jsObjRequest.put("flag_stage", flag_stage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    // Url which contain api path
                    "https://www.shop.example/And/shopping/AppAPI/event_answer.php",
                    // jsonRequest/jsObjRequest is where we created our jsonBody
                    jsObjRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("EventAnswer_Response:", new StringBuilder("").append(response.toString()).toString());
                            // The posts array is only read, not kept; the reply's sole visible
                            // effect is hiding the progress bar.
                            if (response.isNull("posts"))
                                getSimpleProgressBar(EventActivity.this).setVisibility(View.INVISIBLE);
                            else {
                                try {
                                    response.getJSONArray("posts");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            getSimpleProgressBar(EventActivity.this).setVisibility(View.INVISIBLE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    getSimpleProgressBar(EventActivity.this).setVisibility(View.INVISIBLE);
                    new GateWay(EventActivity.this).ErrorHandlingMethod(error);
                }
            });
            // add jsonObject requests tp the reuest que
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }


    /**
     * Unlike the two POST methods, this sends a GET StringRequest, queues it on MySingleton
     * instead of AppController, and shows a short toast when offline.
     */
    public void EventDtails_List() {
        if (Connectivity.isConnected(EventActivity.this)) {
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    "https://www.shop.example/And/shopping/AppAPI/couponDetails.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        //Parse the response data as json data
                        JSONObject json = new JSONObject(response);
                        //Get the array from the json
                        JSONArray subCatArray = json.getJSONArray("");
                        //loop through all the array
                        for (int i = 0; i <= subCatArray.length(); i++) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            MySingleton.getInstance(EventActivity.this).addToRequestQueue(strReq);

        } else {
            Toast.makeText(EventActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Handles only the toolbar up arrow; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Reports taps and long presses on list items to the given listener.
    private static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * May be null; both callbacks check it before calling.
         */
        public ClickListener clicklistener;
        /**
         * Classifies the raw events passed in by onInterceptTouchEvent into taps and long presses.
         */
        public GestureDetector gestureDetector;

        /**
         * The RecyclerView is captured because onLongPress receives only a MotionEvent and must
         * still find the row under the press.
         */
        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final EventActivity.RecyclerTouchListener.ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true makes gestureDetector.onTouchEvent return true for the up event
                // of a tap, which is the signal onInterceptTouchEvent uses to fire onClick.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                // Fired by the detector's own timer while the finger stays down, not from the
                // return value in onInterceptTouchEvent, hence the separate row lookup.
                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // Because of the && order, the detector sees an event only when a row lies under it
            // and a listener is set.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never claims the touch stream, so scrolling and the rows' own click
            // handling carry on as usual.
            return false;
        }

        /**
         * Never receives events, because onInterceptTouchEvent always returns false.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * Receives the touched row view and its adapter position; implemented inline in onCreate.
         */
        public interface ClickListener {
            void onClick(View view, int position);

            void onLongClick(View view, int position);
        }
    }

}
