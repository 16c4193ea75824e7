// Part of the backend stand-in (see Backend): browsing by category (BrowseByCategory, DataSegregationLevelThree's
// essential products, CategoryWiseProducts).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The category levels are main category, category and sub-category (the "categories" and
 * "sub_categories" tables, and each product's main_category, category and sub_category).
 */
final class BrowseScripts {

    /** The host the screens put before a product's picture path. */
    private static final String IMAGE_HOST = "https://simg.shop.example/";

    private BrowseScripts() {
    }

    static void register(Backend b) {
        // BrowseByCategory: the categories of the main category sent ("productSuperCat"; all when
        // none) of which a shop of the user's city sells products, each under its main category.
        b.script("browseByCategory.php", call -> {
            List<JSONObject> products = productsIn(b, city(b, call));
            String main = call.get("productSuperCat");
            JSONArray rows = new JSONArray();
            JSONArray categories = b.table("categories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                if ((main.isEmpty() || main.equalsIgnoreCase(category.getString("main_category")))
                        && !of(products, "category", category.getString("name")).isEmpty()) {
                    rows.put(new JSONObject().put("product_maincat", category.getString("main_category"))
                            .put("product_cat", category.getString("name"))
                            .put("product_cat_image", category.getString("image")));
                }
            }
            return Scripts.posts(rows);
        });

        // DataSegregationLevelThree: the products of the category (of the main category) sent, one
        // card each, for its first size in stock (else its first size); "type" is "Size" when the
        // sizes are Small/Medium/Large, "Condition" when they are Ripe/Raw.
        b.script("essentialProducts.php", call -> {
            JSONArray rows = new JSONArray();
            JSONArray products = b.table("products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                if (!product.getString("category").equalsIgnoreCase(call.get("product_cat"))
                        || !product.getString("main_category").equalsIgnoreCase(call.get("product_maincat"))) {
                    continue;
                }
                JSONObject variant = inStock(product);
                JSONObject shop = Scripts.first(b.table("shops"), "id", product.getString("shop_id"));
                JSONObject row = Scripts.productRow(product, variant)
                        .put("shop_name", shop == null ? "" : shop.getString("name"))
                        .put("p_name", product.getString("name"))
                        .put("product_brand", product.optString("brand"))
                        .put("hindi_name", product.optString("hindi_name"))
                        .put("product_size", variant.getString("size"))
                        .put("type", type(product))
                        .put("available_product_quantity", String.valueOf(CartScripts.stock(variant)))
                        .put("product_image", picture(variant, 0));
                for (int n = 1; n <= 4; n++) {
                    row.put("product_image" + n, picture(variant, n));
                }
                rows.put(row);
            }
            return Scripts.posts(rows);
        });

        // CategoryWiseProducts: for a home banner ("image_number", its id) and/or a discount
        // ("discountRange", e.g. "20% and Higher"), the categories of the products sold in the
        // user's city that match, each as "<id>@<name>", and for each its sub-categories:
        // posts [{subcat: [{product_subcat}] or null}, {sub_subcat: [{"<id>@<name>": [{product_sub_subcat}]}]}].
        b.script("getBannerProducts.php", call -> {
            List<JSONObject> products = productsIn(b, city(b, call));
            if (!call.get("image_number").isEmpty()) {
                JSONObject banner = Scripts.first(b.table("banners"), "id", call.get("image_number"));
                String category = banner == null ? "" : banner.optString("category");
                List<JSONObject> shown = new ArrayList<>();
                for (String level : new String[] {"main_category", "category", "sub_category"}) {
                    shown.addAll(of(products, level, category));
                }
                products = shown;
            }
            Matcher least = Pattern.compile("\\d+").matcher(call.get("discountRange"));
            if (least.find()) {
                List<JSONObject> shown = new ArrayList<>();
                for (JSONObject product : products) {
                    if (maxDiscount(product) >= Integer.parseInt(least.group())) {
                        shown.add(product);
                    }
                }
                products = shown;
            }
            Map<String, TreeSet<String>> groups = new LinkedHashMap<>();
            JSONArray categories = b.table("categories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                for (JSONObject product : of(products, "category", category.getString("name"))) {
                    groups.computeIfAbsent(category.getString("id") + "@" + category.getString("name"), k -> new TreeSet<>())
                            .add(product.getString("sub_category"));
                }
            }
            JSONArray subcat = new JSONArray();
            JSONArray subSubcat = new JSONArray();
            for (Map.Entry<String, TreeSet<String>> group : groups.entrySet()) {
                subcat.put(new JSONObject().put("product_subcat", group.getKey()));
                JSONArray children = new JSONArray();
                for (String name : group.getValue()) {
                    children.put(new JSONObject().put("product_sub_subcat", name));
                }
                subSubcat.put(new JSONObject().put(group.getKey(), children));
            }
            return new JSONObject().put("posts", new JSONArray()
                    .put(new JSONObject().put("subcat", subcat.length() == 0 ? JSONObject.NULL : subcat))
                    .put(new JSONObject().put("sub_subcat", subSubcat)));
        });
    }

    /**
     * The user's city from a request that sends GateWay's "city" and "area": the app keeps the
     * state in the first and the city in the second (LocationActivity), other callers send the
     * city and one of its areas.
     */
    static String city(Backend b, Backend.Call call) throws JSONException {
        return Scripts.first(b.table("cities"), "name", call.get("area")) != null ? call.get("area") : call.get("city");
    }

    /** The products that a shop of the city sells, in the order of the products table. */
    static List<JSONObject> productsIn(Backend b, String city) throws JSONException {
        List<JSONObject> sold = new ArrayList<>();
        JSONArray products = b.table("products");
        for (int i = 0; i < products.length(); i++) {
            if (soldIn(b, products.getJSONObject(i), city)) {
                sold.add(products.getJSONObject(i));
            }
        }
        return sold;
    }

    /** Whether a shop of the city (none for no city) sells the product. */
    static boolean soldIn(Backend b, JSONObject product, String city) throws JSONException {
        JSONObject shop = Scripts.first(b.table("shops"), "id", product.getString("shop_id"));
        return shop != null && !city.isEmpty() && shop.getString("city").equalsIgnoreCase(city);
    }

    /** The products whose field (main_category, category, sub_category) is this name. */
    private static List<JSONObject> of(List<JSONObject> products, String field, String name) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject product : products) {
            if (!name.isEmpty() && product.getString(field).equalsIgnoreCase(name)) {
                rows.add(product);
            }
        }
        return rows;
    }

    /** The product's first size in stock, else its first size. */
    private static JSONObject inStock(JSONObject product) throws JSONException {
        JSONArray variants = product.getJSONArray("variants");
        for (int i = 0; i < variants.length(); i++) {
            if (CartScripts.stock(variants.getJSONObject(i)) > 0) {
                return variants.getJSONObject(i);
            }
        }
        return variants.getJSONObject(0);
    }

    /** "Size" when the sizes are Small/Medium/Large, "Condition" when they are Ripe/Raw, else "". */
    static String type(JSONObject product) throws JSONException {
        JSONArray variants = product.getJSONArray("variants");
        boolean size = variants.length() > 0;
        boolean condition = variants.length() > 0;
        for (int i = 0; i < variants.length(); i++) {
            String name = variants.getJSONObject(i).getString("size");
            size &= name.matches("Small|Medium|Large");
            condition &= name.matches("Ripe|Raw");
        }
        return size ? "Size" : condition ? "Condition" : "";
    }

    private static double maxDiscount(JSONObject product) throws JSONException {
        double most = 0;
        JSONArray variants = product.getJSONArray("variants");
        for (int i = 0; i < variants.length(); i++) {
            most = Math.max(most, CartScripts.price(variants.getJSONObject(i), "discount"));
        }
        return most;
    }

    /** The variant's n-th picture as a path on the image host, or "". */
    static String picture(JSONObject variant, int n) {
        JSONArray images = variant.optJSONArray("images");
        String url = images == null ? "" : images.optString(n);
        return url.startsWith(IMAGE_HOST) ? url.substring(IMAGE_HOST.length()) : url;
    }
}
