package com.bm.jubaopen.ui.activity.user;

import android.view.View;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.ToastUtil;

/** 已有交易密码时显示修改和找回，没有时只显示设置 */
class ExistPayPasswordCallback extends ResultObserver<ResultDataBean<Boolean>> {

    private final UserSetActivity activity;

    ExistPayPasswordCallback(UserSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultCode result, ResultDataBean<Boolean> data) {
        LoadingManager.getInstance().dismiss();
        if (result.isSuccess()) {
            boolean exists = Boolean.TRUE.equals(data.data);
            activity.payPasswordLayout.setVisibility(exists ? View.GONE : View.VISIBLE);
            activity.revisePayPasswordLayout.setVisibility(exists ? View.VISIBLE : View.GONE);
            activity.regainPayPasswordLayout.setVisibility(exists ? View.VISIBLE : View.GONE);
        } else {
            ToastUtil.show(result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        LoadingManager.getInstance().dismiss();
    }
}
