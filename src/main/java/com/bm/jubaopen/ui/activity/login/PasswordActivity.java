/*
 * Resets a password using a verification code. The phone shown comes from the "username" extra.
 * The send-code button requests a code from "msg/send_forget_password_code". The submit button
 * first validates all four fields, then posts the phone, the new password and the code to
 * "user/forget_password". Each request shows the loading dialog first and hands its response to a
 * callback bound to this activity.
 */
package com.bm.jubaopen.ui.activity.login;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtil;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.widget.SendCodeTextView;
import com.loopj.android.http.RequestParams;
import com.bm.jubaopen.api.ApiClient;

public class PasswordActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {

	private Toolbar toolbar;

	EditText newPasswordInput, codeInput, confirmPasswordInput;
	SendCodeTextView sendCodeButton;
	TextView submitButton;
	TextView phoneView;

	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_password);

		initViews();
	}

	private void initViews() {
		toolbar = getToolbar();
		toolbar.setTitle("忘记密码");
		setSupportActionBar(toolbar);

		phoneView = (TextView) findViewById(R.id.ac_password_phone_input);
		codeInput = (EditText) findViewById(R.id.ac_password_code_input);
		newPasswordInput = (EditText) findViewById(R.id.ac_password_password_input);
		confirmPasswordInput = (EditText) findViewById(R.id.ac_password_password2_input);
		sendCodeButton = (SendCodeTextView) findViewById(R.id.ac_password_send_code);
		submitButton = (TextView) findViewById(R.id.ac_password_button);

		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
		findViewById(R.id.ac_password_button).setOnClickListener(this);

		// Each of the four fields gets its own PasswordTextWatcher instance bound to this
		// activity.
		phoneView.addTextChangedListener(new PasswordTextWatcher(this));
		codeInput.addTextChangedListener(new PasswordTextWatcher(this));
		newPasswordInput.addTextChangedListener(new PasswordTextWatcher(this));
		confirmPasswordInput.addTextChangedListener(new PasswordTextWatcher(this));
		sendCodeButton.setOnClickListener(this);
		submitButton.setEnabled(false);

		username = getIntent().getStringExtra("username");
		phoneView.setText("" + username);

	}

	/**
	 * The phone and the code are trimmed, but the new password is sent exactly as typed;
	 * ResetPasswordCallback also receives the phone and the new password.
	 */
	public void doResetPassword() {
		LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());

		String phone = phoneView.getText().toString().trim();
		String newPassword = newPasswordInput.getText().toString();
		RequestParams params = RequestParamsFactory.create();
		params.put("cellphone", phone);
		params.put("password", newPassword);
		params.put("code", codeInput.getText().toString().trim());

		ApiClient.post(getContext(), "user/forget_password", params, new ResetPasswordCallback(this, phone, newPassword));
	}

	// 发送验证码
	public void sendCode() {
		// Sends only the trimmed phone; the response goes to SendCodeCallback, and the code is not
		// read here.
		LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());

		String cellphone = phoneView.getText().toString().trim();
		RequestParams params = RequestParamsFactory.create();
		params.put("cellphone", cellphone);
		ApiClient.get(getContext(), "msg/send_forget_password_code", params, new SendCodeCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_password_send_code:
			// Requesting a code uses the same phone rule as submitting: non-empty, at least 11
			// characters, first character "1".
			if (phoneView.getText().length() < 1) {
				ToastUtil.show("请输入手机号码");
			} else {
				if (phoneView.getText().length() < 11 || !phoneView.getText().toString().startsWith("1")) {
					ToastUtil.show("请输入正确的手机号");
				} else {
					sendCode();
				}
			}
			break;

		// Checks stop at the first failure, in this order: phone presence, phone format, code,
		// password presence, password length, confirmation presence, then equality. Length must be
		// 6 to 20 inclusive: "abc12" with 5 characters and any 21-character password are rejected,
		// while exactly 6 or 20 characters pass.
		case R.id.ac_password_button:
			if (phoneView.getText().length() < 1) {
				ToastUtil.show("请输入手机号码");
			} else {
				if (phoneView.getText().length() < 11 || !phoneView.getText().toString().startsWith("1")) {
					ToastUtil.show("请输入正确的手机号");
				} else {
					if (codeInput.getText().length() < 1) {
						ToastUtil.show("请输入验证码");
					} else if (newPasswordInput.getText().length() < 1) {
						ToastUtil.show("请输入密码");
					} else if (newPasswordInput.getText().length() < 6 || newPasswordInput.getText().length() > 20) {
						ToastUtil.show("密码长度为6-20之间");
					} else if (confirmPasswordInput.getText().length() < 1) {
						ToastUtil.show("请输入确认密码");
					} else if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
						ToastUtil.show("两次密码输入不一致");
					} else {
						doResetPassword();
					}
				}
			}
			break;

		default:
			break;
		}
	}

}
