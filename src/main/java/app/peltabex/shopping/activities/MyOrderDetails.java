/*
 * Shows one order's lines by posting the order id and the user's contact number to the
 * order-details endpoint through the shared Volley queue in AppController. onCreate wires the
 * views and attaches the adapter to the still-empty orderLines list before getOrderDetails runs,
 * so the reply only has to append rows and call notifyDataSetChanged. orderLines is the one piece
 * of state that the request callback and the RecyclerView share. The footer is only made visible
 * once a reply that carries posts arrives.
 */
package app.peltabex.shopping.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of the user's orders ("order_id"): its lines (product, seller, price, quantity, line total)
 * and, in the footer, the number of items and the order total.
 */
public class MyOrderDetails extends AppCompatActivity {

    /**
     * Read from the "order_id" extra in onCreate. It is shown in the header and sent as the
     * request key.
     */
    public String orderId;
    public CoordinatorLayout myOrderDetailsLayout;
    public RecyclerView recyclerView;
    public LinearLayout footer;
    public TextView txtOrderId, txtProductCount, txtTotalPrice;
    /**
     * Filled only by the details reply. It is final because the adapter reads this same list
     * object by position.
     */
    public final ArrayList<OrderLine> orderLines = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_details);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.cart_title_order_details);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        orderId = getIntent().getStringExtra("order_id");
        myOrderDetailsLayout = findViewById(R.id.myOrderDetailsLayout);
        txtOrderId = findViewById(R.id.txtOrderId);
        txtOrderId.setText("Order ID: " + orderId);
        footer = findViewById(R.id.footer);
        txtProductCount = findViewById(R.id.txtProductCount);
        txtTotalPrice = findViewById(R.id.txtTotalPrice);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is set while orderLines is still empty, so getItemCount returns 0 until the
        // reply adds rows.
        recyclerView.setAdapter(new OrderLinesAdapter());

        getOrderDetails();
    }

    /**
     * When offline, only the snack bar shows and nothing is requested. When online, the progress
     * dialog opens and order_id and contact_no are posted. The reply appends each post as an
     * OrderLine, refreshes the list and fills the footer from product_count and total. The success
     * path and the error path both stop the dialog.
     */
    private void getOrderDetails() {
        if (!Connectivity.isConnected(this)) {
            new GateWay(this).displaySnackBar(myOrderDetailsLayout);
            return;
        }
        // Kept in a final local so that both callbacks stop the progress dialog through the same
        // object that started it.
        final GateWay gateWay = new GateWay(this);
        gateWay.progressDialogStart();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", orderId);
            jsonObject.put("contact_no", gateWay.getContact());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/And/shopping/AppAPI/userMyOrderDetails.php", jsonObject,
                response -> {
                    Log.d("MyOrderDetails", "" + response);
                    try {
                        // isNull is true for a missing key as well as for JSON null. A reply
                        // without posts therefore leaves the list empty and the footer as it was,
                        // but still reaches the dialog stop below.
                        if (!response.isNull("posts")) {
                            // Both totals are read as strings and shown as sent. If either key is
                            // missing, getString throws before any row is added.
                            String productCount = response.getString("product_count");
                            String total = response.getString("total");
                            JSONArray posts = response.getJSONArray("posts");
                            for (int i = 0; i < posts.length(); i++) {
                                JSONObject post = posts.getJSONObject(i);
                                // Rows are appended, never replaced. If a post lacks one of these
                                // keys, the loop stops there: rows already added stay in the list,
                                // but the refresh and the footer are skipped.
                                orderLines.add(new OrderLine(post.getString("shop_name"),
                                        post.getString("product_name"), post.getString("product_image"),
                                        post.getString("product_price"), post.getString("product_quantity"),
                                        post.getString("product_total")));
                            }
                            recyclerView.getAdapter().notifyDataSetChanged();
                            footer.setVisibility(View.VISIBLE);
                            txtProductCount.setText("ITEMS (" + productCount + ")");
                            txtTotalPrice.setText("Total: ₹ " + total + "/-");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the catch, so the dialog closes even when parsing fails part
                    // way.
                    gateWay.progressDialogStop();
                }, error -> {
                    gateWay.progressDialogStop();
                    error.printStackTrace();
                    new GateWay(MyOrderDetails.this).ErrorHandlingMethod(error);
                });
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One order line, with the values as the server sent them.
     */
    public static class OrderLine {
        /**
         * Kept as strings exactly as received. The adapter adds the currency sign and the labels
         * when binding.
         */
        public final String shopName, productName, productImage, productPrice, productQuantity, productTotal;

        public OrderLine(String shopName, String productName, String productImage, String productPrice,
                         String productQuantity, String productTotal) {
            this.shopName = shopName;
            this.productName = productName;
            this.productImage = productImage;
            this.productPrice = productPrice;
            this.productQuantity = productQuantity;
            this.productTotal = productTotal;
        }
    }

    public class OrderLineViewHolder extends RecyclerView.ViewHolder {
        public final ImageView productImage;
        public final TextView productName, sellerName, productPrice, productQuantity, productTotal;

        public OrderLineViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.productImage);
            productName = itemView.findViewById(R.id.txtProductName);
            sellerName = itemView.findViewById(R.id.txtSellerName);
            productPrice = itemView.findViewById(R.id.txtProductPrice);
            productQuantity = itemView.findViewById(R.id.txtProductQuantity);
            productTotal = itemView.findViewById(R.id.txtProductTotal);
        }
    }

    /**
     * Binds orderLines by position, so the number of cards always follows the list size.
     */
    public class OrderLinesAdapter extends RecyclerView.Adapter<OrderLineViewHolder> {

        @NonNull
        @Override
        public OrderLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_for_cart_details, parent, false);
            return new OrderLineViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OrderLineViewHolder holder, int position) {
            OrderLine line = orderLines.get(position);
            // product_image is a path on the image host, as for the admin order details.
            Glide.with(MyOrderDetails.this).load("https://simg.shop.example/" + line.productImage).into(holder.productImage);
            holder.productName.setText(line.productName);
            holder.sellerName.setText("By: " + line.shopName);
            // For example, a price of 120 is shown as "₹ 120/-". The line total below uses the
            // same format.
            holder.productPrice.setText("₹ " + line.productPrice + "/-");
            holder.productQuantity.setText("Quantity: " + line.productQuantity);
            holder.productTotal.setText("₹ " + line.productTotal + "/-");
        }

        @Override
        public int getItemCount() {
            return orderLines.size();
        }
    }
}
