/*
 * Robolectric tests that store a user through StandIn, open the shell activity, tap its profile
 * tab and check MyAccount along with the screens its rows start. Each test goes through
 * openAccount, and next asserts the class of the started intent before building that screen. Lists
 * that load asynchronously are awaited with waitUntil before any assertion. The "addresses" rows
 * are kept before each test and put back after it, so the deletion in one test does not change the
 * counts seen by another.
 */
package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.MyOrder;
import app.peltabex.shopping.fragments.MyAccount;
import app.peltabex.shopping.fragments.MyAddress;
import standin.Backend;

/**
 * MyAccount as the shell's profile tab opens it for Asha (Pune): her details, and the account screens it
 * opens, her orders and her addresses (listed, and one removed).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;
    private Runnable restore;

    @Before
    public void storeAsha() throws Exception {
        backend = StandIn.backend();
        // keep returns a Runnable that restores the current "addresses" rows; restore runs it
        // after each test, including one that failed.
        restore = StandIn.keep(backend, "addresses");
        StandIn.storeUser(backend, "9876543210");
        // The broadcast is sticky, so a connectivity receiver that a screen registers later still
        // receives it when it registers.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void restore() throws Exception {
        restore.run();
    }

    @Test
    public void theProfileTabShowsHerDetails() {
        MyAccount account = openAccount();

        assertEquals("Asha Patil", text(account.findViewById(R.id.txtUserName)));
        assertEquals("asha@example.com", text(account.findViewById(R.id.txtEmail)));
        assertEquals("9876543210", text(account.findViewById(R.id.txtContact)));
        assertEquals("Pune, Maharashtra", text(account.findViewById(R.id.txtLocation)));
    }

    @Test
    public void myOrdersListsHerOrders() throws Exception {
        // The expected rows are read from the backend, so the test follows whatever orders are
        // stored.
        JSONArray hers = StandIn.rows(backend, "orders", "9876543210");
        MyOrder orders = next(openAccount(), R.id.linMyOrders, MyOrder.class);
        RecyclerView list = orders.findViewById(R.id.orders_recycler_view);
        // The adapter is set only once the response has arrived, so reading it any earlier would
        // find null.
        StandIn.waitUntil(() -> list.getAdapter() != null);

        // The latest first.
        assertEquals(hers.length(), list.getAdapter().getItemCount());
        // Row 0 must show the last row the backend holds, so the screen lists the orders in the
        // reverse of the backend's order.
        assertEquals(hers.getJSONObject(hers.length() - 1).getString("order_id"),
                ((TextView) StandIn.row(list, 0).findViewById(R.id.txtOrderId)).getText().toString());
    }

    @Test
    public void myAddressesListsHersAndRemovesOne() {
        MyAddress screen = next(openAccount(), R.id.linMyAddress, MyAddress.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        StandIn.waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = StandIn.row(list, 0);
        // The exact text of the row, spacing included, as the screen builds it from the address
        // fields.
        assertEquals("12 Hill Road   Pune 411038 Kothrud", ((TextView) first.findViewById(R.id.txtAddress)).getText().toString());

        first.findViewById(R.id.btnDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this address",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button confirms the deletion, and the list shrinks only after the removal
        // completes, hence the wait on the count.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Address deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("4 Lake View, Baner Road   Pune 411045 Baner",
                ((TextView) StandIn.row(list, 0).findViewById(R.id.txtAddress)).getText().toString());
    }

    @Test
    public void offlineTheAccountOpensNothing() {
        MyAccount account = openAccount();
        // A null active network reads as offline; it is set after the account has opened, so only
        // the tap below sees it.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        account.findViewById(R.id.linMyAddress).performClick();
        // Runs the posted main-thread work so that the snackbar exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(account).getNextStartedActivity());
        assertEquals("No internet connection! Please check your internet connection.",
                ((TextView) account.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    /** The shell as Splash opens it for a stored user, then its profile tab. */
    private MyAccount openAccount() {
        // setup drives the activity through create, start and resume, so its views are laid out
        // before the tab is clicked.
        BaseActivity shell = Robolectric.buildActivity(BaseActivity.class,
                new Intent(context, BaseActivity.class).putExtra("tag", "")).setup().get();
        shell.findViewById(R.id.navigation_profile).performClick();
        // The profile tab starts MyAccount as an activity, so the test builds it from the intent
        // that the shell recorded.
        return Robolectric.buildActivity(MyAccount.class, shadowOf(shell).getNextStartedActivity()).setup().get();
    }

    /** Taps the row and opens the screen it starts. */
    private static <T extends Activity> T next(Activity from, int row, Class<T> type) {
        from.findViewById(row).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails here, with both class names shown, when the row starts a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
