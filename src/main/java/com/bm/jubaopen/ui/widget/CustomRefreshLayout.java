/*
 * SwipeRefreshLayout that decides whether a pull may refresh by searching its whole child tree for
 * a view that can still scroll up. canChildScrollUp delegates to canGroupScrollUp, which recurses
 * through nested ViewGroups. It returns true as soon as any RecyclerView, list or other view
 * reports room to scroll up. Only when none can does the pull start a refresh.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class CustomRefreshLayout extends SwipeRefreshLayout{

    private static final String TAG = CustomRefreshLayout.class.getCanonicalName();
    public CustomRefreshLayout(Context context) {
        super(context);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Treats the list as at the top only when item 0 is fully visible. If no item is fully
     * visible, for example one item taller than the view, it asks the RecyclerView directly. The
     * layout manager must be a LinearLayoutManager, or the cast throws.
     */
    public boolean canRecyclerScrollUp(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstCompletelyVisibleItemPosition == RecyclerView.NO_POSITION) {
            return ViewCompat.canScrollVertically(recyclerView, -1);
        }
        return firstCompletelyVisibleItemPosition != 0;
    }

    public boolean canGroupScrollUp(ViewGroup viewGroup) {

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View groupChild = viewGroup.getChildAt(i);
            if (groupChild instanceof RecyclerView) {
                if (canRecyclerScrollUp((RecyclerView) groupChild)) {
                    return true;
                }
            } else if (groupChild instanceof AbsListView) {
                if (ViewCompat.canScrollVertically(groupChild, -1)) {
                    return true;
                }
            } else if (groupChild instanceof ViewGroup) {
                if (canGroupScrollUp((ViewGroup) groupChild)) {
                    return true;
                }

            } else {
                if (ViewCompat.canScrollVertically(groupChild, -1)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean canChildScrollUp() {
        return canGroupScrollUp(this);
    }
}
