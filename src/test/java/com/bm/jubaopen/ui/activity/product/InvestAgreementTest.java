/*
 * Checks that an investor's own investment, opened from its detail page, leads through the
 * agreement row to the right agreement screen, and that the HTML loaded there carries that
 * investment's data. The agreement helper stores the person's token before building the detail
 * page, waits for the rate text, clicks the agreement row and asserts which activity class the
 * started intent targets. It then builds that activity from the intent and returns the data its
 * WebView was given. Plan and loan investments differ only in the tab name passed and the
 * agreement activity expected.
 */
package com.bm.jubaopen.ui.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bm.jubaopen.AppTest;
import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.product.detail.DetailActivity;
import com.bm.jubaopen.ui.activity.user.userInvestAgreement.UserInvestAgreementActivity;
import com.bm.jubaopen.ui.activity.user.userInvestAgreementLoan.UserInvestAgreementLoanActivity;
import com.bm.jubaopen.util.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InvestAgreementTest extends AppTest {

    /** The person's own investment in its detail page, then the agreement row: the agreement's text. */
    private static String agreement(Investors person, String pid, String iid, String tabName, Class<? extends Activity> type) {
        // Stored before the detail page is built so that the page loads as this person; the user
        // extra opens the detail of one of the person's own investments by its iid.
        PrefsManager.getInstance().setAccessToken(person.token);
        Intent intent = new Intent().putExtra("pid", pid).putExtra("iid", iid).putExtra("tabName", tabName).putExtra("user", true);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // A non-empty rate is the sign that the detail has loaded, and the agreement row is
        // clicked only after it.
        waitFor(() -> ((TextView) detail.findViewById(R.id.detail_rate)).length() > 0);

        detail.findViewById(R.id.detail_agreement_layout).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(type, next).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The agreement arrives asynchronously, so poll until loadDataWithBaseURL has been called;
        // its data field is the HTML passed there.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aPlanInvestmentShowsItsServiceAgreement() {
        Investors person = Investors.open(server, "5000", true);
        String iid = person.invest(server, "P1003", "3000");
        // Tab name "0" leads to the plan agreement screen.
        String html = agreement(person, "P1003", iid, "0", UserInvestAgreementActivity.class);
        // The agreement number must be the iid returned by invest, and the amount must show the
        // 3000 invested with two decimals.
        assertTrue(html, html.contains("协议编号：" + iid));
        assertTrue(html, html.contains("出借金额：3000.00元"));
    }

    @Test
    public void aLoanInvestmentShowsItsLoanAgreement() {
        Investors person = Investors.open(server, "5000", true);
        String iid = person.invest(server, "L2002", "3000");
        // Tab name "1" leads to the loan agreement screen instead; the asserted table row pairs
        // the loan's name with the 3000.00 invested.
        String html = agreement(person, "L2002", iid, "1", UserInvestAgreementLoanActivity.class);
        assertTrue(html, html.contains("<td>个人消费借款 粤B-2024-017</td><td>3000.00</td>"));
    }
}
