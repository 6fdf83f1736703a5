/*
 * Shows the purchase confirmation for one plan: the price, an optional red packet discount, the
 * account balance and the amount still payable. The price, plan id and optional payment way come
 * from the launching Intent in initView. onResume fetches confirmation data through
 * plan/invest/confirm while investBribery is unset and a user is logged in. Picking a red packet
 * opens UseBriberyActivity with request code 1111, and onActivityResult recomputes the payable
 * amount from its result. The submit button posts the full price, plus the chosen red packet id if
 * there is one, to plan/invest.
 */
package com.bm.jubaopen.ui.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.BriberyBean;
import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.InvestBriberyBean;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.util.DensityUtil;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtil;
import com.bm.jubaopen.util.UserSession;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class InvestmentActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Toolbar toolbar;
    PtrFrameLayout refreshLayout;
    private TextView priceText;
    TextView redPacketText;
    TextView balanceText;
    private TextView payableText;

    /**
     * Passed through unchanged to UseBriberyActivity; if the launching Intent lacks it, the red
     * packet row only shows a toast.
     */
    private BriberyUseBean briberyUseBean;
    private BigDecimal price;
    private String pid;
    private String cashWay;

    /**
     * Formats with at most four fraction digits and no trailing zeros or grouping, so 5.0 prints
     * "5" and 2.5 prints "2.5".
     */
    DecimalFormat moneyFormat = new DecimalFormat("################0.####");
    InvestBriberyBean investBribery;
    /**
     * Price minus the chosen red packet amount; it equals the full price until a red packet is
     * applied.
     */
    BigDecimal payAmount;
    private String redPacketId; //使用的红包的id
    /**
     * Cleared on the first submit tap, so further taps send nothing while it stays false.
     */
    boolean canSubmit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // investBribery is read by the red packet row and by onActivityResult, so confirmation
        // data is requested again on every resume until it is set; confirmInvest(false) does this
        // without the loading dialog.
        if (investBribery == null && UserSession.getInstance().isLoggedIn()) { //如果已经登录账户，而没有获取到可用红包信息
            reloadConfirm();
        }
    }

    private void initView() {
        toolbar = getToolbar();
        toolbar.setTitle("确认购买");
        setSupportActionBar(toolbar);

        refreshLayout = (PtrFrameLayout) findViewById(R.id.refresh_layout);
        final MaterialHeader refreshHeader = new MaterialHeader(this);
        int[] colors = this.getResources().getIntArray(R.array.refresh_colors);
        refreshHeader.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        refreshHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        refreshHeader.setPadding(0, DensityUtil.getInstance().dpToPx(10.0F), 0, DensityUtil.getInstance().dpToPx(10.0F));
        refreshHeader.setPtrFrameLayout(refreshLayout);
        // With pinning off, the list content moves down together with the pulled header.
        refreshLayout.setPinContent(false);
        refreshLayout.setHeaderView(refreshHeader);
        // Registering the header as a UI handler lets it draw its progress as the user pulls.
        refreshLayout.addPtrUIHandler(refreshHeader);
        refreshLayout.setPtrHandler(new InvestmentRefreshHandler(this));

        priceText = (TextView) findViewById(R.id.product_price);
        redPacketText = (TextView) findViewById(R.id.product_red_pocket);
        balanceText = (TextView) findViewById(R.id.product_balance);
        payableText = (TextView) findViewById(R.id.product_payable);
        findViewById(R.id.product_apply_sell).setOnClickListener(this);
        findViewById(R.id.product_red_pocket_layout).setOnClickListener(this);
        findViewById(R.id.product_submit).setOnClickListener(this);

        findViewById(R.id.product_transfer_way).setOnClickListener(this);
        findViewById(R.id.product_service_deal).setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        briberyUseBean = (BriberyUseBean) getIntent().getSerializableExtra("briberyUseBean");
        // The "price" extra is required, because the next line dereferences it and would throw if
        // it were missing.
        price = (BigDecimal) getIntent().getSerializableExtra("price");
        pid = getIntent().getStringExtra("pid");
        // cashWay stays null without this extra, and submitInvest then leaves the parameter out.
        if (getIntent().hasExtra("waysCode")) {
            cashWay = getIntent().getStringExtra("waysCode");
        }
        // stripTrailingZeros plus toPlainString shows 100.50 as "100.5" and 1000 as "1000" rather
        // than "1E+3".
        priceText.setText(price.stripTrailingZeros().toPlainString() + "元");
        payAmount = new BigDecimal("" + price.toString());
        payableText.setText(payAmount.stripTrailingZeros().toPlainString() + "元");
    }

    public void checkApprove(int clickType) {
        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());

        // Both optional parameters are added only when non-empty, so a null or "" value never
        // reaches the request.
        RequestParams params = RequestParamsFactory.createAuthParams();
        ApiClient.get(this, "user/check/approve", params, new CheckApproveCallback(this, clickType));
    }

    public void submitInvest(BigDecimal amount) {
        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());

        RequestParams params = RequestParamsFactory.createAuthParams();
        params.put("pid", pid);
        if (cashWay != null && cashWay.length() > 0) {
            params.put("cashWay", cashWay);
        }
        // The full price is sent as the amount, and any red packet travels separately as
        // redPacketId.
        params.put("amount", "" + amount.stripTrailingZeros().toPlainString());
        if (redPacketId != null && redPacketId.length() > 0) {
            params.put("redPacketId", redPacketId);
        }
        ApiClient.post(this, "plan/invest", params, new SubmitInvestCallback(this));
    }

    public void confirmInvest(boolean showLoading) {
        if (showLoading) {
            LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        }

        RequestParams params = RequestParamsFactory.createAuthParams();
        params.put("pid", pid);
        // Confirmation is always requested for the full price, not for payAmount.
        params.put("amount", "" + price.stripTrailingZeros().toPlainString());
        ApiClient.get(this, "plan/invest/confirm", params, new ConfirmInvestCallback(this));
    }

    public void reloadConfirm() {
        confirmInvest(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result from request code 0 triggers a reload of the confirmation data, whatever
            // the result code.
            case 0: {
                reloadConfirm();
                break;
            }
            case 1111: { //使用红包
                if (resultCode == RESULT_OK) {
                    final BriberyBean briberyBean = (BriberyBean) data.getSerializableExtra("briberyBean");
                    // A missing bean or a non-positive amount leaves the current red packet,
                    // balance and payable text unchanged.
                    if (briberyBean != null && briberyBean.amount > 0) {
                        redPacketText.setText(moneyFormat.format(briberyBean.amount) + "元");
                        redPacketText.setVisibility(View.VISIBLE);
                        redPacketText.setTextSize(14);

                        redPacketId = briberyBean.id;
                        // Example: price 100 and a 5 yuan red packet give a payAmount of 95.
                        payAmount = price.subtract(new BigDecimal(String.valueOf(briberyBean.amount)));
                        // If the balance is 90, then 95 is greater than 90, so the text becomes
                        // "*90元" and the view is marked selected. With a balance of 95 or more, no
                        // star is shown.
                        boolean isSpread = payAmount.compareTo(new BigDecimal(String.valueOf(investBribery.balance))) > 0;
                        balanceText.setText((isSpread ? "*" : "") + moneyFormat.format(investBribery.balance) + "元");
                        balanceText.setSelected(isSpread);

                        payableText.setText(payAmount.stripTrailingZeros().toPlainString() + "元");
                    }
                }
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_apply_sell: {
                // A delay of 0 runs InvestmentScrollTask on a later turn of the UI message queue,
                // after this click has been handled.
                refreshLayout.postDelayed(new InvestmentScrollTask(this), 0);
                break;
            }
            case R.id.product_red_pocket_layout: {
                // Both the Intent bean and the loaded confirmation data are needed before red
                // packets can be offered.
                if (briberyUseBean != null && investBribery != null) {
                    if (investBribery.redPackets < 1) {
                        ToastUtil.show("没有可用的红包");
                        break;
                    }
                    Intent intent = new Intent(InvestmentActivity.this, UseBriberyActivity.class);
                    intent.putExtra("briberyUseBean", briberyUseBean);
                    // Sent as a plain string, which UseBriberyActivity reads back with
                    // getStringExtra and uses as the amount filter.
                    intent.putExtra("price", "" + price.stripTrailingZeros().toPlainString());
                    // 1111 must match the red packet case in onActivityResult.
                    startActivityForResult(intent, 1111);
                } else {
                    ToastUtil.show("抱歉！数据失效 请重新进入该页面");
                }
                break;
            }
            case R.id.product_submit: { //投资
                if (canSubmit) {
                    canSubmit = false;
                    submitInvest(price);
                }
                break;
            }
            case R.id.product_transfer_way: {
                checkApprove(0);
                break;
            }
            case R.id.product_service_deal: {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "钜计划服务协议");
                intent.putExtra("url", "file:///android_asset/product_service.html");
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }
}
