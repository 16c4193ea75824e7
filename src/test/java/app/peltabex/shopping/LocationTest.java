/*
 * Drives LocationActivity in "registration" mode under Robolectric for a user left as login leaves
 * one: a DBHelper user row and "user_id" in the "PICoDEL" preferences, but no locality. setUp also
 * sends a sticky connectivity broadcast, so the screen receives one as soon as it registers and
 * loads its lists. Tests fill the state, city and area spinners or the area list, press Done and
 * check the started Intent, the stored locality, the preferences and the backend user row. The
 * offline cases clear the active network before launch, so no list ever loads.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.peltabex.shopping.activities.AreaListActivity;
import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.LocationActivity;
import app.peltabex.shopping.fragments.HomePage;
import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.GateWay;
import standin.Backend;

/** The location screen: a user who has just logged in chooses state, city and area and lands on the home page. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Backend tables; user() reads the users row that Done is expected to update.
     */
    private Backend backend;
    private Context context;

    @Before
    public void setUp() {
        backend = StandIn.backend();
        context = RuntimeEnvironment.getApplication();
        // Ravi (Bengaluru in the data) has just logged in: login leaves the user and user_id, no locality.
        new DBHelper(context).updateUserInfoAgain("ravi@example.com", "Ravi Kumar", "", "9123456780");
        // commit() writes at once, so the value is in place before the activity reads it.
        prefs().edit().putString("user_id", "9123456780").commit();
        // The system keeps the connectivity broadcast sticky; the screen loads its lists when it receives it.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void choosingStateCityAndAreaLandsOnTheHomePage() throws Exception {
        // The row object is fetched before launch and polled later; the users table is not kept,
        // so the finally block puts its fields back.
        JSONObject ravi = user("9123456780");
        try {
            LocationActivity location = launch();
            Spinner states = location.findViewById(R.id.spinner);
            Spinner cities = location.findViewById(R.id.sp_city_spinner);
            Spinner areas = location.findViewById(R.id.sp_Area_spinner);
            // The lists come from the stand-in: Maharashtra and Karnataka; Pune, Mumbai, Bengaluru, the
            // first one's areas shown at once.
            StandIn.waitUntil(() -> states.getCount() == 2 && cities.getCount() == 3 && areas.getCount() == 4);
            states.setSelection(0);
            // City index 1 is Mumbai; selecting it reloads the areas, which are then two with
            // Andheri first.
            cities.setSelection(1);
            StandIn.waitUntil(() -> areas.getCount() == 2 && "Andheri".equals(areas.getItemAtPosition(0)));
            // Area index 1 is Dadar, later read back as "Zone_Area".
            areas.setSelection(1);
            location.findViewById(R.id.btnDone).performClick();

            Intent next = shadowOf(location).getNextStartedActivity();
            assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
            // Done starts BaseActivity and finishes the location screen.
            assertTrue(location.isFinishing());
            // The screen stores the state as the user's "city" and the city as the "area".
            GateWay gateWay = new GateWay(context);
            assertEquals("Maharashtra", gateWay.getCity());
            assertEquals("Mumbai", gateWay.getArea());
            assertEquals("Mumbai", prefs().getString("v_city", ""));
            assertEquals("Maharashtra", prefs().getString("v_state", ""));
            assertEquals("Dadar", prefs().getString("Zone_Area", ""));
            // The backend row is updated after the request completes, so its city is polled.
            StandIn.waitUntil(() -> "Mumbai".equals(ravi.optString("city")));

            // BaseActivity is built from the very Intent Done started, as the system would deliver
            // it.
            BaseActivity home = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
            StandIn.waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomePage);
            // The home header shows the chosen city.
            assertEquals("Mumbai", ((TextView) home.findViewById(R.id.txtArea)).getText().toString());
        } finally {
            // Both fields are put back, since Done may change the state as well as the city.
            ravi.put("city", "Bengaluru").put("state", "Karnataka");
        }
    }

    @Test
    public void theAreaFieldListsTheAreasOfTheCityAndTakesThePickedOne() {
        LocationActivity location = launch();
        Spinner cities = location.findViewById(R.id.sp_city_spinner);
        StandIn.waitUntil(() -> cities.getCount() == 3);
        // Index 1 again selects Mumbai, which becomes the "city" extra for the area list.
        StandIn.pick(cities, 1);
        location.findViewById(R.id.editArea).performClick();
        // editArea opens the area list for a result, not as a plain start.
        ShadowActivity.IntentForResult opened = shadowOf(location).getNextStartedActivityForResult();
        assertEquals(AreaListActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("Mumbai", opened.intent.getStringExtra("city"));

        // Built from the Intent the screen started, so it receives the same "city" extra.
        AreaListActivity areas = Robolectric.buildActivity(AreaListActivity.class, opened.intent).setup().get();
        RecyclerView list = areas.findViewById(R.id.areaListRecyclerview);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Row 1 is Dadar; tapping it sets the result and finishes the list.
        StandIn.row(list, 1).performClick();
        assertTrue(areas.isFinishing());
        // Robolectric does not pass results between separately built activities, so the list's
        // result code and Intent are handed back through receiveResult.
        shadowOf(location).receiveResult(opened.intent, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());

        assertEquals("Dadar", ((TextView) location.findViewById(R.id.editArea)).getText().toString());
        // Done is shown once an area has been picked.
        assertEquals(View.VISIBLE, location.findViewById(R.id.btnDone).getVisibility());
    }

    @Test
    public void doneWithNoCityLoadedAsksForOne() {
        // Offline before launch, so the city spinner never fills and Done has no city to read.
        offline();
        LocationActivity location = launch();

        location.findViewById(R.id.btnDone).performClick();

        assertEquals("Please Select City", ShadowToast.getTextOfLatestToast());
        // No activity starts and no locality is stored.
        assertNull(shadowOf(location).getNextStartedActivity());
        assertNull(new GateWay(context).getCity());
    }

    @Test
    public void offlineShowsTheNoInternetBlock() {
        offline();
        LocationActivity location = launch();

        assertEquals(View.VISIBLE, location.findViewById(R.id.no_internet_layout).getVisibility());
        // The no-internet block replaces the main layout rather than sitting above it.
        assertEquals(View.GONE, location.findViewById(R.id.locationMainLayout).getVisibility());
        assertEquals("No connection", ((TextView) location.findViewById(R.id.txtNoConnection)).getText().toString());
    }

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how these tests model having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** As login leaves a user without a locality: the screen in registration mode. */
    private LocationActivity launch() {
        // The "registration" tag puts the screen in the mode a user reaches after login.
        Intent intent = new Intent(context, LocationActivity.class).putExtra("tag", "registration");
        return Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
    }

    /**
     * Returns the live row object, so edits the app makes are seen through it; throws
     * AssertionError naming the contact when no row matches.
     */
    private JSONObject user(String contact) throws Exception {
        JSONArray users = backend.table("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("contact").equals(contact)) {
                return users.getJSONObject(i);
            }
        }
        throw new AssertionError("no user " + contact);
    }

    private SharedPreferences prefs() {
        // The "PICoDEL" preferences hold "user_id" and the chosen locality values checked above.
        return context.getSharedPreferences("PICoDEL", Context.MODE_PRIVATE);
    }
}
