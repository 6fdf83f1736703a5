/*
 * Changes the login password: the user enters the old password, a new one and a confirmation,
 * onClick checks them in order, and submitNewPassword posts old and new to "user/reset_password".
 * The new password is also handed to ResetPasswordCallback. signIn sends the session's phone
 * number with a given password to "user/sign_in", and SignInCallback receives both. Each input is
 * paired with its TextInputLayout through a PasswordTextWatcher.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.ui.activity.more.SignInCallback;
import com.bm.jubaopen.ui.activity.more.PasswordTextWatcher;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.UserSession;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;

public class LoginPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {

	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;

	private TextInputLayout oldPasswordLayout;
	private TextInputLayout newPasswordLayout;
	private TextInputLayout confirmPasswordLayout;

	private Toolbar toolbar;
	
	private void initView() {
		toolbar = getToolbar();
		toolbar.setTitle("修改登录密码");
		setSupportActionBar(toolbar);
		
		oldPasswordInput = (EditText) findViewById(R.id.oldPasswordInput);
		newPasswordInput = (EditText) findViewById(R.id.newPasswordInput);
		confirmPasswordInput = (EditText) findViewById(R.id.confirmPasswordInput);
		oldPasswordLayout = (TextInputLayout) findViewById(R.id.oldPasswordLayout);
		newPasswordLayout = (TextInputLayout) findViewById(R.id.newPasswordLayout);
		confirmPasswordLayout = (TextInputLayout) findViewById(R.id.confirmPasswordLayout);

		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
		findViewById(R.id.submitButton).setOnClickListener(this);

		oldPasswordInput.addTextChangedListener(new PasswordTextWatcher(this, oldPasswordLayout));
		newPasswordInput.addTextChangedListener(new PasswordTextWatcher(this, newPasswordLayout));
		confirmPasswordInput.addTextChangedListener(new PasswordTextWatcher(this, confirmPasswordLayout));
		
	}

	/**
	 * 用当前手机号和给定密码重新登录一次
	 */
	public void signIn(String password) {
		String phone = UserSession.getInstance().getPhone();
		// Starts from the basic params rather than the user params used by the other requests
		// here, and carries the credentials as "cellphone" and "password".
		RequestParams params = RequestParamsFactory.basic();
		params.put("cellphone", phone);
		params.put("password", password);
		ApiClient.post(getActivityContext(), "user/sign_in", params, new SignInCallback(this, phone, password));
	}

	public void submitNewPassword() {
		// The loading dialog goes up before the post, and the new password is read once into a
		// local so the callback gets the same string that was sent.
		LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
		RequestParams params = RequestParamsFactory.createUserParams();
		String newPassword = newPasswordInput.getText().toString();
		params.put("old_password", oldPasswordInput.getText().toString());
		params.put("new_password", newPasswordInput.getText().toString());
		ApiClient.post(getActivityContext(), "user/reset_password", params,
				new ResetPasswordCallback(this, newPassword));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitButton:
			// Only the first failure is flagged, as an error on that field. The order is: old
			// password empty, new password empty, new length outside 6 to 20 inclusive (5 or 21
			// characters fail, 6 and 20 pass), confirmation empty, then a mismatch by exact string
			// comparison. No length rule applies to the old password.
			if (oldPasswordInput.getText().length() < 1) {
				oldPasswordInput.setError("请输入原密码");
			} else if (newPasswordInput.getText().length() < 1) {
				newPasswordInput.setError("请输入新密码");
			} else if (newPasswordInput.getText().length() < 6 || newPasswordInput.getText().length() > 20) {
				newPasswordInput.setError("密码长度为6-20之间");
			} else if (confirmPasswordInput.getText().length() < 1) {
				confirmPasswordInput.setError("请再次輸入密码");
			} else if (!confirmPasswordInput.getText().toString().equals(newPasswordInput.getText().toString())) {
				confirmPasswordInput.setError("两次密码不一致");
			} else {
				submitNewPassword();
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_password);

		initView();

	}

}
