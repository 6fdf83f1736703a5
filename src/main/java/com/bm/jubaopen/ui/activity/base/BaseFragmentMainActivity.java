/*
 * Base activity that makes the status bar translucent from KitKat on and tints it with the blue
 * color resource. Its layout-id and single-view setContentView overloads make the content fill the
 * window and turn a view with id toolbar, when the layout has one, into the support action bar.
 * getToolbar returns null until such a content view is set, or when the layout lacks that view.
 */
package com.bm.jubaopen.ui.activity.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.StatusBarTint;

public class BaseFragmentMainActivity extends BaseMainActivity{

    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags as they
     * were, then reapplies the attributes so the change takes effect.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private Toolbar toolbar;

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag exists only from KitKat on, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        StatusBarTint tint=new StatusBarTint(this);
        tint.setStatusBarEnabled(true);
        tint.setStatusBarColor(R.color.blue);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent and passed to the single-view overload, which adds the
        // match-parent params and finds the toolbar.
        View contentView = View.inflate(this, layoutResID, null);
        setContentView(contentView);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        toolbar =  (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

        }
    }


    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view,params);

    }


}
