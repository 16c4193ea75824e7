package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.row;
import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.peltabex.shopping.activities.ShopListActivity;
import standin.Backend;

/**
 * The nearby shops, as the home slider of type "shop" opens the list (no extras): the grocery shops
 * whose delivery radius reaches the app's fixed point, after the "Any Shop" row.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopListTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void startBackend() {
        backend = StandIn.backend();
    }

    @Test
    public void listsTheNearbyGroceryShopsAfterAnyShop() {
        ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class, new Intent(context, ShopListActivity.class)).setup().get();
        RecyclerView list = shops.findViewById(R.id.recycler_view_shops);
        // The adapter is set only once the shops reply is handled.
        StandIn.waitUntil(() -> list.getAdapter() != null);

        // Two rows: the fixed "Any Shop" entry, then Fresh Mart, the one shop in reach.
        assertEquals(2, list.getAdapter().getItemCount());
        View any = row(list, 0);
        assertEquals("Any Shop", text(any, R.id.tx_shopname));
        assertEquals("Area: Any Area", text(any, R.id.tx_area));
        View freshMart = row(list, 1);
        assertEquals("Fresh Mart", text(freshMart, R.id.tx_shopname));
        assertEquals("Sunil Joshi", text(freshMart, R.id.tx_sellername));
        assertEquals("Area: Kothrud", text(freshMart, R.id.tx_area));
    }

    @Test
    public void noShopInReachShowsNothing() throws Exception {
        JSONObject freshMart = backend.table("shops").getJSONObject(0);
        String km = freshMart.getString("delivery_km");
        // A 1 km radius no longer reaches the fixed point, so the reply holds no shop.
        freshMart.put("delivery_km", "1");
        try {
            ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class, new Intent(context, ShopListActivity.class)).setup().get();
            // The screen logs each reply it gets.
            StandIn.waitUntil(() -> !ShadowLog.getLogsForTag("ShopListRes").isEmpty());
            // The screen's list keeps one entry, and no adapter is ever set on the view.
            assertEquals(1, shops.shops.size());
            assertNull(((RecyclerView) shops.findViewById(R.id.recycler_view_shops)).getAdapter());
        } finally {
            freshMart.put("delivery_km", km);
        }
    }
}
