/*
 * Exercises the fingerprint setup screen against a Robolectric fingerprint sensor whose enrolment
 * each test chooses. With a finger enrolled, the screen opens its prompt dialog at once and sets
 * RESULT_OK only after a matching finger. With none enrolled, it sends the person to the system
 * security settings instead.
 */
package com.bm.jubaopen.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.safe.SafeTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

public class UserFingerActivityTest extends SafeTest {

    @Test
    public void aMatchingFingerTurnsItOn() {
        signedIn(1);
        ShadowFingerprintManager sensor = sensor(true);
        UserFingerActivity activity = Robolectric.buildActivity(UserFingerActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        sensor.authenticationSucceeds();
        // The screen finishes some time after the match is reported, not within the call, so the
        // test polls isFinishing rather than asserting at once.
        waitFor(() -> activity.isFinishing());
        assertEquals("认证成功", ((TextView) activity.findViewById(R.id.finger_name)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aFingerThatDoesNotMatchLeavesItOff() {
        signedIn(1);
        ShadowFingerprintManager sensor = sensor(true);
        UserFingerActivity activity = Robolectric.buildActivity(UserFingerActivity.class).setup().get();
        sensor.authenticationFails();
        // Advancing the main looper clock by one second lets any delayed handling of the failure
        // run. The still-open screen and dialog then show that a failed match closes neither.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withNoEnrolledFingerTheSecuritySettingsOpen() {
        signedIn(1);
        // No enrolled finger: the screen skips the prompt and starts the security settings action
        // on setup.
        sensor(false);
        UserFingerActivity activity = Robolectric.buildActivity(UserFingerActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, next.getAction());
    }
}
