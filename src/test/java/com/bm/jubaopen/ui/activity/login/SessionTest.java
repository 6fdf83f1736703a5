package com.bm.jubaopen.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.util.PrefsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SessionTest extends LoginScreensTest {

    @Test
    public void aTokenTheServerDoesNotKnowIsRefusedClearedAndSignInOpens() {
        // a token from an earlier session that the server no longer knows
        PrefsManager.getInstance().setAccessToken("0123456789abcdef0123456789abcdef");
        assertEquals("1001", fetch("user/detail", true).get("code"));
        assertFalse(PrefsManager.getInstance().isLoggedIn());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutATokenTheRequestIsRefusedAndNothingOpens() {
        assertEquals("1001", fetch("user/detail", true).get("code"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
