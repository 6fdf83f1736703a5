package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;

/**
 * 提示用户完成银行存管授权：每个按钮先通知监听器，再关闭对话框。
 */
public class AuthDialog extends Dialog implements View.OnClickListener {

    public interface Listener {
        void onConfirm();
        void onCancel();
    }

    private Listener listener;

    public AuthDialog(Context context, int themeResId, Listener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    private void initViews() {
        ((TextView) findViewById(R.id.dialog_title)).setText("存管授权");
        ((TextView) findViewById(R.id.dialog_message)).setText("为保障您的资金安全，请完成银行存管授权。");
        ((TextView) findViewById(R.id.dialog_ok)).setText("立即授权");
        ((TextView) findViewById(R.id.dialog_cancel)).setText("稍后再说");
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
