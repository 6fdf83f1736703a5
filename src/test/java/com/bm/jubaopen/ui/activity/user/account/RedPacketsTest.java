/*
 * Checks a person's red packets against the test server. Packets come from the investor setup, one
 * 50 packet is spent on an investment over HTTP, and the packets screen lists them under unused,
 * used and expired tabs. The purchase success screen is built directly with the cash-back amount
 * that investment returned. The red-packet share screen is checked both with packets to share and
 * with none, reading the share from ShareAction.last.
 */
package com.bm.jubaopen.ui.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.product.PaySuccessActivity;
import com.bm.jubaopen.ui.activity.user.bribery.BriberyActivity;
import com.bm.jubaopen.ui.activity.user.bribery.BriberyFragment;
import com.bm.jubaopen.ui.activity.user.redPacket.RedPacketActivity;
import com.bm.jubaopen.ui.widget.RedPacketDialog;
import com.google.gson.JsonElement;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Red packets: the person's packets by state, the cash back of a used one, sharing packets. */
public class RedPacketsTest extends AccountTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The names and amounts shown on the list of the tab's fragment, once loaded. */
    private static List<String> shown(BriberyActivity screen, int tab, int rows) {
        runFor(200); // 下拉刷新 100 ms 后开始
        List<Fragment> lists = new ArrayList<>();
        // The screen's fragments are filtered down to its packet lists, and the tab index picks
        // among them in the manager's order, which must match the tab order.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof BriberyFragment) lists.add(f);
        }
        ListView list = lists.get(tab).getView().findViewById(R.id.bribery_list);
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == rows);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each entry is the name, a space and the amount, so an empty list prints as [].
            out.add(text(row, R.id.bribery_name) + " " + text(row, R.id.bribery_price));
        }
        return out;
    }

    @Test
    public void packetsAreListedByState() {
        String phone = "13733330020";
        String token = investor(phone, 10000);
        String fifty = null;
        // The packets returned for status 01 are searched for the one worth 50. If none matches,
        // fifty stays null and the investment is made with no packet.
        for (JsonElement k : post("user/redpackets", "access_token=" + token + "&status=01").getAsJsonArray("contents")) {
            if (k.getAsJsonObject().get("amount").getAsInt() == 50) fifty = k.getAsJsonObject().get("id").getAsString();
        }
        // The server reports the cash back for the spent packet, kept as a double for the success
        // screen's extra.
        double cash = invest(token, "P1003", 5000, fifty).get("returnCashAmount").getAsDouble();
        signIn(phone);

        View root = openAccountTab().getView();
        Intent open = click(root, R.id.user_bribery_layout);
        assertOpens(BriberyActivity.class, open);
        BriberyActivity screen = Robolectric.buildActivity(BriberyActivity.class, open).setup().get();
        // The 10 and 20 packets remain unused; the 50 one moved to the used tab after the
        // investment.
        assertEquals("[新手红包 10, 注册红包 20]", shown(screen, 0, 2).toString());
        screen.findViewById(R.id.bribery_used).performClick();
        assertEquals("[注册红包 50]", shown(screen, 1, 1).toString());
        screen.findViewById(R.id.bribery_expired).performClick();
        assertEquals("[]", shown(screen, 2, 0).toString());

        // 用了红包的投资：购买成功页弹出返现的金额，"确定"关掉
        PaySuccessActivity paid = Robolectric.buildActivity(PaySuccessActivity.class,
                new Intent().putExtra("return_money", cash)).setup().get();
        // The success screen opens its dialog on setup, so the latest dialog is the cash-back one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(RedPacketDialog.class, dialog.getClass());
        // The double 50.0 is shown with its decimal, so the text reads 50.0元.
        assertEquals("50.0元", text(dialog.getWindow().getDecorView(), R.id.text_money));
        assertEquals("(预计五分钟内到账)", text(dialog.getWindow().getDecorView(), R.id.text_describe));
        dialog.findViewById(R.id.red_packet_ok).performClick();
        assertFalse(dialog.isShowing());
        // Confirming closes only the dialog; the success screen stays open.
        assertFalse(paid.isFinishing());
    }

    @Test
    public void packetsEarnedByInvestingAreSharedThroughTheSharePanel() {
        String phone = "13733330021";
        String token = investor(phone, 5000);
        invest(token, "P1002", 1000, null);
        signIn(phone);

        RedPacketActivity screen = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
        // The count text is empty until the server answers, so its first non-empty value is
        // awaited.
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.tv_red_packet_num).length() > 0);
        assertEquals("5个红包", text(screen.getWindow().getDecorView(), R.id.tv_red_packet_num));
        ImageView top = screen.findViewById(R.id.iv_image_title);
        waitFor(() -> top.getDrawable() != null); // 活动图片
        screen.findViewById(R.id.tv_send_red_packet).performClick();
        ShareAction share = ShareAction.last;
        // The share is bound to this screen, carries a link built from the base URL,
        // page/redpacket/G and the referral code, and goes to WEIXIN.
        assertSame(screen, share.activity);
        assertEquals(server.baseUrl() + "page/redpacket/G" + server.user(phone).get("referralCode"), share.media.url);
        assertEquals("送你一个出借红包", share.media.title);
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform);
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withNoPacketToShareTheServersWordIsShownAndNothingIsShared() {
        signUp("13733330022", null);
        signIn("13733330022");
        // Cleared first so that a share left over from an earlier test cannot satisfy the
        // assertNull below.
        ShareAction.last = null;
        RedPacketActivity screen = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂无可分享的红包，投资满1000元即可获得", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tv_send_red_packet).performClick();
        assertNull(ShareAction.last);
    }
}
