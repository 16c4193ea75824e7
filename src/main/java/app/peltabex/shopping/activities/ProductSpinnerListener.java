/*
 * Rebinds one product row when the user picks a variant in its spinner, and wires the row's
 * buttons to that variant. onItemSelected finds the row's productCodeWithProductList in
 * adapter.productCodeList by the holder's adapter position and records the chosen index with
 * setPosition. It then fills names, prices, stock, cart and wishlist state from the chosen
 * ProductCodeWiseProduct. Quantity buttons edit the variant in place and ask the adapter to redraw
 * the row, while add and remove write the local cart through DBHelper and broadcast the new count
 * under ConstantManager.INTENT_COUNT. Constants.STOREID and Constants.PRODUCTCOUNT are static
 * state shared with the rest of the app.
 */
package app.peltabex.shopping.activities;

import android.view.Gravity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.peltabex.shopping.R;
import app.peltabex.shopping.activities.SubProductListActivity.CardAdapter;
import app.peltabex.shopping.activities.SubProductListActivity.CardAdapter.MainViewHolder;
import app.peltabex.shopping.activities.SubProductListActivity.ProductCodeWiseProduct;
import app.peltabex.shopping.activities.SubProductListActivity.productCodeWithProductList;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.ConstantManager;
import app.peltabex.shopping.utils.Constants;
import app.peltabex.shopping.utils.DateHelper;

import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

public class ProductSpinnerListener implements AdapterView.OnItemSelectedListener {
    /**
     * Local cart and wishlist store; it is read during the bind and written by the add and remove
     * buttons.
     */
    public final DBHelper dbHelper;
    /**
     * The row this listener serves; click handlers re-read its adapter position on each tap, so
     * the row index is current when they run.
     */
    public final MainViewHolder holder;
    /**
     * Source of productCodeList, the hosting activity and its context, the cartCount display and
     * the shared cart item count.
     */
    public final CardAdapter adapter;

    public ProductSpinnerListener(CardAdapter adapter, MainViewHolder holder, DBHelper dbHelper) {
        this.adapter = adapter;
        this.holder = holder;
        this.dbHelper = dbHelper;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // position is the spinner index, and the row index comes from the holder. The click
            // handlers below capture position, so they act on the variant chosen at this
            // selection.
            productCodeWithProductList productCodeWithProductList = adapter.productCodeList.get(holder.getAdapterPosition());
            ProductCodeWiseProduct productCodeWiseProduct = productCodeWithProductList.products.get(position);
            // Saved on the row so the add button can find the selected variant later through
            // getPosition.
            productCodeWithProductList.setPosition(position);
            String select_type = productCodeWiseProduct.getSelect_type();
            // the select type decides which spinners and the quantity layout are shown
            char c = 65535;
            // The hash switch only narrows the choice, and each case confirms with equals. So c
            // becomes 0 for "Size", 1 for "Condition", and keeps its starting value for any other
            // string.
            switch (select_type.hashCode()) {
                case 2577441:
                    if (select_type.equals("Size")) {
                        c = 0;
                        break;
                    }
                    break;
                case 1142656251:
                    if (select_type.equals("Condition")) {
                        c = 1;
                        break;
                    }
                    break;
            }
            // Size shows the first spinner and the quantity controls; Condition shows both
            // spinners and no quantity; any other type hides all three.
            if (c == 0) {
                holder.firstSpinner.setVisibility(View.VISIBLE);
                holder.secondSpinner.setVisibility(View.GONE);
                holder.quantityLayout.setVisibility(View.VISIBLE);
            } else if (c != 1) {
                holder.firstSpinner.setVisibility(View.GONE);
                holder.secondSpinner.setVisibility(View.GONE);
                holder.quantityLayout.setVisibility(View.GONE);
            } else {
                holder.firstSpinner.setVisibility(View.VISIBLE);
                holder.secondSpinner.setVisibility(View.VISIBLE);
                holder.quantityLayout.setVisibility(View.GONE);
            }
            // The second name line appears only when getStrHindiName returns non-empty text.
            if (productCodeWiseProduct.getStrHindiName().equals("")) {
                holder.hindiNameText.setVisibility(View.GONE);
            } else {
                holder.hindiNameText.setVisibility(View.VISIBLE);
                holder.hindiNameText.setText(productCodeWiseProduct.getStrHindiName());
            }
            // Tapping the image opens a borderless dialog with the same picture, loaded from the
            // fixed image base URL followed by getProduct_image.
            holder.productImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    productCodeWithProductList productCodeWithProductList = adapter.productCodeList.get(holder.getAdapterPosition());
                    final ProductCodeWiseProduct productCodeWiseProduct = productCodeWithProductList.products.get(position);
                    Dialog ddQuantity = new Dialog(adapter.activity.context);
                    ddQuantity.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater inflater1 = (LayoutInflater) adapter.activity.context.getSystemService("layout_inflater");
                    View dialogLayout = inflater1.inflate(R.layout.layout_image_large_show, null);
                    ddQuantity.setContentView(dialogLayout);
                    ImageView iv_logo = (ImageView) dialogLayout.findViewById(R.id.big_image_view);
                    Picasso.with(adapter.activity.context).load("https://images.shop.example/" + productCodeWiseProduct.getProduct_image()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(iv_logo);
                    ddQuantity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    Window window = ddQuantity.getWindow();
                    // -1 and -2 are the platform values for MATCH_PARENT and WRAP_CONTENT: full
                    // width, with height fitted to the content.
                    window.setLayout(-1, -2);
                    window.setGravity(Gravity.LEFT);
                    ddQuantity.show();
                }
            });
            // The row thumbnail uses the same URL, with a loading placeholder and a fallback
            // drawable on error.
            Picasso.with(adapter.activity.context).load("https://images.shop.example/" + productCodeWiseProduct.getProduct_image()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(holder.productImage);
            String strQuantity = productCodeWiseProduct.getProduct_size();
            holder.productNameText.setText(productCodeWiseProduct.getProduct_name() + " " + strQuantity);
            // The return value of setProduct_discount is the text shown before "% off".
            String productDiscount = productCodeWiseProduct.setProduct_discount(productCodeWiseProduct.getProduct_discount());
            holder.discountText.setText(productDiscount + "% off");
            String strProduct_MRP = productCodeWiseProduct.getProduct_mrp();
            String strProduct_Price = productCodeWiseProduct.getProduct_price();
            // Prices are compared as strings, so "100" and "100.0" count as different and the
            // struck MRP is shown.
            if (strProduct_MRP.equals(strProduct_Price)) {
                holder.priceText.setVisibility(View.VISIBLE);
                holder.mrpStrike.setVisibility(View.GONE);
                holder.mrpText.setVisibility(View.GONE);
            } else {
                holder.priceText.setVisibility(View.VISIBLE);
                holder.mrpStrike.setVisibility(View.VISIBLE);
                holder.mrpText.setVisibility(View.VISIBLE);
                holder.mrpText.setBackgroundResource(R.drawable.dash);
            }
            // Both texts are set even when hidden, as the rupee sign, a space, the value and "/-",
            // for example "₹ 120/-".
            holder.mrpText.setText("\u20b9 " + strProduct_MRP + "/-");
            holder.priceText.setText("\u20b9 " + strProduct_Price + "/-");
            String productStock = productCodeWiseProduct.getStrAvailable_Qty();
            String cart_pid = dbHelper.getCartDetails(productCodeWiseProduct.getProduct_id()).get("new_pid");
            // A getCart_pstatus of "0" marks the variant as not in the cart; any other value sets
            // status true, and the add button later reads that flag to choose between opening the
            // cart and inserting.
            if (productCodeWiseProduct.getCart_pstatus().equalsIgnoreCase("0")) {
                productCodeWiseProduct.setStatus(false);
                holder.cartButton.setText(adapter.activity.getResources().getString(R.string.add_to_cart));
            } else {
                productCodeWiseProduct.setStatus(true);
                // An in-cart variant with no stock falls back to the add label and bordered style;
                // with stock it gets the go-to-cart label on a green background.
                if (productStock.equals("0")) {
                    holder.cartButton.setText(adapter.activity.getResources().getString(R.string.add_to_cart));
                    holder.cartButton.setBackground(adapter.activity.getResources().getDrawable(R.drawable.button_border));
                } else {
                    holder.cartButton.setText(adapter.activity.getResources().getString(R.string.go_to_cart));
                    holder.cartButton.setBackground(adapter.activity.getResources().getDrawable(R.drawable.button_green));
                }
            }
            // Stock "0" swaps the cart button for the out-of-stock image whatever the cart status.
            // Any other string keeps the button.
            if (productStock.equals("0")) {
                holder.cartButton.setVisibility(View.GONE);
                holder.outOfStockImage.setVisibility(View.VISIBLE);
                Picasso.with(adapter.activity.context).load(R.drawable.outofstock).error(R.drawable.icerror_outofstock).into(holder.outOfStockImage);
            } else {
                holder.cartButton.setVisibility(View.VISIBLE);
                holder.outOfStockImage.setVisibility(View.GONE);
            }
            // A null "pId" means the product is absent from the local wishlist, so only the
            // add-to-wishlist button shows.
            String wishList = dbHelper.getWishListDetails(productCodeWiseProduct.getProduct_id()).get("pId");
            if (wishList == null) {
                holder.wishlistAddButton.setVisibility(View.VISIBLE);
                holder.wishlistRemoveButton.setVisibility(View.GONE);
            } else {
                holder.wishlistAddButton.setVisibility(View.GONE);
                holder.wishlistRemoveButton.setVisibility(View.VISIBLE);
            }
            // Minus lowers the quantity by one, not below "1", then rebinds the row and refreshes
            // the cart count display.
            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    productCodeWithProductList productCodeWithProductList = adapter.productCodeList.get(holder.getAdapterPosition());
                    String num = productCodeWithProductList.products.get(position).getProduct_Qty().trim();
                    // At most nine digits keeps parseInt inside int range. Blank, signed or longer
                    // text counts as 1, so the stored result is "1". For example, "5" becomes "4"
                    // and "1" stays "1".
                    int qty = num.matches("\\d{1,9}") ? Integer.parseInt(num) : 1;
                    productCodeWithProductList.products.get(position).setProduct_Qty(String.valueOf(Math.max(1, qty - 1)));
                    productCodeWithProductList.products.get(position).setProduct_status(productCodeWiseProduct.getProduct_status());
                    // Redraws the row so the new quantity is shown, then refreshes the cart count
                    // display.
                    adapter.notifyItemChanged(holder.getAdapterPosition());
                    adapter.cartCount.cartCountDisplay();
                }
            });
            holder.plusButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        productCodeWithProductList productCodeWithProductList = adapter.productCodeList.get(holder.getAdapterPosition());
                        ProductCodeWiseProduct productCodeWiseProduct = productCodeWithProductList.products.get(position);
                        String num = productCodeWiseProduct.getProduct_Qty().trim();
                        // Text the pattern rejects is ignored. Text it accepts but parseInt cannot
                        // read, such as "2.5", throws into the catch below and leaves the quantity
                        // unchanged.
                        if (num.matches("-?\\d+(\\.\\d+)?")) {
                            int prod_Qty = Integer.parseInt(num);
                            String availableQty = productCodeWiseProduct.getStrAvailable_Qty();
                            // Stock caps the quantity: with available "3", a quantity of "2"
                            // becomes "3", and a quantity of "3" stays as it is.
                            if (prod_Qty >= Integer.parseInt(availableQty)) return;
                            int val = prod_Qty + 1;
                            productCodeWithProductList.products.get(position).setProduct_Qty(String.valueOf(val));
                            productCodeWithProductList.products.get(position).setProduct_status(productCodeWiseProduct.getProduct_status());
                            adapter.notifyItemChanged(holder.getAdapterPosition());
                            adapter.cartCount.cartCountDisplay();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
            // Remove takes the variant out of the local cart and resets the quantity to "1", then
            // broadcasts the cart count read from the database so listeners elsewhere update.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    productCodeWithProductList productCodeWithProductList = adapter.productCodeList.get(holder.getAdapterPosition());
                    // Deletes by product id; the row goes back to quantity "1" while the cart
                    // loses the entry.
                    dbHelper.deleteProductItem(productCodeWithProductList.products.get(position).getProduct_id());
                    productCodeWithProductList.products.get(position).setProduct_Qty("1");
                    productCodeWithProductList.products.get(position).setProduct_status(productCodeWiseProduct.getProduct_status());
                    adapter.notifyItemChanged(holder.getAdapterPosition());
                    // The count is read from the database after the delete rather than decremented
                    // locally, so the broadcast matches what is stored.
                    int count = dbHelper.getCartCount();
                    adapter.setcItem(count);
                    Intent countint = new Intent(ConstantManager.INTENT_COUNT);
                    countint.putExtra("itemcount", adapter.getcItem());
                    LocalBroadcastManager.getInstance(adapter.activity.context).sendBroadcast(countint);

                }
            });
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int productCodePosition = holder.getAdapterPosition();
                    productCodeWithProductList productCodeWithProductList = adapter.productCodeList.get(productCodePosition);
                    // Reads the variant index saved by setPosition at the latest selection, not
                    // the captured position.
                    int position1 = productCodeWithProductList.getPosition();

                    ProductCodeWiseProduct productCodeWiseProduct1 = productCodeWithProductList.products.get(position1);

                    try {
                        String availabeQuantity = productCodeWiseProduct1.getStrAvailable_Qty();
                        String firstSpinner = productCodeWiseProduct1.getFirstSpinner();
                        String secondSpinner = productCodeWiseProduct1.getSecondSpinner();
                        String updPrice = "";
                        // The name gets the first spinner value in front; Condition rows end with
                        // the second spinner value, and other rows end with the size.
                        if (productCodeWiseProduct1.select_type.equals("Size")) {

                            holder.productNameText.setText(firstSpinner + " " + productCodeWiseProduct1.getProduct_name() + " " + productCodeWiseProduct1.getProduct_size());
                        } else if (productCodeWiseProduct1.select_type.equals("Condition")) {
                            holder.productNameText.setText(firstSpinner + " " + productCodeWiseProduct1.getProduct_name() + " " + secondSpinner);

                        } else {
                            holder.productNameText.setText(firstSpinner + " " + productCodeWiseProduct1.getProduct_name() + " " + productCodeWiseProduct1.getProduct_size());
                        }
                        String quantity = productCodeWiseProduct1.getProduct_Qty();

                        // An empty or "1" quantity stores the unit price as it is. Otherwise the
                        // stored price is unit price times quantity through Double, so "40" with
                        // "3" gives "120.0".
                        if (quantity.equals("") || quantity.equals("1")) {
                            quantity = "1";
                            updPrice = productCodeWiseProduct1.getProduct_price();
                        } else {
                            Double dPrice = Double.parseDouble(productCodeWiseProduct1.getProduct_price());
                            int fQTY = Integer.parseInt(quantity);
                            Double totalPrice = dPrice * fQTY;
                            updPrice = String.valueOf(totalPrice);
                        }
                        String productStatus = productCodeWiseProduct1.getProduct_status();
                        // Timestamp for the cart entry, taken from DateHelper.
                        String productDetails = DateHelper.getAddedDateTime(adapter.activity.context);
                        String cart_product_id = productCodeWiseProduct1.getProduct_id();
                        String cart_product_store_id = productCodeWiseProduct1.getProduct_store_id();
                        String cart_product_category_id = productCodeWiseProduct1.getProduct_category_id();
                        String cart_product_sub_category_id = productCodeWiseProduct1.getProduct_sub_category_id();
                        String adminSubCategoryId = productCodeWiseProduct1.getAdminSubCategoryId();
                        String cart_product_code = productCodeWiseProduct1.getProduct_code();
                        String cart_product_name = productCodeWiseProduct1.getProduct_name();
                        String cart_product_price = productCodeWiseProduct1.getProduct_price();
                        String cart_product_mrp = productCodeWiseProduct1.getProduct_mrp();
                        String cart_product_units = productCodeWiseProduct1.getProduct_size();
                        String cart_product_sizetype = productCodeWiseProduct1.getSize_type();
                        String cart_product_qty = quantity;
                        String cart_store_city = productCodeWiseProduct1.getStore_city();
                        String cart_store_name = productCodeWiseProduct1.getStore_name();
                        String cart_store_address = productCodeWiseProduct1.getStrStoreAddress();
                        String cart_store_location = productCodeWiseProduct1.getStore_location();
                        // The from and to fields are stored empty from this screen.
                        String cart_product_from = "";
                        String cart_product_to = "";

                        // Status true means the bind marked this variant as in the cart, so the
                        // tap leads to the cart instead of a new insert.
                        if (productCodeWiseProduct1.getStatus()) {
                            // With no stock, the list entry is replaced by a fresh product holding
                            // only quantity "1" and the status, and the row is redrawn.
                            if (availabeQuantity.equals("0")) {
                                ProductCodeWiseProduct cartProductCodeWiseProduct = new ProductCodeWiseProduct();
                                cartProductCodeWiseProduct.setProduct_Qty("1");
                                cartProductCodeWiseProduct.setProduct_status(productCodeWiseProduct.getProduct_status());
                                adapter.productCodeList.get(productCodePosition).products.set(position1, cartProductCodeWiseProduct);
                                adapter.notifyItemChanged(productCodePosition);
                                adapter.cartCount.cartCountDisplay();
                            } else {
                                Intent intent1;
                                // Asking for more than the stock shows an error toast and stays on
                                // this screen. Otherwise PRODUCTCOUNT rises and the cart opens,
                                // finishing this screen; all three select_type branches build the
                                // same intent.
                                if (Integer.parseInt(availabeQuantity) < Integer.parseInt(quantity)) {
                                    Toasty.error(adapter.activity.context
                                            , adapter.activity.getString(R.string.product_not_in_stock), Toasty.LENGTH_SHORT, true).show();
                                } else {
                                    Constants.PRODUCTCOUNT += 1;

                                    if (productCodeWiseProduct1.select_type.equals("Size")) {
                                        intent1 = new Intent(adapter.activity.context, MyCartActivity.class);
                                        intent1.putExtra(ConstantManager.CALLED_FROM, "lst");
                                        intent1.putExtra(ConstantManager.SUB_CATEGORY_ID, cart_product_sub_category_id);
                                        adapter.activity.startActivity(intent1);
                                        adapter.activity.finish();

                                    } else if (productCodeWiseProduct1.select_type.equals("Condition")) {

                                        intent1 = new Intent(adapter.activity.context, MyCartActivity.class);
                                        intent1.putExtra(ConstantManager.CALLED_FROM, "lst");
                                        intent1.putExtra(ConstantManager.SUB_CATEGORY_ID, cart_product_sub_category_id);
                                        adapter.activity.startActivity(intent1);
                                        adapter.activity.finish();

                                    } else {
                                        intent1 = new Intent(adapter.activity.context, MyCartActivity.class);
                                        intent1.putExtra(ConstantManager.CALLED_FROM, "lst");
                                        intent1.putExtra(ConstantManager.SUB_CATEGORY_ID, cart_product_sub_category_id);
                                        adapter.activity.startActivity(intent1);
                                        adapter.activity.finish();

                                    }

                                }
                            }
                        } else if (availabeQuantity.equals("0")) {
                            // For a variant not yet in the cart, zero stock or a quantity above
                            // stock is refused with a toast before anything is written.
                            Toasty.error(adapter.activity.context, adapter.activity.getString(R.string.product_not_in_stock), Toasty.LENGTH_SHORT).show();
                        } else if (Integer.parseInt(availabeQuantity) < Integer.parseInt(quantity)) {
                            Toasty.error(adapter.activity.context, adapter.activity.getString(R.string.product_not_in_stock), Toasty.LENGTH_SHORT).show();
                        } else {
                            // The cart holds one store at a time. An empty STOREID adopts this
                            // store and a matching one adds directly; a different one clears the
                            // whole cart, then switches STOREID and adds.
                            if (Constants.STOREID.equals("")) {
                                Constants.STOREID = cart_product_store_id;
                                dbHelper.addCartList(productDetails, cart_product_id, cart_product_store_id, cart_product_category_id, cart_product_sub_category_id, adminSubCategoryId, cart_product_code, cart_product_name, cart_product_price, cart_product_mrp, cart_product_units, cart_product_sizetype, cart_product_qty, updPrice
                                        , cart_store_city, cart_store_name, cart_store_address, cart_store_location, cart_product_from, cart_product_to, productStatus);
                                // position1 picks the list entry to reset. productCodeWiseProduct
                                // is the variant captured at this bind and supplies select_type
                                // and the sub-category id to itemAdded.
                                itemAdded(productCodePosition, position, position1, productCodeWiseProduct);
                            } else if (Constants.STOREID.equals(cart_product_store_id)) {
                                dbHelper.addCartList(productDetails, cart_product_id, cart_product_store_id, cart_product_category_id, cart_product_sub_category_id, adminSubCategoryId, cart_product_code, cart_product_name, cart_product_price, cart_product_mrp, cart_product_units, cart_product_sizetype, cart_product_qty, updPrice
                                        , cart_store_city, cart_store_name, cart_store_address, cart_store_location, cart_product_from, cart_product_to, productStatus);
                                itemAdded(productCodePosition, position, position1, productCodeWiseProduct);
                            } else {
                                dbHelper.deleteAllCart();
                                Constants.STOREID = cart_product_store_id;
                                dbHelper.addCartList(productDetails, cart_product_id, cart_product_store_id, cart_product_category_id, cart_product_sub_category_id, adminSubCategoryId, cart_product_code, cart_product_name, cart_product_price, cart_product_mrp, cart_product_units, cart_product_sizetype, cart_product_qty, updPrice
                                        , cart_store_city, cart_store_name, cart_store_address, cart_store_location, cart_product_from, cart_product_to, productStatus);
                                itemAdded(productCodePosition, position, position1, productCodeWiseProduct);
                            }
                        }
                    } catch (Exception exception) {
                        // Any parse or lookup failure is printed, and the tap does nothing more.
                        exception.printStackTrace();
                    }
                }
            });
            holder.quantityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the tapped quantity text on the adapter, where it is shared by all
                    // rows, and puts it in front of the product name and size.
                    adapter.selectedQuantity = holder.quantityText.getText().toString();
                    productCodeWithProductList productCodeWithProductList1 = adapter.productCodeList.get(holder.getAdapterPosition());
                    ProductCodeWiseProduct productCodeWiseProduct1 = productCodeWithProductList1.products.get(position);
                    String selectedQuantityString = adapter.selectedQuantity;
                    holder.productNameText.setText(selectedQuantityString + " " + productCodeWiseProduct1.getProduct_name() + " " + productCodeWiseProduct1.getProduct_size());
                }
            });


        } catch (Exception e) {
            // A failure during the bind is printed. Views already set keep their values, and the
            // steps after the failure, including listener setup, are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Runs after a cart insert. It replaces the list entry at position1 (the variant stored on the
     * row) with a fresh product of quantity "1", raises PRODUCTCOUNT, broadcasts the cart count
     * read from the database, then opens the cart.
     */
    private void itemAdded(int productCodePosition, int position, int position1, ProductCodeWiseProduct productCodeWiseProduct) {

        ProductCodeWiseProduct cartProductCodeWiseProduct = new ProductCodeWiseProduct();
        cartProductCodeWiseProduct.setProduct_Qty("1");
        cartProductCodeWiseProduct.setProduct_status(productCodeWiseProduct.getProduct_status());
        adapter.productCodeList.get(productCodePosition).products.set(position1, cartProductCodeWiseProduct);
        adapter.notifyItemChanged(productCodePosition);
        // The cart branch of the add button also raises this count, so each path that opens the
        // cart raises it once.
        Constants.PRODUCTCOUNT += 1;
        // Read from the database after addCartList, so the broadcast count includes the new item.
        adapter.setcItem(dbHelper.getCartCount());
        Intent intent = new Intent(ConstantManager.INTENT_COUNT);
        intent.putExtra("itemcount", adapter.getcItem());
        // LocalBroadcastManager.getInstance resolves to one instance per application, so this
        // reaches the same receivers as the remove button's broadcast.
        LocalBroadcastManager.getInstance(adapter.activity.getApplicationContext()).sendBroadcast(intent);
        // Click handlers already run on the UI thread, where runOnUiThread runs the block at once,
        // so the cart opens before this method returns.
        adapter.activity.runOnUiThread(() -> {
            Intent intent1;
            // Each branch builds the same intent: the cart screen, marked as called from "lst" and
            // carrying the sub-category id; finish then closes this list.
            if (productCodeWiseProduct.select_type.equals("Size")) {

                intent1 = new Intent(adapter.activity.context, MyCartActivity.class);
                intent1.putExtra(ConstantManager.CALLED_FROM, "lst");
                intent1.putExtra(ConstantManager.SUB_CATEGORY_ID, productCodeWiseProduct.getProduct_sub_category_id());
                adapter.activity.startActivity(intent1);
                adapter.activity.finish();

            } else if (productCodeWiseProduct.select_type.equals("Condition")) {

                intent1 = new Intent(adapter.activity.context, MyCartActivity.class);
                intent1.putExtra(ConstantManager.CALLED_FROM, "lst");
                intent1.putExtra(ConstantManager.SUB_CATEGORY_ID, productCodeWiseProduct.getProduct_sub_category_id());
                adapter.activity.startActivity(intent1);
                adapter.activity.finish();

            } else {
                intent1 = new Intent(adapter.activity.context, MyCartActivity.class);
                intent1.putExtra(ConstantManager.CALLED_FROM, "lst");
                intent1.putExtra(ConstantManager.SUB_CATEGORY_ID, productCodeWiseProduct.getProduct_sub_category_id());
                adapter.activity.startActivity(intent1);
                adapter.activity.finish();

            }
        });
    }

    /**
     * Nothing is reset when the selection goes away; the row keeps the last bound variant.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
