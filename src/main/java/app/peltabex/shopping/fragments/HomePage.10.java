package app.peltabex.shopping.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.SearchProducts;
import app.peltabex.shopping.activities.ShopListActivity;
import app.peltabex.shopping.utils.LoopingPagerAdapter;
import app.peltabex.shopping.utils.Movie;
import com.squareup.picasso.Picasso;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class HomePage extends Fragment {


    public EditText searchEditText;
    public String selectedCategory;
    public String selectedShopId;

    public AlertDialog Dialog;
    /**
     * LinkedHashMap keeps insertion order, so iteration follows the order in which entries were
     * added.
     */
    public LinkedHashMap categoryMap = new LinkedHashMap();
    public final ArrayList<UltimateProductList> productList = new ArrayList<>();
    public LinkedHashMap productCodeMap = new LinkedHashMap();



    /**
     * Counts and flags are kept as strings, starting at "0" and "false".
     */
    public String cartCount = "0";
    public String notificationCount = "0";
    public String couponCode = "";
    public final ArrayList<UltimateProductList> cartProductList = new ArrayList<>();

    public String searchText = "";
    public String state = "";

    public String cashBackStatus = "false";




    /**
     * Offer product row data. Only the discount can change after construction.
     */
    private class OfferCodeWiseProduct
    {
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

        /**
         * Assigns the discount and returns the value just assigned.
         */
        public String setOfferProductDiscount(String offerProductDiscount){
            return this.offerProductDiscount = offerProductDiscount;
        }
    }
    /**
     * Holds the product list for one combo offer code.
     */
    private class comboOfferWithOfferCode
    {
        public ArrayList<OfferCodeWiseProduct> offerProducts;
    }


    /**
     * Lists brand images. A tap opens product search for that brand.
     */
    private class CustomAdapterForBrand extends RecyclerView.Adapter<CustomAdapterForBrand.ViewHolder> {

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
            // The brand image is loaded from getRedeemCategory. The loading drawable is shown
            // while it loads and the transparent icon if it fails.
            Picasso.with(context).load(movie.getRedeemCategory()).placeholder(R.drawable.loading)
                    .error(R.drawable.ic_app_transparent)
                    .into(holder.imgBrand);
            final String count  = movie.getRedeemCategoryCount();
            holder.imgBrand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        Intent intent = new Intent(context, SearchProducts.class);
                        intent.putExtra("tag", "next");
                        // The value from getRedeemCategoryCount is what SearchProducts receives as
                        // the selected name.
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


    /**
     * Lists combo offers with price, discount and an end-date countdown. A tap opens the combo
     * screen.
     */
    private class CustomAdapterForComboOffer extends RecyclerView.Adapter<CustomAdapterForComboOffer.ViewHolder> {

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
            int pos = holder.getAdapterPosition();
            comboList combo = combos.get(position);
            final String tvName = combo.getStr_combo_Offername();
            final String tvOfferPrice = combo.getStr_comboofferprice();
            final String tvactualPrice = combo.getStr_comboTotalprice();
            final String tvdiscountVoucher = combo.getStr_comboDiscountpercent();
            Log.e("RoundValue_Before:", tvdiscountVoucher+"");
            // parseDouble throws on a null or non-numeric discount string, which fails the whole
            // bind.
            final Double tvdiscountInPercentageNew = roundToTwoDecimals(Double.parseDouble(tvdiscountVoucher));
            Log.e("RoundValue_After:", tvdiscountInPercentageNew.toString()+"");

            // The combo image is a file name appended to a fixed assets base URL.
            String imgUrl = "https://s.store.example/seller/assets/" + combo.getStr_offerComboimage();
            Log.d("imgUrl", imgUrl);

            Picasso.with(context).load(imgUrl).placeholder(R.drawable.loading)
                    .error(R.drawable.ic_app_transparent)
                    .into(holder.comboImage);
            holder.tvPrice.setText("\u20b9 "+tvOfferPrice);
            holder.tvMrp.setText("\u20b9 "+tvactualPrice);
            holder.tvDiscount.setText(tvdiscountInPercentageNew+"% OFF");
            holder.tvSavingsInPercent.setText(tvdiscountInPercentageNew +" %\nOFF");
            holder.tvDiscount.setText(tvdiscountVoucher+"% OFF");
            holder.tvSavingsInPercent.setText(tvdiscountVoucher +" %\nOFF");
            holder.tvComboName.setText(tvName);
            holder.tvMrp.setBackgroundResource(R.drawable.dash);


            // The note is only made visible here and never hidden, so it stays once more than one
            // combo has been bound.
            if (combos.size() > 1) {
                getComboNoteText(HomePage.this).setVisibility(View.VISIBLE);
            }

            final String endDate = combos.get(position).getStrOfferEnddate();

            // Each bind stores a new handler and runnable on the fragment. Later removeCallbacks
            // calls only reach the one stored most recently.
            setHandler(HomePage.this, new Handler());
            setRunnable(HomePage.this, new Runnable() {
                public void run() {
                    try {
                        Date endDt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(endDate);
                        Date endD = endDt;
                        Date nowDate = new Date();
                        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                        String todayDate = dateFormatter.format(new Date());
                        // endD is midnight at the start of the end date, so from that midnight on,
                        // the else branch treats the offer as expired, even during the end date
                        // itself.
                        if (nowDate.before(endD)) {
                            holder.timerLayout.setVisibility(View.VISIBLE);
                            // getMonth is zero-based and getDate is the day of the month. The
                            // countdown needs the same month and an end day exactly one more than
                            // today, so an end date on the 1st never matches.
                            int nowDates = nowDate.getMonth();
                            int endDates = endD.getMonth();
                            int nowDateday = nowDate.getDate();
                            int endDateday = endD.getDate();
                            int dateLastDay = nowDateday - endDateday;
                            // countdown is shown only on the day before the offer ends
                            if ((nowDates - endDates) == 0 && dateLastDay == -1) {
                                // Milliseconds left until midnight of the end date. At 22:30:15 on
                                // the day before, abc is 5,385,000, shown as 01, 29, 45. days is
                                // always 0 here and is not displayed.
                                long abc = (endDt.getTime() - nowDate.getTime());
                                // 24 * 60 * 60 * 1000 is 86,400,000, which is computed as an int
                                // and fits. Dividing the long abc by it truncates to whole days.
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
                            // The offer has passed, so the whole combo section is hidden and the
                            // pending callbacks and messages on the shared handler are dropped
                            // before the row is removed.
                            getComboOfferLayout(HomePage.this).setVisibility(View.GONE);
                            holder.timerLayout.setVisibility(View.INVISIBLE);
                            getHandler(HomePage.this).removeCallbacks(getRunnable(HomePage.this));
                            getHandler(HomePage.this).removeMessages(0);
                            // pos is the adapter position captured at bind time, not looked up
                            // again when the runnable runs.
                            combos.remove(pos);
                            notifyItemRemoved(pos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // A delay of 0 still defers run to the handler's queue rather than running it inline.
            // Nothing in run posts it again, so the timer text is set once per post.
            getHandler(HomePage.this).postDelayed(getRunnable(HomePage.this), 0);

            holder.mainRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // setFragment runs on every tap, even when an existing "addCombo" entry is
                    // popped back to instead.
                    setFragment(HomePage.this, new ComboOffer());
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    // With flags 0 the pop stops at the "addCombo" entry and keeps it. It returns
                    // false when no such entry exists, and only then is a new transaction added,
                    // so repeated taps do not stack duplicate combo screens.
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



    private class MainViewHolder extends RecyclerView.ViewHolder {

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
            // The holder is stored as the button's tag so a click listener given only the view can
            // get back to this row's holder.
            btnAddToCart.setTag(this);


        }


    }

    /**
     * Image slider pages. A page either opens the shop list or resolves its event URL or category
     * on tap.
     */
    private class SlidingImages_Adapter extends PagerAdapter implements LoopingPagerAdapter {


        public ArrayList<String> imageUrls;
        public String sliderType;


        public SlidingImages_Adapter(ArrayList<String> array_event_images, String sliderType) {


            this.imageUrls = array_event_images;
            this.sliderType = sliderType;
        }


        @Override
        public int getCount() {

            return imageUrls.size();
        }

        @Override
        public int getRealCount() {
            return imageUrls.size();
        }



        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

            return view == object;


        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {

            LayoutInflater inflater = (LayoutInflater) getPageContext(HomePage.this).getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            View imageLayout = inflater.inflate(R.layout.sliding_image_homepage, container, false);

            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);


            // getCount equals the list size, so p equals position. The click code below indexes by
            // both and relies on them matching.
            final int p = position % imageUrls.size();
            Picasso.with(getActivity()).load(imageUrls.get(p))
                    .placeholder(R.drawable.ic_app_transparent)
                    .error(R.drawable.ic_app_transparent)
                    .into(imageView);

            container.addView(imageLayout);

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // "shop" is matched case-insensitively. Any other slider type goes to the
                    // event or category handling.
                    if (sliderType.equalsIgnoreCase("shop")) {
                        Intent intent = new Intent(getPageContext(HomePage.this), ShopListActivity.class);
                        startActivity(intent);
                    } else {
                        // An empty event URL means the slide opens product search for its
                        // category. Otherwise the slide opens a view intent on the event URL.
                        if (((String) getEventArrayUrl(HomePage.this).get(position)).isEmpty()) {
                            Intent intent = new Intent(getPageContext(HomePage.this), SearchProducts.class);
                            intent.putExtra("tag", "next");
                            intent.putExtra("selectedName", (String) getProductImageCategory(HomePage.this).get(p));
                            startActivity(intent);
                            Log.e("selectedSlide_Name", (String) getProductImageCategory(HomePage.this).get(p));
                        } else {
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("PICoDEL", Context.MODE_PRIVATE);
                            // The path appended to the event URL is "/" + user id + "/" +
                            // category. For URL "u", user "42" and category "veg", the result is
                            // "u/42/veg". With no stored user id it becomes "u//veg".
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



}
