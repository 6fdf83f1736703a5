/*
 * Text switcher that cycles through a list of items on a timer, animating each change with
 * vertical slide transitions. setTextList loads the items and schedules switchTask on the view's
 * handler. Each run advances index, formats the next item with the optional ItemFormatter or
 * String.valueOf, sets the text and reposts itself every intervalMillis. makeView supplies
 * TextViews of the styled itemHeight, the FlipAnimation pair moves the entering and leaving views,
 * and detaching from the window removes pending switches.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bm.jubaopen.R;

import java.util.ArrayList;
import java.util.List;

public class AnimTextView extends TextSwitcher implements ViewSwitcher.ViewFactory{
    /**
     * Height of each generated TextView in pixels, from the itemHeight attribute, defaulting to
     * 36.
     */
    private int textHeight;
    private List<Object> items;
    private ItemFormatter formatter;
    private Context context;
    private AttributeSet attrs;
    private boolean animating;
    private long intervalMillis = 2000;
    private boolean running;
    private Handler handler;
    /**
     * Grows with every switch and is never reset; the shown item is index modulo the list size.
     */
    private int index;
    private Runnable switchTask;
    private FlipAnimation inAnimation;
    private FlipAnimation outAnimation;
    private FlipAnimation reverseInAnimation;
    private FlipAnimation reverseOutAnimation;

    public AnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ty = context.obtainStyledAttributes(attrs, R.styleable.AnimTextView);
        textHeight = (int) ty.getDimension(R.styleable.AnimTextView_itemHeight, 36);
        ty.recycle();
        this.attrs = attrs;
        this.context = context;
        this.animating = false;
        this.running = true;
        this.index = 0;
        handler = new Handler();
        switchTask = new Runnable() {
            @Override
            public void run() {
                // Stops the cycle without reposting when there are no items or running is false;
                // setTextList must be called again to restart it.
                if (null == items || items.size()<=0 || !running){
                    return;
                }
                // Incrementing before reading means the first run already shows item 1: with three
                // items the sequence is 1, 2, 0, 1 and so on.
                index++;
                Object item = items.get(index % items.size());
                String str = null != formatter ? formatter.format(item) : String.valueOf(item);
                // The concatenation turns a null formatter result into the text "null" instead of
                // passing null to setText.
                AnimTextView.this.setText(str+"");
                handler.postDelayed(switchTask, intervalMillis);
            }
        };
        initAnimations();
    }

    /**
     * Builds an 800 ms accelerating transition that is not held after it ends. In
     * applyTransformation, centerXFixed chooses entering versus leaving motion and axis chooses
     * the direction.
     */
    private FlipAnimation createFlipAnimation(float fromDegrees, float toDegrees, boolean centerXFixed, boolean axis){
        FlipAnimation rotateAnim = new FlipAnimation(fromDegrees,toDegrees,
                centerXFixed,axis);
        rotateAnim.setDuration(800);
        rotateAnim.setFillAfter(false);
        rotateAnim.setInterpolator(new AccelerateInterpolator());
        return rotateAnim;
    }

    /**
     * Setup all animations
     */
    private void initAnimations() {
        setFactory(this);
        // Forward pair: the entering view moves from minus the view height to zero and the leaving
        // view from zero to plus the height, so both travel the same way. The reverse pair, built
        // with axis false, mirrors this.
        inAnimation = createFlipAnimation(-90,0,true,true);
        outAnimation = createFlipAnimation(0,90,false,true);
        reverseInAnimation = createFlipAnimation(90,0,true,false);
        reverseOutAnimation = createFlipAnimation(0,-90,false,false);
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }
    class FlipAnimation extends Animation{

        private final float fromDegrees;
        private final float toDegrees;
        private final boolean centerXFixed;
        private final boolean axis;
        private float centerX;
        private float centerY;
        private Camera camera;
        public FlipAnimation(float fromDegrees, float toDegrees, boolean centerXFixed, boolean axis){
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.centerXFixed = centerXFixed;
            this.axis = axis;
        }
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // The whole switcher's height becomes the slide distance, and its width and height are
            // used as the pivot point.
            centerY = AnimTextView.this.getHeight();
            centerX = AnimTextView.this.getWidth();
        }


        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float angle = fromDegrees+((toDegrees-fromDegrees)*interpolatedTime);
            final float rCenterX = centerX;
            final float rCenterY = centerY;
            final Camera rCamera = camera;
            final int direction = axis ? 1 : -1;
            final Matrix matrix = t.getMatrix();
            rCamera.save();

            // Entering views slide in from the offset, leaving views slide out to it
            if (centerXFixed) {
                // At interpolatedTime 0 an entering view sits a full height away, at direction
                // times minus centerY, and arrives at 0 when the time reaches 1.
                rCamera.translate(0, direction * centerY * (interpolatedTime - 1.0f), 0);
            } else {
                // A leaving view goes from 0 to direction times centerY over the animation.
                rCamera.translate(0, direction * centerY * interpolatedTime, 0);
            }

            rCamera.getMatrix(matrix);
            rCamera.restore();

            // Applies the camera transform around the point (centerX, centerY) rather than around
            // the origin.
            matrix.preTranslate(-rCenterX, -rCenterY);
            matrix.postTranslate(rCenterX, rCenterY);
        }
    }
    /**
     * Replaces the items with the contents of textList and restarts the timer, so the first switch
     * happens intervalMillis after this call. Any pending switch is removed first, so repeated
     * calls do not stack timers. A null list throws from addAll.
     */
    public void setTextList(List<String> textList){
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.addAll(textList);
        handler.removeCallbacks(switchTask);
        handler.postDelayed(switchTask, intervalMillis);
    }



    @Override
    public View makeView() {
        // Passing the switcher's attrs lets each TextView pick up the text styling declared on
        // this view in XML.
        TextView tView = new TextView(context,attrs);
        tView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        tView.setHeight(textHeight);
        return tView;
    }
    public interface ItemFormatter{
        public String format(Object item);
    }
    /**
     * Returns the item for the current index. It throws if setTextList was never called, and
     * divides by zero on an empty list.
     */
    public Object getItem(){
        return items.get(index % items.size());
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch action is inspected, but all events go on to the default dispatch unchanged.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending switch. The cycle does not resume on reattach unless setTextList is
        // called again.
        if (handler!=null && switchTask!=null){
            handler.removeCallbacks(switchTask);
        }
    }
}
