/*
 * Checks the More tab of the main screen. It covers where each entry leads, the version check and
 * the download it starts, the customer-service chat signed in and signed out, and sign-out. Each
 * test opens the tab by clicking it on MainActivity and keeps the activity and the fragment in
 * fields so assertions can reach both. Started activities and services are read from the
 * application's shadow. The Ntalker singleton is logged out before every test.
 */
package com.bm.jubaopen.ui.activity.more.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.jubaopen.AppTest;
import com.bm.jubaopen.R;
import com.bm.jubaopen.core.AppConfig;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.more.event.EventActivity;
import com.bm.jubaopen.ui.activity.more.notice.MoreNoticeActivity;
import com.bm.jubaopen.ui.service.UpdateService;
import com.bm.jubaopen.ui.widget.VersionUpdateDialog;
import com.bm.jubaopen.util.FileUtils;
import com.bm.jubaopen.util.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipFile;

import cn.xiaoneng.uiapi.Ntalker;

public class MoreFragmentTest extends AppTest {

    /**
     * The number used to sign in; the chat tests expect it inside the chat user id.
     */
    private static final String PHONE = "13800000000";

    private MainActivity main;
    private Fragment more;
    private Application app;

    @Before
    public void noChatSession() {
        app = RuntimeEnvironment.getApplication();
        Ntalker.getInstance().logout();
    }

    /** Opens the main screen and clicks its More tab, as a person does. */
    private View openMoreTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_more).performClick();
        runLooper();
        // runLooper lets the pending fragment transaction from the tab click complete. The
        // fragment is then found by the fourth name in AppConfig.fragmentNames.
        more = main.getSupportFragmentManager().findFragmentByTag(AppConfig.fragmentNames[3]);
        return more.getView();
    }

    /**
     * Clicks an entry, runs the posted work, and takes the next activity intent the application
     * recorded, or null if none was started; each call uses up that intent.
     */
    private Intent click(View root, int id) {
        root.findViewById(id).performClick();
        runLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Copies the stream in 4096-byte blocks until read returns zero or less, closes it, and
     * decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void entriesOpenWhatTheirCodeSays() {
        View root = openMoreTab();
        assertEquals("V1.0.0", ((TextView) root.findViewById(R.id.more_version)).getText().toString());
        assertEquals(MoreNoticeActivity.class.getName(), click(root, R.id.more_notice_layout).getComponent().getClassName());
        assertEquals(EventActivity.class.getName(), click(root, R.id.more_event_layout).getComponent().getClassName());
        // Entries and URLs pair by index: three remote pages, then the contact page, which is a
        // bundled asset.
        int[] ids = {R.id.more_memorabilia_layout, R.id.more_help_layout, R.id.more_security_layout, R.id.more_phone_layout};
        String[] urls = {"http://slider.sampleapp.example/app/bigdeal.html", "http://slider.sampleapp.example/app/about.html",
                "http://slider.sampleapp.example/app/safe.html", "file:///android_asset/more_contact.html"};
        Intent page = null;
        for (int i = 0; i < ids.length; i++) {
            page = click(root, ids[i]);
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("url"));
        }
        // page is left holding the last intent, the contact entry's, and opening it checks that
        // the WebView loads the asset URL.
        WebActivity contact = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals("file:///android_asset/more_contact.html",
                shadowOf((WebView) contact.findViewById(R.id.webView)).getLastLoadedUrl());

        // 拨号：请求码 4001 的界面返回 RESULT_OK 后打开拨号界面
        more.onActivityResult(4001, Activity.RESULT_OK, null);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void newerVersionIsOfferedAndItsDownloadWritten() throws Exception {
        // The server is set to offer 1.1.0, newer than the V1.0.0 the tab shows, so the version
        // click should bring up the update dialog.
        server.setUpdate("1.1.0", "0.9.0");
        View root = openMoreTab();
        root.findViewById(R.id.more_version_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView ok = dialog.findViewById(R.id.version_ok);
        assertEquals("立即更新", ok.getText().toString());
        ok.performClick();
        // Confirming closes the dialog and starts UpdateService with the download URL as an extra.
        assertFalse(dialog.isShowing());

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals(server.baseUrl() + "download/app-release.apk", start.getStringExtra("url"));
        // Robolectric only records started services, so the service is created and given a start
        // command by hand to run the download.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progress = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(R.layout.service_upadate, progress.contentView.getLayoutId());

        // The test waits until an install intent has been recorded. peekNextStartedActivity looks
        // without removing it, which leaves the intent for getNextStartedActivity to take.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at a content URI from the app's file provider, with the
        // package-archive MIME type.
        assertEquals("content://com.bm.jubaopen.fileprovider/download/jubaopen.apk", install.getDataString());
        File apk = FileUtils.getFile("jubaopen.apk");
        // Opening the written file as a zip and reading its version entry shows the downloaded
        // bytes form an archive carrying the offered version.
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("versionName=1.1.0\n", read(zip.getInputStream(zip.getEntry("META-INF/VERSION"))));
        }
        // The notification's RemoteViews are inflated to read what they last showed, 100% and a
        // full bar, even though no notification remains posted afterwards.
        View shown = progress.contentView.apply(app, null);
        assertEquals("100%", ((TextView) shown.findViewById(R.id.update_content)).getText().toString());
        assertEquals(100, ((ProgressBar) shown.findViewById(R.id.update_progress)).getProgress());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void currentVersionGetsTheNoUpdateMessage() {
        View root = openMoreTab();
        root.findViewById(R.id.more_version_layout).performClick();
        waitFor(() -> "当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // When there is no newer version, only the toast appears and no update dialog is shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
    }

    @Test
    public void customerServiceOpensTheChatSignedIn() throws Exception {
        signIn(PHONE, "demo12345");
        View root = openMoreTab();
        // The count is read first so the test looks for exactly one more chat opened by the click,
        // whatever earlier tests left behind.
        int chats = Ntalker.getInstance().chatCount;
        root.findViewById(R.id.more_serve_layout).performClick();
        waitFor(() -> Ntalker.getInstance().chatCount == chats + 1);
        // Signed in, the chat user id is the number with the sampleapp_ prefix, and the chat opens
        // with the fixed setting id.
        assertEquals("sampleapp_" + PHONE, Ntalker.getInstance().userId);
        assertEquals("kf_9001_1000", Ntalker.getInstance().chatSettingId);
    }

    @Test
    public void customerServiceSignedOutOpensTheChatWithNoOne() {
        // A leftover chat login is set up first, so the test shows that opening the chat signed
        // out clears the user id instead of reusing it.
        Ntalker.getInstance().login("sampleapp_someone", "sampleapp_someone", 5);
        View root = openMoreTab();
        int chats = Ntalker.getInstance().chatCount;
        root.findViewById(R.id.more_serve_layout).performClick();
        waitFor(() -> Ntalker.getInstance().chatCount == chats + 1);
        assertNull(Ntalker.getInstance().userId);
    }

    @Test
    public void signOutEndsTheSessionAndShowsHome() throws Exception {
        // signIn returns the access token, kept so the server can be asked later whether that
        // token still works.
        String token = signIn(PHONE, "demo12345");
        View root = openMoreTab();
        View home = main.getSupportFragmentManager().findFragmentByTag(AppConfig.fragmentNames[0]).getView();
        runFor(200); // Home's pull-to-refresh starts 100 ms on
        // The account block on Home becomes visible once Home has loaded as signed in.
        waitFor(() -> home.findViewById(R.id.home_user_info_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.more_loginOut_layout).getVisibility());
        // The chat is logged in so that sign-out can be seen clearing its user id.
        Ntalker.getInstance().login("sampleapp_" + PHONE, "sampleapp_" + PHONE, 5);

        root.findViewById(R.id.more_loginOut).performClick();
        // Sign-out counts as done once a user-detail call with the old token returns code 1001.
        // call throws checked exceptions, which are wrapped so the lambda can serve as a wait
        // condition.
        waitFor(() -> {
            try {
                return "1001".equals(call("user/detail", "access_token=" + token).get("code").getAsString());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertFalse(PrefsManager.getInstance().isLoggedIn());
        assertNull(Ntalker.getInstance().userId);
        // After sign-out the main screen is back on page 0, Home is shown, More is hidden, and the
        // sign-out entry is gone.
        assertEquals(0, main.currentPage);
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(AppConfig.fragmentNames[0]).isHidden());
        assertTrue(more.isHidden());
        assertEquals(View.GONE, root.findViewById(R.id.more_loginOut_layout).getVisibility());
        // Home, shown again, has the sign-up entry in place of the person's account
        waitFor(() -> home.findViewById(R.id.register_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.home_user_info_layout).getVisibility());
    }
}
