/*
 * Collects a free-text product list and hands it to EasyOrderDetails. onCreate sets up the toolbar
 * with an up arrow and wires the Next button to onClick. onClick trims the text and marks the
 * field with an error when it is empty. Otherwise, when a connection exists, it starts the next
 * screen, passing the list under "strProductList" and the tag "EasyOrder". Without a connection it
 * shows a snackbar on the root layout instead. onResume records a page visit, but only while
 * online.
 */
package app.peltabex.shopping.services;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.peltabex.shopping.R;
import app.peltabex.shopping.sync.UserTracking;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

/**
 * Start of an easy order (the "EasyOrder" service card): the user writes the list of products
 * wanted, and EasyOrderDetails then takes the address and delivery slot and places the order
 * with that list.
 */
public class EasyOrder extends AppCompatActivity implements View.OnClickListener {

    /**
     * Root layout that anchors the offline snackbar.
     */
    private CoordinatorLayout easyOrderStartLayout;
    private EditText etProductList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_order);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.misc_title_easy_order);
        setSupportActionBar(toolbar);
        // These calls rely on setSupportActionBar having installed the toolbar on the line before.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        easyOrderStartLayout = findViewById(R.id.easyOrderStartLayout);
        etProductList = findViewById(R.id.editProductList);
        Button btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnNext) {
            // Because of the trim, input made only of spaces counts as empty and is rejected.
            String strProductList = etProductList.getText().toString().trim();
            if (strProductList.isEmpty()) {
                etProductList.setError(getString(R.string.misc_enter_product_list));
                etProductList.requestFocus();
            } else if (Connectivity.isConnected(EasyOrder.this)) {
                new GateWay(EasyOrder.this).hide();
                Intent intent = new Intent(EasyOrder.this, EasyOrderDetails.class);
                // The list is passed under the key "strProductList", and the receiving screen must
                // read the same key.
                intent.putExtra("strProductList", strProductList);
                intent.putExtra("tag", "EasyOrder");
                startActivity(intent);
            } else {
                new GateWay(EasyOrder.this).displaySnackBar(easyOrderStartLayout);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is sent only while connected, as on EasyOrderDetails.
        if (Connectivity.isConnected(EasyOrder.this)) {
            // Reports the simple class name, "EasyOrder", as the page name.
            new UserTracking(UserTracking.context).user_tracking(EasyOrder.class.getSimpleName(), EasyOrder.this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Makes the toolbar's up arrow act like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
