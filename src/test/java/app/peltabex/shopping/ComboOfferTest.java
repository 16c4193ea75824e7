/*
 * Exercises the combo offers page under Robolectric for a stored user, reaching it in every test
 * through the home page's first combo card inside BaseActivity. open builds the shell, waits for
 * HomePage and its combo list, taps the card, and waits for the ComboOffer fragment to lay out a
 * given number of cards. Tests then read the card views, add to the cart, and read the cart
 * through StandIn. The cart and combo_offers tables are kept before each test, and the kept
 * Runnable is run after it.
 */
package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.findText;
import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import app.peltabex.shopping.activities.AddToCart;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.fragments.ComboOffer;
import app.peltabex.shopping.fragments.HomePage;
import standin.Backend;

/**
 * The combo offers page, opened as the app opens it: a tap on a combo of Asha's home page puts the
 * ComboOffer fragment in BaseActivity. Its cards, image pop-up, countdown and adding a combo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ComboOfferTest {

    /**
     * Asha's contact: the user stored before each test, whose cart rows are read.
     */
    private static final String ASHA = "9876543210";

    private Backend backend;
    private Runnable restore;
    /**
     * Set by open; the tests use it to reach the title, the cart tab and the window.
     */
    private BaseActivity activity;

    @Before
    public void signIn() throws Exception {
        backend = StandIn.backend();
        restore = StandIn.keep(backend, "cart", "combo_offers");
        StandIn.storeUser(backend, ASHA);
        // Android keeps the network state as a sticky broadcast; a receiver registered for it hears it at once.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void restore() throws Exception {
        restore.run();
    }

    @Test
    public void aHomeComboOpensTheCombosWithTheirPrices() {
        // Two combos are listed by default; the first card is the breakfast combo.
        RecyclerView list = open(2);
        View breakfast = list.getChildAt(0);
        assertEquals("Combo Offers", activity.tvTitle.getText().toString());
        assertEquals("Breakfast Combo", text(breakfast, R.id.txtOfferName));
        assertEquals("By:- Green Basket", text(breakfast, R.id.txtShopName));
        // The MRP text has two spaces after the rupee sign, the combo price one.
        assertEquals("\u20b9  610", text(breakfast, R.id.txtOfferPrice));
        assertEquals("\u20b9 520", text(breakfast, R.id.txtComboPrice));
        // The saving is 610 − 520 = 90, which is 14.75 % of 610, shown rounded as 15 % OFF.
        assertEquals("\u20b9 90", text(breakfast, R.id.txtTotalSaving));
        assertEquals("15 % OFF", text(breakfast, R.id.txtSavingsInPercent));
        assertEquals("2026-12-31", text(breakfast, R.id.txtEndDate));
        assertEquals("Robusta Banana Ripe + Chocolate Truffle Cake Medium", text(breakfast, R.id.txtOfferDesc));
        // The end date is far off, so the countdown is hidden but keeps its space.
        assertEquals(View.INVISIBLE, breakfast.findViewById(R.id.timerLayout).getVisibility());
    }

    @Test
    public void theComboImageOpensLarger() {
        RecyclerView list = open(2);
        list.getChildAt(0).findViewById(R.id.comboOfferImage).performClick();
        // The larger image is found by its view id in the activity's window.
        StandIn.waitUntil(() -> activity.getWindow().getDecorView().findViewById(R.id.productImage1) != null);
    }

    @Test
    public void addingAComboPutsItInTheCartOnce() throws Exception {
        View add = open(2).getChildAt(0).findViewById(R.id.btnAddToCart);
        add.performClick();
        // The toast confirms the add, and the button turns into Go to Cart.
        StandIn.waitUntil(() -> "Breakfast Combo added to your cart.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Go to Cart", ((TextView) add).getText().toString());
        // The cart holds the combo by its code, C1.
        assertEquals("[\"C1\"]", StandIn.cartIds(backend, ASHA).toString());

        // A second tap only warns, and the cart still holds a single C1.
        add.performClick();
        StandIn.waitUntil(() -> "Breakfast Combo is already in your cart.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[\"C1\"]", StandIn.cartIds(backend, ASHA).toString());
    }

    @Test
    public void anAddedComboShowsInTheCartWithItsPriceAndTheTotal() {
        open(2).getChildAt(0).findViewById(R.id.btnAddToCart).performClick();
        StandIn.waitUntil(() -> "Breakfast Combo added to your cart.".equals(ShadowToast.getTextOfLatestToast()));
        // The cart tab starts AddToCart, which is built here from the started intent.
        activity.findViewById(R.id.navigation_cart).performClick();
        AddToCart cart = Robolectric.buildActivity(AddToCart.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        StandIn.waitUntil(() -> cart.outOfStockAdapter != null && cart.simpleProgressBar.getVisibility() != View.VISIBLE);

        View combo = StandIn.row(cart.cartRecyclerView, 0);
        assertEquals("Breakfast Combo", text(combo, R.id.txtProductName).trim());
        // The cart row shows the combo price as its price and 610 as its MRP.
        assertEquals("\u20b9 520/-", text(combo, R.id.txtPrice));
        assertEquals("\u20b9 610/-", text(combo, R.id.txtMrp));
        assertEquals("ITEMS (1)", cart.tvItemCount.getText().toString());
        // The cart total is the combo price alone, 520.0, and the saving is 610 − 520 = 90.
        assertEquals("520.0", cart.tvPrice.getText().toString());
        assertEquals("Your total savings: \u20b9 90", cart.tvTotalSaving.getText().toString());
    }

    @Test
    public void aComboEndingTomorrowCountsDown() throws Exception {
        // Ending at the last second of tomorrow keeps the end between one and two days away,
        // whatever time the test runs.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        backend.table("combo_offers").put(new JSONObject().put("code", "C9").put("name", "Soap Saver")
                .put("product_ids", new JSONArray().put("4001")).put("mrp", "60").put("price", "50")
                .put("ends", tomorrow + " 23:59:59").put("image", "https://simg.shop.example/images/combo9.png"));
        // The added combo makes three cards.
        RecyclerView list = open(3);
        View soap = null;
        // The cards' order is not relied on; the loop keeps the card named Soap Saver.
        for (int i = 0; i < list.getChildCount(); i++) {
            soap = "Soap Saver".equals(text(list.getChildAt(i), R.id.txtOfferName)) ? list.getChildAt(i) : soap;
        }
        assertNotNull(soap);
        assertEquals(View.VISIBLE, soap.findViewById(R.id.timerLayout).getVisibility());
        // The hour and second fields are each two digits.
        assertEquals(true, text(soap, R.id.txtTimerHour).matches("\\d\\d"));
        assertEquals(true, text(soap, R.id.txtTimerSecond).matches("\\d\\d"));
    }

    @Test
    public void aComboOutOfStockHasNoAddButton() throws Exception {
        // The first variant of product row 7 has its stock set to 0 in place.
        JSONObject cake = backend.table("products").getJSONObject(7).getJSONArray("variants").getJSONObject(0);
        cake.put("stock", "0");
        // products is not among the kept tables, so finally sets the stock back to 8 even when an
        // assertion fails.
        try {
            View breakfast = open(2).getChildAt(0);
            assertEquals(View.GONE, breakfast.findViewById(R.id.btnAddToCart).getVisibility());
            assertEquals(View.VISIBLE, breakfast.findViewById(R.id.imgOutOfStock).getVisibility());
        } finally {
            cake.put("stock", "8");
        }
    }

    @Test
    public void offlineAnAddOnlySaysSo() throws Exception {
        View add = open(2).getChildAt(0).findViewById(R.id.btnAddToCart);
        // The page loaded online; only the add sees no network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        add.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The warning is a view in the window, not a toast, so it is searched for by its text.
        assertNotNull(findText(activity.getWindow().getDecorView(), "No internet connection! Please check your internet connection."));
        assertEquals(0, StandIn.cartIds(backend, ASHA).length());
    }

    /** Opens Asha's home page, taps its first combo and waits for the combo page's cards. */
    private RecyclerView open(int cards) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("tag", "");
        activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        // One-element arrays let the wait lambdas store the fragments they find, since a lambda
        // cannot assign a local variable.
        HomePage[] home = new HomePage[1];
        StandIn.waitUntil(() -> (home[0] = (HomePage) activity.getSupportFragmentManager().findFragmentById(R.id.frame)) != null
                && HomePage.getComboOfferRecyclerView(home[0]).getChildCount() > 0);
        // Tapping the card's main layout puts ComboOffer under the tag Combo.
        HomePage.getComboOfferRecyclerView(home[0]).getChildAt(0).findViewById(R.id.mainRelativeLayout).performClick();
        ComboOffer[] combo = new ComboOffer[1];
        // The class's tall h2000dp screen lets every card be laid out at once, so the child count
        // equals the number of cards.
        StandIn.waitUntil(() -> (combo[0] = (ComboOffer) activity.getSupportFragmentManager().findFragmentByTag("Combo")) != null
                && combo[0].mRecyclerView != null && combo[0].mRecyclerView.getChildCount() == cards);
        return combo[0].mRecyclerView;
    }
}
