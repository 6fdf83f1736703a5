/*
 * After a successful sign-in, saves the access token and the phone number through PrefsManager. It
 * then broadcasts LOGIN_ACTION and finishes the calling activity.
 */
package com.bm.jubaopen.ui.activity.login;

import android.app.Activity;
import android.content.Intent;

import com.bm.jubaopen.bean.TokenBean;
import com.bm.jubaopen.core.AppConstants;
import com.bm.jubaopen.ui.activity.common.LoadingCallback;
import com.bm.jubaopen.util.PrefsManager;

/** 登录成功：记下 token 和用户名，通知其他登录界面关闭，再关掉本界面 */
class LoginCallback extends LoadingCallback<TokenBean> {

    private final Activity activity;
    private final String cellphone;

    LoginCallback(Activity activity, String cellphone) {
        this.activity = activity;
        this.cellphone = cellphone;
    }

    LoginCallback(Activity activity, String cellphone, String password) {
        this(activity, cellphone);
    }

    @Override
    protected void onSuccess(TokenBean data) {
        PrefsManager.getInstance().setAccessToken(data.access_token);
        PrefsManager.getInstance().setUserName(cellphone);
        // LoginReceiver finishes its activity on any broadcast it gets, so screens listening for
        // this action close along with this one.
        activity.sendBroadcast(new Intent(AppConstants.LOGIN_ACTION));
        activity.finish();
    }
}
