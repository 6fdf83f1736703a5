/*
 * A button that locks itself while a countdown runs, driven by a Handler that posts a
 * CountdownTask holding a reference to this button. startCountdown sets the counting flag, stores
 * the seconds, disables the button and posts the task. Detaching cancels pending posts and drops
 * the handler, and reattaching creates a new one.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

public class SendCodeButton extends Button {

    /**
     * While true, a second startCountdown call is ignored, so the stored seconds are not reset
     * mid-count.
     */
    boolean counting = false;
    int remainingSeconds = 0;
    Handler handler = new Handler();

    Runnable countdownTask = new CountdownTask(this);
    // 初始化

    public SendCodeButton(Context context) {
        super(context);

    }

    public SendCodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public SendCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * 开始倒计时
     *
     * @param remainingSeconds 倒计时的时间（秒）
     */
    public void startCountdown(int remainingSeconds) {
        if (!counting) {
            //初始化标志和时间
            counting = true;
            this.remainingSeconds = remainingSeconds;

            //设置按钮点击无效
            this.setEnabled(false);

            // 立即执行倒计时任务
            handler.postDelayed(countdownTask, 0x0L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending posts are removed before the handler is dropped, so the task does not run after
        // the view leaves the window.
        handler.removeCallbacks(countdownTask);
        handler = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching sets the handler to null, so a reattached button needs a new one before
        // startCountdown can post again.
        if (handler == null) {
            handler = new Handler();
        }
    }

}
