/*
 * Robolectric tests for PromotionalPartner and for the home-page dialog that opens it. Before each
 * test, StandIn.keep is given three tables and returns a Runnable that restore runs afterwards,
 * and Asha's user row is stored. open starts the activity with a points extra and waits for the
 * three cash-back options and the shop list. option taps one option by its text and lets the
 * looper settle. The tests then fill the forms, tap shop cards, and check messages, started
 * intents and the cashback values in the backend's users table. wide lays the horizontal lists out
 * so every card has a view that findText can search.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;

import org.json.JSONArray;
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
import java.time.LocalDate;

import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.PromotionalPartner;
import app.peltabex.shopping.activities.RedeemPoints;
import app.peltabex.shopping.fragments.HomePage;
import standin.Backend;

/**
 * The home page's cash-back dialog, shown for points Asha has not seen yet, opens PromotionalPartner
 * with them (extra "cash_back_points"); there: the cash-back dialog's three options with their forms, the partner shops of Asha's city and their
 * category filter, the membership card's terms, and a shop opening RedeemPoints (not at "0" points).
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionalPartnerTest {

    /**
     * Asha's contact, which is the key used to find her users row and read her cashback.
     */
    private static final String ASHA = "9876543210";
    /**
     * Must match the option's text exactly, newline included, because option finds the row by its
     * text.
     */
    private static final String DISCOUNT = "Use Cashback to get Discount\n(Applicable only on 1st time Shopping).";
    /**
     * The tables these tests write to; they are handed to StandIn.keep so the Runnable it returns
     * can put them back.
     */
    private static final String[] TABLES = {"users", "cashback_transactions", "membership_requests"};

    private Backend backend;
    private Runnable restore;
    private PromotionalPartner activity;

    @Before
    public void signIn() throws Exception {
        backend = StandIn.backend();
        // keep is called before storeUser, and restore runs the returned Runnable after every
        // test.
        restore = StandIn.keep(backend, TABLES);
        StandIn.storeUser(backend, ASHA);
    }

    @After
    public void restore() throws Exception {
        restore.run();
    }

    @Test
    public void theHomePageShowsNewCashBackAndItsOkOpensThePartnersWithHerPoints() throws Exception {
        // Points she has not seen yet, as a shop's cash back leaves them (she last saw 120).
        StandIn.rows(backend, "users", ASHA).getJSONObject(0).put("cashback", "156");
        // An empty "tag" extra leads BaseActivity to put HomePage in R.id.frame, which the wait
        // below checks.
        BaseActivity shell = Robolectric.buildActivity(BaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("tag", "")).setup().get();
        StandIn.waitUntil(() -> shell.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomePage
                && HomePage.getCashBackDialog((HomePage) shell.getSupportFragmentManager().findFragmentById(R.id.frame)) != null);
        DialogPlus dialog = HomePage.getCashBackDialog((HomePage) shell.getSupportFragmentManager().findFragmentById(R.id.frame));

        assertTrue(dialog.isShowing());
        assertEquals("You have 156 cash-back points. Use them at our partner shops.",
                ((TextView) dialog.findViewById(R.id.txtCashBackMessage)).getText().toString());
        // OK starts PromotionalPartner and passes the points as a string extra.
        dialog.findViewById(R.id.btnOk).performClick();
        Intent partners = shadowOf(shell).getNextStartedActivity();
        assertEquals(PromotionalPartner.class.getName(), partners.getComponent().getClassName());
        assertEquals("156", partners.getStringExtra("cash_back_points"));
        // The seen value is written to the server asynchronously after OK, so the test waits until
        // it equals the points shown.
        StandIn.waitUntil(() -> "156".equals(StandIn.rows(backend, "users", ASHA).optJSONObject(0).optString("cashback_seen")));
    }

    @Test
    public void getsCashBackFromAShop() throws Exception {
        open("120");
        option("Get Cashback from Shop / Auto.");
        assertEquals(View.VISIBLE, activity.fromShopOrAutoLayout.getVisibility());
        assertEquals(View.GONE, activity.defaultLayout.getVisibility());

        activity.shopContact.setText("9000000031");
        activity.purchaseAmount.setText("730");
        activity.fromShopSubmitButton.performClick();
        StandIn.waitUntil(() -> activity.shoppingLayout.getVisibility() == View.VISIBLE);

        // Sai Kirana's rate is 5%, as the redeem test shows: 730 × 5 / 100 = 36.5, and 36 points
        // are given.
        assertEquals("You got 36 Cash Back Points from Sai Kirana Stores on a purchase of INR 730.",
                activity.shoppingMessage.getText().toString());
        // The server balance becomes 120 + 36 = 156.
        assertEquals("156", cashBack(ASHA));
    }

    @Test
    public void theShopOrAutoFormChecksItsFields() throws Exception {
        open("120");
        option("Get Cashback from Shop / Auto.");
        // Each submit reports the first empty field in a toast, so the fields are filled one at a
        // time in form order.
        activity.fromShopSubmitButton.performClick();
        assertEquals("Please enter contact no", ShadowToast.getTextOfLatestToast());

        activity.shopContact.setText("9000000099");
        activity.fromShopSubmitButton.performClick();
        assertEquals("Please enter amount of purchase / fare", ShadowToast.getTextOfLatestToast());

        activity.purchaseAmount.setText("200");
        activity.fromShopSubmitButton.performClick();
        StandIn.waitUntil(() -> activity.shoppingLayout.getVisibility() == View.VISIBLE);
        // An unregistered number is reported in the shopping layout, and the balance stays at 120.
        assertEquals("9000000099 is not a registered shop or auto.", activity.shoppingMessage.getText().toString());
        assertEquals("120", cashBack(ASHA));
    }

    @Test
    public void transfersCashBackToSomeone() throws Exception {
        open("120");
        option("Transfer Cashback to Someone.");
        assertEquals(View.VISIBLE, activity.transferCashBackLayout.getVisibility());

        activity.transferUserName.setText("Ravi");
        activity.transferMobileNo.setText("9123456780");
        activity.transferCashBack.setText("20");
        activity.transferSubmitButton.performClick();
        StandIn.waitUntil(() -> activity.shoppingTransferLayout.getVisibility() == View.VISIBLE);

        // The full name "Ravi Kumar" comes from the server's record of the number, not from the
        // name typed in.
        assertEquals("20 Cash Back Points transferred to Ravi Kumar.", activity.transferShoppingMessage.getText().toString());
        // The sender's balance drops by the amount sent, 120 − 20 = 100, and the receiver's rises
        // to 20.
        assertEquals("100", cashBack(ASHA));
        assertEquals("20", cashBack("9123456780"));
    }

    @Test
    public void theTransferFormChecksItsFieldsAndTheBalance() throws Exception {
        open("120");
        option("Transfer Cashback to Someone.");
        activity.transferSubmitButton.performClick();
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        activity.transferUserName.setText("Ravi");
        activity.transferSubmitButton.performClick();
        assertEquals("Please enter mobile no", ShadowToast.getTextOfLatestToast());
        activity.transferMobileNo.setText("9123456780");
        activity.transferSubmitButton.performClick();
        assertEquals("Please enter cashback points to be transfer", ShadowToast.getTextOfLatestToast());

        activity.transferCashBack.setText("500");
        activity.transferSubmitButton.performClick();
        StandIn.waitUntil(() -> activity.shoppingTransferLayout.getVisibility() == View.VISIBLE);
        assertEquals("You have only 120 Cash Back Points.", activity.transferShoppingMessage.getText().toString());
        // Asking for 500 against a balance of 120 is refused, and the receiver's balance stays at
        // 0.
        assertEquals("0", cashBack("9123456780"));
    }

    @Test
    public void aDiscountIsUsedAtAPartnerShop() {
        open("120");
        option(DISCOUNT);
        // Choosing the discount option closes the cash-back dialog and leaves the shop cards to
        // tap.
        assertFalse(activity.cashBackDialog.isShowing());

        shopCard("Sai Kirana Stores").performClick();
        Intent redeem = shadowOf(activity).getNextStartedActivity();
        assertEquals(RedeemPoints.class.getName(), redeem.getComponent().getClassName());
        assertEquals("9000000031", redeem.getStringExtra("contact_no"));
        assertEquals("120", redeem.getStringExtra("cash_back_points"));
        // All the RedeemPoints extras are strings; 5 is the shop's percentage, and 120 passes
        // through from the extra given to open.
        assertEquals("5", redeem.getStringExtra("adjustment_in_percentage"));
    }

    @Test
    public void withZeroPointsAShopOnlySaysSo() {
        open("0");
        option(DISCOUNT);
        shopCard("Sai Kirana Stores").performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You have ( 0 ) Cash Back Points", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("You do not have Cash Back points, please Order and collect Cash Back Points.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button finishes the activity, and settle lets the posted click and the
        // dismissal run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void showsThePartnersOfTheCityAndFiltersThemByCategory() {
        open("120");
        option(DISCOUNT);
        // Four cards, the membership card counted among them.
        assertEquals(4, activity.shopRecycler.getAdapter().getItemCount());
        View salon = shopCard("Style Point Salon");
        assertEquals("Neha Joshi", ((TextView) salon.findViewById(R.id.txtContactPerson)).getText().toString());
        assertEquals(View.GONE, salon.findViewById(R.id.txtProducts).getVisibility());
        salon.findViewById(R.id.info).performClick();
        // The terms view is looked up from the window's decor view, since it is not reached
        // through an activity field.
        WebView terms = activity.getWindow().getDecorView().findViewById(R.id.webview);
        assertEquals("https://www.store.example/terms/stylepoint.html", shadowOf(terms).getLastLoadedUrl());
        activity.getWindow().getDecorView().findViewById(R.id.txtAcceptTerms).performClick();
        settle();
        // Accepting the terms takes the web view out of the window.
        assertFalse(terms.isAttachedToWindow());
        // Sai Kirana's card has no info button, unlike the salon's.
        assertEquals(View.GONE, shopCard("Sai Kirana Stores").findViewById(R.id.info).getVisibility());

        activity.filterText.performClick();
        StandIn.waitUntil(() -> activity.categoriesList.getAdapter() != null);
        // The category list is laid out so its four rows exist as children before they are counted
        // and tapped.
        activity.categoriesList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        activity.categoriesList.layout(0, 0, 1000, 2000);
        assertEquals(4, activity.categoriesList.getChildCount());
        assertEquals("( 1 )", ((TextView) activity.categoriesList.getChildAt(1).findViewById(R.id.txtCategoryCnt)).getText().toString());
        pick("Salons");
        pick("Pharmacies");
        activity.categorySubmitButton.performClick();
        // Both picks stay selected, so Salons plus Pharmacies leave two of the four cards.
        StandIn.waitUntil(() -> activity.shopRecycler.getAdapter().getItemCount() == 2);

        assertTrue(shopCard("Style Point Salon") != null && shopCard("Aundh Medicals") != null);
    }

    @Test
    public void theMembershipCardSendsTheUsersDetailsOnce() {
        open("120");
        option(DISCOUNT);
        shopCard("Vighnaharta Gold Membership Card").performClick();
        assertTrue(activity.termsWebView.isAttachedToWindow());
        assertEquals(View.VISIBLE, activity.termsWebView.getVisibility());
        assertEquals("https://www.store.example/terms/vgold.html", shadowOf(activity.termsWebView).getLastLoadedUrl());
        // The old recycler is kept so a new instance can later show that the cash-back dialog was
        // built again.
        RecyclerView options = activity.cashBackRecycler;
        activity.acceptTermsText.performClick();
        StandIn.waitUntil(() -> "Your details are sent. You will get a call on 9876543210.".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertFalse(activity.acceptTermsText.isAttachedToWindow());

        // The cash-back dialog comes back; its discount option leads to the shops again.
        StandIn.waitUntil(() -> activity.cashBackRecycler != options && activity.cashBackRecycler.getAdapter().getItemCount() == 3);
        option(DISCOUNT);
        shopCard("Vighnaharta Gold Membership Card").performClick();
        assertTrue(activity.acceptTermsText.isAttachedToWindow());
        activity.acceptTermsText.performClick();
        StandIn.waitUntil(() -> activity.messageText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.termsWebView.getVisibility());
        // A second send on the same day is refused, and the message shows the date of the first
        // send, today.
        assertEquals("Your details were already sent on " + LocalDate.now() + ".", activity.messageText.getText().toString());
        assertEquals("Ok, got it", activity.acceptTermsText.getText().toString());
        activity.acceptTermsText.performClick();
        settle();
        assertFalse(activity.acceptTermsText.isAttachedToWindow());
    }

    /** Opens the screen as the home page's cash-back dialog does, and waits for its dialog and shops. */
    private void open(String points) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionalPartner.class)
                .putExtra("cash_back_points", points);
        activity = Robolectric.buildActivity(PromotionalPartner.class, intent).setup().get();
        // Both the three options and the shop adapter load after setup, so open waits for all of
        // them.
        StandIn.waitUntil(() -> activity.cashBackRecycler != null && activity.cashBackRecycler.getAdapter().getItemCount() == 3
                && activity.shopRecycler.getAdapter() != null);
    }

    /** Lets dialogs finish closing (their animations and posted clicks). */
    private static void settle() {
        // Running the main looper for one second executes the tasks that dialogs post with a
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the cash-back option with this text (and lets a closing dialog finish closing). */
    private void option(String text) {
        StandIn.findText(wide(activity.cashBackRecycler), text).performClick();
        settle();
    }

    /** Taps the category row with this name in the filter dialog. */
    private void pick(String name) {
        for (int i = 0; i < activity.categoriesList.getChildCount(); i++) {
            View row = activity.categoriesList.getChildAt(i);
            if (StandIn.findText(row, name) != null) {
                // Every row holding the name is clicked, so calling pick twice builds a selection
                // of several categories.
                activity.categoriesList.performItemClick(row, i, i);
            }
        }
    }

    /** The shop card with this name. */
    private View shopCard(String name) {
        RecyclerView shops = wide(activity.shopRecycler);
        for (int i = 0; i < shops.getChildCount(); i++) {
            if (StandIn.findText(shops.getChildAt(i), name) != null) {
                return shops.getChildAt(i);
            }
        }
        // Null when no card carries the name; callers that compare the result to null rely on
        // this.
        return null;
    }

    /** The horizontal list laid out wide enough to show every card, as a user scrolling it sees them. */
    private static RecyclerView wide(RecyclerView list) {
        // A width of 5000 lets the horizontal list create a view for every card, so none is
        // missing from the search.
        list.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 5000, 1000);
        return list;
    }

    /**
     * Returns the cashback string of the first user with this contact, or null when there is none.
     */
    private String cashBack(String contact) throws Exception {
        JSONArray users = backend.table("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("contact").equals(contact)) {
                return users.getJSONObject(i).getString("cashback");
            }
        }
        return null;
    }
}
