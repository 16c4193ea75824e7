/*
 * Tests for the main shell, BaseActivity, opened by launch with the same intent Splash uses for a
 * stored user. Before each test storeAsha keeps the backend's cart table with StandIn.keep and
 * stores the user. restoreCart then runs the Runnable keep returned, so cart rows a test adds do
 * not reach the next test. drawerItem and tab tap a drawer entry or bottom tab and return the
 * intent that tap started, or null. openDrawer plays the drawer animation frame by frame, because
 * the header rows respond only once the drawer is open. The tests cover the cart badge, drawer and
 * tab targets, search, logout, and offline behaviour.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.peltabex.shopping.activities.AddToCart;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.FeedbackActivity;
import app.peltabex.shopping.activities.LocationActivity;
import app.peltabex.shopping.activities.LoginActivity;
import app.peltabex.shopping.activities.MasterSearch;
import app.peltabex.shopping.activities.MyOrder;
import app.peltabex.shopping.activities.MyRecentOrderActivity;
import app.peltabex.shopping.activities.OffersActivity;
import app.peltabex.shopping.activities.QuickLinks;
import app.peltabex.shopping.activities.RefererPoints;
import app.peltabex.shopping.activities.Splash;
import app.peltabex.shopping.fragments.BrowseByMainCategory;
import app.peltabex.shopping.fragments.HomePage;
import app.peltabex.shopping.fragments.MyAccount;
import app.peltabex.shopping.fragments.NotificationsHome;
import app.peltabex.shopping.utils.GateWay;
import standin.Backend;

/** The main shell of Asha (Pune), opened as Splash opens it for a stored user: drawer, tabs, cart badge, search, logout. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /**
     * The stored user's contact. It also appears in the expected offers URL and at the end of the
     * referral share text.
     */
    private static final String ASHA = "9876543210";

    private Backend backend;
    private Runnable restore;

    @Before
    public void storeAsha() throws Exception {
        backend = StandIn.backend();
        // keep runs before storeUser, and the Runnable it returns is run in restoreCart after
        // every test, including failed ones.
        restore = StandIn.keep(backend, "cart");
        StandIn.storeUser(backend, ASHA);
    }

    @After
    public void restoreCart() throws Exception {
        restore.run();
    }

    @Test
    public void theCartBadgeShowsTheUsersCartCount() throws Exception {
        // JSONArray.put returns the array, so the two rows are chained onto the live cart table.
        backend.table("cart").put(new JSONObject().put("contact", ASHA).put("product_id", "1001").put("shop_id", "1").put("qty", "2"))
                .put(new JSONObject().put("contact", ASHA).put("product_id", "1021").put("shop_id", "1").put("qty", "1"));
        // Counts cart rows for the user, including any present before this test. The badge shows
        // lines, not quantities: the two rows added here give "2" when no earlier rows exist, not
        // the quantity total 3.
        int lines = 0;
        for (int i = 0; i < backend.table("cart").length(); i++) {
            lines += backend.table("cart").getJSONObject(i).getString("contact").equals(ASHA) ? 1 : 0;
        }
        BaseActivity shell = launch();

        String count = String.valueOf(lines);
        // The badge is filled from a backend reply, so the test polls until it is visible with
        // that count.
        StandIn.waitUntil(() -> shell.tvCart.getVisibility() == View.VISIBLE && shell.tvCart.getText().toString().equals(count));
    }

    @Test
    public void theDrawerItemsAndTabsOpenTheirScreens() {
        BaseActivity shell = launch();
        Menu drawer = ((NavigationView) shell.findViewById(R.id.nav_view)).getMenu();
        // Pune has its own drawer option besides the one for every city; the text to share comes with the
        // categories, on the other request.
        StandIn.waitUntil(() -> drawer.findItem(R.id.nav_option2).isVisible() && !shell.sharingContent.isEmpty());
        assertEquals("Pune Festive Offers", drawer.findItem(R.id.nav_option2).getTitle().toString());

        assertEquals(BrowseByMainCategory.class.getName(), drawerItem(shell, drawer, R.id.nav_Browsebycategory).getComponent().getClassName());
        assertEquals(MyRecentOrderActivity.class.getName(), drawerItem(shell, drawer, R.id.nav_myorder).getComponent().getClassName());
        assertEquals(OffersActivity.class.getName(), drawerItem(shell, drawer, R.id.nav_event).getComponent().getClassName());
        assertEquals(RefererPoints.class.getName(), drawerItem(shell, drawer, R.id.nav_point).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), drawerItem(shell, drawer, R.id.nav_feedback).getComponent().getClassName());
        Intent help = drawerItem(shell, drawer, R.id.nav_Help);
        assertEquals(QuickLinks.class.getName(), help.getComponent().getClassName());
        assertEquals("help", help.getStringExtra("type"));
        // The URL carries the contact and the option's title as they are, spaces included.
        assertEquals("https://shop.example/festive-offers/" + ASHA + "/Pune Festive Offers",
                drawerItem(shell, drawer, R.id.nav_option2).getData().toString());
        // The share item starts a chooser, and the text to share sits in the intent wrapped under
        // EXTRA_INTENT.
        Intent share = drawerItem(shell, drawer, R.id.nav_ShareApp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I shop groceries, fruits and more"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("referrer=PIC" + ASHA));
        // Notifications open a fragment rather than an activity. The fragment transaction runs
        // once the main looper is idled, and it is found by its "Notification" tag.
        drawer.performIdentifierAction(R.id.nav_Notification, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shell.getSupportFragmentManager().findFragmentByTag("Notification") instanceof NotificationsHome);

        // The drawer header: My Orders and the location row act while the drawer is open.
        openDrawer(shell);
        shell.findViewById(R.id.linMyOrders).performClick();
        assertEquals(MyOrder.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
        // The drawer is opened again before the location row is tapped.
        openDrawer(shell);
        shell.findViewById(R.id.locationLinearLayout).performClick();
        Intent location = shadowOf(shell).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), location.getComponent().getClassName());
        // The "homepage" tag tells the location screen it was opened from the shell.
        assertEquals("homepage", location.getStringExtra("tag"));

        assertEquals(MyAccount.class.getName(), tab(shell, R.id.navigation_profile).getComponent().getClassName());
        assertEquals(AddToCart.class.getName(), tab(shell, R.id.navigation_cart).getComponent().getClassName());
        // Asha's device holds no wish list: the drawer's entry says so instead of opening an empty list.
        assertNull(drawerItem(shell, drawer, R.id.nav_Wishlist));
        // The latest dialog is the one the wish-list tap showed; message() reads its message text.
        assertEquals("Your wish list is empty. Tap the heart on a product to add it.", message(ShadowDialog.getLatestDialog()));
        // The home tab swaps HomePage into the frame only after the looper runs the transaction.
        shell.findViewById(R.id.navigation_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shell.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomePage);
    }

    @Test
    public void theSearchBarOpensTheSearch() {
        BaseActivity shell = launch();
        shell.findViewById(R.id.search_text).performClick();

        assertEquals(MasterSearch.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutAsksThenReturnsToSplashWithoutTheUser() {
        BaseActivity shell = launch();
        openDrawer(shell);
        shell.findViewById(R.id.linLogout).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected message keeps the leading space the dialog shows.
        assertEquals(" Are you sure you want to Logout?", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's work and the start of Splash run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(shell).getNextStartedActivity();
        assertEquals(Splash.class.getName(), next.getComponent().getClassName());
        // Logout clears the stored contact, so Splash, built from the same intent, starts
        // LoginActivity.
        assertNull(new GateWay(shell).getContact());
        Activity splash = Robolectric.buildActivity(Splash.class, next).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineTheDrawerAndTabsOnlySaySo() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the shell's connectivity checks fail for every tap below.
        shadowOf(manager).setActiveNetworkInfo(null);
        BaseActivity shell = launch();
        Menu drawer = ((NavigationView) shell.findViewById(R.id.nav_view)).getMenu();

        // Offline, a drawer item, a tab and the search bar start nothing.
        assertNull(drawerItem(shell, drawer, R.id.nav_myorder));
        assertNull(tab(shell, R.id.navigation_profile));
        shell.findViewById(R.id.search_text).performClick();
        assertNull(shadowOf(shell).getNextStartedActivity());
        // The offline message is posted to the main looper, so it is idled before the window's
        // views are searched for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(StandIn.findText(shell.getWindow().getDecorView(), "No internet connection! Please check your internet connection."));
        // Offline, the shell does not put the home page into its frame.
        assertNull(shell.getSupportFragmentManager().findFragmentById(R.id.frame));
    }

    /** As Splash opens the shell for a stored user. */
    private static BaseActivity launch() {
        // An empty "tag" extra is what distinguishes this launch from others that pass a tag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("tag", "");
        return Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
    }

    /** Taps a drawer item; the screen it started, or null. */
    private static Intent drawerItem(BaseActivity shell, Menu drawer, int id) {
        // Flag 0 runs the item's action as a normal tap, so the shell's selection listener handles
        // it.
        drawer.performIdentifierAction(id, 0);
        return shadowOf(shell).getNextStartedActivity();
    }

    /** Taps a bottom tab; the screen it started, or null. */
    private static Intent tab(BaseActivity shell, int id) {
        shell.findViewById(id).performClick();
        return shadowOf(shell).getNextStartedActivity();
    }

    /** Taps the menu button and lets the drawer slide open, drawing the frames Android would draw. */
    private static void openDrawer(BaseActivity shell) {
        // A click alone only starts the slide. Each pass draws the decor view into an off-screen
        // ARGB_8888 bitmap and advances the looper 16 ms, roughly one 60 fps frame. At most 100
        // passes (1.6 s of looper time) are allowed before the assertion fails, so a drawer that
        // never opens fails here and not later in the test.
        shell.findViewById(R.id.bt_menu).performClick();
        View window = shell.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && !shell.drawer.isDrawerOpen(GravityCompat.START); i++) {
            window.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(shell.drawer.isDrawerOpen(GravityCompat.START));
    }

    private static String message(android.app.Dialog dialog) {
        // android.R.id.message is the platform dialog's message view, used by both AlertDialog
        // tests.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
