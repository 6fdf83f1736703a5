/*
 * Checks the fingerprint lock shown to a person signed in with safe type 3. A failed match leaves
 * the lock up with a dialog showing. A matching finger then finishes it with RESULT_OK and keeps
 * the person signed in. Back finishes it and signs the person out.
 */
package com.bm.jubaopen.ui.activity.begin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bm.jubaopen.ui.activity.safe.SafeTest;
import com.bm.jubaopen.util.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

public class CheckFingerActivityTest extends SafeTest {

    @Test
    public void aFailedMatchKeepsTheLockAndTheRightFingerLetsThePersonIn() {
        ShadowFingerprintManager sensor = sensor(true);
        signedIn(3);
        Activity lock = Robolectric.buildActivity(CheckFingerActivity.class).setup().get();
        // Lets 300 ms of app time pass so whatever the lock schedules on start has run before the
        // failure is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        sensor.authenticationFails();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(lock.isFinishing());
        // After a failed match the lock's dialog is still up and the activity is not finishing, so
        // a second try is possible.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        sensor.authenticationSucceeds();
        waitFor(lock::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(PrefsManager.getInstance().isLoggedIn());
    }

    @Test
    public void backSignsThePersonOut() {
        sensor(true);
        signedIn(3);
        Activity lock = Robolectric.buildActivity(CheckFingerActivity.class).setup().get();
        lock.onBackPressed();
        assertTrue(lock.isFinishing());
        assertFalse(PrefsManager.getInstance().isLoggedIn());
    }
}
