/*
 * Opens MyRecentOrderActivity for a user stored on the device and checks what it shows for the
 * backend's latest order. It then drives the screen's payment spinner, status button, rating bar
 * and feedback button. The backend's "orders" and "reviews" tables are snapshotted in start and
 * restored in restore, so a test may edit order ORD1002 in place before opening the screen. Loaded
 * data is awaited through StandIn.waitUntil rather than asserted at once. order, review and row
 * read rows straight from the backend tables to confirm what the screen wrote.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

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

import app.peltabex.shopping.activities.MyRecentOrderActivity;

import standin.Backend;

/**
 * "My Order Status" (MyRecentOrderActivity, from the drawer): the latest order's status, paying
 * it with a payment mode from the list, and rating it once delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentOrderTest {

    /**
     * Contact number of the user who owns ORD1002.
     */
    private static final String ASHA = "9876543210";

    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;
    /**
     * Returned by StandIn.keep and run after each test to put both tables back as they were.
     */
    private Runnable restore;

    @Before
    public void start() throws Exception {
        backend = StandIn.backend();
        restore = StandIn.keep(backend, "orders", "reviews");
    }

    @After
    public void restore() throws Exception {
        restore.run();
    }

    @Test
    public void showsTheLatestOrderAndThePaymentModes() throws Exception {
        MyRecentOrderActivity screen = open(ASHA);
        // ORD1002 is pending: no shop has accepted it yet.
        assertEquals("Fruits and Veggies", screen.categoryText.getText().toString());
        assertEquals("2026-12-15", screen.orderDateText.getText().toString());
        assertEquals("Pending", screen.statusText.getText().toString());
        assertEquals(View.GONE, screen.cardAccepted.getVisibility());
        assertEquals(View.GONE, screen.statusLayout.getVisibility());
        // The spinner fills separately from the order, so its three modes are awaited even after
        // open has seen the order id.
        StandIn.waitUntil(() -> screen.paymentSpinner.getCount() == 3);
        assertEquals("Cash", screen.paymentSpinner.getItemAtPosition(0));
    }

    @Test
    public void payingWithAModeDeliversTheOrder() throws Exception {
        // Editing the row before open means the screen reads this status on its first load.
        order("ORD1002").put("status", "Out for Delivery");
        MyRecentOrderActivity screen = open(ASHA);
        assertEquals("Green Basket", screen.shopNameText.getText().toString());
        assertEquals("Imran Shaikh", screen.delBoyNameText.getText().toString());
        assertEquals(View.VISIBLE, screen.cardOutForDelivery.getVisibility());
        assertEquals(View.VISIBLE, screen.statusLayout.getVisibility());
        StandIn.waitUntil(() -> screen.paymentSpinner.getCount() == 3);
        // Position 1 holds UPI. The choice reaches selectedPayment through the spinner's listener,
        // hence the wait.
        screen.paymentSpinner.setSelection(1);
        StandIn.waitUntil(() -> "UPI".equals(screen.selectedPayment));

        screen.changeStatusButton.performClick();
        // The feedback layout appears once the status update has gone through, so it is the signal
        // to wait on before checking the toast and the row.
        StandIn.waitUntil(() -> screen.feedbackLayout.getVisibility() == View.VISIBLE);
        assertEquals("Order ORD1002 delivered, paid by UPI", ShadowToast.getTextOfLatestToast());
        assertEquals("Delivered", screen.statusText.getText().toString());
        assertEquals(View.VISIBLE, screen.cardDelivered.getVisibility());
        assertEquals(View.GONE, screen.statusLayout.getVisibility());
        // The chosen mode is written to the order's row in the backend.
        assertEquals("UPI", order("ORD1002").getString("payment_mode"));
    }

    @Test
    public void aLowRatingAsksWhatToImproveAndIsSentOnce() throws Exception {
        order("ORD1002").put("status", "Delivered");
        MyRecentOrderActivity screen = open(ASHA);
        StandIn.waitUntil(() -> screen.feedbackLayout.getVisibility() == View.VISIBLE);
        // Three stars show the improvement choices. Four instead hide them and open the store
        // page, as fourStarsOpenTheStorePage shows.
        screen.ratingBar.setRating(3f);
        assertEquals(View.VISIBLE, screen.shopChLayout.getVisibility());
        assertEquals("What all will you like us to improve?", screen.shopChHeadingText.getText().toString());
        screen.shopChQltyCheck.performClick();

        screen.feedbackButton.performClick();
        StandIn.waitUntil(() -> "Thanks for giving rating & review.".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject review = review("ORD1002");
        // The rating is stored as a string and the checked choices as a bracketed list; with only
        // quality checked it is "[Quality]".
        assertEquals("3", review.getString("shop_rating"));
        assertEquals("[Quality]", review.getString("shop_review"));

        // A second send for the same order is turned down with a toast, and the screen then
        // finishes.
        screen.feedbackButton.performClick();
        StandIn.waitUntil(screen::isFinishing);
        assertEquals("Already given the Feedback.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fourStarsOpenTheStorePage() throws Exception {
        order("ORD1002").put("status", "Delivered");
        MyRecentOrderActivity screen = open(ASHA);
        StandIn.waitUntil(() -> screen.feedbackLayout.getVisibility() == View.VISIBLE);
        // Four stars start the store intent straight from the rating change, with no button press.
        screen.ratingBar.setRating(4f);

        assertEquals(View.GONE, screen.shopChLayout.getVisibility());
        assertEquals("What did you like?", screen.shopChHeadingText.getText().toString());
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=app.peltabex.shopping", store.getDataString());
    }

    @Test
    public void feedbackWithoutARatingIsRefused() throws Exception {
        order("ORD1002").put("status", "Delivered");
        MyRecentOrderActivity screen = open(ASHA);
        StandIn.waitUntil(() -> screen.feedbackLayout.getVisibility() == View.VISIBLE);
        // With the rating left at zero the press is refused at once, so no wait is needed and no
        // review row is written.
        screen.feedbackButton.performClick();

        assertEquals("Please Give Ratings", ShadowToast.getTextOfLatestToast());
        assertEquals(null, review("ORD1002"));
    }

    @Test
    public void aUserWithoutOrdersSeesNoStatus() throws Exception {
        // A contact with no orders. The screen is built directly because open waits for ORD1002.
        StandIn.storeUser(backend, "9123456780");
        MyRecentOrderActivity screen = Robolectric.buildActivity(MyRecentOrderActivity.class,
                new Intent(context, MyRecentOrderActivity.class)).setup().get();
        // The progress dialog closing marks the end of the empty load.
        StandIn.waitUntil(() -> !screen.progressDialog.isShowing());

        assertEquals("", screen.orderIdText.getText().toString());
        assertEquals(View.GONE, screen.statusLayout.getVisibility());
        assertEquals(View.GONE, screen.feedbackLayout.getVisibility());
    }

    @Test
    public void offlineThereAreNoPaymentModesToPayWith() throws Exception {
        StandIn.storeUser(backend, ASHA);
        // The user is stored before the network is cleared, so only connectivity differs from the
        // other tests.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MyRecentOrderActivity screen = Robolectric.buildActivity(MyRecentOrderActivity.class,
                new Intent(context, MyRecentOrderActivity.class)).setup().get();
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());

        // With no modes loaded there is nothing selected, so the status button refuses to proceed.
        screen.changeStatusButton.performClick();
        assertEquals("Please Select Payment Option", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.paymentModes.isEmpty());
    }

    /** The user's device, then the screen as the drawer's "My Order" opens it, with the order shown. */
    private MyRecentOrderActivity open(String contact) throws Exception {
        StandIn.storeUser(backend, contact);
        MyRecentOrderActivity screen = Robolectric.buildActivity(MyRecentOrderActivity.class,
                new Intent(context, MyRecentOrderActivity.class)).setup().get();
        // Waiting for the order id shows that the load has finished before any test reads the
        // fields.
        StandIn.waitUntil(() -> screen.orderIdText.getText().toString().equals("ORD1002"));
        return screen;
    }

    private JSONObject order(String id) throws Exception {
        return row("orders", id);
    }

    private JSONObject review(String orderId) throws Exception {
        return row("reviews", orderId);
    }

    /**
     * Linear search by order_id. optString gives "" for rows lacking the key, so those never
     * match. null comes back when no row matches, which feedbackWithoutARatingIsRefused relies on.
     */
    private JSONObject row(String table, String orderId) throws Exception {
        JSONArray rows = backend.table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("order_id").equals(orderId)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }
}
