/*
 * Draws its image clipped to a rounded rectangle. It first fills a white rounded rectangle inside
 * an off-screen layer. It then draws the normal image in a nested layer whose paint uses SRC_IN,
 * so only image pixels that fall over that shape are kept. The bounds come from onLayout.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageViewSize extends ImageView {

	private final RectF rect = new RectF();

	/**
	 * 50 dp by default; it is scaled to pixels once in initPaints.
	 */
	private float cornerRadius = 50f;

	private final Paint imagePaint = new Paint();
	private final Paint backgroundPaint = new Paint();

	public RoundImageViewSize(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		initPaints();
	}

	private void initPaints() {
		imagePaint.setAntiAlias(true);
		// SRC_IN keeps source pixels only where the destination already has content, which is the
		// rounded shape drawn first.
		imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(Color.WHITE);// 设置去除边框的部分为何种填充色，有白色，透明等

		// Converts dp to px: with density 2.0 the default becomes 100 px.
		cornerRadius = cornerRadius * getResources().getDisplayMetrics().density;
	}

	@Override
	public void draw(final Canvas canvas) {
		canvas.saveLayer(rect, backgroundPaint, Canvas.ALL_SAVE_FLAG);
		// This rounded shape becomes the mask for the image drawn next.
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint);

		canvas.saveLayer(rect, imagePaint, Canvas.ALL_SAVE_FLAG);
		super.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right,
			final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		final int w = getWidth();
		final int h = getHeight();

		// The clip matches the full view size and is empty until the first layout.
		rect.set(0, 0, w, h);
	}

    /**
     * 设置图片圆角的角度
     *
     * @param radius
     *            角度
     */
    public void setRectAdius(float radius) {
        // Used as pixels directly, with no density scaling, unlike the default radius.
        cornerRadius = radius;
        invalidate();
    }
}
