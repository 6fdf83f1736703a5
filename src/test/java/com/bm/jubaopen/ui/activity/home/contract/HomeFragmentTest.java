/*
 * Checks the Home tab of MainActivity against the stub server: the banners, the platform figures,
 * the first recommended product, the signed-out strip versus the signed-in amounts with the eye
 * toggle, and the screens each entry opens. Expected numbers and names are fetched from the same
 * endpoints the tab reads, so the assertions follow the server's data instead of copying it.
 * fetch's boolean is true only for user/detail, the one endpoint read as the signed-in user.
 */
package com.bm.jubaopen.ui.activity.home.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.home.HomeTest;
import com.bm.jubaopen.ui.activity.home.banner.BannerWebActivity;
import com.bm.jubaopen.ui.activity.home.web.HomeWebActivity;
import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.ui.activity.product.detail.DetailActivity;
import com.bm.jubaopen.ui.activity.user.recharge.RechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.List;
import java.util.Map;

public class HomeFragmentTest extends HomeTest {

    /** The main screen on its first tab, once the tab's first refresh (100 ms in) has loaded. */
    private static MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab's first refresh runs 100 ms in, so the looper is advanced that far. The test
        // then waits for both the product name and the investment total, which it matches against
        // different endpoints.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> text(main, R.id.home_bean_two_name).length() > 0 && text(main, R.id.tv_invest_sum).length() > 0);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static ViewPager bannerPager(MainActivity main) {
        // The banner view holds its ViewPager as its first child.
        return (ViewPager) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(0);
    }

    @Test
    public void showsTheServersBannersFiguresAndFirstRecommendedProduct() {
        MainActivity main = openHome();
        assertEquals(0, main.currentPage);
        // The stub server supplies three banners.
        assertEquals(3, bannerPager(main).getAdapter().getCount());

        Map<?, ?> figures = (Map<?, ?>) fetch("common/statistic", false).get("data");
        // The pattern groups thousands and drops decimals, so 1234567.8 shows as 1,234,568.
        assertEquals(new DecimalFormat(",##0").format(figures.get("investSum")), text(main, R.id.tv_invest_sum));
        assertEquals(new DecimalFormat(",##0").format(figures.get("incomeAmountSum")), text(main, R.id.tv_income_amount_sum));

        List<?> products = (List<?>) fetch("plan/recommend", false).get("contents");
        assertTrue(products.size() >= 2);
        // the tab shows the first one
        assertEquals(((Map<?, ?>) products.get(0)).get("name"), text(main, R.id.home_bean_two_name));
        // Rate and term are pinned as literals from the first recommended product: 12%, and a term
        // of 1 with its month unit.
        assertEquals("12%", text(main, R.id.home_bean_two_rate));
        assertEquals("期限", text(main, R.id.home_bean_two_date_name));
        assertEquals("1", text(main, R.id.home_bean_two_date));
        assertEquals("个月", text(main, R.id.home_bean_two_date_unit));
        // signed out: the sign-in strip, not the amounts
        assertEquals(View.VISIBLE, main.findViewById(R.id.register_layout).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.home_user_info_layout).getVisibility());
    }

    @Test
    public void signedInItShowsTheUsersAmountsAndTheEyeShowsAndHidesThem() {
        signIn();
        MainActivity main = openHome();
        // The user's amounts are waited for on their own, after openHome has already seen the home
        // data.
        waitFor(() -> text(main, R.id.tv_home_surplus_money).length() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_user_info_layout).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.register_layout).getVisibility());

        Map<String, Object> user = fetch("user/detail", true);
        // This pattern keeps at least two and at most four decimals, with grouping: 1234.5 shows
        // as 1,234.50 and 1234.5678 as 1,234.5678.
        DecimalFormat money = new DecimalFormat(",##0.00##");
        // The phone 13800000000 is shown masked, after a full-width comma.
        assertEquals("，138****0000", text(main, R.id.tv_phone));
        assertEquals(money.format(user.get("balance")), text(main, R.id.tv_home_surplus_money));
        // The total is balance plus frozen plus waitReceiveAmount, formatted the same way.
        assertEquals(money.format((Double) user.get("balance") + (Double) user.get("frozen") + (Double) user.get("waitReceiveAmount")),
                text(main, R.id.tv_home_total_money));

        View total = main.findViewById(R.id.tv_home_total_money), totalHidden = main.findViewById(R.id.tv_home_total_money_hide);
        // Amounts start hidden. One tap on the eye shows them, and the next tap brings back the
        // hidden versions.
        assertEquals(View.INVISIBLE, total.getVisibility());
        main.findViewById(R.id.iv_is_hidden).performClick();
        assertEquals(View.VISIBLE, total.getVisibility());
        assertEquals(View.INVISIBLE, totalHidden.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_home_surplus_money).getVisibility());
        main.findViewById(R.id.iv_is_hidden).performClick();
        assertEquals(View.INVISIBLE, total.getVisibility());
        assertEquals(View.VISIBLE, totalHidden.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_home_surplus_money_hide).getVisibility());
    }

    @Test
    public void aBannerAndTheProductOpenTheirScreens() {
        MainActivity main = openHome();
        ViewPager pager = bannerPager(main);
        // The pager may not have laid out its pages yet, so the test waits for a first child
        // before clicking it.
        waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent banner = started(main, BannerWebActivity.class);
        assertEquals("新手专享", banner.getStringExtra("title"));
        // The first banner carries the same title and help URL that BannerWebActivityTest opens
        // with.
        assertEquals(server.baseUrl() + "page/help", banner.getStringExtra("url"));

        Map<?, ?> first = (Map<?, ?>) ((List<?>) fetch("plan/recommend", false).get("contents")).get(0);
        main.findViewById(R.id.home_bean_two_layout).performClick();
        Intent detail = started(main, DetailActivity.class);
        // tabName is passed as the string 0, while pid and name come from the first recommended
        // product.
        assertEquals("0", detail.getStringExtra("tabName"));
        assertEquals(first.get("pid"), detail.getStringExtra("pid"));
        assertEquals(first.get("name"), detail.getStringExtra("name"));
    }

    @Test
    public void theEntriesOpenTheirPagesAndInviteOpensTheServersSharePage() {
        MainActivity main = openHome();
        main.findViewById(R.id.home_data_layout).performClick();
        Intent data = started(main, HomeWebActivity.class);
        assertEquals("平台介绍", data.getStringExtra("title"));
        assertEquals("http://pages.example/introduce.html", data.getStringExtra("url"));

        main.findViewById(R.id.home_security_layout).performClick();
        Intent security = started(main, WebActivity.class);
        assertEquals("安全保障", security.getStringExtra("title"));
        assertEquals("http://pages.example/safe.html", security.getStringExtra("url"));

        main.findViewById(R.id.register_layout).performClick();
        // The sign-in strip opens LoginActivity with deleteCache set.
        assertTrue(started(main, LoginActivity.class).getBooleanExtra("deleteCache", false));

        main.findViewById(R.id.home_expect_layout).performClick();
        Intent invite = started(main, HomeWebActivity.class);
        assertEquals("邀请好友", invite.getStringExtra("title"));
        // Unlike the two fixed pages above, the invite page's URL comes from the stub server.
        assertEquals(server.baseUrl() + "page/invite", invite.getStringExtra("url"));
    }

    @Test
    public void rechargeChecksTheAccountAndCardThenOpensRecharge() {
        signIn();
        MainActivity main = openHome();
        // The test waits until tv_phone is filled, so the user detail has loaded before recharge
        // is tapped. The tap then opens RechargeActivity with from set to userPage.
        waitFor(() -> text(main, R.id.tv_phone).length() > 0);
        main.findViewById(R.id.tv_recharge).performClick();
        assertEquals("userPage", started(main, RechargeActivity.class).getStringExtra("from"));
    }
}
