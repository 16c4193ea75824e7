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
 * Brings the local cart table in line with the user's cart on the server. The server lists the
 * ids in the user's cart (fetchCartID.php); the local cart is then emptied and refilled with
 * exactly those ids, so the add-to-cart / go-to-cart buttons show the server state.
 */
public class SyncNormalCartItems {

    public static Context context;

    public SyncNormalCartItems(Context context) {
        SyncNormalCartItems.context = context;
    }

    /**
     * Request body: contactNo, email. Reply: "posts" is null for an empty cart, otherwise an array
     * of objects whose "product_id" is an id in the cart. The local table is changed only when a
     * reply arrives; a failed request leaves it as it was.
     */
    public void syncNormalCartItems(String contact, String email, final Context ctx) {
        JSONObject params = new JSONObject();
        try {
            params.put("contactNo", contact);
            params.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApplicationUrlAndConstants.urlGetCartItem, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            DBHelper dbHelper = new DBHelper(ctx);
                            dbHelper.deleteOnlyCartTable();
                            if (!response.isNull("posts")) {
                                JSONArray posts = response.getJSONArray("posts");
                                for (int i = 0; i < posts.length(); i++) {
                                    dbHelper.insertCount(posts.getJSONObject(i).getString("product_id"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("syncNormalCartItems", "" + error);
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }
}
