// Part of the backend stand-in (see Backend): the cart and wish-list scripts that many screens share.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Listing, adding to, changing and emptying the cart, the stock check before an add, and the wish list.
 * Cart and wish-list rows are {contact, product_id, shop_id, qty}, product_id being a variant id
 * (the shape GetCartCount.php and fetchCartID.php read), or in the cart a combo's code with type
 * "combo" (addComboCartDetails.php). A cart holds the products of one main
 * category at a time, unless the app's session is "Both".
 */
final class CartScripts {

    private CartScripts() {
    }

    static void register(Backend b) {
        // Product screens and the cart, before an add or "+": "true" when the quantity asked for
        // (the cart's new quantity of the variant or combo) is more than its stock, else "false";
        // null for an unknown product.
        b.script("checkQtyProductWise.php", call -> {
            JSONObject[] found = item(b, call.get("product_id"));
            if (found == null) {
                return Scripts.posts(new JSONArray());
            }
            int qty = quantity(call.get("qty"));
            return new JSONObject().put("posts", String.valueOf(qty < 1 || qty > stock(found[1])));
        });

        // Product screens, the cart's "+"/"-": sets the user's quantity of the variant (a
        // quantity of 0 removes it). "true", or the reason why not: stock, another main category
        // in the cart. Also the cart's totals after the change, over the lines that can be ordered
        // (as the cart lists them).
        Backend.Script addOrUpdate = call -> addOrUpdate(b, call);
        b.script("newAddUpdateCartDetailsLive2.php", addOrUpdate);
        b.script("newAddUpdateCartDetails.php", addOrUpdate);

        // Removes one variant (delete_one_item) or everything (delete_all_items) from the user's
        // cart; "true" when the cart changed as asked, null when there was nothing to remove.
        b.script("deleteCartItemsLive.php", call -> delete(b, "cart", call));

        // Adds the variant to the user's wish list; "true" when added, null when it was there
        // already (or is unknown).
        b.script("AddWishListDetails.php", call -> {
            String contact = call.get("contactNo");
            JSONObject[] found = variant(b, call.get("product_id"));
            if (contact.isEmpty() || found == null || row(b.table("wish_list"), contact, call.get("product_id")) != null) {
                return Scripts.posts(new JSONArray());
            }
            b.table("wish_list").put(new JSONObject().put("contact", contact)
                    .put("product_id", found[1].getString("id"))
                    .put("shop_id", found[0].getString("shop_id"))
                    .put("qty", "1"));
            return new JSONObject().put("posts", "true");
        });

        // Removes one variant or everything from the user's wish list, as deleteCartItemsLive.
        b.script("deleteWishListItems.php", call -> delete(b, "wish_list", call));

        // AddToCart: the user's cart lines that can be ordered (quantity within stock), with the
        // cart's totals over those lines; GetMyCartOutOfStockItems: the other lines. A combo line
        // (type "combo") is its combo as OfferScripts.combo gives it.
        b.script("androidcartProductsLive2.php", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject[] line : lines(b, "cart", call.get("contactNo"))) {
                if (orderable(line)) {
                    JSONObject row = cartLine(b, line).put("product_mrp", line[1].getString("mrp"))
                            .put("product_total", money(price(line[1], "price") * quantity(line[2].getString("qty"))))
                            .put("allowed_qty", line[1].optString("allowed_qty", "0"))
                            .put("type", line[2].optString("type", "normal")).put("super_saver", "No");
                    rows.put(row);
                }
            }
            double[] totals = totals(b, call.get("contactNo"));
            return Scripts.posts(rows).put("Total_Price", money(totals[0])).put("productSavingOnMrp", money(totals[1]));
        });
        b.script("GetMyCartOutOfStockItems.php", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject[] line : lines(b, "cart", call.get("contactNo"))) {
                if (!orderable(line)) {
                    rows.put(cartLine(b, line));
                }
            }
            return Scripts.posts(rows);
        });

        // WishList: the user's wish-listed variants, each with its stock and whether it is in the
        // user's cart ("1") or not ("0").
        b.script("wishListProducts.php", call -> {
            String contact = call.get("contactNo");
            JSONArray rows = new JSONArray();
            for (JSONObject[] line : lines(b, "wish_list", contact)) {
                JSONObject shop = Scripts.first(b.table("shops"), "id", line[0].getString("shop_id"));
                rows.put(new JSONObject().put("shop_id", line[0].getString("shop_id"))
                        .put("shop_name", shop == null ? "" : shop.getString("name"))
                        .put("product_id", line[1].getString("id"))
                        .put("product_name", line[0].getString("name") + " " + line[1].getString("size"))
                        .put("product_price", line[1].getString("price"))
                        .put("product_image", Scripts.image(line[1], 0, true))
                        .put("product_qty", line[2].getString("qty"))
                        .put("available_product_quantity", String.valueOf(stock(line[1])))
                        .put("product_size", line[1].getString("size"))
                        .put("p_name", line[0].getString("name"))
                        .put("product_brand", line[0].optString("brand"))
                        .put("product_maincat", line[0].getString("main_category"))
                        .put("cart_pstatus", Scripts.inCart(b, contact, line[1].getString("id"))));
            }
            return Scripts.posts(rows);
        });
    }

    /**
     * The user's rows of a per-user table whose variant (or, in the cart, combo) is known, each as
     * {product, variant, row}.
     */
    static List<JSONObject[]> lines(Backend b, String tableName, String contact) throws JSONException {
        List<JSONObject[]> lines = new ArrayList<>();
        JSONArray rows = contact.isEmpty() ? new JSONArray() : Scripts.where(b.table(tableName), "contact", contact);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject[] found = item(b, rows.getJSONObject(i).getString("product_id"));
            if (found != null) {
                lines.add(new JSONObject[] {found[0], found[1], rows.getJSONObject(i)});
            }
        }
        return lines;
    }

    /** A cart line can be ordered when its variant has the quantity in stock. */
    static boolean orderable(JSONObject[] line) throws JSONException {
        int qty = quantity(line[2].getString("qty"));
        return qty > 0 && qty <= stock(line[1]);
    }

    /** The cart's total and saving on MRP over the user's lines that can be ordered. */
    private static double[] totals(Backend b, String contact) throws JSONException {
        double[] totals = new double[2];
        for (JSONObject[] line : lines(b, "cart", contact)) {
            if (orderable(line)) {
                int qty = quantity(line[2].getString("qty"));
                totals[0] += price(line[1], "price") * qty;
                totals[1] += (price(line[1], "mrp") - price(line[1], "price")) * qty;
            }
        }
        return totals;
    }

    /** The keys both cart lists have. */
    private static JSONObject cartLine(Backend b, JSONObject[] line) throws JSONException {
        JSONObject shop = Scripts.first(b.table("shops"), "id", line[0].getString("shop_id"));
        return new JSONObject().put("product_id", line[1].getString("id"))
                .put("shop_id", line[0].getString("shop_id"))
                .put("shop_name", shop == null ? "" : shop.getString("name"))
                .put("product_name", line[0].getString("name"))
                .put("product_image", Scripts.image(line[1], 0, true))
                .put("product_size", line[1].getString("size"))
                .put("product_price", line[1].getString("price"))
                .put("product_qty", line[2].getString("qty"))
                .put("available_qty", String.valueOf(stock(line[1])));
    }

    private static JSONObject addOrUpdate(Backend b, Backend.Call call) throws JSONException {
        String contact = call.get("contactNo");
        JSONObject[] found = variant(b, call.get("product_id"));
        JSONArray cart = b.table("cart");
        String answer;
        JSONObject line = null;
        if (contact.isEmpty()) {
            answer = "Please log in to add products to your cart.";
        } else if (found == null) {
            answer = "This product is no longer available.";
        } else {
            int qty = quantity(call.get("Qty"));
            String name = found[0].getString("name") + " (" + found[1].getString("size") + ")";
            String category = found[0].getString("main_category");
            String other = otherCategory(b, contact, category, found[1].getString("id"));
            line = row(cart, contact, found[1].getString("id"));
            if (qty < 0) {
                answer = "Please enter a valid quantity.";
            } else if (qty == 0) {
                if (line != null) {
                    remove(cart, line);
                    line = null;
                }
                answer = "true";
            } else if (stock(found[1]) == 0) {
                answer = name + " is out of stock.";
            } else if (qty > stock(found[1])) {
                answer = "Only " + stock(found[1]) + " of " + name + " are in stock.";
            } else if (other != null && !call.get("sessionMainCat").equalsIgnoreCase("Both")) {
                answer = "Your cart has products of " + other + ". Clear the cart to add products of " + category + ".";
            } else {
                if (line == null) {
                    line = new JSONObject().put("contact", contact).put("product_id", found[1].getString("id"));
                    cart.put(line);
                }
                line.put("shop_id", found[0].getString("shop_id")).put("qty", String.valueOf(qty));
                answer = "true";
            }
        }
        double[] totals = totals(b, contact);
        double lineTotal = line == null ? 0 : price(found[1], "price") * quantity(line.getString("qty"));
        return new JSONObject().put("posts", answer).put("promotional", "").put("promo_message", "")
                .put("Total_Price", money(totals[0])).put("productSavingOnMrp", money(totals[1]))
                .put("product_total", money(lineTotal));
    }

    /** delete_one_item / delete_all_items on the user's rows of a per-user table. */
    private static JSONObject delete(Backend b, String tableName, Backend.Call call) throws JSONException {
        String contact = call.get("contactNo");
        JSONArray table = b.table(tableName);
        if (contact.isEmpty()) {
            return Scripts.posts(new JSONArray());
        }
        if (call.get("tag").equals("delete_all_items")) {
            for (int i = table.length() - 1; i >= 0; i--) {
                if (table.getJSONObject(i).getString("contact").equals(contact)) {
                    table.remove(i);
                }
            }
            return new JSONObject().put("posts", "true");
        }
        JSONObject line = call.get("tag").equals("delete_one_item") ? row(table, contact, call.get("product_id")) : null;
        if (line == null) {
            return Scripts.posts(new JSONArray());
        }
        remove(table, line);
        return new JSONObject().put("posts", "true");
    }

    /** What a cart or order line's id names: a variant as variant() gives it, or a combo (OfferScripts.combo); null for neither. */
    static JSONObject[] item(Backend b, String id) throws JSONException {
        JSONObject[] found = variant(b, id);
        return found != null ? found : OfferScripts.combo(b, id);
    }

    /** The product and its variant for a variant id, or null. */
    static JSONObject[] variant(Backend b, String id) throws JSONException {
        JSONArray products = b.table("products");
        for (int i = 0; !id.isEmpty() && i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            JSONObject v = Scripts.first(product.getJSONArray("variants"), "id", id);
            if (v != null) {
                return new JSONObject[] {product, v};
            }
        }
        return null;
    }

    /** The user's row of the variant in a per-user table, or null. */
    static JSONObject row(JSONArray table, String contact, String productId) throws JSONException {
        for (int i = 0; i < table.length(); i++) {
            JSONObject row = table.getJSONObject(i);
            if (row.getString("contact").equals(contact) && row.getString("product_id").equals(productId)) {
                return row;
            }
        }
        return null;
    }

    /** A main category other than this one among the user's cart rows (other variants), or null. */
    private static String otherCategory(Backend b, String contact, String category, String except) throws JSONException {
        JSONArray lines = Scripts.where(b.table("cart"), "contact", contact);
        for (int i = 0; i < lines.length(); i++) {
            JSONObject[] item = variant(b, lines.getJSONObject(i).getString("product_id"));
            if (item != null && !item[1].getString("id").equals(except)
                    && !item[0].getString("main_category").equalsIgnoreCase(category)) {
                return item[0].getString("main_category");
            }
        }
        return null;
    }

    private static void remove(JSONArray table, JSONObject row) {
        for (int i = table.length() - 1; i >= 0; i--) {
            if (table.opt(i) == row) {
                table.remove(i);
            }
        }
    }

    static int stock(JSONObject variant) {
        return quantity(variant.optString("stock", "0"));
    }

    /** A whole quantity as sent ("2", 2 or "2.0"); -1 when it is not one. */
    static int quantity(String text) {
        try {
            double value = Double.parseDouble(text.trim());
            return value == Math.rint(value) && Math.abs(value) < 1e6 ? (int) value : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static double price(JSONObject variant, String key) {
        try {
            return Double.parseDouble(variant.optString(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An amount as the app shows it: "140" when whole, else "140.50". */
    static String money(double amount) {
        double rounded = Math.round(amount * 100) / 100.0;
        return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.format(Locale.ROOT, "%.2f", rounded);
    }
}
