package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;

/**
 * 确认申请退出：确定时回调 onConfirm 并关闭，取消只关闭。
 */
public class ApplyExitDialog extends Dialog implements View.OnClickListener {

    public interface ApplyExitCallback {
        void onConfirm();
    }

    private ApplyExitCallback callback;

    public ApplyExitDialog(Context context, int themeResId, ApplyExitCallback callback) {
        super(context, themeResId);
        this.callback = callback;
    }

    private void initViews() {
        ((TextView) findViewById(R.id.dialog_title)).setText("申请退出");
        ((TextView) findViewById(R.id.dialog_message)).setText("确定要申请退出该计划吗？");
        ((TextView) findViewById(R.id.dialog_ok)).setText("确定");
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel:
                cancel();
                break;
            case R.id.dialog_ok:
                callback.onConfirm();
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
