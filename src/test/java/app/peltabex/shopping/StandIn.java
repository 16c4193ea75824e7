package app.peltabex.shopping;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.peltabex.shopping.local_storage.DBHelper;

import standin.Backend;

/** Test support: the backend stand-in, and waiting on the main looper for a reply to show. */
final class StandIn {

    private StandIn() {
    }

    /** Call from @Before, not @BeforeClass: the server's TLS must come from the sandbox's providers. */
    static Backend backend() {
        return Backend.start();
    }

    /** Leaves the device as login and the location screen leave it for this user of the data file. */
    static void storeUser(Backend backend, String contact) throws Exception {
        JSONArray users = backend.table("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("contact").equals(contact)) {
                Context context = RuntimeEnvironment.getApplication();
                DBHelper db = new DBHelper(context);
                db.updateUserInfoAgain(user.getString("email"), user.getString("name"), "", contact);
                db.insertLocalityInfo(user.getString("state"), user.getString("city"));
                context.getSharedPreferences("PICoDEL", Context.MODE_PRIVATE).edit()
                        .putString("user_id", contact).putString("v_state", user.getString("state"))
                        .putString("v_city", user.getString("city")).commit();
                return;
            }
        }
        throw new IllegalArgumentException("no user " + contact + " in stubs/backend/data.json");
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
}
