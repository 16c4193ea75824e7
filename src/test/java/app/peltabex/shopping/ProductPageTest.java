/*
 * Robolectric tests that open SingleProductInformation with a product name and shop id, drive its
 * size list, quantity dialog, buttons, wish-list hearts and review dialog, and check both the
 * screen and the rows that the Backend object holds in its tables. startBackend gets the backend
 * from StandIn and registers a device user before each test. undoTheUsersRows afterwards deletes
 * that user's cart, wish-list and review rows, so writes from one test do not show up in the next.
 * Most tests go through open, which waits until the main layout is visible. Helpers lay lists out
 * at a fixed size so their row views exist, look up this user's rows by product id, and find a
 * variant object inside the products table.
 */
package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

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

import app.peltabex.shopping.activities.SingleProductInformation;
import app.peltabex.shopping.local_storage.DBHelper;
import standin.Backend;

/**
 * The product page, opened as the product lists open it (product_name and shop_id): the product and its
 * sizes, the quantity dialog, the cart, the wish list, similar products and reviews (its image: ZoomImageTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest {

    /**
     * The cart and wish_list rows carry this contact, and teardown deletes by it; review rows are
     * keyed by EMAIL instead. Both values are passed to StandIn.deviceUser.
     */
    private static final String CONTACT = "9000070001";
    private static final String EMAIL = "page.tester@example.com";

    /**
     * Used to build the launch intents, to open DBHelper on the local wish list, and to reach the
     * ConnectivityManager whose state the offline test changes.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void startBackend() {
        // Taken again in every @Before, so each test reads and writes the tables through the
        // backend reference StandIn returns at that point.
        backend = StandIn.backend();
        // The review test expects the name given here ("Page Tester") to be filled in already in
        // the review dialog's name field.
        StandIn.deviceUser(EMAIL, "Page Tester", "1 Test Road", CONTACT, "Maharashtra", "Pune");
    }

    @After
    public void undoTheUsersRows() throws JSONException {
        // Only rows whose key field equals this user's value are removed; rows belonging to anyone
        // else stay for later tests.
        removeRows("cart", "contact", CONTACT);
        removeRows("wish_list", "contact", CONTACT);
        removeRows("reviews", "email", EMAIL);
    }

    @Test
    public void showsTheProductWithItsSizesAndImage() {
        SingleProductInformation page = open("India Gate Basmati Rice", "1");

        // The title joins the product name with the size in use, here the first size listed; after
        // tapping row 1 it reads "5 kg".
        assertEquals("India Gate Basmati Rice 1 kg", text(page.tvProductName));
        assertEquals(" ( Basmati Chawal ) ", text(page.tvProductHindiName));
        assertEquals("Brand: India Gate", text(page.tvBrandName));
        assertEquals("₹ 140/-", text(page.tvPrice));
        assertEquals("₹ 160/-", text(page.tvMrp));
        // 140 against an MRP of 160 is 20 / 160 = 12.5%, which is shown as "12% off", so the
        // fraction is not rounded up.
        assertEquals("12% off", text(page.tvDiscount));
        assertEquals("Long-grain aged basmati rice.", text(page.tvSpecification));
        assertEquals("Add to Cart", text(page.btnAddToCart));
        // strip lays the list out first, because getChildAt returns null for rows that have never
        // been laid out.
        assertEquals(2, page.listView.getAdapter().getCount());
        assertEquals("5 kg", text(strip(page.listView).getChildAt(1).findViewById(R.id.txtItem)));
        assertEquals(1, page.listViewForImage.getAdapter().getCount());
    }

    @Test
    public void aProductSoldBySizeOrConditionOffersThatChoice() {
        // The mango is offered by size and the banana by type, and each page shows only the layout
        // that fits, with the other one GONE.
        SingleProductInformation mango = open("Alphonso Mango", "2");
        assertEquals(View.VISIBLE, mango.linearLayoutSelectSize.getVisibility());
        assertEquals(View.GONE, mango.linearLayoutSelectType.getVisibility());

        SingleProductInformation banana = open("Robusta Banana", "2");
        assertEquals(View.VISIBLE, banana.linearLayoutSelectType.getVisibility());
        assertEquals(View.GONE, banana.linearLayoutSelectSize.getVisibility());
    }

    @Test
    public void choosingASizeShowsItAndItsReviews() {
        SingleProductInformation page = open("India Gate Basmati Rice", "1");

        // Row 1 is the 5 kg size, whose variant id is 1002 in the other tests.
        tapSize(page, 1);

        assertEquals("India Gate Basmati Rice 5 kg", text(page.tvProductName));
        assertEquals("₹ 650/-", text(page.tvPrice));
        // The total is price × quantity, and the quantity is still 1, so 650 × 1 = 650.
        assertEquals("Total: ₹ 650/-", text(page.tvTotal));
        // Reviews come from the backend after a size is chosen, so the adapter is set later than
        // the tap and the test waits for it.
        StandIn.waitUntil(() -> page.reviewList.getAdapter() != null);
        assertEquals(View.VISIBLE, page.reviewList.getVisibility());
        assertEquals(2, page.reviewList.getAdapter().getCount());
        // getView is called directly, so the list does not need to be laid out; position 0 is the
        // newest review.
        View newest = page.reviewList.getAdapter().getView(0, null, page.reviewList);
        assertEquals("by Asha Patil", text(newest.findViewById(R.id.txtUserName)));
        assertEquals("Long grains, a little broken.", text(newest.findViewById(R.id.txtUserReview)));
        // A delta of 0 means the rating must be exactly 3.5.
        assertEquals(3.5f, ((RatingBar) newest.findViewById(R.id.reviewUserRating)).getRating(), 0f);
    }

    @Test
    public void theQuantityDialogChecksTheStockOfTheChosenSize() throws JSONException {
        // The object returned is the one inside the backend's products table, so put changes the
        // stock the page reads; the finally block puts the old value back for later tests.
        JSONObject variant = variant("1002");
        String stock = variant.getString("stock");
        variant.put("stock", "3");
        try {
            SingleProductInformation page = open("India Gate Basmati Rice", "1");
            tapSize(page, 1);

            page.etQuantity.performClick();
            // Picking 5 when the stock is 3 raises an alert, and the quantity field keeps its
            // earlier value of 1.
            page.dialog.findViewById(R.id.txtFive).performClick();
            assertEquals("You cannot add more than 3 quantities of this product.", alertMessage());
            assertEquals("1", text(page.etQuantity));

            page.etQuantity.performClick();
            page.dialog.findViewById(R.id.txtTwo).performClick();
            assertEquals("2", text(page.etQuantity));
            // 2 × 650 = 1300, so the total follows the new quantity.
            assertEquals("Total: ₹ 1300/-", text(page.tvTotal));
        } finally {
            variant.put("stock", stock);
        }
    }

    @Test
    public void addToCartAddsTheChosenQuantityAndCountsIt() throws JSONException {
        SingleProductInformation page = open("India Gate Basmati Rice", "1");
        // The cart-count view is bound only after the page finishes loading; waiting here keeps
        // the last check from reading a null field.
        StandIn.waitUntil(() -> page.tvAddToCart != null);
        page.etQuantity.performClick();
        // No size is tapped, so the first size (variant 1001) is the one that gets the quantity
        // and goes into the cart.
        page.dialog.findViewById(R.id.txtTwo).performClick();

        page.btnAddToCart.performClick();

        // The button label turns into "Go to Cart" only after the add has gone through, so this
        // wait orders the checks that follow.
        StandIn.waitUntil(() -> text(page.btnAddToCart).equals("Go to Cart"));
        assertEquals("Adding product to cart.", ShadowToast.getTextOfLatestToast());
        // The backend stores qty as a string.
        assertEquals("2", cartLine("1001").getString("qty"));
        // The badge counts cart lines (one), not the quantity of that line (two).
        StandIn.waitUntil(() -> page.tvAddToCart.getVisibility() == View.VISIBLE && text(page.tvAddToCart).equals("1"));
    }

    @Test
    public void buyNowAddsToTheCartAndStaysOnThePage() throws JSONException {
        SingleProductInformation page = open("India Gate Basmati Rice", "1");
        tapSize(page, 1);

        // Buy now adds the chosen 5 kg size (1002) with quantity 1, like Add to Cart does.
        page.btnBuyProduct.performClick();

        StandIn.waitUntil(() -> "Adding product to cart.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", cartLine("1002").getString("qty"));
        // A null next started activity shows that buying did not open another screen.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aProductOfAnotherDepartmentIsRefusedWithTheReason() throws JSONException {
        // Seeds a cart line of shop 1's product 1011, so that the shop-2 mango is then refused
        // because it belongs to another department.
        backend.table("cart").put(new JSONObject().put("contact", CONTACT).put("product_id", "1011")
                .put("shop_id", "1").put("qty", "1"));
        SingleProductInformation page = open("Alphonso Mango", "2");

        page.btnAddToCart.performClick();

        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Your cart has products of Grocery. Clear the cart to add products of Fruits and Veggies.",
                text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)));
        // 2001 is the mango's product id; the refused add leaves no cart line for it.
        assertNull(cartLineOrNull("2001"));
        // The button is left ready for another try, after the cart is emptied from the dialog.
        assertEquals("Add to Cart", text(page.btnAddToCart));
    }

    @Test
    public void anOutOfStockSizeCannotBeAdded() throws JSONException {
        // Row 1 of the atta (variant 1022) has no stock, so its label changes and the quantity
        // field is hidden.
        SingleProductInformation page = open("Aashirvaad Atta", "1");
        tapSize(page, 1);
        assertEquals("OUT OF STOCK", text(page.btnAddToCart));
        assertEquals(View.GONE, page.etQuantity.getVisibility());

        page.btnAddToCart.performClick();

        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Tapping the out-of-stock button only shows this alert, and no cart line is written.
        assertEquals("You cannot add more than 1000 gm of this product.", alertMessage());
        assertNull(cartLineOrNull("1022"));
    }

    @Test
    public void theWishListHeartAddsAndRemovesTheSize() throws JSONException {
        // Seeds an unrelated id so the wait below can see the local list emptied when the page
        // syncs it from the server.
        new DBHelper(context).insertProductIntoWishList("9999");
        SingleProductInformation page = open("India Gate Basmati Rice", "1");
        // The page's start empties the local wish list and refills it from the server's; a tap before
        // that answer could be undone by it, so the heart is tapped once it has come, as a user would.
        StandIn.waitUntil(() -> new DBHelper(context).fetchWishListCount() == 0);
        assertEquals(View.VISIBLE, page.imgWishList.getVisibility());

        page.imgWishList.performClick();
        // Toast texts are compared exactly, including the double space in the removal message.
        StandIn.waitUntil(() -> "Successfully inserted this item to Favourite.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, page.imgWishListSelected.getVisibility());
        // row checks the server's wish_list by this user's contact, not the local DBHelper list.
        assertNotNull(row("wish_list", "1001"));

        page.imgWishListSelected.performClick();
        StandIn.waitUntil(() -> "Successfully remove this item from  Favourite.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, page.imgWishList.getVisibility());
        assertNull(row("wish_list", "1001"));
    }

    @Test
    public void similarProductsAreListedAndCanBeAdded() throws JSONException {
        SingleProductInformation page = open("India Gate Basmati Rice", "1");

        // Similar products are fetched only after this tap, so the recycler's adapter is set later
        // and the test waits for it.
        page.similarProductImage.performClick();

        StandIn.waitUntil(() -> page.similarProductRecyclerView.getAdapter() != null);
        // strip lays the recycler out so both cards exist as child views before they are searched.
        ViewGroup cards = strip(page.similarProductRecyclerView);
        assertEquals(2, page.similarProductRecyclerView.getAdapter().getItemCount());
        View daawat = cards.getChildAt(0);
        assertEquals("Daawat Rozana Rice 1 kg", text(daawat.findViewById(R.id.txtProductName)));
        assertEquals("Add to Cart", text(daawat.findViewById(R.id.btnAddToCart)));
        // The atta's first size (5 kg) is in stock, its 10 kg is not: the card offers both in its spinner.
        assertEquals(View.VISIBLE, cards.getChildAt(1).findViewById(R.id.LayoutSpinner).getVisibility());

        // The card's own button adds the Daawat rice (1011) with quantity 1 without leaving the
        // page.
        daawat.findViewById(R.id.btnAddToCart).performClick();

        StandIn.waitUntil(() -> "Adding product to cart.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", cartLine("1011").getString("qty"));
    }

    @Test
    public void aReviewIsSentWithItsRating() throws JSONException {
        // Shop 4 sells the soap with id 4001; the review row is keyed by EMAIL, which row also
        // accepts.
        SingleProductInformation page = open("Dove Soap", "4");
        page.findViewById(R.id.btnWriteReview).performClick();
        assertEquals("Page Tester", text(page.etName));

        ((RatingBar) page.dialog.findViewById(R.id.ratingBar)).setRating(4f);
        page.etWriteReview.setText("Gentle on the skin.");
        page.dialog.findViewById(R.id.txtSubmit).performClick();

        StandIn.waitUntil(() -> "Thanks for giving rating & review.".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject review = row("reviews", "4001");
        assertEquals("Gentle on the skin.", review.getString("review"));
        // The RatingBar value is sent as a float string, so 4 becomes "4.0".
        assertEquals("4.0", review.getString("rating"));
        assertEquals("Page Tester", review.getString("name"));
    }

    @Test
    public void anEmptyReviewIsRefused() throws JSONException {
        SingleProductInformation page = open("Dove Soap", "4");
        page.findViewById(R.id.btnWriteReview).performClick();

        page.dialog.findViewById(R.id.txtSubmit).performClick();

        // Submitting empty text sets the field's error and leaves the dialog open, and no review
        // row reaches the backend.
        assertEquals("Please enter review", page.etWriteReview.getError().toString());
        assertTrue(page.dialog.isShowing());
        assertNull(row("reviews", "4001"));
    }

    @Test
    public void offlineThePageSaysSoAndLoadsNothing() {
        // With no active network the connectivity broadcast sent in launch tells the page it is
        // offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // launch is used instead of open, because open waits for the main layout to become visible
        // and offline it stays GONE.
        SingleProductInformation page = launch("India Gate Basmati Rice", "1");

        assertEquals(View.VISIBLE, page.Main_Layout_NoInternet.getVisibility());
        assertEquals(View.GONE, page.buttons.getVisibility());
        assertEquals("No connection", text(page.txtNoConnection));
        assertEquals(View.GONE, page.productInformationMainLayout.getVisibility());
    }

    @Test
    public void anUnknownProductShowsNothing() {
        // An unknown name still makes the main layout visible, because open returned, but the name
        // stays empty and no items are listed.
        SingleProductInformation page = open("Golden Pineapple", "2");

        assertEquals("", text(page.tvProductName));
        assertTrue(page.allProductItemsList.isEmpty());
    }

    private SingleProductInformation open(String productName, String shopId) {
        SingleProductInformation page = launch(productName, shopId);
        StandIn.waitUntil(() -> page.productInformationMainLayout.getVisibility() == View.VISIBLE);
        return page;
    }

    /** As a product list opens the page; Android delivers the (sticky) connectivity state when it registers. */
    private SingleProductInformation launch(String productName, String shopId) {
        // A sticky broadcast is sent to a receiver as soon as it registers, so the page learns the
        // network state during setup without further steps.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent intent = new Intent(context, SingleProductInformation.class)
                .putExtra("product_name", productName).putExtra("shop_id", shopId);
        // setup takes the activity through create, start and resume, so its views are on screen
        // when it is returned.
        return Robolectric.buildActivity(SingleProductInformation.class, intent).setup().get();
    }

    private static void tapSize(SingleProductInformation page, int position) {
        AdapterView<?> sizes = page.listView;
        View size = strip(sizes).getChildAt(position);
        // Passes the row view, its position and the position again as the id, as a tap on that row
        // would.
        sizes.performItemClick(size, position, position);
    }

    /** Lays out a list as the screen would, so that its rows exist. */
    private static ViewGroup strip(ViewGroup list) {
        // Exact specs of 1080 × 600 followed by layout make the list create its row views; without
        // this, getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        return list;
    }

    private static String alertMessage() {
        // Casts to the androidx AlertDialog, so this throws if the latest dialog is of another
        // kind.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        return text(alert.findViewById(android.R.id.message));
    }

    /**
     * Scans the variants array of every product and returns the live object, so a put on it
     * changes the backend data.
     */
    private JSONObject variant(String id) throws JSONException {
        JSONArray products = backend.table("products");
        for (int i = 0; i < products.length(); i++) {
            JSONArray variants = products.getJSONObject(i).getJSONArray("variants");
            for (int v = 0; v < variants.length(); v++) {
                if (variants.getJSONObject(v).getString("id").equals(id)) {
                    return variants.getJSONObject(v);
                }
            }
        }
        // An unknown id fails the test here instead of returning null to the caller.
        throw new AssertionError("no variant " + id);
    }

    private JSONObject cartLine(String productId) throws JSONException {
        JSONObject line = cartLineOrNull(productId);
        assertNotNull("not in the cart: " + productId, line);
        return line;
    }

    private JSONObject cartLineOrNull(String productId) throws JSONException {
        return row("cart", productId);
    }

    /** This user's row of the product in a table (the review rows by the user's e-mail), or null. */
    private JSONObject row(String table, String productId) throws JSONException {
        JSONArray rows = backend.table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // optString returns "" for an absent key, so tables that hold only a contact or only
            // an email are both matched.
            boolean mine = CONTACT.equals(row.optString("contact")) || EMAIL.equals(row.optString("email"));
            if (mine && row.getString("product_id").equals(productId)) {
                return row;
            }
        }
        return null;
    }

    private void removeRows(String table, String key, String value) throws JSONException {
        JSONArray rows = backend.table(table);
        // Walks backwards so remove(i) does not shift the rows that have not been checked yet.
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (value.equals(rows.getJSONObject(i).optString(key))) {
                rows.remove(i);
            }
        }
    }
}
