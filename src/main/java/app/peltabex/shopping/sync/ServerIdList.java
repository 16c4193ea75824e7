package app.peltabex.shopping.sync;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.AppController;

/**
 * Brings a local table of product ids in line with a list the server keeps for the user. Request
 * body: contactNo, email. Reply: "posts" is null for an empty list, otherwise an array of objects
 * whose "product_id" is an id in the list. The table is emptied and refilled with exactly those
 * ids only when a reply arrives; a failed request leaves it as it was.
 */
final class ServerIdList {

    interface Empty {
        void run(DBHelper dbHelper);
    }

    interface Insert {
        void run(DBHelper dbHelper, String productId);
    }

    private ServerIdList() {
    }

    static void sync(String url, String contact, String email, final Context ctx, final String logTag,
                     final Empty empty, final Insert insert) {
        JSONObject params = new JSONObject();
        try {
            params.put("contactNo", contact);
            params.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                response -> {
                    try {
                        DBHelper dbHelper = new DBHelper(ctx);
                        empty.run(dbHelper);
                        if (!response.isNull("posts")) {
                            JSONArray posts = response.getJSONArray("posts");
                            for (int i = 0; i < posts.length(); i++) {
                                insert.run(dbHelper, posts.getJSONObject(i).getString("product_id"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Log.e(logTag, "" + error));
        AppController.getInstance().addToRequestQueue(request);
    }
}
