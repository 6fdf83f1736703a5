package com.bm.jubaopen.ui.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.AppTest;
import com.bm.jubaopen.R;
import com.bm.jubaopen.core.AppConfig;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.util.PrefsManager;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The Account tab's tests: people are made and moved over HTTP as the app's other screens would
 * (sign-up, the depository pages, investing), then the tab and its screens are driven.
 */
public abstract class AccountTest extends AppTest {

    protected MainActivity main;

    /** Opens the main screen and clicks its Account tab, as a person does; signed in, until the person has come. */
    protected Fragment openAccountTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(AppConfig.fragmentNames[2]);
        if (PrefsManager.getInstance().isLoggedIn()) {
            TextView depository = tab.getView().findViewById(R.id.user_depository);
            waitFor(() -> depository.getText().length() > 0);
        }
        return tab;
    }

    /** Clicks a view and returns the next activity started. */
    protected static Intent click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Signs in a person made by signUp. */
    protected static String signIn(String phone) {
        return signIn(phone, "secret123");
    }

    /** Signs a new person up over HTTP (captcha, SMS code, sign-up), recommended by a code or none. */
    protected static String signUp(String phone, String recommend) {
        return signUp(phone, "secret123", recommend);
    }

    /** Makes a new person with a depository account (pay password 123456) and a card, not yet authorized. */
    protected static String withAccount(String phone) {
        String token = signUp(phone, null);
        assertEquals("0000", depository(token, "aries/bank/account/open", "", "userName=李四&idNum=11010119800101"
                + phone.substring(7) + "&cellphone=" + phone + "&payPassword=123456"));
        assertEquals("0000", depository(token, "aries/bank/card/bind", "", "bank=ICBC&city=110100&bankCardNo=6222020200009"
                + phone.substring(5) + "&cellphone=" + phone + "&payPassword=123456"));
        return token;
    }

    /** Makes a new person who can invest: an account and card, a recharge and the investment authorization. */
    protected static String investor(String phone, int recharge) {
        String token = withAccount(phone);
        assertEquals("0000", depository(token, "aries/user/recharge", "amount=" + recharge, "payPassword=123456"));
        assertEquals("0000", depository(token, "aries/bank/account/auth", "", "payPassword=123456"));
        return token;
    }

    /** Invests over HTTP as the products screens do (fails on a refusal); the server's answer. */
    protected static JsonObject invest(String token, String pid, int amount, String redPacketId) {
        return post("plan/invest", "access_token=" + token + "&pid=" + pid + "&amount=" + amount
                + (redPacketId == null ? "" : "&redPacketId=" + redPacketId));
    }
}
