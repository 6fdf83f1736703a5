/*
 * Handles the sign-in that follows a change of login password. Success stores the new token, phone
 * and password, shows a toast and finishes. A failed result goes through onFinish, which logs out
 * so the user signs in again.
 */
package com.bm.jubaopen.ui.activity.more;

import android.app.Activity;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.TokenBean;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.ToastUtil;

/** 改密码后的重新登录：成功就换上新 token，不成功就退出登录让用户重登 */
public class SignInCallback extends ResultObserver<TokenBean> {

    private final Activity activity;
    private final String cellphone;
    private final String password;

    public SignInCallback(Activity activity, String cellphone, String password) {
        this.activity = activity;
        this.cellphone = cellphone;
        this.password = password;
    }

    @Override
    public void onResult(ResultCode result, TokenBean data) {
        if (result.isSuccess()) {
            LoadingManager.getInstance().dismiss();
            PrefsManager.getInstance().setAccessToken(data.access_token);
            PrefsManager.getInstance().setUserName(cellphone);
            PrefsManager.getInstance().setPassWord(password);
            ToastUtil.show("修改登录密码成功");
            activity.finish();
        } else {
            // Reusing onFinish means a failed result and the finish callback share one logout
            // path.
            onFinish();
        }
    }

    @Override
    public void onFinish() {
        LoadingManager.getInstance().dismiss();
        // The password change itself has already gone through on this path, so the toast still
        // reports success and only asks the user to sign in again.
        MyApplication.getInstance().logout();
        ToastUtil.show("修改登录密码成功，请重新登录");
        activity.finish();
    }
}
