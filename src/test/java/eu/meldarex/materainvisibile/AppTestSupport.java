/*
 * Base for the app's Robolectric test classes. It starts one ApiServer per test class before its
 * tests and stops it after them. Before each test it resets the app's static fields, so no
 * selected POI, main activity, service intent or tracking hit leaks from one test into the next.
 * waitFor lets tests wait for background work by idling the main looper until a condition holds.
 */
package eu.meldarex.materainvisibile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apistub.ApiServer;
import com.google.analytics.tracking.android.EasyTracker;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs each test class under Robolectric against its own web server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        // apiUrl is set again before each test because some tests point it elsewhere, for example
        // at a closed port.
        MyApplication.apiUrl = server.url();
        MyApplication.SelectedPOI = null;
        MyApplication.mainActivity = null;
        MyApplication.surpriseMeServiceIntent = null;
        EasyTracker.hits.clear();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms make up the 10 second limit. Idling first lets results posted to the
        // main looper land before the condition is checked.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // A last check after the loop means a condition that became true during the final sleep
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
