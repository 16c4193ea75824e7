/*
 * Builds EventActivity for a stored contact and checks what it shows from StandIn's backend. For a
 * contact whose city runs an event, it shows the description and one row per question. For a
 * contact whose city has none, it shows an empty list and an empty description. Offline, nothing
 * is loaded. open stores the contact before it builds the activity, so the screen reads that user.
 */
package app.peltabex.shopping;

import static app.peltabex.shopping.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.peltabex.shopping.activities.EventActivity;

/**
 * EventActivity as the app starts it, by name with no extras (a notification of tag "activity"): the
 * questions of the event running in the user's city. Answers are not sent: the code gives Submit no action.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    /**
     * The application context builds intents and reaches the connectivity service's shadow.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        // Starts the backend before each test; open calls backend() again when it stores the
        // contact.
        StandIn.backend();
    }

    @Test
    public void theEventOfHerCityWithItsQuestions() throws Exception {
        EventActivity event = open("9876543210");
        // Both questions have arrived once eventModels holds two entries, so the rows below can be
        // read.
        StandIn.waitUntil(() -> event.eventModels.size() == 2);

        assertEquals("Event Activity", ((TextView) event.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Answer both questions correctly to win 50 points.", event.eventDescription.getText().toString());
        // StandIn.row gives the list's row view at that position, so its option texts can be read.
        View first = StandIn.row(event.questionariesList, 0);
        assertEquals("Which fruit is called the king of fruits?", text(first, R.id.tv_question));
        assertEquals("Mango", text(first, R.id.rv_option1));
        assertEquals("Guava", text(first, R.id.rv_option4));
        assertEquals("Maharashtra", text(StandIn.row(event.questionariesList, 1), R.id.rv_option2));
        // A finished load leaves the bar INVISIBLE, while the offline test expects GONE, so the
        // two outcomes can be told apart.
        assertEquals(View.INVISIBLE, event.simpleProgressBar.getVisibility());
    }

    @Test
    public void aCityWithoutAnEventShowsNoQuestions() throws Exception {
        EventActivity event = open("9123456780");
        // With no questions to count, the bar turning INVISIBLE is the only sign that the load has
        // ended.
        StandIn.waitUntil(() -> event.simpleProgressBar.getVisibility() == View.INVISIBLE);

        assertEquals(0, event.questionariesList.getAdapter().getItemCount());
        assertEquals("", event.eventDescription.getText().toString());
    }

    @Test
    public void offlineNothingIsAsked() throws Exception {
        // Removed before the activity exists, so its first check sees no network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EventActivity event = open("9876543210");

        assertEquals(View.GONE, event.simpleProgressBar.getVisibility());
        assertEquals(0, event.questionariesList.getAdapter().getItemCount());
    }

    private EventActivity open(String contact) throws Exception {
        StandIn.storeUser(StandIn.backend(), contact);
        return Robolectric.buildActivity(EventActivity.class, new Intent(context, EventActivity.class)).setup().get();
    }
}
