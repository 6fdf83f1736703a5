/*
 * Draws the gesture-lock grid and turns touches into a pattern string. Touch events append the
 * indices 0-8 of the points the finger lands on to selected, and onDraw renders lines and points
 * from that list. When the finger lifts, finishPattern turns the list into the digits 1-9, sets
 * the error flag in check mode and reports through GestureListener. The drawing stays on screen,
 * in the error color after a failed check, until the next touch or a clear through clearDelayed or
 * one of its two aliases.
 */
package com.bm.jubaopen.ui.widget.Gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture lock: a 3x3 grid of points that the finger connects. The points are numbered 1 to 9,
 * row by row, and a drawing gives the numbers in the order they were touched (e.g. "14789").
 * In check mode the drawing is compared with the password and the result reported.
 */
public class GestureController extends View {

    private static final int COLOR_NORMAL = Color.WHITE;
    /**
     * Colors the lines and selected points after a failed check; otherwise the lines and selected
     * points are white.
     */
    private static final int COLOR_ERROR = Color.parseColor("#F36334");

    /**
     * When checkMode is true, finishPattern compares the drawing with password and raises the
     * check callbacks.
     */
    private final boolean checkMode;
    private final String password;
    private final GestureEvents.GestureListener listener;
    /** normal, selected, error; null draws plain circles. */
    private final Drawable[] icons;

    /**
     * Point indices 0-8 in touch order, with no repeats; each becomes digit index + 1 when the
     * pattern is built.
     */
    private final List<Integer> selected = new ArrayList<>();
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * drawing is true from ACTION_DOWN until the lift or cancel. error holds the last check result
     * until cleared. touchX and touchY hold the latest finger position for the trailing line.
     */
    private boolean drawing;
    private boolean error;
    private float touchX, touchY;

    /**
     * Posted by clearDelayed and removed on every new touch, so a pending clear cannot wipe a
     * drawing already in progress.
     */
    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            selected.clear();
            error = false;
            invalidate();
        }
    };

    public GestureController(Context context, boolean checkMode, String password,
                             GestureEvents.GestureListener listener) {
        this(context, checkMode, null, password, listener);
    }

    /**
     * @param icons drawables for a point: {normal, selected, error}
     */
    public GestureController(Context context, boolean checkMode, int[] icons, String password,
                             GestureEvents.GestureListener listener) {
        super(context);
        this.checkMode = checkMode;
        this.password = password;
        this.listener = listener;
        // Resolves each resource id once into a Drawable, keeping the caller's order and length.
        if (icons != null) {
            this.icons = new Drawable[icons.length];
            for (int i = 0; i < icons.length; i++) {
                this.icons[i] = ContextCompat.getDrawable(context, icons[i]);
            }
        } else {
            this.icons = null;
        }
        // Sets a 2dp outline for the plain circles, scaled by density: 4px at density 2.
        pointPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Puts the grid into the given layout, filling it.
     */
    public void setParentView(ViewGroup parent) {
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Clears the drawn pattern after the given delay in ms; until then it stays on screen.
     */
    public void clearDelayed(long delayMillis) {
        // Dropping any pending clear first keeps at most one scheduled. A delay of 0 or less
        // clears at once on the calling thread.
        removeCallbacks(clearTask);
        if (delayMillis <= 0) {
            clearTask.run();
        } else {
            postDelayed(clearTask, delayMillis);
        }
    }

    /** Same as {@link #clearDelayed(long)}. */
    public void clearPattern(long delayMillis) {
        clearDelayed(delayMillis);
    }

    /** Same as {@link #clearDelayed(long)}. */
    public void reset(long delayMillis) {
        clearDelayed(delayMillis);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed height the grid is square.
        int defaultSide = (int) (300 * getResources().getDisplayMetrics().density);
        // The desired width is 300dp, which is 600px at density 2. The height is then resolved
        // against that width, so the view comes out square unless the parent imposes another
        // height.
        int width = resolveSize(defaultSide, widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    private float cellSize() {
        // Uses the shorter side, so a 900x1200 view gets 300px cells.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int point) {
        // Centers the grid horizontally: on a 900x1200 view, index 4 (column 1) sits at x = 0 +
        // 1.5*300 = 450.
        return (getWidth() - 3 * cellSize()) / 2 + (point % 3 + 0.5f) * cellSize();
    }

    private float centerY(int point) {
        // The row is index / 3: on a 900x1200 view, index 4 sits at y = (1200-900)/2 + 1.5*300 =
        // 600.
        return (getHeight() - 3 * cellSize()) / 2 + (point / 3 + 0.5f) * cellSize();
    }

    private float radius() {
        // Serves as both hit radius and drawing radius, 90px for a 300px cell. Circles of 0.3 cell
        // cannot overlap, so a touch matches at most one point.
        return cellSize() * 0.3f;
    }

    private void addPointAt(float x, float y) {
        // Takes the first unselected point whose circle contains the touch. A point counts only
        // where an event lands inside its circle.
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i), dy = y - centerY(i);
            if (!selected.contains(i) && dx * dx + dy * dy <= radius() * radius()) {
                selected.add(i);
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored on every event so onDraw can draw the trailing line to the finger.
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new drawing replaces one still waiting to be cleared.
                removeCallbacks(clearTask);
                // Resets the state for a fresh drawing, then tries to select the point under the
                // first touch.
                selected.clear();
                error = false;
                drawing = true;
                if (listener != null) {
                    listener.onGestureStart();
                }
                addPointAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    addPointAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    drawing = false;
                    if (listener != null) {
                        listener.onGestureEnd();
                    }
                    // A cancelled gesture, or one that touched no point, ends with onGestureEnd
                    // alone and reports no pattern or check result.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && !selected.isEmpty()) {
                        finishPattern();
                    }
                }
                break;
            default:
                break;
        }
        // Redraws after every event so the trailing line follows the finger. Returning true keeps
        // the rest of the gesture's events coming to this view.
        invalidate();
        return true;
    }

    private void finishPattern() {
        // A selected list of [0, 3, 6, 7, 8] yields "14789".
        StringBuilder pattern = new StringBuilder();
        for (int point : selected) {
            pattern.append(point + 1);
        }
        String code = pattern.toString();
        if (checkMode) {
            // Set before the listener check, so a wrong drawing shows in the error color even with
            // no listener. A null password never matches.
            error = !code.equals(password);
        }
        if (listener == null) {
            return;
        }
        // The same code goes to all three pattern callbacks. In check mode, both success callbacks
        // or both failure callbacks then run.
        listener.onGestureComplete(code);
        listener.onGestureCodeInput(code);
        listener.onPatternInput(code);
        if (checkMode) {
            if (error) {
                listener.onCheckFail();
                listener.onVerifyFailure();
            } else {
                listener.onCheckSuccess();
                listener.onVerifySuccess();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        int color = error ? COLOR_ERROR : COLOR_NORMAL;
        // Lines first, so the points cover their ends.
        linePaint.setColor(color);
        // Makes lines a twentieth of a cell wide, 15px for a 300px cell. Lines join consecutive
        // selected points in drawing order.
        linePaint.setStrokeWidth(cellSize() / 20);
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
        }
        // While the finger is down, a line runs from the last selected point to the finger.
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            float cx = centerX(i), cy = centerY(i);
            if (icons != null) {
                // Uses index 0 for unselected points, 2 for selected points after a failed check
                // and 1 for other selected points. The index is capped at the last entry, so a
                // shorter array reuses its final icon. A null entry draws nothing.
                Drawable icon = icons[Math.min(!on ? 0 : error ? 2 : 1, icons.length - 1)];
                if (icon != null) {
                    icon.setBounds((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
                    icon.draw(canvas);
                }
            } else {
                pointPaint.setStyle(Paint.Style.STROKE);
                // Unselected points stay white. Selected points take the line color and get a
                // filled dot one third of the radius.
                pointPaint.setColor(on ? color : COLOR_NORMAL);
                canvas.drawCircle(cx, cy, r, pointPaint);
                if (on) {
                    pointPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(cx, cy, r / 3, pointPaint);
                }
            }
        }
    }
}
