package app.peltabex.shopping.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.AddToCart;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.PromotionalPartner;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.MySingleton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.orhanobut.dialogplus.DialogPlus;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends Fragment {
  private static final String TAG_HOME_UPDATE_CART_PRICE_URL = "https://www.freshcart.example/And/shopping/AppAPI/Update_User_Cart_Pirces.php";
  private static final String TAG_CASH_BACK_USER_TRACKING_URL = "https://www.freshcart.example/And/shopping/AppAPI/cashback_user_tracking.php";
  private static final String TAG_URL_UPDATE_CART_DIALOG = "https://www.freshcart.example/And/shopping/AppAPI/updateStatusCartDialog.php";
  public BaseActivity homePageActivity;
  public RelativeLayout HomePageMainLayout;
  public CoordinatorLayout homeMainLayout;
  public Context context;
  /**
   * LinkedHashMap keeps entries in the order they were added.
   */
  public LinkedHashMap productCodeMap = new LinkedHashMap<>();
  public LinkedHashMap categoryMap = new LinkedHashMap<>();
  public Timer autoPagerTimer;
  public DialogPlus dialogPlus;
  public AlertDialog alertDialog;
  public String pId, shopId, strId, event_status;

  public DialogPlus dialog;

  public ImageView eventImage;

  public LinearLayout eventLinearLayout;

  public ArrayList<String> eventImgPath, eventLink;


  public ArrayList<String> productImageCategory2, productImage2;


  public final ArrayList<UltimateProductList> productList = new ArrayList<>();


  public final ArrayList<UltimateProductList> cartProductList = new ArrayList<>();
  public String encodedImage;
  public String notificationCount = "0";
  public String couponCode = "";
  public String searchText = "";


  public String zoneArea = "";
  public String city = "Pune";

  public String cashBackStatus = "false";


  /**
   * These static accessors return the fragment's own field, not a copy, so changes through them
   * show in the fragment.
   */
  public static ArrayList getProductImage2(HomePage page) {
    return page.productImage2;
  }

  public static void resetCashBack(HomePage page) {
    page.sentCashBackStatus();
  }


  // Send cashback status for the current user
  private void sentCashBackStatus() {
    // When offline, only a snackbar is shown; the status is not queued or sent later.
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
    final Runnable Update = new Runnable() {
      public void run() {
        // The page shown on each tick is the current counter before it advances. The counter runs
        // from 0 up to and including pages, then wraps to 0. With pages = 3 the pager shows 0, 1,
        // 2, 3, 0, and so on.
        getViewPager(HomePage.this).setCurrentItem(getCurrentPage(HomePage.this), true);
        if (getCurrentPage(HomePage.this) == pages) {
          setCurrentPage(HomePage.this, 0);
        } else {
          incrementCurrentPage(HomePage.this);
        }
      }
    };

    try {
      // Both auto-pagers write this same field, so it refers only to the timer started last.
      autoPagerTimer = new Timer();
      autoPagerTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          handler.post(Update);
        }
      }, 2000, 2000);
    } catch (Exception e) {
      String err = e.getMessage();
    }
  }

  private void setupAutoPager2(final int pages) {
    // Auto start of viewpager
    final Handler handler = new Handler();
    final Runnable Update = new Runnable() {
      public void run() {
        getViewPager2(HomePage.this).setCurrentItem(getCurrentPage(HomePage.this), true);
        if (getCurrentPage(HomePage.this) == pages) {
          setCurrentPage(HomePage.this, 0);
        } else {
          incrementCurrentPage(HomePage.this);
        }
      }
    };

    try {
      // This replaces whatever timer the other auto-pager stored here.
      autoPagerTimer = new Timer();
      autoPagerTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          handler.post(Update);
        }
      }, 2000, 2000);
    } catch (Exception e) {
      String err = e.getMessage();
    }
  }

  private void showAlertDialog(String alertTitle, String message, String button1String) {
    // Show Alert Dialog
    AlertDialog.Builder mBuild = new AlertDialog.Builder(context);
    mBuild.setIcon(R.drawable.app_icon_new);
    mBuild.setTitle(alertTitle);
    mBuild.setMessage(message);
    // With cancel disabled, the positive button is the only way to close the alert.
    mBuild.setCancelable(false).setPositiveButton(button1String, (dialog, which) -> dialog.dismiss());
    AlertDialog alert = mBuild.show();

    // The message view exists only once the dialog is shown, so show() must come before this
    // lookup.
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
    // When offline, this returns without a request or a snackbar, so the prices are left
    // unchanged.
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
      // This request goes to a newly created queue, not to the shared queue the other requests
      // here use.
      Volley.newRequestQueue(getActivity()).add(updatePriceReq);
    }
  }

  private void updateCouponCodeStatus() {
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

        // This uses the same endpoint as sentCashBackStatus; the "tag" value sets this call apart.
        JsonObjectRequest updateCouponStatus = new JsonObjectRequest(Request.Method.POST, TAG_CASH_BACK_USER_TRACKING_URL,
            jsonObjectCouponStatus,
            response -> {
                    try {
                      // Only the string "true" opens PromotionalPartner. A missing "posts" key
                      // throws a JSONException and nothing happens.
                      if (response.getString("posts").equals("true")) {
                        Intent intent = new Intent(getActivity(), PromotionalPartner.class);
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

  /**
   * Unlike the calls above, this one is queued without a connectivity check.
   */
  private void updateStatusOfCartDialog(String statusCartDialog) {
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
                      // Only "goto_cart" leads to the cart screen; any other key value leaves the
                      // user where they are.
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
    return page.pId;
  }

  public static ImageView getEventImage(HomePage page) {
    return page.eventImage;
  }

  public static String getStrId(HomePage page) {
    return page.strId;
  }

  public void EmptyCartAlertDialog() {
    final Dialog cartDialog = new Dialog(getActivity());
    cartDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    cartDialog.setContentView(R.layout.dialog_layout_popup_default2);

    Button btnZero = cartDialog.findViewById(R.id.btn_zero);
    Button btnOne = cartDialog.findViewById(R.id.btn_one);
    // Only two buttons are used, "NO" and "EMPTY CART", so the first one is hidden.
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
        // The dialog is closed before the cart is cleared, so it is gone even if clearing throws.
        cartDialog.dismiss();
        clearCart(this);
      } catch (Exception e) {
        e.printStackTrace();
      }

    });
    cartDialog.show();
  }

  public double roundToTwoDecimals(double d) {
    // "#.##" keeps at most two decimals and drops trailing zeros: 12.3456 gives "12.35" and 5.0
    // gives "5". The text is then parsed back to a double.
    DecimalFormat decimalFormat = new DecimalFormat("#.##");
    Log.e("value_decimal:", "" + Double.valueOf(decimalFormat.format(d)));
    return Double.valueOf(decimalFormat.format(d));
  }

  public void appUpdate() {
    // Alert Dialog
    final Dialog updateDialog = new Dialog(getActivity());
    updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    updateDialog.setContentView(R.layout.dialog_app_update);
    // The update dialog cannot be dismissed by back or outside touch. The button opens the Play
    // Store listing, then closes it.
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
    try {
      // Only the exact text "No" switches to the offline layout; every other value shows the
      // online layout. A null message throws and is swallowed below, so nothing changes.
      if (message.equals("No")) {
        // Open dialogs are closed before the home layout is hidden, so none stays over the offline
        // screen.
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
    GateWay gateWay = new GateWay(getActivity());
    String encodedCity = "";
    String encodedArea = "";
    String getBrowseCategoryUrl = "";
    try {
      // City and area are URL-encoded because they can hold spaces or other reserved characters.
      // The contact value is appended as it is.
      encodedCity = java.net.URLEncoder.encode(city, "UTF-8");
      encodedArea = java.net.URLEncoder.encode(zoneArea, "UTF-8");
      getBrowseCategoryUrl = "https://www.freshcart.example/seller/homepagetest/browsebycategory?contact=" + gateWay.getContact() + "&city=" + encodedCity + "&area=" + encodedArea;
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is always available in Java, so the URL is never left empty in practice.
      e.printStackTrace();
    }

    Log.d("urlbrowoseCategory", getBrowseCategoryUrl);

    StringRequest stringRequestBrowseCategory = new StringRequest(Request.Method.GET, getBrowseCategoryUrl, response -> {
      try {
        JSONObject Jobject = new JSONObject(response);
        Log.d("browoseCategoryRes", response);
        // The progress bar is hidden on all three outcomes: success, a JSON parse failure and a
        // network error.
        getSimpleProgressBar(this).setVisibility(View.INVISIBLE);
        JSONArray Jarray = Jobject.getJSONArray("posts");
        int lengthJsonArr = Jarray.length();
        for (int i = 0; i < lengthJsonArr; i++) {
          JSONObject jsonObjectBrowseCaegory = (JSONObject) Jarray.get(i);
          // Names are matched ignoring case; unmatched categories are skipped. If a name appears
          // twice, the later image load targets the same view.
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
    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  public void homeCartUpdateDialog() {
    final Dialog cartUpdateDialog = new Dialog(getActivity());
    cartUpdateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // This dialog may be closed by back or outside touch, which has the same effect as Cancel.
    cartUpdateDialog.setCancelable(true);
    @SuppressLint("InflateParams")
    View view = this.getLayoutInflater().inflate(R.layout.dailog_cart_update_price, null);
    Button btnOK = view.findViewById(R.id.btn_ok);
    Button btnCancel = view.findViewById(R.id.btn_cancel);
    TextView message = view.findViewById(R.id.tv_home_message);

    btnOK.setOnClickListener(v -> {
      // The price update uses whatever city holds when OK is pressed.
      cartUpdateDialog.dismiss();
      Log.e("v_city_value", "" + city);
      triggerCartPriceUpdate(this);
    });

    btnCancel.setOnClickListener(v -> cartUpdateDialog.dismiss());
    cartUpdateDialog.setContentView(view);
    cartUpdateDialog.show();

  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof BaseActivity) {
      // If the host is not a BaseActivity, homePageActivity stays null.
      this.homePageActivity = (BaseActivity) context;
    }
  }

}
