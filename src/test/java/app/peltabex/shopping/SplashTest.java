/*
 * Launches Splash as Android does and follows the one intent it starts. A fresh device goes to the
 * login screen; a device holding a stored user goes to the BaseActivity shell. Either way, Splash
 * finishes immediately and starts the next screen in a new, cleared task.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.LoginActivity;
import app.peltabex.shopping.activities.Splash;
import standin.Backend;

/** The launcher opens the login screen on a fresh device and the home screen for a stored user. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Backend backend;

    @Before
    public void startBackend() {
        backend = StandIn.backend();
    }

    @Test
    public void aFreshDeviceOpensTheLoginScreen() {
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_mobile).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void aStoredUserOpensTheHomeScreen() throws Exception {
        // Stores the data file's Asha on the device, as login and the location screen would.
        StandIn.storeUser(backend, "9876543210");

        Intent next = launch();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        // The shell receives an empty "tag" extra, the same one ServicesTest passes.
        assertEquals("", next.getStringExtra("tag"));

        BaseActivity home = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
        assertEquals("Asha Patil", home.tvUserName.getText().toString());
    }

    /** Launches Splash as Android does; it finishes at once and names the screen it started. */
    private static Intent launch() {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Splash shows nothing of its own; it finishes right after starting the next screen.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // NEW_TASK with CLEAR_TASK replaces the whole task, so Back from the next screen does not
        // return to Splash.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        return next;
    }
}
