/*
 * Tests for MasterSearch, opened by open() the same way the product screens open it. open waits
 * until the screen's first-visit search has been answered and settled. Queries go into the
 * toolbar's SearchView through setQuery without submitting, as typing does, and tests poll the
 * results adapter's count or the suggestion list. Result rows exist only after laidOut measures
 * and lays out the list. Cart effects are checked by reading the backend's "cart" table for
 * CONTACT. emptyTheUsersCart removes that contact's rows after each test, and one test watches the
 * app's Volley queue to prove that a tap sent nothing.
 */
package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.peltabex.shopping.activities.AddToCart;
import app.peltabex.shopping.activities.MasterSearch;
import app.peltabex.shopping.activities.SearchProducts;
import app.peltabex.shopping.activities.SingleProductInformation;
import app.peltabex.shopping.utils.AppController;
import standin.Backend;

/**
 * The search screen, opened from the toolbar search of the product screens: results and suggestions as
 * the user types, a result opened or put in the cart, and the dialog that offers to empty the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterSearchTest {

    /**
     * The device user's contact; every cart row written or checked here is filtered by it.
     */
    private static final String CONTACT = "9000070002";

    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void startBackend() {
        backend = StandIn.backend();
        // Stores the user the search screen acts for on the device before any screen opens, with
        // CONTACT as the contact.
        StandIn.deviceUser("search.tester@example.com", "Search Tester", "2 Test Road", CONTACT, "Maharashtra", "Pune");
    }

    @After
    public void emptyTheUsersCart() throws JSONException {
        JSONArray cart = backend.table("cart");
        // Walks backwards so that remove(i) only shifts rows already visited. Walking forward with
        // matching rows at 1 and 2, removing row 1 moves row 2 to index 1, which the loop has
        // already passed, so that row would stay.
        for (int i = cart.length() - 1; i >= 0; i--) {
            if (cart.getJSONObject(i).getString("contact").equals(CONTACT)) {
                cart.remove(i);
            }
        }
    }

    @Test
    public void typingShowsTheMatchingProducts() {
        MasterSearch search = open();

        type(search, "rice");

        RecyclerView results = search.findViewById(R.id.recycler_view);
        // The adapter is null until the first reply arrives, and "rice" matches three products.
        StandIn.waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, search.findViewById(R.id.LayoutProducts).getVisibility());
        assertEquals("3 products for \"rice\"", text(search.findViewById(R.id.txtT)));
        // Without laidOut the RecyclerView has no child rows to read.
        View first = laidOut(results).getChildAt(0);
        assertEquals("India Gate Basmati Rice", text(first.findViewById(R.id.txtProductName)));
        // (The size spinner's row has a txtPrice of its own: the card's is beside its struck-through MRP.)
        View prices = (View) first.findViewById(R.id.txtTotal).getParent();
        // The card shows the price beside a struck-through MRP, 140 against 160, and has a size
        // spinner.
        assertEquals("₹ 140/-", text(prices.findViewById(R.id.txtPrice)));
        assertEquals("₹ 160/-", text(first.findViewById(R.id.txtTotal)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.LayoutSpinner).getVisibility());
        assertEquals("Add to Cart", text(first.findViewById(R.id.btnAddToCart)));
    }

    @Test
    public void aResultOpensItsProductPage() {
        MasterSearch search = open();
        type(search, "mango");
        RecyclerView results = search.findViewById(R.id.recycler_view);
        StandIn.waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);

        laidOut(results).getChildAt(0).performClick();

        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(SingleProductInformation.class.getName(), page.getComponent().getClassName());
        assertEquals("Alphonso Mango", page.getStringExtra("product_name"));
        // The shop id is passed as a string extra.
        assertEquals("2", page.getStringExtra("shop_id"));
    }

    @Test
    public void aResultGoesIntoTheCart() throws JSONException {
        MasterSearch search = open();
        type(search, "dove");
        RecyclerView results = search.findViewById(R.id.recycler_view);
        StandIn.waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        TextView add = laidOut(results).getChildAt(0).findViewById(R.id.btnAddToCart);

        add.performClick();

        // The label turns to "Go to Cart" only after the backend has accepted the add, so it is
        // polled for.
        StandIn.waitUntil(() -> "Go to Cart".equals(add.getText().toString()));
        assertEquals("Dove Soap successfully added to cart", ShadowToast.getTextOfLatestToast());
        // cartLine fails with the product id if the row is missing.
        assertNotNull(cartLine("4001"));
    }

    @Test
    public void aResultAlreadyInTheCartOpensTheCartAndAddsNothing() throws JSONException {
        // The product is put in the cart before the screen opens, so its row is drawn as already
        // in the cart.
        backend.table("cart").put(new JSONObject().put("contact", CONTACT).put("product_id", "4001")
                .put("shop_id", "4").put("qty", "1"));
        MasterSearch search = open();
        type(search, "dove");
        RecyclerView results = search.findViewById(R.id.recycler_view);
        StandIn.waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        TextView button = laidOut(results).getChildAt(0).findViewById(R.id.btnAddToCart);
        assertEquals("Go to Cart", text(button));

        List<Request<?>> sent = new ArrayList<>();
        // ReflectionHelpers calls getRequestQueue on the app's controller to reach the Volley
        // queue the screen sends through.
        RequestQueue queue = ReflectionHelpers.callInstanceMethod(AppController.getInstance(), "getRequestQueue");
        // Records each request as it is queued. The listener is removed straight after the click,
        // so only requests caused by that tap are counted.
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.add(request);
            }
        };
        queue.addRequestEventListener(listener);
        button.performClick();
        queue.removeRequestEventListener(listener);

        assertEquals(AddToCart.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // The tap opened the cart without queueing any request.
        assertEquals(0, sent.size());
    }

    @Test
    public void aProductOfAnotherDepartmentOffersToEmptyTheCart() throws JSONException {
        // A cart line from shop 1, while the mango result comes from shop 2. An add from another
        // shop brings up the clear-cart dialog instead of adding.
        backend.table("cart").put(new JSONObject().put("contact", CONTACT).put("product_id", "1011")
                .put("shop_id", "1").put("qty", "1"));
        MasterSearch search = open();
        type(search, "mango");
        RecyclerView results = search.findViewById(R.id.recycler_view);
        StandIn.waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);

        laidOut(results).getChildAt(0).findViewById(R.id.btnAddToCart).performClick();

        // The dialog appears after the add request is answered, so it is polled for.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog session = ShadowDialog.getLatestDialog();
        assertEquals("Your cart has products of Grocery. Clear the cart to add products of Fruits and Veggies.",
                text(session.findViewById(R.id.tv_message)));
        session.findViewById(R.id.tv_clearcart).performClick();
        // Tapping clear cart opens a second confirmation; the latest dialog is now that
        // AlertDialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove all the products from cart?", text(confirm.findViewById(android.R.id.message)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Confirming removes the earlier line, and product 2001 is not put into the cart by the
        // confirmation.
        StandIn.waitUntil(() -> StandIn.line(backend, "cart", CONTACT, "1011") == null);
        assertNull(StandIn.line(backend, "cart", CONTACT, "2001"));
    }

    @Test
    public void suggestionsListTheMatchingBrandAndOpenItsProducts() {
        MasterSearch search = open();

        type(search, "farm");

        // The suggestion list is filled from a reply; rows are read only after laidOut.
        ListView suggestions = search.findViewById(R.id.listView);
        StandIn.waitUntil(() -> suggestions.getAdapter() != null);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        laidOut(suggestions);
        // Row 0 is the "Brands" header, so the brand itself is at position 1, which
        // performItemClick is given as both position and id.
        assertEquals("Brands", text(suggestions.getChildAt(0).findViewById(R.id.txtItem)));
        View brand = suggestions.getChildAt(1);
        assertEquals("Farm Fresh", text(brand.findViewById(R.id.txtItem)));

        suggestions.performItemClick(brand, 1, 1);

        Intent products = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchProducts.class.getName(), products.getComponent().getClassName());
        assertEquals("Farm Fresh", products.getStringExtra("selectedName"));
        // SearchProducts receives the brand's name with the "next" tag.
        assertEquals("next", products.getStringExtra("tag"));
    }

    @Test
    public void aSearchWithoutResultsSaysSo() {
        MasterSearch search = open();
        type(search, "rice");
        RecyclerView results = search.findViewById(R.id.recycler_view);
        StandIn.waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 3);

        // A second query with no matches replaces the three results with the no-result layout.
        type(search, "pineapple");

        StandIn.waitUntil(() -> search.findViewById(R.id.LayNoResult).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.LayoutProducts).getVisibility());
    }

    @Test
    public void theKeyboardSearchWantsThreeCharacters() {
        MasterSearch search = open();
        type(search, "rice");
        RecyclerView results = search.findViewById(R.id.recycler_view);
        StandIn.waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 3);
        // search_src_text is the SearchView's own text field; the keyboard action is sent to it
        // directly.
        TextView field = searchView(search).findViewById(R.id.search_src_text);
        // Two characters, one short of the three the keyboard search requires.
        field.setText("ri");

        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertEquals("Please enter atleast 3 characters !!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheScreenSaysSo() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A sticky broadcast is also delivered to receivers registered later, so the screen's
        // connectivity receiver sees it when the activity registers during setup.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MasterSearch search = Robolectric.buildActivity(MasterSearch.class, new Intent(context, MasterSearch.class)).setup().get();
        StandIn.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Sorry, You have no internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_internet_layout).getVisibility());
        assertEquals("No connection", text(search.findViewById(R.id.txtNoConnection)));
    }

    /**
     * Opens the screen as the product screens do (no extras). On a first visit it searches "Farmengg",
     * which finds nothing; its replies (from onCreate, onResume and the connectivity state) are let in
     * before the test types, so that none of them lands on the test's results.
     */
    private MasterSearch open() {
        // The connectivity broadcast is sent before the screen is built, so its reply arrives
        // during open and not after the test types.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MasterSearch search = Robolectric.buildActivity(MasterSearch.class, new Intent(context, MasterSearch.class)).setup().get();
        // The SearchView exists once the toolbar menu is inflated. The no-result layout shows once
        // the first-visit search has been answered.
        StandIn.waitUntil(() -> searchView(search) != null
                && search.findViewById(R.id.LayNoResult).getVisibility() == View.VISIBLE);
        // A further half second of real time passes inside waitUntil, so the other settling
        // replies land before open returns.
        long settled = System.currentTimeMillis() + 500;
        StandIn.waitUntil(() -> System.currentTimeMillis() > settled);
        return search;
    }

    private static SearchView searchView(MasterSearch search) {
        Toolbar toolbar = search.findViewById(R.id.tool_bar);
        // Returns null while the toolbar menu is still empty, which lets waitUntil poll until it
        // has been inflated.
        return toolbar.getMenu().size() == 0 ? null : (SearchView) toolbar.getMenu().findItem(R.id.master_search_icon).getActionView();
    }

    private static void type(MasterSearch search, String text) {
        // false changes the query without submitting, so the screen reacts as it does to typing.
        searchView(search).setQuery(text, false);
    }

    /** Lays out a list as the screen would, so that its rows exist. */
    private static ViewGroup laidOut(ViewGroup list) {
        // EXACTLY pins the list to 1080 by 2000 pixels, so rows are created for the visible part
        // of the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    private JSONObject cartLine(String productId) {
        // StandIn.line returns the cart row for this contact and product, or null.
        JSONObject line = StandIn.line(backend, "cart", CONTACT, productId);
        assertNotNull("not in the cart: " + productId, line);
        return line;
    }
}
