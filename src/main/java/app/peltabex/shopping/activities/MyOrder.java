package app.peltabex.shopping.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.peltabex.shopping.R;
import app.peltabex.shopping.fragments.NormalOrders;

/**
 * The user's orders: hosts the NormalOrders fragment, which lists them and switches this screen's
 * offline block (Main_Layout_NoInternet with the banner txtNoConnection) as the connection changes.
 */
public class MyOrder extends AppCompatActivity {

    /**
     * The online/offline banner, set in onCreate; NormalOrders reads it through the class.
     */
    public static TextView txtNoConnection;
    public LinearLayout Main_Layout_NoInternet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.cart_title_my_orders);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Main_Layout_NoInternet = findViewById(R.id.no_internet_layout);
        txtNoConnection = findViewById(R.id.txtNoConnection);

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, new NormalOrders(), "NormalOrders")
                    .commit();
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

    @Override
    protected void onDestroy() {
        if (txtNoConnection == findViewById(R.id.txtNoConnection)) {
            txtNoConnection = null;
        }
        super.onDestroy();
    }
}
