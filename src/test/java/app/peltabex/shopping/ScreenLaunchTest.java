package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.peltabex.shopping.activities.RedeemPoints;

/** A screen launched as Android launches it shows its own layout. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLaunchTest {

    @Test
    public void redeemPointsShowsItsTitle() {
        RedeemPoints activity = Robolectric.buildActivity(RedeemPoints.class).setup().get();
        TextView title = activity.findViewById(R.id.txtTitle);
        assertEquals("Redeem Points", title.getText().toString());
    }
}
