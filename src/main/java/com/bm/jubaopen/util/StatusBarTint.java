/*
 * Colours the status bar of a translucent-status window by laying a View of status-bar height
 * across the top of the DecorView. The flag is checked once, in the constructor, so
 * StatusBarUtil.setTranslucent must run before the object is built. If it did not, tintView stays
 * null and both setters silently do nothing. The view starts hidden, so setStatusBarEnabled(true)
 * and setStatusBarColor are both needed to see it.
 */
package com.bm.jubaopen.util;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 透明状态栏下给状态栏着色：在 DecorView 顶部放一个状态栏高度的色块。
 * 窗口没有 FLAG_TRANSLUCENT_STATUS（或 API 19 以下）时不做任何事。
 */
public class StatusBarTint {

    private View tintView;

    public StatusBarTint(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            tintView = new View(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(activity));
            lp.gravity = Gravity.TOP;
            tintView.setLayoutParams(lp);
            tintView.setVisibility(View.GONE);
            // Added as the decor view's last child, it draws above the window content that already
            // sits under the translucent bar.
            decorView.addView(tintView);
        }
    }

    public void setStatusBarEnabled(boolean enabled) {
        if (tintView != null) {
            tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    // colorRes：颜色资源 id
    public void setStatusBarColor(int colorRes) {
        if (tintView != null) {
            // colorRes must be a colour resource id, not a colour value: an id Resources cannot
            // find makes it throw NotFoundException.
            tintView.setBackgroundColor(tintView.getResources().getColor(colorRes));
        }
    }
}
