/*
 * Non-cancelable, untitled dialog fragment whose whole view is one spinning ProgressBar, opened
 * and closed by LoadingDialogManager. The cancelled flag carries a close request until the
 * fragment can act on it: cancel() dismisses right away once the fragment is added, and otherwise
 * onStart dismisses it as soon as it starts.
 */
package com.bm.jubaopen.util;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bm.jubaopen.R;

/**
 * “加载中”对话框：一个转圈的进度条。由 LoadingDialogManager 打开和关闭。
 */
public class LoadingDialog extends DialogFragment {

    private boolean cancelled;

    public static LoadingDialogManager getInstance() {
        return LoadingDialogManager.getInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
        // Back presses and outside touches cannot close it, so it goes away only through cancel()
        // or the onStart check.
        setCancelable(false);
        // 旋转等重建时恢复出来的是新实例，LoadingDialogManager 关不到它：一打开就关上
        if (savedInstanceState != null) {
            cancelled = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new ProgressBar(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // 在打开的事务执行前就被关掉的：一打开就关上
        if (cancelled) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * LoadingDialogManager reads this to tell a live dialog from one that has already been closed.
     */
    boolean isCancelled() {
        return cancelled;
    }

    void cancel() {
        cancelled = true;
        // Before the add transaction has run there is nothing to dismiss yet, so only the flag is
        // set here.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
