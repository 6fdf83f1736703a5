/*
 * Opens BannerWebActivity on the stub server's help page and feeds link URLs to its WebViewClient
 * through goTo, checking what each kind of link does. Tel links dial once CALL_PHONE is granted.
 * Login and invite links depend on whether someone is signed in. The help, product-list and index
 * links open or switch app screens. started(null, ...) reads the application's started queue,
 * which catches links that start screens from outside this activity.
 */
package com.bm.jubaopen.ui.activity.home.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.home.HomeTest;
import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.ui.activity.user.inviteFriend.InviteFriendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BannerWebActivityTest extends HomeTest {

    private BannerWebActivity open() {
        Intent intent = new Intent().putExtra("title", "新手专享").putExtra("url", server.baseUrl() + "page/help");
        return Robolectric.buildActivity(BannerWebActivity.class, intent).setup().get();
    }

    @Test
    public void loadsItsUrlAndDialsATelLink() {
        BannerWebActivity web = open();
        assertEquals(server.baseUrl() + "page/help", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // The first tel link asks for CALL_PHONE. Anything it started is cleared, and the grant is
        // answered with the request code the activity used, so the next start is the pending dial.
        goTo(web, "tel:400-000-0000");   // not yet allowed: the system asks, and the answer dials
        shadowOf(web).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        web.onRequestPermissionsResult(shadowOf(web).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:400-000-0000", shadowOf(web).getNextStartedActivity().getDataString());

        // With the permission already held, the same link goes straight to an ACTION_DIAL intent
        // carrying the tel URI.
        goTo(web, "tel:400-000-0000");
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void theLoginLinkOpensLoginSignedOutAndOnlyTellsSignedIn() {
        BannerWebActivity web = open();
        goTo(web, "https://app.example/login");
        // Signed out, the login link opens LoginActivity; signed in, the same link shows a toast
        // instead.
        started(null, LoginActivity.class);

        signIn();
        goTo(web, "https://app.example/login");
        assertEquals("您已注册！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInviteLinkOpensInvitationForTheSignedInUser() {
        signIn();
        BannerWebActivity web = open();
        goTo(web, "http://m.example/my/invite");
        // The seed user's referral code DEMO88 travels as the ReferalCode extra.
        assertEquals("DEMO88", started(web, InviteFriendActivity.class).getStringExtra("ReferalCode"));
    }

    @Test
    public void theHelpLinkOpensHelpAndCloses() {
        BannerWebActivity web = open();
        goTo(web, "https://app.example/hlist");
        Intent help = started(web, WebActivity.class);
        assertEquals("帮助中心", help.getStringExtra("title"));
        // Help opens WebActivity with a fixed title and a static page, and the banner screen
        // closes itself.
        assertEquals("http://static.example/help/about.html", help.getStringExtra("url"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void theProductListLinkSwitchesTheMainScreenToProducts() {
        // MainActivity is built first so that it is alive to receive the switch to page 1 that the
        // plist link triggers.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BannerWebActivity web = open();
        goTo(web, "https://app.example/plist");
        waitFor(() -> main.currentPage == 1);
        assertTrue(web.isFinishing());
    }

    @Test
    public void theIndexLinkOpensTheMainScreenOnTheThirdProductList() {
        BannerWebActivity web = open();
        goTo(web, "http://m.example/index");
        // The index link starts MainActivity with page 1 and listType 2, the same extras that
        // MainActivity.launchWithListType(2) puts on its intent in StartActivityTest.
        Intent next = started(null, MainActivity.class);
        assertEquals(1, next.getIntExtra("page", 0));
        assertEquals(2, next.getIntExtra("listType", 0));
    }
}
