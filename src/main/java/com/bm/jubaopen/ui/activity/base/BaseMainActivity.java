/*
 * Root AppCompatActivity base class. It offers getters that return the activity itself, status-bar
 * padding for the layout's toolbar, and a switch for how the window reacts to the soft keyboard.
 */
package com.bm.jubaopen.ui.activity.base;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.StatusBarUtil;

/**
 * 所有界面的基类
 */
public class BaseMainActivity extends AppCompatActivity {

    /**
     * Holds this activity from construction onward; getContext, getActivityContext and getActivity
     * return the same object.
     */
    protected Context context = this;

    public Context getContext() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /** 透明状态栏下，给标题栏让出状态栏的高度 */
    public void applyStatusBarPadding() {
        // Must be called after setContentView; if the layout has no R.id.toolbar, nothing is done.
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            StatusBarUtil.applyStatusBarPadding(this, toolbar);
        }
    }

    /** 软键盘弹出时是否缩小界面，让输入框露出来 */
    public void setKeyboardAdjust(boolean adjust) {
        // RESIZE shrinks the window above the keyboard, while UNSPECIFIED leaves the choice to the
        // system.
        getWindow().setSoftInputMode(adjust ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
    }

    public void initKeyBoard() {
        setKeyboardAdjust(true);
    }
}
