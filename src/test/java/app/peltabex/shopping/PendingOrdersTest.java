/*
 * Drives the admin screen PendingOrders under Robolectric against the backend returned by
 * StandIn.backend(), and follows its cards into CheckCartDetails. Each test opens the screen
 * through open(), which builds the activity up to visible, idles the main looper until the toolbar
 * search item exists, and only then resumes it so the list request goes out. loaded() and
 * StandIn.waitUntil wait for the replies. The two card() helpers lay the RecyclerView out so view
 * holders exist before their texts are read. Some tests change the orders table, so startBackend
 * pairs the backend with the Runnable that restore() runs after every test.
 */
package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import app.peltabex.shopping.activities.CheckCartDetails;
import app.peltabex.shopping.activities.PendingOrders;

import standin.Backend;

/**
 * The admin list of online orders shows the orders of the backend that are not delivered yet; a card
 * opens the order's lines (CheckCartDetails), the name calls the customer, and the list can be searched.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingOrdersTest {

    /**
     * The application context, used here only to reach the connectivity service in the offline
     * test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;
    private Runnable restore;
    /**
     * Kept from open() so a test can drive the lifecycle further, such as the pause and resume
     * that makes the screen fetch its list again.
     */
    private ActivityController<PendingOrders> controller;

    @Before
    public void startBackend() throws Exception {
        backend = StandIn.backend();
        restore = StandIn.keep(backend, "orders");
    }

    @After
    public void restore() throws Exception {
        restore.run();
    }

    @Test
    public void showsTheUndeliveredOrders() {
        PendingOrders activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Replies arrive asynchronously, so the test waits for a non-empty adapter before checking
        // that the empty-list message is hidden.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.txtMessage).getVisibility());

        // Seed: ORD1001 is delivered, ORD1002 (Asha, 1 × 540 + 2 × 48, to her Baner address) is pending.
        List<String> ids = new ArrayList<>();
        // The adapter's own type is not known here; the cast lets the test create and bind holders
        // itself.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        View card = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creating and binding a holder for each position by hand reads every order, including
            // any that a layout would leave off-screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            String id = text(holder.itemView, R.id.txtUserId);
            ids.add(id);
            if (id.equals("Order id - ORD1002")) {
                card = holder.itemView;
            }
        }
        assertFalse(ids.contains("Order id - ORD1001"));
        // The collected id lines are the failure message, so a missing ORD1002 shows what was
        // listed instead.
        assertTrue(ids.toString(), card != null);
        assertEquals("Name / Mobile no. - Asha Patil / 9876543210", text(card, R.id.txtUserName));
        // The total is the sum of the order's lines: 1 × 540 + 2 × 48 = 540 + 96 = 636.
        assertEquals("Total Amt - \u20b9 636/-", text(card, R.id.txtTotalAmt));
        assertEquals("Delivery Address - 4 Lake View, Baner Road, Baner, Pune - 411045", text(card, R.id.txtAddress));
        assertEquals("2026-12-15", text(card, R.id.txtDeliveryOrderDate));
        assertEquals("4 PM - 7 PM", text(card, R.id.txtDeliveryOrderTime));
    }

    @Test
    public void searchingByOrderIdOrName() throws Exception {
        backend.table("orders").put(new JSONObject().put("order_id", "ORD1003").put("contact", "9123456780")
                .put("address_id", "3").put("date", "2026-12-16").put("time_slot", "7 AM - 10 AM").put("status", "Pending")
                .put("shop_id", "3").put("items", new JSONArray()));
        PendingOrders activity = open();
        RecyclerView list = loaded(activity);
        // The count before searching, which collapsing the search must bring back.
        int all = list.getAdapter().getItemCount();
        assertTrue(all >= 2);
        activity.search.expandActionView();
        SearchView search = (SearchView) activity.search.getActionView();

        // Matching ignores case: the upper-case name narrows the list to the one order added
        // above, and the lower-case id still finds ORD1002.
        search.setQuery("RAVI", false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Order id - ORD1003", text(card(list, 0), R.id.txtUserId));
        search.setQuery("ord1002", false);
        assertEquals("Order id - ORD1002", text(card(list, 0), R.id.txtUserId));
        // A query that matches nothing leaves an empty adapter rather than the previous results.
        search.setQuery("nobody", false);
        assertEquals(0, list.getAdapter().getItemCount());
        // Collapsing the search item clears the filter and restores the full count.
        activity.search.collapseActionView();
        assertEquals(all, list.getAdapter().getItemCount());
    }

    @Test
    public void aCardOpensTheOrderLinesAndTheNextTimeSlot() {
        PendingOrders activity = open();
        View card = card(loaded(activity), "Order id - ORD1002");

        // The click starts CheckCartDetails. Robolectric records the intent instead of launching
        // it, so the test builds that activity from the recorded intent.
        card.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckCartDetails.class.getName(), next.getComponent().getClassName());
        CheckCartDetails details = Robolectric.buildActivity(CheckCartDetails.class, next).setup().get();
        // The footer becomes visible once the order's lines have come back, so the texts below are
        // read only after that.
        StandIn.waitUntil(() -> details.footer.getVisibility() == View.VISIBLE);
        assertEquals("Delivery Date - 2026-12-15", details.txtDeliveryDate.getText().toString());
        assertEquals("Delivery Time - 4 PM - 7 PM", details.txtDeliveryTime.getText().toString());
        assertEquals("ITEMS (2)", details.txtProductCount.getText().toString());
        assertEquals("Total: \u20b9 636/-", details.txtTotalPrice.getText().toString());
        // Card 0 is the 1 × 540 mango line; card 1 totals 2 × 48 = 96.
        View mango = card(details.mRecyclerView, 0);
        assertEquals("Alphonso Mango", text(mango, R.id.txtProductName));
        assertEquals("By: Green Basket", text(mango, R.id.txtSellerName));
        assertEquals("Quantity: 1", text(mango, R.id.txtProductQuantity));
        assertEquals("\u20b9 96/-", text(card(details.mRecyclerView, 1), R.id.txtProductTotal));

        // The slot the delivery can slip to: after the day's last one, the next day's first.
        details.timeLayout.performClick();
        ListView rows = details.timeSlotList;
        Dialog slots = null;
        // The dialog holding the screen's own timeSlotList is picked by identity among all dialogs
        // shown so far; a later match replaces an earlier one.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            slots = shown.findViewById(R.id.listView1) == rows ? shown : slots;
        }
        assertTrue(slots.isShowing());
        // The slot rows fill in asynchronously, so the adapter is awaited before row 0 is read.
        StandIn.waitUntil(() -> rows.getAdapter() != null);
        assertEquals("7 AM - 10 AM", rows.getAdapter().getItem(0));
        // Choosing a row copies its text to the time field and dismisses the dialog.
        shadowOf(rows).performItemClick(0);
        assertEquals("7 AM - 10 AM", details.txtTimeSelect.getText().toString());
        assertFalse(slots.isShowing());
    }

    @Test
    public void tappingTheNameCallsTheCustomer() {
        PendingOrders activity = open();
        View name = card(loaded(activity), "Order id - ORD1002").findViewById(R.id.txtUserName);
        // Without the call permission the first tap asks for it and calls no one.
        name.performClick();
        // Robolectric records a permission request as a started activity with this action, and
        // keeps the requested permissions separately.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Granting the permission on the application lets the second tap take the call path.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        name.performClick();

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is the mobile number shown on the card's name line.
        assertEquals("tel:9876543210", call.getDataString());
    }

    @Test
    public void noOrderLeftToDeliverShowsTheMessageAndHidesSearch() throws Exception {
        // The last pending order is delivered while the list shows it; back on the list, its card is gone.
        PendingOrders activity = open();
        loaded(activity);
        // The live orders table, edited in place so that the backend's next reply reflects the new
        // statuses.
        JSONArray rows = backend.table("orders");
        for (int i = 0; i < rows.length(); i++) {
            rows.getJSONObject(i).put("status", "Delivered");
        }
        // The screen asks for its orders when it resumes, so pausing and resuming fetches the now
        // empty list.
        controller.pause().resume();
        StandIn.waitUntil(() -> activity.txtMessage.getVisibility() == View.VISIBLE);
        // With no order left, the search menu item is hidden as well as the list emptied.
        assertFalse(activity.search.isVisible());
        assertEquals(0, activity.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void offlineNothingIsListed() {
        // A null active network makes the screen treat the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PendingOrders activity = open();
        // No adapter is ever set; the search steps below check that filtering and collapsing leave
        // it that way.
        assertNull(activity.recyclerView.getAdapter());
        // The search box is there to type in, with nothing to filter.
        activity.search.expandActionView();
        ((SearchView) activity.search.getActionView()).setQuery("ravi", false);
        activity.search.collapseActionView();
        assertNull(activity.recyclerView.getAdapter());

        // The details screen, opened offline with an order id and the customer's number, likewise
        // sets no adapter and keeps its footer hidden.
        CheckCartDetails details = Robolectric.buildActivity(CheckCartDetails.class, new Intent(context, CheckCartDetails.class)
                .putExtra("order_id", "ORD1002").putExtra("user_id", "9876543210")).setup().get();
        assertNull(details.mRecyclerView.getAdapter());
        assertEquals(View.GONE, details.footer.getVisibility());
    }

    /** The screen as started by name (nothing in the app starts it), resumed once its menu is built. */
    private PendingOrders open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PendingOrders.class);
        // On a device the toolbar menu, whose search item the reply handler hides or shows, is built in
        // the first frame, long before a reply comes; here the stand-in can answer first, so the screen
        // is shown and its first frames run before it resumes and sends its request.
        controller = Robolectric.buildActivity(PendingOrders.class, intent)
                .create().start().postCreate(null).visible();
        PendingOrders activity = controller.get();
        // Idles the main looper in 10 ms steps until the menu's search item is set, at most 100
        // steps, which is one second of looper time.
        for (int i = 0; i < 100 && activity.search == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("the menu was never built", activity.search != null);
        // Resuming last is what sends the list request, after the menu exists for the reply
        // handler to use.
        controller.resume();
        return activity;
    }

    private static RecyclerView loaded(PendingOrders activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Returns only once at least one order is bound, so callers can look cards up by position
        // or id.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The card at the position, after laying the list out as the screen would. */
    private static View card(RecyclerView list, int position) {
        // A RecyclerView creates holders only during layout, so the list is measured with up to
        // 5000 pixels each way and laid out at that size. A position outside the laid-out area
        // would return no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The card with this order id line. */
    private static View card(RecyclerView list, String orderLine) {
        // Lays out and checks each position in turn, returning the first card whose id line
        // matches. If none matches, it throws an AssertionError naming the line.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View card = card(list, i);
            if (text(card, R.id.txtUserId).equals(orderLine)) {
                return card;
            }
        }
        throw new AssertionError("no card " + orderLine);
    }
}
