/*
 * Builds a shopping app's home screen from several Volley replies and turns each into a section:
 * two auto-paging banner sliders, mostly-bought and recommended rows, sectioned category cards,
 * three-product offer cards, combo offers with a countdown, popular categories and brands.
 * onCreateView runs init to bind the views, reads the saved location from shared preferences, then
 * starts the home, browse-category, last-order and cart-count requests. Each parser appends flat
 * product lists, groups them by product code in LinkedHashMap key order, and hands the groups to
 * inner adapters whose add-to-cart buttons post to the cart endpoint. Every load creates fresh
 * lists and adapters first, because parsing only appends.
 */
package app.peltabex.shopping.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.AddToCart;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.FeedbackActivity;
import app.peltabex.shopping.activities.LocationActivity;
import app.peltabex.shopping.activities.PromotionalPartner;
import app.peltabex.shopping.activities.SearchProducts;
import app.peltabex.shopping.activities.ShopListActivity;
import app.peltabex.shopping.activities.SingleProductInformation;
import app.peltabex.shopping.adapters.CustomSpinnerAdapter;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.LoopingCirclePageIndicator;
import app.peltabex.shopping.utils.LoopingPagerAdapter;
import app.peltabex.shopping.utils.Movie;
import app.peltabex.shopping.utils.MySingleton;
import app.peltabex.shopping.utils.VerticalTextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.squareup.picasso.Picasso;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.common.view.util.AppHelper;

/**
 * Home page fragment. It builds its banner, category, recommendation, combo offer and brand
 * sections from a single server response.
 * <p>
 * Home screen fragment. It keeps its state in public fields, and the static helpers below take the
 * page explicitly, so code without a HomePage reference in scope can still read or set that state.
 */
public class HomePage extends Fragment{

    /**
     * Holds one entry of the browse-by-main-category reply: the main category name and its image
     * link. The constructor leaves product_cat null, so ChildAdapter's label for such an entry
     * shows empty text unless product_cat is assigned first.
     */
    public class MainCatWiseInfo {
        public String product_cat;
        public String product_maincat;
        public String product_cat_image;

        public MainCatWiseInfo(String product_maincat, String product_cat_image) {
            this.product_maincat = product_maincat;
            this.product_cat_image = product_cat_image;
        }

        public String getProduct_cat() {
            return product_cat;
        }

        public String getProduct_cat_image() {
            return product_cat_image;
        }

        public String getProduct_maincat() {
            return product_maincat;
        }
    }

    /**
     * Section headings bound in init. tvShopByBrand takes its text from the home reply,
     * tvComboOfferStart and tvComboNote take the combo header and the fade note, tvUltimate
     * carries the mostly-bought title and tvUltimate1 the recommended title.
     */
    public TextView tvShopByBrand,tvComboOfferStart,tvComboNote,tvUltimate,tvUltimate1;
    /**
     * layUltimate1 wraps the mostly-bought row and layUltimate2 the recommended row; each is
     * hidden when its key is null in the reply, and shown again when the key comes back.
     */
    public LinearLayout layUltimate1,layUltimate2;
    public RecyclerView recyclerViewUltimate,recyclerViewUltimate1;
    /**
     * Index-aligned pair for the first slider: productImage[i] is slide i's image link and
     * productImageCategory[i] the category that a tap on slide i passes to product search. Both
     * are only appended to, so a load must swap in fresh lists before parsing or slides repeat.
     */
    public ArrayList<String> productImageCategory,productImage;
    /**
     * The second slider's pair: slide image links and each slide's description text.
     * getVolleryResStirng swaps in fresh lists at the start of every reply, so an earlier load's
     * slides are not shown again.
     */
    public ArrayList<String> productImageCategory2,productImage2;
    /**
     * Links of the home reply's event entries, kept in reply order; only element 0 is opened when
     * the event block is tapped.
     */
    public ArrayList<String> eventLink;
    /**
     * Notification count exactly as the reply sends it, as a string; "0" hides the badge in
     * BaseActivity and any other value is written on it.
     */
    public String noti_count;
    /**
     * Event image links in reply order; element 0 fills eventImage, and in getVolleryResStirng an
     * empty list keeps the event block hidden.
     */
    public ArrayList<String> eventImgPath;
    /**
     * viewPager is the first slider, ticked by autoPagerTimer; viewPager2 is the second, ticked by
     * timer.
     */
    public ViewPager viewPager,viewPager2;
    /**
     * dialog holds the cash-back banner dialog and dialogPlus the coupon entry dialog. onPause and
     * the offline branch of dialog(String) dismiss dialogPlus when it is showing, and the
     * cash-back buttons close dialog through getCashBackDialog.
     */
    public DialogPlus dialog,dialogPlus;
    /**
     * Cash-back banner values in reply order; each is either an image link or a plain message, and
     * setCashBackImage reads only element 0.
     */
    public ArrayList<String> cashBackBanner;
    /**
     * Tiles filled by the browse-category replies (fruits and vegetables, chicken, grocery) plus
     * the event banner image.
     */
    public ImageView fruits_veggies_img,img_chicken,grocery_img,eventImage;
    /**
     * Main content layout; hidden while offline and shown again when connectivity returns.
     */
    public RelativeLayout HomePageMainLayout;
    /**
     * Card that wraps the popular category strip; both home loads hide it whenever popular
     * categories arrive.
     */
    public CardView LinPopCat;
    /**
     * Tag cards whose visibility the replies control: feedback after a delivered order awaiting
     * feedback, referral when refer_status is "1", chicken when that main category is listed,
     * one-rupee while offer_status is "active".
     */
    public CardView card_feedback_tag,card_refer_tag,card_chicken_tag,card_oneRupee_tag;
    /**
     * Container for the first slider's page indicator; AnimatedSlideShow adds a new indicator view
     * to it every time it runs.
     */
    public ViewGroup mFrameLayout;
    /**
     * Section wrappers: LinOfferlayout holds the three-product offer cards, LinShopByBrand the
     * brand grid, eventLinearLayout the event banner.
     */
    public LinearLayout LinOfferlayout,LinShopByBrand,eventLinearLayout;
    /**
     * Root layout that offline snackbars attach to through getHomeMainLayout.
     */
    public CoordinatorLayout homeMainLayout;
    public Animation in;
    /**
     * Wraps the combo offer row; hidden when the reply has no combo_offer, or when the only
     * remaining combo row has passed its end date.
     */
    public LinearLayout comboofferLinearLayout;
    /**
     * recyclerView lists main category groups, recyclerViewPopCat popular categories,
     * recyclerViewForOfferLayout offer cards, recyclerViewForBrands brands in three columns,
     * recyclerViewForCategory the sectioned product cards, comboOfferRecyclerView the combos.
     */
    public RecyclerView recyclerView,recyclerViewPopCat,recyclerViewForOfferLayout,recyclerViewForBrands,recyclerViewForCategory,comboOfferRecyclerView;
    /**
     * Fragment to place in the frame container; fragment_replace and the combo card click read it,
     * so it has to be set before either runs.
     */
    public Fragment fragment;
    /**
     * The activity, captured in onCreateView before init; dialogs, Picasso loads and the static
     * getPageContext accessor all read it.
     */
    public Context context;
    public Animation out;
    /**
     * event_status takes the last event entry's status, version_status "update" shows the update
     * prompt, shopId is set by each cart tap, selectedCategory stores offer_status and
     * selectedShopId the typed coupon text. A non-null strId makes a successful add open the cart
     * screen instead of updating the button.
     */
    public String event_status,version_status,status,strId,shopId,selectedCategory,selectedShopId;
    /**
     * Event links from the last-order reply, index-aligned with the first slider's slides; slide i
     * opens its link only when element i exists and is non-empty.
     */
    public ArrayList<String> event_array_url;
    /**
     * Host activity, assigned both in onAttach and in initializeViews.
     */
    public BaseActivity homePageActivity;
    /**
     * Mostly-bought variants in reply order, grouped into FinalList by product code.
     * getVolleryResStirng clears it before parsing, while requestFromServerMainCategory only
     * appends to it.
     */
    public final ArrayList<UltimateProductList> productList= new ArrayList<>();
    /**
     * Recommended variants from master_search, grouped into FinalList1; nothing in this class
     * clears it.
     */
    public final ArrayList<UltimateProductList> cartProductList= new ArrayList<>();
    /**
     * Adapter for the main category groups, recreated by getCategoriesData before each request.
     */
    public CustomAdapter customAdapter;
    /**
     * Schedules the first slider's ticks; setupAutoPager cancels any earlier one before starting
     * another, and onDestroyView cancels and clears it.
     */
    public Timer autoPagerTimer;
    /**
     * Plays the out animation on the combo note; when fadeCount equals 2 the animation is
     * shortened to 200 ms before it starts. init resets fadeCount to 0.
     */
    public Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            if (fadeCount == 2) {
                out.setDuration(200);
            }
            tvComboNote.startAnimation(out);
        }
    };
    /**
     * handler and runnable are shared by every combo row: each bind in CustomAdapterForComboOffer
     * replaces both, so these fields reach only the most recently bound row's runnable.
     */
    public Handler handler;
    /**
     * The countdown runnable of the last bound combo row; an expired row uses it to remove pending
     * callbacks from handler.
     */
    public Runnable runnable;
    /**
     * Vertical heading for the popular category strip; its text comes from popularCategoryText.
     */
    public VerticalTextView tvShopByPopCategory;
    /**
     * Coupon text box inside the coupon dialog, found only after that dialog is shown.
     */
    public EditText searchEditText;
    /**
     * getFeedDetails stores the reply's fb_status in cartCount and o_status in notificationCount;
     * the feedback card shows only when these are "New Feedback" and "Delivered", compared
     * ignoring case.
     */
    public String cartCount = "0",notificationCount = "0";
    /**
     * Name of the shared preferences file; the same name is also written inline wherever the file
     * is opened, so changing it means changing every such call.
     */
    public static final String MY_PREFS_NAME="PICoDEL";
    /**
     * Adapters recreated before each home load, because the parse only adds items to them.
     */
    public CustomAdapterForCategory customAdapterForCategory;
    public CustomAdapterForBrand customAdapterForBrand;
    public CustomAdapterForComboOffer customAdapterForComboOffer;
    public PopCatAdapter popCatAdapter;
    /**
     * Connectivity receiver created in init. onResume registers it and onPause unregisters it; the
     * calls must stay paired, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public BroadcastReceiver myReceiver;
    /**
     * couponCode holds the share text from the last-order reply and starts the referral message;
     * searchText holds offer_order_id, the last path part of the one-rupee link.
     */
    public String couponCode="",searchText="";
    /**
     * couponCode2 holds offer_url, the base of the one-rupee link; pId is the product id of the
     * most recent add-to-cart tap.
     */
    public String couponCode2="",pId;
    /**
     * Saved location sent with every request. city starts at a default value, but onCreateView and
     * both home loads overwrite it from v_city, which yields an empty string when no city has been
     * saved.
     */
    public String zoneArea="",state="",city="Pune",area="";
    /**
     * Shown while a request runs and hidden from that request's reply or error callback.
     */
    public ProgressBar simpleProgressBar;
    public Handler handler1;
    /**
     * Set of offer codes whose values are empty strings. As a HashMap its keys do not keep
     * insertion order, so offer cards can appear in a different order from the reply.
     */
    public HashMap offerCodeHashMap;
    /**
     * Update prompt, shown when version_status is "update"; Not now hides it.
     */
    public LinearLayout updateLayout;
    /**
     * Built by openCartDialog2 and kept so onPause and the offline handler can dismiss it.
     */
    public AlertDialog alertDialog;
    /**
     * Category product groups, one per distinct code in posts, fed to CountSectionAdapter.
     */
    public ArrayList<productCodeWithProductList1> FinalList2;
    /**
     * FinalList holds the mostly-bought groups and FinalList1 the recommended groups.
     */
    public ArrayList<productCodeWithProductList> FinalList,FinalList1;
    /**
     * Flat offer products from productData1, grouped per offer code into FinalComboOffer for
     * CustomAdapterForCategory.
     */
    public ArrayList<OfferCodeWiseProduct> ProductWiseComboOffer;
    public  ArrayList<comboOfferWithOfferCode> FinalComboOffer;
    /**
     * Every main category entry from getCategoriesData, scanned again when grouping by name.
     */
    public  ArrayList<MainCatWiseInfo> ProductMainCatWise;
    /**
     * Counter consulted by mFadeOut; init resets it to 0.
     */
    public int fadeCount;
    /**
     * Adapters for the recommended row (1) and the mostly-bought row.
     */
    public UltimateCardAdapter1 ultimateCardAdapter1;
    public UltimateCardAdapter ultimateCardAdapter;
    public String class_name = HomePage.class.getSimpleName();

    /**
     * cash_back_points is passed to the promotional partner screen. cashBackStatus takes the
     * status of the last cash-back entry, and only "true" opens the cash-back dialog.
     */
    public String cash_back_points,cashBackStatus="false";
    /**
     * Distinct main category names in first-seen order, filled by getCategoriesData.
     */
    public LinkedHashMap linkedHashMap;
    /**
     * Parse buffers for posts: the code set and the flat variant list. After parsing,
     * productListHashMap and ProductWiseList are pointed at these same objects, so each pair names
     * one map and one list.
     */
    public LinkedHashMap tempProductListHashMap = new LinkedHashMap<>();
    public ArrayList<CategoryList> tempProductWiseList = new ArrayList<>();
    public LinkedHashMap productListHashMap = new LinkedHashMap<>();
    public ArrayList<CategoryList> ProductWiseList = new ArrayList<>();
    /**
     * Section header images and names from header_footer, kept index-aligned; CountSectionAdapter
     * takes its section count from imgPath and its section names from catName.
     */
    public ArrayList<String> imgPath = new ArrayList<>();
    public ArrayList<String> catName = new ArrayList<>();
    public LinkedHashMap productHashMap = new LinkedHashMap<>();
    public LinkedHashMap productHashMap1 = new LinkedHashMap<>();
    /**
     * Cart count saved by the last cart-count reply; starts at 0, and SyncData returns it.
     */
    public int CartCount = 0;
    /**
     * Slide counter shared by both auto-pagers: each tick of either timer reads and advances this
     * one value.
     */
    public int currentPage = 0;

    /**
     * Ordered code sets whose values are empty strings: productCodeMap for mostly-bought,
     * categoryMap for recommended. Keys keep first insertion order, so groups appear in reply
     * order.
     */
    public LinkedHashMap productCodeMap = new LinkedHashMap<>();
    public LinkedHashMap categoryMap = new LinkedHashMap<>();
    /**
     * Only the value "Both" changes add-to-cart requests: then it is sent as sessionMainCat in
     * place of the product's own main category.
     */
    public String mainCategory = "";
    public String extraText;
    public String countText = "0";
    public String flagText = "false";
    /**
     * Endpoints for the cart price update, cash-back tracking (also used by the coupon status
     * reset with a status_false tag) and the cart dialog status.
     */
    private static final String TAG_HOME_UPDATE_CART_PRICE_URL = "https://www.freshcart.example/And/shopping/AppAPI/Update_User_Cart_Pirces.php";
    private static final String TAG_CASH_BACK_USER_TRACKING_URL = "https://www.freshcart.example/And/shopping/AppAPI/cashback_user_tracking.php";
    private static final String TAG_URL_UPDATE_CART_DIALOG = "https://www.freshcart.example/And/shopping/AppAPI/updateStatusCartDialog.php";
    public String encodedImage;
    /**
     * sessionMainCat is read from preferences in onCreateView; cartUpdateFlag records whether the
     * cart price dialog has already been shown.
     */
    public String sessionMainCat = "", cartUpdateFlag = "false";
    /**
     * Schedules the second slider's ticks; replaced by setupAutoPager2 and cancelled in
     * onDestroyView.
     */
    public Timer timer;
    public String search = "";
    public AlertDialog Dialog;
    public EditText editText;
    public final ArrayList<UltimateProductList> otherProductList = new ArrayList<>();
    public String cartItemCount = "0";
    public String statusFlag = "false";

    /**
     * Shows the coupon entry dialog, which cannot be dismissed by tapping outside. Submit keeps
     * the typed code in selectedShopId and posts it with the user's contact through
     * oneTimeCallMethod; Close dismisses the dialog and posts the coupon status reset. Exceptions
     * while building it are printed and swallowed.
     */
    private void openCouponCodeDialog() {
        try {
            dialogPlus = DialogPlus.newDialog(context)
                    .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.dialog_enter_coupons))
                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setGravity(Gravity.CENTER)
                    .setCancelable(false)
                    .setPadding(10, 10, 10, 10)
                    .create();
            dialogPlus.show();
            // Views are looked up through DialogPlus after show, using ids from the coupon layout.
            searchEditText = (EditText) dialogPlus.findViewById(R.id.editCouponCode);
            Button btnSubmit = (Button) dialogPlus.findViewById(R.id.btnSubmit);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GateWay gateWay = new GateWay(getActivity());
                    selectedShopId = searchEditText.getText().toString();
                    // The dialog stays open until the reply arrives; oneTimeCallMethod dismisses
                    // it on either answer.
                    oneTimeCallMethod(gateWay.getContact(), selectedShopId);
                    hideKeyboard(getActivity());
                }
            });
            Button btnClose = (Button) dialogPlus.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPlus.dismiss();
                    // Posts the status_false tag; if that reply's posts is "true" the promotional
                    // partner screen opens.
                    resetCouponState(HomePage.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the cash-back dialog from cashBackBanner element 0, so the list must hold at least one
     * entry or get(0) throws IndexOutOfBoundsException. An image link hides the message and OK
     * button; any other text is shown with OK. The close icon works in both modes.
     */
    private void setCashBackImage() {
        dialog = DialogPlus.newDialog(context)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.dialog_cashback_image))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setPadding(20, 20, 20, 20)
                .create();
        dialog.show();

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        TextView txtCashBackMessage = (TextView) dialog.findViewById(R.id.txtCashBackMessage);
        ImageView imgCashBack = (ImageView) dialog.findViewById(R.id.imgCashBack);
        ImageView imgCancel = (ImageView) dialog.findViewById(R.id.imgCancel);
        // the banner is either an image link or a plain text message
        Pattern p = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
        Matcher m = p.matcher(cashBackBanner.get(0));
        if (m.find()) {
            imgCashBack.setVisibility(View.VISIBLE);
            txtCashBackMessage.setVisibility(View.GONE);
            btnOk.setVisibility(View.GONE);
            // Loading placeholder while fetching, transparent icon if the load fails.
            Picasso.with(context).load(cashBackBanner.get(0))
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.ic_app_transparent)
                    .into(imgCashBack);
        } else {
            imgCashBack.setVisibility(View.GONE);
            txtCashBackMessage.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.VISIBLE);
            // OK posts the cash-back tracking call, closes the dialog and opens the promotional
            // partner screen with the points from the home reply.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetCashBack(HomePage.this);
                    HomePage.getCashBackDialog(HomePage.this).dismiss();
                    Intent intent = new Intent(getActivity(), PromotionalPartner.class);
                    intent.putExtra("cash_back_points", HomePage.getCashBackPoints(HomePage.this));
                    startActivity(intent);
                }
            });
            txtCashBackMessage.setText(cashBackBanner.get(0));
        }
        // Close dismisses first, then posts tracking only while attached, because
        // sentCashBackStatus needs the activity for its connectivity check and snackbar.
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePage.getCashBackDialog(HomePage.this).dismiss();
                if (getActivity() != null) {
                    resetCashBack(HomePage.this);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Dismisses both dialogs so neither outlives the pause, then unregisters the receiver
        // registered in onResume.
        super.onPause();
        if (dialogPlus != null)
            if (dialogPlus.isShowing()) {
                dialogPlus.dismiss();
            }
        if (alertDialog != null){
            if (alertDialog.isShowing()){
                alertDialog.dismiss();
            }
        }
        // Pairs with registerReceiver in onResume; getActivity must still be non-null at this
        // point.
        getActivity().unregisterReceiver(myReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for connectivity changes while resumed; Network_Change_Receiver turns each
        // broadcast into a dialog(String) call.
        getActivity().registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ((BaseActivity) getActivity()).toolbar.setVisibility(View.GONE);
        ((BaseActivity) getActivity()).search_bar.setVisibility(View.VISIBLE);
        // Home hides the toolbar and shows the search bar, then marks the home tab checkable in
        // the shared bottom navigation.
        BaseActivity.bottomNavigationView.getMenu().findItem(R.id.navigation_home).setCheckable(true);
        hideKeyboard(getActivity());
        // Refreshes the cart badge on every resume while online; SyncData repeats the connectivity
        // check itself.
        if (Connectivity.isConnected(getActivity())) {
            GateWay gateWay=new GateWay(getActivity());
            SyncData();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels both slider timers so their tasks stop posting page changes to views that are
        // gone, and nulls them so the setup methods start clean on the next view.
        super.onDestroyView();
        if (autoPagerTimer != null) {
            autoPagerTimer.cancel();
            autoPagerTimer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @SuppressLint("NewApi")
    private void AnimatedSlideShow() {

        // Binds the first slider to productImage with a looping circle indicator, then starts the
        // auto-pager with the slide count. Each call adds one more indicator view to mFrameLayout.
        try {
            // "other" marks the first slider: taps open search or an event link rather than the
            // shop list.
            SlidingImages_Adapter sliderAdapter = new SlidingImages_Adapter(productImage,"other");
            viewPager.setAdapter(sliderAdapter);
            final LoopingCirclePageIndicator customeCirclePageIndicator=new LoopingCirclePageIndicator(getActivity());
            customeCirclePageIndicator.setViewPager(viewPager);
            mFrameLayout.addView(customeCirclePageIndicator);

            // The auto-pager wraps after the last index, productImage.size() - 1.
            setupAutoPager(productImage.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void EmptyCartAlertDialog2() {
        // Confirms emptying the cart with a standard alert. EMPTY CART deletes all items when
        // online and otherwise dismisses and shows the offline snackbar; NO cancels.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_name);
        builder.setMessage("Remove all the products from cart?")
                .setCancelable(false)
                .setPositiveButton("EMPTY CART", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (Connectivity.isConnected(getActivity())) {
                            HomePage.emptyCartItems(HomePage.this);
                            dialogInterface.dismiss();
                        } else {
                            dialogInterface.dismiss();
                            GateWay gateWay = new GateWay(getActivity());
                            gateWay.displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                        }
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                    }
                });
        builder.create().show();
    }

    private int SyncData() {
        // Posts contact and email for the cart count; the reply updates the activity badge and
        // CartCount. The request completes later, so the return value is CartCount as it stands
        // when called: 0 before any reply has arrived, afterwards the count from the previous
        // reply.
        if (Connectivity.isConnected(getActivity())) {
            GateWay gateWay = new GateWay(getActivity());
            JSONObject request = new JSONObject();
            try {
                request.put("contact", gateWay.getContact());
                request.put("email", gateWay.getUserEmail());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest cartCountRequest = new JsonObjectRequest(Request.Method.POST, "https://api.shop.example/And/shopping/AppAPI/GetCartCount.php",
                    request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("cartCountRes:", "" + response.toString());
                        // A missing or non-integer normal_cart_count throws JSONException, and a
                        // detached fragment makes the BaseActivity cast throw
                        // NullPointerException; both are caught and printed, and CartCount keeps
                        // its old value.
                        int cartCounts = response.getInt("normal_cart_count");
                        ((BaseActivity) getActivity()).updateAddToCartCount(cartCounts);
                        CartCount = response.getInt("normal_cart_count");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }  catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
            // Queued on the app-wide queue; the policy gives a 30 s timeout with Volley's default
            // retry count and backoff.
            AppController.getInstance().addToRequestQueue(cartCountRequest);
            cartCountRequest.setRetryPolicy(new
                    DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        return CartCount;
    }


    public static void showSessionDialog(HomePage page, String title, String message) {
        // Forwards to openSessionDialog(msg, pageType): the parameter named title becomes the
        // shown message and the one named message becomes the page type, where "promo" hides the
        // clear-cart option.
        page.openSessionDialog(title, message);
    }

    public static RecyclerView getRecyclerViewForOfferLayout(HomePage page) {
        return page.recyclerViewForOfferLayout;
    }

    public static ProgressBar getSimpleProgressBar(HomePage page) {
        return page.simpleProgressBar;
    }

    public static String setVersionStatus(HomePage page, String version_status) {
        // Setters in this group store the value and return it unchanged, so a call can sit inside
        // an expression.
        page.version_status = version_status;
        return version_status;
    }

    public static ArrayList setProductWiseList(HomePage page, ArrayList list) {
        // Stores the given list itself, so later changes to it show through ProductWiseList.
        page.ProductWiseList = list;
        return list;
    }

    public static RecyclerView getRecyclerViewForCategory(HomePage page) {
        return page.recyclerViewForCategory;
    }

    public static ViewPager getViewPager2(HomePage page) {
        return page.viewPager2;
    }

    public static String setEventStatus(HomePage page, String event_status) {
        page.event_status = event_status;
        return event_status;
    }

    public static ArrayList getCatName(HomePage page) {
        return page.catName;
    }

    private void deleteAllProductFromCartItem() {

        // Asks the server to delete every cart item for the user. When the reply's posts is
        // non-null, both local cart tables are cleared and a fresh count is requested; otherwise
        // local data is left alone. The progress bar stays visible until one of the callbacks
        // hides it.
        if ((Connectivity.isConnected(getActivity()))) {
            final GateWay gateway = new GateWay(getActivity());
            simpleProgressBar.setVisibility(View.VISIBLE);
            JSONObject JO1 = new JSONObject();
            try {
                JO1.put("contactNo", gateway.getContact());
                JO1.put("email", gateway.getUserEmail());
                // The tag tells the endpoint which delete operation to run.
                JO1.put("tag", "delete_all_items");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Post params to be sent to the server
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/deleteCartItemsLive.php", JO1,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            if (!response.isNull("posts")) {
                                DBHelper dbHelper = new DBHelper(getActivity());

                                // Local cart rows are removed only after the server confirms, so
                                // the local and server carts stay in step.
                                dbHelper.deleteOnlyCartTable();
                                dbHelper.NormalCartDeleteAll();

                                // The badge updates once the count reply lands.
                                HomePage.refreshCartCount(HomePage.this);
                            }

                            simpleProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    error.printStackTrace();
                    // Errors surface as a blocking alert carrying the Volley error text.
                    HomePage.showAlert(HomePage.this, "Error", error.toString(), "OK");
                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(req);
        }

    }

    public static String getCashBackPoints(HomePage page) {
        return page.cash_back_points;
    }

    public static String setStatus(HomePage page, String status) {
        page.status = status;
        return status;
    }

    public static ArrayList getImgPath(HomePage page) {
        return page.imgPath;
    }

    public static LinkedHashMap getLinkedHashMap(HomePage page) {
        return page.linkedHashMap;
    }

    public static void updateCartStatus(HomePage page, String cartStatus) {
        // Sends the choice through updateStatusOfCartDialog; a reply keyed "goto_cart" opens the
        // cart screen.
        page.updateStatusOfCartDialog(cartStatus);
    }

    public static LinkedHashMap getTempProductListHashMap(HomePage page) {
        return page.tempProductListHashMap;
    }

    private void fragment_replace() {
        // Shows the fragment field in the main frame. If an entry named
        // addDataSegregationLevelThree is on the back stack the stack is popped back to it
        // instead, so repeated taps do not stack copies.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (!fragmentManager.popBackStackImmediate("addDataSegregationLevelThree", 0)) {
            fragmentManager.beginTransaction()
                    .replace(R.id.frame, fragment, "DataSegregationLevelThree")
                    .addToBackStack("addDataSegregationLevelThree")
                    .commit();
        }
    }

    public static String getNotiCount(HomePage page) {
        return page.noti_count;
    }

    public static String setShopId(HomePage page, String shopId) {
        page.shopId = shopId;
        return shopId;
    }

    public static ArrayList getTempProductWiseList(HomePage page) {
        return page.tempProductWiseList;
    }

    private void getCategoriesData() {
        // Loads main categories for the user's city and area. Each post adds its name to
        // linkedHashMap and an entry to ProductMainCatWise; three names also load tile images and
        // one shows the chicken card. Afterwards one group per distinct name is built and the main
        // category list adapter is attached.
        if ((Connectivity.isConnected(getActivity()))) {
            final GateWay gateWay = new GateWay(getActivity());
            simpleProgressBar.setVisibility(View.VISIBLE);
            // Fresh list, map and adapter per call, because the reply only appends to them.
            ProductMainCatWise = new ArrayList<MainCatWiseInfo>();

            linkedHashMap = new LinkedHashMap();
            customAdapter = new CustomAdapter();
            JSONObject JO = new JSONObject();
            try {
                JO.put("city", gateWay.getCity());
                JO.put("area", gateWay.getArea());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Post params to be sent to the server
            Request<JSONObject> req = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/browseByMainCategory.php", JO,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A null posts only hides the progress bar; no section changes.
                            if (response.isNull("posts")) {
                                simpleProgressBar.setVisibility(View.INVISIBLE);
                            } else {

                                Log.e("broseByMCate_Response:", "" + response.toString());

                                try {

                                    JSONArray posts = response.getJSONArray("posts");
                                    for (int j = 0; j < posts.length(); j++) {
                                        JSONObject post = (JSONObject) posts.get(j);

                                        // Keys keep first-seen order and collapse repeats, so each
                                        // name yields exactly one group.
                                        linkedHashMap.put(post.getString("maincategory"), "");
                                        HomePage.getMainCatInfoList(HomePage.this).add(new MainCatWiseInfo(post.getString("maincategory"), post.getString("product_cat_image")));

                                        // Names compare ignoring case, so a lowercase "grocery"
                                        // also fills the grocery tile.
                                        if (post.getString("maincategory").equalsIgnoreCase("Fruits and Veggies")) {
                                            Log.e("Fruits_Veggies:", "" + post.getString("product_cat_image"));
                                            Picasso.with(HomePage.getPageContext(HomePage.this)).load(post.getString("product_cat_image")).into(HomePage.getFruitsVeggiesImg(HomePage.this));
                                        }

                                        if (post.getString("maincategory").equalsIgnoreCase("Grocery")) {
                                            Log.e("Grocery:", "" + post.getString("product_cat_image"));
                                            Picasso.with(HomePage.getPageContext(HomePage.this)).load(post.getString("product_cat_image")).into(HomePage.getGroceryImg(HomePage.this));
                                        }
                                        if (post.getString("maincategory").equalsIgnoreCase("Eggs Meat and Chicken")) {
                                            HomePage.getCardChickenTag(HomePage.this).setVisibility(View.VISIBLE);
                                            Log.e("Eggs_Chicken_Url:", "" + post.getString("product_cat_image"));
                                            Picasso.with(HomePage.getPageContext(HomePage.this)).load(post.getString("product_cat_image")).into(HomePage.getImgChicken(HomePage.this));

                                        }

                                    }

                                    // One group per main category, in the order the server sent them
                                    if (linkedHashMap.size() > 0) {
                                        Iterator iterator = linkedHashMap.keySet().iterator();
                                        String key = "";
                                        // Example: posts named Grocery, Fruits and Veggies,
                                        // Grocery give keys Grocery then Fruits and Veggies; the
                                        // Grocery group gets both Grocery entries and the other
                                        // group gets one.
                                        while (iterator.hasNext()) {
                                            key = (String) iterator.next();

                                            InfoWithMainCat infoWithMainCat = new InfoWithMainCat();
                                            infoWithMainCat.mainCatInfos = new ArrayList<>();
                                            for (MainCatWiseInfo info : (ArrayList<MainCatWiseInfo>) HomePage.getMainCatInfoList(HomePage.this)) {
                                                if (info.getProduct_maincat().equals(key))
                                                    infoWithMainCat.mainCatInfos.add(info);
                                            }
                                            HomePage.getCustomAdapter(HomePage.this).add(infoWithMainCat);
                                        }
                                        HomePage.getMainCategoryRecyclerView(HomePage.this).setAdapter(HomePage.getCustomAdapter(HomePage.this));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            simpleProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    simpleProgressBar.setVisibility(View.INVISIBLE);
                    HomePage.showAlert(HomePage.this, "Error", error.toString(), "OK");
                }
            });
            // 600 s timeout and one retry, with backoff multiplier 1.
            req.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
            // Uses a newly created request queue for this call rather than the shared one.
            Volley.newRequestQueue(getActivity()).add(req);
        }
    }


    private void getFeedDetails() {
        // Fetches flags from the user's last order plus event links. Each post sets the referral,
        // one-rupee and feedback cards and the share text, so with several posts the last one
        // decides. Event links are stored for the first slider's taps.
        if ((Connectivity.isConnected(getActivity()))) {
            final GateWay gateWay = new GateWay(getActivity());
            String contact = gateWay.getContact();

            JSONObject JO1 = new JSONObject();
            try {
                JO1.put("contact_no", contact);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Request<JSONObject> req = new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop.example/And/shopping/AppAPI/userMyLastOrder.php", JO1,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("LastOrderRes:", "" + response);

                                // Cleared before parsing, so a reply with null posts leaves no
                                // links from an earlier load.
                                HomePage.getEventArrayUrl(HomePage.this).clear();
                                if (!response.isNull("posts")) {
                                    JSONArray postArray = response.getJSONArray("posts");
                                    // event_array has to be present whenever posts is; otherwise
                                    // getJSONArray throws and nothing below is applied.
                                    JSONArray eventArray = response.getJSONArray("event_array");

                                    for (int i = 0; i < postArray.length(); i++) {
                                        JSONObject jsonObject = postArray.getJSONObject(i);
                                        cartCount = jsonObject.getString("fb_status");
                                        notificationCount = jsonObject.getString("o_status");

                                        String referStatus = jsonObject.getString("refer_status");
                                        String referColor = jsonObject.getString("refer_color");
                                        // Share text that starts the referral message built by
                                        // getInvitationMessage.
                                        couponCode = jsonObject.getString("share_containt");

                                        // offer_order_id and offer_url build the one-rupee link;
                                        // offer_status decides whether its card shows.
                                        searchText = jsonObject.getString("offer_order_id");
                                        selectedCategory = jsonObject.getString("offer_status");
                                        couponCode2 = jsonObject.getString("offer_url");

                                        if (referStatus.equalsIgnoreCase("1")) {
                                            HomePage.getCardReferTag(HomePage.this).setVisibility(View.VISIBLE);
                                        } else {
                                            HomePage.getCardReferTag(HomePage.this).setVisibility(View.GONE);
                                        }

                                        if (selectedCategory.equalsIgnoreCase("active")) {
                                            HomePage.getCardOneRupeeTag(HomePage.this).setVisibility(View.VISIBLE);
                                        } else {
                                            HomePage.getCardOneRupeeTag(HomePage.this).setVisibility(View.GONE);
                                        }

                                        try {
                                            // Color.parseColor throws IllegalArgumentException on
                                            // a malformed value such as "blue1"; the card then
                                            // keeps its current color.
                                            HomePage.getCardReferTag(HomePage.this).setCardBackgroundColor(Color.parseColor(referColor));
                                        } catch (Exception e) {
                                            e.getMessage();
                                        }

                                        // The feedback card needs both values at once; either one
                                        // alone hides it.
                                        if (cartCount.equalsIgnoreCase("New Feedback") && notificationCount.equalsIgnoreCase("Delivered")) {
                                            HomePage.getCardFeedbackTag(HomePage.this).setVisibility(View.VISIBLE);
                                        } else {
                                            HomePage.getCardFeedbackTag(HomePage.this).setVisibility(View.GONE);
                                        }
                                    }
                                    for (int i = 0; i < eventArray.length(); i++) {
                                        JSONObject jsonObject = eventArray.getJSONObject(i);
                                        String event_url = jsonObject.getString("event_link");
                                        // Appended in reply order, so link i lines up with slide i
                                        // of the first slider.
                                        HomePage.getEventArrayUrl(HomePage.this).add(event_url);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    HomePage.showAlert(HomePage.this, "Error", error.toString(), "OK");

                }
            });
            // 30 s timeout and one retry, queued on MySingleton's queue.
            req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            MySingleton.getInstance(getActivity()).addToRequestQueue(req);
        }
    }


    private String getInvitationMessage() {

        // Builds the referral text: the share message from the last-order reply, a newline, then
        // the store listing link ending in a referrer parameter. The saved user_id behind a fixed
        // prefix completes that parameter; with no saved id the prefix alone ends the link.
        String message = couponCode + "\n " + "https://play.google.com/store/apps/details?id=app.peltabex.shopping&referrer=";
        // User id from shared preferences; an empty string when none is saved.
        String referCodeDetails = getActivity().getSharedPreferences("PICoDEL", 0).getString("user_id", "");
        Log.e("user_id", "" + referCodeDetails);

        // The referrer carries the user's id
        message = message + "PIC" + referCodeDetails;

        return message;
    }


    /**
     * One product-code group: every size variant sharing a code, plus position, the index of the
     * variant chosen in the size spinner (0 until a selection is made). Cart and detail taps read
     * the variant at position.
     */
    public static class productCodeWithProductList {
        public int position;
        public ArrayList<UltimateProductList> productCodeWiseProducts;

        // Static access to the products grouped under one product code.
        public static ArrayList getProductCodeWiseProducts(productCodeWithProductList list) {
            return list.productCodeWiseProducts;
        }

        public static ArrayList setProductCodeWiseProducts(productCodeWithProductList list, ArrayList productCodeWiseProducts) {
            // Both setter pairs store the given list itself and return it.
            list.productCodeWiseProducts = productCodeWiseProducts;
            return productCodeWiseProducts;
        }


        public static ArrayList getProducts(productCodeWithProductList list) {
            // Same field as getProductCodeWiseProducts under a shorter name.
            return list.productCodeWiseProducts;
        }

        public static ArrayList setProducts(productCodeWithProductList list, ArrayList productCodeWiseProducts) {
            list.productCodeWiseProducts = productCodeWiseProducts;
            return productCodeWiseProducts;
        }
        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }


    private void getVolleryResStirng() {


        // Loads the home feed with a form-encoded POST and builds the sections from the single
        // reply. Adapters and lists are recreated first because parsing only appends; the second
        // slider's lists are recreated inside the reply. A null key hides its section, while a
        // JSONException outside the combo and brand blocks, which catch their own, abandons every
        // later section.
        customAdapterForBrand = new CustomAdapterForBrand(getActivity());
        popCatAdapter = new PopCatAdapter();
        customAdapterForComboOffer = new CustomAdapterForComboOffer(getActivity());
        productImage = new ArrayList<String>();
        event_array_url = new ArrayList<String>();
        productImageCategory = new ArrayList<String>();
        cashBackBanner = new ArrayList<String>();
        eventImgPath = new ArrayList<String>();
        eventLink = new ArrayList<String>();


        offerCodeHashMap = new HashMap<String, String>();
        ProductWiseComboOffer = new ArrayList<OfferCodeWiseProduct>();
        FinalComboOffer = new ArrayList<comboOfferWithOfferCode>();
        tempProductListHashMap = new LinkedHashMap<String, String>();
        tempProductWiseList = new ArrayList<CategoryList>();
        FinalList2 = new ArrayList<productCodeWithProductList1>();
        imgPath = new ArrayList<String>();
        catName = new ArrayList<String>();
        FinalList = new ArrayList<productCodeWithProductList>();
        FinalList1 = new ArrayList<productCodeWithProductList>();
        final GateWay gateWay=new GateWay(getActivity());
        // Home feed endpoint; the request body comes from getParams below.
        final String url = "https://www.shop.example/seller/homepagetest/homepageandroidtest";

        simpleProgressBar.setVisibility(View.VISIBLE);
        // The location is refreshed here and read by getParams when Volley builds the request
        // body.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("PICoDEL",0);
        zoneArea=sharedPreferences.getString("Zone_Area","");
        city=sharedPreferences.getString("v_city","");
        state=sharedPreferences.getString("v_state","");


        // The request goes on the shared app queue.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ResHompage2:",""+response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Each getString throws JSONException when its key is absent, which skips the
                    // rest of the parse.
                    setCashBackPoints(HomePage.this, jsonObject.getString("cash_back_points"));
                    setNotiCount(HomePage.this, jsonObject.getString("noti_count"));
                    setVersionStatus(HomePage.this, jsonObject.getString("version_status"));
                    Log.e("product_city2",""+jsonObject.getString("product_city"));

                    try {
                        // The badge is hidden for "0" and shown with the count otherwise; a
                        // detached fragment makes the cast throw NullPointerException, caught
                        // here.
                        if (getNotiCount(HomePage.this).equals("0")) {
                            ((BaseActivity) getActivity()).tvNotification.setVisibility(View.INVISIBLE);
                            ((BaseActivity) getActivity()).imgNotify.setVisibility(View.GONE);
                        } else {
                            ((BaseActivity) getActivity()).tvNotification.setVisibility(View.VISIBLE);
                            ((BaseActivity) getActivity()).imgNotify.setVisibility(View.VISIBLE);
                            ((BaseActivity) getActivity()).tvNotification.setText(getNotiCount(HomePage.this));
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();

                    }

                    // An update status shows both the inline prompt and the non-cancellable update
                    // dialog.
                    if (getVersionStatus(HomePage.this).equals("update")) {
                        getUpdateLayout(HomePage.this).setVisibility(View.VISIBLE);
                        appUpdate();
                    } else {
                        getUpdateLayout(HomePage.this).setVisibility(View.GONE);

                    }

                    //event
                    if (!jsonObject.isNull("event")) {

                        // event_status ends as the status of the last entry.
                        JSONArray post = jsonObject.getJSONArray("event");
                        for (int i = 0; i < post.length(); i++) {

                            JSONObject jsonObjectPost = (JSONObject) post.get(i);
                            getEventImgPath(HomePage.this).add(jsonObjectPost.getString("event_image"));
                            getEventLink(HomePage.this).add(jsonObjectPost.getString("event_link"));
                            setEventStatus(HomePage.this, jsonObjectPost.getString("event_status"));
                        }

                    }
//slider1


                    if (jsonObject.isNull("front_banner")) {
                        // No banners hides the first slider.
                        getViewPager(HomePage.this).setVisibility(View.GONE);
                    } else {
                        JSONArray post = jsonObject.getJSONArray("front_banner");

                        for (int i = 0; i < post.length(); i++) {
                            JSONObject jsonObjectPost = (JSONObject) post.get(i);
                            // Image and category are added at the same index, keeping the pair
                            // aligned.
                            getProductImage(HomePage.this).add(jsonObjectPost.getString("front_search_banner"));
                            getProductImageCategory(HomePage.this).add(jsonObjectPost.getString("front_search_category"));


                        }
                        // The slideshow starts only with at least one image.
                        if (getProductImage(HomePage.this).size() > 0) {
                            runSlideShow(HomePage.this);
                        }

                    }

// slider2

                    Log.e("new_Slider2",""+jsonObject.optJSONArray("front_banner2"));
                    // Fresh lists per reply, so a reload does not repeat slides.
                    setProductImage2(HomePage.this, new ArrayList<String>());
                    setProductImageCategory2(HomePage.this, new ArrayList<String>());

                    if (jsonObject.isNull("front_banner2")) {
                        // A missing front_banner2 hides viewPager, the first slider's pager.
                        getViewPager(HomePage.this).setVisibility(View.GONE);
                    } else {
                        JSONArray post = jsonObject.getJSONArray("front_banner2");

                        for (int i = 0; i < post.length(); i++) {
                            JSONObject jsonObjectPost = (JSONObject) post.get(i);
                            Log.e("value_slider",jsonObjectPost.getString("slider_image"));
                            getProductImage2(HomePage.this).add(jsonObjectPost.getString("slider_image"));
                            getProductImageCategory2(HomePage.this).add(jsonObjectPost.getString("description"));


                        }
                        // The second slider gets its own adapter and auto-pager on viewPager2.
                        if (getProductImage2(HomePage.this).size() > 0) {
                            // "shop" makes every slide of the second slider open the shop list.
                            getViewPager2(HomePage.this).setAdapter(new SlidingImages_Adapter(productImage2, "shop"));
                            setupAutoPager2(productImage2.size());
                        }

                    }
//his_data

                    if (jsonObject.isNull("mostly_bought")) {
                        getLayUltimate1(HomePage.this).setVisibility(View.GONE);
                    } else {
                        JSONArray post = jsonObject.getJSONArray("mostly_bought");
                        String mostly_bought_title = jsonObject.getString("mostly_bought_title");
                        // The row is shown and titled before its items are parsed.
                        getLayUltimate1(HomePage.this).setVisibility(View.VISIBLE);
                        getTvMostlyBought(HomePage.this).setText(mostly_bought_title);
                        Log.e("mostly_bought_pstatus:",""+post.toString());
                        // Cleared before refilling so a reload does not add duplicate variants.
                        productList.clear();
                        productCodeMap.clear();

                        for (int i = 0; i < post.length(); i++) {
                            JSONObject jsonObjectPost = post.getJSONObject(i);
                            productCodeMap.put(jsonObjectPost.getString("code"), "");
                            // One entry per variant; the grouping below collects variants by code.
                            productList.add(new UltimateProductList(jsonObjectPost.getString("code"), jsonObjectPost.getString("product_id"), jsonObjectPost.getString("shop_id"), jsonObjectPost.getString("deliveryavailable"), jsonObjectPost.getString("product_name"), jsonObjectPost.getString("product_image"), jsonObjectPost.getString("product_mrp"), jsonObjectPost.getString("product_price"), jsonObjectPost.getString("product_discount"), jsonObjectPost.getString("product_size"), jsonObjectPost.getString("pName"), jsonObjectPost.getString("product_maincat"), jsonObjectPost.getString("product_hindi_name"), jsonObjectPost.getString("cart_pstatus")));


                        }


                        // Groups by code in first-seen order. Example: codes A, B, A give group A
                        // with two variants and group B with one.
                        for (String code : (Set<String>) productCodeMap.keySet()) {
                            productCodeWithProductList list = new productCodeWithProductList();
                            productCodeWithProductList.setProductCodeWiseProducts(list, new ArrayList<UltimateProductList>());

                            for (UltimateProductList ultimateProductList : productList) {

                                if (ultimateProductList.productCode.equals(code))
                                    productCodeWithProductList.getProductCodeWiseProducts(list).add(ultimateProductList);


                            }

                            getFinalList(HomePage.this).add(list);
                        }

                        // The adapter reads FinalList directly, so later additions show after a
                        // change notification.
                        setUltimateCardAdapter(HomePage.this, new UltimateCardAdapter(getFinalList(HomePage.this)));
                        getRecyclerViewUltimate(HomePage.this).setAdapter(getUltimateCardAdapter(HomePage.this));

                    }


                    if (jsonObject.isNull("posts")) {
                        getRecyclerViewForCategory(HomePage.this).setVisibility(View.GONE);
                    } else {

                        Log.e("product_data_pstatus:",""+jsonObject.toString());
                        JSONArray JA = jsonObject.getJSONArray("posts");
                        Log.e("post_pstatus:",""+JA.toString());
                        // header_footer has to accompany posts; without it getJSONArray throws
                        // before any category is shown.
                        JSONArray JA2 = jsonObject.getJSONArray("header_footer");
                        getRecyclerViewForCategory(HomePage.this).setVisibility(View.VISIBLE);
                        for (int j = 0; j < JA2.length(); j++) {

                            // Each header has its own try, so one malformed header is skipped
                            // without losing the others.
                            try {
                                JSONObject catListObj = JA2.getJSONObject(j);
                                getCatName(HomePage.this).add(catListObj.getString("catName"));
                                getImgPath(HomePage.this).add(catListObj.getString("imagePath"));
                                Log.e("Header_imag:",""+catListObj.getString("imagePath"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        for (int i = 0; i < JA.length(); i++) {

                            JSONObject postDataList = JA.getJSONObject(i);
                            // The code set keeps first-seen order and collapses repeats.
                            getTempProductListHashMap(HomePage.this).put(postDataList.getString("code"), "");
                            getTempProductWiseList(HomePage.this).add(new CategoryList(postDataList.getString("code"), postDataList.getString("shop_id"), postDataList.getString("shop_name"), postDataList.getString("product_id"), postDataList.getString("product_name"), postDataList.getString("product_hindi_name"), postDataList.getString("product_image"), postDataList.getString("product_mrp"), postDataList.getString("product_price"), postDataList.getString("product_discount"), postDataList.getString("pName"), postDataList.getString("totalSize"), postDataList.getString("product_maincat"), postDataList.getString("product_brand"),postDataList.getString("type"),postDataList.getString("cart_pstatus")));
                        }
                        // The buffers become the live structures; no copy is made.
                        setProductListHashMap(HomePage.this, getTempProductListHashMap(HomePage.this));
                        setProductWiseList(HomePage.this, getTempProductWiseList(HomePage.this));
                        // Groups are built only when at least one variant was parsed.
                        if (getProductWiseList(HomePage.this).size() > 0) {
                            for (String mainCat : ((Set<String>) getProductListHashMap(HomePage.this).keySet())) {
                                productCodeWithProductList1 list = new productCodeWithProductList1();
                                list.categories = new ArrayList<CategoryList>();
                                for (CategoryList e : (ArrayList<CategoryList>) getProductWiseList(HomePage.this)) {
                                    if (CategoryList.codeOf(e).equals(mainCat)) {


                                        list.categories.add(e);
                                    }

                                }
                                getFinalList2(HomePage.this).add(list);
                            }

                            // Sections come from the header images and names; rows pull groups by
                            // item type.
                            CountSectionAdapter adapter = new CountSectionAdapter(getPageContext(HomePage.this), getImgPath(HomePage.this), getCatName(HomePage.this), getFinalList2(HomePage.this));
                            getRecyclerViewForCategory(HomePage.this).setAdapter(adapter);
                            // Span count 1 and orientation 1, which is GridLayoutManager.VERTICAL,
                            // not reversed.
                            GridLayoutManager layoutManager = new GridLayoutManager(getPageContext(HomePage.this), 1, 1, false);
                            // Lets headers and footers span the row; with one span every item
                            // fills it anyway.
                            layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));
                            getRecyclerViewForCategory(HomePage.this).setLayoutManager(layoutManager);
                        }
                    }


                    // Only the first event's image and link are used. Without any event entry the
                    // event block is hidden.
                    if (getEventStatus(HomePage.this) == null || getEventImgPath(HomePage.this).isEmpty() || getEventStatus(HomePage.this).contains("deactive")) {
                        getEventLinearLayout(HomePage.this).setVisibility(View.GONE);
                    } else {
                        getEventLinearLayout(HomePage.this).setVisibility(View.VISIBLE);
                        // Only the first event image is loaded.
                        Picasso.with(getPageContext(HomePage.this)).load((String) getEventImgPath(HomePage.this).get(0)).into(getEventImage(HomePage.this));

                        getEventLinearLayout(HomePage.this).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // Opens event link 0 with a view intent.
                                intent.setData(Uri.parse((String) getEventLink(HomePage.this).get(0)));
                                startActivity(intent);
                            }
                        });
                    }


                    if (!jsonObject.isNull("cashback_banner")) {
                        // Each entry adds its text or image link to cashBackBanner.
                        JSONArray jsonArray = jsonObject.getJSONArray("cashback_banner");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

                            getCashBackBanner(HomePage.this).add(jsonObject1.getString("cashback"));
                            // The last entry's status decides whether the dialog opens.
                            setStatus2(HomePage.this, jsonObject1.getString("status"));

                        }
                        // The cash-back dialog shows while the reply's status is "true".
                        if (cashBackStatus.equals("true")) {
                            setCashBackImage();
                        }
                    }


                    if (!jsonObject.isNull("popularcategory")) {

                        // The card wrapper is hidden whenever popular categories arrive, while the
                        // title view is made visible for each entry.
                        getLinPopCat(HomePage.this).setVisibility(View.GONE);

                        getTvShopByPopCategory(HomePage.this).setText(jsonObject.getString("popularCategoryText"));
                        JSONArray jsonArray = jsonObject.getJSONArray("popularcategory");
                        Log.e("popularcat_pstatus:",""+jsonArray.toString());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            getTvShopByPopCategory(HomePage.this).setVisibility(View.VISIBLE);
                            // Name first and image second; PopCatAdapter reads them back through
                            // getRedeemCategory and getRedeemCategoryCount.
                            Movie movie = new Movie(jsonObject1.getString("popularCategory"), jsonObject1.getString("subcategory_image"));
                            Log.d("popularcategory", jsonObject1.getString("subcategory_image"));
                            getPopCatAdapter(HomePage.this).add(movie);
                        }


                        getRecyclerViewPopCat(HomePage.this).setAdapter(getPopCatAdapter(HomePage.this));
                    }

                    if (!(jsonObject.isNull("productData1"))) {

                        // Offer cards are shown before parsing; a JSONException below leaves the
                        // section visible but empty.
                        getLinOfferlayout(HomePage.this).setVisibility(View.VISIBLE);
                        JSONArray jsonArray = jsonObject.getJSONArray("productData1");
                        Log.e("ComboOfferList:",""+jsonArray.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject offerObj1 = (JSONObject) jsonArray.get(i);
                            // Offer code set; repeated codes collapse to one group.
                            getOfferCodeHashMap(HomePage.this).put(offerObj1.getString("selectedName1"), "");


                            // Cart status is fixed to "0" for offer products.
                            getProductWiseComboOffer(HomePage.this).add(new OfferCodeWiseProduct(offerObj1.getString("product_name1"), offerObj1.getString("product_image1"), offerObj1.getString("product_mrp1"), offerObj1.getString("product_price1"), offerObj1.getString("product_discount1"), offerObj1.getString("selectedName1"), offerObj1.getString("topProductsTextOne"), offerObj1.getString("product_name"), offerObj1.getString("product_maincat"), offerObj1.getString("product_brand"), offerObj1.getString("shop_id"), "0"));

                        }


                        // Groups products by offer code, iterating in HashMap key order.
                        for (String code1 : (Set<String>) getOfferCodeHashMap(HomePage.this).keySet()) {
                            comboOfferWithOfferCode list1 = new comboOfferWithOfferCode();
                            list1.offerProducts = new ArrayList<OfferCodeWiseProduct>();
                            for (OfferCodeWiseProduct e1 : (ArrayList<OfferCodeWiseProduct>) getProductWiseComboOffer(HomePage.this)) {
                                if (e1.getOfferCategory().equals(code1)) {
                                    list1.offerProducts.add(e1);


                                }
                            }
                            getFinalComboOffer(HomePage.this).add(list1);

                        }

                        // Each card later reads the first three products of its group.
                        setCustomAdapterForCategory(HomePage.this, new CustomAdapterForCategory(getActivity(), getFinalComboOffer(HomePage.this)));
                        getRecyclerViewForOfferLayout(HomePage.this).setAdapter(getCustomAdapterForCategory(HomePage.this));


                    } else {
                        getLinOfferlayout(HomePage.this).setVisibility(View.GONE);

                    }
                    if (!(jsonObject.isNull("combo_offer"))) {
                        getComboofferLinearLayout(HomePage.this).setVisibility(View.VISIBLE);
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("combo_offer");
                            Log.e("combo_offer_pstatus:",""+jsonArray.toString());
                            String comboOfferHeader = jsonObject.getString("comboOfferHeader");
                            String comboOfferFade = jsonObject.getString("comboOfferFade");
                            // An empty fade note hides the note view; otherwise it gets the text.
                            if (comboOfferFade.equals("")) {
                                getComboNote(HomePage.this).setVisibility(View.GONE);
                            } else {
                                getComboNote(HomePage.this).setText(comboOfferFade);
                            }
                            getTvComboOfferStart(HomePage.this).setVisibility(View.VISIBLE);
                            getTvComboOfferStart(HomePage.this).setText(comboOfferHeader);

                            Log.e("ComboOfferList:",""+jsonArray.toString());


                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject offerObj = jsonArray.getJSONObject(i);
                                // One combo per entry, appended to the combo adapter in reply
                                // order.
                                comboList comboOffer = new comboList(offerObj.getString("offer_name"), offerObj.getString("total_price"), offerObj.getString("offer_price"), offerObj.getString("discount_in_percent"), offerObj.getString("combo_image"), offerObj.getString("shop_id"), offerObj.getString("product_maincat"), offerObj.getString("offer_end_date"),offerObj.getString("cart_pstatus"));
                                getCustomAdapterForComboOffer(HomePage.this).add(comboOffer);
                            }
                            getComboOfferRecyclerView(HomePage.this).setAdapter(getCustomAdapterForComboOffer(HomePage.this));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else {
                        getComboofferLinearLayout(HomePage.this).setVisibility(View.GONE);


                    }


                    try{
                        if (!jsonObject.isNull("brand")) {
                            JSONArray jsonArray2 = jsonObject.getJSONArray("brand");
                            Log.d("Brandlist", "jsonArray3" + jsonArray2);

                            // The heading is shown and filled before the brand entries are parsed.
                            getTvShopByBrand(HomePage.this).setVisibility(View.VISIBLE);
                            getTvShopByBrand(HomePage.this).setText(jsonObject.getString("shopByBrandsText"));


                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray2.get(i);

                                // Image first and name second, the reverse of popular categories;
                                // CustomAdapterForBrand reads the image through getRedeemCategory
                                // and the name through getRedeemCategoryCount.
                                Movie movie = new Movie(jsonObject1.getString("brand_images"), jsonObject1.getString("brand_name"));

                                getCustomAdapterForBrand(HomePage.this).add(movie);
                            }
                            // The brand grid is attached only when the heading text is non-empty.
                            if (getTvShopByBrand(HomePage.this).getText().toString().length() > 0) {
                                getRecyclerViewForBrands(HomePage.this).setAdapter(getCustomAdapterForBrand(HomePage.this));
                            }
                        }

                        else {
                            // Without brands the whole brand section hides.
                            getLinShopByBrand(HomePage.this).setVisibility(View.GONE);

                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; the progress bar is left as it is.
                Log.e("ExpHompage:",""+error);

            }
        }) {
            // Declares a form-encoded body to match the params returned by getParams.
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<String, String>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                return header;
            }

            // City and area come from GateWay; vcity, vstate and areaname come from the saved
            // preferences read above.
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("city",gateWay.getCity());
                params.put("area",gateWay.getArea());
                params.put("contact",gateWay.getContact());
                params.put("vcity",city);
                params.put("vstate",state);
                params.put("areaname",zoneArea);
                params.put("os","android");
                // Version string sent to the server; the add-to-cart requests send the same
                // string, so the values should change together.
                params.put("user_version_name", "2.0.48");
                Log.e("HomePage11_parma:",""+params.toString());

                Log.e("Volley_parma2:",""+params.toString());

                return params;
            }
        };


        // Queued on MySingleton's queue.
        MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }


    private void init(View fragmentHomeLayout) {

        // Looks up and configures every view the fragment uses. It has to run before any request
        // starts, because reply callbacks write straight into these fields. Scrolling rows turn
        // off nested scrolling so the page's outer scroll handles gestures, and setHasFixedSize
        // skips re-measuring the list when its items change.
        initializeViews();

        // Created here, registered in onResume and unregistered in onPause.
        myReceiver = new Network_Change_Receiver();

        viewPager = fragmentHomeLayout.findViewById(R.id.pager);
        viewPager2 = fragmentHomeLayout.findViewById(R.id.pager2);
        mFrameLayout = fragmentHomeLayout.findViewById(R.id.pagesIndiactor);
        eventImage = fragmentHomeLayout.findViewById(R.id.eventImage);
        tvShopByBrand = fragmentHomeLayout.findViewById(R.id.txtShopByBrand);
        tvShopByPopCategory = fragmentHomeLayout.findViewById(R.id.txtShopByPopCategory);
        tvComboNote = fragmentHomeLayout.findViewById(R.id.txtComboNote);
        tvComboOfferStart = fragmentHomeLayout.findViewById(R.id.txtComboOfferStart);
        grocery_img = fragmentHomeLayout.findViewById(R.id.grocery_img);
        img_chicken = fragmentHomeLayout.findViewById(R.id.img_chicken);
        fruits_veggies_img = fragmentHomeLayout.findViewById(R.id.fruits_veggies_img);
        card_feedback_tag = fragmentHomeLayout.findViewById(R.id.card_feedback_tag);
        card_oneRupee_tag = fragmentHomeLayout.findViewById(R.id.card_oneRupee_tag);
        card_refer_tag = fragmentHomeLayout.findViewById(R.id.card_refer_tag);
        card_chicken_tag = fragmentHomeLayout.findViewById(R.id.card_chicken_tag);
        simpleProgressBar = fragmentHomeLayout.findViewById(R.id.simpleProgressBar);

        // Starts the combo note fade count from zero for this view.
        fadeCount = 0;

        tvUltimate = fragmentHomeLayout.findViewById(R.id.txtUltimate);
        tvUltimate1 = fragmentHomeLayout.findViewById(R.id.txtUltimate1);
        homeMainLayout = (CoordinatorLayout) fragmentHomeLayout.findViewById(R.id.homeMainLayout);
        eventLinearLayout = fragmentHomeLayout.findViewById(R.id.eventLinearLayout);
        comboofferLinearLayout = fragmentHomeLayout.findViewById(R.id.comboofferLinearLayout);
        HomePageMainLayout = fragmentHomeLayout.findViewById(R.id.HomePageMainLayout);


        LinShopByBrand = fragmentHomeLayout.findViewById(R.id.LinShopByBrand);
        LinOfferlayout = fragmentHomeLayout.findViewById(R.id.LinOfferlayout);
        Button btnUpdateApp = fragmentHomeLayout.findViewById(R.id.btnUpdateApp);
        TextView txtNotNow = fragmentHomeLayout.findViewById(R.id.txtNotNow);
        updateLayout = fragmentHomeLayout.findViewById(R.id.updateLayout);


        layUltimate1 = fragmentHomeLayout.findViewById(R.id.layoutUltimate1);

        layUltimate2 = fragmentHomeLayout.findViewById(R.id.layoutUltimate2);

        recyclerViewForBrands = fragmentHomeLayout.findViewById(R.id.recyclerViewForBrands);
        recyclerViewForBrands.setNestedScrollingEnabled(false);
        recyclerViewForBrands.setHasFixedSize(true);
        // Brands in a three-column grid.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(),3);
        recyclerViewForBrands.setLayoutManager(mLayoutManager);

        recyclerViewPopCat = fragmentHomeLayout.findViewById(R.id.recyclerViewPopCat);
        recyclerViewPopCat.setNestedScrollingEnabled(false);
        recyclerViewPopCat.setHasFixedSize(true);
        // Popular categories scroll horizontally.
        RecyclerView.LayoutManager mLayoutManagerPopCat = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        recyclerViewPopCat.setLayoutManager(mLayoutManagerPopCat);


        recyclerViewForOfferLayout = fragmentHomeLayout.findViewById(R.id.recyclerViewForOfferLayout);
        recyclerViewForOfferLayout.setNestedScrollingEnabled(false);
        recyclerViewForOfferLayout.setHasFixedSize(true);
        // Offer cards stack vertically.
        RecyclerView.LayoutManager mLayoutMan = new LinearLayoutManager(getActivity());
        recyclerViewForOfferLayout.setLayoutManager(mLayoutMan);


        recyclerViewUltimate = fragmentHomeLayout.findViewById(R.id.recyclerViewUltimate);
        recyclerViewUltimate.setNestedScrollingEnabled(false);
        recyclerViewUltimate.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutMan1 = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        recyclerViewUltimate.setLayoutManager(mLayoutMan1);


        recyclerViewUltimate1 = fragmentHomeLayout.findViewById(R.id.recyclerViewUltimate1);
        recyclerViewUltimate1.setNestedScrollingEnabled(false);
        recyclerViewUltimate1.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutMan2 = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        recyclerViewUltimate1.setLayoutManager(mLayoutMan2);


        comboOfferRecyclerView = fragmentHomeLayout.findViewById(R.id.comboOfferRecyclerView);
        comboOfferRecyclerView.setHasFixedSize(true);
        comboOfferRecyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        comboOfferRecyclerView.setLayoutManager(manager);


        recyclerViewForCategory = fragmentHomeLayout.findViewById(R.id.recyclerViewForCategory);
        recyclerViewForCategory.setNestedScrollingEnabled(false);
        recyclerViewForCategory.setHasFixedSize(true);

        LinPopCat = fragmentHomeLayout.findViewById(R.id.LinPopCat);


        // Opens the store listing only while online; offline taps do nothing.
        btnUpdateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Connectivity.isConnected(getActivity())) {
                    Intent goMarket = new Intent(Intent.ACTION_VIEW);
                    goMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=app.peltabex.shopping&hl=en"));
                    startActivity(goMarket);
                }
            }
        });

        // Hides the prompt for this view only; the next load shows it again if the status still
        // asks for an update.
        txtNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateLayout.setVisibility(View.GONE);
            }
        });

        recyclerView = (RecyclerView) fragmentHomeLayout.findViewById(R.id.maincat_recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // Main category groups stack vertically.
        RecyclerView.LayoutManager mLayoutManager3 = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(mLayoutManager3);


        Log.e("Testing Log","Hello commite testing");


    }

    private void initializeViews() {

        // Casts the host to BaseActivity; onAttach sets the same field when the context is a
        // BaseActivity.
        homePageActivity = (BaseActivity) getActivity();

    }


    private void oneTimeCallMethod(String mobileNo,String couponCode) {


        // Posts the contact and coupon code. A posts of "true" shows a success toast and any other
        // string is shown as the toast text; the coupon dialog is dismissed on either answer. A
        // network error only prints, leaving the dialog open.
        JSONObject centerObject = new JSONObject();

        try {
            centerObject.put("contact",mobileNo);
            centerObject.put("couponCode",couponCode);


        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST,

                "https://www.shop-api.example/And/shopping/AppAPI/oneTimeCallMethod.php", centerObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // A missing posts key throws JSONException and the dialog stays open.
                    if (response.getString("posts").equals("true")) {
                        dialogPlus.dismiss();
                        Toast.makeText(getActivity(), "Successfully Applied!!!", Toast.LENGTH_LONG).show();
                        hideKeyboard(getActivity());

                    }else {
                        dialogPlus.dismiss();
                        Toast.makeText(getActivity(), response.getString("posts"), Toast.LENGTH_LONG).show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
            }
        }) {

            @Override
            public Priority getPriority() {
                // Low priority lets queued requests of higher priority be dispatched first.
                return Priority.LOW;
            }
        };


        AppController.getInstance().addToRequestQueue(objectRequest);


    }


    private void openCartDialog2() {

        // Reminds the user about items already in the cart with a standard alert. Ok sends
        // goto_cart, whose reply opens the cart screen; Clear Cart opens the custom empty-cart
        // dialog; Remind Later sends remind_later.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("You have items in Cart");

        builder
                .setMessage(
                        "You already have some previously \nselected items in your Cart.\nPls check / clear before proceeding.")
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                updateCartStatus( "goto_cart");

                            }
                        })
                .setNegativeButton("Clear Cart",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                EmptyCartAlertDialog();


                            }
                        }).setNeutralButton("Remind Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                updateCartStatus( "remind_later");

            }
        });

        // Kept in alertDialog so onPause and the offline handler can dismiss it.
        alertDialog = builder.create();

        alertDialog.show();

    }

    private void openSessionDialog(String msg, String pageType) {
        // Shows a reply message in a custom dialog. For pageType "promo" the clear-cart option is
        // hidden, leaving only continue; otherwise clear cart closes this dialog and opens the
        // empty-cart confirmation.
        final Dialog dialog=new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sessoin);

        TextView tvMsg =  dialog.findViewById(R.id.tv_message);
        TextView tvClearCart =  dialog.findViewById(R.id.tv_clearcart);
        TextView tvContinue =  dialog.findViewById(R.id.tv_continue);

        tvMsg.setText(msg);
       if(pageType.equalsIgnoreCase("promo")){
           tvClearCart.setVisibility(View.GONE);

       }

        tvClearCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EmptyCartAlertDialog();
            }
        });

        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });

        dialog.show();
    }


    private void popupLimitbyCat(final String category) {

        // Shows a delivery note before browsing a category. An exact "Grocery" gets the grocery
        // text and any other name the fruits text. OK opens browse-by-category for "Fruits and
        // Veggies" or "Grocery", compared ignoring case; for other names OK only closes the
        // dialog.
        String banner = "";
        String banner_last = "";
        if (category.equals("Grocery")) {
            banner = "\nGrocery products\n(Free Delivery above INR 500)";
            banner_last = "\nExpected Delivery time within 3 hours.";
        } else {
            banner = "\n Fresh Vegetables & Fruits \n(Free Delivery above INR 300)\n\n ";
            banner_last = "\nExpected Delivery time within 3 hours.";

        }

        // Joins the greeting, the category note and the delivery time line.
        String banner_msg = AppHelper.concat("\n What would you like to order today?",
                banner, banner_last);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(banner_msg);
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                if (category.equalsIgnoreCase("Fruits and Veggies")) {
                    dialog.dismiss();
                    intent = new Intent(getActivity(), BrowseByCategory.class);
                    intent.putExtra("product_SuperCat", "Fruits and Veggies");
                    startActivity(intent);

                } else if (category.equalsIgnoreCase("Grocery")) {
                    dialog.dismiss();
                    intent = new Intent(getActivity(), BrowseByCategory.class);
                    intent.putExtra("product_SuperCat", "Grocery");
                    startActivity(intent);
                }
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();


    }


    private void requestFromServerMainCategory() {
        // JSON-body version of the home load that also fills the recommended row from
        // master_search and passes Request.Priority.HIGH with the request. Lists and adapters are
        // recreated before sending, but productList, cartProductList, productCodeMap and
        // categoryMap are not cleared, so a repeat call adds to them.
        if (Connectivity.isConnected(getActivity())) {

            customAdapterForBrand = new CustomAdapterForBrand(getActivity());
            popCatAdapter = new PopCatAdapter();
            customAdapterForComboOffer = new CustomAdapterForComboOffer(getActivity());

            productImage = new ArrayList<>();
            productImage2 = new ArrayList<>();
            event_array_url = new ArrayList<>();
            productImageCategory = new ArrayList<>();
            productImageCategory2 = new ArrayList<>();
            cashBackBanner = new ArrayList<>();
            eventImgPath = new ArrayList<>();
            eventLink = new ArrayList<>();
            offerCodeHashMap = new HashMap<>();
            ProductWiseComboOffer = new ArrayList<>();
            FinalComboOffer = new ArrayList<>();

            tempProductListHashMap = new LinkedHashMap();

            tempProductWiseList = new ArrayList();

            FinalList2 = new ArrayList<>();

            imgPath = new ArrayList();
            catName = new ArrayList();

            FinalList = new ArrayList<>();
            FinalList1 = new ArrayList<>();


            GateWay gateway = new GateWay(getActivity());


            simpleProgressBar.setVisibility(View.VISIBLE);

            // Same location keys that getVolleryResStirng reads.
            SharedPreferences pref2 = getActivity().getSharedPreferences("PICoDEL", 0); // 0 - for private mode
            zoneArea = (pref2.getString("Zone_Area", ""));
            city = (pref2.getString("v_city", ""));
            state = (pref2.getString("v_state", ""));

            // Same keys as getVolleryResStirng's form body, sent here as JSON.
            JSONObject parma = new JSONObject();
            try {
                parma.put("city", gateway.getCity());
                parma.put("area", gateway.getArea());
                parma.put("contact", gateway.getContact());
                
                parma.put("vcity", city);
                parma.put("vstate", state);
                parma.put("areaname", zoneArea);
                parma.put("os", "android");
                parma.put("user_version_name", "2.0.48");
                Log.e("HomePage11_parma:", "" + parma.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Log.d("deleteAllCartItem", "" + parma);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://shop.example/seller/homepagetest/homepageandroidtest", parma,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("HomePageRes:", "" + response.toString());
                                // Both values are read and dropped; a missing key still throws and
                                // stops the whole parse.
                                response.getString("coupon_code_status");
                                response.getString("cart_dailog_status");
                                setCashBackPoints(response.getString("cash_back_points"));
                                setNotiCount(response.getString("noti_count"));

                                setVersionStatus(response.getString("version_status"));


                                try {
                                    if (getNotiCount().equals("0")) {
                                        ((BaseActivity) getActivity()).tvNotification.setVisibility(View.INVISIBLE);
                                        ((BaseActivity) getActivity()).imgNotify.setVisibility(View.GONE);

                                    } else {
                                        ((BaseActivity) getActivity()).tvNotification.setVisibility(View.VISIBLE);
                                        ((BaseActivity) getActivity()).imgNotify.setVisibility(View.VISIBLE);
                                        ((BaseActivity) getActivity()).tvNotification.setText(getNotiCount());

                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                // The update prompt and dialog follow the version status, as in
                                // the form-encoded load.
                                if (getVersionStatus().equals("update")) {
                                    updateLayout.setVisibility(View.VISIBLE);
                                    appUpdate();
                                } else {
                                    updateLayout.setVisibility(View.GONE);
                                }

                                if (!response.isNull("event")) {
                                    JSONArray jsonArray2 = response.getJSONArray("event");
                                    for (int i = 0; i < jsonArray2.length(); i++) {
                                        JSONObject jsonObject3 = (JSONObject) jsonArray2.get(i);

                                        getEventImgPath().add(jsonObject3.getString("event_image"));
                                        getEventLink().add(jsonObject3.getString("event_link"));
                                        // event_status ends as the last entry's status.
                                        setEventStatus(jsonObject3.getString("event_status"));
                                    }


                                }
                                if (getEventStatus().contains("deactive")) {
                                    eventLinearLayout.setVisibility(View.GONE);
                                } else {
                                    eventLinearLayout.setVisibility(View.VISIBLE);
                                    // Only the first event image and link are used.
                                    Picasso.with(getPageContext())
                                            .load(getEventImgPath().get(0))
                                            .into(eventImage);
                                    eventLinearLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse(getEventLink().get(0)));
                                            startActivity(i);
                                        }
                                    });
                                }
                                if (!response.isNull("cashback_banner")) {
                                    JSONArray jsonArray2 = response.getJSONArray("cashback_banner");
                                    for (int i = 0; i < jsonArray2.length(); i++) {
                                        JSONObject jsonObject3 = (JSONObject) jsonArray2.get(i);

                                        getCashBackBanner().add(jsonObject3.getString("cashback"));
                                        // The last entry's status is what is kept.
                                        setStatus2(jsonObject3.getString("status"));
                                    }


                                }

                                if (!response.isNull("front_banner")) {

                                    JSONArray jsonArray = response.getJSONArray("front_banner");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                        getProductImage().add(jsonObject.getString("front_search_banner"));
                                        getProductImageCategory().add(jsonObject.getString("front_search_category"));
                                    }

                                    if (getProductImage().size() > 0) {
                                        // The slideshow starts only with at least one banner
                                        // image.
                                        runSlideShow();
                                    }
                                } else {
                                    viewPager.setVisibility(View.GONE);
                                }
                                if (!response.isNull("popularcategory")) {
                                    // Card wrapper hidden and title shown per entry, as in the
                                    // form-encoded load.
                                    LinPopCat.setVisibility(View.GONE);
                                    tvShopByPopCategory.setText(response.getString("popularCategoryText"));
                                    JSONArray jsonArray = response.getJSONArray("popularcategory");
                                    Log.e("popularcat_pstatus:", "" + jsonArray.toString());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                                        tvShopByPopCategory.setVisibility(View.VISIBLE);
                                        String popularCategoryName = jsonObject.getString("popularCategory");
                                        String popularCategoryImage = jsonObject.getString("subcategory_image");
                                        Movie m = new Movie(popularCategoryName, popularCategoryImage);
                                        Log.d("popularcategory", jsonObject.getString("subcategory_image"));
                                        popCatAdapter.add(m);

                                    }
                                    recyclerViewPopCat.setAdapter(popCatAdapter);

                                }
                                try {
                                    // Only NullPointerException is caught around this block; a
                                    // JSONException still ends the outer parse.
                                    if (!response.isNull("master_search")) {
                                        JSONArray jsonArray1 = response.getJSONArray("master_search");
                                        String recommended_ttl = response.getString("recommended_title");

                                        layUltimate2.setVisibility(View.VISIBLE);
                                        tvUltimate1.setText(recommended_ttl);
                                        Log.e("master_search_pstatus:", "" + response.toString());
                                        // Reads combo_offer as text for the log; if the key is
                                        // absent this throws and skips all remaining sections.
                                        Log.e("combo_offer:", "" + response.getString("combo_offer"));

                                        for (int i = 0; i < jsonArray1.length(); i++) {
                                            JSONObject jsonObject = jsonArray1.getJSONObject(i);
                                            categoryMap.put(jsonObject.getString("code"), "");
                                            cartProductList.add(new UltimateProductList(jsonObject.getString("code"),
                                                    jsonObject.getString("product_id")
                                                    , jsonObject.getString("shop_id"),
                                                    jsonObject.getString("deliveryavailable")
                                                    , jsonObject.getString("product_name"), jsonObject.getString("product_image"),
                                                    jsonObject.getString("product_mrp"), jsonObject.getString("product_price"), jsonObject.getString("product_discount"), jsonObject.getString("product_size")
                                                    , jsonObject.getString("pName"), jsonObject.getString("product_maincat"),
                                                    jsonObject.getString("product_hindi_name"), jsonObject.getString("cart_pstatus")));
                                        }
                                        // Groups recommended variants by code in first-seen order.
                                        for (String category : (Set<String>) categoryMap.keySet()) {
                                            productCodeWithProductList groupItem = new productCodeWithProductList();
                                            groupItem.productCodeWiseProducts = new ArrayList<UltimateProductList>();
                                            for (UltimateProductList item : cartProductList
                                            ) {

                                                if (item.productCode.equals(category)) {

                                                    groupItem.productCodeWiseProducts.add(item);
                                                }
                                            }
                                            getFinalList1().add(groupItem);
                                        }
                                        // The recommended adapter reads FinalList1 directly.
                                        setUltimateCardAdapter1(new UltimateCardAdapter1(FinalList1));
                                        recyclerViewUltimate1.setAdapter(getUltimateCardAdapter1());

                                    } else {
                                        layUltimate2.setVisibility(View.GONE);
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                if (!response.isNull("mostly_bought")) {
                                    JSONArray jsonArray1 = response.getJSONArray("mostly_bought");
                                    String recommended_ttl = response.getString("mostly_bought_title");
                                    layUltimate1.setVisibility(View.VISIBLE);
                                    tvUltimate.setText(recommended_ttl);
                                    Log.e("mostly_bought_pstatus:", "" + jsonArray1.toString());
                                    for (int i = 0; i < jsonArray1.length(); i++) {
                                        JSONObject jsonObject = jsonArray1.getJSONObject(i);

                                        // Code set for the mostly-bought grouping below; repeated
                                        // codes collapse.
                                        productCodeMap.put(jsonObject.getString("code"), "");
                                        productList.add(new UltimateProductList(jsonObject.getString("code"),
                                                jsonObject.getString("product_id")
                                                , jsonObject.getString("shop_id"),
                                                jsonObject.getString("deliveryavailable")
                                                , jsonObject.getString("product_name"), jsonObject.getString("product_image"),
                                                jsonObject.getString("product_mrp"), jsonObject.getString("product_price"), jsonObject.getString("product_discount"), jsonObject.getString("product_size")
                                                , jsonObject.getString("pName"), jsonObject.getString("product_maincat"),
                                                jsonObject.getString("product_hindi_name"), jsonObject.getString("cart_pstatus")));
                                    }
                                    for (String category : (Set<String>) productCodeMap.keySet()) {
                                        productCodeWithProductList groupItem = new productCodeWithProductList();
                                        groupItem.productCodeWiseProducts = new ArrayList<UltimateProductList>();
                                        for (UltimateProductList item : productList
                                        ) {

                                            if (item.productCode.equals(category)) {

                                                groupItem.productCodeWiseProducts.add(item);
                                            }
                                        }
                                        getFinalList().add(groupItem);
                                    }
                                    // The mostly-bought adapter reads FinalList directly.
                                    setUltimateCardAdapter(new UltimateCardAdapter(FinalList));
                                    recyclerViewUltimate.setAdapter(getUltimateCardAdapter());


                                } else {
                                    layUltimate1.setVisibility(View.GONE);
                                }
                                if (!response.isNull("productData1")) {
                                    LinOfferlayout.setVisibility(View.VISIBLE);


                                    JSONArray jsonArray = response.getJSONArray("productData1");
                                    Log.e("ComboOfferList:", "" + jsonArray.toString());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json_data = (JSONObject) jsonArray.get(i);
                                        // Offer code set; repeats collapse to one group.
                                        getOfferCodeHashMap().put(json_data.getString("selectedName1"), "");
                                        getProductWiseComboOffer().add(new OfferCodeWiseProduct(json_data.getString("product_name1"),
                                                json_data.getString("product_image1"),
                                                json_data.getString("product_mrp1")
                                                , json_data.getString("product_price1"), json_data.getString("product_discount1"),
                                                json_data.getString("selectedName1"), json_data.getString("topProductsTextOne"),
                                                json_data.getString("product_name"),json_data.getString("product_maincat")
                                                ,json_data.getString("product_brand"), json_data.getString("shop_id"),"0"));


                                    }
                                    // Groups offer products by code, in HashMap key order.
                                    for (String offerCode : (Set<String>) getOfferCodeHashMap().keySet()) {
                                        comboOfferWithOfferCode groupItem = new comboOfferWithOfferCode();
                                        groupItem.offerProducts = new ArrayList<OfferCodeWiseProduct>();
                                        for (OfferCodeWiseProduct item : getProductWiseComboOffer()
                                        ) {

                                            if (item.getOfferCategory().equals(offerCode)) {
                                                groupItem.offerProducts.add(item);
                                            }
                                        }
                                        getFinalComboOffer().add(groupItem);
                                    }


                                    setCustomAdapterForCategory(new CustomAdapterForCategory(getActivity(), getFinalComboOffer()));
                                    recyclerViewForOfferLayout.setAdapter(getCustomAdapterForCategory());


                                } else {
                                    LinOfferlayout.setVisibility(View.GONE);
                                }

                                if (!response.isNull("posts")) {
                                    Log.e("product_data_pstatus:", "" + response.toString());
                                    JSONArray jsonArray1 = response.getJSONArray("posts");
                                    Log.e("post_pstatus:", "" + jsonArray1.toString());
                                    // header_footer has to accompany posts or the category section
                                    // is skipped by the thrown exception.
                                    JSONArray jsonHeader = response.getJSONArray("header_footer");
                                    recyclerViewForCategory.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < jsonHeader.length(); i++) {
                                        try {
                                            JSONObject jsonHeader1 = jsonHeader.getJSONObject(i);
                                            catName.add(jsonHeader1.getString("catName"));
                                            imgPath.add(jsonHeader1.getString("imagePath"));
                                            Log.e("Header_imag:" ,""+ jsonHeader1.getString("imagePath"));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    for (int i2 = 0; i2 < jsonArray1.length(); i2++) {
                                        JSONObject jsonObject = jsonArray1.getJSONObject(i2);
                                        tempProductListHashMap.put(jsonObject.getString("code"), "");
                                        tempProductWiseList.add(new CategoryList(jsonObject.getString("code"), jsonObject.getString("shop_id"),
                                                jsonObject.getString("shop_name"),
                                                jsonObject.getString("product_id")
                                                , jsonObject.getString("product_name"),
                                                jsonObject.getString("product_hindi_name"),
                                                jsonObject.getString("product_image"),
                                                jsonObject.getString("product_mrp"),
                                                jsonObject.getString("product_price"), jsonObject.getString("product_discount"),
                                                jsonObject.getString("pName"), jsonObject.getString("totalSize")
                                                , jsonObject.getString("product_maincat"), jsonObject.getString("product_brand"),
                                                jsonObject.getString("type"), jsonObject.getString("cart_pstatus")));
                                    }
                                    // The buffers become the live structures without copying.
                                    setProductListHashMap(tempProductListHashMap);

                                    setProductWiseList(tempProductWiseList);


                                    if (getProductWiseList().size() > 0) {

                                        for (String category : (Set<String>) getProductListHashMap().keySet()) {
                                            productCodeWithProductList1 groupItem = new productCodeWithProductList1();
                                            groupItem.categories = new ArrayList<CategoryList>();
                                            for (CategoryList item : (ArrayList<CategoryList>) getProductWiseList()
                                            ) {
                                                if (item.codeOf().equals(category)) {

                                                    groupItem.categories.add(item);
                                                }
                                            }
                                            getFinalList2().add(groupItem);
                                        }
                                        CountSectionAdapter countSectionAdapter = new CountSectionAdapter(getPageContext(), getImgPath(), getCatName(), getFinalList2());
                                        recyclerViewForCategory.setAdapter(countSectionAdapter);
                                        // One span, vertical, not reversed.
                                        GridLayoutManager layoutManager = new GridLayoutManager(getPageContext(), 1, GridLayoutManager.VERTICAL, false);

                                        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(countSectionAdapter, layoutManager));
                                        recyclerViewForCategory.setLayoutManager(layoutManager);

                                    }

                                } else {
                                    recyclerViewForCategory.setVisibility(View.GONE);
                                }

                                if (!response.isNull("combo_offer")) {
                                    comboofferLinearLayout.setVisibility(View.VISIBLE);
                                    try {
                                        JSONArray jsonArray1 = response.getJSONArray("combo_offer");
                                        Log.e("combo_offer_pstatus:", "" + jsonArray1.toString());
                                        String offerStart = response.getString("comboOfferHeader");
                                        String offerFade = response.getString("comboOfferFade");
                                        // An empty fade note hides the note view.
                                        if (offerFade.equals("")) {
                                            tvComboNote.setVisibility(View.GONE);
                                        } else {
                                            tvComboNote.setText(offerFade);
                                        }


                                        tvComboOfferStart.setVisibility(View.VISIBLE);
                                        tvComboOfferStart.setText(offerStart);
                                        Log.e("ComboOfferList:", "" + jsonArray1.toString());
                                        for (int i1 = 0; i1 < jsonArray1.length(); i1++) {
                                            JSONObject json_data = jsonArray1.getJSONObject(i1);

                                            comboList comboList = new comboList(json_data.getString("offer_name"),
                                                    json_data.getString("total_price"), json_data.getString("offer_price"),
                                                    json_data.getString("discount_in_percent"), json_data.getString("combo_image"),
                                                    json_data.getString("shop_id"), json_data.getString("product_maincat"), json_data.getString("offer_end_date")
                                                    , json_data.getString("cart_pstatus"));
                                            customAdapterForComboOffer.add(comboList);

                                        }
                                        comboOfferRecyclerView.setAdapter(customAdapterForComboOffer);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    comboofferLinearLayout.setVisibility(View.GONE);
                                }

                                if (!response.isNull("brand")) {
                                    JSONArray jsonArray = response.getJSONArray("brand");
                                    Log.d("Brandlist", "jsonArray3" + jsonArray);

                                    tvShopByBrand.setVisibility(View.VISIBLE);
                                    tvShopByBrand.setText(response.getString("shopByBrandsText"));
                                    // Extract elements
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                                        // The local names run the other way round: categoryName
                                        // holds the brand image and categoryImage the brand name,
                                        // the order CustomAdapterForBrand reads them in.
                                        String categoryName = jsonObject.getString("brand_images");
                                        String categoryImage = jsonObject.getString("brand_name");
                                        Movie m = new Movie(categoryName, categoryImage);
                                        customAdapterForBrand.add(m);

                                    }

                                    // The brand grid is attached only when the heading text is
                                    // non-empty.
                                    if (tvShopByBrand.getText().toString().length() > 0) {
                                        recyclerViewForBrands.setAdapter(customAdapterForBrand);
                                    }
                                } else {
                                    LinShopByBrand.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e("HomepageEXP:", "" + e.toString());
                                Log.e("HomepageEXP:", "" + e.getMessage());
                            }

                            // Hidden after the parse whether or not it failed.
                            simpleProgressBar.setVisibility(View.INVISIBLE);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    simpleProgressBar.setVisibility(View.INVISIBLE);

                    Log.e("EXP_HOME:", "" + error.getMessage());
                    Log.e("EXP_HOME:", "" + error.toString());
                    error.printStackTrace();
                    showAlert("Error", error.toString(), "OK");

                }
            });

            // Adding request to request queue
            AppHelper.addToRequestQueue(AppController.getInstance(), Request.Priority.HIGH, jsonObjReq);
        }
    }


  public static ArrayList getProductImage2(HomePage page) {
    return page.productImage2;
  }

  public static void resetCashBack(HomePage page) {
    // Posts the cash-back tracking call for the current user.
    page.sentCashBackStatus();
  }


  // Send cashback status for the current user
  private void sentCashBackStatus() {
    // Offline shows the snackbar; online posts the contact to the tracking endpoint and ignores
    // the reply.
    if (!Connectivity.isConnected(getActivity())) {
      new GateWay(getActivity()).displaySnackBar(homeMainLayout);
    } else {
      GateWay gateWay = new GateWay(getActivity());
      JSONObject jsonObjectCashBackStatus = new JSONObject();
      try {
        jsonObjectCashBackStatus.put("contact", gateWay.getContact());
      } catch (JSONException e) {
        e.printStackTrace();
      }

      JsonObjectRequest sentCashBackStatus = new JsonObjectRequest(Request.Method.POST, TAG_CASH_BACK_USER_TRACKING_URL,
          jsonObjectCashBackStatus,
          response -> {
          }, error -> error.printStackTrace());

      AppController.getInstance().addToRequestQueue(sentCashBackStatus);
    }
  }

  private void setupAutoPager(final int pages) {
    // Auto start of viewpager
    final Handler handler = new Handler();
    // Runs on the thread whose looper backs handler, the one that called setupAutoPager; Volley
    // delivers replies on the main thread, so the pager can be changed here. The Timer's own
    // thread only posts this runnable.
    final Runnable Update = new Runnable() {
      public void run() {
        // The page shown on each tick is the current counter before it advances. The counter runs
        // from 0 up to pages - 1, then wraps to 0. With pages = 3 the pager shows 0, 1, 2, 0, and
        // so on.
        getViewPager(HomePage.this).setCurrentItem(getCurrentPage(HomePage.this), true);
        if (getCurrentPage(HomePage.this) >= pages - 1) {
          setCurrentPage(HomePage.this, 0);
        } else {
          incrementCurrentPage(HomePage.this);
        }
      }
    };

    try {
      // The first slider's timer; one from an earlier load is cancelled first.
      if (autoPagerTimer != null) {
        autoPagerTimer.cancel();
      }
      autoPagerTimer = new Timer();
      // First tick after 2 s, then every 2 s.
      autoPagerTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          handler.post(Update);
        }
      }, 2000, 2000);
    } catch (Exception e) {
      // Scheduling failures are swallowed, leaving the slider still.
      String err = e.getMessage();
    }
  }

  private void setupAutoPager2(final int pages) {
    // Auto start of viewpager
    final Handler handler = new Handler();
    // Same ticking as setupAutoPager for viewPager2, on its own timer. Because both pagers share
    // currentPage, every tick of either timer advances, or wraps at its own limit, the same
    // counter.
    final Runnable Update = new Runnable() {
      public void run() {
        getViewPager2(HomePage.this).setCurrentItem(getCurrentPage(HomePage.this), true);
        if (getCurrentPage(HomePage.this) >= pages - 1) {
          setCurrentPage(HomePage.this, 0);
        } else {
          incrementCurrentPage(HomePage.this);
        }
      }
    };

    try {
      // The second slider keeps its own timer; one from an earlier load is cancelled first.
      if (timer != null) {
        timer.cancel();
      }
      timer = new Timer();
      // First tick after 2 s, then every 2 s.
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          handler.post(Update);
        }
      }, 2000, 2000);
    } catch (Exception e) {
      String err = e.getMessage();
    }
  }

  /**
   * Shows a non-cancellable alert with the app icon and one dismiss button. Builder.show creates
   * and shows the dialog; the message view is looked up afterwards because it only exists once the
   * dialog is shown, then its text is centered.
   */
  private void showAlertDialog(String alertTitle, String message, String button1String) {
    // Show Alert Dialog
    AlertDialog.Builder mBuild = new AlertDialog.Builder(context);
    mBuild.setIcon(R.drawable.app_icon_new);
    mBuild.setTitle(alertTitle);
    mBuild.setMessage(message);
    mBuild.setCancelable(false).setPositiveButton(button1String, (dialog, which) -> dialog.dismiss());
    AlertDialog alert = mBuild.show();

    final TextView messageText = alert.findViewById(android.R.id.message);
    messageText.setGravity(Gravity.CENTER);
    alert.show();
  }

  public static ArrayList getProductImageCategory2(HomePage page) {
    return page.productImageCategory2;
  }

  public static DialogPlus getCashBackDialog(HomePage page) {
    return page.dialog;
  }


  // Update Cart price
  public static void triggerCartPriceUpdate(HomePage page) {
    page.updateCartPrices();
  }

  // Make the cart empty
  public static void clearCart(HomePage page) {
    page.deleteAllProductFromCartItem();
  }


  private void updateCartPrices() {
    // Posts the saved city and contact so the server can reprice the cart; the reply is only
    // logged and errors go to GateWay's error handler. 600 s timeout with default retries, on a
    // newly created request queue.
    if (Connectivity.isConnected(getActivity())) {
      GateWay gateWay = new GateWay(getActivity());
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("city", city);
        jsonObject.put("contactNo", gateWay.getContact());
      } catch (JSONException e) {
        e.printStackTrace();
      }

      JsonObjectRequest updatePriceReq = new JsonObjectRequest(Request.Method.POST, TAG_HOME_UPDATE_CART_PRICE_URL,
          jsonObject, response -> {
        if (!response.isNull("posts")) {
          Log.e("updateResponse:", "" + response.toString());
        }
      }, error -> {
        error.printStackTrace();
        new GateWay(getActivity()).ErrorHandlingMethod(error);
      });

      updatePriceReq
          .setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
              DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      Volley.newRequestQueue(getActivity()).add(updatePriceReq);
    }
  }

  private void updateCouponCodeStatus() {
      // Posts the status_false tag to the tracking endpoint. If the reply's posts is "true", the
      // promotional partner screen opens with the cash-back points.
      if (!Connectivity.isConnected(getActivity())) {
        new GateWay(getActivity()).displaySnackBar(homeMainLayout);
      } else {
        GateWay gateWay = new GateWay(getActivity());
        JSONObject jsonObjectCouponStatus = new JSONObject();
        try {
          jsonObjectCouponStatus.put("contact", gateWay.getContact());
          jsonObjectCouponStatus.put("tag", "status_false");
        } catch (JSONException e) {
          e.printStackTrace();
        }

        JsonObjectRequest updateCouponStatus = new JsonObjectRequest(Request.Method.POST, TAG_CASH_BACK_USER_TRACKING_URL,
            jsonObjectCouponStatus,
            response -> {
                    try {
                      if (response.getString("posts").equals("true")) {
                        Intent intent = new Intent(getActivity(), PromotionalPartner.class);
                        // Inside the lambda, this still names the fragment, so the points come
                        // from this page.
                        intent.putExtra("cash_back_points", getCashBackPoints(this));
                        startActivity(intent);
                      }
                    } catch (JSONException e1) {
                      e1.printStackTrace();
                    }
                  },
            error -> error.printStackTrace());

        AppController.getInstance().addToRequestQueue(updateCouponStatus);
      }
  }

  private void updateStatusOfCartDialog(String statusCartDialog) {
    // Reports the user's cart dialog choice by tag. When the reply's key is "goto_cart" the cart
    // screen opens; any other key changes nothing. No connectivity check is made before sending.
    GateWay gateWay = new GateWay(getActivity());
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("contact", gateWay.getContact());
      jsonObject.put("tag", statusCartDialog);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    JsonObjectRequest updateStatusCartReq = new JsonObjectRequest(Request.Method.POST, TAG_URL_UPDATE_CART_DIALOG,
        jsonObject,
        response -> {
                    try {
                      if (response.getString("key").equals("goto_cart")) {
                        Intent intent = new Intent(getActivity(), AddToCart.class);
                        startActivity(intent);
                      }
                    } catch (JSONException e1) {
                      e1.printStackTrace();
                    }
                  },
        error -> error.printStackTrace());

    AppController.getInstance().addToRequestQueue(updateStatusCartReq);
  }

  public static ArrayList getEventImgPath(HomePage page) {
    return page.eventImgPath;
  }

  public static void resetCouponState(HomePage page) {
    page.updateCouponCodeStatus();
  }

  public static ArrayList getEventLink(HomePage page) {
    return page.eventLink;
  }

  public static CoordinatorLayout getHomeMainLayout(HomePage page) {
    return page.homeMainLayout;
  }

  public static String getEventStatus(HomePage page) {
    return page.event_status;
  }

  public static String getShopId(HomePage page) {
    return page.shopId;
  }

  public static LinearLayout getEventLinearLayout(HomePage page) {
    return page.eventLinearLayout;
  }

  public static String getPId(HomePage page) {
    // pId and shopId are set by each add-to-cart tap just before the request reads them back.
    return page.pId;
  }

  public static ImageView getEventImage(HomePage page) {
    return page.eventImage;
  }

  public static String getStrId(HomePage page) {
    // strId decides what a successful add does: null updates the badge and button, non-null opens
    // the cart.
    return page.strId;
  }

  public void EmptyCartAlertDialog() {
    // Confirms emptying the cart with a custom layout. The first button is hidden, NO dismisses,
    // and EMPTY CART dismisses then runs clearCart, which deletes on the server and clears the
    // local tables once the server confirms. The third message line keeps its layout text.
    final Dialog cartDialog = new Dialog(getActivity());
    cartDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    cartDialog.setContentView(R.layout.dialog_layout_popup_default2);

    Button btnZero = cartDialog.findViewById(R.id.btn_zero);
    Button btnOne = cartDialog.findViewById(R.id.btn_one);
    btnZero.setVisibility(View.GONE);
    Button btnTwo = cartDialog.findViewById(R.id.btn_two);
    TextView message1 = cartDialog.findViewById(R.id.tv_msg1);
    TextView message2 = cartDialog.findViewById(R.id.tv_msg2);
    TextView message3 = cartDialog.findViewById(R.id.tv_msg3);
    btnTwo.setText("EMPTY CART");
    btnOne.setText("NO");
    message1.setText("\n FRESHCART Online Grocery Shopping \n");
    message2.setText("Remove all the products from cart?");
    btnOne.setOnClickListener(v -> cartDialog.dismiss());

    btnTwo.setOnClickListener(v -> {
      try {
        cartDialog.dismiss();
        clearCart(this);
      } catch (Exception e) {
        e.printStackTrace();
      }

    });
    cartDialog.show();
  }

  public double roundToTwoDecimals(double d) {
    // Rounds to at most two decimals by formatting and parsing back. Locale.US symbols keep a dot
    // separator, because a comma would make Double.valueOf throw NumberFormatException. Example:
    // 33.3333 formats as "33.33" and returns 33.33; 10.0 formats as "10" and returns 10.0.
    DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    Log.e("value_decimal:", "" + Double.valueOf(decimalFormat.format(d)));
    return Double.valueOf(decimalFormat.format(d));
  }

  public void appUpdate() {
    // Alert Dialog
    final Dialog updateDialog = new Dialog(getActivity());
    // Shows a non-cancellable update dialog whose only button opens the store listing and then
    // closes it.
    updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    updateDialog.setContentView(R.layout.dialog_app_update);
    updateDialog.setCancelable(false);

    Button btnUpdatePlayStore = updateDialog.findViewById(R.id.btn_update_playstore);

    btnUpdatePlayStore.setOnClickListener(view -> {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=app.peltabex.shopping&hl=en"));
      startActivity(intent);

      updateDialog.dismiss();
    });


    updateDialog.show();
  }

  public void dialog(String message) {
    // Switches the page between offline and online states. "No" means offline: open dialogs close,
    // the main layout hides, the shared no-internet layout shows and a red banner slides up. Any
    // other string counts as online and reverses this with a green banner. A NullPointerException
    // from views not yet bound is caught.
    try {
      if (message.equals("No")) {
        if (dialogPlus != null && dialogPlus.isShowing()) {
          dialogPlus.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
          alertDialog.dismiss();
        }
        HomePageMainLayout.setVisibility(View.GONE);
        BaseActivity.Main_Layout_NoInternet.setVisibility(View.VISIBLE);

        BaseActivity.txtNoConnection.setText("No connection");
        BaseActivity.txtNoConnection.setBackgroundColor(getResources().getColor(R.color.red));
        GateWay.slideUp(BaseActivity.txtNoConnection);
      } else {
        BaseActivity.Main_Layout_NoInternet.setVisibility(View.GONE);
        HomePageMainLayout.setVisibility(View.VISIBLE);

        BaseActivity.txtNoConnection.setText("Back online");
        BaseActivity.txtNoConnection.setBackgroundColor(getResources().getColor(R.color.green));
        GateWay.slideDown(BaseActivity.txtNoConnection);
      }
    } catch (NullPointerException nullPointerException) {
      nullPointerException.printStackTrace();
    }
  }

  public void getBrowseCategory() {
    // Fetches main categories with a GET carrying contact, city and zone area, and fills the
    // fruits, grocery and chicken tiles as getCategoriesData does. City and area are URL-encoded
    // while the contact is inserted as is. The progress bar is hidden on success, parse failure
    // and network error alike.
    GateWay gateWay = new GateWay(getActivity());
    String encodedCity = "";
    String encodedArea = "";
    String getBrowseCategoryUrl = "";
    try {
      // URLEncoder turns a space into + and percent-escapes reserved characters; example: New
      // Delhi becomes New+Delhi.
      encodedCity = java.net.URLEncoder.encode(city, "UTF-8");
      encodedArea = java.net.URLEncoder.encode(zoneArea, "UTF-8");
      getBrowseCategoryUrl = "https://www.freshcart.example/seller/homepagetest/browsebycategory?contact=" + gateWay.getContact() + "&city=" + encodedCity + "&area=" + encodedArea;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    Log.d("urlbrowoseCategory", getBrowseCategoryUrl);

    StringRequest stringRequestBrowseCategory = new StringRequest(Request.Method.GET, getBrowseCategoryUrl, response -> {
      try {
        JSONObject Jobject = new JSONObject(response);
        Log.d("browoseCategoryRes", response);
        // Hidden as soon as the reply parses, before the tiles load.
        getSimpleProgressBar(this).setVisibility(View.INVISIBLE);
        JSONArray Jarray = Jobject.getJSONArray("posts");
        int lengthJsonArr = Jarray.length();
        for (int i = 0; i < lengthJsonArr; i++) {
          JSONObject jsonObjectBrowseCaegory = (JSONObject) Jarray.get(i);
          if (jsonObjectBrowseCaegory.getString("maincategory").equalsIgnoreCase("Fruits and Veggies")) {
            Log.e("Fruits_Veggies:", "" + jsonObjectBrowseCaegory.getString("product_cat_image"));
            Picasso.with(getPageContext(this)).load(jsonObjectBrowseCaegory.getString("product_cat_image")).into(getFruitsVeggiesImg(this));
          }
          if (jsonObjectBrowseCaegory.getString("maincategory").equalsIgnoreCase("Grocery")) {
            Log.e("Grocery:", "" + jsonObjectBrowseCaegory.getString("product_cat_image"));
            Picasso.with(getPageContext(this)).load(jsonObjectBrowseCaegory.getString("product_cat_image")).into(getGroceryImg(this));
          }
          if (jsonObjectBrowseCaegory.getString("maincategory").equalsIgnoreCase("Eggs Meat and Chicken")) {
            getCardChickenTag(this).setVisibility(View.VISIBLE);
            Log.e("Eggs_Chicken_Url:", "" + jsonObjectBrowseCaegory.getString("product_cat_image"));
            Picasso.with(getPageContext(this)).load(jsonObjectBrowseCaegory.getString("product_cat_image")).into(getImgChicken(this));
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
        getSimpleProgressBar(this).setVisibility(View.INVISIBLE);
      }
    }, error -> getSimpleProgressBar(this).setVisibility(View.INVISIBLE));
    MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequestBrowseCategory);
  }

  public void getUserCartCount() {
    // Fetches the cart count with a GET and updates both the activity badge and CartCount. The
    // email is URL-encoded, the contact is not, and the count arrives as a string that is parsed
    // to an int.
    GateWay gateWay = new GateWay(getActivity());

    String encodedEmail = "";
    String getCartCountUrl = "";
    try {
      encodedEmail = URLEncoder.encode(gateWay.getUserEmail(), "UTF-8");
      getCartCountUrl = "https://www.freshcart.example/seller/homepagetest/countcartitems?contact="
          + gateWay.getContact() + "&email=" + encodedEmail;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    Log.d("userCartCount", getCartCountUrl);

    StringRequest stringRequestCartCount = new StringRequest(Request.Method.GET, getCartCountUrl, response -> {
      try {
        JSONObject Jobject = new JSONObject(response);
        Log.d("GetCartCountRes", response);
        int cartCount = Integer.parseInt(Jobject.getString("normal_cart_count"));
        ((BaseActivity) getActivity()).updateAddToCartCount(cartCount);
        setCartCount(this, Integer.parseInt(Jobject.getString("normal_cart_count")));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }, error -> {
    });
    MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequestCartCount);
  }

  // Hide Soft Keyboard
  public void hideKeyboard(Activity activity) {
    InputMethodManager inputMethodManager = (InputMethodManager) activity
        .getSystemService(Activity.INPUT_METHOD_SERVICE);
    // Find the currently focused view, so we can grab the correct window token
    // from it.
    View view = activity.getCurrentFocus();
    // If no view currently has focus, create a new one, just so we can grab a
    // window token from it
    if (view == null) {
      view = new View(activity);
    }
    // The token of whichever view is focused identifies the window whose keyboard is closed.
    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  public void homeCartUpdateDialog() {
    // Offers a cart price refresh in a cancelable dialog; OK dismisses and posts the price update,
    // Cancel only dismisses. onCreateView shows it once, guarded by a stored flag.
    final Dialog cartUpdateDialog = new Dialog(getActivity());
    cartUpdateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    cartUpdateDialog.setCancelable(true);
    @SuppressLint("InflateParams")
    View view = this.getLayoutInflater().inflate(R.layout.dailog_cart_update_price, null);
    Button btnOK = view.findViewById(R.id.btn_ok);
    Button btnCancel = view.findViewById(R.id.btn_cancel);
    TextView message = view.findViewById(R.id.tv_home_message);

    btnOK.setOnClickListener(v -> {
      cartUpdateDialog.dismiss();
      Log.e("v_city_value", "" + city);
      triggerCartPriceUpdate(this);
    });

    btnCancel.setOnClickListener(v -> cartUpdateDialog.dismiss());
    // The view is inflated and wired first, then handed over, so the listeners exist before the
    // dialog shows.
    cartUpdateDialog.setContentView(view);
    cartUpdateDialog.show();

  }

  @Override
  public void onAttach(Context context) {
    // Keeps the host as homePageActivity when it is a BaseActivity; other hosts leave the field as
    // it was.
    super.onAttach(context);
    if (context instanceof BaseActivity) {
      this.homePageActivity = (BaseActivity) context;
    }
  }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater .inflate(R.layout.fragment_home_page, container, false);
        // context has to be set before init and the requests, since dialogs, image loads and
        // getPageContext read it.
        context = getActivity();
        // Binds all views before any request can call back into them.
        init(rootView);

        // Location and session category as last saved; each defaults to an empty string.
        SharedPreferences preferences = getActivity().getSharedPreferences("PICoDEL", Context.MODE_PRIVATE);
        zoneArea = preferences.getString("Zone_Area", "");
        city= preferences.getString("v_city","");
        state = preferences.getString("v_state", "");
        sessionMainCat = preferences.getString("sessionMainCat", "");

        // An empty saved city opens the location screen, but loading continues here with the empty
        // city.
        if (city.isEmpty() || city==null){
            Intent intent = new Intent(getActivity(), LocationActivity.class);
            intent.putExtra("tag", "homepage");
            startActivity(intent);
        }

        // Home feed load; the browse-category, last-order and cart-count requests follow below.
        getVolleryResStirng();

        // Fruits and grocery tiles browse their main category by fixed name.
        fruits_veggies_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent shoppingIntent = new Intent(getActivity(), BrowseByCategory.class);
                // Grouping products by super category
                shoppingIntent.putExtra("product_SuperCat", "Fruits and Veggies");
                startActivity(shoppingIntent);
            }
        });

        grocery_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent shoppingIntent = new Intent(getActivity(), BrowseByCategory.class);
                // Grouping products by super category
                shoppingIntent.putExtra("product_SuperCat", "Grocery");
                startActivity(shoppingIntent);
            }
        });

        // The feedback card opens the feedback screen.
        card_feedback_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shoppingIntent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(shoppingIntent);
            }
        });

        card_oneRupee_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the redeem page for this user
                SharedPreferences preferences = getActivity().getSharedPreferences("PICoDEL", Context.MODE_PRIVATE);
                // The link is offer_url, then "/" and the saved user_id, then "/" and
                // offer_order_id. Example: user 42 and order 7 give offer_url/42/7.
                String SP_coupon = preferences.getString("user_id", "");

                String webURL = "/"+SP_coupon+"/"+searchText;
                Uri webLink = Uri.parse(couponCode2+webURL);
                Intent redeemsIntent = new Intent(Intent.ACTION_VIEW, webLink);
                startActivity(redeemsIntent);
            }
        });
        card_refer_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the referral message through a chooser.
                sendReferral(getActivity());
            }
        });

        card_chicken_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chicken card searches its main category by fixed name.
                Intent shoppingIntent = new Intent(HomePage.getPageContext(HomePage.this), SearchProducts.class);
                shoppingIntent.putExtra("tag", "next");
                shoppingIntent.putExtra("selectedName", "Eggs Meat and Chicken");
                startActivity(shoppingIntent);
            }
        });

        // Three independent requests; their replies may arrive in any order.
        getBrowseCategory();


        getFeedDetails();

        SyncData();

        // Stored flag is "false" until the dialog has been shown once, after which "true" is
        // saved.
        cartUpdateFlag = preferences.getString("cartUpdateFlag", "false");

        // Show the cart update dialog only once
        if (cartUpdateFlag.equalsIgnoreCase("false"))
        {
            try

            {
                HomePage.this.homeCartUpdateDialog();
            }
            catch(Exception e)
            {
                e.getMessage();
            }
            // apply writes in the background and commit writes synchronously; either one alone
            // stores the flag.
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("PICoDEL",   Context.MODE_PRIVATE).edit();
            editor.putString("cartUpdateFlag", "true");
            editor.apply();
            editor.commit();
        }
        return rootView;
    }

    // Pop up for items already in the cart
    public void openCartDialog() {

        // Custom cart reminder: Clear Cart opens the empty-cart confirmation, Later sends
        // remind_later, OK sends goto_cart, whose reply opens the cart screen.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout_popup_default);


        final Button btn_zero = (Button) dialog.findViewById(R.id.btn_zero);
        final Button btn_one = (Button) dialog.findViewById(R.id.btn_one);
        final Button btn_two = (Button) dialog.findViewById(R.id.btn_two);


        final TextView tv_msg1 = (TextView) dialog.findViewById(R.id.tv_msg1);
        final TextView tv_msg2 = (TextView) dialog.findViewById(R.id.tv_msg2);
        final TextView tv_msg3 = (TextView) dialog.findViewById(R.id.tv_msg3);

        btn_two.setText("OK");
        btn_one.setText("Later");
        btn_zero.setText("Clear Cart");

        tv_msg1.setText("\n You have items in Cart \n");
        tv_msg2.setText("You already have some previously \nselected items in your Cart.\n\nPls check / clear before proceeding.");

        btn_zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                HomePage.this.EmptyCartAlertDialog();
            }
        });

        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                HomePage.updateCartStatus(HomePage.this, "remind_later");
            }
        });

        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                    HomePage.updateCartStatus(HomePage.this, "goto_cart");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    // Referral sharing
    public void sendReferral(Context context) {
        //share referral link using intent
        Intent referalIntent = new Intent();
        // Shares the referral text through a chooser started from the given context, then hides
        // the feedback card.
        referalIntent.setAction(Intent.ACTION_SEND);
        String msg = getInvitationMessage();
        referalIntent.putExtra(Intent.EXTRA_TEXT, msg);
        referalIntent.putExtra(Intent.EXTRA_SUBJECT, "PICODEL");
        referalIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(referalIntent, "PICODEL REFARAL"));
        card_feedback_tag.setVisibility(View.GONE);
    }

    /**
     * Group of main category entries sharing one name, built by getCategoriesData.
     */
    private class InfoWithMainCat {


        public ArrayList<MainCatWiseInfo> mainCatInfos;

        public InfoWithMainCat() {
        }
    }

    /**
     * One row per main category group; add runs before the adapter is attached, so no change
     * notification is needed.
     */
    public class CustomAdapter extends RecyclerView.Adapter<OuterViewHolder> {
        public ArrayList<InfoWithMainCat> categoryList = new ArrayList<>();

        public void add(InfoWithMainCat category) {
            categoryList.add(category);
        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }

        @Override
        @NonNull
        public OuterViewHolder onCreateViewHolder(@NonNull ViewGroup inflater, int i) {
            View view = AppHelper.inflate(inflater, R.layout.outer_data_segregration_two_card_halfview, inflater, false);
            return new OuterViewHolder(view);
        }
         @Override
        public void onBindViewHolder(@NonNull OuterViewHolder outerViewHolder, int position) {
            // Every entry of a group shares its main category, so the title ends as the group's
            // name whichever iteration writes last. The inner list gets a layout manager in
            // OuterViewHolder but no adapter here.
            InfoWithMainCat category = categoryList.get(position);
            try {
                for (int i = 0; i < categoryList.size(); i++) {

                    for (int j =i; j < category.mainCatInfos.size(); j++) {
                        MainCatWiseInfo subCatInfo = category.mainCatInfos.get(j);
                        getTvMainCat(outerViewHolder).setText(subCatInfo.getProduct_maincat());
                        Log.e("subCatLog:", "" + subCatInfo.getProduct_maincat().toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private class OuterViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView innerRecyclerView;
        public TextView tvMainCat;


        /**
         * Row holder with the category title and an inner one-column grid.
         */
        public OuterViewHolder(View itemView) {
            super(itemView);
            tvMainCat = (TextView) itemView.findViewById(R.id.txtMainCat);
            innerRecyclerView=  (RecyclerView)itemView.findViewById(R.id.inner_dataSegregation_recycler_view);
            innerRecyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),1);
            innerRecyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    // Kept at class level: an inner (non-static) class cannot declare static methods before Java 16.
    public static TextView getTvMainCat(OuterViewHolder holder) {
        return holder.tvMainCat;
    }

    private class ChildViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCat;
        public ImageView imgProductCat;
        public LinearLayout boxLinearLayout;


        /**
         * Tile holder; the box layout carries the holder as its tag.
         */
        public ChildViewHolder(View itemView) {
            super(itemView);
            tvCat = (TextView) itemView.findViewById(R.id.txtCat);
            imgProductCat = (ImageView) itemView.findViewById(R.id.productCatImg);
            boxLinearLayout =(LinearLayout)itemView.findViewById(R.id.boxLinearLayout);
            boxLinearLayout.setTag(this);
        }
    }

    // Kept at class level: an inner (non-static) class cannot declare static methods before Java 16.
    public static ImageView getImgProductCat(ChildViewHolder holder) {
        return holder.imgProductCat;
    }

    public static TextView getTvCat(ChildViewHolder holder) {
        return holder.tvCat;
    }


    public static LinearLayout getBoxLinearLayout(ChildViewHolder holder) {
        return holder.boxLinearLayout;
    }

    private class ChildAdapter extends RecyclerView.Adapter<ChildViewHolder> {
        /**
         * Lists main category tiles for homePage. mChildItems and homePage have to be assigned
         * before the adapter is attached, because every callback dereferences them.
         */
        public List<MainCatWiseInfo> mChildItems;
        public HomePage homePage;

        @Override
        @NonNull
        public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup ViewGroup, final int i) {
            View viewSubCat = AppHelper.inflate(ViewGroup, R.layout.inner_data_segregration_card_halfview, ViewGroup, false);
            // homePage.new creates the inner holder bound to that page instance.
            return homePage.new ChildViewHolder(viewSubCat);
        }

        @Override
        public void onBindViewHolder(@NonNull ChildViewHolder childViewHolder, int i) {
            final MainCatWiseInfo mainCatWiseInfo = mChildItems.get(i);

            Picasso.with(homePage.getActivity()).load(mainCatWiseInfo.getProduct_cat_image())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.ic_app_transparent)
                    .into(getImgProductCat(childViewHolder));
            // Label from product_cat, which MainCatWiseInfo's constructor leaves null.
            getTvCat(childViewHolder).setText(mainCatWiseInfo.getProduct_cat());
            getBoxLinearLayout(childViewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tile tap browses the tile's main category.
                    Intent shoppingIntent = new Intent(homePage.getActivity(), BrowseByCategory.class);
                    // Grouping products by super category
                    shoppingIntent.putExtra("product_SuperCat",mainCatWiseInfo.getProduct_maincat());
                    homePage.startActivity(shoppingIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mChildItems.size();
        }

    }

    // POPULAR CATEGORIES
    private class PopCatViewHolder extends RecyclerView.ViewHolder {
        /**
         * Circle image and marquee name for one popular category.
         */
        public final CircleImageView brandImage;
        public final TextView catNameText;

        public PopCatViewHolder(View view) {
            super(view);
            brandImage = view.findViewById(R.id.imgBrand);
            catNameText = view.findViewById(R.id.catName);
        }
    }

    private class PopCatAdapter extends RecyclerView.Adapter<PopCatViewHolder> {
        /**
         * Popular categories in reply order; add is called before the adapter is attached.
         */
        public List<Movie> cardList;
        public PopCatAdapter() {
            this.cardList = new ArrayList<>();
        }

        @NonNull
        @Override
        public PopCatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View cardView = AppHelper.inflate(parent, R.layout.single_row_popular_images, parent, false);
            return new PopCatViewHolder(cardView);
        }

        public void add(Movie productsModelClass) {
            cardList.add(productsModelClass);
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull PopCatViewHolder recyclerViewHolder, final int position) {

            final Movie movie = cardList.get(position);
            // The image link is Movie's second value, read through getRedeemCategoryCount.
            String pr_imgUrl = movie.getRedeemCategoryCount();

            Picasso.with(HomePage.getPageContext(HomePage.this)).load(pr_imgUrl)
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.ic_app_transparent)
                    .into(recyclerViewHolder.brandImage);

            recyclerViewHolder.catNameText.setVisibility(View.VISIBLE);
            recyclerViewHolder.catNameText.setText(movie.getRedeemCategory());
            // A marquee scrolls only while the view is selected and single-line, hence the three
            // calls together.
            recyclerViewHolder.catNameText.setSelected(true);
            recyclerViewHolder.catNameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            recyclerViewHolder.catNameText.setSingleLine(true);

            // Minimum height in pixels.
            int       min_height = 96;
            recyclerViewHolder.brandImage.setMinimumHeight(min_height);

            recyclerViewHolder.brandImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Offline taps show the snackbar instead of searching.
                    if (Connectivity.isConnected(getActivity())) {
                        Intent shoppingIntent = new Intent(HomePage.getPageContext(HomePage.this), SearchProducts.class);
                        shoppingIntent.putExtra("tag", "next");
                        shoppingIntent.putExtra("selectedName", movie.getRedeemCategory());
                        startActivity(shoppingIntent);
                    } else {
                        GateWay gateWay = new GateWay(getActivity());
                        gateWay.displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                    }
                }
            });
        }
    }

    private static class CategoryViewAllProducts extends RecyclerView.ViewHolder {

        public RelativeLayout viewAllProducts;

        /**
         * Footer holder with the view-all button, tagged with its holder.
         */
        public CategoryViewAllProducts(View itemView) {
            super(itemView);
            viewAllProducts = (RelativeLayout) itemView.findViewById(R.id.viewAllProducts);
            viewAllProducts.setTag(this);
        }

        public static RelativeLayout getViewAllProducts(CategoryViewAllProducts products) {
            return products.viewAllProducts;
        }
    }


    private static class CategoryList {
        /**
         * One product variant from posts; item_type names the section it appears in, and code
         * groups variants into one card.
         */
        public String product_id, product_maincat, product_name, product_brand, product_mrp, product_discount, shop_id,
                product_price, product_image, product_size, item_type, pName, shop_name, code, cart_pstatus, strHindiName;
        /**
         * Set from cart_pstatus by the spinner and cleared by the cart tap; no view reads it
         * directly.
         */
        public boolean status = false;

        public CategoryList(String code, String shop_id, String shop_name, String product_id, String product_name,
                            String strHindiName, String product_image, String product_mrp, String product_price,
                            String product_discount, String pName, String product_size, String product_maincat,
                            String product_brand, String item_type, String cart_pstatus) {

            this.code = code;
            this.shop_id = shop_id;
            this.shop_name = shop_name;
            this.product_id = product_id;
            this.product_name = product_name;
            this.strHindiName = strHindiName;
            this.product_image = product_image;
            this.product_mrp = product_mrp;
            this.product_price = product_price;
            this.product_discount = product_discount;
            this.pName = pName;
            this.product_size = product_size;
            this.product_maincat = product_maincat;
            this.product_brand = product_brand;
            this.item_type = item_type;
            this.cart_pstatus = cart_pstatus;
        }

        /**
         * Static form used by the form-encoded grouping, instance form by the JSON one.
         */
        public static String codeOf(CategoryList list) {
            return list.code;
        }

        public String codeOf() {
            return code;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_maincat() {
            return product_maincat;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getStrHindiName() {
            return strHindiName;
        }

        public void setProduct_maincat(String product_maincat) {
            this.product_maincat = product_maincat;
        }

        public String getProduct_brand() {
            return product_brand;
        }

        public void setProduct_brand(String product_brand) {
            this.product_brand = product_brand;
        }

        public String getProduct_mrp() {
            return product_mrp;
        }

        public String getProduct_price() {
            return product_price;
        }

        public String getProduct_image() {
            return product_image;
        }

        public String getProduct_size() {
            return product_size;
        }

        public String getProduct_discount() {
            return product_discount;
        }

        public String getItem_type() {
            return item_type;
        }

        public boolean isStatus(boolean status) {
            // Returns the stored flag; the argument is not read.
            return this.status;
        }

        public boolean setStatus(boolean status) {
            this.status = status;
            return status;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_id() {
            return shop_id;
        }

        public String getCart_pstatus() {
            return cart_pstatus;
        }

        public void setCart_pstatus(String cart_pstatus) {
            this.cart_pstatus = cart_pstatus;
        }

        public String getpName() {
            return pName;
        }

        public String getCode() {
            return code;
        }

        public String setProduct_discount(String product_discount) {
            // Stores the discount and returns it, so a bind can set and display in one call.
            this.product_discount = product_discount;
            return product_discount;
        }
    }

    private class productCodeWithProductList1 {
        /**
         * Group of category variants sharing a code, with position as the spinner's chosen index,
         * 0 by default.
         */
        public ArrayList<CategoryList> categories;
        public int position;

        public productCodeWithProductList1() {}

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }

    // Kept at class level: an inner (non-static) class cannot declare static methods before Java 16.
    public static ImageView getCatImg(CategoryImage image) {
        return image.catImg;
    }


    private class CountSectionAdapter extends
            SectionedRecyclerViewAdapter<CategoryImage, CategoryViewHolder, CategoryViewAllProducts> {

        /**
         * Sectioned product cards: one section per header image, each with a header image, three
         * rows and a view-all footer. Rows take groups whose first variant's item_type equals the
         * section's name.
         */
        public Context context;
        public List<String> imageUrls;
        public List<String> categoryNames;
        public ArrayList<productCodeWithProductList1> productGroups;
        public int selectedPosition;

        private CountSectionAdapter(Context context,
                                    ArrayList<String> imageUrls,
                                    ArrayList<String> category_names,
                                    ArrayList<productCodeWithProductList1> productGroups) {
            this.context = context;
            this.imageUrls = imageUrls;
            categoryNames = category_names;
            this.productGroups = productGroups;
        }


        @Override
        public int getSectionCount() {
            // imgPath sets the count; catName must hold at least as many names, since headers and
            // footers index it by section.
            return imageUrls.size();
        }

        @Override
        public int getItemCountForSection(int section) {
            // Always three rows, so each section needs three groups of its type; for a missing one
            // groupIndexFor returns -1, the get calls in the bind throw IndexOutOfBoundsException
            // inside their catches, and that row's content is skipped.
            return 3;
        }

        // Index in productGroups of the row-th group of the section's type, or -1 when none.
        private int groupIndexFor(int section, int row) {
            // Counts matching groups in list order. Example: section Fruits with item types
            // Fruits, Veg, Fruits, Fruits gives 0 for row 0, 2 for row 1, 3 for row 2 and -1 for
            // row 3. categories.get(0) always has an entry, since each group is built from at
            // least one variant.
            int seen = 0;
            for (int g = 0; g < productGroups.size(); g++) {
                if (categoryNames.get(section).equals(productGroups.get(g).categories.get(0).getItem_type())) {
                    if (seen == row) {
                        return g;
                    }
                    seen++;
                }
            }
            return -1;
        }

        public LayoutInflater getInflater() {
            return LayoutInflater.from(context);
        }

        @Override
        public CategoryViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // Rows use the search product card layout.
            final View view = getInflater().inflate(R.layout.card_view_for_search_products, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public CategoryImage onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
            final View view = getInflater().inflate(R.layout.header_item, parent, false);
            return new CategoryImage(view);
        }

        @Override
        public CategoryViewAllProducts onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
            final View view = getInflater().inflate(R.layout.footer_item, parent, false);
            return new CategoryViewAllProducts(view);
        }


        @Override
        public boolean hasFooterInSection(int section) {
            // Every section has a view-all footer.
            return true;
        }

        @Override
        public void onBindSectionHeaderViewHolder(CategoryImage holder, final int position) {
            // The header image opens search for the section's name while online.
            getCatImg(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Connectivity.isConnected(getActivity())) {

                        Intent intent = new Intent(HomePage.getPageContext(HomePage.this), SearchProducts.class);
                        intent.putExtra("tag", "next");
                        intent.putExtra("selectedName", categoryNames.get(position));
                        startActivity(intent);
                    } else {
                        new GateWay(getActivity()).displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                    }
                }
            });
            // Loads the section's header image.
            holder.render(imageUrls.get(position));
        }


        @Override
        public void onBindSectionFooterViewHolder(CategoryViewAllProducts holder, final int position) {
            // The footer opens the same search, naming the section.
            CategoryViewAllProducts.getViewAllProducts(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Connectivity.isConnected(getActivity())) {
                        Intent intent = new Intent(HomePage.getPageContext(HomePage.this), SearchProducts.class);
                        intent.putExtra("tag", "next");
                        intent.putExtra("selectedName", categoryNames.get(position));
                        Log.e("viewAlldata:", "" + categoryNames.get(position));
                        startActivity(intent);
                    } else {
                        new GateWay(getActivity()).displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                    }
                }
            });
        }

        @Override
        public void onBindItemViewHolder(CategoryViewHolder holder, int section, int relativePosition) {
            new DBHelper(HomePage.getPageContext(HomePage.this));
            // The row shows the relativePosition-th group whose item type matches this section.
            relativePosition = groupIndexFor(section, relativePosition);

            try {
                // The card shows the group's first variant until the spinner picks another.
                final CategoryList categoryList = productGroups.get(relativePosition).categories.get(0);

                // An empty Hindi name hides its line.
                if (categoryList.getStrHindiName().equals("")) {
                    holder.productHindiName.setVisibility(View.GONE);
                } else {
                    holder.productHindiName.setText(" ( " + categoryList.getStrHindiName() + " ) ");
                }

                // "0" means not in cart and shows the add style; any other value shows go-to-cart.
                if (categoryList.getCart_pstatus().equalsIgnoreCase("0")) {
                    holder.addToCartButton.setText(getResources().getString(R.string.add_to_cart));
                    holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_border));
                } else {
                    holder.addToCartButton.setText(getResources().getString(R.string.go_to_cart));
                    holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_green));
                }

                Picasso.with(HomePage.getPageContext(HomePage.this)).load(categoryList.getProduct_image()).error(R.drawable.ic_app_transparent).into(holder.productImage);
                holder.sellerName.setText(categoryList.getProduct_brand());
                categoryList.getProduct_size();
                holder.productName.setText(categoryList.getProduct_name());
                // Stores the discount unchanged and returns it for the label.
                String discount = categoryList.setProduct_discount(categoryList.getProduct_discount());
                holder.discount.setText(discount + "% OFF");
                String total = categoryList.getProduct_mrp();
                String prodPrice = categoryList.getProduct_price();

                // Equal MRP and price hide the struck-through MRP and its frame; otherwise both
                // show with the dash background.
                if (total.equals(prodPrice)) {
                    holder.price.setVisibility(View.VISIBLE);
                    holder.messageFrame.setVisibility(View.GONE);
                    holder.totalPrice.setVisibility(View.GONE);
                } else {
                    holder.price.setVisibility(View.VISIBLE);
                    holder.messageFrame.setVisibility(View.VISIBLE);
                    holder.totalPrice.setVisibility(View.VISIBLE);
                    holder.totalPrice.setBackgroundResource(R.drawable.dash);
                }
                holder.totalPrice.setText("₹ " + total + "/-");
                holder.price.setText("₹ " + prodPrice + "/-");

                // The card opens the product's detail screen while online, by product name and
                // shop id.
                holder.productCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Connectivity.isConnected(getActivity())) {
                            Intent intent = new Intent(getActivity(), SingleProductInformation.class);
                            intent.putExtra("product_name", categoryList.getpName());
                            intent.putExtra("shop_id", categoryList.getShop_id());
                            startActivity(intent);
                        } else {
                            new GateWay(getActivity()).displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Spinner variables.

            ArrayList<String> product_size = new ArrayList<>();
            // Size, price and MRP lists for the size spinner, filled from the same group in three
            // passes.
            ArrayList<String> product_mrp = new ArrayList<>();
            ArrayList<String> product_price = new ArrayList<>();
            CustomSpinnerAdapter customSpinnerAdapter;

            try {
                productCodeWithProductList1 productCodeWithProductList = productGroups.get(relativePosition);
                selectedPosition = productCodeWithProductList.getPosition();
                for (int i = 0; i < productCodeWithProductList.categories.size(); i++) {
                    product_size.add(productCodeWithProductList.categories.get(i).getProduct_size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                productCodeWithProductList1 productCodeWithProductList = productGroups.get(relativePosition);
                selectedPosition = productCodeWithProductList.getPosition();
                for (int i = 0; i < productCodeWithProductList.categories.size(); i++) {
                    product_price.add(productCodeWithProductList.categories.get(i).getProduct_price());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                productCodeWithProductList1 productCodeWithProductList = productGroups.get(relativePosition);
                selectedPosition = productCodeWithProductList.getPosition();
                for (int i = 0; i < productCodeWithProductList.categories.size(); i++) {
                    product_mrp.add(productCodeWithProductList.categories.get(i).getProduct_mrp());
                    // The spinner shows once sizes and MRPs each hold more than one value. Example
                    // with three variants: the first pass hides it, the second attaches an adapter
                    // with two MRPs, the third replaces it with all three. A single variant keeps
                    // it hidden.
                    if (product_size.size() > 1 && product_mrp.size() > 1) {
                        holder.spinnerLayout.setVisibility(View.VISIBLE);
                        customSpinnerAdapter = new CustomSpinnerAdapter(getActivity(), product_mrp, product_price, product_size, "");
                        holder.quantitySpinner.setAdapter(customSpinnerAdapter);
                    } else {
                        holder.spinnerLayout.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            int finalRelativePosition = relativePosition;
            // Choosing a size stores its index as the group's position, so the cart tap sends that
            // variant, and redraws the card from it.
            holder.quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (Connectivity.isConnected(getActivity())) {
                        try {
                            productCodeWithProductList1 productCodeWithProductList = productGroups.get(finalRelativePosition);
                            final CategoryList categoryList = productCodeWithProductList.categories.get(position);

                            productCodeWithProductList.setPosition(position);


                            if (categoryList.getStrHindiName().equals("")) {
                                holder.productHindiName.setVisibility(View.GONE);
                            } else {
                                holder.productHindiName.setText(" ( " + categoryList.getStrHindiName() + " ) ");
                            }

                            if (categoryList.getCart_pstatus().equalsIgnoreCase("0")) {
                                categoryList.setStatus(false);
                                holder.addToCartButton.setText(getResources().getString(R.string.add_to_cart));
                                holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_border));
                            } else {
                                categoryList.setStatus(true);
                                holder.addToCartButton.setText(getResources().getString(R.string.go_to_cart));
                                holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_green));
                            }

                            Picasso.with(getActivity()).load(categoryList.getProduct_image()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(holder.productImage);
                            categoryList.getProduct_size();
                            holder.productName.setText(categoryList.getProduct_name());
                            String discount = categoryList.setProduct_discount(categoryList.getProduct_discount());
                            holder.discount.setText(discount + "% OFF");

                            holder.discount.setText(discount + "% OFF");

                            String total = categoryList.getProduct_mrp();
                            String prodPrice = categoryList.getProduct_price();
                            if (total.equals(prodPrice)) {
                                holder.price.setVisibility(View.VISIBLE);
                                holder.messageFrame.setVisibility(View.GONE);
                                holder.totalPrice.setVisibility(View.GONE);
                            } else {
                                holder.price.setVisibility(View.VISIBLE);
                                holder.messageFrame.setVisibility(View.VISIBLE);
                                holder.totalPrice.setVisibility(View.VISIBLE);
                                holder.totalPrice.setBackgroundResource(R.drawable.dash);
                            }
                            holder.totalPrice.setText("₹ " + total + "/-");
                            holder.price.setText("₹ " + prodPrice + "/-");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        new GateWay(getActivity()).displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            int finalRelativePosition1 = relativePosition;
            // Adds the chosen variant with quantity 1. If it is already in the cart (status "1")
            // the cart screen opens, and the add request is still posted.
            holder.addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Connectivity.isConnected(getActivity())) {
                        try {
                            productCodeWithProductList1 productCodeWithProductList = productGroups.get(finalRelativePosition1);
                            selectedPosition = productCodeWithProductList.getPosition();

                            // Reads the variant the spinner last chose, or the first one.
                            final CategoryList categoryList = productCodeWithProductList.categories.get(selectedPosition);
                            HomePage.setShopId(HomePage.this, categoryList.getShop_id());
                            HomePage.setPId(HomePage.this, categoryList.getProduct_id());

                            String mainCat = productCodeWithProductList.categories.get(selectedPosition).getProduct_maincat();

                            if (categoryList.getCart_pstatus().equalsIgnoreCase("1")) {
                                Intent intent = new Intent(getActivity(), AddToCart.class);
                                startActivity(intent);
                            }

                            String productName = categoryList.getpName();

                            addCartItemsToServer(HomePage.getPId(HomePage.this), HomePage.getShopId(HomePage.this), mainCat, productName);

                            categoryList.setStatus(false);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new GateWay(getActivity()).displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                    }
                }

                private void addCartItemsToServer(String product_id, String shop_id, String main_cat, final String productName) {
                    // Posts product, shop, location, the fixed version string and quantity 1 for
                    // the user.
                    String url = "https://www.shop.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php";
                    GateWay gateWay = new GateWay(getActivity());
                    final JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("product_id", product_id);
                        jsonObject.put("shop_id", shop_id);
                        jsonObject.put("areaname", zoneArea);
                        jsonObject.put("v_city", city);
                        jsonObject.put("v_state", state);
                        jsonObject.put("selectedType", "");
                        jsonObject.put("versionCode", "2.0.48");
                        jsonObject.put("Qty", 1);
                        jsonObject.put("contactNo", gateWay.getContact());
                        jsonObject.put("email", gateWay.getUserEmail());

                        // sessionMainCat is mainCategory when that is "Both", otherwise the
                        // product's own main category.
                        if (mainCategory.equalsIgnoreCase("Both")) {
                            jsonObject.put("sessionMainCat", mainCategory);
                        } else {
                            jsonObject.put("sessionMainCat", main_cat);
                        }
                        Log.e("param_addtoCart3:", jsonObject.toString() + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JsonObjectRequest object = new JsonObjectRequest(Request.Method.POST, url,
                            jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("addCartItemsToServer3", response + "");
                            try {
                                String posts = response.getString("posts");
                                String promotional = response.getString("promotional");
                                String promoMessage = response.getString("promo_message");

                                // A promotional reply shows its message without the clear-cart
                                // option; a posts other than "true" is shown as a session message
                                // with that option.
                                if (promotional.equalsIgnoreCase("promotional")) {
                                    HomePage.showSessionDialog(HomePage.this, promoMessage, "promo");
                                } else {
                                    if (posts.equals("true")) {
                                        // With strId null the badge takes refreshCartCount's
                                        // value, the count saved before this add; any value of 0
                                        // or more turns the button to go-to-cart.
                                        if (HomePage.getStrId(HomePage.this) == null) {
                                            int integerCount = HomePage.refreshCartCount(HomePage.this);
                                            ((BaseActivity) getActivity()).updateAddToCartCount(integerCount);

                                            if (integerCount >= 0) {
                                                holder.addToCartButton.setText(getResources().getString(R.string.go_to_cart));
                                                holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_green));
                                            } else {
                                                holder.addToCartButton.setText(getResources().getString(R.string.add_to_cart));
                                                holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_border));
                                            }
                                            Log.e("CartCount:", integerCount + "");
                                        } else {
                                            Intent intent = new Intent(getActivity(), AddToCart.class);
                                            startActivity(intent);
                                        }
                                        Log.d("addCartItemsToServer3", posts + "");
                                        // Toast naming the product, centered horizontally.
                                        Toast toast = Toast.makeText(getActivity(), productName + " adding to cart", Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                        toast.show();

                                    } else {
                                        HomePage.showSessionDialog(HomePage.this, posts, "session");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            // Errors surface as the shared alert.
                            HomePage.showAlert(HomePage.this, "Error", error.toString(), "OK");
                        }
                    });
                    AppController.getInstance().addToRequestQueue(object);
                }
            });
        }
    }


    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds one product card; the wish-list icon is hidden and the cart button shown for every
         * card.
         */
        public final TextView productName;
        public final TextView productHindiName;
        public final TextView sellerName;
        public final TextView discount;
        public final TextView price;
        public final TextView totalPrice;
        public final ImageView productImage;
        public final ImageView wishListIcon;
        public final TextView addToCartButton;
        public final RelativeLayout productLayout;
        public final Spinner quantitySpinner;
        public final RelativeLayout spinnerLayout;
        public final FrameLayout messageFrame;

        public final View itemView;
        public final CardView productCard;


        public CategoryViewHolder(View convertView) {

            super(convertView);

            CardView view = convertView.findViewById(R.id.view);
            productCard = view;
            productImage = convertView.findViewById(R.id.imgProduct);
            wishListIcon = convertView.findViewById(R.id.wishList);
            productName = convertView.findViewById(R.id.txtProductName);
            productHindiName = convertView.findViewById(R.id.txtProductHindiName);
            sellerName = convertView.findViewById(R.id.txtSellerName);
            totalPrice = convertView.findViewById(R.id.txtTotal);
            discount = convertView.findViewById(R.id.txtDiscount);
            price = convertView.findViewById(R.id.txtPrice);
            addToCartButton = convertView.findViewById(R.id.btnAddToCart);
            productLayout = convertView.findViewById(R.id.linearLayoutProduct);
            quantitySpinner = convertView.findViewById(R.id.spinner);
            spinnerLayout = convertView.findViewById(R.id.LayoutSpinner);
            messageFrame = convertView.findViewById(R.id.frameimgMsg);
            itemView = convertView;

            productLayout.setTag(this);
            itemView.setTag(this);
            wishListIcon.setVisibility(View.GONE);
            addToCartButton.setVisibility(View.VISIBLE);


        }
    }


    private class CategoryImage extends RecyclerView.ViewHolder {
        /**
         * Section header holder; render loads the image with a transparent fallback.
         */
        public ImageView catImg;

        public CategoryImage(View convertView) {
            super(convertView);

            catImg = convertView.findViewById(R.id.categoryImage);
        }

        public void render(String url) {

            Picasso.with(HomePage.getPageContext(HomePage.this))
                    .load(url)
                    .error(R.drawable.ic_app_transparent)
                    .into(catImg);
        }
    }


    private class UltimateProductList {

        /**
         * One variant of a mostly-bought or recommended product. Reply values are fixed at
         * construction; only status changes, set by spinner and cart taps.
         */
        public final String productCode;
        public final String productId;
        public final String shopId;
        public final String deliveryAvailable;
        public final String productDisplayName;
        public final String productImage;
        public final String productMrp;
        public final String productPrice;
        public final String productDiscount;
        public final String productSize;
        public final String productName;
        public final String mainCategory;
        public final String hindiName;
        public final String cartPstatus;
        public boolean status = false;

        public UltimateProductList(String productCode, String productId, String shopId,
                                    String deliveryAvailable, String productDisplayName, String productImage,
                                    String productMrp, String productPrice, String productDiscount,
                                    String productSize, String productName, String mainCategory,
                                    String hindiName, String cartPstatus) {

            this.productCode = productCode;
            this.productId = productId;
            this.shopId = shopId;
            this.deliveryAvailable = deliveryAvailable;
            this.productDisplayName = productDisplayName;
            this.productImage = productImage;
            this.productMrp = productMrp;
            this.productPrice = productPrice;
            this.productDiscount = productDiscount;
            this.productSize = productSize;
            this.productName = productName;
            this.mainCategory = mainCategory;
            this.hindiName = hindiName;
            this.cartPstatus = cartPstatus;


        }


        public String getStr_PId() {
            return productId;
        }

        public String getStr_ShopId() {
            return shopId;
        }

        public String getStr_PName() {
            return productDisplayName;
        }

        public String getStr_PImg() {
            return productImage;
        }

        public String getStr_PMrp() {
            return productMrp;
        }

        public String getStr_Pprice() {
            return productPrice;
        }

        public String getStr_PDiscount() {
            return productDiscount;
        }

        public String getStr_PSize() {
            return productSize;
        }

        public String getStr_product_name() {
            return productName;
        }

        public String getStr_product_maincat() {
            return mainCategory;
        }

        public String getStr_product_hindiname() {
            return hindiName;
        }

        public boolean isStatus(boolean b) {
            // Returns the stored flag; the argument is not read.
            return status;
        }

        public boolean setStatus(boolean status) {
            this.status = status;
            return status;
        }


        public String getStr_DeliveryAvailable() {
            return deliveryAvailable;
        }


        public String getCart_pstatus() {
            return cartPstatus;
        }


    }

   private class CustomAdapterForCategory extends RecyclerView.Adapter<CustomAdapterForCategory.MainViewHolder> {

        /**
         * Offer cards, one per offer code group, each showing the group's first three products
         * with prices and detail links.
         */
        public Context context;
        public List<comboOfferWithOfferCode> comboOffers;

        public CustomAdapterForCategory(Activity activity, ArrayList<comboOfferWithOfferCode> comboOffers) {
            this.context = activity;
            this.comboOffers = comboOffers;


        }


        @Override
        public int getItemCount() {
            return comboOffers.size();
        }


        // Each card shows the first three products of one combo offer.
        @Override
        public void onBindViewHolder(@NonNull final MainViewHolder holder, int position) {
            try {

                // Uses the holder's adapter position rather than the bind argument.
                int REC_POS = holder.getAdapterPosition();
                final comboOfferWithOfferCode comboOffer = comboOffers.get(REC_POS);
                // A group with fewer than three products throws IndexOutOfBoundsException here;
                // the catch below leaves that card unbound.
                final OfferCodeWiseProduct product = comboOffer.offerProducts.get(0);
                final OfferCodeWiseProduct product1 = comboOffer.offerProducts.get(1);
                final OfferCodeWiseProduct product2 = comboOffer.offerProducts.get(2);


                Picasso.with(context).load(product.getOfferProductImage())
                        .error(R.drawable.ic_app_transparent)
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.ic_app_transparent).into(holder.imgProduct1);

                Picasso.with(context).load(product1.getOfferProductImage())
                        .error(R.drawable.ic_app_transparent)
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.ic_app_transparent).into(holder.imgProduct2);

                Picasso.with(context).load(product2.getOfferProductImage())
                        .error(R.drawable.ic_app_transparent)
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.ic_app_transparent).into(holder.imgProduct3);


                // The title is written twice, and product1's title is the one that stays.
                holder.tvOfferName.setText(product.getOfferTitle());
                holder.tvOfferName.setText(product1.getOfferTitle());
                holder.tvProductName1.setText( product.getOfferProductName());
                holder.tvProductName2.setText( product1.getOfferProductName());
                holder.tvProductName3.setText( product2.getOfferProductName());
                holder.tv_brand1.setText( product.getProduct_brand());
                holder.tv_brand2.setText( product1.getProduct_brand());
                holder.tv_brand3.setText(product2.getProduct_brand());
                holder.tvViewAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getActivity(), SearchProducts.class);
                        intent.putExtra("tag", "next");
                        // View all searches by the offer code shared by the group.
                        intent.putExtra("selectedName", comboOffer.offerProducts.get(0).getOfferCategory());
                        startActivity(intent);
                    }
                });

                // Each product tile opens its detail screen with the product name and shop id.
                holder.lin_layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), SingleProductInformation.class);
                        intent.putExtra("product_name",product.getOfferp_Name());
                        intent.putExtra("shop_id", product.getOfferShop_Id());
                        startActivity(intent);
                    }
                });

                holder.lin_layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), SingleProductInformation.class);
                        intent.putExtra("product_name", product1.getOfferp_Name());
                        intent.putExtra("shop_id", product1.getOfferShop_Id());
                        startActivity(intent);
                    }
                });

                holder.lin_layout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), SingleProductInformation.class);
                        intent.putExtra("product_name", product2.getOfferp_Name());
                        intent.putExtra("shop_id", product2.getOfferShop_Id());
                        startActivity(intent);

                    }
                });

                // Discount stored unchanged and shown with % OFF.
                String discount1 = product.setOfferProductDiscount(product.getOfferProductDiscount());
                holder.tvDiscountP1.setText(discount1+"% OFF");

                String discount2 = product1.setOfferProductDiscount(product1.getOfferProductDiscount());
                holder.tvDiscountP2.setText(discount2+"% OFF");

                String discount3 = product2.setOfferProductDiscount(product2.getOfferProductDiscount());
                holder.tvDiscountP3.setText(discount3+"% OFF");

                String str_product_mrp = product.getOfferProductMrp();
                String str_product_price = product.getOfferProductPrice();
                // Equal MRP and price hide discount and MRP; otherwise the MRP is shown struck
                // through.
                if (str_product_mrp.equals(str_product_price)) {

                    holder.tvProductP1.setVisibility(View.VISIBLE);
                    holder.tvDiscountP1.setVisibility(View.GONE);
                    holder.tvTotalP1.setVisibility(View.GONE);

                } else{
                    holder.tvProductP1.setVisibility(View.VISIBLE);
                    holder.tvDiscountP1.setVisibility(View.VISIBLE);
                    holder.tvTotalP1.setVisibility(View.VISIBLE);
                    holder.tvTotalP1.setBackgroundResource(R.drawable.dash);
                }

                holder.tvTotalP1.setText("₹ "+str_product_mrp+"/-");
                holder.tvProductP1.setText("₹ "+str_product_price+"/-");

                String str_product_mrp1 = product1.getOfferProductMrp();
                String str_product_price1 = product1.getOfferProductPrice();
                if (str_product_mrp1.equals(str_product_price1)) {

                    holder.tvProductP2.setVisibility(View.VISIBLE);
                    holder.tvDiscountP2.setVisibility(View.GONE);
                    holder.tvTotalP2.setVisibility(View.GONE);

                } else{
                    holder.tvProductP2.setVisibility(View.VISIBLE);
                    holder.tvDiscountP2.setVisibility(View.VISIBLE);
                    holder.tvTotalP2.setVisibility(View.VISIBLE);
                    holder.tvTotalP2.setBackgroundResource(R.drawable.dash);
                }
                holder.tvTotalP2.setText("₹ "+str_product_mrp1+"/-");
                holder.tvProductP2.setText("₹ "+str_product_price1+"/-");

                String str_product_mrp2 = product2.getOfferProductMrp();
                String str_product_price2 = product2.getOfferProductPrice();
                if (str_product_mrp2.equals(str_product_price2)) {

                    holder.tvProductP3.setVisibility(View.VISIBLE);
                    holder.tvDiscountP3.setVisibility(View.GONE);
                    holder.tvTotalP3.setVisibility(View.GONE);

                } else{
                    holder.tvProductP3.setVisibility(View.VISIBLE);
                    holder.tvDiscountP3.setVisibility(View.VISIBLE);
                    holder.tvTotalP3.setVisibility(View.VISIBLE);
                    holder.tvTotalP3.setBackgroundResource(R.drawable.dash);
                }

                holder.tvTotalP3.setText("₹ "+str_product_mrp2+"/-");
                holder.tvProductP3.setText("₹ "+str_product_price2+"/-");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = AppHelper.inflate(parent, R.layout.card_view_for_three_product_view, parent, false);
            return new MainViewHolder(view);
        }


        class MainViewHolder extends RecyclerView.ViewHolder{

            /**
             * Holder views for the three-product card layout.
             */
            public TextView tvOfferName;
            public TextView tvProductName1;
            public TextView tvProductName2;
            public TextView tvProductName3;
            public TextView tv_brand1;
            public TextView tv_brand2;
            public TextView tv_brand3;
            public TextView tvProductP1;
            public TextView tvTotalP1;
            public TextView tvDiscountP1;
            public TextView tvProductP2;
            public TextView tvTotalP2;
            public TextView tvDiscountP2;
            public TextView tvProductP3;
            public TextView tvTotalP3;
            public TextView tvDiscountP3;
            public TextView tvViewAll;
            public ImageView imgProduct1;
            public ImageView imgProduct2;
            public ImageView imgProduct3;
            public LinearLayout lin_layout1;
            public LinearLayout lin_layout2;
            public LinearLayout lin_layout3;

            public MainViewHolder(View itemview){
                super(itemview);

                tvOfferName = itemview.findViewById(R.id.txtOfferName);
                tvProductName1 = itemview.findViewById(R.id.txtProductName1);
                tvProductName2 = itemview.findViewById(R.id.txtProductName2);
                tvProductName3 = itemview.findViewById(R.id.txtProductName3);
                tv_brand1 = itemview.findViewById(R.id.tv_brand1);
                tv_brand2 = itemview.findViewById(R.id.tv_brand2);
                tv_brand3 = itemview.findViewById(R.id.tv_brand3);
                tvProductP1 = itemview.findViewById(R.id.txtProductP1);
                tvTotalP1 = itemview.findViewById(R.id.txtTotalP1);
                tvDiscountP1 = itemview.findViewById(R.id.txtDiscountP1);
                tvProductP2 = itemview.findViewById(R.id.txtProductP2);
                tvTotalP2 = itemview.findViewById(R.id.txtTotalP2);
                tvDiscountP2 = itemview.findViewById(R.id.txtDiscountP2);
                tvProductP3 = itemview.findViewById(R.id.txtProductP3);
                tvTotalP3 = itemview.findViewById(R.id.txtTotalP3);
                tvViewAll = itemview.findViewById(R.id.txtViewAll1);
                tvDiscountP3 = itemview.findViewById(R.id.txtDiscountP3);

                imgProduct1 = itemview.findViewById(R.id.imgProduct1);
                imgProduct2 = itemview.findViewById(R.id.imgProduct2);
                imgProduct3 = itemview.findViewById(R.id.imgProduct3);
                lin_layout1 = itemview.findViewById(R.id.lin_layout1);
                lin_layout2 = itemview.findViewById(R.id.lin_layout2);
                lin_layout3 = itemview.findViewById(R.id.lin_layout3);

            }
        }

    }


    private class comboList
    {

        /**
         * One combo offer: name, prices, discount, image file, shop, main category, end date as
         * yyyy-MM-dd (the countdown parses it that way) and cart status.
         */
        public String str_combo_Offername;
        public String str_comboTotalprice;
        public String str_comboofferprice;
        public String str_comboDiscountpercent;
        public String str_offerComboimage;
        public String str_shop_id;
        public String str_product_maincat;


        public comboList( String str_combo_Offername, String str_comboTotalprice, String str_comboofferprice,
                           String str_comboDiscountpercent, String str_offerComboimage,
                           String str_shopid, String str_product_maincat, String strofferenddate, String cart_pstatus){
            this.str_combo_Offername = str_combo_Offername;
            this.str_comboTotalprice = str_comboTotalprice;
            this.str_comboofferprice = str_comboofferprice;
            this.str_comboDiscountpercent = str_comboDiscountpercent;
            this.str_offerComboimage = str_offerComboimage;
            this.str_shop_id = str_shopid;
            this.str_product_maincat = str_product_maincat;
            this.strOfferEnddate = strofferenddate;
            this.cart_pstatus = cart_pstatus;

        }

        public String getStr_combo_Offername() {
            return str_combo_Offername;
        }

        public String getStr_comboTotalprice() {
            return str_comboTotalprice;
        }

        public String getStr_comboofferprice() {
            return str_comboofferprice;
        }

        public String getStr_comboDiscountpercent() {
            return str_comboDiscountpercent;
        }

        public String getStr_offerComboimage() {
            return str_offerComboimage;
        }

        public String getStr_shop_id() {
            return str_shop_id;
        }

        public String getStr_product_maincat() {
            return str_product_maincat;
        }

        public void setStr_product_maincat(String cartMaincat) {
            str_product_maincat = cartMaincat;
        }

        public String getStrOfferEnddate() {
            return strOfferEnddate;
        }

        public String strOfferEnddate;

        public String getCart_pstatus() {
            return cart_pstatus;
        }

        public void setCart_pstatus(String cart_pstatus) {
            this.cart_pstatus = cart_pstatus;
        }

        public String cart_pstatus;
    }

    private class comboOfferWithOfferCode{

        /**
         * Products grouped under one offer code.
         */
        public ArrayList<OfferCodeWiseProduct> offerProducts;
    }


    private class OfferCodeWiseProduct
    {
        /**
         * One product of a three-product offer; offerCategory is its offer code and offerTitle its
         * heading. Only the discount can change after construction.
         */
        public final String offerProductName;
        public final String offerProductImage;
        public final String offerProductMrp;
        public final String offerProductPrice;
        public String offerProductDiscount;
        public final String offerCategory, offerTitle;

        public final String offerp_Name;
        public final String offer_product_maincat;
        public final String product_brand;
        public final String offerShop_Id;
        public final String cart_pstatus;

        public OfferCodeWiseProduct(String offerProductName, String offerProductImage, String offerProductMrp, String offerProductPrice,
                                    String offerProductDiscount, String offerCategory, String offerTitle,
                                    String offerp_Name,String offer_product_maincat,String product_brand,String offerShop_Id,String cart_pstatus) {
            this.offerProductName = offerProductName;
            this.offerProductImage = offerProductImage;
            this.offerProductMrp = offerProductMrp;
            this.offerProductPrice = offerProductPrice;
            this.offerProductDiscount = offerProductDiscount;
            this.offerCategory = offerCategory;
            this.offerTitle = offerTitle;
            this.offerp_Name = offerp_Name;
            this.offer_product_maincat = offer_product_maincat;
            this.product_brand = product_brand;
            this.offerShop_Id = offerShop_Id;
            this.cart_pstatus = cart_pstatus;
        }

        public String getCart_pstatus(){return cart_pstatus; }

        public String getOfferCategory() {
            return offerCategory;
        }

        public String getOfferProductDiscount() {
            return offerProductDiscount;
        }

        public String getOfferProductImage() {
            return offerProductImage;
        }

        public String getOfferProductMrp() {
            return offerProductMrp;
        }

        public String getOfferProductName() {
            return offerProductName;
        }

        public String getOfferProductPrice() {
            return offerProductPrice;
        }

        public String getOfferShop_Id() {
            return offerShop_Id;
        }

        public String getOfferTitle() {
            return offerTitle;
        }

        public String getOfferp_Name() {
            return offerp_Name;
        }

        public String getOffer_product_maincat() {
            return offer_product_maincat;
        }

        public String getProduct_brand(){ return product_brand; }

        public String setOfferProductDiscount(String offerProductDiscount){
            // The assignment expression returns the stored value.
            return this.offerProductDiscount = offerProductDiscount;
        }
    }


    private class CustomAdapterForBrand extends RecyclerView.Adapter<CustomAdapterForBrand.ViewHolder> {

        /**
         * Brand grid; each Movie carries the brand image first and the brand name second.
         */
        public List<Movie> brands = new ArrayList<Movie>();
        public Context context;

        public CustomAdapterForBrand(Activity context) {
            this.context = context;
        }

        public void add(Movie movie) {
            brands.add(movie);
        }

        @Override
        public int getItemCount() {
            return brands.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final Movie movie = brands.get(position);
            Picasso.with(context).load(movie.getRedeemCategory()).placeholder(R.drawable.loading)
                    .error(R.drawable.ic_app_transparent)
                    .into(holder.imgBrand);
            // The name used for search is Movie's second value.
            final String count  = movie.getRedeemCategoryCount();
            holder.imgBrand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        // Brand taps search by brand name without a connectivity check.
                        Intent intent = new Intent(context, SearchProducts.class);
                        intent.putExtra("tag", "next");
                        intent.putExtra("selectedName", count);
                        startActivity(intent);
                    }
                });
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_brand_images, parent, false);
            return new ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView imgBrand;

            public ViewHolder(View itemView) {
                super(itemView);
                imgBrand = itemView.findViewById(R.id.imgBrand);

            }
        }

    }


    private class CustomAdapterForComboOffer extends RecyclerView.Adapter<CustomAdapterForComboOffer.ViewHolder> {

        /**
         * Combo offer row. Each bind posts a one-shot runnable on a shared handler that shows a
         * countdown on the day before an offer's end date, or removes the row once the date has
         * passed.
         */
        public final List<comboList> combos = new ArrayList<comboList>();
        public final Context context;


        public CustomAdapterForComboOffer(Activity context) {
            this.context = context;
        }

        public void add(comboList item) {
            combos.add(item);
        }


        @Override
        public int getItemCount() {
            return combos.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_combo_offer, parent, false);
            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Adapter position at bind time; the removal below uses it.
            int pos = holder.getAdapterPosition();
            comboList combo = combos.get(position);
            final String tvName = combo.getStr_combo_Offername();
            final String tvOfferPrice = combo.getStr_comboofferprice();
            final String tvactualPrice = combo.getStr_comboTotalprice();
            final String tvdiscountVoucher = combo.getStr_comboDiscountpercent();
            Log.e("RoundValue_Before:", tvdiscountVoucher+"");
            // The discount is rounded to at most two decimals for the first two labels.
            final Double tvdiscountInPercentageNew = roundToTwoDecimals(Double.parseDouble(tvdiscountVoucher));
            Log.e("RoundValue_After:", tvdiscountInPercentageNew.toString()+"");

            // Combo image file name joined to a fixed assets base address.
            String imgUrl = "https://s.store.example/seller/assets/" + combo.getStr_offerComboimage();
            Log.d("imgUrl", imgUrl);

            Picasso.with(context).load(imgUrl).placeholder(R.drawable.loading)
                    .error(R.drawable.ic_app_transparent)
                    .into(holder.comboImage);
            holder.tvPrice.setText("\u20b9 "+tvOfferPrice);
            holder.tvMrp.setText("\u20b9 "+tvactualPrice);
            holder.tvDiscount.setText(tvdiscountInPercentageNew+"% OFF");
            holder.tvSavingsInPercent.setText(tvdiscountInPercentageNew +" %\nOFF");
            // Overwrites the rounded texts set just above, so the raw discount string is what
            // shows.
            holder.tvDiscount.setText(tvdiscountVoucher+"% OFF");
            holder.tvSavingsInPercent.setText(tvdiscountVoucher +" %\nOFF");
            holder.tvComboName.setText(tvName);
            holder.tvMrp.setBackgroundResource(R.drawable.dash);


            // With more than one combo the fade note is made visible.
            if (combos.size() > 1) {
                getComboNoteText(HomePage.this).setVisibility(View.VISIBLE);
            }

            final String endDate = combos.get(position).getStrOfferEnddate();

            // Replaces the shared handler and runnable, so they now point at this row's check.
            setHandler(HomePage.this, new Handler());
            setRunnable(HomePage.this, new Runnable() {
                public void run() {
                    try {
                        // The end date parses as local midnight of that day.
                        Date endDt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(endDate);
                        Date endD = endDt;
                        Date nowDate = new Date();
                        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                        String todayDate = dateFormatter.format(new Date());
                        // Before the end instant the timer layout shows, then the one-day check
                        // decides its content.
                        if (nowDate.before(endD)) {
                            holder.timerLayout.setVisibility(View.VISIBLE);
                            int nowDates = nowDate.getMonth();
                            int endDates = endD.getMonth();
                            int nowDateday = nowDate.getDate();
                            int endDateday = endD.getDate();
                            int dateLastDay = nowDateday - endDateday;
                            // countdown is shown only on the day before the offer ends
                            if ((nowDates - endDates) == 0 && dateLastDay == -1) {
                                // Example: at 18:30 on the 14th with end date the 15th, the
                                // difference is 5.5 h, giving hours 05, min 30, sec 00. On the
                                // 31st with end date the 1st the months differ, so no countdown
                                // shows. Values are written once per bind because the runnable is
                                // not reposted.
                                long abc = (endDt.getTime() - nowDate.getTime());
                                long days = abc / (24 * 60 * 60 * 1000);
                                long hours = (abc / (60 * 60 * 1000)) % 24;
                                long min = (abc / (60 * 1000)) % 60;
                                long sec = (abc / (1000)) % 60;
                                holder.tvTimerHours.setText(String.format("%02d", hours) + "");
                                holder.tvMin.setText(String.format("%02d", min) + "");
                                holder.tvSec.setText(String.format("%02d", sec) + "");
                            } else {
                                holder.timerLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // The offer has passed. The combo section is hidden only when this is
                            // the last offer, and the pending callbacks and messages on the shared
                            // handler are dropped before the row is removed.
                            if (combos.size() <= 1) {
                                getComboOfferLayout(HomePage.this).setVisibility(View.GONE);
                            }
                            holder.timerLayout.setVisibility(View.INVISIBLE);
                            getHandler(HomePage.this).removeCallbacks(getRunnable(HomePage.this));
                            getHandler(HomePage.this).removeMessages(0);
                            // Removes this row by its bind-time position and notifies the adapter.
                            combos.remove(pos);
                            notifyItemRemoved(pos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Posted with no delay, it runs on the handler's looper after this bind returns.
            getHandler(HomePage.this).postDelayed(getRunnable(HomePage.this), 0);

            holder.mainRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens the combo offer fragment, popping back to an existing addCombo entry
                    // instead of adding another.
                    setFragment(HomePage.this, new ComboOffer());
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    boolean fragmentPopped = fm.popBackStackImmediate("addCombo", 0);

                    if (!fragmentPopped) {
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.frame, getFragment(HomePage.this), "Combo");
                        ft.addToBackStack("addCombo");
                        ft.commit();
                    }
                }
            });
        }


        class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * Combo card views, including the hour, minute and second countdown fields.
             */
            public ImageView comboImage;
            public TextView tvPrice, tvMrp, tvDiscount, tvComboName, tvTimerHours, tvMin, tvSec, tvSavingsInPercent;
            public RelativeLayout mainRelativeLayout;
            public LinearLayout timerLayout;

            public ViewHolder(View itemView) {
                super(itemView);

                comboImage = itemView.findViewById(R.id.comboImage);

                tvMrp = itemView.findViewById(R.id.txtMrp1);
                tvPrice = itemView.findViewById(R.id.txtComboPrice1);
                tvDiscount = itemView.findViewById(R.id.txtDiscount1);
                tvComboName = itemView.findViewById(R.id.txtComboOfferName1);
                tvSavingsInPercent = itemView.findViewById(R.id.txtSavingsInPercent1);
                mainRelativeLayout = itemView.findViewById(R.id.mainRelativeLayout);

                tvTimerHours = itemView.findViewById(R.id.txtTimerHour);
                tvMin = itemView.findViewById(R.id.txtTimerMinute);
                tvSec = itemView.findViewById(R.id.txtTimerSecond);

                timerLayout = itemView.findViewById(R.id.timerLayout);

            }


        }
    }


    private static class MainViewHolder extends RecyclerView.ViewHolder {

        /**
         * Card holder for the mostly-bought and recommended rows; the static accessors below read
         * its views.
         */
        public ImageView imgProduct;
        public TextView tvProductName ,tvProductHindiName, tvDiscount, tvPrice, tvMrp,btnAddToCart;

        public RelativeLayout LayoutSpinner;
        public  Spinner spinner;


        public MainViewHolder(View view) {
            super(view);

            imgProduct = view.findViewById(R.id.imgProduct);
            tvProductName=view.findViewById(R.id.txtProductName);
            tvProductHindiName =view.findViewById(R.id.txtProductHindiName);
            tvMrp=view.findViewById(R.id.txtTotal);
            tvDiscount=view.findViewById(R.id.txtDiscount);
            tvPrice=view.findViewById(R.id.txtPrice);
            btnAddToCart=view.findViewById(R.id.btnAddToCart);
            spinner =view.findViewById(R.id.spinner);
            LayoutSpinner = view.findViewById(R.id.LayoutSpinner);
            btnAddToCart.setTag(this);


        }


        public static TextView getBtnAddToCart(MainViewHolder holder) { return holder.btnAddToCart; }
        public static ImageView getImgProduct(MainViewHolder holder) { return holder.imgProduct; }
        public static TextView getTvProductName(MainViewHolder holder) { return holder.tvProductName; }
        public static TextView getTvProductHindiName(MainViewHolder holder) { return holder.tvProductHindiName; }
        public static TextView getTvDiscount(MainViewHolder holder) { return holder.tvDiscount; }
        public static TextView getTvMrp(MainViewHolder holder) { return holder.tvMrp; }
        public static TextView getTvPrice(MainViewHolder holder) { return holder.tvPrice; }
        public static RelativeLayout getLayoutSpinner(MainViewHolder holder) { return holder.LayoutSpinner; }
        public static Spinner getSpinner(MainViewHolder holder) { return holder.spinner; }

    }

    private class SlidingImages_Adapter extends PagerAdapter implements LoopingPagerAdapter {


        /**
         * Banner pager for both sliders; sliderType "shop" makes every slide open the shop list,
         * any other value opens search or the event link.
         */
        public ArrayList<String> imageUrls;
        public String sliderType;


        public SlidingImages_Adapter(ArrayList<String> array_event_images, String sliderType) {


            this.imageUrls = array_event_images;
            this.sliderType = sliderType;
        }


        @Override
        public int getCount() {

            // The page count equals the image count; getRealCount reports the same for the looping
            // indicator.
            return imageUrls.size();
        }

        @Override
        public int getRealCount() {
            return imageUrls.size();
        }


        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

            // Pages are the inflated layouts themselves, so identity compares them.
            return view == object;


        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the layout that instantiateItem added.
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {

            LayoutInflater inflater = (LayoutInflater) getPageContext(HomePage.this).getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            View imageLayout = inflater.inflate(R.layout.sliding_image_homepage, container, false);

            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);


            // Since getCount is the list size, p always equals position; the modulo only guards an
            // index past the end.
            final int p = position % imageUrls.size();
            Picasso.with(getActivity()).load(imageUrls.get(p))
                    .placeholder(R.drawable.ic_app_transparent)
                    .error(R.drawable.ic_app_transparent)
                    .into(imageView);

            // The page is added to the container before it is returned, as PagerAdapter expects.
            container.addView(imageLayout);

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (sliderType.equalsIgnoreCase("shop")) {
                        Intent intent = new Intent(getPageContext(HomePage.this), ShopListActivity.class);
                        startActivity(intent);
                    } else {
                        // An empty or missing event URL means the slide opens product search for
                        // its category. Otherwise the slide opens a view intent on the event URL.
                        if (position >= getEventArrayUrl(HomePage.this).size() || ((String) getEventArrayUrl(HomePage.this).get(position)).isEmpty()) {
                            Intent intent = new Intent(getPageContext(HomePage.this), SearchProducts.class);
                            intent.putExtra("tag", "next");
                            intent.putExtra("selectedName", (String) getProductImageCategory(HomePage.this).get(p));
                            startActivity(intent);
                            Log.e("selectedSlide_Name", (String) getProductImageCategory(HomePage.this).get(p));
                        } else {
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("PICoDEL", Context.MODE_PRIVATE);
                            // The link is event link i, then "/" and the saved user_id, then "/"
                            // and the first slider's category i. Example: user 42 and category
                            // Dairy give event link/42/Dairy.
                            String url = "/" + sharedPreferences.getString("user_id", "") + "/" + (String) getProductImageCategory(HomePage.this).get(position);
                            Uri uri = Uri.parse((String) getEventArrayUrl(HomePage.this).get(position) + url);
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent1);
                            Log.e("Slider_image_url:", uri.toString() + "");
                        }
                    }
                }
            });
            return imageLayout;
        }
    }


    private class UltimateCardAdapter1 extends RecyclerView.Adapter<MainViewHolder> {

        /**
         * Recommended row over FinalList1, with the same layout and holder as UltimateCardAdapter.
         */
        public ArrayList<productCodeWithProductList> productCodeGroups;
        public int selectedPosition;

        public UltimateCardAdapter1(ArrayList<productCodeWithProductList> productCodeGroups) {
            this.productCodeGroups = productCodeGroups;
        }

        @Override
        public int getItemCount() {
            return productCodeGroups.size();
        }

        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            view = AppHelper.inflate(parent, R.layout.cardview_for_ultimate_products, parent, false);
            final MainViewHolder viewHolder = new MainViewHolder(view);
            // A card tap opens the chosen variant's details while online; the index comes from
            // recyclerViewUltimate1.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Connectivity.isConnected(getActivity())) {
                        try {
                            final int index = HomePage.getRecyclerViewUltimate1(HomePage.this).getChildAdapterPosition(view);
                            final productCodeWithProductList productCode = productCodeGroups.get(index);
                            ArrayList<UltimateProductList> requiredProductCodeWiseProducts = productCode.productCodeWiseProducts;
                            selectedPosition = productCode.getPosition();
                            UltimateProductList item = requiredProductCodeWiseProducts.get(selectedPosition);
                            // Variants with an empty display name do not open details.
                            if (!item.getStr_PName().equals("")) {
                                Intent intent = new Intent(getActivity(), SingleProductInformation.class);
                                intent.putExtra("product_name", item.getStr_product_name());
                                intent.putExtra("shop_id", item.getStr_ShopId());
                                startActivity(intent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // The offline snackbar attaches to the fragment's root view.
                        new GateWay(getActivity()).displaySnackBar(getView());
                    }
                }
            });
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final MainViewHolder holder, final int position) {
            ArrayList<String> spinnerSizeArray;
            ArrayList<String> spinnerPriceArray;
            ArrayList<String> spinnerMrpArray;
            final DBHelper dbHelper = new DBHelper(getActivity());
            spinnerSizeArray = new ArrayList<>();
            spinnerPriceArray = new ArrayList<>();
            spinnerMrpArray = new ArrayList<>();

            // Cards open on the group's first variant.
            final productCodeWithProductList productCode = productCodeGroups.get(position);
            ArrayList<UltimateProductList> requiredProductCodeWiseProducts = productCode.productCodeWiseProducts;
            final UltimateProductList item = requiredProductCodeWiseProducts.get(0);

            // Add to cart product status
            if (item.getCart_pstatus().equalsIgnoreCase("0")) {
                MainViewHolder.getBtnAddToCart(holder).setText(getResources().getString(R.string.add_to_cart));
                MainViewHolder.getBtnAddToCart(holder).setBackground(getResources().getDrawable(R.drawable.button_border));
            } else {
                MainViewHolder.getBtnAddToCart(holder).setText(getResources().getString(R.string.go_to_cart));
                MainViewHolder.getBtnAddToCart(holder).setBackground(getResources().getDrawable(R.drawable.button_green));
            }

            Picasso.with(getActivity())
                    .load(item.getStr_PImg())
                    .error(R.drawable.ic_app_transparent)
                    .into(MainViewHolder.getImgProduct(holder));

            MainViewHolder.getTvProductName(holder).setText(item.getStr_PName());

            if (!item.getStr_product_hindiname().equals("")) {
                MainViewHolder.getTvProductHindiName(holder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvProductHindiName(holder).setText(item.getStr_product_hindiname());
            } else {
                MainViewHolder.getTvProductHindiName(holder).setVisibility(View.GONE);
            }

            String discount = item.getStr_PDiscount();
            MainViewHolder.getTvDiscount(holder).setText(discount + "% OFF");

            String mrp = item.getStr_PMrp();
            String price = item.getStr_Pprice();
            // Equal MRP and price hide the MRP; the discount becomes INVISIBLE, keeping its space.
            if (mrp.equals(price)) {
                MainViewHolder.getTvPrice(holder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvDiscount(holder).setVisibility(View.INVISIBLE);
                MainViewHolder.getTvMrp(holder).setVisibility(View.GONE);
            } else {
                MainViewHolder.getTvPrice(holder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvDiscount(holder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvMrp(holder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvMrp(holder).setBackgroundResource(R.drawable.dash);
            }
            MainViewHolder.getTvMrp(holder).setText("₹ " + mrp + "/-");
            MainViewHolder.getTvPrice(holder).setText("₹ " + price + "/-");

            // For size spinner
            try {
                // Sizes, prices and MRPs gathered in three passes over the same group.
                final productCodeWithProductList productCode1 = productCodeGroups.get(position);
                selectedPosition = productCode1.getPosition();
                for (int list = 0; list < productCode1.productCodeWiseProducts.size(); list++) {
                    spinnerSizeArray.add(productCode1.productCodeWiseProducts.get(list).getStr_PSize());
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // For price spinner
            try {
                final productCodeWithProductList productCode1 = productCodeGroups.get(position);
                selectedPosition = productCode1.getPosition();
                for (int list = 0; list < productCode1.productCodeWiseProducts.size(); list++) {
                    spinnerPriceArray.add(productCode1.productCodeWiseProducts.get(list).getStr_Pprice());
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            try {
                final productCodeWithProductList productCode1 = productCodeGroups.get(position);
                selectedPosition = productCode1.getPosition();
                for (int list = 0; list < productCode1.productCodeWiseProducts.size(); list++) {
                    String mrpSpinner = productCode1.productCodeWiseProducts.get(list).getStr_PMrp();
                    spinnerMrpArray.add(mrpSpinner);
                    // The spinner shows once both lists exceed one entry, with the adapter rebuilt
                    // from the grown lists; a single variant leaves it INVISIBLE so the card
                    // height does not change.
                    if ((spinnerSizeArray.size() > 1) && (spinnerMrpArray.size() > 1)) {
                        MainViewHolder.getLayoutSpinner(holder).setVisibility(View.VISIBLE);
                        CustomSpinnerAdapter customAdapter = new CustomSpinnerAdapter(getActivity(),
                                spinnerMrpArray, spinnerPriceArray, spinnerSizeArray, "homepage");
                        MainViewHolder.getSpinner(holder).setAdapter(customAdapter);
                    } else {
                        MainViewHolder.getLayoutSpinner(holder).setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Size Spinner click listener
            MainViewHolder.getSpinner(holder).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // A size choice saves its index as the group's position and redraws the card from
                // that variant.
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    if (Connectivity.isConnected(getActivity())) {
                        try {
                            // Position read at selection time, since the holder may have been
                            // rebound.
                            final productCodeWithProductList productCode1 = productCodeGroups.get(holder.getAdapterPosition());
                            UltimateProductList item1 = productCode1.productCodeWiseProducts.get(position);
                            productCode1.setPosition(position);
                            String cartPStatus = item1.getCart_pstatus();
                            if (cartPStatus.equalsIgnoreCase("0")) {
                                item1.setStatus(false);
                                MainViewHolder.getBtnAddToCart(holder).setText(getResources().getString(R.string.add_to_cart));
                                MainViewHolder.getBtnAddToCart(holder).setBackground(getResources().getDrawable(R.drawable.button_border));
                            } else {
                                item1.setStatus(true);
                                MainViewHolder.getBtnAddToCart(holder).setText(getResources().getString(R.string.go_to_cart));
                                MainViewHolder.getBtnAddToCart(holder).setBackground(getResources().getDrawable(R.drawable.button_green));
                            }

                            Picasso.with(getActivity())
                                    .load(item1.getStr_PImg())
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.ic_app_transparent)
                                    .into(MainViewHolder.getImgProduct(holder));

                            MainViewHolder.getTvProductName(holder).setText(item1.getStr_PName());

                            if (!item1.getStr_product_hindiname().equals("")) {
                                MainViewHolder.getTvProductHindiName(holder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvProductHindiName(holder).setText(item1.getStr_product_hindiname());
                            } else {
                                MainViewHolder.getTvProductHindiName(holder).setVisibility(View.GONE);
                            }

                            String discountItem1 = item1.getStr_PDiscount();
                            MainViewHolder.getTvDiscount(holder).setText(discountItem1 + "% OFF");

                            String mrpItem1 = item1.getStr_PMrp();
                            String priceItem1 = item1.getStr_Pprice();
                            if (mrpItem1.equals(priceItem1)) {
                                MainViewHolder.getTvPrice(holder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvDiscount(holder).setVisibility(View.INVISIBLE);
                                MainViewHolder.getTvMrp(holder).setVisibility(View.GONE);
                            } else {
                                MainViewHolder.getTvPrice(holder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvDiscount(holder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvMrp(holder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvMrp(holder).setBackgroundResource(R.drawable.dash);
                            }
                            MainViewHolder.getTvMrp(holder).setText("₹ " + mrpItem1 + "/-");
                            MainViewHolder.getTvPrice(holder).setText("₹ " + priceItem1 + "/-");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new GateWay(getActivity()).displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Add to cart click listener
            MainViewHolder.getBtnAddToCart(holder).setOnClickListener(new View.OnClickListener() {
                // Posts the chosen variant with quantity 1; a variant already in the cart also
                // opens the cart screen.
                @Override
                public void onClick(View view) {
                    if (Connectivity.isConnected(getActivity())) {
                        try {
                            final productCodeWithProductList productCode = productCodeGroups.get(holder.getAdapterPosition());
                            ArrayList<UltimateProductList> requiredProductCodeWiseProducts = productCode.productCodeWiseProducts;
                            selectedPosition = productCode.getPosition();
                            UltimateProductList item = requiredProductCodeWiseProducts.get(selectedPosition);
                            String shopName = item.getStr_ShopId();
                            HomePage.setShopId(HomePage.this, shopName);
                            HomePage.setPId(HomePage.this, item.getStr_PId());
                            String spinnerMainCat = productCode.productCodeWiseProducts.get(selectedPosition).getStr_product_maincat();
                            if (item.getCart_pstatus().equalsIgnoreCase("1")) {
                                Intent intent = new Intent(getActivity(), AddToCart.class);
                                startActivity(intent);
                            }
                            String productName = item.getStr_product_name();
                            addCartItemsToServer(HomePage.getPId(HomePage.this), HomePage.getShopId(HomePage.this),
                                    spinnerMainCat, productName);
                            item.setStatus(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new GateWay(getActivity()).displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                    }
                }

                private void addCartItemsToServer(final String pId, final String shopId,
                                                  final String maincat, final String productName) {

                    JsonObjectRequest addCartItemsRequest;
                    GateWay gateWay = new GateWay(getActivity());
                    // Same cart endpoint and body as CountSectionAdapter's add, logged under a
                    // different tag.
                    String url = "https://www.shop.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php";
                    JSONObject param_addtoCart = new JSONObject();
                    try {
                        param_addtoCart.put("product_id", pId);
                        param_addtoCart.put("shop_id", shopId);
                        param_addtoCart.put("areaname", zoneArea);
                        param_addtoCart.put("v_city", city);
                        param_addtoCart.put("v_state", state);
                        param_addtoCart.put("selectedType", "");
                        param_addtoCart.put("versionCode", "2.0.48");
                        param_addtoCart.put("Qty", 1);
                        param_addtoCart.put("contactNo", gateWay.getContact());
                        param_addtoCart.put("email", gateWay.getUserEmail());
                        // sessionMainCat is mainCategory when that is "Both", otherwise the
                        // variant's main category.
                        if (mainCategory.equalsIgnoreCase("Both")) {
                            param_addtoCart.put("sessionMainCat", mainCategory);
                        } else {
                            param_addtoCart.put("sessionMainCat", maincat);
                        }

                        Log.e("param_addtoCart2:", "" + param_addtoCart.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    addCartItemsRequest = new JsonObjectRequest(Request.Method.POST,
                            url, param_addtoCart, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("addCartItemsToServer2", "" + response);
                            try {
                                String posts = response.getString("posts");
                                String promotional = response.getString("promotional");
                                String promo_message = response.getString("promo_message");

                                // Promotional replies show their message without clear cart; a
                                // failed posts shows as a session message.
                                if (promotional.equalsIgnoreCase("promotional")) {
                                    HomePage.showSessionDialog(HomePage.this, promo_message, "promo");
                                } else {
                                    if (posts.equals("true")) {
                                        if (HomePage.getStrId(HomePage.this) == null) {
                                            int cartCount = HomePage.refreshCartCount(HomePage.this);
                                            ((BaseActivity) getActivity()).updateAddToCartCount(cartCount);
                                            if (cartCount >= 0) {
                                                MainViewHolder.getBtnAddToCart(holder).setText(getResources().getString(R.string.go_to_cart));
                                                MainViewHolder.getBtnAddToCart(holder).setBackground(getResources().getDrawable(R.drawable.button_green));
                                            } else {
                                                MainViewHolder.getBtnAddToCart(holder).setText(getResources().getString(R.string.add_to_cart));
                                                MainViewHolder.getBtnAddToCart(holder).setBackground(getResources().getDrawable(R.drawable.button_border));
                                            }
                                            Log.e("CartCount:", "" + cartCount);
                                        } else {
                                            Intent intent = new Intent(getActivity(), AddToCart.class);
                                            startActivity(intent);
                                        }
                                        Log.d("addCartItemsToServer2", "" + posts);
                                        Toast toast = Toast.makeText(getActivity(), productName + " adding to cart", Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                        toast.show();
                                    } else {
                                        HomePage.showSessionDialog(HomePage.this, posts, "session");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            HomePage.showAlert(HomePage.this, "Error", error.toString(), "OK");
                        }
                    });
                    AppController.getInstance().addToRequestQueue(addCartItemsRequest);
                }
            });
        }
    }


    private class Network_Change_Receiver extends BroadcastReceiver {
        /**
         * Turns connectivity broadcasts into dialog(String) calls, ignoring them while the
         * fragment is detached.
         */
        public Network_Change_Receiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Status text from GateWay; dialog treats "No" as offline and anything else as online.
            String status = GateWay.getConnectivityStatusString(context);
            FragmentActivity activity = getActivity();
            if (!isAdded() || activity == null)
                return;

            dialog(status);

        }
    }


    /*******************************************
     * ULTIMATE CARD ADAPTOR
     *********************************************/

    private class UltimateCardAdapter extends RecyclerView.Adapter<MainViewHolder> {

        /**
         * Mostly-bought row over FinalList; selectedPosition keeps the position of the last group
         * read.
         */
        public ArrayList<productCodeWithProductList> productCodeGroups;
        public int selectedPosition;

        public UltimateCardAdapter(ArrayList<productCodeWithProductList> productCodeGroups) {
            this.productCodeGroups = productCodeGroups;
        }

        @Override
        public int getItemCount() {
            return productCodeGroups.size();
        }

        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = AppHelper.inflate(viewGroup, R.layout.cardview_for_ultimate_products, viewGroup, false);
            final MainViewHolder mainViewHolder = new MainViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Offline taps show the snackbar on the fragment's root view.
                    if (!Connectivity.isConnected(getActivity())) {
                        final GateWay gateWay = new GateWay(getActivity());
                        gateWay.displaySnackBar(getView());
                    } else {
                        try {

                            // Index from recyclerViewUltimate, the row this adapter serves.
                            int position = HomePage.getRecyclerViewUltimate(HomePage.this).getChildAdapterPosition(view);
                            productCodeWithProductList productCodeWithProductList = productCodeGroups.get(position);
                            selectedPosition = productCodeWithProductList.getPosition();
                            UltimateProductList productList = productCodeWithProductList.productCodeWiseProducts.get(selectedPosition);

                            if (!productList.getStr_PName().equals("")) {
                                Intent intent = new Intent(getActivity(), SingleProductInformation.class);
                                intent.putExtra("product_name", productList.getStr_product_name());
                                intent.putExtra("shop_id", productList.getStr_ShopId());
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return mainViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final MainViewHolder mainViewHolder, final int position1) {
            final DBHelper dbHelper = new DBHelper(getActivity());
            ArrayList<String> str_psize = new ArrayList<>();
            ArrayList<String> str_mrp = new ArrayList<>();
            ArrayList<String> str_price = new ArrayList<>();
            // The first variant shows until a size is picked.
            UltimateProductList ultimateProductList = productCodeGroups.get(position1).productCodeWiseProducts.get(0);
            String status = ultimateProductList.getCart_pstatus();
            if (status.equalsIgnoreCase("0")) {
                MainViewHolder.getBtnAddToCart(mainViewHolder).setText(getResources().getString(R.string.add_to_cart));
                MainViewHolder.getBtnAddToCart(mainViewHolder).setBackground(getResources().getDrawable(R.drawable.button_border));
            } else {
                MainViewHolder.getBtnAddToCart(mainViewHolder).setText(getResources().getString(R.string.go_to_cart));
                MainViewHolder.getBtnAddToCart(mainViewHolder).setBackground(getResources().getDrawable(R.drawable.button_green));
            }

            /*********************************************
             * PRODUCT IMAGE
             **********************************************************/
            Picasso.with(getActivity())
                    .load(ultimateProductList.getStr_PImg())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.ic_app_transparent)
                    .into(MainViewHolder.getImgProduct(mainViewHolder));

            /*************************************************
             * PRODUCT NAME
             **************************************************************/
            MainViewHolder.getTvProductName(mainViewHolder).setText(ultimateProductList.getStr_PName());

            if (!ultimateProductList.getStr_product_hindiname().equals("")) {
                MainViewHolder.getTvProductHindiName(mainViewHolder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvProductHindiName(mainViewHolder).setText(ultimateProductList.getStr_product_hindiname());
            } else {
                MainViewHolder.getTvProductHindiName(mainViewHolder).setVisibility(View.GONE);
            }

            /*********************************************
             * DISCOUNT
             ************************************************************************/
            String pDiscount = ultimateProductList.getStr_PDiscount();
            MainViewHolder.getTvDiscount(mainViewHolder).setText(pDiscount + "% OFF");

            /*********************************************
             * SELLING PRICE AND MRP
             ************************************************************************/
            String mrp = ultimateProductList.getStr_PMrp();
            String price = ultimateProductList.getStr_Pprice();
            if (mrp.equals(price)) {
                MainViewHolder.getTvPrice(mainViewHolder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvDiscount(mainViewHolder).setVisibility(View.INVISIBLE);
                MainViewHolder.getTvMrp(mainViewHolder).setVisibility(View.GONE);
            } else {
                MainViewHolder.getTvPrice(mainViewHolder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvDiscount(mainViewHolder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvMrp(mainViewHolder).setVisibility(View.VISIBLE);
                MainViewHolder.getTvMrp(mainViewHolder).setBackgroundResource(R.drawable.dash);
            }

            MainViewHolder.getTvMrp(mainViewHolder).setText("\u20B9 " + mrp + "/-");
            MainViewHolder.getTvPrice(mainViewHolder).setText("\u20B9 " + price + "/-");


            /**************************************************
             * AMOUNT CHOOSER (SPINNER)
             ************************************************************************/
            try {
                // Sizes, prices and MRPs gathered in three passes over the same group.
                productCodeWithProductList productCodeWithProductList3 = productCodeGroups.get(position1);
                selectedPosition = productCodeWithProductList3.getPosition();
                for (int i = 0; i < productCodeWithProductList3.productCodeWiseProducts.size(); i++) {
                    str_psize.add(productCodeWithProductList3.productCodeWiseProducts.get(i).getStr_PSize());
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            try {
                productCodeWithProductList productCodeWithProductList2 = productCodeGroups.get(position1);
                selectedPosition = productCodeWithProductList2.getPosition();
                for (int i = 0; i < productCodeWithProductList2.productCodeWiseProducts.size(); i++) {
                    str_price.add(productCodeWithProductList2.productCodeWiseProducts.get(i).getStr_Pprice());
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            try {
                productCodeWithProductList productCodeWithProductList1 = productCodeGroups.get(position1);
                selectedPosition = productCodeWithProductList1.getPosition();
                for (int i = 0; i < productCodeWithProductList1.productCodeWiseProducts.size(); i++) {
                    str_mrp.add(productCodeWithProductList1.productCodeWiseProducts.get(i).getStr_PMrp());
                    // The spinner shows once both lists exceed one entry; a single variant leaves
                    // it INVISIBLE.
                    if (str_psize.size() > 1 && str_mrp.size() > 1) {
                        MainViewHolder.getLayoutSpinner(mainViewHolder).setVisibility(View.VISIBLE);
                        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(getActivity(), str_mrp, str_price, str_psize, "homepage");

                        MainViewHolder.getSpinner(mainViewHolder).setAdapter(customSpinnerAdapter);
                    } else {
                        MainViewHolder.getLayoutSpinner(mainViewHolder).setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            MainViewHolder.getSpinner(mainViewHolder).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (!Connectivity.isConnected(getActivity())) {
                        GateWay gateWay = new GateWay(getActivity());
                        gateWay.displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                    } else {
                        try {
                            // Position read at selection time, since the holder may have been
                            // rebound.
                            int pos = mainViewHolder.getAdapterPosition();
                            productCodeWithProductList productCodeWithProductLis = productCodeGroups.get(pos);
                            final UltimateProductList ultimateProductList = productCodeWithProductLis.productCodeWiseProducts.get(position);
                            // Later cart taps read this stored index.
                            productCodeWithProductLis.setPosition(position);
                            String new_pid1 = (String) dbHelper.getCartDetails(ultimateProductList.getStr_PId()).get("new_pid");
                            if (ultimateProductList.getCart_pstatus().equalsIgnoreCase("0")) {
                                ultimateProductList.setStatus(false);
                                MainViewHolder.getBtnAddToCart(mainViewHolder).setText(getResources().getString(R.string.add_to_cart));
                                MainViewHolder.getBtnAddToCart(mainViewHolder).setBackground(getResources().getDrawable(R.drawable.button_border));
                            } else {
                                ultimateProductList.setStatus(true);
                                MainViewHolder.getBtnAddToCart(mainViewHolder).setText(getResources().getString(R.string.go_to_cart));
                                MainViewHolder.getBtnAddToCart(mainViewHolder).setBackground(getResources().getDrawable(R.drawable.button_green));
                            }


                            /*********************************************
                             * PRODUCT IMAGE
                             **********************************************************/
                            Picasso.with(getActivity())
                                    .load(ultimateProductList.getStr_PImg())
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.ic_app_transparent)
                                    .into(MainViewHolder.getImgProduct(mainViewHolder));

                            /*************************************************
                             * PRODUCT NAME
                             **************************************************************/
                            MainViewHolder.getTvProductName(mainViewHolder).setText(ultimateProductList.getStr_PName());

                            if (!ultimateProductList.getStr_product_hindiname().equals("")) {
                                MainViewHolder.getTvProductHindiName(mainViewHolder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvProductHindiName(mainViewHolder).setText(ultimateProductList.getStr_product_hindiname());
                            } else {
                                MainViewHolder.getTvProductHindiName(mainViewHolder).setVisibility(View.GONE);
                            }
                            /*********************************************
                             * DISCOUNT
                             ************************************************************************/
                            String pDiscount = ultimateProductList.getStr_PDiscount();
                            MainViewHolder.getTvDiscount(mainViewHolder).setText(pDiscount + "% OFF");

                            /*********************************************
                             * SELLING PRICE AND MRP
                             ************************************************************************/
                            final String mrp = ultimateProductList.getStr_PMrp();
                            String price = ultimateProductList.getStr_Pprice();
                            if (mrp.equals(price)) {
                                MainViewHolder.getTvPrice(mainViewHolder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvDiscount(mainViewHolder).setVisibility(View.INVISIBLE);
                                MainViewHolder.getTvMrp(mainViewHolder).setVisibility(View.GONE);
                            } else {
                                MainViewHolder.getTvPrice(mainViewHolder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvDiscount(mainViewHolder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvMrp(mainViewHolder).setVisibility(View.VISIBLE);
                                MainViewHolder.getTvMrp(mainViewHolder).setBackgroundResource(R.drawable.dash);
                            }

                            MainViewHolder.getTvMrp(mainViewHolder).setText("\u20B9 " + mrp + "/-");
                            MainViewHolder.getTvPrice(mainViewHolder).setText("\u20B9 " + price + "/-");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            MainViewHolder.getBtnAddToCart(mainViewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!Connectivity.isConnected(getActivity())) {
                        GateWay gateWay = new GateWay(getActivity());
                        gateWay.displaySnackBar(HomePage.getHomeMainLayout(HomePage.this));
                    } else {
                        try {

                            int pos = mainViewHolder.getAdapterPosition();
                            productCodeWithProductList productCodeWithProductList = productCodeGroups.get(pos);
                            // Reads the variant the spinner last chose, or the first one.
                            selectedPosition = productCodeWithProductList.getPosition();
                            UltimateProductList ultimateProductList = productCodeWithProductList.productCodeWiseProducts.get(selectedPosition);
                            HomePage.setShopId(HomePage.this, ultimateProductList.getStr_ShopId());
                            HomePage.setPId(HomePage.this, ultimateProductList.getStr_PId());
                            String pMainCategory = productCodeWithProductList.productCodeWiseProducts.get(selectedPosition).getStr_product_maincat();

                            String status = ultimateProductList.getCart_pstatus();
                            if (status.equalsIgnoreCase("1")) {
                                Intent intent = new Intent(getActivity(), AddToCart.class);
                                startActivity(intent);
                            }
                            String pname = ultimateProductList.getStr_product_name();
                            addCartItemsToServer(HomePage.getPId(HomePage.this), HomePage.getShopId(HomePage.this), pMainCategory, pname);
                            ultimateProductList.setStatus(false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                private void addCartItemsToServer(final String pid, final String shop_id, final String pMainCategory, final String pName) {

                    GateWay gateWay = new GateWay(getActivity());
                    String areaname = zoneArea;
                    String v_city = city;
                    String v_state = state;
                    String selectedType = "";
                    JSONObject param = new JSONObject();
                    try {
                        param.put("product_id", pid);
                        param.put("shop_id", shop_id);
                        param.put("areaname", areaname);
                        param.put("v_city", v_city);
                        param.put("v_state", v_state);
                        param.put("selectedType", selectedType);

                        String versionCode = "2.0.48";
                        param.put("versionCode", versionCode);
                        param.put("Qty", 1); // 1 because on homepage we are adding quantity by default 1
                        param.put("contactNo", gateWay.getContact());
                        param.put("email", gateWay.getUserEmail());

                        if (mainCategory.equalsIgnoreCase("Both")) {
                            param.put("sessionMainCat", mainCategory);
                        } else {
                            param.put("sessionMainCat", pMainCategory);
                        }


                        Log.e("param_addtoCart1:", "" + param.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String url = "https://www.shop-backend.example/And/shopping/AppAPI/newAddUpdateCartDetailsLive2.php";

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("addCartItemsToServer1", "" + response);
                            String posts = "";
                            try {
                                posts = response.getString("posts");
                                String promotional = response.getString("promotional");
                                String promo_message = response.getString("promo_message");

                                if (promotional.equalsIgnoreCase("promotional")) {
                                    HomePage.showSessionDialog(HomePage.this, promo_message, "promo");
                                } else {
                                    if (posts.equals("true")) {
                                        // The order here is the reverse of the other adapters: a
                                        // non-null strId opens the cart, otherwise the badge and
                                        // button update.
                                        if (HomePage.getStrId(HomePage.this) != null) {
                                            Intent intent = new Intent(getActivity(), AddToCart.class);
                                            startActivity(intent);
                                        } else {

                                            try {
                                                // refreshCartCount returns the count saved before
                                                // this add; the badge catches up when the fresh
                                                // reply lands.
                                                int cartCount = HomePage.refreshCartCount(HomePage.this);
                                                ((BaseActivity) getActivity()).updateAddToCartCount(cartCount);
                                                if (cartCount >= 0) {
                                                    MainViewHolder.getBtnAddToCart(mainViewHolder).setText(getResources().getString(R.string.go_to_cart));
                                                    MainViewHolder.getBtnAddToCart(mainViewHolder).setBackground(getResources().getDrawable(R.drawable.button_green));
                                                } else {
                                                    MainViewHolder.getBtnAddToCart(mainViewHolder).setText(getResources().getString(R.string.add_to_cart));
                                                    MainViewHolder.getBtnAddToCart(mainViewHolder).setBackground(getResources().getDrawable(R.drawable.button_border));
                                                }
                                                Log.e("CartCount:", "" + cartCount);
                                            } catch (Exception e) {
                                                e.getMessage();
                                            }

                                        }
                                        Log.d("addCartItemsToServer1", "" + posts);
                                        Toast toast = Toast.makeText(getActivity(), pName + " adding to cart", Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                        toast.show();
                                    } else {
                                        HomePage.showSessionDialog(HomePage.this, posts, "session");
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            HomePage.showAlert(HomePage.this, "Error", error.toString(), "OK");
                        }
                    });

                    AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                }
            });

        }
    }

    /*
     * Static accessors over the page's fields, in the style of the ones above (the code calls them
     * as getX(HomePage.this) / setX(HomePage.this, value)). The no-argument forms further down serve
     * requestFromServerMainCategory and openCartDialog2, which call them on the page itself.
     */
    public static Context getPageContext(HomePage page) { return page.context; }
    public static ImageView getFruitsVeggiesImg(HomePage page) { return page.fruits_veggies_img; }
    public static ImageView getGroceryImg(HomePage page) { return page.grocery_img; }
    public static ImageView getImgChicken(HomePage page) { return page.img_chicken; }
    public static CardView getCardChickenTag(HomePage page) { return page.card_chicken_tag; }
    public static CardView getCardFeedbackTag(HomePage page) { return page.card_feedback_tag; }
    public static CardView getCardOneRupeeTag(HomePage page) { return page.card_oneRupee_tag; }
    public static CardView getCardReferTag(HomePage page) { return page.card_refer_tag; }
    /**
     * Raw list; callers cast its elements to MainCatWiseInfo.
     */
    public static ArrayList getMainCatInfoList(HomePage page) { return page.ProductMainCatWise; }
    public static CustomAdapter getCustomAdapter(HomePage page) { return page.customAdapter; }
    public static RecyclerView getMainCategoryRecyclerView(HomePage page) { return page.recyclerView; }
    public static ArrayList getEventArrayUrl(HomePage page) { return page.event_array_url; }

    // The count saved by the last cart-count reply (SyncData also asks for a fresh one).
    public static int refreshCartCount(HomePage page) { return page.SyncData(); }
    /**
     * Shows the shared alert with the given title, message and button text.
     */
    public static void showAlert(HomePage page, String title, String message, String button) { page.showAlertDialog(title, message, button); }
    /**
     * Deletes all cart items on the server, then locally once confirmed.
     */
    public static void emptyCartItems(HomePage page) { page.deleteAllProductFromCartItem(); }

    public static String setPId(HomePage page, String pId) { page.pId = pId; return pId; }
    public static String setCashBackPoints(HomePage page, String points) { page.cash_back_points = points; return points; }
    public static String setNotiCount(HomePage page, String count) { page.noti_count = count; return count; }
    public static String getVersionStatus(HomePage page) { return page.version_status; }
    public static LinearLayout getUpdateLayout(HomePage page) { return page.updateLayout; }
    public static ViewPager getViewPager(HomePage page) { return page.viewPager; }
    public static ArrayList getProductImage(HomePage page) { return page.productImage; }
    public static ArrayList getProductImageCategory(HomePage page) { return page.productImageCategory; }
    /**
     * Replace the second slider's lists; getVolleryResStirng calls them at the start of each
     * reply.
     */
    public static ArrayList setProductImage2(HomePage page, ArrayList<String> list) { page.productImage2 = list; return list; }
    public static ArrayList setProductImageCategory2(HomePage page, ArrayList<String> list) { page.productImageCategory2 = list; return list; }
    /**
     * Starts the first slider with its indicator and timer.
     */
    public static void runSlideShow(HomePage page) { page.AnimatedSlideShow(); }
    public static LinearLayout getLayUltimate1(HomePage page) { return page.layUltimate1; }
    // The "mostly bought" title is the txtUltimate heading of layoutUltimate1.
    public static TextView getTvMostlyBought(HomePage page) { return page.tvUltimate; }
    public static ArrayList<productCodeWithProductList> getFinalList(HomePage page) { return page.FinalList; }
    public static ArrayList<productCodeWithProductList1> getFinalList2(HomePage page) { return page.FinalList2; }
    public static UltimateCardAdapter setUltimateCardAdapter(HomePage page, UltimateCardAdapter adapter) { page.ultimateCardAdapter = adapter; return adapter; }
    public static UltimateCardAdapter getUltimateCardAdapter(HomePage page) { return page.ultimateCardAdapter; }
    public static RecyclerView getRecyclerViewUltimate(HomePage page) { return page.recyclerViewUltimate; }
    public static RecyclerView getRecyclerViewUltimate1(HomePage page) { return page.recyclerViewUltimate1; }
    /**
     * Stores the given map itself, so it and the buffer stay one object.
     */
    public static LinkedHashMap setProductListHashMap(HomePage page, LinkedHashMap map) { page.productListHashMap = map; return map; }
    public static LinkedHashMap getProductListHashMap(HomePage page) { return page.productListHashMap; }
    public static ArrayList<CategoryList> getProductWiseList(HomePage page) { return page.ProductWiseList; }
    public static ArrayList getCashBackBanner(HomePage page) { return page.cashBackBanner; }
    // The status of the cash-back banner.
    public static String setStatus2(HomePage page, String status) { page.cashBackStatus = status; return status; }
    public static CardView getLinPopCat(HomePage page) { return page.LinPopCat; }
    public static VerticalTextView getTvShopByPopCategory(HomePage page) { return page.tvShopByPopCategory; }
    public static PopCatAdapter getPopCatAdapter(HomePage page) { return page.popCatAdapter; }
    public static RecyclerView getRecyclerViewPopCat(HomePage page) { return page.recyclerViewPopCat; }
    public static LinearLayout getLinOfferlayout(HomePage page) { return page.LinOfferlayout; }
    public static HashMap getOfferCodeHashMap(HomePage page) { return page.offerCodeHashMap; }
    public static ArrayList<OfferCodeWiseProduct> getProductWiseComboOffer(HomePage page) { return page.ProductWiseComboOffer; }
    public static ArrayList<comboOfferWithOfferCode> getFinalComboOffer(HomePage page) { return page.FinalComboOffer; }
    public static CustomAdapterForCategory setCustomAdapterForCategory(HomePage page, CustomAdapterForCategory adapter) { page.customAdapterForCategory = adapter; return adapter; }
    public static CustomAdapterForCategory getCustomAdapterForCategory(HomePage page) { return page.customAdapterForCategory; }
    /**
     * getComboofferLinearLayout and getComboOfferLayout return the same view, as do getComboNote
     * and getComboNoteText below.
     */
    public static LinearLayout getComboofferLinearLayout(HomePage page) { return page.comboofferLinearLayout; }
    public static LinearLayout getComboOfferLayout(HomePage page) { return page.comboofferLinearLayout; }
    public static TextView getComboNote(HomePage page) { return page.tvComboNote; }
    public static TextView getComboNoteText(HomePage page) { return page.tvComboNote; }
    public static TextView getTvComboOfferStart(HomePage page) { return page.tvComboOfferStart; }
    public static CustomAdapterForComboOffer getCustomAdapterForComboOffer(HomePage page) { return page.customAdapterForComboOffer; }
    public static RecyclerView getComboOfferRecyclerView(HomePage page) { return page.comboOfferRecyclerView; }
    public static TextView getTvShopByBrand(HomePage page) { return page.tvShopByBrand; }
    public static CustomAdapterForBrand getCustomAdapterForBrand(HomePage page) { return page.customAdapterForBrand; }
    public static RecyclerView getRecyclerViewForBrands(HomePage page) { return page.recyclerViewForBrands; }
    public static LinearLayout getLinShopByBrand(HomePage page) { return page.LinShopByBrand; }
    /**
     * currentPage accessors used by both auto-pagers.
     */
    public static int getCurrentPage(HomePage page) { return page.currentPage; }
    public static int setCurrentPage(HomePage page, int currentPage) { page.currentPage = currentPage; return currentPage; }
    public static void incrementCurrentPage(HomePage page) { page.currentPage++; }
    public static int setCartCount(HomePage page, int count) { page.CartCount = count; return count; }
    /**
     * Handler and runnable accessors; the last combo bind decides what they hold.
     */
    public static Handler setHandler(HomePage page, Handler handler) { page.handler = handler; return handler; }
    public static Handler getHandler(HomePage page) { return page.handler; }
    public static Runnable setRunnable(HomePage page, Runnable runnable) { page.runnable = runnable; return runnable; }
    public static Runnable getRunnable(HomePage page) { return page.runnable; }
    /**
     * The fragment set here is what fragment_replace and the combo click show.
     */
    public static Fragment setFragment(HomePage page, Fragment fragment) { page.fragment = fragment; return fragment; }
    public static Fragment getFragment(HomePage page) { return page.fragment; }

    /**
     * Private no-argument forms used by requestFromServerMainCategory; they delegate to the static
     * forms or read the fields directly.
     */
    private Context getPageContext() { return context; }
    private String setCashBackPoints(String points) { return setCashBackPoints(this, points); }
    private String setNotiCount(String count) { return setNotiCount(this, count); }
    private String getNotiCount() { return noti_count; }
    private String setVersionStatus(String status) { return setVersionStatus(this, status); }
    private String getVersionStatus() { return version_status; }
    private ArrayList<String> getEventImgPath() { return eventImgPath; }
    private ArrayList<String> getEventLink() { return eventLink; }
    private String setEventStatus(String status) { return setEventStatus(this, status); }
    private String getEventStatus() { return event_status; }
    private ArrayList<String> getCashBackBanner() { return cashBackBanner; }
    private String setStatus2(String status) { return setStatus2(this, status); }
    private ArrayList<String> getProductImage() { return productImage; }
    private ArrayList<String> getProductImageCategory() { return productImageCategory; }
    private void runSlideShow() { runSlideShow(this); }
    private ArrayList<productCodeWithProductList> getFinalList() { return FinalList; }
    private ArrayList<productCodeWithProductList> getFinalList1() { return FinalList1; }
    private ArrayList<productCodeWithProductList1> getFinalList2() { return FinalList2; }
    private UltimateCardAdapter setUltimateCardAdapter(UltimateCardAdapter adapter) { return setUltimateCardAdapter(this, adapter); }
    private UltimateCardAdapter getUltimateCardAdapter() { return ultimateCardAdapter; }
    /**
     * The only setter here with no static twin; it assigns and returns the adapter.
     */
    private UltimateCardAdapter1 setUltimateCardAdapter1(UltimateCardAdapter1 adapter) { return ultimateCardAdapter1 = adapter; }
    private UltimateCardAdapter1 getUltimateCardAdapter1() { return ultimateCardAdapter1; }
    private HashMap getOfferCodeHashMap() { return offerCodeHashMap; }
    private ArrayList<OfferCodeWiseProduct> getProductWiseComboOffer() { return ProductWiseComboOffer; }
    private ArrayList<comboOfferWithOfferCode> getFinalComboOffer() { return FinalComboOffer; }
    private CustomAdapterForCategory setCustomAdapterForCategory(CustomAdapterForCategory adapter) { return setCustomAdapterForCategory(this, adapter); }
    private CustomAdapterForCategory getCustomAdapterForCategory() { return customAdapterForCategory; }
    private LinkedHashMap setProductListHashMap(LinkedHashMap map) { return setProductListHashMap(this, map); }
    private ArrayList setProductWiseList(ArrayList list) { return setProductWiseList(this, list); }
    private ArrayList<CategoryList> getProductWiseList() { return ProductWiseList; }
    private LinkedHashMap getProductListHashMap() { return productListHashMap; }
    private ArrayList<String> getImgPath() { return imgPath; }
    private ArrayList<String> getCatName() { return catName; }
    private void showAlert(String title, String message, String button) { showAlertDialog(title, message, button); }
    private void updateCartStatus(String cartStatus) { updateStatusOfCartDialog(cartStatus); }
}
