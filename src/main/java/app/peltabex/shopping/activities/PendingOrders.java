/*
 * Lists pending orders fetched from the server as cards, lets the user filter them by order id or
 * name, call a customer, or open one order's cart details. Each onResume posts a request, and the
 * reply listener rebuilds innerMovies and sets a new adapter over it. The search listener filters
 * innerMovies into the adapter's own copy, and collapsing the search restores the full list.
 * innerMovies and manageOrderCardAdapter are shared by the network reply, the search callbacks and
 * the row clicks, and onCreate seeds both so search works before any reply. The reply also toggles
 * the search menu item, so it expects onCreateOptionsMenu to have run before it arrives.
 */
package app.peltabex.shopping.activities;

import support.common.view.util.AppHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity representing pending orders.
 */
public class PendingOrders extends AppCompatActivity
{

    /**
     * Also read by the row click listener to turn a clicked view back into a position.
     */
    public RecyclerView recyclerView;

    /**
     * Full, unfiltered card list. Each request replaces it with a new empty list, and parsing the
     * reply fills it.
     */
    public List<Card> innerMovies;
    /**
     * Adapter currently on recyclerView. Each reply replaces it, while search and collapse only
     * swap its cards.
     */
    public ManageOrderCardAdapter manageOrderCardAdapter;

    /**
     * Empty-state message, shown when the reply has no posts and hidden otherwise.
     */
    public TextView txtMessage;
    /**
     * Assigned in onCreateOptionsMenu; the reply listener makes it visible only when there are
     * posts.
     */
    public MenuItem search;
    /**
     * Anchor view for the offline snackbar.
     */
    public CoordinatorLayout pendingOrderLayout;

    /**
     * One order row as read from the reply, with every field kept as the string the server sent.
     */
    private class Card
    {
        public String orderId;
        public String userId;
        public String userName;
        public String contactno;
        public String totalAmt;
        public String address;
        public String deliveryDate;
        public String deliveryTime;

        public Card(String orderId, String userId, String userName, String contactno, String totalAmt, String address, String deliveryDate, String deliveryTime)
        {
            this.orderId=orderId;
            this.userId=userId;
            this.userName=userName;
            this.contactno=contactno;
            this.totalAmt=totalAmt;
            this.address=address;
            this.deliveryDate=deliveryDate;
            this.deliveryTime=deliveryTime;

        }

        public String getOrderId()
        {
            return orderId;
        }

        public String getUserId()
        {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getContactno()
        {
            return contactno;
        }

        public String getTotalAmt()
        {
            return totalAmt;
        }

        public String getAddress()
        {
            return address;
        }

        public String getDelivery_date()
        {
            return deliveryDate;
        }

        public String getDelivery_time()
        {
            return deliveryTime;
        }
    }

    private class ManageOrderCardAdapter extends RecyclerView.Adapter<ManageOrderCardAdapter.ViewHolder>
    {
        public List<Card> cards;

        public ManageOrderCardAdapter(List<Card> cards)
        {
            this.cards = cards;
        }

        /**
         * Caches the row's text views so binding does not look them up again; the order id goes
         * into the view with id txtUserId.
         */
        class ViewHolder extends RecyclerView.ViewHolder
        {
            public TextView orderIdText;
            public TextView userNameText;
            public TextView totalAmtText;
            public TextView deliveryDateText;
            public TextView deliveryTimeText;
            public TextView addressText;

            public ViewHolder(View v)
            {
                super(v);
                orderIdText = v.findViewById(R.id.txtUserId);
                userNameText = v.findViewById(R.id.txtUserName);
                totalAmtText=v.findViewById(R.id.txtTotalAmt);
                deliveryDateText=v.findViewById(R.id.txtDeliveryOrderDate);
                deliveryTimeText=v.findViewById(R.id.txtDeliveryOrderTime);
                addressText=v.findViewById(R.id.txtAddress);
            }
        }

        /**
         * Copies newCards into a fresh list, so later changes to the passed list do not reach the
         * adapter, then redraws every row. Passing innerMovies after a filter brings back every
         * card.
         */
        public void replaceCards(List<Card> newCards, String query)
        {
            cards = new ArrayList<>();
            cards.addAll(newCards);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        @Override
        @NonNull
        public ManageOrderCardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Inflated without attaching, since RecyclerView attaches the row itself.
            View v = AppHelper.inflate(parent,R.layout.card_view_for_pending_orders, parent, false);
            final ViewHolder orderViewHolder = new ViewHolder(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The position is read at click time, so it indexes whatever cards list is
                    // shown then, filtered or not.
                    int pos = recyclerView.getChildPosition(v);

                    Card card = cards.get(pos);
                    // The detail screen gets the order and user ids plus the delivery slot as
                    // extras.
                    Intent intent = new Intent(PendingOrders.this, CheckCartDetails.class);
                    intent.putExtra("order_id",card.getOrderId());
                    intent.putExtra("user_id",card.getUserId());
                    intent.putExtra("delivery_date",card.getDelivery_date());
                    intent.putExtra("delivery_time", card.getDelivery_time());
                    startActivity(intent);
                }
            });
            return orderViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final ManageOrderCardAdapter.ViewHolder holder, int position) {
            // - get element from dataset at this position
            // - replace the contents of the view with that element
            final Card innerCard = cards.get(position);

            // An order id of A12 reads "Order id - A12".
            holder.orderIdText.setText(AppHelper.buildText("Order id - ").append(innerCard.getOrderId()).toString());
            // A name A with number 9876543210 reads "Name / Mobile no. - A / 9876543210"; the
            // click handler below reads the number back from this text.
            holder.userNameText.setText(AppHelper.buildText("Name / Mobile no. - ").append(innerCard.getUserName()).append(" / ").append(innerCard.getContactno()).toString());
            holder.userNameText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                @SuppressLint("MissingPermission")
                public void onClick(View v)
                {
                    // Dial the digits shown in the name / mobile text
                    String mobileNo=holder.userNameText.getText().toString().replaceAll("[^0-9]", "");

                    // ACTION_CALL places the call straight away instead of opening the dialer
                    // first. Without the call permission it is asked for, and the next tap calls.
                    if (ContextCompat.checkSelfPermission(PendingOrders.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 1 asks for the call permission; this tap then ends without
                        // placing a call.
                        ActivityCompat.requestPermissions(PendingOrders.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                        return;
                    }
                    Intent videoIntent = new Intent(Intent.ACTION_CALL , Uri.parse("tel:"+mobileNo));
                    startActivity(videoIntent);
                }
            });
            // A total of 250 reads "Total Amt - ₹ 250/-".
            holder.totalAmtText.setText(AppHelper.buildText("Total Amt - \u20b9 ").append(innerCard.getTotalAmt()).append("/-").toString());
            holder.addressText.setText(AppHelper.buildText("Delivery Address - ").append(innerCard.getAddress()).toString());
            // Date and time are shown exactly as sent, with no label.
            holder.deliveryDateText.setText(innerCard.getDelivery_date());
            holder.deliveryTimeText.setText(innerCard.getDelivery_time());
        }
    }

    /**
     * Case-insensitive substring match on order id or user name: the query A1 becomes a1 and keeps
     * order A12. An empty query keeps every card. The result is a new list, and cards is left
     * unchanged.
     */
    private List<Card> filter(List<Card> cards, String query)
    {
        query = query.toLowerCase();

        final List<Card> filteredCardsList = new ArrayList<>();
        for (final Card card : cards)
        {
            final String orderId = card.getOrderId();
            final String userName = card.getUserName().toLowerCase();
            if (orderId.toLowerCase().contains(query) || userName.contains(query))
            {
                filteredCardsList.add(card);
            }
        }

        return filteredCardsList;
    }

    /**
     * Hooks live filtering to the search box.
     */
    private void search(SearchView searchView)
    {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Returning false leaves a submit to SearchView's default handling, since
                // filtering already ran as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Each change filters the full innerMovies, not the previous result, so deleting
                // characters widens the list again.
                final List<Card> filteredList = filter(innerMovies, newText);

                manageOrderCardAdapter.replaceCards(filteredList,newText);
                return true;
            }
        });
    }

    /**
     * When online, posts a request with no body and fills the list from its reply; when offline,
     * only shows a snackbar.
     */
    private void requestForManageOrders()
    {
        if(Connectivity.isConnected(PendingOrders.this))
        {
            final GateWay gateWay=AppHelper.getGateWay(PendingOrders.this);
            // A fresh list for each request, so resuming the activity does not add the same orders
            // twice.
            innerMovies = new ArrayList<>();

            // Volley calls both listeners on the main thread, so they can touch views directly.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://shop.example/And/app_admin_panel/listOfOnlineOrder.php", null, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    try
                    {
                        // The list shows this reply's cards only, none when it has none.
                        manageOrderCardAdapter = new ManageOrderCardAdapter(innerMovies);
                        recyclerView.setAdapter(manageOrderCardAdapter);
                        // isNull is true both when posts is missing and when it holds JSON null.
                        // Either way the empty-state message shows and search is hidden.
                        if (response.isNull("posts"))
                        {
                            txtMessage.setVisibility(View.VISIBLE);
                            search.setVisible(false);
                        }
                        else
                        {
                            txtMessage.setVisibility(View.GONE);
                            search.setVisible(true);
                            // Throws if posts is not an array, which lands in the catch below.
                            JSONArray jsonArray = response.getJSONArray("posts");
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject getResult = jsonArray.getJSONObject(i);
                                // getString throws JSONException on a missing key, which stops the
                                // loop; cards added before it stay in innerMovies and on screen.
                                String order_id = getResult.getString("order_id");
                                String user_id = getResult.getString("user_id");
                                String user_name = getResult.getString("user_name");
                                String contactno = getResult.getString("contactno");
                                String totalAmt = getResult.getString("total_amt");
                                String address = getResult.getString("address");
                                String delivery_date = getResult.getString("delivery_date");
                                String delivery_time = getResult.getString("delivery_time");

                                innerMovies.add(new Card(order_id, user_id, user_name, contactno, totalAmt, address, delivery_date, delivery_time));

                                // The adapter is rebuilt over innerMovies after each add, so after
                                // the loop the list shows every parsed card.
                                manageOrderCardAdapter = new ManageOrderCardAdapter(innerMovies);

                                recyclerView.setAdapter(manageOrderCardAdapter);
                            }
                        }


                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    // Reached after success and after a parse failure alike, so the progress
                    // dialog stops either way; the error listener does the same for network
                    // failures.
                    gateWay.progressDialogStop();
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    error.printStackTrace();
                    gateWay.progressDialogStop();
                }
            });

            // Added to the app-wide request queue; nothing is shown until a listener runs.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
        else
        {
            // A plain GateWay instance is enough to show the offline snackbar on the page layout.
            GateWay gateWay=new GateWay(PendingOrders.this);
            gateWay.displaySnackBar(pendingOrderLayout);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The up button in onOptionsItemSelected routes here, so it behaves the same as system
        // back.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_orders);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.title_activity_pending_orders);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pendingOrderLayout= findViewById(R.id.pendingOrderLayout);

        recyclerView = findViewById(R.id.recyclerView);
        // Row changes do not resize the RecyclerView itself, which lets layout skip measuring it
        // again.
        recyclerView.setHasFixedSize(true);

        // Cards scroll horizontally, one after another.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(PendingOrders.this,LinearLayoutManager.HORIZONTAL,false);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        txtMessage=findViewById(R.id.txtMessage);
        // Search has a list to filter before any reply has come, or when none can come offline.
        innerMovies = new ArrayList<>();
        manageOrderCardAdapter = new ManageOrderCardAdapter(innerMovies);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Runs before search, searchView and the expand listener exist, and the reply listener
        // relies on search being set.
        getMenuInflater().inflate(R.menu.search, menu);

        search=menu.findItem(R.id.search);
        // The cast assumes the search menu item declares an androidx SearchView as its action
        // view.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);
        searchView.setQueryHint("Search by Order ID / Name");

        search(searchView);
        MenuItemCompat.setOnActionExpandListener(search, new MenuItemCompat.OnActionExpandListener()
        {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item)
            {
                // Returning true lets the search view expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item)
            {

                // Closing the search shows the full list again, whatever the last query filtered
                // out.
                manageOrderCardAdapter.replaceCards(innerMovies,"");
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's home or up arrow.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Orders are fetched again on every resume, including after returning from
        // CheckCartDetails.
        requestForManageOrders();
    }
}
