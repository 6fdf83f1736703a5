package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;

/**
 * 取消退出成功的提示：确定时回调 onConfirm 并关闭。
 */
public class CancelSuccessDialog extends Dialog {

    public interface CancelSuccessCallback {
        void onConfirm();
    }

    private CancelSuccessCallback callback;

    public CancelSuccessDialog(Context context, int themeResId, CancelSuccessCallback callback) {
        super(context, themeResId);
        this.callback = callback;
    }

    private void initViews() {
        ((TextView) findViewById(R.id.dialog_title)).setText("取消成功");
        ((TextView) findViewById(R.id.dialog_message)).setText("已成功取消退出申请。");
        // 只有一个按钮
        findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm();
                cancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        initViews();
    }
}
