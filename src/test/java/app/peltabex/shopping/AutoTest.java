/*
 * Tests the auto screens, again against StandIn's Backend. The first is AutoDashboard, whose menu
 * cards and counts come from the server and whose cards open History or GetAuto. The second is
 * History, which lists a driver's fares, plain or above 300 with their cash back. The third is
 * GetAuto, which lists the ride requests of the user's city and has a form for a new one. A test
 * either signs in the driver through signInDriver or stores another user by contact, and then
 * builds the screen. Replies come in asynchronously, so the tests wait on view counts or toasts.
 * Only auto_requests is kept and restored, since that is the one table a test adds to.
 */
package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.peltabex.shopping.activities.AutoDashboard;
import app.peltabex.shopping.activities.GetAuto;
import app.peltabex.shopping.activities.History;
import standin.Backend;

/**
 * The auto screens: an auto driver's dashboard (menu cards from the server, each opening the screen
 * it names), his cash-back history, and GetAuto's ride requests of the city with the request form.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoTest {

    /**
     * The driver's contact, for whom the dashboard gets five menus and the history has fares.
     */
    private static final String DRIVER = "9000000021";

    private Backend backend;
    private Runnable restore;

    @Before
    public void startBackend() throws Exception {
        backend = StandIn.backend();
        // aRideIsRequestedForATime adds a row here; restoring it keeps the listed count at two for
        // the other tests.
        restore = StandIn.keep(backend, "auto_requests");
    }

    @After
    public void restore() throws Exception {
        restore.run();
    }

    @Test
    public void theDashboardShowsTheDriversCountsAndOpensItsScreens() {
        // The driver is set up the way the login and location screens leave the phone (see
        // signInDriver), not through storeUser.
        signInDriver();
        AutoDashboard dashboard = Robolectric.buildActivity(AutoDashboard.class).setup().get();
        StandIn.waitUntil(() -> dashboard.menuRecyclerView.getAdapter() != null);
        // The menu cards are counted and searched as child views, and a RecyclerView creates
        // children only for rows inside its bounds; the forced 1000×5000 size fits all five.
        RecyclerView menus = tall(dashboard.menuRecyclerView);

        assertEquals(5, menus.getChildCount());
        assertEquals("14", count(menus, "App Downloads Count"));
        assertEquals("47", count(menus, "Cashback Points"));
        // The counts card opens nothing; only history and user cards start screens.
        card(menus, "App Downloads Count").performClick();
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // A history card passes its own title as "type", which History uses to pick the list and
        // title.
        card(menus, "Above 300 CB History").performClick();
        Intent history = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(History.class.getName(), history.getComponent().getClassName());
        assertEquals("Above 300 CB History", history.getStringExtra("type"));
        card(menus, "Show Users").performClick();
        Intent users = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(GetAuto.class.getName(), users.getComponent().getClassName());
        // Show Users opens GetAuto with no type extra at all.
        assertNull(users.getStringExtra("type"));
    }

    @Test
    public void someoneWhoIsNoDriverGetsNoMenus() throws Exception {
        // This contact is a stored user but no driver.
        StandIn.storeUser(backend, "9876543210");
        AutoDashboard dashboard = Robolectric.buildActivity(AutoDashboard.class).setup().get();
        // Waiting on the dialog being created and then dismissed means the request finished;
        // download_count staying null shows no counts were set.
        StandIn.waitUntil(() -> dashboard.download_count == null && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        // The adapter exists but is empty; for a non-driver no menus come back.
        assertEquals(0, dashboard.menuRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void offlineTheDashboardOnlySaysSo() {
        signInDriver();
        Context context = RuntimeEnvironment.getApplication();
        // Offline before the screen is built, so its first check already sees no network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AutoDashboard dashboard = Robolectric.buildActivity(AutoDashboard.class).setup().get();
        // Runs the work setup() posted, so the banner is in place before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(StandIn.findText(dashboard.getWindow().getDecorView(), "No internet connection! Please check your internet connection."));
        // No dialog at all, so no request with its progress dialog was started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theHistoryListsTheFaresNewestFirst() {
        signInDriver();
        History history = openHistory("History");
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // Two fares for the driver; the count also shows the list reply has been bound.
        StandIn.waitUntil(() -> list.getChildCount() == 2);

        // The plain type is shown unchanged as the title.
        assertEquals("History", text(history.getWindow().getDecorView(), R.id.txtTitle));
        // Child 0 holds the newer fare, 350; 120 comes second.
        View latest = list.getChildAt(0);
        assertEquals("Asha Patil", text(latest, R.id.txt_name));
        assertEquals("Fare - 350", text(latest, R.id.txt_purchase_fare));
        assertEquals("12", text(latest, R.id.txt_date));
        assertEquals("Dec", text(latest, R.id.txt_month));
        assertEquals("2026", text(latest, R.id.txt_year));
        // The cash-back line is hidden in the plain history.
        assertEquals(View.GONE, latest.findViewById(R.id.txt_msg).getVisibility());
        assertEquals("Fare - 120", text(list.getChildAt(1), R.id.txt_purchase_fare));
    }

    @Test
    public void theAbove300HistoryKeepsTheBigFaresWithTheirCashBack() {
        signInDriver();
        // Only the 350 fare is over 300, so the 120 fare is dropped and one row is left.
        History history = openHistory("Above 300 CB History");
        RecyclerView list = history.findViewById(R.id.recycler_view);
        StandIn.waitUntil(() -> list.getChildCount() == 1);

        // This type gets a longer title than its type string, so title and type differ here.
        assertEquals("Above 300 Cash-back History", text(history.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals("Fare - 350", text(list.getChildAt(0), R.id.txt_purchase_fare));
        assertEquals("35 Cash Back Points given", text(list.getChildAt(0), R.id.txt_msg));
    }

    @Test
    public void aHistoryWithoutFaresSaysSo() throws Exception {
        // A stored user with no fares gets the empty message instead of rows.
        StandIn.storeUser(backend, "9123456780");
        History history = openHistory("History");
        StandIn.waitUntil(() -> history.findViewById(R.id.txtMessage).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theRideRequestsOfTheCityAreListed() {
        signInDriver();
        GetAuto screen = Robolectric.buildActivity(GetAuto.class).setup().get();
        // The requests are those of the driver's city, two of them.
        StandIn.waitUntil(() -> screen.mRecyclerView.getChildCount() == 2);

        View first = screen.mRecyclerView.getChildAt(0);
        assertEquals("User Name - Asha Patil", text(first, R.id.txtUserName));
        assertEquals("From Point - Karve Road", text(first, R.id.txtFromPoint));
        assertEquals("To Point - Pune Station", text(first, R.id.txtToPoint));
        assertEquals("Type - Right Now", text(first, R.id.txtType));
        // The second request is timed, so its row shows the time line.
        assertEquals("& Time is - 18:30", text(screen.mRecyclerView.getChildAt(1), R.id.txtTime));
        // The "no requests" message stays hidden while rows exist.
        assertEquals(View.GONE, screen.txtMessage.getVisibility());
    }

    @Test
    public void aRideIsRequestedForATime() throws Exception {
        // A non-driver can also list the city's requests and submit one.
        StandIn.storeUser(backend, "9876543210");
        GetAuto screen = Robolectric.buildActivity(GetAuto.class).setup().get();
        StandIn.waitUntil(() -> screen.mRecyclerView.getChildCount() == 2);
        // The getAuto button opens the dialogPlus form whose fields editFrom, editTo and editTime
        // are used below.
        screen.findViewById(R.id.getAuto).performClick();

        screen.editFrom.setText("Kothrud Depot");
        screen.editTo.setText("Swargate");
        // Choosing "When" opens a TimePickerDialog.
        screen.dialogPlus.findViewById(R.id.rbWhen).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time-set callback runs on the main looper, so it must run before editTime is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Hour and minute are joined by a colon without zero padding: updateTime(7, 5) gives
        // "7:5", not "07:05".
        assertEquals("7:5", screen.editTime.getText().toString());
        screen.dialogPlus.findViewById(R.id.btnSubmit).performClick();
        StandIn.waitUntil(() -> "Successfully Applied".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the list reloads; the new request makes three.
        StandIn.waitUntil(() -> screen.mRecyclerView.getChildCount() == 3);

        // The new request is listed last.
        View added = screen.mRecyclerView.getChildAt(2);
        assertEquals("From Point - Kothrud Depot", text(added, R.id.txtFromPoint));
        assertEquals("Type - When", text(added, R.id.txtType));
        assertEquals("& Time is - 7:5", text(added, R.id.txtTime));
    }

    @Test
    public void theRequestFormChecksFromToAndTime() throws Exception {
        StandIn.storeUser(backend, "9876543210");
        GetAuto screen = Robolectric.buildActivity(GetAuto.class).setup().get();
        screen.findViewById(R.id.getAuto).performClick();
        View submit = screen.dialogPlus.findViewById(R.id.btnSubmit);

        // With nothing filled in, the first check to fail is From.
        submit.performClick();
        assertEquals("Please enter From point", ShadowToast.getTextOfLatestToast());
        screen.editFrom.setText("Kothrud Depot");
        submit.performClick();
        assertEquals("Please enter To point", ShadowToast.getTextOfLatestToast());
        screen.editTo.setText("Swargate");
        screen.dialogPlus.findViewById(R.id.rbWhen).performClick();
        // The picker is dismissed without setting a time, so editTime stays empty and the time
        // check fails.
        ShadowDialog.getLatestDialog().dismiss();
        submit.performClick();
        assertEquals("Please select time", ShadowToast.getTextOfLatestToast());
        // One second of main-looper time, so any request a refused submit had sent would have been
        // handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The table still holds three rows, so none of the three refused submits added one.
        assertEquals(3, backend.table("auto_requests").length());
    }

    /** The driver's phone: his number stored by login, Pune chosen on the location screen. */
    private static void signInDriver() {
        // Arguments run email, name, an empty field, contact, state and city; the city picks the
        // ride requests shown.
        StandIn.deviceUser("ramesh@example.com", "Ramesh Shinde", "", DRIVER, "Maharashtra", "Pune");
    }

    /** Opens the history as the dashboard's history cards do. */
    private static History openHistory(String type) {
        // The same extra a dashboard history card sets.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), History.class).putExtra("type", type);
        return Robolectric.buildActivity(History.class, intent).setup().get();
    }

    private static RecyclerView tall(RecyclerView list) {
        // Exact measure specs force this size regardless of the parent, then layout creates the
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /**
     * A linear search by the card's title text; a missing card fails the test with its name.
     */
    private static View card(RecyclerView menus, String name) {
        for (int i = 0; i < menus.getChildCount(); i++) {
            if (name.equals(text(menus.getChildAt(i), R.id.txtTitle))) {
                return menus.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + name);
    }

    private static String count(RecyclerView menus, String name) {
        return text(card(menus, name), R.id.txtCount);
    }
}
