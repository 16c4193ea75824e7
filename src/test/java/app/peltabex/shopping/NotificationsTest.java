/*
 * Robolectric tests of the notifications fragment, opened from the drawer of BaseActivity for the
 * ASHA contact. storeAsha stores her, sends the sticky connectivity broadcast and keeps the
 * "notifications" and "notification_dismissals" tables, which restore puts back after every test.
 * launch builds the shell through a kept controller so a test can pause and resume it.
 * drawerNotifications then fires the drawer item and returns the fragment's view, and open waits
 * for its list. tap and removed read what a card tap started and what the server recorded.
 */
package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.DyanamicActivity;
import app.peltabex.shopping.activities.EventActivity;
import app.peltabex.shopping.activities.MyOrder;
import app.peltabex.shopping.fragments.ComboOffer;
import standin.Backend;

/**
 * NotificationsHome as the drawer's Notification item opens it in the shell of Asha (Pune): her
 * notifications newest first, removing one, and a tap acting by the notification's tag.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private static final String ASHA = "9876543210";

    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;
    private Runnable restore;
    /**
     * Kept so a test can pause and resume the shell to make the fragment load again.
     */
    private ActivityController<BaseActivity> controller;
    private BaseActivity shell;

    @Before
    public void storeAsha() throws Exception {
        backend = StandIn.backend();
        restore = StandIn.keep(backend, "notifications", "notification_dismissals");
        StandIn.storeUser(backend, ASHA);
        // The broadcast is sticky, so receivers that register during launch still get it.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void restore() throws Exception {
        restore.run();
    }

    @Test
    public void theDrawerShowsHerNotificationsNewestFirst() {
        RecyclerView list = open();

        assertEquals("Notifications", ((TextView) shell.findViewById(R.id.txtTitle)).getText().toString());
        // Seven notifications in all, with the newest at position 0.
        assertEquals(7, list.getAdapter().getItemCount());
        View first = StandIn.row(list, 0);
        assertEquals("How it works", text(first, R.id.txtHeadline));
        assertEquals("Shops near you, your cart, your delivery slot.", text(first, R.id.txtMessage));
        assertEquals("15-Dec-2026 20:00:00 PM", text(first, R.id.txtNotificationTime));
        // Her own order's notification, the oldest, comes last.
        assertEquals("Order delivered", text(StandIn.row(list, 6), R.id.txtHeadline));
    }

    @Test
    public void removingOneDropsItForGood() {
        RecyclerView list = open();
        StandIn.row(list, 0).findViewById(R.id.imgRemove).performClick();
        // The row leaves the list at once, while the server record arrives asynchronously and is
        // waited for.
        assertEquals(6, list.getAdapter().getItemCount());
        StandIn.waitUntil(() -> removed() == 1);

        // Back on the screen, it loads the list again without the removed one.
        RecyclerView.Adapter<?> before = list.getAdapter();
        controller.pause().resume();
        StandIn.waitUntil(() -> list.getAdapter() != before);
        assertEquals(6, list.getAdapter().getItemCount());
        // "Combo offers" was at position 1 before the removal, so it now comes first.
        assertEquals("Combo offers", text(StandIn.row(list, 0), R.id.txtHeadline));
    }

    @Test
    public void aTapActsByTheTag() {
        RecyclerView list = open();

        // getNextStartedActivity removes the intent it returns, so each tap reads only the screen
        // that it started.
        assertEquals(DyanamicActivity.class.getName(), tap(list, 0).getComponent().getClassName());
        assertEquals(EventActivity.class.getName(), tap(list, 2).getComponent().getClassName());
        assertEquals("https://play.google.com/store/apps/details?id=app.peltabex.shopping&hl=en", tap(list, 3).getDataString());
        assertEquals("https://shop.example/offers/mango-festival", tap(list, 5).getDataString());
        assertEquals(MyOrder.class.getName(), tap(list, 6).getComponent().getClassName());
        // "fragment": the named fragment takes the shell's frame, under its name, on the back stack.
        assertNull(tap(list, 1));
        ComboOffer combo = (ComboOffer) shell.getSupportFragmentManager().findFragmentByTag("ComboOffer");
        FragmentManager fragments = shell.getSupportFragmentManager();
        assertEquals("addComboOffer", fragments.getBackStackEntryAt(fragments.getBackStackEntryCount() - 1).getName());
        // The offer fragment is live once its own list has children.
        StandIn.waitUntil(() -> combo.mRecyclerView.getChildCount() > 0);
    }

    @Test
    public void withNoNotificationsItSaysSo() throws Exception {
        // The empty array replaces the stored notifications for this test; restore puts them back
        // afterwards.
        backend.data.put("notifications", new JSONArray());
        launch();
        // The pending transactions from launch run now, so the drawer item acts on a settled
        // fragment manager.
        shell.getSupportFragmentManager().executePendingTransactions();
        View empty = drawerNotifications().findViewById(R.id.emptyRelativeLayout);

        StandIn.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void offlineItSaysNoConnectionAndTheServerKeepsARemovedOne() {
        RecyclerView list = open();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The broadcast is sent again so the registered receiver sees the network is gone.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, BaseActivity.Main_Layout_NoInternet.getVisibility());
        assertEquals("No connection", BaseActivity.txtNoConnection.getText().toString());
        // Offline, the list is hidden behind the no-connection layout.
        assertEquals(View.GONE, list.getVisibility());
        StandIn.row(list, 0).findViewById(R.id.imgRemove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No internet connection! Please check your internet connection.",
                ((TextView) shell.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // No removal reached the server while offline.
        assertEquals(0, removed());
    }

    /** The shell as Splash opens it for a stored user, then the drawer's Notification item; the list once loaded. */
    private RecyclerView open() {
        launch();
        View screen = drawerNotifications();
        RecyclerView list = screen.findViewById(R.id.notification_recycler_view);
        StandIn.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private void launch() {
        controller = Robolectric.buildActivity(BaseActivity.class,
                new Intent(context, BaseActivity.class).putExtra("tag", "")).setup();
        shell = controller.get();
    }

    private View drawerNotifications() {
        Menu drawer = ((NavigationView) shell.findViewById(R.id.nav_view)).getMenu();
        // performIdentifierAction runs the drawer's item handler as a tap would, and idling lets
        // the fragment commit run.
        drawer.performIdentifierAction(R.id.nav_Notification, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by the tag "Notification" under which the drawer adds it.
        return shell.getSupportFragmentManager().findFragmentByTag("Notification").getView();
    }

    /** Taps the card; the screen it started, or null. */
    private Intent tap(RecyclerView list, int position) {
        StandIn.row(list, position).findViewById(R.id.boxRelativeLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(shell).getNextStartedActivity();
    }

    /** How many notifications the server has recorded as removed. */
    private int removed() {
        JSONArray rows = backend.data.optJSONArray("notification_dismissals");
        // optJSONArray gives null while the server has recorded no removal, which counts as 0.
        return rows == null ? 0 : rows.length();
    }
}
