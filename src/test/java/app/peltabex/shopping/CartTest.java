/*
 * Drives the AddToCart screen under Robolectric against the backend from StandIn.backend(), which
 * a fresh @Before gives each test. Each test seeds cart rows for its own contact through open(),
 * then clicks buttons and checks both the views and the backend's "cart" table. open() stores the
 * user in the local DBHelper and writes pairs of variant id and quantity, with each variant's shop
 * looked up by shopOf(). It then builds the activity and waits until both lists are loaded.
 * Quantity and removal changes reach the backend asynchronously, so assertions come after
 * StandIn.waitUntil on the expected screen state.
 */
package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.message;
import static app.peltabex.shopping.StandIn.row;
import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.peltabex.shopping.activities.AddToCart;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.DeliveryAddress;
import app.peltabex.shopping.local_storage.DBHelper;
import standin.Backend;

/**
 * The cart (AddToCart) as its 30-odd callers open it, with no extras: the user's cart lines from the
 * stand-in, those within stock in the cart list and the others in the out-of-stock list.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * Reassigned before every test, so rows a test adds or edits are read back from the same
     * backend the screen talks to.
     */
    private Backend backend;

    @Before
    public void startBackend() {
        backend = StandIn.backend();
    }

    @Test
    public void showsTheCartSplitByStockWithTotals() throws Exception {
        // Arguments after the contact are (variant id, quantity) pairs; each test uses its own
        // contact so its rows in the shared "cart" table stay apart.
        AddToCart cart = open("9777000001", "1001", "2", "1031", "1", "1022", "1");

        // 2 × 140 (MRP 160) + 1 × 165 (MRP 190); the 10 kg atta has no stock.
        assertEquals("ITEMS (2)", cart.tvItemCount.getText().toString());
        // Price is the in-stock lines only: 2 × 140 + 1 × 165 = 445, and savings (160 − 140) × 2 +
        // (190 − 165) = 65; the out-of-stock line adds nothing.
        assertEquals("445.0", cart.tvPrice.getText().toString());
        assertEquals("Your total savings: \u20b9 65", cart.tvTotalSaving.getText().toString());
        // Row 0 of the cart list is the first in-stock line seeded, variant 1001.
        View rice = row(cart.cartRecyclerView, 0);
        assertEquals("India Gate Basmati Rice 1 kg", text(rice, R.id.txtProductName));
        assertEquals("By: Fresh Mart", text(rice, R.id.txtShopName));
        assertEquals("2", text(rice, R.id.txtQuantity));
        assertEquals("Net \u20b9: 280.0", text(rice, R.id.txtNetTotal));
        assertEquals(View.VISIBLE, cart.outOfStockLayout.getVisibility());
        assertEquals(1, cart.outOfStockRecyclerView.getAdapter().getItemCount());
        assertEquals("Available: 0", text(row(cart.outOfStockRecyclerView, 0), R.id.txtAvailable));
    }

    @Test
    public void plusRaisesTheQuantityAndTheTotals() throws Exception {
        AddToCart cart = open("9777000002", "1001", "2", "1031", "1");
        View rice = row(cart.cartRecyclerView, 0);

        rice.findViewById(R.id.btnPlus).performClick();
        // The plus click goes to the backend before the row updates, so the test waits for the net
        // total of 3 × 140 = 420 rather than reading it at once.
        StandIn.waitUntil(() -> text(rice, R.id.txtNetTotal).equals("Net \u20b9: 420.0"));

        assertEquals("3", text(rice, R.id.txtQuantity));
        // Totals after the raise: 420 + 165 = 585 and savings 3 × 20 + 25 = 85.
        assertEquals("585.0", cart.tvPrice.getText().toString());
        assertEquals("Your total savings: \u20b9 85", cart.tvTotalSaving.getText().toString());
        // Checks that the backend row changed too, not only the screen.
        assertEquals("3", StandIn.line(backend, "cart", "9777000002", "1001").getString("qty"));
    }

    @Test
    public void plusBeyondTheStockIsRefused() throws Exception {
        // The large cake has 4 in stock.
        AddToCart cart = open("9777000003", "3002", "4");
        View cake = row(cart.cartRecyclerView, 0);

        cake.findViewById(R.id.btnPlus).performClick();
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        // The refusal keeps the quantity at the stock limit on screen and in the backend row
        // alike.
        assertEquals("You cannot add more than 4 quantities of this product.", message(ShadowDialog.getLatestDialog()));
        assertEquals("4", text(cake, R.id.txtQuantity));
        assertEquals("4", StandIn.line(backend, "cart", "9777000003", "3002").getString("qty"));
    }

    @Test
    public void minusLowersTheQuantityAndRemoveTakesTheItemOut() throws Exception {
        AddToCart cart = open("9777000004", "1001", "2", "1031", "1");
        View rice = row(cart.cartRecyclerView, 0);

        rice.findViewById(R.id.btnMinus).performClick();
        // One less rice gives 140 + 165 = 305, the signal that the minus has gone through.
        StandIn.waitUntil(() -> cart.tvPrice.getText().toString().equals("305.0"));
        assertEquals("1", text(rice, R.id.txtQuantity));
        assertEquals("Net \u20b9: 140.0", text(rice, R.id.txtNetTotal));

        rice.findViewById(R.id.btnRemove).performClick();
        // Remove first asks for confirmation; only the positive button deletes the line.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to remove India Gate Basmati Rice from your cart?", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(() -> cart.tvItemCount.getText().toString().equals("ITEMS (1)"));

        // With the rice gone only the 165 line is left, so the price equals that line's net total.
        assertEquals("165.0", cart.tvPrice.getText().toString());
        assertNull(StandIn.line(backend, "cart", "9777000004", "1001"));
    }

    @Test
    public void theOutOfStockQuantityPickerTellsWhatIsAvailableAndSetsAQuantityWithinIt() throws Exception {
        // 6 large cakes asked for, 4 in stock.
        AddToCart cart = open("9777000005", "3002", "6");
        // Six asked against four in stock puts the only line in the out-of-stock list and leaves
        // the cart list empty.
        assertEquals(0, cart.cartRecyclerView.getAdapter().getItemCount());
        row(cart.outOfStockRecyclerView, 0).findViewById(R.id.txtQuantity).performClick();
        // The picker is shown on the screen; above ₹ 50 it offers 1 to 5 only.
        assertEquals(View.GONE, cart.findViewById(R.id.extraQuantityLinearLayout).getVisibility());

        cart.findViewById(R.id.txtFive).performClick();
        // Runs the main looper over one second of simulated time so the picked quantity's check
        // and its dialog are processed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertNull("the picker stays open", cart.findViewById(R.id.txtFive));
        // Five is more than the four in stock, so the pick is refused with the available count.
        assertEquals("4 quantities available right now.", message(ShadowDialog.getLatestDialog()));

        // The dialog is dismissed and the picker reopened so a second, valid pick can be made.
        ShadowDialog.getLatestDialog().dismiss();
        row(cart.outOfStockRecyclerView, 0).findViewById(R.id.txtQuantity).performClick();
        cart.findViewById(R.id.txtThree).performClick();
        // Three is within stock, so the line moves from the out-of-stock list to the cart list and
        // both adapters must agree before the test goes on.
        StandIn.waitUntil(() -> cart.cartRecyclerView.getAdapter().getItemCount() == 1
                && cart.outOfStockRecyclerView.getAdapter().getItemCount() == 0);
        assertEquals("3", text(row(cart.cartRecyclerView, 0), R.id.txtQuantity));
        assertEquals("3", StandIn.line(backend, "cart", "9777000005", "3002").getString("qty"));
    }

    @Test
    public void proceedGoesOnToTheDeliveryAddressWithTheTotal() throws Exception {
        AddToCart cart = open("9777000006", "2001", "1");

        cart.findViewById(R.id.btnProceed).performClick();

        // The intent the click started, captured by Robolectric in place of launching the
        // activity.
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(DeliveryAddress.class.getName(), next.getComponent().getClassName());
        assertEquals("address", next.getStringExtra("tag"));
        // The total is passed on as a string extra under "finalPrice".
        assertEquals("540", next.getStringExtra("finalPrice"));
    }

    @Test
    public void proceedWithOutOfStockItemsAsksToRemoveThem() throws Exception {
        // Variant 1022 has no stock, so this cart holds one out-of-stock line next to an in-stock
        // one.
        AddToCart cart = open("9777000007", "1021", "1", "1022", "2");

        cart.findViewById(R.id.btnProceed).performClick();

        assertEquals("Please remove the out of stock items from your cart to proceed.", message(ShadowDialog.getLatestDialog()));
        // Proceeding is blocked outright: no activity is started while out-of-stock lines remain.
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void anEmptiedCartShowsShopNow() throws Exception {
        AddToCart cart = open("9777000008", "4001", "2");

        // Clear cart asks for confirmation; the positive button empties every line.
        cart.txtClearCart.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(() -> cart.emptyCartLayout.getVisibility() == View.VISIBLE);

        // The footer with the total and proceed button hides once the cart is empty.
        assertEquals(View.GONE, cart.footer.getVisibility());
        assertNull(StandIn.line(backend, "cart", "9777000008", "4001"));
        cart.findViewById(R.id.btnShopNow).performClick();
        // Shop Now leads back to the home screen.
        assertEquals(BaseActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsNoConnectionInsteadOfTheCart() {
        Context context = RuntimeEnvironment.getApplication();
        new DBHelper(context).updateUserInfoAgain("cart9@example.com", "Cart Nine", "1 Test Road", "9777000009");
        // Clearing the active network before the broadcast makes the screen see no connection when
        // its receiver registers.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        AddToCart cart = Robolectric.buildActivity(AddToCart.class, new Intent(context, AddToCart.class)).setup().get();
        // Runs the posted work on the main looper so the receiver's reaction is applied before the
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, cart.Main_Layout_NoInternet.getVisibility());
        assertEquals("No connection", cart.txtNoConnection.getText().toString());
        assertEquals(View.GONE, cart.cartScrollView.getVisibility());
        assertEquals(View.GONE, cart.footer.getVisibility());
    }

    /**
     * Puts the lines (variant id, quantity, ...) into the user's cart in the stand-in, then opens the
     * cart as BaseActivity's cart tab does and waits for both lists.
     */
    private AddToCart open(String contact, String... lines) throws JSONException {
        Context context = RuntimeEnvironment.getApplication();
        new DBHelper(context).updateUserInfoAgain("cart@example.com", "Cart User", "1 Test Road", contact);
        JSONArray table = backend.table("cart");
        // Lines come in pairs, so an odd count reads past the end at lines[i + 1] and throws.
        for (int i = 0; i < lines.length; i += 2) {
            table.put(new JSONObject().put("contact", contact).put("product_id", lines[i])
                    .put("shop_id", shopOf(lines[i])).put("qty", lines[i + 1]));
        }
        // The system keeps the connectivity broadcast sticky, so the cart's receiver gets it on registering.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AddToCart cart = Robolectric.buildActivity(AddToCart.class, new Intent(context, AddToCart.class)).setup().get();
        // outOfStockAdapter is set once the lists are built and the progress bar hides when
        // loading ends; both are needed before rows can be read.
        StandIn.waitUntil(() -> cart.outOfStockAdapter != null && cart.simpleProgressBar.getVisibility() != View.VISIBLE);
        return cart;
    }

    /**
     * Finds the product whose variants include this id and returns that product's shop, as the
     * cart rows need a shop_id.
     */
    private String shopOf(String variantId) throws JSONException {
        JSONArray products = backend.table("products");
        for (int i = 0; i < products.length(); i++) {
            JSONArray variants = products.getJSONObject(i).getJSONArray("variants");
            for (int v = 0; v < variants.length(); v++) {
                if (variants.getJSONObject(v).getString("id").equals(variantId)) {
                    return products.getJSONObject(i).getString("shop_id");
                }
            }
        }
        // An id matching no variant fails the test here rather than seeding a row with no shop.
        throw new AssertionError(variantId);
    }
}
