/*
 * Pager adapter for the guide pages. In its constructor it adds a click listener to the last page
 * view, and a click there makes the activity open the main screen and finish.
 */
package com.bm.jubaopen.ui.activity.base;

import android.view.View;

import com.bm.jubaopen.ui.adapter.ViewPagerAdapter;

import java.util.List;

/** 引导页：点最后一页进入主界面 */
class GuidePagerAdapter extends ViewPagerAdapter {

    GuidePagerAdapter(final GuideAc activity, List<View> views) {
        super(views);
        // views must not be empty, because get(-1) would throw.
        views.get(views.size() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.enterMainAndFinish();
            }
        });
    }
}
