/*
 * Checks the Account tab under Robolectric against the test server. People are set up through the
 * inherited helpers (investor, invest, signUp, withAccount, signIn), the tab is opened, and the
 * test reads its figures, visibility flags and the intent each entry starts. Entries that first
 * ask the server are clicked through clickAndWait, which waits until a screen has been started;
 * the rest go through click. Signed in, the tab shows the person's figures and routes each money
 * entry by whether a depository account exists. Signed out, it shows the sign-in layout and sends
 * entries to LoginActivity.
 */
package com.bm.jubaopen.ui.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.core.AppConfig;
import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.ui.activity.user.ContractSuccessActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.ui.activity.user.bribery.BriberyActivity;
import com.bm.jubaopen.ui.activity.user.depository.DepositoryActivity;
import com.bm.jubaopen.ui.activity.user.investProject.InvestProjectActivity;
import com.bm.jubaopen.ui.activity.user.inviteFriend.InviteFriendActivity;
import com.bm.jubaopen.ui.activity.user.message.MessageActivity;
import com.bm.jubaopen.ui.activity.user.recharge.RechargeActivity;
import com.bm.jubaopen.ui.activity.user.record.RecordActivity;
import com.bm.jubaopen.ui.activity.user.redPacket.RedPacketActivity;
import com.bm.jubaopen.ui.activity.user.set.SetActivity;
import com.bm.jubaopen.ui.activity.user.withdrawals.WithdrawalsActivity;
import com.bm.jubaopen.ui.widget.AuthDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Account tab: the person's figures, its entries by the code's checks, sign-in when signed out. */
public class UserFragmentTest extends AccountTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks an entry that first asks the server, and returns the screen it then opens. */
    private static Intent clickAndWait(View root, int id) {
        root.findViewById(id).performClick();
        // peek leaves the intent in the application's list, so the next line can still take it;
        // the wait covers the server call the click makes first.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theTabShowsTheServersFiguresForThePerson() {
        String phone = "13733330001";
        // The person starts with 20000; the two investments below take 5000 and 1000, leaving the
        // 14000.00 balance the tab is later expected to show.
        String token = investor(phone, 20000);
        invest(token, "P1002", 5000, null);
        invest(token, "L2002", 1000, null);
        signIn(phone);

        View root = openAccountTab().getView();
        // The figures arrive from the server after the tab is built; once the balance has
        // appeared, the other figures are read straight away, so they are expected from the same
        // update.
        waitFor(() -> "14000.00".equals(text(root, R.id.user_balance)));
        assertEquals("0.00", text(root, R.id.user_available));
        // The accrual shown is the sum of the two investment figures below: 5106.25 + 1022.50 =
        // 6128.75.
        assertEquals("6128.75", text(root, R.id.user_accrual));
        assertEquals("5106.25", text(root, R.id.user_invest_amount));
        assertEquals("1022.50", text(root, R.id.user_bond_invest_amount));
        assertEquals("0.00", text(root, R.id.user_hot_amount));
        assertEquals("存管签约", text(root, R.id.user_depository));
        assertEquals(String.valueOf(server.user(phone).get("unreadMessages")), text(root, R.id.user_message_number));
        assertEquals(View.VISIBLE, root.findViewById(R.id.user_message_number).getVisibility());
        // 投资满 1000 元得到可分享的红包，标题栏出现红包活动入口
        assertEquals(View.VISIBLE, root.findViewById(R.id.red_packet_event).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.user_top_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.user_login_layout).getVisibility());
        // Signed in, the scanner is hidden; the signed-out test expects it shown.
        assertEquals(View.GONE, root.findViewById(R.id.scanner).getVisibility());
    }

    @Test
    public void eachEntryOpensItsScreen() {
        String phone = "13733330002";
        String token = investor(phone, 2000);
        invest(token, "P1002", 1000, null);
        signIn(phone);
        View root = openAccountTab().getView();
        waitFor(() -> "1000.00".equals(text(root, R.id.user_balance)));

        Intent next = click(root, R.id.user_invest_layout);
        assertOpens(InvestProjectActivity.class, next);
        // The three investment entries open the same screen, told apart only by INVEST_TYPE 0, 1
        // and 2.
        assertEquals(0, next.getIntExtra("INVEST_TYPE", -1));
        assertEquals(1, click(root, R.id.user_bond_invest_layout).getIntExtra("INVEST_TYPE", -1));
        assertEquals(2, click(root, R.id.user_hot_layout).getIntExtra("INVEST_TYPE", -1));
        next = click(root, R.id.setting);
        assertOpens(SetActivity.class, next);
        assertEquals(phone, next.getStringExtra("phone"));
        assertOpens(MessageActivity.class, click(root, R.id.icon_message));
        assertOpens(RecordActivity.class, click(root, R.id.user_record_layout));
        assertOpens(BriberyActivity.class, click(root, R.id.user_bribery_layout));
        assertOpens(RedPacketActivity.class, click(root, R.id.red_packet_event));
        next = click(root, R.id.user_qrcode_layout);
        assertOpens(InviteFriendActivity.class, next);
        assertEquals(server.user(phone).get("referralCode"), next.getStringExtra("ReferalCode"));
        // The QR text is the server's invitation URL with this person's referral code, the same
        // form ScanTest's invitation scan reads back.
        assertEquals(server.baseUrl() + "page/invite?referral=" + server.user(phone).get("referralCode"), next.getStringExtra("QrCode"));

        // 有存管账户和银行卡：充值、提现直接打开；存管一项打开签约结果；授权一项取得授权页
        assertOpens(RechargeActivity.class, clickAndWait(root, R.id.user_recharge_layout));
        // Withdrawals, like recharge, waits for the server before opening; the depository entry
        // below is clicked without waiting.
        assertOpens(WithdrawalsActivity.class, clickAndWait(root, R.id.user_withdrawals_layout));
        next = click(root, R.id.user_depository_layout);
        assertOpens(ContractSuccessActivity.class, next);
        assertEquals("李四", next.getStringExtra("name"));
        // The credit entry waits for the server's reply, then opens the server's depository/auth
        // page in ResultWebActivity.
        next = clickAndWait(root, R.id.user_credit_layout);
        assertOpens(ResultWebActivity.class, next);
        assertEquals(server.baseUrl() + "depository/auth", next.getStringExtra("url"));
        assertEquals("bank/auth/return", next.getStringExtra("resultUrl"));
    }

    @Test
    public void withoutADepositoryAccountTheMoneyEntriesOpenTheDepositoryScreen() {
        signUp("13733330003", null);
        signIn("13733330003");
        View root = openAccountTab().getView();
        // Without a depository account, the depository field shows a different label from the one
        // in eachEntryOpensItsScreen.
        assertEquals("存管开户", text(root, R.id.user_depository));

        // With no account, a plain click is enough: each money entry opens DepositoryActivity
        // without a server reply being waited for.
        assertOpens(DepositoryActivity.class, click(root, R.id.user_recharge_layout));
        assertOpens(DepositoryActivity.class, click(root, R.id.user_withdrawals_layout));
        assertOpens(DepositoryActivity.class, click(root, R.id.user_depository_layout));
        assertOpens(DepositoryActivity.class, click(root, R.id.user_credit_layout));
        // 新用户没有可分享的红包，也就没有红包活动入口
        assertEquals(View.GONE, root.findViewById(R.id.red_packet_event).getVisibility());
    }

    @Test
    public void anAccountNotYetAuthorizedIsOfferedAuthorizationOnce() {
        withAccount("13733330004");
        signIn("13733330004");
        AppConfig.enabledFlagBoxed = true; // 登录成功时设上
        openAccountTab();
        // The dialog is not there when the tab opens, so the test polls until an AuthDialog is the
        // latest one shown.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AuthDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog starts the authorization page; the wait covers whatever the tab
        // does before starting it.
        dialog.findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent auth = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertOpens(ResultWebActivity.class, auth);
        assertEquals("授权", auth.getStringExtra("title"));
        // The flag is cleared once the offer is taken up, which is what keeps the dialog from
        // being offered again.
        assertFalse(AppConfig.enabledFlagBoxed);
    }

    @Test
    public void signedOutTheTabOffersSignIn() {
        View root = openAccountTab().getView();
        assertEquals(View.GONE, root.findViewById(R.id.user_top_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.user_login_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.scanner).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.setting).getVisibility());
        // Signed out, the figures keep a zero value rather than being left blank.
        assertEquals("0.00", text(root, R.id.user_invest_amount));
        // 第一次显示时提示扫一扫，点"我知道了"关掉
        View hint = root.findViewById(R.id.scan_hint_layout);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.findViewById(R.id.tv_scan_hint_ok).performClick();
        // The hint hides itself on the OK tap, with no server involved.
        assertEquals(View.GONE, hint.getVisibility());

        assertOpens(LoginActivity.class, click(root, R.id.user_login_layout));
        assertOpens(LoginActivity.class, click(root, R.id.user_bribery_layout));
        assertOpens(LoginActivity.class, click(root, R.id.user_invest_layout));
        // No screen was started beyond the ones already taken above.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Sending the person to sign in leaves main's current page at 2.
        assertTrue(main.currentPage == 2);
    }
}
