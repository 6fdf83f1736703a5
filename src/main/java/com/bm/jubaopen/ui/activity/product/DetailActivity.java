/*
 * Shows one investment plan, or one of the user's own investments in that plan, and lets the user
 * enter an amount and proceed to invest. initView reads the intent extras "pid", "iid", "tabName",
 * "user" and "name". onResume then drives loading through loadData, which picks the
 * investment-detail request when "iid" is present and the plan-detail request otherwise. Callbacks
 * that receive this activity handle the responses. invest checks the package-visible detail and
 * briberyUse fields, validates the entered amount and then opens InvestmentActivity. A login
 * broadcast receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.bm.jubaopen.ui.activity.product;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.DetailBean;
import com.bm.jubaopen.core.AppConstants;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.DensityUtil;
import com.bm.jubaopen.util.DialogUtils;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtil;
import com.bm.jubaopen.util.UserSession;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.user.UserInvestAgreement;
import com.bm.jubaopen.ui.activity.user.UserInvestAgreementLoan;
import com.bm.jubaopen.ui.widget.CashWaysPopup;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DetailActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {
    private String productName;
    private boolean isUser;
    private CashWaysPopup cashWaysPopup;
    private Toolbar toolbar;

    private TextView rateText;
    private TextView periodText;
    private TextView periodSuffixText;
    private TextView startAmountText;
    private TextView surplusText;
    private TextView investCountText;
    private TextView rankText;
    TextView investButton;
    private TextView repayText;
    TextView cashWayText;
    TextView placeholderText;
    ImageView decreaseButton;
    ImageView increaseButton;
    EditText amountEdit;
    LinearLayout matchLayout;
    private LinearLayout cashWaysLayout;
    LinearLayout bottomLayout;

    private String planId;
    String waysCode;
    DetailBean detail;
    BriberyUseBean briberyUse;
    private String investId;
    boolean isAgreed = false;
    String tabName;

    /**
     * Formats numbers with no grouping separators, at most four fraction digits and no trailing
     * zeros. For example, 1234.50 prints "1234.5" and 3.0 prints "3".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("################0.####");

    private void initView() {
        // title
        toolbar = getToolbar();
        setSupportActionBar(toolbar);

        rateText = (TextView) findViewById(R.id.history_rate_text);
        periodText = (TextView) findViewById(R.id.history_period_text);
        repayText = (TextView) findViewById(R.id.history_interest_modes_text);
        periodSuffixText = (TextView) findViewById(R.id.history_period_suffix_text);
        startAmountText = (TextView) findViewById(R.id.start_amount_text);
        surplusText = (TextView) findViewById(R.id.history_surplus_text);
        investCountText = (TextView) findViewById(R.id.history_invest_count_text);
        rankText = (TextView) findViewById(R.id.history_rank_text);
        investButton = (TextView) findViewById(R.id.invest_button);
        decreaseButton = (ImageView) findViewById(R.id.decrease_button);
        increaseButton = (ImageView) findViewById(R.id.increase_button);
        amountEdit = (EditText) findViewById(R.id.amount_edit);
        cashWayText = (TextView) findViewById(R.id.cash_way_text);
        placeholderText = (TextView) findViewById(R.id.investment_placeholder_text);
        matchLayout = (LinearLayout) findViewById(R.id.investment_match_layout);
        cashWaysLayout = (LinearLayout) findViewById(R.id.cash_way_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.investment_bottom_layout);

        findViewById(R.id.agreement_text_text).setOnClickListener(this);
        findViewById(R.id.investment_match_layout).setOnClickListener(this);
        findViewById(R.id.investment_pic_layout).setOnClickListener(this);
        findViewById(R.id.investment_record_layout).setOnClickListener(this);
        findViewById(R.id.cash_way_layout).setOnClickListener(this);
        findViewById(R.id.investment_risk_layout).setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        investButton.setOnClickListener(this);
        placeholderText.setVisibility(View.INVISIBLE);

        amountEdit.addTextChangedListener(new AmountTextWatcher(this));

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        planId = getIntent().getStringExtra("pid");
        investId = getIntent().getStringExtra("iid");
        tabName = getIntent().getStringExtra("tabName");
        isUser = getIntent().getBooleanExtra("user", false);
        productName = getIntent().getStringExtra("name");

        // If the "name" extra is missing, string concatenation turns the title into "null".
        toolbar.setTitle("" + productName);

    }

    /**
     * True means the receiver is currently not registered and may be registered. The two methods
     * below flip it, so each register is paired with at most one unregister.
     */
    private boolean receiverRegistered = true;
    /**
     * The login state recorded on the first onResume load. onResume compares it with the current
     * state to decide whether to reload.
     */
    private boolean wasLoggedIn = false;
    protected BroadcastReceiver loginReceiver = new LoginStatusReceiver(this);

    /**
     * 注册广播接收器
     */
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.LOGIN_ACTION);
        // Registers only when not yet registered, so repeated calls never add the same receiver
        // twice.
        if (receiverRegistered) {
            registerReceiver(loginReceiver, filter);
            receiverRegistered = false;
        }
    }

    /**
     * 注销广播接收器
     */
    private void unregisterLoginReceiver() {
        // Unregisters only after a successful register; unregistering a receiver that was never
        // registered would throw.
        if (!receiverRegistered) {
            unregisterReceiver(loginReceiver);
            receiverRegistered = true;
        }
    }

    /**
     * Splits a period string into its leading digits (value true) and the rest (value false). For
     * "12个月", the first non-digit is at index 2, so it returns "12" or "个月". A null period returns
     * "" for both parts.
     */
    public String getPeriodPart(String period, boolean value) {
        if (period == null || period.length() < 0) {
            return "";
        }
        // 取第一个非数字字符的位置；全为数字时为0
        int count = 0;
        for (int i = 0; i < period.length(); i++) {
            if (period.charAt(i) < '0' || period.charAt(i) > '9') {
                count = i;
                break;
            }
        }
        // When no non-digit is found, count stays 0. For "12", the numeric part is "" and the
        // suffix is the whole "12".
        return value ? period.substring(0, count) : period.substring(count, period.length());
    }

    public void showDetail(DetailBean detail) {
        // The rate passes through String.valueOf into BigDecimal to avoid binary floating-point
        // error. For example, 0.085 becomes "0.085", times 100 gives 8.5, displayed as "8.5%".
        rateText.setText(decimalFormat.format(new BigDecimal(String.valueOf(detail.rate))
                .multiply(new BigDecimal("100")).doubleValue()) + "%");
        periodText.setText("" + getPeriodPart(detail.period, true));
        periodSuffixText.setText("" + getPeriodPart(detail.period, false));
        startAmountText.setText(detail.startAmount + "元");
        surplusText.setText(decimalFormat.format(detail.surplus) + "元");
        investCountText.setText(detail.invest_count + "人");
        rankText.setText(detail.rank);
        repayText.setText(detail.repay);

        // The first cash way is the default: its name is shown, its code goes into waysCode, and a
        // popup listing every cash way is built for changing it. With no cash ways the row is
        // hidden, and waysCode keeps whatever value it had before.
        if (detail.cashWays != null && detail.cashWays.size() > 0) {
            cashWaysLayout.setVisibility(View.VISIBLE);
            cashWayText.setText("" + detail.cashWays.get(0).name);
            waysCode = detail.cashWays.get(0).code;
            cashWaysPopup = new CashWaysPopup(this, R.string.cash_way_select_title, detail.cashWays, new CashWaysSelectListener(this));
        } else {
            cashWaysLayout.setVisibility(View.GONE);
        }
    }


    public void loadPlanDetail(String id) {
        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());

        RequestParams params;
        // Sends authenticated parameters when logged in, so the response can reflect the user;
        // otherwise it sends plain parameters.
        if (UserSession.getInstance().isLogin()) {
            params = RequestParamsFactory.createAuthParams();
        } else {
            params = RequestParamsFactory.createParams();
        }
        params.put("id", id);
        params.put("tabName", tabName);
        ApiClient.get(getContext(), "plan/detail", params, new PlanDetailCallback(this, id));
    }

    /**
     * The server gets only the investment id as "id". The plan id is passed to
     * InvestDetailCallback, not to the request.
     */
    public void loadInvestDetail(String productId, String investmentId) {
        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());

        RequestParams params = RequestParamsFactory.createAuthParams();
        params.put("id", investmentId);
        ApiClient.get(getContext(), "user/planinvest/detail", params, new InvestDetailCallback(this, productId));
    }

    /**
     * loading controls whether the spinner is shown. invest is passed unchanged to
     * BeforeInvestCallback, along with the plan id as "pid".
     */
    public void loadBeforeInvest(String productId, boolean loading, boolean invest) {
        if (loading) {
            LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        }

        RequestParams params;
        if (UserSession.getInstance().isLogin()) {
            params = RequestParamsFactory.createAuthParams();
        } else {
            params = RequestParamsFactory.createParams();
        }
        params.put("pid", productId);
        ApiClient.get(getContext(), "plan/invest/before", params, new BeforeInvestCallback(this, invest));
    }

    public void loadData() {
        // A non-empty "iid" extra means the screen shows an existing investment; otherwise it
        // shows the plan itself.
        if (investId != null && investId.length() > 0) {
            loadInvestDetail(planId, investId);
        } else {
            loadPlanDetail(planId);
        }
    }

    /**
     * The checks run in order and stop at the first that applies. With no detail it reloads. A
     * plan at 100 percent is full. Without briberyUse it fetches pre-invest data with invest true.
     * If briberyUse.invest is false it shows the server message. Only then is the amount
     * validated.
     */
    public void invest() {
        if (detail == null) {
            loadData();
        } else if (detail.percent == 100) {
            ToastUtil.show("已投满，不能再购买");
        } else if (briberyUse == null) {
            loadBeforeInvest(planId, true, true);
        } else if (!briberyUse.invest) {
            ToastUtil.show("" + briberyUse.msg);
        } else {
            // compareTo(...) < 1 means the amount is zero or negative. This includes text that
            // parseAmount turns into zero.
            if (DensityUtil.parseAmount(amountEdit.getText().toString().trim()).compareTo(new BigDecimal("0")) < 1) {
                ToastUtil.show("请输入投资金额");
            } else if (DensityUtil.parseAmount(amountEdit.getText().toString().trim()).compareTo(new BigDecimal(String.valueOf(detail.startAmount))) < 0) {
                ToastUtil.show("不足起投金额");
            } else if (DensityUtil.parseAmount(amountEdit.getText().toString().trim()).compareTo(new BigDecimal(String.valueOf(detail.surplus))) > 0) {
                ToastUtil.show("剩余可投金额不足");
            } else {
                Intent intent = new Intent(this, InvestmentActivity.class);

                // The amount is passed as a BigDecimal extra, not as the raw text.
                intent.putExtra("price", DensityUtil.parseAmount(amountEdit.getText().toString().trim()));
                intent.putExtra("pid", planId);
                intent.putExtra("briberyUseBean", briberyUse);
                // The cash-way code is added only when one was set from the plan's cash ways.
                if (waysCode != null && waysCode.length() > 0) {
                    intent.putExtra("waysCode", waysCode);
                }
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.investment_record_layout:
                Intent recordIntent = new Intent(this, InvestorActivity.class);
                recordIntent.putExtra("pid", planId);
                startActivity(recordIntent);
                break;
            case R.id.cash_way_layout:
                if (cashWaysPopup != null) {
                    DialogUtils.show(this, cashWaysPopup);
                }
                break;
            case R.id.agreement_text_text:
                // The user's own agreement opens only when the "user" extra was true and isAgreed
                // is set. A tabName of "1" selects the loan agreement and any other value the
                // service agreement. Otherwise a bundled asset page is shown.
                if (isUser && isAgreed) {
                    if ("1".equalsIgnoreCase(tabName)) {
                        Intent intent = new Intent(this, UserInvestAgreementLoan.class);
                        intent.putExtra("title", "借款协议");
                        intent.putExtra("id", investId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, UserInvestAgreement.class);
                        intent.putExtra("title", "丰源服务协议");
                        intent.putExtra("id", investId);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("title", "丰源服务协议");
                    intent.putExtra("url", "file:///android_asset/product_service.html");
                    startActivity(intent);
                }
                break;
            case R.id.investment_match_layout:
                Intent intent = new Intent(this, MatchActivity.class);
                intent.putExtra("iid", investId);
                startActivity(intent);
                break;
            case R.id.investment_pic_layout:
                Intent detailIntent = new Intent(this, DetailWebActivity.class);
                detailIntent.putExtra("title", "产品详情");
                detailIntent.putExtra("id", planId);
                detailIntent.putExtra("tabName", tabName);
                startActivity(detailIntent);
                break;
            case R.id.investment_risk_layout:
                Intent riskIntent = new Intent(context, WebActivity.class);
                riskIntent.putExtra("title", "风险告知");
                riskIntent.putExtra("url", "http://slider.fengyuan.example/fy/risk.html");
                context.startActivity(riskIntent);
                break;
            case R.id.decrease_button:
                // Steps down by 1000. Without detail, the else branch only floors the result at 0.
                BigDecimal amount = DensityUtil.parseAmount(amountEdit.getText().toString());
                if (detail != null) {
                    // If the amount equals the surplus and the surplus is not a multiple of 1000,
                    // it is rounded down to a multiple. For example, a surplus of 5300 gives a
                    // remainder of 300, so the amount becomes 5000.
                    if (amount.divideAndRemainder(new BigDecimal("1000"))[1].compareTo(BigDecimal.ZERO) != 0
                            && amount.compareTo(new BigDecimal(String.valueOf(detail.surplus))) == 0) {
                        // stripTrailingZeros can produce scientific form, such as 2E+3 for 2000.
                        // toPlainString prints it back as "2000".
                        amountEdit.setText(amount.subtract(amount.divideAndRemainder(new BigDecimal("1000"))[1]).stripTrailingZeros().toPlainString());
                    } else {
                        // An amount above the surplus is clamped to the surplus. For example, with
                        // surplus 5300, an entry of 9000 becomes 5300.
                        if (amount.compareTo(new BigDecimal(String.valueOf(detail.surplus))) > 0) {
                            amountEdit.setText("" + decimalFormat.format(detail.surplus));
                        } else if (amount.compareTo(new BigDecimal("1000")) <= 0) {
                            amountEdit.setText("0");
                        } else {
                            amountEdit.setText(amount.subtract(new BigDecimal("1000")).stripTrailingZeros().toPlainString());
                        }
                    }
                } else {
                    if (amount.compareTo(new BigDecimal("1000")) <= 0) {
                        amountEdit.setText("0");
                    } else {
                        amountEdit.setText(amount.subtract(new BigDecimal("1000")).stripTrailingZeros().toPlainString());
                    }
                }
                // Moves the cursor to the end after replacing the text.
                amountEdit.setSelection(amountEdit.getText().toString().length());
                break;
            case R.id.increase_button:
                BigDecimal amount2 = DensityUtil.parseAmount(amountEdit.getText().toString());
                if (detail != null) {
                    // The step up is capped at the surplus. For example, with surplus 5300, an
                    // amount of 4800 plus 1000 is 5800, which exceeds it, so the field shows 5300.
                    if (amount2.add(new BigDecimal("1000")).compareTo(new BigDecimal(String.valueOf(detail.surplus))) > 0) {
                        amountEdit.setText("" + decimalFormat.format(detail.surplus));
                    } else {
                        amountEdit.setText("" + amount2.add(new BigDecimal("1000")).stripTrailingZeros().toPlainString());
                    }
                } else {
                    amountEdit.setText("" + amount2.add(new BigDecimal("1000")).stripTrailingZeros().toPlainString());
                }
                amountEdit.setSelection(amountEdit.getText().toString().length());
                break;
            case R.id.invest_button:
                // Logged-out users are sent to login instead of invest.
                if (UserSession.getInstance().isLogin()) {
                    invest();
                } else {
                    MyApplication.getInstance().goToLogin();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_layout);
        initView();
        // The receiver is registered after initView, and onDestroy releases it.
        registerLoginReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLoginReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume loads the data and records the login state used for later comparisons.
        if (detail == null) {
            loadData();
            wasLoggedIn = UserSession.getInstance().isLogin();
        } else if (UserSession.getInstance().isLogin() && wasLoggedIn != UserSession.getInstance().isLogin()) {
            loadData();
        } else if (briberyUse == null && detail != null && UserSession.getInstance().isLogin()) {
            loadBeforeInvest(planId, true, false);
        }
    }
}
