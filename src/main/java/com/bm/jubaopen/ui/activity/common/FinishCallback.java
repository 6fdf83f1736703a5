/*
 * Request callback for a submit action. On success it shows the given text and then finishes the
 * activity; failures are handled by LoadingCallback.
 */
package com.bm.jubaopen.ui.activity.common;

import android.app.Activity;

import com.bm.jubaopen.util.ToastUtil;

/** 提交成功：提示一句，再关掉界面 */
public class FinishCallback extends LoadingCallback<Object> {

    private final Activity activity;
    private final String successText;

    public FinishCallback(Activity activity, String successText) {
        this.activity = activity;
        this.successText = successText;
    }

    @Override
    protected void onSuccess(Object data) {
        ToastUtil.show(successText);
        activity.finish();
    }
}
