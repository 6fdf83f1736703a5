package com.bm.jubaopen.ui.activity.more;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.ToastUtil;

class IntroductionCallback extends ResultObserver<ResultDataBean<String>> {

    private final AboutActivity activity;

    IntroductionCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultCode result, ResultDataBean<String> data) {
        LoadingManager.getInstance().dismiss();
        if (result.isSuccess()) {
            activity.loadPage(data.data);
        } else {
            ToastUtil.show(result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        LoadingManager.getInstance().dismiss();
    }
}
