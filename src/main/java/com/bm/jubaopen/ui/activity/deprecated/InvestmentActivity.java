/*
 * Drives a purchase-confirmation screen for one product and one fixed purchase price taken from
 * the launching Intent. After login it asks the server for confirmation details such as balance,
 * usable red packets, a default packet and an optional raised rate, then shows what will be paid.
 * A chosen red packet, either the server default or one returned from UseBriberyActivity, sets
 * redPacketId and lowers payAmount, which is compared against the balance. The confirm button
 * checks the bank account and then posts the investment, guarded by the submitting flag so only
 * one request is in flight.
 */
package com.bm.jubaopen.ui.activity.deprecated;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.BriberyBean;
import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.InvestBriberyBean;
import com.bm.jubaopen.bean.InvestmentReturnBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.product.PaySuccessActivity;
import com.bm.jubaopen.ui.activity.product.useBribery.UseBriberyActivity;
import com.bm.jubaopen.ui.activity.user.recharge.RechargeActivity;
import com.bm.jubaopen.util.BankCardNavigator;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 之前的确认投资页面
 */
@Deprecated
public class InvestmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Request code for the red-packet picker; onActivityResult matches on it, while request code 0
     * is used for the recharge screen.
     */
    private static final int BRIBE_REQUEST_CODE = 1111;

    private Toolbar toolbar;
    private PtrFrameLayout ptrLayout;
    private TextView buyPriceView;
    private TextView briberyView;
    private TextView balanceView;
    private TextView payView;

    /**
     * Prints up to four decimal places and drops trailing zeros, so 5.5 shows as "5.5" and 10.0 as
     * "10".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("################0.####");

    private String productId; //产品id
    private String cashWay; //兑付方式
    private String redPacketId; //红包id

    /**
     * Set once from the Intent and not reassigned afterwards, so every server call sends the same
     * purchase amount.
     */
    private BigDecimal price; //购买金额
    /**
     * Equals price minus the selected packet amount, for example 1000 - 20 = 980, or price itself
     * when no packet is applied; used for display and the balance check.
     */
    private BigDecimal payAmount;//实付金额
    /**
     * Stays null until the server default is applied or the picker returns one; once it is
     * non-null, later detail loads no longer replace it.
     */
    private BriberyBean selectedBribery; //选中的红包
    private BriberyUseBean briberyUse;
    private InvestBriberyBean investBribery; //确认投资详情

    /**
     * True means a new invest request may start; it is cleared while a request is in flight and
     * set again in both callbacks.
     */
    boolean submitting = true;

    private View raiseRateView;
    private View raiseRateLine;
    private View raiseRateLayout;
    private TextView interestView;

    /**
     * Requires the "price" extra, since the price text and payAmount are built from it at the end
     * of this method; "pid" and the optional "waysCode" feed the request parameters.
     */
    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("确认购买");
        setSupportActionBar(toolbar);

        ptrLayout = ((PtrFrameLayout) findViewById(R.id.investment_ptrFrameLayout));
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the width and wraps its
        // height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, CommonUtils.getInstance().toPx(10.0F), 0, CommonUtils.getInstance().toPx(10.0F));
        header.setPtrFrameLayout(ptrLayout);
        ptrLayout.setPinContent(false);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A pull or an autoRefresh call reloads the confirmation details with the loading
                // dialog shown.
                refreshData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                // Allows a pull only when the content is already scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view2);
            }
        });

        buyPriceView = ((TextView) findViewById(R.id.investment_buy));
        briberyView = ((TextView) findViewById(R.id.investment_bribery));
        balanceView = ((TextView) findViewById(R.id.investment_balance));
        payView = ((TextView) findViewById(R.id.investment_pay));

        raiseRateView = findViewById(R.id.raise_rate_view);
        raiseRateLine = findViewById(R.id.raise_rate_line);
        raiseRateLayout = findViewById(R.id.raise_rate_layout);
        interestView = ((TextView) findViewById(R.id.investment_interest));

        findViewById(R.id.investment_refresh).setOnClickListener(this);
        findViewById(R.id.investment_bribery_layout).setOnClickListener(this);
        findViewById(R.id.investment_ok).setOnClickListener(this);
        findViewById(R.id.investment_recharge).setOnClickListener(this);
        findViewById(R.id.investment_agreement).setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        briberyUse = (BriberyUseBean) getIntent().getSerializableExtra("briberyUseBean");
        price = (BigDecimal) getIntent().getSerializableExtra("price");
        productId = getIntent().getStringExtra("pid");
        // cashWay stays null when the extra is absent, and invest then omits the parameter.
        if (getIntent().hasExtra("waysCode")) {
            cashWay = getIntent().getStringExtra("waysCode");
        }

        buyPriceView.setText(price.stripTrailingZeros().toPlainString() + "元");
        // payAmount starts equal to price until a red packet is applied.
        payAmount = new BigDecimal("" + price.toString());
        payView.setText(payAmount.stripTrailingZeros().toPlainString() + "元");
    }

    private void refreshData() {
        loadInvestDetail(true);
    }

    /**
     * The parameter shadows the payAmount field, and this is the value sent as "amount" and logged
     * to analytics; the confirm button passes price, while the packet reaches the server only
     * through redPacketId. On success the method records analytics, broadcasts PAY_ACTION, opens
     * PaySuccessActivity and finishes; on failure it shows the server message.
     */
    public void invest(final BigDecimal payAmount) {
        if (submitting) {
            submitting = false;
            LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
            Map<String, String> params = RequestParamsFactory.createHeaders();
            params.put("pid", productId);
            // Optional parameters are added only when they are non-null and non-empty.
            if (cashWay != null && cashWay.length() > 0) {
                params.put("cashWay", cashWay);
            }
            params.put("amount", "" + payAmount.stripTrailingZeros().toPlainString()); //投资金额
            if (redPacketId != null && redPacketId.length() > 0) { //红包id
                params.put("redPacketId", redPacketId);
            }

            RetrofitClient.postWithParams("plan/invest", params, new ResultObserver<InvestmentReturnBean>() {
                @Override
                public void onFinish() {
                    ready = true;
                    LoadingDialogManager.getInstance().dismiss();
                    submitting = true;
                }

                @Override
                public void onResult(ResultCode resultCode, InvestmentReturnBean result) {
                    LoadingDialogManager.getInstance().dismiss();
                    submitting = true;
                    if (resultCode.isSuccess()) {
                        HashMap<String, String> pMap = new HashMap<>();
                        pMap.put("channel", AnalyticsConfig.getChannel(InvestmentActivity.this.context));
                        pMap.put("money", "" + payAmount.stripTrailingZeros().toPlainString());
                        MobclickAgent.onEvent(InvestmentActivity.this, "ProductPay", pMap);
                        // The event value is an int, so the cast drops the fraction: 999.99 is
                        // recorded as 999.
                        MobclickAgent.onEventValue(InvestmentActivity.this, "ProductPayMoney", pMap, (int) payAmount.doubleValue());

                        Intent intent = new Intent();
                        intent.setAction(BroadcastActions.PAY_ACTION);
                        sendBroadcast(intent);
                        double returnCashAmount = result.returnCashAmount;
                        Intent intent1 = new Intent(InvestmentActivity.this, PaySuccessActivity.class);
                        // return_money is attached only when the server amount is zero or more.
                        if (returnCashAmount >= 0) {
                            intent1.putExtra("return_money", returnCashAmount);
                        }
                        startActivity(intent1);
                        finish();
                    } else {
                        ToastUtils.showToast(resultCode.getMsg());
                    }
                    ready = true;
                }
            });
        }
    }

    /**
     * Fetches details for the same pid and price each time; needLoading controls only whether the
     * dialog is shown, and onFinish stops the pull animation in either case.
     */
    public void loadInvestDetail(boolean needLoading) {
        if (needLoading) {
            LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        }

        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("pid", productId);
        params.put("amount", "" + price.stripTrailingZeros().toPlainString());

        RetrofitClient.getWithParams("plan/invest/confirm", params, new ResultObserver<InvestBriberyBean>() {

            @Override
            public void onFinish() {
                InvestmentActivity.this.ptrLayout.refreshComplete();
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode resultCode, InvestBriberyBean result) {
                InvestmentActivity.this.ptrLayout.refreshComplete();
                if (resultCode.isSuccess()) {
                    investBribery = result;
                    // The default packet and raised rate are applied only while the user has not
                    // chosen a packet, so a reload keeps the user's choice.
                    if (investBribery != null && selectedBribery == null) {
                        // The server's suggested packet is used only when the available count is
                        // positive.
                        if (investBribery.redPacket != null && investBribery.redPackets > 0) { //选中红包
                            selectedBribery = investBribery.redPacket;
                            briberyView.setText(decimalFormat.format(selectedBribery.amount) + "元");
                            briberyView.setVisibility(View.VISIBLE);
                            briberyView.setTextSize(14);
                            redPacketId = selectedBribery.id;
                            // String.valueOf makes the BigDecimal from the double's short decimal
                            // text: 0.1 becomes 0.1 rather than the long binary expansion that new
                            // BigDecimal(0.1) would give.
                            payAmount = price.subtract(new BigDecimal(String.valueOf(selectedBribery.amount)));
                            payView.setText(payAmount.stripTrailingZeros().toPlainString() + "元");
                        } else {
                            briberyView.setTextSize(12);
                            briberyView.setText(investBribery.redPackets > 0 ? investBribery.redPackets + "个红包可用" : "没有可用的红包");

                        }

                        // Once shown, the raised-rate row is not hidden again by later loads.
                        if (investBribery.raiseRate != null) {
                            raiseRateView.setVisibility(View.GONE);
                            raiseRateLine.setVisibility(View.VISIBLE);
                            raiseRateLayout.setVisibility(View.VISIBLE);
                            interestView.setText(investBribery.raiseRate);
                        }

                        briberyView.setSelected(investBribery.redPackets > 0);
                    }

                    // Recomputed on every successful load, so a recharge updates the warning. For
                    // example, pay 980 and balance 500 make compareTo return 1, which shows
                    // "*500元" and selects the view.
                    if (investBribery != null) {
                        boolean balanceNotEnough = payAmount.compareTo(new BigDecimal(String.valueOf(investBribery.balance))) > 0;
                        balanceView.setText((balanceNotEnough ? "*" : "") + decimalFormat.format(investBribery.balance) + "元");
                        balanceView.setSelected(balanceNotEnough);
                    }
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Request code 0 returns from recharge and reloads to pick up the new balance. The picker
     * result recomputes payAmount and the balance mark, using investBribery, which onClick makes
     * sure is loaded before it opens the picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                refreshData();
                break;
            case BRIBE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    selectedBribery = (BriberyBean) data.getSerializableExtra("briberyBean");
                    // A null packet or an amount of zero or less counts as no packet, which clears
                    // redPacketId and restores the full price.
                    if (selectedBribery != null && selectedBribery.amount > 0) {
                        briberyView.setText(decimalFormat.format(selectedBribery.amount) + "元");
                        briberyView.setVisibility(View.VISIBLE);
                        briberyView.setTextSize(14);
                        redPacketId = selectedBribery.id;
                        payAmount = price.subtract(new BigDecimal(String.valueOf(selectedBribery.amount)));
                    } else {
                        briberyView.setTextSize(12);
                        briberyView.setText(investBribery.redPackets > 0 ? investBribery.redPackets + "个红包可用" : "没有可用的红包");

                        redPacketId = null;
                        payAmount = new BigDecimal("" + price.toString());
                    }

                    boolean balanceNotEnough = payAmount.compareTo(new BigDecimal(String.valueOf(investBribery.balance))) > 0;
                    balanceView.setText((balanceNotEnough ? "*" : "") + decimalFormat.format(investBribery.balance) + "元");
                    balanceView.setSelected(balanceNotEnough);
                    payView.setText(payAmount.stripTrailingZeros().toPlainString() + "元");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.investment_bribery_layout:
                // The picker opens only after both the Intent's usage data and the server details
                // exist and at least one packet is available.
                if (briberyUse == null || investBribery == null) {
                    ToastUtils.showToast("抱歉！数据失效 请重新进入该页面");
                } else if (investBribery.redPackets < 1) {
                    ToastUtils.showToast("没有可用的红包");
                } else {
                    Intent intent = new Intent(this, UseBriberyActivity.class);
                    intent.putExtra("briberyUseBean", briberyUse);
                    intent.putExtra("briberyBean", selectedBribery);
                    intent.putExtra("pid", productId);
                    intent.putExtra("price", "" + price.stripTrailingZeros().toPlainString());
                    startActivityForResult(intent, BRIBE_REQUEST_CODE);
                }
                break;

            case R.id.investment_refresh:
                // Posting defers autoRefresh to a later pass of the UI message loop instead of
                // calling it inside the click handler.
                ptrLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.autoRefresh(false);
                    }
                }, 0);
                break;


            case R.id.investment_agreement:
                Intent agreementIntent = new Intent(this, WebActivity.class);
                agreementIntent.putExtra("title", "示例方案服务协议");
                agreementIntent.putExtra("url", "file:///android_asset/product_service_agreement.html");
                startActivity(agreementIntent);
                break;
            case R.id.investment_recharge:
                // The recharge screen is started with request code 0, so coming back reloads the
                // details.
                BankCardNavigator.checkAccount(this, ptrLayout, new BankCardNavigator.Callback() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(InvestmentActivity.this, RechargeActivity.class);
                        startActivityForResult(intent, 0);
                    }
                });
                break;

            case R.id.investment_ok:
                // The account check receives the purchase price and calls invest(price) only
                // through onSuccess.
                BankCardNavigator.checkAccount(this, price, this.ptrLayout, new BankCardNavigator.Callback() {
                    @Override
                    public void onSuccess() {
                        invest(price);
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_investment);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads automatically only until the first successful load stores investBribery; after
        // that, refreshes come from a pull, the refresh button or a return from recharge.
        if (investBribery == null && PrefsManager.getInstance().isLoggedIn()) refreshData();
    }

    private boolean ready = true;

}
