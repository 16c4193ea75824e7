/*
 * The cart rows are loaded once from DBHelper into the adapter's list, which then serves as what
 * the RecyclerView shows and as the source for the totals and the checkout. Every change, whether
 * a new quantity or a removal, writes the database first, then updates the same row map in memory,
 * refreshes the list and recomputes the footer through showTotals. Checkout sends one request per
 * row and counts the answers in pendingCheckout, opening AddToCart only once all of them have come
 * back and none has failed.
 */
package app.peltabex.shopping.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.ConstantManager;
import app.peltabex.shopping.utils.Constants;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cart kept in the local database, as the product list's spinner listener stores it (one row
 * per variant with its price, quantity and total, all from one store). Quantities can be changed
 * and rows removed here; Checkout puts the rows into the user's cart on the server and opens it.
 */
public class MyCartActivity extends AppCompatActivity {

    /**
     * Name of the shared preferences file the saved city is read from.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";

    public CoordinatorLayout myCartMainLayout;
    public RecyclerView recyclerView;
    public RelativeLayout emptyCartLayout;
    public LinearLayout footer;
    public TextView txtItemCount, txtTotalPrice;
    public DBHelper dbHelper;
    /**
     * Owns the row list that every method here reads and changes.
     */
    public MyCartAdapter adapter;
    /**
     * Sub-category of the product that was just added; the list opens at its first row.
     */
    public String subCategoryId;
    /**
     * City taken from the shared preferences and sent with every checkout row; it is "" when none
     * was saved.
     */
    public String vCity;
    /**
     * Answers still awaited from the server while Checkout copies the rows there.
     */
    public int pendingCheckout;
    /**
     * Set by the first failed checkout answer, so the error shows only once and AddToCart is not
     * opened.
     */
    public boolean checkoutFailed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.cart_title_my_cart);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Null when the opener passed no sub-category; the list then stays at the top.
        subCategoryId = getIntent().getStringExtra(ConstantManager.SUB_CATEGORY_ID);
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        vCity = prefs.getString("v_city", "");
        dbHelper = new DBHelper(this);

        myCartMainLayout = findViewById(R.id.myCartMainLayout);
        emptyCartLayout = findViewById(R.id.emptyCartLayout);
        footer = findViewById(R.id.footer);
        txtItemCount = findViewById(R.id.txtItemCount);
        txtTotalPrice = findViewById(R.id.txtTotalPrice);
        recyclerView = findViewById(R.id.myCartRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Button btnCheckout = findViewById(R.id.btnCheckout);
        btnCheckout.setOnClickListener(view -> checkout());
        Button btnShopNow = findViewById(R.id.btnShopNow);
        btnShopNow.setOnClickListener(view -> {
            Intent intent = new Intent(MyCartActivity.this, BaseActivity.class);
            intent.putExtra("tag", "");
            // NEW_TASK with CLEAR_TASK empties the back stack, so the home screen starts alone and
            // back cannot return to the cart.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });

        // The rows are read only here; later edits change both the database and this same list
        // instead of reloading it.
        adapter = new MyCartAdapter(dbHelper.getCartList());
        recyclerView.setAdapter(adapter);
        showTotals();
        // Scrolls to the first row of the matching sub-category; later rows of the same
        // sub-category are ignored.
        for (int i = 0; i < adapter.rows.size(); i++) {
            if (subCategoryId != null && subCategoryId.equals(adapter.rows.get(i).get("sub_category_id"))) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * Item count and grand total in the footer, or the empty-cart message when no row is left.
     */
    private void showTotals() {
        // With no rows the footer and list are hidden, so no count or total of zero is ever shown.
        if (adapter.rows.isEmpty()) {
            footer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyCartLayout.setVisibility(View.VISIBLE);
            return;
        }
        emptyCartLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
        double total = 0;
        for (HashMap<String, String> row : adapter.rows) {
            try {
                // A missing or unreadable row total is skipped, so the sum covers only the totals
                // that parse.
                total += Double.parseDouble(row.get("total_price"));
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        txtItemCount.setText("ITEMS (" + adapter.rows.size() + ")");
        // Rounded to two decimals: 135.456 becomes 13545.6, rounds to 13546 and divides back to
        // 135.46.
        txtTotalPrice.setText("Total: ₹ " + Math.round(total * 100.0) / 100.0 + "/-");
    }

    /**
     * Stores a new quantity for a row, with its total: the unit price for 1, otherwise price times
     * quantity (e.g. "45" × 3 gives "135.0"), as the product list computes it.
     */
    private void changeQuantity(HashMap<String, String> row, int qty) {
        String price = row.get("product_price");
        String total;
        try {
            // A quantity of 1 keeps the price string as stored, so "45" stays "45" rather than
            // becoming "45.0".
            total = qty == 1 ? price : String.valueOf(Double.parseDouble(price) * qty);
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
            // A missing or unreadable price leaves the row, the database and the footer unchanged.
            return;
        }
        // The row is found in the database by new_pid; the map updated next is the one the adapter
        // shows, so the refresh picks up the new values.
        dbHelper.updateCartQuantity(row.get("new_pid"), String.valueOf(qty), total);
        row.put("product_qty", String.valueOf(qty));
        row.put("total_price", total);
        adapter.notifyDataSetChanged();
        showTotals();
    }

    private void removeRow(final HashMap<String, String> row) {
        new AlertDialog.Builder(this)
                .setTitle("Remove Item")
                .setMessage("Do you want to remove " + row.get("product_name") + " from your cart?")
                .setPositiveButton("YES", (dialog, which) -> {
                    dialog.dismiss();
                    // The row is deleted from the database first, then its map is removed from the
                    // shown list.
                    dbHelper.deleteProductItem(row.get("new_pid"));
                    adapter.rows.remove(row);
                    // An empty cart no longer belongs to a store, so the next product may come
                    // from any store.
                    if (dbHelper.getCartCount() == 0) {
                        Constants.STOREID = "";
                    }
                    adapter.notifyDataSetChanged();
                    showTotals();
                    // Other screens listening for this action receive the new cart count.
                    Intent countIntent = new Intent(ConstantManager.INTENT_COUNT);
                    countIntent.putExtra("itemcount", dbHelper.getCartCount());
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(countIntent);
                })
                .setNegativeButton("NO", (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    /**
     * Puts every row into the user's cart on the server with its quantity, then opens that cart
     * (AddToCart), which goes on to the address and the order.
     */
    private void checkout() {
        // An empty cart does nothing, so no progress dialog starts without requests to end it.
        if (adapter.rows.isEmpty()) {
            return;
        }
        if (!Connectivity.isConnected(this)) {
            new GateWay(this).displaySnackBar(myCartMainLayout);
            return;
        }
        final GateWay gateWay = new GateWay(this);
        gateWay.progressDialogStart();
        // The counter is set to the row count before any request is queued, e.g. 3 for three rows,
        // so no early answer can bring it to zero too soon.
        pendingCheckout = adapter.rows.size();
        checkoutFailed = false;
        for (HashMap<String, String> row : adapter.rows) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("product_id", row.get("new_pid"));
                jsonObject.put("shop_id", row.get("store_id"));
                jsonObject.put("v_city", vCity);
                jsonObject.put("Qty", row.get("product_qty"));
                jsonObject.put("contactNo", gateWay.getContact());
                jsonObject.put("email", gateWay.getUserEmail());
                jsonObject.put("tag", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php", jsonObject,
                    response -> {
                        Log.e("res_myCartCheckout", "" + response);
                        checkoutAnswered(gateWay);
                    }, error -> {
                        error.printStackTrace();
                        // Only the first failure is reported; later ones just count down.
                        if (!checkoutFailed) {
                            checkoutFailed = true;
                            gateWay.ErrorHandlingMethod(error);
                        }
                        checkoutAnswered(gateWay);
                    });
            AppController.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Volley delivers the answers on the main thread, so they count down one at a time: with three
     * rows the count goes 3, 2, 1, 0, and only at zero does the progress stop and the next screen
     * open.
     */
    private void checkoutAnswered(GateWay gateWay) {
        pendingCheckout--;
        if (pendingCheckout > 0) {
            return;
        }
        gateWay.progressDialogStop();
        if (!checkoutFailed) {
            // After any failure the user stays on this screen with the local cart unchanged.
            startActivity(new Intent(this, AddToCart.class));
        }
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
     * Holds the views of one cart row so binding does not look them up again.
     */
    public class MyCartViewHolder extends RecyclerView.ViewHolder {
        public final TextView productName, storeName, price, mrp, quantity, rowTotal;
        public final Button plusButton, minusButton, removeButton;

        public MyCartViewHolder(View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.txtProductName);
            storeName = itemView.findViewById(R.id.txtShopName);
            price = itemView.findViewById(R.id.txtPrice);
            mrp = itemView.findViewById(R.id.txtMrp);
            quantity = itemView.findViewById(R.id.txtQuantity);
            rowTotal = itemView.findViewById(R.id.txtNetTotal);
            plusButton = itemView.findViewById(R.id.btnPlus);
            minusButton = itemView.findViewById(R.id.btnMinus);
            removeButton = itemView.findViewById(R.id.btnRemove);
        }
    }

    /**
     * Shares its row list by reference with the activity, so changeQuantity and removeRow edit the
     * very maps it binds.
     */
    public class MyCartAdapter extends RecyclerView.Adapter<MyCartViewHolder> {
        public final ArrayList<HashMap<String, String>> rows;

        public MyCartAdapter(ArrayList<HashMap<String, String>> rows) {
            this.rows = rows;
        }

        @NonNull
        @Override
        public MyCartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_for_my_cart, parent, false);
            return new MyCartViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyCartViewHolder holder, int position) {
            // The listeners capture the row map, not the position, so they still act on the right
            // row after other rows are removed.
            final HashMap<String, String> row = rows.get(position);
            holder.productName.setText(row.get("product_name") + " " + row.get("product_units"));
            holder.storeName.setText("By: " + row.get("store_name"));
            String price = row.get("product_price");
            String mrp = row.get("product_mrp");
            holder.price.setText("₹ " + price + "/-");
            // Both branches set the visibility because holders are reused, and a row with a
            // different MRP may have left it visible or hidden.
            if (mrp == null || mrp.equals(price)) {
                holder.mrp.setVisibility(View.GONE);
            } else {
                holder.mrp.setVisibility(View.VISIBLE);
                holder.mrp.setText("₹ " + mrp + "/-");
                holder.mrp.setPaintFlags(holder.mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            holder.quantity.setText(row.get("product_qty"));
            holder.rowTotal.setText("₹ " + row.get("total_price") + "/-");
            // Plus adds one to the quantity currently stored in the row.
            holder.plusButton.setOnClickListener(view -> changeQuantity(row, quantityOf(row) + 1));
            holder.minusButton.setOnClickListener(view -> {
                int qty = quantityOf(row);
                // At a quantity of 1, minus asks to remove the row instead of going down to 0.
                if (qty > 1) {
                    changeQuantity(row, qty - 1);
                } else {
                    removeRow(row);
                }
            });
            holder.removeButton.setOnClickListener(view -> removeRow(row));
        }

        /**
         * A missing or unreadable quantity counts as 1, since parseInt throws
         * NumberFormatException for null as well.
         */
        private int quantityOf(HashMap<String, String> row) {
            try {
                return Integer.parseInt(row.get("product_qty"));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
