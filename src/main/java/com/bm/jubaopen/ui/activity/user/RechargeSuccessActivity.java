/*
 * Shows the recharge outcome from the int "code" extra. Zero shows the success layout and title.
 * Any other value shows the fail layout titled as still processing. The action button only closes
 * the screen.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

public class RechargeSuccessActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private LinearLayout successLayout;
    private LinearLayout failLayout;
    private int code;

    private void initViews() {

        // A missing extra defaults to 0, so it is treated as success.
        code = getIntent().getIntExtra("code", 0);

        toolbar = getToolbar();
        toolbar.setTitle(code == 0 ? "充值成功" : "充值处理中");

        setSupportActionBar(toolbar);

        successLayout = (LinearLayout) findViewById(R.id.layout_success);
        failLayout = (LinearLayout) findViewById(R.id.layout_fail);

        successLayout.setVisibility(code == 0 ? View.VISIBLE : View.GONE);
        failLayout.setVisibility(code != 0 ? View.VISIBLE : View.GONE);

        findViewById(R.id.text_action).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recharge_success);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_action:
                finish();
                break;
        }
    }
}
