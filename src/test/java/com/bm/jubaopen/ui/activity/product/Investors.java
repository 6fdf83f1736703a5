package com.bm.jubaopen.ui.activity.product;

import static org.junit.Assert.assertEquals;

import com.bm.jubaopen.AppTest;
import com.google.gson.JsonObject;

import java.net.URLEncoder;

import stubserver.StubServer;

/**
 * People set up through the stand-in's own paths, the way the sign-up screens and the depository
 * bank's pages would: signed up (with the sign-up red packets), a depository account with a pay
 * password, a bank card and a recharged balance. It extends AppTest only for its HTTP helpers; it
 * holds no tests.
 */
final class Investors extends AppTest {

    static final String PAY_PASSWORD = "135790";

    private static int next = 1;

    final String phone;
    final String token;

    private Investors(String phone, String token) {
        this.phone = phone;
        this.token = token;
    }

    /** A new person with this balance; authorized lets the platform invest for them. */
    static Investors open(StubServer server, String balance, boolean authorized) {
        String phone = String.format("1760606%04d", next++);
        String token = signUp(phone, "pass12345", null);
        assertEquals("0000", depository(token, "aries/bank/account/open", "", "userName=测试&idNum=110101199003070011&cellphone="
                + phone + "&payPassword=" + PAY_PASSWORD));
        assertEquals("0000", depository(token, "aries/bank/card/bind", "", "bank=ICBC&city=110100&bankCardNo=6222020200009876543"
                + "&cellphone=" + phone + "&payPassword=" + PAY_PASSWORD));
        assertEquals("0000", depository(token, "aries/user/recharge", "amount=" + balance, "payPassword=" + PAY_PASSWORD));
        if (authorized) {
            assertEquals("0000", depository(token, "aries/bank/account/auth", "", "payPassword=" + PAY_PASSWORD));
        }
        return new Investors(phone, token);
    }

    /** Invests over the server's path and returns the new investment's id. */
    String invest(StubServer server, String pid, String amount) {
        call(server, "plan/invest", "access_token", token, "pid", pid, "amount", amount);
        return call(server, "user/plans", "access_token", token).getAsJsonArray("contents").get(0).getAsJsonObject().get("iid").getAsString();
    }

    /** Fills and submits the depository page of the "url" and "body" the app was given; returns where the page sends the person. */
    static String submit(String url, String body, String... fields) {
        return submit(url, body + form(fields));
    }

    /** POSTs a form to a path (or a whole URL) of the server; the answer must be a success. */
    static JsonObject call(StubServer server, String path, String... fields) {
        return post(path, form(fields).replaceFirst("^&", ""));
    }

    private static String form(String... kv) {
        try {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            return b.toString();
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
