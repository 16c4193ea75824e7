/*
 * Drives the home page fragment inside BaseActivity under Robolectric, against backend tables from
 * StandIn, with the contact ASHA stored as the logged-in user. openHome builds the activity and
 * polls until the HomePage sits in R.id.frame with rows, two banners and a visible cart badge.
 * Each test then taps a banner, tile, card or add button and checks the next started Intent, the
 * backend cart or the badge. The cart table is handed to StandIn.keep before each test and its
 * Runnable runs after it, while edits to products or users are undone in each test's own finally
 * block.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.SearchProducts;
import app.peltabex.shopping.activities.SingleProductInformation;
import app.peltabex.shopping.fragments.BrowseByCategory;
import app.peltabex.shopping.fragments.HomePage;
import standin.Backend;

/**
 * The home page of Asha (Pune), opened as Splash opens it for a stored user: the banners of the
 * categories sold in Pune, the category tiles, the product rows and adding to the cart from them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Contact given to StandIn.storeUser in openHome; ashasCart keeps only the cart rows carrying
     * it.
     */
    private static final String ASHA = "9876543210";

    private Backend backend;
    /**
     * Runnable from StandIn.keep for the "cart" table, run by restoreCart after every test.
     */
    private Runnable restore;
    private BaseActivity activity;
    /**
     * Assigned inside openHome's wait condition, so it stays null until that poll first finds the
     * fragment.
     */
    private HomePage page;

    @Before
    public void openHome() throws Exception {
        backend = StandIn.backend();
        // Taken before the user is stored and the activity is built, so the cart is captured
        // before any test adds to it.
        restore = StandIn.keep(backend, "cart");
        StandIn.storeUser(backend, ASHA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("tag", "");
        // setup() takes the activity through create, start, resume and visible, so the fragment
        // transaction can run.
        activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        // Polled rather than asserted once, because rows, banners and badge fill in after the
        // page's loads finish; requiring all three means every test starts with two banner URLs,
        // product cards and a shown count.
        StandIn.waitUntil(() -> (page = (HomePage) activity.getSupportFragmentManager().findFragmentById(R.id.frame)) != null
                && page.recyclerViewForCategory.getChildCount() > 0 && page.event_array_url.size() == 2
                && activity.tvCart.getVisibility() == View.VISIBLE);
    }

    @After
    public void restoreCart() throws Exception {
        // Runs the kept cart Runnable, so a line added by one test is not in ashasCart for the
        // next, where some tests expect zero lines.
        restore.run();
    }

    @Test
    public void aBannerOpensTheSearchOfItsCategory() {
        ViewPager pager = page.viewPager;
        // Pune sells Grocery and Fruits and Veggies: the two home banners, in table order.
        assertEquals(2, pager.getAdapter().getCount());
        // With two pages and ViewPager's default offscreen limit of one, both banners are laid out
        // as children; index 1 is the second in table order.
        pager.getChildAt(1).findViewById(R.id.image).performClick();

        // getNextStartedActivity removes and returns the next Intent this activity started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchProducts.class.getName(), next.getComponent().getClassName());
        assertEquals("next", next.getStringExtra("tag"));
        assertEquals("Fruits and Veggies", next.getStringExtra("selectedName"));
    }

    @Test
    public void aCategoryTileOpensItsMainCategory() {
        // The tile passes its main category to BrowseByCategory as "product_SuperCat".
        page.grocery_img.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowseByCategory.class.getName(), next.getComponent().getClassName());
        assertEquals("Grocery", next.getStringExtra("product_SuperCat"));
    }

    @Test
    public void theRowsShowTheBestSellersOfEachMainCategory() {
        // Three products per main category with three or more in Pune, best-selling first.
        List<String> names = new ArrayList<>();
        // Only attached children are read, so the expected six names assume every card is laid out
        // in Robolectric's window.
        for (int i = 0; i < page.recyclerViewForCategory.getChildCount(); i++) {
            TextView name = page.recyclerViewForCategory.getChildAt(i).findViewById(R.id.txtProductName);
            // Children without R.id.txtProductName add no name, so only product cards are counted.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        // 3 + 3 = 6 names: the three grocery products come ahead of the three fruit and vegetable
        // ones.
        assertEquals("[India Gate Basmati Rice, Fortune Sunflower Oil, Daawat Rozana Rice, "
                + "Robusta Banana, Alphonso Mango, Onion]", names.toString());
        View rice = row("India Gate Basmati Rice");
        assertEquals("\u20b9 140/-", ((TextView) rice.findViewById(R.id.txtPrice)).getText().toString());
        assertEquals("\u20b9 160/-", ((TextView) rice.findViewById(R.id.txtTotal)).getText().toString());
        // txtPrice holds the selling price and txtTotal the list price; (160 − 140) / 160 = 12.5%
        // is shown as 12% OFF, so the fraction is not rounded half up.
        assertEquals("12% OFF", ((TextView) rice.findViewById(R.id.txtDiscount)).getText().toString());

        // One tap on a card opens its product.
        rice.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleProductInformation.class.getName(), next.getComponent().getClassName());
        assertEquals("India Gate Basmati Rice", next.getStringExtra("product_name"));
    }

    @Test
    public void addingFromARowPutsItInTheCart() throws Exception {
        // The badge starts at "0", since no line for ASHA is in the cart when the test begins.
        assertEquals("0", activity.tvCart.getText().toString());
        View rice = row("India Gate Basmati Rice");
        rice.findViewById(R.id.btnAddToCart).performClick();

        // Polled because the badge changes only after the add request completes.
        StandIn.waitUntil(() -> activity.tvCart.getText().toString().equals("1"));
        assertEquals("Go to Cart", ((TextView) rice.findViewById(R.id.btnAddToCart)).getText().toString());
        // Reads the backend's cart table, not the local DBHelper one, so this checks the line the
        // app sent.
        JSONArray lines = ashasCart();
        assertEquals(1, lines.length());
        JSONObject line = lines.getJSONObject(0);
        // Both fields are kept as strings: the card's product id and a quantity of one.
        assertEquals("1001", line.getString("product_id"));
        assertEquals("1", line.getString("qty"));
    }

    @Test
    public void anOutOfStockProductIsRefused() throws Exception {
        // The first product's first variant is the 1 kg rice the card adds; the row object is
        // edited in place and stock is a string.
        JSONObject variant = backend.table("products").getJSONObject(0).getJSONArray("variants").getJSONObject(0);
        variant.put("stock", "0");
        // The products table is not covered by StandIn.keep, so the finally block puts the stock
        // back even when the wait fails.
        try {
            row("India Gate Basmati Rice").findViewById(R.id.btnAddToCart).performClick();
            // The refusal arrives as a dialog with R.id.tv_message, not as a toast.
            StandIn.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        } finally {
            variant.put("stock", "40");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Name, then the variant's quantity and unit in brackets, then "is out of stock."
        assertEquals("India Gate Basmati Rice (1 kg) is out of stock.",
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // Nothing is sent to the cart and the badge stays at its starting count.
        assertEquals(0, ashasCart().length());
        assertEquals("0", activity.tvCart.getText().toString());
    }

    @Test
    public void offlineTheHomeMakesWayForTheOfflineBanner() {
        setOnline(false);
        assertEquals(View.GONE, page.HomePageMainLayout.getVisibility());
        // These are static fields of BaseActivity, read through the class, not the instance.
        assertEquals(View.VISIBLE, BaseActivity.Main_Layout_NoInternet.getVisibility());
        assertEquals("No connection", BaseActivity.txtNoConnection.getText().toString());

        // Coming back online restores the page and turns the banner text to "Back online".
        setOnline(true);
        assertEquals(View.VISIBLE, page.HomePageMainLayout.getVisibility());
        assertEquals(View.GONE, BaseActivity.Main_Layout_NoInternet.getVisibility());
        assertEquals("Back online", BaseActivity.txtNoConnection.getText().toString());
    }

    @Test
    public void offlineAnAddOnlySaysSo() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sent without a connectivity broadcast, so the page layout is untouched and only the
        // add's own check can see the loss.
        shadowOf(manager).setActiveNetworkInfo(null);
        row("India Gate Basmati Rice").findViewById(R.id.btnAddToCart).performClick();
        // Runs the main-thread work queued by the click, so the message is shown before the
        // search.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Searched for across the whole window, not in a dialog.
        assertNotNull(StandIn.findText(activity.getWindow().getDecorView(), "No internet connection! Please check your internet connection."));
        assertEquals(0, ashasCart().length());
    }

    @Test
    public void aBannerAlsoOpensForAUserWithNoOrders() throws Exception {
        // Ravi has no orders; he has chosen Pune, as the location screen tells the stand-in.
        Runnable users = StandIn.keep(backend, "users");
        try {
            JSONArray rows = backend.table("users");
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONObject(i).getString("contact").equals("9123456780")) {
                    // Gives this user a state and city on the backend row before he is stored as
                    // the logged-in user.
                    rows.getJSONObject(i).put("state", "Maharashtra").put("city", "Pune");
                }
            }
            StandIn.storeUser(backend, "9123456780");
            // A second BaseActivity for this user; the page field still points at ASHA's page.
            BaseActivity home = Robolectric.buildActivity(BaseActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("tag", "")).setup().get();
            // A one-element array, because a lambda may only read effectively final locals and the
            // wait condition must hand the fragment back.
            HomePage[] his = new HomePage[1];
            // Waits only for the banner adapter and two banner URLs, since this test reads no
            // product rows.
            StandIn.waitUntil(() -> (his[0] = (HomePage) home.getSupportFragmentManager().findFragmentById(R.id.frame)) != null
                    && his[0].viewPager.getAdapter() != null && his[0].event_array_url.size() == 2);

            // Child 0 is the first banner in table order, Grocery.
            his[0].viewPager.getChildAt(0).findViewById(R.id.image).performClick();

            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(SearchProducts.class.getName(), next.getComponent().getClassName());
            assertEquals("Grocery", next.getStringExtra("selectedName"));
        } finally {
            users.run();
        }
    }

    /**
     * Builds a fresh array of the backend's cart rows whose contact is ASHA, read at call time so
     * lines added during the test are seen; empty when there are none.
     */
    private JSONArray ashasCart() throws Exception {
        JSONArray lines = new JSONArray();
        for (int i = 0; i < backend.table("cart").length(); i++) {
            if (backend.table("cart").getJSONObject(i).getString("contact").equals(ASHA)) {
                lines.put(backend.table("cart").getJSONObject(i));
            }
        }
        return lines;
    }

    /** Switches the network and lets the app hear of it, as Android's connectivity broadcast does. */
    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network (subtype 0, available) when online; no active network at all
        // when offline.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Idling the main looper after the broadcast lets the receivers run before the caller's
        // asserts.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The product row of the category sections that shows this name. */
    private View row(String name) {
        RecyclerView rows = page.recyclerViewForCategory;
        // findText may return a view deep inside a card; assertNotNull fails with the product name
        // when no card shows it.
        View row = StandIn.findText(rows, name);
        assertNotNull(name, row);
        // Climbs parents until reaching the RecyclerView's direct child, the whole card, so its
        // other views and click handler can be reached.
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        return row;
    }
}
