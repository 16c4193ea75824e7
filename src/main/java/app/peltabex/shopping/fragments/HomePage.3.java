package app.peltabex.shopping.fragments;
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
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.Movie;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends Fragment {

    /**
     * Used as an ordered set of product codes: values are always "". A LinkedHashMap keeps the
     * first-seen order of each code, so category sections appear in response order, and a repeated
     * code adds no second section.
     */
    public LinkedHashMap tempProductListHashMap = new LinkedHashMap<String, String>();
    public ArrayList<CategoryList> tempProductWiseList = new ArrayList<CategoryList>();
    public Context context;
    public ArrayList<String> imgPath = new ArrayList<String>();
    public ArrayList<String> catName = new ArrayList<String>();
    public LinkedHashMap productCodeMap = new LinkedHashMap<String, String>();
    public LinkedHashMap categoryMap = new LinkedHashMap<String, String>();
    public ArrayList<comboOfferWithOfferCode> FinalComboOffer;
    /**
     * A plain HashMap, unlike the LinkedHashMaps above, so the combo offer groups built from its
     * keys come out in hash order, not in response order.
     */
    public HashMap offerCodeHashMap;
    public ArrayList<OfferCodeWiseProduct> ProductWiseComboOffer;
    public ArrayList<String> productImageCategory, cashBackBanner, eventImgPath, eventLink;
    public ArrayList<String> productImage, event_array_url;
    /**
     * Neither this list nor productCodeMap is reset by getVolleryResStirng, so entries from an
     * earlier response stay and are grouped again with the new ones.
     */
    public final ArrayList<UltimateProductList> productList = new ArrayList<UltimateProductList>();
    public final ArrayList<UltimateProductList> cartProductList = new ArrayList<UltimateProductList>();
    /**
     * Initial values only. getVolleryResStirng replaces zoneArea, city and state with saved
     * preferences.
     */
    public String notificationCount = "0", zoneArea = "", selectedShopId, state = "", city = "Pune", cashBackStatus = "false";
    public ArrayList<productCodeWithProductList> FinalList, FinalList1;
    public Timer autoPagerTimer;
    public ArrayList<productCodeWithProductList1> FinalList2;
    public CustomAdapterForBrand customAdapterForBrand;
    public CustomAdapterForComboOffer customAdapterForComboOffer;
    public PopCatAdapter popCatAdapter;
    public ProgressBar simpleProgressBar;

    /**
     * One combo offer group: the entries that share an offer name.
     */
    private class comboOfferWithOfferCode {
        public ArrayList<OfferCodeWiseProduct> offerProducts;
    }


    /**
     * One category section: the CategoryList entries that share a product code.
     */
    private class productCodeWithProductList1 {
        public int Position;
        public ArrayList<CategoryList> categories;


        public int getPosition() {
            return Position;
        }

        public void setPosition(int position) {
            this.Position = position;
        }
    }

    /**
     * One "mostly bought" group: the UltimateProductList entries that share a product code.
     */
    public class productCodeWithProductList {
        public int position;
        public ArrayList<UltimateProductList> productCodeWiseProducts;

        // Static access to the products grouped under one product code.
        public static ArrayList getProductCodeWiseProducts(productCodeWithProductList list) {
            return list.productCodeWiseProducts;
        }

        /**
         * Stores the list and returns that same list.
         */
        public static ArrayList setProductCodeWiseProducts(productCodeWithProductList list, ArrayList productCodeWiseProducts) {
            list.productCodeWiseProducts = productCodeWiseProducts;
            return productCodeWiseProducts;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }


    /**
     * Loads the whole home page with one POST. It first resets the per-section collections and
     * adapters, so each call starts those sections empty, then reads the saved location and fills
     * every section from the response.
     */
    private void getVolleryResStirng() {


        customAdapterForBrand = new CustomAdapterForBrand(getActivity());
        popCatAdapter = new PopCatAdapter();
        customAdapterForComboOffer = new CustomAdapterForComboOffer(getActivity());
        productImage = new ArrayList<String>();
        event_array_url = new ArrayList<String>();
        productImageCategory = new ArrayList<String>();
        cashBackBanner = new ArrayList<String>();
        eventImgPath = new ArrayList<String>();
        eventLink = new ArrayList<String>();


        offerCodeHashMap = new HashMap<String, String>();
        ProductWiseComboOffer = new ArrayList<OfferCodeWiseProduct>();
        FinalComboOffer = new ArrayList<comboOfferWithOfferCode>();
        tempProductListHashMap = new LinkedHashMap<String, String>();
        tempProductWiseList = new ArrayList<CategoryList>();
        FinalList2 = new ArrayList<productCodeWithProductList1>();
        imgPath = new ArrayList<String>();
        catName = new ArrayList<String>();
        FinalList = new ArrayList<productCodeWithProductList>();
        FinalList1 = new ArrayList<productCodeWithProductList>();
        final GateWay gateWay=new GateWay(getActivity());
        final String url = "https://www.shop.example/seller/homepagetest/homepageandroidtest";

        simpleProgressBar.setVisibility(View.VISIBLE);
        // Mode 0 is Context.MODE_PRIVATE. Missing keys give an empty string, which replaces the
        // "Pune" default in city.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("PICoDEL",0);
        zoneArea=sharedPreferences.getString("Zone_Area","");
        city=sharedPreferences.getString("v_city","");
        state=sharedPreferences.getString("v_state","");


        // A new request queue is created on every call.
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ResHompage2:",""+response);

                // Every section below is parsed inside this one try block. A JSONException from
                // any getString or getJSONArray on an absent key stops parsing there, so all later
                // sections stay as they were and only the stack trace is printed.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // These three keys are required. A missing one ends parsing of the whole
                    // response before any section is filled.
                    setCashBackPoints(HomePage.this, jsonObject.getString("cash_back_points"));
                    setNotiCount(HomePage.this, jsonObject.getString("noti_count"));
                    setVersionStatus(HomePage.this, jsonObject.getString("version_status"));
                    Log.e("product_city2",""+jsonObject.getString("product_city"));

                    // Only a NullPointerException is caught. One happens when the fragment is no
                    // longer attached and getActivity() returns null. A ClassCastException from an
                    // activity that is not a BaseActivity is not caught.
                    try {
                        // This is a string comparison, so only the exact text "0" hides the badge.
                        if (getNotiCount(HomePage.this).equals("0")) {
                            ((BaseActivity) getActivity()).tvNotification.setVisibility(View.INVISIBLE);
                            ((BaseActivity) getActivity()).imgNotify.setVisibility(View.GONE);
                        } else {
                            ((BaseActivity) getActivity()).tvNotification.setVisibility(View.VISIBLE);
                            ((BaseActivity) getActivity()).imgNotify.setVisibility(View.VISIBLE);
                            ((BaseActivity) getActivity()).tvNotification.setText(getNotiCount(HomePage.this));
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();

                    }

                    // Only the exact value "update" shows the update layout and starts appUpdate.
                    if (getVersionStatus(HomePage.this).equals("update")) {
                        getUpdateLayout(HomePage.this).setVisibility(View.VISIBLE);
                        appUpdate();
                    } else {
                        getUpdateLayout(HomePage.this).setVisibility(View.GONE);

                    }

                    //event
                    if (!jsonObject.isNull("event")) {

                        JSONArray post = jsonObject.getJSONArray("event");
                        for (int i = 0; i < post.length(); i++) {

                            JSONObject jsonObjectPost = (JSONObject) post.get(i);
                            getEventImgPath(HomePage.this).add(jsonObjectPost.getString("event_image"));
                            getEventLink(HomePage.this).add(jsonObjectPost.getString("event_link"));
                            // Each event entry overwrites the stored status, so the last entry
                            // decides whether the event block is shown. Images and links are added
                            // for every entry.
                            setEventStatus(HomePage.this, jsonObjectPost.getString("event_status"));
                        }

                    }
//slider1


                    if (jsonObject.isNull("front_banner")) {
                        getViewPager(HomePage.this).setVisibility(View.GONE);
                    } else {
                        JSONArray post = jsonObject.getJSONArray("front_banner");

                        for (int i = 0; i < post.length(); i++) {
                            JSONObject jsonObjectPost = (JSONObject) post.get(i);
                            getProductImage(HomePage.this).add(jsonObjectPost.getString("front_search_banner"));
                            getProductImageCategory(HomePage.this).add(jsonObjectPost.getString("front_search_category"));


                        }
                        if (getProductImage(HomePage.this).size() > 0) {
                            runSlideShow(HomePage.this);
                        }

                    }

// slider2

                    Log.e("new_Slider2",""+jsonObject.getJSONArray("front_banner2"));
                    // The second slider gets fresh lists on every response. The first slider
                    // appends to lists that are reset only in getVolleryResStirng.
                    setProductImage2(HomePage.this, new ArrayList<String>());
                    setProductImageCategory2(HomePage.this, new ArrayList<String>());

                    if (jsonObject.isNull("front_banner2")) {
                        getViewPager(HomePage.this).setVisibility(View.GONE);
                    } else {
                        JSONArray post = jsonObject.getJSONArray("front_banner2");

                        for (int i = 0; i < post.length(); i++) {
                            JSONObject jsonObjectPost = (JSONObject) post.get(i);
                            Log.e("value_slider",jsonObjectPost.getString("slider_image"));
                            getProductImage2(HomePage.this).add(jsonObjectPost.getString("slider_image"));
                            getProductImageCategory2(HomePage.this).add(jsonObjectPost.getString("description"));


                        }
                        // If both sliders have images, runSlideShow is called twice in one
                        // response.
                        if (getProductImage2(HomePage.this).size() > 0) {
                            runSlideShow(HomePage.this);
                        }

                    }
//his_data

                    if (jsonObject.isNull("mostly_bought")) {
                        getLayUltimate1(HomePage.this).setVisibility(View.GONE);
                    } else {
                        JSONArray post = jsonObject.getJSONArray("mostly_bought");
                        // mostly_bought_title must be present whenever mostly_bought is not null.
                        String mostly_bought_title = jsonObject.getString("mostly_bought_title");
                        getLayUltimate1(HomePage.this).setVisibility(View.VISIBLE);
                        getTvMostlyBought(HomePage.this).setText(mostly_bought_title);
                        Log.e("mostly_bought_pstatus:",""+post.toString());

                        for (int i = 0; i < post.length(); i++) {
                            JSONObject jsonObjectPost = post.getJSONObject(i);
                            productCodeMap.put(jsonObjectPost.getString("code"), "");
                            productList.add(new UltimateProductList(jsonObjectPost.getString("code"), jsonObjectPost.getString("product_id"), jsonObjectPost.getString("shop_id"), jsonObjectPost.getString("deliveryavailable"), jsonObjectPost.getString("product_name"), jsonObjectPost.getString("product_image"), jsonObjectPost.getString("product_mrp"), jsonObjectPost.getString("product_price"), jsonObjectPost.getString("product_discount"), jsonObjectPost.getString("product_size"), jsonObjectPost.getString("pName"), jsonObjectPost.getString("product_maincat"), jsonObjectPost.getString("product_hindi_name"), jsonObjectPost.getString("cart_pstatus")));


                        }


                        // Builds one group per distinct code, holding that code's products in
                        // response order. Example: codes A, B, A give two groups, A with the first
                        // and third products and B with the second. Cost is codes times products.
                        for (String code : (Set<String>) productCodeMap.keySet()) {
                            productCodeWithProductList list = new productCodeWithProductList();
                            productCodeWithProductList.setProductCodeWiseProducts(list, new ArrayList<UltimateProductList>());

                            for (UltimateProductList ultimateProductList : productList) {

                                if (ultimateProductList.productCode.equals(code))
                                    productCodeWithProductList.getProductCodeWiseProducts(list).add(ultimateProductList);


                            }

                            getFinalList(HomePage.this).add(list);
                        }

                        setUltimateCardAdapter(HomePage.this, new UltimateCardAdapter(getFinalList(HomePage.this)));
                        getRecyclerViewUltimate(HomePage.this).setAdapter(getUltimateCardAdapter(HomePage.this));

                    }


                    if (jsonObject.isNull("posts")) {
                        getRecyclerViewForCategory(HomePage.this).setVisibility(View.GONE);
                    } else {

                        Log.e("product_data_pstatus:",""+jsonObject.toString());
                        JSONArray JA = jsonObject.getJSONArray("posts");
                        Log.e("post_pstatus:",""+JA.toString());
                        // header_footer must be present whenever posts is not null. A bad entry in
                        // it only skips that entry, because of the inner catch.
                        JSONArray JA2 = jsonObject.getJSONArray("header_footer");
                        getRecyclerViewForCategory(HomePage.this).setVisibility(View.VISIBLE);
                        for (int j = 0; j < JA2.length(); j++) {

                            try {
                                JSONObject catListObj = JA2.getJSONObject(j);
                                getCatName(HomePage.this).add(catListObj.getString("catName"));
                                getImgPath(HomePage.this).add(catListObj.getString("imagePath"));
                                Log.e("Header_imag:",""+catListObj.getString("imagePath"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        for (int i = 0; i < JA.length(); i++) {

                            JSONObject postDataList = JA.getJSONObject(i);
                            getTempProductListHashMap(HomePage.this).put(postDataList.getString("code"), "");
                            getTempProductWiseList(HomePage.this).add(new CategoryList(postDataList.getString("code"), postDataList.getString("shop_id"), postDataList.getString("shop_name"), postDataList.getString("product_id"), postDataList.getString("product_name"), postDataList.getString("product_hindi_name"), postDataList.getString("product_image"), postDataList.getString("product_mrp"), postDataList.getString("product_price"), postDataList.getString("product_discount"), postDataList.getString("pName"), postDataList.getString("totalSize"), postDataList.getString("product_maincat"), postDataList.getString("product_brand"),postDataList.getString("type"),postDataList.getString("cart_pstatus")));
                        }
                        setProductListHashMap(HomePage.this, getTempProductListHashMap(HomePage.this));
                        setProductWiseList(HomePage.this, getTempProductWiseList(HomePage.this));
                        // With an empty posts array the list is made visible but no adapter or
                        // layout manager is set.
                        if (getProductWiseList(HomePage.this).size() > 0) {
                            // Same grouping as for mostly_bought: one section per distinct code in
                            // first-seen order, holding that code's CategoryList entries.
                            for (String mainCat : ((Set<String>) getProductListHashMap(HomePage.this).keySet())) {
                                productCodeWithProductList1 list = new productCodeWithProductList1();
                                list.categories = new ArrayList<CategoryList>();
                                for (CategoryList e : (ArrayList<CategoryList>) getProductWiseList(HomePage.this)) {
                                    if (CategoryList.codeOf(e).equals(mainCat)) {


                                        list.categories.add(e);
                                    }

                                }
                                getFinalList2(HomePage.this).add(list);
                            }

                            CountSectionAdapter adapter = new CountSectionAdapter(getPageContext(HomePage.this), getImgPath(HomePage.this), getCatName(HomePage.this), getFinalList2(HomePage.this));
                            getRecyclerViewForCategory(HomePage.this).setAdapter(adapter);
                            // One span, vertical orientation (1), not reversed.
                            GridLayoutManager layoutManager = new GridLayoutManager(getPageContext(HomePage.this), 1, 1, false);
                            // Lets the sectioned adapter decide the span size of each header,
                            // footer and item.
                            layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));
                            getRecyclerViewForCategory(HomePage.this).setLayoutManager(layoutManager);
                        }
                    }


                    // Only the first event's image and link are used. This branch expects at least
                    // one event entry, because get(0) on an empty list throws
                    // IndexOutOfBoundsException, which the JSONException catch does not handle.
                    if (getEventStatus(HomePage.this).contains("deactive")) {
                        getEventLinearLayout(HomePage.this).setVisibility(View.GONE);
                    } else {
                        getEventLinearLayout(HomePage.this).setVisibility(View.VISIBLE);
                        Picasso.with(getPageContext(HomePage.this)).load((String) getEventImgPath(HomePage.this).get(0)).into(getEventImage(HomePage.this));

                        getEventLinearLayout(HomePage.this).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse((String) getEventLink(HomePage.this).get(0)));
                                startActivity(intent);
                            }
                        });
                    }


                    if (!jsonObject.isNull("cashback_banner")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("cashback_banner");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

                            getCashBackBanner(HomePage.this).add(jsonObject1.getString("cashback"));
                            // Overwritten for each banner entry, so the last entry's status is the
                            // one kept.
                            setStatus2(HomePage.this, jsonObject1.getString("status"));

                        }
                    }


                    if (!jsonObject.isNull("popularcategory")) {

                        getLinPopCat(HomePage.this).setVisibility(View.GONE);

                        getTvShopByPopCategory(HomePage.this).setText(jsonObject.getString("popularCategoryText"));
                        JSONArray jsonArray = jsonObject.getJSONArray("popularcategory");
                        Log.e("popularcat_pstatus:",""+jsonArray.toString());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            // The popular category title is made visible only inside the loop, so
                            // an empty array leaves it hidden.
                            getTvShopByPopCategory(HomePage.this).setVisibility(View.VISIBLE);
                            Movie movie = new Movie(jsonObject1.getString("popularCategory"), jsonObject1.getString("subcategory_image"));
                            Log.d("popularcategory", jsonObject1.getString("subcategory_image"));
                            getPopCatAdapter(HomePage.this).add(movie);
                        }


                        getRecyclerViewPopCat(HomePage.this).setAdapter(getPopCatAdapter(HomePage.this));
                    }

                    if (!(jsonObject.isNull("productData1"))) {

                        getLinOfferlayout(HomePage.this).setVisibility(View.VISIBLE);
                        JSONArray jsonArray = jsonObject.getJSONArray("productData1");
                        Log.e("ComboOfferList:",""+jsonArray.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject offerObj1 = (JSONObject) jsonArray.get(i);
                            // Value unused. The key set is the list of distinct selectedName1
                            // values that the groups are built from.
                            getOfferCodeHashMap(HomePage.this).put(offerObj1.getString("selectedName1"), "");


                            getProductWiseComboOffer(HomePage.this).add(new OfferCodeWiseProduct(offerObj1.getString("product_name1"), offerObj1.getString("product_image1"), offerObj1.getString("product_mrp1"), offerObj1.getString("product_price1"), offerObj1.getString("product_discount1"), offerObj1.getString("selectedName1"), offerObj1.getString("topProductsTextOne"), offerObj1.getString("product_name"), offerObj1.getString("product_maincat"), offerObj1.getString("product_brand"), offerObj1.getString("shop_id"), "0"));

                        }


                        // One group per distinct offer name, holding the entries whose offer
                        // category matches it.
                        for (String code1 : (Set<String>) getOfferCodeHashMap(HomePage.this).keySet()) {
                            comboOfferWithOfferCode list1 = new comboOfferWithOfferCode();
                            list1.offerProducts = new ArrayList<OfferCodeWiseProduct>();
                            for (OfferCodeWiseProduct e1 : (ArrayList<OfferCodeWiseProduct>) getProductWiseComboOffer(HomePage.this)) {
                                if (e1.getOfferCategory().equals(code1)) {
                                    list1.offerProducts.add(e1);


                                }
                            }
                            getFinalComboOffer(HomePage.this).add(list1);

                        }

                        setCustomAdapterForCategory(HomePage.this, new CustomAdapterForCategory(getActivity(), getFinalComboOffer(HomePage.this)));
                        getRecyclerViewForOfferLayout(HomePage.this).setAdapter(getCustomAdapterForCategory(HomePage.this));


                    } else {
                        getLinOfferlayout(HomePage.this).setVisibility(View.GONE);

                    }
                    if (!(jsonObject.isNull("combo_offer"))) {
                        getComboofferLinearLayout(HomePage.this).setVisibility(View.VISIBLE);
                        // A JSONException in this section only skips the rest of combo_offer. The
                        // brand section below still runs, and the container is already visible.
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("combo_offer");
                            Log.e("combo_offer_pstatus:",""+jsonArray.toString());
                            String comboOfferHeader = jsonObject.getString("comboOfferHeader");
                            String comboOfferFade = jsonObject.getString("comboOfferFade");
                            // An empty fade text hides the note instead of showing a blank line.
                            if (comboOfferFade.equals("")) {
                                getComboNote(HomePage.this).setVisibility(View.GONE);
                            } else {
                                getComboNote(HomePage.this).setText(comboOfferFade);
                            }
                            getTvComboOfferStart(HomePage.this).setVisibility(View.VISIBLE);
                            getTvComboOfferStart(HomePage.this).setText(comboOfferHeader);

                            Log.e("ComboOfferList:",""+jsonArray.toString());


                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject offerObj = jsonArray.getJSONObject(i);
                                comboList comboOffer = new comboList(offerObj.getString("offer_name"), offerObj.getString("total_price"), offerObj.getString("offer_price"), offerObj.getString("discount_in_percent"), offerObj.getString("combo_image"), offerObj.getString("shop_id"), offerObj.getString("product_maincat"), offerObj.getString("offer_end_date"),offerObj.getString("cart_pstatus"));
                                getCustomAdapterForComboOffer(HomePage.this).add(comboOffer);
                            }
                            getComboOfferRecyclerView(HomePage.this).setAdapter(getCustomAdapterForComboOffer(HomePage.this));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else {
                        getComboofferLinearLayout(HomePage.this).setVisibility(View.GONE);


                    }


                    // Has its own try, so a missing brand key does not affect earlier sections.
                    try{
                        if (!jsonObject.isNull("brand")) {
                            JSONArray jsonArray2 = jsonObject.getJSONArray("brand");
                            Log.d("Brandlist", "jsonArray3" + jsonArray2);

                            getTvShopByBrand(HomePage.this).setVisibility(View.VISIBLE);
                            getTvShopByBrand(HomePage.this).setText(jsonObject.getString("shopByBrandsText"));


                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray2.get(i);

                                Movie movie = new Movie(jsonObject1.getString("brand_images"), jsonObject1.getString("brand_name"));

                                getCustomAdapterForBrand(HomePage.this).add(movie);
                            }
                            // The adapter is attached only when the brand label has text, so an
                            // empty shopByBrandsText leaves the brand list without an adapter.
                            if (getTvShopByBrand(HomePage.this).getText().toString().length() > 0) {
                                getRecyclerViewForBrands(HomePage.this).setAdapter(getCustomAdapterForBrand(HomePage.this));
                            }
                        }

                        else {
                            getLinShopByBrand(HomePage.this).setVisibility(View.GONE);

                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ExpHompage:",""+error);

            }
        }) {
            // Declares the body as a URL-encoded form, matching the params map below.
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<String, String>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                return header;
            }

            // Volley calls this when it builds the form body, so city, state and zoneArea are read
            // at send time. Each value is a field set from preferences in getVolleryResStirng.
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("city",gateWay.getCity());
                params.put("area",gateWay.getArea());
                params.put("contact",gateWay.getContact());
                params.put("vcity",city);
                params.put("vstate",state);
                params.put("areaname",zoneArea);
                params.put("os","android");
                params.put("user_version_name", "2.0.48");
                Log.e("HomePage11_parma:",""+params.toString());

                Log.e("Volley_parma2:",""+params.toString());

                return params;
            }
        };


        // Volley runs the request off the main thread and calls the listeners back on the main
        // thread, which is why the callbacks can touch views directly.
        queue.add(stringRequest);
    }
}
