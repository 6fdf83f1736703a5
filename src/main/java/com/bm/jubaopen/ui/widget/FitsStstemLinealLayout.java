/*
 * RelativeLayout that, from KitKat on, records the left, top and right system window insets for
 * getInsets and zeroes them before default handling, so no padding is applied for them; the bottom
 * inset passes through unchanged.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FitsStstemLinealLayout extends RelativeLayout {
    /**
     * Holds left, top and right; the fourth slot is never written and stays 0.
     */
    private int[] insets = new int[4];

    public FitsStstemLinealLayout(Context context) {
        super(context);
    }

    public FitsStstemLinealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitsStstemLinealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            this.insets[0] = insets.left;
            this.insets[1] = insets.top;
            this.insets[2] = insets.right;
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    public final int[] getInsets() {
        return insets;
    }
}
