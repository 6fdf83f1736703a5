/*
 * Keeps the guide dots in step with the pager: when a page is selected, only the dot in
 * activity.dotsLayout at the same index is marked as selected.
 */
package com.bm.jubaopen.ui.activity.base;

import android.support.v4.view.ViewPager;

/** 翻页时点亮对应的圆点 */
class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final GuideAc activity;

    GuidePageChangeListener(GuideAc activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < activity.dotsLayout.getChildCount(); i++) {
            // For example, position 2 selects the third dot and clears all the others; dots beyond
            // the page count stay cleared.
            activity.dotsLayout.getChildAt(i).setSelected(i == position);
        }
    }
}
