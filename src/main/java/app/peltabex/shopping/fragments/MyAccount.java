/*
 * Shows the logged-in user's stored name, email, contact and location, read from GateWay, and
 * sends taps on two rows to the order list or the address list. onCreate must run first: it sets
 * the content view and fills myAccountMainLayout, which onClick needs as the snackbar anchor.
 * Every row tap is checked for a network connection before anything opens.
 */
package app.peltabex.shopping.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.MyOrder;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

/**
 * The profile screen (an Activity, started from BaseActivity's drawer header and profile tab):
 * the stored user details and the way into the user's orders and saved addresses.
 */
public class MyAccount extends AppCompatActivity implements View.OnClickListener {

    /**
     * Root view held as a field only so the offline snackbar in onClick has a parent to attach to.
     */
    private CoordinatorLayout myAccountMainLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.misc_title_my_account);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        myAccountMainLayout = findViewById(R.id.myAccountMainLayout);
        TextView tvUserName = findViewById(R.id.txtUserName);
        TextView tvEmail = findViewById(R.id.txtEmail);
        TextView tvContact = findViewById(R.id.txtContact);
        TextView tvLocation = findViewById(R.id.txtLocation);
        LinearLayout linMyOrders = findViewById(R.id.linMyOrders);
        LinearLayout linMyAddress = findViewById(R.id.linMyAddress);

        GateWay gateWay = new GateWay(this);
        tvUserName.setText(gateWay.getUserName());
        tvEmail.setText(gateWay.getUserEmail());
        tvContact.setText(gateWay.getContact());
        // Area and city as chosen on the location screen; either may still be unset.
        String area = gateWay.getArea();
        String city = gateWay.getCity();
        // For example, area "North" and city "Lakeside" give "North, Lakeside"; with only the city
        // set, just "Lakeside" shows; with neither set, null is passed to the view.
        if (area != null && city != null) {
            tvLocation.setText(area + ", " + city);
        } else {
            tvLocation.setText(area != null ? area : city);
        }

        linMyOrders.setOnClickListener(this);
        linMyAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The check comes before the switch, so when offline a snackbar appears and neither screen
        // opens.
        if (!Connectivity.isConnected(MyAccount.this)) {
            new GateWay(MyAccount.this).displaySnackBar(myAccountMainLayout);
            return;
        }
        // Only the two rows registered in onCreate reach this switch; any other id matches no case
        // and does nothing.
        switch (v.getId()) {
            case R.id.linMyOrders:
                startActivity(new Intent(MyAccount.this, MyOrder.class));
                break;
            case R.id.linMyAddress:
                // "simple": the address list for managing addresses, outside any checkout.
                Intent intent = new Intent(MyAccount.this, MyAddress.class);
                intent.putExtra("tag", "simple");
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar arrow acts like the Back key, returning to whichever screen started this
            // one.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
