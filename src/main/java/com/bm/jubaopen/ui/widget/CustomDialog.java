package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;

/**
 * 红包活动的活动规则，只有一个关闭按钮。同一个实例可以反复显示。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.dialog_title)).setText("活动规则");
        ((TextView) findViewById(R.id.dialog_message)).setText(
                "1. 投资成功后可获得可分享的红包；\n2. 好友通过分享链接领取红包；\n3. 红包的使用条件和有效期以红包说明为准。");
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
