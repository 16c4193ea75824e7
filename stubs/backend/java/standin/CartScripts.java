// Part of the backend stand-in (see Backend): the cart and wish-list scripts that many screens share.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Adding to, changing and emptying the cart, the stock check before an add, and the wish list.
 * Cart and wish-list rows are {contact, product_id, shop_id, qty}, product_id being a variant id
 * (the shape GetCartCount.php and fetchCartID.php read). A cart holds the products of one main
 * category at a time, unless the app's session is "Both".
 */
final class CartScripts {

    private CartScripts() {
    }

    static void register(Backend b) {
        // Product screens, before an add or "+": "true" when the quantity asked for (the cart's
        // new quantity of the variant) is more than its stock, else "false"; null for an unknown
        // product.
        b.script("checkQtyProductWise.php", call -> {
            JSONObject[] found = variant(b, call.get("product_id"));
            if (found == null) {
                return Scripts.posts(new JSONArray());
            }
            int qty = quantity(call.get("qty"));
            return new JSONObject().put("posts", String.valueOf(qty < 1 || qty > stock(found[1])));
        });

        // Product screens, the cart's "+"/"-": sets the user's quantity of the variant (a
        // quantity of 0 removes it). "true", or the reason why not: stock, another main category
        // in the cart. Also the cart's totals after the change.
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
        double total = 0;
        double saving = 0;
        JSONArray lines = contact.isEmpty() ? new JSONArray() : Scripts.where(cart, "contact", contact);
        for (int i = 0; i < lines.length(); i++) {
            JSONObject[] item = variant(b, lines.getJSONObject(i).getString("product_id"));
            if (item != null) {
                int qty = quantity(lines.getJSONObject(i).getString("qty"));
                total += price(item[1], "price") * qty;
                saving += (price(item[1], "mrp") - price(item[1], "price")) * qty;
            }
        }
        double lineTotal = line == null ? 0 : price(found[1], "price") * quantity(line.getString("qty"));
        return new JSONObject().put("posts", answer).put("promotional", "").put("promo_message", "")
                .put("Total_Price", money(total)).put("productSavingOnMrp", money(saving))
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
