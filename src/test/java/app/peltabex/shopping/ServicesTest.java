package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.services.EasyOrder;
import app.peltabex.shopping.services.fragments.Services;

/**
 * The Services fragment in the shell's frame, where the shell's back handling expects it (tag "Service", back
 * stack "addService", a "type" argument): no screen of the app adds it, the bottom tab named for it opens the
 * wish list. The services of the user's city with the sliding banners; the Easy Order card opens EasyOrder.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private final Context context = RuntimeEnvironment.getApplication();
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
        StandIn.waitUntil(() -> services.servicesRecyclerView.getAdapter() != null);

        assertEquals("Services", ((TextView) shell.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("A lot more than shopping", services.tvLotMoreThanShopping.getText().toString());
        assertEquals(View.VISIBLE, services.slidingLayout.getVisibility());
        assertEquals(2, Services.productImage.size());
        assertEquals(4, services.servicesRecyclerView.getAdapter().getItemCount());
        View easyOrder = StandIn.row(services.servicesRecyclerView, 0);
        assertEquals("Easy Order: write your shopping list, we bring it home.",
                ((TextView) easyOrder.findViewById(R.id.txtServices)).getText().toString());

        easyOrder.performClick();
        assertEquals(EasyOrder.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
        // Other services only show.
        StandIn.row(services.servicesRecyclerView, 2).performClick();
        assertNull(shadowOf(shell).getNextStartedActivity());
    }

    @Test
    public void aCityWithoutServicesShowsNone() {
        StandIn.deviceUser("mumbai@example.com", "Mumbai User", "", "9555000031", "Maharashtra", "Mumbai");
        Services services = open();
        StandIn.waitUntil(() -> services.servicesRecyclerView.getAdapter() != null);

        assertEquals(0, services.servicesRecyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, services.slidingLayout.getVisibility());
    }

    @Test
    public void offlineItSaysNoConnection() throws Exception {
        StandIn.storeUser(StandIn.backend(), "9876543210");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Services services = open();

        assertEquals(View.GONE, services.servicesMainLayout.getVisibility());
        assertEquals(View.VISIBLE, BaseActivity.Main_Layout_NoInternet.getVisibility());
        assertEquals("No connection", BaseActivity.txtNoConnection.getText().toString());
        assertNull(services.servicesRecyclerView.getAdapter());
    }

    /** The shell as Splash opens it for a stored user, with Services put in its frame. */
    private Services open() {
        shell = Robolectric.buildActivity(BaseActivity.class, new Intent(context, BaseActivity.class).putExtra("tag", ""))
                .setup().get();
        Services services = new Services();
        Bundle arguments = new Bundle();
        arguments.putString("type", "services");
        services.setArguments(arguments);
        shell.getSupportFragmentManager().beginTransaction().replace(R.id.frame, services, "Service")
                .addToBackStack("addService").commit();
        shadowOf(Looper.getMainLooper()).idle();
        return services;
    }
}
