/*
 * Builds a two-button MessageDialog for applying to exit a plan. OK runs the callback's onConfirm
 * and then closes. Cancel keeps its layout text and only closes, since both its text and its
 * action are null.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;

/**
 * 确认申请退出：确定时回调 onConfirm 并关闭，取消只关闭。
 */
public class ApplyExitDialog extends MessageDialog {

    public interface ApplyExitCallback {
        void onConfirm();
    }

    public ApplyExitDialog(Context context, int themeResId, ApplyExitCallback callback) {
        super(context, themeResId, "申请退出", "确定要申请退出该计划吗？", "确定", null, new Runnable() {
            @Override
            public void run() {
                callback.onConfirm();
            }
        }, null);
    }
}
