// Part of the backend stand-in (see Backend): the category levels of the tab screens and level three, the
// product list of one sub-category, and the filter screen's brand and size lookups.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The category tree is main category > category > sub-category (the "categories" and "sub_categories"
 * tables, and each product's main_category, category and sub_category). Only products that a shop of the
 * user's city sells count (the city as BrowseScripts reads it from "city" and "area").
 */
final class ProductListScripts {

    private ProductListScripts() {
    }

    static void register(Backend b) {
        // DataSegregationLevelThree, DataSegregationFourTabLayout, ProductListTabLayouts: the level under
        // "product_cat" of the main category "product_maincat" (the categories of a main category, the
        // sub-categories of a category) that has products in the city, each with its picture and the name
        // sent as "title"; null when there is none.
        b.script("DataSegregationLevelThree.php", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject child : children(b, call, call.get("product_maincat"))) {
                rows.put(new JSONObject().put("product_subcat", child.getString("name"))
                        .put("product_subcat_image", child.optString("image"))
                        .put("title", call.get("product_cat")));
            }
            return Scripts.posts(rows);
        });

        // DataSegregationFourTabLayout, ProductListTabLayouts: the same level under "product_cat" (of
        // "product_mainCat"), of the shop sent if any, as "sub_cat": [{product_sub_subcat}]; null when none.
        b.script("subCategoriesName.php", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject child : children(b, call, call.get("product_mainCat"))) {
                rows.put(new JSONObject().put("product_sub_subcat", child.getString("name")));
            }
            return new JSONObject().put("sub_cat", rows.length() == 0 ? JSONObject.NULL : rows);
        });

        // SubProductListActivity, ProductListActity, SubCatProductFragment: every size of the products of
        // "product_subCat" (a sub-category, or a category) sold in the city, of the shop sent if any, with
        // its stock and whether the user's cart ("contactno") holds it; null when there is none.
        b.script("getSubCategoryProductsShopWiseLive2.php", call -> {
            JSONArray rows = new JSONArray();
            List<JSONObject> sold = products(b, call);
            for (JSONObject product : sold) {
                if (!under(product, call.get("product_subCat"))) {
                    continue;
                }
                JSONObject shop = Scripts.first(b.table("shops"), "id", product.getString("shop_id"));
                JSONArray variants = product.getJSONArray("variants");
                for (int v = 0; v < variants.length(); v++) {
                    rows.put(row(b, call, product, shop, variants.getJSONObject(v), similar(sold, product)));
                }
            }
            return Scripts.posts(rows);
        });

        // FilterLayout, brand or other pane after departments were chosen: one row per size of the products
        // of the departments sent ("name": ["category@@@main category"]) sold in the city, with the brand;
        // null when there is none.
        b.script("getDependentBrandData.php", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject product : products(b, call)) {
                if (Scripts.has(call, "name", department(product))) {
                    for (String size : sizes(product)) {
                        rows.put(new JSONObject().put("product_brand", product.optString("brand"))
                                .put("size", size).put("sizeIn", ""));
                    }
                }
            }
            return Scripts.posts(rows);
        });

        // FilterLayout, other pane after brands were chosen: the sizes of the products sold in the city of
        // those brands ("brand") and, when sent, of those departments ("category"); null when there is none.
        b.script("getDependentSizeData.php", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject product : products(b, call)) {
                if (Scripts.has(call, "brand", product.optString("brand"))
                        && (Scripts.list(call, "category").length() == 0 || Scripts.has(call, "category", department(product)))) {
                    for (String size : sizes(product)) {
                        rows.put(new JSONObject().put("size", size).put("sizeIn", ""));
                    }
                }
            }
            return Scripts.posts(rows);
        });
    }

    /** The products sold in the user's city, of the shop sent ("shop_id") if any. */
    private static List<JSONObject> products(Backend b, Backend.Call call) throws JSONException {
        List<JSONObject> sold = new ArrayList<>();
        for (JSONObject product : BrowseScripts.productsIn(b, BrowseScripts.city(b, call))) {
            if (call.get("shop_id").isEmpty() || product.getString("shop_id").equals(call.get("shop_id"))) {
                sold.add(product);
            }
        }
        return sold;
    }

    /**
     * The entries of the level under the name sent as "product_cat" (categories of a main category,
     * sub-categories of a category, of the main category given) that have products in the city.
     */
    private static List<JSONObject> children(Backend b, Backend.Call call, String main) throws JSONException {
        String name = call.get("product_cat");
        boolean ofMain = Scripts.first(b.table("main_categories"), "name", name) != null;
        JSONArray table = b.table(ofMain ? "categories" : "sub_categories");
        List<JSONObject> sold = products(b, call);
        List<JSONObject> children = new ArrayList<>();
        for (int i = 0; !name.isEmpty() && i < table.length(); i++) {
            JSONObject child = table.getJSONObject(i);
            if (!name.equalsIgnoreCase(child.getString(ofMain ? "main_category" : "category"))) {
                continue;
            }
            for (JSONObject product : sold) {
                if (product.getString(ofMain ? "category" : "sub_category").equalsIgnoreCase(child.getString("name"))
                        && (main.isEmpty() || product.getString("main_category").equalsIgnoreCase(main))) {
                    children.add(child);
                    break;
                }
            }
        }
        return children;
    }

    /** Whether the product is of the sub-category (or category) named. */
    private static boolean under(JSONObject product, String name) throws JSONException {
        return !name.isEmpty() && (product.getString("sub_category").equalsIgnoreCase(name)
                || product.getString("category").equalsIgnoreCase(name));
    }

    /** One size of a product as the sub-category lists read it. */
    private static JSONObject row(Backend b, Backend.Call call, JSONObject product, JSONObject shop, JSONObject variant,
                                  boolean similar) throws JSONException {
        JSONObject row = Scripts.productRow(product, variant)
                .put("code", product.getString("code"))
                .put("shop_name", shop == null ? "" : shop.getString("name"))
                .put("shop_category", shop == null ? "" : shop.getString("category"))
                .put("product_brand", product.optString("brand"))
                .put("product_image", BrowseScripts.picture(variant, 0))
                .put("product_size", variant.getString("size"))
                .put("product_description", product.optString("description"))
                .put("similar_product_status", similar ? "Show" : "Hide")
                .put("type", BrowseScripts.type(product))
                .put("available_product_quantity", String.valueOf(CartScripts.stock(variant)))
                .put("hindi_name", product.optString("hindi_name"))
                .put("cart_pstatus", Scripts.inCart(b, call.get("contactno"), variant.getString("id")));
        for (int n = 1; n <= 4; n++) {
            row.put("product_image" + n, BrowseScripts.picture(variant, n));
        }
        return row;
    }

    /** Whether another of these products is of the same category. */
    private static boolean similar(List<JSONObject> products, JSONObject product) throws JSONException {
        for (JSONObject other : products) {
            if (other != product && other.getString("category").equalsIgnoreCase(product.getString("category"))) {
                return true;
            }
        }
        return false;
    }

    private static List<String> sizes(JSONObject product) throws JSONException {
        List<String> sizes = new ArrayList<>();
        JSONArray variants = product.getJSONArray("variants");
        for (int v = 0; v < variants.length(); v++) {
            sizes.add(variants.getJSONObject(v).getString("size"));
        }
        return sizes;
    }

    /** A department as the filter screen names it: "category@@@main category". */
    private static String department(JSONObject product) throws JSONException {
        return product.getString("category") + "@@@" + product.getString("main_category");
    }
}
