/*
 * Opens RechargeActivity for a person with a depository account and an ICBC card from
 * MoneyTest.withCard. It enters an amount and follows it through the depository page to
 * SuccessActivity, then checks the balance the server holds. open() waits until the balance field
 * has been filled from the server. The second test shows that an empty or zero amount stops at a
 * toast.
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
import com.bm.jubaopen.ui.activity.user.recharge.RechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Job 3: an amount goes to the depository bank and the balance rises. */
public class RechargeActivityTest extends MoneyTest {

    private static String text(RechargeActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static RechargeActivity open() {
        RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The balance text is empty until the server answers, so a non-empty value marks the
        // screen as loaded.
        waitFor(() -> text(screen, R.id.recharge_balance).length() > 0);
        return screen;
    }

    @Test
    public void aRechargeRaisesTheBalance() {
        String phone = withCard();
        RechargeActivity screen = open();
        assertEquals("0", text(screen, R.id.recharge_balance));
        assertEquals("工商银行", text(screen, R.id.recharge_exist_bank));
        // The masked number ends in 4321, the last digits of the card withCard binds.
        assertEquals("****4321", text(screen, R.id.recharge_exist_idcard));
        ((EditText) screen.findViewById(R.id.recharge_price)).setText("1000.50");
        screen.findViewById(R.id.recharge_ok).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent web = opened(screen);
        assertEquals("user/recharge/return", web.getStringExtra("resultUrl"));

        Intent done = opened(play(web, "payPassword=" + PAY_PASSWORD));
        assertEquals(SuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(0, done.getIntExtra("type", -1));
        // The recharge screen closes itself once the result is in.
        waitFor(screen::isFinishing);
        // BigDecimal.equals also compares scale, so the server must hold 1000.50 with two
        // decimals; 1000.5 would fail.
        assertEquals(new BigDecimal("1000.50"), server.user(phone).get("balance"));
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, done).setup().get();
        assertEquals("充值申请已提交", ((TextView) success.findViewById(R.id.success_text)).getText().toString());
    }

    @Test
    public void anEmptyOrZeroAmountIsNotSent() {
        withCard();
        RechargeActivity screen = open();
        screen.findViewById(R.id.recharge_ok).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.recharge_price)).setText("0.00");
        screen.findViewById(R.id.recharge_ok).performClick();
        assertEquals("充值金额必须大于0", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        // Neither refused amount started a screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
