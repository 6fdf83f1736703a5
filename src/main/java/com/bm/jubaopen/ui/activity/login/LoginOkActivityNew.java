/*
 * Password step of login. The phone comes from the "username" extra, or from UserSession when that
 * extra is missing or empty, and is shown in usernameView. doLogin posts the phone with the typed
 * password to "user/sign_in". From here the user can reset the password, which passes the phone
 * on, or switch account, which reopens the phone screen and closes this one.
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
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtil;
import com.bm.jubaopen.util.UserSession;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.loopj.android.http.RequestParams;

/**
 * 登录 输入密码
 * 
 */
public class LoginOkActivityNew extends BaseFragmentKeyBoardActivity implements View.OnClickListener {

	private Toolbar toolbar;

	TextView usernameView;
	private EditText passwordInput;
	TextView loginButton;
	private TextView forgetPasswordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login_ok_new);

		initViews();
	}

	private void initViews() {
		toolbar = getToolbar();
		toolbar.setTitle("登录");
		setSupportActionBar(toolbar);

		usernameView = (TextView) findViewById(R.id.ac_login_phone_input);
		passwordInput = (EditText) findViewById(R.id.ac_login_password_input);
		loginButton = (TextView) findViewById(R.id.ac_login_confirm);
		forgetPasswordView = (TextView) findViewById(R.id.ac_login_change_account);

		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
		forgetPasswordView.setOnClickListener(this);
		findViewById(R.id.ac_login_confirm).setOnClickListener(this);
		findViewById(R.id.ac_login_forget).setOnClickListener(this);

		passwordInput.addTextChangedListener(new PhoneTextWatcher3(this));
		loginButton.setEnabled(false);

		String username = getIntent().getStringExtra("username");
		// A missing or empty extra falls back to the stored username; if that is empty too, the
		// view keeps its layout text.
		if (username != null && username.length() > 0) {
			usernameView.setText(username);
		} else {
			if (UserSession.getInstance().getUsername() != null && UserSession.getInstance().getUsername().length() > 0) {
				usernameView.setText(UserSession.getInstance().getUsername());
			}
		}
		// hasExtra tests only presence, so even an empty "username" extra hides the switch-account
		// link, although the stored name is shown.
		forgetPasswordView.setVisibility(getIntent().hasExtra("username") ? View.GONE : View.VISIBLE);
	}

	public void doLogin() {
		LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());

		String cellphone = usernameView.getText().toString().trim();
		String password = passwordInput.getText().toString();

		RequestParams params = RequestParamsFactory.create();
		params.put("cellphone", cellphone);
		params.put("password", password);

		// Unlike LoginActivity, only the phone is handed to LoginCallback, not the password.
		ApiClient.post(getContext(), "user/sign_in", params, new LoginCallback(this, cellphone));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_login_forget:
			Intent intent1 = new Intent(this, PasswordActivity.class);
			// The trimmed phone becomes the "username" extra, and the reset screen shows it as its
			// phone number.
			intent1.putExtra("username", usernameView.getText().toString().trim());
			startActivity(intent1);
			break;
		case R.id.ac_login_confirm:
			// Only the phone is validated here, with the same rule as the other login screens:
			// non-empty, at least 11 characters, first character "1".
			if (usernameView.getText().length() < 1) {
				ToastUtil.show("请输入用户名");
			} else {
				if (usernameView.getText().length() < 11 || !usernameView.getText().toString().startsWith("1")) {
					ToastUtil.show("请输入正确的手机号");
				} else {
					doLogin();
				}
			}
			break;

		case R.id.ac_login_change_account:
			startActivity(new Intent(this, LoginActivityNew.class));
			// Closing this screen means back from the phone screen does not return to the password
			// step for the previous number.
			finish();
			break;

		default:
			break;
		}
	}

}
