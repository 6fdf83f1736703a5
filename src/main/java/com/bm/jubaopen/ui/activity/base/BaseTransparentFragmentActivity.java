/*
 * Makes the status bar translucent in onCreate, so content extends under it. Both setContentView
 * overloads fill the window with the view and then look up R.id.toolbar. When found, the toolbar
 * becomes the support action bar and getToolbar returns it.
 */
package com.bm.jubaopen.ui.activity.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bm.jubaopen.R;

/**
 * 状态栏透明、内容铺到状态栏下的界面（启动页、引导页、手势页等）
 */
public class BaseTransparentFragmentActivity extends BaseMainActivity {

    /**
     * Null until setContentView runs, and it stays null when the layout has no R.id.toolbar.
     */
    private Toolbar toolbar;

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, so it is in place before a subclass calls
        // setContentView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent and passed to the View overload, so both paths size the view
        // and look up the toolbar in the same way.
        setContentView(View.inflate(this, layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Looked up again on every setContentView call, so getToolbar always refers to the current
        // layout.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }
}
