/*
 * Keeps UserInvestActivity's tabs in step with the pager by passing each newly selected page index
 * to selectTab.
 */
package com.bm.jubaopen.ui.activity.user;

import android.support.v4.view.ViewPager;

/** 翻页时让页签跟着切换 */
class InvestPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final UserInvestActivity activity;

    InvestPageChangeListener(UserInvestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectTab(position);
    }
}
