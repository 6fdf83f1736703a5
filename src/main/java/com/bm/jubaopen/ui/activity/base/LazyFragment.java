/*
 * Base class for tab fragments. It reports visibility only when three conditions hold together:
 * the fragment is resumed, not hidden, and has the user-visible hint. These are checked again
 * after onResume, onHiddenChanged and setUserVisibleHint, so hide and show calls such as those in
 * MainActivity are noticed too.
 */
package com.bm.jubaopen.ui.activity.base;

import android.support.v4.app.Fragment;

/**
 * 标签页的基类：页面每次显示给用户时调用 onVisible，第一次显示时先调用 onFirstVisible。
 */
public class LazyFragment extends Fragment {

    /**
     * Per instance; a fragment that is recreated calls onFirstVisible again.
     */
    private boolean shownOnce;

    public void onFirstVisible() {
    }

    public void onVisible() {
    }

    private void checkVisible() {
        if (isResumed() && !isHidden() && getUserVisibleHint()) {
            if (!shownOnce) {
                // Set before the call, so onFirstVisible runs once even if it triggers another
                // check.
                shownOnce = true;
                onFirstVisible();
            }
            onVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisible();
    }
}
