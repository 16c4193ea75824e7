package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.peltabex.shopping.activities.MobileVerification;

/**
 * The Play Store's INSTALL_REFERRER broadcast reaches the app's declared receiver, which keeps the referrer
 * as "referrerCode" in the preferences the registration screen uses; one without the extra clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theInstallReferrerIsKeptForRegistration() {
        install("9876543210");

        assertEquals("9876543210", prefs().getString("referrerCode", null));
    }

    @Test
    public void aBroadcastWithoutReferrerClearsTheKeptOne() {
        install("9876543210");
        install(null);

        assertFalse(prefs().contains("referrerCode"));
    }

    /** The Play Store's part after an install: the broadcast to the app, with the link's referrer. */
    private void install(String referrer) {
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName());
        if (referrer != null) {
            broadcast.putExtra("referrer", referrer);
        }
        context.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(MobileVerification.MY_PREFS_NAME, Context.MODE_PRIVATE);
    }
}
