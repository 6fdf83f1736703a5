package com.bm.jubaopen.ui.activity.product;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/**
 * People set up through the stand-in's own paths, the way the sign-up screens and the depository
 * bank's pages would: signed up (with the sign-up red packets), a depository account with a pay
 * password, a bank card and a recharged balance.
 */
final class Investors {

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
        call(server, "validation/captcha", "cellphone", phone);
        call(server, "msg/send_sign_up_code", "cellphone", phone, "code", server.lastCaptcha());
        call(server, "msg/check_sign_up_code", "cellphone", phone, "code", server.lastSmsCode(phone));
        String token = call(server, "user/sign_up", "cellphone", phone, "password", "pass12345").get("access_token").getAsString();
        call(server, submit(server, call(server, "aries/bank/account/open", "access_token", token),
                "userName", "测试", "idNum", "110101199003070011", "cellphone", phone, "payPassword", PAY_PASSWORD));
        call(server, submit(server, call(server, "aries/bank/card/bind", "access_token", token),
                "bank", "ICBC", "city", "110100", "bankCardNo", "6222020200009876543", "cellphone", phone, "payPassword", PAY_PASSWORD));
        call(server, submit(server, call(server, "aries/user/recharge", "access_token", token, "amount", balance),
                "payPassword", PAY_PASSWORD));
        if (authorized) {
            call(server, submit(server, call(server, "aries/bank/account/auth", "access_token", token), "payPassword", PAY_PASSWORD));
        }
        return new Investors(phone, token);
    }

    /** Invests over the server's path and returns the new investment's id. */
    String invest(StubServer server, String pid, String amount) {
        call(server, "plan/invest", "access_token", token, "pid", pid, "amount", amount);
        return call(server, "user/plans", "access_token", token).getAsJsonArray("contents").get(0).getAsJsonObject().get("iid").getAsString();
    }

    /**
     * Fills and submits the depository page that a ContractBean (the aries paths' answer, or the
     * "url" and "body" the app was given) opens; returns where the page sends the person.
     */
    static String submit(StubServer server, JsonObject contract, String... fields) {
        JsonObject data = contract.getAsJsonObject("data");
        return submit(data.get("url").getAsString(), data.get("body").getAsString(), fields);
    }

    static String submit(String url, String body, String... fields) {
        try {
            HttpURLConnection c = post(url + "/submit", body + form(fields));
            assertEquals(302, c.getResponseCode());
            return c.getHeaderField("Location");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** POSTs a form to a path (or a whole URL) of the server; the answer must be a success. */
    static JsonObject call(StubServer server, String path, String... fields) {
        try {
            HttpURLConnection c = post(path.startsWith("http") ? path : server.baseUrl() + path, form(fields).replaceFirst("^&", ""));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            JsonObject json = new Gson().fromJson(out.toString("UTF-8"), JsonObject.class);
            assertEquals(path + ": " + json.get("msg"), "0000", json.get("code").getAsString());
            return json;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static HttpURLConnection post(String url, String form) throws java.io.IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    private static String form(String... kv) throws java.io.UnsupportedEncodingException {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return b.toString();
    }
}
