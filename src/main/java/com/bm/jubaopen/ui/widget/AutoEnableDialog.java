package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;

/**
 * 确认开启自动投标：每个按钮先通知监听器，再关闭对话框。
 */
public class AutoEnableDialog extends Dialog implements View.OnClickListener {

    public interface EnableListener {
        void onConfirm();
        void onCancel();
    }

    private EnableListener listener;

    public AutoEnableDialog(Context context, int themeResId, EnableListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    private void initViews() {
        ((TextView) findViewById(R.id.dialog_title)).setText("开启自动投标");
        ((TextView) findViewById(R.id.dialog_message)).setText("开启后将按您的配置自动投标，确定开启吗？");
        ((TextView) findViewById(R.id.dialog_ok)).setText("确定开启");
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
