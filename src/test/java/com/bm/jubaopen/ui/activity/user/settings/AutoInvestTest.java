/*
 * Exercises the auto-invest screen for a person prepared through the depository endpoints. open
 * reaches the screen from the Account tab's row, as a person would, and waits until the term list
 * and any saved settings have loaded. flip taps the switch and confirms the dialog it opens. The
 * tests switch auto-invest on with a reserve and two terms, show settings saved straight on the
 * server and switch them off, refuse a form with no term, refuse a person without a depository
 * account, and read the history of what the server invested.
 */
package com.bm.jubaopen.ui.activity.user.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.core.AppConfig;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.user.auto.AutoActivity;
import com.bm.jubaopen.ui.activity.user.autoHistory.AutoHistoryActivity;
import com.bm.jubaopen.ui.widget.toggle.rebound.togglebutton.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Auto-invest: switched on with a reserve and terms, run by the server, switched off; its history. */
public class AutoInvestTest extends SettingsTest {

    /** A person with a depository account, a bound card, 10000 yuan recharged and investing authorized. */
    private void investor() {
        withAccount();
        assertEquals("0000", depository("aries/bank/card/bind",
                "bank=ICBC&city=110100&bankCardNo=6222020200009876" + phone.substring(8) + "&cellphone=" + phone, "payPassword=" + PAY));
        assertEquals("0000", depository("aries/user/recharge", "amount=10000", "payPassword=" + PAY));
        assertEquals("0000", depository("aries/bank/account/auth", "investAmount=10000", "payPassword=" + PAY));
    }

    /** The screen, opened from the Account tab's row once the person has come, with its record and terms loaded. */
    private AutoActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_user).performClick();
        // The Account tab is the third fragment and is found by its tag; the row is tapped only
        // after its depository line has filled, the sign that the person's details have arrived.
        View tab = main.getSupportFragmentManager().findFragmentByTag(AppConfig.fragmentNames[2]).getView();
        TextView depository = tab.findViewById(R.id.user_depository);
        waitFor(() -> depository.getText().length() > 0);
        tab.findViewById(R.id.user_auto_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AutoActivity.class.getName(), intent.getComponent().getClassName());
        AutoActivity a = Robolectric.buildActivity(AutoActivity.class, intent).setup().get();
        RecyclerView terms = a.findViewById(R.id.auto_recycler);
        // Five terms must be listed, and then either the saved settings show (the button reads as
        // modify) or the form is hidden because auto-invest is off; open serves people in both
        // states, so either ends the wait.
        waitFor(() -> terms.getAdapter().getItemCount() == 5 && ("修改配置".equals(text(a, R.id.auto_ok))
                || a.findViewById(R.id.auto_price_layout).getVisibility() == View.GONE));
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void clickTerm(AutoActivity a, int position) {
        RecyclerView terms = a.findViewById(R.id.auto_recycler);
        // The row's holder is null until that position has been laid out, so the list is run for
        // 100 before the wait.
        runFor(100);
        waitFor(() -> terms.findViewHolderForAdapterPosition(position) != null);
        terms.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the switch and confirms the dialog it opens. */
    private static void flip(AutoActivity a) {
        a.findViewById(R.id.auto_toggle).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok).performClick();
    }

    @Test
    public void switchedOnWithAReserveAndTermsItInvests() {
        investor();
        AutoActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.auto_price_layout).getVisibility());
        // With auto-invest off the reserve form is hidden, and the amount line shows the 10000.00
        // authorized in investor.
        assertEquals("10000.00", text(a, R.id.auto_amount));

        flip(a);
        waitFor(() -> "保存并开启".equals(text(a, R.id.auto_ok)));
        ((EditText) a.findViewById(R.id.auto_price)).setText("1000");
        clickTerm(a, 2);
        clickTerm(a, 3);
        // Positions 2 and 3 are the 3- and 6-month terms, shown joined as "3,6个月".
        assertEquals("3,6个月", text(a, R.id.auto_date));
        a.findViewById(R.id.auto_ok).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("1000.00元", ((TextView) confirm.findViewById(R.id.auto_price)).getText().toString());
        confirm.findViewById(R.id.auto_ok).performClick();
        waitFor(() -> "修改配置".equals(text(a, R.id.auto_ok)));
        assertTrue(((ToggleButton) a.findViewById(R.id.auto_toggle)).getToggleOn());
        assertEquals(true, server.user(phone).get("autoInvest"));
        // Of the 10000 recharged, the 1000 reserve is kept and the rest is invested; compareTo
        // ignores scale, so 1000.0 would match as well.
        assertEquals(0, new BigDecimal("1000.00").compareTo((BigDecimal) server.user(phone).get("balance")));

        a.findViewById(R.id.auto_history).performClick();
        assertEquals(AutoHistoryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHistoryListsWhatItInvested() {
        investor();
        // The settings are saved straight through the API, so the server invests with no screen
        // involved.
        post("user/auto/invest/merge", "access_token=" + token + "&reservedAmount=1000&period=3,6");
        AutoHistoryActivity history = Robolectric.buildActivity(AutoHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.history_list);
        runFor(200); // the pull-to-refresh starts 100 ms on
        // The adapter also counts the footer, so a count above the footers means at least one
        // record has loaded.
        waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("钜计划 3个月", ((TextView) row.findViewById(R.id.invest_name)).getText().toString());
        // 10000 less the 1000 reserve gives the 9000 invested.
        assertEquals("投资金额：¥9000", ((TextView) row.findViewById(R.id.invest_price)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.invest_image).getVisibility());
    }

    @Test
    public void savedSettingsShowAndItIsSwitchedOff() {
        investor();
        post("user/auto/invest/merge", "access_token=" + token + "&reservedAmount=2000&period=6,12");
        AutoActivity a = open();
        assertEquals("修改配置", text(a, R.id.auto_ok));
        assertEquals("2000", text(a, R.id.auto_price));
        assertEquals("6,12个月", text(a, R.id.auto_date));
        // Saved settings are shown read-only, with the reserve field disabled.
        assertFalse(a.findViewById(R.id.auto_price).isEnabled());
        assertTrue(((ToggleButton) a.findViewById(R.id.auto_toggle)).getToggleOn());

        flip(a);
        waitFor(() -> a.findViewById(R.id.auto_price_layout).getVisibility() == View.GONE);
        assertFalse(((ToggleButton) a.findViewById(R.id.auto_toggle)).getToggleOn());
        assertEquals(false, server.user(phone).get("autoInvest"));
    }

    @Test
    public void noTermChosenIsRefusedBeforeSending() {
        investor();
        AutoActivity a = open();
        flip(a);
        waitFor(() -> "保存并开启".equals(text(a, R.id.auto_ok)));
        a.findViewById(R.id.auto_ok).performClick();
        // The form itself refuses an empty term choice, so the toast is read without waiting for
        // the server.
        assertEquals("请选择投资期限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutADepositoryAccountItCannotBeSwitchedOn() {
        signedIn();
        AutoActivity a = open();
        flip(a);
        waitFor(() -> "请先开通存管账户".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the switch is back off and the form stays hidden.
        assertFalse(((ToggleButton) a.findViewById(R.id.auto_toggle)).getToggleOn());
        assertEquals(View.GONE, a.findViewById(R.id.auto_price_layout).getVisibility());
    }
}
