/*
 * Collects a bank, province, district, card number and reserved phone number for binding a bank
 * card, and hands them to a presenter that does the network work. Clicking a picker field either
 * reopens a cached picker dialog or asks the presenter to load data. That data comes back through
 * showBanks or showCities, which build the dialog. The OK button checks the fields in a fixed
 * order and then calls bindCard; on success the presenter calls openContractPage, which launches a
 * web page. A BANK_ADD_SUCCESS_ACTION broadcast, registered in onCreate and unregistered in
 * onDestroy, sets RESULT_OK and closes the screen.
 */
package com.bm.jubaopen.ui.activity.user.bankAdd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.bean.BankBean;
import com.bm.jubaopen.bean.CityBean;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.ui.widget.BankPickerDialog;
import com.bm.jubaopen.ui.widget.CityPickerDialog;
import com.bm.jubaopen.util.DialogUtil;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.ToastUtils;

import java.util.List;

/**
 * 绑定银行卡界面
 */
public class BankAddActivity extends BaseFragmentActivity implements View.OnClickListener, BankAddContract.BankAddView {

    private Toolbar toolbar;

    private TextView bankView;
    private TextView provinceView;
    private TextView cityView;
    private EditText cardEdit;
    private EditText phoneEdit;
    private TextView okView;

    /**
     * Bank list from the presenter, the picker built from it and kept for reuse, and the bank
     * picked in it; bindCard later reads bid from the selection.
     */
    private List<BankBean> banks;
    private BankPickerDialog bankDialog;
    private BankBean selectedBank;

    /**
     * Province and district selections; choosing a new province clears selectedCity, so OK stays
     * blocked until a district is chosen again.
     */
    private CityBean selectedProvince;
    private CityPickerDialog provinceDialog;
    private CityBean selectedCity;
    private CityPickerDialog cityDialog;

    private BankAddContract.BankPresenter presenter;


    /**
     * 绑定初始化组件
     */
    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("我的银行卡");
        setSupportActionBar(toolbar);
        // The presenter is created with this activity as its view before any click listener is
        // set, so every click handler finds it in place.
        presenter = new BankPresenterImpl(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        bankView = (TextView) findViewById(R.id.depository_bank);
        provinceView = (TextView) findViewById(R.id.depository_province);
        cityView = (TextView) findViewById(R.id.depository_city);
        cardEdit = (EditText) findViewById(R.id.depository_card);
        phoneEdit = (EditText) findViewById(R.id.depository_phone);
        okView = (TextView) findViewById(R.id.depository_ok);
        bankView.setOnClickListener(this);
        provinceView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        okView.setOnClickListener(this);

    }

    /**
     * When the bind-success broadcast arrives, the screen closes with RESULT_OK and no transition
     * animation, so a caller waiting for a result gets RESULT_OK.
     */
    protected BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastActions.BANK_ADD_SUCCESS_ACTION)) {
                if (this != null) {
                    BankAddActivity.this.overridePendingTransition(0, 0);
                    BankAddActivity.this.setResult(RESULT_OK);
                    finish();
                }
            }
        }
    };
    /**
     * 资源标识，避免对广播的重复注销
     */
    private boolean registered = true;

    /**
     * 初始化注册广播
     */
    private void registerReceiver_() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.BANK_ADD_SUCCESS_ACTION);
        // The flag is true while the receiver is not registered: registering clears it and
        // unregistering sets it back, so a repeated call of either method does nothing.
        if (registered) {
            registerReceiver(resultReceiver, intentFilter);
            registered = false;
        }
    }

    private void unregisterReceiver_() {
        if (!registered) {
            unregisterReceiver(resultReceiver);
            registered = true;
        }
    }

    @Override
    public void openContractPage(ContractBean bean) {
        // Every pair of adjacent single quotes is removed from url and body before they are passed
        // on; for example "ab''cd" becomes "abcd".
        bean.url = bean.url.replaceAll("''", "");
        bean.body = bean.body.replaceAll("''", "");
        Intent intent = new Intent(BankAddActivity.this, ResultWebActivity.class);
        intent.putExtra("title", "绑定银行卡");
        intent.putExtra("url", bean.url);
        intent.putExtra("body", bean.body);
        intent.putExtra("resultUrl", "bank/card/bind/return");
        startActivity(intent);
    }

    @Override
    public void showBanks(List<BankBean> banks) {
        this.banks = banks;
        // A fresh picker is built on each call and cached in bankDialog for onClick to reuse, so
        // the bank list is fetched once unless a load returns nothing.
        bankDialog = new BankPickerDialog(
                BankAddActivity.this,
                R.style.my_dialog,
                this.banks,
                new BankPickerDialog.BankPickerListener() {
                    @Override
                    public void onBankSelected(String bankname, BankBean bank) {
                        bankView.setText(bankname + "");
                        selectedBank = bank;
                    }
                }
        );
        DialogUtil.show(this, bankDialog);
    }

    @Override
    public void showCities(boolean isProvinceRequest, List<CityBean> citys) {
        // The flag passed through loadCities picks which picker to build. Choosing a province
        // resets the district text and selection, so a district must be picked again for the new
        // province.
        if (isProvinceRequest) {
            provinceDialog = new CityPickerDialog(BankAddActivity.this,
                    R.style.my_dialog,
                    citys,
                    true, new CityPickerDialog.OnCitySelectListener() {
                @Override
                public void onCitySelected(String cityName, CityBean cityNo) {
                    selectedProvince = cityNo;
                    provinceView.setText(cityNo.name);
                    selectedCity = null;
                    cityView.setText("请选择开户行区县");
                }
            });
            DialogUtil.show(this, provinceDialog);
        } else {
            cityDialog = new CityPickerDialog(BankAddActivity.this,
                    R.style.my_dialog,
                    citys,
                    false, new CityPickerDialog.OnCitySelectListener() {
                @Override
                public void onCitySelected(String cityName, CityBean cityNo) {
                    selectedCity = cityNo;
                    cityView.setText(cityNo.name);
                }
            });
            DialogUtil.show(this, cityDialog);
        }
    }

    @Override
    public void setOkEnabled(boolean enabled) {
        okView.setEnabled(enabled);
    }

    @Override
    public void showLoading() {
        // The loading dialog is a singleton shown with a new fragment transaction; hideLoading
        // dismisses that same instance.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.depository_ok:
                // Checks run in order and stop at the first failure with a toast, and bindCard is
                // called only when all pass. The bank needs bid and the areas need code because
                // the presenter reads selectedBank.bid and selectedCity.code.
                if (selectedBank == null || selectedBank.bid == null) {
                    ToastUtils.showToast("请选择开户行行别");
                } else if (selectedProvince == null || selectedProvince.code == null) {
                    ToastUtils.showToast("请选择开户行省份");
                } else if (selectedCity == null || selectedCity.code == null) {
                    ToastUtils.showToast("请选择开户行区县");
                } else if (cardEdit.getText().toString() == null || cardEdit.getText().toString().trim().length() < 1) {
                    ToastUtils.showToast("请输入银行卡号");
                } else if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    ToastUtils.showToast("请输入银行预留手机号");
                } else if (phoneEdit.getText().toString() == null || phoneEdit.getText().toString().trim().length() < 11) {
                    ToastUtils.showToast("请输入正确的银行预留手机号");
                } else {
                    presenter.bindCard(selectedBank, selectedCity, cardEdit.getText().toString().trim(), phoneEdit.getText().toString().trim());
                }
                break;
            case R.id.depository_bank:
                // Reuse the cached picker if banks were already loaded, otherwise load them;
                // showBanks then builds and shows the dialog.
                if (bankDialog != null) {
                    DialogUtil.show(this, bankDialog);
                } else {
                    presenter.loadBanks();
                }
                break;
            case R.id.depository_province:
                if (provinceDialog != null) {
                    DialogUtil.show(this, provinceDialog);
                } else {
                    // Provinces are requested with an empty aid and the province flag set.
                    presenter.loadCities("", true);
                }
                break;
            case R.id.depository_city:
                // The district picker is reused only while a district is still selected. After a
                // province change selectedCity is null, so the list is reloaded with the new
                // province's code.
                if (selectedProvince == null) {
                    ToastUtils.showToast("请先选择开户行省份");
                } else if (selectedCity != null && cityDialog != null) {
                    DialogUtil.show(this, cityDialog);
                } else {
                    presenter.loadCities(selectedProvince.code, false);
                }
                break;
        }
    }

    /**
     * Activity创建，初始化视图，注册广播
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.user_set_add_bank);
        initViews();
        registerReceiver_();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver_ in onCreate.
        unregisterReceiver_();
    }


}
