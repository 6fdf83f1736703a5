/*
 * Shows one investment plan in one of two modes, chosen in initViews. Without an "iid" extra it
 * offers the product for purchase; with a non-empty one it shows the user's existing holding.
 * onResume calls requestDetail, which asks the presenter for the right data. The presenter answers
 * through showPlanDetail or showUserInvestDetail, then showInvestPreview. The detailBean and
 * briberyUseBean fields are shared state: onInvestClick moves along the chain of detail, then
 * preview, then the amount screen, loading whichever is still null. In holding mode, the cancel
 * and apply-exit dialogs call the presenter's quit methods, and the results come back through
 * showQuitResult and onQuitSuccess.
 */
package com.bm.jubaopen.ui.activity.product.detailHotSale;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.ui.listener.SimpleTextWatcher;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.DialogUtil;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.NumberUtil;
import com.bm.jubaopen.util.PrefsManager;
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
import com.bm.jubaopen.ui.widget.ApplyExitDialog;
import com.bm.jubaopen.ui.widget.ApplyExitSuccessDialog;
import com.bm.jubaopen.ui.widget.BarChart;
import com.bm.jubaopen.ui.widget.CancelInvestDialog;
import com.bm.jubaopen.ui.widget.CancelLimitDialog;
import com.bm.jubaopen.ui.widget.CancelSuccessDialog;
import com.bm.jubaopen.ui.widget.WaysDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 产品详情
 */
public class DetailHotSaleActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener,DetailHotSaleContract.View {

    private Toolbar toolbar;

    /**
     * Created in initViews. Every load and quit request goes through it, and results return
     * through this class's DetailHotSaleContract.View methods.
     */
    private DetailHotSaleContract.Presenter presenter;

    private TextView rateText;
    private TextView dateText;
    private TextView dateUnitText;
    private TextView startAmountText;
    private TextView surplusText;
    private TextView surplusHintText;
    private TextView peopleText;
    private TextView rankText;
    private TextView modeText;
    private TextView okButton;
    private TextView waysText;
    private TextView expectText;
    private ImageView minusButton;
    private ImageView plusButton;
    private EditText priceEdit;
    private ImageView investRuleImage;
    private TextView investRuleDetailText;
    private LinearLayout matchLayout;
    private LinearLayout waysLayout;
    private LinearLayout editLayout;
    private LinearLayout investRuleLayout;
    private FrameLayout commonAmountLayout;
    private TextView rateNameText;
    private TextView dateNameText;
    private TextView loginText;
    private BarChart barChart;
    private TextView cancelExitButton, applyExitButton;
    private FrameLayout buttonLayout;
    /**
     * Rebuilt each time detail data arrives with cash ways. It stays null until then, so tapping
     * the ways row does nothing before the first load.
     */
    private WaysDialog waysDialog;

    /**
     * Product id from the "pid" extra. It is passed to every presenter call and to each screen
     * launched from here.
     */
    private String pid;
    /**
     * Passed to the plan load, to quitAndReload and to the product detail screen. The value "1"
     * selects the loan agreement, and a non-null value is needed to show the match row.
     */
    private String tabName;
    /**
     * Holding id. When non-empty it switches the screen into holding mode and is sent with user
     * detail, quit and match requests.
     */
    private String iid;
    /**
     * Code of the chosen cash way. It starts as the first entry's code and is replaced when the
     * user picks another way in the dialog.
     */
    private String waysCode;
    private String productName;
    /**
     * Read from the "user" extra. Together with matched, it decides whether the agreement row
     * opens the user's own agreement or a static page.
     */
    private boolean userFlag;
    private boolean matched = false;

    /**
     * Null until the first detail callback, so every handler that reads it either checks for null
     * or runs only after that callback.
     */
    private DetailBean detailBean;
    /**
     * Result of the invest preview. Null means the preview is not loaded yet; onInvestClick and
     * onResume check this to trigger the load.
     */
    private BriberyUseBean briberyUseBean;
    /**
     * No grouping and up to four fraction digits, with trailing zeros dropped: 12.50 gives "12.5"
     * and 1000.0 gives "1000".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("################0.####");

    /**
     * Starts true so that the first registerExitReceiver call registers. It guards both
     * directions, so the receiver is registered at most once and unregistered only while
     * registered.
     */
    private boolean receiverUnregistered = true;
    /**
     * Login state captured when onResume issues the first product-mode load. Later resumes compare
     * against it to reload after a login.
     */
    private boolean loggedInFlag = false;

    // 记录上一次token，用来判断登录是否变化
    private String lastAccessToken = "";

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout. It also reads all intent extras and sets up the mode-specific layout.
     */
    private void initViews() {
        toolbar = getToolbar();
        setSupportActionBar(toolbar);

        presenter = new DetailHotSalePresenter(this);
        rateText = (TextView) findViewById(R.id.detail_rate);
        dateText = (TextView) findViewById(R.id.detail_date);
        modeText = (TextView) findViewById(R.id.detail_mode);
        dateUnitText = (TextView) findViewById(R.id.detail_date_unit);
        startAmountText = (TextView) findViewById(R.id.detail_start);
        surplusText = (TextView) findViewById(R.id.detail_surplus);
        peopleText = (TextView) findViewById(R.id.detail_people);
        rankText = (TextView) findViewById(R.id.detail_rank);
        okButton = (TextView) findViewById(R.id.detail_ok);
        minusButton = (ImageView) findViewById(R.id.detail_minus);
        plusButton = (ImageView) findViewById(R.id.detail_plus);
        priceEdit = (EditText) findViewById(R.id.detail_price);
        waysText = (TextView) findViewById(R.id.detail_ways);
        expectText = (TextView) findViewById(R.id.detail_expect);
        matchLayout = (LinearLayout) findViewById(R.id.detail_match_layout);
        waysLayout = (LinearLayout) findViewById(R.id.detail_ways_layout);
        editLayout = (LinearLayout) findViewById(R.id.detail_edit_layout);
        investRuleImage = (ImageView) findViewById(R.id.image_invest_rule);
        investRuleDetailText = (TextView) findViewById(R.id.invest_rule_detail);
        investRuleLayout = (LinearLayout) findViewById(R.id.invest_rule_layout);
        commonAmountLayout = (FrameLayout) findViewById(R.id.common_amount_layout);
        rateNameText = (TextView) findViewById(R.id.detail_rate_name);
        dateNameText = (TextView) findViewById(R.id.detail_date_name);
        loginText = (TextView) findViewById(R.id.tv_login);
        surplusHintText = (TextView) findViewById(R.id.tv_surplus_hint);
        loginText.setOnClickListener(this);
        cancelExitButton = (TextView) findViewById(R.id.detail_cancel_exit);
        applyExitButton = (TextView) findViewById(R.id.detail_apply_exit);
        // Stays disabled until showUserInvestDetail sees a holding that may be exited.
        applyExitButton.setEnabled(false);
        cancelExitButton.setOnClickListener(this);
        applyExitButton.setOnClickListener(this);

        findViewById(R.id.detail_agreement_layout).setOnClickListener(this);
        findViewById(R.id.detail_match_layout).setOnClickListener(this);
        findViewById(R.id.detail_product_layout).setOnClickListener(this);
        findViewById(R.id.detail_people_layout).setOnClickListener(this);
        findViewById(R.id.detail_ways_layout).setOnClickListener(this);
        findViewById(R.id.detail_risk).setOnClickListener(this);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        expectText.setVisibility(View.INVISIBLE); // 预期收益不可见，占用位置

        // Keeps the amount to at most one decimal point and two fraction digits, then shows the
        // expected income. Each correction calls setText and returns; setText fires this watcher
        // again with the corrected text, and that second pass computes the income.
        priceEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // A point typed in front of more than three characters is removed. Typing "."
                    // at index 1 of "12345" gives "1.2345"; 6 - 1 = 5 > 3, so the text goes back
                    // to "12345".
                    if (s.toString().indexOf(".") == start && s.toString().length() - start > 3) {
                        priceEdit.setText(s.toString().substring(0, start) + s.toString().substring(start + 1, s.toString().length()));
                        priceEdit.setSelection(priceEdit.toString().length() <= start ? priceEdit.toString().length() : start);
                        return;
                    } else if (s.toString().substring(s.toString().indexOf(".") + 1, s.toString().length()).contains(".") && s.toString().length() > start) {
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
                // A lone point becomes "0.", with the cursor placed after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    priceEdit.setText(s);
                    priceEdit.setSelection(2);
                    return;
                }
                // No income is shown until the plan is loaded or while its anticipated rate is
                // zero.
                if (detailBean == null || detailBean.anticipated_rate == 0) return;
                if (s.toString() == null || s.toString().length() <= 0) {
                    expectText.setText("预期收益：" + "0" + "元");
                } else {
                    // The amount is multiplied by the rate in BigDecimal, taking the rate's
                    // printed decimal form. "1000" at a rate of 0.05 gives 50.00, which NumberUtil
                    // then formats for display.
                    BigDecimal bd1 = new BigDecimal(s.toString());
                    BigDecimal bd2 = new BigDecimal("" + detailBean.anticipated_rate);
                    BigDecimal result = bd1.multiply(bd2);
                    expectText.setText("预期收益：" + NumberUtil.formatOneDecimal(result.doubleValue()) + "元");
                    expectText.setVisibility(View.VISIBLE);
                }
            }
        });

        barChart = (BarChart) findViewById(R.id.barChart);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailHotSaleActivity.this.finish();
            }
        });

        // The presence of iid here decides the mode for the whole screen, including onResume and
        // requestDetail.
        pid = getIntent().getStringExtra("pid");
        iid = getIntent().getStringExtra("iid");

        buttonLayout = (FrameLayout) findViewById(R.id.detail_button_layout);

        // Holding mode: purchase controls and rule sections are hidden and the labels renamed. The
        // button bar stays invisible until showUserInvestDetail shows it for statuses that have
        // actions.
        if (iid != null && iid.length() > 0) {
            buttonLayout.setVisibility(View.INVISIBLE);

            okButton.setVisibility(View.GONE);
            commonAmountLayout.setVisibility(View.GONE);
            investRuleLayout.setVisibility(View.GONE);
            rateNameText.setText("当年历史年化收益率");
            dateNameText.setText("持有时间");
        } else {
            // Product mode never shows the exit buttons.
            applyExitButton.setVisibility(View.GONE);
            cancelExitButton.setVisibility(View.GONE);
        }

        // A stagedType of 1 or 2 picks the initial rule image; a missing extra (-1) or any other
        // value keeps the layout's default. showPlanDetail later replaces the image based on
        // maxTimeLimit.
        if (getIntent().getIntExtra("stagedType", -1) == 1) {
            investRuleImage.setImageDrawable(getResources().getDrawable(R.drawable.hot_sale_process));
        } else if (getIntent().getIntExtra("stagedType", -1) == 2) {
            investRuleImage.setImageDrawable(getResources().getDrawable(R.drawable.hot_sale_rule_new));
        }

        tabName = getIntent().getStringExtra("tabName");
        userFlag = getIntent().getBooleanExtra("user", false);
        productName = getIntent().getStringExtra("name");

        toolbar.setTitle(productName + "");
    }

    //图表展示
    private void setupChart(int stagedType, int maxV, boolean allPhase, List<SimpleBarValueBean> values) {
        // Types 1 and 2 get their own axis label, loop length and overflow, where allPhase selects
        // the larger first overflow argument. Any other type only gets the shared sizes, title,
        // maximum and data.
        barChart.setBarSizes(40, 10);
        barChart.setLeftTopText("2017历史年化收益率走势(%)");
        if (stagedType == 1) {
            barChart.setOverflow(allPhase ? 60 : 40, 10);
            barChart.setRightBottomText("(周)");
            barChart.setLoopMode(allPhase, 18);
        } else if (stagedType == 2) {
            barChart.setOverflow(allPhase ? 60 : 40, 12);
            barChart.setRightBottomText("(月)");
            barChart.setBarTextSize(7);
            barChart.setLoopMode(allPhase, 15);
        }
        // The callers pass their largest bar value divided by 0.7 and truncated to int.
        barChart.setMaxValue(maxV);

        barChart.setSimpleData(values);
    }

    private void showCancelDialog() {
        // Confirming asks the presenter to cancel this holding and reload; the outcome arrives in
        // showQuitResult.
        CancelInvestDialog cancelInvestDialog = new CancelInvestDialog(this, R.style.my_dialog,
                new CancelInvestDialog.CancelInvestCallback() {
                    @Override
                    public void onConfirm() {
                        presenter.quitAndReload(iid, pid, tabName);
                    }
                });
        DialogUtil.showDialog(this, cancelInvestDialog);
    }

    private void showApplyExitDialog() {
        // Confirming asks the presenter to exit this holding; success arrives in onQuitSuccess.
        ApplyExitDialog applyExitDialog = new ApplyExitDialog(this, R.style.my_dialog,
                new ApplyExitDialog.ApplyExitCallback() {
                    @Override
                    public void onConfirm() {
                        presenter.quitPlan(iid);
                    }
                });
        DialogUtil.showDialog(this, applyExitDialog);
    }

    private void registerExitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.PAY_ACTION);
        // The flag check keeps a second call from registering the same receiver twice.
        if (this.receiverUnregistered) {
            this.registerReceiver(this.exitReceiver, filter);
            this.receiverUnregistered = false;
        }
    }

    private void unregisterExitReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException on
        // Android; the flag avoids that.
        if (this.receiverUnregistered == false) {
            this.unregisterReceiver(this.exitReceiver);
            this.receiverUnregistered = true;
        }
    }

    /**
     * 拆分期限
     */
    public String splitPeriod(String period, boolean flag) {
        // Splits a period such as "20天" at the first non-digit: flag true returns the leading
        // digits and false returns the rest. For "20天" the scan stops at i = 2, giving "20" and
        // "天". A null input returns an empty string.
        String result = "";
        // 20天
        if (period == null || period.length() < 0) {
            return result;
        }

        int i;
        for (i = 0; i < period.length(); i++) {
            if (period.charAt(i) >= '0' && period.charAt(i) <= '9') {

            } else {
                break;
            }
        }
        // 全是数字时从头拆分
        if (i == period.length()) {
            // For "30", i reaches 2 == length and is reset to 0, so flag true gives "" and flag
            // false gives "30". An empty string also ends here with i = 0, and both flags give "".
            i = 0;
        }
        if (flag) {
            result = period.substring(0, i);
        } else {
            result = period.substring(i, period.length());
        }
        return result;
    }

    //接收退出页面的广播
    protected BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any PAY_ACTION broadcast closes this screen. Passing 0 to overridePendingTransition
            // suppresses the exit animation.
            if (intent.getAction().equals(BroadcastActions.PAY_ACTION)) {
                if (DetailHotSaleActivity.this != null) {
                    DetailHotSaleActivity.this.overridePendingTransition(0, 0);
                    DetailHotSaleActivity.this.finish();
                }
            }
        }
    };

    // ==================================================================================================

    @Override
    public void showInvestPreview(BriberyUseBean briberyUseBean, boolean isResult) {
        // Requires detailBean to be loaded already, since its status is read right away. The
        // preview is stored first so that onInvestClick, when called below, finds it set.
        this.briberyUseBean = briberyUseBean;
        if ("筹集中".equals(detailBean.status)) {
            if (detailBean.stagedType == 1 && detailBean.weeklyLimitAvailable <= 0) { //周周升 周限额为0
                okButton.setText("立即购买");
                // 额度为-1(未登录)时按钮可点，否则置灰
                okButton.setBackgroundResource(detailBean.weeklyLimitAvailable != -1 ? R.color.click_pressed : R.drawable.icon_user_back);
            } else { // 正常筹集 满百 已投满 使用优惠券等
                // The buy button is active only when the preview allows investing and the plan is
                // not full; in every other case it gets the pressed grey background.
                if (detailBean.percent == 100) {
                    okButton.setText("已筹满");
                } else if (!briberyUseBean.invest) {
                    okButton.setText("立即购买");
                } else {
                    okButton.setText("立即购买");
                }
                okButton.setBackgroundResource(briberyUseBean.invest && detailBean.percent != 100 ? R.drawable.icon_user_back : R.color.click_pressed);
            }
        } else { // 非筹集中发售
            if (detailBean.percent == 100) {
                okButton.setText("已筹满");
            } else if (!briberyUseBean.invest) {
                okButton.setText("立即购买");
            } else {
                okButton.setText("立即购买");
            }
            // Outside the raising status the button is always greyed, whatever its label.
            okButton.setBackgroundResource(R.color.click_pressed);
        }
        // When isResult is true, the purchase flow that requested this preview continues;
        // otherwise only the button is refreshed.
        if (isResult) {
            onInvestClick();
        }
    }

    @Override
    public void showPlanDetail(DetailBean bean) {
        this.detailBean = bean;

        // A positive maxTimeLimit picks the newer rule image. This replaces the image chosen from
        // the intent in initViews.
        if (detailBean.maxTimeLimit > 0) {
            investRuleImage.setImageDrawable(getResources().getDrawable(R.drawable.hot_sale_rule_new));
        } else {
            investRuleImage.setImageDrawable(getResources().getDrawable(R.drawable.hot_sale_process));
        }

        // Rates are fractions, scaled by 100 in BigDecimal built from their string form. A
        // startRate of 0.065 and an endRate of 0.12 show as "6.5%~12%".
        rateText.setText(decimalFormat.format(new BigDecimal(String.valueOf(bean.startRate)).multiply(new BigDecimal("100")).doubleValue()) + "%~" +
                decimalFormat.format(new BigDecimal(String.valueOf(bean.endRate)).multiply(new BigDecimal("100")).doubleValue()) + "%");
        // The period is split into number and unit, so "3个月" fills the two views with "3" and
        // "个月".
        dateText.setText("" + splitPeriod(bean.period, true));
        dateUnitText.setText(splitPeriod(bean.period, false) + "");
        startAmountText.setText(bean.startAmount + "元");

        if (detailBean.stagedType == 1) { //周周升
            if ("筹集中".equals(detailBean.status)) { // 无周限额 筹集中 不登录 点击查看 提醒登录 按钮显示去注册
                // A weeklyLimitAvailable of -1 is the not-logged-in value, also checked in
                // showInvestPreview. Instead of an amount, a login link is offered.
                if (detailBean.weeklyLimitAvailable == -1) {
                    loginText.setVisibility(View.VISIBLE);
                    surplusHintText.setTextColor(this.getResources().getColor(R.color.txt_color));
                    surplusHintText.setText("查看");
                    surplusText.setText("可投资额度");
                } else { // 正常筹集中 展示可投资额度
                    loginText.setVisibility(View.GONE);
                    surplusHintText.setTextColor(this.getResources().getColor(R.color.txt_color));
                    surplusHintText.setText("可投资额度");
                    surplusText.setText(detailBean.weeklyLimitAvailable + "元");
                }
            } else { // 周周升 非筹集中状态 只显示 暂停发售 显示占位
                loginText.setVisibility(View.GONE);
                surplusHintText.setTextColor(this.getResources().getColor(R.color.txt_color_hint));
                surplusHintText.setText("暂停发售");
                surplusText.setText("");
            }
        } else { // 非周周升
            loginText.setVisibility(View.GONE);
            surplusHintText.setTextColor(this.getResources().getColor(R.color.txt_color));
            surplusHintText.setText("剩余可投");
            // Remaining amount without decimals when whole, for example 25000.0 gives "25000元".
            surplusText.setText(decimalFormat.format(bean.surplus) + "元");
        }

        peopleText.setText(bean.invest_count + "人");
        rankText.setText(bean.rank);
        modeText.setText(bean.repay);
        // The first cash way is preselected. Because the dialog is rebuilt on every load, a reload
        // resets the choice to that first entry.
        if (bean.cashWays != null && bean.cashWays.size() > 0) {
            waysLayout.setVisibility(View.VISIBLE);
            waysText.setText(bean.cashWays.get(0).name + "");
            waysCode = bean.cashWays.get(0).code;
            waysDialog = new WaysDialog(this, R.style.my_dialog, bean.cashWays, new WaysDialog.OnWaySelectListener() {
                @Override
                public void onWaySelected(String content, DetailWaysBean bean) {
                    waysText.setText(content + "");
                    waysCode = bean.code;
                }
            });
        } else {
            waysLayout.setVisibility(View.GONE);
        }

        //图表
        if (bean.rateConf != null && bean.rateConf.size() > 0) {
            // Largest rate value sets the chart scale. With values 5.2 and 6.8, 6.8 / 0.7 = 9.71,
            // truncated to 9. A positive maxTimeLimit turns on allPhase.
            double maxV = 0;
            for (SimpleBarValueBean m : bean.rateConf) {
                if (maxV < m.value) {
                    maxV = m.value;
                }
            }
            setupChart(bean.stagedType, (int) (maxV / 0.7), this.detailBean.maxTimeLimit > 0, bean.rateConf);
        }
    }

    @Override
    public void showUserInvestDetail(DetailUserBean userBean) {
        // Stored for the agreement click. The match row is shown only when tabName is present and
        // the holding is matched.
        matched = userBean.matched;
        //隐藏配对页面
        matchLayout.setVisibility(tabName != null && matched ? View.VISIBLE : View.GONE);

        // The holding's plan becomes detailBean, so the exit buttons, the agreement row and the
        // shared fields below all use it.
        detailBean = userBean.plan;

        commonAmountLayout.setVisibility(View.GONE);
        investRuleLayout.setVisibility(View.GONE);
        // A holding shows its single current rate instead of a range, for example 0.08 gives "8%".
        rateText.setText(decimalFormat.format(new BigDecimal(String.valueOf(userBean.currentRate)).multiply(new BigDecimal("100")).doubleValue()) + "%");
        // Statuses not listed leave the button bar as initViews set it, which is invisible.
        switch (userBean.planInvestStatus) {
            case "排队中":
                rateNameText.setText("当前历史年化收益率");
                buttonLayout.setVisibility(View.GONE);
                break;
            case "投资中":
                rateNameText.setText("当前历史年化收益率");
                buttonLayout.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.GONE);
                cancelExitButton.setVisibility(View.GONE);
                applyExitButton.setVisibility(View.VISIBLE);
                //投资中的产品  挂起状态是否可退出
                if (userBean.canRequestComplete) {
                    applyExitButton.setEnabled(true);
                    applyExitButton.setText("申请退出");
                    applyExitButton.setBackgroundResource(R.drawable.icon_user_back);
                } else {
                    applyExitButton.setEnabled(false);
                    applyExitButton.setText("锁定期不可退出");
                    applyExitButton.setBackgroundResource(R.color.click_pressed);
                }
                break;
            case "退出中":
                rateNameText.setText("当前历史年化收益率");
                buttonLayout.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.GONE);
                cancelExitButton.setVisibility(View.VISIBLE);
                applyExitButton.setVisibility(View.GONE);
                break;
            case "已还清":
                rateNameText.setText("退出历史年化收益率");
                buttonLayout.setVisibility(View.GONE);
                break;
        }

        // Holding time is always shown in days.
        dateText.setText("" + userBean.holdingTime);
        dateUnitText.setText("天");
        rankText.setText(detailBean.rank);
        modeText.setText(detailBean.repay);
        if (detailBean.cashWays != null && detailBean.cashWays.size() > 0) {
            waysLayout.setVisibility(View.VISIBLE);
            waysText.setText(detailBean.cashWays.get(0).name + "");
            waysCode = detailBean.cashWays.get(0).code;
            waysDialog = new WaysDialog(this, R.style.my_dialog, detailBean.cashWays, new WaysDialog.OnWaySelectListener() {

                @Override
                public void onWaySelected(String content, DetailWaysBean bean) {
                    waysText.setText(content + "");
                    waysCode = bean.code;
                }
            });
        } else {
            waysLayout.setVisibility(View.GONE);
        }
        //图表
        double maxV = 0;
        // An empty rateConf leaves maxV at 0, so the chart maximum passed is 0.
        for (SimpleBarValueBean m : detailBean.rateConf) {
            if (maxV < m.value) {
                maxV = m.value;
            }
        }
        setupChart(detailBean.stagedType, (int) (maxV / 0.7), this.detailBean.maxTimeLimit > 0, detailBean.rateConf);
    }

    @Override
    public void showQuitResult(ResultCode result) {
        // On success the caller receives result code 2003, and the screen closes when the success
        // dialog is confirmed.
        if (result.isSuccess()) {
            setResult(2003);
            DialogUtil.showDialog(this, new CancelSuccessDialog(this, R.style.my_dialog, new CancelSuccessDialog.CancelSuccessCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            }));
        } else if (result.isCode("4320")) { //取消投资达到限制次数
            DialogUtil.showDialog(this, new CancelLimitDialog(this, R.style.my_dialog, new CancelLimitDialog.CancelLimitCallback() {
                @Override
                public void onConfirm() {
                }
            }));
        }
    }

    @Override
    public void showRule(ResultDataBean<String> result) {
        // An empty or null rule text clears the view but still makes it visible.
        investRuleDetailText.setVisibility(View.VISIBLE);
        investRuleDetailText.setText(TextUtils.isEmpty(result.data) ? "" : result.data);
    }

    public void requestDetail() {
        // 1 先请求当前产品详情 第2步 再请求 优惠券额度等
        if (iid != null && iid.length() > 0) {
            // Holding mode loads both the plan and the user's holding; product mode loads the plan
            // alone, with the tab name.
            presenter.loadUserInvestDetail(pid, iid);
        } else {
            presenter.loadPlanDetail(pid, tabName);
        }
    }

    ////////////////////////////////////////////////////////////////
    // User Event

    public void onInvestClick() {
        // 1
        if (detailBean == null) {
            requestDetail(); // 无产品信息 先加载
        } else {
            // 2
            if (detailBean.percent == 100) {
                ToastUtils.showToast("已投满，不能再购买");
                return;
            }
            if ("驳回".equals(detailBean.status) || "未审核".equals(detailBean.status)) {
                return;
            }
            if (briberyUseBean == null) {
                // Passing true for the last argument brings the result back as showInvestPreview
                // with isResult true, which calls this method again with the preview now set.
                presenter.loadInvestPreview(pid, true, true); // 3 判断贿赂标等信息
            } else {
                // 4
                if (!briberyUseBean.invest) {
                    // The preview's own message explains why investing is not allowed.
                    ToastUtils.showToast(briberyUseBean.msg + "");
                    return;
                }

                //如果是周周升额度为0，不跳转
                if (detailBean.stagedType == 1 && detailBean.weeklyLimitAvailable <= 0) {
                    // Weekly plans with no remaining weekly limit stop here, including the -1
                    // not-logged-in value.
                    ToastUtils.showToast("可投资额度不足");
                    return;
                }

                Intent intent = new Intent(this, ConfirmAmountActivity.class);
                // Both beans go to the next screen as intent extras, so they must be Serializable
                // or Parcelable.
                intent.putExtra("detailBean", detailBean);
                intent.putExtra("pid", pid);
                intent.putExtra("briberyUseBean", briberyUseBean);
                this.startActivity(intent);
            }
        }
    }

    ////////////////////////////////////////////////////////////////

    @Override
    public void showLoading() {
        // A new fragment transaction is started on every call to hand to the loading dialog.
        LoadingDialogManager.getInstance().show(this.getSupportFragmentManager().beginTransaction());
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onQuitSuccess() {
        // 退出成功 页面数据刷新 显示申请退出提交成功
        setResult(2002);
        // The caller receives result 2002, and the detail is reloaded so the new status shows
        // behind the dialog; confirming the dialog closes the screen.
        requestDetail();

        DialogUtil.showDialog(this, new ApplyExitSuccessDialog(this, R.style.my_dialog, new ApplyExitSuccessDialog.ApplyExitSuccessCallback() {
            @Override
            public void onConfirm() {
                finish();
            }
        }));
    }
    ////////////////////////////////////////////////////////////////
    // Event

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_minus:
                // Three cases. An amount equal to the remaining surplus that is not a multiple of
                // 1000 drops its remainder: 2500 becomes 2000. An amount above the surplus is
                // clamped to it. Any other amount goes down by 1000, floored at zero: 800 gives
                // "0" and 3000 gives "2000".
                BigDecimal minus = CommonUtils.toBigDecimal(priceEdit.getText().toString());
                if (detailBean != null && minus.divideAndRemainder(new BigDecimal("1000"))[1].compareTo(BigDecimal.ZERO) != 0 &&
                        minus.compareTo(new BigDecimal(String.valueOf(detailBean.surplus))) == 0) {
                    priceEdit.setText(minus.subtract(minus.divideAndRemainder(new BigDecimal("1000"))[1]).stripTrailingZeros().toPlainString());
                }else if (detailBean != null && minus.compareTo(new BigDecimal(String.valueOf(detailBean.surplus))) > 0) {
                    priceEdit.setText(decimalFormat.format(detailBean.surplus) + "");
                } else {
                    priceEdit.setText(minus.compareTo(new BigDecimal("1000")) <= 0 ? "0" : minus.subtract(new BigDecimal("1000")).stripTrailingZeros().toPlainString());
                }
                // Keeps the cursor at the end after the programmatic change.
                priceEdit.setSelection(priceEdit.getText().toString().length());
                break;
            case R.id.detail_plus:
                // Adds 1000 but never goes past the surplus. With a surplus of 2500, "2000"
                // becomes "2500" instead of 3000. Before the plan loads there is no cap.
                BigDecimal plus = CommonUtils.toBigDecimal(priceEdit.getText().toString());
                if (detailBean != null) {
                    priceEdit.setText(plus.add(new BigDecimal("1000")).compareTo(new BigDecimal(String.valueOf(detailBean.surplus))) > 0 ? (decimalFormat.format(detailBean.surplus) + "") :
                            (plus.add(new BigDecimal("1000")).stripTrailingZeros().toPlainString() + ""));
                } else {
                    priceEdit.setText(plus.add(new BigDecimal("1000")).stripTrailingZeros().toPlainString() + "");
                }

                priceEdit.setSelection(priceEdit.getText().toString().length());
                break;

            case R.id.tv_login: // 查看 or 点击登录
                MyApplication.getInstance().startLogin();
                break;

            case R.id.detail_ok:
                // Logged-out users are sent to login instead of into the purchase flow.
                if (PrefsManager.getInstance().isLoggedIn()) {
                    onInvestClick();
                } else {
                    MyApplication.getInstance().startLogin();
                }
                break;

            case R.id.detail_people_layout: {
                Intent intent = new Intent(this, InvestorActivity.class);
                intent.putExtra("pid", pid);
                this.startActivity(intent);
                break;
            }

            case R.id.detail_ways_layout:
                if (waysDialog != null) {
                    // Does nothing until a detail load with cash ways has built the dialog.
                    DialogUtil.showSelectDialog(this, waysDialog);
                }
                break;

            case R.id.detail_agreement_layout:
                // A matched holding opened from the user's list shows its own agreement, using tab
                // "1" for the loan agreement. Otherwise a static agreement page is chosen by
                // stagedType, and nothing opens before the plan is loaded.
                if (userFlag && matched) {
                    if ("1".equalsIgnoreCase(tabName)) {
                        Intent intent = new Intent(this, UserInvestAgreementLoanActivity.class);
                        intent.putExtra("title", "借款协议");
                        intent.putExtra("id", iid);
                        this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, UserInvestAgreementActivity.class);
                        intent.putExtra("title", "钜计划服务协议");
                        intent.putExtra("id", iid);
                        this.startActivity(intent);
                    }
                } else {
                    if (detailBean != null) {
                        if (detailBean.stagedType == 1) {
                            Intent intent = new Intent(this, WebActivity.class);
                            intent.putExtra("title", "周周升计划协议");
                            intent.putExtra("url", "file:///android_asset/week_week_up.html");
                            this.startActivity(intent);
                        } else if (detailBean.stagedType == 2) {
                            Intent intent = new Intent(this, WebActivity.class);
                            intent.putExtra("title", "月月盈计划协议");
                            intent.putExtra("url", "file:///android_asset/month_month_up.html");
                            this.startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, WebActivity.class);
                            intent.putExtra("title", "钜计划服务协议");
                            intent.putExtra("url", "file:///android_asset/product_service_agreement.html");
                            this.startActivity(intent);
                        }
                    }
                }
                break;

            case R.id.detail_match_layout:
                // Shows the holding's matches; the row itself is visible only when
                // showUserInvestDetail found the holding matched.
                Intent intent = new Intent(this, MatchActivity.class);
                intent.putExtra("iid", iid);
                this.startActivity(intent);
                break;

            case R.id.detail_product_layout:
                // Opens the full product description for this pid and tab.
                Intent intent1 = new Intent(this, DetailWebActivity.class);
                intent1.putExtra("title", "产品详情");
                intent1.putExtra("id", pid);
                intent1.putExtra("tabName", tabName);
                this.startActivity(intent1);
                break;

            case R.id.detail_risk:
                // Opens the risk notice page in the in-app web screen.
                Intent intent2 = new Intent(context, WebActivity.class);
                intent2.putExtra("title", "风险告知");
                intent2.putExtra("url", "http://slider.example/risk.html");
                context.startActivity(intent2);
                break;

            case R.id.detail_cancel_exit:
                // Both exit dialogs need a loaded holding, because confirming them sends requests
                // about it.
                if (detailBean != null) {
                    showCancelDialog();
                }
                break;

            case R.id.detail_apply_exit:
                if (detailBean != null) {
                    showApplyExitDialog();
                }
                break;
        }
    }

    ////////////////////////////////////////////////////////////////
    // System

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views. The receiver stays registered
        // for the whole life of the activity, until onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_hot_sale);

        this.initViews();
        this.registerExitReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        this.unregisterExitReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 1 产品详情信息全量 请求 【产品详情 打开页面】
        if (iid != null && iid.length() > 0) {
            // Holding mode reloads only when the access token differs from the last one seen. The
            // stored value starts empty and a null token is saved as empty, so the first resume
            // loads unless the token is already empty.
            if (!lastAccessToken.equals(PrefsManager.getInstance().getAccessToken())) {
                lastAccessToken = PrefsManager.getInstance().getAccessToken() != null ? PrefsManager.getInstance().getAccessToken() : "";
                requestDetail();
            }
        } else {
            // 2 空 未加载
            if (detailBean == null) {
                // First product-mode resume: load the plan and remember the login state at that
                // moment.
                requestDetail();
                loggedInFlag = PrefsManager.getInstance().isLoggedIn();
            }
            // 3 已登录 且 登录状态与首次加载时不同
            else if (PrefsManager.getInstance().isLoggedIn() && loggedInFlag != PrefsManager.getInstance().isLoggedIn()) {
                // The user has logged in since the first load, so the whole detail is reloaded to
                // pick up user-specific values.
                requestDetail();
            }
            // 4 准备 + 产品详情 && 已登录
            else if (briberyUseBean == null && detailBean != null && PrefsManager.getInstance().isLoggedIn()) {
                // The plan is loaded but the preview is missing. Passing false brings it back with
                // isResult false, which only refreshes the buy button.
                presenter.loadInvestPreview(pid, true, false); // 2 判断贿赂标等信息
            }
        }

    }

}
