package app.peltabex.shopping.fragments;

import support.common.view.util.AppHelper;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.Movie;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home page fragment. It builds its banner, category, recommendation, combo offer and brand
 * sections from a single server response.
 */
public class HomePage extends androidx.fragment.app.Fragment {

    public ArrayList<String> eventLink;
    public ArrayList<String> eventImgPath;
    public ArrayList<String> event_array_url;
    /**
     * Ordered set of product codes from posts; only the keys are used and every value is "".
     */
    public LinkedHashMap tempProductListHashMap = new LinkedHashMap();

    public ArrayList<CategoryList> tempProductWiseList = new ArrayList();

    /**
     * Parallel lists filled from header_footer; index i of imgPath belongs with index i of
     * catName.
     */
    public ArrayList<String> imgPath = new ArrayList();
    public ArrayList<String> catName = new ArrayList();

    /**
     * Ordered sets of codes for mostly_bought and master_search; only the keys matter.
     */
    public LinkedHashMap productCodeMap = new LinkedHashMap();
    public LinkedHashMap categoryMap = new LinkedHashMap();

    /**
     * Flat product lists that are later split into per-code groups.
     */
    public final ArrayList<UltimateProductList> productList = new ArrayList<>();
    public final ArrayList<UltimateProductList> cartProductList = new ArrayList<>();

    public ArrayList<productCodeWithProductList> FinalList;
    public ArrayList<productCodeWithProductList> FinalList1;
    public ArrayList<productCodeWithProductList1> FinalList2;
    public ArrayList<OfferCodeWiseProduct> ProductWiseComboOffer;
    public ArrayList<comboOfferWithOfferCode> FinalComboOffer;
    public ArrayList<String> cashBackBanner;
    public Context context;
    public CustomAdapterForBrand customAdapterForBrand;
    public CustomAdapterForComboOffer customAdapterForComboOffer;
    public String extraText;
    public HashMap offerCodeHashMap;
    public PopCatAdapter popCatAdapter;
    public ArrayList<String> productImage;
    public ArrayList<String> productImage2;
    public ArrayList<String> productImageCategory;
    public ArrayList<String> productImageCategory2;
    public ProgressBar simpleProgressBar;
    public String countText = "0";
    public String zoneArea = "";
    public String state = "";
    public String city = "Pune";
    public String flagText = "false";

    /**
     * One group of products sharing a product code; used for the mostly_bought and master_search
     * rows.
     */
    public class productCodeWithProductList{
        public ArrayList<UltimateProductList> productCodeWiseProducts;
        public int position;

        public int getPosition() {
            return position;
        }
        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * One section of the category list: every CategoryList sharing a code, in server order.
     */
    private class productCodeWithProductList1{
        public ArrayList<CategoryList> categories;
        public int position;

        public int getPosition() {
            return position;
        }
        public void setPosition(int position) {
            this.position = position;
        }

    }
    /**
     * One combo offer group: every OfferCodeWiseProduct with the same selectedName1.
     */
    private class comboOfferWithOfferCode{
        public ArrayList<OfferCodeWiseProduct> offerProducts;


    }

    /**
     * Loads every home page section from one POST. Each section is shown, filled or hidden
     * depending on whether its key is present and non-null in the response.
     */
    private void requestFromServerMainCategory() {
        // When there is no connection nothing is reset or sent, and the progress bar is not
        // touched.
        if (Connectivity.isConnected(getActivity())) {

            // Adapters are rebuilt on every call, so a reload fills fresh adapters instead of
            // adding to the old ones.
            customAdapterForBrand = new CustomAdapterForBrand(getActivity());
            popCatAdapter = new PopCatAdapter();
            customAdapterForComboOffer = new CustomAdapterForComboOffer(getActivity());

            // Each list is recreated here, so the sections below start empty on every successful
            // connectivity check.
            productImage = new ArrayList<>();
            productImage2 = new ArrayList<>();
            event_array_url = new ArrayList<>();
            productImageCategory = new ArrayList<>();
            productImageCategory2 = new ArrayList<>();
            cashBackBanner = new ArrayList<>();
            eventImgPath = new ArrayList<>();
            eventLink = new ArrayList<>();
            offerCodeHashMap = new HashMap<>();
            ProductWiseComboOffer = new ArrayList<>();
            FinalComboOffer = new ArrayList<>();

            // Only tempProductListHashMap is recreated; the other two code maps and the two
            // product lists are fields that this method does not reset.
            tempProductListHashMap = new LinkedHashMap();

            tempProductWiseList = new ArrayList();

            FinalList2 = new ArrayList<>();

            imgPath = new ArrayList();
            catName = new ArrayList();

            FinalList = new ArrayList<>();
            FinalList1 = new ArrayList<>();


            GateWay gateway = new GateWay(getActivity());


            // Shown before the request; hidden in onResponse after parsing and in onErrorResponse.
            simpleProgressBar.setVisibility(View.VISIBLE);

            // Missing keys come back as "", and that empty string is what is then sent as vcity,
            // vstate and areaname.
            SharedPreferences pref2 = getActivity().getSharedPreferences("PICoDEL", 0); // 0 - for private mode
            zoneArea = (pref2.getString("Zone_Area", ""));
            // This replaces the "Pune" default even when the preference is missing, so after this
            // call city is "" rather than "Pune".
            city = (pref2.getString("v_city", ""));
            state = (pref2.getString("v_state", ""));

            JSONObject parma = new JSONObject();
            // If put fails, the error is only printed and the request still goes out with the
            // fields added before the failure.
            try {
                parma.put("city", gateway.getCity());
                parma.put("area", gateway.getArea());
                parma.put("contact", gateway.getContact());
                
                parma.put("vcity", city);
                parma.put("vstate", state);
                parma.put("areaname", zoneArea);
                parma.put("os", "android");
                // The reported version is a fixed string here, not read from the package.
                parma.put("user_version_name", "2.0.48");
                Log.e("HomePage11_parma:", "" + parma.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Log.d("deleteAllCartItem", "" + parma);
            // POST with a JSON body; both listeners below hide the progress bar again.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://shop.example/seller/homepagetest/homepageandroidtest", parma,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Any required key that is missing throws JSONException and skips
                            // every later section; the progress bar is still hidden because that
                            // call sits after this catch.
                            try {
                                Log.e("HomePageRes:", "" + response.toString());
                                // These two values are read and thrown away, but getString still
                                // throws if either key is missing, so the server must send both.
                                response.getString("coupon_code_status");
                                response.getString("cart_dailog_status");
                                setCashBackPoints(response.getString("cash_back_points"));
                                setNotiCount(response.getString("noti_count"));

                                setVersionStatus(response.getString("version_status"));


                                // A NullPointerException from a missing activity or badge view is
                                // swallowed, so the rest of the response is still handled.
                                try {
                                    // Only the exact string "0" hides the badge; any other value,
                                    // including an empty string, is shown as the count.
                                    if (getNotiCount().equals("0")) {
                                        ((BaseActivity) getActivity()).tvNotification.setVisibility(View.INVISIBLE);
                                        ((BaseActivity) getActivity()).imgNotify.setVisibility(View.GONE);

                                    } else {
                                        ((BaseActivity) getActivity()).tvNotification.setVisibility(View.VISIBLE);
                                        ((BaseActivity) getActivity()).imgNotify.setVisibility(View.VISIBLE);
                                        ((BaseActivity) getActivity()).tvNotification.setText(getNotiCount());

                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                // Only the exact value "update" shows the update banner and starts
                                // appUpdate; anything else hides it.
                                if (getVersionStatus().equals("update")) {
                                    updateLayout.setVisibility(View.VISIBLE);
                                    appUpdate();
                                } else {
                                    updateLayout.setVisibility(View.GONE);
                                }

                                // isNull is true both for a missing key and for a JSON null, so
                                // either one skips the section.
                                if (!response.isNull("event")) {
                                    JSONArray jsonArray2 = response.getJSONArray("event");
                                    for (int i = 0; i < jsonArray2.length(); i++) {
                                        JSONObject jsonObject3 = (JSONObject) jsonArray2.get(i);

                                        getEventImgPath().add(jsonObject3.getString("event_image"));
                                        getEventLink().add(jsonObject3.getString("event_link"));
                                        // The status is overwritten on each pass, so only the last
                                        // event's event_status decides whether the banner is
                                        // shown.
                                        setEventStatus(jsonObject3.getString("event_status"));
                                    }


                                }
                                if (getEventStatus().contains("deactive")) {
                                    eventLinearLayout.setVisibility(View.GONE);
                                } else {
                                    // Only the first event's image and link are used, so this
                                    // branch needs at least one event in the list.
                                    eventLinearLayout.setVisibility(View.VISIBLE);
                                    Picasso.with(getPageContext())
                                            .load(getEventImgPath().get(0))
                                            .into(eventImage);
                                    eventLinearLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse(getEventLink().get(0)));
                                            startActivity(i);
                                        }
                                    });
                                }
                                if (!response.isNull("cashback_banner")) {
                                    JSONArray jsonArray2 = response.getJSONArray("cashback_banner");
                                    for (int i = 0; i < jsonArray2.length(); i++) {
                                        JSONObject jsonObject3 = (JSONObject) jsonArray2.get(i);

                                        getCashBackBanner().add(jsonObject3.getString("cashback"));
                                        // As with events, only the last cashback entry's status is
                                        // kept.
                                        setStatus2(jsonObject3.getString("status"));
                                    }


                                }

                                if (!response.isNull("front_banner")) {

                                    JSONArray jsonArray = response.getJSONArray("front_banner");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                        getProductImage().add(jsonObject.getString("front_search_banner"));
                                        getProductImageCategory().add(jsonObject.getString("front_search_category"));
                                    }

                                    // The slideshow starts only when at least one banner was
                                    // parsed.
                                    if (getProductImage().size() > 0) {
                                        runSlideShow();
                                    }
                                } else {
                                    // The pager is hidden only when front_banner is absent or
                                    // null; an empty array leaves it as it was.
                                    viewPager.setVisibility(View.GONE);
                                }
                                if (!response.isNull("popularcategory")) {
                                    linPopCat.setVisibility(View.GONE);
                                    // popularCategoryText is required once popularcategory is
                                    // present; if it is missing, parsing stops here.
                                    tvShopByPopCategory.setText(response.getString("popularCategoryText"));
                                    JSONArray jsonArray = response.getJSONArray("popularcategory");
                                    Log.e("popularcat_pstatus:", "" + jsonArray.toString());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                                        // Set inside the loop, so the heading becomes visible only
                                        // when at least one popular category arrives.
                                        tvShopByPopCategory.setVisibility(View.VISIBLE);
                                        String popularCategoryName = jsonObject.getString("popularCategory");
                                        String popularCategoryImage = jsonObject.getString("subcategory_image");
                                        Movie m = new Movie(popularCategoryName, popularCategoryImage);
                                        Log.d("popularcategory", jsonObject.getString("subcategory_image"));
                                        popCatAdapter.add(m);

                                    }
                                    // The adapter is attached even when the array is empty.
                                    recyclerViewPopCat.setAdapter(popCatAdapter);

                                }
                                // A NullPointerException here only drops the recommended section;
                                // the later sections still run.
                                try {
                                    if (!response.isNull("master_search")) {
                                        JSONArray jsonArray1 = response.getJSONArray("master_search");
                                        // recommended_title is read before the items, so if it is
                                        // missing the whole master_search section is skipped with
                                        // an exception.
                                        String recommended_ttl = response.getString("recommended_title");

                                        layUltimate2.setVisibility(View.VISIBLE);
                                        tvUltimate1.setText(recommended_ttl);
                                        Log.e("master_search_pstatus:", "" + response.toString());
                                        // Reading combo_offer as a string here throws when the key
                                        // is missing, which ends parsing for this and every later
                                        // section.
                                        Log.e("combo_offer:", "" + response.getString("combo_offer"));

                                        for (int i = 0; i < jsonArray1.length(); i++) {
                                            JSONObject jsonObject = jsonArray1.getJSONObject(i);
                                            // The LinkedHashMap is used as an ordered set:
                                            // duplicate codes collapse, and codes keep the order
                                            // of their first appearance.
                                            categoryMap.put(jsonObject.getString("code"), "");
                                            cartProductList.add(new UltimateProductList(jsonObject.getString("code"),
                                                    jsonObject.getString("product_id")
                                                    , jsonObject.getString("shop_id"),
                                                    jsonObject.getString("deliveryavailable")
                                                    , jsonObject.getString("product_name"), jsonObject.getString("product_image"),
                                                    jsonObject.getString("product_mrp"), jsonObject.getString("product_price"), jsonObject.getString("product_discount"), jsonObject.getString("product_size")
                                                    , jsonObject.getString("pName"), jsonObject.getString("product_maincat"),
                                                    jsonObject.getString("product_hindi_name"), jsonObject.getString("cart_pstatus")));
                                        }
                                        // Each distinct code scans the whole product list, so the
                                        // cost is codes times products. For items with codes A, B,
                                        // A this gives the groups [A: 1st, 3rd] and [B: 2nd].
                                        for (String category : (Set<String>) categoryMap.keySet()) {
                                            productCodeWithProductList groupItem = new productCodeWithProductList();
                                            groupItem.productCodeWiseProducts = new ArrayList<UltimateProductList>();
                                            for (UltimateProductList item : cartProductList
                                            ) {

                                                if (item.productCode.equals(category)) {

                                                    groupItem.productCodeWiseProducts.add(item);
                                                }
                                            }
                                            getFinalList1().add(groupItem);
                                        }
                                        setUltimateCardAdapter1(new UltimateCardAdapter1(FinalList1));
                                        recyclerViewUltimate1.setAdapter(getUltimateCardAdapter1());

                                    } else {
                                        layUltimate2.setVisibility(View.GONE);
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                if (!response.isNull("mostly_bought")) {
                                    JSONArray jsonArray1 = response.getJSONArray("mostly_bought");
                                    String recommended_ttl = response.getString("mostly_bought_title");
                                    layUltimate1.setVisibility(View.VISIBLE);
                                    tvMostlyBought.setText(recommended_ttl);
                                    Log.e("mostly_bought_pstatus:", "" + jsonArray1.toString());
                                    for (int i = 0; i < jsonArray1.length(); i++) {
                                        JSONObject jsonObject = jsonArray1.getJSONObject(i);

                                        productCodeMap.put(jsonObject.getString("code"), "");
                                        productList.add(new UltimateProductList(jsonObject.getString("code"),
                                                jsonObject.getString("product_id")
                                                , jsonObject.getString("shop_id"),
                                                jsonObject.getString("deliveryavailable")
                                                , jsonObject.getString("product_name"), jsonObject.getString("product_image"),
                                                jsonObject.getString("product_mrp"), jsonObject.getString("product_price"), jsonObject.getString("product_discount"), jsonObject.getString("product_size")
                                                , jsonObject.getString("pName"), jsonObject.getString("product_maincat"),
                                                jsonObject.getString("product_hindi_name"), jsonObject.getString("cart_pstatus")));
                                    }
                                    // Same grouping as master_search, but over mostly_bought into
                                    // FinalList. Group order follows productCodeMap insertion
                                    // order.
                                    for (String category : (Set<String>) productCodeMap.keySet()) {
                                        productCodeWithProductList groupItem = new productCodeWithProductList();
                                        groupItem.productCodeWiseProducts = new ArrayList<UltimateProductList>();
                                        for (UltimateProductList item : productList
                                        ) {

                                            if (item.productCode.equals(category)) {

                                                groupItem.productCodeWiseProducts.add(item);
                                            }
                                        }
                                        getFinalList().add(groupItem);
                                    }
                                    setUltimateCardAdapter(new UltimateCardAdapter(FinalList));
                                    recyclerViewUltimate.setAdapter(getUltimateCardAdapter());


                                } else {
                                    layUltimate1.setVisibility(View.GONE);
                                }
                                if (!response.isNull("productData1")) {
                                    linOfferlayout.setVisibility(View.VISIBLE);


                                    JSONArray jsonArray = response.getJSONArray("productData1");
                                    Log.e("ComboOfferList:", "" + jsonArray.toString());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json_data = (JSONObject) jsonArray.get(i);
                                        // This is a plain HashMap, so combo offer groups come out
                                        // in no set order, unlike the LinkedHashMap groupings
                                        // above, which keep the server's order.
                                        getOfferCodeHashMap().put(json_data.getString("selectedName1"), "");
                                        getProductWiseComboOffer().add(new OfferCodeWiseProduct(json_data.getString("product_name1"),
                                                json_data.getString("product_image1"),
                                                json_data.getString("product_mrp1")
                                                , json_data.getString("product_price1"), json_data.getString("product_discount1"),
                                                json_data.getString("selectedName1"), json_data.getString("topProductsTextOne"),
                                                json_data.getString("product_name"),json_data.getString("product_maincat")
                                                ,json_data.getString("product_brand"), json_data.getString("shop_id"),"0"));


                                    }
                                    // Same grouping pattern as the product sections, but the group
                                    // order follows HashMap iteration order, not the order of
                                    // productData1.
                                    for (String offerCode : (Set<String>) getOfferCodeHashMap().keySet()) {
                                        comboOfferWithOfferCode groupItem = new comboOfferWithOfferCode();
                                        groupItem.offerProducts = new ArrayList<OfferCodeWiseProduct>();
                                        for (OfferCodeWiseProduct item : getProductWiseComboOffer()
                                        ) {

                                            if (item.getOfferCategory().equals(offerCode)) {
                                                groupItem.offerProducts.add(item);
                                            }
                                        }
                                        getFinalComboOffer().add(groupItem);
                                    }


                                    setCustomAdapterForCategory(new CustomAdapterForCategory(getActivity(), getFinalComboOffer()));
                                    // The adapter gets the groups in the order built above.
                                    recyclerViewForOfferLayout.setAdapter(getCustomAdapterForCategory());


                                } else {
                                    linOfferlayout.setVisibility(View.GONE);
                                }

                                if (!response.isNull("posts")) {
                                    Log.e("product_data_pstatus:", "" + response.toString());
                                    JSONArray jsonArray1 = response.getJSONArray("posts");
                                    Log.e("post_pstatus:", "" + jsonArray1.toString());
                                    // header_footer is required whenever posts is present; if it
                                    // is missing, getJSONArray throws and the combo_offer and
                                    // brand sections are not parsed.
                                    JSONArray jsonHeader = response.getJSONArray("header_footer");
                                    recyclerViewForCategory.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < jsonHeader.length(); i++) {
                                        // Per-entry catch, so one bad header entry does not stop
                                        // the other headers or the rest of the response.
                                        try {
                                            JSONObject jsonHeader1 = jsonHeader.getJSONObject(i);
                                            catName.add(jsonHeader1.getString("catName"));
                                            imgPath.add(jsonHeader1.getString("imagePath"));
                                            Log.e("Header_imag:" ,""+ jsonHeader1.getString("imagePath"));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    for (int i2 = 0; i2 < jsonArray1.length(); i2++) {
                                        JSONObject jsonObject = jsonArray1.getJSONObject(i2);
                                        tempProductListHashMap.put(jsonObject.getString("code"), "");
                                        tempProductWiseList.add(new CategoryList(jsonObject.getString("code"), jsonObject.getString("shop_id"),
                                                jsonObject.getString("shop_name"),
                                                jsonObject.getString("product_id")
                                                , jsonObject.getString("product_name"),
                                                jsonObject.getString("product_hindi_name"),
                                                jsonObject.getString("product_image"),
                                                jsonObject.getString("product_mrp"),
                                                jsonObject.getString("product_price"), jsonObject.getString("product_discount"),
                                                jsonObject.getString("pName"), jsonObject.getString("totalSize")
                                                , jsonObject.getString("product_maincat"), jsonObject.getString("product_brand"),
                                                jsonObject.getString("type"), jsonObject.getString("cart_pstatus")));
                                    }
                                    setProductListHashMap(tempProductListHashMap);

                                    setProductWiseList(tempProductWiseList);


                                    // With an empty posts array, the category list is left visible
                                    // with no new adapter attached.
                                    if (getProductWiseList().size() > 0) {

                                        // Builds one section per distinct code in first-seen
                                        // order, each holding every CategoryList with that code.
                                        for (String category : (Set<String>) getProductListHashMap().keySet()) {
                                            productCodeWithProductList1 groupItem = new productCodeWithProductList1();
                                            groupItem.categories = new ArrayList<CategoryList>();
                                            for (CategoryList item : (ArrayList<CategoryList>) getProductWiseList()
                                            ) {
                                                if (item.codeOf().equals(category)) {

                                                    groupItem.categories.add(item);
                                                }
                                            }
                                            getFinalList2().add(groupItem);
                                        }
                                        // Headers come from header_footer by index and sections
                                        // from posts by code, so both arrays are expected in the
                                        // same section order.
                                        CountSectionAdapter countSectionAdapter = new CountSectionAdapter(getPageContext(), getImgPath(), getCatName(), getFinalList2());
                                        recyclerViewForCategory.setAdapter(countSectionAdapter);
                                        // A span count of 1 makes every cell full width; the
                                        // SectionedSpanSizeLookup sizes header, footer and item
                                        // cells for the section adapter.
                                        GridLayoutManager layoutManager = new GridLayoutManager(getPageContext(), 1, GridLayoutManager.VERTICAL, false);

                                        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(countSectionAdapter, layoutManager));
                                        recyclerViewForCategory.setLayoutManager(layoutManager);

                                    }

                                } else {
                                    recyclerViewForCategory.setVisibility(View.GONE);
                                }

                                if (!response.isNull("combo_offer")) {
                                    comboofferLinearLayout.setVisibility(View.VISIBLE);
                                    // Local catch, so a broken combo_offer section still lets the
                                    // brand section below be parsed.
                                    try {
                                        JSONArray jsonArray1 = response.getJSONArray("combo_offer");
                                        Log.e("combo_offer_pstatus:", "" + jsonArray1.toString());
                                        String offerStart = response.getString("comboOfferHeader");
                                        String offerFade = response.getString("comboOfferFade");
                                        // An empty fade text hides the note; otherwise the text is
                                        // set and the current visibility is left unchanged.
                                        if (offerFade.equals("")) {
                                            tvComboNote.setVisibility(View.GONE);
                                        } else {
                                            tvComboNote.setText(offerFade);
                                        }


                                        tvComboOfferStart.setVisibility(View.VISIBLE);
                                        tvComboOfferStart.setText(offerStart);
                                        Log.e("ComboOfferList:", "" + jsonArray1.toString());
                                        for (int i1 = 0; i1 < jsonArray1.length(); i1++) {
                                            JSONObject json_data = jsonArray1.getJSONObject(i1);

                                            comboList comboList = new comboList(json_data.getString("offer_name"),
                                                    json_data.getString("total_price"), json_data.getString("offer_price"),
                                                    json_data.getString("discount_in_percent"), json_data.getString("combo_image"),
                                                    json_data.getString("shop_id"), json_data.getString("product_maincat"), json_data.getString("offer_end_date")
                                                    , json_data.getString("cart_pstatus"));
                                            customAdapterForComboOffer.add(comboList);

                                        }
                                        // The adapter is attached after all combos are added, so
                                        // it starts with the full list.
                                        comboOfferRecyclerView.setAdapter(customAdapterForComboOffer);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    comboofferLinearLayout.setVisibility(View.GONE);
                                }

                                if (!response.isNull("brand")) {
                                    JSONArray jsonArray = response.getJSONArray("brand");
                                    Log.d("Brandlist", "jsonArray3" + jsonArray);

                                    tvShopByBrand.setVisibility(View.VISIBLE);
                                    tvShopByBrand.setText(response.getString("shopByBrandsText"));
                                    // Extract elements
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                                        String categoryName = jsonObject.getString("brand_images");
                                        String categoryImage = jsonObject.getString("brand_name");
                                        Movie m = new Movie(categoryName, categoryImage);
                                        customAdapterForBrand.add(m);

                                    }

                                    // The brand adapter is attached only when the server sent a
                                    // non-empty heading text.
                                    if (tvShopByBrand.getText().toString().length() > 0) {
                                        recyclerViewForBrands.setAdapter(customAdapterForBrand);
                                    }
                                } else {
                                    // A missing or null brand key hides the whole brand block,
                                    // heading included.
                                    linShopByBrand.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                // Ends the parse for whatever sections remain; sections already
                                // filled stay on screen.
                                e.printStackTrace();
                                Log.e("HomepageEXP:", "" + e.toString());
                                Log.e("HomepageEXP:", "" + e.getMessage());
                            }

                            // Runs whether or not parsing failed, so the spinner never stays up
                            // after a response.
                            simpleProgressBar.setVisibility(View.INVISIBLE);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error no section is changed; the user only sees the
                    // error text in an alert.
                    simpleProgressBar.setVisibility(View.INVISIBLE);

                    Log.e("EXP_HOME:", "" + error.getMessage());
                    Log.e("EXP_HOME:", "" + error.toString());
                    error.printStackTrace();
                    showAlert("Error", error.toString(), "OK");

                }
            });

            // Adding request to request queue
            AppHelper.addToRequestQueue(AppController.getInstance(), Request.Priority.HIGH, jsonObjReq);
        }
    }


}
