/*
 * Checks which lock the splash opens for each signed-in safe type. Type 2 opens the gesture lock,
 * 3 opens the fingerprint lock when a sensor exists, 0 opens the screen that asks for a
 * protection, and 3 without a sensor opens only MainActivity. start() holds the shared assertions
 * that the lock and MainActivity are the only two screens started, so a test that just calls it
 * still checks the outcome.
 */
package com.bm.jubaopen.ui.activity.begin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.safe.SafeTest;
import com.bm.jubaopen.util.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

/** The splash stacks the chosen lock over the main screen for a signed-in person. */
public class StartWithLockTest extends SafeTest {

    @Test
    public void aGestureLockedPersonLandsOnTheGestureLockOverTheMainScreen() {
        String phone = signedIn(2);
        PrefsManager.getInstance().setGesturePassword(phone, "14789");
        // The right pattern on the started lock closes it, leaving the main screen underneath.
        Intent lock = start(CheckGestureActivity.class);
        Activity activity = Robolectric.buildActivity(CheckGestureActivity.class, lock).setup().get();
        draw(activity, R.id.gesture_gesture_layout, "14789");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFingerprintLockedPersonLandsOnTheFingerLockOverTheMainScreen() {
        // sensor(true) sets up the fingerprint sensor the lock listens to; the last test leaves it
        // out and gets no lock at all.
        ShadowFingerprintManager sensor = sensor(true);
        signedIn(3);
        Intent lock = start(CheckFingerActivity.class);
        Activity activity = Robolectric.buildActivity(CheckFingerActivity.class, lock).setup().get();
        // Advancing the main looper 300 ms lets work the lock posted at start run before the
        // sensor reports success; the lock then finishes with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        sensor.authenticationSucceeds();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aPersonWithNoProtectionChosenIsAskedToChooseOne() {
        signedIn(0);
        start(BeginSafeActivity.class);
    }

    @Test
    public void fingerprintWithoutASensorGoesStraightToTheMainScreen() {
        signedIn(3);
        StartActivity splash = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Launches the splash and returns the lock it stacks over the main screen. */
    private Intent start(Class<? extends Activity> lock) {
        StartActivity splash = launch();
        // The latest started comes first: the lock, then the main screen under it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(lock.getName(), next.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // No third screen was started: only the lock and MainActivity.
        assertNull(shadowOf(splash).getNextStartedActivity());
        return next;
    }

    private StartActivity launch() {
        PrefsManager.getInstance().setGuideVersion(true);
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // One second of the main looper passes the splash delay, after setGuideVersion(true) has
        // taken the guide out of the path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(splash::isFinishing);
        return splash;
    }
}
