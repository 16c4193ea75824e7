/*
 * Tests browsing by category: the main-category rows of BrowseByMainCategory, then
 * BrowseByCategory for one main category, whose tiles open DataSegregationLevelThree or
 * DataSegregationFourTabLayout. open() always puts a user of the given city on the device and
 * sends the sticky connectivity broadcast before the screen is built, and the city decides which
 * categories come back. The tests wait for the adapter, which is set when the reply arrives, and
 * then check row counts, tile order and the extras of the started intents. Two cases come back
 * without categories: a city with no shops and a phone that is offline.
 */
package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.row;
import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.peltabex.shopping.activities.DataSegregationFourTabLayout;
import app.peltabex.shopping.activities.MasterSearch;
import app.peltabex.shopping.fragments.BrowseByCategory;
import app.peltabex.shopping.fragments.BrowseByMainCategory;
import app.peltabex.shopping.fragments.DataSegregationLevelThree;

/**
 * Browsing by category from the drawer: the main-category tiles (BrowseByMainCategory), then the
 * categories of one main category (BrowseByCategory), which open the category's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        // Only reads the backend; no table is kept or restored here.
        StandIn.backend();
    }

    @Test
    public void aMainCategoryTileOpensItsCategories() {
        // All four main categories are sold in Pune; Grocery has two categories.
        BrowseByMainCategory screen = open(BrowseByMainCategory.class, new Intent(), "Pune");
        RecyclerView rows = screen.recyclerView;
        StandIn.waitUntil(() -> rows.getAdapter() != null);
        // One row per main category, four for Pune.
        assertEquals(4, rows.getAdapter().getItemCount());
        // Each row holds its own inner RecyclerView of tiles; row 0 is Grocery, which has two.
        RecyclerView grocery = row(rows, 0).findViewById(R.id.inner_dataSegregation_recycler_view);
        assertEquals(2, grocery.getAdapter().getItemCount());

        RecyclerView fruitsAndVeggies = row(rows, 1).findViewById(R.id.inner_dataSegregation_recycler_view);
        // Row 1 is Fruits and Veggies; tapping one of its tiles passes the main category's name,
        // not the tile's.
        row(fruitsAndVeggies, 0).findViewById(R.id.boxLinearLayout).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrowseByCategory.class.getName(), next.getComponent().getClassName());
        assertEquals("Fruits and Veggies", next.getStringExtra("product_SuperCat"));
    }

    @Test
    public void aCategoryTileOpensLevelThreeAndFruitsOpensTheTabs() {
        BrowseByCategory screen = open(BrowseByCategory.class,
                new Intent().putExtra("product_SuperCat", "Fruits and Veggies"), "Pune");
        RecyclerView rows = screen.recyclerView;
        StandIn.waitUntil(() -> rows.getAdapter() != null);
        // The banner reply arrives before the tiles, so no "No Banner Found" toast should have
        // shown.
        assertFalse(ShadowToast.showedToast("No Banner Found"));
        // One row: the main category named in product_SuperCat.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = row(rows, 0);
        assertEquals("Fruits and Veggies", text(row, R.id.txtMainCat));
        RecyclerView tiles = row.findViewById(R.id.inner_dataSegregation_recycler_view);
        assertEquals("Fruits", text(row(tiles, 0), R.id.txtCat));
        assertEquals("Fresh Vegetables", text(row(tiles, 1), R.id.txtCat));

        // "Fresh Vegetables" opens level three, with both the category and its main category as
        // extras.
        row(tiles, 1).findViewById(R.id.boxLinearLayout).performClick();
        Intent levelThree = shadowOf(screen).getNextStartedActivity();
        assertEquals(DataSegregationLevelThree.class.getName(), levelThree.getComponent().getClassName());
        assertEquals("Fresh Vegetables", levelThree.getStringExtra("product_cat"));
        assertEquals("Fruits and Veggies", levelThree.getStringExtra("product_mainCat"));

        // "Fruits" opens the four-tab screen instead, and the main category arrives under the key
        // "shopStrProductCat".
        row(tiles, 0).findViewById(R.id.boxLinearLayout).performClick();
        Intent tabs = shadowOf(screen).getNextStartedActivity();
        assertEquals(DataSegregationFourTabLayout.class.getName(), tabs.getComponent().getClassName());
        assertEquals("Fruits", tabs.getStringExtra("product_cat"));
        assertEquals("Fruits and Veggies", tabs.getStringExtra("shopStrProductCat"));

        ((Toolbar) screen.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.search, 0);
        assertEquals(MasterSearch.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCityWithoutShopsGetsNoTiles() {
        BrowseByMainCategory screen = open(BrowseByMainCategory.class, new Intent(), "Mumbai");
        // The progress bar turning invisible marks the reply as handled, even though no tiles come
        // back.
        StandIn.waitUntil(() -> screen.simpleProgressBar.getVisibility() == View.INVISIBLE);

        // With no categories the adapter is never set.
        assertNull(screen.recyclerView.getAdapter());
        // The no-connection layout stays hidden, so an empty city reads differently from being
        // offline.
        assertEquals(View.GONE, screen.Main_Layout_NoInternet.getVisibility());
    }

    @Test
    public void offlineShowsNoConnectionInsteadOfTheCategories() {
        // Offline before open(), so the screen sees no network from the start.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BrowseByCategory screen = open(BrowseByCategory.class, new Intent().putExtra("product_SuperCat", "Grocery"), "Pune");

        // No wait is needed: the offline state is shown at once, without any request.
        assertEquals(View.VISIBLE, screen.Main_Layout_NoInternet.getVisibility());
        assertEquals("No connection", ((TextView) screen.txtNoConnection).getText().toString());
        assertEquals(View.GONE, screen.recyclerView.getVisibility());
    }

    /** A user of the city (kept as the location screen keeps it: state, then city), then the screen. */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent, String city) {
        // The city is the last argument; it decides which main categories and shops the backend
        // returns.
        StandIn.deviceUser("browse@example.com", "Browse User", "", "9555000001", "Maharashtra", city);
        // The system keeps the connectivity broadcast sticky, so the screen's receiver gets it on registering.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // setClass makes the caller's bare intent target the screen being built while keeping its
        // extras.
        return Robolectric.buildActivity(type, intent.setClass(context, type)).setup().get();
    }
}
