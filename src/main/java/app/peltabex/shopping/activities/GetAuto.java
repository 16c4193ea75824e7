/*
 * Shows the signed-in user's auto ride requests and lets them post a new one. onCreate sets up the
 * toolbar and list, wires a floating button that builds a fresh DialogPlus form, and starts the
 * first load. The form's views and the chosen time type are kept in activity fields so that the
 * submit handler and insertAtServer can read them. A successful insert closes the form and calls
 * getAutoDataFromServer again, which builds a new adapter from the server's "posts" array. Nested
 * adapter, holder and row classes turn each JSON entry into a card.
 */
package app.peltabex.shopping.activities;

import support.common.view.util.AppHelper;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAuto extends AppCompatActivity {

    public TextView txtMessage;
    public RecyclerView mRecyclerView;
    /**
     * Replaced each time the floating button is tapped; the radio listener, submit handler and
     * insertAtServer all read whichever dialog was built last.
     */
    public DialogPlus dialogPlus;
    public TextInputLayout txtInputTime;
    public EditText editFrom,editTo,editTime;
    /**
     * Null until a radio button is checked in the current form, then that button's label; submit
     * turns null into "Right Now" before sending.
     */
    public String timeType;
    /**
     * Rebuilt on every load, so a reload replaces the shown rows instead of appending to them.
     */
    public CardAdapter cardAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_auto);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView txtMart = findViewById(R.id.txtTitle);
        txtMart.setText(R.string.title_activity_get_auto);
        setSupportActionBar(toolbar);
        // setSupportActionBar was called on the line above, so getSupportActionBar returns that
        // toolbar here.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtMessage = findViewById(R.id.txtMessage);

        mRecyclerView =  findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        FloatingActionButton getAuto = findViewById(R.id.getAuto);
        getAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on every tap, so the fields below always point at the
                // views of the form now on screen.
                dialogPlus = DialogPlus.newDialog(GetAuto.this)
                        .setContentHolder(new ViewHolder(R.layout.dialog_layout_for_auto))
                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setGravity(Gravity.CENTER)
                        .create();



                Button btnSubmit = (Button) dialogPlus.findViewById(R.id.btnSubmit);
                txtInputTime =  (TextInputLayout) dialogPlus.findViewById(R.id.txtInputTime);
                editFrom = (EditText) dialogPlus.findViewById(R.id.editFrom);
                editTo = (EditText) dialogPlus.findViewById(R.id.editTo);
                editTime = (EditText) dialogPlus.findViewById(R.id.editTime);


                RadioGroup timeRG = (RadioGroup) dialogPlus.findViewById(R.id.timeRG);
                // timeType is reset when a new dialog opens, so a choice from an earlier
                // dialog does not carry over.
                timeType = null;
                timeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // The listener gets the id of the checked button, which is looked up
                        // inside the dialog to read its label.
                        RadioButton rb = (RadioButton) dialogPlus.findViewById(i);
                        timeType=rb.getText().toString();
                        // The branch is chosen by the button's visible text, so only a label equal
                        // to "When" opens the time picker.
                        if(timeType.equals("When")){

                            Calendar mcurrentTime = Calendar.getInstance();
                            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                            int minute = mcurrentTime.get(Calendar.MINUTE);

                            TimePickerDialog mTimePicker;
                            // The picker opens at the current hour and minute in 12-hour display
                            // (the final false), but onTimeSet still reports hourOfDay as 0 to 23.
                            mTimePicker = new TimePickerDialog(GetAuto.this, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                                    if(hourOfDay>=0 && minuteOfHour>=0){
                                        txtInputTime.setVisibility(View.VISIBLE);
                                        // Hour and minute are joined without zero padding, so 9:05
                                        // PM is stored as "21:5".
                                        editTime.setText(""+hourOfDay+":"+minuteOfHour);
                                    }
                                }
                            }, hour, minute, false);
                            mTimePicker.show();
                        }
                        else {
                            // Choosing any other option clears a time picked earlier and hides the
                            // field, so the request then sends an empty time.
                            editTime.setText("");
                            txtInputTime.setVisibility(View.GONE);
                        }
                    }
                });

                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in order from, to, then time type, and only the first failure
                        // is reported; the trim applies to the check alone, since insertAtServer
                        // sends the raw text.
                        if(editFrom.getText().toString().trim().equals("")){
                            Toast.makeText(GetAuto.this, "Please enter From point", Toast.LENGTH_SHORT).show();
                        }
                        else if(editTo.getText().toString().trim().equals("")){
                            Toast.makeText(GetAuto.this, "Please enter To point", Toast.LENGTH_SHORT).show();
                        }
                        else if(timeType==null){
                            // With no radio button checked, the request is sent as "Right Now"
                            // with whatever editTime holds, which is empty because the picker
                            // never ran.
                            timeType="Right Now";
                            insertAtServer();
                        }
                        else if(timeType.equals("When")){
                            // If the picker was cancelled, "When" is checked but the field is
                            // still empty, so the request is held back.
                            if(editTime.getText().toString().trim().equals("")){
                                Toast.makeText(GetAuto.this, "Please select time", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                insertAtServer();
                            }
                        }
                        else {
                            insertAtServer();
                        }
                    }
                });
                dialogPlus.show();
            }
        });


        // Runs once when the screen is created, independently of the form.
        getAutoDataFromServer();

    }
    /**
     * Posts the contact, city and area from the GateWay and fills a fresh adapter from the reply's
     * "posts" array. The adapter is attached only after every entry has parsed.
     */
    private void getAutoDataFromServer(){
        cardAdapter = new CardAdapter();
        final GateWay gateWay = AppHelper.getGateWay(GetAuto.this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contact", gateWay.getContact());
            jsonObject.put("city", gateWay.getCity());
            jsonObject.put("area", gateWay.getArea());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/getAutoOrdersUserWise.php",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Stopped before parsing so the progress dialog closes even when the reply
                        // cannot be read.
                        gateWay.progressDialogStop();
                        try {
                            // isNull is true both when "posts" is missing and when it is JSON
                            // null; either case shows the empty-list message instead of rows.
                            if (!response.isNull("posts")) {
                                txtMessage.setVisibility(View.GONE);
                                JSONArray jsonArray = response.getJSONArray("posts");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // getString throws if any of the six keys is missing, which
                                    // jumps to the catch before setAdapter, so a partly filled
                                    // adapter is never shown.
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    POJOClass obj = new POJOClass(
                                            jsonObject.getString("user_id"),
                                            jsonObject.getString("user_name"),
                                            jsonObject.getString("from_point"),
                                            jsonObject.getString("to_point"),
                                            jsonObject.getString("type"),
                                            jsonObject.getString("time"));
                                    cardAdapter.add(obj);
                                }
                                // Setting the adapter after the loop is what makes the rows
                                // appear, since add does not notify the list.
                                mRecyclerView.setAdapter(cardAdapter);
                            }
                            else {
                                txtMessage.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                gateWay.progressDialogStop();
            }
        });

        // The list load is queued at immediate priority, while the insert further down goes
        // straight to the application's queue.
        AppHelper.addRequest(AppController.getInstance(), Request.Priority.IMMEDIATE,
                request);
    }
    /**
     * Reads the current form's fields, so it is called only from the submit handler after the
     * dialog exists; timeType is never null by then, because submit sets "Right Now" first.
     */
    private void insertAtServer(){
        final GateWay gateWay = AppHelper.getGateWay(GetAuto.this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contact", gateWay.getContact());
            jsonObject.put("from_point", editFrom.getText().toString());
            jsonObject.put("to_point", editTo.getText().toString());
            // Either "Right Now" from the default or the label of the checked radio button.
            jsonObject.put("type", timeType);
            // Empty unless "When" was chosen and a time was picked.
            jsonObject.put("time", editTime.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/insertAutoData.php",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Only the exact string "true" closes the dialog and reloads the list;
                            // any other value leaves the dialog open with a message, and a
                            // missing key is caught below.
                            if (response.getString("posts").equals("true")) {
                                gateWay.progressDialogStop();
                                dialogPlus.dismiss();
                                Toast.makeText(GetAuto.this, "Successfully Applied", Toast.LENGTH_SHORT).show();
                                getAutoDataFromServer();
                            }
                            else {
                                // The form stays open with its entries, so the user can submit
                                // again without retyping.
                                gateWay.progressDialogStop();
                                Toast.makeText(GetAuto.this, "Request failed, please try again", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only logs and stops the progress dialog; the form stays
                // open and no message is shown.
                error.printStackTrace();
                gateWay.progressDialogStop();
            }
        });

        AppController.getInstance().addToRequestQueue(request);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's up arrow acts exactly like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Holds the rows for one load; add only appends to the list, so rows are added before the
     * adapter is attached.
     */
    private class CardAdapter extends RecyclerView.Adapter<AutoViewHolder> {

        public List<POJOClass> pojoClasses = new ArrayList<>();

        public CardAdapter() {}

        public void add(POJOClass pojoClass) {
            pojoClasses.add(pojoClass);
        }

        @Override
        @NonNull
        public AutoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            // Each card is inflated against the parent without being attached to it; RecyclerView
            // attaches it later.
            view = AppHelper.inflate(parent, R.layout.card_view_for_auto_list, parent, false);

            AutoViewHolder viewHolder = new AutoViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final AutoViewHolder holder, final int position) {

            POJOClass pojoClass = pojoClasses.get(position);
            // Each field gets a fixed label prefix, so a from point of "Station" is shown as "From
            // Point - Station".
            holder.userNameView.setText(AppHelper.newBuilder("User Name - ")
                    .append(pojoClass.getUser_name()).toString());
            holder.fromPointView.setText(AppHelper.newBuilder("From Point - ")
                    .append(pojoClass.getFrom_point()).toString());
            holder.toPointView.setText(AppHelper.newBuilder("To Point - ")
                    .append(pojoClass.getTo_point()).toString());
            holder.typeView.setText(AppHelper.newBuilder("Type - ")
                    .append(pojoClass.getType()).toString());
            // The time is shown exactly as the server sent it, which is empty text for requests
            // made without a chosen time.
            holder.timeView.setText(AppHelper.newBuilder("& Time is - ")
                    .append(pojoClass.getTime()).toString());
        }

        @Override
        public int getItemCount() {
            return pojoClasses.size();
        }
    }
    /**
     * Looks up the five text views once per inflated card so rebinding only sets their text.
     */
    private class AutoViewHolder extends RecyclerView.ViewHolder {

        public TextView userNameView,fromPointView,toPointView,typeView,timeView;

        public AutoViewHolder(View itemView) {
            super(itemView);
            userNameView = (TextView) itemView.findViewById(R.id.txtUserName);
            fromPointView = (TextView) itemView.findViewById(R.id.txtFromPoint);
            toPointView = (TextView) itemView.findViewById(R.id.txtToPoint);
            typeView = (TextView) itemView.findViewById(R.id.txtType);
            timeView = (TextView) itemView.findViewById(R.id.txtTime);
        }
    }
    /**
     * One ride request as read from a "posts" entry; each field holds the string of the JSON key
     * with the matching name, user_id through time.
     */
    private class POJOClass {

        public String userId,userName,fromPoint,toPoint,type,time;

        /**
         * The arguments come in the same order as the keys read in getAutoDataFromServer, so
         * swapping two of them there would swap the shown values.
         */
        public POJOClass(String userId, String userName, String fromPoint, String toPoint, String type, String time) {
            this.userId = userId;
            this.userName = userName;
            this.fromPoint = fromPoint;
            this.toPoint = toPoint;
            this.type = type;
            this.time = time;

        }
        public String getUser_id() {
            return userId;
        }

        public String getUser_name() {
            return userName;
        }

        public String getFrom_point() {
            return fromPoint;
        }

        public String getTo_point() {
            return toPoint;
        }

        public String getType() {
            return type;
        }
        public String getTime() {
            return time;
        }
    }
}
