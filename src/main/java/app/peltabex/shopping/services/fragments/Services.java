/*
 * Shows a services screen: a list of service cards and an auto-advancing banner slider, both
 * filled from one POST to the Services endpoint carrying the user's city and area. Loading is
 * driven by connectivity: onResume registers Network_Change_Receiver and onPause unregisters it.
 * Each broadcast goes through dialog, and any status other than "No" swaps the offline banner for
 * the content and reloads everything. onResume also posts the user's contact and email to fetch a
 * cart count for the host activity's badge. The slideshow Timer is cancelled before a new one
 * starts and in onDestroyView, so at most one runs per view.
 */
package app.peltabex.shopping.services.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.infiniteviewpager.InfinitePagerAdapter;
import app.peltabex.shopping.services.EasyOrder;
import app.peltabex.shopping.sync.UserTracking;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Services extends Fragment {
    /**
     * Static, so every Services instance shares these lists. requestFromServerMainCategory
     * replaces both with new lists on each load, so anything still holding an old reference, such
     * as an existing slider adapter, keeps the old data.
     */
    public static ArrayList<String> services = new ArrayList<>(), productImage = new ArrayList<>();
    public final String class_name = Services.class.getSimpleName();
    public ArrayList<String> servicesTag = new ArrayList<>();
    public BaseActivity homePageActivity;
    public TextView tvLotMoreThanShopping;
    public Context context;
    public Intent intent;
    public BroadcastReceiver myReceiver;
    public ServicesDetailsAdapter servicesDetailsAdapter;
    public RecyclerView servicesRecyclerView;
    public ViewPager viewPager;
    public RelativeLayout servicesMainLayout, slidingLayout;
    /**
     * servicesDetails is index-aligned with services and servicesTag. The two exclusive lists stay
     * null until the first load creates them.
     */
    public ArrayList<String> servicesDetails = new ArrayList<>(), exclusiveImgPath, exclusiveShopCategory;
    public String lotMoreThanShopping;
    /**
     * Index of the next slider page to show. It keeps counting across reloads and only wraps back
     * to 0 after reaching Integer.MAX_VALUE.
     */
    public int currentPage = 0;
    /**
     * Last count parsed from the cart response. It keeps its previous value, 0 at start, when the
     * response lacks the key.
     */
    public int CartCount;
    /**
     * The only slideshow timer; AnimatedSlideShow and onDestroyView both cancel it.
     */
    private Timer swipeTimer;

    @Override
    public void onDestroyView() {
        // Stops the timer so its Handler posts no more page changes to a ViewPager whose view is
        // gone.
        if (swipeTimer != null) swipeTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so both calls must stay in these matching
        // lifecycle callbacks.
        getActivity().unregisterReceiver(myReceiver);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The receiver is the only path to requestFromServerMainCategory, through dialog, so the
        // service list loads or reloads only when a connectivity broadcast arrives.
        getActivity().registerReceiver(myReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        ((BaseActivity) getActivity()).changeTitle(getString(R.string.title_activity_services));
        Menu menu = BaseActivity.bottomNavigationView.getMenu();
        menu.findItem(R.id.navigation_services).setCheckable(true);


        // Cart count and user tracking run only if the device is online at resume time; the
        // receiver does not retry them later.
        if (Connectivity.isConnected(getActivity())) {
            SyncData();
            UserTracking userTracking_obj = new UserTracking(UserTracking.context);
            userTracking_obj.user_tracking(class_name, getActivity());
        }


    }


    /**
     * Wraps the banner URLs in an infinite pager and advances one page every three seconds. The
     * timer thread hands each step to a Handler so the view change runs on the Handler's thread.
     */
    private void AnimatedSlideShow() {

        try {

            SlidingImages_Adapter mCustomPagerAdapter = new SlidingImages_Adapter(getActivity(), productImage);
            InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(mCustomPagerAdapter);
            viewPager.setAdapter(infinitePagerAdapter);
            // Converts 30 dp to pixels for the current screen, e.g. 60 px at a density of 2.0.
            // Used as a negative page margin, it makes neighbouring pages overlap by that width.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());

            viewPager.setPageMargin(-px);
            // Bound to the looper of the calling thread. The Timer runs on its own background
            // thread, so it posts Update here instead of touching the ViewPager directly.
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {

                    viewPager.setCurrentItem(currentPage, true);

                    // Guards the increment so currentPage cannot overflow to a negative page
                    // index.
                    if (currentPage == Integer.MAX_VALUE) {
                        currentPage = 0;
                    } else {
                        currentPage++;
                    }
                }
            };


            // Cancels the timer from an earlier load so repeated reloads do not stack several
            // timers advancing the same pager.
            if (swipeTimer != null) swipeTimer.cancel();
            swipeTimer = new Timer();
            // The first tick comes after 500 ms, and later ticks every 3000 ms.
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 500, 3000);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Fetches the cart count for the user's contact and email and passes it to the host activity
     * for display.
     */
    private void SyncData() {
        final GateWay gate = new GateWay(getActivity());
        JSONObject jsonBODY = new JSONObject();

        try {
            jsonBODY.put("contact", gate.getContact());
            jsonBODY.put("email", gate.getUserEmail());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // If "normal_cart_count" is missing, the JSONException is caught and the
                    // previous CartCount is still pushed to the activity below.
                    CartCount = Integer.parseInt(response.getString("normal_cart_count"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // If the fragment was detached before the reply arrived, getActivity() is null.
                // The resulting NullPointerException is caught, so the late reply is dropped.
                try {
                    ((BaseActivity) getActivity()).updateAddToCartCount(CartCount);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }


            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/GetCartCount.php", jsonBODY, listener, error);

        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

    /**
     * This cast is unchecked, unlike the one in onAttach, so a host that is not a BaseActivity
     * fails here with a ClassCastException.
     */
    private void initializeViews() {
        homePageActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //check if the activity is an instance of BaseActivity
        if (context instanceof BaseActivity) {
            homePageActivity = (BaseActivity) context;
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services, container, false);

        // Kept for Glide calls in ServicesDetailsAdapter.
        this.context = getActivity();
        initializeViews();
        myReceiver = new Network_Change_Receiver();
        // Requires an arguments bundle; a fragment created without one throws NullPointerException
        // here.
        getArguments().getString("type");

        viewPager = (ViewPager) view.findViewById(R.id.pager);

        tvLotMoreThanShopping = (TextView) view.findViewById(R.id.txtLotMoreThanShopping);
        servicesRecyclerView = (RecyclerView) view.findViewById(R.id.servicesRecyclerView);
        servicesRecyclerView.setNestedScrollingEnabled(false);
        servicesRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        servicesRecyclerView.setLayoutManager(layoutManager);

        servicesMainLayout = view.findViewById(R.id.ServicesMainLayout);
        slidingLayout = (RelativeLayout) view.findViewById(R.id.slidingLayout);

        return view;
    }

    /**
     * Loads the service cards and banner URLs for the user's city and area, then fills the list
     * and decides whether the slider is shown. It does nothing when offline.
     */
    private void requestFromServerMainCategory() {
        if (Connectivity.isConnected(getActivity())) {
            // Fresh lists and a fresh adapter on every load, so reloads after each "Back online"
            // broadcast do not append duplicate cards.
            services = new ArrayList<>();
            servicesTag = new ArrayList<>();
            servicesDetails = new ArrayList<>();
            productImage = new ArrayList<>();
            exclusiveImgPath = new ArrayList<>();
            exclusiveShopCategory = new ArrayList<>();


            servicesDetailsAdapter = new ServicesDetailsAdapter();


            final GateWay gate = new GateWay(getActivity());
            // Stopped in both the success and the error listener, so the dialog closes whichever
            // way the request ends.
            gate.progressDialogStart();
            JSONObject jsonBODY = new JSONObject();

            try {
                jsonBODY.put("city", gate.getCity());
                jsonBODY.put("area", gate.getArea());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        JSONObject jsonObject;
                        JSONArray jsonArray = response.getJSONArray("images");
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            jsonObject = (JSONObject) jsonArray.get(i);
                            // Overwritten on each item, so the text from the last item in "images"
                            // wins.
                            lotMoreThanShopping = jsonObject.getString("lotMoreThanShoppingText");
                            String service = jsonObject.getString("services");
                            String tag = jsonObject.getString("service_tag");
                            String details = jsonObject.getString("service_details");
                            // Keeps a service only when all three fields are present, so the three
                            // lists stay aligned by index for the card loop below.
                            if (!service.isEmpty() && !tag.isEmpty() && !details.isEmpty()) {
                                services.add(service);
                                servicesTag.add(tag);
                                servicesDetails.add(details);
                            }
                            // Added whatever their value; empty entries are stripped after the
                            // loop.
                            exclusiveImgPath.add(jsonObject.getString("exclusive_image"));
                            exclusiveShopCategory.add(jsonObject.getString("exclusive_category"));
                        }

                        // slide array
                        if (! response.isNull("images1")) {
                            JSONArray jsonArray1 = response.getJSONArray("images1");

                            // Checks the length of the first array, not of images1, so banners are
                            // read only when "images" had at least one item.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    jsonObject = (JSONObject) jsonArray1.get(i);
                                    productImage.add(jsonObject.getString("front_search_banner"));

                                }
                            }

                        }//end if

                        // removeAll drops every "" occurrence. For the three service lists it
                        // removes nothing, because empty values never got in, so their index
                        // alignment holds.
                        exclusiveImgPath.removeAll(Collections.singleton(""));
                        exclusiveShopCategory.removeAll(Collections.singleton(""));
                        productImage.removeAll(Collections.singleton(""));
                        services.removeAll(Collections.singleton(""));
                        servicesTag.removeAll(Collections.singleton(""));
                        servicesDetails.removeAll(Collections.singleton(""));

                        tvLotMoreThanShopping.setText(lotMoreThanShopping);

                        // Three cases. With no banners the slider is hidden. With banners and at
                        // least one service it is shown and started. With banners but no services
                        // its visibility is left as it was.
                        if (productImage.size() <= 0) {
                            slidingLayout.setVisibility(View.GONE);

                        } else if (productImage.size() > 0 && services.size() > 0) {

                            slidingLayout.setVisibility(View.VISIBLE);
                            AnimatedSlideShow();
                        }

                        for (int i = 0; i < services.size(); i++) {

                            // The services string fills the image slot of InnerMovie and is loaded
                            // by Glide as the card picture, while service_details becomes the card
                            // text.
                            InnerMovie movie = new InnerMovie(servicesTag.get(i), services.get(i), servicesDetails.get(i));
                            servicesDetailsAdapter.add(movie);
                        }
                        // All cards are added before the adapter is attached, so no notify call is
                        // needed.
                        servicesRecyclerView.setAdapter(servicesDetailsAdapter);
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    // Also runs after a caught parse error, since the catch block does not return.
                    gate.progressDialogStop();

                }
            };

            Response.ErrorListener error = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    gate.progressDialogStop();

                    error.printStackTrace();
                    // Hands the Volley error to GateWay's handler after the dialog is closed.
                    new GateWay(getActivity()).ErrorHandlingMethod(error);

                }

            };

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/Services.php", jsonBODY, listener, error);

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsObjRequest);
        }

    }

    /**
     * Switches between the offline layout and the content for a connectivity status string. It
     * uses static views owned by BaseActivity, and any NullPointerException from them is caught.
     */
    public void dialog(final String value) {
        try {
            // Only the exact string "No" counts as offline. Any other status is treated as online
            // and triggers a full reload of the list.
            if (value.equals("No")) {
                servicesMainLayout.setVisibility(View.GONE);
                BaseActivity.Main_Layout_NoInternet.setVisibility(View.VISIBLE);

                BaseActivity.txtNoConnection.setText("No connection");
                BaseActivity.txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
                GateWay.slideUp(BaseActivity.txtNoConnection);

            } else {
                BaseActivity.Main_Layout_NoInternet.setVisibility(View.GONE);
                servicesMainLayout.setVisibility(View.VISIBLE);
                BaseActivity.txtNoConnection.setText("Back online");
                BaseActivity.txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
                GateWay.slideDown(BaseActivity.txtNoConnection);
                requestFromServerMainCategory();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }


    /**
     * Pager adapter that turns each banner URL into an image page for the slider.
     */
    private class SlidingImages_Adapter extends PagerAdapter {

        private final Context context;
        private final ArrayList<String> images;


        private SlidingImages_Adapter(Context context, ArrayList<String> images) {
            this.context = context;
            // Keeps the list reference it was given, so a later reassignment of the static
            // productImage does not reach this adapter.
            this.images = images;

        }

        @Override
        public int getCount() {
            return images.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View imageLayout = inflater.inflate(R.layout.sliding_image_layout, container,
                    false);

            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

            // Shows the loading drawable while fetching and a transparent icon on failure. The
            // disk cache keeps both the fetched data and the decoded result.
            Glide.with(context)
                    .load(images.get(position))
                    .thumbnail(Glide.with(getActivity()).load(R.drawable.loading))
                    .error(R.drawable.ic_app_transparent)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);

            // The inflated view is also the key object returned below, which is why
            // isViewFromObject compares by equality and destroyItem removes it directly.
            container.addView(imageLayout, 0);

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    private class Network_Change_Receiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            String status = GateWay.getConnectivityStatusString(context);
            FragmentActivity activity = getActivity();
            // dialog needs an attached fragment for getResources and its layouts, so broadcasts
            // that arrive while detached are ignored.
            if (isAdded() && activity != null)
                dialog(status);

        }

    }


    /**
     * Holds the service cards. It is filled through add before being attached to the RecyclerView.
     */
    private class ServicesDetailsAdapter extends RecyclerView.Adapter<Services.MainViewHolder> {
        private final List<InnerMovie> movies = new ArrayList<>();



        @NonNull

        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_for_show_services, parent, false);
            return new MainViewHolder(view);
        }


        /**
         * Does not notify observers; only safe while the adapter is not yet attached.
         */
        void add(InnerMovie movie) {
            movies.add(movie);
        }


        @Override
        public int getItemCount() {
            return movies.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {

            // Uses the holder's current adapter position rather than the bind parameter.
            final int position1 = holder.getAdapterPosition();

            final InnerMovie item = movies.get(position1);
            holder.tvServices.setText(item.getServicesDetails());

            Glide.with(context)
                    .load(item.getServicesImg())
                    .thumbnail(Glide.with(getActivity()).load(R.drawable.loading))
                    .error(R.drawable.ic_app_transparent)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imgServices);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String subCategoryTag = item.getTag();
                    // Only the tag "EasyOrder" maps to 0. Any other tag leaves c at -1, and the
                    // click does nothing.
                    int c = -1;

                    switch (subCategoryTag) {
                        case "EasyOrder":
                            c = 0;

                    }

                    switch (c) {


                        case 0: // easy order


                                intent = new Intent(getActivity(), EasyOrder.class);
                                startActivity(intent);

                            break;

                    }


                }
            });

        }


    }

    /**
     * One service card: its tag for click routing, an image URL and the text shown.
     */
    private class InnerMovie {

        final String tag;
        final String servicesImg;
        final String servicesDetails;


        private InnerMovie(String tag, String servicesImg, String servicesDetails) {
            this.tag = tag;
            this.servicesImg = servicesImg;
            this.servicesDetails = servicesDetails;


        }


        private String getServicesDetails() {
            return servicesDetails;
        }

        String getServicesImg() {
            return servicesImg;
        }

        String getTag() {
            return tag;
        }


    }

    /**
     * Caches the card's text, image and root views so binding does not look them up again.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvServices;
        private final ImageView imgServices;
        private final View mView;

        MainViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            imgServices = itemView.findViewById(R.id.imgServices);
            tvServices = itemView.findViewById(R.id.txtServices);
        }


    }


}//end of main class
