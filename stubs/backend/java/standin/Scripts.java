package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see Backend): registers every script, grouped by the screens that call
 * them, and the small lookups that the scripts share.
 */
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

    /** The app's usual reply: {"posts": [...]}, with "posts": null when there is nothing. */
    static JSONObject posts(JSONArray rows) throws JSONException {
        return new JSONObject().put("posts", rows.length() == 0 ? JSONObject.NULL : rows);
    }
}
