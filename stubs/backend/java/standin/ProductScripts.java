// Part of the backend stand-in (see Backend): the product page, its reviews and similar products, and the master search.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * SingleProductInformation (the product with its sizes, its reviews, similar products) and MasterSearch.
 * Product rows carry one size (variant) each, grouped by the app on "code"; image names are relative to
 * the image host, as the screens prefix it. Reviews are rows {product_id, name, email, review, rating,
 * rdate} of the "reviews" table, product_id being a variant id.
 */
final class ProductScripts {

    private ProductScripts() {
    }

    static void register(Backend b) {
        // SingleProductInformation: every size of the product named (by name or code) at the shop sent,
        // with its stock and whether the user's cart holds it; an empty list when there is no such product.
        b.script("single_product_informationLive2.php", call -> {
            JSONArray rows = new JSONArray();
            String name = call.get("product_name");
            JSONArray products = b.table("products");
            for (int i = 0; !name.isEmpty() && i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                if ((product.getString("name").equalsIgnoreCase(name) || product.getString("code").equals(name))
                        && (call.get("shop_id").isEmpty() || product.getString("shop_id").equals(call.get("shop_id")))) {
                    String status = similar(b, product, BrowseScripts.city(b, call)).isEmpty() ? "Hide" : "Show";
                    addAll(rows, rows(b, product, call.get("contactno"), status));
                }
            }
            return Scripts.postsArray(rows);
        });

        // SingleProductInformation, SearchProducts, OffersActivity: the other products of the same
        // category as the variant sent, sold by a shop of the user's city; null when there are none.
        b.script("similarProductResult11.php", call -> {
            JSONObject[] found = CartScripts.variant(b, call.get("product_id"));
            JSONArray rows = new JSONArray();
            String city = BrowseScripts.city(b, call);
            if (found != null) {
                for (JSONObject product : similar(b, found[0], city)) {
                    String status = similar(b, product, city).isEmpty() ? "Hide" : "Show";
                    addAll(rows, rows(b, product, call.get("contactno"), status));
                }
            }
            return Scripts.posts(rows);
        });

        // SingleProductInformation, a size chosen: the reviews of that size, newest first; null when none.
        b.script("get_Product_Review.php", call -> {
            JSONArray reviews = Scripts.where(b.table("reviews"), "product_id", call.get("product_id"));
            JSONArray rows = new JSONArray();
            for (int i = reviews.length() - 1; !call.get("product_id").isEmpty() && i >= 0; i--) {
                JSONObject review = reviews.getJSONObject(i);
                rows.put(new JSONObject().put("name", review.getString("name")).put("review", review.getString("review"))
                        .put("rating", review.getString("rating")).put("product_id", review.getString("product_id"))
                        .put("rdate", review.getString("rdate")));
            }
            return Scripts.posts(rows);
        });

        // SingleProductInformation, "write review": stores the review of a known size with a rating from
        // 0 to 5, dated today; "true" when stored, "false" otherwise.
        b.script("rating_review.php", call -> {
            double rating;
            try {
                rating = Double.parseDouble(call.get("rating"));
            } catch (NumberFormatException e) {
                rating = -1;
            }
            if (CartScripts.variant(b, call.get("product_id")) == null || call.get("review").trim().isEmpty()
                    || rating < 0 || rating > 5) {
                return new JSONObject().put("posts", "false");
            }
            b.table("reviews").put(new JSONObject().put("product_id", call.get("product_id"))
                    .put("name", call.get("fName")).put("email", call.get("email"))
                    .put("review", call.get("review")).put("rating", call.get("rating"))
                    .put("rdate", LocalDate.now().toString()));
            return new JSONObject().put("posts", "true");
        });

        // MasterSearch, as the user types: the products whose name, brand or category holds the text,
        // every size of each, sold by a shop of the user's city (all shops when no city is sent), under a
        // "title"; and the suggestions, each section ("Brands", "Category", "Store Name", "Department")
        // as a header row followed by its matching names. A key is null when it has nothing.
        b.script("masterSearchLive2.php", call -> {
            String text = call.get("name").trim().toLowerCase(Locale.ROOT);
            String city = BrowseScripts.city(b, call);
            JSONArray products = new JSONArray();
            Set<String> brands = new LinkedHashSet<>();
            Set<String> categories = new LinkedHashSet<>();
            Set<String> departments = new LinkedHashSet<>();
            Set<String> stores = new LinkedHashSet<>();
            int found = 0;
            JSONArray all = b.table("products");
            for (int i = 0; !text.isEmpty() && i < all.length(); i++) {
                JSONObject product = all.getJSONObject(i);
                JSONObject shop = Scripts.first(b.table("shops"), "id", product.getString("shop_id"));
                if (shop == null || !city.isEmpty() && !shop.getString("city").equalsIgnoreCase(city)) {
                    continue;
                }
                addIfHolds(brands, product.getString("brand"), text);
                addIfHolds(categories, product.getString("category"), text);
                addIfHolds(categories, product.getString("sub_category"), text);
                addIfHolds(departments, product.getString("main_category"), text);
                addIfHolds(stores, shop.getString("name"), text);
                if (!holds(product.getString("name"), text) && !holds(product.getString("brand"), text)
                        && !holds(product.getString("category"), text) && !holds(product.getString("sub_category"), text)) {
                    continue;
                }
                found++;
                JSONArray variants = product.getJSONArray("variants");
                for (int v = 0; v < variants.length(); v++) {
                    JSONObject variant = variants.getJSONObject(v);
                    products.put(Scripts.productRow(product, variant)
                            .put("code", product.getString("code"))
                            .put("deliveryavailable", "1")
                            .put("product_image", Scripts.image(variant, 0, true))
                            .put("product_size", variant.getString("size"))
                            .put("pName", product.getString("name"))
                            .put("product_hindi_name", product.optString("hindi_name"))
                            .put("shop_name", shop.getString("name"))
                            .put("product_brand", product.getString("brand"))
                            .put("cart_pstatus", Scripts.inCart(b, call.get("contactNo"), variant.getString("id")))
                            .put("main_category", product.getString("main_category")));
                }
            }
            JSONArray data = new JSONArray();
            section(data, "Brands", brands);
            section(data, "Category", categories);
            section(data, "Store Name", stores);
            section(data, "Department", departments);
            JSONObject reply = new JSONObject().put("data", data.length() == 0 ? JSONObject.NULL : data);
            if (found == 0) {
                return reply.put("products", JSONObject.NULL);
            }
            return reply.put("products", products)
                    .put("title", found + (found == 1 ? " product" : " products") + " for \"" + call.get("name").trim() + "\"");
        });
    }

    /** One row per size of the product, with the keys that the product screens read. */
    private static JSONArray rows(Backend b, JSONObject product, String contact, String similarStatus) throws JSONException {
        JSONObject shop = Scripts.first(b.table("shops"), "id", product.getString("shop_id"));
        JSONArray rows = new JSONArray();
        JSONArray variants = product.getJSONArray("variants");
        for (int v = 0; v < variants.length(); v++) {
            JSONObject variant = variants.getJSONObject(v);
            rows.put(Scripts.productRow(product, variant)
                    .put("code", product.getString("code"))
                    .put("shop_name", shop == null ? "" : shop.getString("name"))
                    .put("shop_category", shop == null ? "" : shop.getString("category"))
                    .put("product_brand", product.getString("brand"))
                    .put("product_image", Scripts.image(variant, 0, false))
                    .put("product_image1", Scripts.image(variant, 1, false))
                    .put("product_image2", Scripts.image(variant, 2, false))
                    .put("product_image3", Scripts.image(variant, 3, false))
                    .put("product_image4", Scripts.image(variant, 4, false))
                    .put("product_size", variant.getString("size"))
                    .put("product_description", product.optString("description"))
                    .put("similar_product_status", similarStatus)
                    // The choice the page offers beside the size, worked out from the sizes as every list does.
                    .put("type", BrowseScripts.type(product))
                    .put("product_qty", String.valueOf(CartScripts.stock(variant)))
                    .put("product_maincat", product.getString("main_category"))
                    .put("hindi_name", product.optString("hindi_name"))
                    .put("cart_pstatus", Scripts.inCart(b, contact, variant.getString("id"))));
        }
        return rows;
    }

    private static void addAll(JSONArray to, JSONArray rows) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            to.put(rows.get(i));
        }
    }

    /** The other products of the product's category, sold by a shop of the city (any city when none). */
    private static List<JSONObject> similar(Backend b, JSONObject product, String city) throws JSONException {
        List<JSONObject> similar = new ArrayList<>();
        JSONArray products = b.table("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject other = products.getJSONObject(i);
            JSONObject shop = Scripts.first(b.table("shops"), "id", other.getString("shop_id"));
            if (!other.getString("code").equals(product.getString("code"))
                    && other.getString("category").equalsIgnoreCase(product.getString("category"))
                    && shop != null && (city.isEmpty() || shop.getString("city").equalsIgnoreCase(city))) {
                similar.add(other);
            }
        }
        return similar;
    }

    private static boolean holds(String value, String text) {
        return value.toLowerCase(Locale.ROOT).contains(text);
    }

    private static void addIfHolds(Set<String> names, String value, String text) {
        if (holds(value, text)) {
            names.add(value);
        }
    }

    /** A header row and then one row per name, when there are names. */
    private static void section(JSONArray data, String header, Set<String> names) throws JSONException {
        if (!names.isEmpty()) {
            data.put(new JSONObject().put("data", header));
            for (String name : names) {
                data.put(new JSONObject().put("data", name));
            }
        }
    }
}
