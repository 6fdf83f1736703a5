/*
 * Handles the sign-up reply on RegisterActivityNew. On success it saves the returned token and the
 * activity's phone, opens RegisterOkActivityNew with regist_reward under "price", and finishes. On
 * failure it only shows the message as a toast.
 */
package com.bm.jubaopen.ui.activity.login;

import android.content.Intent;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.TokenBean;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.ToastUtil;

/** 注册成功：记下 token 和手机号，带着注册奖励去注册完成页 */
class RegisterNewSignUpHandler extends ResultObserver<TokenBean> {

    private final RegisterActivityNew activity;

    RegisterNewSignUpHandler(RegisterActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultCode result, TokenBean data) {
        if (result.isSuccess()) {
            PrefsManager.getInstance().setAccessToken(data.access_token);
            PrefsManager.getInstance().setUserName(activity.phone);
            Intent intent = new Intent(activity, RegisterOkActivityNew.class);
            intent.putExtra("price", data.regist_reward);
            activity.startActivity(intent);
            // Finishing after startActivity removes the registration screen from the back stack,
            // so pressing back on the result screen does not return here.
            activity.finish();
        } else {
            ToastUtil.show(result.getMsg());
        }
    }
}
