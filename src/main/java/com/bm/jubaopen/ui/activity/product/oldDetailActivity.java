/*
 * Shows one investment plan and lets the user choose an amount before handing off to
 * ConfirmAmountActivity. onCreate binds the views, reads the intent extras and registers a
 * PAY_ACTION receiver that closes the screen. onResume decides whether to call loadData, which
 * requests user/planinvest/detail when an iid was passed and plan/detail otherwise. Each
 * successful detail response is stored in detailBean, drawn by showDetail, and followed by
 * loadInvestStatus, whose BriberyUseBean result enables or disables the amount editor and the
 * invest button. onInvestClick goes to the confirm screen only once both detailBean and
 * briberyBean are loaded.
 */
package com.bm.jubaopen.ui.activity.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.DialogUtil;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.NumberUtil;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.DetailBean;
import com.bm.jubaopen.bean.DetailUserBean;
import com.bm.jubaopen.bean.DetailWaysBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.product.confirmAmount.ConfirmAmountActivity;
import com.bm.jubaopen.ui.activity.product.detailWeb.DetailWebActivity;
import com.bm.jubaopen.ui.activity.product.investor.InvestorActivity;
import com.bm.jubaopen.ui.activity.product.match.MatchActivity;
import com.bm.jubaopen.ui.activity.user.userInvestAgreement.UserInvestAgreementActivity;
import com.bm.jubaopen.ui.activity.user.userInvestAgreementLoan.UserInvestAgreementLoanActivity;
import com.bm.jubaopen.ui.widget.WaysDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * Two fields drive most decisions. detailBean stays null until a detail request succeeds.
 * briberyBean stays null until plan/invest/before succeeds.
 */
@Deprecated
public class oldDetailActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {

    private TextView rateView;
    private TextView dateView;
    private TextView dateUnitView;
    private TextView startView;
    private TextView surplusView;
    private TextView peopleView;
    private TextView rankView;
    private TextView investButton;
    private ImageView minusButton;
    private ImageView plusButton;
    private EditText priceInput;
    private Toolbar toolbar;

    private TextView waysView;
    private TextView expectView;
    private TextView modeView;
    private LinearLayout matchLayout;
    private LinearLayout waysLayout;
    private LinearLayout editLayout;
    private WaysDialog waysDialog;
    /**
     * Plan id from the "pid" extra. It is sent as "id" to plan/detail and as "pid" to
     * plan/invest/before, and it is forwarded to the investor list and the product page.
     */
    private String pid;
    private String tabName;
    private DetailBean detailBean;
    private BriberyUseBean briberyBean;
    /**
     * A non-empty value makes loadData use the user's own investment record instead of the public
     * plan. The same value is the id for the user agreements and the match screen.
     */
    private String iid;
    /**
     * The agreement row opens the user's own agreement only when both fromUser and matched are
     * true. fromUser comes from the "user" extra, and matched is filled from the
     * user/planinvest/detail response.
     */
    private boolean fromUser, matched = false;
    /**
     * Holds the code of the chosen cash-out way. showDetail sets it to the first way, and the ways
     * dialog changes it. It stays null if no response ever lists a way.
     */
    private String waysCode;
    /**
     * Has no grouping separators and at most four fraction digits, and drops trailing zeros. For
     * example, 12500.0 becomes "12500" and 8.25 stays "8.25".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("################0.####");
    private String name;

    /**
     * Must run after setContentView so that every findViewById call finds its view. It also reads
     * the intent extras that the loaders depend on.
     */
    private void initViews() {
        toolbar = getToolbar();
        setSupportActionBar(toolbar);

        rateView = (TextView) findViewById(R.id.detail_rate);
        dateView = (TextView) findViewById(R.id.detail_date);
        modeView = (TextView) findViewById(R.id.detail_mode);
        dateUnitView = (TextView) findViewById(R.id.detail_date_unit);
        startView = (TextView) findViewById(R.id.detail_start);
        surplusView = (TextView) findViewById(R.id.detail_surplus);
        peopleView = (TextView) findViewById(R.id.detail_people);
        rankView = (TextView) findViewById(R.id.detail_rank);
        investButton = (TextView) findViewById(R.id.detail_ok);
        minusButton = (ImageView) findViewById(R.id.detail_minus);
        plusButton = (ImageView) findViewById(R.id.detail_plus);
        priceInput = (EditText) findViewById(R.id.detail_price);
        waysView = (TextView) findViewById(R.id.detail_ways);
        expectView = (TextView) findViewById(R.id.detail_expect);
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

        // Stays hidden until the watcher has both an amount and a loaded plan with a non-zero
        // anticipated rate.
        expectView.setVisibility(View.INVISIBLE);
        // Keeps the amount to one decimal point and at most two decimals, then updates the
        // expected income. Each setText here fires this watcher again, so the early returns leave
        // the income calculation to that second pass.
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // A dot typed with more than two digits after it is removed again. Example:
                    // typing "." at index 2 of "12345" gives "12.345"; start is 2 and the length
                    // is 6, and 6 - 2 = 4 > 3, so the text goes back to "12345".
                    if (s.toString().indexOf(".") == start && s.toString().length() - start > 3) {
                        String str = s.toString().substring(0, start) + s.toString().substring(start + 1, s.toString().length());
                        priceInput.setText(str);
                        // 设置新的光标所在位置
                        priceInput.setSelection(priceInput.toString().length() <= start ? priceInput.toString().length() : start);
                        return;
                    } else if (s.toString().substring(s.toString().indexOf(".") + 1, s.toString().length()).contains(".") && s.toString().length() > start) {
                        String str = s.toString().substring(0, start) + s.toString().substring(start + 1, s.toString().length());
                        priceInput.setText(str);
                        // 设置新的光标所在位置

                        priceInput.setSelection(priceInput.toString().length() <= start ? priceInput.toString().length() : start);
                        return;

                    } else if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        CharSequence subSequence = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        priceInput.setText(subSequence);
                        priceInput.setSelection(subSequence.length());
                        return;
                    }
                }
                // A lone "." becomes "0." with the caret after the dot, so the amount always
                // starts with a digit.
                if (s.toString().trim().substring(0).equals(".")) {
                    String str = "0" + s;
                    priceInput.setText(str);
                    priceInput.setSelection(2);
                } else if (detailBean != null && detailBean.anticipated_rate != 0) {
                    if (s.toString() != null && s.toString().length() > 0) {
                        // Expected income is the amount times anticipated_rate, computed in
                        // BigDecimal. Example: 10000 × 0.0125 = 125, which is then formatted by
                        // NumberUtil.formatOneDecimal.
                        BigDecimal bigDecimal = new BigDecimal(s.toString()).multiply(new BigDecimal("" + detailBean.anticipated_rate));
                        expectView.setText("预期收益：" + NumberUtil.formatOneDecimal(bigDecimal.doubleValue()) + "元");
                        expectView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty amount shows zero income but does not change visibility, so the
                        // label stays visible if it was shown before.
                        expectView.setText("预期收益：0元");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The loaders and click handlers read these extras later, so initViews must run before the
        // first onResume.
        pid = getIntent().getStringExtra("pid");
        iid = getIntent().getStringExtra("iid");
        tabName = getIntent().getStringExtra("tabName");
        fromUser = getIntent().getBooleanExtra("user", false);
        name = getIntent().getStringExtra("name");
        toolbar.setTitle("" + this.name);
    }

    /**
     * The minus and plus buttons step the amount by 1000 and keep it within the plan's surplus.
     * Each step rewrites priceInput, which runs the watcher and refreshes the expected income. The
     * caret is then moved to the end.
     */
    @Override
    public void onClick(View v) {
        BigDecimal price;
        switch (v.getId()) {
            case R.id.detail_minus:
                price = CommonUtils.toBigDecimal(priceInput.getText().toString());
                // If the amount equals the surplus and is not a multiple of 1000, it drops to the
                // lower multiple instead. Example: surplus 12500, amount 12500, remainder 500,
                // result 12000.
                if (detailBean != null && price.divideAndRemainder(new BigDecimal("1000"))[1].compareTo(BigDecimal.ZERO) != 0 && price.compareTo(new BigDecimal(String.valueOf(detailBean.surplus))) == 0) {
                    priceInput.setText(price.subtract(price.divideAndRemainder(new BigDecimal("1000"))[1]).stripTrailingZeros().toPlainString());
                } else if (detailBean != null && price.compareTo(new BigDecimal(String.valueOf(detailBean.surplus))) > 0) {
                    priceInput.setText("" + decimalFormat.format(detailBean.surplus));
                } else {
                    // In every other case 1000 is subtracted, with a floor of zero. For example,
                    // 3000 becomes 2000 and 800 becomes "0".
                    priceInput.setText(price.compareTo(new BigDecimal("1000")) <= 0 ? "0" : price.subtract(new BigDecimal("1000")).stripTrailingZeros().toPlainString());
                }
                priceInput.setSelection(priceInput.getText().toString().length());
                break;
            case R.id.detail_plus:
                price = CommonUtils.toBigDecimal(priceInput.getText().toString());
                if (detailBean != null) {
                    // Adds 1000 but caps the amount at the surplus. Example: surplus 12500 and
                    // amount 12000 give 13000, which is above 12500, so "12500" is shown. Before
                    // the detail has loaded there is no cap.
                    priceInput.setText(price.add(new BigDecimal("1000")).compareTo(new BigDecimal(String.valueOf(detailBean.surplus))) > 0 ? ("" + decimalFormat.format(detailBean.surplus)) : ("" + price.add(new BigDecimal("1000")).stripTrailingZeros().toPlainString()));
                } else {
                    priceInput.setText("" + price.add(new BigDecimal("1000")).stripTrailingZeros().toPlainString());
                }
                priceInput.setSelection(priceInput.getText().toString().length());
                break;
            case R.id.detail_ok:
                // A user who is not logged in is sent to login. onResume's login check then
                // reloads the detail when the user comes back.
                if (PrefsManager.getInstance().isLoggedIn()) {
                    onInvestClick();
                } else {
                    MyApplication.getInstance().startLogin();
                }
                break;
            case R.id.detail_people_layout:
                Intent intent = new Intent(this, InvestorActivity.class);
                intent.putExtra("pid", pid);
                startActivity(intent);
                break;
            case R.id.detail_ways_layout:
                if (waysDialog != null) {
                    DialogUtil.showDialog(this, waysDialog);
                }
                break;
            case R.id.detail_agreement_layout:
                // The user's own signed agreement is shown only for a matched record opened from
                // the user's side. tabName "1" picks the loan agreement; otherwise the service
                // agreement is opened with the same iid. All other cases show the bundled asset
                // page.
                if (fromUser && matched) {
                    if ("1".equalsIgnoreCase(tabName)) {
                        intent = new Intent(oldDetailActivity.this, UserInvestAgreementLoanActivity.class);
                        intent.putExtra("title", "借款协议");
                        intent.putExtra("id", iid);
                        startActivity(intent);
                    } else {
                        intent = new Intent(oldDetailActivity.this, UserInvestAgreementActivity.class);
                        intent.putExtra("title", "钜计划服务协议");
                        intent.putExtra("id", iid);
                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(this, WebActivity.class);
                    intent.putExtra("title", "钜计划服务协议");
                    intent.putExtra("url", "file:///android_asset/product_service_agreement.html");
                    startActivity(intent);
                }
                break;
            case R.id.detail_match_layout:
                intent = new Intent(this, MatchActivity.class);
                intent.putExtra("iid", iid);
                startActivity(intent);
                break;
            case R.id.detail_product_layout:
                intent = new Intent(this, DetailWebActivity.class);
                intent.putExtra("title", "产品详情");
                intent.putExtra("id", pid);
                intent.putExtra("tabName", tabName);
                startActivity(intent);
                break;
            case R.id.detail_risk:
                intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "风险告知");
                intent.putExtra("url", "http://slider.finance.example/risk.html");
                context.startActivity(intent);
                break;
        }
    }

    /**
     * When a PAY_ACTION broadcast arrives, this requests no transition animation and then finishes
     * the screen.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(BroadcastActions.PAY_ACTION)) {
                if (this != null) {
                    overridePendingTransition(0, 0);
                    oldDetailActivity.this.finish();
                }
            }
        }
    };
    /**
     * This flag is true while the receiver is not registered. It makes registration and
     * unregistration each happen once, because unregisterReceiver throws IllegalArgumentException
     * for a receiver that is not registered.
     */
    private boolean receiverPending = true;

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.PAY_ACTION);

        if (receiverPending) {
            registerReceiver(receiver, filter);
            receiverPending = false;
        }
    }

    private void unregisterBroadcast() {
        if (!receiverPending) {
            unregisterReceiver(receiver);
            receiverPending = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the views. The receiver registered here
        // is released in onDestroy.
        setContentView(R.layout.product_detail);

        initViews();
        registerBroadcast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
    }

    /**
     * Records the login state at the first load, so that onResume can see a login that happened on
     * another screen. It is written only in the first branch of onResume. Once the user has logged
     * in after that first load, every later resume while logged in reloads the detail.
     */
    private boolean lastLoggedIn = false;

    /**
     * This has three cases. With no detail yet, it does a full load. After a new login, it does a
     * full reload. When the detail exists but the invest status is missing for a logged-in user,
     * it fetches only the status, with a loading dialog and without continuing to invest.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (detailBean == null) {
            loadData();
            lastLoggedIn = PrefsManager.getInstance().isLoggedIn();
        } else if (PrefsManager.getInstance().isLoggedIn() && lastLoggedIn != PrefsManager.getInstance().isLoggedIn()) {
            loadData();
        } else if (briberyBean == null && detailBean != null && PrefsManager.getInstance().isLoggedIn()) {
            loadInvestStatus(pid, true, false);
        }
    }

    /**
     * The user record endpoint is used only when iid is non-empty. Either loader stores detailBean
     * and then chains loadInvestStatus.
     */
    public void loadData() {
        if (iid != null && iid.length() > 0) {
            loadUserPlanDetail(pid, iid);
        } else
            loadPlanDetail(pid);
    }

    /**
     * Finds the first character outside '0' to '9' and splits the string there. isFront returns
     * the part before it, and otherwise the rest. Example: "12个月" gives "12" and "个月". If no such
     * character exists, or the first character is not a digit, index stays 0, so the front part is
     * "" and the rest is the whole string.
     */
    public String splitLeadingNumber(String str, boolean isFront) {
        if (str == null || str.length() < 0) {
            return "";
        }
        int index = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                index = i;
                break;
            }
        }
        return isFront ? str.substring(0, index) : str.substring(index, str.length());
    }

    public void showDetail(DetailBean detailBean) {
        // The rate goes through BigDecimal built from its string form so the ×100 adds no binary
        // rounding. For example, 0.0825 is shown as "8.25%".
        rateView.setText(decimalFormat.format(new BigDecimal(String.valueOf(detailBean.rate)).multiply(new BigDecimal("100")).doubleValue()) + "%");
        dateView.setText("" + splitLeadingNumber(detailBean.period, true));
        dateUnitView.setText("" + splitLeadingNumber(detailBean.period, false));
        startView.setText(detailBean.startAmount + "元");
        surplusView.setText(decimalFormat.format(detailBean.surplus) + "元");
        peopleView.setText(detailBean.invest_count + "人");
        rankView.setText(detailBean.rank);
        modeView.setText(detailBean.repay);
        // The first cash-out way is the default. The dialog's callback replaces both the label and
        // waysCode. With no ways the row is hidden and waysCode keeps its previous value.
        if (detailBean.cashWays != null && detailBean.cashWays.size() > 0) {
            waysLayout.setVisibility(View.VISIBLE);
            waysView.setText("" + detailBean.cashWays.get(0).name);
            waysCode = detailBean.cashWays.get(0).code;
            waysDialog = new WaysDialog(this, R.style.my_dialog, detailBean.cashWays, new WaysDialog.OnWaySelectListener() {
                @Override
                public void onWaySelect(String way, DetailWaysBean wayBean) {
                    waysView.setText("" + way);
                    waysCode = wayBean.code;
                }
            });
        } else {
            waysLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the logged-in headers with the record id. The loading dialog is dismissed in both
     * onResult and onFinish, so it closes on success and on error alike.
     */
    public void loadUserPlanDetail(final String pid, String id) {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("id", id);
        RetrofitClient.getWithParams("user/planinvest/detail", params, new ResultObserver<DetailUserBean>() {
            @Override
            public void onResult(ResultCode code, DetailUserBean bean) {
                LoadingDialogManager.getInstance().dismiss();
                if (code.isSuccess()) {
                    matched = bean.matched;
                    // The match row appears only when tabName is "0" and the record is matched.
                    // Otherwise it is hidden.
                    matchLayout.setVisibility(tabName != null && "0".equalsIgnoreCase(tabName) && matched ? View.VISIBLE : View.GONE);
                    detailBean = bean.plan;
                    if (detailBean != null) {
                        // The status is fetched without its own loading dialog and without
                        // continuing to invest. Its callback reads detailBean, which was just
                        // checked to be non-null.
                        loadInvestStatus(pid, false, false);
                        showDetail(detailBean);
                    }
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    public void loadPlanDetail(final String pid) {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        // Logged-in users send the header params and guests send only the base params, so the
        // detail request works for both.
        Map<String, String> params = PrefsManager.getInstance().isLoggedIn() ? RequestParamsFactory.createHeaders() : RequestParamsFactory.createBaseParams();
        params.put("id", pid);
        params.put("tabName", tabName);
        RetrofitClient.getWithParams("plan/detail", params, new ResultObserver<DetailBean>() {
            @Override
            public void onResult(ResultCode code, DetailBean detail) {
                LoadingDialogManager.getInstance().dismiss();
                if (code.isSuccess()) {
                    detailBean = detail;
                    if (detailBean != null) {
                        loadInvestStatus(pid, false, false);
                        showDetail(detailBean);
                    }
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * showBar controls whether this call opens its own loading dialog. invest set to true makes a
     * successful response continue into onInvestClick. The success path reads detailBean.percent,
     * so every caller calls this only after detailBean has been set.
     */
    public void loadInvestStatus(String pid, boolean showBar, final boolean invest) {
        if (showBar)
            LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        Map<String, String> params = PrefsManager.getInstance().isLoggedIn() ? RequestParamsFactory.createHeaders() : RequestParamsFactory.createBaseParams();
        params.put("pid", pid);
        RetrofitClient.getWithParams("plan/invest/before", params, new ResultObserver<BriberyUseBean>() {
            @Override
            public void onResult(ResultCode code, BriberyUseBean briberyUseBean) {
                LoadingDialogManager.getInstance().dismiss();
                if (code.isSuccess()) {
                    briberyBean = briberyUseBean;
                    // A percent of 100 means the plan is fully raised, and the button text shows
                    // that.
                    if (detailBean.percent == 100) {
                        investButton.setText("已筹满");
                    } else {
                        if (!briberyBean.invest) {
                            investButton.setText("立即购买");
                        } else {
                            investButton.setText("立即购买");
                        }
                    }
                    // Investing is allowed only when the server permits it and percent is not 100.
                    // The button background, the edit area, both step buttons and the input all
                    // follow that one condition.
                    investButton.setBackgroundResource((briberyBean.invest && detailBean.percent != 100) ? R.drawable.icon_user_back : R.color.click_pressed_light);
                    editLayout.setEnabled(briberyBean.invest && detailBean.percent != 100);
                    plusButton.setEnabled(briberyBean.invest && detailBean.percent != 100);
                    minusButton.setEnabled(briberyBean.invest && detailBean.percent != 100);
                    priceInput.setEnabled(briberyBean.invest && !(detailBean.percent == 100));

                    if (invest)
                        onInvestClick();
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * 获取购买确认金额
     */
    public void onInvestClick() {

        // Checks run in order: missing detail is reloaded (the user taps again), a full plan is
        // refused, a missing status is fetched and resumes here, a refused status shows the server
        // message, and only then ConfirmAmountActivity opens with the detail, pid, status,
        // cash way and typed amount.
        if (detailBean == null) {
            loadData();
        } else if (detailBean.percent == 100) {
            ToastUtils.showToast("已投满，不能再购买");
        } else if (briberyBean == null) {
            loadInvestStatus(pid, true, true);
        } else if (!briberyBean.invest) {  //不能投资
            ToastUtils.showToast("" + briberyBean.msg);
        } else {
            Intent intent = new Intent(this, ConfirmAmountActivity.class);
            intent.putExtra("detailBean", detailBean);
            intent.putExtra("pid", pid);
            intent.putExtra("briberyUseBean", briberyBean);
            intent.putExtra("waysCode", waysCode);
            // The amount is passed as the trimmed raw text, which may be empty. The watcher only
            // limits its decimal format.
            intent.putExtra("price", priceInput.getText().toString().trim());
            startActivity(intent);
        }
    }

}
