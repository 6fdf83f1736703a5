/*
 * Uses MessageDialog's one-button form, so the cancel button is hidden. OK keeps its layout text
 * because okText is null, and a tap runs onConfirm and then closes.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;

/**
 * 取消退出成功的提示：确定时回调 onConfirm 并关闭。
 */
public class CancelSuccessDialog extends MessageDialog {

    public interface CancelSuccessCallback {
        void onConfirm();
    }

    public CancelSuccessDialog(Context context, int themeResId, CancelSuccessCallback callback) {
        super(context, themeResId, "取消成功", "已成功取消退出申请。", null, new Runnable() {
            @Override
            public void run() {
                callback.onConfirm();
            }
        });
    }
}
