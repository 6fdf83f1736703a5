/*
 * Covers the forgotten-password flow from start to end. A fresh account is signed up, the password
 * screen is reached through the forget link on the password-entry screen, and a new password is
 * set using the SMS code the server recorded. Afterwards the old password is refused and only the
 * new one signs in. A second test shows the two new-password fields are compared before any
 * request is sent.
 */
package com.bm.jubaopen.ui.activity.login.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.login.LoginScreensTest;
import com.bm.jubaopen.ui.activity.login.ok.LoginOkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PasswordActivityTest extends LoginScreensTest {

    @Test
    public void aForgottenPasswordIsReplacedAndTheNewOneSignsIn() {
        String phone = "13711110011";
        signUp(phone, "oldpass1");

        LoginOkActivity ok = Robolectric.buildActivity(LoginOkActivity.class,
                new Intent().putExtra("username", phone)).setup().get();
        ok.findViewById(R.id.login_forget_password).performClick();
        Intent next = nextStarted(ok);
        assertEquals(PasswordActivity.class.getName(), next.getComponent().getClassName());
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, next).setup().get();
        // answerCaptcha passes the picture check behind the send button so the server issues an
        // SMS code, which is then read back from the server, not guessed.
        answerCaptcha(password.findViewById(R.id.password_send));
        type(password, R.id.password_code, server.lastSmsCode(phone));
        type(password, R.id.password_password, "newpass2");
        type(password, R.id.password_again, "newpass2");
        password.findViewById(R.id.password_ok).performClick();
        waitFor(password::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        // The old password must now be refused, and the password screen stays open after the
        // refusal.
        LoginOkActivity old = enterPassword(phone, "oldpass1");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        waitFor(enterPassword(phone, "newpass2")::isFinishing);
        assertEquals(phone, fetch("user/detail", true).get("cellphone"));
    }

    @Test
    public void twoDifferentNewPasswordsAreRefusedBeforeAnyRequest() {
        // The screen gets only the username extra. The toast is asserted without waitFor because
        // the mismatch is caught locally, before any request.
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class,
                new Intent().putExtra("username", "13711110012")).setup().get();
        type(password, R.id.password_code, "123456");
        type(password, R.id.password_password, "newpass2");
        type(password, R.id.password_again, "newpass3");
        password.findViewById(R.id.password_ok).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
    }
}
