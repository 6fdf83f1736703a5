/*
 * Lets the user top up the account balance through a bound bank card. onCreate builds the views in
 * initView and registers a receiver that closes the screen when a recharge-success broadcast
 * arrives. initView wires the amount field's watcher, which limits input to one dot and two
 * decimals and shows the amount in Chinese words. It then prefills an optional rechargeAmount
 * extra and loads the bank card, whose result in turn loads the balance. Pressing the OK button
 * validates the amount and posts it to the recharge endpoint, and the returned url and body are
 * passed to ResultWebActivity.
 */
package com.bm.jubaopen.ui.activity.deprecated.user;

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
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.BandBankBean;
import com.bm.jubaopen.bean.BankPropBean;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.bean.UserBean;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.ImageOptions;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

@Deprecated
public class oldRechargeActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {

    private EditText priceEdit;
    private TextView balanceText;
    private TextView maxText;
    private TextView okButton, bankNameText, idCardText, limitedText;
    private Toolbar toolbar;
    private String fromSource;
    private RelativeLayout existLayout;
    private ImageView bankIcon;
    /**
     * True while closeReceiver is not registered. registerCloseReceiver and
     * unregisterCloseReceiver flip it, so each acts at most once in turn.
     */
    private boolean receiverRegistered = true;

    /**
     * 监听关闭页面广播
     */
    protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the recharge-success action finishes the screen, and it does so with no exit
            // animation.
            if (intent.getAction().equals(BroadcastActions.RECHARGE_SUCCESS_ACTION)) {
                if (this != null) {
                    oldRechargeActivity.this.overridePendingTransition(0, 0);
                    oldRechargeActivity.this.finish();
                }
            }
        }
    };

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
        /**
         * 一般组件
         */
        balanceText = (TextView) findViewById(R.id.recharge_balance);
        priceEdit = (EditText) findViewById(R.id.recharge_price);
        maxText = (TextView) findViewById(R.id.recharge_max);
        okButton = (TextView) findViewById(R.id.recharge_ok);
        existLayout = (RelativeLayout) findViewById(R.id.recharge_exist_layout);
        bankIcon = (ImageView) findViewById(R.id.recharge_bank_icon);
        bankNameText = (TextView) findViewById(R.id.recharge_exist_bank);
        idCardText = (TextView) findViewById(R.id.recharge_exist_idcard);
        limitedText = (TextView) findViewById(R.id.recharge_limited);
        okButton.setOnClickListener(this);
        // Rewrites the text in place. Each setText runs this watcher again on the new text, which
        // is why the fixing branches return early and leave the Chinese-amount update to that
        // second pass.
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().contains(".")) {
                    // A dot just typed at start with more than two characters after it is removed.
                    // Example: typing "." at index 1 of "12345" gives "1.2345"; length minus start
                    // is 5, which is more than 3, so the text goes back to "12345".
                    if (s.toString().indexOf(".") == start && s.toString().length() - start > 3) {
                        priceEdit.setText((new StringBuilder(s.toString().substring(0, start)).append(s.toString().substring(start + 1, s.toString().length())).toString()));
                        priceEdit.setSelection(priceEdit.toString().length() <= start ? priceEdit.toString().length() : start);
                        return;
                    }
                    // A second dot after the first is dropped from position start. Example: "1.5"
                    // plus "." at index 3 gives "1.5."; the part after the first dot is "5.", so
                    // the text becomes "1.5".
                    if (s.toString().substring(s.toString().indexOf(".") + 1, s.toString().length()).contains(".") && s.toString().length() > start) {
                        priceEdit.setText(s.toString().substring(0, start) + s.toString().substring(start + 1, s.toString().length()));
                        priceEdit.setSelection(priceEdit.toString().length() <= start ? priceEdit.toString().length() : start);
                        return;
                    } else if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        priceEdit.setText(s);
                        priceEdit.setSelection(s.length());
                        return;
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    priceEdit.setText(s);
                    priceEdit.setSelection(2);
                } else {
                    // Empty input is shown as the Chinese amount for 0.
                    if (s.toString().trim().length() < 1) {
                        s = "0";
                    } else {
                        s = s.toString().trim();
                    }
                    maxText.setText("" + CommonUtils.toChineseAmount(new BigDecimal(s.toString())));

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The watcher is added first, so this prefill also updates maxText. toPlainString writes
        // the amount without exponent notation, so 1E+3 becomes "1000".
        if (getIntent().getSerializableExtra("rechargeAmount") != null) {
            priceEdit.setText(((BigDecimal) getIntent().getSerializableExtra("rechargeAmount")).toPlainString());
        }

        fromSource = getIntent().getStringExtra("from");

        initData();
    }

    private void initData() {
        loadBankCard();
    }

    private void registerCloseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.RECHARGE_SUCCESS_ACTION);
        if (receiverRegistered) {
            registerReceiver(closeReceiver, filter);
            receiverRegistered = false;
        }
    }

    private void unregisterCloseReceiver() {
        if (!receiverRegistered) {
            unregisterReceiver(closeReceiver);
            receiverRegistered = true;
        }
    }

    /**
     * Uses no grouping and up to four decimals, so 1234.5 shows as "1234.5".
     */
    private DecimalFormat amountFormat = new DecimalFormat("################0.####");
    /**
     * Groups by thousands with two to three decimals, so 50000 shows as "50,000.00".
     */
    private DecimalFormat limitFormat = new DecimalFormat(",##0.00#");

    /**
     * 加载银行卡
     */
    public void loadBankCard() {
        // The dialog shown here is dismissed in this call's onFinish and also in loadBalance's
        // callbacks, which start after this result.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        RetrofitClient.getWithParams("user/bank/card", RequestParamsFactory.createHeaders(), new ResultObserver<BandBankBean>() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode resultCode, BandBankBean bandBankBean) {
                if (resultCode.isSuccess()) {
                    // The card block is shown only when a bank name is present; otherwise
                    // existLayout keeps its layout visibility.
                    if (null != bandBankBean && bandBankBean.bank != null) {
                        existLayout.setVisibility(View.VISIBLE);
                        // Shows only the last four characters of num, so "6222001234" becomes
                        // "****1234". num needs at least four characters.
                        idCardText.setText("****" + bandBankBean.num.substring(bandBankBean.num.length() - 4, bandBankBean.num.length()));
                        bankNameText.setText(bandBankBean.bank);
                        BankPropBean bean = bandBankBean.bankPropPojo;
                        ImageLoader.getInstance().displayImage("https://assets.example" + bandBankBean.logo, bankIcon, ImageOptions.getSimpleOptions());
                        // Each of the once, day and month limits is formatted with limitFormat
                        // plus "元" when it is numeric, non-empty and not "无限额". Any other value is
                        // shown as it is, after a colon. Example: limitedOnce "50000" gives
                        // "单笔限额50,000.00元；".
                        limitedText.setText(new StringBuilder().append(
                                CommonUtils.isNumeric(bean.limitedOnce) && bean.limitedOnce.length() >= 1 && !bean.limitedOnce.equals("无限额") ? "单笔限额" + limitFormat.format(Double.parseDouble(bean.limitedOnce)) + "元；" : "单笔限额：" + bean.limitedOnce + "；").append(
                                CommonUtils.isNumeric(bean.limitedDay) && bean.limitedDay.length() >= 1 && !bean.limitedDay.equals("无限额") ? "单日限额" + limitFormat.format(Double.parseDouble(bean.limitedDay)) + "元；" : "单日限额：" + bean.limitedDay + "；").append(
                                CommonUtils.isNumeric(bean.limitedMonth) && bean.limitedMonth.length() >= 1 && !bean.limitedMonth.equals("无限额") ? "单月限额" + limitFormat.format(Double.parseDouble(bean.limitedMonth)) + "元；" : "单月限额：" + bean.limitedMonth + "；").toString());
                    }
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
                // Runs after both success and failure, so the balance is requested every time the
                // card result arrives.
                loadBalance();
            }
        });
    }

    public void loadBalance() {
        RetrofitClient.getWithParams("user/detail", RequestParamsFactory.createHeaders(), new ResultObserver<UserBean>() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode resultCode, UserBean userBean) {
                LoadingDialogManager.getInstance().dismiss();
                if (resultCode.isSuccess()) {
                    if (userBean != null) {
                        // balance is formatted with amountFormat, so it has no thousands
                        // separators.
                        balanceText.setText("" + amountFormat.format(userBean.balance));
                    }
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }
        });
    }

    /**
     * True while no recharge request is in flight. It is cleared on send and set back in both
     * callbacks, so repeated taps send only one request.
     */
    private boolean submitting = true;

    /**
     * 提交充值
     */
    public void submitRecharge() {
        if (submitting) {
            submitting = false;
            LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
            Map<String, String> map = RequestParamsFactory.createHeaders();
            // The trimmed text is converted by CommonUtils.toBigDecimal and sent in plain
            // notation.
            map.put("amount", CommonUtils.toBigDecimal(priceEdit.getText().toString().trim()).toPlainString());

            RetrofitClient.postWithParams("aries/user/recharge", map, new ResultObserver<ResultDataBean<ContractBean>>() {
                @Override
                public void onFinish() {
                    submitting = true;
                    LoadingDialogManager.getInstance().dismiss();
                }

                @Override
                public void onResult(ResultCode resultCode, ResultDataBean<ContractBean> response) {
                    submitting = true;
                    LoadingDialogManager.getInstance().dismiss();
                    if (resultCode.isSuccess()) {
                        ContractBean contractBean = response.data;
                        if (contractBean != null && contractBean.url != null) {
                            // Doubled single quotes are stripped from url and body before they go
                            // to ResultWebActivity. body is expected to be non-null whenever url
                            // is set.
                            contractBean.url = contractBean.url.replaceAll("''", "");
                            contractBean.body = contractBean.body.replaceAll("''", "");
                            Intent intent = new Intent(oldRechargeActivity.this, ResultWebActivity.class);
                            intent.putExtra("title", "充值");
                            intent.putExtra("url", contractBean.url);
                            intent.putExtra("body", contractBean.body);
                            intent.putExtra("resultUrl", "user/recharge/return");
                            oldRechargeActivity.this.startActivity(intent);
                        }
                    } else {
                        ToastUtils.showToast(resultCode.getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_ok:
                // Empty text is rejected first, then any amount not above zero, since
                // compareTo(...) < 1 means less than or equal. Example: "0.00" compares as 0 and
                // is rejected, while "0.01" passes.
                if (priceEdit.getText().toString().length() < 1) {
                    ToastUtils.showToast("请输入充值金额");
                } else if (CommonUtils.toBigDecimal(priceEdit.getText().toString().trim()).compareTo(new BigDecimal("0")) < 1) {
                    ToastUtils.showToast("充值金额必须大于0");
                } else {
                    submitRecharge();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_recharge);
        initView();
        // Registered after initView. onDestroy unregisters it, and the flag keeps either call from
        // acting twice.
        registerCloseReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterCloseReceiver();
    }
}
