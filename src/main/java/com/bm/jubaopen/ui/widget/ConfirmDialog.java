package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;

/**
 * 交易密码输入框：标题由调用方给出（如“请输入交易密码”），确定时把输入的密码交给监听器并关闭。
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface OnConfirmListener {
        void onConfirm(String password);
    }

    private String title;
    private OnConfirmListener listener;
    private EditText passwordInput;

    public ConfirmDialog(Context context, int themeResId, String title, OnConfirmListener listener) {
        super(context, themeResId);
        this.title = title;
        this.listener = listener;
    }

    private void initViews() {
        ((TextView) findViewById(R.id.confirm_dialog_title)).setText(title);
        passwordInput = (EditText) findViewById(R.id.confirm_dialog_password);
        findViewById(R.id.confirm_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.confirm_dialog_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_dialog_cancel:
                cancel();
                break;
            case R.id.confirm_dialog_ok:
                listener.onConfirm(passwordInput.getText().toString());
                cancel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        initViews();
    }
}
