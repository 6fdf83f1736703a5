/*
 * Drives the product detail screens: the regular and hot-sale details, the amount stepper, paging
 * in the investor list, the loans matched to an investment, and an exit request with its
 * cancellation. Products are picked by id from the server's data. Tests that need a holding first
 * create an investor through Investors and store its token in PrefsManager, so the screens act as
 * that person. open follows the intent the previous screen started. Amounts such as remaining and
 * investor count are read from the server, not fixed.
 */
package com.bm.jubaopen.ui.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jubaopen.AppTest;
import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.product.detail.DetailActivity;
import com.bm.jubaopen.ui.activity.product.detailHotSale.DetailHotSaleActivity;
import com.bm.jubaopen.ui.activity.product.detailWeb.DetailWebActivity;
import com.bm.jubaopen.ui.activity.product.investor.InvestorActivity;
import com.bm.jubaopen.ui.activity.product.match.MatchActivity;
import com.bm.jubaopen.util.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

public class DetailActivityTest extends AppTest {

    /**
     * Assumes the id names a TextView on that screen; the cast fails otherwise.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent, fails if it targets another class, then builds and sets up
     * that activity from the same intent so its extras arrive.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void showsItsProductAndOpensItsTextPage() {
        Intent intent = new Intent().putExtra("pid", "P1002").putExtra("tabName", "0").putExtra("name", "钜计划 3个月");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // A non-empty rate is taken as the sign that the product has loaded.
        waitFor(() -> text(detail, R.id.detail_rate).length() > 0);
        assertEquals("8.5%", text(detail, R.id.detail_rate));
        assertEquals("3", text(detail, R.id.detail_date));
        assertEquals("个月", text(detail, R.id.detail_date_unit));
        assertEquals("100元", text(detail, R.id.detail_start));
        // Remaining amount and investor count come from the server's product record, each with its
        // unit appended.
        assertEquals(server.product("P1002").get("remaining").toString() + "元", text(detail, R.id.detail_surplus));
        assertEquals(server.product("P1002").get("invest_count") + "人", text(detail, R.id.detail_people));
        assertEquals("到期还本付息", text(detail, R.id.detail_mode));
        assertEquals("到期自动退出", text(detail, R.id.detail_ways));

        detail.findViewById(R.id.detail_product_layout).performClick();
        DetailWebActivity page = open(detail, DetailWebActivity.class);
        WebView web = page.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.baseUrl() + "page/plan/P1002", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aSpinnerBroughtBackByARotationClosesOnceTheDetailIsLoaded() {
        TestScheduler held = new TestScheduler();   // the requests wait until the screen has turned
        // Every IO-scheduled request is routed to held, so none runs until triggerActions is
        // called.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> held);
        try {
            ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("pid", "P1002")).setup();
            // While the requests are held, a fragment tagged loading is present.
            assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("loading"));
            // The screen is recreated while the requests still wait. triggerActions then lets them
            // finish, and the recreated instance must remove the spinner.
            screen.recreate();
            held.triggerActions();
            DetailActivity detail = screen.get();
            waitFor(() -> text(detail, R.id.detail_surplus).length() > 0);
            // Running 100 ms more gives the dismissal time to take effect before the tag is
            // checked.
            runFor(100);
            assertNull(detail.getSupportFragmentManager().findFragmentByTag("loading"));
        } finally {
            // Resetting in finally keeps the held scheduler from reaching later tests even if an
            // assertion fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void minusAndPlusStepTheAmountAndTurnGreyWhenTheProductIsFull() {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("pid", "P1002")).setup().get();
        ImageView minus = detail.findViewById(R.id.detail_minus);
        waitFor(minus::isEnabled);
        // Two steps up and one step down leave a net one step, and the amount must then read 1000.
        detail.findViewById(R.id.detail_plus).performClick();
        detail.findViewById(R.id.detail_plus).performClick();
        minus.performClick();
        assertEquals("1000", text(detail, R.id.detail_price));
        // The colour minus shows now is kept as the reference, and plus must differ from it.
        int red = color(minus);
        assertNotEquals(red, color(detail.findViewById(R.id.detail_plus)));

        // P1004 is full: its button shows the full label, and minus is disabled with a colour
        // other than the reference.
        DetailActivity full = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("pid", "P1004")).setup().get();
        ImageView off = full.findViewById(R.id.detail_minus);
        waitFor(() -> text(full, R.id.detail_ok).equals("已筹满"));
        assertFalse(off.isEnabled());
        assertNotEquals(red, color(off));
    }

    /** The colour that the control's image shows in its current state. */
    private static int color(ImageView view) {
        // getCurrent gives the drawable for the view's present state; the cast assumes that
        // drawable is a GradientDrawable.
        return ((GradientDrawable) view.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void aHotSaleProductShowsItsRateRangeAndItsStagedRule() {
        Intent intent = new Intent().putExtra("pid", "H3001").putExtra("tabName", "2").putExtra("stagedType", 1);
        DetailHotSaleActivity detail = Robolectric.buildActivity(DetailHotSaleActivity.class, intent).setup().get();
        // The staged rule text is filled in last, so the test waits for it before checking the
        // rate range and the signed-out login link.
        waitFor(() -> text(detail, R.id.invest_rule_detail).length() > 0);
        assertEquals("6%~10%", text(detail, R.id.detail_rate));
        // Signed out, the weekly amount open to the person is behind the login link.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_login).getVisibility());
        assertTrue(text(detail, R.id.invest_rule_detail).startsWith("周周升：每持有满一周"));
    }

    @Test
    public void theInvestorListLoadsItsNextPage() {
        Investors person = Investors.open(server, "5000", true);
        // 21 investments on L2004 are more than the first page of 20, so a second page must load.
        for (int i = 0; i < 21; i++) {
            person.invest(server, "L2004", "100");
        }
        InvestorActivity investors = Robolectric.buildActivity(InvestorActivity.class, new Intent().putExtra("pid", "L2004")).setup().get();
        ListView list = investors.findViewById(R.id.investor_list);
        runFor(200);   // the list starts its pull-to-refresh after 100 ms
        // 20 rows plus the footer view.
        waitFor(() -> list.getAdapter().getCount() == 20 + 1);   // a page and the footer
        // Scrolls one list height at a time, running the looper after each step, until the last
        // item is visible and the next page is requested.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight());
            runLooper();
        }
        // The final count is the server's investor count for L2004 plus the footer.
        waitFor(() -> list.getAdapter().getCount() == (Integer) server.product("L2004").get("invest_count") + 1);
    }

    @Test
    public void anInvestmentShowsItsMatchedLoans() {
        Investors person = Investors.open(server, "5000", true);
        String iid = person.invest(server, "P1003", "3000");
        // Storing the investor's token makes the screen's requests act as that person; the
        // investment id returned by invest is passed as iid.
        PrefsManager.getInstance().setAccessToken(person.token);
        Intent intent = new Intent().putExtra("pid", "P1003").putExtra("iid", iid).putExtra("tabName", "0").putExtra("user", true);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.detail_match_layout).getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.detail_match_layout).performClick();
        MatchActivity matches = open(detail, MatchActivity.class);
        ListView list = matches.findViewById(R.id.match_list);
        runFor(200);
        // Three matched loans plus the footer. The first row is built straight from the adapter to
        // read its amount.
        waitFor(() -> list.getAdapter().getCount() == 3 + 1);
        assertEquals("1000元", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.match_price)).getText().toString());
    }

    @Test
    public void aHotSaleInvestmentAppliesToExitAndCancelsTheExit() {
        Investors person = Investors.open(server, "5000", true);
        String iid = person.invest(server, "H3002", "1000");
        PrefsManager.getInstance().setAccessToken(person.token);
        Intent intent = new Intent().putExtra("pid", "H3002").putExtra("iid", iid).putExtra("tabName", "2").putExtra("user", true);
        DetailHotSaleActivity detail = Robolectric.buildActivity(DetailHotSaleActivity.class, intent).setup().get();
        TextView apply = detail.findViewById(R.id.detail_apply_exit);
        waitFor(apply::isEnabled);

        apply.performClick();
        // dialog_ok confirms the exit in the dialog that the apply button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> detail.findViewById(R.id.detail_cancel_exit).getVisibility() == View.VISIBLE);
        assertTrue(shown("退出申请已提交成功，请耐心等待处理。"));
        // The server-side plan status is checked, not only the screen.
        assertEquals("退出中", status(person));

        detail.findViewById(R.id.detail_cancel_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> shown("已成功取消退出申请。"));
        assertEquals("投资中", status(person));
    }

    /**
     * Asks the server for the person's plans with their token and returns the status of the first
     * entry, so at least one plan must exist.
     */
    private static String status(Investors person) {
        return Investors.call(server, "user/plans", "access_token", person.token).getAsJsonArray("contents")
                .get(0).getAsJsonObject().get("status").getAsString();
    }

    /** Whether a dialog with this message is showing. */
    private static boolean shown(String message) {
        // getShownDialogs may list dialogs that have since closed, so each is also checked with
        // isShowing and for a message view before its text is compared.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.dialog_message);
            if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
