/*
 * Shows the user's notifications in a list and lets the user dismiss each one or follow it.
 * Loading is driven by connectivity: onResume registers Network_Change_Receiver, and its
 * broadcasts reach dialog, which either shows the offline banner or calls getNotifications. That
 * method posts the user's contact to the server and fills a fresh CustomAdapter with Movie1 rows.
 * The adapter binds each row, routes taps by notification tag, and on removal tells the server
 * through deActiveNotification, using the userID captured during loading. onCreateView must run
 * before onResume and onPause, because it creates the views and the receiver that they use.
 */
package app.peltabex.shopping.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.MyOrder;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the list's views, the connectivity receiver and the last loaded user id. The adapter and
 * the network callbacks all reach these fields through the outer instance.
 */
@SuppressLint({"ValidFragment", "Registered"})
public class NotificationsHome extends Fragment {
    private RecyclerView mRecyclerView;
    // Created in onCreateView, registered in onResume and unregistered in onPause, so it is only
    // live while the fragment is resumed.
    private BroadcastReceiver myReceiver;
    private AlertDialog loadingDialog;
    private RelativeLayout emptyNotificationLayout;
    private CoordinatorLayout notificationsMainLayout;
    private ProgressBar simpleProgressBar;
    // Replaced on every load, so a reload swaps in new rows instead of adding to the earlier ones.
    private CustomAdapter customAdapter;
    // Written from the user_id of each loaded entry, so the last entry's value is the one kept. It
    // stays null until a load returns at least one entry, and deActiveNotification sends it as is.
    private String userID;
    private BaseActivity homePageActivity;
    private final String class_name = NotificationsHome.class.getSimpleName();

    @Override
    public void onResume() {
        super.onResume();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once. That first delivery reaches dialog and starts the initial load when online.
        getActivity().registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ((BaseActivity) getActivity()).changeTitle(getString(R.string.title_activity_notifications));
        if (Connectivity.isConnected(getActivity())) {
            GateWay gateWay = new GateWay(getActivity());
            gateWay.SyncData();
        }
        GateWay gateWay = new GateWay(getActivity());

    }

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the registration in onResume: unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(myReceiver);
        GateWay gateWay = new GateWay(getActivity());
        // Hides the bar on leaving. A request still in flight hides it again in its own callback.
        simpleProgressBar.setVisibility(View.INVISIBLE);

    }

    // Called only from dialog when the broadcast reports a connection. The server answers with a
    // "posts" array, or without one when the user has no notifications.
    private void getNotifications() {
        if (Connectivity.isConnected(getActivity())) {
            GateWay gateWay = new GateWay(getActivity());
            simpleProgressBar.setVisibility(View.VISIBLE);
            loadingDialog.show();
            // A new adapter for each load. It is attached only after every entry has been read.
            customAdapter = new CustomAdapter();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_contact", gateWay.getContact());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://www.shop-api.example/And/shopping/AppAPI/getNotifications.php",
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Either a missing key or a JSON null means no notifications, and both
                            // lead to the empty layout in the else branch.
                            if (!response.isNull("posts")) {
                                emptyNotificationLayout.setVisibility(View.GONE);
                                try {
                                    JSONArray jsonArray = response.getJSONArray("posts");
                                    Log.e("Notification_RS:", jsonArray.toString() + "");
                                    for (int Index = 0; Index < jsonArray.length(); Index++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(Index);
                                        userID = jsonObject.getString("user_id");
                                        // Argument order matters: the tag, title, message and
                                        // image URL land in fields named restoReview*, and the
                                        // adapter reads them back through those getters.
                                        Movie1 movie1 = new Movie1
                                                (jsonObject.getString("notification_id"),
                                                        jsonObject.getString("notification_tag"),
                                                        jsonObject.getString("title"),
                                                        jsonObject.getString("message"),
                                                        jsonObject.getString("image"),
                                                        jsonObject.getString("redirect_link"),
                                                        jsonObject.getString("created_date"),
                                                        jsonObject.getString("del_boy_imageurl"));
                                        customAdapter.add(movie1);
                                    }
                                    // Any entry missing a key throws before this line. The catch
                                    // then skips the whole response, and the recycler keeps
                                    // whatever adapter it had before.
                                    mRecyclerView.setAdapter(customAdapter);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                simpleProgressBar.setVisibility(View.INVISIBLE);
                                loadingDialog.dismiss();
                                emptyNotificationLayout.setVisibility(View.VISIBLE);
                            }
                            // Runs after both branches, so the spinner and dialog are always
                            // cleared once a response arrives.
                            simpleProgressBar.setVisibility(View.INVISIBLE);
                            loadingDialog.dismiss();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            simpleProgressBar.setVisibility(View.INVISIBLE);
                            // Clears the progress UI before handing the error to GateWay, which
                            // decides what to show.
                            loadingDialog.dismiss();
                            GateWay gateWay = new GateWay(getActivity());
                            gateWay.ErrorHandlingMethod(error);
                        }
                    }
            );
            AppController.getInstance().addToRequestQueue(request);
        } else {
            // The shared banner is a static view on BaseActivity. Offline, the loading dialog is
            // never shown, so there is nothing to dismiss.
            BaseActivity baseActivity = (BaseActivity) getActivity();
            BaseActivity.Main_Layout_NoInternet.setVisibility(View.VISIBLE);
        }

    }

    // One notification row. The name holds notification_tag, the rating holds the title, the
    // review holds the message and the rdate holds the image URL; id, redirect link, creation date
    // and delivery image keep their own meaning. Every getter returns its field unchanged.
    private class Movie1 {
        private final String id;
        private final String restoReviewName;
        private final String restoReviewRating;
        private final String restoReviewReview;
        private final String restoReviewRdate;
        private final String redirectLink;
        private final String createdDate;
        private final String delBoyImage;

        public Movie1(String id, String resto_review_name, String resto_review_rating, String resto_review_review, String resto_review_rdate, String redirect_link, String created_date, String del_boy_image) {
            this.id = id;
            this.restoReviewName = resto_review_name;
            this.restoReviewRating = resto_review_rating;
            this.restoReviewReview = resto_review_review;
            this.restoReviewRdate = resto_review_rdate;
            this.redirectLink = redirect_link;
            this.createdDate = created_date;
            this.delBoyImage = del_boy_image;
        }

        public String getCreated_date() {
            return createdDate;
        }

        public String getDel_boy_image() {
            return delBoyImage;
        }

        public String getId() {
            return id;
        }

        public String getRedirect_link() {
            return redirectLink;
        }

        public String getResto_review_name() {
            return restoReviewName;
        }

        public String getResto_review_rating() {
            return restoReviewRating;
        }

        public String getResto_review_rdate() {
            return restoReviewRdate;
        }

        public String getResto_review_review() {
            return restoReviewReview;
        }
    }

    // Caches the row's views once per inflated card, so binding does not search the layout again.
    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView headline;
        private final TextView message;
        private final ImageView offerImage;
        private final CircleImageView delBoyImageView;
        private final TextView notificationTime;
        private final ImageView removeImage;
        private final RelativeLayout boxLayout;
        private final ImageView iconImage;

        public ViewHolder(View itemView) {
            super(itemView);
            headline = itemView.findViewById(R.id.txtHeadline);
            message = itemView.findViewById(R.id.txtMessage);
            notificationTime = itemView.findViewById(R.id.txtNotificationTime);
            offerImage = itemView.findViewById(R.id.imgOffer);
            delBoyImageView = itemView.findViewById(R.id.imgdelboy);
            removeImage = itemView.findViewById(R.id.imgRemove);
            iconImage = itemView.findViewById(R.id.imgNotificationIcon);
            boxLayout = itemView.findViewById(R.id.boxRelativeLayout);
            boxLayout.setTag(this);
            removeImage.setTag(this);
        }
    }

    // Keeps the rows in server order. Binding sets each card's text, images and click handlers
    // from its Movie1.
    private class CustomAdapter extends RecyclerView.Adapter<ViewHolder> {
        private final List<Movie1> movies = new ArrayList<>();
        /**
         * Shared by all rows and overwritten on every tap; it only ever holds the last launched
         * intent.
         */
        private Intent intent;
        /**
         * Kept on the adapter, not per row. When a date fails to parse, the row shows the date
         * text as received.
         */
        private String formattedDate;

        public void add(Movie1 movie1) {
            movies.add(movie1);
        }

        @Override
        public int getItemCount() {
            return movies.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            final Movie1 movie1 = movies.get(position);
            // Both patterns use the default locale. The input must end with an AM/PM marker after
            // the seconds. The output puts the day first and spells the month as a short name,
            // keeping the time and marker. A created date without the marker fails to parse and
            // falls back below.
            SimpleDateFormat inputDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss a");
            SimpleDateFormat outputDate = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss a");
            Date date = null;
            try {
                date = inputDate.parse(movie1.getCreated_date());
                formattedDate = outputDate.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                formattedDate = movie1.getCreated_date();
            }
            String rdate = movie1.getResto_review_rdate();
            // An empty image field hides the offer picture. Otherwise Glide shows a loading
            // thumbnail, uses a fallback drawable on error and caches on disk.
            if (rdate.equals("")) {
                holder.offerImage.setVisibility(View.GONE);
            } else {
                holder.offerImage.setVisibility(View.VISIBLE);
                Glide
                        .with(getActivity())
                        .load(rdate)
                        .thumbnail(
                                Glide.with(getActivity()).load(R.drawable.loading)
                        )
                        .error(R.drawable.ic_app_transparent)
                        .fitCenter()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.offerImage);
            }

            String status = movie1.getResto_review_name();
            String name = movie1.getResto_review_rating();
            String comment = movie1.getResto_review_review();
            String del_boy_image = movie1.getDel_boy_image();
            // The delivery person's avatar is shown only when a URL is present. A null or empty
            // value hides the view, which matters because rows are recycled.
            if (del_boy_image == null || del_boy_image.isEmpty() || del_boy_image.equals("")) {
                holder.delBoyImageView.setVisibility(View.GONE);
            } else {
                holder.delBoyImageView.setVisibility(View.VISIBLE);
                Picasso.with(getActivity())
                        .load(movie1.getDel_boy_image())
                        .into(holder.delBoyImageView);
            }
            // The position is captured at bind time. It stays correct because removeItem rebinds
            // every later row, giving them listeners with their shifted positions.
            holder.removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeItem(position);
                }
            });

            // Picks the row icon from the tag. "offer" and "festival" only change the icon,
            // because the tap switch below has no case for them.
            switch (status) {
                case "orderConfirmed":
                    holder.iconImage.setImageResource(R.mipmap.ic_bag_shop);
                    break;
                case "orderDispatch":
                    holder.iconImage.setImageResource(R.mipmap.ic_delivery_truck);
                    break;
                case "offer":
                    holder.iconImage.setImageResource(R.mipmap.ic_offer_notification);
                    break;
                case "festival":
                    holder.iconImage.setImageResource(R.drawable.festival);
                    break;
                case "update":
                    holder.iconImage.setImageResource(R.drawable.ic_playstore);
                    break;
                default:
                    holder.iconImage.setImageResource(R.mipmap.ic_notification);
                    break;
            }

            holder.headline.setText(name);
            holder.message.setText(comment);
            holder.notificationTime.setText(formattedDate);
            holder.boxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is read again at tap time. orderConfirmed and orderDispatch both
                    // open MyOrder, and unknown tags do nothing.
                    String status = movie1.getResto_review_name();
                    switch (status) {
                        case "orderConfirmed":
                            intent = new Intent(getActivity(), MyOrder.class);
                            startActivity(intent);
                            break;
                        case "orderDispatch":
                            intent = new Intent(getActivity(), MyOrder.class);
                            startActivity(intent);
                            break;
                        case "update":
                            intent = new Intent(Intent.ACTION_VIEW);
                            // Opens the store listing with ACTION_VIEW. If no app can handle it,
                            // startActivity throws ActivityNotFoundException.
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=app.peltabex.shopping&hl=en"));
                            startActivity(intent);
                            break;
                        case "browser":
                            // Only a non-empty redirect link is opened. Its scheme decides which
                            // app Android offers.
                            if (!movie1.getRedirect_link().equals("")) {
                                intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(movie1.getRedirect_link()));
                                startActivity(intent);
                            }
                            break;
                        case "activity":
                            if (!movie1.getRedirect_link().equals("")) {
                                try {
                                    // The prefix has no trailing dot, so redirect_link must start
                                    // with one: ".MyOrder" resolves to
                                    // "app.peltabex.shopping.activities.MyOrder". A name that
                                    // cannot be found, or that is not an Activity subclass, opens
                                    // nothing.
                                    Class<?> activityClass = Class.forName("app.peltabex.shopping.activities" + movie1.getRedirect_link(), false, getActivity().getClassLoader());
                                    if (Activity.class.isAssignableFrom(activityClass)) {
                                        intent = new Intent(getActivity(), activityClass);
                                        startActivity(intent);
                                    }
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case "fragment":
                            if (!movie1.getRedirect_link().equals("")) {

                                // redirect_link holds the simple name of a fragment class in this package
                                try {
                                    // Passing false loads the class without running its static
                                    // initialisers. newInstance needs a public no-argument
                                    // constructor, and any failure here, reflective or otherwise,
                                    // is caught by the broad catch below.
                                    Class<?> fragmentClass = Class.forName("app.peltabex.shopping.fragments." + movie1.getRedirect_link(), false, getActivity().getClassLoader());
                                    if (Fragment.class.isAssignableFrom(fragmentClass)) {
                                        Fragment fragment = (Fragment) fragmentClass.newInstance();
                                        // The fragment gets the row's message, and takes the host's
                                        // frame under its class name with back stack "add" + that
                                        // name, as the host's Back looks for them.
                                        Bundle arguments = new Bundle();
                                        arguments.putString("message", movie1.getResto_review_review());
                                        fragment.setArguments(arguments);
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment, fragmentClass.getSimpleName())
                                                .addToBackStack("add" + fragmentClass.getSimpleName()).commit();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot must be false; the RecyclerView attaches the card itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_show_notifications, parent, false);
            return new ViewHolder(view);
        }

        /**
         * With five rows, removing position 1 drops that row. Rows 2 to 4 become 1 to 3, and
         * notifyItemRangeChanged rebinds them so their remove buttons capture the new positions.
         * The row leaves the list before the server replies, and it is not restored if the request
         * fails or the device is offline.
         */
        public void removeItem(int position) {
            final Movie1 movie1 = movies.get(position);
            movies.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, movies.size());
            deActiveNotification(movie1.getResto_review_name(), movie1.getId());
        }

        /**
         * Tells the server to stop showing one notification, identified by the stored userID, the
         * tag and the id. The progress bar covers the request.
         */
        private void deActiveNotification(String notify_tag, String notify_id) {
            if (Connectivity.isConnected(getActivity())) {
                GateWay gateWay = new GateWay(getActivity());
                simpleProgressBar.setVisibility(View.VISIBLE);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", userID);
                    jsonObject.put("notification_tag", notify_tag);
                    jsonObject.put("notification_id", notify_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonObjectRequest request = new JsonObjectRequest(
                        Request.Method.POST,
                        "https://www.shop-api.example/And/shopping/AppAPI/deactiveNotification.php",
                        jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // A reply with "posts" re-checks the empty state from what is
                                // left. For example, removing the only row leaves size 0, so the
                                // empty layout appears.
                                if (!response.isNull("posts")) {
                                    if (movies.size() > 0)
                                        emptyNotificationLayout.setVisibility(View.GONE);
                                    else
                                        emptyNotificationLayout.setVisibility(View.VISIBLE);
                                }
                                // Cleared on every successful reply, whether or not "posts" is
                                // present.
                                simpleProgressBar.setVisibility(View.INVISIBLE);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                simpleProgressBar.setVisibility(View.INVISIBLE);
                                GateWay gateWay = new GateWay(getActivity());
                                gateWay.ErrorHandlingMethod(error);
                            }
                        }
                );
                AppController.getInstance().addToRequestQueue(request);
            } else {
                // Offline, the row is already gone locally, and a snackbar on the fragment's main
                // layout reports the missing connection.
                GateWay gateWay = new GateWay(getActivity());
                gateWay.displaySnackBar(notificationsMainLayout);
            }
        }
    }

    public class Movie {
        private final int id;
        private final String title;
        private final String message;
        private final String imgUrl;
        private final String tag;

        public Movie(int id, String title, String message, String imgUrl, String tag) {
            this.id = id;
            this.title = title;
            this.message = message;
            this.imgUrl = imgUrl;
            this.tag = tag;
        }

        public String getImg_url() {
            return imgUrl;
        }

        public String getMessage() {
            return message;
        }

        public int getN_id() {
            return id;
        }

        public String getN_tag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }
    }

    // Turns each connectivity broadcast into a status string and passes it to dialog.
    private class Network_Change_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = GateWay.getConnectivityStatusString(context);
            FragmentActivity fActivity = getActivity();

            // Broadcasts can arrive while the fragment is detached. dialog needs the activity and
            // its resources, so it runs only when the fragment is added and has an activity.
            if (isAdded() && fActivity != null) {
                dialog(status);
            }
        }
    }

    // "No" hides the list and shows BaseActivity's red no-connection banner. Any other value hides
    // the banner, shows a green back-online message and reloads. Because of this, every online
    // broadcast fetches the list again.
    public void dialog(String value) {
        try {
            if (value.equals("No")) {
                mRecyclerView.setVisibility(View.GONE);
                emptyNotificationLayout.setVisibility(View.GONE);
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
                // Each reload builds a new adapter, so repeated broadcasts replace the rows
                // instead of stacking them.
                getNotifications();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // Takes the host from getActivity. onAttach sets the same field from the context.
    private void initializeViews() {
        homePageActivity = (BaseActivity) getActivity();
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a BaseActivity host is stored. Other hosts leave the field as it was.
        if (context instanceof BaseActivity) {
            homePageActivity = (BaseActivity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__notifications_home, container, false);
        initializeViews();

        // Built once per view creation. getNotifications shows it and dismisses it around each
        // load.
        loadingDialog = new SpotsDialog.Builder().setContext(getActivity()).build();
        // Created here, before onResume registers it. Registering a null receiver would fail.
        myReceiver = new Network_Change_Receiver();
        emptyNotificationLayout = view.findViewById(R.id.emptyRelativeLayout);
        notificationsMainLayout = view.findViewById(R.id.notificationsMainLayout);
        simpleProgressBar = view.findViewById(R.id.simpleProgressBar);
        mRecyclerView = view.findViewById(R.id.notification_recycler_view);
        // Fixed size lets the recycler skip re-measuring itself when rows change. Nested scrolling
        // is off so a parent scroll container does the scrolling.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        // No adapter is set yet. The list stays blank until the first load attaches one.
        mRecyclerView.setLayoutManager(mLayoutManager);
        return view;
    }
}
