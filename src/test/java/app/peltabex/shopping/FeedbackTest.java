/*
 * Exercises FeedbackActivity and KnowFromActivity with Robolectric against StandIn's backend. open
 * stores a contact and waits until the screen shows order ORD1002 with its progress bar gone. The
 * tests then set rating bars, checks and texts, tap the submit or review buttons, and look up the
 * rows written with row. @After runs the Runnable that StandIn.keep returned for TABLES, and one
 * test edits the orders table directly. The known-from options are taken by touch events, through
 * tap and radio, which lay the list out first.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.peltabex.shopping.activities.FeedbackActivity;
import app.peltabex.shopping.activities.KnowFromActivity;

import standin.Backend;

/**
 * Feedback on the last order (FeedbackActivity, from the drawer and the home feedback card): the
 * company, shop and delivery ratings with their checks, where the user heard of the app, and the
 * scratch card that follows; and the "how did you hear of us" screen (KnowFromActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * The contact whose last order is ORD1002; open waits for that id.
     */
    private static final String ASHA = "9876543210";
    /**
     * Every table the tests write to or edit; they are handed to StandIn.keep before each test.
     */
    private static final String[] TABLES = {"orders", "reviews", "known_from_answers", "scratch_rewards", "users"};

    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;
    private Runnable restore;

    @Before
    public void start() throws Exception {
        backend = StandIn.backend();
        restore = StandIn.keep(backend, TABLES);
    }

    @After
    public void restore() throws Exception {
        restore.run();
    }

    @Test
    public void showsTheLastOrderAndWhereOneCanHaveHeardOfUs() throws Exception {
        FeedbackActivity screen = open(ASHA);
        // The shop name stays empty here; the next test sets the order's status to Delivered, and
        // only then does "Green Basket" show.
        assertEquals("2026-12-15", screen.orderDateText.getText().toString());
        assertEquals("", screen.shopNameText.getText().toString());
        // The four known-from options load after the order, so they are awaited separately.
        StandIn.waitUntil(() -> screen.knownFromAdapter.getItemCount() == 4);
        assertEquals("Newspaper", radio(screen.knownFromRecycler, 2).getText().toString());
    }

    @Test
    public void submittingSendsTheRatingsAndCreditsTheScratchCard() throws Exception {
        // Edits the order's row in the backend table itself before the screen loads; @After's
        // restore runs afterwards.
        row("orders", "order_id", "ORD1002").put("status", "Delivered");
        FeedbackActivity screen = open(ASHA);
        assertEquals("Green Basket", screen.shopNameText.getText().toString());
        assertEquals("Imran Shaikh", screen.deliveryBoyNameText.getText().toString());
        StandIn.waitUntil(() -> screen.knownFromAdapter.getItemCount() == 4);
        // The choice is made through a touch on the row, not a click, because the list takes
        // selections through its touch listener.
        tap(screen.knownFromRecycler, 1);
        assertEquals("Facebook", screen.knownFromSelection);
        assertTrue(radio(screen.knownFromRecycler, 1).isChecked());
        screen.shopRatingBar.setRating(5f);
        // Ticking the Quality check is what produces shop_review "[Quality]" below.
        screen.shopQualityCheck.performClick();
        screen.deliveryBoyRatingBar.setRating(3f);
        screen.overallRatingBar.setRating(4f);
        screen.companyReviewEdit.setText("Easy to order");

        screen.submitButton.performClick();
        StandIn.waitUntil(screen::isFinishing);
        assertEquals("Thanks for giving rating & review.", ShadowToast.getTextOfLatestToast());
        JSONObject review = row("reviews", "order_id", "ORD1002");
        assertEquals("4", review.getString("app_rating"));
        assertEquals("Easy to order", review.getString("app_review"));
        assertEquals("5", review.getString("shop_rating"));
        assertEquals("[Quality]", review.getString("shop_review"));
        assertEquals("3", review.getString("delivery_boy_rating"));
        assertEquals("Facebook", row("known_from_answers", "contact", ASHA).getString("message"));
        // The scratch card: 2 % of the INR 636 order, rounded down.
        assertEquals("12", row("scratch_rewards", "order_id", "ORD1002").getString("amount"));
        assertEquals("132", row("users", "contact", ASHA).getString("cashback"));
    }

    @Test
    public void aFullShopOrDeliveryRatingShowsWhatTheUserLiked() throws Exception {
        FeedbackActivity screen = open(ASHA);
        screen.shopRatingBar.setRating(5f);
        // A rating of 5 shows the check layout under the "liked" heading; lowering it to 2
        // switches the heading to the "improve" text.
        assertEquals(View.VISIBLE, screen.shopCheckLayout.getVisibility());
        assertEquals("What did you like?", screen.shopCheckHeading.getText().toString());
        screen.shopRatingBar.setRating(2f);
        assertEquals("What all will you like us to improve?", screen.shopCheckHeading.getText().toString());
        screen.deliveryBoyRatingBar.setRating(5f);
        assertEquals(View.VISIBLE, screen.deliveryBoyCheckLayout.getVisibility());
        assertEquals("What did you like?", screen.deliveryBoyCheckHeading.getText().toString());
    }

    @Test
    public void eachReviewNeedsItsRatingAndAComment() throws Exception {
        FeedbackActivity screen = open(ASHA);
        screen.submitButton.performClick();
        // Each button checks its rating before its comment: the toast appears without a rating,
        // and the field error appears once a rating is set.
        assertEquals("Please give Company Ratings", ShadowToast.getTextOfLatestToast());
        screen.overallRatingBar.setRating(3f);
        screen.submitButton.performClick();
        assertEquals("Please write comment", screen.companyReviewEdit.getError().toString());

        screen.shopReviewButton.performClick();
        assertEquals("Please Give Shop Ratings", ShadowToast.getTextOfLatestToast());
        screen.shopRatingBar.setRating(3f);
        screen.shopReviewButton.performClick();
        assertEquals("Please write comment", screen.shopReviewEdit.getError().toString());

        screen.deliveryBoyReviewButton.performClick();
        assertEquals("Please Give Delivery Ratings", ShadowToast.getTextOfLatestToast());
        screen.deliveryBoyRatingBar.setRating(3f);
        screen.deliveryBoyReviewButton.performClick();
        assertEquals("Please write comment", screen.deliveryBoyReviewEdit.getError().toString());
        // None of the refused submits wrote a review row.
        assertNull(row("reviews", "order_id", "ORD1002"));
    }

    @Test
    public void theShopsReviewAloneGivesNoCompanyRating() throws Exception {
        FeedbackActivity screen = open(ASHA);
        screen.shopRatingBar.setRating(4f);
        screen.shopReviewEdit.setText("Fresh fruit");

        screen.shopReviewButton.performClick();
        StandIn.waitUntil(() -> "Thanks for giving rating & review.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", row("reviews", "order_id", "ORD1002").getString("shop_rating"));
        // A shop-only review still writes app_rating, as "0".
        assertEquals("0", row("reviews", "order_id", "ORD1002").getString("app_rating"));
    }

    @Test
    public void anOrderRatedAlreadyIsNotRatedAgain() throws Exception {
        // A review for ORD1002 exists before the screen opens; the second attempt finishes the
        // screen with a toast and leaves app_rating at "5".
        backend.table("reviews").put(new JSONObject().put("order_id", "ORD1002").put("contact", ASHA).put("app_rating", "5"));
        FeedbackActivity screen = open(ASHA);
        screen.shopRatingBar.setRating(4f);
        screen.shopReviewEdit.setText("Good fruit");

        screen.shopReviewButton.performClick();
        StandIn.waitUntil(screen::isFinishing);
        assertEquals("Already given the Feedback.", ShadowToast.getTextOfLatestToast());
        assertEquals("5", row("reviews", "order_id", "ORD1002").getString("app_rating"));
    }

    @Test
    public void aUserWithoutOrdersIsToldNoneWasFound() throws Exception {
        // This contact has no orders, so no order appears and the screen toasts "Not Found".
        StandIn.storeUser(backend, "9123456780");
        Robolectric.buildActivity(FeedbackActivity.class, new Intent(context, FeedbackActivity.class)).setup();
        StandIn.waitUntil(() -> "Not Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineNothingLoadsAndNothingIsSent() throws Exception {
        StandIn.storeUser(backend, ASHA);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(context, FeedbackActivity.class)).setup().get();
        // Loading and submitting use different toast texts offline, with different capitalisation,
        // and each is matched exactly.
        assertEquals("Please check the Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.knownFromAdapter.getItemCount());

        screen.overallRatingBar.setRating(4f);
        screen.companyReviewEdit.setText("Easy to order");
        screen.submitButton.performClick();
        assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHowDidYouHearOfUsScreenRecordsTheAnswerOnce() throws Exception {
        StandIn.storeUser(backend, ASHA);
        // Opened by name, as a notification naming the screen opens it (nothing else starts it).
        KnowFromActivity screen = Robolectric.buildActivity(KnowFromActivity.class,
                new Intent(context, KnowFromActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_known_from);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // The live table array is held, so the wait below sees the answer as soon as it is
        // appended.
        JSONArray answers = backend.table("known_from_answers");
        radio(list, 2).performClick();

        StandIn.waitUntil(() -> answers.length() > 0);
        assertEquals("Newspaper", row("known_from_answers", "contact", ASHA).getString("message"));
        KnowFromActivity again = Robolectric.buildActivity(KnowFromActivity.class,
                new Intent(context, KnowFromActivity.class)).setup().get();
        RecyclerView none = again.findViewById(R.id.rv_known_from);
        // Reopening the screen for the same contact, after its progress dialog closes, shows no
        // options, because an answer is already stored.
        StandIn.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, none.getAdapter().getItemCount());
    }

    @Test
    public void theHowDidYouHearOfUsScreenOffline() throws Exception {
        StandIn.storeUser(backend, ASHA);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        KnowFromActivity screen = Robolectric.buildActivity(KnowFromActivity.class,
                new Intent(context, KnowFromActivity.class)).setup().get();
        assertEquals("Please check the Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_known_from)).getAdapter().getItemCount());
    }

    /** The user's device, then the screen as the drawer opens it, with the last order shown. */
    private FeedbackActivity open(String contact) throws Exception {
        StandIn.storeUser(backend, contact);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(context, FeedbackActivity.class)).setup().get();
        // The order id and the hidden progress bar together mark the end of the first load; tests
        // act only after both.
        StandIn.waitUntil(() -> screen.orderIdText.getText().toString().equals("ORD1002")
                && screen.progressBar.getVisibility() == View.GONE);
        return screen;
    }

    private JSONObject row(String table, String field, String value) throws Exception {
        // A linear scan that returns the first row whose field equals the value; optString gives
        // "" for a missing field, and null is returned when nothing matches, which callers use to
        // assert absence.
        JSONArray rows = backend.table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** The option's radio button, after laying the list out as the screen would. */
    private static RadioButton radio(RecyclerView list, int position) {
        // A RecyclerView creates view holders only when laid out, so without this
        // findViewHolderForAdapterPosition would return null; the list is 1000 px wide and at most
        // 2000 px high.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rb_known_from);
    }

    /** A finger's tap on the option, as the list's touch listener sees it. */
    private static void tap(RecyclerView list, int position) {
        // The row is the radio button's parent; aiming at its centre, e.g. top 100 and height 80
        // give y 140, keeps the touch inside it.
        View row = (View) radio(list, position).getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // A DOWN then an UP at the same point, 50 ms apart, reads as a tap; idling the main looper
        // then runs whatever the listener posted.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
