/*
 * Builds DyanamicActivity with Robolectric from a plain intent, after storing a user in StandIn's
 * backend. Online, the test waits for the web view's last loadDataWithBaseURL call and compares
 * its HTML and the title with what the server serves. Offline, it checks that the toast appears
 * and that no HTML is ever loaded.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.peltabex.shopping.activities.DyanamicActivity;

/**
 * DyanamicActivity as the app starts it, by name with no extras (a notification of tag "activity"): the
 * server's pages as one HTML document in its web view.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicPageTest {

    /**
     * The application context builds the activity's intent and reaches the connectivity service
     * whose shadow the offline test changes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void storeAsha() throws Exception {
        // Runs before each test, so the activity already finds a signed-in contact when it starts
        // loading.
        StandIn.storeUser(StandIn.backend(), "9876543210");
    }

    @Test
    public void theServersPagesShow() {
        DyanamicActivity page = open();
        // The page arrives asynchronously, so the test polls until the shadow records a load;
        // checking at once would read null.
        StandIn.waitUntil(() -> shadowOf(page.webView).getLastLoadDataWithBaseURL() != null);

        assertEquals("Activity", page.titleView.getText().toString());
        assertEquals("<html><body><h3>How it works</h3><p>Choose a shop near you, add products to your cart and pick a "
                + "delivery slot.</p><h3>Delivery charges</h3><p>Delivery is free on orders above 500.</p></body></html>",
                shadowOf(page.webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void offlineItOnlySaysSo() {
        // The active network is removed before the activity is built, so its first connectivity
        // check already sees no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DyanamicActivity page = open();

        assertEquals("Please check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page.webView).getLastLoadDataWithBaseURL());
    }

    private DyanamicActivity open() {
        // setup() takes the activity through create, start and resume, the state it is in once
        // shown.
        return Robolectric.buildActivity(DyanamicActivity.class, new Intent(context, DyanamicActivity.class)).setup().get();
    }
}
