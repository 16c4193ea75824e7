/*
 * onCreate reads the intent extras once, then either loads the saved address for an edit or
 * prefills a new one from the stored user details. Fetching and saving both post to the same
 * address script, where the request's own "tag" field chooses fetch, add or update. Only a save
 * answered with a "success" status moves on through goOn, which picks the next screen from the
 * intent's tag. The extras tag, type, id and finalPrice are kept in fields and shared by every
 * later step.
 */
package app.peltabex.shopping.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.peltabex.shopping.R;
import app.peltabex.shopping.services.EasyOrderDetails;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for adding a delivery address ("type" = "add") or changing one ("type" = "edit", with the
 * address "id"). It saves through the address script, then goes back where the flow that opened it
 * ("tag") continues: the address list of the checkout ("address", "resto", with "finalPrice"), the
 * easy order ("easy_order_address"), or the screen it came from ("simple").
 */
public class EditAddress extends AppCompatActivity {

    /**
     * Intent extras; each one stays null when that extra, or the whole bundle, is missing, and a
     * null type is handled as an add.
     */
    public String tag, type, id, finalPrice;
    public CoordinatorLayout editAddressMainLayout;
    public EditText etName, etContact, etAddress1, etAddress2, etAddress3, etArea, etAddress4, etAddress5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tag = bundle.getString("tag");
            type = bundle.getString("type");
            id = bundle.getString("id");
            finalPrice = bundle.getString("finalPrice");
        }

        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView txtTitle = findViewById(R.id.txtTitle);
        // Any type other than "edit", including null, gets the add title.
        txtTitle.setText("edit".equals(type) ? R.string.cart_title_edit_address : R.string.cart_title_add_address);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editAddressMainLayout = findViewById(R.id.editAddressMainLayout);
        etName = findViewById(R.id.etName);
        etContact = findViewById(R.id.etContact);
        etAddress1 = findViewById(R.id.etAddress1);
        etAddress2 = findViewById(R.id.etAddress2);
        etAddress3 = findViewById(R.id.etAddress3);
        etArea = findViewById(R.id.etArea);
        etAddress4 = findViewById(R.id.etAddress4);
        etAddress5 = findViewById(R.id.etAddress5);
        Button btnSave = findViewById(R.id.btnSaveAddress);
        btnSave.setOnClickListener(view -> saveAddress());

        if ("edit".equals(type)) {
            fetchAddress();
        } else {
            // A new address starts from the user's own details and chosen location.
            GateWay gateWay = new GateWay(this);
            // Name and contact come from the details GateWay has stored for the signed-in user.
            etName.setText(gateWay.getUserName());
            etContact.setText(gateWay.getContact());
            // The location screen stores the chosen city as the "area" (and the state as the "city").
            etAddress4.setText(gateWay.getArea());
        }
    }

    /**
     * Fills the form with the saved address whose id was passed, from the user's address list.
     */
    private void fetchAddress() {
        // Offline, only the snackbar shows and the form stays empty; nothing is retried later.
        if (!Connectivity.isConnected(this)) {
            new GateWay(this).displaySnackBar(editAddressMainLayout);
            return;
        }
        final GateWay gateWay = new GateWay(this);
        gateWay.progressDialogStart();
        JSONObject jsonObject = new JSONObject();
        try {
            // The whole address list of the user is fetched by contact and email, and the wanted
            // entry is picked out below on the client.
            jsonObject.put("contact", gateWay.getContact());
            jsonObject.put("email", gateWay.getUserEmail());
            jsonObject.put("tag", "fetch");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/addNewAddress.php", jsonObject,
                response -> {
                    Log.d("EditAddressFetch", "" + response);
                    try {
                        // Any status other than "success" leaves the form empty, though the
                        // progress dialog still closes after the try.
                        if (response.getString("status").equals("success")) {
                            JSONArray userData = response.getJSONArray("user_data");
                            for (int i = 0; i < userData.length(); i++) {
                                JSONObject address = userData.getJSONObject(i);
                                // Ids are compared as strings; the first match fills the form and
                                // stops the loop, and when no entry matches the passed id the form
                                // stays empty.
                                if (address.getString("id").equals(id)) {
                                    etName.setText(address.getString("name"));
                                    etContact.setText(address.getString("contact"));
                                    etAddress1.setText(address.getString("address1"));
                                    etAddress2.setText(address.getString("address2"));
                                    etAddress3.setText(address.getString("address3"));
                                    etAddress4.setText(address.getString("address4"));
                                    etAddress5.setText(address.getString("address5"));
                                    etArea.setText(address.getString("area"));
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the try so that a reply missing a field, which ends the filling
                    // with a JSONException, still closes the progress dialog.
                    gateWay.progressDialogStop();
                }, error -> {
                    gateWay.progressDialogStop();
                    error.printStackTrace();
                    new GateWay(EditAddress.this).ErrorHandlingMethod(error);
                });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * The connection is checked before the progress dialog starts, so being offline only shows the
     * snackbar.
     */
    private void saveAddress() {
        if (!Connectivity.isConnected(this)) {
            new GateWay(this).displaySnackBar(editAddressMainLayout);
            return;
        }
        final GateWay gateWay = new GateWay(this);
        gateWay.hide();
        gateWay.progressDialogStart();
        sendAddress(gateWay);
    }

    /**
     * Every field is trimmed before sending; an edit sends tag "update" together with the address
     * id, while an add sends "add" and no id.
     */
    private void sendAddress(final GateWay gateWay) {
        String address1 = etAddress1.getText().toString().trim();
        String address2 = etAddress2.getText().toString().trim();
        String address3 = etAddress3.getText().toString().trim();
        String address4 = etAddress4.getText().toString().trim();
        String address5 = etAddress5.getText().toString().trim();
        String area = etArea.getText().toString().trim();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contact", gateWay.getContact());
            jsonObject.put("email", gateWay.getUserEmail());
            // A null or unknown type is sent as an add.
            if ("edit".equals(type)) {
                jsonObject.put("tag", "update");
                jsonObject.put("id", id);
            } else {
                jsonObject.put("tag", "add");
            }
            jsonObject.put("name", etName.getText().toString().trim());
            jsonObject.put("address_contact", etContact.getText().toString().trim());
            jsonObject.put("address1", address1);
            jsonObject.put("address2", address2);
            jsonObject.put("address3", address3);
            jsonObject.put("address4", address4);
            jsonObject.put("address5", address5);
            jsonObject.put("area", area);
            // The whole address on one line, as the order screens show it.
            jsonObject.put("address", joinParts(address1, address2, address3, area, address4, address5));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/addNewAddress.php", jsonObject,
                response -> {
                    Log.d("EditAddressSave", "" + response);
                    // The progress dialog stops before the reply is parsed, so a malformed reply
                    // cannot leave it open.
                    gateWay.progressDialogStop();
                    try {
                        String status = response.getString("status");
                        // The server's message is shown for every status, failures included; only
                        // "success" goes on.
                        Toast.makeText(EditAddress.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        if (status.equals("success")) {
                            // The reply's "id" is used when present, as for a new address;
                            // otherwise the id passed in for an edit stands.
                            goOn(response.optString("id", id));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    gateWay.progressDialogStop();
                    error.printStackTrace();
                    new GateWay(EditAddress.this).ErrorHandlingMethod(error);
                });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Joins the non-empty parts with ", " in the given order, so "12 Main St", "", "Block B" gives
     * "12 Main St, Block B" and all-empty parts give "". Parts must not be null; the trimmed field
     * texts here never are.
     */
    private static String joinParts(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    /**
     * After a save: the checkout flows go back to the address list below, the one the cart or the
     * order screen waits on for its pick (it loads its list again on the new intent), the easy
     * order reopens with the saved address, and any other flow returns to the screen below, which
     * reloads its list on resume.
     */
    private void goOn(String savedId) {
        Intent intent;
        if ("address".equals(tag) || "resto".equals(tag)) {
            intent = new Intent(this, DeliveryAddress.class);
            intent.putExtra("tag", tag);
            intent.putExtra("finalPrice", finalPrice);
            // CLEAR_TOP removes this form and anything above the existing address list, and
            // SINGLE_TOP hands that list the intent instead of creating a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if ("easy_order_address".equals(tag)) {
            intent = new Intent(this, EasyOrderDetails.class);
            intent.putExtra("address_id", savedId);
            // The product list is passed on unchanged from the intent that opened this form, so
            // the easy order can be rebuilt with it.
            intent.putExtra("strProductList", getIntent().getStringExtra("strProductList"));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            // Any other tag, null included, just closes the form.
            finish();
            return;
        }
        startActivity(intent);
        // Finishing after the start keeps this form off the back stack.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
