/*
 * Shows an investment confirmation screen: it takes the product id, amount and red-packet-use data
 * from the launching intent, asks the presenter for balance and red-packet data, and shows either
 * the actual payment or the amount still to be recharged. The presenter answers through
 * showInvestInfo, showContract, onInvestSuccess and the loading callbacks. amount, payAmount,
 * briberyId, briberyBean and investInfo are shared between those callbacks, the click handlers and
 * onActivityResult. initViews must run before any refresh, because it creates the presenter and
 * fills these fields. The red-packet picker returns under request code 1111, and the recharge
 * screen returns under code 0, which triggers a refetch.
 */
package com.bm.jubaopen.ui.activity.product.confirmBuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.bean.BriberyBean;
import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.InvestBriberyBean;
import com.bm.jubaopen.bean.InvestmentReturnBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.product.PaySuccessActivity;
import com.bm.jubaopen.ui.activity.product.useBribery.UseBriberyActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.ui.activity.user.recharge.RechargeActivity;
import com.bm.jubaopen.util.BankCardNavigator;
import com.bm.jubaopen.util.GsonUtil;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.ToastUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Description: 交易确认页面
 */

public class ConfirmBuyActivity extends BaseFragmentActivity
        implements View.OnClickListener, ConfirmBuyContract.ConfirmBuyView {
    private Toolbar toolbar;
    private TextView investAmountText;
    private RelativeLayout redPacketLayout;
    private TextView redPacketText;
    private ImageView redPacketArrow;
    private TextView remainAmountText;
    private TextView payLabel;
    private TextView payAmountText;


    private TextView refreshButton;
    private TextView agreementText;
    private TextView confirmButton;
    private TextView rechargeButton;

    /**
     * Keeps two to four decimal places with groups of three digits, so 1234.5 becomes "1,234.50"
     * and 0.12345 becomes "0.1235".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("#####,###,###,###,##0.00##");

    private String productId;
    /**
     * The invest amount from the intent; it is never changed afterwards and is what gets sent to
     * the server and to analytics.
     */
    private BigDecimal amount;
    /**
     * What the user actually pays: amount minus the selected red packet, or amount itself when
     * none is selected; for example, 1000 with a 20 packet gives 980. Balance checks and the
     * recharge amount use this value.
     */
    private BigDecimal payAmount;
    private InvestBriberyBean investInfo;
    private String waysCode;
    /**
     * Id of the selected red packet, passed to invest; set to null when the picker returns no
     * usable packet.
     */
    private String briberyId;

    private BriberyUseBean useBriberyBean;
    private BriberyBean briberyBean;
    /**
     * Set once the picker returns RESULT_OK, so later calls to showInvestInfo never auto-apply the
     * server's suggested packet.
     */
    private boolean briberyChosen = false;

    private RelativeLayout interestLayout;
    private TextView interestText;

    private ConfirmBuyContract.ConfirmBuyPresenter presenter;


    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("");
        ((TextView) findViewById(R.id.title)).setText("确认购买");
        setSupportActionBar(toolbar);
        // The presenter keeps this activity as its view and calls back into it on the main flow.
        presenter = new ConfirmBuyPresenterImpl(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        investAmountText = (TextView) findViewById(R.id.confirm_invest_amount);
        redPacketLayout = (RelativeLayout) findViewById(R.id.red_packet_layout);
        redPacketText = (TextView) findViewById(R.id.red_packet_text);
        redPacketArrow = (ImageView) findViewById(R.id.red_packet_arrow);
        remainAmountText = (TextView) findViewById(R.id.confirm_remain_amount);
        payLabel = (TextView) findViewById(R.id.confirm_pay_text);
        payAmountText = (TextView) findViewById((R.id.confirm_pay_amount));
        refreshButton = (TextView) findViewById(R.id.btn_refresh);
        agreementText = (TextView) findViewById(R.id.service_agreements);
        confirmButton = (TextView) findViewById(R.id.detail_ok);
        rechargeButton = (TextView) findViewById(R.id.detail_recharge);

        interestLayout = (RelativeLayout) findViewById(R.id.investment_interest_layout);
        interestText = (TextView) findViewById(R.id.investment_interest_value);

        Intent intent = getIntent();
        productId = intent.getStringExtra("pid");
        amount = (BigDecimal) intent.getSerializableExtra("amount");
        useBriberyBean = (BriberyUseBean) intent.getSerializableExtra("briberyUseBean");

        //数据错误
        if (intent == null || productId == null || amount == null
                || useBriberyBean == null) {
            // A missing pid, amount or red-packet-use bean closes the screen before any click
            // listener is attached.
            ToastUtils.showToast("未知错误");
            finish();
            return;
        }

        // Optional; when absent, waysCode stays null and the presenter leaves cashWay out of the
        // invest request.
        if (getIntent().hasExtra("waysCode")) {
            waysCode = getIntent().getStringExtra("waysCode"); }


        // Until a red packet is applied, payAmount equals amount.
        payAmount = new BigDecimal("" + amount.toString());
        investAmountText.setText(moneyFormat.format(amount));

        redPacketLayout.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
    }


    /**
     * Loads confirmation data for the current product and amount; the answer arrives in
     * showInvestInfo.
     */
    private void refreshConfirm() {
        presenter.confirmInvest(productId, amount);
    }


    @Override
    public void showContract(ContractBean result) {
        // Called by the presenter after an invest attempt is refused for missing authorization; it
        // opens the authorization web page with the cleaned url and body.
        if (result != null && result.url != null) {
            //去掉冗余的成对单引号
            result.url = result.url.replaceAll("''", "");
            result.body = result.body.replaceAll("''", "");
            Intent intent = new Intent(this,ResultWebActivity.class);
            intent.putExtra("title", "授权");
            intent.putExtra("url", result.url);
            intent.putExtra("body", result.body);
            intent.putExtra("resultUrl", "bank/auth/return");
            startActivity(intent);
        }
    }

    @Override
    public void showInvestInfo(InvestBriberyBean result) {
        // Results are kept so that the picker and the recharge button can use the balance and the
        // packet count later.
        investInfo = result;
        Log.e("aaa", "aaa checkBriberyBean=" + GsonUtil.toJsonWithoutHtmlEscaping(briberyBean));

        // The red-packet block runs only while no packet is held, so a refresh keeps the current
        // selection; the balance section below runs on every call.
        if (investInfo != null && briberyBean == null) {
            if (investInfo.redPacket != null && investInfo.redPackets > 0 && !briberyChosen) {
                briberyBean = investInfo.redPacket;
                redPacketText.setText(moneyFormat.format(briberyBean.amount) + "元");
                redPacketText.setVisibility(View.VISIBLE);
                redPacketText.setTextSize(14);
                briberyId = briberyBean.id;
                // The packet amount goes through String.valueOf before BigDecimal so that, for
                // example, 20.1 stays 20.1 instead of its long binary expansion; with amount 1000
                // the result is 979.9.
                payAmount = amount.subtract(new BigDecimal(String.valueOf(briberyBean.amount)));
            } else {
                redPacketText.setTextSize(12);
                // For example, three available packets show "3个红包可用".
                redPacketText.setText(investInfo.redPackets > 0 ?  (investInfo.redPackets + "个红包可用" ): "没有可用的红包");
            }

            //加息
            if (investInfo.raiseRate != null) {
                interestLayout.setVisibility(View.VISIBLE);
                interestText.setText(investInfo.raiseRate);
            }

            // The selected state of the text marks whether at least one packet is available.
            redPacketText.setSelected(investInfo.redPackets > 0);
        }


        // overBalance is true only when payAmount is strictly greater than the balance; it sets
        // the selected state of the balance text.
        boolean overBalance = payAmount.compareTo(new BigDecimal(String.valueOf(result.balance))) > 0;
        remainAmountText.setText("" + moneyFormat.format(result.balance));
        remainAmountText.setSelected(overBalance);

        if (result.balance < payAmount.doubleValue()) {
            //余额不足 显示还需充值
            payLabel.setText("还需充值");
            confirmButton.setVisibility(View.GONE);
            rechargeButton.setVisibility(View.VISIBLE);
            // For example, with balance 500 and payAmount 980 the label reads "还需充值", the recharge
            // button replaces the confirm button, and 480.00 is shown.
            payAmountText.setText("" + moneyFormat.format(payAmount.doubleValue() - result.balance));
        } else {
            //余额足够支付 显示实际支付
            payLabel.setText("实际支付");
            rechargeButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            payAmountText.setText(moneyFormat.format(payAmount));
        }
    }

    /**
     * Reports analytics with the channel and the plain amount, broadcasts PAY_ACTION so other
     * screens can react, opens the success page, sets result 2002 and closes this screen.
     */
    @Override
    public void onInvestSuccess(BigDecimal amount, InvestmentReturnBean result) {
        HashMap<String, String> pData = new HashMap<>();
        pData.put("channel", AnalyticsConfig.getChannel(context));
        pData.put("money", "" + amount.stripTrailingZeros().toPlainString());
        MobclickAgent.onEvent(this, "ProductPay", pData);
        // The event value is cast to int, so 999.99 is reported as 999.
        MobclickAgent.onEventValue(this, "ProductPayMoney", pData, (int) amount.doubleValue());

        //发送支付成功广播
        Intent intent = new Intent();
        intent.setAction(BroadcastActions.PAY_ACTION);
        sendBroadcast(intent);
        double amounts = result.returnCashAmount;
        Intent payIntent = new Intent(this, PaySuccessActivity.class);
        // return_money is attached whenever it is not negative, so a zero return is still passed.
        if (amounts >= 0) {
            payIntent.putExtra("return_money", amounts);
        }
        startActivity(payIntent);
        setResult(2002);
        finish();
    }

    @Override
    public void showLoading() {

        // A shared singleton loading dialog is shown on a new fragment transaction; hideLoading
        // dismisses that same instance.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 refreshes whatever the result code is; since briberyBean is still set,
        // the refresh keeps the current packet.
        switch (requestCode) {
            case 0:
                // 从充值页返回
                refreshConfirm();
                break;
            case 1111:
                if (resultCode == Activity.RESULT_OK) {
                    briberyChosen = true;
                    // A null packet, or one with amount 0 or less, counts as no packet: briberyId
                    // is cleared and payAmount resets to the full amount.
                    briberyBean = (BriberyBean) data.getSerializableExtra("briberyBean");
                    if (briberyBean != null && briberyBean.amount > 0) {
                        redPacketText.setText(moneyFormat.format(briberyBean.amount) + "元");
                        redPacketText.setVisibility(View.VISIBLE);
                        redPacketText.setTextSize(14);
                        briberyId = briberyBean.id;
                        payAmount = amount.subtract(new BigDecimal(String.valueOf(briberyBean.amount)));
                    } else {
                        redPacketText.setTextSize(12);
                        redPacketText.setText(investInfo.redPackets > 0 ?  (investInfo.redPackets + "个红包可用" ): "没有可用的红包");
                        briberyId = null;
                        payAmount = new BigDecimal("" + amount.toString());
                    }
                    // This repeats the balance and payment display of showInvestInfo using the
                    // stored investInfo, without a new request.
                    boolean overBalance = payAmount.compareTo(new BigDecimal(String.valueOf(investInfo.balance))) > 0;
                    remainAmountText.setText("" + moneyFormat.format(investInfo.balance));
                    remainAmountText.setSelected(overBalance);

                    if (investInfo.balance < payAmount.doubleValue()) {
                        //余额不足 显示还需充值
                        payLabel.setText("还需充值");
                        confirmButton.setVisibility(View.GONE);
                        rechargeButton.setVisibility(View.VISIBLE);
                        payAmountText.setText("" + moneyFormat.format(payAmount.doubleValue() - investInfo.balance));
                    } else {
                        //余额足够支付 显示实际支付
                        payLabel.setText("实际支付");
                        rechargeButton.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.VISIBLE);
                        payAmountText.setText(moneyFormat.format(payAmount));
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_ok:
                if (payAmount != null) {
                    // The account check uses payAmount, but invest is sent only from onSuccess and
                    // with the original amount plus briberyId, so the server applies the packet
                    // itself.
                    BankCardNavigator.checkAccount(ConfirmBuyActivity.this,  payAmount, new BankCardNavigator.Callback() {
                        @Override
                        public void onSuccess() {
                            presenter.invest(productId, waysCode, amount, briberyId);
                        }
                    });

                }
                break;
            case R.id.red_packet_layout:
                if (useBriberyBean != null && investInfo != null) {
                    // The picker opens only once investInfo has loaded and at least one packet is
                    // available.
                    if (investInfo.redPackets < 1) {
                        ToastUtils.showToast("没有可用的红包");
                        return;
                    }
                    Intent doubleIntent = new Intent(this, UseBriberyActivity.class);
                    doubleIntent.putExtra("briberyUseBean", useBriberyBean);
                    // Passes the current selection, which is null when no packet is held.
                    doubleIntent.putExtra("briberyBean", briberyBean);
                    doubleIntent.putExtra("pid", productId);
                    // For example, 1000.00 is sent as "1000", because toPlainString avoids the
                    // 1E+3 form that stripTrailingZeros would otherwise produce.
                    doubleIntent.putExtra("price", "" + amount.stripTrailingZeros().toPlainString());
                    startActivityForResult(doubleIntent, 1111);
                } else {
                    ToastUtils.showToast("抱歉！数据失效 请重新进入该页面");
                }
                break;
            case R.id.btn_refresh:
                refreshConfirm();
                break;
            case R.id.service_agreements:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "钜计划服务协议");
                // The agreement is a local HTML asset bundled with the app.
                intent.putExtra("url", "file:///android_asset/product_service_agreement.html");
                startActivity(intent);
                break;
            case R.id.detail_recharge:
                BankCardNavigator.checkAccount(ConfirmBuyActivity.this, new BankCardNavigator.Callback() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(ConfirmBuyActivity.this,RechargeActivity.class);
                        if (payAmount != null && investInfo != null) {
                            // The amount to recharge is payAmount minus balance, for example 980 −
                            // 500 = 480; it is left out if the confirmation data has not loaded.
                            intent.putExtra("rechargeAmount", payAmount.subtract(new BigDecimal("" + investInfo.balance)));
                        }
                        // Request code 0 matches the refresh branch in onActivityResult.
                        startActivityForResult(intent, 0);
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_buy);
        applyStatusBarPadding();
        // initViews must follow setContentView, because it looks up views in the layout.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is fetched only while nothing has loaded yet and the user is logged in; the first
        // onResume after onCreate performs the initial load.
        if (investInfo == null && PrefsManager.getInstance().isLoggedIn()) {
            refreshConfirm();
        }
    }
}
