package com.bm.jubaopen.ui.activity.login;

import android.content.Intent;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.TokenBean;
import com.bm.jubaopen.core.AppConstants;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.ToastUtil;

/** 登录成功：记下 token 和用户名，通知其他登录界面关闭，再关掉本界面 */
class SignInCallback extends ResultObserver<TokenBean> {

    private final LoginOkActivityNew activity;
    private final String cellphone;

    SignInCallback(LoginOkActivityNew activity, String cellphone) {
        this.activity = activity;
        this.cellphone = cellphone;
    }

    @Override
    public void onResult(ResultCode result, TokenBean data) {
        LoadingManager.getInstance().dismiss();
        if (result.isSuccess()) {
            PrefsManager.getInstance().setAccessToken(data.access_token);
            PrefsManager.getInstance().setUserName(cellphone);
            activity.sendBroadcast(new Intent(AppConstants.LOGIN_ACTION));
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
