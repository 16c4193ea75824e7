package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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

import app.peltabex.shopping.activities.RefererPoints;
import app.peltabex.shopping.local_storage.DBHelper;

/** The points screen shows the stored user's point entries, each valid a year, and the balance note. */
@RunWith(RobolectricTestRunner.class)
public class RefererPointsTest {

    @Before
    public void startBackend() {
        StandIn.backend();
    }

    @Test
    public void showsTheUsersPointEntries() {
        new DBHelper(RuntimeEnvironment.getApplication())
                .updateUserInfoAgain("asha@example.com", "Asha Patil", "12 Hill Road", "9876543210");

        // The drawer's "points" item opens the screen with no extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefererPoints.class);
        RefererPoints activity = Robolectric.buildActivity(RefererPoints.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_referral_points);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 3);

        assertEquals("Your balance is 250 points.", ((TextView) activity.findViewById(R.id.tv_not)).getText().toString());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertCard(list.getChildAt(0), "50", "Expire on:2027-12-15", "#ee1d23");
        assertCard(list.getChildAt(1), "200", "Expire on:2027-12-10", "#8ab935");
        assertCard(list.getChildAt(2), "100", "Expire on:2027-11-20", "#8ab935");
    }

    private static void assertCard(View card, String points, String validity, String colour) {
        assertEquals(points, ((TextView) card.findViewById(R.id.tv_points)).getText().toString());
        assertEquals(validity, ((TextView) card.findViewById(R.id.tv_validity)).getText().toString());
        assertEquals(Color.parseColor(colour),
                ((CardView) card.findViewById(R.id.cd_view)).getCardBackgroundColor().getDefaultColor());
    }
}
