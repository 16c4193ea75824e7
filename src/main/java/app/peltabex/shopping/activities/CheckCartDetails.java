/*
 * Shows the line items of one order and lets the user pick a delivery time slot from a dialog.
 * onCreate reads the order id, user id, delivery date and delivery time from the launching
 * intent's extras, shows the date and time, and posts both ids to an order-details endpoint. Each
 * element of the response's posts array becomes a CartDetailsItems in cartDetails, which
 * CartDetailsCardAdapter binds into CartDetailsViewHolder rows. Tapping the time row opens a
 * dialog whose list is filled by a second request keyed by the delivery time, and picking an entry
 * copies its text into txtTimeSelect.
 */
package app.peltabex.shopping.activities;

import support.common.view.util.AppHelper;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckCartDetails extends AppCompatActivity
{
    public RecyclerView mRecyclerView;
    public CartDetailsCardAdapter cardAdapter;
    public LinearLayout footer;
    public TextView txtProductCount, txtTotalPrice, txtDeliveryDate, txtDeliveryTime, txtTimeSelect;
    public RelativeLayout timeLayout;
    public CoordinatorLayout checkCartItemsLayout;
    public ListView timeSlotList ;
    /**
     * Replaced by a fresh empty list on each connected getCartItems call and filled by that call's
     * response callback; every adapter built there wraps this same list reference.
     */
    public List<CartDetailsItems> cartDetails;

    /**
     * Set from intent extras in onCreate; each stays null when there are no extras or the key is
     * absent, and is then passed on to the texts and requests unchanged.
     */
    public String orderId, userId, deliveryDate, deliveryTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_cart_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.title_activity_cart_details);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtTimeSelect = (TextView) findViewById(R.id.txtTimeSelect);

        timeLayout = (RelativeLayout)findViewById(R.id.rlTime);
        // The whole time row opens the slot dialog, not just its text.
        timeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                geTimeResult();
            }
        });
        footer = (LinearLayout)findViewById(R.id.footer);
        checkCartItemsLayout = (CoordinatorLayout)findViewById(R.id.checkCartItemsLayout);
        txtProductCount = (TextView) findViewById(R.id.txtProductCount);
        txtTotalPrice = (TextView) findViewById(R.id.txtTotalPrice);
        txtDeliveryDate=(TextView)findViewById(R.id.txtDeliveryDate);
        txtDeliveryTime=(TextView)findViewById(R.id.txtDeliveryTime);
        mRecyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);

        Bundle bundle = getIntent().getExtras();

        // Without extras nothing is assigned here, yet the delivery texts and the details request
        // below still run with the null fields.
        if(bundle != null)
        {
            orderId = bundle.getString("order_id");
            userId = bundle.getString("user_id");
            deliveryDate = bundle.getString("delivery_date");
            deliveryTime = bundle.getString("delivery_time");
        }

        txtDeliveryDate.setText(AppHelper.a("Delivery Date - ").append(deliveryDate).toString());
        txtDeliveryTime.setText(AppHelper.a("Delivery Time - ").append(deliveryTime).toString());

        // Starts the only load of the line items; the footer stays in its layout state until this
        // response has been parsed.
        getCartItems(orderId, userId);
    }

    /**
     * Builds a dialog with an empty ListView, shows it, then calls getTimeSlots, whose callback
     * fills timeSlotList later. The list must be stored in the field before that request, because
     * the callback sets its adapter through timeSlotList.
     */
    private void geTimeResult()
    {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.time_item);
        dialog.setTitle("Select Time Slot");


        // Kept in a field so getTimeSlots' callback reaches this dialog's list; opening the dialog
        // again repoints it to the newer dialog's list.
        timeSlotList = (ListView)dialog.findViewById(R.id.listView1);
        timeSlotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter set by getTimeSlots holds strings, so this cast matches; the choice
                // only updates txtTimeSelect and closes the dialog.
                String selectedItem = (String) adapterView.getItemAtPosition(i);
                txtTimeSelect.setText(selectedItem);
                dialog.dismiss();
            }
        });

        dialog.show();
        getTimeSlots();
    }


    /**
     * Posts order_id and user_id as JSON. On success each posts element is appended to
     * cartDetails, the recycler view gets an adapter, and the footer shows product_count and total
     * from the top level of the response. Offline, only a snackbar is shown on
     * checkCartItemsLayout and nothing is requested.
     */
    private void getCartItems(final String orderId, final String userId)
    {
        if(Connectivity.isConnected(CheckCartDetails.this)) {
            final GateWay gateWay = AppHelper.a(CheckCartDetails.this);
            // A new list per call, so rows from an earlier call are dropped rather than appended
            // to.
            cartDetails = new ArrayList<>();
            final JSONObject jsonObject = new JSONObject();

            try{
                // A JSONException here is only printed, and the request is still sent with
                // whatever fields were put.
                jsonObject.put("order_id", orderId);
                jsonObject.put("user_id", userId);
            }catch (JSONException e){
                e.printStackTrace();
            }

            JsonObjectRequest jsElement = new JsonObjectRequest(Request.Method.POST,
                    "https://localshop.example/And/app_admin_panel/userMyOrderDetails.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    CartDetailsItems cartItem;
                    try {
                        // When posts is missing or JSON null, the list and footer stay untouched;
                        // for example {"posts":null} skips straight to progressDialogStop below.
                        if (!response.isNull("posts")) {
                            // Read before the array, so a missing product_count or total throws
                            // and skips every row and the footer.
                            String totalProducts = response.getString("product_count");
                            String totalPrice = response.getString("total");
                            JSONArray jsonArray = response.getJSONArray("posts");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                // getString turns numbers into text, so numeric prices pass; a
                                // missing key throws, leaving earlier rows in cartDetails and on
                                // screen but the footer hidden.
                                cartDetails.add(cartItem = new CartDetailsItems(object.getString("shop_id"),
                                        object.getString("shop_name"), object.getString("product_id"),
                                        object.getString("product_name"), object.getString("product_image"),
                                        object.getString("product_price"), object.getString("product_quantity"),
                                        object.getString("p_name"), object.getString("product_total")));

                                // Runs once per element; since every adapter wraps the same
                                // cartDetails list, after n elements the one set last shows all n
                                // rows.
                                cardAdapter = new CartDetailsCardAdapter(cartDetails);
                                mRecyclerView.setAdapter(cardAdapter);
                            }

                            // Reached only after every element has parsed, so the footer never
                            // shows for a partly read list.
                            footer.setVisibility(View.VISIBLE);
                            txtProductCount.setText(AppHelper.a("ITEMS (").append(totalProducts).append(")").toString());
                            txtTotalPrice.setText(AppHelper.a("Total: ₹ ").append(totalPrice).append("/-").toString());
                        }
                    } catch (JSONException e) {
                        // Parse failures are only printed; control still falls through to stop the
                        // progress dialog.
                        e.printStackTrace();
                    }
                    gateWay.progressDialogStop();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    error.printStackTrace();
                    // Network and server errors leave the list empty and the footer hidden; only
                    // the progress dialog is stopped.
                    gateWay.progressDialogStop();
                }
            });
            AppController.getInstance().addToRequestQueue(jsElement);

        }
        else{
            // Offline, no request is made and the existing list, if any, is left as it is.
            GateWay gateWay = new GateWay(CheckCartDetails.this);
            gateWay.displaySnackBar(checkCartItemsLayout);
        }
    }

    /**
     * Posts the current deliveryTime as order_time_slot and fills the open dialog's list with the
     * reply. Offline it does nothing, so the dialog stays empty.
     */
    private void getTimeSlots()
    {
        if(Connectivity.isConnected(CheckCartDetails.this)){
            final GateWay gateWay = AppHelper.a(CheckCartDetails.this);
            final JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("order_time_slot", deliveryTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsElement = new JsonObjectRequest(Request.Method.POST,
                    "https://www.marketplace.example/And/shopping/AppAPI/slip_delivery_time.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The whole posts value is read as one string and wrapped in an immutable
                        // one-element list, so the dialog shows exactly one row; for example posts
                        // "10 AM - 12 PM" gives one entry with that text.
                        List<String> list = Collections.singletonList(response.getString("posts"));
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(CheckCartDetails.this,
                                android.R.layout.simple_list_item_1, list);
                        // Targets the list of the dialog most recently opened by geTimeResult.
                        timeSlotList.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    gateWay.progressDialogStop();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    error.printStackTrace();
                    gateWay.progressDialogStop();
                }
            });
            // Queued on VolleySingleton's queue, whereas getCartItems uses AppController's.
            VolleySingleton.getInstance(CheckCartDetails.this).addToRequestQueue(jsElement);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The toolbar's up arrow, enabled in onCreate, behaves as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Looks up the row views of card_view_for_cart_details once per created row, so each bind only
     * sets values.
     */
    private class CartDetailsViewHolder extends RecyclerView.ViewHolder
    {

        public TextView productNameText, sellerNameText, productPriceText, productQuantityText, productTotalText;
        public ImageView productImage;

        public CartDetailsViewHolder(View cartViewForDetails)
        {
            super(cartViewForDetails);

            productNameText = (TextView) cartViewForDetails.findViewById(R.id.txtProductName);
            productPriceText= (TextView) cartViewForDetails.findViewById(R.id.txtProductPrice);
            productTotalText= (TextView) cartViewForDetails.findViewById(R.id.txtProductTotal);
            sellerNameText = (TextView) cartViewForDetails.findViewById(R.id.txtSellerName);
            productQuantityText = (TextView) cartViewForDetails.findViewById(R.id.txtProductQuantity);
            productImage=(ImageView) cartViewForDetails.findViewById(R.id.productImage);
        }

    }

    /**
     * Keeps the given list without copying it, so its count and bound rows follow whatever
     * cartDetails holds at the time of each call.
     */
    private class CartDetailsCardAdapter extends RecyclerView.Adapter<CartDetailsViewHolder>
    {

        public List<CartDetailsItems> items;

        public CartDetailsCardAdapter(List<CartDetailsItems> items)
        {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull CartDetailsViewHolder holder, int position)
        {
            CartDetailsItems ci = items.get(position);
            // The image address is a fixed image host followed by product_image as its path; price
            // and total get a rupee sign and a /- suffix, so a price of 250 shows as ₹ 250/-.
            Glide.with(CheckCartDetails.this).load(AppHelper.a("https://simg.marketplace.example/").append(ci.getProduct_image()).toString()).into(holder.productImage);
            holder.productNameText.setText(ci.getProduct_name());
            holder.sellerNameText.setText(AppHelper.a("By: ").append(ci.getShop_name()).toString());
            holder.productPriceText.setText(AppHelper.a("₹ ").append(ci.getProduct_price()).append("/-").toString());
            holder.productQuantityText.setText(AppHelper.a("Quantity: ").append(ci.getProduct_quantity()).toString());
            holder.productTotalText.setText(AppHelper.a("₹ ").append(ci.getProduct_total()).append("/-").toString());
        }

        @NonNull
        @Override
        public CartDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View cartViewForDetails = AppHelper.a(parent, R.layout.card_view_for_cart_details, parent, false);
            return new CartDetailsViewHolder(cartViewForDetails);
        }

    }

    /**
     * Holds one posts element as the strings read from the response, in the order the constructor
     * lists them.
     */
    private class CartDetailsItems
    {
        public String shopId, shopName, productId, productName, productImage, productPrice, productQuantity, pName, productTotal;

        public CartDetailsItems(String shopId, String shopName, String productId, String productName,
                                    String productImage, String productPrice, String productQuantity,
                                    String pName, String productTotal)
        {
            this.shopId = shopId;
            this.shopName = shopName;
            this.productId = productId;
            this.productName = productName;
            this.productImage= productImage;
            this.productPrice = productPrice;
            this.productQuantity = productQuantity;
            this.pName = pName;
            this.productTotal = productTotal;
        }
        public String getProduct_image() {
            return productImage;
        }

        public String getProduct_name() {
            return productName;
        }

        public String getShop_name() {
            return shopName;
        }

        public String getProduct_price() {
            return productPrice;
        }

        public String getProduct_quantity() {
            return productQuantity;
        }

        public String getProduct_id() {
            return productId;
        }

        public String getShop_id() {
            return shopId;
        }

        public String getP_name() {
            return pName;
        }

        public String getProduct_total() {
            return productTotal;
        }
    }

}
