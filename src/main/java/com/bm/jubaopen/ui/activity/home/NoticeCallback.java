package com.bm.jubaopen.ui.activity.home;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.NoticeBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.ToastUtil;

class NoticeCallback extends ResultObserver<NoticeBean> {

    private final NoticeActivity activity;

    NoticeCallback(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultCode result, NoticeBean data) {
        LoadingManager.getInstance().dismiss();
        if (result.isSuccess()) {
            activity.showContent(data.text);
        } else {
            ToastUtil.show(result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        LoadingManager.getInstance().dismiss();
    }
}
