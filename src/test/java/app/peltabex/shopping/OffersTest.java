/*
 * Robolectric tests of OffersActivity as the drawer opens it, for the ASHA contact stored in
 * signIn. open waits until the list has laid out the expected number of cards, and card fetches
 * them by child index. The 2000dp height from @Config lets all the cards be laid out at once,
 * which that indexing needs. Adding writes to the backend's "cart" table, kept in signIn and put
 * back in restoreCart after every test.
 */
package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.findText;
import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.peltabex.shopping.activities.AddToCart;
import app.peltabex.shopping.activities.OffersActivity;
import standin.Backend;

/**
 * OffersActivity as the drawer opens it (no extras): the offered sizes of Asha's city as cards
 * with their size spinner, type options, image pop-up, adding with the remove-or-go-to-cart
 * dialog, similar products, and the cart count and badge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OffersTest {

    private static final String ASHA = "9876543210";

    private Backend backend;
    private Runnable restore;

    @Before
    public void signIn() throws Exception {
        backend = StandIn.backend();
        // Adding tests write to the cart, so the "cart" table is put back after each test.
        restore = StandIn.keep(backend, "cart");
        StandIn.storeUser(backend, ASHA);
    }

    @After
    public void restoreCart() throws Exception {
        restore.run();
    }

    @Test
    public void theOfferedSizesShowAsCardsWithTheirSpinnerAndTypes() {
        OffersActivity offers = open(4);
        View mango = card(offers, 0);
        assertEquals("Alphonso Mango Small", text(mango, R.id.txtProductName));
        assertEquals("India Gate Basmati Rice 1 kg", text(card(offers, 1), R.id.txtProductName));
        // The rice card hides its size spinner, while the mango card keeps one.
        assertEquals(View.GONE, card(offers, 1).findViewById(R.id.LayoutSpinner).getVisibility());

        ((Spinner) mango.findViewById(R.id.spinner)).setSelection(1);
        // Picking the second size rebinds the card asynchronously, so the test waits for the new
        // name before checking the price and the discount.
        StandIn.waitUntil(() -> text(mango, R.id.txtProductName).equals("Alphonso Mango Large"));
        assertEquals("\u20b9 799/-", text(mango, R.id.txtPrice));
        assertEquals("11% OFF", text(mango, R.id.txtDiscount));
        assertEquals(View.VISIBLE, mango.findViewById(R.id.linearLayoutSelectSize).getVisibility());
        // Choosing a type puts its label before the product name.
        mango.findViewById(R.id.txtMediumSize).performClick();
        assertEquals("Medium Alphonso Mango Large", text(mango, R.id.txtProductName));
    }

    @Test
    public void theImageOpensLarger() {
        OffersActivity offers = open(4);
        card(offers, 0).findViewById(R.id.imgProduct).performClick();
        // The larger image shows in a window of its own, so the view is looked up from the
        // activity's decor view.
        StandIn.waitUntil(() -> offers.getWindow().getDecorView().findViewById(R.id.productImage1) != null);
    }

    @Test
    public void addingCountsInTheCartAndTheDialogRemovesIt() throws Exception {
        OffersActivity offers = open(4);
        View rice = card(offers, 1);
        rice.findViewById(R.id.btnAddToCart).performClick();

        TextView count = offers.findViewById(R.id.cartNumber);
        TextView badge = offers.findViewById(R.id.txtBadge);
        // The count and the badge update after the backend call, so both are waited for together.
        StandIn.waitUntil(() -> badge.getText().toString().equals("1") && count.getText().toString().equals("1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Product is India Gate Basmati Rice. Do you want remove or Go To Cart.",
                ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
        assertEquals("Go to Cart", text(rice, R.id.btnAddToCart));
        // The backend's cart for the contact now holds only the rice variant id.
        assertEquals("[\"1001\"]", StandIn.cartIds(backend, ASHA).toString());

        dialog.findViewById(R.id.btnYes).performClick();
        // Remove hides both counters and takes the line out of the backend cart.
        StandIn.waitUntil(() -> count.getVisibility() == View.INVISIBLE && badge.getVisibility() == View.INVISIBLE);
        assertEquals("Add to Cart", text(rice, R.id.btnAddToCart));
        assertEquals(0, StandIn.cartIds(backend, ASHA).length());
    }

    @Test
    public void aSimilarProductIsAddedFromItsDialogAndGoesToTheCart() throws Exception {
        OffersActivity offers = open(4);
        card(offers, 1).findViewById(R.id.similarProductsLayout).performClick();
        // A one-element array lets the lambda keep the list that it finds, since a lambda can only
        // capture an effectively final local.
        RecyclerView[] similar = new RecyclerView[1];
        StandIn.waitUntil(() -> (similar[0] = offers.getWindow().getDecorView().findViewById(R.id.similarProductRecyclerView)) != null
                && similar[0].getChildCount() > 0);

        View daawat = similar[0].getChildAt(0);
        assertEquals("Daawat Rozana Rice 1 kg", text(daawat, R.id.txtProductName));
        daawat.findViewById(R.id.btnAddToCart).performClick();
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnNo) != null);
        // Adding from the dialog writes the similar product's own variant id to the cart.
        assertEquals("[\"1011\"]", StandIn.cartIds(backend, ASHA).toString());

        // "No" on the follow-up dialog goes to the cart screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        Intent next = shadowOf(offers).getNextStartedActivity();
        assertEquals(AddToCart.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aCityWithoutOffersSaysSo() throws Exception {
        StandIn.storeUser(backend, "9123456780");
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class).setup().get();
        StandIn.waitUntil(() -> offers.findViewById(R.id.txtMessage).getVisibility() == View.VISIBLE);
        // When the city has no offers, the message shows and the progress bar is hidden.
        assertEquals(View.GONE, offers.findViewById(R.id.simpleProgressBar).getVisibility());
    }

    @Test
    public void aSizeOutOfStockSinceTheListIsRefused() throws Exception {
        OffersActivity offers = open(4);
        // The first variant of the first backend product is changed in place after the list has
        // loaded, so the card still shows it in stock.
        JSONObject variant = backend.table("products").getJSONObject(0).getJSONArray("variants").getJSONObject(0);
        variant.put("stock", "0");
        try {
            card(offers, 1).findViewById(R.id.btnAddToCart).performClick();
            StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            // The stock is put back even if the wait fails, so later tests see the list as stored.
            variant.put("stock", "40");
        }
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "You cannot add more than 1000 gm of this product."));
        // The refused add leaves the cart empty.
        assertEquals(0, StandIn.cartIds(backend, ASHA).length());
    }

    @Test
    public void offlineTheOffersAreNotAskedFor() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class).setup().get();
        // Idling runs the posted snackbar before the text is searched for.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNotNull(findText(offers.getWindow().getDecorView(), "No internet connection! Please check your internet connection."));
        // No request is made offline, so the list never gets an adapter.
        assertEquals(null, ((RecyclerView) offers.findViewById(R.id.recycler_view)).getAdapter());
    }

    /** Opens the screen as the drawer does and waits for its cards. */
    private static OffersActivity open(int cards) {
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class).setup().get();
        RecyclerView list = offers.findViewById(R.id.recycler_view);
        // Waiting for the child count as well as the adapter makes sure every card is laid out
        // before card indexes children.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == cards);
        return offers;
    }

    private static View card(OffersActivity offers, int position) {
        // getChildAt indexes laid-out children, which match adapter positions only while every
        // card is laid out from the top.
        return ((RecyclerView) offers.findViewById(R.id.recycler_view)).getChildAt(position);
    }
}
