/*
 * Serves as the base for the confirmation and notice dialogs. The constructors only store texts
 * and actions; onCreate later sets the dialog_message layout and applies them in initViews. The
 * two package constructors choose between two buttons and a single OK button, and both funnel into
 * the private one. A click runs that button's stored action, if any, and then cancels the dialog.
 */
package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;

/**
 * 标题、正文和确定/取消按钮的提示框（布局 dialog_message）：按钮先做给定的事，再关闭对话框。
 * 按钮文字为 null 时保留布局里的文字；动作为 null 时按钮只关闭对话框。
 */
class MessageDialog extends Dialog implements View.OnClickListener {

    private final String title;
    private final String message;
    private final String okText;
    private final String cancelText;
    /**
     * Set only by the one-button constructor. It hides the cancel button and leaves it without a
     * click listener.
     */
    private final boolean oneButton;
    private final Runnable onOk;
    private final Runnable onCancel;

    /** 确定和取消两个按钮 */
    MessageDialog(Context context, int themeResId, String title, String message,
                  String okText, String cancelText, Runnable onOk, Runnable onCancel) {
        this(context, themeResId, title, message, okText, cancelText, false, onOk, onCancel);
    }

    /** 只有确定一个按钮，取消按钮隐藏 */
    MessageDialog(Context context, int themeResId, String title, String message, String okText, Runnable onOk) {
        this(context, themeResId, title, message, okText, null, true, onOk, null);
    }

    private MessageDialog(Context context, int themeResId, String title, String message, String okText,
                          String cancelText, boolean oneButton, Runnable onOk, Runnable onCancel) {
        super(context, themeResId);
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
        this.oneButton = oneButton;
        this.onOk = onOk;
        this.onCancel = onCancel;
    }

    /**
     * Must run after setContentView, because findViewById finds nothing before the layout is set;
     * onCreate keeps that order.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        if (okText != null) {
            ((TextView) findViewById(R.id.dialog_ok)).setText(okText);
        }
        if (cancelText != null) {
            ((TextView) findViewById(R.id.dialog_cancel)).setText(cancelText);
        }
        // A hidden cancel button gets no listener, so only OK can reach onClick in that form.
        if (oneButton) {
            findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        } else {
            findViewById(R.id.dialog_cancel).setOnClickListener(this);
        }
        findViewById(R.id.dialog_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs the action first, then cancel(), so the dialog closes even when the action is null.
        // cancel() also fires any OnCancelListener set on the dialog, whichever button was tapped.
        switch (v.getId()) {
            case R.id.dialog_cancel:
                if (onCancel != null) {
                    onCancel.run();
                }
                cancel();
                break;
            case R.id.dialog_ok:
                if (onOk != null) {
                    onOk.run();
                }
                cancel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        initViews();
    }
}
