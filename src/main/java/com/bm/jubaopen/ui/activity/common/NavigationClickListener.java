/*
 * Click listener for the toolbar navigation button; each click finishes the given activity.
 */
package com.bm.jubaopen.ui.activity.common;

import android.app.Activity;
import android.view.View;

/** 标题栏的返回键：关掉界面 */
public class NavigationClickListener implements View.OnClickListener {

    private final Activity activity;

    public NavigationClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
