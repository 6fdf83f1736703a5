package com.bm.jubaopen.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bm.jubaopen.AppTest;
import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.ui.activity.login.ok.LoginOkActivity;
import com.bm.jubaopen.ui.activity.login.register.RegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The sign-in, sign-up and password screens, driven as a person would, against the stub server. */
public abstract class LoginScreensTest extends AppTest {

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** LoginActivity: types the phone, taps next and returns the intent of the screen it opens. */
    protected static Intent enterPhone(LoginActivity login, String phone) {
        type(login, R.id.login_username, phone);
        login.findViewById(R.id.login_next).performClick();
        return nextStarted(login);
    }

    /** Taps a send-code view and answers the captcha dialog with the captcha the server drew. */
    protected static void answerCaptcha(View sendView) {
        sendView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.code_image);
        waitFor(image::isEnabled);
        // the server's Base64 PNG, decoded into the image
        assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        ((EditText) dialog.findViewById(R.id.code_edit)).setText(server.lastCaptcha());
        dialog.findViewById(R.id.code_ok).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    /** Signs up a new phone through LoginActivity and RegisterActivity; returns RegisterActivity's next intent. */
    protected static Intent signUp(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = enterPhone(login, phone);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        answerCaptcha(register.findViewById(R.id.register_send));
        type(register, R.id.register_check, server.lastSmsCode(phone));
        type(register, R.id.register_password, password);
        register.findViewById(R.id.register_next).performClick();
        return nextStarted(register);
    }

    /** LoginOkActivity for this phone (as LoginActivity opens it): types the password and taps login. */
    protected static LoginOkActivity enterPassword(String phone, String password) {
        Intent intent = new Intent().putExtra("username", phone);
        LoginOkActivity ok = Robolectric.buildActivity(LoginOkActivity.class, intent).setup().get();
        type(ok, R.id.login_password, password);
        ok.findViewById(R.id.login_next).performClick();
        return ok;
    }
}
