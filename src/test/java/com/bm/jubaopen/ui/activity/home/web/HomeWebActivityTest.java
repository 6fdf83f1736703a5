/*
 * Opens HomeWebActivity on the stub server's invite page and routes links through goTo. Ordinary
 * pages load in the same WebView. The phone link dials the service line once CALL_PHONE is
 * granted. The chat link starts an Ntalker chat for the signed-in user. The invite links open
 * login or invitation depending on sign-in.
 */
package com.bm.jubaopen.ui.activity.home.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.home.HomeTest;
import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.ui.activity.user.inviteFriend.InviteFriendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.xiaoneng.uiapi.Ntalker;

public class HomeWebActivityTest extends HomeTest {

    private HomeWebActivity open() {
        Intent intent = new Intent().putExtra("title", "邀请好友").putExtra("url", server.baseUrl() + "page/invite");
        return Robolectric.buildActivity(HomeWebActivity.class, intent).setup().get();
    }

    private static String loaded(HomeWebActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void loadsItsUrlAndOtherLinksInPlace() {
        HomeWebActivity web = open();
        assertEquals(server.baseUrl() + "page/invite", loaded(web));
        // A plain server page loads in place and starts no other screen.
        goTo(web, server.baseUrl() + "page/help");
        assertEquals(server.baseUrl() + "page/help", loaded(web));
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void thePhoneLinkDialsTheServiceLineOnceCallsAreAllowed() {
        HomeWebActivity web = open();
        // This https link, not a tel URI, is what asks for CALL_PHONE; once the permission is
        // granted, the pending call goes to tel:400-000-0000.
        goTo(web, "https://phone.example/call");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(web).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(web).clearNextStartedActivities();

        // allowed in the system's prompt: the tapped call goes on to the dialer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        web.onRequestPermissionsResult(shadowOf(web).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:400-000-0000", shadowOf(web).getNextStartedActivity().getDataString());

        // With the permission held, the link dials at once with ACTION_DIAL.
        goTo(web, "https://phone.example/call");
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void theChatLinkStartsTheServersChatAsTheSignedInUser() {
        signIn();
        HomeWebActivity web = open();
        // Taking the count before the tap lets the wait detect this chat even if earlier tests
        // started others on the shared Ntalker instance.
        int chats = Ntalker.getInstance().chatCount;
        goTo(web, "https://chat.example/kf");
        waitFor(() -> Ntalker.getInstance().chatCount > chats);
        // The chat uses setting kf_9001_1000, a user id of jubaopen_ plus the phone, and a fixed
        // start-page title.
        assertEquals("kf_9001_1000", Ntalker.getInstance().chatSettingId);
        assertEquals("jubaopen_" + PHONE, Ntalker.getInstance().userId);
        assertEquals("咨询标题（必填）", Ntalker.getInstance().chatParams.startPageTitle);
    }

    @Test
    public void theInviteLinkOpensInvitationSignedInAndLoginSignedOut() {
        HomeWebActivity web = open();
        goTo(web, "http://m.example/my/invite");
        started(web, LoginActivity.class);

        signIn();
        // Signed in, this signInH5 link with from=app opens InviteFriendActivity. It passes the
        // referral code, and as QrCode it passes the referralUrl from user/detail.
        goTo(web, "http://m.example/m/user/signInH5?from=app");
        Intent invite = started(web, InviteFriendActivity.class);
        assertEquals("DEMO88", invite.getStringExtra("ReferalCode"));
        assertEquals(fetch("user/detail", true).get("referralUrl"), invite.getStringExtra("QrCode"));
    }
}
