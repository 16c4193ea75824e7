/*
 * Builds RedeemPoints with the extras of one partner shop's card and drives its amount field, its
 * next button and the AlertDialogs it shows. The backend's "users" and "cashback_transactions"
 * tables are snapshotted before each test and restored after it, so a deduction made by one test
 * does not carry into the next. Dialogs are read through ShadowDialog.getLatestDialog, and their
 * titles through AppCompat's alertTitle view.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.peltabex.shopping.activities.RedeemPoints;
import standin.Backend;

/**
 * RedeemPoints as a partner shop's card opens it: the purchase amount is confirmed, then the "use"
 * transaction pays part of it with Asha's cash back.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemPointsTest {

    private static final String ASHA = "9876543210";

    private Backend backend;
    private Runnable restore;
    private RedeemPoints activity;

    @Before
    public void signIn() throws Exception {
        backend = StandIn.backend();
        restore = StandIn.keep(backend, "users", "cashback_transactions");
        StandIn.storeUser(backend, ASHA);
        // PromotionalPartner's extras for the card of Sai Kirana Stores (5 %).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedeemPoints.class)
                .putExtra("shop_id", "1").putExtra("shop_name", "Sai Kirana Stores")
                .putExtra("contact_no", "9000000031").putExtra("cash_back_points", "120")
                .putExtra("adjustment_in_percentage", "5");
        // setup runs the whole creation lifecycle, so the stored user and the extras are in place
        // before any field is read.
        activity = Robolectric.buildActivity(RedeemPoints.class, intent).setup().get();
    }

    @After
    public void restore() throws Exception {
        restore.run();
    }

    @Test
    public void aConfirmedAmountIsPaidPartlyWithCashBack() throws Exception {
        assertEquals("You have ( 120 ) Cash Back Points", activity.cashBackPointsText.getText().toString());
        assertEquals("9000000031", activity.mobileNoEdit.getText().toString());
        activity.purchaseAmountEdit.setText("400");
        activity.nextButton.performClick();

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please Confirm Purchase Amount INR - 400/-", title(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success dialog is a new dialog, so the wait also checks that it is not the confirm
        // dialog before reading its title.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != confirm && "Successfully Applied".equals(title(ShadowDialog.getLatestDialog())));

        AlertDialog applied = (AlertDialog) ShadowDialog.getLatestDialog();
        // At 5 %, 400 gives 20 points used and INR 380 left to pay. The balance of 120 drops to
        // 100 in the users row.
        assertEquals("You used 20 Cash Back Points at Sai Kirana Stores. Please pay INR 380/-.",
                ((TextView) applied.findViewById(android.R.id.message)).getText().toString());
        assertEquals("100", backend.table("users").getJSONObject(0).getString("cashback"));
        applied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is advanced by a second of clock time before the test checks that the screen
        // is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyAmountIsRefused() {
        // Blank input counts as empty, so only a toast appears and no confirm dialog.
        activity.purchaseAmountEdit.setText("  ");
        activity.nextButton.performClick();

        assertEquals("Please enter purchase amount", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noSendsNothing() throws Exception {
        activity.purchaseAmountEdit.setText("400");
        activity.nextButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing No closes the dialog without a transaction, so the balance stays at 120 and the
        // screen stays open.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(confirm.isShowing());
        assertEquals("120", backend.table("users").getJSONObject(0).getString("cashback"));
        assertFalse(activity.isFinishing());
    }

    private static String title(Dialog dialog) {
        // Returns null when the dialog has no title view, so callers compare by equals on the
        // expected string.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }
}
