/*
 * Ends the pull-to-refresh on MoreNoticeActivity. If the request succeeded, it replaces the
 * adapter's notices with the returned contents; otherwise it shows the server message as a toast.
 */
package com.bm.jubaopen.ui.activity.more;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.MoreNoticeBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.ToastUtil;

class NoticeListCallback extends ResultObserver<MoreNoticeBean> {

    private final MoreNoticeActivity activity;

    NoticeListCallback(MoreNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultCode result, MoreNoticeBean data) {
        activity.refreshLayout.refreshComplete();
        if (result.isSuccess()) {
            activity.adapter.setNotices(data.contents);
        } else {
            ToastUtil.show(result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        // The refresh is ended here as well as in onResult, so whichever of the two runs stops the
        // spinner.
        activity.refreshLayout.refreshComplete();
    }
}
