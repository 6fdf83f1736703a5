/*
 * Checks the safe type BeginSafeActivity leaves after each choice: 2 after a gesture is set, 3
 * after a finger matches, 1 for none, and 0 kept when setup is cancelled. The setup screens are
 * built by hand from the intent the chooser started for a result. Their result codes are then fed
 * back with receiveResult, since Robolectric does not carry a result from one activity to another
 * by itself.
 */
package com.bm.jubaopen.ui.activity.begin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.safe.SafeTest;
import com.bm.jubaopen.ui.activity.user.UserFingerActivity;
import com.bm.jubaopen.ui.activity.user.UserGestureActivity;
import com.bm.jubaopen.util.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Choosing a protection after sign-in: gesture, fingerprint or none, kept as the safe type. */
public class BeginSafeActivityTest extends SafeTest {

    @Test
    public void aGestureSetOnTheNextScreenBecomesTheProtection() {
        // The phone is kept so the stored gesture can be read back for that person at the end.
        String phone = signedIn(0);
        BeginSafeActivity choose = Robolectric.buildActivity(BeginSafeActivity.class).setup().get();
        choose.findViewById(R.id.safe_gesture_layout).performClick();
        IntentForResult set = shadowOf(choose).getNextStartedActivityForResult();
        // The chooser must open the gesture screen with startActivityForResult; a plain start
        // would leave getNextStartedActivityForResult empty.
        assertEquals(UserGestureActivity.class.getName(), set.intent.getComponent().getClassName());
        Activity gesture = Robolectric.buildActivity(UserGestureActivity.class, set.intent).setup().get();
        // The same pattern is drawn twice before the gesture screen sets its result code.
        draw(gesture, R.id.pattern_pattern_layout, "1478");
        draw(gesture, R.id.pattern_pattern_layout, "1478");
        // Only the result code is passed back, with null data, so the chooser has to decide on the
        // code alone.
        shadowOf(choose).receiveResult(set.intent, shadowOf(gesture).getResultCode(), null);
        assertEquals(2, PrefsManager.getInstance().getSafeType());
        assertEquals("1478", PrefsManager.getInstance().getGesturePassword(phone));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void aFingerMatchedOnTheNextScreenBecomesTheProtection() {
        // The sensor is set up before the chooser is built, so the fingerprint row is shown here,
        // unlike in aCancelledSetupKeepsTheChoiceOpen.
        ShadowFingerprintManager sensor = sensor(true);
        signedIn(0);
        BeginSafeActivity choose = Robolectric.buildActivity(BeginSafeActivity.class).setup().get();
        choose.findViewById(R.id.safe_finger_layout).performClick();
        IntentForResult set = shadowOf(choose).getNextStartedActivityForResult();
        Activity finger = Robolectric.buildActivity(UserFingerActivity.class, set.intent).setup().get();
        sensor.authenticationSucceeds();
        // waitFor pumps the main looper until the fingerprint screen finishes after the match.
        waitFor(finger::isFinishing);
        shadowOf(choose).receiveResult(set.intent, shadowOf(finger).getResultCode(), null);
        assertEquals(3, PrefsManager.getInstance().getSafeType());
        assertTrue(choose.isFinishing());
    }

    @Test
    public void skippingKeepsNoProtection() {
        signedIn(0);
        BeginSafeActivity choose = Robolectric.buildActivity(BeginSafeActivity.class).setup().get();
        // Back is ignored, so the person has to pick one of the rows.
        choose.onBackPressed();
        assertFalse(choose.isFinishing());
        choose.findViewById(R.id.safe_none_layout).performClick();
        // 1 records an explicit "none", distinct from 0, which means nothing chosen yet.
        assertEquals(1, PrefsManager.getInstance().getSafeType());
        assertTrue(choose.isFinishing());
    }

    @Test
    public void aCancelledSetupKeepsTheChoiceOpen() {
        signedIn(0);
        BeginSafeActivity choose = Robolectric.buildActivity(BeginSafeActivity.class).setup().get();
        // no sensor: no fingerprint row
        assertEquals(View.GONE, choose.findViewById(R.id.safe_finger_layout).getVisibility());
        choose.findViewById(R.id.safe_gesture_layout).performClick();
        IntentForResult set = shadowOf(choose).getNextStartedActivityForResult();
        // RESULT_CANCELED as if the gesture screen was left without finishing setup.
        shadowOf(choose).receiveResult(set.intent, Activity.RESULT_CANCELED, null);
        // The safe type stays at the 0 it started with, and the chooser stays open for another
        // choice.
        assertEquals(0, PrefsManager.getInstance().getSafeType());
        assertFalse(choose.isFinishing());
    }
}
