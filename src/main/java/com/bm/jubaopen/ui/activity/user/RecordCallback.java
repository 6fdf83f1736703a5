package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.RecordBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.ToastUtil;

import java.util.List;

/** needClear 为 true 时换掉列表，否则接在后面；满 20 条说明可能还有下一页 */
class RecordCallback extends ResultObserver<ResultListBean<List<RecordBean>>> {

    private final UserRecordActivity activity;
    private final boolean needClear;

    RecordCallback(UserRecordActivity activity, boolean needClear) {
        this.activity = activity;
        this.needClear = needClear;
    }

    @Override
    public void onResult(ResultCode result, ResultListBean<List<RecordBean>> data) {
        activity.refreshLayout.refreshComplete();
        if (!result.isSuccess()) {
            ToastUtil.show(result.getMsg());
            activity.loadMoreHelper.setState(LoadMoreFooter.LoadState.FAILURE);
            return;
        }
        if (needClear) {
            activity.adapter.setRecords(data.contents);
        } else {
            activity.adapter.addRecords(data.contents);
        }
        activity.loadMoreHelper.setHasMore(true);
        activity.loadMoreHelper.setState(data.contents != null && data.contents.size() >= 20
                ? LoadMoreFooter.LoadState.LOAD : LoadMoreFooter.LoadState.END);
    }

    @Override
    public void onFinish() {
        activity.refreshLayout.refreshComplete();
        activity.loadMoreHelper.setState(LoadMoreFooter.LoadState.FAILURE);
    }
}
