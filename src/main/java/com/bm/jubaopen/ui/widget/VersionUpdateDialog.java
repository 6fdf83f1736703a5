/*
 * Shows an update prompt with two buttons whose labels the caller can set. Both buttons and the
 * back key call the listener first and then cancel the dialog, so pressing back counts as choosing
 * to update later.
 */
package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;

/**
 * 版本升级
 */
public class VersionUpdateDialog extends Dialog implements View.OnClickListener {

    public interface OnVersionActionListener {
        void onOkClicked();
        void onCancelClicked();
    }

    /**
     * Required: the buttons and the back key call it without a null check.
     */
    OnVersionActionListener listener = null;
    private boolean forceUpdate = false; // 是否强制更新
    private TextView okButton, cancelButton;
    private String okLabel, cancelLabel; // 按钮标签

    /**
     * Leaves both labels null, so the default texts are shown.
     */
    public VersionUpdateDialog(Context context, int themeResId, OnVersionActionListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }
    public VersionUpdateDialog(Context context, int themeResId, boolean force, String okLabel, String cancelLabel,
                               OnVersionActionListener listener) {
        super(context, themeResId);
        this.listener = listener;
        this.okLabel = okLabel;
        this.cancelLabel = cancelLabel;
        this.forceUpdate = force;
    }

    public void initViews() {
        findViewById(R.id.version_cancel).setOnClickListener(this);
        findViewById(R.id.version_ok).setOnClickListener(this);
        okButton = (TextView) findViewById(R.id.version_ok);
        cancelButton = (TextView) findViewById(R.id.version_cancel);
        // A null or empty label falls back to fixed text: update now for OK, update later for
        // cancel.
        okButton.setText(okLabel != null && okLabel.length() > 0 ? okLabel : "立即更新");
        cancelButton.setText(cancelLabel != null && cancelLabel.length() > 0 ? cancelLabel : "稍后更新");
    }
    @Override
    public void onBackPressed() {
        listener.onCancelClicked();
        cancel();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.version_ok:
                listener.onOkClicked();
                cancel();
                break;
            case R.id.version_cancel:
                listener.onCancelClicked();
                cancel();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_version_dialog);
        initViews();
    }
}
