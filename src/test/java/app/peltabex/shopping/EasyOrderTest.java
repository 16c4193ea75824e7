/*
 * Takes the easy order from EasyOrder to a placed quick order with Robolectric, against StandIn's
 * backend. fromEasyOrder types LIST into EasyOrder, taps Next and returns the intent it starts;
 * each details test launches EasyOrderDetails from that intent. The setup adds a user row and
 * stores that user, and @After runs the Runnable from StandIn.keep for the users, addresses and
 * quick_orders tables. address seeds the default address, and its pin code decides whether
 * delivery slots appear. The assertions read back the rows the activities wrote.
 */
package app.peltabex.shopping;

import org.json.JSONArray;
import static app.peltabex.shopping.StandIn.pick;
import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.EditAddress;
import app.peltabex.shopping.services.EasyOrder;
import app.peltabex.shopping.services.EasyOrderDetails;
import standin.Backend;

/**
 * The easy order of the Services tab: the user writes what they want (EasyOrder), then EasyOrderDetails takes
 * their address (or has them add one), a delivery slot for its pin code, and places the quick order.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyOrderTest {

    /**
     * The contact of the user row, the stored session and the seeded address; stored orders and
     * addresses are compared against it.
     */
    private static final String USER = "9888300001";
    /**
     * Typed once into EasyOrder, this text must reach the quick order's products field and the
     * intent back from EditAddress unchanged.
     */
    private static final String LIST = "2 kg onions, 1 dozen bananas";

    private Backend backend;
    private Context context;
    private Runnable restore;

    @Before
    public void storeUser() throws Exception {
        backend = StandIn.backend();
        context = RuntimeEnvironment.getApplication();
        // keep is called before this method adds any row to these tables; @After runs the Runnable
        // it returns.
        restore = StandIn.keep(backend, "users", "addresses", "quick_orders");
        backend.table("users").put(new JSONObject().put("contact", USER).put("email", "neha@example.com")
                .put("name", "Neha Kulkarni").put("state", "Maharashtra").put("city", "Pune").put("area", "Baner"));
        StandIn.storeUser(backend, USER);
        // A sticky broadcast is kept, so a receiver the activities register later is handed this
        // connectivity intent as soon as it registers.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void restore() throws Exception {
        restore.run();
    }

    @Test
    public void theWrittenListIsOrderedForTheSlotChosen() throws Exception {
        // 411045 is the pin code expected to have slots; the no-slot test seeds 411999 instead.
        address("411045");
        EasyOrderDetails details = Robolectric.buildActivity(EasyOrderDetails.class, fromEasyOrder()).setup().get();
        RadioButton scheduled = details.findViewById(R.id.scheduleDeliveryRadioButton);
        // The slot data comes back asynchronously; waiting for the radio's label keeps the click
        // from landing on a screen that is not yet filled.
        StandIn.waitUntil(() -> scheduled.getText().toString().equals("Scheduled Delivery"));
        assertEquals("Neha Kulkarni", text(details.findViewById(R.id.txtUserName)));
        // The shown address is built from the seeded row as address, area, city, then " - " and
        // the pin code.
        assertEquals("4 Lake View, Baner, Pune - 411045", text(details.findViewById(R.id.txtAddress)));

        scheduled.performClick();
        // pick returns the text it selected, and the test later compares the stored order against
        // it, e.g. "Tuesday,15-12-2026".
        String date = pick(details.findViewById(R.id.scheduleDeliveryDateSpinner), 1);
        String time = pick(details.findViewById(R.id.scheduleDeliveryTimeSpinner), 1);
        View place = details.findViewById(R.id.btnPlacedOrder);
        // The place button must be visible once a scheduled date and time are chosen.
        assertEquals(View.VISIBLE, place.getVisibility());
        place.performClick();
        // The confirmation dialog shows only after the backend answers, hence the wait.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog placed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your Easy Order has been placed successfully. \nKeep Shopping.",
                ((TextView) placed.findViewById(android.R.id.message)).getText().toString());
        // The newest quick order is the last element of the table array.
        JSONObject order = backend.table("quick_orders").getJSONObject(backend.table("quick_orders").length() - 1);
        assertEquals(USER, order.getString("contact"));
        assertEquals(LIST, order.getString("products"));
        assertEquals("Schedule", order.getString("delivery_type"));
        assertEquals(time, order.getString("time_slot"));
        // Parsing with the spinner's pattern turns "Tuesday,15-12-2026" into "2026-12-15";
        // Locale.ENGLISH lets the day name parse on any device locale.
        assertEquals(LocalDate.parse(date, DateTimeFormatter.ofPattern("EEEE,dd-MM-yyyy", Locale.ENGLISH)).toString(), order.getString("date"));
        placed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's posted click handling, so the start of BaseActivity is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BaseActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAnAddressTheUserAddsOneFirst() throws Exception {
        EasyOrderDetails details = Robolectric.buildActivity(EasyOrderDetails.class, fromEasyOrder()).setup().get();
        // With no address on file, the details screen finishes itself and starts the address form.
        StandIn.waitUntil(details::isFinishing);
        Intent add = shadowOf(details).getNextStartedActivity();
        assertEquals(EditAddress.class.getName(), add.getComponent().getClassName());
        assertEquals("easy_order_address", add.getStringExtra("tag"));
        assertEquals("add", add.getStringExtra("type"));

        // The form is built from the captured intent, so it receives the tag and type extras
        // checked just above.
        EditAddress form = Robolectric.buildActivity(EditAddress.class, add).setup().get();
        form.etAddress1.setText("4 Lake View");
        form.etArea.setText("Baner");
        form.etAddress5.setText("411045");
        form.findViewById(R.id.btnSaveAddress).performClick();
        StandIn.waitUntil(form::isFinishing);

        // Saving must return to EasyOrderDetails with the id of the row just written and the
        // original list.
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(EasyOrderDetails.class.getName(), back.getComponent().getClassName());
        JSONObject saved = backend.table("addresses").getJSONObject(backend.table("addresses").length() - 1);
        assertEquals(USER, saved.getString("contact"));
        assertEquals(saved.getString("id"), back.getStringExtra("address_id"));
        assertEquals(LIST, back.getStringExtra("strProductList"));
    }

    @Test
    public void anAddressNobodyDeliversToHasNoSlots() throws Exception {
        address("411999");
        EasyOrderDetails details = Robolectric.buildActivity(EasyOrderDetails.class, fromEasyOrder()).setup().get();

        // For a pin code nobody serves, the wrong-pincode text is awaited; the delivery options
        // and the place button stay hidden.
        StandIn.waitUntil(() -> details.findViewById(R.id.txtWrongPincode).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, details.findViewById(R.id.layoutDeliveryOptions).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.btnPlacedOrder).getVisibility());
    }

    @Test
    public void anEmptyListIsRefused() {
        EasyOrder start = Robolectric.buildActivity(EasyOrder.class, new Intent(context, EasyOrder.class)).setup().get();
        EditText list = start.findViewById(R.id.editProductList);

        start.findViewById(R.id.btnNext).performClick();

        // An empty list sets an error on the field and starts nothing.
        assertEquals(start.getString(R.string.misc_enter_product_list), list.getError().toString());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void offlineTheListGoesNowhere() {
        EasyOrder start = Robolectric.buildActivity(EasyOrder.class, new Intent(context, EasyOrder.class)).setup().get();
        ((EditText) start.findViewById(R.id.editProductList)).setText(LIST);
        // The network is removed after typing but before Next, so only the check made at click
        // time can stop the flow.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        start.findViewById(R.id.btnNext).performClick();

        assertNull(shadowOf(start).getNextStartedActivity());
    }

    /** The Services tab's card opens EasyOrder (no extras); the user writes the list and taps Next. */
    private Intent fromEasyOrder() {
        EasyOrder start = Robolectric.buildActivity(EasyOrder.class, new Intent(context, EasyOrder.class)).setup().get();
        ((EditText) start.findViewById(R.id.editProductList)).setText(LIST);
        start.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        // The check sits inside the helper, so every details test fails here first if Next did not
        // lead to EasyOrderDetails.
        assertEquals(EasyOrderDetails.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private void address(String pin) throws Exception {
        // Each call appends a default address with the fixed id 88301; each test calls this at
        // most once.
        backend.table("addresses").put(new JSONObject().put("id", "88301").put("contact", USER).put("name", "Neha Kulkarni")
                .put("address", "4 Lake View").put("area", "Baner").put("city", "Pune").put("state", "Maharashtra")
                .put("pincode", pin).put("default", "yes"));
    }
}
