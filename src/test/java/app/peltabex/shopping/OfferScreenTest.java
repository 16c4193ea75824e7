package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.peltabex.shopping.activities.OfferScreenActivity;
import app.peltabex.shopping.local_storage.DBHelper;

/** For a user the backend does not know, the offer screen gets "posts": null: it closes its wait dialog and shows no offer. */
@RunWith(RobolectricTestRunner.class)
public class OfferScreenTest {

    @Before
    public void startBackend() {
        StandIn.backend();
    }

    @Test
    public void anUnknownUserGetsNoOffer() {
        new DBHelper(RuntimeEnvironment.getApplication())
                .updateUserInfoAgain("nobody@example.com", "Nobody", "1 Nowhere Road", "9000099999");
        OfferScreenActivity activity = Robolectric.buildActivity(OfferScreenActivity.class).setup().get();
        StandIn.waitUntil(() -> !activity.progressDialog.isShowing());

        assertSame(activity.progressDialog, ShadowDialog.getLatestDialog());
        assertEquals("", activity.titleText.getText().toString());
        assertEquals("", activity.descriptionText.getText().toString());
    }
}
