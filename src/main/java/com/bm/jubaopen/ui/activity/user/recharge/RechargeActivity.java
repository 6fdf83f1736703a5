/*
 * Lets the user top up their account. The screen shows the bound bank card with its limits and the
 * current balance, takes an amount, and on confirm asks the presenter to submit it. The presenter
 * loads the card first and then the balance, calling showBankCard and showBalance. A successful
 * submit returns a contract, which openContract passes to ResultWebActivity. A TextWatcher keeps
 * the amount field to one decimal point and two decimal places and writes
 * CommonUtils.toChineseAmount of the value into maxText. A broadcast receiver, registered in
 * onCreate and released in onDestroy, closes the screen when a recharge-success broadcast arrives.
 */
package com.bm.jubaopen.ui.activity.user.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.util.ImageOptions;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.BandBankBean;
import com.bm.jubaopen.bean.BankPropBean;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.UserBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class RechargeActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener,
        RechargeContract.RechargeViewContract {

    private Toolbar toolbar;
    private TextView balanceText;
    private EditText priceInput;
    private TextView maxText;
    private TextView okButton;

    private RelativeLayout bankLayout;
    private ImageView bankIcon;
    private TextView bankNameText;
    private TextView idCardText;
    private TextView limitText;

    private String sourceFrom;
    private RechargeContract.RechargePresenterContract presenter;

    private void initView() {
        toolbar = getToolbar();
        toolbar.setTitle("充值");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        presenter = new RechargePresenter(this);

        balanceText = (TextView) findViewById(R.id.recharge_balance);
        priceInput = (EditText) findViewById(R.id.recharge_price);
        maxText = (TextView) findViewById(R.id.recharge_max);
        okButton = (TextView) findViewById(R.id.recharge_ok);

        bankLayout = (RelativeLayout) findViewById(R.id.recharge_exist_layout);
        bankIcon = (ImageView) findViewById(R.id.recharge_bank_icon);
        bankNameText = (TextView) findViewById(R.id.recharge_exist_bank);
        idCardText = (TextView) findViewById(R.id.recharge_exist_idcard);
        limitText = (TextView) findViewById(R.id.recharge_limited);

        okButton.setOnClickListener(this);

        // Runs on every edit and may rewrite the text. Calling setText inside onTextChanged
        // re-enters this method with the corrected text, so each branch must produce a string that
        // the next pass accepts.
        priceInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Text with no decimal point: the whole value is mirrored, and empty text counts
                // as "0". For example, "150" becomes toChineseAmount(new BigDecimal("150")).
                if (!s.toString().contains(".")) {//如果不包含小数点
                    if (!s.toString().trim().substring(0).equals(".")) {
                        String money = "0";
                        if (s.toString().trim().length() >= 1) {
                            money = s.toString().trim();
                        }
                        maxText.setText(CommonUtils.toChineseAmount(new BigDecimal(money)) + "");
                    }
                } else if (s.toString().indexOf(".") == start && s.toString().length() - start > 3) {//新输入的小数点后超过两位，去掉该小数点
                    priceInput.setText(s.toString().substring(0, start) + s.toString().substring(start + 1, s.toString().length()));
                    priceInput.setSelection(priceInput.toString().length() <= start ? priceInput.toString().length() : start);
                } else if (s.toString().substring(s.toString().indexOf(".") + 1, s.toString().length()).contains(".") && s.toString().length() > start) {//如果有两个小数点
                    priceInput.setText(s.toString().substring(0, start) + s.toString().substring(start + 1, s.toString().length()));
                    priceInput.setSelection(priceInput.toString().length() <= start ? priceInput.toString().length() : start);
                } else if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    //保留两位小数
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    priceInput.setText(s);
                    priceInput.setSelection(s.length());
                } else if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    priceInput.setText(s);
                    priceInput.setSelection(2);
                } else {
                    String money = "0";
                    if (s.toString().trim().length() >= 1) {
                        money = s.toString().trim();
                    }
                    maxText.setText(CommonUtils.toChineseAmount(new BigDecimal(money)) + "");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A BigDecimal passed as "rechargeAmount" fills the field in advance. toPlainString avoids
        // exponent notation, and this setText goes through the watcher above, so the decimal rules
        // and maxText apply to it too.
        if (null != getIntent().getSerializableExtra("rechargeAmount")) {
            priceInput.setText(((BigDecimal) getIntent().getSerializableExtra("rechargeAmount")).toPlainString());
        }

        sourceFrom = getIntent().getStringExtra("from");
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        presenter.loadBankCard();
    }

    // 为 true 时广播接收器尚未注册
    private boolean receiverRegistered = true;

    /**
     * Closes this screen with no transition animation when the recharge-success broadcast arrives.
     */
    protected BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastActions.RECHARGE_SUCCESS_ACTION) && this != null) {
                RechargeActivity.this.overridePendingTransition(0, 0);
                RechargeActivity.this.finish();
            }
        }
    };

    /**
     * The flag ensures registration happens at most once. The matching check in
     * unregisterExitReceiver releases only a receiver that was registered, since unregistering one
     * that was not throws IllegalArgumentException.
     */
    private void registerExitReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.RECHARGE_SUCCESS_ACTION);

        if (receiverRegistered) {
            registerReceiver(exitReceiver, intentFilter);
            receiverRegistered = false;
        }
    }

    private void unregisterExitReceiver() {
        if (!receiverRegistered) {
            unregisterReceiver(exitReceiver);
            receiverRegistered = true;
        }
    }


    private boolean isReady = true;
    /**
     * Balance format: no grouping, up to four decimals, trailing zeros dropped. For example,
     * 1234.5 shows as "1234.5".
     */
    private DecimalFormat balanceFormat = new DecimalFormat(
            "################0.####");
    /**
     * Limit format: thousands separators, two to three decimals. For example, 50000 shows as
     * "50,000.00".
     */
    private DecimalFormat limitFormat = new DecimalFormat(",##0.00#");

    @Override
    public void showBankCard(BandBankBean bandBankBean) {
        // Without a bank name nothing is filled in, and the card layout keeps the visibility it
        // already had.
        if (bandBankBean != null && bandBankBean.bank != null) {
            bankLayout.setVisibility(View.VISIBLE);
            String bankNum = bandBankBean.num;
            // Only the last four characters of the card number are shown after "****", so num must
            // have at least four characters.
            idCardText.setText("****" + bankNum.substring(bankNum.length() - 4, bankNum.length()));
            bankNameText.setText(bandBankBean.bank + "");

            BankPropBean bankInfo = bandBankBean.bankPropPojo;
            ImageLoader.getInstance().displayImage("https://res.example" + bandBankBean.logo, bankIcon,
                    ImageOptions.getSimpleOptions());
            // Each of the single, daily and monthly limits is formatted with limitFormat only when
            // it is numeric, non-empty and not "无限额". Otherwise the raw text follows a colon. For
            // example, limitedOnce "50000" gives "单笔限额50,000.00元；".
            limitText.setText((CommonUtils.isNumeric(bankInfo.limitedOnce) && bankInfo.limitedOnce.length() >= 1 && !bankInfo.limitedOnce.equals("无限额") ?
                    "单笔限额" + limitFormat.format(Double.parseDouble(bankInfo.limitedOnce)) + "元；" : "单笔限额：" + bankInfo.limitedOnce + "；") +
                    (CommonUtils.isNumeric(bankInfo.limitedDay) && bankInfo.limitedDay.length() >= 1 && !bankInfo.limitedDay.equals("无限额") ?
                            "单日限额" + limitFormat.format(Double.parseDouble(bankInfo.limitedDay)) + "元；" : "单日限额：" + bankInfo.limitedDay + "；") +
                    (CommonUtils.isNumeric(bankInfo.limitedMonth) && bankInfo.limitedMonth.length() >= 1 && !bankInfo.limitedMonth.equals("无限额") ?
                            "单月限额" + limitFormat.format(Double.parseDouble(bankInfo.limitedMonth)) + "元；" : "单月限额：" + bankInfo.limitedMonth + "；")
            );
        }
    }

    @Override
    public void openContract(ContractBean contractBean) {
        // Every pair of single quotes is removed from the URL and the body before they are passed
        // on.
        contractBean.url = contractBean.url.replaceAll("''", "");
        contractBean.body = contractBean.body.replaceAll("''", "");

        Intent intent = new Intent(this, ResultWebActivity.class);
        intent.putExtra("title", "充值");
        intent.putExtra("url", contractBean.url);
        intent.putExtra("body", contractBean.body);
        // ResultWebActivity gets the title, the target url, the body and the path
        // "user/recharge/return" as extras.
        intent.putExtra("resultUrl", "user/recharge/return");
        startActivity(intent);
    }

    @Override
    public void showBalance(UserBean user) {
        if (user != null) {
            // A null user leaves the previous balance text in place.
            balanceText.setText(balanceFormat.format(user.balance) + "");
        }
    }

    @Override
    public void showLoading() {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager()
                .beginTransaction());
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_ok:
                // Empty input gets a prompt. An amount of zero or less (compareTo < 1) gets an
                // error. Otherwise the trimmed amount is converted with CommonUtils.toBigDecimal
                // and sent as a plain decimal string.
                if (priceInput.getText().toString().length() < 1) {
                    ToastUtils.showToast("请输入充值金额");
                } else if (CommonUtils.toBigDecimal(priceInput.getText().toString().trim()).compareTo(new BigDecimal("0")) < 1) {
                    ToastUtils.showToast("充值金额必须大于0");
                } else {
                    //提交充值金额
                    presenter.submitRecharge(CommonUtils.toBigDecimal(priceInput.getText().toString().trim()).toPlainString());
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_recharge);

        initView();
        // Registered after the views are set up and released in onDestroy, which pairs with this
        // call.
        registerExitReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterExitReceiver();

    }
}
