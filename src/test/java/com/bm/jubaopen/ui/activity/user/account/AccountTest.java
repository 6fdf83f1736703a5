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
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The Account tab's tests: people are made and moved over HTTP as the app's other screens would
 * (sign-up, the depository pages, investing), then the tab and its screens are driven.
 */
public abstract class AccountTest extends AppTest {

    static final String DEMO = "13800000000";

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

    /** Signs a person in over HTTP and keeps the token as the app does. */
    protected static String signIn(String phone, String password) {
        String token = call("user/sign_in", "cellphone=" + phone + "&password=" + password).get("access_token").getAsString();
        PrefsManager.getInstance().setAccessToken(token);
        PrefsManager.getInstance().setUserName(phone);
        return token;
    }

    protected static String signInDemo() {
        return signIn(DEMO, "demo12345");
    }

    /** Signs in a person made by signUp. */
    protected static String signIn(String phone) {
        return signIn(phone, "secret123");
    }

    /** Signs a new person up over HTTP (captcha, SMS code, sign-up), recommended by a code or none. */
    protected static String signUp(String phone, String recommend) {
        call("validation/captcha", "cellphone=" + phone);
        ok(call("msg/send_sign_up_code", "cellphone=" + phone + "&code=" + server.lastCaptcha()));
        ok(call("msg/check_sign_up_code", "cellphone=" + phone + "&code=" + server.lastSmsCode(phone)));
        return ok(call("user/sign_up", "cellphone=" + phone + "&password=secret123"
                + (recommend == null ? "" : "&recommend=" + recommend))).get("access_token").getAsString();
    }

    /** Makes a new person with a depository account (pay password 123456) and a card, not yet authorized. */
    protected static String withAccount(String phone) {
        String token = signUp(phone, null);
        depository(token, "aries/bank/account/open", "", "userName=李四&idNum=11010119800101" + phone.substring(7)
                + "&cellphone=" + phone + "&payPassword=123456");
        depository(token, "aries/bank/card/bind", "", "bank=ICBC&city=110100&bankCardNo=6222020200009" + phone.substring(5)
                + "&cellphone=" + phone + "&payPassword=123456");
        return token;
    }

    /** Makes a new person who can invest: an account and card, a recharge and the investment authorization. */
    protected static String investor(String phone, int recharge) {
        String token = withAccount(phone);
        depository(token, "aries/user/recharge", "&amount=" + recharge, "payPassword=123456");
        depository(token, "aries/bank/account/auth", "", "payPassword=123456");
        return token;
    }

    /** One depository operation: the contract, then its page's form submitted. */
    private static void depository(String token, String path, String params, String form) {
        JsonObject contract = ok(call(path, "access_token=" + token + params)).getAsJsonObject("data");
        String url = contract.get("url").getAsString();
        ok(call(url.substring(server.baseUrl().length()) + "/submit", contract.get("body").getAsString() + "&" + form));
    }

    /** Invests over HTTP as the products screens do (fails on a refusal); the server's answer. */
    protected static JsonObject invest(String token, String pid, int amount, String redPacketId) {
        return ok(call("plan/invest", "access_token=" + token + "&pid=" + pid + "&amount=" + amount
                + (redPacketId == null ? "" : "&redPacketId=" + redPacketId)));
    }

    protected static JsonObject ok(JsonObject r) {
        assertEquals(r.toString(), "0000", r.get("code").getAsString());
        return r;
    }

    /** A POST of form fields (values URL-encoded here) to the stand-in; its JSON answer. */
    protected static JsonObject call(String path, String form) {
        try {
            StringBuilder body = new StringBuilder();
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                body.append(body.length() > 0 ? "&" : "").append(pair, 0, eq + 1)
                        .append(URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new Gson().fromJson(read(c.getInputStream()), JsonObject.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
