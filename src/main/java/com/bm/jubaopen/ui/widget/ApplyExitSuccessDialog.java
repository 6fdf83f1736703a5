/*
 * Uses MessageDialog's one-button form, so the cancel button is hidden. OK keeps its layout text
 * because okText is null, and a tap runs onConfirm and then closes.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;

/**
 * 申请退出提交成功的提示：确定时回调 onConfirm 并关闭。
 */
public class ApplyExitSuccessDialog extends MessageDialog {

    public interface ApplyExitSuccessCallback {
        void onConfirm();
    }

    public ApplyExitSuccessDialog(Context context, int themeResId, ApplyExitSuccessCallback callback) {
        super(context, themeResId, "提交成功", "退出申请已提交成功，请耐心等待处理。", null, new Runnable() {
            @Override
            public void run() {
                callback.onConfirm();
            }
        });
    }
}
