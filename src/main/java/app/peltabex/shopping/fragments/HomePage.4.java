package app.peltabex.shopping.fragments;

import support.common.view.util.AppHelper;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.VerticalTextView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.orhanobut.dialogplus.DialogPlus;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends Fragment {


    public ViewPager viewPager ;
    public BaseActivity homePageActivity;
    public LinkedHashMap productListHashMap = new LinkedHashMap<>();
    public DialogPlus dialogPlus;
    public ArrayList<CategoryList> ProductWiseList = new ArrayList<>();
    public CustomAdapter customAdapter;
    public RecyclerView recyclerView;
    public ViewPager viewPager2 ;
    public CoordinatorLayout homeMainLayout;
    public AlertDialog alertDialog;
    public LinearLayout updateLayout;
    public ViewGroup mFrameLayout;
    public int fadeCount;
    /**
     * Counts are kept as strings and start at "0" until a real value is set.
     */
    public String cartCount = "0";
    public String notificationCount = "0";
    public String couponCode = "";
    public String couponCode2 = "";
    public String searchText = "";
    public EditText searchEditText;
    public RecyclerView recyclerViewForBrands;
    public RelativeLayout HomePageMainLayout;
    public TextView tvShopByBrand;
    public VerticalTextView tvShopByPopCategory;
    public LinearLayout eventLinearLayout;
    public ImageView eventImage;
    public LinearLayout LinShopByBrand;
    public String zoneArea = "";
    public String state = "";
    public String city = "Pune";
    public RecyclerView recyclerViewPopCat;
    public CardView LinPopCat;
    public TextView tvUltimate;
    public RecyclerView recyclerViewUltimate;
    public TextView tvUltimate1;
    public RecyclerView recyclerViewUltimate1;
    public RecyclerView recyclerViewForOfferLayout;
    public RecyclerView recyclerViewForCategory;
    public CustomAdapterForBrand customAdapterForBrand;
    public LinearLayout layUltimate1;
    public LinearLayout LinOfferlayout;
    public LinearLayout layUltimate2;
    /**
     * The list reference never changes; only its contents are replaced.
     */
    public final ArrayList<UltimateProductList> cartProductList = new ArrayList<>();
    public String mainCategory = "";
    public ArrayList<MainCatWiseInfo> ProductMainCatWise;
    public ArrayList<productCodeWithProductList1> FinalList2;
    public TextView tvComboNote;
    public TextView tvComboOfferStart;
    public LinearLayout comboofferLinearLayout;
    public RecyclerView comboOfferRecyclerView;
    public CustomAdapterForComboOffer customAdapterForComboOffer;
    public CardView card_feedback_tag;
    public CardView card_oneRupee_tag;
    public CardView card_refer_tag;
    public CardView card_chicken_tag;
    public ImageView grocery_img;
    public ImageView img_chicken;
    public ImageView fruits_veggies_img;
    public ProgressBar simpleProgressBar;
    public String selectedCategory;
    public String cashBackStatus = "false";
    public String pId;
    public BroadcastReceiver myReceiver;
    public String version_status;




    /**
     * Must run before any view lookup. The fragment's layout must contain every id looked up here,
     * since most results are used without a null check.
     */
    private void init(View fragmentHomeLayout) {

        // Casts the host activity, so this fragment can only be attached to a BaseActivity; any
        // other host throws ClassCastException here.
        initializeViews();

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

        // Starts the fade counter from zero each time the views are built, so a recreated view
        // does not continue the previous count.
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
        // Each list sits inside an outer scrolling layout; disabling nested scrolling lets the
        // outer layout take the scroll gestures instead of the lists scrolling on their own.
        recyclerViewForBrands.setNestedScrollingEnabled(false);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // relayout on updates.
        recyclerViewForBrands.setHasFixedSize(true);
        // Brands are laid out three per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(),3);
        recyclerViewForBrands.setLayoutManager(mLayoutManager);

        recyclerViewPopCat = fragmentHomeLayout.findViewById(R.id.recyclerViewPopCat);
        recyclerViewPopCat.setNestedScrollingEnabled(false);
        recyclerViewPopCat.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManagerPopCat = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        recyclerViewPopCat.setLayoutManager(mLayoutManagerPopCat);


        recyclerViewForOfferLayout = fragmentHomeLayout.findViewById(R.id.recyclerViewForOfferLayout);
        recyclerViewForOfferLayout.setNestedScrollingEnabled(false);
        recyclerViewForOfferLayout.setHasFixedSize(true);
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



        btnUpdateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connection the click does nothing, without any message to the user.
                if (Connectivity.isConnected(getActivity())) {
                    Intent goMarket = new Intent(Intent.ACTION_VIEW);
                    goMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=app.peltabex.shopping&hl=en"));
                    startActivity(goMarket);
                }
            }
        });

        txtNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the banner for this view; the listener stores nothing.
                updateLayout.setVisibility(View.GONE);
            }
        });

        recyclerView = (RecyclerView) fragmentHomeLayout.findViewById(R.id.maincat_recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager3 = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(mLayoutManager3);



        Log.e("Testing Log","Hello commite testing");


    }

    private void initializeViews() {

        homePageActivity = (BaseActivity) getActivity();

    }



    /**
     * Posts the contact and coupon code to the server. A successful call and a rejected one both
     * close dialogPlus, so dialogPlus must already be set before this is called.
     */
    private void oneTimeCallMethod(String mobileNo,String couponCode) {


        JSONObject centerObject = new JSONObject();

        // If building the body fails, the request is still sent with whatever fields were put
        // before the failure.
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
                    // The server signals success with the literal string "true" in "posts"; any
                    // other value is treated as the message to show.
                    if (response.getString("posts").equals("true")) {
                        dialogPlus.dismiss();
                        Toast.makeText(getActivity(), "Successfully Applied!!!", Toast.LENGTH_LONG).show();
                        // The keyboard is hidden only on success.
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

                // On a network or server error the dialog stays open and the user sees no message.
                error.printStackTrace();
            }
        }) {

            @Override
            public Priority getPriority() {
                // LOW priority lets Volley dispatch requests of higher priority that are already
                // queued ahead of this one.
                return Priority.LOW;
            }
        };



        AppController.getInstance().addToRequestQueue(objectRequest);


    }


    /**
     * Not cancelable, so the user must pick one of the three buttons. The dialog is kept in
     * alertDialog so it can be reached after showing.
     */
    private void openCartDialog2() {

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
                                // Ok and Remind Later both report a status to updateCartStatus;
                                // only Clear Cart goes on to the empty-cart confirmation instead.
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

        alertDialog = builder.create();

        alertDialog.show();

    }

    /**
     * pageType must not be null. A value of "promo" in any letter case removes the clear-cart
     * option, leaving only Continue.
     */
    private void openSessionDialog(String msg, String pageType) {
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

        String banner = "";
        String banner_last = "";
        // Exact, case-sensitive match. Every other category, including different casing, gets the
        // fruits and vegetables text.
        if (category.equals("Grocery")) {
            banner = "\nGrocery products\n(Free Delivery above INR 500)";
            banner_last = "\nExpected Delivery time within 3 hours.";
        } else {
            banner = "\n Fresh Vegetables & Fruits \n(Free Delivery above INR 300)\n\n ";
            banner_last = "\nExpected Delivery time within 3 hours.";

        }

        String banner_msg = AppHelper.concat("\n What would you like to order today?",
                banner, banner_last);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(banner_msg);
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                // Navigation matches case-insensitively, and only these two categories open
                // BrowseByCategory; for any other value OK just closes the dialog.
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


    // Shows the connectivity status whenever the network state changes
    private class Network_Change_Receiver extends BroadcastReceiver {

        public Network_Change_Receiver() {
        }

        /**
         * The broadcast can arrive after the fragment has been detached, when getActivity()
         * returns null. The dialog is only shown while the fragment is added and has an activity.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = GateWay.getConnectivityStatusString(context);
            FragmentActivity activity = getActivity();
            if (isAdded() && activity != null) {
                dialog(status);
            }
        }
    }



}
