/*
 * Shows a vertically scrolling list of shops fetched from a remote nearby-shop endpoint. onCreate
 * sets up the toolbar and RecyclerView, then calls getshoplist. getshoplist resets the shared
 * shops list, adds one fixed placeholder entry and queues a Volley GET through the singleton
 * queue. The response callback parses the JSON, appends one ShopModel per array element and
 * attaches a fresh adapter; a network error reveals the no-connection text instead.
 */
package app.peltabex.shopping.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.adapters.ShopListAdapter;
import app.peltabex.shopping.model.ShopModel;
import app.peltabex.shopping.utils.MySingleton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public ShopListAdapter shopListAdapter;
    /**
     * Shared between getshoplist and its response callback: the callback appends to the same list
     * that getshoplist cleared and seeded.
     */
    public ArrayList<ShopModel> shops;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shoplist);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recycler_view_shops);
        TextView txtNoConnection = findViewById(R.id.txtNoConnection);

        // Created before getshoplist is called, because that method clears it as its first step.
        shops = new ArrayList<ShopModel>();

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        Log.e("Test Commit_08-12-2020", "ok");
        getshoplist();
    }

    //get Shops list
    public void getshoplist() {
        // Clearing first means a repeated call starts again from just the placeholder rather than
        // stacking earlier results.
        shops.clear();
        // The placeholder always sits at position 0, ahead of every fetched shop; for example,
        // three shops in the response give a list of four.
        ShopModel shopModel = new ShopModel();
        shopModel.setShop_id("00");
        shopModel.setSellername("Any Seller");
        shopModel.setShop_name("Any Shop");
        shopModel.setArea("Any Area");

        shops.add(shopModel);

        String targetUrl = null;
        try {
            // Latitude and longitude are fixed strings; only the category value is URL-encoded,
            // with the charset given by name.
            targetUrl = "https://www.shop-api.example/And/shopping/AppAPI/nearbyShopList.php?latitude=" + "18.5726054" + "&longitude=" + "73.8782079" + "&sessionMainCat=" + URLEncoder.encode("Grocery", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("targetUrlShopList", targetUrl);

        // Volley delivers both listeners on the main thread, so the callbacks can update views
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                targetUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("ShopListRes", response);
                        try {
                            JSONObject ores = new JSONObject(response);

                            // getBoolean throws JSONException when the key is missing or not
                            // boolean-like, which jumps to the catch below and leaves the screen
                            // unchanged.
                            Boolean status = ores.getBoolean("status");
                            ores.getBoolean("s_status");

                            if (status) {
                                JSONArray shopArray = ores.getJSONArray("data");
                                // The adapter is only created and attached inside this branch, so
                                // a false status or an empty data array leaves the RecyclerView
                                // with no adapter, and not even the placeholder is shown.
                                if (shopArray.length() > 0) {
                                    for (int i = 0; i < shopArray.length(); i++) {
                                        JSONObject sobj = shopArray.getJSONObject(i);
                                        ShopModel shopm = new ShopModel();
                                        // Every field uses getString, so one missing key in any
                                        // element throws and ends the loop; shops already added
                                        // stay in the list, but no adapter is attached.
                                        shopm.setShop_id(sobj.getString("shop_id"));
                                        shopm.setContact(sobj.getString("contact"));
                                        shopm.setEmail(sobj.getString("email"));
                                        shopm.setAdmin_type(sobj.getString("admin_type"));
                                        shopm.setArea(sobj.getString("area"));
                                        shopm.setRecharge_amount(sobj.getString("recharge_amount"));
                                        shopm.setRecharge_points(sobj.getString("recharge_points"));
                                        shopm.setSellername(sobj.getString("sellername"));
                                        shopm.setShop_category(sobj.getString("shop_category"));
                                        shopm.setShop_name(sobj.getString("shop_name"));
                                        shopm.setPreferredDeliveryAreaKm(sobj.getString("preferred_delivery_area_km"));
                                        shops.add(shopm);
                                    }

                                    Log.e("ShopListSize:", shops.size() + "");
                                    // The new adapter wraps the same list instance that holds the
                                    // placeholder plus every parsed shop.
                                    shopListAdapter = new ShopListAdapter(shops, ShopListActivity.this);
                                    recyclerView.setAdapter(shopListAdapter);
                                    shopListAdapter.notifyDataSetChanged();

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any request failure, only the no-connection text is shown; the list
                        // stays unbound.
                        TextView txtNoConnection = findViewById(R.id.txtNoConnection);
                        txtNoConnection.setVisibility(View.VISIBLE);
                    }
                });
        // The request runs asynchronously, so getshoplist returns before any shop from the
        // response is added.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

}
