/*
 * A LinearLayout forced square: it takes each spec's default size, keeps the larger side, and
 * remeasures both dimensions as EXACTLY that side.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RectLinearLayout extends LinearLayout {

	public RectLinearLayout(Context context) {
		super(context);
	}

	public RectLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RectLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// getDefaultSize with 0 gives the spec size for AT_MOST or EXACTLY and 0 for UNSPECIFIED.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

		int childWidthSize = getMeasuredWidth();
		int childHeightSize = getMeasuredHeight();
		// 高度和宽度一样
		heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(
				childWidthSize > childHeightSize?childWidthSize:childHeightSize, MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
