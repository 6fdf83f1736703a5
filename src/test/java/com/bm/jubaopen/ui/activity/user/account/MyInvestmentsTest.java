/*
 * Drives the investments screen opened from Account tab entries, against investments made over
 * HTTP before sign-in. openFromTab records the tab's request so that a later result can be
 * delivered back to the main screen. page reads one pager page's list, and its row count is then
 * polled. A row opens the detail screen for a result, whose agreement row is clicked until it
 * leaves the generic web page for the investment's own agreement. That agreement's HTML is checked
 * for the investment's id and amount. The last test covers the empty pages and the result code
 * that sends the main screen to its products page.
 */
package com.bm.jubaopen.ui.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.product.detail.DetailActivity;
import com.bm.jubaopen.ui.activity.user.investProject.InvestProjectActivity;
import com.bm.jubaopen.ui.activity.user.userInvestAgreement.UserInvestAgreementActivity;
import com.bm.jubaopen.ui.activity.user.userInvestAgreementLoan.UserInvestAgreementLoanActivity;
import com.bm.jubaopen.ui.adapter.InvestTabAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** My investments: the person's investments by type and state, one's detail and its agreement. */
public class MyInvestmentsTest extends AccountTest {

    /** The tab's request that opened the investments screen. */
    private IntentForResult tabRequest;

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list of the pager's page, once its pull-to-refresh has loaded it. */
    private static ListView page(ViewPager pager, int index) {
        // The pager's adapter holds each page as a fragment. Its view must already exist, so this
        // is called only after the screen has been set up.
        return ((InvestTabAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.invest_list);
    }

    private static int rows(ListView list) {
        // Counts data rows only, through the adapter wrapped inside the list's header view
        // adapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The investment's own agreement: until its detail has come, the row opens the generic one. */
    private static Intent agreementOnceLoaded(DetailActivity detail) {
        // A one-element array lets the lambda hand back the last intent it read.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            detail.findViewById(R.id.detail_agreement_layout).performClick();
            next[0] = shadowOf(detail).getNextStartedActivity();
            // Until the detail has loaded, the click opens WebActivity, so the loop clicks again
            // until another screen is started.
            return !WebActivity.class.getName().equals(next[0].getComponent().getClassName());
        });
        return next[0];
    }

    /** Clicks a tab entry and opens the investments screen it asks for. */
    private InvestProjectActivity openFromTab(int entry) {
        openAccountTab().getView().findViewById(entry).performClick();
        // Kept in the field so that paidOffTabAndNoInvestmentsSendThePersonToTheProducts can later
        // pass it to receiveResult on main.
        tabRequest = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(InvestProjectActivity.class.getName(), tabRequest.intent.getComponent().getClassName());
        InvestProjectActivity screen = Robolectric.buildActivity(InvestProjectActivity.class, tabRequest.intent).setup().get();
        runFor(200); // 每页的下拉刷新 100 ms 后开始
        return screen;
    }

    @Test
    public void twoInvestmentsAreListedAndOneOpensItsDetailAndAgreement() {
        String phone = "13733330010";
        String token = investor(phone, 20000);
        // Two plan investments, 5000 in P1002 and 3000 in P1003: 8000 in all, the total the screen
        // shows.
        invest(token, "P1002", 5000, null);
        invest(token, "P1003", 3000, null);
        signIn(phone);

        InvestProjectActivity screen = openFromTab(R.id.user_invest_layout);
        ListView list = page(screen.findViewById(R.id.viewPager), 0);
        waitFor(() -> rows(list) == 2);
        assertEquals("网贷计划", screen.getToolbar().getTitle().toString());
        assertEquals("8000.00", text(screen.getWindow().getDecorView(), R.id.tv_invest_money));
        // Expected profit 248.75 is the sum over both rows: 142.50 for the 3000 in P1003 plus
        // 106.25 for the 5000 in P1002.
        assertEquals("248.75", text(screen.getWindow().getDecorView(), R.id.tv_profit_money));
        // The later investment, P1003, is the first row.
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("钜计划 6个月", text(first, R.id.invest_name));
        // Row amounts carry a thousands separator, unlike the totals above.
        assertEquals("3,000.00", text(first, R.id.invest_price));
        assertEquals("142.50", text(first, R.id.amount_back));
        assertEquals("钜计划 3个月", text(second, R.id.invest_name));
        assertEquals("5,000.00", text(second, R.id.invest_price));

        first.findViewById(R.id.invest_layout).performClick();
        IntentForResult detail = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        // 2001 is the request code the investments screen uses when it opens a detail.
        assertEquals(2001, detail.requestCode);
        assertEquals("P1003", detail.intent.getStringExtra("pid"));
        // The investment's id travels in the iid extra and must come back as the agreement's id
        // extra and as its agreement number.
        String iid = detail.intent.getStringExtra("iid");

        DetailActivity detailScreen = Robolectric.buildActivity(DetailActivity.class, detail.intent).setup().get();
        Intent agreement = agreementOnceLoaded(detailScreen);
        assertEquals(UserInvestAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(iid, agreement.getStringExtra("id"));
        UserInvestAgreementActivity page = Robolectric.buildActivity(UserInvestAgreementActivity.class, agreement).setup().get();
        WebView web = page.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("协议编号：" + iid));
        // The agreement is rendered with loadDataWithBaseURL, so its HTML is checked as text for
        // the id and the 3000.00 amount.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("出借金额：3000.00元"));
    }

    @Test
    public void aLoanOpensItsLoanAgreement() {
        String phone = "13733330011";
        String token = investor(phone, 5000);
        // A single 1000 investment in loan L2002, listed under the tab's bond entry.
        invest(token, "L2002", 1000, null);
        signIn(phone);

        InvestProjectActivity screen = openFromTab(R.id.user_bond_invest_layout);
        ListView list = page(screen.findViewById(R.id.viewPager), 0);
        waitFor(() -> rows(list) == 1);
        assertEquals("单标投资", screen.getToolbar().getTitle().toString());
        assertEquals("1000.00", text(screen.getWindow().getDecorView(), R.id.tv_invest_money));
        list.getAdapter().getView(0, null, list).findViewById(R.id.invest_layout).performClick();
        IntentForResult detail = shadowOf(screen).getNextStartedActivityForResult();
        // The detail for a loan carries tabName 1, and its agreement row opens the loan agreement
        // screen instead of the plan one.
        assertEquals("1", detail.intent.getStringExtra("tabName"));

        Intent agreement = agreementOnceLoaded(Robolectric.buildActivity(DetailActivity.class, detail.intent).setup().get());
        assertEquals(UserInvestAgreementLoanActivity.class.getName(), agreement.getComponent().getClassName());
        UserInvestAgreementLoanActivity page = Robolectric.buildActivity(UserInvestAgreementLoanActivity.class, agreement).setup().get();
        WebView web = page.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The HTML table row holds the loan's title, then the 1000.00 invested.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("个人消费借款 粤B-2024-017</td><td>1000.00"));
    }

    @Test
    public void paidOffTabAndNoInvestmentsSendThePersonToTheProducts() {
        signUp("13733330012", null);
        signIn("13733330012");
        InvestProjectActivity screen = openFromTab(R.id.user_hot_layout);
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // The hot-sellers entry gives three pages. With no investments, page 0 shows its empty
        // page and type text.
        assertEquals(3, pager.getAdapter().getCount());
        View empty = ((InvestTabAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.no_invest_page);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("您当前没有符合条件的热销投资记录哦~", text(empty, R.id.tv_invest_type_name));
        // 已还清一页：统计的名目跟着换
        pager.setCurrentItem(2);
        assertEquals("还清金额(元)", text(screen.getWindow().getDecorView(), R.id.tv_invest_money_text));
        assertEquals("已赚收益(元)", text(screen.getWindow().getDecorView(), R.id.tv_profit_money_text));

        // "立即投资"：带 8002 回到账户页，账户页转到产品页的热销列表
        empty.findViewById(R.id.btn_go_invest).performClick();
        assertTrue(screen.isFinishing());
        // 8002 is the result code the empty page's button finishes with. Passing it to main with
        // the tab's saved request moves the main screen to page 1.
        assertEquals(8002, shadowOf(screen).getResultCode());
        shadowOf(main).receiveResult(tabRequest.intent, shadowOf(screen).getResultCode(), null);
        assertEquals(1, main.currentPage);
    }
}
