/*
 * Base screen that inflates the navigation layout and wires its toolbar, search bar, side drawer,
 * bottom navigation with a cart badge, and a central frame where fragments are swapped by tag and
 * back-stack name. onCreate runs init first, then reads the launch extras and fires requests for
 * device info, cart count, drawer options and main categories. Their Volley callbacks fill fields
 * such as categories, the option URLs, sharingContent and homePageMessage, which later clicks and
 * dialogs read. onResume and onBackPressed both search a fixed list of fragment tags to pop the
 * matching named back-stack entry, and an empty stack needs two back presses within two seconds to
 * exit. Visit and popup flags persist in the MY_PREFS_NAME preferences.
 */
package app.peltabex.shopping.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.VectorEnabledTintResources;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.adapters.CategoryAdapter;
import app.peltabex.shopping.fragments.BrowseByCategory;
import app.peltabex.shopping.fragments.BrowseByMainCategory;
import app.peltabex.shopping.fragments.HomePage;
import app.peltabex.shopping.fragments.MyAccount;
import app.peltabex.shopping.fragments.NotificationsHome;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.model.CategoryModel;
import app.peltabex.shopping.services.fragments.Services;
import app.peltabex.shopping.sync.UserTracking;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.MySingleton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the drawer's item listener and the click listener for the search text, the two
 * menu buttons, the location button and the drawer header rows; init registers it on each of
 * these.
 */
public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Name of the preferences file behind visitCount, visitCount2, cartUpdateFlag, sessionMainCat
     * and user_id; getInvitationMessage repeats the same literal instead of the constant, so both
     * must change together.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";
    /**
     * These static views are reassigned by init in every instance, so they point at the views of
     * the most recently created BaseActivity until that activity is destroyed.
     */
    public static BottomNavigationView bottomNavigationView;
    public static TextView txtNoConnection;

    /**
     * tvCart is the badge TextView that init inflates into the third bottom-navigation item;
     * updateAddToCartCount is the only writer of its text.
     */
    public TextView tvTitle, tvCart;
    /**
     * Target of the mFadeOut runnable, which starts the out animation on it.
     */
    public ImageView imgNotify;
    public DrawerLayout drawer;

    public TextView tvUserName,tvArea,tvCity,tvCashBackPoints;
    public Bundle bundle;
    /**
     * TAG holds the "tag" extra and falls back to "" when there are no extras, so the equals
     * checks in onResume always have a string to compare; SelectedName comes from "selectedName".
     */
    public String TAG, SelectedName, strName;
    public AppBarLayout appBarLayout;
    public TextView tvNotification;
    public TextView tv_dyanamic;
    /**
     * Static like the two views above; init reassigns it to the no_internet_layout of whichever
     * instance was created last.
     */
    public static LinearLayout Main_Layout_NoInternet;
    public Toolbar toolbar;
    /**
     * Static accessor used by the anonymous listeners to reach this instance's drawer when showing
     * snackbars.
     */
    public static DrawerLayout getDrawerLayout(BaseActivity baseActivity) {
        return baseActivity.drawer;
    }

    /**
     * Returns the badge view so the Runnable in updateAddToCartCount can reach it through the
     * outer instance.
     */
    public static TextView getCartView(BaseActivity baseActivity) {
        return baseActivity.tvCart;
    }

    public Animation out;
    public Animation in;
    public LinearLayout search_bar;
    /**
     * The four option URLs are set only by a drawer-options response for an active entry;
     * onNavigationItemSelected appends the user id and item title to them. FinalPrice holds the
     * "finalPrice" extra.
     */
    public String option1Url,option2Url,option3Url,option4Url,FinalPrice;
    /**
     * Drawer menu captured in init; the drawer-options responses retitle and reveal items in it,
     * and the option cases read titles back from it.
     */
    public Menu nav_Menu;
    /**
     * visitHandler and popupHandler post the delayed popups; homepopup replaces popupHandler with
     * a fresh Handler on each call.
     */
    public Handler handler1;
    public GateWay gateWay;
    public Intent intent;
    public String class_name=BaseActivity.class.getSimpleName();
    public Handler visitHandler = new Handler();
    public Handler popupHandler = new Handler();
    public String greeting = "";
    /**
     * A new empty list is created at the start of each getCategoriesData call and filled in its
     * response, so until then it is either null or the previous contents have been dropped.
     */
    public ArrayList<CategoryModel> categories;
    /**
     * Both come from the categories response; a status of "active" triggers the home popup, and
     * the message is the text both home dialogs display.
     */
    public String homePageStatus;
    public String homePageMessage;
    public String visitCount;
    public String homeTitle;
    /**
     * Labels and prices for the category choices, written by PlaceOrderLimit responses; when the
     * server status is not "true", fixed default texts are used instead.
     */
    public String vegLabel;
    public String vegPrice;
    public String groceriesLabel;
    public String groceriesPrice;
    public String nonVegLabel;
    public String nonVegPrice;
    /**
     * Opening text of the referral message; it stays empty until the categories response supplies
     * sharing_content.
     */
    public String sharingContent = "";
    //Bottom Navigation Hide
    public boolean bottomNavHidden = false;
    //Top Bar Hide
    public boolean topBarHidden = false;

    static {
        // Runs once when the class loads, before any instance inflates a layout, so AppCompat can
        // resolve vector drawables referenced from resources.
        VectorEnabledTintResources.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // self-assignment; only forces UserTracking to be loaded
        UserTracking.context = UserTracking.context;

        // Each case is one of the ids registered in init; any other view falls through to the
        // default and nothing happens.
        switch (v.getId()) {
            //NavigationBar/ Drawer
            case R.id.linLogout:
                // Logout, location and orders rows live in the drawer header, so they act only
                // while the drawer is open. Each closes the drawer first and then either proceeds
                // or shows the offline snackbar anchored on the drawer.
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                    if (Connectivity.isConnected(this)) {
                        logoutAlertDialog();
                    } else {
                        // Unlike the other offline branches, this one keeps the GateWay in the
                        // field rather than in a local.
                        gateWay = new GateWay(this);
                        gateWay.displaySnackBar(drawer);
                    }
                }
                break;
            case R.id.locationLinearLayout:
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                    if (Connectivity.isConnected(BaseActivity.this)) {
                        Intent intent = new Intent(BaseActivity.this, LocationActivity.class);
                        // Passes "tag" = "homepage" so LocationActivity can tell where it was
                        // opened from.
                        intent.putExtra("tag", "homepage");
                        startActivity(intent);
                    } else {
                        GateWay gateWay = new GateWay(this);
                        gateWay.displaySnackBar(drawer);
                    }
                }
                break;

            // Both menu buttons toggle the drawer the same way: close it if open, otherwise open
            // it from the start edge.
            case R.id.bt_toolmenu:
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
                break;
            case R.id.bt_menu:
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
                break;
            case R.id.location:
                if (Connectivity.isConnected(this)) {

                } else {
                    GateWay gateWay = new GateWay(this);
                    gateWay.displaySnackBar(drawer);
                }
                break;
            case R.id.linMyOrders:
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                    if (Connectivity.isConnected(BaseActivity.this)) {
                        Intent intent = new Intent(BaseActivity.this, MyOrder.class);
                        startActivity(intent);
                    } else {
                        GateWay gateWay = new GateWay(this);
                        gateWay.displaySnackBar(drawer);
                    }
                }
                break;

            // The search text opens MasterSearch rather than searching inline; offline it shows
            // the snackbar instead.
            case R.id.search_text:
                if (Connectivity.isConnected(this)) {
                    Intent intent = new Intent(this, MasterSearch.class);
                    startActivity(intent);
                } else {
                    GateWay gateWay = new GateWay(this);
                    gateWay.displaySnackBar(drawer);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the intent in the shared field and returns the same object, so callers can add extras
     * to it and start it through getPendingIntent.
     */
    public static Intent setPendingIntent(BaseActivity baseActivity, Intent intent) {
        baseActivity.intent = intent;
        return intent;
    }

    public static Intent getPendingIntent(BaseActivity baseActivity) {
        return baseActivity.intent;
    }

    /**
     * Fragment waiting to be placed by fragment_replace; onNavigationItemSelected resets it to
     * null, and a non-null value at its end is what triggers the replace.
     */
    public Fragment fragment = null;
    /**
     * True only during the two seconds after a first back press on an empty back stack; a second
     * press in that window exits.
     */
    public boolean backPressedToExitOnce = false;
    /**
     * Plays the out animation on imgNotify when posted to a handler; it reads the animation
     * through getOutAnimation at run time.
     */
    public Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            imgNotify.startAnimation(getOutAnimation(BaseActivity.this));
        }
    };

    public static boolean setBackPressedFlag(BaseActivity baseActivity, boolean backPressedToExitOnce) {
        baseActivity.backPressedToExitOnce = backPressedToExitOnce;
        return backPressedToExitOnce;
    }

    /**
     * Last cart count from a GetCartCount response; SyncData and getCartCount return this value
     * before their own request has answered.
     */
    public int cartCount = 0;
    /**
     * "false" means the home message popup has not yet been shown. homepopup stores "true" after
     * showing it, and exiting through onBackPressed stores "false" again.
     */
    public String visitCount2 = "false";

    public static Animation getOutAnimation(BaseActivity baseActivity) {
        return baseActivity.out;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must precede init, because every findViewById there searches this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        // init must also run before the header text below, since tvCity, tvArea and tvUserName are
        // assigned there.
        init();
        //Get bundled data from previous activity
        bundle = getIntent().getExtras();
        if (bundle != null) {
            TAG = bundle.getString("tag", "");
            SelectedName = bundle.getString("selectedName");
            FinalPrice = bundle.getString("finalPrice");


        } else {
            TAG = "";
        }
        gateWay = new GateWay(this);

        // City and area from GateWay go straight into the drawer header. strName is kept for
        // onResume, which shows it or "Welcome" when it is null.
        tvCity.setText(gateWay.getCity());

        tvArea.setText(gateWay.getArea());
        strName = gateWay.getUserName();


        // Four independent requests go out in this order. Their responses may arrive in any order,
        // and each one updates only its own fields or views.
        StroeDeiviceInfo2();
        SyncData();
        getDrawerOption2();
        getCategoriesData();

        /**
         * visit counter
         */

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // Only an existing "visitCount" of "false" is flipped to "true". A missing key stays
        // missing; for example, a stored "false" becomes "true", while "true" is left alone.
        String name = prefs.getString("visitCount", null);
        visitCount2 = prefs.getString("visitCount2", "false");

        if (name != null) {
            visitCount = prefs.getString("visitCount", "true");
            if (visitCount.equalsIgnoreCase("false")) {
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString("visitCount", "true");
                // apply queues an asynchronous write, and commit then writes the same edits
                // synchronously, so the value is on disk before onCreate continues.
                editor.apply();
                editor.commit();

            }
        }

        // Every creation of this screen resets the session main category to "Both", whatever an
        // earlier screen stored.
        SharedPreferences.Editor editorMaincat = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editorMaincat.putString("sessionMainCat", "Both");
        editorMaincat.apply();
        editorMaincat.commit();
    }

    private void cashBackPoint(String cashPoint) {
        String cash_back_points = "";
        String btnCaption = "";
        if (cashPoint.equals("zero_cash_back_points")) {
            cash_back_points = "Would you like to add Redeem Cash Back Points?" + "\n" + "Order now and get 100% Cash back for 1st 5 Orders.";
            btnCaption = "Ok";
        } else {
            cash_back_points = "Would you like to Redeem Cash Back Points?";
            btnCaption = "Yes";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("You have ( " + tvCashBackPoints.getText().toString() + " ) Cash Back Points");
        builder.setMessage(cash_back_points).setCancelable(false).setPositiveButton(btnCaption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (Connectivity.isConnected(BaseActivity.this)) {
                    setPendingIntent(BaseActivity.this, new Intent(BaseActivity.this, PromotionalPartner.class));
                    getPendingIntent(BaseActivity.this).putExtra("cash_back_points", tvCashBackPoints.getText().toString());
                    startActivity(getPendingIntent(BaseActivity.this));
                } else new GateWay(BaseActivity.this).displaySnackBar(getDrawerLayout(BaseActivity.this));
            }
        }).setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    private void deviceInformation() {
        GateWay gateWay = new GateWay(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contact", gateWay.getContact());
            jsonObject.put("SDK", Build.VERSION.SDK);
            jsonObject.put("BOARD", Build.BOARD);
            jsonObject.put("BRAND", Build.BRAND);
            jsonObject.put("OS_VERSION", Build.VERSION.RELEASE);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, "https://www.shopapp.example/And/shopping/AppAPI/storedDeviceInfo.php", jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        AppController.getInstance().setPriority(Request.Priority.HIGH);
        request.setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);

    }

    @SuppressLint("RestrictedApi")
    private void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever is in the frame with the current fragment without adding a back-stack
     * entry, so Back will not return to the previous one. The field must be non-null. A commit
     * after the state has been saved throws IllegalStateException, which check_home_menu catches
     * around its call.
     */
    private void fragment_replace() {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();

    }

    /**
     * Does nothing while offline. Otherwise it posts city and area, turns each entry of "posts"
     * into a CategoryModel, then reads the sharing content and home-page fields. If a key is
     * missing, getString throws, and the catch keeps whatever entries were already added.
     */
    private void getCategoriesData() {
        if (Connectivity.isConnected(this)) {
            GateWay gateWay = new GateWay(this);
            categories = new ArrayList<CategoryModel>();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("city", gateWay.getCity());
                jsonObject.put("area", gateWay.getArea());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest ObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shopapp.example/And/shopping/AppAPI/browseByMainCat_PopUp.php", jsonObject,

                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // isNull is true both for a missing "posts" key and for a JSON null,
                            // so neither case changes categories, sharingContent or the home
                            // fields.
                            if (!response.isNull("posts")) {

                                Log.e("broseByCate_BaseRes:",""+response.toString());

                                try {
                                    JSONArray jArray = response.getJSONArray("posts");
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject category = (JSONObject) jArray.get(i);
                                        CategoryModel model = new CategoryModel();
                                        model.setMaincategory(category.getString("maincategory"));
                                        model.setProduct_cat_image(category.getString("product_cat_image"));
                                        model.setDescription(category.getString("meta_description"));
                                        categories.add(model);
                                    }

                                    // These keys are read after the loop, so a category entry that
                                    // lacks a field stops parsing before sharingContent and the
                                    // home status are set, and the popup then does not open.
                                    sharingContent = response.getString("sharing_content");
                                    homePageMessage = response.getString("home_page_message");
                                    homePageStatus = response.getString("home_page_status");


                                    // An "active" status (in any letter case) schedules the home
                                    // popup through openHomePopup. Whether it actually shows is
                                    // decided one second later in homepopup from visitCount2.
                                    if (homePageStatus.equalsIgnoreCase("active")) {
                                        openHomePopup(BaseActivity.this);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    new GateWay(BaseActivity.this).ErrorHandlingMethod(error);
                }

            });
            // 600000 ms gives each attempt a ten-minute timeout, with Volley's default retry count
            // and backoff multiplier.
            ObjectRequest.setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The request goes on the shared queue also used by the StringRequests further down.
            MySingleton.getInstance(this).addToRequestQueue(ObjectRequest);
        }
    }

    private void getDrawerOption() {
        if (Connectivity.isConnected(this)) {
            GateWay gateWay = new GateWay(this);
            categories = new ArrayList<CategoryModel>();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("city", gateWay.getCity());
                jsonObject.put("area", gateWay.getArea());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest ObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shopapp.example/And/shopping/AppAPI/drawer_options.php", jsonObject,

                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            if (!response.isNull("posts")) {
                                Log.e("Drawer_Response:", "" + response.toString());

                                try {
                                    JSONArray jArray = response.getJSONArray("posts");
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject category = (JSONObject) jArray.get(i);
                                        String option_key = category.getString("option_key");
                                        String option_value = category.getString("option_value");
                                        String status = category.getString("status");

                                        if (option_key.equalsIgnoreCase("option1") && (status.equalsIgnoreCase("active"))) {
                                            nav_Menu.findItem(R.id.nav_option1).setTitle(option_value).setVisible(true);
                                            option1Url = category.getString("page_url");

                                        } else if (option_key.equalsIgnoreCase("option2") && (status.equalsIgnoreCase("active"))) {
                                            nav_Menu.findItem(R.id.nav_option2).setTitle(option_value).setVisible(true);
                                            option2Url = category.getString("page_url");

                                        } else if (option_key.equalsIgnoreCase("option3") && (status.equalsIgnoreCase("active"))) {
                                            nav_Menu.findItem(R.id.nav_option3).setTitle(option_value).setVisible(true);
                                            option3Url = category.getString("page_url");

                                        } else if (option_key.equalsIgnoreCase("option4") && (status.equalsIgnoreCase("active"))) {
                                            nav_Menu.findItem(R.id.nav_option4).setTitle(option_value).setVisible(true);
                                            option4Url = category.getString("page_url");

                                        }

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    new GateWay(BaseActivity.this).ErrorHandlingMethod(error);
                }

            });
            ObjectRequest.setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(ObjectRequest);
        }
    }

    private String getInvitationMessage() {
        // Appends the store link with a referral code built from "PIC" plus the stored user id.
        // For user_id "42", the message ends with "&referrer=PIC42"; with no stored id, it ends
        // with "&referrer=PIC". sharingContent is "" if the categories response has not arrived.
        String referralDefaultMessage = sharingContent + "\n" + " https://play.google.com/store/apps/details?id=app.peltabex.shopping&referrer=";
        String referralSurpriseMessage = referralDefaultMessage;
        SharedPreferences sharedPreferences = this.getSharedPreferences("PICoDEL", MODE_PRIVATE);
        String user_id = sharedPreferences.getString("user_id", "");
        Log.e("user_id", "" + user_id);
        String referralCode = "PIC" + user_id;
        referralSurpriseMessage = referralSurpriseMessage + referralCode;
        return referralSurpriseMessage;
    }


    /**
     * Used by onResume when the launch tag is "update". It opens the store listing through an
     * ACTION_VIEW intent and keeps that intent in the shared field.
     */
    private void gotoPlayStore() {
        if (Connectivity.isConnected(BaseActivity.this)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=app.peltabex.shopping&hl=en"));
            startActivity(intent);
        } else {
            gateWay = new GateWay(this);
            gateWay.displaySnackBar(drawer);
        }
    }

    /**
     * Waits 1000 ms, then checks the visitCount2 field as it is at that moment. Any exception from
     * building the dialog is swallowed, and the "true" flag is still written, so the next onCreate
     * reads "true" and the popup is skipped.
     */
    private void homepopup() {
        popupHandler = new Handler();
        popupHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (visitCount2.equalsIgnoreCase("false")) {

                    try {
                        homeMessageDialog();
                    } catch (Exception e) {
                        e.getMessage();
                    }

                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putString("visitCount2", "true");
                    editor.apply();
                    editor.commit();
                }
            }
        }, 1000);
    }

    private void init() {
        toolbar = findViewById(R.id.tool_bar);
        // The toolbar is installed as the action bar, so onOptionsItemSelected receives its home
        // button.
        setSupportActionBar(toolbar);
        appBarLayout = findViewById(R.id.appbar);
        tvTitle = findViewById(R.id.txtTitle);
        TextView tvSearchText = findViewById(R.id.search_text);
        txtNoConnection = findViewById(R.id.txtNoConnection);
        tvSearchText.setOnClickListener(this);
        bottomNavigationView = findViewById(R.id.navigation);

        // Bottom item taps go to the inner BottomNavigationAdapter, which shares this activity's
        // fields through the outer instance.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationAdapter(this));
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        // The badge goes into the item view at index 2, the third item, so the menu must have at
        // least three items or this child lookup fails.
        BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(2);

        View badge = LayoutInflater.from(this)
                .inflate(R.layout.notification_badge, itemView, false);
        tvCart = badge.findViewById(R.id.badge);
        itemView.addView(badge);
        // The badge starts invisible and is shown by updateAddToCartCount on the first count,
        // including a count of zero.
        tvCart.setVisibility(View.INVISIBLE);

        NestedScrollView nested_Content = findViewById(R.id.nested_scroll_view);

        imgNotify = findViewById(R.id.imgNotify);
        ImageButton menuBtn = findViewById(R.id.bt_menu);
        ImageButton bt_toolmenu = findViewById(R.id.bt_toolmenu);
        ImageButton location = findViewById(R.id.location);
        search_bar = findViewById(R.id.search_bar);
        menuBtn.setOnClickListener(this);
        bt_toolmenu.setOnClickListener(this);
        location.setOnClickListener(this);


        nested_Content.setOnScrollChangeListener(new nestedScroll(this));
        Main_Layout_NoInternet = findViewById(R.id.no_internet_layout);
        drawer = findViewById(R.id.drawer_layout);
        // get a reference to the navigation view from the main layout
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Kept so the drawer-options responses can later retitle the option items and make them
        // visible.
        nav_Menu = navigationView.getMenu();
        TextView tvAppVersion= (TextView) navigationView.getMenu().findItem(R.id.nav_AppVersion).getActionView();
        tvAppVersion.setText("  Current Version     2.0.48         ");
        tvAppVersion.setGravity(4);



        View headerView = navigationView.getHeaderView(0);
        tvUserName = headerView.findViewById(R.id.txtUserName);
        tvArea= headerView.findViewById(R.id.txtArea);
        tvCity= headerView.findViewById(R.id.txtCity);

        LinearLayout linearLayout2 = headerView.findViewById(R.id.linMyOrders);
        LinearLayout linearLayout = headerView.findViewById(R.id.linLogout);
        LinearLayout locationLinearLayout = headerView.findViewById(R.id.locationLinearLayout);
        locationLinearLayout.setOnClickListener(this);


        navigationView.setNavigationItemSelectedListener(BaseActivity.this);
        // The notification item's action view is styled as bold, red text centred vertically,
        // ready for a count or label written elsewhere.
        tvNotification = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.nav_Notification));
        tvNotification.setGravity(Gravity.CENTER_VERTICAL);
        tvNotification.setTypeface(null, Typeface.BOLD);
        tvNotification.setTextColor(getResources().getColor(R.color.red));

        linearLayout2.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        // Tapping the user name opens MyAccount and marks the profile item checkable. The drawer
        // closes afterwards, whether or not the device was online.
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Connectivity.isConnected(BaseActivity.this)) {
                    Intent intent = new Intent(BaseActivity.this, MyAccount.class);
                    startActivity(intent);
                    check_home_menu(false, true, false, false, "navigation_profile");
                } else {
                    new GateWay(BaseActivity.this).displaySnackBar(getDrawerLayout(BaseActivity.this));
                }
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * Only YES has an effect: it clears data through DBHelper.deleteAll2 and starts Splash. No, or
     * any other cancel, just closes the dialog, and the dialog cannot be dismissed by tapping
     * outside it.
     */
    private void logoutAlertDialog() {
        String msg = " Are you sure you want to Logout?";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage(msg).setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                DBHelper dbHelper =new DBHelper(BaseActivity.this);
                dbHelper.deleteAll2();
                Intent intent = new Intent(BaseActivity.this, Splash.class);
                startActivity(intent);
                dialog.dismiss();

            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button is routed to onBackPressed, so it follows the same back-stack
        // and exit rules as the system Back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Log.d("BaseActivity", "onBackPressed:count " + getSupportFragmentManager().getBackStackEntryCount());

        // With entries on the back stack, the first tag found, in this order, decides which named
        // entry is popped. Flag 1 is POP_BACK_STACK_INCLUSIVE, which removes that entry and
        // everything above it.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

            if(drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }

            // Only this entry's back-stack name equals its tag; the others are pushed under names
            // prefixed with "add".
            if (getSupportFragmentManager().findFragmentByTag("BrowseByCategory") != null) {
                getSupportFragmentManager().popBackStack("BrowseByCategory", 1);
            }
            else if (getSupportFragmentManager().findFragmentByTag("DataSegregationLevelThree") != null) {
                getSupportFragmentManager().popBackStack("addDataSegregationLevelThree", 1);
            }
            else if (getSupportFragmentManager().findFragmentByTag("Browse") != null) {
                getSupportFragmentManager().popBackStack("addBrowse", 1);
                // These branches also call check_home_menu with home true, which puts a new
                // HomePage into the frame after queueing the pop.
                check_home_menu(true, false, false, false, "Browse");
            }
            else if (getSupportFragmentManager().findFragmentByTag("Service") != null) {
                getSupportFragmentManager().popBackStack("addService", 1);
                check_home_menu(true, false, false, false, "Service");
            }
            else if (getSupportFragmentManager().findFragmentByTag("Combo") != null) {
                getSupportFragmentManager().popBackStack("addCombo", 1);
                check_home_menu(true, false, false, false, "Combo");
            }
            else if (getSupportFragmentManager().findFragmentByTag("Notification") != null) {
                getSupportFragmentManager().popBackStack("addNotificationHome", 1);
                check_home_menu(true, false, false, false, "Notification");
            }
            else if (getSupportFragmentManager().findFragmentByTag("MyAddress") != null) {
                getSupportFragmentManager().popBackStack("addMyAddress", 1);
                check_home_menu(false, true, false, false, "MyAddress");
            }
            else if (getSupportFragmentManager().findFragmentByTag("CashBackOffer") != null) {
                getSupportFragmentManager().popBackStack("addCashBackOffer", 1);
                check_home_menu(false, true, false, false, "CashBackOffer");
            }
            else if (getSupportFragmentManager().findFragmentByTag("MyAccount") != null) {
                getSupportFragmentManager().popBackStack("addMyAccountHome", 1);
                check_home_menu(true, false, false, false, "MyAccount");
            }
            else if (getSupportFragmentManager().findFragmentByTag("CategoryWiseProducts") != null) {
                getSupportFragmentManager().popBackStack("addCategoryWiseProducts", 1);
            }
            else if (getSupportFragmentManager().findFragmentByTag("CategoryWiseProductsFromDiscount") != null) {
                getSupportFragmentManager().popBackStack("addCategoryWiseProductsFromDiscount", 1);
            }
            else if (getSupportFragmentManager().findFragmentByTag("DiscountHome") != null) {
                getSupportFragmentManager().popBackStack("addDiscountHome", 1);
                check_home_menu(true, false, false, false, "DiscountHome");
            }
            else{
                // When no known tag matches, nothing is popped, and HomePage simply replaces the
                // frame's content.
                check_home_menu(true, false, false, false, "  super.onBackPressed()");
            }


        } else {

            // With an empty back stack, the second press within the window tells the server
            // "exit_app", resets visitCount2 and cartUpdateFlag to "false", and lets the activity
            // close.
            if (backPressedToExitOnce) {
                String tag = "exit_app";
                updateStatusOfCartDialog(tag);
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString("visitCount2", "false");
                editor.putString("cartUpdateFlag", "false");

                editor.apply();
                editor.commit();
                super.onBackPressed();
            } else {
                //check if drawer is open then close
                if(drawer.isDrawerOpen(GravityCompat.START)){
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    this.backPressedToExitOnce = true;
                    Toast.makeText(this, "Hit back again to close the app", Toast.LENGTH_SHORT).show();
                }

                // The flag is cleared after 2000 ms on either path. For example, presses at 0 s
                // and 1.5 s exit, while a second press at 2.5 s only shows the toast again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setBackPressedFlag(BaseActivity.this, false);
                    }
                }, 2000);
            }
        }
    }

    /**
     * Posts the contact and the given tag and ignores the reply. It uses its own new request queue
     * rather than the shared singleton, with the same ten-minute timeout.
     */
    private void updateStatusOfCartDialog(String tag) {
        GateWay gateWay = new GateWay(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contact", gateWay.getContact());
            jsonObject.put("tag", tag);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest ObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shopapp.example/And/shopping/AppAPI/updateStatusCartDialog.php", jsonObject,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }

        });
        ObjectRequest.setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().setPriority(Request.Priority.IMMEDIATE);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(ObjectRequest);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Cleared first so that only a case which leaves a fragment here triggers fragment_replace
        // below.
        fragment = null;
        switch (id) {
            case R.id.nav_myorder:
                if (Connectivity.isConnected(BaseActivity.this)) {
                    intent = new Intent(BaseActivity.this, MyRecentOrderActivity.class);
                    startActivity(intent);
                } else {
                    GateWay gateWay = new GateWay(this);
                    gateWay.displaySnackBar(drawer);
                }
                break;
            case R.id.nav_ShareApp:
                if (Connectivity.isConnected(BaseActivity.this)) {
                    sendReferral(BaseActivity.this);
                } else {
                    GateWay gateWay = new GateWay(this);
                    gateWay.displaySnackBar(drawer);
                }
                break;
            case R.id.nav_Wishlist:
                if (Connectivity.isConnected(BaseActivity.this)) {
                    // An empty wishlist shows GateWay's wishlist dialog instead of opening the
                    // WishList screen.
                    long counter = new DBHelper(this).fetchWishListCount();
                    if ((int) counter == 0) {
                        GateWay gateWay = new GateWay(this);
                        gateWay.wishListAlertDialog();
                    } else {
                        Intent intent = new Intent(BaseActivity.this, WishList.class);
                        startActivity(intent);
                    }
                } else {
                    GateWay gateWay = new GateWay(this);
                    gateWay.displaySnackBar(drawer);
                }
                break;
            case R.id.nav_feedback:
                if (Connectivity.isConnected(this)) {
                    intent = new Intent(BaseActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                } else {
                    GateWay gateWay = new GateWay(this);
                    gateWay.displaySnackBar(drawer);
                }

                break;
            case R.id.nav_Notification:
                if (Connectivity.isConnected(this)) {
                    fragment = new NotificationsHome();

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    // popBackStackImmediate with flag 0 returns true if an "addNotificationHome"
                    // entry exists and pops down to it, leaving it on top. Only when no such entry
                    // exists is a new fragment added, under the tag and name that onBackPressed
                    // looks for.
                    if (!fragmentManager.popBackStackImmediate("addNotificationHome", 0)) {

                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.replace(R.id.frame, fragment, "Notification");
                        ft.addToBackStack("addNotificationHome");
                        ft.commit();


                    }
                    // Reset so the replace after the switch does not add the same fragment a
                    // second time without a back-stack entry.
                    fragment = null;
                } else {
                    GateWay gateWay = new GateWay(this);
                    gateWay.displaySnackBar(drawer);
                }
                break;
            case R.id.nav_Help:
                if (Connectivity.isConnected(BaseActivity.this)) {
                    intent = new Intent(this, QuickLinks.class);
                    // Help and About Us both open QuickLinks and differ only in the "type" and
                    // "title" extras they pass.
                    bundle = new Bundle();
                    bundle.putString("type", "help");
                    bundle.putString("title", "Help Document");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    GateWay gateWay = new GateWay(this);
                    gateWay.displaySnackBar(drawer);
                }
                break;
            case R.id.nav_AboutUs:
                if (Connectivity.isConnected(BaseActivity.this)) {
                    intent = new Intent(this, QuickLinks.class);
                    bundle = new Bundle();
                    bundle.putString("type", "about_us");
                    bundle.putString("title", "About Us");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    GateWay gateWay = new GateWay(this);
                    gateWay.displaySnackBar(drawer);
                }

                break;
            case R.id.nav_Browsebycategory:
                if (Connectivity.isConnected(BaseActivity.this)) {
                    Intent intent = new Intent(this, BrowseByMainCategory.class);
                    startActivity(intent);

                } else {
                    GateWay gateWay = new GateWay(this);
                    gateWay.displaySnackBar(drawer);
                }
                break;
            case R.id.nav_event:
                if (Connectivity.isConnected(BaseActivity.this)) {
                    intent = new Intent(BaseActivity.this, OffersActivity.class);
                    startActivity(intent);

                } else {

                    GateWay gateWay = new GateWay(this);
                    gateWay.displaySnackBar(drawer);
                }

                break;

            case R.id.nav_option1:
                if (Connectivity.isConnected(BaseActivity.this)) {
                    if (!option1Url.isEmpty()) {
                        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                        String user_id = prefs.getString("user_id", "");
                        String slug = "/" + user_id + "/" + nav_Menu.findItem(R.id.nav_option1).getTitle();
                        Uri uri = Uri.parse(option1Url + slug);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        Log.e("drawer_url:",""+option1Url+slug);
                    }
                } else {
                    GateWay gateWay = new GateWay(this);
                    gateWay.displaySnackBar(drawer);
                }
                break;
            case R.id.nav_option2:
                if (Connectivity.isConnected(BaseActivity.this)) {
                    // Same URL scheme as option1; only the URL field and menu item differ.
                    if (!option2Url.isEmpty()) {
                        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                        String user_id = prefs.getString("user_id", "");
                        String slug2 = "/" + user_id + "/" + nav_Menu.findItem(R.id.nav_option2).getTitle();
                        Uri uri = Uri.parse(option2Url + slug2);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        Log.e("drawer_url2:",""+option2Url+slug2);
                    }
                } else {
                    GateWay gateWay = new GateWay(this);
                    gateWay.displaySnackBar(drawer);
                }
                break;
            case R.id.nav_option3:
                if (Connectivity.isConnected(BaseActivity.this)) {
                    // Same URL scheme as option1; only the URL field and menu item differ.
                    if (!option3Url.isEmpty()) {
                        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                        String user_id = prefs.getString("user_id", "");
                        String slug3 = "/" + user_id + "/" + nav_Menu.findItem(R.id.nav_option3).getTitle();
                        Uri uri = Uri.parse(option3Url + slug3);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } else {
                    GateWay gateWay = new GateWay(this);
                    gateWay.displaySnackBar(drawer);
                }
                break;
            case R.id.nav_option4:
                if (Connectivity.isConnected(BaseActivity.this)) {
                    // Same URL scheme as option1; only the URL field and menu item differ.
                    if (!option4Url.isEmpty()) {
                        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                        String user_id = prefs.getString("user_id", "");
                        String slug4 = "/" + user_id + "/" + nav_Menu.findItem(R.id.nav_option4).getTitle();
                        Uri uri = Uri.parse(option4Url + slug4);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } else {
                    GateWay gateWay = new GateWay(this);
                    gateWay.displaySnackBar(drawer);
                }
                break;
            case R.id.nav_point:
                if (Connectivity.isConnected(BaseActivity.this)) {
                    Intent intent = new Intent(BaseActivity.this, RefererPoints.class);
                    startActivity(intent);
                } else {
                    GateWay gateWay = new GateWay(this);
                    gateWay.displaySnackBar(drawer);
                }
                break;

        }
        if (fragment != null) {
            fragment_replace();
        }
        // This local shadows the field but finds the same drawer view; the drawer closes after
        // every item, including offline ones, and returning true marks the item selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("BaseActivity", "onResume: " + TAG);

        // These checks run on every resume, not only the first. TAG keeps its launch value, so the
        // same branch is taken each time the screen returns while online.
        if (Connectivity.isConnected(BaseActivity.this)) {
            //Check for notification flag
            if (TAG.equals("update")) {
                gotoPlayStore();
            } else if (TAG.equals("notification_Home")) {
                fragment = new NotificationsHome();
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Same reuse-or-add pattern as the drawer's Notification item: an existing entry
                // is popped back to the top, otherwise a new one is pushed.
                if (!fragmentManager.popBackStackImmediate("addNotificationHome", 0)) {

                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.frame, fragment, "Notification");
                    ft.addToBackStack("addNotificationHome");
                    ft.commit();
                }

            } else if (!TAG.equals(null)) {
                try {
                    Log.d("BaseActivity", "backstack count: " + getSupportFragmentManager().getBackStackEntryCount());
                    // Flag 0 pops only the entries above the named one, so that fragment stays
                    // visible. With an empty stack, HomePage is placed into the frame through
                    // check_home_menu.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

                        if (getSupportFragmentManager().findFragmentByTag("BrowseByCategory") != null) {
                            getSupportFragmentManager().popBackStack("BrowseByCategory", 0);
                        } else if (getSupportFragmentManager().findFragmentByTag("DataSegregationLevelThree") != null) {
                            getSupportFragmentManager().popBackStack("addDataSegregationLevelThree", 0);
                        } else if (getSupportFragmentManager().findFragmentByTag("Service") != null) {
                            getSupportFragmentManager().popBackStack("addService", 0);
                        } else if (getSupportFragmentManager().findFragmentByTag("MyAccount") != null) {
                            getSupportFragmentManager().popBackStack("addMyAccount", 0);
                        } else if (getSupportFragmentManager().findFragmentByTag("CategoryWiseProducts") != null) {
                            getSupportFragmentManager().popBackStack("addCategoryWiseProducts", 0);
                        } else if (getSupportFragmentManager().findFragmentByTag("CategoryWiseProductsFromDiscount") != null) {
                            getSupportFragmentManager().popBackStack("addCategoryWiseProductsFromDiscount", 0);
                        } else if (getSupportFragmentManager().findFragmentByTag("Combo") != null) {
                            getSupportFragmentManager().popBackStack("addCombo", 0);
                        } else if (getSupportFragmentManager().findFragmentByTag("BrowseByCategory") != null) {
                            getSupportFragmentManager().popBackStack("BrowseByCategory", 0);
                        } else if (getSupportFragmentManager().findFragmentByTag("DataSegregationLevelThree") != null) {
                            getSupportFragmentManager().popBackStack("addDataSegregationLevelThree", 0);
                        } else if (getSupportFragmentManager().findFragmentByTag("Service") != null) {
                            getSupportFragmentManager().popBackStack("addService", 0);
                        } else if (getSupportFragmentManager().findFragmentByTag("MyAccount") != null) {
                            getSupportFragmentManager().popBackStack("addMyAccount", 0);
                        } else if (getSupportFragmentManager().findFragmentByTag("CategoryWiseProducts") != null) {
                            getSupportFragmentManager().popBackStack("addCategoryWiseProducts", 0);
                        } else if (getSupportFragmentManager().findFragmentByTag("CategoryWiseProductsFromDiscount") != null) {
                            getSupportFragmentManager().popBackStack("addCategoryWiseProductsFromDiscount", 0);
                        } else if (getSupportFragmentManager().findFragmentByTag("Combo") != null) {
                            getSupportFragmentManager().popBackStack("addCombo", 0);
                        }
                    } else {
                        check_home_menu(true, false, false, false, "else ");
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }

        }
        // The header greeting is refreshed on every resume from strName as read in onCreate; a
        // null name shows "Welcome".
        if (strName == null) {
            tvUserName.setText("Welcome");
        } else {
            tvUserName.setText(strName);
        }
    }

    @Override
    protected void onDestroy() {
        // Each static is cleared only if it still holds this instance's view, so a newer
        // BaseActivity's references survive this one being destroyed. This must happen before
        // super.onDestroy.
        if (bottomNavigationView == findViewById(R.id.navigation)) bottomNavigationView = null;
        if (txtNoConnection == findViewById(R.id.txtNoConnection)) txtNoConnection = null;
        super.onDestroy();
    }
    /**
     * Sends contact and email as a JSON body. It returns cartCount immediately, which is the value
     * before this request answers (0 on a first call); the response later updates both the badge
     * and the field.
     */
    private int SyncData() {
        if (Connectivity.isConnected(this)) {
            GateWay gateWay = new GateWay(this);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("contact", gateWay.getContact());
                jsonObject.put("email", gateWay.getUserEmail());
                Log.e("cartCountParams:", "" + jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                Log.e("cartCountParams:", "" + e.getMessage());

            }


            JsonObjectRequest ObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shopapp.example/And/shopping/AppAPI/GetCartCount.php", jsonObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Process the JSON
                            try {
                                Log.e("cartCountRes:", "" + response.toString());

                                // getInt throws JSONException if "normal_cart_count" is missing or
                                // not numeric; it is caught, and neither the badge nor cartCount
                                // changes.
                                updateAddToCartCount(response.getInt("normal_cart_count"));
                                cartCount = response.getInt("normal_cart_count");

                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }

            });
            AppController.getInstance().setPriority(Request.Priority.HIGH);
            ObjectRequest.setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance(this).addToRequestQueue(ObjectRequest);
        }

        return cartCount;
    }


    /**
     * Turns raw touches on a RecyclerView into click and long-click callbacks with the adapter
     * position of the child under the finger.
     */
    private static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        public GestureDetector gestureDetector;
        public ClickListener clickListener;


        public RecyclerTouchListener(Context ctx, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // onSingleTapUp returns true, so the detector reports true only for the up event that
            // completes a tap, and only that event fires onClick. Long presses are handled
            // separately in onLongPress.
            gestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {

                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always returns false, so the RecyclerView keeps handling scrolling and its children
            // still receive their touches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        public interface ClickListener {
            void onClick(View view, int position);

            void onLongClick(View view, int position);
        }
    }

    /**
     * Switches the top area from search mode to a titled toolbar; the search bar stays hidden
     * until something shows it again.
     */
    public void changeTitle(String txt) {
        search_bar.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        tvTitle.setText(txt);

    }

    /**
     * b checks the home item and, when true, puts a new HomePage into the frame without a
     * back-stack entry. C, D and E set only whether profile, cart and services are checkable. For
     * example, (false, true, false, false) unchecks home, lets profile be checkable and leaves the
     * frame unchanged.
     */
    public void check_home_menu(boolean b, boolean C, boolean D, boolean E, String TAG) {
        bottomNavigationView.getMenu().findItem(R.id.navigation_home).setChecked(b);
        if (b) {
            bottomNavigationView.getMenu().findItem(R.id.navigation_home).setCheckable(b);
            bottomNavigationView.getMenu().findItem(R.id.navigation_home).setChecked(b);
            try {
                fragment = new HomePage();
                fragment_replace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
        bottomNavigationView.getMenu().findItem(R.id.navigation_profile).setCheckable(C);
        bottomNavigationView.getMenu().findItem(R.id.navigation_cart).setCheckable(D);
        bottomNavigationView.getMenu().findItem(R.id.navigation_services).setCheckable(E);
    }

    class nestedScroll implements NestedScrollView.OnScrollChangeListener {
        public nestedScroll(BaseActivity baseActivity) {

        }

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        }



    }

    /**
     * Handles bottom item taps through the outer activity's fields and methods. Returning true
     * marks the tapped item as selected.
     */
    class BottomNavigationAdapter implements BottomNavigationView.OnNavigationItemSelectedListener {
        public BottomNavigationAdapter(BaseActivity baseActivity) {

        }

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            GateWay gateWay;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    if (Connectivity.isConnected(BaseActivity.this)) {
                        // Home replaces the frame with a fresh HomePage each time; there is no
                        // reuse of an existing one.
                        check_home_menu(true, false, false, false, "navigation_home");
                        return true;
                    } else {
                        gateWay = new GateWay(BaseActivity.this);
                        gateWay.displaySnackBar(getDrawerLayout(BaseActivity.this));
                    }
                    break;
                case R.id.navigation_profile:
                    if (Connectivity.isConnected(BaseActivity.this)) {
                        if (Connectivity.isConnected(BaseActivity.this)) {
                            Intent intent = new Intent(BaseActivity.this, MyAccount.class);
                            startActivity(intent);
                        } else {
                            gateWay = new GateWay(BaseActivity.this);
                            gateWay.displaySnackBar(getDrawerLayout(BaseActivity.this));
                        }
                        // After starting MyAccount, the profile item is made checkable and home is
                        // unchecked.
                        check_home_menu(false, true, false, false, "navigation_profile");
                        return true;
                    } else {
                        gateWay = new GateWay(BaseActivity.this);
                        gateWay.displaySnackBar(getDrawerLayout(BaseActivity.this));
                    }

                    break;
                case R.id.navigation_services:
                    if (Connectivity.isConnected(BaseActivity.this)) {
                        // Services goes into the frame under the tag and back-stack name that
                        // onBackPressed and onResume look for; an entry already there is shown again.
                        fragment = new Services();
                        Bundle arguments = new Bundle();
                        arguments.putString("type", "services");
                        fragment.setArguments(arguments);
                        // When an "addService" entry already exists, the new Services instance
                        // created above is not used.
                        if (!getSupportFragmentManager().popBackStackImmediate("addService", 0)) {
                            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment, "Service")
                                    .addToBackStack("addService").commit();
                        }
                        return true;
                    } else {
                        gateWay = new GateWay(BaseActivity.this);
                        gateWay.displaySnackBar(getDrawerLayout(BaseActivity.this));
                    }
                    break;
                case R.id.navigation_cart:
                    // Runs before the connectivity check, so even offline, home is unchecked and
                    // the other items become non-checkable.
                    check_home_menu(false, false, false, false, "navigation_cart");
                    if (Connectivity.isConnected(BaseActivity.this)) {
                        setPendingIntent(BaseActivity.this, new Intent(BaseActivity.this, AddToCart.class));
                        startActivity(getPendingIntent(BaseActivity.this));
                        return true;
                    } else {
                        gateWay = new GateWay(BaseActivity.this);
                        gateWay.displaySnackBar(getDrawerLayout(BaseActivity.this));
                    }
                    break;
            }
            // Reached by the offline branches, so the tapped item is still shown as selected even
            // though only the snackbar appeared.
            return true;
        }
    }

    /**
     * Sends contact and email as URL-encoded query parameters on a POST with no body, unlike
     * SyncData's JSON body. It returns the previous cartCount at once; the response string is
     * parsed later to update the badge and field.
     */
    public int getCartCount() {
        GateWay gateWay = new GateWay(this);

        if (Connectivity.isConnected(BaseActivity.this)) {
            try {
                Log.e("contact_user:","" +gateWay.getContact());

                Log.e("email_user:","" +gateWay.getUserEmail());
            } catch (Exception e) {
                e.getMessage();
                Log.e("getcountParam:","" +e.getMessage());

            }
            // The contact and email are URL-encoded into the query string.
            String url = "https://www.shopapp.example/And/shopping/AppAPI/GetCartCount.php" + "?contact=" +Uri.encode(gateWay.getContact()) + "&email="  +Uri.encode(gateWay.getUserEmail());
            Log.e("getcounturl:","" +url);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        Log.e("cartCountRes:","" +response.toString());

                        JSONObject jsonObject = new JSONObject(response);


                        updateAddToCartCount(Integer.parseInt(jsonObject.getString("normal_cart_count")));
                        cartCount = Integer.parseInt(jsonObject.getString("normal_cart_count"));

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            MySingleton.getInstance(BaseActivity.this).addToRequestQueue(stringRequest);
        } else {

            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();

        }
        return cartCount;
    }


    /**
     * Opens the system share chooser with the referral text as plain text. It starts through the
     * given context, not necessarily this activity.
     */
    public void sendReferral(Context context) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.putExtra(Intent.EXTRA_TEXT, getInvitationMessage());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "SHOPAPP");
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, "SHOPAPP REFERRAL"));

    }
    /**
     * Returns quietly before init has created the badge. Otherwise it posts to the UI thread, so
     * it works from any thread that calls it; the badge becomes visible and shows the number,
     * including "0".
     */
    public void updateAddToCartCount(final int count) {
        if (tvCart == null) return;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                getCartView(BaseActivity.this).setVisibility(View.VISIBLE);
                if (count == 0) {
                    getCartView(BaseActivity.this).setText(count + "");
                } else {
                    getCartView(BaseActivity.this).setText(count + "");
                }
            }
        });
    }
    /**
     * Sends a GET with city and area URL-encoded as UTF-8, for example "New Delhi" as "New+Delhi",
     * while contact is appended as it is. For each active entry keyed option1 to option4, it
     * retitles and shows the matching drawer item and stores its page_url.
     */
    public void getDrawerOption2() {
        GateWay gateWay = new GateWay(this);
        String url ="";
        try {
            url = "https://www.shopapp.example/seller/homepagetest/getdraweroption" + "?contact=" + gateWay.getContact() + "&city=" + URLEncoder.encode(gateWay.getCity(), "UTF-8")
                    + "&area=" + URLEncoder.encode(gateWay.getArea(), "UTF-8");
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url = "";
        }
        Log.d("urldrawerOption", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("GetDrawerOptonRes", response);


                    // A reply without "posts" throws here and is caught, leaving the drawer
                    // unchanged. Inactive or unknown keys skip their items, and a later entry with
                    // the same key overwrites an earlier one.
                    JSONArray posts = jsonObject.getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject category = (JSONObject) posts.get(i);
                        String option_key = category.getString("option_key");
                        String option_value = category.getString("option_value");
                        String status = category.getString("status");

                        if (option_key.equalsIgnoreCase("option1") && (status.equalsIgnoreCase("active"))) {
                            nav_Menu.findItem(R.id.nav_option1).setTitle(option_value).setVisible(true);
                            option1Url = category.getString("page_url");

                        } else if (option_key.equalsIgnoreCase("option2") && (status.equalsIgnoreCase("active"))) {
                            nav_Menu.findItem(R.id.nav_option2).setTitle(option_value).setVisible(true);
                            option2Url = category.getString("page_url");

                        } else if (option_key.equalsIgnoreCase("option3") && (status.equalsIgnoreCase("active"))) {
                            nav_Menu.findItem(R.id.nav_option3).setTitle(option_value).setVisible(true);
                            option3Url = category.getString("page_url");

                        } else if (option_key.equalsIgnoreCase("option4") && (status.equalsIgnoreCase("active"))) {
                            nav_Menu.findItem(R.id.nav_option4).setTitle(option_value).setVisible(true);
                            option4Url = category.getString("page_url");

                        }


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }
    private void animateBottomNav(final boolean hide) {
        if (bottomNavHidden && hide || !bottomNavHidden && !hide) return;

        bottomNavHidden = hide;
        int moveY = hide ? (2 * bottomNavigationView.getHeight()) : 0;
        bottomNavigationView.animate().translationY(moveY)
                .setStartDelay(100)
                .setDuration(300)
                .start();
    }

    private void animateSearchBar(final boolean hide) {
        if (topBarHidden && hide || !topBarHidden && !hide) return;

        topBarHidden = hide;
        int moveY = hide ? -(2 * search_bar.getHeight()) : 0;
        search_bar.animate().translationY(moveY)
                .setStartDelay(100)
                .setDuration(300)
                .start();
    }

    private void animateToolbar(final boolean hide) {
        if (topBarHidden && hide || !topBarHidden && !hide) return;

        topBarHidden = hide;
        int moveY = hide ? -(2 * toolbar.getHeight()) : 0;
        toolbar.animate().translationY(moveY)
                .setStartDelay(100)
                .setDuration(300)
                .start();
    }

    private void animateAppBar(final boolean hide) {
        if (topBarHidden && hide || !topBarHidden && !hide) return;

        topBarHidden = hide;
        int moveY = hide ? -(2 * appBarLayout.getHeight()) : 0;
        appBarLayout.animate().translationY(moveY)
                .setStartDelay(100)
                .setDuration(300)
                .start();
    }
    /**
     * Static entry point used from the categories response to schedule the delayed home popup on
     * the given instance.
     */
    public static void openHomePopup(BaseActivity baseActivity) {
        baseActivity.homepopup();
    }

    /**
     * Reports the platform SDK, board, brand and release in a GET query, each URL-encoded as
     * UTF-8; the reply is only logged.
     */
    public void StroeDeiviceInfo2() {
        GateWay gateWay = new GateWay(this);
        String url ="";
        try {
            url = "https://www.shopapp.example/seller/homepagetest/setdeviceinfo" + "?contact=" + gateWay.getContact() + "&SDK=" + URLEncoder.encode(Build.VERSION.SDK, "UTF-8")
                    + "&BOARD=" + URLEncoder.encode(Build.BOARD, "UTF-8") + "&BRAND=" + URLEncoder.encode(Build.BRAND, "UTF-8") + "&OS_VERSION=" + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");

        }
            catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url = "";
        }
        Log.d("urlStoreDevice", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    Log.e("StoreDeviceInfoRes",response);

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }
    /**
     * Shows homePageMessage in the cart-update layout. The OK button dismisses it, and because it
     * is cancelable, Back or an outside tap also closes it.
     */
    public void homeCartUpdateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        View view = getLayoutInflater().inflate(R.layout.dailog_cart_update_price, null);
        Button btnClose = view.findViewById(R.id.btn_ok);
        TextView tvHomePageMsg = view.findViewById(R.id.tv_home_message);
        tvHomePageMsg.setText(homePageMessage);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * When the server status is "true", it takes the title and veg and grocery labels and prices
     * from the first "homemessage" entry; any other status uses the fixed defaults. A network
     * error leaves the fields as they were, and offline only a toast appears.
     */
    public void homeDialogContent() {
        if (Connectivity.isConnected(this)) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.shopapp.example/And/shopping/AppAPI/PlaceOrderLimit.php?flag=home", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        Log.d("urlPlaceOrderLimit", response);
                        if (status.equals("true")) {

                            JSONArray jsonarray = jsonObject.getJSONArray("homemessage");
                            JSONObject jsonobject = jsonarray.getJSONObject(0);
                            homeTitle = jsonobject.getString("title");
                            Log.d("title", homeTitle);
                            vegLabel = jsonobject.getString("veg");
                            vegPrice = jsonobject.getString("vegprice");
                            groceriesLabel = jsonobject.getString("groceries");
                            groceriesPrice = jsonobject.getString("groceriesprice");

                        } else {
                            homeTitle = "What would you like to order today?";
                            vegLabel = "Fresh Fruits and Vegetables";
                            vegPrice = "Checkout For Free Delivery";
                            groceriesLabel = "Groceries";
                            groceriesPrice = "Checkout For Free Delivery";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            MySingleton.getInstance(this).addToRequestQueue(stringRequest);
        } else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Displays homePageMessage in a title-less cancelable dialog whose close button dismisses it;
     * homepopup calls it once the visit flag allows.
     */
    public void homeMessageDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        View view = getLayoutInflater().inflate(R.layout.dailog_home_page_message, null);
        Button btnClose = view.findViewById(R.id.btn_close);
        TextView tvHomePageMsg = view.findViewById(R.id.tv_home_message);
        tvHomePageMsg.setText(homePageMessage);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
    private void visitCounter() {
        try {

            visitHandler = new Handler();
            visitHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Calendar calendar = Calendar.getInstance();
                        calendar.get(Calendar.MILLISECOND);
                        calendar.get(Calendar.SECOND);
                        calendar.get(Calendar.MINUTE);
                        calendar.get(Calendar.HOUR);   // 12 hour
                        int hour24hour = calendar.get(Calendar.HOUR_OF_DAY); // 24 hour
                        Log.e("currentTime:",""+hour24hour);
                        if (hour24hour < 12) {
                            BaseActivity.this.greeting = "Good Morning..!!";
                        }
                        else if (hour24hour >= 12 && hour24hour <= 16) {
                            BaseActivity.this.greeting = "Good After Noon..!!";
                        }
                        else if (hour24hour > 16 && hour24hour < 24) {
                            BaseActivity.this.greeting = "Good Evening..!!";
                        }
                        else {
                            BaseActivity.this.greeting = "Hello..!!";

                        }
                    } catch (Exception e) {
                        Log.e("gretingExp:","" +e.getMessage());

                    }
                    final Dialog dialog = new Dialog(BaseActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_layout_popup20_sec);

                    TextView tv_dialog_title = dialog.findViewById(R.id.tv_dialog_title);
                    TextView tvVegPrice = dialog.findViewById(R.id.tv_veg_price);
                    TextView tvGrocery = dialog.findViewById(R.id.tv_grocery_price);
                    TextView tvNonVeg = dialog.findViewById(R.id.tv_non_veg_price);
                    RadioGroup popup20RG = dialog.findViewById(R.id.popup20RG);
                    RadioButton rbveg = dialog.findViewById(R.id.rbveg);
                    RadioButton rbgrocery = dialog.findViewById(R.id.rbgrocery);
                    RadioButton rb_non_veg = dialog.findViewById(R.id.rb_non_veg);
                    RecyclerView rv_category = dialog.findViewById(R.id.rv_category);
                    rv_category.setHasFixedSize(true);
                    rv_category.setLayoutManager(new LinearLayoutManager(BaseActivity.this));
                    rv_category.setAdapter(new CategoryAdapter(categories, BaseActivity.this));
                    TextView tv_greeting = dialog.findViewById(R.id.greetings2);
                    ImageView iv_dialog_close = dialog.findViewById(R.id.iv_dialog_close);

                    if (Connectivity.isConnected(BaseActivity.this)) {

                        Response.Listener<String> responsePlaceOrderLimit = new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("status");
                                    Log.d("urlPlaceOrderLimit", response);
                                    if (status.equals("true")) {

                                        JSONArray jsonarray = jsonObject.getJSONArray("homemessage");
                                        JSONObject jsonobject = jsonarray.getJSONObject(0);
                                        homeTitle = jsonobject.getString("title");
                                        Log.d("title", homeTitle);
                                        vegLabel = jsonobject.getString("veg");
                                        vegPrice = jsonobject.getString("vegprice");
                                        groceriesLabel = jsonobject.getString("groceries");
                                        groceriesPrice = jsonobject.getString("groceriesprice");
                                        nonVegLabel = jsonobject.getString("Non_veg");
                                        nonVegPrice = jsonobject.getString("Non_veg_price");
                                        tv_dialog_title.setText(homeTitle);
                                        tvVegPrice.setText(vegPrice);
                                        tvGrocery.setText(groceriesPrice);
                                        tvNonVeg.setText(nonVegPrice);
                                        rbveg.setText(vegLabel);
                                        rbgrocery.setText(groceriesLabel);
                                        rb_non_veg.setText(nonVegLabel);

                                    } else {
                                        homeTitle = "What would you like to order today?";
                                        vegLabel = "Fresh Fruits and Vegetables";
                                        vegPrice = "Checkout For Free Delivery";
                                        groceriesLabel = "Groceries";
                                        groceriesPrice = "Checkout For Free Delivery";
                                        tv_dialog_title.setText(homeTitle);
                                        tvVegPrice.setText(vegPrice);
                                        tvGrocery.setText(groceriesPrice);
                                        rbveg.setText(vegLabel);
                                        rbgrocery.setText(groceriesLabel);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        Response.ErrorListener errorListenerPlaceOrderLimit = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        };
                        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.shopapp.example/And/shopping/AppAPI/PlaceOrderLimit.php?flag=home", responsePlaceOrderLimit, errorListenerPlaceOrderLimit);
                        MySingleton.getInstance(BaseActivity.this).addToRequestQueue(stringRequest);
                    } else {
                        Toast.makeText(BaseActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }

                    rv_category.addOnItemTouchListener(new BaseActivity.RecyclerTouchListener(BaseActivity.this, rv_category, new RecyclerTouchListener.ClickListener() {

                        @Override
                        public void onClick(View view, final int position) {

                            if (categories.get(position).getMaincategory().equalsIgnoreCase("Grocery") || categories.get(position).getMaincategory().equalsIgnoreCase("Fruits and Veggies")) {
                                Toast.makeText(BaseActivity.this, categories.get(position).getMaincategory(), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(BaseActivity.this, BrowseByCategory.class);
                                intent.putExtra("product_SuperCat", categories.get(position).getMaincategory());
                                startActivity(intent);
                            } else if (categories.get(position).getMaincategory().equalsIgnoreCase("Both")) {
                                Toast.makeText(BaseActivity.this, categories.get(position).getMaincategory(), Toast.LENGTH_LONG).show();
                                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                                editor.putString("sessionMainCat", "Both");
                                editor.apply();
                                editor.commit();

                            } else {
                                Intent intent = new Intent(BaseActivity.this, SearchProducts.class);
                                intent.putExtra("tag", "next");
                                intent.putExtra("selectedName", categories.get(position).getMaincategory());
                                startActivity(intent);
                            }
                            dialog.dismiss();

                        }

                        @Override
                        public void onLongClick(View view, int position) {

                        }
                    }));

                    tv_greeting.setText(greeting);

                    iv_dialog_close.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });

                    popup20RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            Intent intent;
                            switch (checkedId) {
                                case R.id.rbveg:
                                    dialog.dismiss();
                                    intent = new Intent(BaseActivity.this, BrowseByCategory.class);
                                    intent.putExtra("product_SuperCat", "Fruits and Veggies");
                                    startActivity(intent);

                                    break;
                                case R.id.rbgrocery:

                                    dialog.dismiss();
                                    intent = new Intent(BaseActivity.this, BrowseByCategory.class);
                                    intent.putExtra("product_SuperCat", "Grocery");
                                    startActivity(intent);
                                    break;
                                case R.id.rb_non_veg:

                                    dialog.dismiss();
                                    break;
                            }

                        }
                    });

                    if (!isFinishing())
                        dialog.show();
                }
            }, 5000);
        } catch (Exception e) {
            e.getMessage();
        }

    }

}
