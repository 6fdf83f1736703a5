/*
 * Runs the withdrawal screen: it shows the bound bank card and wallet balance, checks the typed
 * amount, and posts a withdrawal request. On creation the views are wired and a receiver for the
 * withdrawal-success broadcast is registered, which closes the screen when that broadcast arrives;
 * onDestroy unregisters it. Loading is chained: the bank card request runs first and, on success,
 * starts the balance request, with one loading dialog covering both. The confirm button reloads
 * the card when none is held yet; otherwise it validates the amount and submits it with the card's
 * name, bank and number, then opens a result web page from the returned url and body.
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
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.ImageOptions;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.BandBankBean;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.bean.UserBean;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * 提现
 */
@Deprecated
public class oldWithdrawalsActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener{

    /**
     * 标题栏
     */
    private Toolbar toolbar;

    /**
     * 余额
     */
    private TextView balanceView;

    /**
     * 金额
     */
    private EditText amountEdit;

    /**
     * 已绑定的银行卡
     */
    private RelativeLayout existBankLayout;

    /**
     * 银行logo
     */
    private ImageView bankIconView;

    /**
     * 银行名字
     */
    private TextView bankNameView;

    /**
     * 持卡人姓名
     */
    private TextView bankCardNameView;

    /**
     * 银行卡尾号
     */
    private TextView idCardView;

    /**
     * 提现确认按钮
     */
    private TextView withdrawOkButton;

    /**
     * 用户信息
     */
    private UserBean userBean;

    /**
     * 完成通知广播是否尚未注册
     */
    private boolean receiverNotRegistered = true;

    /**
     * 已绑定银行卡信息
     */
    private BandBankBean bandBankBean;

    /**
     * 格式化类
     */
    private DecimalFormat amountFormat = new DecimalFormat("################0.####");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_withdrawals);
        // initViews also starts the card and balance loading, so the views exist before any
        // request callback writes into them.
        initViews();
        // 注册完成广播
        registerFinishReceiver();
    }

    @Override
    public void onDestroy() {
        // The flag makes this a no-op if registration never happened.
        super.onDestroy();
        // 注销完成广播
        unregisterFinishReceiver();
    }
    /**
     * 初始化界面
     */
    private void initViews(){
        // The toolbar's navigation arrow simply finishes the screen.
        toolbar = getToolbar();
        toolbar.setTitle("提现");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        balanceView=(TextView)findViewById(R.id.withdrawals_balance);
        amountEdit=(EditText)findViewById(R.id.withdrawals_price);
        bankIconView=(ImageView)findViewById(R.id.withdrawals_bank_icon);
        withdrawOkButton=(TextView) findViewById(R.id.withdrawals_ok);
        existBankLayout=(RelativeLayout)findViewById(R.id.withdrawals_exist_layout);
        bankCardNameView=(TextView)findViewById(R.id.withdrawals_exist_name);
        bankNameView=(TextView)findViewById(R.id.withdrawals_exist_bank);
        idCardView=(TextView)findViewById(R.id.withdrawals_exist_idcard);
        withdrawOkButton.setOnClickListener(this);
        /**
         * 跟字符串改变事件
         */
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the amount a decimal with one point and at most two fraction digits; each
                // setText re-enters this listener with the corrected text, and the return stops
                // further checks on the now stale s.
                if (s.toString().contains(".")) {
                    // A point just inserted at start that would leave three or more characters
                    // after it is removed again: typing '.' into "12345" at index 2 gives
                    // "12.345", and 6 minus 2 is 4, so the text goes back to "12345".
                    if (s.toString().indexOf(".") == start && s.toString().length() - start > 3) {
                        amountEdit.setText(s.toString().substring(0, start) + s.toString().substring(start + 1, s.toString().length()));
                        amountEdit.setSelection(amountEdit.toString().length() <= start ? amountEdit.toString().length() : start);
                        return;
                    }
                    // A second point found after the first one is deleted at the edit position:
                    // typing '.' at the end of "1.5" gives "1.5." with start 3, and removing index
                    // 3 restores "1.5".
                    if (s.toString().substring(s.toString().indexOf(".") + 1, s.toString().length()).contains(".") && s.toString().length() > start) {
                        amountEdit.setText(s.toString().substring(0, start) + s.toString().substring(start + 1, s.toString().length()));
                        amountEdit.setSelection(amountEdit.toString().length() <= start ? amountEdit.toString().length() : start);
                        return;
                    }
                    // More than two digits after the point are cut to two: "3.149" has 5 - 1 - 1 =
                    // 3 fraction digits, so it becomes "3.14" with the cursor at its end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        CharSequence cs = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        amountEdit.setText(cs);
                        amountEdit.setSelection(cs.length());
                        return;
                    }
                }
                // A lone point becomes "0." and the cursor is placed after it at index 2.
                if(s.toString().trim().substring(0).equals(".")){
                    String cs = "0"+s;
                    amountEdit.setText(cs);
                    amountEdit.setSelection(2);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Loading starts only after every view field has been assigned, since the callbacks write
        // into them.
        loadInitialData();
    }
    /**
     * 获取初始化数据
     */
    private void loadInitialData(){
        // 加载银行卡信息
        loadBankCard();
    }

    /**
     * 注册完成通知
     */
    private void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.WITHDRAWALS_SUCCESS_ACTION);
        // The flag stops the receiver being registered twice and lets unregisterFinishReceiver
        // skip unregisterReceiver, which throws IllegalArgumentException for a receiver that is
        // not registered.
        if (receiverNotRegistered) {
            registerReceiver(finishReceiver, intentFilter);
            receiverNotRegistered = false;
        }
    }

    /**
     * 注销完成通知
     */
    private void unregisterFinishReceiver() {
        if (!receiverNotRegistered) {
            unregisterReceiver(finishReceiver);
            receiverNotRegistered = true;
        }
    }

    /**
     * 完成事件广播
     */
    protected BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the withdrawal-success action closes the screen, with the transition animation
            // set to none.
            if (intent.getAction().equals(BroadcastActions.WITHDRAWALS_SUCCESS_ACTION) && this != null) {
                overridePendingTransition(0, 0);
                finish();
            }
        }
    };

    /**
     * 加载银行卡信息
     */
    public void loadBankCard() {
        // The dialog shown here stays up through loadBalance, which never shows it itself; a
        // failed card request dismisses it at once.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        RetrofitClient.getWithParams("user/bank/card", RequestParamsFactory.createHeaders(), new ResultObserver<BandBankBean>() {

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode resultCode, BandBankBean bandBankBean) {
                if (resultCode.isSuccess()) {
                    oldWithdrawalsActivity.this.bandBankBean = bandBankBean;
                    // The card row is shown only when a bank name came back; with no bound card
                    // the layout keeps its default visibility, but the balance is still loaded.
                    if (oldWithdrawalsActivity.this.bandBankBean != null && oldWithdrawalsActivity.this.bandBankBean.bank != null) {
                        existBankLayout.setVisibility(View.VISIBLE);
                        // Masks all but the last four characters of num, so num must hold at least
                        // four: "6222021234567890" shows as "****7890".
                        idCardView.setText("****" + oldWithdrawalsActivity.this.bandBankBean.num.substring(
                                oldWithdrawalsActivity.this.bandBankBean.num.length() - 4,
                                oldWithdrawalsActivity.this.bandBankBean.num.length()));
                        bankCardNameView.setText(oldWithdrawalsActivity.this.bandBankBean.name);
                        bankNameView.setText(oldWithdrawalsActivity.this.bandBankBean.bank);
                        // logo is a path appended to the fixed host.
                        ImageLoader.getInstance().displayImage("https://api.example"+
                                oldWithdrawalsActivity.this.bandBankBean.logo,
                                bankIconView,
                                ImageOptions.getSimpleOptions());
                    }
                    // The balance request starts only after the card request succeeds.
                    loadBalance();
                } else {
                    LoadingDialogManager.getInstance().dismiss();
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }
        });
    }

    /**
     * 加载钱包余额
     */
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
                    oldWithdrawalsActivity.this.userBean = userBean;
                    if (oldWithdrawalsActivity.this.userBean != null) {
                        // amountFormat prints at least one integer digit, up to four fraction
                        // digits and no grouping, so 100 shows as "100" and 12.50 as "12.5".
                        balanceView.setText("" + amountFormat.format(oldWithdrawalsActivity.this.userBean.balance));
                    }
                } else {
                        ToastUtils.showToast(resultCode.getMsg());
                    }
            }
        });
    }

    /**
     * 提现
     */
    public void httpWithdrawals(final View btn) {
        // The button stays disabled until the request ends, so repeated taps cannot submit twice;
        // bandBankBean must already be loaded, which onClick checks before calling.
        btn.setEnabled(false);
        Map<String, String> paramsMap = RequestParamsFactory.createHeaders();
        paramsMap.put("name", bandBankBean.name);
        paramsMap.put("bank", bandBankBean.bank);
        paramsMap.put("num", bandBankBean.num);
        // The amount goes through BigDecimal.toPlainString, so it is sent without exponent
        // notation.
        paramsMap.put("amount", ""+ CommonUtils.toBigDecimal(amountEdit.getText().toString().trim()).toPlainString());
        RetrofitClient.postWithParams("aries/user/withdraw", paramsMap, new ResultObserver<ResultDataBean<ContractBean>>() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
                btn.setEnabled(true);
            }

            @Override
            public void onResult(ResultCode resultCode, ResultDataBean<ContractBean> contractBeanResultDataBean) {
                LoadingDialogManager.getInstance().dismiss();
                btn.setEnabled(true);
                // Any exception while reading the response is printed and swallowed, leaving the
                // screen open.
                try {
                    if (resultCode.isSuccess()) {
                        ContractBean contractBean = contractBeanResultDataBean.data;
                        if (contractBean != null
                                && contractBean.url != null) {
                            // Doubled single quotes are stripped from url and body before they
                            // reach the result page; a success without data or url opens nothing.
                            contractBean.url = contractBean.url.replaceAll("''", "");
                            contractBean.body = contractBean.body.replaceAll("''", "");
                            Intent intent = new Intent(oldWithdrawalsActivity.this, ResultWebActivity.class);
                            intent.putExtra("title", "提现");
                            intent.putExtra("url", contractBean.url);
                            intent.putExtra("body", contractBean.body);
                            intent.putExtra("resultUrl", "user/withdraw/return");
                            oldWithdrawalsActivity.this.startActivity(intent);
                        }
                    } else {
                        ToastUtils.showToast(resultCode.getMsg());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdrawals_ok:
                // Without card data, a tap reloads the card and balance instead of submitting.
                if(null==bandBankBean){
                    loadInitialData();
                } else {
                    // An empty field and any value not above zero are rejected before a request is
                    // made, so "0" or "0.00" shows the must-be-greater-than-zero message.
                    if (amountEdit.getText().toString().length() <  1) {
                        ToastUtils.showToast("请输入提现金额");
                        return;
                    }
                    if (CommonUtils.toBigDecimal(amountEdit.getText().toString().trim()).compareTo(new BigDecimal("0")) <= 0) {
                        ToastUtils.showToast("提现金额必须大于0");
                        return;
                    }
                    httpWithdrawals(withdrawOkButton);
                }
                break;
        }
    }
}
