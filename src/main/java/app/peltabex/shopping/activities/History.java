/*
 * Shows a list of history cards fetched from a server for the current contact and for a type
 * passed in the launch intent. onCreate sets up the toolbar and a vertical RecyclerView, reads the
 * "type" extra to choose the title, then calls getAutoHistory. getAutoHistory posts the contact
 * and type. Its response listener fills a fresh CardAdapter with one POJOClass per "posts" element
 * and attaches it, or it shows the message view when "posts" is null or the request fails.
 * CardAdapter binds each row into a HistoryViewHolder, splits the created date into day, month and
 * year, and reads the activity's historyType to decide whether the per-row message is shown.
 */
package app.peltabex.shopping.activities;

import support.common.view.util.AppHelper;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History extends AppCompatActivity {
    /**
     * Taken from the "type" extra and read twice: when the request is built, and at bind time by
     * the adapter to decide whether messages are shown.
     */
    private String historyType;
    private TextView messageView;
    /**
     * Replaced on every getAutoHistory call and attached to the RecyclerView only after a response
     * with posts arrives, so the list shows nothing until then.
     */
    private CardAdapter cardAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Only delegates; the toolbar's Up button reaches here through onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        Toolbar mToolbar = findViewById(R.id.tool_bar);
        TextView txtTitle = findViewById(R.id.txtTitle);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        messageView = findViewById(R.id.txtMessage);

        mRecyclerView = findViewById(R.id.recycler_view);
        // Tells the RecyclerView that its own size does not depend on the adapter contents, so
        // changes in the data don't force a relayout of the list view itself.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The same string drives three things: the server filter, the title choice and the
            // per-row message visibility.
            historyType = extras.getString("type");
            txtTitle.setText(historyType.equals("Above 300 CB History") ? R.string.title_activity_above_300_cb_history
                    : R.string.title_activity_history);
        }
        getAutoHistory(historyType);
    }

    private void getAutoHistory(final String type) {

        // A new adapter per call keeps rows from an earlier request from mixing with this one.
        cardAdapter = new CardAdapter();
        // The gateway supplies the contact number, and both listeners use it to stop its progress
        // dialog.
        final GateWay gateWay = AppHelper.getGateWay(History.this);
        JSONObject jsonObject = new JSONObject();
        try {
            // If a put fails, the request is still sent with whatever fields were added before the
            // failure.
            jsonObject.put("contact", gateWay.getContact());
            jsonObject.put("type", type);
        } catch (JSONException j) {
            j.printStackTrace();
        }

        // Volley delivers both listeners on the main thread, which is why they can touch views
        // directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://apps.example/And/app_admin_panel/autoWalaHistory.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                gateWay.progressDialogStop();
                try {
                    // isNull is true both for a missing key and for JSON null, so either case
                    // falls through to the visible "no history" message.
                    if (!response.isNull("posts")) {
                        messageView.setVisibility(View.GONE);
                        JSONArray jsonArray = response.getJSONArray("posts");
                        // getString throws if any of the four keys is missing in an element; the
                        // catch then skips setAdapter, so none of the rows already added are
                        // shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            POJOClass pojo = new POJOClass(object.getString("user_name"), object.getString("purchase_or_fare"), object.getString("created_date"), object.getString("message"));
                            cardAdapter.add(pojo);
                        }
                        // Attaching only after the loop means the adapter never needs a notify
                        // call; the RecyclerView reads the full list on attach.
                        mRecyclerView.setAdapter(cardAdapter);
                    } else {
                        messageView.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException j) {
                    j.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                gateWay.progressDialogStop();
                // A failed request looks the same to the user as an empty history.
                messageView.setVisibility(View.VISIBLE);
            }
        });
        // Queued on the app-wide controller at IMMEDIATE priority, so it runs ahead of
        // lower-priority requests waiting in that queue.
        AppHelper.addRequest(AppController.getInstance(), Request.Priority.IMMEDIATE, jsonObjectRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the Up arrow that onCreate enabled on the action bar.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the rows for one request and binds them into card_view_for_auto_history cards.
     */
    private class CardAdapter extends RecyclerView.Adapter<HistoryViewHolder> {
        private List<POJOClass> items = new ArrayList<>();

        /**
         * Does not notify observers; getAutoHistory calls it only before setAdapter, so no update
         * is missed.
         */
        public void add(POJOClass item) {
            items.add(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
            holder.nameView.setText(items.get(position).getUser_name());
            // Shows the amount prefixed with "Fare - ", for example "Fare - 250" when the field is
            // "250".
            holder.purchaseFareView.setText(AppHelper.createBuilder("Fare - ").append(items.get(position).getPurchase_or_fare()).toString());

            String date = items.get(position).getCreated_date();
            // The pattern covers only the leading date part. DateFormat.parse(String) does not
            // require the whole text to match, so a value that also carries a time after the date
            // still parses.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date_temp = formatter.parse(date);
                // Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy". Splitting it on
                // whitespace gives the weekday at index 0, the month abbreviation at 1, the day at
                // 2, the time at 3, the zone at 4 and the year at 5, which is where the three
                // indexes below come from.
                String[] dateAndMonth = date_temp.toString().split("\\s");
                String day = dateAndMonth[2];
                String month = dateAndMonth[1];
                String year = dateAndMonth[5];
                holder.dateView.setText(day);
                holder.monthView.setText(month);
                holder.yearView.setText(year);

                // The message line is made visible only for this type; for other types the card
                // keeps whatever visibility the layout or an earlier bind gave it.
                if (historyType.equals("Above 300 CB History")) {
                    holder.messageView.setVisibility(View.VISIBLE);
                    holder.messageView.setText(items.get(position).getMessage());
                }
            } catch (ParseException ee) {
                ee.printStackTrace();
            }
        }

        @NonNull
        @Override
        public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the card itself when it lays
            // out the holder.
            View view = AppHelper.inflate(parent, R.layout.card_view_for_auto_history, parent, false);
            return new HistoryViewHolder(view);
        }
    }

    /**
     * Looks up the six TextViews once per inflated card so that binding does not search the view
     * tree again.
     */
    private class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, purchaseFareView, monthView, yearView, dateView, messageView;

        HistoryViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.txt_name);
            purchaseFareView = view.findViewById(R.id.txt_purchase_fare);
            monthView = view.findViewById(R.id.txt_month);
            yearView = view.findViewById(R.id.txt_year);
            dateView = view.findViewById(R.id.txt_date);
            messageView = view.findViewById(R.id.txt_msg);
        }
    }

    /**
     * An immutable row, one per "posts" element, built from user_name, purchase_or_fare,
     * created_date and message.
     */
    private class POJOClass {
        private String userName, purchaseOrFare, createdDate, message;

        POJOClass(String userName, String purchaseOrFare, String createdDate, String message) {
            this.userName = userName;
            this.purchaseOrFare = purchaseOrFare;
            this.createdDate = createdDate;
            this.message = message;
        }

        public String getCreated_date() {
            return createdDate;
        }

        public String getMessage() {
            return message;
        }

        public String getPurchase_or_fare() {
            return purchaseOrFare;
        }

        public String getUser_name() {
            return userName;
        }
    }
}
