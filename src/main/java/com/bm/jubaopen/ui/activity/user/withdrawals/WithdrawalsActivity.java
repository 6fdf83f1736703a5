/*
 * Withdrawal screen that shows the bound bank card and available balance, checks an entered amount
 * and submits it. onCreate lays out the views, and initView wires the toolbar, the submit button
 * and the amount filter, then starts loading the card through the presenter. A broadcast receiver
 * is registered so a success broadcast closes the screen. The presenter reports back through
 * showBandBank, showUser, showContract and the loading and enable methods. An amount is submitted
 * only once a card has arrived; before that, tapping submit reloads the card.
 */
package com.bm.jubaopen.ui.activity.user.withdrawals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.ImageOptions;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.BandBankBean;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.UserBean;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.ui.listener.SimpleTextWatcher;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 提现
 */

public class WithdrawalsActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener, WithdrawalsContract.View {
    private Toolbar toolbar;

    private TextView balanceView;
    private EditText priceInput;
    private ImageView bankIconView;

    private RelativeLayout existLayout;
    private TextView existNameView;
    private TextView existBankView;
    private TextView existIdcardView;

    private TextView okButton;

    private UserBean user;
    private BandBankBean bandBank;

    private WithdrawalsContract.Presenter presenter;

    /**
     * True while the receiver is not registered. Registering sets it to false and unregistering
     * sets it back to true, so each call takes effect at most once per pairing.
     */
    private boolean receiverRegistered = true;
    /**
     * Prints the balance with no grouping, at least one integer digit and up to four decimals,
     * dropping trailing zeros. For example, 1234.50 shows as 1234.5 and 0 shows as 0.
     */
    private DecimalFormat balanceFormat = new DecimalFormat("################0.####");

    private void initView() {
        toolbar = getToolbar();
        toolbar.setTitle("提现");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created before loadBankCard runs at the end of this method, since that call goes through
        // the presenter.
        presenter = new WithdrawalsPresenter(this);

        balanceView = (TextView) findViewById(R.id.withdrawals_balance);
        priceInput = (EditText) findViewById(R.id.withdrawals_price);
        bankIconView = (ImageView) findViewById(R.id.withdrawals_bank_icon);
        okButton = (TextView) findViewById(R.id.withdrawals_ok);

        existLayout = (RelativeLayout) findViewById(R.id.withdrawals_exist_layout);
        existNameView = (TextView) findViewById(R.id.withdrawals_exist_name);
        existBankView = (TextView) findViewById(R.id.withdrawals_exist_bank);
        existIdcardView = (TextView) findViewById(R.id.withdrawals_exist_idcard);
        okButton.setOnClickListener(this);

        // Filters the amount as it is typed so it keeps one decimal point and at most two
        // decimals. Each branch rewrites the text and returns, and the rewrite fires this listener
        // again on the new text.
        priceInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int position, int before, int count) {
                if (charSequence.toString().contains(".")) {
                    // When the first point was just typed and more than two characters already
                    // follow it, the new point is removed. For example, typing a point at position
                    // 1 in "12345" gives "1.2345"; length 6 minus 1 is 5, which is over 3, so the
                    // text returns to "12345".
                    if (charSequence.toString().indexOf(".") == position && charSequence.toString().length() - position > 3) {
                        priceInput.setText(charSequence.toString().substring(0, position) + charSequence.toString().substring(position + 1, charSequence.toString().length()));
                        priceInput.setSelection(priceInput.toString().length() <= position ? priceInput.toString().length() : position);
                        return;
                    }
                    // A second point after the first is dropped by deleting the character at the
                    // edit position. For a single typed character, that character is the new
                    // point.
                    if (charSequence.toString().substring(charSequence.toString().indexOf(".") + 1, charSequence.toString().length()).contains(".") && charSequence.toString().length() > position) {
                        priceInput.setText(charSequence.toString().substring(0, position) + charSequence.toString().substring(position + 1, charSequence.toString().length()));
                        priceInput.setSelection(priceInput.toString().length() <= position ? priceInput.toString().length() : position);
                        return;
                    }
                    // More than two digits after the point are cut to two. For example, "3.456"
                    // has 5 - 1 - 1 = 3 decimals, so it becomes "3.45" with the cursor at the end.
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 3);
                        priceInput.setText(charSequence);
                        priceInput.setSelection(charSequence.length());
                        return;
                    }
                }

                // An amount that is only a point becomes "0." with the cursor after it.
                if (charSequence.toString().trim().substring(0).equals(".")) {
                    charSequence = "0" + charSequence;
                    priceInput.setText(charSequence);
                    priceInput.setSelection(2);
                }
            }
        });
        loadBankCard();
    }

    /**
     * 加载银行卡信息
     */
    private void loadBankCard() {
        presenter.loadBankCard();
    }

    /**
     * Guarded by the flag, so a second call does nothing.
     */
    private void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.WITHDRAWALS_SUCCESS_ACTION);
        if (receiverRegistered) {
            this.registerReceiver(finishReceiver, intentFilter);
            receiverRegistered = false;
        }
    }

    private void unregisterFinishReceiver() {
        if (!receiverRegistered) {
            this.unregisterReceiver(finishReceiver);
            receiverRegistered = true;
        }
    }

    /**
     * Closes the screen without an exit animation when the withdrawal success broadcast arrives.
     */
    protected BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals(BroadcastActions.WITHDRAWALS_SUCCESS_ACTION) && this != null) {
                overridePendingTransition(0, 0);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_withdrawals);
        initView();
        registerFinishReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterFinishReceiver();
    }

    @Override
    public void showBandBank(BandBankBean bandBank) {
        this.bandBank = bandBank;
        // The card block appears only when a card with a bank name came back. The number is masked
        // to its last four characters, so a number ending 6789 shows as ****6789; this needs num
        // to hold at least four characters. The logo path is appended to a fixed host.
        if (this.bandBank != null && this.bandBank.bank != null) {
            existLayout.setVisibility(View.VISIBLE);
            existIdcardView.setText("****" + this.bandBank.num.substring(this.bandBank.num.length() - 4, this.bandBank.num.length()));
            existNameView.setText(this.bandBank.name);
            existBankView.setText(this.bandBank.bank);
            ImageLoader.getInstance().displayImage("https://app.example" + this.bandBank.logo, bankIconView, ImageOptions.getSimpleOptions());
        }
    }

    @Override
    public void showContract(ContractBean data) {
        // Doubled single quotes are removed from the url and body before they go to
        // ResultWebActivity, along with the title and the return path user/withdraw/return.
        data.url = data.url.replaceAll("''", "");
        data.body = data.body.replaceAll("''", "");
        Intent intent = new Intent(this, ResultWebActivity.class);
        intent.putExtra("title", "提现");
        intent.putExtra("url", data.url);
        intent.putExtra("body", data.body);
        intent.putExtra("resultUrl", "user/withdraw/return");
        startActivity(intent);
    }

    @Override
    public void showUser(UserBean user) {
        this.user = user;
        if (this.user != null) {
            // A null user leaves the previous balance text unchanged.
            balanceView.setText("" + balanceFormat.format(this.user.balance));
        }
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
    }

    @Override
    public void showLoading() {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdrawals_ok:
                // Without a bound card, the tap only reloads the card, so the user must tap again
                // after it arrives.
                if (bandBank == null) {
                    loadBankCard();
                    return;
                }
                if (priceInput.getText().toString().length() < 1) {
                    ToastUtils.showToast("请输入提现金额");
                    return;
                }
                // The trimmed text is parsed with CommonUtils.toBigDecimal and must be strictly
                // positive. The same parsed value is sent in plain notation, so no exponent form
                // reaches the server.
                if (CommonUtils.toBigDecimal(priceInput.getText().toString().trim()).compareTo(new BigDecimal("0")) <= 0) {
                    ToastUtils.showToast("提现金额必须大于0");
                    return;
                }
                presenter.submitWithdraw(bandBank,
                        "" + CommonUtils.toBigDecimal(priceInput.getText().toString().trim()).toPlainString());

                break;
        }
    }
}
