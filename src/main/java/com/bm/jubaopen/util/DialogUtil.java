/*
 * Every entry point does nothing when the activity is finishing, because showing a dialog on a
 * closing activity's window can fail with a bad-token error. The sized variants set the window
 * after show(). The dialog's own creation runs inside show(), so setting the width afterwards
 * overrides whatever that setup chose.
 */
package com.bm.jubaopen.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 显示对话框：界面已关闭时不显示；按用途设置对话框窗口的宽度与位置。
 */
public class DialogUtil {

    // 原样显示（选择器等自己定好布局的对话框）
    public static void show(Activity activity, Dialog dialog) {
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    // 居中，宽为屏宽的 85%
    public static void showDialog(Activity activity, Dialog dialog) {
        showWithWidth(activity, dialog, 0.85f, Gravity.CENTER);
    }

    // 活动规则：居中，宽为屏宽的 90%
    public static void showEventRule(Activity activity, Dialog dialog) {
        showWithWidth(activity, dialog, 0.9f, Gravity.CENTER);
    }

    // 选择框：贴底部，与屏同宽
    public static void showSelectDialog(Activity activity, Dialog dialog) {
        showWithWidth(activity, dialog, 1f, Gravity.BOTTOM);
    }

    private static void showWithWidth(Activity activity, Dialog dialog, float ratio, int gravity) {
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is a fraction of the screen, for example 1080px at 0.85 gives 918px; gravity
            // places the window within the screen.
            lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * ratio);
            lp.gravity = gravity;
            window.setAttributes(lp);
        }
    }
}
