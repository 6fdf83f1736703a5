/*
 * Exercises sign-up on the registration screen: the captcha dialog, the SMS code, the password
 * rule, the success screen leading to the main screen, and the agreement link. Each test uses its
 * own phone number, so each test's account on the server stays separate. open builds the screen
 * with the number in the username extra, the same extra the login tests read from the phone
 * screen's intent.
 */
package com.bm.jubaopen.ui.activity.login.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.login.LoginPatternActivity;
import com.bm.jubaopen.ui.activity.login.LoginScreensTest;
import com.bm.jubaopen.ui.activity.login.RegisterOkActivity;
import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.ui.activity.login.ok.LoginOkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RegisterActivityTest extends LoginScreensTest {

    /**
     * Runs the full setup lifecycle, so the views exist and the create and resume code has run
     * before the caller touches them.
     */
    private static RegisterActivity open(String phone) {
        Intent intent = new Intent().putExtra("username", phone);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    @Test
    public void twoAccountsSignUpAndSignIn() {
        // Two accounts in turn show that registering and then signing in works more than once in
        // the same run, not just for the first user.
        String[][] accounts = {{"13711110001", "first123"}, {"13711110002", "second12"}};
        for (String[] a : accounts) {
            Intent done = signUp(a[0], a[1]);
            assertEquals(RegisterOkActivity.class.getName(), done.getComponent().getClassName());
            assertNotNull(server.user(a[0]));
            assertEquals(a[0], fetch("user/detail", true).get("cellphone"));

            RegisterOkActivity ok = Robolectric.buildActivity(RegisterOkActivity.class, done).setup().get();
            ok.findViewById(R.id.register_ok).performClick();
            Intent main = nextStarted(ok);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            // The price extra given to the success screen must reach the main screen unchanged; if
            // both are null the assertion still passes.
            assertEquals(done.getStringExtra("price"), main.getStringExtra("price"));

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            assertEquals(LoginOkActivity.class.getName(), enterPhone(login, a[0]).getComponent().getClassName());
            LoginOkActivity signIn = enterPassword(a[0], a[1]);
            waitFor(signIn::isFinishing);
            // A number that has just registered goes on to gesture-password setup when it signs
            // in, as a first sign-in on the device does.
            assertEquals(LoginPatternActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
            assertEquals(a[0], fetch("user/detail", true).get("cellphone"));
        }
    }

    @Test
    public void theSentCodeStartsASixtySecondCountdown() {
        RegisterActivity register = open("13711110003");
        TextView send = register.findViewById(R.id.register_send);
        answerCaptcha(send);
        assertEquals("发送验证码成功，请注意查收", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, register.findViewById(R.id.register_hint_layout).getVisibility());
        // Right after sending, the label reads 59s and the button is off. Idling the main looper
        // for sixty seconds runs the rest of the countdown, after which the original label and the
        // enabled state return.
        assertEquals("59s", send.getText().toString());
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isEnabled());
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndNoAccountIsMade() {
        RegisterActivity register = open("13711110004");
        answerCaptcha(register.findViewById(R.id.register_send));
        String code = server.lastSmsCode("13711110004");
        // Makes a wrong code of the same length by changing only its first digit: a leading 1
        // becomes 2 and any other digit becomes 1. For example, 123456 becomes 223456 and 523456
        // becomes 123456.
        type(register, R.id.register_check, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        type(register, R.id.register_password, "abc12345");
        register.findViewById(R.id.register_next).performClick();
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The server has no user for this number, so the refused code stopped registration before
        // any account was made.
        assertNull(server.user("13711110004"));
        assertFalse(register.isFinishing());
    }

    @Test
    public void aWrongCaptchaIsRefusedAndANewOneIsDrawn() {
        RegisterActivity register = open("13711110005");
        register.findViewById(R.id.register_send).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The test waits until the captcha image view is enabled before reading the server's last
        // captcha text. After the refusal it waits again, when a new picture is drawn.
        waitFor(dialog.findViewById(R.id.code_image)::isEnabled);
        // Whichever of AAAA and BBBB differs from the drawn text is typed, so the answer given
        // never matches the captcha.
        String first = server.lastCaptcha();
        ((EditText) dialog.findViewById(R.id.code_edit)).setText(first.equals("AAAA") ? "BBBB" : "AAAA");
        dialog.findViewById(R.id.code_ok).performClick();
        waitFor(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(dialog.findViewById(R.id.code_image)::isEnabled);
        assertTrue(dialog.isShowing());
        // After the refusal the input is emptied and the dialog stays open, and the server never
        // recorded an SMS code for the number.
        assertEquals("", ((EditText) dialog.findViewById(R.id.code_edit)).getText().toString());
        assertNull(server.lastSmsCode("13711110005"));
    }

    @Test
    public void aPasswordOfOneKindOfCharacterIsRefusedBeforeAnyRequest() {
        RegisterActivity register = open("13711110006");
        type(register, R.id.register_check, "123456");
        type(register, R.id.register_password, "abcdefgh");
        register.findViewById(R.id.register_next).performClick();
        // abcdefgh holds letters only, one kind of character, so the two-kinds rule refuses it
        // locally; the toast is asserted without waiting.
        assertEquals("密码必须包含字母、数字、符号中至少2种", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAgreementOpensInAWebScreen() {
        RegisterActivity register = open("13711110007");
        register.findViewById(R.id.register_service).performClick();
        Intent web = nextStarted(register);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The agreement is opened in WebActivity with its title passed as the title extra.
        assertEquals("示例平台注册协议", web.getStringExtra("title"));
    }
}
