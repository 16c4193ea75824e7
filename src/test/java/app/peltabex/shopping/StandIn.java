package app.peltabex.shopping;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.Backend;

/** Test support: the backend stand-in, and waiting on the main looper for a reply to show. */
final class StandIn {

    private StandIn() {
    }

    /** Call from @Before, not @BeforeClass: the server's TLS must come from the sandbox's providers. */
    static Backend backend() {
        return Backend.start();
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
}
