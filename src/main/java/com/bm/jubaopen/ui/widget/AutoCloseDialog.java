package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;

/**
 * 确认关闭自动投标：每个按钮先通知监听器，再关闭对话框。
 */
public class AutoCloseDialog extends Dialog implements View.OnClickListener {

    public interface CloseListener {
        void onConfirm();
        void onCancel();
    }

    private CloseListener listener;

    public AutoCloseDialog(Context context, int themeResId, CloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    private void initViews() {
        ((TextView) findViewById(R.id.dialog_title)).setText("关闭自动投标");
        ((TextView) findViewById(R.id.dialog_message)).setText("关闭后将不再为您自动投标，确定关闭吗？");
        ((TextView) findViewById(R.id.dialog_ok)).setText("确定关闭");
        ((TextView) findViewById(R.id.dialog_cancel)).setText("取消");
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel:
                listener.onCancel();
                cancel();
                break;
            case R.id.dialog_ok:
                listener.onConfirm();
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
