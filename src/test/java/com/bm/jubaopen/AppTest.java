package com.bm.jubaopen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.PrefsManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: the backend stand-in runs in-process on a free port (one for all
 * tests), and the app's base URL points at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameClock.class)
public abstract class AppTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("jubaopen.baseUrl", server.baseUrl());
    }

    /**
     * The app's singletons outlive a test: start each test signed out, with no dialog, and with
     * no update on offer (the app is at 1.0.0).
     */
    @Before
    public void resetApp() {
        server.setUpdate("1.0.0", "0.9.0");
        PrefsManager.instance = null;
        LoadingDialogManager.getInstance().dismiss();
    }

    /** Like the main looper's idle(), but time passes as the app runs: each task takes a millisecond. */
    protected static void runLooper() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100000 && !main.isIdle(); i++) {
            main.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    /** Lets the given time pass on the app's clock, running what falls due. */
    protected static void runFor(long millis) {
        for (long t = 0; t < millis; t += 10) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            runLooper();
        }
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            runLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
