/*
 * Opens the BaseActivity shell the way Splash does, taps the Services navigation item and takes
 * the fragment tagged "Service". Assertions read that fragment's public fields and the shell's
 * static views and lists. @Before sends a sticky CONNECTIVITY_ACTION broadcast, so a receiver
 * registered later still gets it at once. The offline test turns the network off after the tab is
 * open and broadcasts again.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.fragments.HomePage;
import app.peltabex.shopping.services.EasyOrder;
import app.peltabex.shopping.services.EasyOrderDetails;
import app.peltabex.shopping.services.fragments.Services;

/**
 * The shell's Services tab: the services of the user's city with the sliding banners; the Easy Order
 * card opens EasyOrder, whose list goes on to EasyOrderDetails.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by open and used to read the activities the tab starts and to press Back.
     */
    private BaseActivity shell;

    @Before
    public void startBackend() {
        StandIn.backend();
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void theServicesOfHerCityAndEasyOrderOpens() throws Exception {
        StandIn.storeUser(StandIn.backend(), "9876543210");
        Services services = open();
        // The adapter is set only once the backend's reply arrives.
        StandIn.waitUntil(() -> services.servicesRecyclerView.getAdapter() != null);

        assertEquals("Services", ((TextView) shell.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Services", BaseActivity.bottomNavigationView.getMenu().findItem(R.id.navigation_services).getTitle());
        assertEquals("A lot more than shopping", services.tvLotMoreThanShopping.getText().toString());
        assertEquals(View.VISIBLE, services.slidingLayout.getVisibility());
        // productImage is static: the sliding banners' images, two for Asha's city.
        assertEquals(2, Services.productImage.size());
        assertEquals(4, services.servicesRecyclerView.getAdapter().getItemCount());
        // StandIn.row measures and lays the list out first, so that holders exist for each
        // position.
        View easyOrder = StandIn.row(services.servicesRecyclerView, 0);
        assertEquals("Easy Order: write your shopping list, we bring it home.",
                ((TextView) easyOrder.findViewById(R.id.txtServices)).getText().toString());

        easyOrder.performClick();
        Intent started = shadowOf(shell).getNextStartedActivity();
        assertEquals(EasyOrder.class.getName(), started.getComponent().getClassName());
        // Other services only show.
        StandIn.row(services.servicesRecyclerView, 2).performClick();
        assertNull(shadowOf(shell).getNextStartedActivity());

        // EasyOrder is built from the intent the card started, as Android would open it.
        EasyOrder start = Robolectric.buildActivity(EasyOrder.class, started).setup().get();
        ((EditText) start.findViewById(R.id.editProductList)).setText("2 kg onions");
        start.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(EasyOrderDetails.class.getName(), next.getComponent().getClassName());
        // The typed list travels to the details screen as the "strProductList" extra.
        assertEquals("2 kg onions", next.getStringExtra("strProductList"));
        // Back leaves the tab for the home page.
        shell.onBackPressed();
        // The fragment swap made by Back is posted, so the looper runs before the frame is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shell.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomePage);
    }

    @Test
    public void aCityWithoutServicesShowsNone() {
        StandIn.deviceUser("mumbai@example.com", "Mumbai User", "", "9555000031", "Maharashtra", "Mumbai");
        Services services = open();
        StandIn.waitUntil(() -> services.servicesRecyclerView.getAdapter() != null);

        assertEquals(0, services.servicesRecyclerView.getAdapter().getItemCount());
        // With no services, the banners are hidden too.
        assertEquals(View.GONE, services.slidingLayout.getVisibility());
    }

    @Test
    public void offlineItSaysNoConnection() throws Exception {
        StandIn.storeUser(StandIn.backend(), "9876543210");
        Services services = open();
        // Turning the network off only after the tab is open checks how the screen reacts to
        // losing the connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, services.servicesMainLayout.getVisibility());
        assertEquals(View.VISIBLE, BaseActivity.Main_Layout_NoInternet.getVisibility());
        assertEquals("No connection", BaseActivity.txtNoConnection.getText().toString());
    }

    /** The shell as Splash opens it for a stored user, then its Services tab. */
    private Services open() {
        // Opened with the empty "tag" extra that Splash passes for a stored user.
        shell = Robolectric.buildActivity(BaseActivity.class, new Intent(context, BaseActivity.class).putExtra("tag", ""))
                .setup().get();
        shell.findViewById(R.id.navigation_services).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Services fragment is added under the tag "Service".
        return (Services) shell.getSupportFragmentManager().findFragmentByTag("Service");
    }
}
