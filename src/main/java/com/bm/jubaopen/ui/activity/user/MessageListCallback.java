/*
 * Connects MessageActivity's refresh layout, paging helper and message adapter to PageCallback.
 * The first consumer replaces the messages and the second appends a page; PageCallback picks one
 * from fullLoading.
 */
package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.bean.MessageBean;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.ui.activity.common.PageCallback;

import java.util.List;
import java.util.function.Consumer;

/** fullLoading 为 true 时换掉列表，否则接在后面；满 20 条说明可能还有下一页 */
class MessageListCallback extends PageCallback<ResultListBean<List<MessageBean>>> {

    MessageListCallback(MessageActivity activity, boolean fullLoading) {
        super(activity.refreshLayout, activity.pagingHelper, fullLoading,
                new Consumer<ResultListBean<List<MessageBean>>>() {
                    @Override
                    public void accept(ResultListBean<List<MessageBean>> data) {
                        activity.messageAdapter.setMessages(data.contents);
                    }
                },
                new Consumer<ResultListBean<List<MessageBean>>>() {
                    @Override
                    public void accept(ResultListBean<List<MessageBean>> data) {
                        activity.messageAdapter.addMessages(data.contents);
                    }
                });
    }
}
