/*
 * Holds the one shared LoadingDialog. show commits a new one under the tag "loading" unless an
 * uncancelled one is already held. dismiss cancels the held dialog and forgets it, so the next
 * show builds a new one.
 */
package com.bm.jubaopen.util;

import android.support.v4.app.FragmentTransaction;

/**
 * 全应用共用的一个“加载中”对话框：show 打开它（已打开就不再打开），dismiss 关掉它。
 */
public class LoadingDialogManager {

    private static final LoadingDialogManager instance = new LoadingDialogManager();

    private LoadingDialog dialog;

    public static LoadingDialogManager getInstance() {
        return instance;
    }

    public void show(FragmentTransaction transaction) {
        if (dialog != null && !dialog.isCancelled()) {
            return;
        }
        dialog = new LoadingDialog();
        transaction.add(dialog, "loading").commitAllowingStateLoss();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }
}
