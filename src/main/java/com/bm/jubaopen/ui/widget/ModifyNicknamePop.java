package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;

/**
 * 注册页的昵称说明：该页没有昵称输入，昵称默认是手机号。只有一个关闭按钮。
 */
public class ModifyNicknamePop extends Dialog {

    public ModifyNicknamePop(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.dialog_title)).setText("昵称");
        ((TextView) findViewById(R.id.dialog_message)).setText("昵称默认为您的手机号。");
        ((TextView) findViewById(R.id.dialog_ok)).setText("我知道了");
        findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
