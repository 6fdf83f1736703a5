/*
 * Drives the invite-friends screens against the test server. A person signs up, and the screen
 * shows the server's referral code and a QR image that decodes back to the invite link, built from
 * the server's base URL and that code. The share panel carries that same link. A second test signs
 * up another person with the code and checks that the invite-record list goes from its empty page
 * to one row naming both people. Lists are read through their wrapped adapters once
 * pull-to-refresh has loaded them.
 */
package com.bm.jubaopen.ui.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.user.inviteFriend.InviteFriendActivity;
import com.bm.jubaopen.ui.activity.user.inviteRecord.InviteRecordActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Invite friends: the referral code and link as a QR code and through the share panel; the invited. */
public class InviteFriendsTest extends AccountTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Reads the QR code in the image as a scanner would. */
    private static String decode(ImageView image) throws Exception {
        // The cast expects the image view to hold a BitmapDrawable. The pixels come out as ARGB
        // ints, one per pixel, row by row with stride w.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // RGBLuminanceSource turns the ARGB ints into luminance and HybridBinarizer turns that
        // into black and white. TRY_HARDER asks the reader for a slower, more thorough search.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }

    private static ListView records(InviteRecordActivity screen, int rows) {
        runFor(200); // 下拉刷新 100 ms 后开始
        ListView list = screen.findViewById(R.id.record_list);
        // getWrappedAdapter counts only data rows, leaving out the header and footer rows that the
        // HeaderViewListAdapter adds.
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == rows);
        return list;
    }

    /** Real pixels: the QR image is written as a JPEG file and read back (NATIVE graphics). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theReferralCodeIsShownAsAQrCodeOfTheLinkAndShared() throws Exception {
        String phone = "13733330030";
        signUp(phone, null);
        signIn(phone);
        String code = (String) server.user(phone).get("referralCode");
        // For a code ABC the link is the base URL followed by page/invite?referral=ABC, the exact
        // text the decoded QR must equal.
        String link = server.baseUrl() + "page/invite?referral=" + code;

        Intent open = click(openAccountTab().getView(), R.id.user_qrcode_layout);
        InviteFriendActivity screen = Robolectric.buildActivity(InviteFriendActivity.class, open).setup().get();
        assertEquals(code, text(screen.getWindow().getDecorView(), R.id.tv_invitation_code));
        ImageView qr = screen.findViewById(R.id.iv_qr_code);
        waitFor(() -> qr.getDrawable() != null);
        assertEquals(link, decode(qr));

        // 分享面板：邀请信息到了以后，分享的是服务器给的链接、标题和说明
        waitFor(() -> {
            // The click is repeated inside the wait because a click made before the invite data
            // arrives shares something else. The loop ends at the first share whose URL is the
            // link.
            screen.findViewById(R.id.btn_scan_invite).performClick();
            return link.equals(ShareAction.last.media.url);
        });
        assertEquals("邀请好友", ShareAction.last.media.title);
        assertEquals("我的邀请码 " + code + "，注册即送红包", ShareAction.last.media.description);
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void someoneWhoSignsUpWithTheCodeIsListed() {
        String phone = "13733330031";
        signUp(phone, null);
        signIn(phone);
        InviteFriendActivity friend = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        ImageView qr = friend.findViewById(R.id.iv_qr_code);
        waitFor(() -> qr.getDrawable() != null); // 二维码线程写完它的文件，不留给下一个测试
        // The record screen is reached from this screen's button, and its intent is reused for
        // both builds below.
        Intent open = click(friend.getWindow().getDecorView(), R.id.btn_scan_record);
        assertOpens(InviteRecordActivity.class, open);
        InviteRecordActivity screen = Robolectric.buildActivity(InviteRecordActivity.class, open).setup().get();
        records(screen, 0);
        View empty = screen.findViewById(R.id.no_invest_page);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        signUp("13733330032", (String) server.user(phone).get("referralCode"));
        // A fresh screen is built from the same intent so that its first load sees the new
        // invitee; the first screen is never refreshed.
        screen = Robolectric.buildActivity(InviteRecordActivity.class, open).setup().get();
        ListView list = records(screen, 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        // Phones are masked to their first three and last four digits, so 13733330032 shows as
        // 137****0032. This field holds the invitee, and the inviter 13733330031 appears in the
        // name field.
        assertEquals("137****0032", text(row, R.id.back_phone));
        assertEquals("137****0031", text(row, R.id.back_invite_name));
        // The invitee has invested nothing, so the amount is 0.00.
        assertEquals("0.00", text(row, R.id.back_invest_amount));
        // 箭头展开明细
        row.findViewById(R.id.arrow_down_push).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.detail_record_layout).getVisibility());
    }
}
