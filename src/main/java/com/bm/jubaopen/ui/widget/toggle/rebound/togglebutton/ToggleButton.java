package com.bm.jubaopen.ui.widget.toggle.rebound.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

/**
 * On/off switch whose knob moves on a spring. A click flips it and tells the listener; setting
 * the state from code does not.
 */
public class ToggleButton extends View {

    /**
     * Told when a click flips the switch. The push screens name the callback differently, so both
     * names are called; a screen overrides the one it uses.
     */
    public interface OnToggleChangedListener {
        default void onToggleChanged(ToggleButton toggleButton, boolean on) {
        }

        default void onToggle(ToggleButton toggleButton, boolean on) {
        }
    }

    private static final int ON_COLOR = Color.parseColor("#4EBB7F");
    private static final int OFF_COLOR = Color.parseColor("#DADBDA");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Spring spring;
    private boolean toggleOn;
    private OnToggleChangedListener listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        spring = SpringSystem.create().createSpring();
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(50, 7));
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                invalidate();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setToggleState(!toggleOn);
                if (listener != null) {
                    listener.onToggleChanged(ToggleButton.this, toggleOn);
                    listener.onToggle(ToggleButton.this, toggleOn);
                }
            }
        });
    }

    public void setOnToggleChanged(OnToggleChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the state; the knob springs to it. The listener is not told.
     */
    public void setToggleState(boolean on) {
        toggleOn = on;
        spring.setEndValue(on ? 1 : 0);
    }

    /**
     * Sets the state at once, without the spring. The listener is not told.
     */
    public void setToggleStateNow(boolean on) {
        toggleOn = on;
        spring.setCurrentValue(on ? 1 : 0);
        invalidate();
    }

    public boolean getToggleOn() {
        return toggleOn;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The switch keeps a 5:3 shape at the right end of the view, however wide the view is.
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float width = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), height * 5 / 3);
        height = Math.min(height, width * 3 / 5);
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
        float value = (float) SpringUtil.clamp(spring.getCurrentValue(), 0, 1);

        rect.set(right - width, top, right, top + height);
        paint.setColor(blend(OFF_COLOR, ON_COLOR, value));
        canvas.drawRoundRect(rect, height / 2, height / 2, paint);

        float inset = height / 15;
        float radius = height / 2 - inset;
        float cx = (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1,
                right - width + height / 2, right - height / 2);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + height / 2, radius, paint);
    }

    private static int blend(int from, int to, float fraction) {
        return Color.rgb(
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
    }
}
