package app.peltabex.shopping.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;

import app.peltabex.shopping.R;
import app.peltabex.shopping.interfaces.ApplicationUrlAndConstants;
import app.peltabex.shopping.local_storage.DBHelper;

/**
 * Per-screen helper: the signed-in user's stored details (the single row of DBHelper's user
 * table, written at registration/login by DBHelper.updateUserInfoAgain and on the location screen
 * by DBHelper.insertLocalityInfo), the progress dialog, the offline snackbar, the shared Volley
 * error dialog and the connectivity banner animations.
 */
public class GateWay {

    private final Context mContext;
    private ProgressDialog progressDialog;

    public GateWay(Context context) {
        this.mContext = context;
    }

    // ------------------------------------------------------------------ stored user details

    /**
     * The user's mobile number, or null before anyone has registered or logged in on this device.
     */
    public String getContact() {
        return getUserValue(DBHelper.USER_CONTACT);
    }

    public String getUserEmail() {
        return getUserValue(DBHelper.USER_EMAIL);
    }

    public String getUserName() {
        return getUserValue(DBHelper.USER_NAME);
    }

    /**
     * The city chosen on the location screen, or null until one has been chosen. Login and
     * registration send the user to the location screen while city and area are both null.
     */
    public String getCity() {
        return getUserValue(DBHelper.USER_CITY);
    }

    public String getArea() {
        return getUserValue(DBHelper.USER_AREA);
    }

    /**
     * One column of the user row; null when there is no row or the column was never written.
     */
    private String getUserValue(String column) {
        DBHelper dbHelper = new DBHelper(mContext);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_USER, new String[]{column}, null, null, null, null, null, "1");
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        dbHelper.close();
        return value;
    }

    // ------------------------------------------------------------------ progress and keyboard

    /**
     * Shows a modal "Please wait..." spinner until progressDialogStop is called on this same
     * GateWay.
     */
    public void progressDialogStart() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Closes the spinner started by this GateWay. Does nothing when none was started, so error
     * paths can call it unconditionally.
     */
    public void progressDialogStop() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Hides the soft keyboard of the activity this GateWay was made for, if a view has focus.
     */
    public void hide() {
        Activity activity = (Activity) mContext;
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ------------------------------------------------------------------ messages

    /**
     * The offline message, shown at the bottom of the given layout.
     */
    public void displaySnackBar(View view) {
        Snackbar.make(view, "No internet connection! Please check your internet connection.", Snackbar.LENGTH_LONG).show();
    }

    /**
     * The app's shared handling of a failed request: a dialog naming the kind of failure.
     * NoConnectionError is tested before its parent NetworkError.
     */
    public void ErrorHandlingMethod(VolleyError error) {
        if (error instanceof TimeoutError) {
            showAlertDialog("Timeout Error", "Connection TimeOut! Please check your internet connection.");
        } else if (error instanceof NoConnectionError) {
            showAlertDialog("No Connection Error", "Communication Error! Please try again after some time.");
        } else if (error instanceof AuthFailureError) {
            showAlertDialog("Authentication Error", "Authentication failed! Please try again after some time.");
        } else if (error instanceof ServerError) {
            showAlertDialog("Server Error", "Sorry for the inconvenience, the web server is not responding. Please try again after some time.");
        } else if (error instanceof NetworkError) {
            showAlertDialog("Network Error", "Network error! Please check your internet connection.");
        } else if (error instanceof ParseError) {
            showAlertDialog("Parse Error", "Parsing error! Please try again after some time.");
        }
    }

    /**
     * Shown when the wish list is opened while the local wish list is empty.
     */
    public void wishListAlertDialog() {
        showAlertDialog("Wish List", "Your wish list is empty. Tap the heart on a product to add it.");
    }

    private void showAlertDialog(String title, String message) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // ------------------------------------------------------------------ server

    /**
     * Fetches the user's cart count from the server and shows it on the cart badge of the current
     * screen (the view with id "badge"). A screen without that badge is left unchanged.
     */
    public void SyncData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contact", getContact());
            jsonObject.put("email", getUserEmail());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApplicationUrlAndConstants.urlGetCartCount, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int count = response.getInt("normal_cart_count");
                            TextView badge = ((Activity) mContext).findViewById(R.id.badge);
                            if (badge != null) {
                                badge.setVisibility(View.VISIBLE);
                                badge.setText(String.valueOf(count));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    // ------------------------------------------------------------------ reviews

    /**
     * The message, sentiment icon and colour shown for each rating a RatingBar with half-star
     * steps can give. Ratings are the text form of the float ("0.0", "0.5" … "5.0"); a rating of
     * zero has no message.
     */
    public LinkedHashSet<ReviewPOJO> fetchReviewData() {
        LinkedHashSet<ReviewPOJO> reviews = new LinkedHashSet<>();
        reviews.add(new ReviewPOJO("0.0", "", 0, 0));
        reviews.add(new ReviewPOJO("0.5", "Very bad", android.R.drawable.ic_dialog_alert, android.R.color.holo_red_dark));
        reviews.add(new ReviewPOJO("1.0", "Very bad", android.R.drawable.ic_dialog_alert, android.R.color.holo_red_dark));
        reviews.add(new ReviewPOJO("1.5", "Bad", android.R.drawable.ic_dialog_alert, android.R.color.holo_red_light));
        reviews.add(new ReviewPOJO("2.0", "Bad", android.R.drawable.ic_dialog_alert, android.R.color.holo_red_light));
        reviews.add(new ReviewPOJO("2.5", "Average", android.R.drawable.ic_dialog_info, android.R.color.holo_orange_dark));
        reviews.add(new ReviewPOJO("3.0", "Average", android.R.drawable.ic_dialog_info, android.R.color.holo_orange_dark));
        reviews.add(new ReviewPOJO("3.5", "Good", android.R.drawable.btn_star_big_on, android.R.color.holo_green_light));
        reviews.add(new ReviewPOJO("4.0", "Good", android.R.drawable.btn_star_big_on, android.R.color.holo_green_light));
        reviews.add(new ReviewPOJO("4.5", "Excellent", android.R.drawable.btn_star_big_on, android.R.color.holo_green_dark));
        reviews.add(new ReviewPOJO("5.0", "Excellent", android.R.drawable.btn_star_big_on, android.R.color.holo_green_dark));
        return reviews;
    }

    /**
     * One rating and what the review dialogs show for it: the reason text, a drawable resource
     * for the sentiment image and a colour resource for the text.
     */
    public static class ReviewPOJO {
        private final String rating;
        private final String reason;
        private final int drawableImage;
        private final int color;

        public ReviewPOJO(String rating, String reason, int drawableImage, int color) {
            this.rating = rating;
            this.reason = reason;
            this.drawableImage = drawableImage;
            this.color = color;
        }

        public String getRating() {
            return rating;
        }

        public String getReason() {
            return reason;
        }

        public int getDrawableImage() {
            return drawableImage;
        }

        public int getColor() {
            return color;
        }
    }

    // ------------------------------------------------------------------ connectivity banner

    /**
     * "Wifi enabled" or "Mobile data enabled" (or "Connected" on another network type) when
     * online; "No" when offline. Screens treat only "No" as offline.
     */
    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "No";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wifi enabled";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "Mobile data enabled";
        }
        return "Connected";
    }

    /**
     * Shows the view, sliding it up from below its own height.
     */
    public static void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(500);
        view.startAnimation(animate);
    }

    /**
     * Slides the view down by its own height and then hides it (GONE).
     */
    public static void slideDown(final View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(500);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animate);
    }
}
