/*
 * Shows one sub-category page of a shop's products as a list of cards, one card per product code,
 * with cart and wish-list badges and a floating cart button. onCreate reads the shop id, tag and
 * place from the arguments and shared preferences. onCreateView builds the views and calls
 * getProducts, whose response is grouped by code into FinalList and handed to CardAdapter.
 * SyncData fetches the cart and wish-list counts and pushes them into the badges through
 * updateAddToCartCount and updateWishListCount. Wish-list changes go to the local DBHelper first
 * and then to the server, and a card's spinner records which variant the other card actions use.
 * The static accessors at the end expose page state to the card's add-to-cart listener.
 */
package app.peltabex.shopping.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.AddToCart;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.DataSegregationFourTabLayout;
import app.peltabex.shopping.activities.MasterSearch;
import app.peltabex.shopping.activities.SingleProductInformation;
import app.peltabex.shopping.activities.WishList;
import app.peltabex.shopping.adapters.CustomSpinnerAdapter;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.HidingScrollListenerForFab;
import app.peltabex.shopping.utils.Movie;
import app.peltabex.shopping.utils.VolleySingleton;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment needs an arguments Bundle holding a shop id under ARG_SHOP_INFO, a page number
 * under ARG_PAGE_NUMBER and a tag, because onCreate and getProducts read getArguments() without a
 * null check.
 */
public class SubCatProductFragment extends Fragment {

    /**
     * Key of the page index that getProducts uses to pick this page's sub-category name from the
     * host's subCat_Name, with -1 as the default.
     */
    public static final String ARG_PAGE_NUMBER = "page_number";
    public static final String ARG_SHOP_INFO = "shop_id";
    /**
     * Name of the shared-preferences file that getProducts reads; onCreate opens the same file by
     * its literal name.
     */
    public static final String MY_PREFS_NAME = "PICoDEL";
    /**
     * pId, pName, product_size and strCheckQty hold the chosen variant and the quantity check for
     * the add-to-cart listener through the static accessors below, while strContact and strEmail
     * are filled in onCreateView and sent with the cart and wish-list requests.
     */
    public String strCity, strArea, shopId, pId, pName, strId, strContact, strEmail, strName, strCheckQty, product_size, productSuperCat;
    /**
     * Place and main-category values read from preferences in onCreate; each is the empty string
     * when no value is stored.
     */
    public String Zone_Area = "", v_city = "", v_state = "", sessionMainCat = "";
    public Context context;
    public androidx.fragment.app.FragmentActivity homePageActivity;
    /**
     * SortArray is built in onCreateView from sortNameList, and its length decides in getProducts
     * whether the sorted product ids go with the request.
     */
    public JSONArray priceArray, discountArray, SortArray;
    public ListView priceListView, discountListView, sortListView;
    public AlertDialog alertDialog;
    public FrameLayout frameFABLayout;
    public RadioButton discountRadioButton, sortRadioButton;
    public List<Movie> priceMovies, discountMovies, sortMovies;
    public PriceCustomListViewAdapter priceAdapter, discountAdapter;
    public SortCustomListViewAdapter sortAdapter;
    public DialogPlus dialogPlus;
    public TextView tvMessage, tvWishList;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public CardAdapter cardAdapter;
    public String TAG;
    /**
     * Counts from the last GetCartCount response; CartCount stays 0 until a response arrives, and
     * the cart button reads that 0 as an empty cart.
     */
    public int CartCount, WishListCount;
    public CheckBox priceCheckBox;
    public TextView tvCartNumber, tvAPPLY, tvMsg, tvYes, tvNO, tvNo;
    public final String[] priceRangeArray = {"0-100", "100-500", "500-1000", "1000-10000", "10000-20000", "20000 and higher"};
    public final String[] discountRangeArray = {"40% and Higher", "30% and Higher", "20% and Higher", "10% and Higher", "5% and Higher"};
    public final ArrayList<String> product_id = new ArrayList<>();
    /**
     * Grouped rows backing CardAdapter, one entry per distinct product code in first-seen order;
     * getProducts clears it before each request and refills it from the response.
     */
    public final ArrayList<productCodeWithProductList> FinalList = new ArrayList<>();
    /**
     * Selected list positions stored as boxed Integers, so contains(position) in the adapters
     * matches by value.
     */
    public final ArrayList<Object> priceRangeSelectedList = new ArrayList<>();
    public final ArrayList<Object> discountRangeSelectedList = new ArrayList<>();
    public final ArrayList<String> priceNameList = new ArrayList<>();
    public final ArrayList<String> discountNameList = new ArrayList<>();
    /**
     * Sort labels whose index is what sortRangeSelectedList stores: position 0 is low to high,
     * position 1 is high to low.
     */
    public final String[] sortArray = {"Price:Low to High", "Price:High to Low"};
    public final ArrayList<String> sortNameList = new ArrayList<>();
    public final ArrayList<Object> sortRangeSelectedList = new ArrayList<>();
    /**
     * After a successful response ProductWiseList and productListHashMap point at the same objects
     * as the temp fields; the map's keys are product codes with empty values, used only for its
     * ordered set of distinct keys.
     */
    public ArrayList<ProductCodeWiseProduct> ProductWiseList = new ArrayList<>();
    public ArrayList<ProductCodeWiseProduct> tempProductWiseList = new ArrayList<>();
    public LinkedHashMap productListHashMap = new LinkedHashMap<>();
    public LinkedHashMap tempProductListHashMap = new LinkedHashMap<>();
    /**
     * Discount row whose radio may show as checked; -1 matches no row, so no radio is on.
     */
    public int positionForRadioButton = -1;
    public int countForDiscountRadioButton = 0;
    /**
     * A TreeSet keeps the ids unique and in string order, so ids 9, 10 and 100 come out as 10,
     * 100, 9.
     */
    public Set<String> productIdSet = new TreeSet<>();
    public final ArrayList<ProductCodeWiseProduct> TestFinalList = new ArrayList<>();

    public SubCatProductFragment() {
        // Required empty public constructor
    }

    /**
     * Refreshes both badges each time the page returns to the foreground, but only when online;
     * offline they keep their last values.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Connectivity.isConnected(getActivity()))
            SyncData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host only when it is a DataSegregationFourTabLayout; initializeViews later
        // overwrites the field with whatever activity holds the fragment.
        if (context instanceof DataSegregationFourTabLayout)
            homePageActivity = (DataSegregationFourTabLayout) context;
    }

    /**
     * Runs before onCreateView, so shopId, TAG and the place values are set by the time
     * getProducts builds its request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments() returns null when no Bundle was set, so this line then throws; a missing
        // shop id gives the empty string.
        shopId = arguments.getString(ARG_SHOP_INFO,"");
        productSuperCat=arguments.getString("productSuperCat","");
        Log.d("sam","SubCatProductFragment onCreate shopId: "+shopId);
        // Sent as the request tag by getProducts; it is null when absent, and JSONObject.put with
        // a null value drops the key from the request.
        TAG = arguments.getString("tag");
        // Same preferences file that MY_PREFS_NAME names.
        SharedPreferences prefs = getActivity().getSharedPreferences("PICoDEL", Context.MODE_PRIVATE);
        Zone_Area = prefs.getString("Zone_Area", "");
        v_city = prefs.getString("v_city", "");
        v_state = prefs.getString("v_state", "");
        sessionMainCat = prefs.getString("sessionMainCat", "");
    }

    /**
     * Relies on the context field, which onCreateView sets. The wish-list badge starts from the
     * local database count rather than waiting for SyncData.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        final DBHelper dbHelper = new DBHelper(context);
        inflater.inflate(R.menu.menu_local_search_product, menu);
        MenuItem actionLogin = menu.findItem(R.id.action_login);
        actionLogin.setVisible(false);
        MenuItem searchItem = menu.findItem(R.id.search);
        // Tapping search opens the search screen in place of filtering within this page.
        searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(getActivity(), MasterSearch.class));
                // Returning false leaves the item unconsumed, so the menu's default handling runs
                // as well.
                return false;
            }
        });
        MenuItem wishListMenuItem = menu.findItem(R.id.action_wish_list);
        // The item gets a custom layout as its action view, so taps land on that layout, and the
        // click and long-press handlers below are attached to it.
        MenuItemCompat.setActionView(wishListMenuItem, R.layout.wish_list_notification_icon);
        RelativeLayout rootView = (RelativeLayout) MenuItemCompat.getActionView(wishListMenuItem);
        // Kept in a field so updateWishListCount can change the badge later; until this line runs
        // that method returns early.
        tvWishList = rootView.findViewById(R.id.cartNumber);
        // The count comes from the local database as a number and is cast to int for display.
        int wishListCount = (int) dbHelper.fetchWishListCount();
        // A zero count hides the badge; INVISIBLE keeps its space in the layout so the icon does
        // not shift.
        if (wishListCount == 0){
            tvWishList.setVisibility(View.INVISIBLE);
        }else {
            tvWishList.setVisibility(View.VISIBLE);
            tvWishList.setText(wishListCount + "");
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read again at tap time, so items added since the menu was built are
                // counted: an empty wish list gets a notice instead of the wish-list screen.
                if ((int) dbHelper.fetchWishListCount() == 0)
                    new GateWay(getActivity()).wishListAlertDialog();
                else{
                    Intent intent = new Intent(getActivity(),WishList.class);
                    startActivity(intent);
                }
            }
        });
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast toast = Toast.makeText(getActivity(), "WishList", Toast.LENGTH_SHORT);
                // Shows the label near the top-right corner, offset 110 pixels down so it sits
                // below the toolbar icon; returning true marks the long press as handled.
                toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 110);
                toast.show();
                return true;
            }
        });
    }

    /**
     * Order matters here: context, homePageActivity, the progress bar and the recycler must be set
     * before getProducts runs, because its callbacks use them.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sub_cat_products, container, false);
        // Without this call the fragment's onCreateOptionsMenu is not invoked and the badges are
        // never built.
        setHasOptionsMenu(true);
        context = getActivity();
        initializeViews();
        // City, area and user details from GateWay; strContact and strEmail are sent by SyncData
        // and by the wish-list requests.
        GateWay gateWay = new GateWay(getActivity());
        strCity = gateWay.getCity();
        strArea = gateWay.getArea();
        strContact = gateWay.getContact();
        strName = gateWay.getUserName();
        strEmail = gateWay.getUserEmail();
        // The cart badge lives in the page layout, not the menu; updateAddToCartCount does nothing
        // until this field is set.
        tvCartNumber = rootView.findViewById(R.id.cartNumber);
        FloatingActionButton userCart = rootView.findViewById(R.id.userCart);
        frameFABLayout = rootView.findViewById(R.id.frameFABLayout);
        tvMessage = rootView.findViewById(R.id.txtMessage);
        final TextView tvFilter = rootView.findViewById(R.id.txtFilter);
        final TextView tvSort = rootView.findViewById(R.id.txtSort);
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // SortArray is taken from sortNameList as it stands now, which is empty when the page is
        // first created.
        SortArray = new JSONArray(sortNameList);
        // Card size does not depend on the adapter's content, which lets RecyclerView skip
        // re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // HidingScrollListenerForFab decides when to hide and show; this listener only supplies
        // the slide animations for the floating button frame.
        recyclerView.setOnScrollListener(new HidingScrollListenerForFab() {
            @Override
            public void onHide() {
                hideViews();
            }

            @Override
            public void onShow() {
                showViews();
            }
        });
        // Offline, the first load is skipped with no message here, so the alert in getProducts'
        // offline branch is not reached from this call.
        if (Connectivity.isConnected(getActivity()))//Method to get all products
            getProducts(null, null,null,TAG);
        tvSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //For Sort Alert Dialog.......
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // The sort dialog is built afresh on every tap; the earlier choice survives
                // because it is kept in sortRangeSelectedList and sortNameList, not in the views.
                final View myView = inflater.inflate(R.layout.fragment_sort_filter, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(myView);
                sortListView = myView.findViewById(R.id.sortList);
                LinearLayout selectedLayout = myView.findViewById(R.id.btnSortLayout);
                selectedLayout.setVisibility(View.VISIBLE);
                // The rows are rebuilt from sortArray on each tap, so the list has the same two
                // entries each time.
                sortMovies = new ArrayList<>();
                for (String aSortArray : sortArray) {
                    Movie movie = new Movie(aSortArray);
                    sortMovies.add(movie);
                }
                sortAdapter = new SortCustomListViewAdapter(getActivity(), sortMovies);
                sortListView.setAdapter(sortAdapter);
                sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The radio is found in the tapped row; because getView inflates fresh
                        // rows, its checked state mirrors sortRangeSelectedList before this tap.
                        sortRadioButton = view.findViewById(R.id.radioButtonDiscount);
                        TextView name = view.findViewById(R.id.radioButtonName);
                        if (sortRadioButton.isChecked()) {
                            // Integer.valueOf makes remove match the stored value; passing the
                            // plain int would remove by index instead.
                            sortRangeSelectedList.remove(Integer.valueOf(position));
                            sortNameList.remove(name.getText());
                            sortRadioButton.setChecked(false);
                        } else {
                            // Single choice: the earlier pick is cleared first, so with row 0
                            // selected, tapping row 1 leaves the list holding [1] and the name
                            // list holding only "Price:High to Low".
                            sortNameList.clear();
                            sortRangeSelectedList.clear();
                            sortRangeSelectedList.add(position);
                            sortNameList.add((String) name.getText());
                        }
                        // Redraws the rows so each radio follows the updated selection list.
                        sortAdapter.notifyDataSetChanged();
                    }
                });
                // The message view and the two buttons are kept in fields; tvMsg is exposed
                // through getTvMessage.
                tvMsg = myView.findViewById(R.id.txtMessage);
                tvAPPLY = myView.findViewById(R.id.btnApply);
                tvNO = myView.findViewById(R.id.btnNo);
                builder.setCancelable(false);
                // The dialog is created even when it is not shown, so alertDialog holds the latest
                // sort dialog either way.
                alertDialog = builder.create();
                // The dialog opens only after a load has produced products; before that a toast
                // says there is nothing to sort.
                if (tempProductWiseList.size() > 0)
                    alertDialog.show();
                else
                    Toast.makeText(getActivity(), "No data available to sort", Toast.LENGTH_SHORT).show();
                // Overrides the builder's non-cancelable flag, so the back key or a tap outside
                // closes the sort dialog.
                alertDialog.setCancelable(true);
            }
        });

        userCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Connectivity.isConnected(getActivity())) {
                    new DBHelper(context);
                    // The decision uses the value SyncData returns at once, which is CartCount
                    // from an earlier response; the request started here updates the count only
                    // for later taps.
                    if (SyncData() == 0) {
                        cartAlertDialog();
                    } else {
                        Intent intent = new Intent(getActivity(), AddToCart.class);
                        startActivity(intent);
                    }
                } else {
                    // Offline, no count is requested and a snackbar is shown on the fragment's
                    // view.
                    new GateWay(getActivity()).displaySnackBar(getView());
                }
            }
        });
        return rootView;
    }

    /**
     * Posts the user's contact and email and returns at once; the response later stores both
     * counts and updates the badges. The returned value is whatever CartCount held before this
     * call's reply, and 0 if no reply has arrived yet.
     */
    private int SyncData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contact", strContact);
            jsonObject.put("email", strEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/GetCartCount.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If a key is missing or not a number, getInt throws and neither badge is
                    // updated, though CartCount may already hold its new value when only the
                    // wish-list count fails.
                    CartCount = response.getInt("normal_cart_count");
                    WishListCount = response.getInt("wishlist_count");
                    // A negative count leaves that badge as it is.
                    if (CartCount >= 0)
                        updateAddToCartCount(CartCount);
                    if (WishListCount >= 0)
                        updateWishListCount(WishListCount);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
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
        // Cart and wish-list calls go through AppController's queue, while the product list uses
        // VolleySingleton's.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        return CartCount;
    }

    /**
     * Shows a non-cancelable dialog with one button that only dismisses it; used by
     * ErrorHandlingMethod for each Volley error type it knows.
     */
    private void showAlertDialog(String title, String message, String button) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setIcon(R.drawable.app_icon_new);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCancelable(false).setPositiveButton(button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The message view exists only once show() has created the dialog, which is why the lookup
        // follows this call.
        AlertDialog alert1 = alert.show();
        TextView messageView = alert1.findViewById(android.R.id.message);
        // Centres the message text inside the dialog.
        messageView.setGravity(Gravity.CENTER);
        alert1.show();
    }

    /**
     * Shown when the last known cart count is 0; it cannot be cancelled and is closed only with
     * Ok.
     */
    public void cartAlertDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage("Your Cart seems to be empty, SHOP NOW.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert1 = alert.create();
        alert1.show();
    }

    /**
     * Asks for confirmation before clearing the cart; only the positive button calls the server,
     * and only when online, otherwise it simply closes.
     */
    private void EmptyCartAlertDialog() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.app_name);
        alert.setMessage("Remove all the products from cart?").setCancelable(false).setPositiveButton("EMPTY CART", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (Connectivity.isConnected(getActivity()))
                    deleteAllProductFromCartItem();
                dialog.dismiss();
            }
        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert2 = alert.create();
        alert2.show();
    }

    /**
     * Opened by the card listener through showSessionDialog with a message and a type. The
     * clear-cart link leads into the empty-cart confirmation, while continue just closes.
     */
    private void openSessionDialog(String message, String type) {
        final Dialog dialog = new Dialog(getActivity());
        // No title bar, so the custom layout fills the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sessoin);
        TextView messageText = (TextView) dialog.findViewById(R.id.tv_message);
        TextView clearCartText = (TextView) dialog.findViewById(R.id.tv_clearcart);
        TextView continueText = (TextView) dialog.findViewById(R.id.tv_continue);
        messageText.setText(message);
        // Promo sessions cannot clear the cart from this dialog
        if (type.equalsIgnoreCase("promo")) {
            clearCartText.setVisibility(View.GONE);
        }
        clearCartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed first, so only the empty-cart confirmation remains on
                // screen.
                dialog.dismiss();
                EmptyCartAlertDialog();
            }
        });
        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns the frame to its laid-out position, with the animation slowing towards the end.
     */
    private void showViews() {
        frameFABLayout.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
    }

    /**
     * Moves the frame down by its own height, taking it below its normal place; before layout the
     * height is 0, so it does not move.
     */
    private void hideViews() {
        frameFABLayout.animate()
                .translationY(frameFABLayout.getHeight())
                .setInterpolator(new AccelerateInterpolator(2))
                .start();
    }

    /**
     * Clears the server cart. The local cart table is wiped only when the reply has a non-null
     * posts entry, and SyncData then refreshes the badges. The progress dialog is stopped on both
     * the success and the error path.
     */
    private void deleteAllProductFromCartItem() {
        if (Connectivity.isConnected(getActivity())) {
            final GateWay gateWay = new GateWay(getActivity());
            gateWay.progressDialogStart();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("contactNo", gateWay.getContact());
                jsonObject.put("email", gateWay.getUserEmail());
                // The tag tells the server to remove every item rather than one.
                jsonObject.put("tag", "delete_all_items");
                Log.e("del_cart_parm:", "" + jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/deleteCartItemsLive.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A missing or null posts entry leaves the local cart table untouched, though
                    // the dialog still closes.
                    if (!response.isNull("posts")) {
                        new DBHelper(getActivity()).deleteOnlyCartTable();
                        SyncData();
                    }
                    gateWay.progressDialogStop();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    gateWay.progressDialogStop();
                    error.printStackTrace();
                    ErrorHandlingMethod(error);
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * Loads this page's products for the shop and sub-category. The three arrays are filters sent
     * as given, null meaning no filter. Each call resets the grouping state before the request, so
     * the cards show only the latest response.
     */
    private void getProducts(final JSONArray pArray, final JSONArray pDiscount, final JSONArray pSort, final String tag) {
        if (Connectivity.isConnected(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            // Cleared before the request; the response handler refills it with the new groups.
            FinalList.clear();
            // New objects rather than clear(), so the collections that ProductWiseList and
            // productListHashMap still point at keep their contents until the response replaces
            // them.
            tempProductListHashMap = new LinkedHashMap<>();
            tempProductWiseList = new ArrayList<>();
            // The page number from the arguments picks this page's sub-category name from the
            // host's static subCat_Name.
            int pageNumber = getArguments().getInt(ARG_PAGE_NUMBER, -1);
            String subCat_Name = DataSegregationFourTabLayout.subCat_Name.get(pageNumber);
            final GateWay gateway = new GateWay(getActivity());
            JSONArray SortPId;
            // The sorted ids are sent only when SortArray has entries; otherwise sort_product_id
            // goes as an empty array.
            if (SortArray.length() == 0) {
                SortPId = new JSONArray();
            } else {
                SortPId = new JSONArray();
                SortPId = new JSONArray(productIdSet);
            }
            // Zone_Area is read afresh here rather than from the field set in onCreate, so a value
            // saved since then is used.
            SharedPreferences statePref = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            String zoneArea = statePref.getString("Zone_Area", "");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("city", strCity);
                jsonObject.put("area", strArea);
                jsonObject.put("areaname", zoneArea);
                jsonObject.put("v_city", v_city);
                jsonObject.put("v_state", v_state);
                jsonObject.put("shop_id", shopId);
                jsonObject.put("product_subCat", subCat_Name);
                jsonObject.put("tag", tag);
                // JSONObject.put with a null value removes the key, so a filter passed as null is
                // left out of the request.
                jsonObject.put("price", pArray);
                jsonObject.put("discount", pDiscount);
                jsonObject.put("sort", pSort);
                jsonObject.put("sort_product_id", SortPId);
                jsonObject.put("contactno", gateway.getContact());
                Log.e("getProductsf_param:", "" + jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/getSubCategoryProductsShopWiseLive2.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // No posts means there is nothing to show: the empty message appears and the
                    // progress bar hides.
                    if (response.isNull("posts")) {
                        tvMessage.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        try {
                            Log.e("ProductListf_BrandTest:", "" + response.toString());
                            JSONArray postArray = response.getJSONArray("posts");
                            for (int i = 0; i < postArray.length(); i++) {
                                JSONObject productDetailsObject = postArray.getJSONObject(i);
                                // getString throws on any missing key and ends the loop; products
                                // parsed so far stay in the temp lists but are not grouped or
                                // shown, since the catch skips everything after.
                                product_id.add(productDetailsObject.getString("product_id"));
                                // Only the key matters: LinkedHashMap keeps the first position of
                                // each code, which gives the order of the cards.
                                tempProductListHashMap.put(productDetailsObject.getString("code"), "");
                                tempProductWiseList.add(new ProductCodeWiseProduct(productDetailsObject.getString("code"), productDetailsObject.getString("shop_id"), productDetailsObject.getString("shop_name"), productDetailsObject.getString("shop_category"), productDetailsObject.getString("product_name"), productDetailsObject.getString("product_brand"), productDetailsObject.getString("product_id"), productDetailsObject.getString("product_image"), productDetailsObject.getString("product_image1"), productDetailsObject.getString("product_image2"), productDetailsObject.getString("product_image3"), productDetailsObject.getString("product_image4"), productDetailsObject.getString("product_size"), productDetailsObject.getString("product_mrp"), productDetailsObject.getString("product_price"), productDetailsObject.getString("product_discount"), productDetailsObject.getString("product_description"), productDetailsObject.getString("similar_product_status"), productDetailsObject.getString("type"), productDetailsObject.getString("available_product_quantity"), productDetailsObject.getString("hindi_name"), productDetailsObject.getString("cart_pstatus")));
                            }
                            Log.e("ListSize11:", "" + tempProductWiseList);
                            // Publishes the new collections; from here on the fields and the temp
                            // fields are the same objects.
                            productListHashMap = tempProductListHashMap;
                            ProductWiseList = tempProductWiseList;
                            productIdSet = new TreeSet<>();//use to sort product
                            productIdSet.addAll(product_id);//Add to sort product
                            Log.e("ListSize12:", "" + product_id);
                            // product_id is not cleared between calls, so its size counts ids from
                            // every response handled so far, not only this one.
                            if (product_id.size() > 0) {
                                try {
                                    // Each distinct code gets one group holding its products in
                                    // response order; posts coded A, B, A give group A with the
                                    // first and third product and group B with the second. The
                                    // work grows as codes times products.
                                    Set s = productListHashMap.keySet();
                                    for (Object aS : s) {
                                        productCodeWithProductList productCodeWithProductList = new productCodeWithProductList();
                                        Log.e("withProductCodekey:", "" + aS);
                                        productCodeWithProductList.products = new ArrayList<>();
                                        for (ProductCodeWiseProduct productCodeWiseProduct : ProductWiseList) {
                                            if ((productCodeWiseProduct.getCode().equals(aS))) {
                                                Log.e("withProductCode:", "" + productCodeWiseProduct.getCode());
                                                productCodeWithProductList.products.add(productCodeWiseProduct);
                                            }
                                        }
                                        FinalList.add(productCodeWithProductList);
                                    }
                                    tvMessage.setVisibility(View.GONE);
                                    // A new adapter on each successful load; every group's
                                    // position starts at 0, so each card first shows its first
                                    // variant.
                                    cardAdapter = new CardAdapter(FinalList);
                                    recyclerView.setAdapter(cardAdapter);
                                } catch (Exception e) {
                                    e.printStackTrace();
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
                    // On failure the progress bar hides and a dialog matching the error type is
                    // shown.
                    progressBar.setVisibility(View.GONE);
                    ErrorHandlingMethod(error);
                }
            });
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
        } else {
            // Offline the only way out is Ok, which opens BaseActivity with an empty tag and
            // finishes the host activity.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder
                    .setMessage("Cannot proceed with the operation,No network connection! Please check your Internet connection")
                    .setTitle("Connection Offline")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(getActivity(), BaseActivity.class);
                            intent.putExtra("tag", "");
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });
            AlertDialog alertDialog3 = alertDialogBuilder.create();
            alertDialog3.show();
        }
    }

    /**
     * The host: DataSegregationFourTabLayout or ProductListTabLayouts.
     */
    private void initializeViews() {
        // getActivity() is whichever activity holds the fragment, so this replaces the value
        // onAttach stored; the badge updates post through it.
        homePageActivity = getActivity();
    }

    /**
     * Returns silently until onCreateView has found the badge; otherwise it shows the count, zero
     * included, on the host's UI thread.
     */
    public void updateAddToCartCount(final int count) {
        if (tvCartNumber == null)
            return;
        homePageActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int cart_count = count;
                tvCartNumber.setVisibility(View.VISIBLE);
                if (cart_count == 0)
                    tvCartNumber.setText("" + cart_count);
                tvCartNumber.setText("" + cart_count);
            }
        });
    }

    /**
     * Same pattern for the wish-list badge that onCreateOptionsMenu creates; unlike the menu code,
     * a count of 0 is shown rather than hidden.
     */
    public void updateWishListCount(final int count) {
        if (tvWishList == null) return;
        homePageActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int wishListCount = count;
                tvWishList.setVisibility(View.VISIBLE);
                if (wishListCount == 0)
                    tvWishList.setText("" + wishListCount );
                tvWishList.setText("" + wishListCount);
            }
        });
    }

    /**
     * Maps four Volley error types to titled dialogs; any other VolleyError, such as an
     * authentication failure, shows nothing.
     */
    public void ErrorHandlingMethod(VolleyError error) {
        if (error instanceof ServerError) {
            showAlertDialog("Server Error", "Sorry for the inconvenience, the web server is not responding. Please try again after some time.", "Ok");
        } else if (error instanceof NoConnectionError) {
            showAlertDialog("No Connection Error", "Communication Error! Please try again after some time.", "Ok");
        } else if (error instanceof TimeoutError) {
            showAlertDialog("Timeout Error", "Connection TimeOut! Please check your internet connection.", "Ok");
        } else if (error instanceof ParseError) {
            showAlertDialog("Parse Error", "Parsing error! Please try again after some time.", "Ok");
        }
    }

    /**
     * Single-choice list for the sort dialog; the checked state comes only from
     * sortRangeSelectedList, never from the radio's own state.
     */
    public class SortCustomListViewAdapter extends ArrayAdapter<Movie> {

        public final Context context;
        public final List<Movie> items;
        /**
         * Holds the radio of the row built most recently, not necessarily the selected one.
         */
        public RadioButton selectedButton = null;

        public SortCustomListViewAdapter(Context context, List<Movie> items) {
            super(context, R.layout.discount_range_list_filter, items);
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            Movie rowItem = getItem(position);
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row;
            // A new row on every call, with convertView ignored, so no checked state carries over
            // from a recycled row.
            row = mInflater.inflate(R.layout.discount_range_list_filter, null);
            TextView rangeName = row.findViewById(R.id.radioButtonName);
            // A null item leaves the row's label empty instead of throwing.
            rangeName.setText(rowItem != null ? rowItem.getTitle() : null);
            selectedButton = row.findViewById(R.id.radioButtonDiscount);
            selectedButton.setChecked(sortRangeSelectedList.contains(position));
            return row;
        }
    }

    /**
     * stepCount picks the row style: 0 gives a price row with a checkbox, 1 a discount row with a
     * radio, and any other value returns convertView unchanged, which may be null.
     */
    public class PriceCustomListViewAdapter extends ArrayAdapter<Movie> {

        public final Context context;
        public final List<Movie> items;
        public final int stepCount;

        public PriceCustomListViewAdapter(Context context, int resourceId, List<Movie> items, int stepCount) {
            super(context, resourceId, items);
            this.context = context;
            this.items = items;
            this.stepCount = stepCount;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            Movie rowItem = getItem(position);
            View row = convertView;
            if (stepCount == 0) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = mInflater.inflate(R.layout.price_range_list_filter, null);
                final CheckBox priceCheckBox = row.findViewById(R.id.checkBox1);
                TextView priceRange = row.findViewById(R.id.checkBoxName);
                // Price rows allow several choices: each row is checked when its own position is
                // in priceRangeSelectedList.
                if (priceRangeSelectedList.contains(position))
                    priceCheckBox.setChecked(true);
                else
                    priceCheckBox.setChecked(false);
                priceRange.setText(rowItem.getTitle());
            }
            if (stepCount == 1) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = mInflater.inflate(R.layout.discount_range_list_filter, null);

                TextView rangeName = row.findViewById(R.id.radioButtonName);
                RadioButton discountRadioButton = row.findViewById(R.id.radioButtonDiscount);

                rangeName.setText(rowItem.getTitle());
                // A discount radio is on only for the row matching positionForRadioButton that is
                // also in discountRangeSelectedList; with positionForRadioButton 2 and the list
                // [2], only row 2 is checked.
                if (positionForRadioButton == position) {
                    if (discountRangeSelectedList.contains(position))
                        discountRadioButton.setChecked(true);
                    else
                        discountRadioButton.setChecked(false);
                } else
                    discountRadioButton.setChecked(false);

            }
            return row;
        }
    }

    /**
     * Binds one card per product-code group. selectedPosition and selectedName belong to the
     * adapter, not to a card, so they hold values from whichever card was bound or touched last.
     */
    class CardAdapter extends RecyclerView.Adapter<CardAdapter.MainViewHolder> {

        public String selectedName = "";
        public ArrayList<productCodeWithProductList> productList;
        /**
         * The page, under the name its add-to-cart listener reads.
         */
        final SubCatProductFragment this$0 = SubCatProductFragment.this;
        public int selectedPosition;

        /**
         * Keeps the list it is given; getProducts passes FinalList, so clearing or refilling
         * FinalList changes what this adapter sees.
         */
        public CardAdapter(ArrayList<productCodeWithProductList> productList) {
            this.productList = productList;
        }

        @Override
        public int getItemCount() {
            Log.d("getItemCount", "" + productList.size());
            return productList.size();
        }

        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The click listener is set once per created view, not per bind, so the card is found
            // again from the view's adapter position at tap time.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_for_search_products, parent, false);
            MainViewHolder mainViewHolder = new MainViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Connectivity.isConnected(getActivity())) {
                            // This is -1 for a view no longer in the adapter; get then throws and
                            // the catch below swallows it, so the tap does nothing.
                            int childAdapterPosition = recyclerView.getChildAdapterPosition(v);
                            productCodeWithProductList productCodeWithProductList = productList.get(childAdapterPosition);
                            // Opens the variant chosen in the spinner, which is index 0 until the
                            // user picks another.
                            selectedPosition = productCodeWithProductList.getPosition();
                            ProductCodeWiseProduct productWiseProduct = productCodeWithProductList.products.get(selectedPosition);
                            // A variant with an empty name does not open the detail screen.
                            if (!(productWiseProduct.getProduct_name().equals(""))) {
                                Intent intent = new Intent(getActivity(), SingleProductInformation.class);
                                intent.putExtra("product_name", productWiseProduct.getProduct_name());
                                intent.putExtra("shop_id", productWiseProduct.getShop_id());
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return mainViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final MainViewHolder holder, final int position) {
                // Uses the fragment's context field, and a new DBHelper is built for each bind.
                final Context mContext = context;
                final DBHelper dbHelper = new DBHelper(mContext);
                // Three parallel lists: index i in each comes from variant i of the group.
                ArrayList<String> product_size_array = new ArrayList<>();
                ArrayList<String> mrpPriceList = new ArrayList<>();
                ArrayList<String> priceList = new ArrayList<>();
                try {
                    productCodeWithProductList productCodeList = productList.get(position);
                    selectedPosition = productCodeList.getPosition();
                    for (int index = 0; index < productCodeList.products.size(); index++) {
                        product_size_array.add(productCodeList.products.get(index).getProduct_size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    productCodeWithProductList productCodeList = productList.get(position);
                    selectedPosition = productCodeList.getPosition();
                    for (int index = 0; index < productCodeList.products.size(); index++) {
                        priceList.add(productCodeList.products.get(index).getProduct_price());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    productCodeWithProductList productCodeList = productList.get(position);
                    selectedPosition = productCodeList.getPosition();
                    for (int index = 0; index < productCodeList.products.size(); index++) {
                        mrpPriceList.add(productCodeList.products.get(index).getProduct_mrp());
                        // product_size_array is already complete here, so the test turns true once
                        // the second MRP is added; a group of three variants builds the spinner
                        // adapter twice, the last time with all three. A single-variant group
                        // hides the spinner.
                        if (product_size_array.size() > 1 && mrpPriceList.size() > 1) {
                            holder.spinnerLayout.setVisibility(View.VISIBLE);
                            CustomSpinnerAdapter spinnerAdapter = new CustomSpinnerAdapter(getActivity(), mrpPriceList, priceList, product_size_array, "");
                            holder.spinner.setAdapter(spinnerAdapter);
                        } else {
                            holder.spinnerLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Cart status, wish heart, image, name and prices use the first variant, not
                    // the spinner's choice; the spinner listener rewrites the text for the chosen
                    // one.
                    ProductCodeWiseProduct productWiseProduct = productList.get(position).products.get(0);
                    // A status of "0" shows a bordered add-to-cart button; any other value shows
                    // go-to-cart in green.
                    if (productWiseProduct.getCart_pstatus().equalsIgnoreCase("0")) {
                        holder.addToCartButton.setText(getResources().getString(R.string.add_to_cart));
                        holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_border));
                    } else {
                        holder.addToCartButton.setText(getResources().getString(R.string.go_to_cart));
                        holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.button_green));
                    }
                    // The product counts as wished when its local wish-list row has a pId, which
                    // picks the hollow or the filled heart.
                    HashMap<String, String> details = dbHelper.getWishListDetails(productWiseProduct.getProduct_id());
                    String myProductId = details.get("pId");
                    productWiseProduct.getCart_pstatus();
                    if (myProductId == null) {
                        holder.wishListButton.setVisibility(View.VISIBLE);
                        holder.wishListFilledButton.setVisibility(View.GONE);
                    } else {
                        holder.wishListButton.setVisibility(View.GONE);
                        holder.wishListFilledButton.setVisibility(View.VISIBLE);
                    }
                    // "Size" shows the size choices and "Condition" the type choices, both inside
                    // the condition layout; any other value hides the whole selector.
                    switch (productWiseProduct.getSelect_type()) {
                        case "Size":
                            holder.selectConditionLayout.setVisibility(View.VISIBLE);
                            holder.selectTypeLayout.setVisibility(View.GONE);
                            holder.selectSizeLayout.setVisibility(View.VISIBLE);
                            break;
                        case "Condition":
                            holder.selectConditionLayout.setVisibility(View.VISIBLE);
                            holder.selectTypeLayout.setVisibility(View.VISIBLE);
                            holder.selectSizeLayout.setVisibility(View.GONE);
                            break;
                        default:
                            holder.selectConditionLayout.setVisibility(View.GONE);
                            holder.selectTypeLayout.setVisibility(View.GONE);
                            holder.selectSizeLayout.setVisibility(View.GONE);
                            break;
                    }
                    if (productWiseProduct.getStrHindiName().equals("")) {
                        holder.hindiNameText.setVisibility(View.GONE);
                    } else {
                        holder.hindiNameText.setVisibility(View.VISIBLE);
                        holder.hindiNameText.setText(productWiseProduct.getStrHindiName());
                    }
                    Picasso.with(getActivity()).load("https://simg.shop.example/" + productWiseProduct.getProduct_image()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(holder.productImage);
                    holder.sellerNameText.setText(productWiseProduct.getProduct_brand());
                    String product_size = productWiseProduct.getProduct_size();
                    holder.productNameText.setText(productWiseProduct.getProduct_name() + " " + product_size);
                    // setProduct_discount stores and returns the same value, so this shows the
                    // discount as received with "% off" appended.
                    String product_discount = productWiseProduct.setProduct_discount(productWiseProduct.getProduct_discount());
                    holder.discountText.setText(product_discount + "% off");
                    String product_mrp = productWiseProduct.getProduct_mrp();
                    String product_price = productWiseProduct.getProduct_price();
                    String availableQty = productWiseProduct.getStrAvailable_Qty();
                    // Only the exact string "0" counts as out of stock, hiding add-to-cart and
                    // showing the stock image; "0.0" or an empty string counts as in stock.
                    if (availableQty.equals("0")) {
                        holder.addToCartButton.setVisibility(View.GONE);
                        holder.outOfStockImage.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity()).load(R.drawable.outofstock).error(R.drawable.icerror_outofstock).into(holder.outOfStockImage);
                    } else {
                        holder.addToCartButton.setVisibility(View.VISIBLE);
                        holder.outOfStockImage.setVisibility(View.GONE);
                    }
                    // MRP and price are compared as strings, so "100" and "100.00" count as
                    // different and show the MRP with the dash background.
                    if (product_mrp.equals(product_price)) {
                        holder.priceText.setVisibility(View.VISIBLE);
                        holder.frameMessage.setVisibility(View.GONE); //set gone means not showing
                        holder.totalText.setVisibility(View.GONE);
                    } else {
                        holder.priceText.setVisibility(View.VISIBLE);
                        holder.frameMessage.setVisibility(View.VISIBLE);
                        holder.totalText.setVisibility(View.VISIBLE);
                        holder.totalText.setBackgroundResource(R.drawable.dash);
                    }
                    // Both prices are shown with a currency prefix and a "/-" suffix.
                    holder.totalText.setText("\u20B9 " + product_mrp + "/-");
                    holder.priceText.setText("\u20B9 " + product_price + "/-");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each selector label puts its own text before the first variant's name and size;
                // a label "Large" with name "Rice" and size "1 kg" gives "Large Rice 1 kg".
                holder.ripeTypeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectedName belongs to the adapter, so it holds the label last tapped
                        // on any card.
                        selectedName = holder.ripeTypeText.getText().toString();
                        ProductCodeWiseProduct productWiseProduct = productList.get(holder.getAdapterPosition()).products.get(0);
                        holder.productNameText.setText(selectedName + " " + productWiseProduct.getProduct_name() + " " + productWiseProduct.getProduct_size());
                    }
                });
                holder.rawTypeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedName = holder.rawTypeText.getText().toString();
                        ProductCodeWiseProduct productWiseProduct = productList.get(holder.getAdapterPosition()).products.get(0);
                        holder.productNameText.setText(selectedName + " " + productWiseProduct.getProduct_name() + " " + productWiseProduct.getProduct_size());
                    }
                });
                holder.smallSizeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedName = holder.smallSizeText.getText().toString();
                        ProductCodeWiseProduct productWiseProduct = productList.get(holder.getAdapterPosition()).products.get(0);
                        holder.productNameText.setText(selectedName + " " + productWiseProduct.getProduct_name() + " " + productWiseProduct.getProduct_size());
                    }
                });
                holder.mediumSizeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedName = holder.mediumSizeText.getText().toString();
                        ProductCodeWiseProduct productWiseProduct = productList.get(holder.getAdapterPosition()).products.get(0);
                        holder.productNameText.setText(selectedName + " " + productWiseProduct.getProduct_name() + " " + productWiseProduct.getProduct_size());
                    }
                });
                holder.largeSizeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedName = holder.largeSizeText.getText().toString();
                        ProductCodeWiseProduct productWiseProduct = productList.get(holder.getAdapterPosition()).products.get(0);
                        holder.productNameText.setText(selectedName + " " + productWiseProduct.getProduct_name() + " " + productWiseProduct.getProduct_size());
                    }
                });
                // A Spinner reports its initial selection once its adapter is set and laid out, so
                // position 0 is recorded and shown for a fresh card.
                holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        try {
                            // Remember the chosen size so the other actions use that variant
                            productCodeWithProductList productCodeList = productList.get(holder.getAdapterPosition());
                            productCodeList.setPosition(position);
                            ProductCodeWiseProduct productWiseProduct = productCodeList.products.get(position);
                            holder.productNameText.setText(productWiseProduct.getProduct_name() + " " + productWiseProduct.getProduct_size());
                            // Unlike the bind, the discount comes straight from the chosen
                            // variant.
                            holder.discountText.setText(productWiseProduct.getProduct_discount() + "% off");
                            holder.totalText.setText("\u20B9 " + productWiseProduct.getProduct_mrp() + "/-");
                            holder.priceText.setText("\u20B9 " + productWiseProduct.getProduct_price() + "/-");
                            // The heart is re-checked for the chosen variant, since variants of
                            // one code have separate ids.
                            HashMap<String, String> details = dbHelper.getWishListDetails(productWiseProduct.getProduct_id());
                            if (details.get("pId") == null) {
                                holder.wishListButton.setVisibility(View.VISIBLE);
                                holder.wishListFilledButton.setVisibility(View.GONE);
                            } else {
                                holder.wishListButton.setVisibility(View.GONE);
                                holder.wishListFilledButton.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // The pop-up shows the first variant's image whatever the spinner holds.
                holder.productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogPlus = DialogPlus.newDialog(getActivity())
                                .setContentHolder(new ViewHolder(R.layout.image_pop_up))
                                .setContentHeight(LinearLayout.LayoutParams.WRAP_CONTENT)
                                .setGravity(Gravity.CENTER)
                                .create();
                        ProductCodeWiseProduct productWiseProduct = productList.get(holder.getAdapterPosition()).products.get(0);
                        ImageView ivImage = (ImageView) dialogPlus.findViewById(R.id.productImage1);
                        Picasso.with(getActivity()).load("https://simg.shop.example/" + productWiseProduct.getProduct_image()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(ivImage);
                        dialogPlus.show();
                    }
                });
                // Acts only when the chosen variant is not yet in the local wish list, since the
                // filled heart handles removal. The local insert, badge update and heart swap come
                // before the server call, so offline the item stays saved locally and a snackbar
                // is shown.
                holder.wishListButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            productCodeWithProductList productCodeList = productList.get(holder.getAdapterPosition());
                            selectedPosition = productCodeList.getPosition();
                            ProductCodeWiseProduct productWiseProduct = productCodeList.products.get(selectedPosition);
                            pId = productWiseProduct.getProduct_id();
                            HashMap<String, String> details = dbHelper.getWishListDetails(pId);
                            strId = details.get("pId");
                            if (strId == null) {
                                dbHelper.insertProductIntoWishList(pId);
                                int wishListCount = (int) dbHelper.fetchWishListCount();
                                updateWishListCount(wishListCount);
                                String myProductId = productWiseProduct.getProduct_id();
                                // Reads the row back and checks that its values hold pId to
                                // confirm the insert before switching the heart.
                                details = dbHelper.getWishListDetails(myProductId);
                                ArrayList<String> keyList = new ArrayList<>(details.values());
                                if (keyList.contains(pId)) {
                                    holder.wishListButton.setVisibility(View.GONE);
                                    holder.wishListFilledButton.setVisibility(View.VISIBLE);
                                } else {
                                    holder.wishListButton.setVisibility(View.VISIBLE);
                                }
                                if (Connectivity.isConnected(getActivity()))
                                    addWishListItemsToServer();
                                else
                                    new GateWay(getActivity()).displaySnackBar(getView());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Posts the chosen variant with quantity 1 and the page's shopId, after
                    // refreshing strContact and strEmail from GateWay; the response body is not
                    // read.
                    private void addWishListItemsToServer() {
                        GateWay gateWay = new GateWay(getActivity());
                        strContact = gateWay.getContact();
                        strEmail = gateWay.getUserEmail();
                        productCodeWithProductList productCodeList = productList.get(holder.getAdapterPosition());
                        selectedPosition = productCodeList.getPosition();
                        ProductCodeWiseProduct productWiseProduct = productCodeList.products.get(selectedPosition);
                        pId = productWiseProduct.getProduct_id();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("product_id", pId);
                            jsonObject.put("shop_id", shopId);
                            jsonObject.put("versionCode", "2.0.48");
                            jsonObject.put("Qty", 1);
                            jsonObject.put("contactNo", strContact);
                            jsonObject.put("email", strEmail);
                            Log.e("add_wish_param:", "" + jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/AddWishListDetails.php", jsonObject, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                ErrorHandlingMethod(error);
                            }
                        });
                        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                    }
                });
                // The local delete, badge update and heart swap happen first; the server delete
                // follows, and offline only a snackbar is shown.
                holder.wishListFilledButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            productCodeWithProductList productCodeList = productList.get(holder.getAdapterPosition());
                            selectedPosition = productCodeList.getPosition();
                            ProductCodeWiseProduct productWiseProduct = productCodeList.products.get(selectedPosition);
                            pId = productWiseProduct.getProduct_id();
                            dbHelper.deleteWishListProductItem(pId);
                            int wishListCount = (int) dbHelper.fetchWishListCount();
                            updateWishListCount(wishListCount);
                            holder.wishListButton.setVisibility(View.VISIBLE);
                            holder.wishListFilledButton.setVisibility(View.GONE);
                            deleteoneProductFromWishlist(pId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Sends strContact as last stored on the page and the email read afresh from
                    // GateWay.
                    private void deleteoneProductFromWishlist(String pId) {
                        if (Connectivity.isConnected(getActivity())) {
                            JSONObject jsonObject = new JSONObject();
                            final GateWay gateWay = new GateWay(getActivity());
                            try {
                                jsonObject.put("contactNo", strContact);
                                jsonObject.put("email", gateWay.getUserEmail());
                                jsonObject.put("product_id", pId);
                                jsonObject.put("tag", "delete_one_item");
                                Log.e("del_wish_list_param:", "" + jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/And/shopping/AppAPI/deleteWishListItems.php", jsonObject, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    response.isNull("posts");
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    gateWay.progressDialogStop();
                                    error.printStackTrace();
                                    ErrorHandlingMethod(error);
                                }
                            });
                            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                        } else {
                            new GateWay(getActivity()).displaySnackBar(getView());
                        }
                    }
                });
                // The quantity check, the add and the remove-or-go-to-cart choice act on the
                // variant that the size spinner recorded for this card.
                holder.addToCartButton.setOnClickListener(new SubCatProductFragment$CardAdapter$11(this, holder));
            }

        /**
         * Looks up every card view once per holder; the tags let a listener get the holder back
         * from the clicked view.
         */
        class MainViewHolder extends RecyclerView.ViewHolder {

            public final ImageView productImage, wishListButton, wishListFilledButton, outOfStockImage;
            public final TextView productNameText, hindiNameText, sellerNameText, totalText, discountText, priceText, ripeTypeText, rawTypeText, smallSizeText, mediumSizeText, largeSizeText, addToCartButton;
            public final Spinner spinner;
            public final RelativeLayout productLayout, spinnerLayout;
            public final LinearLayout selectConditionLayout, selectTypeLayout, selectSizeLayout;
            public final FrameLayout frameMessage;

            public MainViewHolder(View itemView) {
                super(itemView);
                CardView myView = itemView.findViewById(R.id.view);
                productImage = itemView.findViewById(R.id.imgProduct);
                productNameText = itemView.findViewById(R.id.txtProductName);
                hindiNameText = itemView.findViewById(R.id.txtProductHindiName);
                sellerNameText = itemView.findViewById(R.id.txtSellerName);
                totalText = itemView.findViewById(R.id.txtTotal);
                discountText = itemView.findViewById(R.id.txtDiscount);
                frameMessage = itemView.findViewById(R.id.frameimgMsg);

                priceText = itemView.findViewById(R.id.txtPrice);
                ripeTypeText = itemView.findViewById(R.id.txtRipeType);
                rawTypeText = itemView.findViewById(R.id.txtRawType);
                smallSizeText = itemView.findViewById(R.id.txtSmallSize);
                mediumSizeText = itemView.findViewById(R.id.txtMediumSize);
                largeSizeText = itemView.findViewById(R.id.txtLargeSize);
                addToCartButton = itemView.findViewById(R.id.btnAddToCart);
                wishListButton = itemView.findViewById(R.id.wishList);
                wishListFilledButton = itemView.findViewById(R.id.wishList1);
                productLayout = itemView.findViewById(R.id.linearLayoutProduct);
                selectConditionLayout = itemView.findViewById(R.id.selectCondition);
                selectTypeLayout = itemView.findViewById(R.id.linearLayoutSelectType);
                selectSizeLayout = itemView.findViewById(R.id.linearLayoutSelectSize);
                outOfStockImage = itemView.findViewById(R.id.imgOutOfStock);
                spinner = itemView.findViewById(R.id.spinner);
                spinnerLayout = itemView.findViewById(R.id.LayoutSpinner);
                // Tagging the clickable views with this holder lets code that only has the view
                // find its card.
                addToCartButton.setTag(this);
                wishListButton.setTag(this);
                wishListFilledButton.setTag(this);
                productLayout.setTag(this);
            }
        }
    }

    /**
     * One variant row from the response, every field a string; variants sharing a code form one
     * card. Only the discount, the cart status and status can change after construction.
     */
    class ProductCodeWiseProduct {
        public final String productCode, shopId, shopName, shopCategory, productName, productBrand, product_id, productImage, productImage1, productImage2, productImage3, productImage4, productSize, productMrp, productPrice, productDescription, similarProductStatus, selectType, availableQty, hindiName;
        public String productDiscount, cartPStatus;
        public boolean status = false;

        /**
         * The order must match the call in getProducts, which passes 22 strings by position;
         * swapping two of them still compiles and silently moves values into the wrong fields.
         */
        public ProductCodeWiseProduct(String code, String shop_id, String shop_name, String shop_category, String product_name, String product_brand, String product_id, String product_image, String product_image1, String product_image2, String product_image3, String product_image4, String product_size, String product_mrp, String product_price, String product_discount, String product_description, String similar_product_status, String select_type, String strAvailable_Qty, String strHindiName, String cart_pstatus) {
            this.productCode = code;
            this.shopId = shop_id;
            this.shopName = shop_name;
            this.shopCategory = shop_category;
            this.productName = product_name;
            this.productBrand = product_brand;
            this.product_id = product_id;
            this.productImage = product_image;
            this.productImage1 = product_image1;
            this.productImage2 = product_image2;
            this.productImage3 = product_image3;
            this.productImage4 = product_image4;
            this.productSize = product_size;
            this.productMrp = product_mrp;
            this.productPrice = product_price;
            this.productDiscount = product_discount;
            this.productDescription = product_description;
            this.similarProductStatus = similar_product_status;
            this.selectType = select_type;
            this.availableQty = strAvailable_Qty;
            this.hindiName = strHindiName;
            this.cartPStatus = cart_pstatus;

        }

        public String getCode() {
            return productCode;
        }

        public String getShop_id() {
            return shopId;
        }

        public String getShop_name() {
            return shopName;
        }

        public String getProduct_name() {
            return productName;
        }

        public String getProduct_brand() {
            return productBrand;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_image() {
            return productImage;
        }

        public String getProduct_size() {
            return productSize;
        }

        public String getProduct_mrp() {
            return productMrp;
        }

        public String getProduct_price() {
            return productPrice;
        }

        /**
         * Stores the discount and returns the same value, which the bind uses as its display text.
         */
        public String setProduct_discount(String productDiscount) {
            this.productDiscount = productDiscount;
            return productDiscount;
        }

        public String getProduct_discount() {
            return productDiscount;
        }

        public String getSelect_type() {
            return selectType;
        }

        public String getStrAvailable_Qty() {
            return availableQty;
        }

        public String getStrHindiName() {
            return hindiName;
        }

        public String getCart_pstatus() {
            return cartPStatus;
        }

        /**
         * Lets the cart listener mark a variant as in the cart without reloading the list.
         */
        public void setCart_pstatus(String cartPStatus) {
            this.cartPStatus = cartPStatus;
        }

        public String getSimilar_product_status() {
            return similarProductStatus;
        }


        /**
         * Lists every field, used when the product list is logged after parsing.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("ProductCodeWiseProduct{");
            sb.append("code='").append(productCode).append('\'');
            sb.append(", shop_id='").append(shopId).append('\'');
            sb.append(", shop_name='").append(shopName).append('\'');
            sb.append(", shop_category='").append(shopCategory).append('\'');
            sb.append(", product_name='").append(productName).append('\'');
            sb.append(", product_brand='").append(productBrand).append('\'');
            sb.append(", product_id='").append(product_id).append('\'');
            sb.append(", product_image='").append(productImage).append('\'');
            sb.append(", product_image1='").append(productImage1).append('\'');
            sb.append(", product_image2='").append(productImage2).append('\'');
            sb.append(", product_image3='").append(productImage3).append('\'');
            sb.append(", product_image4='").append(productImage4).append('\'');
            sb.append(", product_size='").append(productSize).append('\'');
            sb.append(", product_mrp='").append(productMrp).append('\'');
            sb.append(", product_price='").append(productPrice).append('\'');
            sb.append(", product_description='").append(productDescription).append('\'');
            sb.append(", similar_product_status='").append(similarProductStatus).append('\'');
            sb.append(", select_type='").append(selectType).append('\'');
            sb.append(", strAvailable_Qty='").append(availableQty).append('\'');
            sb.append(", strHindiName='").append(hindiName).append('\'');
            sb.append(", product_discount='").append(productDiscount).append('\'');
            sb.append(", cart_pstatus='").append(cartPStatus).append('\'');
            sb.append(", status=").append(status);
            sb.append('}');
            return sb.toString();
        }

        public boolean isStatus(boolean status) {
            return this.status;
        }

        /**
         * Stores the flag and returns the same value.
         */
        public boolean setStatus(boolean status) {
            this.status = status;
            return status;
        }
    }

    /**
     * One card: every variant sharing one product code, plus position, the spinner-chosen index
     * into products. It is 0 by default and is read by the click, wish-list and cart handlers.
     */
    class productCodeWithProductList {
        public int position;
        public ArrayList<ProductCodeWiseProduct> products;

        public productCodeWithProductList() {
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    // What the card's add-to-cart listener (SubCatProductFragment$CardAdapter$11) reads and
    // keeps on the page: the chosen variant, the user and place, and the cart dialog's views.
    static String getProductName(SubCatProductFragment page) {
        // pName is written in this file only through setProductName.
        return page.pName;
    }

    static void setProductName(SubCatProductFragment page, String name) {
        page.pName = name;
    }

    static String getProductId(SubCatProductFragment page) {
        // pId is also written by the wish-list handlers, so it can hold the id from the last
        // wish-list tap rather than from a cart tap.
        return page.pId;
    }

    static void setProductId(SubCatProductFragment page, String id) {
        page.pId = id;
    }

    static String getShopId(SubCatProductFragment page) {
        return page.shopId;
    }

    static void setShopId(SubCatProductFragment page, String id) {
        // Changing shopId here also changes the shop sent by later getProducts calls and wish-list
        // additions.
        page.shopId = id;
    }

    static String getProductSize(SubCatProductFragment page) {
        // product_size is written in this file only through setProductSize.
        return page.product_size;
    }

    static void setProductSize(SubCatProductFragment page, String size) {
        page.product_size = size;
    }

    static String getCheckQtyStatus(SubCatProductFragment page) {
        return page.strCheckQty;
    }

    static void setCheckQtyStatus(SubCatProductFragment page, String status) {
        page.strCheckQty = status;
    }

    static String getAreaName(SubCatProductFragment page) {
        // Returns the preference value read in onCreate, not the area that GateWay gave in
        // onCreateView.
        return page.Zone_Area;
    }

    static String getCity(SubCatProductFragment page) {
        // Returns v_city from preferences, not strCity from GateWay.
        return page.v_city;
    }

    static String getState(SubCatProductFragment page) {
        return page.v_state;
    }

    static String getContactNo(SubCatProductFragment page) {
        // strContact is set in onCreateView and refreshed by each wish-list addition.
        return page.strContact;
    }

    static String getEmail(SubCatProductFragment page) {
        return page.strEmail;
    }

    static String getSessionMainCat(SubCatProductFragment page) {
        return page.sessionMainCat;
    }

    static String getProductSuperCat(SubCatProductFragment page) {
        return page.productSuperCat;
    }

    static Context getFragmentContext(SubCatProductFragment page) {
        return page.context;
    }

    static int syncDataCount(SubCatProductFragment page) {
        // Gives the count from before this request's reply, because SyncData returns before its
        // response arrives.
        return page.SyncData();
    }

    static void showSessionDialog(SubCatProductFragment page, String message, String type) {
        // Lets the listener open the session dialog, whose clear-cart link is hidden for the promo
        // type.
        page.openSessionDialog(message, type);
    }

    static AlertDialog getAlertDialog(SubCatProductFragment page) {
        // The field is shared with the sort dialog, so the listener and a sort tap overwrite each
        // other's dialog.
        return page.alertDialog;
    }

    static void setAlertDialog(SubCatProductFragment page, AlertDialog dialog) {
        page.alertDialog = dialog;
    }

    static TextView getTvMessage(SubCatProductFragment page) {
        // Returns tvMsg, the message view found in the sort dialog, not the page's tvMessage.
        return page.tvMsg;
    }

    static void setTvMessage(SubCatProductFragment page, TextView view) {
        page.tvMsg = view;
    }

    static TextView getTvYes(SubCatProductFragment page) {
        return page.tvYes;
    }

    static void setTvYes(SubCatProductFragment page, TextView view) {
        page.tvYes = view;
    }

    static TextView getTvNo(SubCatProductFragment page) {
        // tvNo is separate from tvNO, which the sort dialog sets.
        return page.tvNo;
    }

    static void setTvNo(SubCatProductFragment page, TextView view) {
        page.tvNo = view;
    }
}
