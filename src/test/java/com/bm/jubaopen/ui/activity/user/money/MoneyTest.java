package com.bm.jubaopen.ui.activity.user.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bm.jubaopen.AppTest;
import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.util.PrefsManager;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the money tests: a fresh person (phones 137222200xx) signed up over HTTP and signed in,
 * and the depository bank's page played as a browser would: the form posted to the stand-in, and
 * the result URL it redirects to handed to the web screen's WebViewClient.
 */
@Config(shadows = PostingWebView.class)
public abstract class MoneyTest extends AppTest {

    protected static final String PAY_PASSWORD = "246810";
    private static int next;

    /** A new person, signed in on this device; returns the phone number. */
    protected static String signedIn() {
        String phone = String.format("137222200%02d", next++);
        keepSignedIn(phone, signUp(phone, "secret123", null));
        return phone;
    }

    /** A new person with a depository account, opened over HTTP. */
    protected static String withAccount() {
        String phone = signedIn();
        depository("aries/bank/account/open", "userName=李四&idNum=11010119900101123X&cellphone=" + phone,
                "payPassword=" + PAY_PASSWORD);
        return phone;
    }

    /** A new person with a depository account and an ICBC card ending 4321, over HTTP. */
    protected static String withCard() {
        String phone = withAccount();
        depository("aries/bank/card/bind", "", "bank=ICBC&city=110100&bankCardNo=6222020200007654321&cellphone="
                + phone + "&payPassword=" + PAY_PASSWORD);
        return phone;
    }

    /** Recharges over HTTP, as a person would from another device. */
    protected static void recharged(String amount) {
        depository("aries/user/recharge", "amount=" + amount, "payPassword=" + PAY_PASSWORD);
    }

    private static void depository(String path, String form, String fields) {
        assertEquals("0000", depository(PrefsManager.getInstance().getAccessToken(), path, form, fields));
    }

    /**
     * Plays the depository page that a web screen is opened for: checks that the screen posts the
     * contract, submits the page's form with the given fields, and shows the screen the result URL
     * that the page is sent to. Returns the web screen, finished.
     */
    protected static ResultWebActivity play(Intent open, String fields) {
        assertEquals(ResultWebActivity.class.getName(), open.getComponent().getClassName());
        ResultWebActivity web = Robolectric.buildActivity(ResultWebActivity.class, open).setup().get();
        WebView view = web.findViewById(R.id.webView);
        PostingWebView page = Shadow.extract(view);
        assertEquals(open.getStringExtra("url"), page.postedUrl);
        String body = new String(page.postedBody, StandardCharsets.UTF_8);
        assertEquals(open.getStringExtra("body"), body);

        String location = submit(page.postedUrl, body + "&" + fields);
        shadowOf(view).getWebViewClient().onPageStarted(view, location, null);
        waitFor(web::isFinishing);
        return web;
    }

    /** Runs the main looper, its clock going on, until the condition holds (for delays and scrolls). */
    protected static void waitAdvancing(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The screen that an activity started last. */
    protected static Intent opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }
}
