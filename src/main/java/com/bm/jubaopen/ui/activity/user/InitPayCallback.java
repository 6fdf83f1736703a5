package com.bm.jubaopen.ui.activity.user;

import android.app.Activity;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.ToastUtil;

class InitPayCallback extends ResultObserver<Object> {

    private final InitPayPasswordActivity activity;

    InitPayCallback(InitPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultCode result, Object data) {
        LoadingManager.getInstance().dismiss();
        if (result.isSuccess()) {
            ToastUtil.show("设置交易密码成功");
            activity.setResult(Activity.RESULT_OK);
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
