/*
 * Shows a confirmation screen after a withdrawal request, and its single button closes the screen.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

public class WithdrawalsSuccessActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private void initViews() {

        toolbar = getToolbar();
        toolbar.setTitle("提现申请成功");
        setSupportActionBar(toolbar);

        // The button is not stored, because only its click is needed.
        findViewById(R.id.text_withdrawsuccess_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_withdrawsuccess_button:
                // Closes only this screen and returns to whatever activity lies beneath it.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_success);

        initViews();
    }
}
