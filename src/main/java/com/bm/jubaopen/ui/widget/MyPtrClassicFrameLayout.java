/*
 * A pull-to-refresh layout that stops intercepting touches once a gesture turns horizontal,
 * leaving horizontal swipes to its children. Each ACTION_DOWN records the start point and clears
 * horizontalSwipe; later events compare horizontal and vertical travel from that point.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MyPtrClassicFrameLayout extends PtrClassicFrameLayout {

	public MyPtrClassicFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyPtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	float downX = 0;
	float downY = 0;
	/**
	 * Latches true until the next ACTION_DOWN.
	 */
	boolean horizontalSwipe = false;
	
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        boolean retValue = false;
        if (action == MotionEvent.ACTION_DOWN) {
        	downX = ev.getX();
        	downY = ev.getY();
        	horizontalSwipe = false;
        	retValue = super.onInterceptTouchEvent(ev);
        } else {
        	action = MotionEventCompat.getActionMasked(ev);
        	int moveX = (int) Math.abs(ev.getX() - downX);
        	int moveY = (int) Math.abs(ev.getY() - downY);
        	// Horizontally dominant moves never intercept, e.g. dx 120, dy 30 returns false and
        	// marks the gesture horizontal; vertically dominant moves reach the parent logic only
        	// if it was never marked.
        	if (moveX > moveY) {
        		if (moveX >= 100) {
        			horizontalSwipe = true;
        		}
        	} else {
	        	if (!horizontalSwipe) {
	        		retValue = super.onInterceptTouchEvent(ev);
	        	}
        	}
        }
        return retValue;
    }


}
