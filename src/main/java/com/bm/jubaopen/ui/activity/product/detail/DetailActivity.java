/*
 * Shows one investment product, or the user's own holding in it when an investment id is passed,
 * and lets the user choose an amount and start a purchase. onResume asks DetailPresenter to load
 * data, and its callbacks showDetail, showUserDetail and renderBriberyUse fill the plan and
 * briberyUse fields. invest() then reads those two fields to load more, refuse with a toast, or
 * open ConfirmAmountActivity. A text watcher keeps the amount to two decimals and updates the
 * expected income line, while the plus and minus buttons step the amount by 1000 within the
 * remaining surplus. A broadcast receiver closes the screen once a payment action is broadcast.
 */
package com.bm.jubaopen.ui.activity.product.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.DetailBean;
import com.bm.jubaopen.bean.DetailUserBean;
import com.bm.jubaopen.bean.DetailWaysBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.product.confirmAmount.ConfirmAmountActivity;
import com.bm.jubaopen.ui.activity.product.detailWeb.DetailWebActivity;
import com.bm.jubaopen.ui.activity.product.investor.InvestorActivity;
import com.bm.jubaopen.ui.activity.product.match.MatchActivity;
import com.bm.jubaopen.ui.activity.user.userInvestAgreement.UserInvestAgreementActivity;
import com.bm.jubaopen.ui.activity.user.userInvestAgreementLoan.UserInvestAgreementLoanActivity;
import com.bm.jubaopen.ui.listener.SimpleTextWatcher;
import com.bm.jubaopen.ui.widget.WaysDialog;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.DialogUtil;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.NumberUtil;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.ToastUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 项目详情
 */
public class DetailActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener, DetailContract.View {

    private Toolbar toolbar;
    private DetailContract.Presenter presenter;

    private TextView rateText;
    private TextView dateText;
    private TextView dateUnitText;
    private TextView startAmountText;
    private TextView surplusText;
    private TextView peopleText;
    private TextView rankText;
    private TextView investButton;
    private TextView repayModeText;
    private TextView waysText;
    private TextView expectText;

    private ImageView minusButton;
    private ImageView plusButton;
    private EditText priceEdit;

    private LinearLayout matchLayout;
    private LinearLayout waysLayout;
    private LinearLayout editLayout;

    /**
     * Product id from the pid extra; it is sent with every presenter request and forwarded to the
     * screens opened from here.
     */
    private String productId;
    /**
     * From the tabName extra: "0" lets the match row show for matched holdings, "1" selects the
     * loan agreement, and the value is passed to the detail load and the product web page.
     */
    private String tabName;
    /**
     * Code of the selected cash way: showDetail sets it to the first entry, the dialog choice
     * replaces it, and invest() forwards it; showDetail leaves it unchanged when the product
     * offers no ways.
     */
    private String waysCode;

    /**
     * Product data; null until showDetail or showUserDetail runs, and both invest() and onResume
     * treat null as a cue to load it.
     */
    private DetailBean plan;
    /**
     * Purchase eligibility from plan/invest/before; null means not fetched yet, which makes
     * invest() and onResume fetch it.
     */
    private BriberyUseBean briberyUse;
    /**
     * Id of the user's own investment from the iid extra; when non-empty, loadData requests the
     * holding detail instead of the product detail.
     */
    private String investId;
    private String productName;
    /**
     * From the user extra; together with matched it decides whether the agreement row opens the
     * user's own agreement or the bundled service agreement page.
     */
    private boolean isUserInvest;
    /**
     * Set by showUserDetail; it controls the match row visibility and which agreement opens.
     */
    private boolean matched = false;

    /**
     * Created in showDetail only when cash ways exist; tapping the ways row does nothing while it
     * is null.
     */
    private WaysDialog waysDialog;

    /**
     * No grouping, at least one integer digit and up to four fraction digits with trailing zeros
     * dropped, so 8.50 prints as 8.5 and 2000.0 as 2000.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("################0.####");

    /**
     * Inverted flag: it is true while the receiver is not registered, so repeated register or
     * unregister calls do nothing.
     */
    private boolean receiverRegistered = true;
    /**
     * Login state recorded when the first load starts; onResume compares against it to reload once
     * the user has logged in.
     */
    private boolean loginStateOnResume = false;

    /**
     * Finishes this screen with no transition animation when the payment action arrives, so going
     * back after a purchase skips this detail screen.
     */
    protected BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ((action.equals(BroadcastActions.PAY_ACTION)) && (this != null)) {
                overridePendingTransition(0, 0);
                finish();
            }
        }
    };

    /**
     * The layout must be set before initViews looks up its views; data is loaded not here but on
     * the first onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.product_detail);

        initViews();
        registerActionReceiver();
    }


    /**
     * Binds views and listeners, creates the presenter and reads the intent extras; it starts no
     * loading.
     */
    private void initViews() {

        toolbar = getToolbar();
        setSupportActionBar(toolbar);

        presenter = new DetailPresenter(this);

        rateText = (TextView) findViewById(R.id.detail_rate);
        dateText = (TextView) findViewById(R.id.detail_date);
        repayModeText = (TextView) findViewById(R.id.detail_mode);
        dateUnitText = (TextView) findViewById(R.id.detail_date_unit);
        startAmountText = (TextView) findViewById(R.id.detail_start);
        surplusText = (TextView) findViewById(R.id.detail_surplus);
        peopleText = (TextView) findViewById(R.id.detail_people);
        rankText = (TextView) findViewById(R.id.detail_rank);
        investButton = (TextView) findViewById(R.id.detail_ok);
        minusButton = (ImageView) findViewById(R.id.detail_minus);
        plusButton = (ImageView) findViewById(R.id.detail_plus);
        priceEdit = (EditText) findViewById(R.id.detail_price);
        waysText = (TextView) findViewById(R.id.detail_ways);
        expectText = (TextView) findViewById(R.id.detail_expect);
        matchLayout = (LinearLayout) findViewById(R.id.detail_match_layout);
        waysLayout = (LinearLayout) findViewById(R.id.detail_ways_layout);
        editLayout = (LinearLayout) findViewById(R.id.detail_edit_layout);

        findViewById(R.id.detail_agreement_layout).setOnClickListener(this);
        findViewById(R.id.detail_match_layout).setOnClickListener(this);
        findViewById(R.id.detail_product_layout).setOnClickListener(this);
        findViewById(R.id.detail_people_layout).setOnClickListener(this);
        findViewById(R.id.detail_ways_layout).setOnClickListener(this);
        findViewById(R.id.detail_risk).setOnClickListener(this);

        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        investButton.setOnClickListener(this);

        // Stays hidden until the first non-empty amount produces an income figure.
        expectText.setVisibility(View.INVISIBLE);
        // Calling setText inside this callback fires the watcher again on the corrected text, so
        // each branch that rewrites the field returns early and lets that second pass compute the
        // income.
        priceEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // A dot typed at the cursor that would leave more than two digits after it is
                    // removed again: typing . after the 1 in 12345 gives 1.2345 with start 1, and
                    // 6 - 1 > 3, so the text goes back to 12345.
                    if (s.toString().indexOf(".") == start && s.toString().length() - start > 3) {
                        priceEdit.setText(s.toString().substring(0, start) + s.toString().substring(start + 1, s.toString().length()));
                        priceEdit.setSelection(priceEdit.toString().length() > start ? start : priceEdit.toString().length());
                        return;
                    } else if (s.toString().substring(s.toString().indexOf(".") + 1, s.toString().length()).contains(".")) {
                        if (s.toString().length() > start) {
                            priceEdit.setText(s.toString().substring(0, start) + s.toString().substring(start + 1, s.toString().length()));
                            priceEdit.setSelection(priceEdit.toString().length() > start ? start : priceEdit.toString().length());
                            return;
                        }
                    }
                    // More than two decimals are cut off, e.g. 1.234 becomes 1.23 with the cursor
                    // at the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        CharSequence charSequence = s.toString()
                                .subSequence(0, s.toString().indexOf(".") + 3);
                        priceEdit.setText(charSequence);
                        priceEdit.setSelection(charSequence.length());
                        return;
                    }
                }
                // A lone dot becomes 0. with the cursor placed after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    priceEdit.setText(s);
                    priceEdit.setSelection(2);
                } else {
                    // No income can be computed before the product is loaded or when it has no
                    // anticipated rate.
                    if (plan == null || plan.anticipated_rate == 0) return;
                    // Expected income is amount times anticipated_rate in BigDecimal, with the
                    // rate turned into a string first; e.g. 10000 at 0.05 gives 500 before
                    // NumberUtil.formatOneDecimal formats it.
                    if (s.toString() != null && s.toString().length() > 0) {
                        BigDecimal bigDecimal = new BigDecimal(s.toString()).multiply(new BigDecimal(plan.anticipated_rate + ""));
                        expectText.setText("预期收益：" + NumberUtil.formatOneDecimal(bigDecimal.doubleValue()) + "元");
                        expectText.setVisibility(View.VISIBLE);
                    } else {
                        // An empty field shows zero income but leaves the line's visibility as it
                        // was.
                        expectText.setText("预期收益：0元");
                    }
                }
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        productId = getIntent().getStringExtra("pid");
        investId = getIntent().getStringExtra("iid");
        tabName = getIntent().getStringExtra("tabName");
        isUserInvest = getIntent().getBooleanExtra("user", false);
        productName = getIntent().getStringExtra("name");

        toolbar.setTitle("" + productName);
    }

    /**
     * Registers for the payment action only when the inverted receiverRegistered flag says it is
     * not registered yet.
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.PAY_ACTION);
        if (receiverRegistered) {
            registerReceiver(actionReceiver, intentFilter);
            receiverRegistered = false;
        }
    }

    /**
     * Unregisters only after registerActionReceiver has run, so a second call does nothing.
     */
    private void unregisterActionReceiver() {
        if (!receiverRegistered) {
            this.unregisterReceiver(actionReceiver);
            receiverRegistered = true;
        }
    }

    /**
     * Splits a string at its first non-digit, e.g. 30天 gives 30 as the numeric part and 天 as the
     * rest; showDetail uses it to put the period number and unit in separate views, and null gives
     * an empty string.
     */
    public String splitNumericPart(String str, boolean isNumericBefore) {
        if (str == null || str.length() < 0) return "";
        int pos = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) < '0' || str.charAt(i) > '9') {
                pos = i;
                break;
            }
        }
        return isNumericBefore ? str.substring(0, pos) : str.substring(pos, str.length());
    }


    /**
     * Stores the eligibility result, then enables the amount controls and styles the buy button as
     * active only when investing is allowed and the product is not fully subscribed. When invest
     * is true the purchase goes on at once, since invest() now finds briberyUse set.
     */
    @Override
    public void renderBriberyUse(BriberyUseBean res, boolean invest) {
        briberyUse = res;
        // A percent of 100 marks the product as fully subscribed, whatever the eligibility says.
        if (plan.percent == 100) {
            investButton.setText("已筹满");
        } else {
            if (!briberyUse.invest) {
                investButton.setText("立即购买");
            } else {
                investButton.setText("立即购买");
            }
        }
        investButton.setBackgroundResource(briberyUse.invest && plan.percent != 100 ? R.drawable.icon_user_back : R.color.click_pressed_light);
        editLayout.setEnabled(briberyUse.invest && plan.percent != 100);
        plusButton.setEnabled(briberyUse.invest && plan.percent != 100);
        minusButton.setEnabled(briberyUse.invest && plan.percent != 100);
        priceEdit.setEnabled(briberyUse.invest && plan.percent != 100);

        if (invest) invest();
    }

    /**
     * Fills the product summary, makes the first cash way the default and builds the ways dialog;
     * it runs for both product loads and holding loads.
     */
    @Override
    public void showDetail(DetailBean detail) {
        plan = detail;

        // The rate is a fraction: going through String.valueOf into BigDecimal avoids binary
        // rounding when multiplying by 100, so 0.085 shows as 8.5%.
        rateText.setText(decimalFormat.format(new BigDecimal(String.valueOf(detail.rate)).multiply(new BigDecimal("100")).doubleValue()) + "%");
        dateText.setText("" + splitNumericPart(detail.period, true));
        dateUnitText.setText("" + splitNumericPart(detail.period, false));
        startAmountText.setText(detail.startAmount + "元");
        surplusText.setText(decimalFormat.format(detail.surplus) + "元");
        peopleText.setText(detail.invest_count + "人");
        rankText.setText(detail.rank);
        repayModeText.setText(detail.repay);

        if (detail.cashWays != null && detail.cashWays.size() > 0) {
            waysLayout.setVisibility(View.VISIBLE);
            waysText.setText("" + detail.cashWays.get(0).name);
            waysCode = detail.cashWays.get(0).code;
            // Picking a way in the dialog updates the shown name and the waysCode that invest()
            // forwards.
            waysDialog = new WaysDialog(this, R.style.my_dialog, detail.cashWays, new WaysDialog.OnWaySelectListener() {
                @Override
                public void onWaySelected(String value, DetailWaysBean key) {
                    waysText.setText("" + value);
                    waysCode = key.code;
                }
            });
        } else {
            waysLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For a holding it records whether the holding is matched, shows the match row only on tab 0
     * when matched, and stores the embedded plan.
     */
    @Override
    public void showUserDetail(DetailUserBean res) {
        matched = res.matched;
        matchLayout.setVisibility(tabName != null && "0".equalsIgnoreCase(tabName) && matched ? View.VISIBLE : View.GONE);
        plan = res.plan;
    }

    /**
     * Requests the holding detail when an investment id is present, otherwise the product detail;
     * on success with a plan, the presenter calls showDetail and also requests eligibility.
     */
    public void loadData() {
        if (null != investId && investId.length() > 0) {
            presenter.loadUserDetail(productId, investId);
        } else {
            presenter.loadDetail(productId, tabName);
        }
    }

    /**
     * Each call advances one step: with no plan it loads data; with no eligibility it fetches it
     * with a spinner and asks renderBriberyUse to call back here; it opens ConfirmAmountActivity
     * only when eligibility allows investing. After a plain data load the user must tap again,
     * since that load does not resume the purchase.
     */
    public void invest() {
        if (plan == null) {
            loadData();
        } else if (plan.percent == 100) {
            ToastUtils.showToast("已投满，不能再购买");
        } else if (briberyUse == null) {
            presenter.loadBeforeInvest(productId, true, true);
        } else if (!briberyUse.invest) {
            ToastUtils.showToast("" + briberyUse.msg);
        } else {
            Intent intent = new Intent(this, ConfirmAmountActivity.class);
            intent.putExtra("detailBean", plan);
            intent.putExtra("pid", productId);
            intent.putExtra("briberyUseBean", briberyUse);
            intent.putExtra("waysCode", waysCode);
            // The amount is passed as the trimmed text of the field.
            intent.putExtra("price", priceEdit.getText().toString().trim());
            startActivity(intent);
        }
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
            case R.id.detail_minus:
                // Minus steps down by 1000 with a floor of 0; an amount above the surplus is
                // clamped to it, and an amount equal to the surplus but not a multiple of 1000 is
                // first rounded down.
                BigDecimal minus = CommonUtils.toBigDecimal(priceEdit.getText().toString());

                if (plan != null && minus.divideAndRemainder(new BigDecimal("1000"))[1].compareTo(BigDecimal.ZERO) != 0
                        && minus.compareTo(new BigDecimal(String.valueOf(plan.surplus))) == 0) {

                    // Subtracting the remainder of division by 1000 rounds down, e.g. a surplus of
                    // 2500 gives 2500 - 500 = 2000.
                    priceEdit.setText(minus.subtract(minus
                            .divideAndRemainder(new BigDecimal("1000"))[1])
                            .stripTrailingZeros().toPlainString());
                } else if (plan != null && minus.compareTo(new BigDecimal(String.valueOf(plan.surplus))) > 0) {
                    priceEdit.setText("" + decimalFormat.format(plan.surplus));
                } else {
                    // 800 gives 0 and 3000 gives 2000; stripTrailingZeros with toPlainString
                    // prints 2000 rather than 2E+3 or 2000.00.
                    priceEdit.setText(minus.compareTo(new BigDecimal("1000")) <= 0 ? "0" : minus.subtract(new BigDecimal("1000")).stripTrailingZeros().toPlainString());
                }

                // The cursor is moved to the end of the new text; the setText above also fires the
                // text watcher, which refreshes the expected income.
                priceEdit.setSelection(priceEdit.getText().toString().length());
                break;
            case R.id.detail_plus:
                // Plus adds 1000 but, once the plan is loaded, never goes past the surplus: with a
                // surplus of 2500, 2000 becomes 2500 rather than 3000.
                BigDecimal plus = CommonUtils.toBigDecimal(priceEdit.getText().toString());
                if (null != plan) {
                    priceEdit.setText(plus.add(new BigDecimal("1000")).compareTo(new BigDecimal(String.valueOf(plan.surplus))) > 0 ? ("" + decimalFormat.format(plan.surplus)) : ("" + plus.add(new BigDecimal("1000")).stripTrailingZeros().toPlainString()));
                } else {
                    // Without product data there is no cap.
                    priceEdit.setText("" + plus.add(new BigDecimal("1000")).stripTrailingZeros().toPlainString());
                }

                priceEdit.setSelection(priceEdit.getText().toString().length());
                break;
            case R.id.detail_ok:
                // Buying requires login; otherwise the app's login flow starts, and onResume
                // reloads when the user comes back logged in.
                if (PrefsManager.getInstance().isLoggedIn()) {
                    invest();
                } else {
                    MyApplication.getInstance().toLogin();
                }
                break;
            case R.id.detail_people_layout:
                Intent intent = new Intent(this, InvestorActivity.class);
                intent.putExtra("pid", productId);
                startActivity(intent);
                break;
            case R.id.detail_ways_layout:
                // The dialog exists only after showDetail found cash ways.
                if (null != waysDialog) {
                    DialogUtil.showDialog(this, waysDialog);
                }
                break;
            case R.id.detail_agreement_layout:
                // A matched holding opens its own agreement keyed by the investment id, the loan
                // agreement on tab 1 and the plan service agreement otherwise; in every other case
                // the bundled service agreement page opens.
                if (isUserInvest && matched) {
                    if ("1".equalsIgnoreCase(tabName)) {
                        intent = new Intent(this, UserInvestAgreementLoanActivity.class);
                        intent.putExtra("title", "借款协议");
                        intent.putExtra("id", investId);
                        startActivity(intent);
                    } else {
                        intent = new Intent(this, UserInvestAgreementActivity.class);
                        intent.putExtra("title", "钜计划服务协议");
                        intent.putExtra("id", investId);
                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(this, WebActivity.class);
                    intent.putExtra("title", "钜计划服务协议");
                    intent.putExtra("url", "file:///android_asset/product_service_agreement.html");
                    startActivity(intent);
                }
                break;
            // Opens the matching view for this holding by its investment id.
            case R.id.detail_match_layout:
                intent = new Intent(this, MatchActivity.class);
                intent.putExtra("iid", investId);
                startActivity(intent);
                break;
            case R.id.detail_product_layout:
                intent = new Intent(this, DetailWebActivity.class);
                intent.putExtra("title", "产品详情");
                intent.putExtra("id", productId);
                intent.putExtra("tabName", tabName);
                startActivity(intent);
                break;
            case R.id.detail_risk:
                intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "风险告知");
                intent.putExtra("url", "http://slider.example/app/risk.html");
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Removes the payment receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterActionReceiver();
    }

    /**
     * The first resume loads data and records the login state. A later resume after logging in
     * reloads, so the requests use the logged-in parameters. Otherwise a logged-in user with a
     * plan but no eligibility yet gets eligibility fetched, without resuming a purchase.
     */
    @Override
    public void onResume() {
        super.onResume();

        // plan stays null until a load succeeds, so a failed load is retried on the next resume.
        if (plan == null) {
            loadData();
            loginStateOnResume = PrefsManager.getInstance().isLoggedIn();
        } else if (PrefsManager.getInstance().isLoggedIn() && loginStateOnResume != PrefsManager.getInstance().isLoggedIn()) {
            // The user has logged in since the state was recorded, e.g. after tapping buy while
            // logged out.
            loadData();
            loginStateOnResume = true;
        } else if (briberyUse == null && plan != null && PrefsManager.getInstance().isLoggedIn()) {
            presenter.loadBeforeInvest(productId, true, false);
        }
    }
}
