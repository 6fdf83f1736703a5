/*
 * Resets the trading password after checking identity: the user enters an ID number, a real name,
 * a new pay password and its confirmation. initView pairs each input with the TextInputLayout
 * around it through a PasswordTextWatcher. onClick validates the fields in a fixed order, and
 * submitPayPassword sends name, ID number and new password to "user/reset_pay_password", with
 * DealPasswordCallback taking the reply.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.ui.activity.more.PasswordTextWatcher;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;

public class DealPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private EditText idNumberInput;
	private EditText nameInput;
	private EditText payPasswordInput;
	private EditText confirmPasswordInput;
	
	private TextInputLayout idNumberLayout;
	private TextInputLayout nameLayout;
	private TextInputLayout payPasswordLayout;
	private TextInputLayout confirmPasswordLayout;

	private Toolbar toolbar;
	
	private void initView() {
		toolbar = getToolbar();
		toolbar.setTitle("交易密码");
		setSupportActionBar(toolbar);
		
		 idNumberInput = (EditText) findViewById(R.id.idNumberInput);
		 nameInput = (EditText) findViewById(R.id.nameInput);
		 payPasswordInput = (EditText) findViewById(R.id.newPasswordInput);
		 confirmPasswordInput = (EditText) findViewById(R.id.confirmPasswordInput);

		 idNumberLayout = (TextInputLayout) findViewById(R.id.idNumberLayout);
		 nameLayout = (TextInputLayout) findViewById(R.id.nameLayout);
		 payPasswordLayout = (TextInputLayout) findViewById(R.id.newPasswordLayout);
		 confirmPasswordLayout = (TextInputLayout) findViewById(R.id.confirmPasswordLayout);

		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
		findViewById(R.id.submitButton).setOnClickListener(this);

		// Each watcher is given the layout that wraps its own input, so the four input and layout
		// pairs line up one to one.
		idNumberInput.addTextChangedListener(new PasswordTextWatcher(this, idNumberLayout));
		nameInput.addTextChangedListener(new PasswordTextWatcher(this, nameLayout));
		payPasswordInput.addTextChangedListener(new PasswordTextWatcher(this, payPasswordLayout));
		confirmPasswordInput.addTextChangedListener(new PasswordTextWatcher(this, confirmPasswordLayout));
	}
	
	/**
	 * Shows the loading dialog before posting; the values are read from the inputs as typed, at
	 * send time.
	 */
	public void submitPayPassword() {
		LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
		RequestParams params = RequestParamsFactory.createUserParams();
		params.put("name", nameInput.getText().toString());
		params.put("id_num", idNumberInput.getText().toString());
		params.put("pay_password", payPasswordInput.getText().toString());
		// The confirmation field is not sent; it only serves the match check in onClick.
		ApiClient.post(getActivityContext(), "user/reset_pay_password", params, new DealPasswordCallback(this));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.submitButton:
				// The checks stop at the first failure and set an error on that EditText only. The
				// ID is checked for empty, then for fewer than 18 characters, so a 17-character
				// entry gets the 18-digit message. Next come the name, the pay password (empty or
				// shorter than 6), and the confirmation (empty, then any difference from the
				// password by exact string comparison).
				if(idNumberInput.getText().length()<1) {
					idNumberInput.setError("请输入身份证号");
				} else if(idNumberInput.getText().length()<18) {
					idNumberInput.setError("请输入18位身份证号");
				} else if(nameInput.getText().length()<1) {
					nameInput.setError("请输入真实姓名");
				} else if(payPasswordInput.getText().length()<1) {
					payPasswordInput.setError("请输入新密码");
				} else if(payPasswordInput.getText().length()<6) {
					payPasswordInput.setError("交易密码必须为6位");
				} else if(confirmPasswordInput.getText().length()<1) {
					confirmPasswordInput.setError("请再次輸入密码");
				} else if(!confirmPasswordInput.getText().toString().equals(payPasswordInput.getText().toString())) {
					confirmPasswordInput.setError("两次密码不一致");
				} else {
					submitPayPassword();
				}

				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal_password);

		initView();

	}

}
