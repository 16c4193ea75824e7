package app.peltabex.shopping;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.peltabex.shopping.local_storage.DBHelper;

import standin.Backend;

/** Test support: the backend stand-in, the user on the device, waiting on the main looper, and reading the screens. */
final class StandIn {

    private StandIn() {
    }

    /** Call from @Before, not @BeforeClass: the server's TLS must come from the sandbox's providers. */
    static Backend backend() {
        forgetSnackbar();
        return Backend.start();
    }

    /**
     * Robolectric drops the main looper's messages between tests, so a snackbar that an earlier test left showing
     * never times out. The app-wide snackbar queue would then dismiss it before showing the next one, and hold that
     * next one only weakly meanwhile: a garbage collection at that moment loses it. Each test starts with none.
     */
    private static void forgetSnackbar() {
        Object snackbars = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(StandIn.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "getInstance");
        ReflectionHelpers.setField(snackbars, "currentSnackbar", null);
        ReflectionHelpers.setField(snackbars, "nextSnackbar", null);
    }

    /** Copies these tables of the stand-in's data; running the result puts them back as they were then. */
    static Runnable keep(Backend backend, String... tables) throws JSONException {
        String[] saved = new String[tables.length];
        for (int i = 0; i < tables.length; i++) {
            saved[i] = backend.table(tables[i]).toString();
        }
        return () -> {
            try {
                for (int i = 0; i < tables.length; i++) {
                    backend.data.put(tables[i], new JSONArray(saved[i]));
                }
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        };
    }

    /** The rows of the stand-in's table for this contact number, in table order. */
    static JSONArray rows(Backend backend, String table, String contact) {
        try {
            JSONArray rows = new JSONArray();
            JSONArray all = backend.table(table);
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("contact").equals(contact)) {
                    rows.put(all.getJSONObject(i));
                }
            }
            return rows;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The contact's row of the variant in a per-user table of the stand-in (cart, wish_list), or null. */
    static JSONObject line(Backend backend, String table, String contact, String variantId) {
        try {
            JSONArray rows = rows(backend, table, contact);
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONObject(i).getString("product_id").equals(variantId)) {
                    return rows.getJSONObject(i);
                }
            }
            return null;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The variant ids in the contact's lines of the stand-in's cart, in table order. */
    static JSONArray cartIds(Backend backend, String contact) throws JSONException {
        JSONArray lines = rows(backend, "cart", contact);
        JSONArray ids = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            ids.put(lines.getJSONObject(i).getString("product_id"));
        }
        return ids;
    }

    /** Leaves the device as login and the location screen leave it for this user of the data file. */
    static void storeUser(Backend backend, String contact) throws Exception {
        JSONArray users = backend.table("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("contact").equals(contact)) {
                deviceUser(user.getString("email"), user.getString("name"), "", contact, user.getString("state"), user.getString("city"));
                RuntimeEnvironment.getApplication().getSharedPreferences("PICoDEL", Context.MODE_PRIVATE).edit()
                        .putString("user_id", contact).putString("v_state", user.getString("state"))
                        .putString("v_city", user.getString("city")).commit();
                return;
            }
        }
        throw new IllegalArgumentException("no user " + contact + " in stubs/backend/data.json");
    }

    /** Stores a user the data file need not know on the device only, placed (state, then city) as the location screen does. */
    static void deviceUser(String email, String name, String address, String contact, String state, String city) {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.updateUserInfoAgain(email, name, address, contact);
        db.insertLocalityInfo(state, city);
    }

    /** What Android does at process start (Robolectric leaves it out: its application has no process name). */
    static void startFirebase() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "app.peltabex.shopping.firebaseinitprovider");
    }

    /** Runs the main looper until the condition holds (at most ten seconds). */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for the screen", condition.getAsBoolean());
    }

    /** The first view under this one (itself included) that is a TextView showing exactly this text, or null. */
    static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list's row at the position, after laying the list out as the screen would (1000 px wide). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view, a TextView. */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of the TextView with this id under the view. */
    static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    /** The message of the dialog, asserting that it shows. */
    static String message(Dialog dialog) {
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        return text(dialog.findViewById(android.R.id.message));
    }

    /** Chooses the spinner's item as a user does, letting the screen lay out and hear of it; its text. */
    static String pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return spinner.getSelectedItem().toString();
    }
}
