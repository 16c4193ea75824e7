package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import app.peltabex.shopping.activities.PendingOrders;

/** The admin list of online orders shows the orders of the backend that are not delivered yet. */
@RunWith(RobolectricTestRunner.class)
public class PendingOrdersTest {

    @Before
    public void startBackend() {
        StandIn.backend();
    }

    @Test
    public void showsTheUndeliveredOrders() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PendingOrders.class);
        // On a device the toolbar menu, whose search item the reply handler hides or shows, is built in
        // the first frame, long before a reply comes; here the stand-in can answer first, so the screen
        // is shown and its first frames run before it resumes and sends its request.
        ActivityController<PendingOrders> controller = Robolectric.buildActivity(PendingOrders.class, intent)
                .create().start().postCreate(null).visible();
        PendingOrders activity = controller.get();
        for (int i = 0; i < 100 && activity.search == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("the menu was never built", activity.search != null);
        controller.resume();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.txtMessage).getVisibility());

        // Seed: ORD1001 is delivered, ORD1002 (Asha, 1 × 540 + 2 × 48, to her Baner address) is pending.
        List<String> ids = new ArrayList<>();
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        View card = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            String id = text(holder.itemView, R.id.txtUserId);
            ids.add(id);
            if (id.equals("Order id - ORD1002")) {
                card = holder.itemView;
            }
        }
        assertFalse(ids.contains("Order id - ORD1001"));
        assertTrue(ids.toString(), card != null);
        assertEquals("Name / Mobile no. - Asha Patil / 9876543210", text(card, R.id.txtUserName));
        assertEquals("Total Amt - \u20b9 636/-", text(card, R.id.txtTotalAmt));
        assertEquals("Delivery Address - 4 Lake View, Baner Road, Baner, Pune - 411045", text(card, R.id.txtAddress));
        assertEquals("2026-12-15", text(card, R.id.txtDeliveryOrderDate));
        assertEquals("4 PM - 7 PM", text(card, R.id.txtDeliveryOrderTime));
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
