package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.MessageBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.ToastUtil;

import java.util.List;

/** fullLoading 为 true 时换掉列表，否则接在后面；满 20 条说明可能还有下一页 */
class MessageListCallback extends ResultObserver<ResultListBean<List<MessageBean>>> {

    private final MessageActivity activity;
    private final boolean fullLoading;

    MessageListCallback(MessageActivity activity, boolean fullLoading) {
        this.activity = activity;
        this.fullLoading = fullLoading;
    }

    @Override
    public void onResult(ResultCode result, ResultListBean<List<MessageBean>> data) {
        activity.refreshLayout.refreshComplete();
        if (!result.isSuccess()) {
            ToastUtil.show(result.getMsg());
            activity.pagingHelper.setState(LoadMoreFooter.LoadState.FAILURE);
            return;
        }
        if (fullLoading) {
            activity.messageAdapter.setMessages(data.contents);
        } else {
            activity.messageAdapter.addMessages(data.contents);
        }
        activity.pagingHelper.setHasMore(true);
        activity.pagingHelper.setState(data.contents != null && data.contents.size() >= 20
                ? LoadMoreFooter.LoadState.LOAD : LoadMoreFooter.LoadState.END);
    }

    @Override
    public void onFinish() {
        activity.refreshLayout.refreshComplete();
        activity.pagingHelper.setState(LoadMoreFooter.LoadState.FAILURE);
    }
}
