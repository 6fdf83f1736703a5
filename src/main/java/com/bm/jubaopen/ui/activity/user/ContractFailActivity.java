/*
 * Shows the bank-depository signing failure page and closes it on its own after a short countdown.
 * onCreate inflates the layout and calls initViews, which sets up the toolbar and posts the first
 * tick of countdownTask on handler. Each tick reschedules itself until the count reaches zero and
 * then finishes the activity, and onDestroy drops any tick still pending.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.base.BaseFragmentTransparentActivity;

/**
 * 银行存管签约失败，倒计时结束后自动关闭
 */
public class ContractFailActivity extends BaseFragmentTransparentActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("银行存管签约");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        countdownText = (TextView) findViewById(R.id.depository_time);
        // Resets to 2 so the label reads 2s, then 1s, then 0s, one second apart; the tick after 0s
        // finishes, so the page closes about three seconds after it opens.
        countdown = 2;
        countdownText.setText(countdown + "s");
        handler.postDelayed(countdownTask, 1000);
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
        setContentView(R.layout.user_contract_fail);
        applyStatusBarPadding();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick keeps it from touching the label or calling finish after the
        // activity is gone.
        if (null != handler && null != countdownTask)
            handler.removeCallbacks(countdownTask);
    }
}
