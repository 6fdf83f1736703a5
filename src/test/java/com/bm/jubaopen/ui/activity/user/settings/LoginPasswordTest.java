/*
 * Covers both ways the login password changes. revise fills the change form with the old password
 * and the new one twice. regainWithCode opens the recovery screen and asks for an SMS code through
 * the captcha dialog, typing the captcha the server last issued. After each attempt, signIn asks
 * the server directly which password now works, "0000" meaning signed in. The form refuses
 * mismatched or single-kind passwords itself; the server refuses a wrong old password or SMS code,
 * and the screen stays open.
 */
package com.bm.jubaopen.ui.activity.user.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.user.regainLoginPassword.RegainLoginPasswordActivity;
import com.bm.jubaopen.ui.activity.user.reviseLoginPassword.ReviseLoginPasswordActivity;
import com.bm.jubaopen.util.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login password: changed with the old one, or recovered with an SMS code. */
public class LoginPasswordTest extends SettingsTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String signIn(String password) {
        // Signs in against the server directly, not through the app, and returns only the response
        // code.
        return call(server.baseUrl() + "user/sign_in", "cellphone=" + phone + "&password=" + password)
                .get("code").getAsString();
    }

    private Activity revise(String old, String password, String again) {
        Activity a = Robolectric.buildActivity(ReviseLoginPasswordActivity.class).setup().get();
        type(a, R.id.revise_login_old, old);
        type(a, R.id.revise_login_new, password);
        type(a, R.id.revise_login_again, again);
        a.findViewById(R.id.revise_login_ok).performClick();
        return a;
    }

    @Test
    public void changedAndTheOldOneIsThenRefused() {
        signedIn();
        Activity a = revise(PASSWORD, "newpass456", "newpass456");
        waitFor(() -> "修改登录密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, a.isFinishing());
        // A successful change stores a new access token, and that token must work for the user
        // detail call.
        assertNotEquals(token, PrefsManager.getInstance().getAccessToken());
        assertEquals("0000", call(server.baseUrl() + "user/detail?access_token=" + PrefsManager.getInstance().getAccessToken(), null)
                .get("code").getAsString());
        // The old password now gets "2007" instead of "0000".
        assertEquals("2007", signIn(PASSWORD));
        assertEquals("0000", signIn("newpass456"));
    }

    @Test
    public void aWrongOldOneIsRefusedByTheServer() {
        signedIn();
        Activity a = revise("notmine123", "newpass456", "newpass456");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals("0000", signIn(PASSWORD));
    }

    @Test
    public void theFormRulesRefuseBeforeSending() {
        signedIn();
        revise(PASSWORD, "onlyletters", "onlyletters");
        // Both refusals come from the form and are read without waiting: "onlyletters" has a
        // single kind of character, and the second pair differs in its last two digits.
        assertEquals("密码必须包含字母、数字、符号中至少2种", ShadowToast.getTextOfLatestToast());
        revise(PASSWORD, "newpass456", "newpass465");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("0000", signIn(PASSWORD));
    }

    /** Asks for an SMS code through the captcha dialog, as a person reads the captcha. */
    private Activity regainWithCode() {
        Activity a = Robolectric.buildActivity(RegainLoginPasswordActivity.class,
                new Intent().putExtra("phone", phone)).setup().get();
        // The phone is shown masked: the first three digits, four stars, then the digits from
        // index 7 on, so an 11-digit number keeps its last four.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7),
                ((TextView) a.findViewById(R.id.regain_login_phone)).getText().toString());
        a.findViewById(R.id.regain_login_send).performClick();
        Dialog captcha = ShadowDialog.getLatestDialog();
        // The captcha is typed only once its image turns enabled, the sign it has loaded and the
        // server has issued it.
        waitFor(() -> captcha.findViewById(R.id.code_image).isEnabled());
        ((EditText) captcha.findViewById(R.id.code_edit)).setText(server.lastCaptcha());
        captcha.findViewById(R.id.code_ok).performClick();
        waitFor(() -> "验证码发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(captcha.isShowing());
        return a;
    }

    @Test
    public void recoveredWithAnSmsCode() {
        signedIn();
        PrefsManager.getInstance().setUserName("13900000000");   // the name last signed in with on this device is another's
        Activity a = regainWithCode();
        type(a, R.id.regain_login_sms, server.lastSmsCode(phone));
        type(a, R.id.regain_login_new, "found789x");
        type(a, R.id.regain_login_again, "found789x");
        a.findViewById(R.id.regain_login_ok).performClick();
        waitFor(() -> "找回登录密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, a.isFinishing());
        // After recovery the stored user name is this phone again, replacing the other number set
        // before.
        assertEquals(phone, PrefsManager.getInstance().getUserName());
        assertEquals("2007", signIn(PASSWORD));
        assertEquals("0000", signIn("found789x"));
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        signedIn();
        Activity a = regainWithCode();
        String code = server.lastSmsCode(phone);
        // Choosing between two fixed codes gives a code different from the real one, whatever the
        // server sent.
        type(a, R.id.regain_login_sms, code.equals("000000") ? "111111" : "000000");
        type(a, R.id.regain_login_new, "found789x");
        type(a, R.id.regain_login_again, "found789x");
        a.findViewById(R.id.regain_login_ok).performClick();
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The old password still signs in, so nothing changed.
        assertEquals("0000", signIn(PASSWORD));
    }
}
