package com.bm.jubaopen.ui.activity.home.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.home.HomeTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class NoticeActivityTest extends HomeTest {

    private static ShadowWebView page(String id) {
        Intent intent = new Intent().putExtra("title", "公告").putExtra("id", id);
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        return shadowOf((WebView) notice.findViewById(R.id.webView));
    }

    @Test
    public void showsTheServersTextOfTheNotice() {
        ShadowWebView page = page("1001");
        waitFor(() -> page.getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>尊敬的用户：平台将于本周六 00:00-04:00 进行系统升级维护，期间暂停充值与提现，敬请谅解。</p>",
                page.getLastLoadDataWithBaseURL().data);
        assertEquals("https://site.example", page.getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void anUnknownNoticeOnlyTellsTheServersMessage() {
        ShadowWebView page = page("9999");
        waitFor(() -> "公告不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(page.getLastLoadDataWithBaseURL());
    }
}
