package app.peltabex.shopping.utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application class (android:name in the manifest). It holds the one Volley queue that most
 * screens send their requests through.
 */
public class AppController extends Application {

    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * The running application. Set in onCreate, so it is available to every activity and service.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * The queue is created on first use, on the application context, and lives as long as the
     * process.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * Does nothing: Volley reads a request's priority from the request itself, so a priority given
     * here could not reorder queued requests.
     */
    public void setPriority(Request.Priority priority) {
    }
}
