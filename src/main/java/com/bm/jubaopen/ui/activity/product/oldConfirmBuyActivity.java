/*
 * Shows a purchase confirmation screen for one product: the launching intent supplies the product
 * id, the amount and a bean that is handed on to the red packet picker. loadConfirmInfo fetches
 * the balance, a suggested red packet and an optional raised rate. From these it works out
 * actualAmount and shows either the pay total with the confirm button or the shortfall with the
 * recharge button. Picking a packet (request 1111) updates redPacketId and actualAmount.
 * Confirming checks the account, then startInvest posts the order; certain failure codes switch to
 * authBankAccount. investInfo, redPacket and actualAmount are shared by the load, picker and click
 * paths.
 */
package com.bm.jubaopen.ui.activity.product;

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
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.BriberyBean;
import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.InvestBriberyBean;
import com.bm.jubaopen.bean.InvestmentReturnBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.product.useBribery.UseBriberyActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.ui.activity.user.recharge.RechargeActivity;
import com.bm.jubaopen.util.BankCardNavigator;
import com.bm.jubaopen.util.GsonUtil;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Views and fields are filled in onCreate: initViews must run before initData because initData
 * sets text and listeners on those views.
 */
@Deprecated
public class oldConfirmBuyActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView investAmountText;

    private RelativeLayout redPacketLayout;
    private TextView redPacketText;

    private RelativeLayout investInterestLayout;
    private TextView investInterestText;

    private ImageView redPacketArrow;
    private TextView remainAmountText;
    private RelativeLayout loadLayout;
    private TextView payText;
    private TextView payAmountText;
    private TextView refreshButton;
    private TextView serviceAgreementsText;
    private TextView okButton;
    private TextView rechargeButton;

    /**
     * Passed unchanged to the red packet picker as its "briberyUseBean" extra; it is read only for
     * that and for the null check before opening the picker.
     */
    private BriberyUseBean briberyUse;
    private String productId;
    private BigDecimal investAmount;
    private BigDecimal actualAmount;

    /**
     * The packet currently applied, either the server's suggestion or the picker's result; null
     * means none has been applied yet.
     */
    private BriberyBean redPacket;
    private String redPacketId;
    /**
     * Becomes true the first time the picker returns RESULT_OK and never resets, so later reloads
     * stop applying the server's suggested packet.
     */
    private boolean redPacketChosen = false;
    /**
     * Groups by thousands with at least one integer digit and two to four decimals, e.g. 1234.5
     * shows as "1,234.50" and 1.23456 as "1.2346".
     */
    private DecimalFormat amountFormat = new DecimalFormat("#####,###,###,###,##0.00##");
    /**
     * Last successful confirm response; null until the first load succeeds, which is what onResume
     * and the packet click test.
     */
    private InvestBriberyBean investInfo;
    /**
     * Optional cash way code from the intent; it is sent as "cashWay" only when non-empty.
     */
    private String waysCode;

    private void initViews() {
        investAmountText = (TextView) findViewById(R.id.confirm_invest_amount);
        redPacketLayout = (RelativeLayout) findViewById(R.id.red_packet_layout);
        redPacketText = (TextView) findViewById(R.id.red_packet_text);
        redPacketArrow = (ImageView) findViewById(R.id.red_packet_arrow);
        remainAmountText = (TextView) findViewById(R.id.confirm_remain_amount);
        loadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        payText = (TextView) findViewById(R.id.confirm_pay_text);
        payAmountText = (TextView) findViewById(R.id.confirm_pay_amount);
        refreshButton = (TextView) findViewById(R.id.btn_refresh);
        serviceAgreementsText = (TextView) findViewById(R.id.service_agreements);

        okButton = (TextView) findViewById(R.id.detail_ok);
        rechargeButton = (TextView) findViewById(R.id.detail_recharge);

        investInterestLayout = (RelativeLayout) findViewById(R.id.investment_interest_layout);
        investInterestText = (TextView) findViewById(R.id.investment_interest_value);
    }

    /**
     * Reads the required extras and finishes with an error toast if any is missing. The early
     * return also skips toolbar and listener setup, so a broken launch leaves nothing clickable.
     */
    private void initData() {
        Intent intent = getIntent();
        productId = intent.getStringExtra("pid");
        investAmount = (BigDecimal) intent.getSerializableExtra("amount");
        briberyUse = (BriberyUseBean) intent.getSerializableExtra("briberyUseBean");

        if (intent == null || productId == null || investAmount == null || briberyUse == null) {
            ToastUtils.showToast("未知错误");
            finish();
            return;
        }

        if (getIntent().hasExtra("waysCode"))
            waysCode = getIntent().getStringExtra("waysCode");

        toolbar = getToolbar();
        toolbar.setTitle("");
        ((TextView) findViewById(R.id.title)).setText("确认购买");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The payable amount starts as the full invest amount and is reduced only when a red
        // packet is applied.
        actualAmount = new BigDecimal(investAmount.toString() + "");
        investAmountText.setText(amountFormat.format(investAmount));

        redPacketLayout.setOnClickListener(this);

        refreshButton.setOnClickListener(this);
        serviceAgreementsText.setOnClickListener(this);

        okButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
    }

    private void reloadData() {
        loadConfirmInfo();
    }

    private boolean submitReady = true;
    /**
     * Guards against double submission: cleared before the request and set again in both onResult
     * and onFinish.
     */
    boolean canSubmit = true;

    /**
     * Posts the order with the given amount plus the optional cash way and red packet id. Callers
     * pass the full invest amount; the discount travels only as redPacketId.
     */
    public void startInvest(final BigDecimal amount) {
        if (!canSubmit)
            return;
        canSubmit = false;
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());

        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("pid", productId);
        if (waysCode != null && waysCode.length() > 0) {
            params.put("cashWay", waysCode);
        }
        // stripTrailingZeros then toPlainString sends a bare number, e.g. 1000.00 becomes "1000"
        // rather than "1E+3".
        params.put("amount", amount.stripTrailingZeros().toPlainString() + "");
        if (redPacketId != null && redPacketId.length() > 0) {
            params.put("redPacketId", redPacketId);
        }

        RetrofitClient.postWithParams("plan/invest", params, new ResultObserver<InvestmentReturnBean>() {
            @Override
            public void onResult(ResultCode code, InvestmentReturnBean result) {
                LoadingDialogManager.getInstance().dismiss();

                canSubmit = true;
                // On success it logs analytics, broadcasts PAY_ACTION, opens the success screen,
                // returns result 2002 to the caller and finishes.
                if (code.isSuccess()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("channel", AnalyticsConfig.getChannel(context));
                    map.put("money", amount.stripTrailingZeros().toPlainString() + "");
                    MobclickAgent.onEvent(oldConfirmBuyActivity.this, "ProductPay", map);
                    // The event value is an int, so fractions are truncated, e.g. 1000.75 is
                    // recorded as 1000.
                    MobclickAgent.onEventValue(oldConfirmBuyActivity.this, "ProductPayMoney", map, (int) amount.doubleValue());
                    Intent intent = new Intent();
                    intent.setAction(BroadcastActions.PAY_ACTION);
                    oldConfirmBuyActivity.this.sendBroadcast(intent);
                    double returnCashAmount = result.returnCashAmount;
                    Intent intent2 = new Intent(oldConfirmBuyActivity.this, PaySuccessActivity.class);
                    // A negative cash-back value leaves the "return_money" extra out entirely.
                    if (returnCashAmount >= 0)
                        intent2.putExtra("return_money", returnCashAmount);
                    oldConfirmBuyActivity.this.startActivity(intent2);
                    setResult(2002);
                    finish();
                } else if (code.isCodes("8313", "8314", "8315", "8316")) {
                    ToastUtils.showToast(code.getMsg());
                    //跳转到页面进行处理
                    authBankAccount(amount);
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
                submitReady = true;
            }

            @Override
            public void onFinish() {
                submitReady = true;
                LoadingDialogManager.getInstance().dismiss();
                canSubmit = true;
            }
        });

    }

    /**
     * Requests an authorisation page for the invest amount and, when the response carries a URL,
     * opens it in ResultWebActivity. That screen watches for the "bank/auth/return" path. Without
     * a URL nothing is opened.
     */
    public void authBankAccount(BigDecimal amount) {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());

        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("investAmount", amount.stripTrailingZeros().toPlainString() + "");

        RetrofitClient.postWithParams("aries/bank/account/auth", params, new ResultObserver<ResultDataBean<ContractBean>>() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode code, ResultDataBean<ContractBean> result) {
                LoadingDialogManager.getInstance().dismiss();
                if (code.isSuccess()) {
                    ContractBean contractBean = result.data;
                    if (contractBean != null && contractBean.url != null) {
                        // Removes every pair of adjacent single quotes from the URL and form body
                        // before they are handed to the web screen.
                        contractBean.url = contractBean.url.replaceAll("''", "");
                        contractBean.body = contractBean.body.replaceAll("''", "");
                        Intent intent = new Intent(oldConfirmBuyActivity.this, ResultWebActivity.class);
                        intent.putExtra("title", "授权");
                        intent.putExtra("url", contractBean.url);
                        intent.putExtra("body", contractBean.body);
                        intent.putExtra("resultUrl", "bank/auth/return");
                        oldConfirmBuyActivity.this.startActivity(intent);
                    }
                } else
                    ToastUtils.showToast(code.getMsg());
            }
        });
    }

    /**
     * Fetches confirm data for the product and the full invest amount, showing the loading layout
     * until onResult or onFinish hides it.
     */
    public void loadConfirmInfo() {
        loadLayout.setVisibility(View.VISIBLE);
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("pid", productId);
        params.put("amount", investAmount.stripTrailingZeros().toPlainString() + "");

        RetrofitClient.getWithParams("plan/invest/confirm", params, new ResultObserver<InvestBriberyBean>() {
            @Override
            public void onResult(ResultCode code, InvestBriberyBean result) {
                if (code.isSuccess()) {
                    investInfo = result;
                    Log.e("aaa", "aaa checkBriberyBean=" + GsonUtil.toJson(redPacket));
                    // The suggested red packet is applied only until the user picks in the picker,
                    // so a reload keeps the user's own choice and its label.
                    if (investInfo != null && redPacket == null) {
                        // Applies the server's suggested packet only if one is returned, the
                        // available count is positive and the user has not used the picker.
                        if (investInfo.redPacket != null && investInfo.redPackets > 0 && !redPacketChosen) {
                            redPacket = investInfo.redPacket;
                            redPacketText.setText(amountFormat.format(redPacket.amount) + "元");
                            redPacketText.setVisibility(View.VISIBLE);
                            redPacketText.setTextSize(14);
                            redPacketId = redPacket.id;
                            // The packet amount goes through String.valueOf so the subtraction
                            // uses its decimal text, e.g. 1000 minus 10.0 gives 990.0.
                            actualAmount = investAmount.subtract(new BigDecimal(String.valueOf(redPacket.amount)));
                        } else {
                            redPacketText.setTextSize(12);
                            // With no packet applied the label shows the available count in
                            // smaller text, or a "none available" message when the count is zero.
                            redPacketText.setText(investInfo.redPackets > 0 ? (investInfo.redPackets + "个红包可用") : "没有可用的红包");
                        }
                        if (investInfo.raiseRate != null) {
                            investInterestLayout.setVisibility(View.VISIBLE);
                            investInterestText.setText(investInfo.raiseRate);
                        }
                        // The selected state marks the label as actionable only when at least one
                        // packet is available.
                        redPacketText.setSelected(investInfo.redPackets > 0);
                    }

                    boolean isOver = actualAmount.compareTo(new BigDecimal(String.valueOf(investInfo.balance))) > 0;

                    remainAmountText.setText("" + amountFormat.format(investInfo.balance));

                    // Balance below the payable amount switches to recharge mode and shows the
                    // shortfall, e.g. balance 300 against 990 shows 690.00 and hides the confirm
                    // button.
                    if (investInfo.balance < actualAmount.doubleValue()) {
                        payText.setText("还需充值");
                        okButton.setVisibility(View.GONE);
                        rechargeButton.setVisibility(View.VISIBLE);
                        payAmountText.setText("" + amountFormat.format(actualAmount.doubleValue() - investInfo.balance));
                    } else {
                        payText.setText("实际支付");
                        rechargeButton.setVisibility(View.GONE);
                        okButton.setVisibility(View.VISIBLE);
                        payAmountText.setText(amountFormat.format(actualAmount));
                    }
                } else
                    ToastUtils.showToast(code.getMsg());
                loadLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                loadLayout.setVisibility(View.GONE);
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Request 0 comes back from recharge and reloads the balance. Request 1111 comes back from the
     * red packet picker and recomputes the payable amount locally without a new request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                reloadData();
                break;
            case 1111:
                if (resultCode == Activity.RESULT_OK) {
                    // Set before checking the result, so a picker return that clears the packet
                    // also stops a later reload from reapplying the suggestion.
                    redPacketChosen = true;
                    redPacket = (BriberyBean) data.getSerializableExtra("briberyBean");
                    // A null packet or one with a non-positive amount counts as "no packet": the
                    // id is cleared and the payable amount goes back to the full invest amount.
                    if (redPacket != null && redPacket.amount > 0) {
                        redPacketText.setText(amountFormat.format(redPacket.amount) + "元");
                        redPacketText.setVisibility(View.VISIBLE);
                        redPacketText.setTextSize(14);
                        redPacketId = redPacket.id;
                        actualAmount = investAmount.subtract(new BigDecimal(String.valueOf(redPacket.amount)));
                    } else {
                        redPacketText.setTextSize(12);
                        redPacketText.setText(investInfo.redPackets > 0 ? (investInfo.redPackets + "个红包可用") : "没有可用的红包");
                        redPacketId = null;
                        actualAmount = new BigDecimal(investAmount.toString() + "");
                    }
                    // Selected state on the balance text marks that the payable amount exceeds the
                    // balance.
                    boolean isOver = actualAmount.compareTo(new BigDecimal(String.valueOf(investInfo.balance))) > 0;
                    remainAmountText.setText("" + amountFormat.format(investInfo.balance));
                    remainAmountText.setSelected(isOver);
                    // Same pay-or-recharge decision as in loadConfirmInfo, repeated here because
                    // the picker path does not reload.
                    if (investInfo.balance < actualAmount.doubleValue()) {
                        payText.setText("还需充值");
                        okButton.setVisibility(View.GONE);
                        rechargeButton.setVisibility(View.VISIBLE);
                        payAmountText.setText("" + amountFormat.format(actualAmount.doubleValue() - investInfo.balance));
                    } else {
                        payText.setText("实际支付");
                        rechargeButton.setVisibility(View.GONE);
                        okButton.setVisibility(View.VISIBLE);
                        payAmountText.setText(amountFormat.format(actualAmount));
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.red_packet_layout:
                // The picker needs loaded confirm data; before the first successful load the click
                // only shows a message to re-enter the page.
                if (briberyUse != null && investInfo != null) {
                    if (investInfo.redPackets < 1) {
                        ToastUtils.showToast("没有可用的红包");
                        return;
                    }
                    Intent intent = new Intent(this, UseBriberyActivity.class);
                    intent.putExtra("briberyUseBean", briberyUse);
                    // The current packet is sent along so the picker can start from the existing
                    // choice.
                    intent.putExtra("briberyBean", redPacket);
                    intent.putExtra("pid", productId);
                    intent.putExtra("price", "" + investAmount.stripTrailingZeros().toPlainString());
                    // The 1111 request code is the one onActivityResult matches to read the chosen
                    // packet.
                    this.startActivityForResult(intent, 1111);
                } else
                    ToastUtils.showToast("抱歉！数据失效 请重新进入该页面");
                break;

            case R.id.service_agreements:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "钜计划服务协议");
                intent.putExtra("url", "file:///android_asset/product_service_agreement.html");
                this.startActivity(intent);
                break;
            case R.id.btn_refresh:
                reloadData();
                break;
            case R.id.detail_ok:
                // The account check uses the discounted payable amount, but on success the order
                // is placed for the full invest amount with the packet id attached.
                if (actualAmount != null) {
                    BankCardNavigator.checkAccount(oldConfirmBuyActivity.this, actualAmount, new BankCardNavigator.Callback() {
                        @Override public void onSuccess() {
                            startInvest(investAmount);
                        }
                    });
                }
                break;
            case R.id.detail_recharge:
                // After the account check, opens recharge prefilled with the shortfall (payable
                // minus balance, e.g. 990 minus 300 gives 690). Request code 0 makes the return
                // reload the confirm data.
                BankCardNavigator.checkAccount(oldConfirmBuyActivity.this, new BankCardNavigator.Callback() {
                    @Override public void onSuccess() {
                        Intent intent = new Intent(oldConfirmBuyActivity.this, RechargeActivity.class);
                        if (actualAmount != null && investInfo != null) {
                            intent.putExtra("rechargeAmount", actualAmount.subtract(new BigDecimal(investInfo.balance + "")));
                        }
                        oldConfirmBuyActivity.this.startActivityForResult(intent, 0);
                    }
                });
                break;
        }
    }

    /**
     * Builds the screen without loading data; the first load happens in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_buy);
        applyStatusBarPadding();
        initViews();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (investInfo == null && PrefsManager.getInstance().isLoggedIn())
            reloadData();
    }
}
