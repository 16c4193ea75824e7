// Part of the backend stand-in (see Backend): the scripts of the location screens.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class LocationScripts {

    private LocationScripts() {
    }

    static void register(Backend b) {
        // AreaListActivity: the areas of the city sent, each as {"searchResult": name}.
        b.script("getCity.php", call -> {
            JSONArray areas = new JSONArray();
            JSONArray rows = Scripts.where(b.table("areas"), "city", call.get("city"));
            for (int i = 0; i < rows.length(); i++) {
                areas.put(new JSONObject().put("searchResult", rows.getJSONObject(i).getString("name")));
            }
            return new JSONObject().put("searchResult", areas);
        });
    }
}
