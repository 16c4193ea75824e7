/*
 * Drives three category screens under Robolectric against the backend from StandIn.backend():
 * DataSegregationLevelThree, DataSegregationFourTabLayout with its SubCatProductFragment pages,
 * and CategoryWiseProducts inside BaseActivity. Each test sets up a user in Pune with its own
 * contact through user() or StandIn.storeUser, opens the screen through a helper that waits until
 * its lists are built, then clicks and checks the views and the backend's "cart" and "wish_list"
 * tables. Some tests edit stock in the backend's "products" table after loading to make the
 * server's quantity check refuse, restoring it in a finally block. fruitTabs() counts requests on
 * the app's Volley queue so tests start only when every reply has rebuilt the pages.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.peltabex.shopping.activities.AddToCart;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.DataSegregationFourTabLayout;
import app.peltabex.shopping.activities.SearchProducts;
import app.peltabex.shopping.activities.SubProductListActivity;
import app.peltabex.shopping.fragments.CategoryWiseProducts;
import app.peltabex.shopping.fragments.DataSegregationLevelThree;
import app.peltabex.shopping.fragments.SubCatProductFragment;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;
import standin.Backend;

/**
 * The category screens below BrowseByCategory: DataSegregationLevelThree (sub-categories and the
 * essential products), DataSegregationFourTabLayout with its SubCatProductFragment pages, and the
 * CategoryWiseProducts list in BaseActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {

    /**
     * The application context, shared by the helpers to write the user and send connectivity
     * broadcasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void startBackend() {
        // A fresh backend per test, so its tables can be read back and edited by the test.
        backend = StandIn.backend();
    }

    @Test
    public void levelThreeAddsAnEssentialProductAfterTheCheckAndRemovesItThroughTheDialog() throws Exception {
        DataSegregationLevelThree screen = levelThree("9555000011", "Rice & Grains", "Grocery");
        assertEquals("Rice & Grains", screen.tvEssential.getText().toString());
        // The upper list holds the two sub-category tiles of Rice & Grains.
        assertEquals(2, screen.recyclerView.getAdapter().getItemCount());
        View rice = StandIn.row(screen.productsRecyclerView, 0);
        assertEquals("India Gate Basmati Rice", StandIn.text(rice, R.id.txtProductName));
        assertEquals("By: Fresh Mart", StandIn.text(rice, R.id.txtSellerName));
        assertEquals("\u20b9 140", StandIn.text(rice, R.id.txtPrice));
        // Rice at 140 against an MRP of 160 is 12.5% off, shown as 12%.
        assertEquals("12% off", StandIn.text(rice, R.id.txtDiscount));

        rice.findViewById(R.id.btnAddToCart).performClick();
        // The add reaches the backend before the button changes, so the test waits for the cart
        // row.
        StandIn.waitUntil(() -> StandIn.line(backend, "cart", "9555000011", "1001") != null);
        assertEquals("Go to Cart", StandIn.text(rice, R.id.btnAddToCart));
        assertEquals("Adding product to cart.", ShadowToast.getTextOfLatestToast());

        // A second click on the same button opens the remove-or-go-to-cart dialog instead of
        // adding again.
        rice.findViewById(R.id.btnAddToCart).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Product is India Gate Basmati Rice. Do you want remove or Go To Cart.",
                ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
        // Yes in this dialog removes the product, which turns the button back to "Add to Cart".
        dialog.findViewById(R.id.btnYes).performClick();
        StandIn.waitUntil(() -> StandIn.text(rice, R.id.btnAddToCart).equals("Add to Cart"));
        assertNull(StandIn.line(backend, "cart", "9555000011", "1001"));
    }

    @Test
    public void levelThreeRefusesWhatTheQuantityCheckRefuses() throws Exception {
        DataSegregationLevelThree screen = levelThree("9555000012", "Rice & Grains", "Grocery");
        // Row 1 of the products list is variant 1011, as the checks below read.
        View rozana = StandIn.row(screen.productsRecyclerView, 1);
        // The stock runs out after the list was loaded.
        JSONObject variant = backend.table("products").getJSONObject(1).getJSONArray("variants").getJSONObject(0);
        variant.put("stock", "0");
        try {
            rozana.findViewById(R.id.btnAddToCart).performClick();
            StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            // Restores the stock whether or not the wait succeeded.
            variant.put("stock", "25");
        }
        assertEquals("You cannot add more than 1000 gm of this product.", StandIn.message(ShadowDialog.getLatestDialog()));
        assertNull(StandIn.line(backend, "cart", "9555000012", "1011"));
        // A refused add leaves no local cart entry either, not only no backend row.
        assertTrue(new DBHelper(context).getCartDetails("1011").isEmpty());
    }

    @Test
    public void levelThreeWishListHeartsAddAndRemoveWithTheBadge() throws Exception {
        DataSegregationLevelThree screen = levelThree("9555000013", "Rice & Grains", "Grocery");
        View atta = StandIn.row(screen.productsRecyclerView, 2);

        // The heart swaps to the filled one and the badge reads 1 at once; the backend row arrives
        // later, hence the wait after these checks.
        atta.findViewById(R.id.wishList).performClick();
        assertEquals(View.VISIBLE, atta.findViewById(R.id.wishList1).getVisibility());
        assertEquals("1", screen.tvWishList.getText().toString());
        StandIn.waitUntil(() -> StandIn.line(backend, "wish_list", "9555000013", "1021") != null);

        atta.findViewById(R.id.wishList1).performClick();
        assertEquals(View.VISIBLE, atta.findViewById(R.id.wishList).getVisibility());
        // The badge is hidden, not set to 0, when the last wished item is removed.
        assertEquals(View.INVISIBLE, screen.tvWishList.getVisibility());
        StandIn.waitUntil(() -> StandIn.line(backend, "wish_list", "9555000013", "1021") == null);
    }

    @Test
    public void levelThreeSizeChipsImagePopupAndSubCategoryTile() {
        DataSegregationLevelThree screen = levelThree("9555000014", "Cakes & Pastries", "Bakery");
        View cake = StandIn.row(screen.productsRecyclerView, 0);
        // The cake row has size choices, so the size chips are shown.
        assertEquals(View.VISIBLE, cake.findViewById(R.id.linearLayoutSelectSize).getVisibility());

        // Picking the large size swaps the row to that variant's name.
        cake.findViewById(R.id.txtLargeSize).performClick();
        assertEquals("Large Chocolate Truffle Cake", StandIn.text(cake, R.id.txtProductName));
        cake.findViewById(R.id.imgProduct).performClick();
        // Tapping the image opens the image popup.
        assertTrue(screen.dialogPlus.isShowing());

        // Tapping the first sub-category tile opens its product list with the category path in the
        // extras.
        StandIn.row(screen.recyclerView, 0).findViewById(R.id.boxLinearLayout).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubProductListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Birthday Cakes", next.getStringExtra("product_cat"));
        assertEquals("Bakery", next.getStringExtra("product_mainCat"));
        assertEquals("Cakes & Pastries", next.getStringExtra("shopStrProductCat"));
        assertEquals(0, next.getIntExtra("position", -1));
    }

    @Test
    public void levelThreeOfflineShowsNoConnection() {
        // The network is cleared before the sticky broadcast so the screen sees no connection as
        // its receiver registers.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        user("9555000015");
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        DataSegregationLevelThree screen = Robolectric.buildActivity(DataSegregationLevelThree.class,
                levelThreeIntent("Rice & Grains", "Grocery")).setup().get();
        // Runs the queued main-looper work so the receiver's reaction is applied before the
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, screen.Main_Layout_NoInternet.getVisibility());
        assertEquals("No connection", screen.txtNoConnection.getText().toString());
        assertEquals(View.GONE, screen.recyclerView.getVisibility());
    }

    @Test
    public void fruitTabsShowTheSubCategoryPagesWithSizesHeartsAndAddThePickedSizeToTheCart() throws Exception {
        DataSegregationFourTabLayout screen = fruitTabs("9555000021");
        assertEquals("Fruits", screen.tabLayout_shopsubcat.getTabAt(0).getText().toString());
        assertEquals("Fresh Vegetables", screen.tabLayout_shopsubcat.getTabAt(1).getText().toString());
        // The lower tab row stays hidden on this screen.
        assertEquals(View.GONE, screen.tabLayout.getVisibility());
        // The pager holds the sub-category pages of Fruits; page 1 is Bananas.
        assertEquals("Bananas", screen.viewPager.getAdapter().getPageTitle(1).toString());
        SubCatProductFragment mangoes = page(screen, 0);
        View mango = StandIn.row(mangoes.recyclerView, 0);
        assertEquals("Alphonso Mango Small", StandIn.text(mango, R.id.txtProductName));
        Spinner sizes = mango.findViewById(R.id.spinner);
        // The small mango has two sizes in its spinner.
        assertEquals(2, sizes.getAdapter().getCount());

        sizes.setSelection(1);
        // Lets the spinner's selection callback run so the row shows the large size.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Alphonso Mango Large", StandIn.text(mango, R.id.txtProductName));
        assertEquals("\u20b9 799/-", StandIn.text(mango, R.id.txtPrice));
        // The heart adds the selected size, 2002, not the first one.
        mango.findViewById(R.id.wishList).performClick();
        assertEquals(View.VISIBLE, mango.findViewById(R.id.wishList1).getVisibility());
        StandIn.waitUntil(() -> StandIn.line(backend, "wish_list", "9555000021", "2002") != null);

        // The size's stock runs out after the page was loaded: the server's check refuses the add.
        JSONObject large = backend.table("products").getJSONObject(4).getJSONArray("variants").getJSONObject(1);
        String stock = large.getString("stock");
        large.put("stock", "0");
        try {
            mango.findViewById(R.id.btnAddToCart).performClick();
            StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            large.put("stock", stock);
        }
        assertEquals("You cannot add more than 1000 gm of this product.", StandIn.message(ShadowDialog.getLatestDialog()));
        // The refused add leaves this contact with no cart rows at all.
        assertEquals(0, StandIn.rows(backend, "cart", "9555000021").length());

        // With the stock back, the same click succeeds and only the picked size reaches the cart.
        mango.findViewById(R.id.btnAddToCart).performClick();
        StandIn.waitUntil(() -> StandIn.text(mango, R.id.btnAddToCart).equals("Go to Cart"));
        assertEquals("[\"2002\"]", StandIn.cartIds(backend, "9555000021").toString());
        assertEquals("1", StandIn.line(backend, "cart", "9555000021", "2002").getString("qty"));
    }

    @Test
    public void fruitTabsOtherCategoryTabLoadsItsPages() {
        DataSegregationFourTabLayout screen = fruitTabs("9555000025");
        // Clicking the second upper tab loads that category's pages in place of the Fruits ones.
        screen.tabLayout_shopsubcat.getTabAt(1).view.performClick();

        // Waits for the new single page and for its list to be built before reading rows.
        StandIn.waitUntil(() -> screen.viewPager.getAdapter().getCount() == 1
                && page(screen, 0).recyclerView.getAdapter() != null);
        assertEquals("Onions & Potatoes", screen.viewPager.getAdapter().getPageTitle(0).toString());
        assertEquals("Onion 1 kg", StandIn.text(StandIn.row(page(screen, 0).recyclerView, 0), R.id.txtProductName));
    }

    @Test
    public void fruitTabsOpenedAtAPositionWithNoTabShowTheTabs() {
        user("9555000026");
        // Position 5 is past the two upper tabs.
        DataSegregationFourTabLayout screen = Robolectric.buildActivity(DataSegregationFourTabLayout.class,
                fruitTabsIntent().putExtra("position", 5)).setup().get();

        // The wait is the check: the screen must still build both tabs and both pages.
        StandIn.waitUntil(() -> screen.tabLayout_shopsubcat.getTabCount() == 2 && screen.viewPager.getAdapter().getCount() == 2);
    }

    @Test
    public void fruitTabsCartButtonTellsOfAnEmptyCartOrOpensIt() throws Exception {
        // The pages may be rebuilt while the tabs settle: always take the pager's current page.
        DataSegregationFourTabLayout emptyScreen = fruitTabs("9555000022");
        // Waits for the current page to show an empty cart count before tapping its cart button.
        StandIn.waitUntil(() -> shownCartCount(emptyScreen, "0"));
        page(emptyScreen, 0).getView().findViewById(R.id.userCart).performClick();
        assertEquals("Your Cart seems to be empty, SHOP NOW.", StandIn.message(ShadowDialog.getLatestDialog()));

        // Seeds one cart row for the second contact before its screen opens, so its count reads 1.
        backend.table("cart").put(new JSONObject().put("contact", "9555000023").put("product_id", "2011")
                .put("shop_id", "2").put("qty", "1"));
        DataSegregationFourTabLayout screen = fruitTabs("9555000023");
        StandIn.waitUntil(() -> shownCartCount(screen, "1"));
        page(screen, 0).getView().findViewById(R.id.userCart).performClick();
        // With items in the cart the button opens the cart screen.
        assertEquals(AddToCart.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fruitTabsOfflineSayTheyCannotProceed() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        user("9555000024");
        DataSegregationFourTabLayout screen = Robolectric.buildActivity(DataSegregationFourTabLayout.class, fruitTabsIntent())
                .setup().get();
        // The connection's change reaches the open screen.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.Main_Layout_NoInternet.getVisibility());
        assertEquals("No connection", screen.txtNoConnection.getText().toString());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cannot proceed with the operation,No network connection! Please check your Internet connection", StandIn.message(dialog));
        // Confirming leaves the screen: home is started with an empty tag and this screen
        // finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("tag"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void categoryWiseProductsListsTheBannersSubCategoriesAndOpensTheSearch() throws Exception {
        // Image number 1 with no discount name lists banner 1's categories.
        CategoryWiseProducts list = categoryWiseProducts("1", "");
        StandIn.waitUntil(() -> list.expandableListView.getExpandableListAdapter() != null);
        ExpandableListAdapter groups = list.expandableListView.getExpandableListAdapter();
        // Banner 1 is Grocery's: its two categories, each with its sub-categories, sorted.
        assertEquals(2, groups.getGroupCount());
        assertEquals("Rice & Grains", title(list, 0));
        assertEquals("Oil & Ghee", title(list, 1));
        // Child 1 of group 0 is Wheat Flour, second among the sorted sub-categories of Rice &
        // Grains.
        assertEquals("Wheat Flour", groups.getChild(0, 1));

        list.expandableListView.expandGroup(0);
        View child = groups.getChildView(0, 1, true, null, list.expandableListView);
        // Flat position 2 is group 0's header at 0, then its children at 1 and 2, so it is child
        // 1, Wheat Flour.
        list.expandableListView.performItemClick(child, 2, 1);

        Intent next = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(SearchProducts.class.getName(), next.getComponent().getClassName());
        // The search is opened with tag "next" and the picked sub-category's name.
        assertEquals("next", next.getStringExtra("tag"));
        assertEquals("Wheat Flour", next.getStringExtra("selectedName"));
    }

    @Test
    public void categoryWiseProductsSaysSoWhenNothingHasTheDiscount() throws Exception {
        // No product in Pune has 40% off.
        CategoryWiseProducts list = categoryWiseProducts("", "40% and Higher");
        StandIn.waitUntil(() -> ShadowToast.showedToast("There are no products available for this category!"));

        // With nothing to list the adapter is never set, so only the toast tells the user.
        assertEquals(null, list.expandableListView.getExpandableListAdapter());
    }

    /**
     * Asha's home (BaseActivity), then the list put in its frame the way BaseActivity's back handling
     * expects it ("CategoryWiseProducts", back-stack entry "addCategoryWiseProducts"), with its two
     * arguments.
     */
    private CategoryWiseProducts categoryWiseProducts(String imageNumber, String discountName) throws Exception {
        // The user with this contact is stored on the device before the home screen opens.
        StandIn.storeUser(backend, "9876543210");
        // Sent sticky so the home screen's receiver sees the connection state when it registers.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class,
                new Intent(context, BaseActivity.class).putExtra("tag", "")).setup().get();
        CategoryWiseProducts list = new CategoryWiseProducts();
        Bundle arguments = new Bundle();
        arguments.putString("image_number", imageNumber);
        arguments.putString("discountName", discountName);
        list.setArguments(arguments);
        home.getSupportFragmentManager().beginTransaction().replace(R.id.frame, list, "CategoryWiseProducts")
                .addToBackStack("addCategoryWiseProducts").commit();
        // Runs the commit and the fragment's start on the main looper before the list is returned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list;
    }

    /** A user of Pune (kept as the location screen keeps it: state, then city). */
    private void user(String contact) {
        // The address argument is left empty; the state and city place the user in Pune.
        StandIn.deviceUser(contact + "@example.com", "Category User", "", contact, "Maharashtra", "Pune");
    }

    /** Level three as a BrowseByCategory tile opens it, once its essential products are shown. */
    private DataSegregationLevelThree levelThree(String contact, String category, String mainCategory) {
        user(contact);
        // The system keeps the connectivity broadcast sticky, so the screen's receiver gets it on registering.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        DataSegregationLevelThree screen = Robolectric.buildActivity(DataSegregationLevelThree.class,
                levelThreeIntent(category, mainCategory)).setup().get();
        // tvWishList is set later than the adapter, so both are awaited before hearts can be
        // checked.
        StandIn.waitUntil(() -> screen.productsRecyclerView.getAdapter() != null && screen.tvWishList != null);
        return screen;
    }

    private Intent levelThreeIntent(String category, String mainCategory) {
        // productSuperCat gets the main category too.
        return new Intent(context, DataSegregationLevelThree.class).putExtra("product_cat", category)
                .putExtra("product_mainCat", mainCategory).putExtra("productSuperCat", mainCategory);
    }

    /**
     * The tabs as BrowseByCategory's "Fruits" tile opens them, once the first page shows its cards and every request
     * sent since they were opened is answered (the upper row's reply asks for the pages again, and that reply
     * rebuilds the pages that the first one made).
     */
    private DataSegregationFourTabLayout fruitTabs(String contact) {
        user(contact);
        // A concurrent set, as Volley can report request events from its dispatcher threads as
        // well as the main thread.
        Set<Request<?>> unanswered = ConcurrentHashMap.newKeySet();
        // Gets the app's Volley queue through reflection so the listener sees every request the
        // screens send.
        RequestQueue queue = ReflectionHelpers.callInstanceMethod(AppController.getInstance(), "getRequestQueue");
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                unanswered.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                unanswered.remove(request);
            }
        });
        DataSegregationFourTabLayout screen = Robolectric.buildActivity(DataSegregationFourTabLayout.class, fruitTabsIntent())
                .setup().get();
        // Waits until no request is outstanding, both upper tabs and both pages exist, and page 0
        // has built its list.
        StandIn.waitUntil(() -> unanswered.isEmpty() && screen.tabLayout_shopsubcat.getTabCount() == 2 && screen.viewPager.getAdapter() != null
                && screen.viewPager.getAdapter().getCount() == 2 && page(screen, 0).recyclerView.getAdapter() != null);
        return screen;
    }

    private Intent fruitTabsIntent() {
        // Position 0 opens the screen on the Fruits tab.
        return new Intent(context, DataSegregationFourTabLayout.class).putExtra("product_cat", "Fruits")
                .putExtra("product_mainCat", "Fruits and Veggies").putExtra("shopStrProductCat", "Fruits and Veggies")
                .putExtra("shopProductMainCat", "Fruits and Veggies").putExtra("position", 0)
                .putExtra("productSuperCat", "Fruits and Veggies");
    }

    private static SubCatProductFragment page(DataSegregationFourTabLayout screen, int position) {
        // Asks the pager's adapter for the page at this position; called anew each time because
        // the pages can be rebuilt.
        return (SubCatProductFragment) screen.viewPager.getAdapter().instantiateItem(screen.viewPager, position);
    }

    /** Whether the pager's current first page is on screen and shows this cart count. */
    private static boolean shownCartCount(DataSegregationFourTabLayout screen, String count) {
        SubCatProductFragment shown = page(screen, 0);
        // getView is null until the page's view is created, and the count is only read once it
        // exists.
        return shown.getView() != null && count.equals(shown.tvCartNumber.getText().toString());
    }

    private static String title(CategoryWiseProducts list, int group) {
        ExpandableListView view = list.expandableListView;
        // Builds the group's row through the adapter and reads its title from txtParent.
        View row = view.getExpandableListAdapter().getGroupView(group, false, null, view);
        return ((TextView) row.findViewById(R.id.txtParent)).getText().toString();
    }
}
