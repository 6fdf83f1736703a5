/*
 * Lets the user confirm how much to invest in one product and passes that amount on to the buy
 * page. bindViews creates the presenter and views, and initToolbar reads the product from the
 * intent, so they must run in that order. As the amount is typed, a text watcher keeps it to two
 * decimals and previews expected earnings. On OK, invest checks staged products locally and then
 * asks the presenter. The presenter calls back goToConfirmBuy, and ConfirmBuyActivity opens for a
 * result; a CLOSE_PARENT_PAGE result closes this page too.
 */
package com.bm.jubaopen.ui.activity.product.confirmAmount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.listener.SimpleTextWatcher;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.NumberUtil;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.DetailBean;
import com.bm.jubaopen.bean.UserBean;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.product.confirmBuy.ConfirmBuyActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ConfirmAmountActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener, ConfirmAmountContract.ConfirmAmountView{

    private Toolbar toolbar;
    private TextView confirmTitle;
    private TextView confirmRate;
    private TextView lockOrTime;
    private TextView confirmTime;
    private TextView investLimitHint;
    private TextView investLimit;
    private LinearLayout editLayout;
    private ImageView minusButton;
    private EditText priceInput;
    private ImageView plusButton;
    private TextView okButton;
    private TextView restAmount;
    private TextView remainAmount;
    private TextView expectHint;
    private TextView expectAmount;

    // 跳转确认购买页面的请求码
    private final static int REQUEST_CONFIRM_BUY = 2001;

    // 返回关闭上级页面
    private final static int CLOSE_PARENT_PAGE = 2002;


    /**
     * Product passed in by the caller; it is required, and initToolbar finishes the activity when
     * it is missing.
     */
    private DetailBean detail;
    private String pid;
    /**
     * Purchase eligibility from the caller; for staged products its invest flag and msg gate
     * invest, and it is forwarded to the buy page.
     */
    private BriberyUseBean briberyUse;
    private ConfirmAmountContract.ConfirmAmountPresenter presenter;
    /**
     * At most four decimals and no grouping; used for percentages and for the surplus written into
     * the input, e.g. 0.0825 × 100 → "8.25".
     */
    private DecimalFormat rateFormat = new DecimalFormat("################0.####");
    /**
     * Groups by thousands and shows two to four decimals, e.g. 12345.5 → "12,345.50".
     */
    private DecimalFormat amountFormat = new DecimalFormat("#####,###,###,###,##0.00##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_amount);
        applyStatusBarPadding();
        bindViews();
        initToolbar();
    }

    @Override
    public void onResume(){
        super.onResume();
        // The balance is refreshed on every resume, so it is current again after returning from
        // login or the buy page.
        if(PrefsManager.getInstance().isLoggedIn()){
            presenter.loadBalance();
        }
    }

    private void bindViews(){
        // The presenter is created here with this activity as its view, before onResume first
        // needs it.
        presenter = new ConfirmAmountPresenterImpl(this);
        confirmTitle = findViewById(R.id.confirm_title);
        confirmRate = findViewById(R.id.confirm_rate);
        lockOrTime = findViewById(R.id.confirm_lock_or_time);
        confirmTime = findViewById(R.id.confirm_time);
        investLimitHint = findViewById(R.id.invest_limit_hint);
        investLimit = findViewById(R.id.invest_limit);

        editLayout = findViewById(R.id.detail_edit_layout);
        minusButton = findViewById(R.id.detail_minus);
        priceInput = findViewById(R.id.detail_price);
        plusButton = findViewById(R.id.detail_plus);
        okButton = findViewById(R.id.detail_ok);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        restAmount = findViewById(R.id.confirm_rest_amount);

        remainAmount = findViewById(R.id.confirm_remain_amount);
        expectHint = findViewById(R.id.confirm_expect_hint);
        expectAmount = findViewById(R.id.confirm_expect_amount);
    }

    /**
     * Reads the "pid", "detailBean" and "briberyUseBean" extras that showDetail, invest and the
     * buy page depend on. The amount typed on the detail ("price") fills the input, and the
     * chosen cash-out way ("waysCode") goes on to the buy page.
     */
    private void initToolbar(){
        Intent intent = getIntent();
        if (intent != null) {
            pid = intent.getStringExtra("pid");
            detail = (DetailBean) intent.getSerializableExtra("detailBean");
            briberyUse = (BriberyUseBean) intent.getSerializableExtra("briberyUseBean");
        }
        // Without a product, nothing below could be shown or validated, so the early return stops
        // showDetail from reading null.
        if (detail == null) {
            ToastUtils.showToast("未知错误");
            finish();
            return;
        }

        showDetail();
        // The watcher is registered inside showDetail before this setText, so the passed-in amount
        // also fills the earnings preview.
        priceInput.setText(intent.getStringExtra("price"));

        toolbar = getToolbar();
        toolbar.setTitle("");
        ((TextView)findViewById(R.id.title)).setText("确认购买");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showDetail(){
        confirmTitle.setText(detail.name);
        // stagedType 0 shows one rate; any other value shows a startRate~endRate range. The rate
        // goes through a String into BigDecimal so that, e.g., 0.0825 becomes exactly "8.25%".
        if (detail.stagedType == 0) {
            lockOrTime.setText("投资期限");
            confirmRate.setText(rateFormat.format(new BigDecimal(String.valueOf(detail.rate)).multiply(new BigDecimal("100")).doubleValue()) + "%");
        } else {
            lockOrTime.setText("锁定期");
            confirmRate.setText(rateFormat.format(new BigDecimal(String.valueOf(detail.startRate)).multiply(new BigDecimal("100")).doubleValue()) + "%" + "~" + rateFormat.format(new BigDecimal(String.valueOf(detail.endRate)).multiply(new BigDecimal("100")).doubleValue()) + "%");
        }
        confirmTime.setText(detail.period);

        // 剩余可投额度
        if (detail.stagedType == 1) {
            // Staged products show the weekly quota still available; other products show the
            // remaining surplus.
            restAmount.setText("" + amountFormat.format(detail.weeklyLimitAvailable));
        } else {
            restAmount.setText("" + amountFormat.format(new BigDecimal(String.valueOf(detail.surplus))));
        }
        // 投资限额
        if (detail.investMaxAmount == 0) {
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
            // there is no per-purchase limit.
            investLimitHint.setVisibility(View.INVISIBLE);
            investLimit.setVisibility(View.INVISIBLE);
        } else {
            investLimitHint.setVisibility(View.VISIBLE);
            investLimit.setVisibility(View.VISIBLE);
            investLimit.setText("" + amountFormat.format(new BigDecimal(String.valueOf(detail.investMaxAmount))));
        }

        // Each corrective setText below re-enters this watcher; that nested pass sees the
        // corrected text and computes the preview.
        priceInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cleared when this pass rewrites the text, so the earnings preview is computed
                // only on the pass that sees accepted text.
                boolean flag = true;
                if (s.toString().contains(".")) {
                    // A dot typed where it would leave more than two decimals is removed. Example:
                    // "12345" with "." inserted at 1 gives "1.2345", where the dot's index 1
                    // equals start and 6 - 1 > 3, so the text returns to "12345".
                    if (s.toString().indexOf(".") == start && s.toString().length() - start > 3) {
                        // 当前输入的是小数点
                        priceInput.setText(s.toString().substring(0, start) + s.toString().substring(start + 1, s.toString().length()));
                        priceInput.setSelection(priceInput.toString().length() <= start ? priceInput.toString().length() : start);
                        flag = false;
                    } else if (s.toString().substring(s.toString().indexOf(".") + 1, s.toString().length()).contains(".") && s.toString().length() > start) {
                        // 输入了第二个小数点
                        priceInput.setText(s.toString().substring(0, start) + s.toString().substring(start + 1, s.toString().length()));
                        priceInput.setSelection(priceInput.toString().length() <= start ? priceInput.toString().length() : start);
                        flag = false;
                    } else if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        // 最多保留两位小数
                        CharSequence substring = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        // Truncates without rounding, e.g. "3.141" has three decimals and becomes
                        // "3.14", with the cursor at the end.
                        priceInput.setText(substring);
                        priceInput.setSelection(substring.length());
                        flag = false;
                    }
                }
                if (flag) {
                    // 校验小数点开头
                    if (s.toString().trim().substring(0).equals(".")) {
                        // A lone "." becomes "0.", and the cursor goes after the dot at index 2.
                        s = "0" + s;
                        priceInput.setText(s);
                        priceInput.setSelection(2);
                    } else {
                        if (detail == null) {
                            return;
                        }
                        // The preview is the typed amount times a rate, in BigDecimal. When the
                        // matching rate is 0, the previous preview text stays as it was.
                        if (detail.stagedType == 0) {
                            if (detail.anticipated_rate != 0) {
                                BigDecimal expectAmountValue = null;
                                if (s.toString() != null && s.toString().length() > 0) {
                                    expectAmountValue = (new BigDecimal(s.toString())).multiply(new BigDecimal(detail.anticipated_rate + ""));
                                    expectAmount.setText(NumberUtil.formatOneDecimal(expectAmountValue.doubleValue()) + "元");
                                    expectAmount.setVisibility(View.VISIBLE);
                                } else {
                                    // Empty input shows zero but leaves the view's visibility as
                                    // it was.
                                    expectAmount.setText("0.00元");
                                }
                            }
                        } else {
                            // Only a minimum hot rate gives an open-ended "from" figure.
                            if (detail.anticipated_rate_hot_max == 0 && detail.anticipated_rate_hot_min > 0) {
                                BigDecimal expectAmountValue = null;
                                if (s.toString() != null && s.toString().length() > 0) {
                                    expectAmountValue = (new BigDecimal(s.toString())).multiply(new BigDecimal(detail.anticipated_rate_hot_min + ""));
                                    expectAmount.setText(NumberUtil.formatOneDecimal(expectAmountValue.doubleValue()) + "元起");
                                    expectAmount.setVisibility(View.VISIBLE);
                                } else {
                                    expectAmount.setText("0.00元");
                                }
                            } else if (detail.anticipated_rate_hot_max > 0 && detail.anticipated_rate_hot_min > 0) {
                                // With both hot rates, a range is shown, e.g. 1000 at 0.05 and
                                // 0.08 gives 50 to 80 before formatOneDecimal.
                                BigDecimal expectAmountMin = null;
                                BigDecimal expectAmountMax = null;
                                if (s.toString() != null && s.toString().length() > 0) {
                                    expectAmountMin = (new BigDecimal(s.toString())).multiply(new BigDecimal(detail.anticipated_rate_hot_min + ""));
                                    expectAmountMax = (new BigDecimal(s.toString())).multiply(new BigDecimal(detail.anticipated_rate_hot_max + ""));
                                    expectAmount.setText(NumberUtil.formatOneDecimal(expectAmountMin.doubleValue()) + "元~" + NumberUtil.formatOneDecimal(expectAmountMax.doubleValue()) + "元");
                                    expectAmount.setVisibility(View.VISIBLE);
                                } else {
                                    expectAmount.setText("0.00元");
                                }
                            } else if (detail.anticipated_rate != 0) {
                                // Staged products without hot rates fall back to the plain
                                // anticipated rate.
                                BigDecimal expectAmountValue = null;
                                if (s.toString() != null && s.toString().length() > 0) {
                                    expectAmountValue = (new BigDecimal(s.toString())).multiply(new BigDecimal(detail.anticipated_rate + ""));
                                    expectAmount.setText(NumberUtil.formatOneDecimal(expectAmountValue.doubleValue()) + "元");
                                    expectAmount.setVisibility(View.VISIBLE);
                                } else {
                                    expectAmount.setText("0.00元");
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Validates the typed amount and then either asks the presenter to check it or, in one case,
     * opens the buy page directly.
     */
    private void invest() {
        String peas = (priceInput.getText().toString()).trim();
        if (detail == null) {
            ToastUtils.showToast("未知错误");
            finish();
        } else if (peas == null || peas.length() == 0) {
            ToastUtils.showToast("请输入投资金额");
        } else {
            // Only staged products are checked here, in this order: full, not eligible, not
            // positive, below the start amount, over the weekly quota, over the per-purchase
            // limit, over the surplus. Other products go straight to the presenter.
            if (detail != null && detail.stagedType == 1) {
                // A percent of 100 means the product is fully subscribed.
                if (detail.percent == 100) {
                    ToastUtils.showToast("已投满，不能再购买");
                } else if (!briberyUse.invest) {
                    ToastUtils.showToast(briberyUse.msg + "");
                } else if (CommonUtils.toBigDecimal(peas).compareTo(new BigDecimal("0")) < 1) {
                    ToastUtils.showToast("请输入投资金额");
                } else if (CommonUtils.toBigDecimal(peas).compareTo(new BigDecimal(String.valueOf(detail.startAmount))) < 0) {
                    // When the weekly quota itself is below the start amount, only the exact quota
                    // is accepted. Example: with startAmount 100 and quota 60, typing 50 replaces
                    // the input with "60", and typing 60 opens the buy page.
                    if (CommonUtils.toBigDecimal(String.valueOf(detail.weeklyLimitAvailable)).compareTo(CommonUtils.toBigDecimal(String.valueOf(detail.startAmount))) < 0) {
                        if (CommonUtils.toBigDecimal(peas).compareTo(CommonUtils.toBigDecimal(String.valueOf(detail.weeklyLimitAvailable))) != 0){
                            ToastUtils.showToast("剩余额度不足最小起投，请全投");
                            priceInput.setText(CommonUtils.toBigDecimal(String.valueOf(detail.weeklyLimitAvailable)).toPlainString());
                        } else {
                            // This path opens the buy page itself, without presenter.invest, and
                            // uses the same extras as goToConfirmBuy.
                            Intent intent = new Intent(this, ConfirmBuyActivity.class);
                            intent.putExtra("pid", pid);
                            intent.putExtra("amount", CommonUtils.toBigDecimal(peas));
                            intent.putExtra("briberyUseBean", briberyUse);
                            intent.putExtra("waysCode", getIntent().getStringExtra("waysCode"));
                            startActivityForResult(intent, REQUEST_CONFIRM_BUY);
                        }
                    } else {
                        ToastUtils.showToast("不足起投金额");
                    }
                } else if (new BigDecimal(String.valueOf(peas)).compareTo(new BigDecimal(detail.weeklyLimitAvailable)) > 0) {
                    // 可投资额度
                    ToastUtils.showToast("可投资额度不足");
                } else if (detail.investMaxAmount > 0 && new BigDecimal(peas).compareTo(new BigDecimal(detail.investMaxAmount)) > 0) {
                    // 不能超过单笔投资限额
                    ToastUtils.showToast("不能超过单笔投资限额");
                } else if (CommonUtils.toBigDecimal(peas).compareTo(new BigDecimal(String.valueOf(detail.surplus))) > 0) {
                    // 剩余可投金额
                    ToastUtils.showToast("剩余可投金额不足");
                } else {
                    // All local checks passed, and the presenter's request decides whether the buy
                    // page opens.
                    presenter.invest(peas, detail);
                }
            } else {
                // Products with stagedType other than 1 get no local bounds checks here.
                presenter.invest(peas, detail);
            }
        }
    }

    /**
     * Presenter callback with the refreshed user, showing the available balance.
     */
    @Override
    public void showBalance(UserBean userBean) {
        // 可用余额
        remainAmount.setText("" + amountFormat.format(userBean.balance));
    }

    /**
     * Presenter callback after a successful amount check. waysCode is copied from this activity's
     * own intent.
     */
    @Override
    public void goToConfirmBuy(String peas) {
        Intent intent = new Intent(this, ConfirmBuyActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("amount", CommonUtils.toBigDecimal(peas));
        intent.putExtra("briberyUseBean", briberyUse);
        intent.putExtra("waysCode", getIntent().getStringExtra("waysCode"));
        startActivityForResult(intent, REQUEST_CONFIRM_BUY);
    }

    /**
     * The presenter dismisses this dialog when its request ends.
     */
    @Override
    public void showLoading() {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
    }

    /**
     * Only REQUEST_CONFIRM_BUY is handled. Any result other than CLOSE_PARENT_PAGE keeps this page
     * open, so the amount can be changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CONFIRM_BUY:
                // 成功则关闭此页面
                if (resultCode == CLOSE_PARENT_PAGE) {
                    // The buy page reported CLOSE_PARENT_PAGE, so this page closes as well.
                    finish();
                }
                break;
        }
    }

    /**
     * Minus and plus step the amount by detail.step within the surplus and never below
     * startAmount; OK requires login before investing.
     */
    @Override
    public void onClick(View view) {
        BigDecimal minu;
        BigDecimal plus;
        BigDecimal peas;
        switch (view.getId()) {
            // Minus rounds down, clamps or subtracts one step; the result is then raised to
            // startAmount if needed.
            case R.id.detail_minus:
                peas = CommonUtils.toBigDecimal(priceInput.getText().toString());
                // An amount that equals the surplus but is not a multiple of step rounds down to
                // one, e.g. step 100 and surplus 250 give 200.
                if (detail != null && peas.divideAndRemainder(new BigDecimal(detail.step))[1].compareTo(BigDecimal.ZERO) != 0 && peas.compareTo(new BigDecimal(String.valueOf(detail.surplus))) == 0) {
                    minu = peas.subtract(peas.divideAndRemainder(new BigDecimal(detail.step))[1]);
                    priceInput.setText(minu.stripTrailingZeros().toPlainString());
                } else if (detail != null && peas.compareTo(new BigDecimal(String.valueOf(detail.surplus))) > 0) {
                    // An amount above the surplus is pulled back to the surplus.
                    priceInput.setText("" + rateFormat.format(detail.surplus));
                } else {
                    // Subtracts one step, flooring at zero, e.g. 300 with step 100 gives 200.
                    minu = peas.compareTo(new BigDecimal(detail.step)) <= 0 ? new BigDecimal(0) : peas.subtract(new BigDecimal(detail.step));
                    priceInput.setText(minu.stripTrailingZeros().toPlainString());
                }
                // Raises the result to startAmount, e.g. 50 with startAmount 100 shows
                // startAmount.
                if (new BigDecimal(priceInput.getText().toString()).compareTo(new BigDecimal(detail.startAmount)) < 0) {
                    priceInput.setText("" + detail.startAmount);
                }
                // Keeps the cursor at the end after the programmatic change.
                priceInput.setSelection(priceInput.getText().toString().length());

                break;
            case R.id.detail_plus:
                peas = CommonUtils.toBigDecimal(priceInput.getText().toString());
                if (detail != null) {
                    // Adding a step past the surplus caps at the surplus, e.g. 200 plus step 100
                    // with surplus 250 gives 250.
                    if (peas.add(new BigDecimal(detail.step)).compareTo(new BigDecimal(String.valueOf(detail.surplus))) > 0) {
                        priceInput.setText("" + rateFormat.format(detail.surplus));
                    } else {
                        plus = peas.add(new BigDecimal(detail.step));
                        priceInput.setText("" + plus.stripTrailingZeros().toPlainString());
                    }

                } else {
                    plus = peas.add(new BigDecimal(detail.step));
                    priceInput.setText("" + plus.stripTrailingZeros().toPlainString());
                }
                // Ensures plus never leaves the amount below startAmount.
                if (new BigDecimal(priceInput.getText().toString()).compareTo(new BigDecimal(detail.startAmount)) < 0) {
                    priceInput.setText("" + detail.startAmount);
                }
                priceInput.setSelection(priceInput.getText().toString().length());

                break;
            case R.id.detail_ok:
                // Users who are not logged in are sent to login instead; onResume loads the
                // balance when they return.
                if (PrefsManager.getInstance().isLoggedIn()) {
                    invest();
                } else {
                    MyApplication.getInstance().toLogin();
                }
                break;
            default:
                break;
        }
    }
}
