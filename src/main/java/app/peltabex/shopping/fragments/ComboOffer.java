/*
 * Shows combo offers fetched from the server as cards in a RecyclerView. Each card has an image
 * popup, a countdown on the offer's last day and an add-to-cart button. A connectivity receiver,
 * registered in onResume and unregistered in onPause, calls dialog(). When the status is not "No",
 * dialog() calls getDataOfComboOffersFromServer(). The response parses rows into
 * ProductWiseComboOffer, groups them by offer code into FinalComboOffer, and hands that list to a
 * new adapter. Each card's countdown runs on its holder's own Handler, which is kept in
 * timerHandlers so stopTimers() can cancel every pending tick at once.
 */
package app.peltabex.shopping.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.AddToCart;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.sync.SyncNormalCartItems;
import app.peltabex.shopping.sync.SyncWishListItems;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the combo offer screen; its public no-argument constructor lets the framework
 * recreate it, and all state is rebuilt from the server on each fetch.
 */
public class ComboOffer extends Fragment {
    public DialogPlus dialogPlus;
    public BaseActivity homePageActivity;
    public CoordinatorLayout comboOfferMainLayout;
    /**
     * Read at bind time to choose each card's button label by testing whether the card's offer
     * code is in it; callBackPressed() replaces it with one "new_pid" value per entry of
     * offerCode, and the add button appends offer codes.
     */
    public ArrayList<String> addToCartArrayList = new ArrayList<>();
    public RecyclerView mRecyclerView;
    public CustomAdapterComboOffer customAdapterComboOffer;
    public BroadcastReceiver myReceiver;
    /**
     * Both hold whatever the most recent onBindViewHolder call assigned; each bind overwrites
     * them, so they refer to the last bound card only.
     */
    public Handler handler;
    public Runnable runnable;
    /**
     * Written by the add-to-cart click handler: the clicked offer code, the cart row id looked up
     * for it, and the user's contact.
     */
    public String strId, strContact, strOCode;
    /**
     * One group per distinct offer code; the adapter shows this same list object, and expired
     * cards are removed from it directly.
     */
    public ArrayList<comboOfferWithOfferCode> FinalComboOffer;
    /**
     * One entry per row of the server response, rebuilt as a new list on every fetch.
     */
    public ArrayList<OfferCodeWiseProduct> ProductWiseComboOffer;
    public Context context;
    public final String class_name = ComboOffer.class.getSimpleName();
    /**
     * Every parsed row's offer code in response order, duplicates kept; it is final and only
     * appended to, so codes from earlier fetches stay in it.
     */
    public final ArrayList<String> offerCode = new ArrayList<>();
    /**
     * Used as a set of distinct offer codes (all values are empty strings); being a HashMap, its
     * key order is not the server's order, and keys from earlier fetches stay.
     */
    public final HashMap offerCodeHashMap = new HashMap();
    /**
     * Countdown handlers of the card holders created so far.
     */
    private final ArrayList<Handler> timerHandlers = new ArrayList<>();

    public ComboOffer() {
        // Required empty public constructor
    }

    /**
     * Keeps the host only when it is a BaseActivity; initializeViews() later casts getActivity()
     * again without that check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            homePageActivity = (BaseActivity) context;
        }
    }

    /**
     * Unregistering must pair with the registration in onResume, since unregistering a receiver
     * that is not registered throws IllegalArgumentException.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(myReceiver);
        new GateWay(getActivity()).hide();

    }

    /**
     * Cancels pending countdown ticks so no runnable keeps updating holders of a view hierarchy
     * that is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimers();
    }

    /**
     * Passing null to removeCallbacksAndMessages removes every callback and message on that
     * handler; clearing the list then drops the references to handlers of old holders.
     */
    private void stopTimers() {
        for (Handler timerHandler : timerHandlers) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        timerHandlers.clear();
    }

    /**
     * No fetch is started here directly; loading happens when the receiver reports a status other
     * than "No" and dialog() calls the server fetch.
     */
    @Override
    public void onResume() {
        super.onResume();
        // myReceiver is created in onCreateView, which runs before onResume, so it exists by the
        // time it is registered.
        getActivity().registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (Connectivity.isConnected(getActivity())) {
            GateWay gateWay = new GateWay(getActivity());
            // When online, syncs GateWay data, the normal cart items and the wish list, each keyed
            // by the contact and email GateWay returns.
            gateWay.SyncData();
            new SyncNormalCartItems(SyncNormalCartItems.context).syncNormalCartItems(gateWay.getContact(), gateWay.getUserEmail(), getActivity());
            GateWay gateWay1 = new GateWay(getActivity());
            new SyncWishListItems(SyncWishListItems.context).syncWishListItems(gateWay1.getContact(), gateWay1.getUserEmail(), getActivity());
        }
        new GateWay(getActivity()).hide();
        ((BaseActivity) getActivity()).changeTitle(getString(R.string.title_activity_combo_offer));
    }

    /**
     * Inflates the screen and prepares an empty list; the adapter is only attached later, when the
     * server response arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_combo_offer, container, false);
        // context is kept because the adapter and callBackPressed() create DBHelper instances from
        // it.
        context = getActivity();
        initializeViews();
        myReceiver = new Network_Change_Receiver();
        comboOfferMainLayout = (CoordinatorLayout) rootView.findViewById(R.id.comboOfferMainLayout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Nested scrolling is turned off and the size marked fixed, so the list's own size does
        // not change with adapter content.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        return rootView;
    }

    private void initializeViews() {
        homePageActivity = (BaseActivity) getActivity();
    }

    /**
     * type is the string from GateWay.getConnectivityStatusString; exactly "No" switches to the
     * offline layout with a red bar, and every other value restores the list with a green bar and
     * refetches the offers.
     */
    public void dialog(String type) {
        try {
            if (type.equals("No")) {
                mRecyclerView.setVisibility(View.GONE);
                BaseActivity.Main_Layout_NoInternet.setVisibility(View.VISIBLE);
                BaseActivity.txtNoConnection.setText("No connection");
                BaseActivity.txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
                GateWay.slideUp(BaseActivity.txtNoConnection);
            } else {
                BaseActivity.Main_Layout_NoInternet.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                BaseActivity.txtNoConnection.setText("Back online");
                BaseActivity.txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
                GateWay.slideDown(BaseActivity.txtNoConnection);
                getDataOfComboOffersFromServer();
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
    }

    /**
     * Rebuilds addToCartArrayList with one entry per element of offerCode, duplicates included;
     * when getCartDetails throws, the map stays empty and a null entry is added for that code.
     */
    private void callBackPressed() {
        DBHelper db = new DBHelper(context);
        addToCartArrayList = new ArrayList<>();
        for (int i = 0; i < offerCode.size(); i++) {
            HashMap map = new HashMap();
            try {
                map = db.getCartDetails(offerCode.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String strPId = (String) map.get("new_pid");
            addToCartArrayList.add(strPId);
        }
    }

    /**
     * Runs on every connectivity broadcast while registered; isAdded() and a non-null activity are
     * checked because dialog() uses getResources(), which throws once the fragment is detached.
     */
    private class Network_Change_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get the connectivity status.
            String str_network_status = GateWay.getConnectivityStatusString(context);
            FragmentActivity activity = getActivity();
            // Only update the UI while the fragment is added and attached to an activity.
            if (isAdded() && activity != null) {
                dialog(str_network_status);
            }
        }
    }

    /**
     * One card's data: all rows that share one offer code, of which the card reads only the first.
     */
    private class comboOfferWithOfferCode {
        public ArrayList<OfferCodeWiseProduct> products;
    }

    /**
     * One server row; the offer-level fields are final, the product fields can be changed through
     * the setters, and every value is the string given by JSONObject.getString.
     */
    private class OfferCodeWiseProduct {
        public final String offerCode, comboImage, offerName, offerEndDate, totalPrice, offerPrice, discountInRupees, discountInPercent, availableQuantity, offerDescription;
        public String productImage, productId, productPrice, productName, shopName;

        public OfferCodeWiseProduct(String offerCode, String comboImage, String productImage, String offerName,
                                    String offerEndDate, String totalPrice, String offerPrice, String discountInRupees,
                                    String discountInPercent, String productId, String productPrice, String productName,
                                    String shopName, String availableQuantity, String offerDescription) {
            this.offerCode = offerCode;
            this.comboImage = comboImage;
            this.productImage = productImage;
            this.offerName = offerName;
            this.offerEndDate = offerEndDate;
            this.totalPrice = totalPrice;
            this.offerPrice = offerPrice;
            this.discountInRupees = discountInRupees;
            this.discountInPercent = discountInPercent;
            this.productId = productId;
            this.productPrice = productPrice;
            this.productName = productName;
            this.shopName = shopName;
            this.availableQuantity = availableQuantity;
            this.offerDescription = offerDescription;
        }

        public String getCombo_image() {
            return comboImage;
        }

        public String getDiscount_in_percent() {
            return discountInPercent;
        }

        public String getDiscount_in_rupess() {
            return discountInRupees;
        }

        public String getOffer_code() {
            return offerCode;
        }

        public String getOffer_end_date() {
            return offerEndDate;
        }

        public String getOffer_name() {
            return offerName;
        }

        public String getOffer_price() {
            return offerPrice;
        }

        public String getProduct_id() {
            return productId;
        }

        public String getProduct_image() {
            return productImage;
        }

        public String getProduct_name() {
            return productName;
        }

        public String getProduct_price() {
            return productPrice;
        }

        public String getShop_name() {
            return shopName;
        }

        public String getStrAvailable_Qty() {
            return availableQuantity;
        }

        public String getStrComboOfferDesc() {
            return offerDescription;
        }

        public String getTotal_price() {
            return totalPrice;
        }

        public void setProduct_id(String productId) {
            this.productId = productId;
        }

        public void setProduct_image(String productImage) {
            this.productImage = productImage;
        }

        public void setProduct_name(String productName) {
            this.productName = productName;
        }

        public void setProduct_price(String productPrice) {
            this.productPrice = productPrice;
        }

        public void setShop_name(String shopName) {
            this.shopName = shopName;
        }

    }


    /**
     * Each holder creates its own Handler on the thread building it and records it in
     * timerHandlers, so every card's countdown can be cancelled alone or all together.
     */
    private class ViewHolder1 extends RecyclerView.ViewHolder {
        public final TextView endDateText, offerNameText, shopNameText, offerPriceText,
                offerDescText, comboPriceText, totalSavingText, savingsInPercentText,
                savingsInPercentAltText, timerHourText, timerMinuteText, timerSecondText;
        public final ImageView comboOfferImage;
        public final LinearLayout timerLayout;
        public final Button addToCartButton;
        public final ImageView outOfStockImage;
        public final Handler timerHandler;

        public ViewHolder1(View view) {
            super(view);
            timerHandler = new Handler();
            timerHandlers.add(timerHandler);
            endDateText = (TextView) view.findViewById(R.id.txtEndDate);
            offerNameText = (TextView) view.findViewById(R.id.txtOfferName);
            shopNameText = (TextView) view.findViewById(R.id.txtShopName);
            offerPriceText = (TextView) view.findViewById(R.id.txtOfferPrice);
            offerDescText = (TextView) view.findViewById(R.id.txtOfferDesc);
            comboPriceText = (TextView) view.findViewById(R.id.txtComboPrice);
            totalSavingText = (TextView) view.findViewById(R.id.txtTotalSaving);
            savingsInPercentText = (TextView) view.findViewById(R.id.txtSavingsInPercent);
            savingsInPercentAltText = (TextView) view.findViewById(R.id.txtSavingsInPercent1);
            timerHourText = (TextView) view.findViewById(R.id.txtTimerHour);
            timerMinuteText = (TextView) view.findViewById(R.id.txtTimerMinute);
            timerSecondText = (TextView) view.findViewById(R.id.txtTimerSecond);
            comboOfferImage = (ImageView) view.findViewById(R.id.comboOfferImage);
            timerLayout = (LinearLayout) view.findViewById(R.id.timerLayout);
            addToCartButton = (Button) view.findViewById(R.id.btnAddToCart);
            outOfStockImage = (ImageView) view.findViewById(R.id.imgOutOfStock);
            // The button's tag holds its own holder.
            addToCartButton.setTag(ViewHolder1.this);
        }
    }

    /**
     * Shows FinalComboOffer by reference, not a copy, so removals in the countdown change the
     * fragment's list as well.
     */
    public class CustomAdapterComboOffer extends RecyclerView.Adapter<ViewHolder1> {
        public ArrayList<comboOfferWithOfferCode> offers;

        public CustomAdapterComboOffer(ArrayList<comboOfferWithOfferCode> comboOfferArrayList) {
            this.offers = comboOfferArrayList;
        }

        /**
         * Appends without any notify call, so the RecyclerView is not told about the new item.
         */
        public void add(comboOfferWithOfferCode comboOffer) {
            offers.add(comboOffer);
        }

        @Override
        public int getItemCount() {
            return offers.size();
        }

        @Override
        @NonNull
        public ViewHolder1 onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_for_combo_offer, parent, false);
            ViewHolder1 holder = new ViewHolder1(view);
            return holder;
        }

        /**
         * A recycled holder may be rebound to another offer, so its pending ticks for the old
         * offer are dropped here.
         */
        @Override
        public void onViewRecycled(@NonNull ViewHolder1 holder) {
            super.onViewRecycled(holder);
            holder.timerHandler.removeCallbacksAndMessages(null);
        }

        /**
         * Binds one group: first-row data, button state, image popup, the once-a-second countdown
         * and the add-to-cart action.
         */
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder1 holder, int position) {
            // This DBHelper is captured by the click listener below and used when the button is
            // tapped.
            final DBHelper db = new DBHelper(context);
            // The adapter position is read once at bind time to pick the offer. The removal below
            // looks up the card's current position instead.
            final int adapterPosition = holder.getAdapterPosition();
            final comboOfferWithOfferCode comboOffer = offers.get(adapterPosition);
            // Only the first row of the group is shown; the other rows of the same offer code
            // never reach the card.
            final OfferCodeWiseProduct comboOfferUtils = comboOffer.products.get(0);
            final String offer_code = comboOffer.products.get(0).getOffer_code();
            if (addToCartArrayList.contains(offer_code)) {
                holder.addToCartButton.setText(getResources().getString(R.string.go_to_cart));
            } else {
                holder.addToCartButton.setText(getResources().getString(R.string.add_to_cart));
            }
            // Stock is tested by exact string equality with "0"; any other text, including "00",
            // shows the add button.
            if (comboOfferUtils.getStrAvailable_Qty().equals("0")) {
                holder.addToCartButton.setVisibility(View.GONE);
                holder.outOfStockImage.setVisibility(View.VISIBLE);
                Picasso.with(getActivity()).load(R.drawable.outofstock).error(R.drawable.icerror_outofstock).into(holder.outOfStockImage);
            } else {
                holder.addToCartButton.setVisibility(View.VISIBLE);
                holder.outOfStockImage.setVisibility(View.GONE);
            }
            // The combo image file name from the server is appended to this base path; the popup
            // below builds the same path.
            String urlImage = "http://s.shop-cdn.example/seller/assets/";
            Picasso.with(getActivity()).load(urlImage + comboOfferUtils.getCombo_image()).error(R.drawable.ic_app_transparent).into(holder.comboOfferImage);
            holder.endDateText.setText(comboOfferUtils.getOffer_end_date());
            holder.offerNameText.setText(comboOfferUtils.getOffer_name());
            // Prices and discounts are shown exactly as the server strings arrive, with only the
            // rupee sign and labels added.
            holder.totalSavingText.setText("₹ " + comboOfferUtils.getDiscount_in_rupess());
            holder.comboPriceText.setText("₹ " + comboOfferUtils.getOffer_price());
            holder.offerPriceText.setText("₹  " + comboOfferUtils.getTotal_price());
            holder.offerDescText.setText(comboOfferUtils.getStrComboOfferDesc());
            holder.savingsInPercentText.setText(comboOfferUtils.getDiscount_in_percent() + " % OFF");
            holder.savingsInPercentAltText.setText(comboOfferUtils.getDiscount_in_percent() + " %" + "\n" + "OFF");
            holder.shopNameText.setText("By:- " + comboOfferUtils.getShop_name());
            // A tap shows a centred popup with the combo image when online, and a snackbar on the
            // main layout when offline.
            holder.comboOfferImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Connectivity.isConnected(getActivity())) {
                        dialogPlus = DialogPlus.newDialog(getActivity())
                                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.image_pop_up))
                                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setGravity(Gravity.CENTER)
                                .create();
                        ImageView productImage = (ImageView) dialogPlus.findViewById(R.id.productImage1);
                        Picasso.with(getActivity()).load("http://s.shop-cdn.example/seller/assets/" + comboOfferUtils.getCombo_image()).error(R.drawable.ic_app_transparent).into(productImage);
                        dialogPlus.show();
                    } else {
                        new GateWay(getActivity()).displaySnackBar(comboOfferMainLayout);
                    }
                }
            });
            // The end date string is captured once here and parsed again on every tick.
            String strEndDate = comboOfferUtils.getOffer_end_date();
            // Each holder owns a handler, so rebinding cancels the holder's previous tick and each
            // runnable reschedules itself through its own holder's handler.
            handler = holder.timerHandler;
            handler.removeCallbacksAndMessages(null);
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Rescheduling comes first, so a parse failure caught below still leaves the
                    // next tick queued; in the expired branch the removeCallbacks call cancels
                    // this post again.
                    holder.timerHandler.postDelayed(this, 1000);
                    try {
                        @SuppressWarnings("static-access")
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
                                Locale.getDefault());
                        Date strDate = formatter.parse(strEndDate);
                        Date date = new Date();
                        Date current_date = date;
                        if (current_date.before(strDate)) {
                            holder.timerLayout.setVisibility(View.VISIBLE);
                            int month = strDate.getMonth() - current_date.getMonth();
                            int day = strDate.getDate() - current_date.getDate();
                            // The countdown is only shown on the day before the offer ends (also
                            // across a month's end, where the month and day differences above don't tell it)
                            if (formatter.format(new Date(strDate.getTime() - 86400000L)).equals(formatter.format(current_date))) {
                                // Example: at 21:30:15 on the day before, diff is 8,985,000 ms,
                                // giving 8985 seconds, 149 minutes and 2 hours, shown as "02",
                                // "29" and "45".
                                long diff = strDate.getTime() - current_date.getTime();

                                long seconds = diff / 1000;
                                long minutes = seconds / 60;
                                long hours = minutes / 60;
                                long days = hours / 24;
                                // Each part is reduced modulo its unit and padded to two digits.
                                String strSecond = String.format("%02d", seconds % 60);
                                String strMinute = String.format("%02d", minutes % 60);
                                String strHour = String.format("%02d", hours % 24);
                                holder.timerHourText.setText(strHour + "");
                                holder.timerMinuteText.setText(strMinute + "");
                                holder.timerSecondText.setText(strSecond + "");
                            } else {
                                // Before the final day the timer space stays reserved but is not
                                // shown.
                                holder.timerLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // Once that midnight has passed, the timer is hidden, this runnable is
                            // stopped, and the card is removed from the list at its current
                            // position.
                            holder.timerLayout.setVisibility(View.INVISIBLE);
                            holder.timerHandler.removeCallbacks(this);
                            holder.timerHandler.removeMessages(0);
                            // indexOf finds this group object, since the class does not override
                            // equals; the position is looked up again because earlier removals
                            // shift indices, and -1 means it is already gone.
                            int currentPosition = offers.indexOf(comboOffer);
                            if (currentPosition >= 0) {
                                offers.remove(currentPosition);
                                notifyItemRemoved(currentPosition);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // A zero delay makes the first tick run on the next pass of the handler's message
            // queue, so the timer shows without waiting a second.
            handler.postDelayed(runnable, 0);
            // When online, a code with no local cart row is sent to the server as a combo cart
            // item; a code with one opens the cart screen.
            holder.addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Connectivity.isConnected(getActivity())) {
                        strOCode = comboOffer.products.get(0).getOffer_code();
                        // The code is recorded before the lookup, so a later bind of this card
                        // shows the go-to-cart label whichever branch is taken.
                        addToCartArrayList.add(strOCode);
                        final HashMap map = db.getCartDetails(strOCode);
                        strId = (String) map.get("new_pid");
                        // A null "new_pid" means the local cart details hold no row for this offer
                        // code.
                        if (strId == null) {
                            // The cart count badge in the activity is refreshed from the local
                            // database count before the request is sent.
                            int count = (int) db.fetchAddToCartCount();
                            ((BaseActivity) getActivity()).updateAddToCartCount(count);
                            if (count >= 0) {
                                holder.addToCartButton.setText(getResources().getString(R.string.go_to_cart));
                            } else {
                                holder.addToCartButton.setText(getResources().getString(R.string.add_to_cart));
                            }
                            GateWay gateWay = new GateWay(getActivity());
                            strContact = gateWay.getContact();
                            JSONObject json = new JSONObject();
                            try {
                                json.put("offer_code", strOCode);
                                // A fixed version code string is sent with every request, along
                                // with the offer code and the user's contact and email.
                                json.put("versionCode", "2.0.48");
                                json.put("contactNo", strContact);
                                json.put("email", gateWay.getUserEmail());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            final ArrayList addToCartList = new ArrayList();
                            // The server replies with a "posts" array of message objects; every
                            // "msg" is collected, but only the first is shown in a toast.
                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop-api.example/And/shopping/AppAPI/addComboCartDetails.php", json, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        JSONArray jsonArray = response.getJSONArray("posts");
                                        //looping through all the elements in json array
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            //getting json object from the json array
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            //collecting the response messages
                                            addToCartList.add(jsonObject.getString("msg"));
                                        }
                                        Toast.makeText(getActivity(), (CharSequence) addToCartList.get(0), Toast.LENGTH_LONG).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }//try
                                }//onResponse
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                    // Volley failures are logged and then passed to GateWay's
                                    // shared error handling.
                                    new GateWay(getActivity()).ErrorHandlingMethod(error);
                                }//onErrorResponse
                            });
                            // Requests go on the app-wide queue; Volley delivers both listeners on
                            // the main thread, so they can touch views directly.
                            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                        } else {
                            Intent i = new Intent(getActivity(), AddToCart.class);
                            // These flags clear the current task and start the cart screen as the
                            // root of a new one.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                    } else {
                        // Offline taps add nothing and only show a snackbar on the main layout.
                        new GateWay(getActivity()).displaySnackBar(comboOfferMainLayout);
                    }
                }//onClick
            });
        }

    }

    /**
     * Fetches all combo offer rows, groups them by offer code, and replaces the adapter with the
     * grouped list; offline, it only shows the no-internet layout.
     */
    private void getDataOfComboOffersFromServer() {
        if (Connectivity.isConnected(getActivity())) {
            final GateWay utils = new GateWay(getActivity());
            // The progress dialog is stopped in both the success and the error listener.
            utils.progressDialogStart();
            // Both lists are recreated per fetch, while offerCode and offerCodeHashMap keep their
            // earlier entries.
            ProductWiseComboOffer = new ArrayList<OfferCodeWiseProduct>();
            FinalComboOffer = new ArrayList<comboOfferWithOfferCode>();
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop-api.example/And/shopping/AppAPI/getComboOffer.php", null, new Response.Listener<JSONObject>() {
                @SuppressWarnings("ConstantConditions")
                @Override
                public void onResponse(JSONObject response) {
                    // A missing or null "posts" yields no rows; grouping and adapter setup still
                    // run, which gives an empty list.
                    if (!response.isNull("posts")) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("posts");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                //getting json object from the json array
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // The map key removes duplicate offer codes, while offerCode keeps
                                // one entry per row.
                                offerCodeHashMap.put(jsonObject.getString("offer_code"), "");
                                offerCode.add(jsonObject.getString("offer_code"));
                                ProductWiseComboOffer.add(new OfferCodeWiseProduct(
                                        jsonObject.getString("offer_code"),
                                        jsonObject.getString("combo_image"),
                                        jsonObject.getString("product_image"),
                                        jsonObject.getString("offer_name"),
                                        jsonObject.getString("offer_end_date"),
                                        jsonObject.getString("total_price"),
                                        jsonObject.getString("offer_price"),
                                        jsonObject.getString("discount_in_rupess"),
                                        jsonObject.getString("discount_in_percent"),
                                        jsonObject.getString("product_id"),
                                        jsonObject.getString("product_price"),
                                        jsonObject.getString("product_name"),
                                        jsonObject.getString("shop_name"),
                                        jsonObject.getString("available_product_quantity"),
                                        jsonObject.getString("offer_description")
                                ));
                            }
                        } catch (JSONException e) {
                            // A row missing any field stops parsing at that row; rows parsed
                            // before it are kept and still grouped.
                            e.printStackTrace();
                        }
                    }
                    // Each distinct code scans all rows, so work grows with codes times rows; card
                    // order follows HashMap key order.
                    Iterator offerCodeIterator = offerCodeHashMap.keySet().iterator();
                    while (offerCodeIterator.hasNext()) {
                        String key = (String) offerCodeIterator.next();
                        comboOfferWithOfferCode comboOffer = new comboOfferWithOfferCode();
                        comboOffer.products = new ArrayList<OfferCodeWiseProduct>();
                        for (OfferCodeWiseProduct comboOfferUtils : ProductWiseComboOffer) {
                            if (comboOfferUtils.getOffer_code().equals(key))
                                comboOffer.products.add(comboOfferUtils);
                        }
                        // Codes left from an earlier fetch have no rows in this response, so their
                        // empty groups are skipped here.
                        if (!comboOffer.products.isEmpty()) {
                            FinalComboOffer.add(comboOffer);
                        }
                    }
                    // Ticks of the previous adapter's holders are cancelled before the new adapter
                    // replaces them.
                    stopTimers();
                    //passing the grouped offers to the custom adapter class
                    customAdapterComboOffer = new CustomAdapterComboOffer(FinalComboOffer);
                    //setting adapter to recyclerview
                    mRecyclerView.setAdapter(customAdapterComboOffer);
                    // With the new adapter set, the cart-state list is rebuilt from every offer
                    // code collected so far.
                    callBackPressed();
                    utils.progressDialogStop();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    utils.progressDialogStop();
                    new GateWay(getActivity()).ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(stringRequest);
        } else {
            ((BaseActivity) getActivity()).Main_Layout_NoInternet.setVisibility(View.VISIBLE);
        }
    }
}
