/*
 * Tests the cash-back coupons under Robolectric for a stored user through two entry points.
 * showOffers goes the app's way, from BaseActivity's drawer through Notifications to the cash-back
 * notification, and returns the CashBackOffer fragment. open starts GetCoupons directly for one
 * category, with the extra and flags a category card uses. The coupons and coupon_redemptions
 * tables are kept before each test, and the kept Runnable is run after it. Offline cases clear the
 * shadow ConnectivityManager's active network, sometimes before the screen is built and sometimes
 * after it has loaded.
 */
package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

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

import java.time.Duration;
import java.time.LocalDate;

import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.GetCoupons;
import app.peltabex.shopping.fragments.CashBackOffer;
import standin.Backend;

/**
 * The cash-back offers: the CashBackOffer page, opened in BaseActivity by its notification, lists the
 * coupon categories, a category opens GetCoupons with its coupons valid today, a coupon's code is
 * requested once, and the services sheet lists the category's services.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    /**
     * Contact of the stored user whose coupon codes are requested.
     */
    private static final String ASHA = "9876543210";

    private Backend backend;
    private Runnable restore;

    @Before
    public void signIn() throws Exception {
        backend = StandIn.backend();
        restore = StandIn.keep(backend, "coupons", "coupon_redemptions");
        StandIn.storeUser(backend, ASHA);
        // Android keeps the network state as a sticky broadcast; a receiver registered for it hears it at once.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void restore() throws Exception {
        restore.run();
    }

    @Test
    public void theCashBackNotificationOpensTheCategoriesWithValidCouponsAndACategoryItsCoupons() {
        CashBackOffer page = showOffers();
        // Three categories are expected, one card each.
        StandIn.waitUntil(() -> page.redeemCategoryRecyclerView.getChildCount() == 3);

        assertEquals("Pick a category to redeem your cash back.", ((TextView) page.getView().findViewById(R.id.txtRedeemMessage)).getText().toString());
        // Salons is found by its text, and its count is read from the same card.
        View salons = StandIn.findText(page.redeemCategoryRecyclerView, "Salons");
        assertNotNull(salons);
        // Salons has one valid coupon, shown as ( 1 ).
        assertEquals("( 1 )", ((TextView) ((View) salons.getParent()).findViewById(R.id.txtRedeemCategoryCount)).getText().toString());

        // The first card is Restaurants; tapping it starts GetCoupons with the category in the
        // cashBackCategory extra.
        page.redeemCategoryRecyclerView.getChildAt(0).performClick();
        Intent coupons = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(GetCoupons.class.getName(), coupons.getComponent().getClassName());
        assertEquals("Restaurants", coupons.getStringExtra("cashBackCategory"));
    }

    @Test
    public void withoutValidCouponsThereAreNoOffers() throws Exception {
        // Replacing the coupons table with an empty array leaves no category to list.
        backend.data.put("coupons", new JSONArray());
        showOffers();
        StandIn.waitUntil(() -> "There are no cashback offers.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineTheOffersPageShowsNoConnection() {
        CashBackOffer page = showOffers();
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the network and then resending the sticky broadcast lets the open page's
        // receiver hear the change.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A second of looper time lets delayed UI work after the broadcast run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.GONE, page.redeemCategoryRecyclerView.getVisibility());
        // The no-connection layout and its text are static fields of BaseActivity.
        assertEquals(View.VISIBLE, BaseActivity.Main_Layout_NoInternet.getVisibility());
        assertEquals("No connection", BaseActivity.txtNoConnection.getText().toString());
    }

    @Test
    public void showsTheCategorysCouponsValidToday() {
        GetCoupons screen = open("Restaurants");
        // Restaurants has one coupon listed.
        StandIn.waitUntil(() -> screen.redeemOfferRecyclerView.getChildCount() == 1);

        View card = screen.redeemOfferRecyclerView.getChildAt(0);
        assertEquals("10% off on dine-in", text(card, R.id.txtRedeemOfferName));
        assertEquals("By: Spice Route", text(card, R.id.txtShopName));
        assertEquals("Address: 14 FC Road, Shivajinagar, Pune", text(card, R.id.txtShopAddress));
        // The minimum amount gets a rupee sign, while the offer amount is the amount and its unit
        // followed by off.
        assertEquals("\u20b9500", text(card, R.id.txtMinAmt));
        assertEquals("10% off", text(card, R.id.txtOfferAmt));
        assertEquals("2027-03-31", text(card, R.id.txtExpireDate));
        // With a coupon listed, the services button shows.
        assertEquals(View.VISIBLE, screen.floatingActionButton.getVisibility());
    }

    @Test
    public void aCouponEndingTodayIsDropped() throws Exception {
        // A Bakeries coupon valid from five days ago until today.
        backend.table("coupons").put(new JSONObject().put("id", "9").put("category", "Bakeries").put("shop", "Daily Bread")
                .put("title", "Free bun").put("description", "").put("valid_till", LocalDate.now().toString())
                .put("code", "BUN").put("image", "").put("min_amount", "100").put("offer_amount", "10")
                .put("offer_unit", "%").put("valid_from", LocalDate.now().minusDays(5).toString()).put("shop_address", ""));
        GetCoupons screen = open("Bakeries");
        // The first wait makes sure the list shows the coupons adapter; the second waits for its
        // count to reach zero, with the coupon ending today left out.
        StandIn.waitUntil(() -> screen.redeemCoupons != null && screen.redeemOfferRecyclerView.getAdapter() == screen.redeemCoupons);
        StandIn.waitUntil(() -> screen.redeemOfferRecyclerView.getAdapter().getItemCount() == 0);

        // With nothing left to show, the empty message appears.
        assertEquals(View.VISIBLE, screen.tvMessage.getVisibility());
    }

    @Test
    public void aCouponCodeIsGivenOnce() {
        GetCoupons screen = open("Salons");
        TextView get = couponButton(screen);
        assertEquals("Get Coupon Code", get.getText().toString());
        // The first tap asks for the code; once it is given, the label turns into the code itself.
        get.performClick();
        StandIn.waitUntil(() -> "GLOW20".equals(get.getText().toString()));
        // message() reads the success dialog and presses OK, after which the screen is finishing.
        assertEquals("Coupon Code is sent successfully, please check SMS.", message());
        assertTrue(screen.isFinishing());

        // A fresh screen for the same category reports the coupon as already used.
        TextView again = couponButton(open("Salons"));
        again.performClick();
        StandIn.waitUntil(() -> "Already used".equals(again.getText().toString()));
        assertEquals("Your already used this coupon.", message());
    }

    @Test
    public void offlineACouponCodeIsNotAskedFor() throws Exception {
        GetCoupons screen = open("Salons");
        TextView get = couponButton(screen);
        Context context = RuntimeEnvironment.getApplication();
        // The screen loaded online; only the code request sees no network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        get.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertNotNull(StandIn.findText(screen.getWindow().getDecorView(), "No internet connection! Please check your internet connection."));
        assertEquals("Get Coupon Code", get.getText().toString());
        // No redemption row was written.
        assertEquals(0, backend.table("coupon_redemptions").length());
    }

    @Test
    public void theServicesSheetListsTheCategorysServices() {
        GetCoupons screen = open("Salons");
        StandIn.waitUntil(() -> screen.redeemOfferRecyclerView.getChildCount() == 1);
        screen.floatingActionButton.performClick();
        // The services button opens a sheet that lists the two Salons services.
        StandIn.waitUntil(() -> screen.service_recycler_view.getChildCount() == 2);

        assertEquals(View.GONE, screen.tvServicesMessage.getVisibility());
        View haircut = screen.service_recycler_view.getChildAt(0);
        assertEquals("Haircut", text(haircut, R.id.txtServicesName));
        // The service amount has no currency sign.
        assertEquals("200", text(haircut, R.id.txtServicesAmt));
    }

    @Test
    public void aCategoryWithoutServicesSaysSo() {
        // Pharmacies has a coupon but no services.
        GetCoupons screen = open("Pharmacies");
        StandIn.waitUntil(() -> screen.redeemOfferRecyclerView.getChildCount() == 1);
        screen.floatingActionButton.performClick();
        StandIn.waitUntil(() -> screen.tvServicesMessage.getVisibility() == View.VISIBLE);
        // No address: the line is hidden.
        assertEquals(View.GONE, screen.redeemOfferRecyclerView.getChildAt(0).findViewById(R.id.txtShopAddress).getVisibility());
    }

    @Test
    public void aCategoryWithoutCouponsSaysSo() {
        GetCoupons screen = open("Bakeries");
        // Bakeries has no coupon listed, so the message shows and the services button stays
        // hidden.
        StandIn.waitUntil(() -> screen.tvMessage.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.floatingActionButton.getVisibility());
    }

    @Test
    public void offlineItShowsNoConnection() {
        Context context = RuntimeEnvironment.getApplication();
        // Offline before the screen is built, so no coupon list is made and redeemCoupons stays
        // null.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GetCoupons screen = open("Restaurants");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, screen.Main_Layout_NoInternet.getVisibility());
        assertEquals("No connection", screen.txtNoConnection.getText().toString());
        assertEquals(null, screen.redeemCoupons);
    }

    /**
     * The shell as Splash opens it for a stored user, its drawer's Notifications, then a tap on the
     * cash-back notification; the page once its categories (or the toast saying there are none) came.
     */
    private static CashBackOffer showOffers() {
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("tag", "")).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_Notification, 0);
        // Idling lets the Notification fragment be committed before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag("Notification").getView()
                .findViewById(R.id.notification_recycler_view);
        StandIn.waitUntil(() -> list.getAdapter() != null);
        // Rows are scanned by headline rather than by position; the cash-back row is tapped
        // through its box layout.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(StandIn.row(list, i), R.id.txtHeadline).equals("Cash-back offers")) {
                StandIn.row(list, i).findViewById(R.id.boxRelativeLayout).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The tap shows CashBackOffer under that tag.
        CashBackOffer page = (CashBackOffer) home.getSupportFragmentManager().findFragmentByTag("CashBackOffer");
        // Either the category adapter arrives or, when there are no coupons, a toast does; either
        // one ends the wait.
        StandIn.waitUntil(() -> page.redeemCategoryRecyclerView.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
        return page;
    }

    /** Opens the coupons as a category card of CashBackOffer does. */
    private static GetCoupons open(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetCoupons.class)
                .putExtra("cashBackCategory", category)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return Robolectric.buildActivity(GetCoupons.class, intent).setup().get();
    }

    /** The "Get Coupon Code" label of the screen's only coupon. */
    private static TextView couponButton(GetCoupons screen) {
        // Waits until the single coupon card is laid out.
        StandIn.waitUntil(() -> screen.redeemOfferRecyclerView.getChildCount() == 1);
        return screen.redeemOfferRecyclerView.getChildAt(0).findViewById(R.id.txtGetCouponCode);
    }

    private static String message() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing when it is read.
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // OK is pressed and the looper run before returning, so the caller sees what follows the
        // dialog, such as the screen finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return text;
    }
}
