/*
 * Sign-in screen taking a phone number and a password. The phone field is prefilled with the
 * username stored in UserSession. The login button checks the fields before doLogin posts them to
 * "user/sign_in" while a loading dialog shows, and LoginCallback receives both the phone and the
 * password. Other links open password reset and registration.
 */
package com.bm.jubaopen.ui.activity.login;

import android.content.Intent;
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
import com.bm.jubaopen.util.UserSession;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.login.register.RegisterActivity;
import com.loopj.android.http.RequestParams;
import com.bm.jubaopen.api.ApiClient;

public class LoginActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {

	private Toolbar toolbar;

	EditText phoneInput, passwordInput;
	TextView loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);

		initViews();
	}

	private void initViews() {
		toolbar = getToolbar();
		toolbar.setTitle("登录");
		setSupportActionBar(toolbar);

		phoneInput = (EditText) findViewById(R.id.ac_login_phone_input);
		passwordInput = (EditText) findViewById(R.id.ac_login_password_input);
		loginButton = (TextView) findViewById(R.id.ac_login_button);

		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
		findViewById(R.id.ac_login_forget).setOnClickListener(this);
		findViewById(R.id.ac_login_register).setOnClickListener(this);
		findViewById(R.id.ac_login_button).setOnClickListener(this);

		// Each field gets its own PhoneTextWatcher instance bound to this activity.
		phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
		passwordInput.addTextChangedListener(new PhoneTextWatcher(this));
		loginButton.setEnabled(false);

		String username = UserSession.getInstance().getUsername();
		if (username != null && username.length() > 0) {
			phoneInput.setText(UserSession.getInstance().getUsername());
			passwordInput.setSelection(0);
		}
	}

	/**
	 * Shows the loading dialog first, then sends the phone with surrounding spaces trimmed and the
	 * password exactly as typed.
	 */
	public void doLogin() {
		LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());

		String cellphone = phoneInput.getText().toString().trim();
		String password = passwordInput.getText().toString();

		RequestParams params = RequestParamsFactory.create();
		params.put("cellphone", cellphone);
		params.put("password", password);
		
		ApiClient.post(getContext(), "user/sign_in", params, new LoginCallback(this, cellphone, password));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_login_forget:
			startActivity(new Intent(this, PasswordActivity.class));
			break;

		case R.id.ac_login_button:
			// Checks run in order and only the first failure is shown: empty phone, empty
			// password, then phone format. The format rule needs at least 11 characters and a
			// leading "1", with no upper limit: "10000000000" passes, "1000000" fails on length,
			// and "20000000000" fails on the first digit.
			if (phoneInput.getText().length() < 1) {
				ToastUtil.show("请输入用户名");
			} else if (passwordInput.getText().length() < 1) {
				ToastUtil.show("请输入密码");
			} else {
				if (phoneInput.getText().length() < 11 || !phoneInput.getText().toString().startsWith("1")) {
					ToastUtil.show("请输入正确的手机号");
				} else {
					doLogin();
				}
			}
			break;

		case R.id.ac_login_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;

		default:
			break;
		}
	}

}
