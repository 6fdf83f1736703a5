/*
 * Sets a first trading password that the user types twice. onClick checks both entries, and
 * submitPayPassword posts the password to "user/set_pay_password" with the shared user params,
 * leaving the reply to InitPayCallback. initView wires both inputs to InitPayTextWatcher instances
 * holding this activity, reads the "phone" extra and leaves the submit button disabled.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtil;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.loopj.android.http.RequestParams;

public class InitPayPasswordActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {
	
	EditText payPasswordInput;
	EditText confirmPasswordInput;
	TextView submitButton;
	
	private String phone;
	
	private Toolbar toolbar;
	
	private void initView() {
		toolbar = getToolbar();
		toolbar.setTitle("设置交易密码");
		setSupportActionBar(toolbar);
		
		payPasswordInput = (EditText) findViewById(R.id.payPasswordInput);
		confirmPasswordInput = (EditText) findViewById(R.id.payPasswordConfirmInput);
		submitButton = (TextView) findViewById(R.id.setPayPasswordButton);
		
		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
		// The click listener is set by looking the button up again by id; it is the same view held
		// in submitButton.
		findViewById(R.id.setPayPasswordButton).setOnClickListener(this);
		
		payPasswordInput.addTextChangedListener(new InitPayTextWatcher(this));
		confirmPasswordInput.addTextChangedListener(new InitPayTextWatcher(this));
		
		phone = getIntent().getStringExtra("phone");

		submitButton.setEnabled(false);
	}
	
	public void submitPayPassword() {
		RequestParams params = RequestParamsFactory.createUserParams();
		params.put("pay_password", payPasswordInput.getText().toString().trim());
		ApiClient.post(this, "user/set_pay_password", params, new InitPayCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setPayPasswordButton:
			// Errors show as toasts, first failure only. The order is: password empty, then any
			// length other than exactly 6 (5 and 7 characters both fail), then an empty
			// confirmation, then a mismatch by exact string comparison.
			if (payPasswordInput.getText().length() < 1) {
				ToastUtil.show("请输入交易密码");
			} else if(payPasswordInput.getText().length()!=6) {
				ToastUtil.show("交易密码为6位数字");
			} else if (confirmPasswordInput.getText().length() < 1) {
				ToastUtil.show("请再次输入密码");
			} else if (!confirmPasswordInput.getText().toString().equals(payPasswordInput.getText().toString())) {
				ToastUtil.show("两次密码不一致");
			} else {
				submitPayPassword();
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initpay_password);

		initView();
		
	}

}
