/*
 * Shows a generic success or failure result page built from the launching intent, then closes it
 * after a short countdown. initViews reads the title, text, message and isSuccess extras, fills
 * the views and posts the first countdownTask tick. Each tick lowers the count and reposts itself
 * until it reaches zero, then finishes the activity, and onDestroy removes any tick still pending.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.base.BaseFragmentTransparentActivity;

/**
 * 操作结果页，倒计时结束后自动关闭
 */
public class ResultStateActivity extends BaseFragmentTransparentActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView stateText;
    private TextView messageText;
    private LinearLayout mainLayout;

    private void initViews() {
        String title = (String) getIntent().getSerializableExtra("title");
        String text = (String) getIntent().getSerializableExtra("text");
        String message = (String) getIntent().getSerializableExtra("message");
        // A missing isSuccess defaults to true, so callers need to pass it only for failures; the
        // value becomes the selected state of main_layout.
        boolean isSuccess = getIntent().getBooleanExtra("isSuccess", true);
        toolbar = getToolbar();
        toolbar.setTitle("" + title);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        stateText = (TextView) findViewById(R.id.state_text);
        countdownText = (TextView) findViewById(R.id.state_time);
        messageText = (TextView) findViewById(R.id.state_text_message);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        // Starts at 2: the label shows 2s, 1s and 0s a second apart, and the next tick finishes,
        // about three seconds after opening.
        countdown = 2;
        countdownText.setText(countdown + "s");
        handler.postDelayed(countdownTask, 1000);


        stateText.setText(text);
        mainLayout.setSelected(isSuccess);
        // The message line is shown only for text longer than one character; a null, empty or
        // one-character message removes the line with GONE.
        if (null != message && message.length() > 1) {
            messageText.setText(message);
            messageText.setVisibility(View.VISIBLE);
        } else {
            messageText.setVisibility(View.GONE);
        }
    }

    int countdown = 2;
    private TextView countdownText;
    Handler handler = new Handler();
    // 每秒递减倒计时，归零后关闭页面
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdown > 0) {
                countdown--;
                countdownText.setText(countdown + "s");
                handler.postDelayed(this, 1000);
            } else {
                finish();
            }
        }
    };


    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_result_state);
        applyStatusBarPadding();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending tick so that finish and label updates do not run after the activity
        // is destroyed.
        if (null != handler && null != countdownTask)
            handler.removeCallbacks(countdownTask);
    }
}
