/*
 * Drives the phone-number screen and the password screen through Robolectric, using helpers
 * inherited from LoginScreensTest. A sign-in is checked in three places: the stored login state,
 * the next activity started, and the user detail the server returns. Each test builds its own
 * activities. The phone screen must be set up before enterPhone can read the intent it starts.
 */
package com.bm.jubaopen.ui.activity.login.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.login.LoginPatternActivity;
import com.bm.jubaopen.ui.activity.login.LoginScreensTest;
import com.bm.jubaopen.ui.activity.login.ok.LoginOkActivity;
import com.bm.jubaopen.util.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends LoginScreensTest {

    @Test
    public void aKnownNumberSignsInKeepsTheTokenAndBothScreensClose() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = enterPhone(login, "13800000000");
        assertEquals(LoginOkActivity.class.getName(), next.getComponent().getClassName());

        // The password screen is opened with the username extra that the phone screen put in its
        // intent, so the number typed there is the one that signs in.
        LoginOkActivity ok = enterPassword(next.getStringExtra("username"), "demo12345");
        // The login request finishes asynchronously, so waitFor polls until the password screen is
        // finishing before the stored login state is read.
        waitFor(ok::isFinishing);
        assertTrue(PrefsManager.getInstance().isLoggedIn());
        assertEquals("13800000000", PrefsManager.getInstance().getUserName());
        // first sign-in on this device: on to setting a gesture password
        assertEquals(LoginPatternActivity.class.getName(), nextStarted(ok).getComponent().getClassName());
        // LOGIN_OK_ACTION closes the phone screen beneath
        waitFor(login::isFinishing);
        // Asking the server for the user detail checks the sign-in from the server's side, not
        // only from local preferences.
        assertEquals("13800000000", fetch("user/detail", true).get("cellphone"));
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheScreenStays() {
        LoginOkActivity ok = enterPassword("13800000000", "wrong1234");
        // The refusal shows as a toast only once the request returns, so the test waits for that
        // text instead of asserting it at once.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ok.isFinishing());
        assertFalse(PrefsManager.getInstance().isLoggedIn());
        type(ok, R.id.login_password, "");   // an emptied password turns login off again
        assertFalse(ok.findViewById(R.id.login_next).isEnabled());
    }

    @Test
    public void anEmptyPhoneFieldIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The button starts disabled while the field is empty, but performClick still runs its
        // listener, which lets the refusal toast and the absence of any started screen be checked.
        assertFalse(login.findViewById(R.id.login_next).isEnabled());
        login.findViewById(R.id.login_next).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
