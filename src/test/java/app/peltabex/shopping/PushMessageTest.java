/*
 * Drives the app's FireBaseMessagingService under Robolectric by calling onMessageReceived
 * directly, then inspects two things: what the shadowed NotificationManager holds, and what
 * WorkManager reports for work tagged with MyWorker's class name. Each test delivers one message
 * through deliver and reads the single posted notification through posted. It then follows the
 * notification's PendingIntent through tap to the activity that intent starts. The @Before step
 * installs a new WorkManagerImpl delegate before each test, so workStates only sees work queued by
 * the current test. The picture test serves a PNG from a local HttpServer so the service has a
 * real URL to fetch.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.OfferScreenActivity;
import app.peltabex.shopping.fragments.NotificationsHome;

/**
 * A push data message as Firebase delivers it to the app's service: it posts the notification (text, or the
 * picture from "image" when flag is "yes") whose tap opens OfferScreenActivity (offerstatus "yes") or
 * BaseActivity, and queues MyWorker, which WorkManager runs to success; one whose "data" entry holds a JSON
 * object is posted with the extras BaseActivity acts on. A message without data does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * The Robolectric application, used by the WorkManager setup, the notification lookups and
     * workStates alike.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshWorkManager() {
        // What WorkManagerInitializer does at process start; Robolectric keeps WorkManager's singleton from
        // the test before, so the app's instance is made anew for this test's application.
        Configuration configuration = new Configuration.Builder().build();
        // setDelegate replaces the instance that WorkManager.getInstance hands back, so workStates
        // reads this one. Its task executor wraps the configuration's default executor, so queued
        // work runs off the test thread, which is why the offer test waits for SUCCEEDED instead
        // of asserting it at once.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    @Test
    public void anOfferMessageNotifiesOpensTheOfferAndRunsTheWorker() throws Exception {
        // flag "no" keeps the notification text-only, and offerstatus "yes" makes
        // OfferScreenActivity the tap target.
        deliver(new RemoteMessage.Builder("shop@fcm.googleapis.com")
                .addData("title", "Mango Festival").addData("body", "Up to 20% off on Alphonso mangoes.")
                .addData("flag", "no").addData("offerstatus", "yes").build());

        // posted also asserts that exactly one notification exists, so a duplicate post fails
        // here.
        Notification notification = posted();
        assertEquals("Mango Festival", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Up to 20% off on Alphonso mangoes.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(notification.contentIntent).isImmutable()); // else Android 12+ refuses it (target 34)
        assertEquals(OfferScreenActivity.class.getName(), tap(notification).getComponent().getClassName());

        // MyWorker runs on WorkManager's executor, so its state is awaited. The size check then
        // proves that only one unit of work carries the tag.
        StandIn.waitUntil(() -> workStates().contains(WorkInfo.State.SUCCEEDED));
        assertEquals(1, workStates().size());
    }

    @Test
    public void aPictureMessageShowsTheImageAndOpensTheHome() throws Exception {
        // The size is 40 by 20, so the dimensions asserted later can only come from this image
        // having been downloaded and decoded.
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort()
        // when the URL is built.
        HttpServer imageHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same PNG. Its length is sent before the body, so the response
        // carries a fixed Content-Length.
        imageHost.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        imageHost.start();
        // deliver returns only when onMessageReceived does, and the server stops in finally right
        // after. The picture assertions therefore pass only if the image was fetched during
        // delivery.
        try {
            deliver(new RemoteMessage.Builder("shop@fcm.googleapis.com")
                    .addData("title", "New arrivals").addData("body", "Fresh stock today.").addData("flag", "yes")
                    .addData("image", "http://127.0.0.1:" + imageHost.getAddress().getPort() + "/arrivals.png").build());
        } finally {
            imageHost.stop(0);
        }

        Notification notification = posted();
        // EXTRA_PICTURE is where BigPictureStyle keeps its bitmap. A 40 by 20 size shows that the
        // served image was used.
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(40, picture.getWidth());
        assertEquals(20, picture.getHeight());
        // With flag "yes" and no offerstatus, the tap falls back to BaseActivity.
        assertEquals(BaseActivity.class.getName(), tap(notification).getComponent().getClassName());
    }

    @Test
    public void aPictureThatCannotBeLoadedStillNotifies() throws Exception {
        // The test starts no server at this address, so the fetch fails. The notification must
        // still be posted, only without a picture.
        deliver(new RemoteMessage.Builder("shop@fcm.googleapis.com")
                .addData("title", "New arrivals").addData("body", "Fresh stock today.").addData("flag", "yes")
                .addData("image", "http://127.0.0.1:9/gone.png").build());

        Notification notification = posted();
        assertEquals("New arrivals", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void aDataMessageNotifiesAndItsTapShowsTheNotificationsOnTheHome() throws Exception {
        // The whole payload is one JSON string under the "data" key, using title and message
        // rather than title and body. The tag "other" and the empty classname select the
        // notifications destination.
        deliver(new RemoteMessage.Builder("shop@fcm.googleapis.com").addData("data", new JSONObject()
                .put("title", "New for you").put("message", "Three offers in your city.").put("tag", "other")
                .put("classname", "").put("summary_text", "Offers").put("save", "no").toString()).build());

        Notification notification = posted();
        assertEquals("New for you", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Three offers in your city.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opened = tap(notification);
        assertEquals(BaseActivity.class.getName(), opened.getComponent().getClassName());
        // A user is stored before BaseActivity is built with the tapped intent. The main looper is
        // then idled so the fragment transaction commits before the tag lookup.
        StandIn.storeUser(StandIn.backend(), "9876543210");
        BaseActivity shell = Robolectric.buildActivity(BaseActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The tapped intent's extras lead BaseActivity to add NotificationsHome under the tag
        // "Notification".
        assertTrue(shell.getSupportFragmentManager().findFragmentByTag("Notification") instanceof NotificationsHome);
    }

    @Test
    public void anOfferTagOrAnUnknownScreenOpensTheHome() throws Exception {
        // Two payloads run in one test: tag "offer" with no class, and tag "activity" naming a
        // class that does not exist. Both must fall back to BaseActivity.
        for (String[] tagAndClass : new String[][]{{"offer", ""}, {"activity", "NoSuchScreen"}}) {
            // Clearing first keeps posted's one-notification check valid on the second pass.
            manager().cancelAll();
            deliver(new RemoteMessage.Builder("shop@fcm.googleapis.com").addData("data", new JSONObject()
                    .put("title", "Weekend sale").put("message", "Fruits at half price.").put("tag", tagAndClass[0])
                    .put("classname", tagAndClass[1]).put("summary_text", "Offers").put("save", "no").toString()).build());

            Notification notification = posted();
            assertEquals("Weekend sale", notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(BaseActivity.class.getName(), tap(notification).getComponent().getClassName());
        }
    }

    @Test
    public void aMessageWithoutDataDoesNothing() throws Exception {
        // A message with an empty data map may produce neither a notification nor any work tagged
        // for MyWorker.
        deliver(new RemoteMessage.Builder("shop@fcm.googleapis.com").build());

        assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());
        assertTrue(workStates().isEmpty());
    }

    /** Firebase's part: the app's messaging service, started as declared, is handed the message. */
    private void deliver(RemoteMessage message) {
        // setupService runs the service's creation lifecycle before the message is handed over.
        // The call is synchronous, so the results can be checked right after deliver returns.
        Robolectric.setupService(FireBaseMessagingService.class).onMessageReceived(message);
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification posted() {
        List<Notification> all = shadowOf(manager()).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** The user's tap: the notification's PendingIntent is sent and starts its screen. */
    private Intent tap(Notification notification) throws PendingIntent.CanceledException {
        // send fires the intent, and idling the main looper lets the start happen before it is
        // read from the application's shadow.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private List<WorkInfo.State> workStates() {
        try {
            // Lookup uses the tag equal to MyWorker's class name, which WorkManager adds to every
            // request built for a worker class. get blocks on the returned future.
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag(MyWorker.class.getName()).get();
            List<WorkInfo.State> states = new java.util.ArrayList<>();
            for (WorkInfo info : infos) {
                states.add(info.getState());
            }
            return states;
        } catch (Exception e) {
            // Any failure of the future becomes an AssertionError, so callers, including the
            // waitUntil lambdas, need no checked exceptions.
            throw new AssertionError(e);
        }
    }
}
