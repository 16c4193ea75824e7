/*
 * Robolectric tests of the orders screen, MyOrder, and its NormalOrders fragment against the
 * backend from StandIn. open stores the user, sends the sticky connectivity broadcast and builds
 * MyOrder into the shared screen field. ordersOf, fragment and row then reach the fragment's list
 * and its laid-out rows. Cancelling and feedback write into the backend's "orders" table, and
 * order reads rows back from it. The Runnable that start takes from StandIn.keep over that table
 * is run after every test, so one test's writes do not meet the next.
 */
package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RatingBar;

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
import org.robolectric.shadows.ShadowToast;

import app.peltabex.shopping.activities.MyOrder;
import app.peltabex.shopping.activities.MyOrderDetails;
import app.peltabex.shopping.fragments.NormalOrders;

import standin.Backend;

/**
 * My orders (MyOrder with its NormalOrders list, as My Account and the drawer open it): the user's
 * orders, cancelling one, feedback on one, and an order's details.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

    /**
     * The contact whose two orders appear in the list tests.
     */
    private static final String ASHA = "9876543210";

    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;
    /**
     * Set in start and run in restore, for the "orders" table only.
     */
    private Runnable restore;

    @Before
    public void start() throws Exception {
        backend = StandIn.backend();
        restore = StandIn.keep(backend, "orders");
    }

    @After
    public void restore() throws Exception {
        restore.run();
    }

    @Test
    public void listsTheOrdersAndATapOpensTheOrderDetails() throws Exception {
        // ordersOf returns only after the fragment has set an adapter, so the counts below see the
        // loaded list.
        RecyclerView list = ordersOf(ASHA);
        // Latest first: ORD1002 (pending, 1 × 540 + 2 × 48), then ORD1001 (delivered, 2 × 140 + 165).
        assertEquals(2, list.getAdapter().getItemCount());
        View pending = row(list, 0);
        assertEquals("ORD1002", text(pending, R.id.txtOrderId));
        assertEquals("Pending", text(pending, R.id.txtStatus));
        assertEquals("636", text(pending, R.id.txtGrandTotal));
        assertEquals("84", text(pending, R.id.txtSavings));
        assertEquals("2026-12-15 / 4 PM - 7 PM", text(pending, R.id.txtDeliveryDateTime));
        assertEquals("asha@example.com", text(pending, R.id.txtEmail));
        // Cancel shows on the pending order and is gone on the delivered one, so only a pending
        // order can be cancelled from the list.
        assertEquals(View.VISIBLE, pending.findViewById(R.id.txtCancel).getVisibility());
        View delivered = row(list, 1);
        assertEquals("Delivered", text(delivered, R.id.txtStatus));
        assertEquals(View.GONE, delivered.findViewById(R.id.txtCancel).getVisibility());

        delivered.performClick();
        // getNextStartedActivity only records the intent, so the details screen is built from that
        // intent by hand.
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyOrderDetails.class.getName(), details.getComponent().getClassName());
        MyOrderDetails page = Robolectric.buildActivity(MyOrderDetails.class, details).setup().get();
        // The details footer turning visible is the sign that the order's lines have loaded.
        StandIn.waitUntil(() -> page.footer.getVisibility() == View.VISIBLE);
        assertEquals("Order ID: ORD1001", page.txtOrderId.getText().toString());
        assertEquals("ITEMS (2)", page.txtProductCount.getText().toString());
        // 2 × 140 + 165 = 445 for ORD1001; the rice line alone is 2 × 140 = 280.
        assertEquals("Total: \u20b9 445/-", page.txtTotalPrice.getText().toString());
        View rice = row(page.recyclerView, 0);
        assertEquals("India Gate Basmati Rice", text(rice, R.id.txtProductName));
        assertEquals("By: Fresh Mart", text(rice, R.id.txtSellerName));
        assertEquals("Quantity: 2", text(rice, R.id.txtProductQuantity));
        assertEquals("\u20b9 280/-", text(rice, R.id.txtProductTotal));
    }

    @Test
    public void cancellingAnOrderForAReasonFromTheList() throws Exception {
        RecyclerView list = ordersOf(ASHA);
        NormalOrders orders = fragment();
        // The reasons list must hold more than the prompt before the dialog is opened, or the
        // spinner would have nothing to pick.
        StandIn.waitUntil(() -> orders.cancelSpinnerList.size() > 1);
        row(list, 0).findViewById(R.id.txtCancel).performClick();

        // The dialog opens on the prompt, with Submit hidden until a reason is picked.
        View submit = orders.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        StandIn.waitUntil(() -> orders.cancelSpinner.getSelectedItem() != null);
        assertEquals("Reason for cancellation?", orders.cancelSpinner.getSelectedItem());
        assertEquals(View.GONE, submit.getVisibility());
        // Index 2 is the reason the stored order is checked for at the end; index 0 is the prompt
        // that keeps Submit hidden.
        orders.cancelSpinner.setSelection(2);
        StandIn.waitUntil(() -> submit.getVisibility() == View.VISIBLE);
        submit.performClick();

        StandIn.waitUntil(() -> "Successfully cancel order".equals(ShadowToast.getTextOfLatestToast()));
        // On success the fragment starts MyOrder again, which reloads the list.
        assertEquals(MyOrder.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        JSONObject order = order("ORD1002");
        assertEquals("Cancelled by User", order.getString("status"));
        assertEquals("Delivery time is too late", order.getString("cancel_reason"));
    }

    @Test
    public void feedbackWithARatingAndARemark() throws Exception {
        RecyclerView list = ordersOf(ASHA);
        NormalOrders orders = fragment();
        // Feedback is given on row 1, the delivered ORD1001, whose number fills the dialog's order
        // field.
        row(list, 1).findViewById(R.id.feedBackImg).performClick();

        assertEquals("ORD1001", orders.etOrderNo.getText().toString());
        ((RatingBar) orders.alertDialog.findViewById(R.id.ratingBar)).setRating(4.5f);
        assertEquals("4.5", orders.tvRatingValue.getText().toString());
        assertEquals("Excellent", orders.tvRatingMessage.getText().toString());
        orders.etRemark.setText("Fresh and on time");
        orders.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StandIn.waitUntil(() -> "Successfully submit feedback.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MyOrder.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("4.5", order("ORD1001").getString("rating"));
        assertEquals("Fresh and on time", order("ORD1001").getString("remark"));
    }

    @Test
    public void anEmptyRemarkIsRefused() throws Exception {
        RecyclerView list = ordersOf(ASHA);
        NormalOrders orders = fragment();
        row(list, 1).findViewById(R.id.feedBackImg).performClick();
        ((RatingBar) orders.alertDialog.findViewById(R.id.ratingBar)).setRating(2f);
        // Submitting with a rating but no remark is refused.
        orders.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("Please give feedback/suggestions to improve our services.", ShadowToast.getTextOfLatestToast());
        // The dialog stays open, so the user can add a remark without starting over.
        assertTrue(orders.alertDialog.isShowing());
        // optString gives "" when the key is absent, so this holds whether the row never had a
        // remark or has an empty one.
        assertEquals("", order("ORD1001").optString("remark"));
    }

    @Test
    public void aUserWithoutOrdersSeesTheEmptyView() throws Exception {
        open("9123456780");
        NormalOrders orders = fragment();
        StandIn.waitUntil(() -> orders.relativeLayoutEmptyOrders.getVisibility() == View.VISIBLE);
        // With no orders the fragment never sets an adapter and shows its empty layout instead.
        assertEquals(null, orders.recyclerView.getAdapter());
    }

    @Test
    public void offlineShowsTheNoConnectionBanner() throws Exception {
        // The network is removed before open, so the first load already sees it offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(ASHA);

        assertEquals(View.VISIBLE, screen.Main_Layout_NoInternet.getVisibility());
        // txtNoConnection is read through MyOrder as a static field, not through the screen
        // instance.
        assertEquals("No connection", MyOrder.txtNoConnection.getText().toString());
        assertEquals(null, fragment().recyclerView.getAdapter());
    }

    /**
     * Set by open; fragment and the started-activity checks all read this one instance.
     */
    private MyOrder screen;

    /** The user's device, then My orders as My Account opens it. */
    private void open(String contact) throws Exception {
        StandIn.storeUser(backend, contact);
        // The system keeps the connectivity broadcast sticky, so the list's receiver gets it on registering.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        screen = Robolectric.buildActivity(MyOrder.class, new Intent(context, MyOrder.class)).setup().get();
    }

    private RecyclerView ordersOf(String contact) throws Exception {
        open(contact);
        RecyclerView list = fragment().recyclerView;
        StandIn.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private NormalOrders fragment() {
        // The fragment is found by the tag "NormalOrders".
        return (NormalOrders) screen.getSupportFragmentManager().findFragmentByTag("NormalOrders");
    }

    private JSONObject order(String id) throws Exception {
        JSONArray rows = backend.table("orders");
        // A linear scan by order_id. A missing order throws an AssertionError naming the id, so
        // the test fails with a clear message instead of a null.
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("order_id").equals(id)) {
                return rows.getJSONObject(i);
            }
        }
        throw new AssertionError("no order " + id);
    }

    /** The row at the position, after laying the list out as the screen would. */
    private static View row(RecyclerView list, int position) {
        // The list needs a size before it binds rows: an exact width of 1000 and a height of at
        // most 5000 leave room for every order row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // is why the measure and layout above come first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
