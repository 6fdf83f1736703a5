/*
 * Exercises what follows a password sign-in on the login screen. Without a sensor the app offers
 * the gesture lock, and with an enrolled fingerprint it offers the fingerprint screen. The
 * resulting protection is read back from PrefsManager's safe type: 0 before a choice, 1 after
 * skipping the gesture, 2 for a gesture and 3 for a fingerprint in these tests. signIn stores the
 * phone as the user name, types the password, waits for the login screen to finish and returns the
 * intent it started next, which the tests build into the offered screen.
 */
package com.bm.jubaopen.ui.activity.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.login.LoginFingerActivity;
import com.bm.jubaopen.ui.activity.login.LoginPatternActivity;
import com.bm.jubaopen.ui.activity.login.ok.LoginOkActivity;
import com.bm.jubaopen.util.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

/** After a password sign-in, a person with no protection is offered a gesture or fingerprint. */
public class LoginProtectionTest extends SafeTest {

    @Test
    public void signingInOffersAGestureWhichIsSetByDrawingItTwice() {
        String phone = signUp();
        Intent offer = signIn(phone);
        assertEquals(LoginPatternActivity.class.getName(), offer.getComponent().getClassName());
        Activity pattern = Robolectric.buildActivity(LoginPatternActivity.class, offer).setup().get();
        // Points are numbered 1-9 row by row, and the same pattern drawn a second time confirms
        // it; the screen then finishes and stores it under this phone.
        draw(pattern, R.id.pattern_pattern_layout, "2589");
        draw(pattern, R.id.pattern_pattern_layout, "2589");
        assertTrue(pattern.isFinishing());
        assertEquals(2, PrefsManager.getInstance().getSafeType());
        assertEquals("2589", PrefsManager.getInstance().getGesturePassword(phone));
    }

    @Test
    public void withASensorSigningInOffersTheFingerprint() {
        ShadowFingerprintManager sensor = sensor(true);
        Intent offer = signIn(signUp());
        assertEquals(LoginFingerActivity.class.getName(), offer.getComponent().getClassName());
        Activity finger = Robolectric.buildActivity(LoginFingerActivity.class, offer).setup().get();
        // Lets 600 ms of delayed work run before the sensor reports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A failed match leaves the screen open and the safe type still 0, even a second later.
        sensor.authenticationFails();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(finger.isFinishing());
        assertEquals(0, PrefsManager.getInstance().getSafeType());
        sensor.authenticationSucceeds();
        waitFor(finger::isFinishing);
        // Only the successful match finishes the screen with RESULT_OK and sets safe type 3.
        assertEquals(Activity.RESULT_OK, shadowOf(finger).getResultCode());
        assertEquals(3, PrefsManager.getInstance().getSafeType());
    }

    @Test
    public void skippingTheGestureLeavesNoProtection() {
        // Already signed in with safe type 0, so the gesture screen is built with no intent.
        signedIn(0);
        Activity pattern = Robolectric.buildActivity(LoginPatternActivity.class).setup().get();
        // Cancelling still moves the safe type from 0 to 1.
        pattern.findViewById(R.id.pattern_cancel).performClick();
        assertTrue(pattern.isFinishing());
        assertEquals(1, PrefsManager.getInstance().getSafeType());
    }

    @Test
    public void theFingerprintScreenSwitchesToTheGesture() {
        // An enrolled finger is set up so the fingerprint screen can be opened.
        sensor(true);
        signedIn(0);
        Activity finger = Robolectric.buildActivity(LoginFingerActivity.class).setup().get();
        // The switch both starts the gesture screen and finishes the fingerprint one.
        finger.findViewById(R.id.finger_gesture).performClick();
        assertEquals(LoginPatternActivity.class.getName(),
                shadowOf(finger).getNextStartedActivity().getComponent().getClassName());
        assertTrue(finger.isFinishing());
    }

    /** Signs in with the password on the login screen; returns the screen it offers next. */
    private static Intent signIn(String phone) {
        // The login screen takes the phone from the stored user name, so only the password is
        // typed.
        PrefsManager.getInstance().setUserName(phone);
        LoginOkActivity login = Robolectric.buildActivity(LoginOkActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.login_next).performClick();
        // Sign-in completes asynchronously; once the screen finishes, isLoggedIn must already be
        // true.
        waitFor(login::isFinishing);
        assertTrue(PrefsManager.getInstance().isLoggedIn());
        return shadowOf(login).getNextStartedActivity();
    }
}
