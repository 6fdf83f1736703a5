/*
 * Runs the bank-card screen through binding, unbinding and a refused unbind, with people set up by
 * MoneyTest. Each flow clicks an entry on BankActivity and takes the ResultWebActivity it started
 * for a result. MoneyTest.play then submits the page and finishes that screen, returnTo hands the
 * result back, and the test waits for BankActivity to redraw. The last test calls
 * BankCardNavigator.checkAccount directly and checks where it sends a person with no account and
 * one with an account but no card.
 */
package com.bm.jubaopen.ui.activity.user.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.user.ResultStateActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.ui.activity.user.bank.BankActivity;
import com.bm.jubaopen.ui.activity.user.depository.DepositoryActivity;
import com.bm.jubaopen.util.BankCardNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

/** Job 2: the bank card is seen, bound on the bank's page and unbound. */
public class BankTest extends MoneyTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Result of a web screen handed back to the screen that opened it for a result. */
    private static void returnTo(Activity screen, IntentForResult request, ResultWebActivity web) {
        // Only the result code goes back, with a null data intent.
        shadowOf(screen).receiveResult(request.intent, shadowOf(web).getResultCode(), null);
    }

    @Test
    public void aCardIsBoundOnTheBanksPageAndUnbound() {
        String phone = withAccount();
        BankActivity bank = Robolectric.buildActivity(BankActivity.class).setup().get();
        // Waiting for bank_add means the screen has finished loading and shows the no-card state.
        waitFor(() -> shown(bank, R.id.bank_add));
        bank.findViewById(R.id.bank_add).performClick();
        waitFor(() -> shadowOf(bank).peekNextStartedActivity() != null);
        IntentForResult request = shadowOf(bank).getNextStartedActivityForResult();
        // The form fields play the bank's page: the card number, the person's phone and the right
        // pay password.
        ResultWebActivity web = play(request.intent, "bank=CMB&city=330100&bankCardNo=6225880200003333444&cellphone="
                + phone + "&payPassword=" + PAY_PASSWORD);
        returnTo(bank, request, web);
        waitFor(() -> shown(bank, R.id.bank_layout));
        assertEquals("招商银行", text(bank, R.id.bank_name));
        // Only the last four digits of 6225880200003333444 are shown: ****3444.
        assertEquals("****3444", text(bank, R.id.bank_idcard));
        assertEquals("单笔限额50,000.00元；单日限额50,000.00元；单月限额：无限额；", text(bank, R.id.bank_limited));
        assertEquals("6225880200003333444", server.user(phone).get("cardNum"));

        // A fresh screen loads the card just bound, so its unbind entry is offered.
        BankActivity again = Robolectric.buildActivity(BankActivity.class).setup().get();
        waitFor(() -> shown(again, R.id.bank_off));
        again.findViewById(R.id.bank_off).performClick();
        // The bind's result screen is still last in the started list until the unbind page opens.
        waitFor(() -> shadowOf(again).peekNextStartedActivityForResult().requestCode == again.REQUEST_UNBIND);
        IntentForResult unbind = shadowOf(again).getNextStartedActivityForResult();
        web = play(unbind.intent, "payPassword=" + PAY_PASSWORD);
        assertEquals("解绑银行卡", opened(web).getStringExtra("title"));
        returnTo(again, unbind, web);
        waitFor(() -> shown(again, R.id.bank_add));
        assertEquals(View.GONE, again.findViewById(R.id.bank_layout).getVisibility());
        // Unbinding removes the card number from the server's record of the person.
        assertNull(server.user(phone).get("cardNum"));
    }

    @Test
    public void aWrongPayPasswordKeepsTheCard() {
        String phone = withCard();
        BankActivity bank = Robolectric.buildActivity(BankActivity.class).setup().get();
        waitFor(() -> shown(bank, R.id.bank_off));
        bank.findViewById(R.id.bank_off).performClick();
        waitFor(() -> shadowOf(bank).peekNextStartedActivity() != null);
        // 135790 is not PAY_PASSWORD (246810), so the depository refuses the unbind.
        ResultWebActivity web = play(shadowOf(bank).getNextStartedActivityForResult().intent, "payPassword=135790");
        Intent result = opened(web);
        assertEquals(ResultStateActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(false, result.getBooleanExtra("isSuccess", true));
        assertEquals("交易密码错误", result.getStringExtra("message"));
        // The web screen reports RESULT_CANCELED to BankActivity, and the card from withCard is
        // kept.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        assertEquals("6222020200007654321", server.user(phone).get("cardNum"));

        ResultStateActivity state = Robolectric.buildActivity(ResultStateActivity.class, result).setup().get();
        assertEquals("操作失败", text(state, R.id.state_text));
        assertEquals("交易密码错误", text(state, R.id.state_text_message));
        assertFalse(state.findViewById(R.id.main_layout).isSelected());
        // Advancing the main looper's clock three seconds lets the state screen's delayed close
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(state.isFinishing());
    }

    @Test
    public void theNavigatorAsksForTheAccountThenForTheCard() {
        signedIn();
        BankActivity host = Robolectric.buildActivity(BankActivity.class).setup().get();
        waitFor(() -> shown(host, R.id.bank_add));
        // A one-element array lets the lambdas set a flag that the test can read afterwards.
        boolean[] passed = {false};
        BankCardNavigator.checkAccount(host, () -> passed[0] = true);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        // A person with no depository account is sent to open one.
        assertEquals(DepositoryActivity.class.getName(), opened(host).getComponent().getClassName());

        // withAccount signs in a new person, so host2's check sees an account but no card.
        withAccount();
        BankActivity host2 = Robolectric.buildActivity(BankActivity.class).setup().get();
        waitFor(() -> shown(host2, R.id.bank_add));
        BankCardNavigator.checkAccount(host2, () -> passed[0] = true);
        waitFor(() -> shadowOf(host2).peekNextStartedActivity() != null);
        Intent bind = opened(host2);
        assertEquals(ResultWebActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("bank/card/bind/return", bind.getStringExtra("resultUrl"));
        // The callback never ran: in both cases the navigator opened a screen instead of passing
        // the person on.
        assertEquals(false, passed[0]);
    }
}
