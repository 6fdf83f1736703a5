/*
 * Covers the pay password: set once in the app through InitPayPasswordActivity, then changed or
 * reset on the depository's pages. settings opens the settings screen and waits for it to load,
 * type fills the pair and taps OK, and checkPay asks the server directly whether a pay password is
 * accepted. atTheDepository taps a settings row, checks the web page intent it starts, and submits
 * that page's form itself. It then feeds the resulting address to the web view as if it were
 * navigating there, and returns the result screen intent started by the web screen before it
 * finishes.
 */
package com.bm.jubaopen.ui.activity.user.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.user.ResultStateActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.ui.activity.user.initPayPassword.InitPayPasswordActivity;
import com.bm.jubaopen.ui.activity.user.set.SetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The pay password: set the first time in the app, changed and reset at the depository bank. */
public class PayPasswordTest extends SettingsTest {

    private SetActivity settings() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class,
                new Intent().putExtra("phone", phone)).setup().get();
        // The push row turning visible is taken as the sign that the account details have loaded
        // and the rows are settled.
        waitFor(() -> set.findViewById(R.id.set_push_layout).getVisibility() == View.VISIBLE);
        return set;
    }

    private static void type(Activity a, String pay, String again) {
        ((EditText) a.findViewById(R.id.init_pay_new)).setText(pay);
        ((EditText) a.findViewById(R.id.init_pay_again)).setText(again);
        a.findViewById(R.id.init_pay_ok).performClick();
    }

    private String checkPay(String pay) {
        return call(server.baseUrl() + "user/check_pay_password", "access_token=" + token + "&pay_password=" + pay)
                .get("code").getAsString();
    }

    @Test
    public void setTheFirstTimeAfterAMismatchedPairIsRefused() {
        signedIn();
        SetActivity set = settings();
        set.findViewById(R.id.set_init_deal_layout).performClick();
        IntentForResult init = shadowOf(set).getNextStartedActivityForResult();
        Activity a = Robolectric.buildActivity(InitPayPasswordActivity.class, init.intent).setup().get();
        // OK starts disabled while both fields are empty.
        assertFalse(a.findViewById(R.id.init_pay_ok).isEnabled());

        type(a, "135790", "135709");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // The form refuses the mismatch, and the server still has no pay password set.
        assertEquals(false, server.user(phone).get("payPasswordSet"));

        type(a, "135790", "135790");
        waitFor(a::isFinishing);
        assertEquals("设置交易密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0000", checkPay("135790"));
        // The settings screen started the form for a result; handing back the form's result code
        // makes it swap the set row for the change row.
        shadowOf(set).receiveResult(init.intent, shadowOf(a).getResultCode(), null);
        assertEquals(View.GONE, set.findViewById(R.id.set_init_deal_layout).getVisibility());
        assertEquals(View.VISIBLE, set.findViewById(R.id.set_revise_deal_layout).getVisibility());
    }

    @Test
    public void aSecondFirstTimeIsRefusedByTheServer() {
        withAccount();
        Activity a = Robolectric.buildActivity(InitPayPasswordActivity.class).setup().get();
        type(a, "135790", "135790");
        waitFor(() -> "已设置交易密码".equals(ShadowToast.getTextOfLatestToast()));
        // The person already has a pay password, so the server refuses a second first setting and
        // the form stays open.
        assertFalse(a.isFinishing());
        assertEquals("0000", checkPay(PAY));
    }

    /** Taps the row, opens the depository page it hands over, submits the page's form and plays its redirect. */
    private Intent atTheDepository(int row, String title, String fields) {
        SetActivity set = settings();
        set.findViewById(row).performClick();
        waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
        Intent page = shadowOf(set).getNextStartedActivity();
        assertEquals(ResultWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(title, page.getStringExtra("title"));
        assertEquals("user/paypwd/return", page.getStringExtra("resultUrl"));
        // The page is the server's depository pay-password page; its form body comes in the "body"
        // extra.
        assertTrue(page.getStringExtra("url").startsWith(server.baseUrl() + "depository/paypwd_"));

        ResultWebActivity web = Robolectric.buildActivity(ResultWebActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.webView);
        // The page's own body, with the test's fields appended, is posted, and the address that
        // comes back is where the page would go next.
        String result = submit(page.getStringExtra("url"), page.getStringExtra("body") + "&" + fields);
        // Reporting that address to the web view client as a page start lets the screen recognise
        // the return address and finish.
        shadowOf(view).getWebViewClient().onPageStarted(view, result, null);
        waitFor(web::isFinishing);
        Intent state = shadowOf(web).getNextStartedActivity();
        assertEquals(ResultStateActivity.class.getName(), state.getComponent().getClassName());
        assertEquals("交易密码", state.getStringExtra("title"));
        return state;
    }

    @Test
    public void changedAtTheDepositoryTheNewOneConfirmsAnInvestmentAuthorization() {
        withAccount();
        Intent state = atTheDepository(R.id.set_revise_deal_layout, "修改交易密码",
                "payPassword=" + PAY + "&newPayPassword=135790");
        assertTrue(state.getBooleanExtra("isSuccess", false));
        // After the change, the old password no longer confirms an authorization (it gets "2018"),
        // and the new one does.
        assertEquals("2018", depository("aries/bank/account/auth", "investAmount=1000", "payPassword=" + PAY));
        assertEquals("0000", depository("aries/bank/account/auth", "investAmount=1000", "payPassword=135790"));
    }

    @Test
    public void resetAtTheDepositoryWithoutTheOldOne() {
        withAccount();
        Intent state = atTheDepository(R.id.set_regain_deal_layout, "重置交易密码", "newPayPassword=975310");
        assertTrue(state.getBooleanExtra("isSuccess", false));
        // A reset needs no old password, and the server now accepts the new one.
        assertEquals("0000", checkPay("975310"));
    }
}
