/*
 * Robolectric tests of the local cart screen. Each test seeds the cart table through DBHelper with
 * the open helper, starts MyCartActivity with the extras the product list passes, then presses its
 * row and footer buttons and checks both the views and the stored rows. The checkout tests also
 * read the contact's cart lines from the backend that startBackend obtains. Constants.STOREID is
 * shared static state: open sets it before storing rows, and leaveNoStore clears it after every
 * test so no test inherits another's store.
 */
package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.row;
import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.peltabex.shopping.activities.AddToCart;
import app.peltabex.shopping.activities.MyCartActivity;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.ConstantManager;
import app.peltabex.shopping.utils.Constants;
import app.peltabex.shopping.utils.DateHelper;
import standin.Backend;

/**
 * The local cart (MyCartActivity) as ProductSpinnerListener fills it and opens it: one row per variant,
 * from one store, then the screen with CALLED_FROM "lst" and the product's sub-category.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCartTest {

    /**
     * The backend from StandIn, which the checkout tests read to see which cart lines the screen
     * sent for the contact.
     */
    private Backend backend;

    @Before
    public void startBackend() {
        backend = StandIn.backend();
    }

    @After
    public void leaveNoStore() {
        // STOREID is a static field and open sets it to "2", so clearing it here keeps one test's
        // store out of the next; the removal test expects it empty once the last row goes.
        Constants.STOREID = "";
    }

    @Test
    public void showsTheStoredRowsAndTheirTotal() {
        // Two rows: banana 48 × 2 = 96.0 and onion 32 × 1 = 32. That gives an item count of 2 and
        // a footer total of 96.0 + 32 = 128.0.
        MyCartActivity cart = open("9777200001", "2011", "Robusta Banana", "Ripe", "48", "60", "2", "2021", "Onion", "1 kg", "32", "40", "1");

        assertEquals("ITEMS (2)", cart.txtItemCount.getText().toString());
        assertEquals("Total: \u20b9 128.0/-", cart.txtTotalPrice.getText().toString());
        View banana = row(cart.recyclerView, 0);
        assertEquals("Robusta Banana Ripe", text(banana, R.id.txtProductName));
        assertEquals("By: Green Basket", text(banana, R.id.txtShopName));
        assertEquals("2", text(banana, R.id.txtQuantity));
        assertEquals("\u20b9 96.0/-", text(banana, R.id.txtNetTotal));
    }

    @Test
    public void plusAndMinusChangeTheQuantityAndTotals() {
        MyCartActivity cart = open("9777200002", "2011", "Robusta Banana", "Ripe", "48", "60", "2", "2021", "Onion", "1 kg", "32", "40", "1");

        // Plus takes banana from 2 to 3, so its net total becomes 3 × 48 = 144.0 and the footer
        // 144.0 + 32 = 176.0.
        row(cart.recyclerView, 0).findViewById(R.id.btnPlus).performClick();
        assertEquals("3", text(row(cart.recyclerView, 0), R.id.txtQuantity));
        assertEquals("\u20b9 144.0/-", text(row(cart.recyclerView, 0), R.id.txtNetTotal));
        assertEquals("Total: \u20b9 176.0/-", cart.txtTotalPrice.getText().toString());
        // A fresh DBHelper reads the table, so this checks that the new quantity reached storage
        // and not only the row view.
        assertEquals("3", new DBHelper(cart).getCartDetails("2011").get("product_qty"));

        // Plus and then minus on the onion return it to quantity 1 and its stored total to the
        // unit price, 32.
        row(cart.recyclerView, 1).findViewById(R.id.btnPlus).performClick();
        row(cart.recyclerView, 1).findViewById(R.id.btnMinus).performClick();
        assertEquals("1", new DBHelper(cart).getCartDetails("2021").get("product_qty"));
        assertEquals("32", new DBHelper(cart).getCartDetails("2021").get("total_price"));
    }

    @Test
    public void removingTheLastRowEmptiesTheCartAndFreesTheStore() {
        // A single row at quantity 1, so removing it leaves the cart empty.
        MyCartActivity cart = open("9777200003", "2021", "Onion", "1 kg", "32", "40", "1");

        // "-" at quantity 1 asks to remove the row.
        row(cart.recyclerView, 0).findViewById(R.id.btnMinus).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to remove Onion from your cart?", StandIn.message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal finishes in work posted to the main looper. Idling runs that work before the
        // empty layout, footer, count and store are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, cart.emptyCartLayout.getVisibility());
        assertEquals(View.GONE, cart.footer.getVisibility());
        assertEquals(0, new DBHelper(cart).getCartCount());
        assertEquals("", Constants.STOREID);
    }

    @Test
    public void checkoutPutsTheRowsInTheUsersCartAndOpensIt() throws Exception {
        MyCartActivity cart = open("9777200004", "2011", "Robusta Banana", "Ripe", "48", "60", "2", "2021", "Onion", "1 kg", "32", "40", "1");

        cart.findViewById(R.id.btnCheckout).performClick();
        // Checkout sends the rows asynchronously, so the test waits for the activity's
        // pendingCheckout counter to reach 0 before it looks at the started screen and the
        // backend.
        StandIn.waitUntil(() -> cart.pendingCheckout == 0);

        assertEquals(AddToCart.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        // The backend's cart lines for this contact come in the order the rows were stored: banana
        // with qty 2, then onion with qty 1.
        JSONArray lines = StandIn.rows(backend, "cart", "9777200004");
        assertEquals(2, lines.length());
        assertEquals("2011", lines.getJSONObject(0).getString("product_id"));
        assertEquals("2", lines.getJSONObject(0).getString("qty"));
        assertEquals("2021", lines.getJSONObject(1).getString("product_id"));
        assertEquals("1", lines.getJSONObject(1).getString("qty"));
    }

    @Test
    public void checkoutOfflineSendsNothing() throws Exception {
        MyCartActivity cart = open("9777200005", "2021", "Onion", "1 kg", "32", "40", "1");
        // With no active network, the activity's connectivity check sees no connection.
        shadowOf((ConnectivityManager) cart.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        cart.findViewById(R.id.btnCheckout).performClick();
        // Idling the main looper lets any posted checkout work run before the checks, so "nothing
        // sent" is not just "not sent yet".
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(cart).getNextStartedActivity());
        assertEquals(0, StandIn.rows(backend, "cart", "9777200005").length());
        // The one local row stays in the table when checkout does not go through.
        assertEquals(1, new DBHelper(cart).getCartCount());
    }

    /**
     * Stores the rows (variant id, name, size, price, MRP, quantity, ...) of Green Basket as the
     * listener's add button does, then opens the cart as it does.
     */
    private MyCartActivity open(String contact, String... rows) {
        Context context = RuntimeEnvironment.getApplication();
        DBHelper db = new DBHelper(context);
        db.updateUserInfoAgain("mycart@example.com", "My Cart", "1 Test Road", contact);
        Constants.STOREID = "2";
        // Each row takes six strings (variant id, name, size, price, MRP, quantity), hence the
        // stride of 6; a count of strings that is not a multiple of 6 would index past the array.
        for (int i = 0; i < rows.length; i += 6) {
            String qty = rows[i + 5];
            // The stored total is the price string itself for quantity 1 ("32"); otherwise it is
            // price × quantity as a double, so 48 × 2 gives "96.0".
            String total = qty.equals("1") ? rows[i + 3] : String.valueOf(Double.parseDouble(rows[i + 3]) * Integer.parseInt(qty));
            // The variant id is passed twice, once plain and once with a "P" prefix, and price and
            // MRP come before size in the argument order. The shop fields after the total are the
            // same for every row, so every row belongs to store "2".
            db.addCartList(DateHelper.getAddedDateTime(context), rows[i], "2", "5", "51", "", "P" + rows[i],
                    rows[i + 1], rows[i + 3], rows[i + 4], rows[i + 2], "Size", qty, total,
                    "Pune", "Green Basket", "5 ITI Road", "Aundh", "", "", "1");
        }
        Intent intent = new Intent(context, MyCartActivity.class);
        intent.putExtra(ConstantManager.CALLED_FROM, "lst");
        intent.putExtra(ConstantManager.SUB_CATEGORY_ID, "51");
        // setup runs create, start and resume, so the rows are already bound when the activity is
        // returned.
        return Robolectric.buildActivity(MyCartActivity.class, intent).setup().get();
    }
}
