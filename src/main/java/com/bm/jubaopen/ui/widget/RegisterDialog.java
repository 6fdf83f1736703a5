/*
 * Shows a registration notice whose only handled button, register_ok, closes it.
 */
package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bm.jubaopen.R;

/**
 * 注册提示对话框
 */
public class RegisterDialog extends Dialog implements View.OnClickListener {

    public RegisterDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_ok:
                cancel();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_register_dialog);
        // The click listener is attached after setContentView, since the button lives in that
        // layout.
        findViewById(R.id.register_ok).setOnClickListener(this);
    }
}
