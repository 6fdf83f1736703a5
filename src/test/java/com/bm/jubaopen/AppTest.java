package com.bm.jubaopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: the backend stand-in runs in-process on a free port (one for all
 * tests), and the app's base URL points at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameClock.class)
public abstract class AppTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("jubaopen.baseUrl", server.baseUrl());
    }

    /**
     * The app's singletons outlive a test: start each test signed out, with no dialog, and with
     * no update on offer (the app is at 1.0.0).
     */
    @Before
    public void resetApp() {
        server.setUpdate("1.0.0", "0.9.0");
        PrefsManager.instance = null;
        LoadingDialogManager.getInstance().dismiss();
    }

    /** Like the main looper's idle(), but time passes as the app runs: each task takes a millisecond. */
    protected static void runLooper() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100000 && !main.isIdle(); i++) {
            main.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    /** Lets the given time pass on the app's clock, running what falls due. */
    protected static void runFor(long millis) {
        for (long t = 0; t < millis; t += 10) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            runLooper();
        }
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            runLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs a new person up over HTTP (captcha, SMS code, sign-up), recommended by a code or none; returns the token. */
    protected static String signUp(String phone, String password, String recommend) {
        post("validation/captcha", "cellphone=" + phone);
        post("msg/send_sign_up_code", "cellphone=" + phone + "&code=" + server.lastCaptcha());
        post("msg/check_sign_up_code", "cellphone=" + phone + "&code=" + server.lastSmsCode(phone));
        return post("user/sign_up", "cellphone=" + phone + "&password=" + password
                + (recommend == null ? "" : "&recommend=" + recommend)).get("access_token").getAsString();
    }

    /** Signs a person in over HTTP and keeps the token as the app does; returns the token. */
    protected static String signIn(String phone, String password) {
        String token = post("user/sign_in", "cellphone=" + phone + "&password=" + password).get("access_token").getAsString();
        keepSignedIn(phone, token);
        return token;
    }

    /** The person signed in on this device: token and user name in PrefsManager. */
    protected static void keepSignedIn(String phone, String token) {
        PrefsManager.getInstance().setAccessToken(token);
        PrefsManager.getInstance().setUserName(phone);
    }

    /**
     * One depository operation over HTTP: the contract that the path gives (with the token and
     * params), then its page's form submitted with these fields; returns the result's code.
     */
    protected static String depository(String token, String path, String params, String fields) {
        JsonObject c = post(path, "access_token=" + token + (params.isEmpty() ? "" : "&" + params)).getAsJsonObject("data");
        return call(submit(c.get("url").getAsString(), c.get("body").getAsString() + "&" + fields), null)
                .get("code").getAsString();
    }

    /** Submits a depository page's form (to pageUrl/submit); returns the result URL it redirects to. */
    protected static String submit(String pageUrl, String form) {
        HttpURLConnection c = open(pageUrl + "/submit", form);
        try {
            assertEquals(302, c.getResponseCode());
            return c.getHeaderField("Location");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A form POST (form already encoded) to a path of the stand-in or a whole URL, that must succeed; its JSON answer. */
    protected static JsonObject post(String path, String form) {
        JsonObject o = call(path, form);
        assertEquals(path + ": " + o, "0000", o.get("code").getAsString());
        return o;
    }

    /** A GET (form null) or form POST to a path of the stand-in or a whole URL; its JSON answer, whatever its code. */
    protected static JsonObject call(String url, String form) {
        HttpURLConnection c = open(url, form);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            return JsonParser.parseString(buf.toString("UTF-8")).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static HttpURLConnection open(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("http") ? url : server.baseUrl() + url).openConnection();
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
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Asks the server as the app does (GET path with the base or signed-in params); its answer, whatever its code. */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> fetch(String path, boolean signedIn) {
        Map<String, Object>[] out = new Map[1];
        RetrofitClient.getWithParams(path, signedIn ? RequestParamsFactory.createHeaders() : RequestParamsFactory.createBaseParams(),
                new ResultObserver<Map<String, Object>>() {
                    @Override
                    public void onResult(ResultCode code, Map<String, Object> data) {
                        out[0] = data;
                    }
                });
        waitFor(() -> out[0] != null);
        return out[0];
    }
}
