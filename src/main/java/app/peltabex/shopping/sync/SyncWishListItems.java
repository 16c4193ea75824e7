package app.peltabex.shopping.sync;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.peltabex.shopping.interfaces.ApplicationUrlAndConstants;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;

/**
 * Brings the local wish-list table in line with the user's wish list on the server. The server
 * lists the wish-listed product ids (fetchWishlistID.php); the local wish list is then emptied and
 * refilled with exactly those ids, so the heart icons show the server state.
 */
public class SyncWishListItems {

    public static Context context;

    public SyncWishListItems(Context context) {
        SyncWishListItems.context = context;
    }

    /**
     * Request body: contactNo, email. Reply: "posts" is null for an empty wish list, otherwise an
     * array of objects whose "product_id" is a wish-listed product. The local table is changed only
     * when a reply arrives; a failed request leaves it as it was.
     */
    public void syncWishListItems(String contact, String email, final Context ctx) {
        JSONObject params = new JSONObject();
        try {
            params.put("contactNo", contact);
            params.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApplicationUrlAndConstants.urlGetWishListItem, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            DBHelper dbHelper = new DBHelper(ctx);
                            dbHelper.deleteOnlyWishListTable();
                            if (!response.isNull("posts")) {
                                JSONArray posts = response.getJSONArray("posts");
                                for (int i = 0; i < posts.length(); i++) {
                                    dbHelper.insertProductIntoWishList(posts.getJSONObject(i).getString("product_id"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("syncWishListItems", "" + error);
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }
}
