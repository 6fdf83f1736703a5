/*
 * Resets a forgotten password, by SMS code, for the phone number passed in as the "username"
 * extra. Tapping the send view checks the number and opens a CaptchaDialog; its confirm callback
 * calls sendCode, which requests the SMS and either starts a 60-second countdown and closes the
 * dialog or refreshes the captcha. Tapping OK runs the form checks and then resetPassword, which
 * posts the new password with the code and, on success, saves the user name and closes the screen.
 * Four FormWatcher instances keep the OK button enabled only while every field is filled.
 */
package com.bm.jubaopen.ui.activity.login;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.widget.CaptchaDialog;
import com.bm.jubaopen.ui.widget.SendCodeTextView;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.Map;

/**
 *【老用户忘记密码
 */
@Deprecated
public class oldPasswordActivity extends BaseFragmentKeyBoardActivity
		implements View.OnClickListener {

	private Toolbar toolbar;
	private TextView usernameView;
	private SendCodeTextView sendCodeView;
	private EditText codeInput;
	private EditText passwordInput, confirmInput;
	private TextView okButton;

	/**
	 * Created anew each time the send view passes the phone check; sendCode's callbacks act on
	 * whichever dialog was created last, so sendCode relies on this field having been set.
	 */
	private CaptchaDialog codeDialog;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_password);
		initViews();
	}

	private void initViews() {
		toolbar = getToolbar();
		toolbar.setTitle("忘记密码");
		setSupportActionBar(toolbar);
		usernameView = (TextView) findViewById(R.id.password_username);
		codeInput = (EditText) findViewById(R.id.password_code);
		passwordInput = (EditText) findViewById(R.id.password_password);
		confirmInput = (EditText) findViewById(R.id.password_again);
		sendCodeView = (SendCodeTextView) findViewById(R.id.password_send);
		okButton = (TextView) findViewById(R.id.password_ok);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.password_ok).setOnClickListener(this);

		usernameView.addTextChangedListener(new FormWatcher());
		codeInput.addTextChangedListener(new FormWatcher());
		passwordInput.addTextChangedListener(new FormWatcher());
		confirmInput.addTextChangedListener(new FormWatcher());
		sendCodeView.setOnClickListener(this);
		// Stays disabled until FormWatcher sees all four fields non-empty.
		okButton.setEnabled(false);
		username = getIntent().getStringExtra("username");
		usernameView.setText("" + username);
	}

	public void sendCode(String captcha) {
		LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
		final String username = usernameView.getText().toString().trim();
		Map<String, String> params = RequestParamsFactory.createBaseParams();
		params.put("cellphone", username);
		params.put("code", captcha);
		RetrofitClient.requestWithParams("msg/send_forget_password_code", params,
				new ResultObserver() {

					@Override
					public void onFinish() {
						LoadingDialogManager.getInstance().dismiss();
					}

					@Override
					public void onResult(ResultCode code, Object obj) {
						LoadingDialogManager.getInstance().dismiss();
						if (code.isSuccess()) {
							ToastUtils.showToast("验证码发送成功，请注意查收");
							// Starts a 60-second countdown on the send view. The dialog is
							// cancelled only on success; a failure keeps it open with a fresh
							// captcha so the user can retry.
							sendCodeView.startCountdown(60);
							codeDialog.cancel();
						} else {
							ToastUtils.showToast(code.getMsg());
							codeDialog.refreshCaptcha();
						}
					}

				});
	}

	public void resetPassword() {
		LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
		final String username = usernameView.getText().toString().trim();
		final String password = passwordInput.getText().toString();
		Map<String, String> params = RequestParamsFactory.createBaseParams();
		params.put("cellphone", username);
		params.put("password", password);
		// The SMS code is trimmed but the password is not, so the password is sent exactly as
		// typed.
		params.put("code", codeInput.getText().toString().trim());
		RetrofitClient.postWithParams("user/forget_password", params,
				new ResultObserver() {

					@Override
					public void onFinish() {
						LoadingDialogManager.getInstance().dismiss();
					}

					@Override
					public void onResult(ResultCode code, Object obj) {
						LoadingDialogManager.getInstance().dismiss();
						if (code.isSuccess()) {
							// oldLoginOkActivity falls back to this stored name when it is opened
							// without a "username" extra.
							PrefsManager.getInstance().setUserName(username);
							ToastUtils.showToast("修改密码成功");
							finish();
						} else {
							ToastUtils.showToast(code.getMsg());
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.password_send:

			// Example: "13800000000" opens the captcha dialog; an empty field, "1380000" or
			// "23800000000" only shows a message.
			if (usernameView.getText().length() < 1) {

				ToastUtils.showToast("请输入手机号码");

			} else if (usernameView.getText().length() < 11
					|| !usernameView.getText().toString().startsWith("1")) {

				ToastUtils.showToast("请输入正确的手机号");

			} else {

				codeDialog = new CaptchaDialog(this, R.style.my_dialog_floating,
						usernameView.getText().toString(),
						new CaptchaDialog.OnCaptchaListener() {

							@Override
							public void onConfirm(String captcha) {
								sendCode(captcha);

							}

							@Override
							public void onCancel() {

							}
						});
				codeDialog.show();
			}
			break;

		case R.id.password_ok:

			// The OK path repeats the phone check, then tests the fields in a fixed order and
			// stops at the first failure, so each tap shows at most one message.
			if (usernameView.getText().length() < 1) {

				ToastUtils.showToast("请输入手机号码");

			} else if (usernameView.getText().length() < 11
					|| !usernameView.getText().toString().startsWith("1")) {

				ToastUtils.showToast("请输入正确的手机号");

			} else {

				if (codeInput.getText().length() < 1) {

					ToastUtils.showToast("请输入验证码");

				} else if (passwordInput.getText().length() < 1) {

					ToastUtils.showToast("请输入密码");

				} else if (passwordInput.getText().length() < 8
						|| passwordInput.getText().length() > 20) {

					// Bounds are inclusive: 8 and 20 characters pass, 7 and 21 are rejected.
					ToastUtils.showToast("密码长度为8-20之间");

				} else if (CommonUtils.containsIllegalChar(passwordInput.getText()
						.toString())) {

					ToastUtils.showToast("密码不能包含非法字符");

				} else if (!CommonUtils.isValidPassword(passwordInput.getText()
						.toString())) {

					// The mix-of-character-kinds check runs only after the length and
					// illegal-character checks have passed.
					ToastUtils.showToast("密码必须包含字母、数字、符号中至少2种");

				} else if (confirmInput.getText().length() < 1) {

					ToastUtils.showToast("请输入确认密码");

				} else if (!passwordInput.getText().toString()
						.equals(confirmInput.getText().toString())) {

					// The comparison is exact, without trimming, so a trailing space in only one
					// field counts as a mismatch.
					ToastUtils.showToast("两次密码输入不一致");

				} else {

					resetPassword();
				}

			}

			break;

		}
	}

	class FormWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Each of the four watchers reads all four fields, so the result does not depend on
			// which field changed; clearing any one of them disables OK again.
			if (usernameView.getText().toString().length() > 0
					&& codeInput.getText().toString().length() > 0
					&& passwordInput.getText().toString().length() > 0
					&& confirmInput.getText().toString().length() > 0) {

				okButton.setEnabled(true);

			} else {

				okButton.setEnabled(false);
			}

		}
	}

}
