/*
 * Drives the WishList activity under Robolectric and checks two things: what the list renders, and
 * what ends up in the backend tables and the local DBHelper wish-list table. Each test seeds a
 * user and wish-listed variants through open, which writes every variant to both stores, builds
 * the activity and blocks until one of three end states shows. The tests then click row views or
 * toolbar menu actions. Because removals, cart writes and dialogs arrive asynchronously on the
 * main looper, they poll with StandIn.waitUntil rather than asserting at once.
 */
package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.message;
import static app.peltabex.shopping.StandIn.row;
import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.peltabex.shopping.activities.AddToCart;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.MasterSearch;
import app.peltabex.shopping.activities.SingleProductInformation;
import app.peltabex.shopping.activities.WishList;
import app.peltabex.shopping.local_storage.DBHelper;
import standin.Backend;

/**
 * The wish list as the drawer opens it (no extras): the user's wish-listed products from the stand-in,
 * with the local wish-list table kept in step on removals.
 */
@RunWith(RobolectricTestRunner.class)
public class WishListTest {

    /**
     * Holds the tables the screen talks to: put writes seed rows into it and StandIn.rows counts
     * rows by contact.
     */
    private Backend backend;

    @Before
    public void startBackend() {
        // Each test uses its own contact number (9777100001 to 9777100009), so rows counted by
        // contact belong to that test only.
        backend = StandIn.backend();
    }

    @Test
    public void showsTheWishListAndOpensAProduct() throws Exception {
        // put takes the shop from each id's first digit, so 2001 goes to shop 2 and 1022 to shop
        // 1; the mango row's shop_id of "2" below comes from this.
        WishList screen = open("9777100001", "2001", "1022");

        View mango = row(screen.mRecyclerView, 0);
        assertEquals("Alphonso Mango Small", text(mango, R.id.txtProductName));
        assertEquals("Farm Fresh", text(mango, R.id.txtSellerName));
        // The price is rendered as a float's text, so 540 shows as "540.0".
        assertEquals("540.0", text(mango, R.id.txtPrice));
        assertEquals("Add to Cart", text(mango, R.id.btnAddToCart));
        // The 10 kg atta has no stock: no add button, the out-of-stock picture instead.
        View atta = row(screen.mRecyclerView, 1);
        assertEquals(View.GONE, atta.findViewById(R.id.btnAddToCart).getVisibility());
        assertEquals(View.VISIBLE, atta.findViewById(R.id.imgOutOfStock).getVisibility());

        // A click on the whole row opens the product page by its base name, without the size
        // suffix that the row shows.
        mango.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SingleProductInformation.class.getName(), next.getComponent().getClassName());
        assertEquals("Alphonso Mango", next.getStringExtra("product_name"));
        assertEquals("2", next.getStringExtra("shop_id"));
    }

    @Test
    public void removingTheLastItemsEmptiesTheList() throws Exception {
        WishList screen = open("9777100002", "2011", "4001");

        // layout_action1 removes a row: 2011 goes first, leaving only 4001 in both the adapter and
        // the server table.
        row(screen.mRecyclerView, 0).findViewById(R.id.layout_action1).performClick();
        // The removal reply is asynchronous, so this polls the local table until 2011 is gone
        // before counting.
        StandIn.waitUntil(() -> new DBHelper(screen).getWishListDetails("2011").isEmpty());
        assertEquals(1, screen.mRecyclerView.getAdapter().getItemCount());
        assertEquals(1, StandIn.rows(backend, "wish_list", "9777100002").length());

        // Removing the last remaining row must switch the screen to its empty layout.
        row(screen.mRecyclerView, 0).findViewById(R.id.layout_action1).performClick();
        StandIn.waitUntil(() -> screen.relativeLayoutEmptyWishList.getVisibility() == View.VISIBLE);
        assertEquals(0, new DBHelper(screen).fetchWishListCount());
        assertEquals(0, StandIn.rows(backend, "wish_list", "9777100002").length());
        // item is the toolbar menu item that the reply handler toggles; it hides once nothing is
        // left to empty.
        assertFalse(screen.item.isVisible());
    }

    @Test
    public void addToCartPutsTheProductInTheCart() throws Exception {
        WishList screen = open("9777100003", "3001");

        // layout_action2 is the cart action; the cart write lands asynchronously, hence the wait
        // for exactly one row.
        row(screen.mRecyclerView, 0).findViewById(R.id.layout_action2).performClick();
        StandIn.waitUntil(() -> StandIn.rows(backend, "cart", "9777100003").length() == 1);

        JSONObject line = StandIn.rows(backend, "cart", "9777100003").getJSONObject(0);
        assertEquals("3001", line.getString("product_id"));
        // A single add puts quantity "1" in the cart.
        assertEquals("1", line.getString("qty"));
        // The toast text is compared exactly, leading space included.
        StandIn.waitUntil(() -> " adding to cart".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aProductAlreadyInTheCartGoesToTheCart() throws Exception {
        // Seeding the cart before opening makes the row render "Go to Cart" instead of "Add to
        // Cart".
        put("cart", "9777100004", "2021");
        WishList screen = open("9777100004", "2021");
        View onion = row(screen.mRecyclerView, 0);
        assertEquals("Go to Cart", text(onion, R.id.btnAddToCart));

        // For a product already in the cart, the same action navigates to AddToCart instead of
        // posting a cart row.
        onion.findViewById(R.id.layout_action2).performClick();

        assertEquals(AddToCart.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherMainCategoryInTheCartOffersToClearIt() throws Exception {
        // The cart holds a shop-2 product while the wish list offers a shop-1 one, so the cart
        // action shows the clear-cart dialog instead of adding.
        put("cart", "9777100005", "2011");
        WishList screen = open("9777100005", "1011");

        row(screen.mRecyclerView, 0).findViewById(R.id.layout_action2).performClick();
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog session = ShadowDialog.getLatestDialog();
        assertEquals("Your cart has products of Fruits and Veggies. Clear the cart to add products of Grocery.",
                ((TextView) session.findViewById(R.id.tv_message)).getText().toString());

        // tv_clearcart opens a second, AlertDialog confirmation, which then becomes the latest
        // dialog.
        session.findViewById(R.id.tv_clearcart).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove all the products from cart?", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming deletes this user's cart rows on the server; the wish-listed product itself
        // is not added here.
        StandIn.waitUntil(() -> StandIn.rows(backend, "cart", "9777100005").length() == 0);
    }

    @Test
    public void emptyWishListClearsEverything() throws Exception {
        WishList screen = open("9777100006", "1001", "1031");
        // The empty-wish-list menu item is shown while the list has rows.
        assertTrue(screen.item.isVisible());

        // Fires the menu action directly through the toolbar's menu rather than by a tap.
        menu(screen).performIdentifierAction(R.id.action_empty_wishlist, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove all the shortlist items?", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(() -> screen.relativeLayoutEmptyWishList.getVisibility() == View.VISIBLE);

        assertEquals(0, StandIn.rows(backend, "wish_list", "9777100006").length());
        assertEquals(0, new DBHelper(screen).fetchWishListCount());
        assertFalse(screen.item.isVisible());
        // Shop Now goes back home, as the only screen of a new task.
        screen.btnShopNow.performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), home.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the intent fails this.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void searchOpensTheProductSearch() throws Exception {
        WishList screen = open("9777100007", "4001");

        // The search item of the same toolbar menu opens MasterSearch.
        menu(screen).performIdentifierAction(R.id.search, 0);

        assertEquals(MasterSearch.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWishListEmptyOnTheServerShowsShopNow() throws Exception {
        // Still in the local table (e.g. removed on another device), gone from the server.
        new DBHelper(RuntimeEnvironment.getApplication()).insertProductIntoWishList("1001");
        // No variants means nothing on the server while 1001 stays local; the screen follows the
        // server reply.
        WishList screen = open("9777100009");

        assertEquals(View.VISIBLE, screen.relativeLayoutEmptyWishList.getVisibility());
        assertEquals(View.GONE, screen.mRecyclerView.getVisibility());
        assertFalse(screen.item.isVisible());
    }

    @Test
    public void offlineShowsNoConnection() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the screen's connectivity check report offline on the sticky
        // broadcast.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WishList screen = open("9777100008");

        assertEquals(View.VISIBLE, screen.Main_Layout_NoInternet.getVisibility());
        assertEquals("No connection", screen.txtNoConnection.getText().toString());
        assertEquals(View.GONE, screen.mRecyclerView.getVisibility());
        screen.btnShopNow.performClick();
        // While offline, Shop Now starts no activity.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Wish-lists the variants for the user in the stand-in and in the local table (as the product screens
     * do), then opens the list and waits for it (or for the offline block).
     */
    private WishList open(String contact, String... variants) throws JSONException {
        Context context = RuntimeEnvironment.getApplication();
        DBHelper db = new DBHelper(context);
        // The local user row carries the contact number that put keys the server rows by.
        db.updateUserInfoAgain("wish@example.com", "Wish User", "1 Test Road", contact);
        for (String variant : variants) {
            put("wish_list", contact, variant);
            db.insertProductIntoWishList(variant);
        }
        // The system keeps the connectivity broadcast sticky, so the screen's receiver gets it on registering.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // On a device the toolbar menu, which the reply handler shows or hides, is built in the first frame,
        // long before a reply: show the screen and build its menu before it resumes and asks.
        ActivityController<WishList> controller = Robolectric.buildActivity(WishList.class, new Intent(context, WishList.class))
                .create().start().postCreate(null).visible();
        WishList screen = controller.get();
        // Runs the main looper for up to 100 steps of 10 ms, about one second, until the menu
        // callback has set item.
        for (int i = 0; i < 100 && screen.item == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Fails here with a clear message rather than with a null pointer in a later assertion.
        assertTrue("the menu was never built", screen.item != null);
        controller.resume();
        // The three end states are the offline block, the empty layout, or a loaded list (progress
        // bar INVISIBLE with an adapter attached); && binds tighter than ||, so the last two
        // checks form one condition.
        StandIn.waitUntil(() -> screen.Main_Layout_NoInternet.getVisibility() == View.VISIBLE
                || screen.relativeLayoutEmptyWishList.getVisibility() == View.VISIBLE
                || screen.simpleProgressBar.getVisibility() == View.INVISIBLE && screen.mRecyclerView.getAdapter() != null);
        return screen;
    }

    private static android.view.Menu menu(WishList screen) {
        // The menu belongs to the Toolbar view tool_bar, so menu actions are dispatched through
        // it.
        return ((Toolbar) screen.findViewById(R.id.tool_bar)).getMenu();
    }

    private void put(String table, String contact, String variant) throws JSONException {
        // Only the first character is taken: "2001" gives shop "2", so a shop id of two digits
        // cannot be expressed here.
        String shop = variant.substring(0, 1); // the seed's variant ids start with their shop's id
        // Every seeded row has qty "1", whatever the table.
        backend.table(table).put(new JSONObject().put("contact", contact).put("product_id", variant)
                .put("shop_id", shop).put("qty", "1"));
    }
}
