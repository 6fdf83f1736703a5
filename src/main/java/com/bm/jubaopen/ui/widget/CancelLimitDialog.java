/*
 * Uses MessageDialog's one-button form, so the cancel button is hidden. OK keeps its layout text
 * because okText is null, and a tap runs onConfirm and then closes.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;

/**
 * 取消退出次数达到上限（结果码 4320）的提示：确定时回调 onConfirm 并关闭。
 */
public class CancelLimitDialog extends MessageDialog {

    public interface CancelLimitCallback {
        void onConfirm();
    }

    public CancelLimitDialog(Context context, int themeResId, CancelLimitCallback callback) {
        super(context, themeResId, "无法取消", "取消退出已达到限制次数。", null, new Runnable() {
            @Override
            public void run() {
                callback.onConfirm();
            }
        });
    }
}
