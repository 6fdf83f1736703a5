/*
 * Collects a withdrawal request on one screen and sends it through server calls made with
 * ApiClient, each of which hands this activity to a callback object. On creation it binds the
 * views and requests the user's saved cards. The bank and city rows open picker dialogs, and the
 * city picker is only requested when the city row is tapped and no picker exists yet. On submit,
 * onClick either reuses a selected saved card or checks the hand-entered form, then stores the
 * request in withdrawParams and starts the pay-password existence check. Each remaining public
 * method sends one request and passes this activity to that request's callback.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.DialogUtils;
import com.bm.jubaopen.util.DensityUtil;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtil;
import com.bm.jubaopen.util.UserSession;
import com.bm.jubaopen.bean.BandBankBean;
import com.bm.jubaopen.bean.BankBean;
import com.bm.jubaopen.bean.CityBean;
import com.bm.jubaopen.bean.UserBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.widget.BankPickerDialog;
import com.bm.jubaopen.ui.widget.CityPickerDialog;
import com.bm.jubaopen.ui.widget.ConfirmDialog;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class WithdrawalsActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {

	UserBean user;
	private Toolbar toolbar;

	private TextView submitButton;

	TextView nameText;
	ImageView arrowIcon;
	TextView bankNameText;
	private EditText subbranchEdit;
	private EditText cardNumEdit;
	EditText amountEdit;
	TextView cityText;
	TextView feeText;
	TextView balanceText;
	TextView hintText;
	TextView labelText;
	LinearLayout bankLayout;
	RelativeLayout cityRow;

	/**
	 * Card chosen from the saved list. When it and its bank are non-null, submit skips the manual
	 * form fields entirely.
	 */
	BandBankBean selectedBank;

	BankPickerDialog bankPicker;
	CityPickerDialog cityPicker;

	List<CityBean> allCities;
	List<BankBean> bankList;
	List<CityBean> cityList;

	/**
	 * Sent with a hand-entered card in place of anything read from cityText, so these must hold
	 * the chosen area when the manual form is submitted.
	 */
	String province;
	String city;
	/**
	 * Built in onClick and kept in a field rather than a local, so it stays on the activity after
	 * onClick returns while the pay-password check runs.
	 */
	RequestParams withdrawParams;

	String selectedBankName;

	/**
	 * Plain state shared with code outside this class; nothing in this class reads or writes it.
	 */
	String pendingText;

	private void initViews() {

		toolbar = getToolbar();
		toolbar.setTitle("提现");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

		nameText = (TextView) findViewById(R.id.text_carddetail_name);
		bankNameText = (TextView) findViewById(R.id.text_carddetail_bank);
		labelText = (TextView) findViewById(R.id.text_withdraw_label);
		cityText = (TextView) findViewById(R.id.text_carddetail_city);
		subbranchEdit = (EditText) findViewById(R.id.edit_carddetail_branch);
		cardNumEdit = (EditText) findViewById(R.id.edit_carddetail_num);
		amountEdit = (EditText) findViewById(R.id.edit_withdraw_amount);
		arrowIcon = (ImageView) findViewById(R.id.img_carddetail_arrow);
		submitButton = (TextView) findViewById(R.id.text_withdraw_submit);
		bankLayout = (LinearLayout) findViewById(R.id.lay_carddetail_bank);
		cityRow = (RelativeLayout) findViewById(R.id.rl_carddetail_city);
		feeText = (TextView) findViewById(R.id.text_withdraw_fee);
		balanceText = (TextView) findViewById(R.id.text_withdraw_balance);
		hintText = (TextView) findViewById(R.id.text_withdraw_hint);

		bankNameText.setOnClickListener(this);
		cityText.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		amountEdit.addTextChangedListener(new AmountTextWatcher2(this));

		// Called last so every view field is already bound when the card request starts.
		initData();
	}

	private void initData() {
		loadBankCards();
	}

	/**
	 * No grouping, at least one integer digit, and at most four decimals with trailing zeros
	 * dropped: 12.30 formats as "12.3" and 1.23456 rounds to "1.2346".
	 */
	DecimalFormat amountFormat = new DecimalFormat("################0.####");

	public void submitWithdraw(RequestParams params) {
		ApiClient.post(this, "user/withdraw", params, new WithdrawCallback(this));
	}

	public void checkPayPassword(String password) {
		// Each request that shows the shared loading overlay shows it before sending.
		LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
		RequestParams params = RequestParamsFactory.authorized();
		params.put("pay_password", password);
		ApiClient.post(this, "user/check_pay_password", params, new PayPasswordCheckCallback(this));
	}

	/**
	 * The code goes to the click listener so one dialog type can serve several prompts.
	 */
	public void showConfirmDialog(String tips, int code) {
		DialogUtils.showDialog(this,
				new ConfirmDialog(this, R.style.MyDialog, tips, new ConfirmClickListener(this, code)));
	}

	public void loadAreas(String id, boolean showDialog) {
		RequestParams params = RequestParamsFactory.common();
		params.put("aid", id);
		ApiClient.get(context, "common/areas", params, new AreasCallback(this, showDialog));

	}

	public void setPayPassword(String pwd) {
		RequestParams params = RequestParamsFactory.authorized();
		params.put("pay_password", pwd);
		ApiClient.post(this, "user/set_pay_password", params, new SetPayPasswordCallback2(this, pwd));

	}

	public void loadBankCards() {
		LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
		ApiClient.get(this, "user/cards/baofu", RequestParamsFactory.authorized(), new BankCardsCallback(this));

	}

	public void loadBanks() {
		ApiClient.get(this, "common/banks/baofu", RequestParamsFactory.common(), new BanksCallback(this));

	}

	public void checkPayPasswordExists() {
		LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
		ApiClient.post(this, "user/exist_pay_password", RequestParamsFactory.authorized(), new ExistPayPasswordCallback(
				this));
	}

	public void loadUserDetail() {
		LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());

		// Builds basic params and adds the token by hand, unlike the authorized() params used by
		// the other user calls.
		RequestParams params = RequestParamsFactory.basic();
		params.put("access_token", UserSession.getInstance().accessToken);

		ApiClient.get(this, "user/detail", params, new UserDetailCallback2(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_carddetail_bank:
			DialogUtils.showPicker(this, bankPicker);
			break;

		case R.id.text_carddetail_city:
			// The city picker is built lazily: the first tap shows the overlay and requests the
			// top-level areas with an empty id, passing true so the result is shown as a dialog.
			if (cityPicker == null) {
				LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
				loadAreas("", true);
			} else {
				DialogUtils.showPicker(this, cityPicker);
			}
			break;

		case R.id.text_withdraw_submit:

			// Saved-card path: only the amount is checked, and the break inside this block keeps
			// the manual-form checks below from running.
			if(selectedBank !=null && selectedBank.bank != null){
				if (amountEdit.getText().toString().length() < 1) {
					ToastUtil.show("请输入提现金额");
				} else if (DensityUtil.toBigDecimal(amountEdit.getText().toString().trim()).compareTo(
						new BigDecimal("0")) <= 0) {
					ToastUtil.show("提现金额必须大于0");
				} else {
					withdrawParams = RequestParamsFactory.authorized();
					withdrawParams.put("name", selectedBank.name);
					withdrawParams.put("bank", selectedBank.bank);
					withdrawParams.put("subbranch", selectedBank.subbranch);
					withdrawParams.put("num", selectedBank.num);
					withdrawParams.put("province", selectedBank.province);
					withdrawParams.put("city", selectedBank.city);
					// toPlainString writes the amount without exponent notation, so a value such
					// as 1E+3 is sent as "1000".
					withdrawParams.put("amount", (new StringBuilder()).append(
								DensityUtil.toBigDecimal(amountEdit.getText().toString().trim())
										.toPlainString()).toString());

					checkPayPasswordExists();
				}
				break;
			}

			// Manual path: the fields are checked in screen order and only the first failing one
			// shows a toast.
			if (nameText.getText().toString().trim().length() < 1) {
				ToastUtil.show("请输入姓名");
			} else if (cardNumEdit.getText().toString().trim().length() < 1) {
				ToastUtil.show("请输入银行卡号");
			} else if (cardNumEdit.getText().toString().trim().length() < 13) {
				ToastUtil.show("请输入正确的银行卡号");
			} else if (bankNameText.getText().toString().trim().length() < 1) {
				ToastUtil.show("请选择开户银行");
			} else if (subbranchEdit.getText().toString().trim().length() < 1) {
				ToastUtil.show("请输入开户支行");
			} else if (cityText.getText().toString().trim().length() < 1) {
				ToastUtil.show("请选择开户城市");
			} else if (amountEdit.getText().toString().length() < 1) {
				ToastUtil.show("请输入提现金额");
			} else if (DensityUtil.toBigDecimal(amountEdit.getText().toString().trim()).compareTo(
					new BigDecimal("0")) <= 0) {
				ToastUtil.show("提现金额必须大于0");
			} else {
				withdrawParams = RequestParamsFactory.authorized();
				withdrawParams.put("name", nameText.getText().toString().trim());
				// The bank name is sent untrimmed, unlike the other text fields.
				withdrawParams.put("bank", bankNameText.getText().toString());
				withdrawParams.put("subbranch", subbranchEdit.getText().toString().trim());
				withdrawParams.put("num", cardNumEdit.getText().toString().trim());
				withdrawParams.put("province", province);
				withdrawParams.put("city", city);
				withdrawParams.put("amount", (new StringBuilder()).append(
						DensityUtil.toBigDecimal(amountEdit.getText().toString().trim()).toPlainString())
						.toString());

				checkPayPasswordExists();
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById searches it.
		setContentView(R.layout.activity_withdrawals);

		initViews();

	}

}
