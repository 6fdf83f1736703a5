package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;

/**
 * 申请退出提交成功的提示：确定时回调 onConfirm 并关闭。
 */
public class ApplyExitSuccessDialog extends Dialog {

    public interface ApplyExitSuccessCallback {
        void onConfirm();
    }

    private ApplyExitSuccessCallback callback;

    public ApplyExitSuccessDialog(Context context, int themeResId, ApplyExitSuccessCallback callback) {
        super(context, themeResId);
        this.callback = callback;
    }

    private void initViews() {
        ((TextView) findViewById(R.id.dialog_title)).setText("提交成功");
        ((TextView) findViewById(R.id.dialog_message)).setText("退出申请已提交成功，请耐心等待处理。");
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
