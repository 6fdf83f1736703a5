package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;

/**
 * 取消退出次数达到上限（结果码 4320）的提示：确定时回调 onConfirm 并关闭。
 */
public class CancelLimitDialog extends Dialog {

    public interface CancelLimitCallback {
        void onConfirm();
    }

    private CancelLimitCallback callback;

    public CancelLimitDialog(Context context, int themeResId, CancelLimitCallback callback) {
        super(context, themeResId);
        this.callback = callback;
    }

    private void initViews() {
        ((TextView) findViewById(R.id.dialog_title)).setText("无法取消");
        ((TextView) findViewById(R.id.dialog_message)).setText("取消退出已达到限制次数。");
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
