package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;

/**
 * 确认取消退出：确定时回调 onConfirm 并关闭，取消只关闭。
 */
public class CancelInvestDialog extends Dialog implements View.OnClickListener {

    public interface CancelInvestCallback {
        void onConfirm();
    }

    private CancelInvestCallback callback;

    public CancelInvestDialog(Context context, int themeResId, CancelInvestCallback callback) {
        super(context, themeResId);
        this.callback = callback;
    }

    private void initViews() {
        ((TextView) findViewById(R.id.dialog_title)).setText("取消退出");
        ((TextView) findViewById(R.id.dialog_message)).setText("确定要取消退出申请吗？");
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
