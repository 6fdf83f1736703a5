/*
 * Opens a bank depository account from the user's name, ID number and bank-reserved phone number.
 * The confirm button checks these fields and then calls httpDepository, which posts them and opens
 * ResultWebActivity with the returned contract url and body. The shared AppConfig.enabledFlagThree
 * gates the post: it is cleared when a request is sent and set again in the callbacks, and
 * oldBankAddActivity's bind request also sets it. A receiver for USER_CONTRACT_RESULT_ACTION,
 * registered in onCreate and removed in onDestroy, closes the screen.
 */
package com.bm.jubaopen.ui.activity.deprecated.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.core.AppConfig;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardTransparentActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;

import java.util.Map;

/**
 * 开通银行存管
 */
@Deprecated
public class oldDepositoryActivity extends BaseFragmentKeyBoardTransparentActivity implements OnClickListener {
	private Toolbar toolbar;

	private TextView nameText; //真实姓名
	private TextView identificationText; //身份证号
	private EditText phoneEdit; //手机号
	private TextView okButton;

	private void initView() {
		toolbar = getToolbar();
		toolbar.setTitle("开通银行存管");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		nameText = (TextView) findViewById(R.id.depository_name);
		identificationText = (TextView) findViewById(R.id.depository_identification);
		phoneEdit = (EditText) findViewById(R.id.depository_phone);
		okButton = (TextView) findViewById(R.id.depository_ok);

		okButton.setOnClickListener(this);
	}

	public void httpDepository(final View v) {
		// The button is disabled before the flag check and is turned back on only in the request
		// callbacks.
		v.setEnabled(false);
		// The flag acts as an app-wide guard: it is false while an open or bind request is in
		// flight, and a second call in that window sends nothing.
		if (AppConfig.enabledFlagThree == true) {
			AppConfig.enabledFlagThree = false;
			LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
			Map<String, String> params = RequestParamsFactory.createHeaders();
			params.put("userName", nameText.getText().toString().trim());
			params.put("idNum", identificationText.getText().toString().trim());
			params.put("cellphone", phoneEdit.getText().toString().trim());
			RetrofitClient.postWithParams("aries/bank/account/open", params, new ResultObserver<ResultDataBean<ContractBean>>() {
				@Override
				public void onFinish() {
					v.setEnabled(true);
					LoadingDialogManager.getInstance().dismiss();

					AppConfig.enabledFlagThree = true;
				}

				@Override
				public void onResult(ResultCode code, ResultDataBean<ContractBean> data) {
					v.setEnabled(true);
					LoadingDialogManager.getInstance().dismiss();

					AppConfig.enabledFlagThree = true;
					if (code.isSuccess()) {
						ContractBean bean = data.data;
						if (bean != null && bean.url != null) {
							// Removes pairs of adjacent single quotes before the url and body are
							// passed to the web page.
							bean.url = bean.url.replaceAll("''", "");
							bean.body = bean.body.replaceAll("''", "");
							Intent intent = new Intent(oldDepositoryActivity.this, ResultWebActivity.class);
							intent.putExtra("title", "银行存管签约");
							intent.putExtra("url", bean.url);
							intent.putExtra("body", bean.body);
							intent.putExtra("resultUrl", "/aries/bank/account/open/return");
							// This is not started for a result; the contract outcome arrives
							// instead through the USER_CONTRACT_RESULT_ACTION receiver.
							startActivity(intent);
						}
					} else {
						ToastUtils.showToast(code.getMsg());
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.depository_ok: //底部确认按钮
				// Fields are checked in order: name and ID must be non-empty (these two are
				// checked untrimmed), then the trimmed phone must be non-empty and at least 11
				// characters long.
				if (TextUtils.isEmpty(nameText.getText().toString())) {
					ToastUtils.showToast("请输入真实姓名");
				} else if (TextUtils.isEmpty(identificationText.getText().toString())) {
					ToastUtils.showToast("请输入身份证号码");
				} else if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
					ToastUtils.showToast("请输入银行预留手机号");
				} else if (phoneEdit.getText().toString().trim().length() < 11) {
					ToastUtils.showToast("请输入正确的银行预留手机号");
				} else {
					httpDepository(okButton);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_depository);
		initView();

		applyStatusBarPadding();

		registerActionReceiver();
	}

	/**
	 * True while the receiver is not registered; the two helpers flip it so that each register or
	 * unregister call happens at most once.
	 */
	private boolean registered = true;

	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.USER_CONTRACT_RESULT_ACTION);
		if (registered) {
			registerReceiver(receiver, filter);
			registered = false;
		}
	}

	private void unregisterActionReceiver() {
		if (!registered) {
			unregisterReceiver(receiver);
			registered = true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterActionReceiver();
	}

	/**
	 * Closes this screen with no transition animation when the contract result broadcast arrives;
	 * unlike the bank-add screen, it sets no result.
	 */
	protected BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals(BroadcastActions.USER_CONTRACT_RESULT_ACTION)) {
				if (this != null) {
					overridePendingTransition(0, 0);
					finish();
				}
			}
		}
	};
}
