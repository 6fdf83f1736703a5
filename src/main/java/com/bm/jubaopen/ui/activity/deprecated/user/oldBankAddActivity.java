/*
 * Collects the bank, province, city, card number and bank-reserved phone number needed to bind a
 * new card. Picker dialogs for banks and areas are filled from the server on first tap and kept in
 * fields for reuse. Choosing a province clears the chosen city. The confirm button checks each
 * field in a fixed order and then posts the bind request, which opens ResultWebActivity with the
 * returned contract url and body. A receiver registered in onCreate and removed in onDestroy
 * listens for BANK_ADD_SUCCESS_ACTION and finishes the screen with RESULT_OK.
 */
package com.bm.jubaopen.ui.activity.deprecated.user;

import android.app.Activity;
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
import com.bm.jubaopen.util.DialogUtil;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.BankBean;
import com.bm.jubaopen.bean.CityBean;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.ResultBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.core.AppConfig;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.ui.widget.BankPickerDialog;
import com.bm.jubaopen.ui.widget.CityPickerDialog;

import java.util.List;
import java.util.Map;

/**
 * 新增银行卡
 */
@Deprecated
public class oldBankAddActivity extends BaseFragmentActivity implements OnClickListener {
	private Toolbar toolbar;

	private TextView depositoryBankText; //行别
	private TextView depositoryProvinceText; //省份
	private TextView depositoryCityText; //城市
	private EditText cardEdit; //银行账号
	private EditText phoneEdit; //预留手机号
	private TextView depositoryOkButton;

	/**
	 * Built once from the first non-empty bank list and shown again on later taps without another
	 * request.
	 */
	private BankPickerDialog bankDialog;
	private List<BankBean> bankList;
	private BankBean selectedBank;

	/**
	 * Set by the province dialog; its code is the parent area sent when loading cities.
	 */
	private CityBean selectedProvince; //已选省份
	/**
	 * Reset to null whenever a province is picked, so a city from an earlier province cannot be
	 * submitted.
	 */
	private CityBean selectedCity; //已选城市

	private CityPickerDialog provinceDialog;
	/**
	 * Rebuilt on every city load, because the list depends on the selected province.
	 */
	private CityPickerDialog cityDialog;

	private void initView() {
		toolbar = getToolbar();
		toolbar.setTitle("我的银行卡");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		depositoryBankText = (TextView) findViewById(R.id.depository_bank);
		depositoryProvinceText = (TextView) findViewById(R.id.depository_province);
		depositoryCityText = (TextView) findViewById(R.id.depository_city);
		cardEdit = (EditText) findViewById(R.id.depository_card);
		phoneEdit = (EditText) findViewById(R.id.depository_phone);
		depositoryOkButton = (TextView) findViewById(R.id.depository_ok);

		depositoryBankText.setOnClickListener(this);
		depositoryProvinceText.setOnClickListener(this);
		depositoryCityText.setOnClickListener(this);
		depositoryOkButton.setOnClickListener(this);
	}

	/**
	 * 获取地区
	 *
	 * @param aid
	 * @param isProvince 是否获取省份
	 */
	public void loadCities(String aid, final boolean isProvince) {
		// aid is the parent area: onClick passes the selected province's code when loading cities.
		Map<String, String> params = RequestParamsFactory.createBaseParams();
		params.put("aid", aid);
		RetrofitClient.getWithParams("common/areas/fuyou", params, new ResultObserver<ResultBean<List<CityBean>>>() {
			@Override
			public void onFinish() {
				LoadingDialogManager.getInstance().dismiss();
			}

			@Override
			public void onResult(ResultCode code, ResultBean<List<CityBean>> data) {
				LoadingDialogManager.getInstance().dismiss();
				if (code.isSuccess()) {
					if (data != null) {
						// The flag picks which dialog field is built. The province dialog is
						// reused by onClick, while the city dialog is replaced on each load.
						if (isProvince) {
							provinceDialog = new CityPickerDialog(oldBankAddActivity.this, R.style.my_dialog, data.contents, true, new CityPickerDialog.OnCitySelectListener() {
								@Override
								public void onCitySelected(String cityCode, CityBean city) {
									// Picking a province resets the city selection and its label,
									// so the user must choose a city again from the new province's
									// list.
									selectedProvince = city;
									depositoryProvinceText.setText(city.name);
									selectedCity = null;
									depositoryCityText.setText("请选择开户行区县");
								}
							});
							DialogUtil.show(oldBankAddActivity.this, provinceDialog);
						} else {
							cityDialog = new CityPickerDialog(oldBankAddActivity.this, R.style.my_dialog, data.contents, false, new CityPickerDialog.OnCitySelectListener() {
								@Override
								public void onCitySelected(String cityCode, CityBean city) {
									selectedCity = city;
									depositoryCityText.setText(city.name);
								}
							});
							DialogUtil.show(oldBankAddActivity.this, cityDialog);
						}
					}
				} else {
					ToastUtils.showToast(code.getMsg());
				}
			}
		});
	}

	/**
	 * 获取行别
	 */
	public void loadBanks() {
		Map<String, String> params = RequestParamsFactory.createBaseParams();
		LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
		RetrofitClient.getWithParams("common/banks/fuyou", params, new ResultObserver<ResultBean<List<BankBean>>>() {
			@Override
			public void onFinish() {
				LoadingDialogManager.getInstance().dismiss();
			}

			@Override
			public void onResult(ResultCode code, ResultBean<List<BankBean>> data) {
				LoadingDialogManager.getInstance().dismiss();
				if (code.isSuccess()) {
					// An empty or missing list shows nothing and leaves bankDialog null, so the
					// next tap on the bank field requests the list again.
					if (data != null && data.contents != null && data.contents.size() > 0) {
						bankList = data.contents;
						bankDialog = new BankPickerDialog(oldBankAddActivity.this, R.style.my_dialog, bankList, new BankPickerDialog.BankPickerListener() {
							@Override
							public void onBankSelected(String bankName, BankBean bank) {
								depositoryBankText.setText("" + bankName);
								selectedBank = bank;
							}
						});
						DialogUtil.show(oldBankAddActivity.this, bankDialog);
					}
				} else {
					ToastUtils.showToast(code.getMsg());
				}
			}
		});
	}

	/**
	 * 绑定新银行卡
	 */
	public void httpAddBank(final View v) {
		// Disabled until a callback re-enables it, which blocks double submission.
		v.setEnabled(false);
		LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
		Map<String, String> params = RequestParamsFactory.createHeaders();
		// Requires selectedBank and selectedCity to be non-null; onClick checks both before it
		// calls this method.
		params.put("bank", selectedBank.bid);
		params.put("city", selectedCity.code);
		params.put("bankCardNo", cardEdit.getText().toString().trim());
		params.put("cellphone", phoneEdit.getText().toString().trim());
		RetrofitClient.postWithParams("aries/bank/card/bind", params, new ResultObserver<ResultDataBean<ContractBean>>() {
			@Override
			public void onFinish() {
				v.setEnabled(true);
				LoadingDialogManager.getInstance().dismiss();

				// Puts the shared AppConfig.enabledFlagThree back to true once the request ends;
				// oldDepositoryActivity.httpDepository sends only while this flag is true.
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
						// Removes pairs of adjacent single quotes from the url and body, as the
						// other card screens do.
						bean.url = bean.url.replaceAll("''", "");
						bean.body = bean.body.replaceAll("''", "");
						Intent intent = new Intent(oldBankAddActivity.this, ResultWebActivity.class);
						intent.putExtra("title", "绑定银行卡");
						intent.putExtra("url", bean.url);
						intent.putExtra("body", bean.body);
						intent.putExtra("resultUrl", "bank/card/bind/return");
						// This is started with startActivity, not for a result. Completion arrives
						// instead through the BANK_ADD_SUCCESS_ACTION receiver below.
						startActivity(intent);
					}
				} else {
					ToastUtils.showToast(code.getMsg());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.depository_ok: //底部确认按钮
				// Checks bank, province, city, card number and phone in that order, and the first
				// missing one shows its own prompt. The trimmed phone must have at least 11
				// characters, so a 10-character entry is rejected.
				if (selectedBank != null && selectedBank.bid != null) {
					if (selectedProvince != null && selectedProvince.code != null) {
						if (selectedCity != null && selectedCity.code != null) {
							if (cardEdit.getText().toString() != null && cardEdit.getText().toString().trim().length() >= 1) {
								if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
									ToastUtils.showToast("请输入银行预留手机号");
								} else if (phoneEdit.getText().toString() != null && phoneEdit.getText().toString().trim().length() >= 11) {
									httpAddBank(depositoryOkButton);
								} else {
									ToastUtils.showToast("请输入正确的银行预留手机号");
								}
							} else {
								ToastUtils.showToast("请输入银行卡号");
							}
						} else {
							ToastUtils.showToast("请选择开户行区县");
						}
					} else {
						ToastUtils.showToast("请选择开户行省份");
					}
				} else {
					ToastUtils.showToast("请选择开户行行别");
				}
				break;
			case R.id.depository_bank: //行别
				// The bank list is fetched only on the first tap; after that the cached dialog is
				// reused.
				if (bankDialog != null) {
					DialogUtil.show(oldBankAddActivity.this, bankDialog);
				} else {
					loadBanks();
				}
				break;
			case R.id.depository_province: //省份
				if (provinceDialog != null) {
					DialogUtil.show(oldBankAddActivity.this, provinceDialog);
				} else {
					loadCities("", true);
				}
				break;
			case R.id.depository_city: //城市
				if (selectedProvince != null) {
					// The cached city dialog is reused only while a city is still selected. After
					// a province change selectedCity is null, so the cities for the new province
					// are loaded.
					if (selectedCity != null && cityDialog != null) {
						DialogUtil.show(oldBankAddActivity.this, cityDialog);
					} else {
						loadCities(selectedProvince.code, false);
					}
				} else {
					ToastUtils.showToast("请先选择开户行省份");
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_set_add_bank);
		initView();
		// Registered here and removed in onDestroy, so success broadcasts are heard while the web
		// page is on top of this screen.
		registerActionReceiver();
	}

	/**
	 * True while the receiver is not registered. Registering sets it to false and unregistering
	 * sets it back, so neither call runs twice in a row.
	 */
	private boolean registered = true;

	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.BANK_ADD_SUCCESS_ACTION);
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
	 * On a bind-success broadcast, sets RESULT_OK for the caller and closes the screen with no
	 * transition animation.
	 */
	protected BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals(BroadcastActions.BANK_ADD_SUCCESS_ACTION)) {
				if (this != null) {
					overridePendingTransition(0, 0);
					oldBankAddActivity.this.setResult(Activity.RESULT_OK);
					finish();
				}
			}
		}
	};
}
