// Part of the backend stand-in (see Backend): registers every script, grouped by the screens that call them, and the small lookups that the scripts share.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;

final class Scripts {

    private Scripts() {
    }

    static void register(Backend backend) {
        LocationScripts.register(backend);
        ContentScripts.register(backend);
        RewardScripts.register(backend);
        OrderScripts.register(backend);
        AccountScripts.register(backend);
        CartScripts.register(backend);
        HomeScripts.register(backend);
        ProductScripts.register(backend);
        OfferScripts.register(backend);
        BrowseScripts.register(backend);
        ProductListScripts.register(backend);
        CheckoutScripts.register(backend);
    }

    /** The rows of a table whose field equals the value (all rows when the value is null). */
    static JSONArray where(JSONArray table, String field, String value) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < table.length(); i++) {
            JSONObject row = table.getJSONObject(i);
            if (value == null || value.equalsIgnoreCase(row.optString(field))) {
                rows.put(row);
            }
        }
        return rows;
    }

    /** The first row whose field equals the value, or null. */
    static JSONObject first(JSONArray table, String field, String value) throws JSONException {
        JSONArray rows = where(table, field, value);
        return rows.length() == 0 ? null : rows.getJSONObject(0);
    }

    /**
     * The app's usual reply: {"posts": [...]}, with "posts": null when there is nothing: for callers
     * that check "posts" for null (isNull) before they read it as a list, or that read it as a word.
     */
    static JSONObject posts(JSONArray rows) throws JSONException {
        return new JSONObject().put("posts", rows.length() == 0 ? JSONObject.NULL : rows);
    }

    /** {"posts": [...]}, an empty list as []: for callers that read "posts" as a list without a null check. */
    static JSONObject postsArray(JSONArray rows) throws JSONException {
        return new JSONObject().put("posts", rows);
    }

    /**
     * The user with this contact number exactly as sent, or null (AccountScripts.user also trims the
     * number and finds no one for an empty one).
     */
    static JSONObject user(Backend b, String contact) throws JSONException {
        return first(b.table("users"), "contact", contact);
    }

    /** "1" when the user's cart holds this product (or combo) id, else "0" (also for no user). */
    static String inCart(Backend b, String contact, String id) throws JSONException {
        return !contact.isEmpty() && CartScripts.row(b.table("cart"), contact, id) != null ? "1" : "0";
    }

    /**
     * The keys that every product row of the app has for one size (variant) of a product: the size's
     * id, the product's shop and name, and the size's prices. Each list puts its own keys after them.
     */
    static JSONObject productRow(JSONObject product, JSONObject variant) throws JSONException {
        return new JSONObject().put("product_id", variant.getString("id"))
                .put("shop_id", product.getString("shop_id"))
                .put("product_name", product.getString("name"))
                .put("product_mrp", variant.getString("mrp"))
                .put("product_price", variant.getString("price"))
                .put("product_discount", variant.getString("discount"));
    }

    /** The variant's n-th picture: the full URL, or (url false) its path on the image host; "" when it has none. */
    static String image(JSONObject variant, int n, boolean url) {
        JSONArray images = variant.optJSONArray("images");
        String image = images == null ? "" : images.optString(n, "");
        return url ? image : image.replaceFirst("^[a-z]+://[^/]+/", "");
    }

    /** The first event of the city whose end date is today or later, or null (none for no city). */
    static JSONObject runningEvent(Backend b, String city) throws JSONException {
        String today = LocalDate.now().toString();
        JSONArray events = where(b.table("events"), "city", city);
        for (int i = 0; !city.isEmpty() && i < events.length(); i++) {
            if (events.getJSONObject(i).getString("ends").compareTo(today) >= 0) {
                return events.getJSONObject(i);
            }
        }
        return null;
    }

    /** A list sent in the JSON body (a filter's choices); empty when absent. */
    static JSONArray list(Backend.Call call, String key) {
        JSONArray list = call.body.optJSONArray(key);
        return list == null ? new JSONArray() : list;
    }

    /** Whether the list sent as this key holds the value (ignoring case). */
    static boolean has(Backend.Call call, String key, String value) {
        JSONArray list = list(call, key);
        for (int i = 0; i < list.length(); i++) {
            if (list.optString(i).equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
