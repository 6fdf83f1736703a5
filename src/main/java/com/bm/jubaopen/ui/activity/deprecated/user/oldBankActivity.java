/*
 * Shows the user's bound bank card and starts binding or unbinding one. onCreate binds the views
 * and then calls loadBankCard, which fetches "user/bank/card" and switches between the card
 * details with an unbind button and an add button. Both add and unbind post only the header
 * parameters, take a ContractBean url and body from the reply, and open ResultWebActivity for a
 * result. onActivityResult reloads the card when either flow returns RESULT_OK. The shared
 * LoadingDialogManager dialog is shown before each request and dismissed in its callbacks.
 */
package com.bm.jubaopen.ui.activity.deprecated.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.util.ImageOptions;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.BandBankBean;
import com.bm.jubaopen.bean.BankPropBean;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * 银行卡管理
 */
@Deprecated
public class oldBankActivity extends BaseFragmentActivity implements OnClickListener {
	private Toolbar toolbar;

	private ImageView bankIcon;
	private TextView bankIdCard;
	private TextView bankName;
	private TextView bankLimited;
	private TextView bankOff;
	private TextView bankAdd;

	private RelativeLayout bankLayout;

	/**
	 * These are final fields with constant initializers, so they count as compile-time constants
	 * and can serve as case labels in onActivityResult.
	 */
	public final int requestCodeAdd = 101;
	public final int requestCodeDelete = 102;

	/**
	 * Groups thousands and keeps at least one integer digit and two to three decimals: 50000
	 * becomes "50,000.00" and 1234.5678 becomes "1,234.568".
	 */
	private DecimalFormat amountFormat = new DecimalFormat(",##0.00#");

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

		bankIcon = (ImageView) findViewById(R.id.bank_icon);
		bankIdCard = (TextView) findViewById(R.id.bank_idcard);
		bankName = (TextView) findViewById(R.id.bank_name);
		bankAdd = (TextView) findViewById(R.id.bank_add);
		bankOff = (TextView) findViewById(R.id.bank_off);
		bankLimited = (TextView) findViewById(R.id.bank_limited);

		bankLayout = (RelativeLayout) findViewById(R.id.bank_layout);

		findViewById(R.id.bank_change).setOnClickListener(this);
		findViewById(R.id.bank_off).setOnClickListener(this);
		bankAdd.setOnClickListener(this);
	}

	/**
	 * Called from onCreate and again from onActivityResult after a bind or unbind flow reports
	 * success.
	 */
	private void refreshBankCard(){
		loadBankCard();
	}

	public void loadBankCard() {
		// The dialog is dismissed in both onFinish and onResult, so it closes whichever callback
		// comes first.
		LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
		Map<String, String> params = RequestParamsFactory.createHeaders();
		RetrofitClient.getWithParams("user/bank/card", params, new ResultObserver<BandBankBean>() {
			@Override
			public void onFinish() {
				LoadingDialogManager.getInstance().dismiss();
			}

			@Override
			public void onResult(ResultCode code, BandBankBean bean) {
				LoadingDialogManager.getInstance().dismiss();
				if (code.isSuccess()) {
					// A card counts as bound only when the reply and its bank name are both
					// non-null; otherwise the add entry is shown instead.
					if (bean != null && bean.bank != null) {
						bankLayout.setVisibility(View.VISIBLE);
						bankAdd.setVisibility(View.GONE);
						bankOff.setVisibility(View.VISIBLE);
						// Keeps only the last four characters of the card number:
						// "1234567890123456" is shown as "****3456".
						bankIdCard.setText("****" + bean.num.substring(bean.num.length() - 4, bean.num.length()));
						bankName.setText(bean.bank);
						final BankPropBean bankPropPojo = bean.bankPropPojo;
						// The logo field holds a path that is appended to a fixed host before it
						// goes to the image loader.
						ImageLoader.getInstance().displayImage("https://server.example" + bean.logo, bankIcon, ImageOptions.getSimpleOptions());

						// Builds one line from the per-transaction, daily and monthly limits. Each
						// limit that is numeric, non-empty and not "无限额" is parsed and formatted
						// with amountFormat and "元". Any other value is shown raw after a colon.
						// For example, limitedOnce "50000" gives "单笔限额50,000.00元；" and limitedDay
						// "无限额" gives "单日限额：无限额；".
						bankLimited.setText((CommonUtils.isNumeric(bankPropPojo.limitedOnce) && bankPropPojo.limitedOnce.length() >= 1 &&  !bankPropPojo.limitedOnce.equals("无限额") ?  "单笔限额" + amountFormat.format(Double.parseDouble(bankPropPojo.limitedOnce)) + "元；" : "单笔限额：" + bankPropPojo.limitedOnce + "；") + (CommonUtils.isNumeric(bankPropPojo.limitedDay) && bankPropPojo.limitedDay.length() >= 1 &&  !bankPropPojo.limitedDay.equals("无限额") ? "单日限额" + amountFormat.format(Double.parseDouble(bankPropPojo.limitedDay)) + "元；" : "单日限额：" + bankPropPojo.limitedDay + "；") + (CommonUtils.isNumeric(bankPropPojo.limitedMonth) && bankPropPojo.limitedMonth.length() >= 1 && !bankPropPojo.limitedMonth.equals("无限额") ? "单月限额" + amountFormat.format(Double.parseDouble(bankPropPojo.limitedMonth)) + "元；" : "单月限额：" + bankPropPojo.limitedMonth + "；"));
					} else {
						bankLayout.setVisibility(View.GONE);
						bankAdd.setVisibility(View.VISIBLE);
						bankOff.setVisibility(View.GONE);
					}
				} else {
					// On a failed lookup the screen falls back to the add state and shows the
					// server's message.
					bankLayout.setVisibility(View.GONE);
					bankAdd.setVisibility(View.VISIBLE);
					bankOff.setVisibility(View.GONE);
					ToastUtils.showToast(code.getMsg());
				}
			}
		});
	}

	/**
	 * 新增
	 */
	public void httpAddBank(final View v) {
		// The button stays disabled while the request is in flight so repeated taps cannot post
		// twice; both callbacks turn it back on.
		v.setEnabled(false);
		LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
		Map<String, String> parameter = RequestParamsFactory.createHeaders();
		RetrofitClient.postWithParams("aries/bank/card/bind", parameter, new ResultObserver<ResultDataBean<ContractBean>>() {
			@Override
			public void onFinish() {
				v.setEnabled(true);
				LoadingDialogManager.getInstance().dismiss();
			}

			@Override
			public void onResult(ResultCode code, ResultDataBean<ContractBean> data) {
				v.setEnabled(true);
				LoadingDialogManager.getInstance().dismiss();
				if (code.isSuccess()) {
					ContractBean bean = data.data;
					if (bean != null && bean.url != null) {
						// Removes every pair of adjacent single quotes from the url and body
						// before they are handed to the web page.
						bean.url = bean.url.replaceAll("''", "");
						bean.body = bean.body.replaceAll("''", "");
						Intent intent = new Intent(oldBankActivity.this, ResultWebActivity.class);
						intent.putExtra("title", "绑定银行卡");
						intent.putExtra("url", bean.url);
						intent.putExtra("body", bean.body);
						intent.putExtra("resultUrl", "bank/card/bind/return");
						// requestCodeAdd routes the web page's return into onActivityResult, where
						// RESULT_OK triggers a reload.
						startActivityForResult(intent, requestCodeAdd);
					}
				} else {
					ToastUtils.showToast(code.getMsg());
				}
			}
		});
	}

	/**
	 * 解绑
	 */
	public void httpDeleteBank(final View v) {
		v.setEnabled(false);
		LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
		Map<String, String> parameter = RequestParamsFactory.createHeaders();
		// Same steps as httpAddBank, but against the unbind endpoint, with its own title and
		// resultUrl, and with requestCodeDelete.
		RetrofitClient.postWithParams("aries/user/card/unbind", parameter, new ResultObserver<ResultDataBean<ContractBean>>() {
			@Override
			public void onFinish() {
				v.setEnabled(true);
				LoadingDialogManager.getInstance().dismiss();
			}

			@Override
			public void onResult(ResultCode code, ResultDataBean<ContractBean> data) {
				v.setEnabled(true);
				LoadingDialogManager.getInstance().dismiss();
				if (code.isSuccess()) {
					ContractBean bean = data.data;
					if (bean != null && bean.url != null) {
						bean.url = bean.url.replaceAll("''", "");
						bean.body = bean.body.replaceAll("''", "");
						Intent intent = new Intent(oldBankActivity.this, ResultWebActivity.class);
						intent.putExtra("title", "解绑银行卡");
						intent.putExtra("url", bean.url);
						intent.putExtra("body", bean.body);
						intent.putExtra("resultUrl", "user/card/unbind/return");
						startActivityForResult(intent, requestCodeDelete);
					}
				} else {
					ToastUtils.showToast(code.getMsg());
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both flows need the same reload. Any other result code, such as a cancel, leaves the
		// displayed card unchanged.
		switch (requestCode) {
			case requestCodeAdd:
			case requestCodeDelete:
				if (resultCode == Activity.RESULT_OK) {
					refreshBankCard();
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bank_add: //新增
				// The view is passed as the field rather than as v; the ids match, so it is the
				// same view that was tapped.
				httpAddBank(bankAdd);
				break;
			case R.id.bank_off: //解绑
				httpDeleteBank(bankOff);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and the card is loaded afterwards
		// because its callback writes into those views.
		setContentView(R.layout.user_set_bank);
		initView();
		refreshBankCard();
	}
}
