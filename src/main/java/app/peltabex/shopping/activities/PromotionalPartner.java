/*
 * Lists partner shops in a horizontal list and lets the user redeem, earn or transfer cash-back
 * points against them. On start it sends two independent requests: one loads the cash-back types
 * and, if the server returns any, opens a dialog that cannot be cancelled and offers them; the
 * other loads the shops for the user's city and area. Tapping a shop either opens a terms dialog
 * for one fixed shop name or starts RedeemPoints with that shop's details. A filter dialog lets
 * the user pick categories, whose names are posted to reload the shop list. Many view fields are
 * assigned only inside a dialog or a network response, so the click handlers that read them work
 * only after that response has built their dialog.
 */
package app.peltabex.shopping.activities;

import support.common.view.util.AppHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.GateWay;
import app.peltabex.shopping.utils.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most fields below stay null until the dialog or response that fills them runs, and later
 * handlers and callbacks read them without checking. Any new caller must run only after the
 * matching dialog has been built.
 */
public class PromotionalPartner extends AppCompatActivity {

    /**
     * Read from the launching intent's "cash_back_points" extra and kept as a string. It stays
     * null when the intent carries no extras. It is compared with "0" on every shop tap and passed
     * unchanged to RedeemPoints.
     */
    public String cashBackPoints;

    public RecyclerView cashBackRecycler;

    /**
     * All five layouts live inside cashBackDialog and are looked up when the cash-back types
     * arrive. The radio clicks and the back buttons switch which one is visible.
     */
    public LinearLayout defaultLayout, fromShopOrAutoLayout, transferCashBackLayout, shoppingLayout,
            shoppingTransferLayout;

    /**
     * Each dialog is rebuilt rather than reused. cashBackDialog is rebuilt on every cash-back
     * response that has posts, filterDialogPlus on every filter tap, and membershipDialog on every
     * tap on the membership shop.
     */
    public DialogPlus cashBackDialog, filterDialogPlus, membershipDialog;

    /**
     * acceptTermsText and messageText belong to membershipDialog, categoryMessage-like filterText
     * is on the screen itself, and the two shopping messages sit in cashBackDialog's result
     * layouts.
     */
    public TextView acceptTermsText, messageText, filterText, shoppingMessage, transferShoppingMessage;

    public Button fromShopSubmitButton, transferSubmitButton, shareButton, okButton, backButton,
            fromBackButton, transferBackButton, categorySubmitButton;

    /**
     * The submit handlers check these inputs only for being non-blank after trimming. The request
     * builders then send the untrimmed text exactly as typed.
     */
    public EditText shopContact, purchaseAmount, transferUserName, transferMobileNo, transferCashBack;

    /**
     * Recreated on every getCategories call and filled with each category name in response order.
     */
    public ArrayList<String> categoryNames;

    public ListView categoriesList;

    public CategoryAdapter categoryAdapter;

    /**
     * Holds the checkbox of the row the user tapped most recently in the filter list.
     */
    public CheckBox selectedCheckBox;

    /**
     * Replaced with an empty list on every filter tap, so selections do not carry over between
     * openings. getView reads it to restore checkbox states, and filterCategoryWiseShop sends it
     * as a JSON array.
     */
    public List<String> selectedCategories;

    /**
     * A new instance is created on each getCashBackType call, so the types are never appended
     * twice to one adapter.
     */
    public CashBackAdapter cashBackAdapter;

    public RecyclerView shopRecycler;
    /**
     * Replaced by a new adapter on every full load and every filter load. The recycler only sees
     * it after parsing finishes.
     */
    public CardAdapter cardAdapter;

    public TextView categoryMessage;
    public TextView titleText;

    /**
     * The membership dialog's web view, which shows the terms link. It is hidden when
     * sendUserDetailsToShop gets a "failed" key.
     */
    public WebView termsWebView;

    /**
     * Every exit path on this screen goes through here: the up arrow, the OK and Back buttons and
     * the zero-points alert. It only delegates, so the default handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets up the toolbar and the horizontal shop list, then fires both loading requests, and
     * wires the filter label to build the category dialog on demand.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotional_partner);

        // With no extras, cashBackPoints stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cashBackPoints = bundle.getString("cash_back_points");
        }

        Toolbar toolbar = findViewById(R.id.tool_bar);
        titleText = findViewById(R.id.txtTitle);
        titleText.setText(R.string.title_promotional_shop);

        setSupportActionBar(toolbar);
        // The home button routes its clicks to onOptionsItemSelected, which treats them as a back
        // press.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        filterText = findViewById(R.id.txtFilter);

        /*RecyclerView*/
        shopRecycler = findViewById(R.id.recycler_view);
        // The recycler's size does not depend on its contents, so adapter changes do not trigger a
        // new layout of the recycler itself.
        shopRecycler.setHasFixedSize(true);

        // Shops scroll sideways in adapter order, because the third argument false means the
        // layout is not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PromotionalPartner.this,
                LinearLayoutManager.HORIZONTAL, false);

        shopRecycler.setLayoutManager(linearLayoutManager);

        shopRecycler.setItemAnimator(new DefaultItemAnimator());

        // Both requests are queued back to back and answer asynchronously. The cash-back dialog
        // and the shop list can appear in either order.
        getCashBackType();
        getDataOfShopkeeper();

        /*on Click of Filter Menu*/
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh list on each tap means reopening the filter shows every box unchecked
                // and starts the filter from nothing.
                selectedCategories = new ArrayList<>();
                // The dialog is created here but shown only from the categories response, so its
                // views can be wired up before the rows arrive.
                filterDialogPlus = DialogPlus.newDialog(PromotionalPartner.this)
                        .setContentHolder(new ViewHolder(R.layout.dialog_for_categories_filter))
                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setGravity(Gravity.CENTER)
                        .create();

                categoriesList = (ListView)filterDialogPlus.findViewById(R.id.categoriesList);

                // A tap anywhere on a row toggles that row's checkbox and keeps selectedCategories
                // in step with it.
                categoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectedCheckBox = view.findViewById(R.id.checkBox1);
                        TextView categoryName = view.findViewById(R.id.checkBoxName);

                        // The checkbox's current state decides whether to add or remove. Because
                        // the two always flip together, a name is added once per check and removed
                        // once per uncheck.
                        if (!selectedCheckBox.isChecked()) {
                            selectedCheckBox.setChecked(true);
                            selectedCategories.add((String) categoryName.getText());
                        } else {
                            selectedCheckBox.setChecked(false);
                            // remove matches the row's text by equals and drops the first equal
                            // entry, which is the one added when the box was checked.
                            selectedCategories.remove(categoryName.getText());
                        }
                    }
                });

                categoryMessage = (TextView)filterDialogPlus.findViewById(R.id.txtCategoryMessage);

                categorySubmitButton = (Button)filterDialogPlus.findViewById(R.id.btnSubmit);

                // Submit closes the dialog and filters by whatever is selected. With nothing
                // ticked it sends an empty category array.
                categorySubmitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterDialogPlus.dismiss();
                        filterCategoryWiseShop();
                    }
                });

                // The filter dialog is shown from the categories response, not here. If the server
                // returns no posts, the dialog shows the category message.
                getCategories();
            }
        });
    }

    /*
            get categories name and get total no of shops
         */
    private class CategoryAdapter extends ArrayAdapter<CategoryPOJO> {

        public Context context;
        public List<CategoryPOJO> categoryPOJOS;

        public CategoryAdapter(Context context) {
            super(context, R.layout.dialog_cancel_order_of_my_order);
            this.context = context;
            categoryPOJOS = new ArrayList<>();
        }

        @Override
        public void add(CategoryPOJO object) {
            categoryPOJOS.add(object);
        }

        @Override
        public int getCount() {
            return categoryPOJOS.size();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            CategoryPOJO pojo = categoryPOJOS.get(position);

            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated on every call and the recycled view is ignored, so each row's
            // box is set from the current selection.
            convertView = layoutInflater.inflate(R.layout.category_list_with_cnt, null);

            CheckBox checkBox = convertView.findViewById(R.id.checkBox1);
            // The checkbox is recomputed from selectedCategories on each bind. For example, if
            // "Dairy" was ticked, scrolling it off screen and back shows it ticked again.
            checkBox.setChecked(selectedCategories.contains(pojo.getCategory()));

            TextView name = convertView.findViewById(R.id.checkBoxName);
            TextView cnt = convertView.findViewById(R.id.txtCategoryCnt);

            name.setText(pojo.getCategory());
            // Shows the count in parentheses as the server sent it. For example, a category_cnt of
            // "12" displays as "( 12 )".
            cnt.setText("( " + pojo.getCategory_cnt() + " )");

            return convertView;
        }
    }

    /**
     * Pairs a category name with its shop count, both kept as the server's strings.
     */
    private class CategoryPOJO {
        public String category, categoryCount;

        public CategoryPOJO(String category, String count) {
            this.category = category;
            this.categoryCount = count;
        }

        public String getCategory() {
            return category;
        }

        public String getCategory_cnt() {
            return categoryCount;
        }
    }

    /*Get Categories*/
    private void getCategories() {
        categoryNames = new ArrayList<>();
        categoryAdapter = new CategoryAdapter(PromotionalPartner.this);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://www.backend.example/And/shopping/AppAPI/getShopCategories.php", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null or missing "posts" means there are no categories. The message
                        // view is shown in the opened dialog.
                        if (!response.isNull("posts")) {
                            // The dialog is shown before the rows are parsed. The list fills once
                            // the loop ends.
                            categoryMessage.setVisibility(View.GONE);
                            filterDialogPlus.show();

                            try {
                                JSONArray jsonArray = response.getJSONArray("posts");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    categoryNames.add(jsonObject.getString("category"));

                                    CategoryPOJO pojo = new CategoryPOJO(jsonObject.getString("category"),
                                            jsonObject.getString("category_cnt"));

                                    categoryAdapter.add(pojo);
                                }
                                // The adapter is attached only after the whole array is parsed. If
                                // an entry lacks "category" or "category_cnt", the exception skips
                                // this line and the open dialog shows no rows.
                                categoriesList.setAdapter(categoryAdapter);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Shows the "no categories" message inside the still-empty dialog.
                            categoryMessage.setVisibility(View.VISIBLE);
                            filterDialogPlus.show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is never shown, so the filter tap produces no
                // visible result.
                error.printStackTrace();
            }
        });

        VolleySingleton.getInstance(PromotionalPartner.this).addToRequestQueue(jsonObjectRequest);
    }

    /*Get all shops detail*/
    private void getDataOfShopkeeper() {
        cardAdapter = new CardAdapter();

        final GateWay gateWay = AppHelper.getGateWay(PromotionalPartner.this);

        JSONObject request = new JSONObject();
        try {
            // JSONObject.put throws only for a null key or a non-finite number. If it does throw,
            // the request still goes out with whatever keys were set.
            request.put("city", gateWay.getCity());
            request.put("area", gateWay.getArea());
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://www.backend.example/And/shopping/AppAPI/getPromotionalUserData.php", request,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing or null "posts" throws here. The catch then skips both the
                            // adapter swap and progressDialogStop.
                            JSONArray jsonArray = response.getJSONArray("posts");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Every shop field is read with getString, so a post missing any
                                // of the nine keys throws and ends the loop. No card, including
                                // those already parsed, is then shown.
                                POJOClass pojoClass = new POJOClass(jsonObject.getString("contact_no"),
                                        jsonObject.getString("contact_person"),
                                        jsonObject.getString("logo"),
                                        jsonObject.getString("shop_id"),
                                        jsonObject.getString("shop_name"),
                                        jsonObject.getString("address"),
                                        jsonObject.getString("products"),
                                        jsonObject.getString("terms_condition"),
                                        jsonObject.getString("adjustment_in_percentage"));

                                cardAdapter.add(pojoClass);
                            }
                            shopRecycler.setAdapter(cardAdapter);

                            gateWay.progressDialogStop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is stopped first, then a separate GateWay instance handles
                // reporting the error.
                gateWay.progressDialogStop();
                error.printStackTrace();

                GateWay gateway = new GateWay(PromotionalPartner.this);
                gateway.ErrorHandlingMethod(error);
            }
        });

        // Queued at low priority through AppHelper, while the other requests here go through
        // VolleySingleton or AppController.
        AppHelper.addToRequestQueue(AppController.getInstance(), Request.Priority.LOW, jsonObjectRequest);
    }

    /*CardView Class for Shop Details*/
    private class ShopViewHolder extends RecyclerView.ViewHolder {

        public TextView shopNameText, contactPersonText, addressText, productsText;
        public ImageView infoIcon, logoImage;

        public ShopViewHolder(View itemView) {
            super(itemView);

            infoIcon = itemView.findViewById(R.id.info);
            logoImage = itemView.findViewById(R.id.logo);
            shopNameText = itemView.findViewById(R.id.txtShopName);
            contactPersonText = itemView.findViewById(R.id.txtContactPerson);
            addressText = itemView.findViewById(R.id.txtShopAddress);
            productsText = itemView.findViewById(R.id.txtProducts);

            infoIcon.setTag(this);
        }
    }

    /*Adapter Class for CardView*/
    private class CardAdapter extends RecyclerView.Adapter<PromotionalPartner.ShopViewHolder> {

        public List<POJOClass> pojoClassList;

        public CardAdapter() {
            pojoClassList = new ArrayList<>();
        }

        public void add(POJOClass pojoClass) {
            pojoClassList.add(pojoClass);
        }

        @Override
        public int getItemCount() {
            return pojoClassList.size();
        }

        @NonNull
        @Override
        public ShopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = AppHelper.inflate(parent, R.layout.card_view_for_promotional_shop, parent, false);
            final ShopViewHolder shopViewHolder = new ShopViewHolder(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check is on the exact string "0". For example, "0" opens the alert and
                    // "25" goes on to the shop flow, while a value like "00" also takes the shop
                    // flow.
                    if (cashBackPoints.equals("0")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PromotionalPartner.this);
                        builder.setTitle(AppHelper.createStringBuilder("You have ( ").append(cashBackPoints)
                                .append(" ) Cash Back Points").toString());
                        builder.setMessage("You do not have Cash Back points, please Order and collect Cash Back Points.")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // OK closes the alert and then leaves the screen, so a
                                        // user with no points cannot stay here.
                                        onBackPressed();
                                    }
                                });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        // Converts the tapped card view back into its index in pojoClassList.
                        int postion = shopRecycler.getChildAdapterPosition(v);
                        final POJOClass pojoClass = pojoClassList.get(postion);

                        // An exact match on one fixed shop name opens the terms dialog. Every
                        // other shop goes to RedeemPoints.
                        if (pojoClass.getShop_name().equals("Vighnaharta Gold Membership Card")) {
                            membershipDialog = DialogPlus.newDialog(PromotionalPartner.this)
                                    .setContentHolder(new ViewHolder(R.layout.dialog_cashback_terms))
                                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setGravity(Gravity.CENTER)
                                    .setHeader(R.layout.terms_header)
                                    .setPadding(20, 20, 20, 20)
                                    .setFooter(R.layout.terms_footer)
                                    .setCancelable(true)
                                    .create();
                            membershipDialog.show();

                            termsWebView = (WebView)membershipDialog.findViewById(R.id.webview);
                            messageText = (TextView)membershipDialog.findViewById(R.id.txtMessage);
                            acceptTermsText = (TextView)membershipDialog.findViewById(R.id.txtAcceptTerms);

                            String regex = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
                            Pattern pattern = Pattern.compile(regex);
                            Matcher matcher = pattern.matcher(pojoClass.getTerms_condition());

                            // When the terms text does not match, this block sets neither the web
                            // view's visibility nor a listener on the accept label.
                            if (matcher.find()) {
                                termsWebView.setVisibility(View.VISIBLE);
                                termsWebView.loadUrl(pojoClass.getTerms_condition());

                                acceptTermsText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Accepting the terms posts the user's contact to the
                                        // server. The reply then decides whether the dialog closes
                                        // or shows a message.
                                        sendUserDetailsToShop();
                                    }
                                });
                            }
                        } else {
                            // Every value is passed as the string the server sent. The adjustment
                            // percentage is not converted here.
                            Intent intent = new Intent(PromotionalPartner.this, RedeemPoints.class);
                            intent.putExtra("shop_id", pojoClass.getShop_id());
                            intent.putExtra("shop_name", pojoClass.getShop_name());
                            intent.putExtra("contact_no", pojoClass.getContact_no());
                            intent.putExtra("cash_back_points", cashBackPoints);
                            intent.putExtra("adjustment_in_percentage", pojoClass.getAdjustment_in_percentage());
                            startActivity(intent);
                        }
                    }
                }
            });

            return shopViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ShopViewHolder holder, int position) {
            final POJOClass shopDetails = pojoClassList.get(position);

            // An empty terms string hides the info icon. Any other value, URL or not, shows it.
            if (shopDetails.getTerms_condition().equals("")) {
                holder.infoIcon.setVisibility(View.GONE);
            } else {
                holder.infoIcon.setVisibility(View.VISIBLE);

                /*Info Icon On Click*/
                holder.infoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new terms dialog is built per tap. It is local here, unlike
                        // membershipDialog, and only its own OK label dismisses it.
                        final DialogPlus termsDialog = DialogPlus.newDialog(PromotionalPartner.this)
                                .setContentHolder(new ViewHolder(R.layout.dialog_cashback_terms))
                                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setGravity(Gravity.CENTER)
                                .setHeader(R.layout.terms_header)
                                .setPadding(20, 20, 20, 20)
                                .setFooter(R.layout.terms_footer)
                                .setCancelable(true)
                                .create();
                        termsDialog.show();

                        WebView webView = (WebView)termsDialog.findViewById(R.id.webview);
                        webView.setVisibility(View.VISIBLE);
                        TextView okTermsText = (TextView)termsDialog.findViewById(R.id.txtAcceptTerms);

                        // The terms string is loaded as a URL directly, without the pattern check
                        // that the membership flow applies.
                        webView.loadUrl(shopDetails.getTerms_condition());

                        okTermsText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                termsDialog.dismiss();
                            }
                        });
                    }
                });
            }

            // Loads the logo asynchronously into the card. If the load fails, the transparent app
            // icon is shown instead.
            Picasso.with(PromotionalPartner.this)
                    .load(shopDetails.getLogo())
                    .error(R.drawable.ic_app_transparent)
                    .into(holder.logoImage);

            holder.shopNameText.setText(shopDetails.getShop_name());
            holder.contactPersonText.setText(shopDetails.getContact_person());
            holder.addressText.setText(shopDetails.getAddress());

            // The products line is shown only when the string is non-empty, so cards without
            // products take less height.
            if (!shopDetails.getProducts().equals("")) {
                holder.productsText.setVisibility(View.VISIBLE);
                holder.productsText.setText(shopDetails.getProducts());
            } else {
                holder.productsText.setVisibility(View.GONE);
            }
        }
    }

    /*POJO Class for data*/
    private class POJOClass {

        public String contactNo, contactPerson, logo, shopId, shopName,
                address, products, type, termsCondition, adjustmentInPercentage;

        public POJOClass(String type) {
            this.type = type;
        }

        public POJOClass(String contactNo, String contactPerson, String logo, String shopId,
                  String shopName, String address, String products, String termsCondition,
                  String adjustmentInPercentage) {
            this.contactNo = contactNo;
            this.contactPerson = contactPerson;
            this.logo = logo;
            this.shopId = shopId;
            this.shopName = shopName;
            this.address = address;
            this.products = products;
            this.termsCondition = termsCondition;
            this.adjustmentInPercentage = adjustmentInPercentage;
        }

        public String getAddress() {
            return address;
        }

        public String getAdjustment_in_percentage() {
            return adjustmentInPercentage;
        }

        public String getContact_no() {
            return contactNo;
        }

        public String getContact_person() {
            return contactPerson;
        }

        public String getLogo() {
            return logo;
        }

        public String getProducts() {
            return products;
        }

        public String getShop_id() {
            return shopId;
        }

        public String getShop_name() {
            return shopName;
        }

        public String getTerms_condition() {
            return termsCondition;
        }

        public String getType() {
            return type;
        }
    }

    /*CardView Class for Cashback type*/
    private class CashBackViewHolder extends RecyclerView.ViewHolder {

        public RadioButton typeRadio;

        public CashBackViewHolder(View itemView) {
            super(itemView);

            typeRadio = itemView.findViewById(R.id.rbCashBackType);

            typeRadio.setTag(this);
        }
    }

    /*Adapter Class for cashback type*/
    private class CashBackAdapter extends RecyclerView.Adapter<PromotionalPartner.CashBackViewHolder> {

        public List<POJOClass> cashBackTypeList;

        public CashBackAdapter() {
            cashBackTypeList = new ArrayList<>();
        }

        public void add(POJOClass pojoClass) {
            cashBackTypeList.add(pojoClass);
        }

        @Override
        public int getItemCount() {
            return cashBackTypeList.size();
        }

        @NonNull
        @Override
        public CashBackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = AppHelper.inflate(parent, R.layout.card_view_for_casback_type, parent, false);

            return new CashBackViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final CashBackViewHolder holder, int position) {
            final POJOClass cashBackType = cashBackTypeList.get(position);

            // The button label is the server's type string. The click logic below compares this
            // same text.
            holder.typeRadio.setText(cashBackType.getType());

            holder.typeRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The three checks are independent. "Transfer Cashback to Someone." shows the
                    // transfer form, and the second check's else hides the default layout. "Get
                    // Cashback from Shop / Auto." hides the default in the first else and shows
                    // its form in the second. The "Use Cashback" text hides the default twice and
                    // then dismisses the dialog. Any other text only hides the default layout.
                    if (holder.typeRadio.getText().toString().equals("Transfer Cashback to Someone.")) {
                        transferCashBackLayout.setVisibility(View.VISIBLE);

                        // Unchecking lets the same option be picked again after the form's Back
                        // button restores the default layout.
                        holder.typeRadio.setChecked(false);
                    } else {
                        defaultLayout.setVisibility(View.GONE);
                    }

                    if (holder.typeRadio.getText().toString().equals("Get Cashback from Shop / Auto.")) {
                        fromShopOrAutoLayout.setVisibility(View.VISIBLE);
                        holder.typeRadio.setChecked(false);
                    } else {
                        defaultLayout.setVisibility(View.GONE);
                    }

                    if (holder.typeRadio.getText().toString().equals("Use Cashback to get Discount\n" +
                            "(Applicable only on 1st time Shopping).")) {
                        cashBackDialog.dismiss();
                    }
                }
            });
        }
    }

    /*Get cashback types and show the cashback dialog*/
    private void getCashBackType() {
        cashBackAdapter = new CashBackAdapter();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://www.backend.example/And/shopping/RESTAPI/cashback_type.php", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.isNull("posts")) {
                                // Not cancellable, so only the buttons and radio options inside it
                                // can close the dialog or leave the screen.
                                cashBackDialog = DialogPlus.newDialog(PromotionalPartner.this)
                                        .setContentHolder(new ViewHolder(R.layout.dialog_cash_back))
                                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                        .setGravity(Gravity.CENTER)
                                        .setCancelable(false)
                                        .setPadding(20, 20, 20, 20)
                                        .create();

                                // The dialog is shown before its views are looked up and its list
                                // is filled, so the user may briefly see it without options.
                                cashBackDialog.show();

                                /*LinearLayout*/
                                defaultLayout = (LinearLayout)cashBackDialog.findViewById(R.id.defaultLayout);
                                fromShopOrAutoLayout = (LinearLayout)cashBackDialog.findViewById(R.id.fromShopOrAuto);
                                transferCashBackLayout = (LinearLayout)cashBackDialog.findViewById(R.id.transferCashBackPoints);

                                shoppingLayout = (LinearLayout)cashBackDialog.findViewById(R.id.shoppingLayout);
                                shoppingMessage = (TextView)cashBackDialog.findViewById(R.id.txtShoppingMessage);
                                okButton = (Button)cashBackDialog.findViewById(R.id.btnOk);

                                okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Dismisses the dialog before leaving, so it is closed by
                                        // the time the activity finishes.
                                        cashBackDialog.dismiss();

                                        onBackPressed();
                                    }
                                });

                                shoppingTransferLayout = (LinearLayout)cashBackDialog.findViewById(R.id.shoppingTransferLayout);
                                transferShoppingMessage = (TextView)cashBackDialog.findViewById(R.id.txtTransferShoppingMessage);
                                shareButton = (Button)cashBackDialog.findViewById(R.id.btnShare);

                                shareButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Closes the dialog and opens the system send flow with a
                                        // fixed plain-text invitation.
                                        cashBackDialog.dismiss();

                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out Apne Area Mein Online Shopping app at: https://play.google.com/store/apps/details?id=app.peltabex.shopping&hl=en");
                                        sendIntent.setType("text/plain");
                                        startActivity(sendIntent);
                                    }
                                });

                                /*RecyclerView*/
                                cashBackRecycler = (RecyclerView)cashBackDialog.findViewById(R.id.recycler_view_cash_back);
                                cashBackRecycler.setHasFixedSize(true);

                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PromotionalPartner.this,
                                        LinearLayoutManager.HORIZONTAL, false);

                                cashBackRecycler.setLayoutManager(linearLayoutManager);

                                cashBackRecycler.setItemAnimator(new DefaultItemAnimator());

                                // If parsing fails here, the dialog is already showing, but the
                                // inputs and buttons below are never wired.
                                JSONArray jsonArray = response.getJSONArray("posts");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    POJOClass pojoClass = new POJOClass(jsonObject.getString("type"));

                                    cashBackAdapter.add(pojoClass);
                                }

                                cashBackRecycler.setAdapter(cashBackAdapter);

                                shopContact = (EditText)cashBackDialog.findViewById(R.id.editShopOrAutoContact);
                                purchaseAmount = (EditText)cashBackDialog.findViewById(R.id.editShopOrAutoPurchaseAmt);
                                transferUserName = (EditText)cashBackDialog.findViewById(R.id.editTransferUserName);
                                transferMobileNo = (EditText)cashBackDialog.findViewById(R.id.editTransferMobileNo);
                                transferCashBack = (EditText)cashBackDialog.findViewById(R.id.editTransferCashBack);
                                fromShopSubmitButton = (Button)cashBackDialog.findViewById(R.id.btnFromShopOrAutoSubmit);

                                fromShopSubmitButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Checks run in order, so only the first blank field is
                                        // reported. For example, with both fields empty only the
                                        // contact message appears. Non-blank text of any format
                                        // passes.
                                        if (shopContact.getText().toString().trim().equals("")) {
                                            Toast.makeText(PromotionalPartner.this, "Please enter contact no", Toast.LENGTH_LONG).show();
                                        } else if (purchaseAmount.getText().toString().trim().equals("")) {
                                            Toast.makeText(PromotionalPartner.this, "Please enter amount of purchase / fare", Toast.LENGTH_LONG).show();
                                        } else {
                                            updateShoppingDetails();
                                        }
                                    }
                                });

                                transferSubmitButton = (Button)cashBackDialog.findViewById(R.id.btnTransferSubmit);

                                transferSubmitButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Same pattern as the shop form: name, then mobile, then
                                        // points, and the first blank one stops the submit.
                                        if (transferUserName.getText().toString().trim().equals("")) {
                                            Toast.makeText(PromotionalPartner.this, "Please enter name", Toast.LENGTH_LONG).show();
                                        } else if (transferMobileNo.getText().toString().trim().equals("")) {
                                            Toast.makeText(PromotionalPartner.this, "Please enter mobile no", Toast.LENGTH_LONG).show();
                                        } else if (transferCashBack.getText().toString().trim().equals("")) {
                                            Toast.makeText(PromotionalPartner.this, "Please enter cashback points to be transfer", Toast.LENGTH_LONG).show();
                                        } else {
                                            transferCbToUser();
                                        }
                                    }
                                });

                                backButton = (Button)cashBackDialog.findViewById(R.id.btnBack);

                                backButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onBackPressed();
                                    }
                                });

                                fromBackButton = (Button)cashBackDialog.findViewById(R.id.btnFromBack);

                                fromBackButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Clears the shop form so reopening it starts blank, then
                                        // returns to the list of options.
                                        shopContact.setText("");
                                        purchaseAmount.setText("");

                                        defaultLayout.setVisibility(View.VISIBLE);
                                        fromShopOrAutoLayout.setVisibility(View.GONE);
                                    }
                                });

                                transferBackButton = (Button)cashBackDialog.findViewById(R.id.btnTransferBack);

                                transferBackButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Clears all three transfer inputs before going back, so
                                        // old values are not resubmitted.
                                        transferUserName.setText("");
                                        transferMobileNo.setText("");
                                        transferCashBack.setText("");

                                        defaultLayout.setVisibility(View.VISIBLE);
                                        transferCashBackLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A separate GateWay instance reports the error. The dialog is not shown in this
                // case.
                error.printStackTrace();
                GateWay gateWay = new GateWay(PromotionalPartner.this);
                gateWay.ErrorHandlingMethod(error);
            }
        });

        VolleySingleton.getInstance(PromotionalPartner.this).addToRequestQueue(jsonObjectRequest);
    }

    /*
        Goes to after entering contact no & amount of purchase / fare
     */
    private void updateShoppingDetails() {
        final GateWay gateWay = AppHelper.getGateWay(PromotionalPartner.this);

        JSONObject request = new JSONObject();
        try {
            request.put("shop_contact", shopContact.getText().toString());
            request.put("purchase_or_fare", purchaseAmount.getText().toString());
            request.put("contact", gateWay.getContact());
            request.put("type", "get");
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://www.backend.example/And/shopping/AppAPI/updateShoppingDetails.php", request,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The progress dialog stops before parsing, so a malformed reply still
                        // clears it.
                        gateWay.progressDialogStop();

                        try {
                            // All three branches end with the same layout change and message. Only
                            // a reply missing "key" or "message" leaves the form on screen.
                            switch (response.getString("key")) {
                                case "promotional":
                                    setCashbackMessage(response.getString("message"));
                                    break;
                                case "auto":
                                    setCashbackMessage(response.getString("message"));
                                    break;
                                default:
                                    String message = response.getString("message");

                                    fromShopOrAutoLayout.setVisibility(View.GONE);
                                    shoppingLayout.setVisibility(View.VISIBLE);
                                    shoppingMessage.setText(message);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                gateWay.progressDialogStop();
            }
        });

        // Queued through AppController with no explicit priority.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Replaces the shop or auto form with the result layout. That layout's OK button then closes
     * the dialog and leaves the screen.
     */
    private void setCashbackMessage(String cashBackMessage) {
        fromShopOrAutoLayout.setVisibility(View.GONE);
        shoppingLayout.setVisibility(View.VISIBLE);

        shoppingMessage.setText(cashBackMessage);
    }

    /*
        Goes to transfer CashBack to user
     */
    private void transferCbToUser() {
        final GateWay gateWay = AppHelper.getGateWay(PromotionalPartner.this);

        JSONObject request = new JSONObject();
        try {
            request.put("user_name", transferUserName.getText().toString());
            request.put("user_contact", transferMobileNo.getText().toString());
            request.put("cb_to_be_transfer", transferCashBack.getText().toString());
            request.put("contact", gateWay.getContact());
            request.put("tag", "transfer");
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://www.backend.example/And/shopping/AppAPI/updateShoppingDetails.php", request,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        gateWay.progressDialogStop();

                        try {
                            // "transfer" and "failed" both show the server's message in the
                            // transfer result layout. Any other key leaves the form visible and
                            // unchanged.
                            switch (response.getString("key")) {
                                case "transfer":
                                    String transferMessage = response.getString("message");

                                    transferCashBackLayout.setVisibility(View.GONE);
                                    shoppingTransferLayout.setVisibility(View.VISIBLE);
                                    transferShoppingMessage.setText(transferMessage);
                                    break;
                                case "failed":
                                    String message = response.getString("message");

                                    transferCashBackLayout.setVisibility(View.GONE);
                                    shoppingTransferLayout.setVisibility(View.VISIBLE);
                                    transferShoppingMessage.setText(message);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                gateWay.progressDialogStop();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /*
        Send user's contact for the membership card
     */
    private void sendUserDetailsToShop() {
        final GateWay gateWay = new GateWay(PromotionalPartner.this);

        JSONObject request = new JSONObject();
        try {
            request.put("contact", gateWay.getContact());
            request.put("tag", "send_details");
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://www.backend.example/And/shopping/AppAPI/updateShoppingDetails.php", request,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            switch (response.getString("key")) {
                                // On success the terms dialog closes, the message appears as a
                                // toast, and getCashBackType runs again, which opens a fresh
                                // cash-back dialog if types are returned.
                                case "promotional_vgold":
                                    membershipDialog.dismiss();

                                    Toast.makeText(PromotionalPartner.this, response.getString("message"), Toast.LENGTH_LONG).show();

                                    getCashBackType();
                                    break;
                                case "failed":
                                    // On failure the terms give way to the server's message. The
                                    // accept label is relabelled and rewired, so its next tap
                                    // closes the dialog and reloads the cash-back types instead of
                                    // posting again.
                                    termsWebView.setVisibility(View.GONE);
                                    messageText.setVisibility(View.VISIBLE);
                                    messageText.setText(response.getString("message"));
                                    acceptTermsText.setText("Ok, got it");
                                    acceptTermsText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            membershipDialog.dismiss();

                                            getCashBackType();
                                        }
                                    });
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /*
        Filter Category Wise Shop
     */
    private void filterCategoryWiseShop() {
        cardAdapter = new CardAdapter();

        // The array is built from the selection as it stands now, so later taps in a new filter
        // dialog do not change this request.
        JSONArray categories = new JSONArray(selectedCategories);

        JSONObject request = new JSONObject();
        try {
            request.put("category", categories);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://www.backend.example/And/shopping/AppAPI/getPromotionalUserData.php", request,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("posts");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                POJOClass pojoClass = new POJOClass(jsonObject.getString("contact_no"),
                                        jsonObject.getString("contact_person"),
                                        jsonObject.getString("logo"),
                                        jsonObject.getString("shop_id"),
                                        jsonObject.getString("shop_name"),
                                        jsonObject.getString("address"),
                                        jsonObject.getString("products"),
                                        jsonObject.getString("terms_condition"),
                                        jsonObject.getString("adjustment_in_percentage"));

                                cardAdapter.add(pojoClass);
                            }
                            // The old list stays on screen unless the whole response parses,
                            // because the new adapter is attached only here.
                            shopRecycler.setAdapter(cardAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only printed, so a failed filter leaves the previous shops showing with no
                // message.
                error.printStackTrace();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /*Menu*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
