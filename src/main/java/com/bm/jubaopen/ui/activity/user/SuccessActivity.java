/*
 * Shows a "request submitted" confirmation for recharge (type 0, also the default) or withdrawal
 * (any other type). The two differ only in title, message and expected time, "10分钟" versus
 * "T+2日内". Both the back arrow and the OK button just finish.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.StatusBarUtil;
import com.bm.jubaopen.ui.activity.base.BaseTransparentFragmentActivity;

/**
 * 成功界面
 *
 */
public class SuccessActivity extends BaseTransparentFragmentActivity implements View.OnClickListener {

	private Toolbar toolbar;
	private int type;

	private TextView successText, timeText;

	private void initViews() {
		// ResultWebActivity sends 0 for recharge and 1 for withdrawal; a missing extra falls back
		// to 0.
		type = getIntent().getIntExtra("type", 0);
		toolbar = getToolbar();
		toolbar.setTitle(type == 0 ? "充值申请成功" : "提现申请成功");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		successText = (TextView) findViewById(R.id.success_text);
		timeText = (TextView) findViewById(R.id.success_time);
		findViewById(R.id.success_ok).setOnClickListener(this);
		successText.setText(type == 0 ? "充值申请已提交" : "提现申请已提交");
		timeText.setText(type == 0 ? "10分钟" : "T+2日内");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.success_ok:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// StatusBarUtil runs before super.onCreate, while applyStatusBarPadding is called after
		// setContentView, once the layout exists.
		StatusBarUtil.applyStatusBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_success);
		super.applyStatusBarPadding();
		initViews();
	}
}
