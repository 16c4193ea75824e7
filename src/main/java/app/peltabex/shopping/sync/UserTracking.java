package app.peltabex.shopping.sync;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.peltabex.shopping.interfaces.ApplicationUrlAndConstants;
import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.GateWay;

/**
 * Reports which screen the user opened, or what they did there, to user_tracking.php.
 */
public class UserTracking {

    public static Context context;

    public UserTracking(Context context) {
        UserTracking.context = context;
    }

    /**
     * Request body: contact, email (the logged-in user, from GateWay) and page_name (the text the
     * caller passes, e.g. "AreaListActivity: selected area: North"). The reply is not read.
     */
    public void user_tracking(String pageName, Context ctx) {
        GateWay gateWay = new GateWay(ctx);
        JSONObject params = new JSONObject();
        try {
            params.put("contact", gateWay.getContact());
            params.put("email", gateWay.getUserEmail());
            params.put("page_name", pageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApplicationUrlAndConstants.urlUserTracking, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("user_tracking", "" + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("user_tracking", "" + error);
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }
}
