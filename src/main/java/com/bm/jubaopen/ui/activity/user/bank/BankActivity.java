/*
 * Shows the user's bound bank card, or a bind button when there is none, and starts the bind and
 * unbind flows. onCreate loads the card through BankPresenter, which calls back into showBankCard,
 * or into openBindPage or openUnbindPage; these open ResultWebActivity for a result. When that
 * page returns RESULT_OK the card is queried again, so the screen shows the new binding. While its
 * requests run, the presenter also toggles the buttons' enabled state and the shared loading
 * dialog.
 */
package com.bm.jubaopen.ui.activity.user.bank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.BandBankBean;
import com.bm.jubaopen.bean.BankPropBean;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.ImageOptions;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

/**
 * 银行卡
 *
 */
public class BankActivity extends BaseFragmentActivity implements View.OnClickListener, BankContract.View {

    private Toolbar toolbar;
    private ImageView bankIcon;
    private TextView idCardText;
    private TextView bankNameText;
    private TextView bindButton;
    private TextView unbindButton;
    private TextView limitText;
    private RelativeLayout bankLayout;

    private BankContract.Presenter presenter;
    /**
     * Request codes for ResultWebActivity; onActivityResult treats both the same way, by reloading
     * the card.
     */
    public final int REQUEST_BIND = 101;
    public final int REQUEST_UNBIND = 102;
    /**
     * Formats limits with thousands grouping and two to three decimals; for example, 50000 gives
     * 50,000.00 and 1.234 gives 1.234.
     */
    private DecimalFormat amountFormat = new DecimalFormat(",##0.00#");

    /**
     * Called from onCreate after setContentView; it creates the presenter before any click
     * listener can reach it.
     */
    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("我的银行卡");
        setSupportActionBar(toolbar);
        presenter = new BankPresenter(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bankIcon = (ImageView) findViewById(R.id.bank_icon);
        idCardText = (TextView) findViewById(R.id.bank_idcard);
        bankNameText = (TextView) findViewById(R.id.bank_name);
        bindButton = (TextView) findViewById(R.id.bank_add);
        unbindButton = (TextView) findViewById(R.id.bank_off);
        limitText = (TextView) findViewById(R.id.bank_limited);
        bankLayout = (RelativeLayout) findViewById(R.id.bank_layout);


        findViewById(R.id.bank_change).setOnClickListener(this);
        findViewById(R.id.bank_off).setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    private void loadBankCard() {
        presenter.queryBankCard();
    }

    /**
     * Strips every pair of single quotes from the returned url and body, changing the bean in
     * place. They are then passed, with a title and a return path, to ResultWebActivity.
     */
    @Override
    public void openBindPage(ContractBean contractBean) {
        contractBean.url = contractBean.url.replaceAll("''","");
        contractBean.body = contractBean.body.replaceAll("''","");
        Intent intent = new Intent(this, ResultWebActivity.class);
        intent.putExtra("title", "绑定银行卡");
        intent.putExtra("url", contractBean.url);
        intent.putExtra("body", contractBean.body);
        intent.putExtra("resultUrl", "bank/card/bind/return");

        startActivityForResult(intent, REQUEST_BIND);
    }


    @Override
    public void showBankCard(ResultCode resultCode, BandBankBean bankBean) {
        // There are three outcomes: a success with a card fills the card panel; a success without
        // one, or code 8326, only shows the bind button; any other code also shows the server
        // message as a toast.
        if (resultCode.isSuccess()) {
            if (bankBean == null || bankBean.bank == null) {
                bankLayout.setVisibility(View.GONE);
                bindButton.setVisibility(View.VISIBLE);
                unbindButton.setVisibility(View.GONE);
            } else {
                bankLayout.setVisibility(View.VISIBLE);
                bindButton.setVisibility(View.GONE);
                unbindButton.setVisibility(View.VISIBLE);
                // 只显示卡号后四位
                idCardText.setText("****" + bankBean.num.substring(bankBean.num.length() - 4, bankBean.num.length()));
                bankNameText.setText(bankBean.bank);
                // 银行Logo
                BankPropBean bankProp = bankBean.bankPropPojo;
                // The logo field is a path appended to a fixed host prefix.
                ImageLoader.getInstance().displayImage("https://api.example" + bankBean.logo, bankIcon,
                        ImageOptions.getSimpleOptions());

                // A limit is formatted as an amount only when CommonUtils.isNumeric accepts it, it
                // is non-empty and it is not the no-limit text. Otherwise the raw value is shown
                // after a colon. So 20000 passing the checks becomes 单笔限额20,000.00元；, while the
                // no-limit text passes through unchanged. bankProp must be non-null here. The day
                // and month limits follow the same rule.
                String  limits=(CommonUtils.isNumeric(bankProp.limitedOnce)
                        && bankProp.limitedOnce.length() >= 1
                        && !bankProp.limitedOnce.equals("无限额"))
                        ? "单笔限额"+amountFormat.format(Double.parseDouble(bankProp.limitedOnce))+"元；"
                        : "单笔限额："+bankProp.limitedOnce+"；";
                limits+=(CommonUtils.isNumeric(bankProp.limitedDay)
                        && bankProp.limitedDay.length() >= 1
                        && !bankProp.limitedDay.equals("无限额"))
                        ? "单日限额"+amountFormat.format(Double.parseDouble(bankProp.limitedDay))+"元；"
                        : "单日限额："+bankProp.limitedDay+"；";
                limits+=(CommonUtils.isNumeric(bankProp.limitedMonth)
                        && bankProp.limitedMonth.length() >= 1
                        && !bankProp.limitedMonth.equals("无限额"))
                        ? "单月限额"+amountFormat.format(Double.parseDouble(bankProp.limitedMonth))+"元；"
                        : "单月限额："+bankProp.limitedMonth+"；";
                limitText.setText(limits);
            }


        } else if (resultCode.isCode("8326")) {
            bankLayout.setVisibility(View.GONE);
            bindButton.setVisibility(View.VISIBLE);
            unbindButton.setVisibility(View.GONE);
        } else {
            bankLayout.setVisibility(View.GONE);
            bindButton.setVisibility(View.VISIBLE);
            unbindButton.setVisibility(View.GONE);
            ToastUtils.showToast(resultCode.getMsg());
        }

    }

    @Override
    public void openUnbindPage(ContractBean contractBean) {
        contractBean.url = contractBean.url.replaceAll("''","");
        contractBean.body = contractBean.body.replaceAll("''","");
        Intent intent = new Intent(this, ResultWebActivity.class);
        intent.putExtra("title", "解绑银行卡");
        intent.putExtra("url", contractBean.url);
        intent.putExtra("body", contractBean.body);

        intent.putExtra("resultUrl", "user/card/unbind/return");

        startActivityForResult(intent, REQUEST_UNBIND);
    }

    @Override
    public void setBindEnabled(boolean enabled) {
        bindButton.setEnabled(enabled);
    }

    @Override
    public void setUnbindEnabled(boolean enabled) {
        unbindButton.setEnabled(enabled);
    }

    @Override
    public void showLoading() {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * Either web flow returning RESULT_OK queries the card again; any other result leaves the
     * screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_BIND:
            case REQUEST_UNBIND:
                if (resultCode == RESULT_OK) {
                    loadBankCard();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_add:
                presenter.bindBankCard();
                break;
            case R.id.bank_off:
                presenter.unbindBankCard();
                break;
        }
    }


    /**
     * The card query starts right after the views exist, so the loading dialog shows on first
     * open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_set_bank);
        initViews();
        loadBankCard();
    }
}
