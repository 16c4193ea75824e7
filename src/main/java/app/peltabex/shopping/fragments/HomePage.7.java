package app.peltabex.shopping.fragments;

import support.common.view.util.AppHelper;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.FeedbackActivity;
import app.peltabex.shopping.activities.LocationActivity;
import app.peltabex.shopping.activities.SearchProducts;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.Movie;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomePage extends Fragment {

    // Widgets
    public ImageView fruits_veggies_img, grocery_img;
    public AlertDialog alertDialog;
    public CardView card_chicken_tag, card_feedback_tag, card_oneRupee_tag, card_refer_tag;

    public EditText searchEditText;
    public Context context;

    /**
     * LinkedHashMap keeps insertion order, so iterating these maps returns entries in the order
     * they were added.
     */
    public LinkedHashMap productCodeMap = new LinkedHashMap<>();
    public LinkedHashMap categoryMap = new LinkedHashMap<>();

    public final ArrayList<UltimateProductList> cartProductList = new ArrayList<>();
    public String notificationCount = "0";
    public String searchText = "";

    // Base address of the redeem page
    public String couponCode2 = "";
    public String zoneArea = "", state = "", city = "Pune", sessionMainCat = "", cartUpdateFlag = "false";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater .inflate(R.layout.fragment_home_page, container, false);
        context = getActivity();
        init(rootView);

        // The "PICoDEL" preferences file supplies the zone, city, state and main category here.
        // The same file holds user_id and cartUpdateFlag.
        SharedPreferences preferences = getActivity().getSharedPreferences("PICoDEL", Context.MODE_PRIVATE);
        zoneArea = preferences.getString("Zone_Area", "");
        // Replaces the "Pune" field default; the value is empty when nothing is stored.
        city= preferences.getString("v_city","");
        state = preferences.getString("v_state", "");
        sessionMainCat = preferences.getString("sessionMainCat", "");

        // When no city is stored, the location screen is opened with tag "homepage". This fragment
        // still finishes building its view and runs its loaders without a city.
        if (city.isEmpty() || city==null){
            Intent intent = new Intent(getActivity(), LocationActivity.class);
            intent.putExtra("tag", "homepage");
            startActivity(intent);
        }

        getVolleryResStirng();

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
                String SP_coupon = preferences.getString("user_id", "");

                // The link has the form base + "/" + user_id + "/" + searchText. With user_id "42"
                // and searchText "" the path appended to the base is "/42/". A missing user_id
                // yields "//" followed by searchText.
                String webURL = "/"+SP_coupon+"/"+searchText;
                Uri webLink = Uri.parse(couponCode2+webURL);
                Intent redeemsIntent = new Intent(Intent.ACTION_VIEW, webLink);
                startActivity(redeemsIntent);
            }
        });
        card_refer_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendReferral(getActivity());
            }
        });

        card_chicken_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shoppingIntent = new Intent(HomePage.getPageContext(HomePage.this), SearchProducts.class);
                // The "tag" value "next" and a "selectedName" match the extras sent when a popular
                // category is tapped.
                shoppingIntent.putExtra("tag", "next");
                shoppingIntent.putExtra("selectedName", "Eggs Meat and Chicken");
                startActivity(shoppingIntent);
            }
        });

        getBrowseCategory();


        getFeedDetails();

        SyncData();

        cartUpdateFlag = preferences.getString("cartUpdateFlag", "false");

        // Show the cart update dialog only once
        if (cartUpdateFlag.equalsIgnoreCase("false"))
        {
            // Any failure while showing the dialog is swallowed so that the flag below is still
            // written. A failing dialog is therefore never retried on later launches.
            try

            {
                HomePage.this.homeCartUpdateDialog();
            }
            catch(Exception e)
            {
                e.getMessage();
            }
            // The flag is written as "true" whether or not the dialog appeared, which limits the
            // prompt to one attempt per preferences file.
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("PICoDEL",   Context.MODE_PRIVATE).edit();
            editor.putString("cartUpdateFlag", "true");
            editor.apply();
            editor.commit();
        }
        return rootView;
    }

    // Pop up for items already in the cart
    public void openCartDialog() {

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

        // Each button dismisses the popup before acting, so the follow-up dialog or status update
        // never stacks on top of it.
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

                // "Later" records "remind_later" and "OK" records "goto_cart". Only "Clear Cart"
                // opens a further confirmation.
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
        referalIntent.setAction(Intent.ACTION_SEND);
        String msg = getInvitationMessage();
        referalIntent.putExtra(Intent.EXTRA_TEXT, msg);
        referalIntent.putExtra(Intent.EXTRA_SUBJECT, "PICODEL");
        referalIntent.setType("text/plain");
        // A chooser is shown so the user picks the app that shares the text.
        context.startActivity(Intent.createChooser(referalIntent, "PICODEL REFARAL"));
        // The feedback card stays hidden until this view is created again.
        card_feedback_tag.setVisibility(View.GONE);
    }

    public class MainCatWiseInfo {

        public String product_cat;
        public String product_maincat;
        public String product_cat_image;


        /**
         * The constructor does not set product_cat, so getProduct_cat() returns null until the
         * public field is assigned.
         */
        public MainCatWiseInfo(String mainCatWiseInfo, String set_productCatImage) {
            this.product_maincat = mainCatWiseInfo;
            this.product_cat_image = set_productCatImage;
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

    private class InfoWithMainCat {


        public ArrayList<MainCatWiseInfo> mainCatInfos;

        /**
         * mainCatInfos starts as null and must be assigned before this item is bound.
         */
        public InfoWithMainCat() {
        }
    }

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
            // If mainCatInfos or a product_maincat is null, the exception is caught below. The
            // rest of the loop is then skipped and the label keeps its previous text.
            InfoWithMainCat category = categoryList.get(position);
            try {
                // Every pass writes to the same TextView, so only the last write stays visible.
                // With three entries in mainCatInfos, indices 0..2 are written and the label keeps
                // entry 2's product_maincat.
                for (int i = 0; i < categoryList.size(); i++) {

                    for (int j =i; j < category.mainCatInfos.size(); j++) {
                        MainCatWiseInfo subCatInfo = category.mainCatInfos.get(j);
                        OuterViewHolder.getTvMainCat(outerViewHolder).setText(subCatInfo.getProduct_maincat());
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

        public static TextView getTvMainCat(OuterViewHolder holder) {
            return holder.tvMainCat;
        }

        public OuterViewHolder(View itemView) {
            super(itemView);
            tvMainCat = (TextView) itemView.findViewById(R.id.txtMainCat);
            innerRecyclerView=  (RecyclerView)itemView.findViewById(R.id.inner_dataSegregation_recycler_view);
            // Declares that the inner list's own size does not change with its contents, which
            // lets RecyclerView skip some layout passes.
            innerRecyclerView.setHasFixedSize(true);
            // A span count of 1 lays the inner list out as a single column.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),1);
            innerRecyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    private class ChildViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCat;
        public ImageView imgProductCat;
        public LinearLayout boxLinearLayout;

        public static ImageView getImgProductCat(ChildViewHolder holder) {
            return holder.imgProductCat;
        }

        public static TextView getTvCat(ChildViewHolder holder) {
            return holder.tvCat;
        }


        public static LinearLayout getBoxLinearLayout(ChildViewHolder holder) {
            return holder.boxLinearLayout;
        }

        public ChildViewHolder(View itemView) {
            super(itemView);
            tvCat = (TextView) itemView.findViewById(R.id.txtCat);
            imgProductCat = (ImageView) itemView.findViewById(R.id.productCatImg);
            boxLinearLayout =(LinearLayout)itemView.findViewById(R.id.boxLinearLayout);
            // The holder is stored as the layout's tag so code holding only the view can get back
            // to its holder.
            boxLinearLayout.setTag(this);
        }
    }

    private class ChildAdapter extends RecyclerView.Adapter<ChildViewHolder> {
        public List<MainCatWiseInfo> mChildItems;
        public HomePage homePage;

        @Override
        @NonNull
        public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup ViewGroup, final int i) {
            View viewSubCat = AppHelper.inflate(ViewGroup, R.layout.inner_data_segregration_card_halfview, ViewGroup, false);
            // ChildViewHolder is an inner class and needs an enclosing HomePage instance. homePage
            // must be set before the first view is created, and mChildItems before the list is
            // measured.
            return homePage.new ChildViewHolder(viewSubCat);
        }

        @Override
        public void onBindViewHolder(@NonNull ChildViewHolder childViewHolder, int i) {
            final MainCatWiseInfo mainCatWiseInfo = mChildItems.get(i);

            // The loading drawable shows while the image downloads, and the transparent app icon
            // replaces it if the load fails.
            Picasso.with(homePage.getActivity()).load(mainCatWiseInfo.getProduct_cat_image())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.ic_app_transparent)
                    .into(ChildViewHolder.getImgProductCat(childViewHolder));
            ChildViewHolder.getTvCat(childViewHolder).setText(mainCatWiseInfo.getProduct_cat());
            ChildViewHolder.getBoxLinearLayout(childViewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
        public final CircleImageView brandImage;
        public final TextView catNameText;

        public PopCatViewHolder(View view) {
            super(view);
            brandImage = view.findViewById(R.id.imgBrand);
            catNameText = view.findViewById(R.id.catName);
        }
    }

    private class PopCatAdapter extends RecyclerView.Adapter<PopCatViewHolder> {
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
            // The image URL for a popular category is read from getRedeemCategoryCount(), and its
            // label from getRedeemCategory().
            String pr_imgUrl = movie.getRedeemCategoryCount();

            Picasso.with(HomePage.getPageContext(HomePage.this)).load(pr_imgUrl)
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.ic_app_transparent)
                    .into(recyclerViewHolder.brandImage);

            recyclerViewHolder.catNameText.setVisibility(View.VISIBLE);
            recyclerViewHolder.catNameText.setText(movie.getRedeemCategory());
            // A marquee scrolls only while the view is selected and set to a single line. All
            // three settings are needed for long names to scroll.
            recyclerViewHolder.catNameText.setSelected(true);
            recyclerViewHolder.catNameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            recyclerViewHolder.catNameText.setSingleLine(true);

            // setMinimumHeight takes pixels, so 96 is not scaled for screen density.
            int       min_height = 96;
            recyclerViewHolder.brandImage.setMinimumHeight(min_height);

            recyclerViewHolder.brandImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a connection no search screen is opened; a snackbar is shown on the
                    // home layout instead.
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

}
