/*
 * Opens the notice list and waits for the server's three notices. It checks the first row's name,
 * text and date, the second row's name, and the end footer. The first notice is then opened in
 * WebHttpActivity. Recreating that screen must load the same URL again, and fetching the URL must
 * return a page containing the notice's heading.
 */
package com.bm.jubaopen.ui.activity.more.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jubaopen.AppTest;
import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.common.WebHttpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class MoreNoticeActivityTest extends AppTest {

    @Test
    public void listsTheNoticesAndOpensOne() throws Exception {
        MoreNoticeActivity activity = Robolectric.buildActivity(MoreNoticeActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.notice_list);
        // The ListView wraps its adapter with header and footer views, so notice counts come from
        // the wrapped adapter.
        ListAdapter notices = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> notices.getCount() > 0 && list.getChildCount() > 1);
        assertEquals(3, notices.getCount());
        View row = list.getChildAt(0);
        assertEquals("关于系统升级维护的公告", ((TextView) row.findViewById(R.id.notice_name)).getText().toString());
        assertEquals("系统将于周六凌晨升级维护", ((TextView) row.findViewById(R.id.notice_text)).getText().toString());
        // The date is expected as 2024-3-1, with month and day unpadded.
        assertEquals("2024-3-1", ((TextView) row.findViewById(R.id.notice_time)).getText().toString());
        assertEquals("春节期间提现到账时间安排",
                ((TextView) list.getChildAt(1).findViewById(R.id.notice_name)).getText().toString());
        // 只有一页：列表底部显示“没有更多”
        TextView footer = activity.findViewById(R.id.load_more_text);
        assertEquals(activity.getString(R.string.load_more_end), footer.getText().toString());

        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        ActivityController<WebHttpActivity> page = Robolectric.buildActivity(WebHttpActivity.class, detail).setup();
        String url = shadowOf((WebView) page.get().findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "common/notice/detail/h5?id=1001", url);
        page.recreate();   // turned: the same page again
        // Recreation gives a new activity and WebView, so page.get() is read again, and its loaded
        // URL must equal the one from before.
        assertEquals(url, shadowOf((WebView) page.get().findViewById(R.id.webView)).getLastLoadedUrl());
        // Reading the URL directly shows the server serves the notice's HTML. The \A delimiter
        // matches only at the start of input, so next returns the whole body.
        try (InputStream in = new URL(url).openStream()) {
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html.contains("<h2>关于系统升级维护的公告</h2>"));
        }
    }
}
