// Part of the backend stand-in (see Backend): the main shell (BaseActivity) and the home page (HomePage, BrowseByMainCategory).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The drawer, device and exit scripts of the shell, and the home page's load (banners, category
 * tiles, product rows computed from the products that the shops of the user's city sell, the
 * user's orders and cart). A user is known by their contact number.
 */
final class HomeScripts {

    /** Products shown per home section: the home page's section adapter always binds three rows. */
    private static final int SECTION_SIZE = 3;

    private HomeScripts() {
    }

    static void register(Backend b) {
        // BaseActivity: the drawer's extra options; those meant for every city or for the user's
        // city (BrowseScripts.city) are "active", the others "inactive".
        b.script("getdraweroption", call -> {
            JSONArray rows = new JSONArray();
            JSONArray options = b.table("drawer_options");
            for (int i = 0; i < options.length(); i++) {
                JSONObject option = options.getJSONObject(i);
                String city = option.optString("city");
                rows.put(new JSONObject().put("option_key", option.getString("option"))
                        .put("option_value", option.getString("title"))
                        .put("status", city.isEmpty() || city.equalsIgnoreCase(BrowseScripts.city(b, call)) ? "active" : "inactive")
                        .put("page_url", option.getString("url")));
            }
            return Scripts.postsArray(rows);
        });

        // BaseActivity: keeps the user's device details (the latest per contact); the reply is
        // only logged.
        b.script("setdeviceinfo", call -> {
            if (call.get("contact").isEmpty()) {
                return Scripts.posts(new JSONArray());
            }
            JSONArray devices = b.table("devices");
            for (int i = devices.length() - 1; i >= 0; i--) {
                if (devices.getJSONObject(i).getString("contact").equals(call.get("contact"))) {
                    devices.remove(i);
                }
            }
            JSONObject device = new JSONObject().put("contact", call.get("contact")).put("sdk", call.get("SDK"))
                    .put("board", call.get("BOARD")).put("brand", call.get("BRAND"))
                    .put("os_version", call.get("OS_VERSION"))
                    .put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            devices.put(device);
            return new JSONObject().put("posts", device);
        });

        // BaseActivity: the main categories sold in the user's city (BrowseScripts.city; with their
        // categories as the description), the referral text, and the home message of the city while it runs.
        b.script("browseByMainCat_PopUp.php", call -> {
            String city = BrowseScripts.city(b, call);
            JSONArray rows = new JSONArray();
            for (JSONObject main : mainCategoriesIn(b, city)) {
                List<String> names = new ArrayList<>();
                JSONArray categories = Scripts.where(b.table("categories"), "main_category", main.getString("name"));
                for (int i = 0; i < categories.length(); i++) {
                    names.add(categories.getJSONObject(i).getString("name"));
                }
                rows.put(new JSONObject().put("maincategory", main.getString("name"))
                        .put("product_cat_image", main.getString("image"))
                        .put("meta_description", String.join(", ", names)));
            }
            JSONObject message = homeMessage(b, city);
            return Scripts.posts(rows)
                    .put("sharing_content", settings(b).optString("share_text"))
                    .put("home_page_message", message == null ? "" : message.getString("message"))
                    .put("home_page_status", message == null ? "inactive" : "active");
        });

        // BaseActivity (exit), HomePage (cart reminder: goto_cart / remind_later): keeps the user's
        // answer to the cart dialog and gives it back as "key".
        b.script("updateStatusCartDialog.php", call -> {
            JSONObject user = AccountScripts.user(b, call.get("contact"));
            if (user == null || call.get("tag").isEmpty()) {
                return new JSONObject().put("key", "");
            }
            user.put("cart_dialog", call.get("tag")).put("cart_dialog_date", LocalDate.now().toString());
            return new JSONObject().put("key", call.get("tag"));
        });

        // HomePage: the home load for the user's city ("vcity", else "city").
        b.script("homepageandroidtest", call -> home(b, call));

        // HomePage: the main-category tiles of the city sent.
        b.script("browsebycategory", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject main : mainCategoriesIn(b, call.get("city"))) {
                rows.put(new JSONObject().put("maincategory", main.getString("name"))
                        .put("product_cat_image", main.getString("image")));
            }
            return Scripts.postsArray(rows);
        });

        // BrowseByMainCategory (and HomePage's unused variant): one tile per category sold in the
        // city sent (BrowseScripts.city), under its main category.
        b.script("browseByMainCategory.php", call -> {
            JSONArray rows = new JSONArray();
            List<JSONObject> products = BrowseScripts.productsIn(b, BrowseScripts.city(b, call));
            JSONArray categories = b.table("categories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                for (JSONObject product : products) {
                    if (product.getString("category").equalsIgnoreCase(category.getString("name"))) {
                        rows.put(new JSONObject().put("maincategory", category.getString("main_category"))
                                .put("product_cat_image", category.getString("image")));
                        break;
                    }
                }
            }
            return Scripts.posts(rows);
        });

        // HomePage (the one-time "prices may have changed" dialog): brings the user's cart up to
        // date for the city: products no shop of the city sells are dropped, quantities are cut to
        // the stock; the lines at today's prices, null when the cart is empty.
        b.script("Update_User_Cart_Pirces.php", call -> {
            String contact = call.get("contactNo");
            JSONArray cart = b.table("cart");
            JSONArray lines = new JSONArray();
            for (int i = cart.length() - 1; !contact.isEmpty() && i >= 0; i--) {
                JSONObject line = cart.getJSONObject(i);
                if (!line.getString("contact").equals(contact)) {
                    continue;
                }
                JSONObject[] found = CartScripts.item(b, line.getString("product_id"));
                int qty = found == null ? 0 : Math.min(CartScripts.quantity(line.getString("qty")), CartScripts.stock(found[1]));
                if (found == null || qty < 1 || !BrowseScripts.soldIn(b, found[0], call.get("city"))) {
                    cart.remove(i);
                    continue;
                }
                line.put("qty", String.valueOf(qty));
                lines.put(new JSONObject().put("product_id", line.getString("product_id")).put("qty", line.getString("qty"))
                        .put("price", found[1].getString("price")));
            }
            return Scripts.posts(lines);
        });

        // HomePage: the user saw the cash-back offer (the points it showed are noted), or (tag
        // status_false) closed the coupon dialog; "true" once noted, "false" for an unknown user.
        b.script("cashback_user_tracking.php", call -> {
            JSONObject user = AccountScripts.user(b, call.get("contact"));
            if (user == null) {
                return new JSONObject().put("posts", "false");
            }
            if (call.get("tag").equals("status_false")) {
                user.put("coupon_status", "false");
            } else {
                user.put("cashback_seen", user.optString("cashback", "0"));
            }
            return new JSONObject().put("posts", "true");
        });

        // HomePage's coupon dialog: applies a coupon code once per user while it is valid; "true",
        // or why not.
        b.script("oneTimeCallMethod.php", call -> {
            JSONObject user = AccountScripts.user(b, call.get("contact"));
            JSONObject coupon = Scripts.first(b.table("coupons"), "code", call.get("couponCode").trim());
            if (user == null) {
                return new JSONObject().put("posts", "Please log in to apply a coupon.");
            }
            if (call.get("couponCode").trim().isEmpty() || coupon == null) {
                return new JSONObject().put("posts", "Invalid coupon code.");
            }
            String today = LocalDate.now().toString();
            if (today.compareTo(coupon.getString("valid_from")) < 0 || today.compareTo(coupon.getString("valid_till")) > 0) {
                return new JSONObject().put("posts", "This coupon is not valid today.");
            }
            JSONArray redemptions = b.table("coupon_redemptions");
            JSONArray used = Scripts.where(redemptions, "coupon_id", coupon.getString("id"));
            if (Scripts.first(used, "contact", user.getString("contact")) != null) {
                return new JSONObject().put("posts", "You have already applied this coupon.");
            }
            redemptions.put(new JSONObject().put("coupon_id", coupon.getString("id"))
                    .put("contact", user.getString("contact")).put("date", today));
            return new JSONObject().put("posts", "true");
        });
    }

    /** The home page: every section the fragment reads, in its shape. */
    private static JSONObject home(Backend b, Backend.Call call) throws JSONException {
        String city = call.get("vcity").isEmpty() ? call.get("city") : call.get("vcity");
        String contact = call.get("contact");
        JSONObject user = AccountScripts.user(b, contact);
        List<JSONObject> products = BrowseScripts.productsIn(b, city);
        Map<String, Integer> sold = orderedQuantities(b, null);
        JSONObject reply = new JSONObject()
                .put("cash_back_points", user == null ? "0" : user.optString("cashback", "0"))
                .put("noti_count", String.valueOf(ContentScripts.notifications(b, contact).size()))
                .put("version_status", older(call.get("user_version_name"), settings(b).optString("latest_version")) ? "update" : "ok")
                .put("product_city", city);

        // The running event of the city; the fragment needs one entry even when there is none.
        JSONObject event = Scripts.runningEvent(b, city);
        reply.put("event", new JSONArray().put(event == null
                ? new JSONObject().put("event_image", "").put("event_link", "").put("event_status", "deactive")
                : new JSONObject().put("event_image", event.getString("banner")).put("event_link", event.optString("link"))
                        .put("event_status", "active")));

        // The home banners of categories sold in the city, each opening a search for its category.
        JSONArray banners = new JSONArray();
        for (JSONObject banner : frontBanners(b, city)) {
            banners.put(new JSONObject().put("front_search_banner", banner.getString("image"))
                    .put("front_search_category", banner.optString("category")));
        }
        reply.put("front_banner", banners.length() == 0 ? JSONObject.NULL : banners);

        // The second slider's banners (activity "home_slider2"; none are seeded: the fragment
        // never gives that pager an adapter, and its entries only restart the first slider).
        JSONArray slides = new JSONArray();
        JSONArray rows = Scripts.where(b.table("banners"), "activity", "home_slider2");
        for (int i = 0; i < rows.length(); i++) {
            slides.put(new JSONObject().put("slider_image", rows.getJSONObject(i).getString("image"))
                    .put("description", rows.getJSONObject(i).optString("category")));
        }
        reply.put("front_banner2", slides);

        // What the user bought most, all sizes of each product.
        Map<String, Integer> mine = orderedQuantities(b, contact);
        List<JSONObject> bought = new ArrayList<>();
        JSONArray all = b.table("products");
        for (int i = 0; !contact.isEmpty() && i < all.length(); i++) {
            if (quantityOf(all.getJSONObject(i), mine) > 0) {
                bought.add(all.getJSONObject(i));
            }
        }
        bought.sort(Comparator.comparingInt((JSONObject p) -> -quantityOf(p, mine)));
        JSONArray mostly = new JSONArray();
        for (JSONObject product : bought) {
            JSONObject shop = Scripts.first(b.table("shops"), "id", product.getString("shop_id"));
            JSONArray variants = product.getJSONArray("variants");
            for (int v = 0; v < variants.length(); v++) {
                JSONObject variant = variants.getJSONObject(v);
                mostly.put(item(b, product, variant, contact)
                        .put("deliveryavailable", shop != null && shop.getString("city").equalsIgnoreCase(city) ? "yes" : "no")
                        .put("product_size", variant.getString("size")));
            }
        }
        if (mostly.length() > 0) {
            reply.put("mostly_bought", mostly).put("mostly_bought_title", "Mostly bought");
        } else {
            reply.put("mostly_bought", JSONObject.NULL);
        }

        // One section per main category with at least three products in the city: its three
        // best-selling products, all sizes of each.
        JSONArray sections = new JSONArray();
        JSONArray sectionProducts = new JSONArray();
        JSONArray mains = b.table("main_categories");
        for (int m = 0; m < mains.length(); m++) {
            JSONObject main = mains.getJSONObject(m);
            List<JSONObject> inMain = ofMainCategory(products, main.getString("name"));
            if (inMain.size() < SECTION_SIZE) {
                continue;
            }
            inMain.sort(Comparator.comparingInt((JSONObject p) -> -quantityOf(p, sold)));
            sections.put(new JSONObject().put("catName", main.getString("name")).put("imagePath", main.getString("image")));
            for (JSONObject product : inMain.subList(0, SECTION_SIZE)) {
                JSONObject shop = Scripts.first(b.table("shops"), "id", product.getString("shop_id"));
                JSONArray variants = product.getJSONArray("variants");
                for (int v = 0; v < variants.length(); v++) {
                    JSONObject variant = variants.getJSONObject(v);
                    sectionProducts.put(item(b, product, variant, contact)
                            .put("shop_name", shop.getString("name"))
                            .put("totalSize", variant.getString("size"))
                            .put("product_brand", product.getString("brand"))
                            .put("type", main.getString("name")));
                }
            }
        }
        if (sections.length() > 0) {
            reply.put("posts", sectionProducts).put("header_footer", sections);
        } else {
            reply.put("posts", JSONObject.NULL);
        }

        // The cash-back offer while the user has cash back: the settings' banner with their points,
        // status "true" while these are not the points they last saw (cashback_user_tracking.php).
        String points = reply.getString("cash_back_points");
        reply.put("cashback_banner", Double.parseDouble(points) <= 0 ? JSONObject.NULL : new JSONArray().put(new JSONObject()
                .put("cashback", String.format(settings(b).optString("cashback_banner"), points))
                .put("status", points.equals(user.optString("cashback_seen")) ? "false" : "true")));

        // The sub-categories sold in the city, best-selling first.
        List<JSONObject> subs = new ArrayList<>();
        Map<String, Integer> subSales = new HashMap<>();
        JSONArray subRows = b.table("sub_categories");
        for (int i = 0; i < subRows.length(); i++) {
            JSONObject sub = subRows.getJSONObject(i);
            int count = -1;
            for (JSONObject product : products) {
                if (product.getString("sub_category").equalsIgnoreCase(sub.getString("name"))) {
                    count = Math.max(count, 0) + quantityOf(product, sold);
                }
            }
            if (count >= 0) {
                subs.add(sub);
                subSales.put(sub.getString("name"), count);
            }
        }
        subs.sort(Comparator.comparingInt((JSONObject s) -> -subSales.getOrDefault(s.optString("name"), 0)));
        JSONArray popular = new JSONArray();
        for (JSONObject sub : subs) {
            popular.put(new JSONObject().put("popularCategory", sub.getString("name"))
                    .put("subcategory_image", sub.getString("image")));
        }
        if (popular.length() > 0) {
            reply.put("popularcategory", popular).put("popularCategoryText", "Popular categories");
        } else {
            reply.put("popularcategory", JSONObject.NULL);
        }

        // Top offers: per main category with at least three products in the city, the three
        // products with the biggest discount (each at its best size).
        JSONArray offers = new JSONArray();
        for (int m = 0; m < mains.length(); m++) {
            String main = mains.getJSONObject(m).getString("name");
            List<JSONObject> inMain = ofMainCategory(products, main);
            if (inMain.size() < SECTION_SIZE) {
                continue;
            }
            inMain.sort(Comparator.comparingDouble((JSONObject p) -> -discount(bestVariant(p))));
            for (JSONObject product : inMain.subList(0, SECTION_SIZE)) {
                JSONObject variant = bestVariant(product);
                offers.put(new JSONObject().put("selectedName1", main)
                        .put("product_name1", product.getString("name") + " " + variant.getString("size"))
                        .put("product_image1", Scripts.image(variant, 0, true))
                        .put("product_mrp1", variant.getString("mrp"))
                        .put("product_price1", variant.getString("price"))
                        .put("product_discount1", variant.getString("discount"))
                        .put("topProductsTextOne", "Top offers on " + main)
                        .put("product_name", product.getString("name"))
                        .put("product_maincat", main)
                        .put("product_brand", product.getString("brand"))
                        .put("shop_id", product.getString("shop_id")));
            }
        }
        reply.put("productData1", offers.length() == 0 ? JSONObject.NULL : offers);

        // The combos still running whose products are all sold in the city.
        JSONArray combos = new JSONArray();
        String firstEnd = null;
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        JSONArray comboRows = b.table("combo_offers");
        for (int i = 0; i < comboRows.length(); i++) {
            JSONObject combo = comboRows.getJSONObject(i);
            JSONArray ids = combo.getJSONArray("product_ids");
            JSONObject[] first = ids.length() == 0 ? null : CartScripts.variant(b, ids.getString(0));
            boolean available = first != null && combo.getString("ends").compareTo(now) > 0;
            for (int p = 0; available && p < ids.length(); p++) {
                JSONObject[] found = CartScripts.variant(b, ids.getString(p));
                available = found != null && BrowseScripts.soldIn(b, found[0], city);
            }
            if (!available) {
                continue;
            }
            double mrp = CartScripts.price(combo, "mrp");
            String end = combo.getString("ends").substring(0, 10);
            firstEnd = firstEnd == null || end.compareTo(firstEnd) < 0 ? end : firstEnd;
            String image = combo.getString("image");
            combos.put(new JSONObject().put("offer_name", combo.getString("name"))
                    .put("total_price", combo.getString("mrp"))
                    .put("offer_price", combo.getString("price"))
                    .put("discount_in_percent", String.valueOf(mrp <= 0 ? 0 : Math.round((mrp - CartScripts.price(combo, "price")) * 100 / mrp)))
                    .put("combo_image", image.substring(image.lastIndexOf('/') + 1))
                    .put("shop_id", first[0].getString("shop_id"))
                    .put("product_maincat", first[0].getString("main_category"))
                    .put("offer_end_date", end)
                    .put("cart_pstatus", Scripts.inCart(b, contact, combo.getString("code"))));
        }
        if (combos.length() > 0) {
            reply.put("combo_offer", combos).put("comboOfferHeader", "Combo offers")
                    .put("comboOfferFade", "Offers end from " + firstEnd + ".");
        } else {
            reply.put("combo_offer", JSONObject.NULL);
        }

        // The brands sold in the city, each shown with its first product's picture.
        Map<String, String> brands = new LinkedHashMap<>();
        for (JSONObject product : products) {
            brands.putIfAbsent(product.getString("brand"), Scripts.image(product.getJSONArray("variants").getJSONObject(0), 0, true));
        }
        JSONArray brandRows = new JSONArray();
        for (Map.Entry<String, String> brand : brands.entrySet()) {
            brandRows.put(new JSONObject().put("brand_images", brand.getValue()).put("brand_name", brand.getKey()));
        }
        if (brandRows.length() > 0) {
            reply.put("brand", brandRows).put("shopByBrandsText", "Shop by brand");
        } else {
            reply.put("brand", JSONObject.NULL);
        }
        return reply;
    }

    /**
     * The home page's front banners for the city: those of a category sold there, in table order
     * (userMyLastOrder.php gives their links in the same order).
     */
    static List<JSONObject> frontBanners(Backend b, String city) throws JSONException {
        List<JSONObject> products = BrowseScripts.productsIn(b, city);
        List<JSONObject> banners = new ArrayList<>();
        JSONArray rows = Scripts.where(b.table("banners"), "activity", "home");
        for (int i = 0; i < rows.length(); i++) {
            if (sells(products, rows.getJSONObject(i).optString("category"))) {
                banners.add(rows.getJSONObject(i));
            }
        }
        return banners;
    }

    /** The keys that every product row of the home page has, for one size of a product. */
    private static JSONObject item(Backend b, JSONObject product, JSONObject variant, String contact) throws JSONException {
        return Scripts.productRow(product, variant)
                .put("code", product.getString("code"))
                .put("product_hindi_name", product.optString("hindi_name"))
                .put("product_image", Scripts.image(variant, 0, true))
                .put("pName", product.getString("name"))
                .put("product_maincat", product.getString("main_category"))
                .put("cart_pstatus", Scripts.inCart(b, contact, variant.getString("id")));
    }

    /** The main categories of which a shop of the city sells products. */
    private static List<JSONObject> mainCategoriesIn(Backend b, String city) throws JSONException {
        List<JSONObject> products = BrowseScripts.productsIn(b, city);
        List<JSONObject> mains = new ArrayList<>();
        JSONArray rows = b.table("main_categories");
        for (int i = 0; i < rows.length(); i++) {
            if (!ofMainCategory(products, rows.getJSONObject(i).getString("name")).isEmpty()) {
                mains.add(rows.getJSONObject(i));
            }
        }
        return mains;
    }

    /** Whether one of the products is of this main category, category or sub-category. */
    private static boolean sells(List<JSONObject> products, String category) throws JSONException {
        for (JSONObject product : products) {
            if (category.equalsIgnoreCase(product.getString("main_category")) || category.equalsIgnoreCase(product.getString("category"))
                    || category.equalsIgnoreCase(product.getString("sub_category"))) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> ofMainCategory(List<JSONObject> products, String main) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject product : products) {
            if (product.getString("main_category").equalsIgnoreCase(main)) {
                rows.add(product);
            }
        }
        return rows;
    }

    /** Quantities ordered per variant id: by everyone (contact null) or by one user. */
    private static Map<String, Integer> orderedQuantities(Backend b, String contact) throws JSONException {
        Map<String, Integer> quantities = new HashMap<>();
        JSONArray orders = b.table("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (contact != null && !order.optString("contact").equals(contact)) {
                continue;
            }
            JSONArray items = order.optJSONArray("items");
            for (int j = 0; items != null && j < items.length(); j++) {
                int qty = Math.max(0, CartScripts.quantity(items.getJSONObject(j).optString("qty")));
                quantities.merge(items.getJSONObject(j).optString("product_id"), qty, Integer::sum);
            }
        }
        return quantities;
    }

    /** How many of the product (all sizes) were ordered. */
    private static int quantityOf(JSONObject product, Map<String, Integer> quantities) {
        int total = 0;
        JSONArray variants = product.optJSONArray("variants");
        for (int i = 0; variants != null && i < variants.length(); i++) {
            total += quantities.getOrDefault(variants.optJSONObject(i).optString("id"), 0);
        }
        return total;
    }

    /** The in-stock size with the biggest discount (else the first size). */
    private static JSONObject bestVariant(JSONObject product) {
        JSONArray variants = product.optJSONArray("variants");
        JSONObject best = variants.optJSONObject(0);
        for (int i = 0; i < variants.length(); i++) {
            JSONObject variant = variants.optJSONObject(i);
            if (CartScripts.stock(variant) > 0 && (CartScripts.stock(best) == 0 || discount(variant) > discount(best))) {
                best = variant;
            }
        }
        return best;
    }

    private static double discount(JSONObject variant) {
        return CartScripts.price(variant, "discount");
    }

    /** The home message of the city shown today, or null. */
    private static JSONObject homeMessage(Backend b, String city) throws JSONException {
        String today = LocalDate.now().toString();
        JSONArray messages = Scripts.where(b.table("home_messages"), "city", city);
        for (int i = 0; !city.isEmpty() && i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            if (today.compareTo(message.getString("from")) >= 0 && today.compareTo(message.getString("till")) <= 0) {
                return message;
            }
        }
        return null;
    }

    /** The app settings (one row). */
    private static JSONObject settings(Backend b) throws JSONException {
        JSONArray rows = b.table("app_settings");
        return rows.length() == 0 ? new JSONObject() : rows.getJSONObject(0);
    }

    /** Whether a dotted version ("2.0.48") is older than another; false when either is not one. */
    private static boolean older(String version, String latest) {
        String[] a = version.trim().split("\\.");
        String[] b = latest.trim().split("\\.");
        try {
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                int x = i < a.length ? Integer.parseInt(a[i]) : 0;
                int y = i < b.length ? Integer.parseInt(b[i]) : 0;
                if (x != y) {
                    return x < y;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }
}
