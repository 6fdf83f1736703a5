/*
 * Helpers for a translucent status bar. getStatusBarHeight reads the system dimen in pixels, and
 * setTranslucent sets the window flag on API 19 and up. applyStatusBarPadding pushes a top view
 * down by the bar's height so its content sits below the bar. applyStatusBar and setToolbar are
 * other names for the second and third steps.
 */
package com.bm.jubaopen.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 透明状态栏（API 19 起），以及给顶部 View 让出状态栏高度。
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such system resource exists, so the height falls back to
        // 0 and the padding step then changes nothing.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // 可在 super.onCreate 之前调用：只改窗口标志
    public static void applyStatusBar(Activity activity) {
        setTranslucent(activity);
    }

    // 透明状态栏下，View 顶部加上状态栏高度的内边距；定高的 View 同时加高
    public static void applyStatusBarPadding(Activity activity, View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int statusHeight = getStatusBarHeight(activity);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed pixel height is grown; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative
        // and left as they are. Example: a 56 px toolbar under a 24 px bar becomes 80 px with 24
        // px more top padding, keeping 56 px for its content.
        if (lp != null && lp.height > 0) {
            lp.height += statusHeight;
            view.setLayoutParams(lp);
        }
        // Each call adds the height again on top of the current padding, so a view must go through
        // this only once.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setToolbar(Activity activity, Toolbar toolbar) {
        applyStatusBarPadding(activity, toolbar);
    }
}
