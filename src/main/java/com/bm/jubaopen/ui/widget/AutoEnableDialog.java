/*
 * Builds a two-button MessageDialog; texts and actions are passed OK first, then cancel. OK
 * forwards to listener.onConfirm and cancel to listener.onCancel, and MessageDialog closes the
 * dialog after either. Closing it any other way, such as with the back key, calls neither method.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;

/**
 * 确认开启自动投标：每个按钮先通知监听器，再关闭对话框。
 */
public class AutoEnableDialog extends MessageDialog {

    public interface EnableListener {
        void onConfirm();
        void onCancel();
    }

    public AutoEnableDialog(Context context, int themeResId, EnableListener listener) {
        super(context, themeResId, "开启自动投标", "开启后将按您的配置自动投标，确定开启吗？", "确定开启", "取消",
                new Runnable() {
                    @Override
                    public void run() {
                        listener.onConfirm();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancel();
                    }
                });
    }
}
