package com.bm.jubaopen.ui.activity.user.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.user.ResultStateActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.ui.activity.user.bank.BankActivity;
import com.bm.jubaopen.ui.activity.user.bankAdd.BankAddActivity;
import com.bm.jubaopen.ui.activity.user.depository.DepositoryActivity;
import com.bm.jubaopen.ui.widget.BankPickerDialog;
import com.bm.jubaopen.ui.widget.CityPickerDialog;
import com.bm.jubaopen.util.BankCardNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 2: the bank card is seen, bound (with the pickers or on the bank's page) and unbound. */
public class BankTest extends MoneyTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a field that opens a picker and confirms the picker's first entry. */
    private static void pickFirst(BankAddActivity screen, int field, Class<? extends Dialog> picker, int ok) {
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(field).performClick();
        waitFor(() -> picker.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().findViewById(ok).performClick();
    }

    /** Result of a web screen handed back to the screen that opened it for a result. */
    private static void returnTo(Activity screen, IntentForResult request, ResultWebActivity web) {
        shadowOf(screen).receiveResult(request.intent, shadowOf(web).getResultCode(), null);
    }

    @Test
    public void aCardIsBoundWithThePickersSeenAndUnbound() {
        String phone = withAccount();
        BankAddActivity add = Robolectric.buildActivity(BankAddActivity.class).setup().get();
        pickFirst(add, R.id.depository_bank, BankPickerDialog.class, R.id.picker_ok);
        assertEquals("工商银行", text(add, R.id.depository_bank));
        pickFirst(add, R.id.depository_province, CityPickerDialog.class, R.id.ok);
        pickFirst(add, R.id.depository_city, CityPickerDialog.class, R.id.ok);
        assertEquals("北京市", text(add, R.id.depository_city));
        ((EditText) add.findViewById(R.id.depository_card)).setText("6222020200001111222");
        ((EditText) add.findViewById(R.id.depository_phone)).setText(phone);
        add.findViewById(R.id.depository_ok).performClick();
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent added = opened(play(opened(add), "payPassword=" + PAY_PASSWORD));
        assertEquals(ResultStateActivity.class.getName(), added.getComponent().getClassName());
        assertEquals("添加银行卡", added.getStringExtra("title"));
        assertEquals(true, added.getBooleanExtra("isSuccess", false));
        assertEquals("6222020200001111222", server.user(phone).get("cardNum"));

        BankActivity bank = Robolectric.buildActivity(BankActivity.class).setup().get();
        waitFor(() -> shown(bank, R.id.bank_layout));
        assertEquals("工商银行", text(bank, R.id.bank_name));
        assertEquals("****1222", text(bank, R.id.bank_idcard));
        assertEquals("单笔限额50,000.00元；单日限额200,000.00元；单月限额：无限额；", text(bank, R.id.bank_limited));

        bank.findViewById(R.id.bank_off).performClick();
        waitFor(() -> shadowOf(bank).peekNextStartedActivity() != null);
        IntentForResult request = shadowOf(bank).getNextStartedActivityForResult();
        assertEquals(bank.REQUEST_UNBIND, request.requestCode);
        ResultWebActivity web = play(request.intent, "payPassword=" + PAY_PASSWORD);
        assertEquals("解绑银行卡", opened(web).getStringExtra("title"));
        returnTo(bank, request, web);
        waitFor(() -> shown(bank, R.id.bank_add));
        assertEquals(View.GONE, bank.findViewById(R.id.bank_layout).getVisibility());
        assertNull(server.user(phone).get("cardNum"));
    }

    @Test
    public void aCardIsBoundOnTheBanksPage() {
        String phone = withAccount();
        BankActivity bank = Robolectric.buildActivity(BankActivity.class).setup().get();
        waitFor(() -> shown(bank, R.id.bank_add));
        bank.findViewById(R.id.bank_add).performClick();
        waitFor(() -> shadowOf(bank).peekNextStartedActivity() != null);
        IntentForResult request = shadowOf(bank).getNextStartedActivityForResult();
        ResultWebActivity web = play(request.intent, "bank=CMB&city=330100&bankCardNo=6225880200003333444&cellphone="
                + phone + "&payPassword=" + PAY_PASSWORD);
        returnTo(bank, request, web);
        waitFor(() -> shown(bank, R.id.bank_layout));
        assertEquals("招商银行", text(bank, R.id.bank_name));
        assertEquals("****3444", text(bank, R.id.bank_idcard));
    }

    @Test
    public void aWrongPayPasswordKeepsTheCard() {
        String phone = withCard();
        BankActivity bank = Robolectric.buildActivity(BankActivity.class).setup().get();
        waitFor(() -> shown(bank, R.id.bank_off));
        bank.findViewById(R.id.bank_off).performClick();
        waitFor(() -> shadowOf(bank).peekNextStartedActivity() != null);
        ResultWebActivity web = play(shadowOf(bank).getNextStartedActivityForResult().intent, "payPassword=135790");
        Intent result = opened(web);
        assertEquals(ResultStateActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(false, result.getBooleanExtra("isSuccess", true));
        assertEquals("交易密码错误", result.getStringExtra("message"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        assertEquals("6222020200007654321", server.user(phone).get("cardNum"));

        ResultStateActivity state = Robolectric.buildActivity(ResultStateActivity.class, result).setup().get();
        assertEquals("操作失败", text(state, R.id.state_text));
        assertEquals("交易密码错误", text(state, R.id.state_text_message));
        assertFalse(state.findViewById(R.id.main_layout).isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(state.isFinishing());
    }

    @Test
    public void theNavigatorAsksForTheAccountThenForTheCard() {
        signedIn();
        BankActivity host = Robolectric.buildActivity(BankActivity.class).setup().get();
        waitFor(() -> shown(host, R.id.bank_add));
        boolean[] passed = {false};
        BankCardNavigator.checkAccount(host, () -> passed[0] = true);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(DepositoryActivity.class.getName(), opened(host).getComponent().getClassName());

        withAccount();
        BankActivity host2 = Robolectric.buildActivity(BankActivity.class).setup().get();
        waitFor(() -> shown(host2, R.id.bank_add));
        BankCardNavigator.checkAccount(host2, () -> passed[0] = true);
        waitFor(() -> shadowOf(host2).peekNextStartedActivity() != null);
        Intent bind = opened(host2);
        assertEquals(ResultWebActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("bank/card/bind/return", bind.getStringExtra("resultUrl"));
        assertEquals(false, passed[0]);
    }
}
