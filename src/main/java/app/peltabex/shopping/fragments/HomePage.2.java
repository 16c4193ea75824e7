package app.peltabex.shopping.fragments;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.peltabex.shopping.R;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.orhanobut.dialogplus.DialogPlus;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen fragment. It keeps its state in public fields, and the static helpers below take the
 * page explicitly, so code without a HomePage reference in scope can still read or set that state.
 */
public class HomePage extends Fragment {
    public RecyclerView recyclerViewForOfferLayout, recyclerViewForCategory;
    public ArrayList<MainCatWiseInfo> ProductMainCatWise;
    public LinkedHashMap tempProductListHashMap = new LinkedHashMap<>();
    public ArrayList<CategoryList> tempProductWiseList = new ArrayList<>();

    public ArrayList<CategoryList> ProductWiseList = new ArrayList<>();
    public CustomAdapter customAdapter;
    public LinkedHashMap linkedHashMap;

    public ArrayList<String> imgPath = new ArrayList<>();
    public ArrayList<String> catName = new ArrayList<>();

    public LinkedHashMap productCodeMap = new LinkedHashMap<>();
    public LinkedHashMap categoryMap = new LinkedHashMap<>();

    public final ArrayList<UltimateProductList> productList = new ArrayList<>();
    public final ArrayList<UltimateProductList> cartProductList = new ArrayList<>();
    public String cartCount = "0";
    public String notificationCount = "0";
    public String status;
    public ProgressBar simpleProgressBar;
    public String couponCode = "";
    public String searchText = "";
    public String couponCode2 = "";
    public String zoneArea = "";
    public String city = "Pune";
    public String mainCategory = "";
    public EditText searchEditText;

    public String cashBackStatus = "false";

    public ViewPager viewPager2;

    public Fragment fragment;
    public String shopId, event_status, version_status;
    public String cash_back_points;
    public String selectedShopId, selectedCategory;
    public String noti_count;

    public DialogPlus dialogPlus;

    private class InfoWithMainCat {
        public ArrayList<MainCatWiseInfo> mainCatInfos;

        public InfoWithMainCat() {}
    }

    public class MainCatWiseInfo {
        public String product_maincat, product_cat;
        public String product_cat_image;

        /**
         * product_cat is not set here, so getProduct_cat returns null unless the field is assigned
         * directly.
         */
        public MainCatWiseInfo(String product_maincat, String product_cat_image) {
            this.product_maincat = product_maincat;
            this.product_cat_image = product_cat_image;
        }

        public String getProduct_maincat() {
            return product_maincat;
        }

        public String getProduct_cat() {
            return product_cat;
        }

        public String getProduct_cat_image() {
            return product_cat_image;
        }
    }

    public static void showSessionDialog(HomePage page, String title, String message) {
        page.openSessionDialog(title, message);
    }

    public static RecyclerView getRecyclerViewForOfferLayout(HomePage page) {
        return page.recyclerViewForOfferLayout;
    }

    public static ProgressBar getSimpleProgressBar(HomePage page) {
        return page.simpleProgressBar;
    }

    /**
     * Each static setter stores the value on the page and returns the same argument, so a caller
     * can assign and use it in one expression.
     */
    public static String setVersionStatus(HomePage page, String version_status) {
        page.version_status = version_status;
        return version_status;
    }

    /**
     * This replaces the page's list reference with the caller's list. Later changes to that list
     * show through ProductWiseList.
     */
    public static ArrayList setProductWiseList(HomePage page, ArrayList list) {
        page.ProductWiseList = list;
        return list;
    }

    public static RecyclerView getRecyclerViewForCategory(HomePage page) {
        return page.recyclerViewForCategory;
    }

    public static ViewPager getViewPager2(HomePage page) {
        return page.viewPager2;
    }

    public static String setEventStatus(HomePage page, String event_status) {
        page.event_status = event_status;
        return event_status;
    }

    public static ArrayList getCatName(HomePage page) {
        return page.catName;
    }

    private void deleteAllProductFromCartItem() {

        // When offline, nothing is sent and no message is shown. The cart stays as it was.
        if ((Connectivity.isConnected(getActivity()))) {
            final GateWay gateway = new GateWay(getActivity());
            simpleProgressBar.setVisibility(View.VISIBLE);
            JSONObject JO1 = new JSONObject();
            try {
                JO1.put("contactNo", gateway.getContact());
                JO1.put("email", gateway.getUserEmail());
                JO1.put("tag", "delete_all_items");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Post params to be sent to the server
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/deleteCartItemsLive.php", JO1,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // The local cart tables are cleared only when the server answers with
                            // a non-null "posts". Any other answer leaves local and server carts
                            // out of step.
                            if (!response.isNull("posts")) {
                                DBHelper dbHelper = new DBHelper(getActivity());

                                dbHelper.deleteOnlyCartTable();
                                dbHelper.NormalCartDeleteAll();

                                HomePage.refreshCartCount(HomePage.this);
                            }

                            simpleProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    error.printStackTrace();
                    HomePage.showAlert(HomePage.this, "Error", error.toString(), "OK");
                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(req);
        }

    }

    public static String getCashBackPoints(HomePage page) {
        return page.cash_back_points;
    }

    public static String setStatus(HomePage page, String status) {
        page.status = status;
        return status;
    }

    public static ArrayList getImgPath(HomePage page) {
        return page.imgPath;
    }

    public static LinkedHashMap getLinkedHashMap(HomePage page) {
        return page.linkedHashMap;
    }

    public static void updateCartStatus(HomePage page, String cartStatus) {
        page.updateStatusOfCartDialog(cartStatus);
    }

    public static LinkedHashMap getTempProductListHashMap(HomePage page) {
        return page.tempProductListHashMap;
    }

    private void fragment_replace() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // With flags 0 this pops every entry above the named one and leaves it showing. It returns
        // false when no entry has that name, and only then is a new transaction added, so this
        // method never puts a second copy on the back stack.
        if (!fragmentManager.popBackStackImmediate("addDataSegregationLevelThree", 0)) {
            fragmentManager.beginTransaction()
                    .replace(R.id.frame, fragment, "DataSegregationLevelThree")
                    .addToBackStack("addDataSegregationLevelThree")
                    .commit();
        }
    }

    public static String getNotiCount(HomePage page) {
        return page.noti_count;
    }

    public static String setShopId(HomePage page, String shopId) {
        page.shopId = shopId;
        return shopId;
    }

    public static ArrayList getTempProductWiseList(HomePage page) {
        return page.tempProductWiseList;
    }

    private void getCategoriesData() {
        if ((Connectivity.isConnected(getActivity()))) {
            final GateWay gateWay = new GateWay(getActivity());
            simpleProgressBar.setVisibility(View.VISIBLE);
            // The list and the adapter are rebuilt on every call, so a repeat load does not append
            // to earlier groups.
            ProductMainCatWise = new ArrayList<MainCatWiseInfo>();

            linkedHashMap = new LinkedHashMap();
            customAdapter = new CustomAdapter();
            JSONObject JO = new JSONObject();
            try {
                JO.put("city", gateWay.getCity());
                JO.put("area", gateWay.getArea());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Post params to be sent to the server
            Request<JSONObject> req = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/browseByMainCategory.php", JO,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // With a null "posts", the new adapter is never attached and the
                            // RecyclerView keeps whatever adapter it had before.
                            if (response.isNull("posts")) {
                                simpleProgressBar.setVisibility(View.INVISIBLE);
                            } else {

                                Log.e("broseByMCate_Response:", "" + response.toString());

                                try {

                                    JSONArray posts = response.getJSONArray("posts");
                                    for (int j = 0; j < posts.length(); j++) {
                                        JSONObject post = (JSONObject) posts.get(j);

                                        // Keys are only used as an ordered set. A main category
                                        // repeated in the response keeps its first position and
                                        // yields one group. The "" value is never read.
                                        linkedHashMap.put(post.getString("maincategory"), "");
                                        HomePage.getMainCatInfoList(HomePage.this).add(new MainCatWiseInfo(post.getString("maincategory"), post.getString("product_cat_image")));

                                        // Category names are matched case-insensitively against
                                        // fixed labels. Any other spelling gets no dedicated
                                        // image.
                                        if (post.getString("maincategory").equalsIgnoreCase("Fruits and Veggies")) {
                                            Log.e("Fruits_Veggies:", "" + post.getString("product_cat_image"));
                                            Picasso.with(HomePage.getPageContext(HomePage.this)).load(post.getString("product_cat_image")).into(HomePage.getFruitsVeggiesImg(HomePage.this));
                                        }

                                        if (post.getString("maincategory").equalsIgnoreCase("Grocery")) {
                                            Log.e("Grocery:", "" + post.getString("product_cat_image"));
                                            Picasso.with(HomePage.getPageContext(HomePage.this)).load(post.getString("product_cat_image")).into(HomePage.getGroceryImg(HomePage.this));
                                        }
                                        if (post.getString("maincategory").equalsIgnoreCase("Eggs Meat and Chicken")) {
                                            HomePage.getCardChickenTag(HomePage.this).setVisibility(View.VISIBLE);
                                            Log.e("Eggs_Chicken_Url:", "" + post.getString("product_cat_image"));
                                            Picasso.with(HomePage.getPageContext(HomePage.this)).load(post.getString("product_cat_image")).into(HomePage.getImgChicken(HomePage.this));

                                        }

                                    }

                                    // One group per main category, in the order the server sent them
                                    if (linkedHashMap.size() > 0) {
                                        // This is one pass over all infos per distinct key. For
                                        // example, 5 categories and 40 posts give 200 comparisons.
                                        // Unlike the matching above, this comparison is
                                        // case-sensitive.
                                        Iterator iterator = linkedHashMap.keySet().iterator();
                                        String key = "";
                                        while (iterator.hasNext()) {
                                            key = (String) iterator.next();

                                            InfoWithMainCat infoWithMainCat = new InfoWithMainCat();
                                            infoWithMainCat.mainCatInfos = new ArrayList<>();
                                            for (MainCatWiseInfo info : (ArrayList<MainCatWiseInfo>) HomePage.getMainCatInfoList(HomePage.this)) {
                                                if (info.getProduct_maincat().equals(key))
                                                    infoWithMainCat.mainCatInfos.add(info);
                                            }
                                            HomePage.getCustomAdapter(HomePage.this).add(infoWithMainCat);
                                        }
                                        HomePage.getMainCategoryRecyclerView(HomePage.this).setAdapter(HomePage.getCustomAdapter(HomePage.this));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            // This runs after every success path, including a JSONException part
                            // way through the posts, so the bar never stays visible on a parsed
                            // reply.
                            simpleProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    HomePage.showAlert(HomePage.this, "Error", error.toString(), "OK");
                }
            });
            // Volley grows the timeout by timeout × multiplier on each retry, so the wait is
            // 600000 ms, then 1200000 ms on the single retry. That is up to 30 minutes before the
            // error listener runs.
            req.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
            // This builds a new RequestQueue, with its own dispatcher threads, on every call
            // instead of using the shared AppController queue.
            Volley.newRequestQueue(getActivity()).add(req);
        }
    }


    private void getFeedDetails() {
        if ((Connectivity.isConnected(getActivity()))) {
            final GateWay gateWay = new GateWay(getActivity());
            String contact = gateWay.getContact();

            JSONObject JO1 = new JSONObject();
            try {
                JO1.put("contact_no", contact);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Request<JSONObject> req = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/userMyLastOrder.php", JO1,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("LastOrderRes:", "" + response);

                                // The links are cleared before the null check, so a reply without
                                // "posts" also drops the links from the previous load.
                                HomePage.getEventArrayUrl(HomePage.this).clear();
                                if (!response.isNull("posts")) {
                                    JSONArray postArray = response.getJSONArray("posts");
                                    // When "posts" is present, "event_array" must be too. If it is
                                    // missing, the JSONException is caught below before any card
                                    // is updated, and the link list stays empty.
                                    JSONArray eventArray = response.getJSONArray("event_array");

                                    // Each post overwrites the same fields and card states, so
                                    // with several posts only the last one decides what is shown.
                                    for (int i = 0; i < postArray.length(); i++) {
                                        JSONObject jsonObject = postArray.getJSONObject(i);
                                        cartCount = jsonObject.getString("fb_status");
                                        notificationCount = jsonObject.getString("o_status");

                                        String referStatus = jsonObject.getString("refer_status");
                                        String referColor = jsonObject.getString("refer_color");
                                        couponCode = jsonObject.getString("share_containt");

                                        searchText = jsonObject.getString("offer_order_id");
                                        selectedCategory = jsonObject.getString("offer_status");
                                        couponCode2 = jsonObject.getString("offer_url");

                                        if (referStatus.equalsIgnoreCase("1")) {
                                            HomePage.getCardReferTag(HomePage.this).setVisibility(View.VISIBLE);
                                        } else {
                                            HomePage.getCardReferTag(HomePage.this).setVisibility(View.GONE);
                                        }

                                        if (selectedCategory.equalsIgnoreCase("active")) {
                                            HomePage.getCardOneRupeeTag(HomePage.this).setVisibility(View.VISIBLE);
                                        } else {
                                            HomePage.getCardOneRupeeTag(HomePage.this).setVisibility(View.GONE);
                                        }

                                        // Color.parseColor throws on an empty or unrecognised
                                        // colour string. Swallowing it keeps the card's previous
                                        // background.
                                        try {
                                            HomePage.getCardReferTag(HomePage.this).setCardBackgroundColor(Color.parseColor(referColor));
                                        } catch (Exception e) {
                                            e.getMessage();
                                        }

                                        // The feedback card shows only when both server values
                                        // match. For example, "New Feedback" with "Pending" hides
                                        // it.
                                        if (cartCount.equalsIgnoreCase("New Feedback") && notificationCount.equalsIgnoreCase("Delivered")) {
                                            HomePage.getCardFeedbackTag(HomePage.this).setVisibility(View.VISIBLE);
                                        } else {
                                            HomePage.getCardFeedbackTag(HomePage.this).setVisibility(View.GONE);
                                        }
                                    }
                                    for (int i = 0; i < eventArray.length(); i++) {
                                        JSONObject jsonObject = eventArray.getJSONObject(i);
                                        String event_url = jsonObject.getString("event_link");
                                        HomePage.getEventArrayUrl(HomePage.this).add(event_url);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    HomePage.showAlert(HomePage.this, "Error", error.toString(), "OK");

                }
            });
            // Same growth rule as above: 30000 ms, then 60000 ms on the one retry, up to 90 s in
            // all.
            req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            Volley.newRequestQueue(getActivity()).add(req);
        }
    }


    private String getInvitationMessage() {

        String message = couponCode + "\n " + "https://play.google.com/store/apps/details?id=app.peltabex.shopping&referrer=";
        // With no stored user_id, the link ends in "referrer=PIC" with nothing after the prefix.
        String referCodeDetails = getActivity().getSharedPreferences("PICoDEL", 0).getString("user_id", "");
        Log.e("user_id", "" + referCodeDetails);

        // The referrer carries the user's id
        message = message + "PIC" + referCodeDetails;

        return message;
    }
}
