// Part of the backend stand-in (see Backend): product search, the special offers and the combo offers.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The scripts of SearchProducts, OffersActivity and the ComboOffer page. Products are those a shop
 * of the user's city sells (the city being "v_city", else "area", as the app stores it); a result
 * row is one size (variant) of a product, the app grouping rows by "code" into one card.
 */
final class OfferScripts {

    private OfferScripts() {
    }

    static void register(Backend b) {
        // SearchProducts: the sizes of the city's products whose name contains the text sent, or
        // whose brand, main category, category, sub-category or store is that text; narrowed by the
        // filter selections sent (category "cat@@@main", brand, price range, discount, seller,
        // size, cake type) and sorted as asked. null when nothing is left.
        b.script("searchProductsLive2.php", call -> {
            String text = call.get("name").trim().toLowerCase();
            String contact = call.get("contactNo");
            List<JSONObject> rows = new ArrayList<>();
            List<JSONObject> products = BrowseScripts.productsIn(b, city(call));
            if (Scripts.has(call, "sort", "Newest Arrivals")) {
                Collections.reverse(products);
            }
            for (JSONObject product : products) {
                if (text.isEmpty() || !matches(b, product, text) || !keeps(call, b, product)) {
                    continue;
                }
                JSONArray variants = product.getJSONArray("variants");
                for (int v = 0; v < variants.length(); v++) {
                    JSONObject variant = variants.getJSONObject(v);
                    if (keeps(call, variant)) {
                        rows.add(row(b, product, variant, contact));
                    }
                }
            }
            if (Scripts.has(call, "sort", "Price:Low to High")) {
                rows.sort(Comparator.comparingDouble(row -> CartScripts.price(row, "product_price")));
            } else if (Scripts.has(call, "sort", "Price:High to Low")) {
                rows.sort(Comparator.comparingDouble(row -> -CartScripts.price(row, "product_price")));
            }
            return Scripts.posts(new JSONArray(rows));
        });

        // OffersActivity: the sizes named by the offers, of products a shop of the user's city
        // sells; null when there are none.
        b.script("offers_list_special.php", call -> {
            JSONArray rows = new JSONArray();
            String city = city(call);
            JSONArray offers = b.table("offers");
            for (int i = 0; i < offers.length(); i++) {
                JSONArray ids = offers.getJSONObject(i).getJSONArray("product_ids");
                for (int p = 0; p < ids.length(); p++) {
                    JSONObject[] found = CartScripts.variant(b, ids.getString(p));
                    if (found != null && BrowseScripts.soldIn(b, found[0], city)) {
                        rows.put(row(b, found[0], found[1], call.get("contactno")));
                    }
                }
            }
            return Scripts.posts(rows);
        });

        // ComboOffer (no request body): one row per product of every combo that has not ended,
        // each with the combo's own fields; null when none is running.
        b.script("getComboOffer.php", call -> {
            JSONArray rows = new JSONArray();
            JSONArray combos = b.table("combo_offers");
            for (int i = 0; i < combos.length(); i++) {
                JSONObject combo = combos.getJSONObject(i);
                List<JSONObject[]> items = items(b, combo);
                if (items == null || !running(combo)) {
                    continue;
                }
                double mrp = CartScripts.price(combo, "mrp");
                double saving = mrp - CartScripts.price(combo, "price");
                int available = Integer.MAX_VALUE;
                List<String> names = new ArrayList<>();
                for (JSONObject[] item : items) {
                    available = Math.min(available, CartScripts.stock(item[1]));
                    names.add(item[0].getString("name") + " " + item[1].getString("size"));
                }
                String image = combo.getString("image");
                for (JSONObject[] item : items) {
                    JSONObject shop = Scripts.first(b.table("shops"), "id", item[0].getString("shop_id"));
                    rows.put(new JSONObject().put("offer_code", combo.getString("code"))
                            .put("combo_image", image.substring(image.lastIndexOf('/') + 1))
                            .put("product_image", Scripts.image(item[1], 0, false))
                            .put("offer_name", combo.getString("name"))
                            .put("offer_end_date", combo.getString("ends").substring(0, 10))
                            .put("total_price", combo.getString("mrp"))
                            .put("offer_price", combo.getString("price"))
                            .put("discount_in_rupess", CartScripts.money(saving))
                            .put("discount_in_percent", String.valueOf(mrp <= 0 ? 0 : Math.round(saving * 100 / mrp)))
                            .put("product_id", item[1].getString("id"))
                            .put("product_price", item[1].getString("price"))
                            .put("product_name", item[0].getString("name") + " " + item[1].getString("size"))
                            .put("shop_name", shop == null ? "" : shop.getString("name"))
                            .put("available_product_quantity", String.valueOf(available))
                            .put("offer_description", String.join(" + ", names)));
                }
            }
            return Scripts.posts(rows);
        });

        // ComboOffer "Add to cart": puts the running combo in the user's cart as one line
        // {contact, product_id = offer code, shop_id, qty 1, type "combo"}; "posts": [{msg}] says
        // what happened.
        b.script("addComboCartDetails.php", call -> {
            String contact = call.get("contactNo");
            JSONObject combo = Scripts.first(b.table("combo_offers"), "code", call.get("offer_code"));
            List<JSONObject[]> items = combo == null ? null : items(b, combo);
            String msg;
            if (contact.isEmpty()) {
                msg = "Please log in to add products to your cart.";
            } else if (items == null || !running(combo)) {
                msg = "This offer has ended.";
            } else if (CartScripts.row(b.table("cart"), contact, combo.getString("code")) != null) {
                msg = combo.getString("name") + " is already in your cart.";
            } else {
                msg = combo.getString("name") + " added to your cart.";
                for (JSONObject[] item : items) {
                    if (CartScripts.stock(item[1]) == 0) {
                        msg = combo.getString("name") + " is out of stock.";
                    }
                }
                if (msg.endsWith("added to your cart.")) {
                    b.table("cart").put(new JSONObject().put("contact", contact)
                            .put("product_id", combo.getString("code"))
                            .put("shop_id", items.get(0)[0].getString("shop_id"))
                            .put("qty", "1").put("type", "combo"));
                }
            }
            return Scripts.posts(new JSONArray().put(new JSONObject().put("msg", msg)));
        });
    }

    /** One size of a product as the search and offer lists send it (the keys similarProductResult11 sends too). */
    private static JSONObject row(Backend b, JSONObject product, JSONObject variant, String contact) throws JSONException {
        JSONObject shop = Scripts.first(b.table("shops"), "id", product.getString("shop_id"));
        return Scripts.productRow(product, variant)
                .put("code", product.getString("code"))
                .put("shop_name", shop == null ? "" : shop.getString("name"))
                .put("hindi_name", product.optString("hindi_name"))
                .put("product_brand", product.optString("brand"))
                .put("product_maincat", product.getString("main_category"))
                .put("product_cat", product.getString("category"))
                .put("product_image", Scripts.image(variant, 0, false))
                .put("product_size", variant.getString("size"))
                .put("product_qty", String.valueOf(CartScripts.stock(variant)))
                .put("type", BrowseScripts.type(product))
                .put("similar_product_status", similar(b, product, shop) ? "Show" : "Hide")
                .put("cart_pstatus", Scripts.inCart(b, contact, variant.getString("id")));
    }

    /** Whether a shop of the product's city sells another product of its category (similarProductResult11's list). */
    private static boolean similar(Backend b, JSONObject product, JSONObject shop) throws JSONException {
        for (JSONObject other : BrowseScripts.productsIn(b, shop == null ? "" : shop.getString("city"))) {
            if (!other.getString("code").equals(product.getString("code"))
                    && other.getString("category").equalsIgnoreCase(product.getString("category"))) {
                return true;
            }
        }
        return false;
    }

    /** The user's city as the product screens send it: "v_city", else "area" (the city column). */
    private static String city(Backend.Call call) {
        return call.get("v_city").isEmpty() ? call.get("area") : call.get("v_city");
    }

    /** MasterSearch sends a product name, brand, category, department or store name; the home page a category or brand. */
    private static boolean matches(Backend b, JSONObject product, String text) throws JSONException {
        JSONObject shop = Scripts.first(b.table("shops"), "id", product.getString("shop_id"));
        if (product.getString("name").toLowerCase().contains(text) || (shop != null && shop.getString("name").equalsIgnoreCase(text))) {
            return true;
        }
        for (String key : new String[] {"brand", "main_category", "category", "sub_category"}) {
            if (product.optString(key).equalsIgnoreCase(text)) {
                return true;
            }
        }
        return false;
    }

    /** The product-level filters: department ("category@@@main category"), brand, seller, cake type. */
    private static boolean keeps(Backend.Call call, Backend b, JSONObject product) throws JSONException {
        JSONObject shop = Scripts.first(b.table("shops"), "id", product.getString("shop_id"));
        boolean eggless = product.getString("name").contains("Eggless");
        return (none(call, "category") || Scripts.has(call, "category", product.getString("category") + "@@@" + product.getString("main_category")))
                && (none(call, "brand") || Scripts.has(call, "brand", product.optString("brand")))
                && (none(call, "seller") || (shop != null && Scripts.has(call, "seller", shop.getString("name"))))
                && (none(call, "cake_type") || (product.getString("category").equals("Cakes & Pastries")
                        && Scripts.has(call, "cake_type", eggless ? "Eggless Cakes" : "Cakes")));
    }

    /** The size-level filters: size, price ranges ("100-500", "20000 and higher"), least discount. */
    private static boolean keeps(Backend.Call call, JSONObject variant) throws JSONException {
        double price = CartScripts.price(variant, "price");
        boolean inRange = none(call, "price");
        JSONArray ranges = Scripts.list(call, "price");
        for (int i = 0; i < ranges.length(); i++) {
            String[] ends = ranges.getString(i).replace(" and higher", "-").split("-");
            inRange |= price >= Double.parseDouble(ends[0].trim())
                    && (ends.length < 2 || price <= Double.parseDouble(ends[1].trim()));
        }
        boolean discounted = none(call, "discount");
        JSONArray discounts = Scripts.list(call, "discount");
        for (int i = 0; i < discounts.length(); i++) {
            discounted |= CartScripts.price(variant, "discount") >= Double.parseDouble(discounts.getString(i).split("%")[0]);
        }
        return inRange && discounted && (none(call, "size") || Scripts.has(call, "size", variant.getString("size")));
    }

    /** Whether no choice was sent for this filter. */
    private static boolean none(Backend.Call call, String key) {
        return Scripts.list(call, key).length() == 0;
    }

    /**
     * A combo as a cart or order line reads it, in the shape of CartScripts.variant: {product, size}
     * for the combo with this code, or null. The "product" has the combo's name and the shop and
     * categories of its first product; the "size" has the code as id, no size name, the combo's
     * price and MRP and picture, a stock of the least stock of its products (none once the combo has
     * ended), and an allowed quantity of 1 (a combo goes in the cart once).
     */
    static JSONObject[] combo(Backend b, String code) throws JSONException {
        JSONObject combo = code.isEmpty() ? null : Scripts.first(b.table("combo_offers"), "code", code);
        List<JSONObject[]> items = combo == null ? null : items(b, combo);
        if (items == null) {
            return null;
        }
        int stock = Integer.MAX_VALUE;
        for (JSONObject[] item : items) {
            stock = Math.min(stock, CartScripts.stock(item[1]));
        }
        JSONObject first = items.get(0)[0];
        JSONObject product = new JSONObject().put("code", code).put("name", combo.getString("name"))
                .put("shop_id", first.getString("shop_id")).put("main_category", first.getString("main_category"))
                .put("category", first.getString("category"));
        JSONObject size = new JSONObject().put("id", code).put("size", "")
                .put("mrp", combo.getString("mrp")).put("price", combo.getString("price"))
                .put("stock", String.valueOf(running(combo) ? stock : 0)).put("allowed_qty", "1")
                .put("images", new JSONArray().put(combo.getString("image")));
        return new JSONObject[] {product, size};
    }

    /** The combo's products with their sizes, or null when one of them is unknown. */
    private static List<JSONObject[]> items(Backend b, JSONObject combo) throws JSONException {
        List<JSONObject[]> items = new ArrayList<>();
        JSONArray ids = combo.getJSONArray("product_ids");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject[] found = CartScripts.variant(b, ids.getString(i));
            if (found == null) {
                return null;
            }
            items.add(found);
        }
        return items.isEmpty() ? null : items;
    }

    private static boolean running(JSONObject combo) throws JSONException {
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return combo.getString("ends").compareTo(now) > 0;
    }
}
