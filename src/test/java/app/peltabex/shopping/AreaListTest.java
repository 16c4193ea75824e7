package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.peltabex.shopping.activities.AreaListActivity;

/** The area list shows the areas that the backend holds for the city it is opened with. */
@RunWith(RobolectricTestRunner.class)
public class AreaListTest {

    @Before
    public void startBackend() {
        StandIn.backend();
    }

    @Test
    public void showsTheAreasOfTheChosenCity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaListActivity.class).putExtra("city", "Pune");
        AreaListActivity activity = Robolectric.buildActivity(AreaListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.areaListRecyclerview);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView first = list.getChildAt(0).findViewById(R.id.txtArea);
        assertEquals("Kothrud", first.getText().toString());
    }
}
