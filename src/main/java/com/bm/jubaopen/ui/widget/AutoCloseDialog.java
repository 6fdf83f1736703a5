/*
 * Builds a two-button MessageDialog; texts and actions are passed OK first, then cancel. OK
 * forwards to listener.onConfirm and cancel to listener.onCancel, and MessageDialog closes the
 * dialog after either. Closing it any other way, such as with the back key, calls neither method.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;

/**
 * 确认关闭自动投标：每个按钮先通知监听器，再关闭对话框。
 */
public class AutoCloseDialog extends MessageDialog {

    public interface CloseListener {
        void onConfirm();
        void onCancel();
    }

    public AutoCloseDialog(Context context, int themeResId, CloseListener listener) {
        super(context, themeResId, "关闭自动投标", "关闭后将不再为您自动投标，确定关闭吗？", "确定关闭", "取消",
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
