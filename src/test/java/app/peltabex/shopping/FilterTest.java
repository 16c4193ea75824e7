/*
 * Each test starts from a Grocery search in SearchProducts, opens FilterLayout with the intent its
 * Filter text starts, and works the panes by tapping tabs and list rows. The filter fragments keep
 * their selections in static lists and tags, so @After clears each one, and the tests read those
 * lists and the count badges on the tabs. Row lookups lay the window out and poll with
 * StandIn.waitUntil, because rows exist only after layout and some lists fill from the backend
 * after a pane opens.
 */
package app.peltabex.shopping;

import android.app.Activity;
import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.peltabex.shopping.activities.FilterLayout;
import app.peltabex.shopping.activities.SearchProducts;
import app.peltabex.shopping.fragments.filter_fragments.BrandFilter;
import app.peltabex.shopping.fragments.filter_fragments.DepartmentFilter;
import app.peltabex.shopping.fragments.filter_fragments.OtherFilter;
import app.peltabex.shopping.fragments.filter_fragments.PriceFilter;
import app.peltabex.shopping.fragments.filter_fragments.SellerFilter;
import app.peltabex.shopping.fragments.filter_fragments.SortFilter;
import standin.Backend;

/**
 * The filter screen as SearchProducts opens it (its "Filter" text) after Asha of Pune searched
 * "Grocery": the panes offer what that search found, the brand and other panes ask the stand-in for
 * what depends on the departments and brands chosen, and Apply opens the search again narrowed.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /**
     * The stored contact, whose city, Pune, decides which shops the brand pane counts.
     */
    private static final String ASHA = "9876543210";

    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;
    private SearchProducts search;
    private FilterLayout filter;

    @Before
    public void searchAndOpenTheFilter() throws Exception {
        backend = StandIn.backend();
        StandIn.storeUser(backend, ASHA);
        // The extras "next" and "Grocery" make SearchProducts run the Grocery search that the
        // filter then draws from.
        search = Robolectric.buildActivity(SearchProducts.class, new Intent(context, SearchProducts.class)
                .putExtra("tag", "next").putExtra("selectedName", "Grocery")).setup().get();
        RecyclerView results = search.findViewById(R.id.recycler_view);
        // The four results are awaited before Filter is tapped, so the filter opens on a finished
        // search.
        StandIn.waitUntil(() -> results.getAdapter().getItemCount() == 4);
        search.findViewById(R.id.txtFilter).performClick();
        // The filter is built from the very intent SearchProducts started, extras included.
        Intent intent = shadowOf(search).getNextStartedActivity();
        filter = Robolectric.buildActivity(FilterLayout.class, intent).setup().get();
    }

    @After
    public void dropTheSelections() {
        DepartmentFilter.departmentNameList.clear();
        DepartmentFilter.mChildCheckStates.clear();
        SortFilter.sortNameList.clear();
        SortFilter.sortRangeSelectedList.clear();
        BrandFilter.normalBrandNameList.clear();
        BrandFilter.dependentBrandNameList.clear();
        BrandFilter.brandTag = "";
        PriceFilter.priceRangeSelectedList.clear();
        PriceFilter.priceNameList.clear();
        PriceFilter.discountRangeSelectedList.clear();
        PriceFilter.discountNameList.clear();
        SellerFilter.sellerSelectedList.clear();
        SellerFilter.sellerNameList.clear();
        OtherFilter.categoryBrandDependentSizeNameList.clear();
        OtherFilter.sizeTag = "";
    }

    @Test
    public void aDepartmentTickIsCountedAndKeptAcrossPanes() {
        tickDepartment("Rice & Grains");
        assertEquals("1", text(filter.findViewById(R.id.txtDepartmentFilterCount)));
        assertEquals(View.VISIBLE, filter.findViewById(R.id.txtDepartmentFilterCount).getVisibility());

        tap(R.id.sortLayout);
        // Leaving the department pane and returning must keep the tick; it is stored as category,
        // "@@@", then department.
        tap(R.id.departmentLayout);
        tapRow(R.id.departmentExpList, "Grocery");
        assertTrue(((CheckBox) row(R.id.departmentExpList, "Rice & Grains").findViewById(R.id.checkBoxChild)).isChecked());
        assertEquals("[Rice & Grains@@@Grocery]", DepartmentFilter.departmentNameList.toString());
    }

    @Test
    public void theBrandsAreThoseOfTheChosenDepartment() {
        tickDepartment("Rice & Grains");

        tap(R.id.brandLayout);
        // Only the three brands of the ticked category are offered.
        ListView brands = waitForList(R.id.brandList, 3);
        assertEquals("India Gate", text(row(R.id.brandList, "India Gate").findViewById(R.id.checkBoxName)));
        tapRow(R.id.brandList, "Daawat");

        assertEquals("[Daawat]", BrandFilter.dependentBrandNameList.toString());
        assertEquals("1", text(filter.findViewById(R.id.txtBrandFilterCount)));
        // Ticking a brand leaves the list at three entries; it only adds Daawat to the dependent
        // list.
        assertEquals(3, brands.getAdapter().getCount());
    }

    @Test
    public void theSizesAreThoseOfTheChosenDepartmentAndBrand() {
        tickDepartment("Rice & Grains");
        tap(R.id.brandLayout);
        waitForList(R.id.brandList, 3);
        tapRow(R.id.brandList, "Daawat");

        tap(R.id.otherLayout);
        StandIn.waitUntil(() -> filter.findViewById(R.id.otherExpList) != null);
        // Expanding the Size group shows the sizes for Rice & Grains with Daawat; the list then
        // holds two rows.
        tapRow(R.id.otherExpList, "Size");
        ((CheckBox) row(R.id.otherExpList, "1 kg").findViewById(R.id.checkBoxChild)).performClick();

        assertEquals(2, ((ListView) filter.findViewById(R.id.otherExpList)).getAdapter().getCount());
        assertEquals("[1 kg]", OtherFilter.categoryBrandDependentSizeNameList.toString());
        assertEquals("1", text(filter.findViewById(R.id.txtOtherFilterCount)));
    }

    @Test
    public void sortIsOneChoice() {
        tap(R.id.sortLayout);
        tapRow(R.id.sortList, "Price:Low to High");
        // The second sort choice replaces the first, so the list holds one entry and the badge
        // stays 1.
        tapRow(R.id.sortList, "Price:High to Low");

        assertEquals("[Price:High to Low]", SortFilter.sortNameList.toString());
        assertEquals("1", text(filter.findViewById(R.id.txtSortFilterCount)));
    }

    @Test
    public void priceRangesAndADiscountShareTheirBadge() {
        tap(R.id.priceLayout);
        tapRow(R.id.priceRangeList, "100-500");
        tapRow(R.id.priceRangeList, "500-1000");
        tapRow(R.id.discountRangeList, "10% and Higher");

        assertEquals("[100-500, 500-1000]", PriceFilter.priceNameList.toString());
        assertEquals("[10% and Higher]", PriceFilter.discountNameList.toString());
        // Price ranges and discounts share one badge: two ranges plus one discount give 3.
        assertEquals("3", text(filter.findViewById(R.id.txtPriceFilterCount)));
    }

    @Test
    public void theSellersAreTheSearchsShops() {
        tap(R.id.sellerLayout);
        // The search found one shop, so the seller pane lists exactly one.
        ListView sellers = waitForList(R.id.sellerList, 1);
        tapRow(R.id.sellerList, "Fresh Mart");

        assertEquals("[Fresh Mart]", SellerFilter.sellerNameList.toString());
        assertEquals("1", text(filter.findViewById(R.id.txtSellerFilterCount)));
        assertEquals(1, sellers.getAdapter().getCount());
    }

    @Test
    public void applyOpensTheSearchNarrowed() {
        tickDepartment("Rice & Grains");

        tap(R.id.txtApply);
        // Apply first asks in a dialog; its applyFilterBtn confirms.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.applyFilterBtn).performClick();

        Intent narrowed = shadowOf(filter).getNextStartedActivity();
        assertEquals(SearchProducts.class.getName(), narrowed.getComponent().getClassName());
        assertEquals("filter_tag", narrowed.getStringExtra("tag"));
        assertEquals("Grocery", narrowed.getStringExtra("selectedName"));
        assertTrue(filter.isFinishing());
        // The selections survive Apply, so the reopened search can read them.
        assertEquals("[Rice & Grains@@@Grocery]", DepartmentFilter.departmentNameList.toString());
    }

    @Test
    public void clearEmptiesTheOpenPane() {
        tap(R.id.sortLayout);
        tapRow(R.id.sortList, "Price:Low to High");

        tap(R.id.txtClear);

        assertEquals(0, SortFilter.sortNameList.size());
        assertEquals(View.INVISIBLE, filter.findViewById(R.id.txtSortFilterCount).getVisibility());
        // Clear unticks the radio button as well as emptying the list and hiding the badge.
        assertTrue(!((android.widget.RadioButton) row(R.id.sortList, "Price:Low to High").findViewById(R.id.radioButtonDiscount)).isChecked());
    }

    @Test
    public void leavingWithSelectionsAsksAndExitAnywayDropsThem() {
        tickDepartment("Rice & Grains");

        filter.onBackPressed();
        // Back with a selection pending opens a dialog; extAnyBtn discards the selections and
        // closes the screen without starting anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.extAnyBtn).performClick();

        assertEquals(0, DepartmentFilter.departmentNameList.size());
        assertTrue(filter.isFinishing());
        assertEquals(null, shadowOf(filter).getNextStartedActivity());
    }

    @Test
    public void aDepartmentWithNothingInTheCityOffersNoBrands() throws Exception {
        tickDepartment("Rice & Grains");
        // The first shop in the table is moved out of Pune for this test only; finally puts it
        // back, since the table object outlives the test.
        JSONObject freshMart = backend.table("shops").getJSONObject(0);
        freshMart.put("city", "Mumbai");
        try {
            tap(R.id.brandLayout);
            View message = waitForView(R.id.txtBrandMessage);
            StandIn.waitUntil(() -> message.getVisibility() == View.VISIBLE);
        } finally {
            freshMart.put("city", "Pune");
        }
        // With no Pune shop left, the static list of brands for the department stays empty.
        assertEquals(0, FilterLayout.categoryDependentUniqueBrandNames.size());
    }

    @Test
    public void offlineHidesTheFilters() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Announces the lost network to FilterLayout's receiver; idling delivers the broadcast
        // before the views are read.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, filter.findViewById(R.id.no_internet_layout).getVisibility());
        assertEquals(View.GONE, filter.findViewById(R.id.filterMainLayout).getVisibility());
        assertEquals("No connection", text(filter.findViewById(R.id.txtNoConnection)));
    }

    /** Expands the Grocery department and ticks one of its categories. */
    private void tickDepartment(String category) {
        tapRow(R.id.departmentExpList, "Grocery");
        ((CheckBox) row(R.id.departmentExpList, category).findViewById(R.id.checkBoxChild)).performClick();
    }

    /** A tab of the filter screen, and the pane it opens. */
    private void tap(int id) {
        filter.findViewById(id).performClick();
        // Idling lets the pane swap and its posted work finish before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the pane's list that shows the text, as a finger would. */
    private void tapRow(int listId, String text) {
        View row = row(listId, text);
        AbsListView list = filter.findViewById(listId);
        // performItemClick with the row's own position and id reaches the list's item listener as
        // a real tap would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the list that shows the text, once laid out. */
    private View row(int listId, String text) {
        // A one-element array carries the row out of the lambda, which may only capture
        // effectively final locals.
        View[] found = new View[1];
        StandIn.waitUntil(() -> {
            // The window is laid out again on every poll, because rows appear only after layout
            // and the list may not exist yet.
            layOut();
            ViewGroup list = filter.findViewById(listId);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (StandIn.findText(list.getChildAt(i), text) != null) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private ListView waitForList(int id, int count) {
        StandIn.waitUntil(() -> {
            ListView list = filter.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
        });
        return filter.findViewById(id);
    }

    private View waitForView(int id) {
        StandIn.waitUntil(() -> filter.findViewById(id) != null);
        return filter.findViewById(id);
    }

    private void layOut() {
        View root = filter.getWindow().getDecorView();
        // A fixed 1000 by 2000 window gives every list room to create its rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 2000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
