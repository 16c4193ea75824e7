/*
 * Runs the product filter screen: a column of six tabs (department, sort, brand, price, seller,
 * other) beside a frame that shows one filter fragment at a time. Selections live in static lists
 * on the fragment classes, not in the fragment objects. This activity reads those lists to decide
 * whether anything is selected, clears them per tab or all at once, and turns them into JSON
 * arrays for its server calls. Opening the brand or other tab may first post the current
 * department and brand choices and fill the static dependent brand and size sets from the reply.
 * The fragment is shown only after that, with openView and tag_in_Filter_Layout carrying the tab
 * from the click to the asynchronous callback. Apply and back both check the lists and either act
 * at once or show a confirm dialog, and a connectivity receiver swaps in a no-connection layout
 * while the screen is in front.
 */
package app.peltabex.shopping.activities;

import support.common.view.util.AppHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.peltabex.shopping.R;
import app.peltabex.shopping.fragments.filter_fragments.BrandFilter;
import app.peltabex.shopping.fragments.filter_fragments.DepartmentFilter;
import app.peltabex.shopping.fragments.filter_fragments.OtherFilter;
import app.peltabex.shopping.fragments.filter_fragments.PriceFilter;
import app.peltabex.shopping.fragments.filter_fragments.SellerFilter;
import app.peltabex.shopping.fragments.filter_fragments.SortFilter;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterLayout extends AppCompatActivity implements View.OnClickListener {
    public final String tag = "department";

    /**
     * Tab identifiers. changeView, the Clear branch of onClick and the network callbacks switch on
     * these same strings, and onCreate maps openView indices 0 to 5 onto them in this declared
     * order.
     */
    public final String DEPARTMENT_TAG = "department";
    public final String SORT_TAG = "sort";
    public final String BRAND_TAG = "brand";
    public final String PRICE_TAG = "price";
    public final String SELLER_TAG = "seller";
    public final String OTHER_TAG = "other";

    /**
     * Filled by getDependentDataOnCategory with the unique brand names and size labels for the
     * chosen departments, kept sorted and de-duplicated by TreeSet. Each request replaces these
     * with new set objects instead of clearing them, so readers must read the field again rather
     * than keep an old reference.
     */
    public static Set<String> categoryDependentUniqueBrandNames = new TreeSet<>();
    public static Set<String> categoryDependentUniqueSizeList = new TreeSet<>();
    /**
     * Filled by getDependentDataOnBothOrCategoryOrBrand with the unique size labels for the chosen
     * departments and brands. It is replaced by an empty set when each such request starts, so it
     * stays empty while a request is pending or after one fails.
     */
    public static Set<String> categoryAndBrandDependentUniqueSizeList = new TreeSet<>();

    public final String class_name = FilterLayout.class.getSimpleName();

    /**
     * Static so the count badges can be reached without an instance. They point at the views of
     * the most recently created FilterLayout and are set to null when that screen is destroyed.
     */
    public static TextView tvDepartmentFilterCount, tvSortFilterCount, tvBrandFilterCount,
            tvPriceFilterCount, tvSellerFilterCount, tvOtherFilterCount;

    /**
     * Tab labels, icons and row containers. changeView restyles all six of each kind on every tab
     * switch.
     */
    public TextView tvDepartment, tvSort, tvBrand, tvPrice, tvSeller, tvOther;
    public ImageView imageViewDepartment, imageViewSort, imageViewBrand, imageViewPriceNOffer,
            imageViewSeller, imageViewOther;
    public RelativeLayout filterMainLayout;
    public LinearLayout departmentLayout, sortLayout, brandLayout, priceLayout, sellerLayout,
            otherLayout, Main_Layout_NoInternet;

    /**
     * strSelectedName comes from the launching intent and is passed on to SearchProducts.
     * tag_in_Filter_Layout names the current tab and is checked by the network callbacks. strCity
     * and strArea come from GateWay in onCreate and go into every dependent-data request body.
     */
    public String strSelectedName, tag_in_Filter_Layout, strCity, strArea;
    /**
     * Index of the current tab as used by displayView, 0 for department through 5 for other. The
     * network callbacks read it to pick which fragment to show once data arrives.
     */
    public int openView;
    public FragmentManager fm;

    /**
     * These are aliases, not copies. onBackPressed and the Apply branch point them at whichever
     * static OtherFilter size list or BrandFilter brand list is active before testing them for
     * emptiness.
     */
    public ArrayList<String> localOtherFilterCheckList = new ArrayList<>();
    public ArrayList<String> localBrandFilterCheckList = new ArrayList<>();
    public BroadcastReceiver myReceiver;
    public TextView txtNoConnection;

    /**
     * The confirm dialog built by filterAlertDialog. It is replaced each time the dialog is built,
     * and the dialog's buttons reach it through getAlertDialog.
     */
    public AlertDialog alertDialog;

    /**
     * Single-slot callback run when a tab's selections are cleared.
     */
    public interface FragmentRefreshListener{
        void onRefresh();
    }

    public FragmentRefreshListener fragmentRefreshListener;

    private FragmentRefreshListener getFragmentRefreshListener(){
        return fragmentRefreshListener;
    }

    /**
     * Replaces any earlier listener rather than adding another; passing null turns the refresh
     * off.
     */
    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener){
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    /**
     * Runs the registered listener, if there is one. With none registered, a clear only empties
     * the lists and badges.
     */
    private void callClearInterface(){
        if (fragmentRefreshListener != null){
            fragmentRefreshListener.onRefresh();
        }
    }

    // apply button logic----------------------------------------------------------------------------------------------------------------------

    private void applyButtonMethod(){

        // Hands off to SearchProducts with the filter tag and the selected name, then finishes, so
        // going back from the results skips this screen. The static selection lists are left as
        // they are.
        Intent intent = new Intent(FilterLayout.this, SearchProducts.class);
        intent.putExtra("tag", "filter_tag");
        intent.putExtra("selectedName", strSelectedName);
        startActivity(intent);
        finish();
    }




    /**
     * Empties the selection lists of all six filter classes. It does not reset the count badges or
     * this class's three dependent sets.
     */
    static void clearAllFilterArrayListOnExit(){
        DepartmentFilter.departmentNameList.clear();
        DepartmentFilter.mChildCheckStates.clear();

        SortFilter.sortRangeSelectedList.clear();
        SortFilter.sortNameList.clear();

        BrandFilter.normalBrandNameList.clear();
        BrandFilter.dependentBrandNameList.clear();
        BrandFilter.dependentBrandNameListLastResult.clear();

        PriceFilter.priceRangeSelectedList.clear();
        PriceFilter.priceNameList.clear();
        PriceFilter.discountRangeSelectedList.clear();
        PriceFilter.discountNameList.clear();

        SellerFilter.sellerSelectedList.clear();
        SellerFilter.sellerNameList.clear();

        OtherFilter.cakeTypeList.clear();
        OtherFilter.categoryBrandDependentSizeNameList.clear();
        OtherFilter.brandDependentSizeNameList.clear();
        OtherFilter.categoryDependentSizeNameList.clear();
        OtherFilter.directNormalSizeNameList.clear();
    }

    /**
     * Highlights one tab. The chosen row gets the primary background, white text and its _replace
     * icon, while the other five get the plain background, text colour and icon. Every case sets
     * all eighteen views, so no earlier state needs undoing, and an unknown tag changes nothing.
     */
    private void changeView(String tag_in_Filter_Layout){
        switch (tag_in_Filter_Layout){
            case SORT_TAG:
                sortLayout.setBackgroundResource(R.color.ColorPrimary);
                departmentLayout.setBackgroundResource(R.color.filter_background_color);
                brandLayout.setBackgroundResource(R.color.filter_background_color);
                priceLayout.setBackgroundResource(R.color.filter_background_color);
                sellerLayout.setBackgroundResource(R.color.filter_background_color);
                otherLayout.setBackgroundResource(R.color.filter_background_color);

                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvDepartment);
                AppHelper.applyTextColor(FilterLayout.this, R.color.whiteBtnTextColor, tvSort);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvBrand);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvPrice);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvSeller);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvOther);

                imageViewDepartment.setImageDrawable(getResources().getDrawable(R.drawable.ic_department));
                imageViewSort.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_replace));
                imageViewBrand.setImageDrawable(getResources().getDrawable(R.drawable.ic_brand));
                imageViewPriceNOffer.setImageDrawable(getResources().getDrawable(R.drawable.ic_price));
                imageViewSeller.setImageDrawable(getResources().getDrawable(R.drawable.ic_seller));
                imageViewOther.setImageDrawable(getResources().getDrawable(R.drawable.ic_other));

                break;

            case BRAND_TAG:
                brandLayout.setBackgroundResource(R.color.ColorPrimary);
                sortLayout.setBackgroundResource(R.color.filter_background_color);
                departmentLayout.setBackgroundResource(R.color.filter_background_color);
                priceLayout.setBackgroundResource(R.color.filter_background_color);
                sellerLayout.setBackgroundResource(R.color.filter_background_color);
                otherLayout.setBackgroundResource(R.color.filter_background_color);

                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvDepartment);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvSort);
                AppHelper.applyTextColor(FilterLayout.this, R.color.whiteBtnTextColor, tvBrand);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvPrice);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvSeller);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvOther);

                imageViewDepartment.setImageDrawable(getResources().getDrawable(R.drawable.ic_department));
                imageViewSort.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort));
                imageViewBrand.setImageDrawable(getResources().getDrawable(R.drawable.ic_brand_replace));
                imageViewPriceNOffer.setImageDrawable(getResources().getDrawable(R.drawable.ic_price));
                imageViewSeller.setImageDrawable(getResources().getDrawable(R.drawable.ic_seller));
                imageViewOther.setImageDrawable(getResources().getDrawable(R.drawable.ic_other));

                break;
            case PRICE_TAG:
                priceLayout.setBackgroundResource(R.color.ColorPrimary);
                sortLayout.setBackgroundResource(R.color.filter_background_color);
                departmentLayout.setBackgroundResource(R.color.filter_background_color);
                brandLayout.setBackgroundResource(R.color.filter_background_color);
                sellerLayout.setBackgroundResource(R.color.filter_background_color);
                otherLayout.setBackgroundResource(R.color.filter_background_color);


                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvDepartment);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvSort);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvBrand);
                AppHelper.applyTextColor(FilterLayout.this, R.color.whiteBtnTextColor, tvPrice);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvSeller);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvOther);


                imageViewDepartment.setImageDrawable(getResources().getDrawable(R.drawable.ic_department));
                imageViewSort.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort));
                imageViewBrand.setImageDrawable(getResources().getDrawable(R.drawable.ic_brand));
                imageViewPriceNOffer.setImageDrawable(getResources().getDrawable(R.drawable.ic_price_replace));
                imageViewSeller.setImageDrawable(getResources().getDrawable(R.drawable.ic_seller));
                imageViewOther.setImageDrawable(getResources().getDrawable(R.drawable.ic_other));

                break;
            case SELLER_TAG:
                sellerLayout.setBackgroundResource(R.color.ColorPrimary);
                otherLayout.setBackgroundResource(R.color.filter_background_color);
                sortLayout.setBackgroundResource(R.color.filter_background_color);
                departmentLayout.setBackgroundResource(R.color.filter_background_color);
                brandLayout.setBackgroundResource(R.color.filter_background_color);
                priceLayout.setBackgroundResource(R.color.filter_background_color);

                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvDepartment);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvSort);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvBrand);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvPrice);
                AppHelper.applyTextColor(FilterLayout.this, R.color.whiteBtnTextColor, tvSeller);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvOther);

                imageViewDepartment.setImageDrawable(getResources().getDrawable(R.drawable.ic_department));
                imageViewSort.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort));
                imageViewBrand.setImageDrawable(getResources().getDrawable(R.drawable.ic_brand));
                imageViewPriceNOffer.setImageDrawable(getResources().getDrawable(R.drawable.ic_price));
                imageViewSeller.setImageDrawable(getResources().getDrawable(R.drawable.ic_seller_replace));
                imageViewOther.setImageDrawable(getResources().getDrawable(R.drawable.ic_other));

                break;
            case OTHER_TAG:
                otherLayout.setBackgroundResource(R.color.ColorPrimary);
                sortLayout.setBackgroundResource(R.color.filter_background_color);
                departmentLayout.setBackgroundResource(R.color.filter_background_color);
                brandLayout.setBackgroundResource(R.color.filter_background_color);
                priceLayout.setBackgroundResource(R.color.filter_background_color);
                sellerLayout.setBackgroundResource(R.color.filter_background_color);

                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvDepartment);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvSort);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvBrand);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvPrice);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvSeller);
                AppHelper.applyTextColor(FilterLayout.this, R.color.whiteBtnTextColor, tvOther);

                imageViewDepartment.setImageDrawable(getResources().getDrawable(R.drawable.ic_department));
                imageViewSort.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort));
                imageViewBrand.setImageDrawable(getResources().getDrawable(R.drawable.ic_brand));
                imageViewPriceNOffer.setImageDrawable(getResources().getDrawable(R.drawable.ic_price));
                imageViewSeller.setImageDrawable(getResources().getDrawable(R.drawable.ic_seller));
                imageViewOther.setImageDrawable(getResources().getDrawable(R.drawable.ic_other_replace));

                break;
            case DEPARTMENT_TAG:
                departmentLayout.setBackgroundResource(R.color.ColorPrimary);
                sortLayout.setBackgroundResource(R.color.filter_background_color);
                brandLayout.setBackgroundResource(R.color.filter_background_color);
                priceLayout.setBackgroundResource(R.color.filter_background_color);
                sellerLayout.setBackgroundResource(R.color.filter_background_color);
                otherLayout.setBackgroundResource(R.color.filter_background_color);

                AppHelper.applyTextColor(FilterLayout.this, R.color.whiteBtnTextColor, tvDepartment);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvSort);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvBrand);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvPrice);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvSeller);
                AppHelper.applyTextColor(FilterLayout.this, R.color.textColor, tvOther);

                imageViewDepartment.setImageDrawable(getResources().getDrawable(R.drawable.ic_department_replace));
                imageViewSort.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort));
                imageViewBrand.setImageDrawable(getResources().getDrawable(R.drawable.ic_brand));
                imageViewPriceNOffer.setImageDrawable(getResources().getDrawable(R.drawable.ic_price));
                imageViewSeller.setImageDrawable(getResources().getDrawable(R.drawable.ic_seller));
                imageViewOther.setImageDrawable(getResources().getDrawable(R.drawable.ic_other));

                break;
        }
    }
    /**
     * Shows tab pos by replacing the content of frame_container with a new fragment instance, so
     * nothing persists in fragment objects between switches. Selections survive because they sit
     * in the fragment classes' static lists. A pos outside 0 to 5 leaves the frame unchanged.
     */
    private void displayView(int pos){
        FragmentTransaction fragmentTransaction;
        switch (pos){
            case 0:
                fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, new DepartmentFilter());
                fragmentTransaction.commit();
                break;
            case 1:
                fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, new SortFilter());
                fragmentTransaction.commit();
                break;
            case 2:
                fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, new BrandFilter());
                fragmentTransaction.commit();
                break;
            case 3:
                fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, new PriceFilter());
                fragmentTransaction.commit();
                break;
            case 4:
                fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, new SellerFilter());
                fragmentTransaction.commit();
                break;
            case 5:
                fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, new OtherFilter());
                fragmentTransaction.commit();
                break;
        }
    }

    /**
     * Static forwarders that take the screen instance and reach its fields and private methods.
     * The dialog listeners and network callbacks below go through them.
     */
    public static int getOpenView(FilterLayout filterLayout) {
        return filterLayout.openView;
    }

    public static String getTagInFilterLayout (FilterLayout filterLayout) {
        return filterLayout.tag_in_Filter_Layout;
    }

    public static void displayViewOf(FilterLayout filterLayout, int pos) {
        filterLayout.displayView(pos);
    }

    public static void applyFilters(FilterLayout filterLayout) {
        filterLayout.applyButtonMethod();
    }

    /**
     * Calls the static clear through the instance, so it empties the lists of all filter classes
     * and nothing specific to filterLayout.
     */
    public static void clearFilterLists(FilterLayout filterLayout) {
        filterLayout.clearAllFilterArrayListOnExit();
    }

    public static AlertDialog getAlertDialog(FilterLayout filterLayout) {
        return filterLayout.alertDialog;
    }

    /**
     * Builds and shows a new confirm dialog on each call and stores it in alertDialog. Because it
     * is not cancelable, back presses and outside taps do not close it; only its two buttons do.
     */
    private void filterAlertDialog(){
        View alView = LayoutInflater.from(this).inflate(R.layout.filter_alert_dialog, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setView(alView);

        TextView extAnyBtn = alView.findViewById(R.id.extAnyBtn);
        TextView applyFilterBtn = alView.findViewById(R.id.applyFilterBtn);

        extAnyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every selection first, so the onBackPressed that follows finds the
                // checked lists empty. It then takes the default back path instead of building
                // this dialog again, and the dialog is dismissed afterwards.
                clearFilterLists(FilterLayout.this);
                onBackPressed();
                getAlertDialog(FilterLayout.this).dismiss();
            }
        });

        applyFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while this dialog is still showing. Dismissing it before applying
                // means no dialog is left attached when the activity finishes.
                if ((getAlertDialog(FilterLayout.this) != null) && (getAlertDialog(FilterLayout.this).isShowing())) {
                    getAlertDialog(FilterLayout.this).dismiss();
                    applyFilters(FilterLayout.this);
                }
            }
        });
        // Stored before show, so the button listeners, which read it through getAlertDialog, find
        // this dialog.
        alertDialog = alertBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Posts the department and brand arrays with city and area to the dependent-size endpoint. It
     * then rebuilds categoryAndBrandDependentUniqueSizeList from the reply's posts and shows the
     * open tab. It is called only from the other tab when brands are selected, in which case
     * categoryList may be empty.
     */
    private void getDependentDataOnBothOrCategoryOrBrand(JSONArray categoryList, JSONArray brandList) {

        // clear set every time
        categoryAndBrandDependentUniqueSizeList = new TreeSet<>();

        // The progress indicator started here is stopped on every completion path: after both
        // branches of the success handler and in the error listener.
        final GateWay gateWay = AppHelper.startProgressGateWay(this);

        String API = "https://www.api-server.example/And/shopping/AppAPI/getDependentSizeData.php";

        JSONObject requestBody = new JSONObject();

        // A JSONException here is only logged; the request is still sent with whichever fields
        // were put.
        try {
            requestBody.put("city", strCity);
            requestBody.put("area", strArea);
            requestBody.put("category", categoryList);
            requestBody.put("brand", brandList);
        } catch (JSONException e){
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API, requestBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing or JSON-null posts entry shows the tab at once, with the set
                        // left empty.
                        if (response.isNull("posts")){
                            FilterLayout.displayViewOf(FilterLayout.this, FilterLayout.getOpenView(FilterLayout.this));
                        } else {

                            // create arrayList and fill with data
                            final ArrayList<String> sizeListCarrier = new ArrayList<>();
                            final ArrayList<String> sizeInListCarrier = new ArrayList<>();
                            final ArrayList<String> sizeListFinalCarrier = new ArrayList<>();
                            try {
                                // getString throws on any post without size or sizeIn, which jumps
                                // to the catch. The set then keeps the empty value from the start
                                // of the method and no fragment is shown, though the progress
                                // indicator still stops.
                                JSONArray JA = response.getJSONArray("posts");
                                for (int i = 0; i<JA.length(); i++) {
                                    JSONObject obj = JA.getJSONObject(i);

                                    sizeListCarrier.add(obj.getString("size").trim());
                                    sizeInListCarrier.add(obj.getString("sizeIn").trim());

                                }
                                // Both lists gain one entry per post, so their sizes match
                                // whenever this check is reached. Entries pair by index into one
                                // label, e.g. size "500" and sizeIn "g" give "500g". Only a label
                                // empty in both parts is dropped next: "" with "kg" gives "kg" and
                                // stays. The TreeSet then sorts by string order, so "1kg" precedes
                                // "500g".
                                if (sizeListCarrier.size() == sizeInListCarrier.size()){
                                    for (int i=0; i<sizeListCarrier.size(); i++) {
                                        sizeListFinalCarrier.add(sizeListCarrier.get(i) + sizeInListCarrier.get(i));
                                    }
                                }


                                // removing "" named data from the list
                                sizeListFinalCarrier.removeAll(Collections.singleton(""));

                                // making the new arrayList unique using set and passing in a new one
                                categoryAndBrandDependentUniqueSizeList = new TreeSet<>(sizeListFinalCarrier);

                                // The fragment is shown only if the user is still on the brand or
                                // other tab when the reply arrives. After a switch to any other
                                // tab the data is stored but nothing is displayed.
                                if ((FilterLayout.getTagInFilterLayout(FilterLayout.this).equals(BRAND_TAG))){
                                    FilterLayout.displayViewOf(FilterLayout.this, FilterLayout.getOpenView(FilterLayout.this));
                                } else if ((FilterLayout.getTagInFilterLayout(FilterLayout.this).equals(OTHER_TAG))) {
                                    FilterLayout.displayViewOf(FilterLayout.this, FilterLayout.getOpenView(FilterLayout.this));
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        gateWay.progressDialogStop();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the open tab is not displayed. changeView has
                // already highlighted it, but the frame keeps the previous fragment, and the error
                // goes to GateWay's handler.
                error.printStackTrace();
                gateWay.progressDialogStop();
                new GateWay(FilterLayout.this).ErrorHandlingMethod(error);
            }
        });

        // Sent through the app-wide request queue. The listeners run later on the main thread,
        // after onClick has already returned.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Posts the chosen departments with city and area to the dependent-brand endpoint and builds
     * both categoryDependentUniqueBrandNames and categoryDependentUniqueSizeList from one reply.
     * It is used by the brand tab, and by the other tab when departments but no brands are chosen.
     */
    private void getDependentDataOnCategory(JSONArray categoryJA) {

        // clear set every time
        categoryDependentUniqueBrandNames = new TreeSet<>();
        categoryDependentUniqueSizeList = new TreeSet<>();

        final GateWay gateWay = AppHelper.startProgressGateWay(this);

        String API = "https://www.api-server.example/And/shopping/AppAPI/getDependentBrandData.php";

        JSONObject requestBody = new JSONObject();

        try {
            requestBody.put("city", strCity);
            requestBody.put("area", strArea);
            // The department array goes under the name key here, not under category as in the
            // combined request.
            requestBody.put("name", categoryJA);
        } catch (JSONException e){
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API, requestBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Same no-posts rule as the combined request: both sets stay empty and the
                        // tab shows at once.
                        if (response.isNull("posts")){
                            FilterLayout.displayViewOf(FilterLayout.this, FilterLayout.getOpenView(FilterLayout.this));
                        } else {

                            // create arrayList and fill with data
                            final ArrayList<String> brandListCarrier = new ArrayList<>();
                            final ArrayList<String> sizeListCarrier = new ArrayList<>();
                            final ArrayList<String> sizeInListCarrier = new ArrayList<>();
                            final ArrayList<String> sizeListFinalCarrier = new ArrayList<>();
                            try {
                                JSONArray JA = response.getJSONArray("posts");
                                for (int i = 0; i<JA.length(); i++) {
                                    JSONObject obj = JA.getJSONObject(i);

                                    // Blank brands are skipped here, while blank size labels are
                                    // filtered out later, after pairing.
                                    String brandIs = obj.getString("product_brand").trim();
                                    if (!brandIs.equals("")) {
                                        brandListCarrier.add(brandIs);
                                    }

                                    sizeListCarrier.add(obj.getString("size").trim());
                                    sizeInListCarrier.add(obj.getString("sizeIn").trim());

                                }

                                // putting brand names
                                categoryDependentUniqueBrandNames = new TreeSet<>(brandListCarrier);

                                // Brand names are de-duplicated and sorted as they enter the
                                // TreeSet. Sizes pair by index as in the combined request, e.g.
                                // "2" and "kg" become "2kg".
                                if (sizeListCarrier.size() == sizeInListCarrier.size()){
                                    for (int i=0; i<sizeListCarrier.size(); i++) {
                                        sizeListFinalCarrier.add(sizeListCarrier.get(i) + sizeInListCarrier.get(i));
                                    }
                                }

                                // removing "" named data from the list
                                sizeListFinalCarrier.removeAll(Collections.singleton(""));

                                // making the new arrayList unique using set and passing in a new one
                                categoryDependentUniqueSizeList = new TreeSet<>(sizeListFinalCarrier);


                                // As in the combined request, the reply displays a fragment only
                                // while the brand or other tab is still current.
                                if ((FilterLayout.getTagInFilterLayout(FilterLayout.this).equals(BRAND_TAG))){
                                    FilterLayout.displayViewOf(FilterLayout.this, FilterLayout.getOpenView(FilterLayout.this));
                                } else if ((FilterLayout.getTagInFilterLayout(FilterLayout.this).equals(OTHER_TAG))) {
                                    FilterLayout.displayViewOf(FilterLayout.this, FilterLayout.getOpenView(FilterLayout.this));
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        gateWay.progressDialogStop();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                gateWay.progressDialogStop();
                new GateWay(FilterLayout.this).ErrorHandlingMethod(error);
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Leaves at once when nothing is selected and otherwise asks first through the confirm dialog.
     * Which size list and which brand list count depends on OtherFilter.sizeTag and
     * BrandFilter.brandTag, because those classes keep separate lists per mode.
     */
    @Override
    public void onBackPressed() {

        // An unrecognised sizeTag matches no case and leaves localOtherFilterCheckList pointing
        // where it did before. The empty tag means no size list applies.
        switch (OtherFilter.sizeTag) {
            case "bothCategoryAndBrand":
                localOtherFilterCheckList = OtherFilter.categoryBrandDependentSizeNameList;
                break;
            case "onlyNormalBrand":
                localOtherFilterCheckList = OtherFilter.brandDependentSizeNameList;
                break;
            case "onlyCategory":
                localOtherFilterCheckList = OtherFilter.categoryDependentSizeNameList;
                break;
            case "normal":
                localOtherFilterCheckList = OtherFilter.directNormalSizeNameList;
                break;
            case "":
                localOtherFilterCheckList = new ArrayList<>();
                break;
        }

        // Any brandTag other than normalTag counts the dependent brand list.
        if (BrandFilter.brandTag.equals("normalTag")) {
            localBrandFilterCheckList = BrandFilter.normalBrandNameList;
        } else {
            localBrandFilterCheckList = BrandFilter.dependentBrandNameList;
        }


        // filter alertDialog method
        if ((DepartmentFilter.departmentNameList.size() <= 0)
                && (SortFilter.sortNameList.size() <= 0)
                && (localBrandFilterCheckList.size() <= 0)
                && (PriceFilter.priceNameList.size() <= 0)
                && (PriceFilter.discountNameList.size() <= 0)
                && (SellerFilter.sellerNameList.size() <= 0)
                && (localOtherFilterCheckList.size() <= 0)
                && (OtherFilter.cakeTypeList.size() <= 0)) {
            // Every test is on a size, so a value of 0 or less means empty. A single chosen
            // seller, for example, is enough to show the dialog instead.
            super.onBackPressed();
        } else {
            filterAlertDialog();
        }
    }

    /**
     * Handles the six tab rows plus Apply and Clear. Department, sort, price and seller switch
     * synchronously, while brand and other may wait on a server call first.
     */
    @Override
    public void onClick(View view) {
        JSONArray categoryJA, brandJA;
        switch (view.getId()){
            case R.id.departmentLayout:
                changeView(DEPARTMENT_TAG);
                openView = 0;
                displayView(openView);
                tag_in_Filter_Layout = DEPARTMENT_TAG;
                break;

            case R.id.sortLayout:
                changeView(SORT_TAG);
                openView = 1;
                displayView(openView);
                tag_in_Filter_Layout = SORT_TAG;
                break;

            case R.id.brandLayout:
                changeView(BRAND_TAG);
                // The tag must be set before the request below, because its callback shows the
                // fragment only while tag_in_Filter_Layout is still the brand tag.
                openView = 2;
                tag_in_Filter_Layout = BRAND_TAG;
                categoryJA = new JSONArray();

                // With departments chosen, the brand fragment waits for the server reply; with
                // none, it shows at once.
                categoryJA = new JSONArray(DepartmentFilter.departmentNameList);
                if (categoryJA.length() != 0){
                    getDependentDataOnCategory(categoryJA);
                } else {
                    displayView(openView);
                }
                break;

            case R.id.priceLayout:
                changeView(PRICE_TAG);
                openView = 3;
                displayView(openView);
                tag_in_Filter_Layout = PRICE_TAG;
                break;

            case R.id.sellerLayout:
                changeView(SELLER_TAG);
                openView = 4;
                displayView(openView);
                tag_in_Filter_Layout = SELLER_TAG;
                break;

            case R.id.otherLayout:
                changeView(OTHER_TAG);
                openView = 5;
                tag_in_Filter_Layout = OTHER_TAG;
                categoryJA = new JSONArray();
                brandJA = new JSONArray();

                // The brand list active for the current BrandFilter mode is picked before deciding
                // which request to send.
                categoryJA = new JSONArray(DepartmentFilter.departmentNameList);
                if (BrandFilter.brandTag.equals("normalTag")) {
                    brandJA = new JSONArray(BrandFilter.normalBrandNameList);
                } else {
                    brandJA = new JSONArray(BrandFilter.dependentBrandNameList);
                }

                // There are four cases. Departments and brands use the combined request. Brands
                // only use the combined request with an empty department array. Departments only
                // use the department request. Neither sends no request, and the fragment shows at
                // once. For example, departments ["A"] with no brands take the department request.
                if ((categoryJA.length() > 0) && (brandJA.length() > 0)) {
                    if ((categoryJA.length() != 0) && (brandJA.length() != 0)) {
                        getDependentDataOnBothOrCategoryOrBrand(categoryJA, brandJA);

                    }
                } else {
                    if (brandJA.length() > 0) {
                        if (brandJA.length() != 0) {
                            getDependentDataOnBothOrCategoryOrBrand(categoryJA, brandJA);
                        }
                    } else {
                        if (categoryJA.length() > 0) {
                            if (categoryJA.length() != 0) {
                                getDependentDataOnCategory(categoryJA);
                            }
                        } else {
                            displayView(openView);
                        }
                    }
                }

                break;
            // Apply picks the size and brand lists the same way onBackPressed does.
            case R.id.txtApply:
                switch (OtherFilter.sizeTag) {
                    case "bothCategoryAndBrand":
                        localOtherFilterCheckList = OtherFilter.categoryBrandDependentSizeNameList;
                        break;
                    case "onlyNormalBrand":
                        localOtherFilterCheckList = OtherFilter.brandDependentSizeNameList;
                        break;
                    case "onlyCategory":
                        localOtherFilterCheckList = OtherFilter.categoryDependentSizeNameList;
                        break;
                    case "normal":
                        localOtherFilterCheckList = OtherFilter.directNormalSizeNameList;
                        break;
                    case "":
                        localOtherFilterCheckList = new ArrayList<>();
                        break;
                }
                localBrandFilterCheckList = BrandFilter.brandTag.equals("normalTag")
                        ? BrandFilter.normalBrandNameList : BrandFilter.dependentBrandNameList;
                // Apply button logic
                if ((DepartmentFilter.departmentNameList.size() <= 0)
                        && (SortFilter.sortNameList.size() <= 0)
                        && (localBrandFilterCheckList.size() <= 0)
                        && (PriceFilter.priceNameList.size() <= 0)
                        && (PriceFilter.discountNameList.size() <= 0)
                        && (SellerFilter.sellerNameList.size() <= 0)
                        && (localOtherFilterCheckList.size() <= 0)
                        && (OtherFilter.cakeTypeList.size() <= 0)
                ){
                    // With no selection, Apply goes straight to SearchProducts. With any selection
                    // it shows the confirm dialog, whose apply button reaches the same method.
                    applyButtonMethod();
                } else {
                    filterAlertDialog();
                }
                break;

            // Clear acts only on the current tab's lists and badge; an unknown tab tag clears
            // nothing.
            case R.id.txtClear:
                switch (tag_in_Filter_Layout){
                    case DEPARTMENT_TAG:

                        // This condition holds exactly when departmentNameList is non-empty, since
                        // the last alternative covers the others. Here the listener runs before
                        // the lists are emptied, whereas the other tabs clear first and refresh
                        // afterwards.
                        if ( ((DepartmentFilter.departmentNameList.size() > 0 && BrandFilter.dependentBrandNameList.size() > 0) && OtherFilter.categoryBrandDependentSizeNameList.size() > 0)

                                || ((DepartmentFilter.departmentNameList.size() > 0 && BrandFilter.dependentBrandNameList.size() > 0))

                                || ((DepartmentFilter.departmentNameList.size() > 0 && categoryDependentUniqueBrandNames.size() == 0))
                                || ((DepartmentFilter.departmentNameList.size() > 0 && OtherFilter.categoryDependentSizeNameList.size() > 0))

                                || ((DepartmentFilter.departmentNameList.size() > 0))) {
                            callClearInterface();
                        }

                        // Clearing departments also drops the brand and size picks that depend on
                        // them and blanks their badges. The normal brand list and the brand-only
                        // and plain size lists are kept.
                        DepartmentFilter.departmentNameList.clear();
                        DepartmentFilter.mChildCheckStates.clear();
                        tvDepartmentFilterCount.setText("");
                        tvDepartmentFilterCount.setVisibility(View.INVISIBLE);
                        // also dependent brand and size clear

                        BrandFilter.dependentBrandNameList.clear();
                        BrandFilter.dependentBrandNameListLastResult.clear();
                        tvBrandFilterCount.setText("");
                        tvBrandFilterCount.setVisibility(View.INVISIBLE);

                        OtherFilter.categoryBrandDependentSizeNameList.clear();
                        OtherFilter.categoryDependentSizeNameList.clear();
                        tvOtherFilterCount.setText("");
                        tvOtherFilterCount.setVisibility(View.INVISIBLE);
                        break;

                    case SORT_TAG:
                        SortFilter.sortRangeSelectedList.clear();
                        SortFilter.sortNameList.clear();
                        tvSortFilterCount.setText("");
                        tvSortFilterCount.setVisibility(View.INVISIBLE);
                        callClearInterface();
                        break;

                    case BRAND_TAG:
                        // Only the active mode's brand list is cleared, together with the size
                        // list derived from it, and both the brand and other badges are blanked.
                        if (BrandFilter.brandTag.equals("normalTag")){
                            BrandFilter.normalBrandNameList.clear();
                            OtherFilter.brandDependentSizeNameList.clear();
                        } else {
                            BrandFilter.dependentBrandNameList.clear();
                            BrandFilter.dependentBrandNameListLastResult.clear();
                            OtherFilter.categoryBrandDependentSizeNameList.clear();
                        }
                        tvBrandFilterCount.setText("");
                        tvBrandFilterCount.setVisibility(View.INVISIBLE);

                        tvOtherFilterCount.setText("");
                        tvOtherFilterCount.setVisibility(View.INVISIBLE);
                        callClearInterface();
                        break;

                    case PRICE_TAG:
                        // Price and discount selections share the one price badge, so both are
                        // cleared together.
                        PriceFilter.priceRangeSelectedList.clear();
                        PriceFilter.priceNameList.clear();
                        tvPriceFilterCount.setText("");
                        tvPriceFilterCount.setVisibility(View.INVISIBLE);
                        PriceFilter.discountRangeSelectedList.clear();
                        PriceFilter.discountNameList.clear();
                        tvPriceFilterCount.setText("");
                        tvPriceFilterCount.setVisibility(View.INVISIBLE);
                        callClearInterface();
                        break;

                    case SELLER_TAG:
                        SellerFilter.sellerSelectedList.clear();
                        SellerFilter.sellerNameList.clear();
                        tvSellerFilterCount.setText("");
                        tvSellerFilterCount.setVisibility(View.INVISIBLE);
                        callClearInterface();
                        break;

                    case OTHER_TAG:
                        // Cake types are always cleared, but only the size list for the current
                        // sizeTag is cleared. The empty tag or an unknown tag clears no size list.
                        OtherFilter.cakeTypeList.clear();

                        switch (OtherFilter.sizeTag) {
                            case "bothCategoryAndBrand":
                                OtherFilter.categoryBrandDependentSizeNameList.clear();
                                break;
                            case "onlyNormalBrand":
                                OtherFilter.brandDependentSizeNameList.clear();
                                break;
                            case "onlyCategory":
                                OtherFilter.categoryDependentSizeNameList.clear();
                                break;
                            case "normal":
                                OtherFilter.directNormalSizeNameList.clear();
                                break;
                        }

                        tvOtherFilterCount.setText("");
                        tvOtherFilterCount.setVisibility(View.INVISIBLE);
                        callClearInterface();
                        break;
                }
                break;
        }

    }

    /**
     * Reads the launch extras, binds the views, shows the starting tab and only then wires the
     * click listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_layout);
        final Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.title_activity_filter_layout);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            strSelectedName = bundle.getString("selectedName");
            // getInt gives 0 when the open key is absent, and with no extras the field keeps its
            // default 0, so department is the fallback tab.
            openView = bundle.getInt("open");
        }

        // The receiver is created here but registered only in onResume.
        myReceiver = new Network_Change_Receiver();

        // City and area are read once per creation and reused in every dependent-data request.
        GateWay gateWay = new GateWay(this);
        strCity = gateWay.getCity();
        strArea = gateWay.getArea();

        Main_Layout_NoInternet = findViewById(R.id.no_internet_layout);
        txtNoConnection = findViewById(R.id.txtNoConnection);

        // texView's
        tvDepartmentFilterCount = findViewById(R.id.txtDepartmentFilterCount);
        filterMainLayout = findViewById(R.id.filterMainLayout);
        tvSortFilterCount = findViewById(R.id.txtSortFilterCount);
        tvBrandFilterCount = findViewById(R.id.txtBrandFilterCount);
        tvPriceFilterCount = findViewById(R.id.txtPriceFilterCount);
        tvSellerFilterCount = findViewById(R.id.txtSellerFilterCount);
        tvOtherFilterCount = findViewById(R.id.txtOtherFilterCount);

        // LinearLayouts
        departmentLayout = findViewById(R.id.departmentLayout);
        sortLayout = findViewById(R.id.sortLayout);
        brandLayout = findViewById(R.id.brandLayout);
        priceLayout = findViewById(R.id.priceLayout);
        sellerLayout = findViewById(R.id.sellerLayout);
        otherLayout = findViewById(R.id.otherLayout);

        tvDepartment = findViewById(R.id.txtDepartment);
        tvSort = findViewById(R.id.txtSort);
        tvBrand = findViewById(R.id.txtBrand);
        tvPrice = findViewById(R.id.txtPrice);
        tvSeller = findViewById(R.id.txtSeller);
        tvOther = findViewById(R.id.txtOther);

        TextView tvApply = findViewById(R.id.txtApply);
        TextView tvClear = findViewById(R.id.txtClear);

        // imageView
        imageViewDepartment = findViewById(R.id.imgDepartment);
        imageViewSort = findViewById(R.id.imgSort);
        imageViewBrand = findViewById(R.id.imgBrand);
        imageViewPriceNOffer = findViewById(R.id.imgPrice);
        imageViewSeller = findViewById(R.id.imgSeller);
        imageViewOther = findViewById(R.id.imgOther);

        // fm must be set before displayView below, which begins its transactions on it.
        fm = getSupportFragmentManager();

        // default view set
        String[] tabTags = {DEPARTMENT_TAG, SORT_TAG, BRAND_TAG, PRICE_TAG, SELLER_TAG, OTHER_TAG};
        // Maps openView to its tab tag, e.g. 3 gives price. An index outside 0 to 5 falls back to
        // the department highlight, while displayView shows no fragment for it.
        tag_in_Filter_Layout = (openView >= 0 && openView < tabTags.length) ? tabTags[openView] : DEPARTMENT_TAG;
        changeView(tag_in_Filter_Layout);
        displayView(openView);

        // Listeners are attached after the first tab is shown, so onClick never runs before fm and
        // the views are bound.
        departmentLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        brandLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        sellerLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);


        tvApply.setOnClickListener(this);
        tvClear.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            // The toolbar up arrow goes through onBackPressed, so it gets the same confirm dialog
            // as the system back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Switches between the main layout and the no-connection layout. Type "No" shows the offline
     * view with a red banner sliding up; any other value restores the main layout with a green
     * banner sliding down. A NullPointerException, such as from a null type, is only logged.
     */
    public void dialog(String type){
        try{
            if (type.equals("No")) {
                Main_Layout_NoInternet.setVisibility(View.VISIBLE);
                filterMainLayout.setVisibility(View.GONE);
                txtNoConnection.setText("No connection");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
                GateWay.slideUp(txtNoConnection);
            } else {
                Main_Layout_NoInternet.setVisibility(View.GONE);
                filterMainLayout.setVisibility(View.VISIBLE);
                txtNoConnection.setText("Back online");
                txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
                GateWay.slideDown(txtNoConnection);
            }
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static badges only when they belong to this activity, checked through the
        // department badge's context. Destroying an older instance therefore does not wipe the
        // badges of a newer one that has already replaced them.
        if (tvDepartmentFilterCount != null && tvDepartmentFilterCount.getContext() == this) {
            tvDepartmentFilterCount = null;
            tvSortFilterCount = null;
            tvBrandFilterCount = null;
            tvPriceFilterCount = null;
            tvSellerFilterCount = null;
            tvOtherFilterCount = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so the receiver only updates views while the
        // screen is in front. Unregistering a receiver that is not registered throws, so the two
        // calls must stay matched.
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for connectivity changes only between resume and pause.
        registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        Connectivity.isConnected(this);
    }

    /**
     * Turns each connectivity broadcast into a status string from GateWay and passes it to dialog,
     * where only "No" shows the offline layout.
     */
    private class Network_Change_Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String status = GateWay.getConnectivityStatusString(context);
            dialog(status);
        }
    }

}
