package com.bm.jubaopen.ui.activity.more;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.ToastUtil;

class FeedbackCallback extends ResultObserver<Object> {

    private final MoreSuggestionActivity activity;

    FeedbackCallback(MoreSuggestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultCode result, Object data) {
        LoadingManager.getInstance().dismiss();
        if (result.isSuccess()) {
            ToastUtil.show("感谢您的反馈");
            activity.finish();
        } else {
            ToastUtil.show(result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        LoadingManager.getInstance().dismiss();
    }
}
