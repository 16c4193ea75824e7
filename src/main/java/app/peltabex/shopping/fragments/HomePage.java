package app.peltabex.shopping.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.PromotionalPartner;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.LoopingCirclePageIndicator;
import app.peltabex.shopping.utils.VerticalTextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends Fragment{

    /**
     * product_cat is never set by the constructor, so getProduct_cat returns null unless the field
     * is assigned directly.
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

    private class productCodeWithProductList1 {
        public int position;
        public ArrayList<CategoryList> categoryWiseProducts;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * position records where a product group belongs in the list it is shown in.
     */
    public class productCodeWithProductList {
        public int position;
        public ArrayList<UltimateProductList> productCodeWiseProducts;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    private class comboOfferWithOfferCode {
        public ArrayList<OfferCodeWiseProduct> offerCodeWiseProducts;
    }

    public TextView tvShopByBrand,tvComboOfferStart,tvComboNote,tvUltimate,tvUltimate1;
    public LinearLayout layUltimate1,layUltimate2;
    public RecyclerView recyclerViewUltimate,recyclerViewUltimate1;
    public ArrayList<String> productImageCategory,productImage;
    public ArrayList<String> productImageCategory2,productImage2;
    public ArrayList<String> eventLink;
    public String noti_count;
    public ArrayList<String> eventImgPath;
    public ViewPager viewPager,viewPager2;
    public DialogPlus dialog,dialogPlus;
    public ArrayList<String> cashBackBanner;
    public ImageView fruits_veggies_img,img_chicken,grocery_img,eventImage;
    public RelativeLayout HomePageMainLayout;
    public CardView LinPopCat;
    public CardView card_feedback_tag,card_refer_tag,card_chicken_tag,card_oneRupee_tag;
    public ViewGroup mFrameLayout;
    public LinearLayout LinOfferlayout,LinShopByBrand,eventLinearLayout;
    public CoordinatorLayout homeMainLayout;
    public Animation in;
    public LinearLayout comboofferLinearLayout;
    public RecyclerView recyclerView,recyclerViewPopCat,recyclerViewForOfferLayout,recyclerViewForBrands,recyclerViewForCategory,comboOfferRecyclerView;
    public Fragment fragment;
    public Context context;
    public Animation out;
    public String event_status,version_status,status,strId,shopId,selectedCategory,selectedShopId;
    public ArrayList<String> event_array_url;
    public BaseActivity homePageActivity;
    public final ArrayList<UltimateProductList> productList= new ArrayList<>();
    public final ArrayList<UltimateProductList> cartProductList= new ArrayList<>();
    public CustomAdapter customAdapter;
    public Timer autoPagerTimer;
    public Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            // On the second fade, the out animation is shortened to 200 ms. That duration stays on
            // the shared animation for later fades.
            if (fadeCount == 2) {
                out.setDuration(200);
            }
            tvComboNote.startAnimation(out);
        }
    };
    public Handler handler;
    public Runnable runnable;
    public VerticalTextView tvShopByPopCategory;
    public EditText searchEditText;
    /**
     * Both counts start as "0" so they can be shown before any response arrives.
     */
    public String cartCount = "0",notificationCount = "0";
    /**
     * This is the name of the shared preferences file used by the app.
     */
    public static final String MY_PREFS_NAME="PICoDEL";
    public CustomAdapterForCategory customAdapterForCategory;
    public CustomAdapterForBrand customAdapterForBrand;
    public CustomAdapterForComboOffer customAdapterForComboOffer;
    public PopCatAdapter popCatAdapter;
    public BroadcastReceiver myReceiver;
    public String couponCode="",searchText="";
    public String couponCode2="",pId;
    /**
     * city defaults to "Pune", while the other location fields start empty.
     */
    public String zoneArea="",state="",city="Pune",area="";
    public ProgressBar simpleProgressBar;
    public Handler handler1;
    public HashMap offerCodeHashMap;
    public LinearLayout updateLayout;
    public AlertDialog alertDialog;
    public ArrayList<productCodeWithProductList1> FinalList2;
    public ArrayList<productCodeWithProductList> FinalList,FinalList1;
    public ArrayList<OfferCodeWiseProduct> ProductWiseComboOffer;
    public  ArrayList<comboOfferWithOfferCode> FinalComboOffer;
    public  ArrayList<MainCatWiseInfo> ProductMainCatWise;
    public int fadeCount;
    public UltimateCardAdapter1 ultimateCardAdapter1;
    public UltimateCardAdapter ultimateCardAdapter;
    public String class_name = HomePage.class.getSimpleName();

    public String cash_back_points,cashBackStatus="false";
    public LinkedHashMap linkedHashMap;
    public LinkedHashMap tempProductListHashMap = new LinkedHashMap<>();
    public ArrayList<CategoryList> tempProductWiseList = new ArrayList<>();
    public LinkedHashMap productListHashMap = new LinkedHashMap<>();
    public ArrayList<CategoryList> ProductWiseList = new ArrayList<>();
    public ArrayList<String> imgPath = new ArrayList<>();
    public ArrayList<String> catName = new ArrayList<>();
    public LinkedHashMap productHashMap = new LinkedHashMap<>();
    public LinkedHashMap productHashMap1 = new LinkedHashMap<>();
    public int CartCount = 0;
    public int currentPage = 0;

    private void openCouponCodeDialog() {
        try {
            // The dialog is not cancelable, so Close is the only way out. Submit leaves it open,
            // and any exception while building it is only printed.
            dialogPlus = new DialogPlusBuilder(context)
                    .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.dialog_enter_coupons))
                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setGravity(Gravity.CENTER)
                    .setCancelable(false)
                    .setPadding(10, 10, 10, 10)
                    .create();
            dialogPlus.show();
            searchEditText = (EditText) dialogPlus.findViewById(R.id.editCouponCode);
            Button btnSubmit = (Button) dialogPlus.findViewById(R.id.btnSubmit);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GateWay gateWay = new GateWay(getActivity());
                    // The typed text is sent as given, including an empty string, together with
                    // the stored contact.
                    selectedShopId = searchEditText.getText().toString();
                    oneTimeCallMethod(gateWay.getContact(), selectedShopId);
                    hideKeyboard(getActivity());
                }
            });
            Button btnClose = (Button) dialogPlus.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPlus.dismiss();
                    // Closing without submitting also resets the coupon state, not just the view.
                    resetCouponState(HomePage.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCashBackImage() {
        dialog = new DialogPlusBuilder(context)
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
            Picasso.with(context).load(cashBackBanner.get(0))
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.ic_app_transparent)
                    .into(imgCashBack);
        } else {
            imgCashBack.setVisibility(View.GONE);
            txtCashBackMessage.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cash-back state is cleared before the dialog closes, and the points are
                    // read through the getter for the PromotionalPartner extra.
                    resetCashBack(HomePage.this);
                    HomePage.getCashBackDialog(HomePage.this).dismiss();
                    Intent intent = new Intent(getActivity(), PromotionalPartner.class);
                    intent.putExtra("cash_back_points", HomePage.getCashBackPoints(HomePage.this));
                    startActivity(intent);
                }
            });
            txtCashBackMessage.setText(cashBackBanner.get(0));
        }
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePage.getCashBackDialog(HomePage.this).dismiss();
                // The reset is skipped once the fragment is detached. The dialog itself is
                // dismissed either way.
                if (getActivity() != null) {
                    resetCashBack(HomePage.this);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Open dialogs are dismissed on pause so they do not outlive the page's window.
        if (dialogPlus != null)
            if (dialogPlus.isShowing()) {
                dialogPlus.dismiss();
            }
        if (alertDialog != null){
            if (alertDialog.isShowing()){
                alertDialog.dismiss();
            }
        }
        // This must stay paired with the register call in onResume. Unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(myReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on every resume and removed on every pause, so connectivity
        // broadcasts only reach it while the page is in the foreground.
        getActivity().registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ((BaseActivity) getActivity()).toolbar.setVisibility(View.GONE);
        ((BaseActivity) getActivity()).search_bar.setVisibility(View.VISIBLE);
        // The home item is made checkable again each time this page resumes.
        BaseActivity.bottomNavigationView.getMenu().findItem(R.id.navigation_home).setCheckable(true);
        hideKeyboard(getActivity());
        // Cart data is refreshed only when a connection is present. Otherwise the badge keeps its
        // last value.
        if (Connectivity.isConnected(getActivity())) {
            GateWay gateWay=new GateWay(getActivity());
            SyncData();
        }
    }

    @SuppressLint("NewApi")
    private void AnimatedSlideShow() {

        try {
            SlidingImages_Adapter sliderAdapter = new SlidingImages_Adapter(productImage,"other");
            viewPager.setAdapter(sliderAdapter);
            final LoopingCirclePageIndicator customeCirclePageIndicator=new LoopingCirclePageIndicator(getActivity());
            customeCirclePageIndicator.setViewPager(viewPager);
            mFrameLayout.addView(customeCirclePageIndicator);

            // The pager is sized from productImage, so that list must already be filled. Each call
            // adds another indicator view to mFrameLayout.
            setupAutoPager(productImage.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void EmptyCartAlertDialog2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_name);
        builder.setMessage("Remove all the products from cart?")
                .setCancelable(false)
                .setPositiveButton("EMPTY CART", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // When offline, nothing is removed. The dialog closes and a snackbar is
                        // shown on the main layout instead.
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

    /**
     * The returned value is the count saved by the previous response, not by this call, because
     * the request runs asynchronously. It stays 0 until one response has arrived.
     */
    private int SyncData() {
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
                        // If "normal_cart_count" is missing or not a number, getInt throws before
                        // the badge or CartCount is touched, so both keep their old values.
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
            AppController.getInstance().addToRequestQueue(cartCountRequest);
            // Each attempt waits up to 30000 ms, using Volley's default retry count and backoff
            // multiplier. The policy is set after the request has already been handed to the
            // AppController queue.
            cartCountRequest.setRetryPolicy(new
                    DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(cartCountRequest);
        }
        return CartCount;
    }

}
