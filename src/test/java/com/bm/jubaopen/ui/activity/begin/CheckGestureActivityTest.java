/*
 * Drives the gesture lock screen against prefs that SafeTest sets up: a signed-in account with a
 * stored pattern, then drawn patterns checked through the on-screen messages and whether the lock
 * is finishing. The tests show a budget of five misses. The miss count survives a fresh lock
 * activity and goes back to 5 after the right pattern. A separate link signs out and hands over to
 * the login screens. The argument 2 to signedIn is the safe type that StartWithLockTest pairs with
 * the gesture lock.
 */
package com.bm.jubaopen.ui.activity.begin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.login.LoginPatternActivity;
import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.ui.activity.login.ok.LoginOkActivity;
import com.bm.jubaopen.ui.activity.safe.SafeTest;
import com.bm.jubaopen.util.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CheckGestureActivityTest extends SafeTest {

    @Test
    public void wrongPatternsCountDownAndTheLastSignsThePersonOut() {
        String phone = signedIn(2);
        PrefsManager.getInstance().setGesturePassword(phone, "14789");
        Activity lock = Robolectric.buildActivity(CheckGestureActivity.class).setup().get();
        // The name is masked as the first three digits, four stars, then everything from index 7;
        // for an 11-digit number such as 13800000000 that gives 138****0000.
        assertEquals("用户名：" + phone.substring(0, 3) + "****" + phone.substring(7), text(lock, R.id.gesture_username));
        // Four wrong draws report 4, 3, 2 and 1 tries left, and the lock stays open through all of
        // them; the fifth miss is the one that closes it.
        for (int left = 4; left > 0; left--) {
            draw(lock, R.id.gesture_gesture_layout, "12369");
            assertEquals("密码错误,还可以再输入" + left + "次", text(lock, R.id.gesture_text));
        }
        assertFalse(lock.isFinishing());
        draw(lock, R.id.gesture_gesture_layout, "12369");
        assertTrue(lock.isFinishing());
        // Running out of tries signs out, sets the safe type back to 0 and clears the stored
        // pattern for that phone.
        assertFalse(PrefsManager.getInstance().isLoggedIn());
        assertEquals(0, PrefsManager.getInstance().getSafeType());
        assertEquals("", PrefsManager.getInstance().getGesturePassword(phone));
    }

    @Test
    public void missesAreKeptUntilTheRightPatternLetsThePersonIn() {
        String phone = signedIn(2);
        PrefsManager.getInstance().setGesturePassword(phone, "14789");
        Activity first = Robolectric.buildActivity(CheckGestureActivity.class).setup().get();
        draw(first, R.id.gesture_gesture_layout, "12369");
        draw(first, R.id.gesture_gesture_layout, "12369");
        // the app starts again: the count goes on
        Activity lock = Robolectric.buildActivity(CheckGestureActivity.class).setup().get();
        // Two misses on the first instance leave 3 tries on the new screen, so the count is held
        // outside the activity.
        assertEquals("密码错误,还可以再输入3次", text(lock, R.id.gesture_text));
        draw(lock, R.id.gesture_gesture_layout, "14789");
        assertTrue(lock.isFinishing());
        assertTrue(PrefsManager.getInstance().isLoggedIn());
        // The right pattern resets the miss budget to the full 5.
        assertEquals(5, PrefsManager.getInstance().getGestureNumber());
    }

    @Test
    public void anotherAccountSignsOutAndTheOtherPersonSignedInIsOfferedTheirOwnLock() {
        String first = signedIn(2);
        PrefsManager.getInstance().setGesturePassword(first, "14789");
        // signUp returns the phone of a second account; only the first account has a pattern set
        // here.
        String other = signUp();
        Activity lock = Robolectric.buildActivity(CheckGestureActivity.class).setup().get();
        lock.findViewById(R.id.gesture_other).performClick();
        Intent open = shadowOf(lock).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(PrefsManager.getInstance().isLoggedIn());
        assertTrue(lock.isFinishing());

        // The login screens are built from the intent the lock started, so they run as the lock
        // opened them. The second account signs in with the shared PASSWORD and then goes on to
        // LoginPatternActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(other);
        login.findViewById(R.id.login_next).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        LoginOkActivity ok = Robolectric.buildActivity(LoginOkActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) ok.findViewById(R.id.login_password)).setText(PASSWORD);
        ok.findViewById(R.id.login_next).performClick();
        waitFor(ok::isFinishing);
        assertEquals(other, PrefsManager.getInstance().getUserName());
        assertEquals(LoginPatternActivity.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
