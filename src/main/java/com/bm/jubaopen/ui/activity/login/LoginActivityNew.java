/*
 * First step of login or registration: the user enters a phone number, and checkPhone sends it to
 * "user/check" through a CheckPhoneCallback. A LoginReceiver bound to this activity is registered
 * for AppConstants.LOGIN_ACTION in onCreate and unregistered in onDestroy, so it can receive that
 * broadcast for as long as the screen exists.
 */
package com.bm.jubaopen.ui.activity.login;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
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
import com.bm.jubaopen.core.AppConstants;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.loopj.android.http.RequestParams;

public class LoginActivityNew extends BaseFragmentKeyBoardActivity implements View.OnClickListener {

	private Toolbar toolbar;

	EditText phoneInput;
	TextView nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login_new);

		initViews();
		registerLoginReceiver();
	}

	private void initViews() {
		toolbar = getToolbar();
		toolbar.setTitle("登录/注册");
		setSupportActionBar(toolbar);

		phoneInput = (EditText) findViewById(R.id.ac_login_phone_input);
		nextButton = (TextView) findViewById(R.id.ac_login_confirm);

		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
		findViewById(R.id.ac_login_confirm).setOnClickListener(this);

		phoneInput.addTextChangedListener(new PhoneTextWatcher2(this));
		nextButton.setEnabled(false);

		String phone = UserSession.getInstance().getUsername();
		if (phone != null && phone.length() > 0) {
			phoneInput.setText(UserSession.getInstance().getUsername());
			// Puts the cursor after the prefilled number so typing continues at its end.
			phoneInput.setSelection(phoneInput.getText().length());
		}
	}

	// true while the receiver is not registered
	private boolean receiverRegistered = true;

	/**
	 * The flag makes registering idempotent: a second call while the receiver is registered is
	 * skipped, so the same receiver is never registered twice.
	 */
	private void registerLoginReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.LOGIN_ACTION);
		if (receiverRegistered) {
			registerReceiver(loginReceiver, filter);
			receiverRegistered = false;
		}
	}

	/**
	 * Unregisters only after a successful registration, since unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	private void unregisterLoginReceiver() {
		if (!receiverRegistered) {
			unregisterReceiver(loginReceiver);
			receiverRegistered = true;
		}
	}

	/**
	 * Created when the activity object is constructed, so it already exists when onCreate
	 * registers it.
	 */
	protected BroadcastReceiver loginReceiver = new LoginReceiver(this);

	public void checkPhone(String phone) {
		LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
		RequestParams params = RequestParamsFactory.create();
		params.put("cellphone", phone);
		ApiClient.get(getContext(), "user/check", params, new CheckPhoneCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_login_confirm:
			// Empty input is reported first. After that the number needs at least 11 characters
			// and a leading "1": "10000000000" goes on to checkPhone and "20000000000" is
			// rejected. The text is sent untrimmed.
			if (phoneInput.getText().length() < 1) {
				ToastUtil.show("请输入用户名");
			} else {
				if (phoneInput.getText().length() < 11 || !phoneInput.getText().toString().startsWith("1")) {
					ToastUtil.show("请输入正确的手机号");
				} else {
					checkPhone(phoneInput.getText().toString());
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterLoginReceiver();
	}
}
