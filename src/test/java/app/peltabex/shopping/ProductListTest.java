/*
 * Drives the three product-list screens under Robolectric against the backend from
 * StandIn.backend(), with a signed-in user whose contact is CONTACT. open() starts a list with the
 * extras level three passes, and cards() waits for the adapter. card() lays the list out and idles
 * the main looper so a card's views hold their bound values; choose() picks a spinner size the
 * same way. Taps are checked through the intents Robolectric records, the local DBHelper tables,
 * the backend's cart and wish_list rows, and dialogs. The tab test wraps a backend script and
 * listens on the app's Volley queue to order the replies and count requests.
 */
package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import com.android.volley.RequestQueue;
import org.robolectric.util.ReflectionHelpers;
import app.peltabex.shopping.utils.AppController;

import app.peltabex.shopping.activities.AddToCart;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.MyCartActivity;
import app.peltabex.shopping.activities.ProductListActity;
import app.peltabex.shopping.activities.ProductListTabLayouts;
import app.peltabex.shopping.activities.SingleProductInformation;
import app.peltabex.shopping.activities.SubProductListActivity;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.ConstantManager;
import standin.Backend;

/**
 * The products of one sub-category: SubProductListActivity as level three opens it, its twin
 * ProductListActity and the tab screen ProductListTabLayouts (neither started by the app; opened
 * here with the extras their onCreate reads, as level three and BrowseByCategory give them).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    /**
     * The user's mobile number: user() signs in with it, and cart and wish-list rows carrying it
     * are the ones the tests check and then delete.
     */
    private static final String CONTACT = "9000051001";

    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void startBackend() {
        backend = StandIn.backend();
        // Each test starts as a Pune user; aCityWithoutTheProductsSaysSo calls user again to
        // switch cities.
        user("Pune");
    }

    @After
    public void undoTheUsersRows() throws JSONException {
        // Only the server tables the screens write for this user are cleaned. A test that changes
        // the products table puts it back in the test itself.
        for (String table : new String[] {"cart", "wish_list"}) {
            JSONArray rows = backend.table(table);
            // Walking from the end keeps indexes valid while removing: with matches at 2 and 3,
            // removing 3 first leaves 2 where it was.
            for (int i = rows.length() - 1; i >= 0; i--) {
                if (rows.getJSONObject(i).getString("contact").equals(CONTACT)) {
                    rows.remove(i);
                }
            }
        }
    }

    @Test
    public void showsTheSubCategorysProductsAndACardOpensItsProduct() {
        Activity list = open(SubProductListActivity.class, "Basmati Rice");

        // The title is the sub-category passed as product_cat.
        assertEquals("Basmati Rice", text(list.findViewById(R.id.txtTitle)));
        RecyclerView cards = cards(list);
        assertEquals(2, cards.getAdapter().getItemCount());
        View rice = card(cards, 0);
        assertEquals("India Gate Basmati Rice 1 kg", text(rice, R.id.txtProductName));
        assertEquals("India Gate", text(rice, R.id.txtSellerName));
        assertEquals("₹ 140/-", text(rice, R.id.txtPrice));
        assertEquals("12% off", text(rice, R.id.txtDiscount));
        // Only the first product has sizes, so only its card shows the size spinner.
        assertEquals(View.VISIBLE, rice.findViewById(R.id.LayoutSpinner).getVisibility());
        assertEquals(View.GONE, card(cards, 1).findViewById(R.id.LayoutSpinner).getVisibility());

        card(cards, 1).performClick();

        // Tapping a card starts the product screen with its name and shop id; Robolectric records
        // the intent instead of launching it.
        Intent product = shadowOf(list).getNextStartedActivity();
        assertEquals(SingleProductInformation.class.getName(), product.getComponent().getClassName());
        assertEquals("Daawat Rozana Rice", product.getStringExtra("product_name"));
        assertEquals("1", product.getStringExtra("shop_id"));
    }

    @Test
    public void aSizeChosenInTheSpinnerShowsGoesToTheLocalCartAndItsRemoveTakesItOut() {
        Activity list = open(SubProductListActivity.class, "Basmati Rice");
        View rice = card(cards(list), 0);

        // Picking size 1 rewrites the card's name, selling price and total for that size.
        choose(rice, 1);
        assertEquals("India Gate Basmati Rice 5 kg", text(rice, R.id.txtProductName));
        assertEquals("₹ 650/-", text(rice, R.id.txtPrice));
        assertEquals("₹ 750/-", text(rice, R.id.txtTotal));

        // Adding a sized product writes to the local DBHelper cart, opens MyCartActivity marked as
        // called from the list, and finishes the list.
        rice.findViewById(R.id.btnAddToCart).performClick();

        Intent cart = shadowOf(list).getNextStartedActivity();
        assertEquals(MyCartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("lst", cart.getStringExtra(ConstantManager.CALLED_FROM));
        assertTrue(list.isFinishing());
        List<HashMap<String, String>> rows = new DBHelper(context).getCartList();
        assertEquals(1, rows.size());
        // new_pid is the chosen size's id, and total_price is its selling price of 650, not the
        // 750 total.
        assertEquals("1002", rows.get(0).get("new_pid"));
        assertEquals("650", rows.get(0).get("total_price"));
        assertEquals("Fresh Mart", rows.get(0).get("store_name"));

        // Back on the list, the size's remove button takes it out of the local cart.
        View again = card(cards(open(SubProductListActivity.class, "Basmati Rice")), 0);
        choose(again, 1);
        again.findViewById(R.id.btnRemove).performClick();
        assertEquals(0, new DBHelper(context).getCartList().size());
    }

    @Test
    public void aCardWithoutSizesAddsToTheServersCartAfterTheQuantityCheck() throws JSONException {
        Activity list = open(SubProductListActivity.class, "Basmati Rice");
        View daawat = card(cards(list), 1);
        // The stock runs out after the list was loaded: the server's check refuses the add.
        JSONObject variant = backend.table("products").getJSONObject(1).getJSONArray("variants").getJSONObject(0);
        variant.put("stock", "0");
        // The stock is put back in finally, so a failed wait cannot leave it at 0 for later use of
        // the table.
        try {
            daawat.findViewById(R.id.btnAddToCart).performClick();
            StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            variant.put("stock", "25");
        }
        assertEquals("You cannot add more than 1000 gm of this product.", message(ShadowDialog.getLatestDialog()));
        // The refused add leaves no cart row for this user.
        assertEquals(0, StandIn.rows(backend, "cart", CONTACT).length());

        daawat.findViewById(R.id.btnAddToCart).performClick();
        // A successful add relabels the button, which shows that the server's reply has been
        // handled.
        StandIn.waitUntil(() -> text(daawat, R.id.btnAddToCart).equals("Go to Cart"));
        assertEquals("[\"1011\"]", StandIn.cartIds(backend, CONTACT).toString());
        assertEquals("1", StandIn.line(backend, "cart", CONTACT, "1011").getString("qty"));
    }

    @Test
    public void theProductImageOpensLarge() {
        Activity list = open(SubProductListActivity.class, "Basmati Rice");
        RecyclerView cards = cards(list);

        // A card with sizes shows the chosen size's picture in a dialog; one without, in a pop-up.
        card(cards, 0).findViewById(R.id.imgProduct).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.big_image_view));
        // The dialog is closed before the second tap, whose picture is then looked for in the
        // activity's window.
        ShadowDialog.getLatestDialog().dismiss();
        card(cards, 1).findViewById(R.id.imgProduct).performClick();
        assertNotNull(list.getWindow().getDecorView().findViewById(R.id.productImage1));
    }

    @Test
    public void theHeartAddsToAndRemovesFromTheWishList() throws JSONException {
        Activity list = open(SubProductListActivity.class, "Basmati Rice");
        View daawat = card(cards(list), 1);

        // The filled heart replaces the empty one at once and the local wish list gains the
        // product. The server row is added asynchronously, so it is awaited.
        daawat.findViewById(R.id.wishList).performClick();
        assertEquals(View.VISIBLE, daawat.findViewById(R.id.wishList1).getVisibility());
        assertEquals("1011", new DBHelper(context).getWishListDetails("1011").get("pId"));
        StandIn.waitUntil(() -> StandIn.line(backend, "wish_list", CONTACT, "1011") != null);

        // The filled heart reverses each step: the empty heart returns, the local entry goes, and
        // the test waits until the server row is gone.
        daawat.findViewById(R.id.wishList1).performClick();
        assertEquals(View.VISIBLE, daawat.findViewById(R.id.wishList).getVisibility());
        assertNull(new DBHelper(context).getWishListDetails("1011").get("pId"));
        StandIn.waitUntil(() -> StandIn.line(backend, "wish_list", CONTACT, "1011") == null);
    }

    @Test
    public void aProductInTheCartGoesToTheCart() throws JSONException {
        // A server cart row for the second product, seeded before opening so the list marks it as
        // already in the cart.
        backend.table("cart").put(new JSONObject().put("contact", CONTACT).put("product_id", "1011")
                .put("shop_id", "1").put("qty", "1"));
        Activity list = open(SubProductListActivity.class, "Basmati Rice");
        View daawat = card(cards(list), 1);
        assertEquals("Go to Cart", text(daawat, R.id.btnAddToCart));

        daawat.findViewById(R.id.btnAddToCart).performClick();
        assertEquals(AddToCart.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // The floating button's badge shows the server cart's one row once its count has arrived.
        StandIn.waitUntil(() -> text(badge(list)).equals("1"));
        list.findViewById(R.id.userCart).performClick();
        assertEquals(AddToCart.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyCartIsSaidSo() {
        Activity list = open(SubProductListActivity.class, "Basmati Rice");
        // With no cart rows for this user the badge settles at 0; the cart button then shows a
        // dialog and starts no screen.
        StandIn.waitUntil(() -> text(badge(list)).equals("0"));

        list.findViewById(R.id.userCart).performClick();

        assertEquals("Your Cart seems to be empty, SHOP NOW.", message(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aCityWithoutTheProductsSaysSo() {
        // As a Bengaluru user the list gets no products, so it shows the message and sets no
        // adapter.
        user("Bengaluru");
        Activity list = open(SubProductListActivity.class, "Basmati Rice");
        View message = list.findViewById(R.id.txtMessage);
        StandIn.waitUntil(() -> message.getVisibility() == View.VISIBLE);

        assertNull(((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void offlineLoadsNothing() {
        offline();
        Activity list = open(SubProductListActivity.class, "Basmati Rice");
        // Runs all queued main-thread work, so the assertions see the screen's state after it has
        // handled having no network.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter());
        assertEquals(View.GONE, list.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void productListActityShowsTheProductsAndItsAddOpensTheProduct() {
        Activity list = open(ProductListActity.class, "Basmati Rice");
        View rice = card(cards(list), 0);
        assertEquals("₹ 140/-", text(rice, R.id.txtPrice));

        // The spinner shows the size's name and prices, and the card's taps act on that size.
        choose(rice, 1);
        // This screen puts the size's name before the product name on the card. trim drops spaces
        // at the ends only, so the double space inside is kept.
        assertEquals("5 kg India Gate Basmati Rice  5 kg", text(rice, R.id.txtProductName).trim());
        assertEquals("₹ 650/-", text(rice, R.id.txtPrice));
        rice.findViewById(R.id.wishList).performClick();
        // The heart acts on the chosen size's id 1002, not the first size's 1001.
        StandIn.waitUntil(() -> StandIn.line(backend, "wish_list", CONTACT, "1002") != null);
        assertNull(StandIn.line(backend, "wish_list", CONTACT, "1001"));
        // Here the add button opens the product screen with the product's base name instead of
        // adding to a cart.
        rice.findViewById(R.id.btnAddToCart).performClick();

        Intent product = shadowOf(list).getNextStartedActivity();
        assertEquals(SingleProductInformation.class.getName(), product.getComponent().getClassName());
        assertEquals("India Gate Basmati Rice", product.getStringExtra("product_name"));
    }

    @Test
    public void productListActitysHeartImageAndCartButton() throws JSONException {
        // The seeded server cart row makes this card's add button open AddToCart rather than add
        // again.
        backend.table("cart").put(new JSONObject().put("contact", CONTACT).put("product_id", "1011")
                .put("shop_id", "1").put("qty", "1"));
        Activity list = open(ProductListActity.class, "Basmati Rice");
        View daawat = card(cards(list), 1);

        daawat.findViewById(R.id.wishList).performClick();
        StandIn.waitUntil(() -> StandIn.line(backend, "wish_list", CONTACT, "1011") != null);
        daawat.findViewById(R.id.wishList1).performClick();
        StandIn.waitUntil(() -> StandIn.line(backend, "wish_list", CONTACT, "1011") == null);

        daawat.findViewById(R.id.imgProduct).performClick();
        assertNotNull(list.getWindow().getDecorView().findViewById(R.id.productImage1));

        StandIn.waitUntil(() -> text(badge(list)).equals("1"));
        daawat.findViewById(R.id.btnAddToCart).performClick();
        assertEquals(AddToCart.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTabScreenShowsTheCategoriesAndASubCategoryPerPage() {
        Intent intent = new Intent(context, ProductListTabLayouts.class).putExtra("product_cat", "Rice & Grains")
                .putExtra("product_mainCat", "Grocery").putExtra("shopStrProductCat", "Grocery")
                .putExtra("shopProductMainCat", "Grocery").putExtra("position", 0).putExtra("productSuperCat", "Grocery");
        // Counts how many requests for the sub-category pages are queued during the test.
        AtomicInteger pageRequests = new AtomicInteger();
        // getRequestQueue is called reflectively to reach the Volley queue that AppController
        // holds.
        RequestQueue queue = ReflectionHelpers.callInstanceMethod(AppController.getInstance(), "getRequestQueue");
        queue.addRequestEventListener((request, event) -> {
            // Only the queueing event is counted, so each request counts once however many further
            // events it raises.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("subCategoriesName.php")) {
                pageRequests.incrementAndGet();
            }
        });
        // The pages' reply comes before the shop row's: the shop row's script answers once the page tabs show.
        ActivityController<ProductListTabLayouts> controller = Robolectric.buildActivity(ProductListTabLayouts.class, intent);
        // The activity object exists before setup, so the script below can read its tab layouts
        // while the screen is starting.
        ProductListTabLayouts tabs = controller.get();
        // The script currently registered for the shop-row request, read reflectively so it can be
        // wrapped and later put back.
        Map<String, Backend.Script> scripts = ReflectionHelpers.getField(backend, "scripts");
        Backend.Script shopRow = scripts.get("DataSegregationLevelThree.php");
        backend.script("DataSegregationLevelThree.php", call -> {
            // Holds the reply until the page tabs exist, waiting in 10 ms steps for at most 1000
            // of them, about ten seconds. It then answers with the original script, so the pages'
            // reply always comes first.
            for (int i = 0; i < 1000 && (tabs.tabLayout == null || tabs.tabLayout.getTabCount() == 0); i++) {
                backend.wait(10);
            }
            return shopRow.answer(call);
        });
        try {
            controller.setup();
            StandIn.waitUntil(() -> tabs.shopSubCatTabLayout.getTabCount() == 2);
        } finally {
            // Restoring in finally removes the wrapper even when the wait fails.
            backend.script("DataSegregationLevelThree.php", shopRow);
        }
        ViewPager pages = tabs.findViewById(R.id.viewPager1);
        // The pager's adapter and the shop-row tabs may settle in separate steps, so both are
        // awaited together.
        StandIn.waitUntil(() -> pages.getAdapter().getCount() == 2 && tabs.shopSubCatTabLayout.getTabCount() == 2);
        assertEquals("Oil & Ghee", tabs.shopSubCatTabLayout.getTabAt(1).getText().toString());
        assertEquals(2, tabs.tabLayout.getTabCount());
        // Selecting a page tab moves the pager to the same index.
        tabs.tabLayout.getTabAt(1).select();
        assertEquals(1, pages.getCurrentItem());
        tabs.tabLayout.getTabAt(0).select();

        // The pager creates its page views only when laid out, so the window is laid out first and
        // the first page's product list is read from it.
        RecyclerView basmati = layOut(tabs, pages).findViewById(R.id.recycler_view);
        StandIn.waitUntil(() -> basmati.getAdapter() != null);
        assertEquals(2, basmati.getAdapter().getItemCount());

        // Choosing the second shop row fetches that row's own pages, which here number one.
        tabs.shopSubCatTabLayout.getTabAt(1).select();
        StandIn.waitUntil(() -> pages.getAdapter().getCount() == 1);
        assertEquals(1, tabs.tabLayout.getTabCount());
        // One request for the chosen shop row's pages, besides the first.
        assertEquals(2, pageRequests.get());
    }

    @Test
    public void theTabScreenOfflineOffersTheHomePage() {
        offline();
        // The home page (BaseActivity) is open below every other screen.
        BaseActivity.Main_Layout_NoInternet = new LinearLayout(context);
        Intent intent = new Intent(context, ProductListTabLayouts.class).putExtra("product_cat", "Rice & Grains")
                .putExtra("product_mainCat", "Grocery").putExtra("shopStrProductCat", "Grocery")
                .putExtra("shopProductMainCat", "Grocery").putExtra("position", 0);
        ProductListTabLayouts tabs = Robolectric.buildActivity(ProductListTabLayouts.class, intent).setup().get();
        // The connection's change reaches the open screen.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered through the main looper, so the looper is idled before the
        // no-connection layout is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tabs.Main_Layout_NoInternet.getVisibility());
        assertEquals("No connection", text(tabs.txtNoConnection));

        Dialog offline = ShadowDialog.getLatestDialog();
        assertEquals("Cannot proceed with the operation,No network connection! Please check your Internet connection", message(offline));
        ((AlertDialog) offline).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so the positive button's handling completes; that handling starts BaseActivity and
        // finishes the tab screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BaseActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tabs.isFinishing());
    }

    /** The user, kept as login and the location screen keep it (state, then city). */
    private void user(String city) {
        StandIn.deviceUser("list.tester@example.com", "List Tester", "", CONTACT, "Maharashtra", city);
        // commit writes synchronously, so the city is in preferences before the next screen reads
        // it at creation.
        context.getSharedPreferences("PICoDEL", Context.MODE_PRIVATE).edit().putString("v_city", city).commit();
    }

    private void offline() {
        // A null active network is what the screens take to mean offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The list screen with the extras level three gives a sub-category box. */
    private Activity open(Class<? extends Activity> type, String subCategory) {
        // The extras a level-three box passes: the sub-category as product_cat, the main and super
        // categories, and position 0.
        Intent intent = new Intent(context, type).putExtra("product_cat", subCategory)
                .putExtra("product_mainCat", "Grocery").putExtra("shopStrProductCat", "Rice & Grains")
                .putExtra("shopProductMainCat", "Grocery").putExtra("position", 0).putExtra("productSuperCat", "Grocery");
        // setup takes the screen through create, start, post-create and resume and makes it
        // visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list of cards, once the products have come. */
    private static RecyclerView cards(Activity list) {
        RecyclerView cards = list.findViewById(R.id.recycler_view);
        // Waits for the adapter only, so an empty product list still returns.
        StandIn.waitUntil(() -> cards.getAdapter() != null);
        return cards;
    }

    /** The card at the position, after laying the list out as the screen would. */
    private static View card(RecyclerView list, int position) {
        // The width is fixed at 1000 pixels and the height left unspecified, so the list measures
        // tall enough for every card and each position gets a holder once laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        // Runs main-thread work posted during layout before the card is read.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks a size in the card's spinner, as a tap on its row does. */
    private static void choose(View card, int size) {
        Spinner spinner = card.findViewById(R.id.spinner);
        // Passing false skips the animation. Idling then lets the selection listener, notified
        // through the main looper, update the card.
        spinner.setSelection(size, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pager laid out; its current page's view. */
    private static View layOut(Activity activity, ViewPager pages) {
        View root = activity.getWindow().getDecorView();
        // The whole window is measured at 1000 by 2000 pixels so the pager has a size and builds
        // its pages.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        // With page 0 selected, its view is the pager's first child.
        return pages.getChildAt(0);
    }

    /** The cart count on the floating cart button (the wish-list badge in the toolbar has the same id). */
    private static View badge(Activity list) {
        // Searching inside the floating cart button first avoids the toolbar wish-list badge that
        // shares the id.
        return list.findViewById(R.id.frameFABLayout).findViewById(R.id.cartNumber);
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the message view of an alert dialog.
        return text(dialog.findViewById(android.R.id.message));
    }
}
