/*
 * Opens the withdrawal screen for a person with a bound card and a recharged balance, types an
 * amount and taps OK. A withdrawal within the balance hands over a pay-password page, which is
 * played through to the success screen and lowers the balance held on the server. An empty amount,
 * or one over the balance, is refused with a toast; no screen starts and the balance stays.
 */
package com.bm.jubaopen.ui.activity.user.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.user.SuccessActivity;
import com.bm.jubaopen.ui.activity.user.withdrawals.WithdrawalsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Job 4: an amount within the balance goes out to the card and the balance falls. */
public class WithdrawalsActivityTest extends MoneyTest {

    private static WithdrawalsActivity open(String balance) {
        WithdrawalsActivity screen = Robolectric.buildActivity(WithdrawalsActivity.class).setup().get();
        TextView shown = screen.findViewById(R.id.withdrawals_balance);
        // The amount is typed only after the shown balance equals the expected text, that is, once
        // the screen has loaded the recharged amount.
        waitFor(() -> balance.equals(shown.getText().toString()));
        return screen;
    }

    private static void withdraw(WithdrawalsActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.withdrawals_price)).setText(amount);
        screen.findViewById(R.id.withdrawals_ok).performClick();
    }

    @Test
    public void aWithdrawalLowersTheBalance() {
        String phone = withCard();
        recharged("2000");
        WithdrawalsActivity screen = open("2000");
        assertEquals("工商银行", ((TextView) screen.findViewById(R.id.withdrawals_exist_bank)).getText().toString());
        withdraw(screen, "500");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent web = opened(screen);
        assertEquals("user/withdraw/return", web.getStringExtra("resultUrl"));

        Intent done = opened(play(web, "payPassword=" + PAY_PASSWORD));
        assertEquals(SuccessActivity.class.getName(), done.getComponent().getClassName());
        // A withdrawal's success screen carries 1 in its "type" extra.
        assertEquals(1, done.getIntExtra("type", -1));
        waitFor(screen::isFinishing);
        // 2000 − 500 leaves 1500.00.
        assertEquals(new BigDecimal("1500.00"), server.user(phone).get("balance"));
    }

    @Test
    public void anEmptyAmountAndOneOverTheBalanceAreRefused() {
        String phone = withCard();
        recharged("100");
        WithdrawalsActivity screen = open("100");
        withdraw(screen, "");
        // The empty amount is checked on the spot, so its toast is read without waiting.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        withdraw(screen, "100.01");
        // 100.01 is one cent over the 100 balance, and this refusal has to be waited for; neither
        // refusal starts a screen or moves the balance.
        waitFor(() -> "可用余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(new BigDecimal("100.00"), server.user(phone).get("balance"));
    }
}
