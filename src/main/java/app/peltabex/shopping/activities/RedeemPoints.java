/*
 * Lets the user redeem cash-back points against a purchase. It shows the point balance and contact
 * number passed in by the caller, asks for a purchase amount, confirms it in a dialog and posts
 * the redemption to the server. Control runs from onCreate to the Next button, then to the
 * confirmation dialog, then to updateShoppingDetails and finally to the Volley response listener.
 * On a "promotional" key that listener shows the server's message and returns to the previous
 * screen once the user acknowledges it.
 */
package app.peltabex.shopping.activities;

import support.common.view.util.AppHelper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.peltabex.shopping.R;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemPoints extends AppCompatActivity {

    public Button nextButton;
    public EditText mobileNoEdit,purchaseAmountEdit;
    public TextView titleText,cashBackPointsText;
    /**
     * Filled only from the launching intent's extras in onCreate; both stay null when no extras
     * are passed.
     */
    public String cashBackPoints,contactNo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_points);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            bundle.getString("shop_id");
            bundle.getString("shop_name");
            contactNo = bundle.getString("contact_no");
            cashBackPoints = bundle.getString("cash_back_points");
            bundle.getString("adjustment_in_percentage");
        }

        Toolbar toolbar = findViewById(R.id.tool_bar);
        titleText = findViewById(R.id.txtTitle);
        titleText.setText(R.string.title_redeem_points);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cashBackPointsText = findViewById(R.id.txtCashBackPoints);
        // Example: with cash_back_points "250" the label reads "You have ( 250 ) Cash Back
        // Points".
        String id = AppHelper.builder("You have ( ").append(cashBackPoints).append(" ) Cash Back Points").toString();
        cashBackPointsText.setText(id);

        mobileNoEdit = findViewById(R.id.editMobileNo);
        //Here we will set the mobile number of the user
        mobileNoEdit.setText(contactNo);

        purchaseAmountEdit = findViewById(R.id.editPurchaseAmt);
        nextButton = findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only blank or whitespace-only input is stopped here; any other text goes on to
                // the dialog and into the request as typed, without being trimmed.
                if(purchaseAmountEdit.getText().toString().trim().equals("")) {
                    Toast.makeText(RedeemPoints.this,
                            "Please enter purchase amount",
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RedeemPoints.this);
                    // Example: an amount of "500" gives the title "Please Confirm Purchase Amount
                    // INR - 500/-".
                    builder.setTitle(AppHelper.builder("Please Confirm Purchase Amount INR - ")
                            .append(purchaseAmountEdit.getText().toString()).append("/-").toString());
                    builder.setMessage("If you want proceed, please click on Yes")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // The request is sent only after Yes; No just closes the
                                    // dialog and leaves the entered amount in place for another
                                    // try.
                                    updateShoppingDetails();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }

            }
        });
    }

    /**
     * Builds the JSON body from the two fields and the user's contact from GateWay, posts it, and
     * stops the GateWay progress dialog in both the success and the error listener. A
     * JSONException while building is only logged, and the partly filled body is still sent.
     */
    private void updateShoppingDetails() {

        final GateWay gateWay = AppHelper.getGateWay(this);
        //Get the parameters
        JSONObject parm = new JSONObject();
        try {
            parm.put("shop_contact", mobileNoEdit.getText().toString());
            parm.put("purchase_or_fare", purchaseAmountEdit.getText().toString());
            parm.put("contact", gateWay.getContact());
            parm.put("type", "use");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String postInsertRequest_url="https://www.store.example/And/shopping/AppAPI/updateShoppingDetails.php";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,postInsertRequest_url,parm,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The progress dialog is stopped before any parsing, so it closes even
                        // when the response cannot be read.
                        gateWay.progressDialogStop();
                        //parse the response based on its key
                        try {
                            String key = jsonObject.getString("key");
                            // Only the key "promotional" has a branch; any other key, or a missing
                            // key or message that raises JSONException, leaves the screen as it is
                            // with nothing shown.
                            switch (key) {
                                case "promotional":
                                    //if key is promotional then show the promotional message
                                    String message = jsonObject.getString("message");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(RedeemPoints.this);
                                    builder.setTitle("Successfully Applied");
                                    // Not cancelable, so the user must press Ok, which calls
                                    // onBackPressed and leaves this screen.
                                    builder.setMessage(message)
                                            .setCancelable(false)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    onBackPressed();
                                                }
                                            });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                    break;
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The fields keep their values after an error, so pressing Next again
                        // resends the same redemption.
                        volleyError.printStackTrace();
                        gateWay.progressDialogStop();
                        Toast.makeText(RedeemPoints.this,
                                "Could not complete the request, please try again",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                });
        // The request goes onto the app-wide queue from AppController, and this method returns at
        // once; the listeners run later, when the response or error arrives.
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
