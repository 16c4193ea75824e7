package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.findText;
import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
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
import app.peltabex.shopping.activities.FilterLayout;
import app.peltabex.shopping.activities.SearchProducts;
import app.peltabex.shopping.fragments.filter_fragments.BrandFilter;
import app.peltabex.shopping.fragments.filter_fragments.SortFilter;
import standin.Backend;

/**
 * SearchProducts as its callers open it ("tag" and "selectedName"), for Asha of Pune: the result
 * cards with their size spinner, adding to the cart with the remove-or-go-to-cart dialog, the
 * similar products, and the cart count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchProductsTest {

    private static final String ASHA = "9876543210";

    private Backend backend;
    private Runnable restore;

    @Before
    public void signIn() throws Exception {
        backend = StandIn.backend();
        // The snapshot is taken before any test adds to or removes from the cart.
        restore = StandIn.keep(backend, "cart");
        StandIn.storeUser(backend, ASHA);
    }

    @After
    public void restoreCart() throws Exception {
        restore.run();
        // These lists are static, so they outlive the activity and must be emptied here.
        BrandFilter.normalBrandNameList.clear();
        SortFilter.sortNameList.clear();
        SortFilter.sortRangeSelectedList.clear();
    }

    @Test
    public void aSearchShowsOneCardPerProductWithItsSizes() {
        SearchProducts search = open("next", "Rice", 2);
        View rice = card(search, 0);
        assertEquals("Rice", ((TextView) search.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("India Gate Basmati Rice 1 kg", text(rice, R.id.txtProductName));
        assertEquals("Daawat Rozana Rice 1 kg", text(card(search, 1), R.id.txtProductName));

        ((Spinner) rice.findViewById(R.id.spinner)).setSelection(1);
        // Choosing the spinner's second size swaps the card to that variant. The test waits for
        // the product name to change before reading the prices.
        StandIn.waitUntil(() -> text(rice, R.id.txtProductName).equals("India Gate Basmati Rice 5 kg"));
        assertEquals("\u20b9 650/-", text(rice, R.id.txtPrice));
        assertEquals("\u20b9 750/-", text(rice, R.id.txtTotal));
        // 100 off 750 is 13.3%, which the card shows as "13% OFF".
        assertEquals("13% OFF", text(rice, R.id.txtDiscount));
    }

    @Test
    public void theFiltersNarrowAndSortTheSearch() {
        SearchProducts search = open("next", "Grocery", 4);
        search.findViewById(R.id.txtFilter).performClick();
        // The filter screen is a separate activity, built from the intent the search started.
        FilterLayout filter = Robolectric.buildActivity(FilterLayout.class, shadowOf(search).getNextStartedActivity()).setup().get();
        filter.findViewById(R.id.brandLayout).performClick();
        tap(filter, R.id.brandList, "Daawat", R.id.checkBoxName);
        tap(filter, R.id.brandList, "Fortune", R.id.checkBoxName);
        filter.findViewById(R.id.sortLayout).performClick();
        tap(filter, R.id.sortList, "Price:High to Low", R.id.radioButtonName);
        filter.findViewById(R.id.txtApply).performClick();
        // Apply opens a confirmation dialog, and its button is what sends the filtered search.
        ShadowDialog.getLatestDialog().findViewById(R.id.applyFilterBtn).performClick();

        // The filter screen starts a new search tagged "filter_tag" instead of returning to the
        // old one.
        Intent next = shadowOf(filter).getNextStartedActivity();
        assertEquals("filter_tag", next.getStringExtra("tag"));
        SearchProducts filtered = open(next, 2);
        // With Daawat and Fortune chosen and sorted from high price to low, the oil comes before
        // the rice.
        assertEquals("Fortune Sunflower Oil 1 L", text(card(filtered, 0), R.id.txtProductName));
        assertEquals("Daawat Rozana Rice 1 kg", text(card(filtered, 1), R.id.txtProductName));
    }

    @Test
    public void addingPutsTheSizeInTheCartAndTheDialogRemovesIt() throws Exception {
        SearchProducts search = open("next", "Rice", 2);
        View rice = card(search, 0);
        // Adds the card's default size, the 1 kg variant with id 1001.
        rice.findViewById(R.id.btnAddToCart).performClick();

        // The cart button's count (the wish-list badge in the toolbar has the same id).
        TextView count = search.findViewById(R.id.frameFABLayout).findViewById(R.id.cartNumber);
        // Waits for both the count to reach 1 and the remove-or-go-to-cart dialog to appear, since
        // they arrive separately.
        StandIn.waitUntil(() -> count.getText().toString().equals("1") && ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Product is India Gate Basmati Rice. Do you want remove or Go To Cart.", text(dialog.getWindow().getDecorView(), R.id.txtMessage));
        // While the size is in the cart, the card's button becomes a link to the cart.
        assertEquals("Go to Cart", text(rice, R.id.btnAddToCart));
        assertEquals("[\"1001\"]", StandIn.cartIds(backend, ASHA).toString());

        // Yes is the remove choice. Once the cart is empty, the count is hidden instead of showing
        // 0.
        dialog.findViewById(R.id.btnYes).performClick();
        StandIn.waitUntil(() -> count.getVisibility() == View.INVISIBLE);
        assertEquals("Add to Cart", text(rice, R.id.btnAddToCart));
        assertEquals(0, StandIn.cartIds(backend, ASHA).length());
    }

    @Test
    public void aSimilarProductIsAddedFromItsDialogAndGoesToTheCart() throws Exception {
        SearchProducts search = open("next", "Daawat", 1);
        card(search, 0).findViewById(R.id.similarProductsLayout).performClick();
        // The list is null until the dialog is attached to the window, hence the null check before
        // counting rows.
        StandIn.waitUntil(() -> similarList(search) != null && similarList(search).getChildCount() == 2);

        View similar = similarList(search).getChildAt(1);
        assertEquals("Aashirvaad Atta 5 kg", text(similar, R.id.txtProductName));
        similar.findViewById(R.id.btnAddToCart).performClick();
        // The dialog is taken as ready once its No button can be found.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnNo) != null);
        assertEquals("[\"1021\"]", StandIn.cartIds(backend, ASHA).toString());

        // No means go to the cart, so the screen starts AddToCart.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(AddToCart.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSearchWithNoProductsSaysSo() {
        SearchProducts search = open("next", "Eggs Meat and Chicken", 0);
        // With no results the progress bar goes away and the message view is shown instead of
        // cards.
        StandIn.waitUntil(() -> search.findViewById(R.id.txtMessage).getVisibility() == View.VISIBLE);
        assertEquals("No products found.", text(search.getWindow().getDecorView(), R.id.txtMessage));
    }

    @Test
    public void aSizeOutOfStockSinceTheListIsRefused() throws Exception {
        SearchProducts search = open("next", "Rice", 2);
        JSONObject variant = backend.table("products").getJSONObject(0).getJSONArray("variants").getJSONObject(0);
        variant.put("stock", "0");
        try {
            card(search, 0).findViewById(R.id.btnAddToCart).performClick();
            StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            // Puts the stock back to "40" even when the wait times out, so later tests see the
            // data unchanged.
            variant.put("stock", "40");
        }
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "You cannot add more than 1000 gm of this product."));
        assertEquals(0, StandIn.cartIds(backend, ASHA).length());
    }

    @Test
    public void offlineTheSearchIsNotSent() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Built directly instead of through open, since no reply or card is expected.
        SearchProducts search = Robolectric.buildActivity(SearchProducts.class, intent("next", "Rice")).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNotNull(findText(search.getWindow().getDecorView(), "No internet connection! Please check your internet connection."));
        // No request went out: the list stays empty and no add-to-cart dialog exists.
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static Intent intent(String tag, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), SearchProducts.class).putExtra("tag", tag).putExtra("selectedName", name);
    }

    /** Opens the search and waits for its reply (cards shown, or the progress gone when none). */
    private static SearchProducts open(String tag, String name, int cards) {
        return open(intent(tag, name), cards);
    }

    private static SearchProducts open(Intent intent, int cards) {
        SearchProducts search = Robolectric.buildActivity(SearchProducts.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // The adapter can hold the cards before they are laid out, so the child count gets its own
        // wait.
        StandIn.waitUntil(() -> search.findViewById(R.id.progressBar).getVisibility() == View.GONE && list.getAdapter().getItemCount() == cards);
        StandIn.waitUntil(() -> list.getChildCount() == cards);
        return search;
    }

    /** Taps the row of a filter pane's list that shows this text. */
    private static void tap(FilterLayout filter, int listId, String text, int textId) {
        // Runs the main looper so the pane opened by the previous click is in place.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = filter.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView without a recycled view builds each row fresh, so its text can be read even
            // if it is off screen.
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, textId).equals(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        // Fails loudly when the text matches no row.
        throw new AssertionError("no row " + text);
    }

    private static View card(SearchProducts search, int position) {
        // Child index equals adapter position only while the list is unscrolled and every card is
        // laid out.
        return ((RecyclerView) search.findViewById(R.id.recycler_view)).getChildAt(position);
    }

    /** The list of the similar-products dialog (a DialogPlus, in the screen's own window), once it shows. */
    private static RecyclerView similarList(SearchProducts search) {
        // The dialog lives in the screen's own window, so the list is searched from the activity's
        // decor view.
        return search.getWindow().getDecorView().findViewById(R.id.similarProductRecyclerView);
    }
}
