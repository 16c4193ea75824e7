package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import app.peltabex.shopping.activities.AddToCart;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.ContinueShopingActivity;
import app.peltabex.shopping.activities.DeliveryAddress;
import app.peltabex.shopping.activities.EditAddress;
import app.peltabex.shopping.activities.Order_Details_StepperActivity;
import app.peltabex.shopping.utils.SharedPreferencesUtils;
import standin.Backend;

/**
 * The checkout: the address picked on Select Address (from the cart, or to change it on the order screen),
 * the order screen (summary, delivery slot, payment mode, place order), which turns the user's cart into
 * an order, then the post-order screen with its scratch card and offer.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * Contact number that keys the user row, both address rows, the cart rows and the placed
     * order's contact field.
     */
    private static final String USER = "9888200001";

    private Backend backend;
    private Context context;
    /**
     * Runnable returned by StandIn.keep for the users, addresses and orders tables, run after each
     * test.
     */
    private Runnable restore;
    /**
     * Kept apart from restore so anEmptyCartCannotBeOrdered can run it before opening the screen,
     * after which that test expects this user's cart to be empty.
     */
    private Runnable restoreCart;

    @Before
    public void storeUser() throws Exception {
        backend = StandIn.backend();
        context = RuntimeEnvironment.getApplication();
        restore = StandIn.keep(backend, "users", "addresses", "orders");
        restoreCart = StandIn.keep(backend, "cart");
        backend.table("users").put(new JSONObject().put("contact", USER).put("email", "kiran@example.com")
                .put("name", "Kiran Desai").put("state", "Maharashtra").put("city", "Pune").put("area", "Kothrud"));
        StandIn.storeUser(backend, USER);
        // Addresses 88201 and 88202 differ only in id and pin code; 411038 is the pin the order
        // tests deliver to.
        address("88201", "411038");
        // The pin code of this one has no shop delivering to it (saved before the shops left).
        address("88202", "411999");
        // Two rows from shop 1, variant 1001 twice and 1031 once, which the order screen totals to
        // ₹ 445 and the placed order lists in this order.
        cart("1001", "2", "1");
        cart("1031", "1", "1");
    }

    @After
    public void restore() throws Exception {
        restore.run();
        restoreCart.run();
    }

    @Test
    public void theCartBecomesAnOrderForTheSlotAndPaymentChosen() throws Exception {
        Order_Details_StepperActivity order = open("88201");
        // The address line joins the row's address, area and city, then the pin after a dash.
        assertEquals("7 Park Street, Kothrud, Pune - 411038", order.txtAddress.getText().toString());
        // The first summary line is the first cart row: 1001 at 2 × 140 gives ₹ 280.0.
        assertEquals("India Gate Basmati Rice 1 kg × 2   ₹ 280.0", ((TextView) order.summaryLinesLayout.getChildAt(0)).getText().toString());
        assertEquals("ITEMS (2)", order.txtItemCount.getText().toString());
        // With 280 for the 1001 row, the single 1031 makes up the other 165 of 445; adding the 30
        // delivery charge makes 475 payable.
        assertEquals("Cart total: ₹ 445.0", order.txtCartTotal.getText().toString());
        assertEquals("Delivery charges: ₹ 30.0", order.txtDeliveryCharges.getText().toString());
        assertEquals("Amount payable: ₹ 475.0", order.txtFinalAmount.getText().toString());

        // The first Next leaves the summary for the slot step; with both spinners picked, the
        // second Next reaches payment.
        order.btnNext.performClick();
        // pick selects a spinner position and returns its label, which is compared with the stored
        // order below; here the last date and the third time slot.
        String date = pick(order.dateSpinner, order.dates.size() - 1);
        String time = pick(order.timeSpinner, 2);
        order.btnNext.performClick();
        assertEquals(View.VISIBLE, order.stepPaymentLayout.getVisibility());
        // Payment modes load asynchronously; three rows are expected, and position 1 must also be
        // laid out before its radio can be clicked.
        StandIn.waitUntil(() -> order.paymentRecyclerView.getAdapter().getItemCount() == 3);
        RecyclerView modes = order.paymentRecyclerView;
        StandIn.waitUntil(() -> modes.findViewHolderForAdapterPosition(1) != null);
        // The radio at position 1 is the mode the order stores as UPI.
        modes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rb_selectPaymentMode).performClick();
        order.btnPlaceOrder.performClick();
        // Waiting for the screen to finish lets the asynchronous placement complete before the
        // orders table is read.
        StandIn.waitUntil(order::isFinishing);

        // A placed order leads on to the post-order screen.
        assertEquals(ContinueShopingActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        JSONObject placed = backend.table("orders").getJSONObject(backend.table("orders").length() - 1);
        assertEquals(USER, placed.getString("contact"));
        assertEquals("88201", placed.getString("address_id"));
        // The spinner shows dates as weekday,dd-MM-yyyy with English day names, while the order
        // stores the ISO yyyy-MM-dd form, so the picked label is parsed back with that pattern.
        assertEquals(LocalDate.parse(date, DateTimeFormatter.ofPattern("EEEE,dd-MM-yyyy", Locale.ENGLISH)).toString(), placed.getString("date"));
        assertEquals(time, placed.getString("time_slot"));
        assertEquals("UPI", placed.getString("payment_mode"));
        assertEquals("Pending", placed.getString("status"));
        // Both cart rows came from shop 1, which becomes the order's shop.
        assertEquals("1", placed.getString("shop_id"));
        assertEquals("1001", placed.getJSONArray("items").getJSONObject(0).getString("product_id"));
        assertEquals("2", placed.getJSONArray("items").getJSONObject(0).getString("qty"));
        assertEquals("1031", placed.getJSONArray("items").getJSONObject(1).getString("product_id"));
        // No cart rows are left for the user once the order is placed.
        assertEquals(0, StandIn.rows(backend, "cart", USER).length());
    }

    @Test
    public void theAddressPickedByTheRadioGoesOnToTheOrderAndChangesIt() throws Exception {
        // AddToCart learns the network state from the sticky connectivity broadcast, so it is sent
        // before the activity is built.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AddToCart cart = Robolectric.buildActivity(AddToCart.class, new Intent(context, AddToCart.class)).setup().get();
        // The cart is ready once its out-of-stock adapter exists and the progress bar is no longer
        // visible.
        StandIn.waitUntil(() -> cart.outOfStockAdapter != null && cart.simpleProgressBar.getVisibility() != View.VISIBLE);
        // Proceed opens Select Address for a result, which addAndPickAddress takes from the
        // shadow.
        cart.findViewById(R.id.btnProceed).performClick();

        // A new address added on the list the cart waits on, then picked there.
        Intent next = addAndPickAddress(cart, "4 Lake View", "Baner", "411045");
        String added = newestAddressId();
        // Picking the address sends the cart on to the order screen, with the address id and the
        // cart total as a string.
        assertEquals(Order_Details_StepperActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(added, next.getStringExtra("address_id"));
        assertEquals("445", next.getStringExtra("finalPrice"));
        // The picked id is also saved in the preferences that getCategory reads back.
        assertEquals(added, new SharedPreferencesUtils(context).getCategory());

        // The order screen is built from the cart's own intent rather than launch, so it carries
        // exactly the extras the cart put.
        Order_Details_StepperActivity order = Robolectric.buildActivity(Order_Details_StepperActivity.class, next).setup().get();
        StandIn.waitUntil(() -> order.summaryLoaded && order.slotsLoaded);
        assertEquals("4 Lake View, Baner, Pune - 411045", order.txtAddress.getText().toString());
        // Change Address opens Select Address again for a result; here only the changed address
        // line matters, not the screen started afterwards.
        order.txtChangeAddress.performClick();
        addAndPickAddress(order, "9 River Road", "Kothrud", "411038");
        StandIn.waitUntil(() -> order.txtAddress.getText().toString().equals("9 River Road, Kothrud, Pune - 411038"));
        // The screen's addressId now holds the second new address's id.
        assertEquals(newestAddressId(), order.addressId);
    }

    @Test
    public void anEmptyCartCannotBeOrdered() throws Exception {
        // Running the cart's keep early leaves this user without cart rows before the screen
        // opens.
        restoreCart.run();
        Order_Details_StepperActivity order = launch("88201");

        // The empty-cart warning is an AlertDialog shown asynchronously, so the test waits for it.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Your Cart seems to be empty, SHOP NOW.", message.getText().toString());
        // Next stays on the summary step while the cart is empty.
        order.btnNext.performClick();
        assertEquals(1, order.step);
    }

    @Test
    public void anAddressNobodyDeliversToHasNoSlots() {
        // Address 88202 has pin 411999, which no shop serves, so the wrong-pin line shows.
        Order_Details_StepperActivity order = launch("88202");
        StandIn.waitUntil(() -> order.txtWrongPincode.getVisibility() == View.VISIBLE);
        StandIn.waitUntil(() -> order.summaryLoaded);

        // The first Next reaches the slot step; the second is refused with the toast, so step
        // stays 2.
        order.btnNext.performClick();
        order.btnNext.performClick();

        assertEquals("Delivery is not available at this address.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, order.step);
    }

    @Test
    public void theSlotMustBeChosen() {
        Order_Details_StepperActivity order = open("88201");
        // Now on the slot step with nothing chosen.
        order.btnNext.performClick();

        // Each missing choice has its own toast, and the date is checked before the time.
        order.btnNext.performClick();
        assertEquals("Please Select Date", ShadowToast.getTextOfLatestToast());
        // Once a date is chosen, the same click is refused for the time instead.
        pick(order.dateSpinner, 1);
        order.btnNext.performClick();
        assertEquals("Please Select Time", ShadowToast.getTextOfLatestToast());
        assertEquals(2, order.step);
    }

    @Test
    public void offlineNothingIsPlaced() throws Exception {
        Order_Details_StepperActivity order = open("88201");
        order.btnNext.performClick();
        pick(order.dateSpinner, 1);
        pick(order.timeSpinner, 1);
        order.btnNext.performClick();
        // Waiting for the payment rows ensures everything loaded online before the network is
        // switched off.
        StandIn.waitUntil(() -> order.paymentRecyclerView.getAdapter().getItemCount() == 3);
        // Clearing the active network makes the connection check report offline, so only the
        // place-order click sees it.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        order.btnPlaceOrder.performClick();
        // Idling the main looper runs any work the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(order.isFinishing());
        // Both seeded cart rows remain, so no order took the cart.
        assertEquals(2, StandIn.rows(backend, "cart", USER).length());
    }

    @Test
    public void afterAnOrderTheScratchCardAndTheOfferShow() throws Exception {
        // An order for the user is put straight into the table, as if just placed.
        backend.table("orders").put(new JSONObject().put("order_id", "ORD88201").put("contact", USER).put("address_id", "88201")
                .put("date", "2026-12-20").put("time_slot", "7 AM - 10 AM").put("status", "Pending")
                .put("payment_mode", "Cash").put("shop_id", "1")
                .put("items", new JSONArray().put(new JSONObject().put("product_id", "1001").put("qty", "1"))));
        ContinueShopingActivity screen = Robolectric.buildActivity(ContinueShopingActivity.class,
                new Intent(context, ContinueShopingActivity.class)).setup().get();
        // The screen loads the order asynchronously; waiting for its id means the scratch card and
        // the offer button have been set.
        StandIn.waitUntil(() -> "ORD88201".equals(screen.orderId));

        // The scratch card is HTML loaded into a WebView, read back from its shadow.
        assertTrue(shadowOf(screen.scratchWebView).getLastLoadDataWithBaseURL().data.contains("Scratch card"));
        assertEquals(View.VISIBLE, screen.offersButton.getVisibility());
        assertEquals("Buy for ₹1", screen.offersButton.getText().toString());
        screen.offersButton.performClick();
        Intent offer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        // The offer link is built from the user's contact and the order id.
        assertEquals("https://shop.example/onerupee/" + USER + "/ORD88201", offer.getData().toString());
        // No toast saying no banner was found.
        assertFalse(ShadowToast.showedToast("No Banner Found"));

        // Shop Now returns to the shell with an empty tag and closes this screen.
        screen.shopNowButton.performClick();
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("", shop.getStringExtra("tag"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePostOrderScreenOfflineSaysSo() {
        // Offline from the start, before the screen is built.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ContinueShopingActivity screen = Robolectric.buildActivity(ContinueShopingActivity.class,
                new Intent(context, ContinueShopingActivity.class)).setup().get();

        assertEquals("Please check Internet Connection", ShadowToast.getTextOfLatestToast());
        // Nothing was loaded, so orderId stays null.
        assertNull(screen.orderId);
    }

    /** Opens the order screen as Select Address's Confirm does. */
    private Order_Details_StepperActivity launch(String addressId) {
        // A finalPrice of 445 matches the seeded cart total.
        Intent intent = new Intent(context, Order_Details_StepperActivity.class)
                .putExtra("finalPrice", "445").putExtra("address_id", addressId);
        return Robolectric.buildActivity(Order_Details_StepperActivity.class, intent).setup().get();
    }

    /** Opens it and waits for the summary and the slots. */
    private Order_Details_StepperActivity open(String addressId) {
        Order_Details_StepperActivity order = launch(addressId);
        // The tests read spinners and totals only after both summaryLoaded and slotsLoaded are
        // set.
        StandIn.waitUntil(() -> order.summaryLoaded && order.slotsLoaded);
        return order;
    }

    /**
     * Select Address as the caller opened it for a result: Add, the form saved with this address, back on
     * that list as the save's flags bring a device there; the new address's radio, its result back to the
     * caller; the screen the caller started last.
     */
    private Intent addAndPickAddress(Activity caller, String street, String area, String pin) throws Exception {
        // The shadow records the caller's startActivityForResult without running it; its intent
        // and request code are replayed here.
        ShadowActivity.IntentForResult opened = shadowOf(caller).getNextStartedActivityForResult();
        ActivityController<DeliveryAddress> controller = Robolectric.buildActivity(DeliveryAddress.class, opened.intent).setup();
        DeliveryAddress screen = controller.get();
        RecyclerView list = screen.mRecyclerView;
        StandIn.waitUntil(() -> list.getAdapter() != null);
        // The row count before saving is the position the new address takes once the list reloads.
        int count = list.getAdapter().getItemCount();
        screen.findViewById(R.id.btnAddAddress).performClick();
        // Add started the edit form, which is built from that intent.
        EditAddress form = Robolectric.buildActivity(EditAddress.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        form.etAddress1.setText(street);
        form.etArea.setText(area);
        form.etAddress5.setText(pin);
        form.findViewById(R.id.btnSaveAddress).performClick();
        // The save is asynchronous; the form finishes once it is done.
        StandIn.waitUntil(form::isFinishing);

        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(DeliveryAddress.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP with SINGLE_TOP brings back the existing list through onNewIntent, so the same
        // controller receives the intent instead of a new screen being built.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        controller.newIntent(back);
        // The list reloads on the new intent and grows by one row.
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == count + 1);
        // Scrolling lays out the last row so that its view holder exists.
        list.scrollToPosition(count);
        StandIn.waitUntil(() -> list.findViewHolderForAdapterPosition(count) != null);
        // Tapping the radio sets the result and finishes Select Address.
        list.findViewHolderForAdapterPosition(count).itemView.findViewById(R.id.rb_select_address).performClick();
        assertTrue(screen.isFinishing());
        // The two screens were built separately, so the result is handed to the caller here.
        shadowOf(caller).callOnActivityResult(opened.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // For the cart, this is the order screen started with the picked address.
        return shadowOf(caller).getNextStartedActivity();
    }

    private String newestAddressId() throws Exception {
        // The address just saved is the last row of the table.
        return backend.table("addresses").getJSONObject(backend.table("addresses").length() - 1).getString("id");
    }

    private void address(String id, String pin) throws Exception {
        // Every seeded address shares street, area, city and state; only the id and pin vary.
        backend.table("addresses").put(new JSONObject().put("id", id).put("contact", USER).put("name", "Kiran Desai")
                .put("address", "7 Park Street").put("area", "Kothrud").put("city", "Pune").put("state", "Maharashtra")
                .put("pincode", pin).put("default", "no"));
    }

    private void cart(String variant, String qty, String shop) throws Exception {
        // variant is stored as product_id, which the placed order's items repeat.
        backend.table("cart").put(new JSONObject().put("contact", USER).put("product_id", variant).put("shop_id", shop).put("qty", qty));
    }
}
