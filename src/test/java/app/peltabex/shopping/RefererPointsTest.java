/*
 * Opens RefererPoints, and once MyScratchPoints_Activity, then checks their texts and list after
 * the backend answers or with the network gone. Each test starts the backend in startBackend.
 * Users are stored through DBHelper.updateUserInfoAgain or through StandIn.storeUser. The point
 * list is measured and laid out by hand so its child views exist, and assertCard compares each
 * card's points, expiry text and background colour.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.peltabex.shopping.activities.MyScratchPoints_Activity;
import app.peltabex.shopping.activities.RefererPoints;
import app.peltabex.shopping.local_storage.DBHelper;

/**
 * The points screen shows the stored user's point entries, each valid a year, and the balance note;
 * a user without entries sees none, and offline it only says so. The scratch points screen opens empty.
 */
@RunWith(RobolectricTestRunner.class)
public class RefererPointsTest {

    @Before
    public void startBackend() {
        // Called for its effect only; the returned backend is not kept.
        StandIn.backend();
    }

    @Test
    public void showsTheUsersPointEntries() {
        // Stores the user locally through DBHelper with contact 9876543210, the user whose three
        // entries are listed.
        new DBHelper(RuntimeEnvironment.getApplication())
                .updateUserInfoAgain("asha@example.com", "Asha Patil", "12 Hill Road", "9876543210");

        // The drawer's "points" item opens the screen with no extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefererPoints.class);
        RefererPoints activity = Robolectric.buildActivity(RefererPoints.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_referral_points);
        // Three entries are expected, so the adapter's count marks the load as finished.
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 3);

        assertEquals("Your balance is 250 points.", ((TextView) activity.findViewById(R.id.tv_not)).getText().toString());
        // RecyclerView creates child views only during layout, so it is measured and laid out at a
        // size large enough for all three cards.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The first card's colour differs from the other two, and each expiry text follows "Expire
        // on:" with no space.
        assertCard(list.getChildAt(0), "50", "Expire on:2027-12-15", "#ee1d23");
        assertCard(list.getChildAt(1), "200", "Expire on:2027-12-10", "#8ab935");
        assertCard(list.getChildAt(2), "100", "Expire on:2027-11-20", "#8ab935");
    }

    @Test
    public void aUserWithoutEntriesSeesNone() throws Exception {
        StandIn.storeUser(StandIn.backend(), "9123456780");
        RefererPoints activity = Robolectric.buildActivity(RefererPoints.class).setup().get();
        StandIn.waitUntil(() -> !activity.progressDialog.isShowing());

        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_referral_points)).getAdapter().getItemCount());
        // With no entries the balance note stays empty rather than showing zero.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_not)).getText().toString());
    }

    @Test
    public void offlineItOnlySaysSo() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network the screen only toasts and never fills the adapter, so no wait is
        // needed.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RefererPoints activity = Robolectric.buildActivity(RefererPoints.class).setup().get();

        assertEquals("Please check the Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_referral_points)).getAdapter().getItemCount());
    }

    @Test
    public void theScratchPointsScreenOpensEmpty() {
        // Only started by name (a notification's ".MyScratchPoints_Activity"), with no extras.
        MyScratchPoints_Activity activity = Robolectric.buildActivity(MyScratchPoints_Activity.class).setup().get();
        // Idling lets posted main-thread work run before the texts and the toast are checked.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.findViewById(android.R.id.content);
        assertNotNull(StandIn.findText(screen, "My Scratch Points"));
        assertNotNull(StandIn.findText(screen, "Your scratch points are added to your account after each order."));
        // No toast at all, so opening the screen reports no error.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static void assertCard(View card, String points, String validity, String colour) {
        assertEquals(points, ((TextView) card.findViewById(R.id.tv_points)).getText().toString());
        assertEquals(validity, ((TextView) card.findViewById(R.id.tv_validity)).getText().toString());
        // Colours are compared as ints, so parseColor turns the hex strings into the form the card
        // reports.
        assertEquals(Color.parseColor(colour),
                ((CardView) card.findViewById(R.id.cd_view)).getCardBackgroundColor().getDefaultColor());
    }
}
