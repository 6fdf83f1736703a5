/*
 * Builds a two-button MessageDialog; texts and actions are passed OK first, then cancel. OK
 * forwards to listener.onConfirm and cancel to listener.onCancel, and MessageDialog closes the
 * dialog after either. Closing it any other way, such as with the back key, calls neither method.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;

/**
 * 提示用户完成银行存管授权：每个按钮先通知监听器，再关闭对话框。
 */
public class AuthDialog extends MessageDialog {

    public interface Listener {
        void onConfirm();
        void onCancel();
    }

    public AuthDialog(Context context, int themeResId, Listener listener) {
        super(context, themeResId, "存管授权", "为保障您的资金安全，请完成银行存管授权。", "立即授权", "稍后再说",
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
