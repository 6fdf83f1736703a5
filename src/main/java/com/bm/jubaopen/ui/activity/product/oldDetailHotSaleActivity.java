/*
 * Shows one investment plan in either of two modes, chosen by whether a non-empty "iid" extra is
 * present. Without it, the screen is a public product page with an amount editor, an
 * expected-income line and a buy button. With it, the screen shows the user's holding, with
 * apply-exit and cancel-exit actions. onResume starts loading through reloadDetail, which calls
 * loadDetail or loadUserDetail. Their results go to bindDetail or bindUserDetail, which fill the
 * views, build the cash-way dialog and set up the bar chart through setupChart. loadDetail also
 * starts checkBeforeInvest, whose result sets the buy button and controls whether startInvest
 * opens ConfirmAmountActivity.
 */
package com.bm.jubaopen.ui.activity.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.ui.widget.ApplyExitDialog;
import com.bm.jubaopen.ui.widget.ApplyExitSuccessDialog;
import com.bm.jubaopen.ui.widget.CancelInvestDialog;
import com.bm.jubaopen.ui.widget.CancelLimitDialog;
import com.bm.jubaopen.ui.widget.CancelSuccessDialog;
import com.bm.jubaopen.ui.widget.WaysDialog;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.DialogUtil;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.NumberUtil;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.DetailBean;
import com.bm.jubaopen.bean.DetailUserBean;
import com.bm.jubaopen.bean.DetailWaysBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.bean.SimpleBarValueBean;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.product.confirmAmount.ConfirmAmountActivity;
import com.bm.jubaopen.ui.activity.product.detailWeb.DetailWebActivity;
import com.bm.jubaopen.ui.activity.product.investor.InvestorActivity;
import com.bm.jubaopen.ui.activity.product.match.MatchActivity;
import com.bm.jubaopen.ui.activity.user.userInvestAgreement.UserInvestAgreementActivity;
import com.bm.jubaopen.ui.activity.user.userInvestAgreementLoan.UserInvestAgreementLoanActivity;
import com.bm.jubaopen.ui.widget.BarChart;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 名称：产品详情（爆款）
 *
 */
@Deprecated
public class oldDetailHotSaleActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView rateText;
    private TextView dateText;
    private TextView dateUnitText;
    private TextView repayText;
    private TextView startAmountText, surplusText, peopleText, rankText;
    private ImageView minusView, plusView;
    private EditText priceEdit;
    private TextView okButton;
    private TextView waysText, expectText;
    private LinearLayout matchLayout, waysLayout,investRuleLayout, editLayout;//购买规则
    private ImageView investRuleImage;//购买规则
    private TextView investRuleText;//购买规则
    private WaysDialog waysDialog;
    /**
     * Set by loadDetail, or by bindUserDetail from the holding's plan. It stays null until the
     * first successful load, and startInvest reloads instead of buying while it is null.
     */
    private DetailBean detailBean;
    /**
     * Result of the plan/invest/before check. Its invest flag decides whether buying may go on.
     * While it is null, startInvest runs checkBeforeInvest with invest=true so that the purchase
     * goes on once the check returns.
     */
    private BriberyUseBean briberyBean;
    /**
     * From the "pid" and "iid" extras. A non-empty investId switches every branch in this class to
     * the holding-view mode.
     */
    private String productId;
    private String investId;

    private BarChart barChart;
    private FrameLayout buttonLayout,commonAmountLayout;
    private TextView cancelExitText;
    private TextView applyExitText;
    /**
     * Code of the chosen cash-out way. Each bind sets it to the first entry, and the WaysDialog
     * callback changes it when the user picks another.
     */
    private String waysCode;
    /**
     * Copied from the holding detail. Together with isUser it decides whether the agreement row
     * opens a user-specific agreement or a static plan agreement.
     */
    private boolean matched = false;
    private boolean isUser;
    private String tabName;
    /**
     * No grouping, up to four fraction digits, trailing zeros dropped: 8.5 prints as "8.5" and
     * 12000.0 as "12000".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("################0.####");
    /**
     * Login state recorded when product mode first loads. onResume compares it with the current
     * state to decide whether to reload.
     */
    private boolean loggedIn = false;
    private TextView rateNameText, dateNameText,loginText,surplusHintText;
    private String productName;
    /**
     * Token used for the last holding-view load. onResume reloads the holding whenever the current
     * token differs from it.
     */
    private String lastAccessToken = "";
    /**
     * True while the pay receiver is not registered. It makes repeated register or unregister
     * calls do nothing.
     */
    private boolean needRegister = true;

    /**
     * Binds views and click listeners, installs the amount input filter, then reads the intent
     * extras and sets the mode-specific layout. Called once from onCreate before any data is
     * loaded.
     */
    private void initViews() {
        toolbar = getToolbar();
        setSupportActionBar(toolbar);

        rateText = (TextView) findViewById(R.id.detail_rate);
        dateText = (TextView) findViewById(R.id.detail_date);
        repayText = (TextView) findViewById(R.id.detail_mode);
        dateUnitText = (TextView) findViewById(R.id.detail_date_unit);
        startAmountText = (TextView) findViewById(R.id.detail_start);
        surplusText = (TextView) findViewById(R.id.detail_surplus);
        peopleText = (TextView) findViewById(R.id.detail_people);
        rankText = (TextView) findViewById(R.id.detail_rank);
        okButton = (TextView) findViewById(R.id.detail_ok);
        minusView = (ImageView) findViewById(R.id.detail_minus);
        plusView = (ImageView) findViewById(R.id.detail_plus);
        priceEdit = (EditText) findViewById(R.id.detail_price);
        waysText = (TextView) findViewById(R.id.detail_ways);
        expectText = (TextView) findViewById(R.id.detail_expect);
        matchLayout = (LinearLayout) findViewById(R.id.detail_match_layout);

        waysLayout = (LinearLayout) findViewById(R.id.detail_ways_layout);
        editLayout = (LinearLayout) findViewById(R.id.detail_edit_layout);
        //购买规则相关
        investRuleImage = (ImageView) findViewById(R.id.image_invest_rule);
        investRuleText = (TextView) findViewById(R.id.invest_rule_detail);
        investRuleLayout = (LinearLayout) findViewById(R.id.invest_rule_layout);
        commonAmountLayout = (FrameLayout) findViewById(R.id.common_amount_layout);

        rateNameText = (TextView) findViewById(R.id.detail_rate_name);
        dateNameText = (TextView) findViewById(R.id.detail_date_name);
        loginText = (TextView) findViewById(R.id.tv_login);
        surplusHintText = (TextView) findViewById(R.id.tv_surplus_hint);
        loginText.setOnClickListener(this);

        cancelExitText = (TextView) findViewById(R.id.detail_cancel_exit);
        applyExitText = (TextView) findViewById(R.id.detail_apply_exit);
        // Stays disabled until bindUserDetail sees canRequestComplete on an investing holding.
        applyExitText.setEnabled(false);
        cancelExitText.setOnClickListener(this);
        applyExitText.setOnClickListener(this);

        findViewById(R.id.detail_agreement_layout).setOnClickListener(this);
        findViewById(R.id.detail_match_layout).setOnClickListener(this);
        findViewById(R.id.detail_product_layout).setOnClickListener(this);
        findViewById(R.id.detail_people_layout).setOnClickListener(this);
        findViewById(R.id.detail_ways_layout).setOnClickListener(this);
        findViewById(R.id.detail_risk).setOnClickListener(this);
        minusView.setOnClickListener(this);
        plusView.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Hidden until the first non-empty amount is typed while an anticipated rate is known.
        expectText.setVisibility(View.INVISIBLE);
        // Every setText inside onTextChanged calls this watcher again with the corrected text, so
        // each correction returns at once and lets that nested call finish the work.
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /**
                 * 其他情况输入的基本上都是数字和小数点
                 */
                if (s.toString().contains(".")) {
                    // Removes a dot just typed if it leaves more than two digits after it.
                    // Example: typing "." at index 2 of "12345" gives "12.345"; the dot is at
                    // start and 6-2=4>3, so the text goes back to "12345".
                    if (s.toString().indexOf(".") == start && s.toString().length() - start > 3) {//此次输入的小数点后已超过两位，去掉该小数点
                        priceEdit.setText(s.toString().substring(0, start) + s.toString().substring(start + 1, s.toString().length()));
                        priceEdit.setSelection(priceEdit.toString().length() > start ? start : priceEdit.toString().length());
                        return;
                    }
                    // A second dot is dropped by deleting the character typed at start. Example:
                    // typing "." at the end of "1.5" gives "1.5."; the text after the first dot,
                    // "5.", holds a dot, so it goes back to "1.5".
                    if (s.toString().substring(s.toString().indexOf(".") + 1, s.toString().length()).contains(".") && s.toString().length() > start) {//出现第二个小数点，去掉此次输入的字符
                        priceEdit.setText(s.toString().substring(0, start) + s.toString().substring(start + 1, s.toString().length()));
                        priceEdit.setSelection(priceEdit.toString().length() > start ? start : priceEdit.toString().length());
                        return;
                    }
                    // lastIndex counts the characters after the dot. More than two truncates to
                    // two decimals, so "3.141" becomes "3.14" with the cursor at the end.
                    int lastIndex = s.length() - 1 - s.toString().indexOf(".");
                    if (lastIndex > 2) {
                        CharSequence newStr = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        priceEdit.setText(newStr);
                        priceEdit.setSelection(newStr.length());
                        return;
                    }
                }

                // A lone "." becomes "0." with the cursor after the dot. The resulting nested call
                // then computes income for "0.".
                if (s.toString().trim().substring(0).equals(".")) {//如果是.开头的情况
                    s = "0" + s;
                    priceEdit.setText(s);
                    priceEdit.setSelection(2);
                } else {
                    // Expected income is the amount times anticipated_rate, computed with
                    // BigDecimal and formatted by NumberUtil.formatOneDecimal. Example: 1000 at a
                    // rate of 0.05 gives 50 before formatting. With a zero rate nothing is
                    // updated; an empty field shows 0 but leaves the label visible.
                    if (detailBean != null && detailBean.anticipated_rate != 0) {
                        if (s.toString() != null && s.toString().length() > 0) {
                            BigDecimal values = new BigDecimal(s.toString()).multiply(new BigDecimal(detailBean.anticipated_rate + ""));
                            expectText.setText("预期收益：" + NumberUtil.formatOneDecimal(values.doubleValue()) + "元");
                            expectText.setVisibility(View.VISIBLE);
                        } else {
                            expectText.setText("预期收益：" + "0" + "元");

                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        barChart = (BarChart) findViewById(R.id.barChart);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extras are read after all listeners are attached. The mode chosen below decides
        // which buttons are ever visible.
        productId = getIntent().getStringExtra("pid");
        investId = getIntent().getStringExtra("iid");
        buttonLayout = (FrameLayout) findViewById(R.id.detail_button_layout);


        // Holding mode hides the buy controls and renames the rate and period labels. Product mode
        // hides both exit buttons instead; bindUserDetail shows them later by status.
        if (investId != null && investId.length() > 0) {//用户相关详情，不展示ok按钮
            buttonLayout.setVisibility(View.INVISIBLE);
            okButton.setVisibility(View.GONE);
            commonAmountLayout.setVisibility(View.GONE);
            investRuleLayout.setVisibility(View.GONE);
            rateNameText.setText("当年历史年化收益率");
            dateNameText.setText("持有时间");
        } else {
            applyExitText.setVisibility(View.GONE);
            cancelExitText.setVisibility(View.GONE);
        }

        // Picks a first rule image from the stagedType extra. bindDetail replaces it once the plan
        // arrives, choosing by maxTimeLimit instead.
        if (getIntent().getIntExtra("stagedType", -1) == 1) {
            investRuleImage.setImageDrawable(getResources().getDrawable(R.drawable.hot_sale_process));

        } else if (getIntent().getIntExtra("stagedType", -1) == 2) {
            investRuleImage.setImageDrawable(getResources().getDrawable(R.drawable.hot_sale_rule_new));

        }

        // tabName goes to the server with plan/detail. It also controls the match row and which
        // agreement a matched user sees.
        tabName = getIntent().getStringExtra("tabName");
        isUser = getIntent().getBooleanExtra("user", false);
        productName = getIntent().getStringExtra("name");
        toolbar.setTitle("" + productName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_hot_sale);

        // Only views and the receiver are set up here. Data loading starts from onResume, which
        // runs after onCreate.
        initViews();
        registerLoginReceiver();
    }

    //取消退出
    private void showCancelInvestDialog() {
        // Confirming the dialog sends the cancel-exit request. Dismissing it sends nothing.
        CancelInvestDialog dialog = new CancelInvestDialog(this, R.style.my_dialog, new CancelInvestDialog.CancelInvestCallback() {
            @Override
            public void onConfirm() {
                quitInvest();
            }
        });
        DialogUtil.showDialog(this, dialog);
    }

    //取消退出
    private void quitInvest() {
        // Posts user/quit with quitType "1" for this holding. On success it sets result code 2003,
        // reloads the holding and shows a dialog that closes the screen on confirm. Code 4320
        // shows the limit dialog, whose confirm does nothing further. Code 4321 and other failures
        // only show a toast.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("planInvestId", investId);
        params.put("quitType", "1");
        RetrofitClient.postWithParams("user/quit", params, new ResultObserver() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode result, Object data) {
                LoadingDialogManager.getInstance().dismiss();
                if (result.isSuccess()) {
                    // The result code lets the calling screen tell a cancelled exit (2003) from an
                    // applied exit (2002).
                    setResult(2003);
                    reloadDetail();
                    CancelSuccessDialog dialog = new CancelSuccessDialog(oldDetailHotSaleActivity.this, R.style.my_dialog, new CancelSuccessDialog.CancelSuccessCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                    DialogUtil.showDialog(oldDetailHotSaleActivity.this, dialog);
                } else if (result.isCode("4320")) {
                    CancelLimitDialog dialog = new CancelLimitDialog(oldDetailHotSaleActivity.this, R.style.my_dialog, new CancelLimitDialog.CancelLimitCallback() {
                        @Override
                        public void onConfirm() {


                        }
                    });
                    DialogUtil.showDialog(oldDetailHotSaleActivity.this, dialog);
                } else if (result.isCode("4321")) {
                    // A state that forbids cancelling gets a fixed message instead of the server
                    // text.
                    ToastUtils.showToast("当前状态无法取消退出！");
                } else {
                    ToastUtils.showToast(result.getMsg());
                }
            }
        });
    }

    //申请退出
    private void showApplyExitDialog() {
        // Confirming the dialog starts applyExit. The button that opens it is enabled only when
        // the holding allows an exit.
        ApplyExitDialog dialog = new ApplyExitDialog(this, R.style.my_dialog, new ApplyExitDialog.ApplyExitCallback() {
            @Override
            public void onConfirm() {
                applyExit();
            }
        });
        DialogUtil.showDialog(this, dialog);
    }

    //申请退出
    private void applyExit() {
        // Same user/quit request as quitInvest but with quitType "0". Success sets result code
        // 2002, reloads and offers a dialog that closes the screen; 4321 gets a fixed message.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("planInvestId", investId);
        params.put("quitType", "0");
        RetrofitClient.postWithParams("user/quit", params, new ResultObserver() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode result, Object data) {
                LoadingDialogManager.getInstance().dismiss();
                if (result.isSuccess()) {
                    setResult(2002);
                    reloadDetail();
                    ApplyExitSuccessDialog dialog = new ApplyExitSuccessDialog(oldDetailHotSaleActivity.this, R.style.my_dialog, new ApplyExitSuccessDialog.ApplyExitSuccessCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                    DialogUtil.showDialog(oldDetailHotSaleActivity.this, dialog);
                } else if (result.isCode("4321")) {
                    ToastUtils.showToast("当前状态无法申请退出！");
                } else {
                    ToastUtils.showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Closes this screen without a transition animation when the pay action is broadcast, so it
     * does not stay behind the payment flow.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastActions.PAY_ACTION)) {
                if (this != null) {
                    oldDetailHotSaleActivity.this.overridePendingTransition(0, 0);
                    oldDetailHotSaleActivity.this.finish();
                }
            }
        }
    };

    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.PAY_ACTION);
        // Registers only once, however often this is called, because the flag flips after the
        // first registration.
        if (needRegister) {
            registerReceiver(receiver, intentFilter);
            needRegister = false;
        }
    }

    private void unregisterLoginReceiver() {
        if (!needRegister) {
            unregisterReceiver(receiver);
            needRegister = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after the activity is destroyed. The flag keeps it from unregistering a
        // receiver that was never registered.
        unregisterLoginReceiver();
    }

    /**
     * Splits a period string at its first non-digit: head=true returns the leading digits and
     * head=false returns the rest. Example: "30天" gives "30" and "天". An all-digit "90" gives ""
     * and "90". Null or empty input gives "" for both.
     */
    public String splitDigitPart(String str, boolean head) {
        if (str == null || str.length() < 0) {
            return "";
        }

        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) < '0' || str.charAt(i) > '9') {
                return head ? str.substring(0, i) : str.substring(i, str.length());
            }
        }

        // 全为数字时按下标0拆分
        return head ? "" : str;
    }

    public void loadRule(int type, boolean limit) {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("type", "" + type);
        // The flag is sent inverted: limit=true sends "0" and limit=false sends "1".
        params.put("maxTimeLimit", limit ? "0" : "1");
        RetrofitClient.getWithParams("plan/detail/rule", params, new ResultObserver<ResultDataBean<String>>() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode result, ResultDataBean<String> data) {
                LoadingDialogManager.getInstance().dismiss();
                if (result.isSuccess()) {
                    investRuleText.setVisibility(View.VISIBLE);
                    // Shows the returned rule text. An empty or null rule shows an empty but
                    // visible line.
                    investRuleText.setText(TextUtils.isEmpty(data.data) ? "" : data.data);
                } else {
                    ToastUtils.showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Fills the product-mode header, amount panel, cash ways and chart from a freshly loaded plan.
     * loadDetail calls it after storing the plan in detailBean.
     */
    public void bindDetail(DetailBean bean) {
        // A positive maxTimeLimit picks the newer rule image. This replaces the image chosen from
        // the stagedType extra.
        if (bean.maxTimeLimit > 0) {
            investRuleImage.setImageDrawable(getResources().getDrawable(R.drawable.hot_sale_rule_new));

        } else {
            investRuleImage.setImageDrawable(getResources().getDrawable(R.drawable.hot_sale_process));
        }

        // Rates are fractions scaled by 100 through BigDecimal built from String.valueOf, so no
        // binary noise reaches the text. Example: 0.07 becomes exactly 7 rather than
        // 7.000000000000001, so 0.06 and 0.07 show as "6%~7%".
        rateText.setText(decimalFormat.format(new BigDecimal(String.valueOf(bean.startRate)).multiply(new BigDecimal("100")).doubleValue()) + "%~"
        + decimalFormat.format(new BigDecimal(String.valueOf(bean.endRate)).multiply(new BigDecimal("100")).doubleValue()) + "%");
        // A period such as "30天" is split so that the number and its unit go to separate views.
        dateText.setText(splitDigitPart(bean.period, true) + "");
        dateUnitText.setText(splitDigitPart(bean.period, false) + "");
        startAmountText.setText(bean.startAmount + "元");
        // Plans of stagedType 1 show a per-user weekly allowance instead of the remaining pool.
        // While status is "筹集中", a weeklyLimitAvailable of -1 shows a login link and a "查看"
        // prompt; any other value shows that amount in yuan.
        if (bean.stagedType == 1) {
            if ("筹集中".equals(bean.status)) {

                if (bean.weeklyLimitAvailable == -1) {
                    loginText.setVisibility(View.VISIBLE);
                    surplusHintText.setTextColor(getResources().getColor(R.color.txt_color));
                    surplusHintText.setText("查看");
                    surplusText.setText("可投资额度");
                } else {
                    loginText.setVisibility(View.GONE);
                    surplusHintText.setTextColor(getResources().getColor(R.color.txt_color));
                    surplusHintText.setText("可投资额度");
                    surplusText.setText((bean.weeklyLimitAvailable + "元"));
                }

            } else {
                // A stagedType 1 plan that is not raising shows a greyed paused label with no
                // amount.
                loginText.setVisibility(View.GONE);
                surplusHintText.setTextColor(getResources().getColor(R.color.txt_color_hint));
                surplusHintText.setText("暂停发售");
                surplusText.setText("");
            }
        } else {
            // Other plan types show the remaining pool from surplus, formatted without grouping.
            loginText.setVisibility(View.GONE);
            surplusHintText.setTextColor(getResources().getColor(R.color.txt_color));
            surplusHintText.setText("剩余可投");
            surplusText.setText((decimalFormat.format(bean.surplus)) + "元");
        }
        peopleText.setText(bean.invest_count + "人");
        rankText.setText(bean.rank);
        repayText.setText(bean.repay);

        //提现方式
        if (bean.cashWays != null && bean.cashWays.size() > 0) {
            // The first cash-out way is the default. The selection dialog is rebuilt on every bind
            // so that it lists the current ways.
            waysLayout.setVisibility(View.VISIBLE);
            waysText.setText(bean.cashWays.get(0).name + "");
            waysCode = bean.cashWays.get(0).code;
            waysDialog = new WaysDialog(this, R.style.my_dialog, bean.cashWays, new WaysDialog.OnWaySelectListener() {
                @Override
                public void onWaySelected(String name, DetailWaysBean bean) {
                    waysText.setText(name + "");
                    waysCode = bean.code;
                }
            });
        } else {
            waysLayout.setVisibility(View.GONE);
        }

        // The chart's top value is the largest bar divided by 0.7 and truncated, so the tallest
        // bar fills about 70% of the axis. Example: a maximum of 7 gives a top value of 10.
        if (bean.rateConf != null && bean.rateConf.size() > 0) {
            double max = 0;
            for (SimpleBarValueBean info : bean.rateConf) {
                if (max < info.value) {
                    max = info.value;
                }
            }
            // The limit flag is read from detailBean. When called from loadDetail, that is the
            // same object as bean.
            setupChart(bean.stagedType, (int) (max / 0.7), detailBean.maxTimeLimit > 0, bean.rateConf);

        }
    }

    /**
     * Sets bar sizes, the title and the maximum for every plan type. stagedType 1 adds a week unit
     * with loop setting 18; stagedType 2 adds a month unit, 7-size bar text and loop setting 15;
     * other types get none of these extras.
     */
    private void setupChart(int stagedType, int max, boolean limit, List<SimpleBarValueBean> list) {
        barChart.setBarSizes(40f, 10f);
        barChart.setLeftTopText("2017历史年化收益率走势(%)");
        if (stagedType == 1) {//周周升
            barChart.setOverflow(limit ? 60f : 40f, 10);
            barChart.setRightBottomText("(周)");
            barChart.setLoopMode(limit, 18);

        } else if (stagedType == 2) {//月月盈
            barChart.setOverflow(limit ? 60f : 40f, 12);
            barChart.setRightBottomText("(月)");
            barChart.setBarTextSize(7);
            barChart.setLoopMode(limit, 15);

        }
        barChart.setMaxValue(max);
        barChart.setSimpleData(list);
    }

    //展示用户持有详情
    public void bindUserDetail(DetailUserBean bean) {
        // Fills the holding view. The plan inside the holding becomes detailBean, which the button
        // handlers and the agreement link then read. The match row needs both a tabName extra and
        // a matched holding.
        matched = bean.matched;
        matchLayout.setVisibility(tabName != null && matched ? View.VISIBLE : View.GONE);
        this.detailBean = bean.plan;
        commonAmountLayout.setVisibility(View.GONE);
        investRuleLayout.setVisibility(View.GONE);
        rateText.setText(decimalFormat.format(new BigDecimal(String.valueOf(bean.currentRate)).multiply(new BigDecimal("100")).doubleValue()) + "%");
        // The switch sets only the rate label and the exit controls. A status not listed here
        // leaves them as initViews or a previous bind set them.
        switch (bean.planInvestStatus) {
            case "排队中":
                rateNameText.setText("当前历史年化收益率");
                buttonLayout.setVisibility(View.GONE);

                break;
            case "投资中":
                rateNameText.setText("当前历史年化收益率");
                buttonLayout.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.GONE);
                cancelExitText.setVisibility(View.GONE);
                applyExitText.setVisibility(View.VISIBLE);
                // Inside a lock period the exit button stays visible but disabled, greyed and
                // relabelled.
                if (bean.canRequestComplete) {
                    applyExitText.setEnabled(true);
                    applyExitText.setText("申请退出");
                    applyExitText.setBackgroundResource(R.drawable.icon_user_back);
                } else {
                    applyExitText.setEnabled(false);
                    applyExitText.setText("锁定期不可退出");
                    applyExitText.setBackgroundResource(R.color.click_pressed);
                }

                break;
            case "退出中":
                rateNameText.setText("当前历史年化收益率");
                buttonLayout.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.GONE);
                cancelExitText.setVisibility(View.VISIBLE);
                applyExitText.setVisibility(View.GONE);
                break;
            case "已还清":
                rateNameText.setText("退出历史年化收益率");
                buttonLayout.setVisibility(View.GONE);
                break;
        }

        // Holding mode replaces the plan period with the days held, so the unit is always "天".
        dateText.setText("" + bean.holdingTime);
        dateUnitText.setText("天");
        rankText.setText(detailBean.rank);
        repayText.setText(detailBean.repay);

        //提现方式
        if (detailBean.cashWays != null && detailBean.cashWays.size() > 0) {
            // Same cash-way setup as bindDetail, but it reads the holding's plan.
            waysLayout.setVisibility(View.VISIBLE);
            waysText.setText(detailBean.cashWays.get(0).name + "");
            waysCode = detailBean.cashWays.get(0).code;
            waysDialog = new WaysDialog(this, R.style.my_dialog, detailBean.cashWays, new WaysDialog.OnWaySelectListener() {
                @Override
                public void onWaySelected(String name, DetailWaysBean bean) {
                    waysText.setText(name + "");
                    waysCode = bean.code;
                }
            });
        } else {
            waysLayout.setVisibility(View.GONE);
        }

        // Same 70% scaling as bindDetail: the largest rate value divided by 0.7, truncated to int.
        double max = 0;
        for (SimpleBarValueBean info : detailBean.rateConf) {
            if (max < info.value) {
                max = info.value;
            }
        }
        setupChart(detailBean.stagedType, (int) (max / 0.7), detailBean.maxTimeLimit > 0 ? true : false, detailBean.rateConf);
    }

    public void loadDetail(final String id) {

        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        Map<String, String> params;
        // Logged-in requests carry the session headers from createHeaders. Guests send only the
        // base parameters.
        if (PrefsManager.getInstance().isLoggedIn()) {
            params = RequestParamsFactory.createHeaders();
        } else {
            params = RequestParamsFactory.createBaseParams();
        }
        params.put("id", id);
        params.put("tabName", tabName);
        RetrofitClient.getWithParams("plan/detail", params, new ResultObserver<DetailBean>() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode result, DetailBean data) {
                LoadingDialogManager.getInstance().dismiss();
                if (result.isSuccess()) {
                    // Order matters: detailBean is stored before checkBeforeInvest is started,
                    // because that check's result callback reads detailBean. The check runs with
                    // no spinner and does not buy.
                    detailBean = data;
                    if (detailBean != null) {
                        checkBeforeInvest(id, false, false);
                    }

                    // The rule text is fetched only for plans with a staged type.
                    if (detailBean.stagedType != 0) {
                        loadRule(detailBean.stagedType, detailBean.maxTimeLimit > 0 ? true : false);
                    }
                    // The header is bound right away. The buy button is updated later, when the
                    // check result arrives.
                    bindDetail(detailBean);
                } else {
                    ToastUtils.showToast(result.getMsg());
                }
            }
        });
    }

    public void loadUserDetail(String pid, final String id) {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        // Holding detail always uses the session headers. Only the investment id is sent.
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("id", id);
        RetrofitClient.getWithParams("user/planinvest/detail", params, new ResultObserver<DetailUserBean>() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode result, DetailUserBean data) {
                LoadingDialogManager.getInstance().dismiss();
                if (result.isSuccess()) {
                    // Rules are loaded only when the holding carries a plan with a staged type.
                    // bindUserDetail runs either way.
                    if (data.plan != null && data.plan.stagedType != 0) {
                        loadRule(data.plan.stagedType, data.plan.maxTimeLimit > 0);
                    }
                    bindUserDetail(data);
                } else {
                    ToastUtils.showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Fetches whether this user may invest in the plan and sets the buy button from the result.
     * loadingTip shows a spinner. invest=true goes on to startInvest after success, which is how
     * startInvest resumes once briberyBean exists.
     */
    public void checkBeforeInvest(String id, final boolean loadingTip, final boolean invest) {
        if (loadingTip) {
            LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        }
        Map<String, String> params;
        if (PrefsManager.getInstance().isLoggedIn()) {
            params = RequestParamsFactory.createHeaders();
        } else {
            params = RequestParamsFactory.createBaseParams();
        }
        params.put("pid", id);
        RetrofitClient.getWithParams("plan/invest/before", params, new ResultObserver<BriberyUseBean>() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode result, BriberyUseBean data) {
                LoadingDialogManager.getInstance().dismiss();
                if (result.isSuccess()) {
                    briberyBean = data;
                    // Only a raising plan can have an active button. For stagedType 1 with no
                    // weekly allowance left, the button keeps its buy label, is greyed when the
                    // value is 0 or below, and stays active when it is -1 so that a guest can tap
                    // through to login.
                    if ("筹集中".equals(detailBean.status)) {
                            if (detailBean.stagedType == 1 && detailBean.weeklyLimitAvailable <= 0) {
                                okButton.setText("立即购买");
                                okButton.setBackgroundResource(detailBean.weeklyLimitAvailable != -1 ? R.color.click_pressed : R.drawable.icon_user_back);
                            } else {
                                // A plan at percent 100 shows "已筹满". Either branch of the invest
                                // flag keeps the same buy label.
                                if (detailBean.percent == 100) {
                                    okButton.setText("已筹满");
                                } else {
                                    if (!briberyBean.invest) {
                                        okButton.setText("立即购买");
                                    } else {
                                        okButton.setText("立即购买");
                                    }
                                }
                                // The button is active only when the server allows investing and
                                // the plan is not full.
                                okButton.setBackgroundResource(briberyBean.invest && detailBean.percent != 100 ? R.drawable.icon_user_back : R.color.click_pressed);
                            }
                    } else {

                        if (detailBean.percent == 100) {
                            okButton.setText("已筹满");
                        } else {
                            if (!briberyBean.invest) {
                                okButton.setText("立即购买");
                            } else {
                                okButton.setText("立即购买");
                            }
                        }
                        // Plans that are not raising always get the greyed background, whatever
                        // the invest flag says.
                        okButton.setBackgroundResource(R.color.click_pressed);
                    }
                    // Continues a purchase that startInvest postponed while briberyBean was null.
                    if (invest) {
                        startInvest();
                    }
                } else {
                    ToastUtils.showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Chooses the loader by mode. Both loaders replace the displayed data and trigger their own
     * follow-up requests.
     */
    public void reloadDetail() {
        if (investId != null && investId.length() > 0) {
            loadUserDetail(productId, investId);
        } else {
            loadDetail(productId);
        }
    }

    /**
     * Checks run in order: no plan loaded triggers a reload and nothing else; a full plan shows a
     * toast; a rejected or unreviewed plan does nothing; a missing invest check is fetched first
     * and resumes here.
     */
    public void startInvest() {
        if (detailBean == null) {
            reloadDetail();
        } else {
            if (detailBean.percent == 100) {
                ToastUtils.showToast("已投满，不能再购买");
            } else if ("驳回".equals(detailBean.status) || "未审核".equals(detailBean.status)) {

            } else {
                if (briberyBean == null) {
                    checkBeforeInvest(productId, true, true);
                } else {
                    // If the server forbids investing, its own message is shown as the reason.
                    if (!briberyBean.invest) {
                        ToastUtils.showToast("" + briberyBean.msg);
                    } else {
                        // A weekly plan with no allowance left (0 or the -1 guest marker) is
                        // refused before the confirm screen opens.
                        if (detailBean.stagedType == 1 && detailBean.weeklyLimitAvailable <= 0) {
                            ToastUtils.showToast("可投资额度不足");
                        } else {
                            // The confirm screen gets the plan, its id and the invest-check bean,
                            // so it needs no new lookups.
                            Intent toBuy = new Intent(this, ConfirmAmountActivity.class);
                            toBuy.putExtra("detailBean", detailBean);
                            toBuy.putExtra("pid", productId);
                            toBuy.putExtra("briberyUseBean", briberyBean);
                            startActivity(toBuy);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_minus:
                BigDecimal price = CommonUtils.toBigDecimal(priceEdit.getText().toString());
                // Minus steps down by 1000, with two clamps. Example with surplus 2500: an amount
                // of 2500 equals surplus and has a remainder of 500, so it drops to 2000. An
                // amount of 3000 is above surplus, so it is set to 2500.
                if (detailBean != null && price.divideAndRemainder(new BigDecimal("1000"))[1].compareTo(BigDecimal.ZERO) != 0 && price.compareTo(new BigDecimal(String.valueOf(detailBean.surplus))) == 0) {//假如字符非1000的x倍
                    priceEdit.setText(price.subtract(price.divideAndRemainder(new BigDecimal("1000"))[1]).stripTrailingZeros().toPlainString());

                } else if (detailBean != null && price.compareTo(new BigDecimal(String.valueOf(detailBean.surplus))) > 0) {
                    priceEdit.setText("" + decimalFormat.format(detailBean.surplus));

                } else {
                    // Otherwise the amount drops by 1000, down to a floor of "0". 1500 becomes
                    // 500, while 1000 or 800 becomes "0". toPlainString keeps 3000 from printing
                    // as "3E+3" after stripTrailingZeros.
                    priceEdit.setText(price.compareTo(new BigDecimal("1000")) > 0 ? price.subtract(new BigDecimal("1000")).stripTrailingZeros().toPlainString() : "0");

                }
                // setText puts the cursor at the start, so it is moved to the end to keep typing
                // natural.
                priceEdit.setSelection(priceEdit.getText().toString().length());
                break;
            case R.id.detail_plus:
                // Plus adds 1000 and clamps at surplus once a plan is loaded. Example with surplus
                // 2500: 2000 would become 3000, so 2500 is shown instead. Without a plan there is
                // no cap.
                BigDecimal price2 = CommonUtils.toBigDecimal(priceEdit.getText().toString());
                if (detailBean != null) {
                    priceEdit.setText(price2.add(new BigDecimal("1000")).compareTo(new BigDecimal(String.valueOf(detailBean.surplus))) > 0 ? "" + decimalFormat.format(detailBean.surplus) : "" + price2.add(new BigDecimal("1000")).stripTrailingZeros().toPlainString());
                } else {
                    priceEdit.setText("" + price2.add(new BigDecimal("1000")).stripTrailingZeros().toPlainString());
                }
                priceEdit.setSelection(priceEdit.getText().toString().length());
                break;
            case R.id.detail_ok:
                // Guests are sent to login instead of starting a purchase. onResume then sees the
                // login change on return.
                if (PrefsManager.getInstance().isLoggedIn()) {
                    startInvest();
                } else {
                    MyApplication.getInstance().toLogin();
                }

                break;
            case R.id.detail_people_layout:
                Intent investor = new Intent(this, InvestorActivity.class);
                investor.putExtra("pid", productId);
                startActivity(investor);
                break;
            case R.id.tv_login:
                MyApplication.getInstance().toLogin();
                break;
            case R.id.detail_ways_layout:
                if (waysDialog != null) {
                    DialogUtil.showSelectDialog(this, waysDialog);
                }
                break;
            case R.id.detail_agreement_layout:
                // A matched user's holding opens its own agreement by investId. tabName "1" gives
                // the loan agreement and any other value gives the plan service agreement.
                if (isUser && matched) {//如果是身份，需要查询具体的借款协议
                    if ("1".equalsIgnoreCase(tabName)) {//借款人中心
                        Intent intent = new Intent(this, UserInvestAgreementLoanActivity.class);
                        intent.putExtra("title", "借款协议");//加载不同的协议
                        intent.putExtra("id", investId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, UserInvestAgreementActivity.class);
                        intent.putExtra("title", "钜计划服务协议");//加载不同的协议
                        intent.putExtra("id", investId);
                        startActivity(intent);
                    }
                } else {//如果是游客模式，点击查看产品服务协议
                    // Guests and unmatched holdings open a static agreement bundled in the app
                    // assets, chosen by stagedType. Nothing opens before the plan loads.
                    if (detailBean != null) {
                        if (detailBean.stagedType == 1) {//周周升
                            Intent agreement = new Intent(this, WebActivity.class);
                            agreement.putExtra("title", "周周升计划协议");
                            agreement.putExtra("url", "file:///android_asset/week_week_up.html");
                            startActivity(agreement);
                        } else if (detailBean.stagedType == 2) {//月月盈
                            Intent agreement = new Intent(this, WebActivity.class);
                            agreement.putExtra("title", "月月盈计划协议");
                            agreement.putExtra("url", "file:///android_asset/month_month_up.html");
                            startActivity(agreement);

                        } else {
                            Intent agreement = new Intent(this, WebActivity.class);
                            agreement.putExtra("title", "钜计划服务协议");
                            agreement.putExtra("url", "file:///android_asset/product_service_agreement.html");
                            startActivity(agreement);
                        }
                    }
                }
                break;
            case R.id.detail_match_layout:
                // Opens the match list for this holding. The row is visible only when
                // bindUserDetail showed it.
                Intent match = new Intent(this, MatchActivity.class);
                match.putExtra("iid", investId);
                startActivity(match);
                break;
            case R.id.detail_product_layout:
                // Passes tabName along so that the web detail page uses the same context as
                // plan/detail.
                Intent product = new Intent(this, DetailWebActivity.class);
                product.putExtra("title", "产品详情");
                product.putExtra("id", productId);
                product.putExtra("tabName", tabName);
                startActivity(product);
                break;
            case R.id.detail_risk:
                // Opens the fixed risk notice page in the in-app web view.
                Intent risk = new Intent(context, WebActivity.class);
                risk.putExtra("title", "风险告知");
                risk.putExtra("url", "http://slider.example/static/risk.html");
                context.startActivity(risk);
                break;
            case R.id.detail_cancel_exit:
                // Both exit actions need a loaded plan, so taps before loading finishes are
                // ignored.
                if (detailBean != null) {
                    showCancelInvestDialog();
                }
                break;
            case R.id.detail_apply_exit:
                if (detailBean != null) {
                    showApplyExitDialog();
                }
                break;
        }
    }


    /**
     * Main reload trigger. It runs after onCreate and again whenever the user comes back, for
     * example from login or the confirm screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Holding mode reloads when the access token has changed since the last load. A null token
        // is stored as "".
        if (investId != null && investId.length() > 0) {
            if (!lastAccessToken.equals(PrefsManager.getInstance().getAccessToken())) {
                lastAccessToken = PrefsManager.getInstance().getAccessToken() != null ? PrefsManager.getInstance().getAccessToken() : "";
                reloadDetail();
            }
        } else {
            // Product mode loads on the first resume and records the login state at that time.
            if (detailBean == null) {
                reloadDetail();
                loggedIn = PrefsManager.getInstance().isLoggedIn();
            } else if (PrefsManager.getInstance().isLoggedIn()) {
                // When logged in, a login state that differs from the recorded one means a login
                // happened in between, so the whole plan is reloaded with user headers.
                if (loggedIn != PrefsManager.getInstance().isLoggedIn()) {
                    reloadDetail();
                } else {
                    // Retries the invest check, with a spinner, if an earlier one failed or never
                    // returned while the plan is already shown.
                    if (briberyBean == null && detailBean != null) {
                        checkBeforeInvest(productId, true, false);
                    }
                }
            }
        }
    }
}
