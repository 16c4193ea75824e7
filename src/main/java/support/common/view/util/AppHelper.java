package support.common.view.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import app.peltabex.shopping.utils.AppController;
import app.peltabex.shopping.utils.GateWay;

/**
 * Small static helpers shared by the screens: text builders, row inflation, a GateWay that is
 * already showing its progress dialog, and queuing a request with a priority.
 */
public class AppHelper {

    /* ---------- text ---------- */

    public static StringBuilder a(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder buildText(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder createBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder createStringBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder(text);
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * The base url is expected to end with "/", so the path is appended as it is.
     */
    public static String joinUrl(String baseUrl, String path) {
        return baseUrl + path;
    }

    /* ---------- views ---------- */

    /**
     * Inflates a layout with the inflater of the parent's context.
     */
    public static View a(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attachToRoot);
    }

    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        return a(parent, layoutRes, root, attachToRoot);
    }

    public static void applyTextColor(Context context, int colorRes, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    /* ---------- GateWay with its progress dialog started ---------- */

    /**
     * A new GateWay whose progress dialog is already showing. The caller stops it with
     * progressDialogStop() when its request ends.
     */
    public static GateWay a(Context context) {
        GateWay gateWay = new GateWay(context);
        gateWay.progressDialogStart();
        return gateWay;
    }

    public static GateWay getGateWay(Context context) {
        return a(context);
    }

    public static GateWay gateWayWithProgress(Context context) {
        return a(context);
    }

    public static GateWay newGateWayWithProgress(Context context) {
        return a(context);
    }

    public static GateWay startProgressGateWay(Context context) {
        return a(context);
    }

    /* ---------- requests ---------- */

    /**
     * Adds the request to the AppController's queue. The priority has no effect (see
     * AppController.setPriority).
     */
    public static void a(AppController appController, Request.Priority priority, JsonObjectRequest request) {
        appController.addToRequestQueue(request);
    }

    public static void addRequest(AppController appController, Request.Priority priority, JsonObjectRequest request) {
        a(appController, priority, request);
    }

    public static void addToRequestQueue(AppController appController, Request.Priority priority, JsonObjectRequest request) {
        a(appController, priority, request);
    }

    /**
     * Sets the progress bar to the given visibility and returns an empty JSONObject for the
     * request parameters.
     */
    public static JSONObject a(ProgressBar progressBar, int visibility) {
        progressBar.setVisibility(visibility);
        return new JSONObject();
    }

    public static JSONObject prepareRequest(ProgressBar progressBar, int visibility) {
        return a(progressBar, visibility);
    }
}
