/*
 * Follows one person's messages, reached from the Account tab's message icon. The list loads five
 * unread messages. Opening one loads its web page and lowers the server's unread count by one, and
 * the mark-all button brings the count to zero. Each check pairs the server's count with the
 * unread markers the list's adapter draws.
 */
package com.bm.jubaopen.ui.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.user.message.MessageActivity;
import com.bm.jubaopen.ui.activity.user.messageWeb.MessageWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Messages: the person's messages, one read, all marked read. */
public class MessagesTest extends AccountTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the server's own unread counter for the person directly, without going through any
     * screen.
     */
    private static int unread(String phone) {
        return (Integer) server.user(phone).get("unreadMessages");
    }

    @Test
    public void messagesAreListedOneIsReadAndAllAreMarkedRead() {
        String phone = "13733330040";
        investor(phone, 1000);
        signIn(phone);
        // The count is taken before any screen opens, as the baseline that the later checks
        // subtract from.
        assertEquals(5, unread(phone));

        Intent open = click(openAccountTab().getView(), R.id.icon_message);
        assertOpens(MessageActivity.class, open);
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        assertEquals("全部已读", text(screen.getWindow().getDecorView(), R.id.right));
        runFor(200); // 下拉刷新 100 ms 后开始
        ListView list = screen.findViewById(R.id.message_list);
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 5);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("投资授权成功", text(first, R.id.message_text));
        assertEquals("系统消息", text(first, R.id.message_name));
        assertEquals(View.VISIBLE, first.findViewById(R.id.message_read).getVisibility());

        // 读一条：打开它的页面，服务器记为已读，列表里的未读标记消失
        first.findViewById(R.id.message_layout).performClick();
        Intent read = shadowOf(screen).getNextStartedActivity();
        assertOpens(MessageWebActivity.class, read);
        MessageWebActivity page = Robolectric.buildActivity(MessageWebActivity.class, read).setup().get();
        WebView web = page.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The page URL is the base URL, then page/msg/, then the message id the list put in the
        // intent's id extra.
        assertEquals(server.baseUrl() + "page/msg/" + read.getStringExtra("id"), shadowOf(web).getLastLoadedUrl());
        assertEquals(4, unread(phone));
        // getView with no recycled view rebuilds a row from the adapter's current data. These
        // calls therefore show the read state after the click: row 0 cleared, row 1 still unread.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.message_read).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.message_read).getVisibility());

        // 全部已读
        screen.findViewById(R.id.right).performClick();
        // The wait ends only when the server reports zero and the last of the five rows, index 4,
        // has lost its marker.
        waitFor(() -> unread(phone) == 0
                && list.getAdapter().getView(4, null, list).findViewById(R.id.message_read).getVisibility() == View.GONE);
    }
}
