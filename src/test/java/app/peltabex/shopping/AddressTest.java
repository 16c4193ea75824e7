/*
 * Tests the address screens: checkout's Select Address (DeliveryAddress), My Address and the
 * add/edit form (EditAddress), all against the Backend that StandIn.backend() returns. Each test
 * starts from the same data. @Before writes one user row and two address rows, signs the app in as
 * that user and sends the connectivity broadcast. @After puts the touched tables back. The helpers
 * open each screen with the intent the app itself builds, and they use StandIn.waitUntil to wait
 * for replies that arrive after setup(). Each test then clicks through the cards and checks the
 * started intents, the toasts and the stored rows.
 */
package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.DeliveryAddress;
import app.peltabex.shopping.activities.EditAddress;
import app.peltabex.shopping.activities.Order_Details_StepperActivity;
import app.peltabex.shopping.fragments.MyAccount;
import app.peltabex.shopping.fragments.MyAddress;
import app.peltabex.shopping.services.EasyOrderDetails;
import standin.Backend;

/**
 * The address screens: "Select Address" of the checkout (DeliveryAddress, opened by the cart's proceed),
 * My Address (opened from My Account) and the add/edit form (EditAddress), on the user's addresses in the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Contact that keys the user row and every seeded address; StandIn.rows and stored() filter
     * the addresses table by it, so rows of other contacts never enter a count.
     */
    private static final String USER = "9888100001";

    private Backend backend;
    private Runnable restore;
    private Context context;

    @Before
    public void storeUser() throws Exception {
        backend = StandIn.backend();
        // Only the addresses and users tables are handed to keep; the Runnable it returns runs in
        // @After, so a deleted or added address in one test does not change the counts of the
        // next.
        restore = StandIn.keep(backend, "addresses", "users");
        context = RuntimeEnvironment.getApplication();
        // The form for a new address fills name and city from this row, which is why
        // myAddressListsAddsAndDeletesAfterConfirmation expects them without typing them.
        backend.table("users").put(new JSONObject().put("contact", USER).put("email", "meera@example.com")
                .put("name", "Meera Rao").put("state", "Maharashtra").put("city", "Pune").put("area", "Kothrud"));
        StandIn.storeUser(backend, USER);
        // The first row is the default ("yes"), so it sits at position 0; the tests act on
        // position 1 when they want the non-default row.
        address("88101", "7 Park Street", "Kothrud", "411038", "yes");
        address("88102", "3 River Lane", "Aundh", "411007", "no");
        // Sticky, so every screen's connectivity receiver gets a state as soon as it registers,
        // even though the broadcast is sent before the screen exists.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void restore() throws Exception {
        restore.run();
    }

    @Test
    public void selectAddressListsTheAddressesAndConfirmGoesOnToTheOrder() {
        DeliveryAddress screen = openSelectAddress();

        // Both seeded rows, and no more, because restore() resets the table after each test.
        assertEquals(2, screen.mRecyclerView.getAdapter().getItemCount());
        View card = card(screen.mRecyclerView, 1);
        assertEquals("Meera Rao", text(card, R.id.txtName));
        assertEquals(USER, text(card, R.id.txtContact));
        // Card text is street, three spaces, city, one space, pin code, one space, area; any
        // change to the adapter's formatting breaks this exact match.
        assertEquals("3 River Lane   Pune 411007 Aundh", text(card, R.id.txtAddress));

        // Confirm on the second card should carry that card's row id, not the default's.
        card.findViewById(R.id.btnConfirm).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Order_Details_StepperActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("88102", next.getStringExtra("address_id"));
        // The price is not computed here; it is the "445" that openSelectAddress put in the
        // opening intent, passed through unchanged.
        assertEquals("445", next.getStringExtra("finalPrice"));
        // Select Address finishes itself so back from the order steps skips it.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void editSavesTheChangesAndReturnsToTheList() throws Exception {
        DeliveryAddress screen = openSelectAddress();
        card(screen.mRecyclerView, 0).findViewById(R.id.btnEdit).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditAddress.class.getName(), edit.getComponent().getClassName());
        // The "edit" type makes the form load the existing row rather than start empty.
        assertEquals("edit", edit.getStringExtra("type"));

        // Built from the very intent the list started, so the form sees the same extras the app
        // would pass.
        EditAddress form = Robolectric.buildActivity(EditAddress.class, edit).setup().get();
        // The fields fill only after the row is fetched, so reading them straight after setup()
        // would see empty text.
        StandIn.waitUntil(() -> form.etAddress1.getText().toString().equals("7 Park Street"));
        assertEquals("Pune", form.etAddress4.getText().toString());
        assertEquals("411038", form.etAddress5.getText().toString());
        form.etAddress2.setText("Shanti Society");
        form.findViewById(R.id.btnSaveAddress).performClick();
        StandIn.waitUntil(form::isFinishing);

        // Saving under tag "address" reopens Select Address rather than just finishing, and
        // carries finalPrice along, so the checkout total survives the edit round trip.
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(DeliveryAddress.class.getName(), back.getComponent().getClassName());
        assertEquals("address", back.getStringExtra("tag"));
        assertEquals("445", back.getStringExtra("finalPrice"));
        assertEquals("7 Park Street, Shanti Society", stored("88101").getString("address"));
        assertEquals("Address updated successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myAddressListsAddsAndDeletesAfterConfirmation() throws Exception {
        MyAddress screen = openMyAddress();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The list adapter is set when the reply arrives, so the wait checks both that it exists
        // and that it holds the two rows.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        card(list, 1).findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this address", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Deletion happens only through the dialog's positive button; the card's own click just
        // asks.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // stored() returns null once no row with that id remains, which shows the backend row is
        // gone and not only the card.
        assertNull(stored("88102"));
        assertEquals("Address deleted successfully.", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btnAddAddress).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals("add", add.getStringExtra("type"));
        assertEquals("simple", add.getStringExtra("tag"));
        EditAddress form = Robolectric.buildActivity(EditAddress.class, add).setup().get();
        // A new address starts from the user's name, number and location.
        assertEquals("Meera Rao", form.etName.getText().toString());
        assertEquals("Pune", form.etAddress4.getText().toString());
        form.etAddress1.setText("Flat 4, Lotus Court");
        form.etArea.setText("Baner");
        form.etAddress5.setText("411045");
        form.findViewById(R.id.btnSaveAddress).performClick();
        StandIn.waitUntil(form::isFinishing);

        JSONArray mine = StandIn.rows(backend, "addresses", USER);
        // One row left after the delete plus the new one; the new one is at index 1, so it is
        // appended after the remaining row.
        assertEquals(2, mine.length());
        JSONObject added = mine.getJSONObject(1);
        assertEquals("Flat 4, Lotus Court", added.getString("address"));
        assertEquals("Baner", added.getString("area"));
        assertEquals("411045", added.getString("pincode"));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void myAddressConfirmGoesOnAsItsTagSays() {
        // MyAddress expects the shell to be running first (see startShell).
        startShell();
        // The tag picks where Confirm goes; with "easy_order_address" it goes to EasyOrderDetails
        // instead of the checkout steps.
        Intent intent = new Intent(context, MyAddress.class).putExtra("tag", "easy_order_address");
        MyAddress screen = Robolectric.buildActivity(MyAddress.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        card(list, 1).findViewById(R.id.btnConfirm).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EasyOrderDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("88102", next.getStringExtra("address_id"));
    }

    @Test
    public void theFormShowsWhyAnAddressIsRefused() {
        // Opened directly, not from a list, since only the save path is under test.
        EditAddress form = Robolectric.buildActivity(EditAddress.class, addIntent()).setup().get();
        form.etAddress1.setText("9 Hill View");
        form.etArea.setText("Kothrud");
        form.etAddress5.setText("411999");

        form.findViewById(R.id.btnSaveAddress).performClick();
        // The refusal comes back from the backend, so the toast appears only after the reply;
        // asserting at once would race it.
        StandIn.waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Sorry, we do not deliver to pin code 411999 yet.", ShadowToast.getTextOfLatestToast());
        // The refused address adds no row: still the two seeded ones.
        assertEquals(2, StandIn.rows(backend, "addresses", USER).length());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void offlineTheAddButtonOpensNothing() {
        DeliveryAddress screen = openSelectAddress();
        // The network goes away only after the list has loaded, so the cards exist and both clicks
        // run while offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        screen.findViewById(R.id.btnAddAddress).performClick();
        card(screen.mRecyclerView, 0).findViewById(R.id.btnEdit).performClick();

        // Neither add nor edit starts a screen while there is no connection.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Opens Select Address as the cart's proceed does, and waits for the list. */
    private DeliveryAddress openSelectAddress() {
        Intent intent = new Intent(context, DeliveryAddress.class).putExtra("tag", "address").putExtra("finalPrice", "445");
        DeliveryAddress screen = Robolectric.buildActivity(DeliveryAddress.class, intent).setup().get();
        // The address container becomes visible when the list reply arrives, so waiting on it
        // means the cards can be found.
        StandIn.waitUntil(() -> screen.relativeLayoutaddresses.getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Opens My Address as the app does: the shell, its My Account screen, then the My Address row. */
    private MyAddress openMyAddress() {
        startShell();
        MyAccount account = Robolectric.buildActivity(MyAccount.class, new Intent(context, MyAccount.class)).setup().get();
        // My Address is reached from its row in My Account, and the intent that click starts is
        // used as is.
        account.findViewById(R.id.linMyAddress).performClick();
        Intent intent = shadowOf(account).getNextStartedActivity();
        return Robolectric.buildActivity(MyAddress.class, intent).setup().get();
    }

    /** The shell under every screen of the app (its no-connection banner is shared with My Address). */
    private void startShell() {
        // The empty "tag" extra is passed so BaseActivity gets the extra it reads.
        Robolectric.buildActivity(BaseActivity.class, new Intent(context, BaseActivity.class).putExtra("tag", "")).setup();
    }

    private Intent addIntent() {
        return new Intent(context, EditAddress.class).putExtra("type", "add").putExtra("tag", "simple");
    }

    private void address(String id, String street, String area, String pin, String isDefault) throws Exception {
        // "default" is stored as the string "yes" or "no", not a boolean.
        backend.table("addresses").put(new JSONObject().put("id", id).put("contact", USER).put("name", "Meera Rao")
                .put("address", street).put("area", area).put("city", "Pune").put("state", "Maharashtra")
                .put("pincode", pin).put("default", isDefault));
    }

    /**
     * A linear scan over the user's rows, returning null when no id matches; deletion checks rely
     * on that null.
     */
    private JSONObject stored(String id) throws Exception {
        JSONArray rows = StandIn.rows(backend, "addresses", USER);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("id").equals(id)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** The card the list shows at this position. */
    private static View card(RecyclerView list, int position) {
        // A RecyclerView has no view holder for a position until it has bound and laid it out, so
        // this waits rather than reading null.
        StandIn.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
