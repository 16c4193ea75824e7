/*
 * Launches HelloFacebookSampleApplication with Robolectric and reads the Facebook SDK's static
 * state afterwards. The SDK must be initialized, carry the facebook_app_id string as its
 * application id, and have debug and APP_EVENTS logging on.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.peltabex.shopping.activities.HelloFacebookSampleApplication;

/** HelloFacebookSampleApplication starts the Facebook SDK with the app id of the manifest, app-event logging on. */
@RunWith(RobolectricTestRunner.class)
public class FacebookStartTest {

    @Test
    public void startsTheSdkWithTheAppsId() {
        // setup() runs the lifecycle through resume; the assertions then read FacebookSdk's static
        // getters, not the activity.
        Robolectric.buildActivity(HelloFacebookSampleApplication.class).setup();

        assertTrue(FacebookSdk.isInitialized());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.facebook_app_id), FacebookSdk.getApplicationId());
        assertTrue(FacebookSdk.isDebugEnabled());
        assertTrue(FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS));
    }
}
