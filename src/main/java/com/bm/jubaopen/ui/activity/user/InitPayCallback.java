/*
 * Once the pay password is set, shows a success toast, returns RESULT_OK and finishes
 * InitPayPasswordActivity.
 */
package com.bm.jubaopen.ui.activity.user;

import android.app.Activity;

import com.bm.jubaopen.ui.activity.common.LoadingCallback;
import com.bm.jubaopen.util.ToastUtil;

class InitPayCallback extends LoadingCallback<Object> {

    private final InitPayPasswordActivity activity;

    InitPayCallback(InitPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSuccess(Object data) {
        ToastUtil.show("设置交易密码成功");
        // setResult must come before finish, so the caller receives RESULT_OK in onActivityResult.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
