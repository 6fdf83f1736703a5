/*
 * A text view that acts as a send-code button, disabling itself and counting down seconds.
 * startCountdown posts countdownTask, which reposts itself each second while decrementing, then
 * restores the label and re-enables the view at zero. Detaching cancels pending ticks and drops
 * the handler.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class SendCodeTextView extends AppCompatTextView {

	boolean counting = false;
	int remainingSeconds = 0;
	Handler handler = new Handler();
	
	public SendCodeTextView(Context context) {
		super(context);
	}

	public SendCodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SendCodeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	Runnable countdownTask = new Runnable() {
		public void run() {
			// With after=3 the text shows 2s, 1s, 0s about a second apart, and the label returns a
			// second after 0s.
			if (remainingSeconds > 0) {
				remainingSeconds--;
				handler.postDelayed(this,1000);
				SendCodeTextView.this.setText(remainingSeconds+"s");
			} else {
				SendCodeTextView.this.setText("发送验证码");
				SendCodeTextView.this.setEnabled(true);
				counting = false;
			}
		}
	};

	public void startCountdown(int after) {
		// Calls during a countdown, or after detaching, do nothing.
		if (counting || handler == null || countdownTask == null) {
			return;
		}
		counting = true;
		remainingSeconds = after;
		this.setEnabled(false);
		handler.postDelayed(countdownTask, 0);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(countdownTask);
		handler = null;
	}
}
