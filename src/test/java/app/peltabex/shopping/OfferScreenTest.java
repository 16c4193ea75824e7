/*
 * Robolectric tests of OfferScreenActivity opened with no extras. startBackend readies the
 * backend, each test sets the user or the network state, and the tests then wait for the
 * activity's progress dialog to close before reading the offer title and description.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.peltabex.shopping.activities.OfferScreenActivity;
import app.peltabex.shopping.local_storage.DBHelper;

/**
 * OfferScreenActivity as an offer notification opens it (no extras): the offer of the user's city;
 * for a user the backend does not know, "posts": null: it closes its wait dialog and shows no offer.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferScreenTest {

    @Before
    public void startBackend() {
        StandIn.backend();
    }

    @Test
    public void showsTheOfferOfTheUsersCity() throws Exception {
        // The stored user's city decides which offer comes back.
        StandIn.storeUser(StandIn.backend(), "9876543210");
        OfferScreenActivity activity = Robolectric.buildActivity(OfferScreenActivity.class).setup().get();
        // The progress dialog closing marks the end of the offer request.
        StandIn.waitUntil(() -> !activity.progressDialog.isShowing());

        assertEquals("Check out Offer", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Mango Festival", activity.titleText.getText().toString());
        assertEquals("Up to 20% off on Alphonso mangoes.", activity.descriptionText.getText().toString());
    }

    @Test
    public void anUnknownUserGetsNoOffer() {
        // The user exists only locally, so the backend has no entry for this contact.
        new DBHelper(RuntimeEnvironment.getApplication())
                .updateUserInfoAgain("nobody@example.com", "Nobody", "1 Nowhere Road", "9000099999");
        OfferScreenActivity activity = Robolectric.buildActivity(OfferScreenActivity.class).setup().get();
        StandIn.waitUntil(() -> !activity.progressDialog.isShowing());

        // The progress dialog is still the latest dialog, so no other dialog was shown when no
        // offer came back.
        assertSame(activity.progressDialog, ShadowDialog.getLatestDialog());
        assertEquals("", activity.titleText.getText().toString());
        assertEquals("", activity.descriptionText.getText().toString());
    }

    @Test
    public void offlineItOnlySaysSo() {
        Context context = RuntimeEnvironment.getApplication();
        // With no network the activity only toasts, so no request is made and the progress dialog
        // never shows.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OfferScreenActivity activity = Robolectric.buildActivity(OfferScreenActivity.class).setup().get();

        assertEquals("Please check the Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
    }
}
