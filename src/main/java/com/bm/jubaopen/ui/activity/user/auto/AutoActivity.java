/*
 * Runs the automatic-bid settings screen: it shows the balance passed in the launching intent, a
 * reserved-amount input, a period text and a 4-column grid of period options, and lets the user
 * switch the feature on or off. On creation it binds the views, then asks the presenter for the
 * saved record and the period options. The presenter answers through showRecord, showPeriods,
 * showOpenState and showSubmitted, which move the form between a locked "修改配置" state and an
 * editable "保存并开启" state. Toggle clicks pass through an enable or close confirmation dialog before
 * setOpen is called. Action-button clicks either unlock the form or validate, confirm and submit
 * it.
 */
package com.bm.jubaopen.ui.activity.user.auto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.AutoDateBean;
import com.bm.jubaopen.bean.AutoDetailBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardTransparentActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.user.autoHistory.AutoHistoryActivity;
import com.bm.jubaopen.ui.adapter.AutoDateAdapter;
import com.bm.jubaopen.ui.listener.StringCallback;
import com.bm.jubaopen.ui.widget.AutoCloseDialog;
import com.bm.jubaopen.ui.widget.AutoEnableDialog;
import com.bm.jubaopen.ui.widget.AutoOpenDialog;
import com.bm.jubaopen.ui.widget.toggle.rebound.togglebutton.ToggleButton;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.DialogUtil;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.StatusBarUtil;
import com.bm.jubaopen.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.List;

public class AutoActivity extends BaseFragmentKeyBoardTransparentActivity implements View.OnClickListener,
        AutoContract.AutoView, StringCallback {

    private Toolbar toolbar;

    private ToggleButton toggle;
    private TextView dateText;
    private TextView amountText;
    private EditText priceInput;
    private TextView actionButton;
    private ImageView dateArrow;
    private RecyclerView periodList;
    private LinearLayout dateLayout;
    private LinearLayout typeLayout;
    private LinearLayout priceLayout;
    private AutoDateAdapter periodAdapter;
    private AutoContract.AutoPresenter presenter;

    /**
     * At least one integer digit and exactly two decimals, with no grouping, so 0.5 becomes "0.50"
     * and 1234.567 becomes "1234.57".
     */
    private DecimalFormat amountFormat = new DecimalFormat("############0.00");

    private void initView() {
        toolbar = getToolbar();
        toolbar.setTitle("自动投标");
        setSupportActionBar(toolbar);

        presenter = new AutoPresenterImpl(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toggle = findViewById(R.id.auto_toggle);
        dateText =  findViewById(R.id.auto_date);
        dateArrow = findViewById(R.id.auto_date_image);
        amountText =  findViewById(R.id.auto_amount);
        priceInput =  findViewById(R.id.auto_price);
        periodList = findViewById(R.id.auto_recycler);
        actionButton =  findViewById(R.id.auto_ok);
        priceLayout = findViewById(R.id.auto_price_layout);
        typeLayout = findViewById(R.id.auto_type_layout);
        dateLayout = findViewById(R.id.auto_date_layout);

        dateText.setOnClickListener(this);
        dateArrow.setOnClickListener(this);
        findViewById(R.id.auto_history).setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);
        findViewById(R.id.auto_ok).setOnClickListener(this);
        toggle.setOnClickListener(this);

        // A tap on the scroll area outside the fields hides the soft keyboard.
        findViewById(R.id.scroll_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
            }
        });

        //只允许一个小数点，最多两位小数
        priceInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Each branch below corrects the text with setText, which runs this listener again on
            // the corrected text; that text no longer matches the branch, so the return keeps the
            // old sequence from being processed further.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Rejects a dot typed where more than two digits would follow it, e.g. "12345"
                    // with "." inserted at index 2 gives "12.345"; 6 - 2 = 4 > 3, so the character
                    // at index 2 is removed and "12345" returns.
                    if (s.toString().indexOf(".") == start && s.toString().length() - start > 3) {
                        priceInput.setText(s.toString().substring(0, start) + s.toString().substring(start + 1, s.toString().length()));
                        priceInput.setSelection(priceInput.toString().length() <= start ? priceInput.toString().length() : start);
                        return;
                    } else if (s.toString().substring(s.toString().indexOf(".") + 1, s.toString().length()).contains(".") && s.toString().length() > start) {
                        priceInput.setText(s.toString().substring(0, start) + s.toString().substring(start + 1, s.toString().length()));
                        priceInput.setSelection(priceInput.toString().length() <= start ? priceInput.toString().length() : start);
                        return;
                    } else if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        CharSequence subSequence = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        priceInput.setText(subSequence);
                        priceInput.setSelection(subSequence.length());
                        return;
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot, at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    priceInput.setText(s);
                    priceInput.setSelection(2);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Four period cells per row; nested scrolling is off so the grid moves with the outer
        // scroll view instead of scrolling on its own.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        periodList.setLayoutManager(layoutManager);
        periodList.setHasFixedSize(true);
        periodList.setNestedScrollingEnabled(false);

        periodAdapter = new AutoDateAdapter(this);
        periodList.setAdapter(periodAdapter);

        // A missing "balance" extra falls back to 0 and shows "0.00".
        amountText.setText(amountFormat.format(getIntent().getDoubleExtra("balance", 0)));
    }

    private void loadData() {
        presenter.loadRecord();

        presenter.loadPeriods();
    }

    @Override
    public void showRecord(AutoDetailBean bean) {
        // A non-empty aid marks a saved configuration, which is shown filled in but locked; a null
        // bean, or one with a null or empty aid, hides the form and leaves only the toggle.
        if (bean != null && bean.aid != null && bean.aid.length() > 0) {
            priceInput.setEnabled(false);
            priceInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            priceInput.setText(bean.reservedAmount);
            periodAdapter.setItemsEnabled(false);
            periodAdapter.setSelectedValues(bean.investPeriodList);
            priceLayout.setVisibility(View.VISIBLE);
            typeLayout.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            dateArrow.setVisibility(View.GONE);
            dateText.setEnabled(false);
            actionButton.setText("修改配置");
            // Only status 1 shows the toggle as on; any other value shows it off.
            toggle.setToggleStateNow(bean.status == 1);
        } else {
            priceLayout.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            periodList.setVisibility(View.GONE);
            dateArrow.setRotation(90);
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(String selectString) {
        dateText.setText(selectString + "");
    }

    @Override
    public void showPeriods(List<AutoDateBean> results) {
        periodAdapter.setData(results);
    }

    @Override
    public void showOpenState(boolean isOpen, AutoDetailBean result) {
        toggle.setToggleStateNow(isOpen);
        priceLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        typeLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        dateLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        actionButton.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        priceInput.setEnabled(false);
        priceInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        periodAdapter.setItemsEnabled(false);
        actionButton.setText("修改配置");
        dateArrow.setVisibility(View.GONE);
        dateText.setEnabled(false);
        if (isOpen) {
            if (result != null && result.aid != null && result.aid.length() > 0) {
                priceInput.setEnabled(false);
                priceInput.setText(result.reservedAmount);
                periodAdapter.setItemsEnabled(false);
                periodAdapter.setSelectedValues(result.investPeriodList);
                priceLayout.setVisibility(View.VISIBLE);
                typeLayout.setVisibility(View.VISIBLE);
                dateLayout.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("修改配置");
                toggle.setToggleStateNow(result.status == 1);
            } else {
                // Nothing is saved yet, so the user must fill in the amount and period before the
                // button can submit.
                showEditable();
            }
        } else {
            periodList.setVisibility(View.GONE);
            dateArrow.setRotation(90);
        }
    }

    @Override
    public void setToggleEnabled(boolean enabled) {
        toggle.setEnabled(enabled);
    }

    /**
     * Unlocks the amount, the period text and the grid cells, and expands the grid with the arrow
     * at -90. The button text "保存并开启" is what makes the next onClick submit instead of unlocking
     * again.
     */
    public void showEditable() {
        priceLayout.setVisibility(View.VISIBLE);
        typeLayout.setVisibility(View.VISIBLE);
        dateLayout.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        priceInput.setEnabled(true);
        priceInput.setGravity(Gravity.CENTER);
        periodList.setVisibility(View.VISIBLE);
        dateArrow.setRotation(-90);
        dateArrow.setVisibility(View.VISIBLE);
        dateText.setEnabled(true);
        periodAdapter.setItemsEnabled(true);
        actionButton.setText("保存并开启");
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
    public void showSubmitted() {
        priceInput.setEnabled(false);
        priceInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        periodAdapter.setItemsEnabled(false);
        priceLayout.setVisibility(View.VISIBLE);
        typeLayout.setVisibility(View.VISIBLE);
        dateLayout.setVisibility(View.VISIBLE);
        periodList.setVisibility(View.GONE);
        dateArrow.setRotation(90);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText("修改配置");
        dateArrow.setVisibility(View.GONE);
        dateText.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auto_date:
            case R.id.auto_date_image:
                // The arrow follows the grid: 90 when collapsed and -90 when expanded, the same
                // pairing the show methods use.
                if (periodList.getVisibility() == View.VISIBLE){
                    dateArrow.setRotation(90);
                } else {
                    dateArrow.setRotation(-90);
                }
                periodList.setVisibility(periodList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.auto_history:
                startActivity(new Intent(this, AutoHistoryActivity.class));
                break;
            case R.id.right:
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "规则说明");
                intent.putExtra("url", "http://slider.example/pages/auto_rule.html");
                context.startActivity(intent);
                break;
            case R.id.auto_toggle:
                // The toggle's current state chooses the dialog: the enable dialog when it is off
                // and the close dialog when it is on.
                if (!toggle.getToggleOn()) {
                    new AutoEnableDialog(context, R.style.my_dialog, new AutoEnableDialog.EnableListener() {

                        @Override
                        public void onConfirm() {
                            // The requested state is read again at confirm time as the negation of
                            // the toggle's current state.
                            presenter.setOpen(!toggle.getToggleOn());
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                } else {
                    new AutoCloseDialog(this, R.style.my_dialog, new AutoCloseDialog.CloseListener() {

                        @Override
                        public void onConfirm() {
                            presenter.setOpen(!toggle.getToggleOn());
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }

                break;

            case R.id.auto_ok:
                // The button's own text decides the action, so every method that changes the form
                // state must set this text to match.
                if ("修改配置".equals(actionButton.getText().toString())) {
                    //修改
                    showEditable();
                } else {
                    // Requires at least 3 characters because the submit path removes the last two,
                    // so at least one character is always left to send.
                    if (dateText.getText().toString() == null || dateText.getText().toString().length() < 3){
                        ToastUtils.showToast("请选择投资期限");
                        return;
                    }

                    String price = priceInput.getText().toString().trim();
                    // An empty amount is treated as "0" for the confirmation dialog.
                    if (price == null || price.length() < 1) {
                        price = "0";
                    }
                    DialogUtil.show(this, new AutoOpenDialog(this, R.style.my_dialog, amountFormat.format(CommonUtils.toBigDecimal(price).doubleValue()), dateText.getText().toString(), new AutoOpenDialog.AutoOpenDialogListener () {

                        @Override
                        public void onConfirm() {
                            // Re-reads and formats the amount at confirm time, writing the
                            // two-decimal form back into the field.
                            String input = priceInput.getText().toString().trim();
                            if (input == null || input.length() < 1) {
                                input = "0";
                            }
                            priceInput.setText(amountFormat.format(CommonUtils.toBigDecimal(input).doubleValue()));
                            // Removes the last two characters of the period text; for example, a
                            // 4-character text sends its first 2.
                            String dateString = dateText.getText().toString();
                            //去掉末尾两个字符
                            String date = dateString.substring(0, dateString.length() - 2);
                            // The trimmed input is sent, not the formatted text; the presenter
                            // converts it to a plain decimal string.
                            presenter.submitAuto(input, date);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView creates the
        // presenter that loadData uses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_auto);

        StatusBarUtil.setTranslucent(this);
        applyStatusBarPadding();
        setKeyboardAdjust(true);

        initView();

        loadData();
    }

}
