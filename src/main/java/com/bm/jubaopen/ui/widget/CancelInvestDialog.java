/*
 * Builds a two-button MessageDialog for cancelling an exit application. OK runs the callback's
 * onConfirm and then closes. Cancel keeps its layout text and only closes, since both its text and
 * its action are null.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;

/**
 * 确认取消退出：确定时回调 onConfirm 并关闭，取消只关闭。
 */
public class CancelInvestDialog extends MessageDialog {

    public interface CancelInvestCallback {
        void onConfirm();
    }

    public CancelInvestDialog(Context context, int themeResId, CancelInvestCallback callback) {
        super(context, themeResId, "取消退出", "确定要取消退出申请吗？", "确定", null, new Runnable() {
            @Override
            public void run() {
                callback.onConfirm();
            }
        }, null);
    }
}
