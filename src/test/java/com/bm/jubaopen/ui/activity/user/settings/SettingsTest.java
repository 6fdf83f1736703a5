package com.bm.jubaopen.ui.activity.user.settings;

import static org.junit.Assert.assertEquals;

import com.bm.jubaopen.AppTest;
import com.bm.jubaopen.util.PrefsManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the settings tests: people signed up on the stand-in server over HTTP (phones
 * 137444400xx), and the depository bank's pages played over HTTP as a person would fill them in.
 */
public abstract class SettingsTest extends AppTest {

    protected static final String PASSWORD = "secret123";
    protected static final String PAY = "246810";
    private static final AtomicInteger next = new AtomicInteger();

    protected String phone;
    protected String token;

    /** A new person, signed in on this device (token and user name in PrefsManager). */
    protected void signedIn() {
        phone = String.format("137444400%02d", next.getAndIncrement());
        post("validation/captcha", "cellphone=" + phone);
        post("msg/send_sign_up_code", "cellphone=" + phone + "&code=" + server.lastCaptcha());
        post("msg/check_sign_up_code", "cellphone=" + phone + "&code=" + server.lastSmsCode(phone));
        token = post("user/sign_up", "cellphone=" + phone + "&password=" + PASSWORD).get("access_token").getAsString();
        PrefsManager.getInstance().setAccessToken(token);
        PrefsManager.getInstance().setUserName(phone);
    }

    /** A new person with a depository account (pay password PAY). */
    protected void withAccount() {
        signedIn();
        depository("aries/bank/account/open", "userName=李四&idNum=11010119900307" + phone.substring(7) + "&cellphone=" + phone,
                "payPassword=" + PAY);
    }

    /** Opens a depository page as the app would and submits it; returns the result's code. */
    protected String depository(String path, String params, String fields) {
        JsonObject c = post(path, "access_token=" + token + "&" + params).getAsJsonObject("data");
        return resultCode(submit(c.get("url").getAsString(), c.get("body").getAsString(), fields));
    }

    /** The page's form sent to url/submit; returns the result URL it redirects to. */
    protected static String submit(String pageUrl, String body, String fields) {
        HttpURLConnection c = open(pageUrl + "/submit", body + "&" + fields);
        try {
            assertEquals(302, c.getResponseCode());
            return c.getHeaderField("Location");
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The code that a depository result URL answers with. */
    protected static String resultCode(String resultUrl) {
        return call(resultUrl, null).get("code").getAsString();
    }

    /** A form POST to the server that must succeed. */
    protected static JsonObject post(String path, String form) {
        JsonObject o = call(server.baseUrl() + path, form);
        if (!"0000".equals(o.get("code").getAsString())) {
            throw new AssertionError(path + ": " + o);
        }
        return o;
    }

    /** A GET (form null) or form POST; the JSON answer, whatever its code. */
    protected static JsonObject call(String url, String form) {
        HttpURLConnection c = open(url, form);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            return JsonParser.parseString(buf.toString("UTF-8")).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static HttpURLConnection open(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            if (form != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream os = c.getOutputStream()) {
                    os.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            return c;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
