package com.bm.jubaopen.ui.activity.user.settings;

import com.bm.jubaopen.AppTest;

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
        token = signUp(phone, PASSWORD, null);
        keepSignedIn(phone, token);
    }

    /** A new person with a depository account (pay password PAY). */
    protected void withAccount() {
        signedIn();
        depository("aries/bank/account/open", "userName=李四&idNum=11010119900307" + phone.substring(7) + "&cellphone=" + phone,
                "payPassword=" + PAY);
    }

    /** Opens a depository page as the app would and submits it; returns the result's code. */
    protected String depository(String path, String params, String fields) {
        return depository(token, path, params, fields);
    }
}
