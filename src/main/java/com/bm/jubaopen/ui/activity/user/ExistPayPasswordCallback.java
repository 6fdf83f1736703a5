/*
 * Switches UserSetActivity's pay-password rows from the server's yes or no answer. With a pay
 * password, the revise and regain rows show and the set row hides; without one, the reverse.
 */
package com.bm.jubaopen.ui.activity.user;

import android.view.View;

import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.ui.activity.common.LoadingCallback;

/** 已有交易密码时显示修改和找回，没有时只显示设置 */
class ExistPayPasswordCallback extends LoadingCallback<ResultDataBean<Boolean>> {

    private final UserSetActivity activity;

    ExistPayPasswordCallback(UserSetActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSuccess(ResultDataBean<Boolean> data) {
        // Boolean.TRUE.equals treats a null answer as false, so only the set row shows.
        boolean exists = Boolean.TRUE.equals(data.data);
        activity.payPasswordLayout.setVisibility(exists ? View.GONE : View.VISIBLE);
        activity.revisePayPasswordLayout.setVisibility(exists ? View.VISIBLE : View.GONE);
        activity.regainPayPasswordLayout.setVisibility(exists ? View.VISIBLE : View.GONE);
    }
}
