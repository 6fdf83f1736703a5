/*
 * Drives the purchase flow through real activities under Robolectric: detail page, amount page,
 * buy page, the optional red packet picker and the payment result. It checks both what the screens
 * show and what the server records afterwards. The helpers chain: amountPage opens DetailActivity
 * and clicks buy, and buyPage fills the amount and moves on. next waits for a started intent,
 * asserts its target class and builds that activity from it. remaining and balance read state
 * straight from the server, so a test can compare values before and after paying, and each test
 * stores a fresh investor's token before building any page.
 */
package com.bm.jubaopen.ui.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jubaopen.AppTest;
import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.product.confirmAmount.ConfirmAmountActivity;
import com.bm.jubaopen.ui.activity.product.confirmBuy.ConfirmBuyActivity;
import com.bm.jubaopen.ui.activity.product.detail.DetailActivity;
import com.bm.jubaopen.ui.activity.product.detailHotSale.DetailHotSaleActivity;
import com.bm.jubaopen.ui.activity.product.investor.InvestorActivity;
import com.bm.jubaopen.ui.activity.product.useBribery.UseBriberyActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.ui.widget.WheelView;
import com.bm.jubaopen.util.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

public class InvestTest extends AppTest {

    /**
     * Reads a TextView's current text as a String; used with waitFor to poll until an asynchronous
     * load fills a view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the activity to start another one, of this type, and opens it. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // peek leaves the intent queued, and getNextStartedActivity then takes it; polling covers
        // activities started only after an asynchronous step.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names fails the test at once if the flow went to the wrong screen,
        // before anything is built from the intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The product's detail, then its buy button: the amount page. */
    private static ConfirmAmountActivity amountPage(String pid) {
        // Tab name "0" is what the product list passes for P1002; there is no user extra, so this
        // is the product's public detail rather than an investment's.
        Intent intent = new Intent().putExtra("pid", pid).putExtra("tabName", "0").putExtra("name", pid);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // The remaining amount is filled once the product has loaded; the buy button is clicked
        // only after that.
        waitFor(() -> text(detail, R.id.detail_surplus).length() > 0);
        detail.findViewById(R.id.detail_ok).performClick();
        return next(detail, ConfirmAmountActivity.class);
    }

    private static ConfirmBuyActivity buyPage(String pid, String amount) {
        ConfirmAmountActivity page = amountPage(pid);
        ((EditText) page.findViewById(R.id.detail_price)).setText(amount);
        // The amount page checks the amount on this click; empty and over-limit amounts are
        // refused in the tests below.
        page.findViewById(R.id.detail_ok).performClick();
        return next(page, ConfirmBuyActivity.class);
    }

    private static BigDecimal remaining(String pid) {
        // Reads the product's remaining amount from the server's record, without going through the
        // app.
        return (BigDecimal) server.product(pid).get("remaining");
    }

    private static BigDecimal balance(Investors person) {
        return (BigDecimal) server.user(person.phone).get("balance");
    }

    /** Opens the red packet picker from the buy page, taps the packet of this price and brings its answer back. */
    private static void tapRedPacket(ConfirmBuyActivity buy, String price) {
        buy.findViewById(R.id.red_packet_layout).performClick();
        // Peeked before next takes it, because receiveResult needs this same request intent to
        // route the picker's answer back to the buy page.
        Intent pick = shadowOf(buy).peekNextStartedActivity();
        UseBriberyActivity picker = next(buy, UseBriberyActivity.class);
        ListView packets = picker.findViewById(R.id.bribery_list);
        runFor(200);   // the picker starts its pull-to-refresh after 100 ms
        // Once the list has its one header view, getAdapter returns the HeaderViewListAdapter
        // unwrapped below.
        waitFor(() -> packets.getHeaderViewsCount() == 1);
        ListAdapter rows = ((HeaderViewListAdapter) packets.getAdapter()).getWrappedAdapter();
        // Each row is inflated fresh from the adapter, so rows off screen are checked too; every
        // row whose price equals price is tapped.
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, packets);
            if (((TextView) row.findViewById(R.id.bribery_price)).getText().toString().equals(price)) {
                row.findViewById(R.id.bribery_layout).performClick();
            }
        }
        // A tap on a matching packet must finish the picker; if no row matched, this fails.
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver activity results by itself, so the picker's result code and
        // intent are handed to the buy page here.
        shadowOf(buy).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void twoInvestmentsOneWithARedPacketMoveTheBalanceTheRemainingAmountAndTheInvestorList() {
        // Not authorized, so the first payment goes through the depository's authorization page.
        Investors person = Investors.open(server, "20000", false);
        PrefsManager.getInstance().setAccessToken(person.token);
        // Taken before investing, so the check at the end can subtract the 6500 invested in total
        // (6000 + 500).
        BigDecimal remaining = remaining("P1002");

        // 6000: the page offers the biggest usable red packet (50); the person picks the 20 one.
        ConfirmBuyActivity buy = buyPage("P1002", "6000");
        waitFor(() -> text(buy, R.id.red_packet_text).equals("50.00元"));
        tapRedPacket(buy, "20");
        assertEquals("20.00元", text(buy, R.id.red_packet_text));
        // 6000 less the 20 packet leaves 5,980.00 to pay.
        assertEquals("5,980.00", text(buy, R.id.confirm_pay_amount));

        // Not yet authorized: the server refuses, and the depository's page asks for the pay password.
        buy.findViewById(R.id.detail_ok).performClick();
        // The first pay click opens the auth page with the depository form as url and body extras;
        // submit posts it with the pay password and returns where it redirects.
        ResultWebActivity auth = next(buy, ResultWebActivity.class);
        String back = Investors.submit(auth.getIntent().getStringExtra("url"), auth.getIntent().getStringExtra("body"),
                "payPassword", Investors.PAY_PASSWORD);
        WebView web = auth.findViewById(R.id.webView);
        // Reports the redirect to the page's WebViewClient as if the WebView had started loading
        // it; this is what makes the auth page finish.
        shadowOf(web).getWebViewClient().onPageStarted(web, back, null);
        waitFor(auth::isFinishing);
        assertEquals("授权", shadowOf(auth).getNextStartedActivity().getStringExtra("title"));   // its result screen

        // Paying again, now authorized, with the 20 packet still chosen.
        buy.findViewById(R.id.detail_ok).performClick();
        PaySuccessActivity paid = next(buy, PaySuccessActivity.class);
        assertEquals(20.0, paid.getIntent().getDoubleExtra("return_money", 0), 0);   // the red packet's cash back

        // 500: no red packet is usable for so little.
        ConfirmBuyActivity second = buyPage("P1002", "500");
        // At 500 the page finds no usable packet and shows that no red packet is available.
        waitFor(() -> text(second, R.id.red_packet_text).equals("没有可用的红包"));
        second.findViewById(R.id.detail_ok).performClick();
        next(second, PaySuccessActivity.class);

        // 20000 − 5980 − 500 = 13520, so the packet paid 20 of the 6000; compareTo ignores scale.
        assertEquals(0, new BigDecimal("13520").compareTo(balance(person)));
        // The remaining amount drops by the full 6500, packet included.
        assertEquals(remaining.subtract(new BigDecimal("6500")), remaining("P1002"));
        InvestorActivity investors = Robolectric.buildActivity(InvestorActivity.class, new Intent().putExtra("pid", "P1002")).setup().get();
        ListView list = investors.findViewById(R.id.investor_list);
        // Lets delayed work run before polling for rows.
        runFor(200);
        waitFor(() -> list.getAdapter().getCount() > 2);
        // The list masks the 11-digit phone: its first three digits, four stars, then its last
        // four.
        String masked = person.phone.substring(0, 3) + "****" + person.phone.substring(7);
        // Newest first: row 0 holds the 500 investment, row 1 the 6000 one.
        View first = list.getAdapter().getView(0, null, list), secondRow = list.getAdapter().getView(1, null, list);
        assertEquals(masked, ((TextView) first.findViewById(R.id.investor_name)).getText().toString());
        assertEquals("投资金额：500元", ((TextView) first.findViewById(R.id.investor_price)).getText().toString());
        assertEquals("投资金额：6000元", ((TextView) secondRow.findViewById(R.id.investor_price)).getText().toString());
    }

    @Test
    public void theCashWayAndAmountChosenOnTheDetailReachTheBuyPage() {
        // The person never pays here; the test only follows the chosen options to the buy page.
        PrefsManager.getInstance().setAccessToken(Investors.open(server, "20000", false).token);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("pid", "P1002")).setup().get();
        waitFor(() -> text(detail, R.id.detail_surplus).length() > 0);
        detail.findViewById(R.id.detail_ways_layout).performClick();
        // The cash way picker is a dialog; runFor lets its wheel lay out before a row is measured.
        Dialog ways = ShadowDialog.getLatestDialog();
        runFor(100);
        WheelView wheel = ways.findViewById(R.id.picker_wheel);
        // The height of the wheel's first row is one row's step; startScrolling and runFor then
        // let the wheel settle on the second option.
        wheel.scrollTo(0, ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());   // one row down
        wheel.startScrolling();
        runFor(300);
        // OK copies the chosen way into the detail page's text.
        ways.findViewById(R.id.picker_ok).performClick();
        assertEquals("到期续投", text(detail, R.id.detail_ways));
        ((EditText) detail.findViewById(R.id.detail_price)).setText("600");

        detail.findViewById(R.id.detail_ok).performClick();
        ConfirmAmountActivity page = next(detail, ConfirmAmountActivity.class);
        assertEquals("600", text(page, R.id.detail_price));
        page.findViewById(R.id.detail_ok).performClick();
        // The chosen way travels as waysCode "02" through the amount page to the buy page, and the
        // 600 was carried onto the amount page as well.
        assertEquals("02", next(page, ConfirmBuyActivity.class).getIntent().getStringExtra("waysCode"));
    }

    @Test
    public void aRedPacketMakesUpWhatTheBalanceLacks() {
        // Authorized, with a balance 20 short of the 3000 to invest.
        Investors person = Investors.open(server, "2980", true);
        PrefsManager.getInstance().setAccessToken(person.token);
        ConfirmBuyActivity buy = buyPage("P1002", "3000");
        // The offered 20 packet brings the payment down to 2,980.00, exactly the balance, so the
        // page pays instead of asking for a recharge.
        waitFor(() -> text(buy, R.id.confirm_pay_amount).equals("2,980.00"));
        assertEquals("实际支付", text(buy, R.id.confirm_pay_text));
        buy.findViewById(R.id.detail_ok).performClick();
        next(buy, PaySuccessActivity.class);
        // After paying, nothing is left of the balance.
        assertEquals(0, BigDecimal.ZERO.compareTo(balance(person)));
    }

    @Test
    public void anEmptyAmountIsRefusedOnThePage() {
        PrefsManager.getInstance().setAccessToken(Investors.open(server, "1000", true).token);
        ConfirmAmountActivity page = amountPage("P1002");
        // Clicked with the amount field left empty.
        page.findViewById(R.id.detail_ok).performClick();
        assertEquals("请输入投资金额", ShadowToast.getTextOfLatestToast());
        // No activity started: the amount was refused on the page itself, without a server round
        // trip.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void anAmountOverThePersonalLimitIsRefusedByTheServer() {
        PrefsManager.getInstance().setAccessToken(Investors.open(server, "1000", true).token);
        // 20000 passes the page's checks, and only the server refuses it, so the toast is awaited.
        ConfirmAmountActivity page = amountPage("P1001");
        ((EditText) page.findViewById(R.id.detail_price)).setText("20000");
        page.findViewById(R.id.detail_ok).performClick();
        waitFor(() -> "该产品每人限投10000.00元".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aHotSaleAmountOverTheWeeklyLimitIsRefusedOnThePage() {
        PrefsManager.getInstance().setAccessToken(Investors.open(server, "1000", true).token);
        // Tab name "2" and stagedType 1 open the hot-sale detail instead of the usual one.
        Intent intent = new Intent().putExtra("pid", "H3001").putExtra("tabName", "2").putExtra("stagedType", 1);
        DetailHotSaleActivity detail = Robolectric.buildActivity(DetailHotSaleActivity.class, intent).setup().get();
        // Waits for the limit of 50000 to show; the 60000 entered below exceeds it.
        waitFor(() -> text(detail, R.id.detail_surplus).equals("50000元"));
        detail.findViewById(R.id.detail_ok).performClick();
        ConfirmAmountActivity page = next(detail, ConfirmAmountActivity.class);
        ((EditText) page.findViewById(R.id.detail_price)).setText("60000");
        page.findViewById(R.id.detail_ok).performClick();
        // The toast appears at once, with no waitFor, because the page checks the amount itself.
        assertEquals("可投资额度不足", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void anAmountOverTheBalanceAsksForARechargeInsteadOfPaying() {
        PrefsManager.getInstance().setAccessToken(Investors.open(server, "1000", true).token);
        ConfirmBuyActivity buy = buyPage("P1002", "3000");
        // With 1000 against 3000, the page switches to recharge mode.
        waitFor(() -> text(buy, R.id.confirm_pay_text).equals("还需充值"));
        assertEquals("20.00元", text(buy, R.id.red_packet_text));
        // 3000 − 20 packet − 1000 balance = 1,980.00 to recharge.
        assertEquals("1,980.00", text(buy, R.id.confirm_pay_amount));
        assertEquals(View.GONE, buy.findViewById(R.id.detail_ok).getVisibility());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.detail_recharge).getVisibility());

        // The person turns the offered red packet off; a refresh of the page keeps it off.
        tapRedPacket(buy, "20");
        // Tapping the chosen 20 packet again clears it, so the shortfall is back to 3000 − 1000 =
        // 2,000.00.
        assertEquals("2,000.00", text(buy, R.id.confirm_pay_amount));
        ((TextView) buy.findViewById(R.id.confirm_remain_amount)).setText("");
        // The remaining balance text was blanked first, so the wait below can tell when the
        // refresh has filled the page again.
        buy.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> text(buy, R.id.confirm_remain_amount).length() > 0);
        // Still 2,000.00, so the refresh did not put the packet back.
        assertEquals("2,000.00", text(buy, R.id.confirm_pay_amount));
    }
}
