/*
 * Fragment hosted by BaseActivity that lists cashback redeem categories with their counts and
 * opens GetCoupons for the tapped one. A connectivity receiver registered in onResume and removed
 * in onPause drives dialog. dialog switches BaseActivity's shared static no-internet views and,
 * when online, calls getCashBackCategoryFromServer. That call fills a new CashBackCategory adapter
 * with Movie items built from the "redeemCategory" array. onResume also sets the activity title
 * and syncs data through GateWay when connected.
 */
package app.peltabex.shopping.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.GetCoupons;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.Movie;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashBackOffer extends Fragment {
    public final String class_name = CashBackOffer.class.getSimpleName();
    public RecyclerView redeemCategoryRecyclerView;
    /**
     * Set in onAttach when the context is a BaseActivity, and set again by initializeViews through
     * a cast of getActivity().
     */
    public BaseActivity homePageActivity;

    public BroadcastReceiver myReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment__cash_back_offer, container, false);

        initializeViews();

        myReceiver = new Network_Change_Receiver();

        TextView txtRedeemMessage = view.findViewById(R.id.txtRedeemMessage);

        redeemCategoryRecyclerView = view.findViewById(R.id.redeemCategoryRecyclerView);
        redeemCategoryRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        redeemCategoryRecyclerView.setLayoutManager(linearLayoutManager);

        // The fragment expects an arguments bundle carrying the text to show under the key
        // "message".
        txtRedeemMessage.setText(getArguments().getString("message"));
        return view;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            homePageActivity = (BaseActivity) context;
        }
    }

    private class Network_Change_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String connectivity_Status = GateWay.getConnectivityStatusString(context);


            FragmentActivity fragmentActivity = getActivity();

            // Broadcasts arriving after the fragment is detached are ignored, because dialog calls
            // getResources and touches the list.
            if (isAdded() && fragmentActivity != null) {
                dialog(connectivity_Status);
            }
        }
    }

    private void initializeViews() {
        homePageActivity = (BaseActivity) getActivity();
    }

    /**
     * "No" hides the list and shows BaseActivity's static no-internet layout with a red banner;
     * any other status restores the list, shows a green banner and refetches. A
     * NullPointerException, such as from a null status, is caught and logged.
     */
    public void dialog(String value) {
        try {
            if (value.equals("No")) {
                redeemCategoryRecyclerView.setVisibility(View.GONE);
                BaseActivity.Main_Layout_NoInternet.setVisibility(View.VISIBLE);
                BaseActivity.txtNoConnection.setText("No connection");
                BaseActivity.txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
                GateWay.slideUp(BaseActivity.txtNoConnection);


            } else {

                BaseActivity.Main_Layout_NoInternet.setVisibility(View.GONE);
                redeemCategoryRecyclerView.setVisibility(View.VISIBLE);
                BaseActivity.txtNoConnection.setText("Back online");
                BaseActivity.txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
                GateWay.slideDown(BaseActivity.txtNoConnection);

                // Each non-"No" broadcast triggers a full reload into a new adapter.
                getCashBackCategoryFromServer();

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public CashBackCategory cashBackCategory;

    /**
     * Each Movie supplies a category name and a count for one card.
     */
    private class CashBackCategory extends RecyclerView.Adapter<CashBackCategory.ViewHolder> {
        public final List<Movie> movies = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_redeem_offer, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The category is read from the row's text at click time, so it matches
                    // whatever item the holder is bound to then.
                    String CashBackCategory = viewHolder.categoryText.getText().toString();

                    Intent intent = new Intent(getActivity(), GetCoupons.class);
                    intent.putExtra("cashBackCategory", CashBackCategory);
                    startActivity(intent
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                }
            });

            return viewHolder;


        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView categoryText, countText;
            public final CardView cardView;


            public ViewHolder(View view) {
                super(view);

                cardView = view.findViewById(R.id.redeemCategoryCardView);
                categoryText = view.findViewById(R.id.txtRedeemCategory);
                countText = view.findViewById(R.id.txtRedeemCategoryCount);
                cardView.setTag(this);
            }
        }

        public void add(Movie movie) {
            movies.add(movie);
        }

        @Override
        public int getItemCount() {
            return movies.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            final Movie movie = movies.get(i);
            viewHolder.categoryText.setText(movie.getRedeemCategory());
            // Example: a "cnt" of "5" is shown as "( 5 )".
            viewHolder.countText.setText("( " + movie.getRedeemCategoryCount() + " )");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        FragmentActivity fragmentActivity = getActivity();
        // Must stay paired with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        fragmentActivity.unregisterReceiver(myReceiver);

        GateWay gateWay = new GateWay(getActivity());
        gateWay.hide();
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity fragmentActivity = getActivity();
        fragmentActivity.registerReceiver(myReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        ((BaseActivity) getActivity()).changeTitle(getString(R.string.title_activity_cash_back_offer));

        GateWay gateWay = new GateWay(getActivity());
        gateWay.hide();

        // The sync runs only when connected; the category list itself loads only through dialog.
        if (Connectivity.isConnected(getActivity())) {

            gateWay.SyncData();
        }

    }

    private void getCashBackCategoryFromServer() {
        if (Connectivity.isConnected(getActivity())) {
            GateWay gateWay = new GateWay(getActivity());
            // Every path below, success, parse failure or network error, stops this dialog.
            gateWay.progressDialogStart();

            // A new adapter per fetch, stored in the field, so a reload replaces the previous
            // rows.
            CashBackCategory category = new CashBackCategory();
            cashBackCategory = category;
            String url = "https://www.shopping.example/And/shopping/AppAPI/getRedeemCategory.php";
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
                try {
                    // Missing or null "redeemCategory" shows a toast and leaves the list's current
                    // adapter in place.
                    if (response.isNull("redeemCategory")) {
                        gateWay.progressDialogStop();
                        Toast.makeText(getActivity(), "There are no cashback offers.", Toast.LENGTH_LONG).show();
                    } else {
                        JSONArray jsonArray = response.getJSONArray("redeemCategory");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Both values are read as strings; a missing key throws, skips
                            // setAdapter and leaves the parsed rows unshown.
                            Movie movie = new Movie(jsonObject.getString("category"), jsonObject.getString("cnt"));
                            category.add(movie);

                        }
                        redeemCategoryRecyclerView.setAdapter(category);
                    }
                    gateWay.progressDialogStop();

                } catch (JSONException e) {
                    gateWay.progressDialogStop();
                    e.printStackTrace();
                }


            }, error -> {
                // Network or server errors stop the dialog, then go to GateWay's shared error
                // handler.
                gateWay.progressDialogStop();
                error.printStackTrace();
                GateWay gateWay1 = new GateWay(getActivity());
                gateWay1.ErrorHandlingMethod(error);
            });

            AppController.getInstance().addToRequestQueue(stringRequest);
        }

    }


}
