/*
 * Opens the event list, waits for the server's events to fill it, and checks both titles and the
 * end-of-list footer. It then follows the second row into the web page that the detail intent
 * names. The ListView wraps its adapter with header and footer views, so the item count is read
 * from the wrapped adapter.
 */
package com.bm.jubaopen.ui.activity.more.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

public class EventActivityTest extends AppTest {

    @Test
    public void listsTheEventsAndOpensOne() {
        EventActivity activity = Robolectric.buildActivity(EventActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.event_list);
        ListAdapter events = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        runFor(100);
        // Rows exist only after the adapter is filled and the ListView has laid out, so both are
        // waited on; more than one child means the rows have been drawn.
        waitFor(() -> events.getCount() > 0 && list.getChildCount() > 1);
        assertEquals(2, events.getCount());
        assertEquals("新手专享活动上线", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("邀请好友 共享奖励", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        // 不足 20 条：没有下一页
        TextView footer = activity.findViewById(R.id.load_more_text);
        assertEquals(activity.getString(R.string.load_more_end), footer.getText().toString());

        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("邀请好友 共享奖励", detail.getStringExtra("title"));
        WebHttpActivity page = Robolectric.buildActivity(WebHttpActivity.class, detail).setup().get();
        // The expected page URL is the server's base URL plus the notice detail path with this
        // event's id, 2002, and it must be what the WebView actually loaded.
        assertEquals(server.baseUrl() + "common/notice/detail/h5?id=2002",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
