package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.ToastUtil;

class RevisePayCallback extends ResultObserver<Object> {

    private final RevisePayPasswordActivity activity;

    RevisePayCallback(RevisePayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultCode result, Object data) {
        LoadingManager.getInstance().dismiss();
        if (result.isSuccess()) {
            ToastUtil.show("修改交易密码成功");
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
