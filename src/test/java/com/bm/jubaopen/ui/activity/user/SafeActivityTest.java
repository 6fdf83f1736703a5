/*
 * Drives the protection-choice screen under Robolectric, starting from a signed-in state that the
 * screen shows with the gesture row selected, and checks the safe type PrefsManager reports after
 * each choice. A choice that needs setup starts another screen for a result. Robolectric does not
 * pass results between activities it builds, so each test hands the result back with
 * receiveResult. The stored type changes only when that result is a success. Choosing no
 * protection is applied at once, with no setup screen.
 */
package com.bm.jubaopen.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.safe.SafeTest;
import com.bm.jubaopen.ui.activity.user.set.SetActivity;
import com.bm.jubaopen.util.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Account protection from the settings: change it or turn it off. */
public class SafeActivityTest extends SafeTest {

    @Test
    public void settingsOpenItAndTheGestureIsTurnedOff() {
        signedIn(2);
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.set_safe_layout).performClick();
        // The settings screen starts the protection screen with a plain startActivity, so the
        // intent is read from its shadow and reused to build the next screen.
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(SafeActivity.class.getName(), open.getComponent().getClassName());
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class, open).setup().get();
        assertTrue(safe.findViewById(R.id.safe_gesture_layout).isSelected());
        safe.findViewById(R.id.safe_none_layout).performClick();
        assertEquals(1, PrefsManager.getInstance().getSafeType());
        assertTrue(safe.findViewById(R.id.safe_none_layout).isSelected());
        assertFalse(safe.findViewById(R.id.safe_gesture_layout).isSelected());
        // Turning protection off stores the new type but leaves the screen open, so another choice
        // can still be made there.
        assertFalse(safe.isFinishing());
    }

    @Test
    public void theGestureIsChangedToTheFingerprint() {
        // The sensor is configured before any screen is built, so the fingerprint screen finds an
        // enrolled finger when it starts.
        ShadowFingerprintManager sensor = sensor(true);
        signedIn(2);
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        safe.findViewById(R.id.safe_finger_layout).performClick();
        IntentForResult set = shadowOf(safe).getNextStartedActivityForResult();
        assertEquals(UserFingerActivity.class.getName(), set.intent.getComponent().getClassName());
        Activity finger = Robolectric.buildActivity(UserFingerActivity.class, set.intent).setup().get();
        sensor.authenticationSucceeds();
        // The fingerprint screen finishes after the match is reported, not within the call, so the
        // test polls isFinishing before reading its result code.
        waitFor(finger::isFinishing);
        shadowOf(safe).receiveResult(set.intent, shadowOf(finger).getResultCode(), null);
        assertEquals(3, PrefsManager.getInstance().getSafeType());
        assertTrue(safe.findViewById(R.id.safe_finger_layout).isSelected());
    }

    @Test
    public void aCancelledSetupKeepsTheOldProtection() {
        signedIn(2);
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        // the chosen row again does nothing
        safe.findViewById(R.id.safe_gesture_layout).performClick();
        // Clicking the row that is already selected starts no setup screen, so nothing is waiting
        // to be started.
        assertEquals(null, shadowOf(safe).getNextStartedActivityForResult());
        safe.findViewById(R.id.safe_none_layout).performClick();
        safe.findViewById(R.id.safe_gesture_layout).performClick();
        IntentForResult set = shadowOf(safe).getNextStartedActivityForResult();
        // A cancelled setup leaves type 1, the value the none row stored just before, not the
        // gesture's type.
        shadowOf(safe).receiveResult(set.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, PrefsManager.getInstance().getSafeType());
    }
}
