/*
 * Account settings screen: a list of rows that open other screens or start pay-password flows
 * through the presenter. onCreate inflates the layout, wires the toolbar and row listeners, reads
 * the phone extra, then asks the presenter for the user detail. onUserLoaded uses the user's
 * fuyouAccount flag to decide whether the revise-deal, regain-deal and back rows show. The revise
 * and regain deal rows go through the presenter, which fetches a ContractBean and has this
 * activity open ResultWebActivity with its url and body. Opening InitPayPasswordActivity uses a
 * request code, so a successful result can swap the init row for the revise and regain rows.
 */
package com.bm.jubaopen.ui.activity.user.set;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.UserBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.ui.activity.user.SafeActivity;
import com.bm.jubaopen.ui.activity.user.bank.BankActivity;
import com.bm.jubaopen.ui.activity.user.initPayPassword.InitPayPasswordActivity;
import com.bm.jubaopen.ui.activity.user.push.PushActivity;
import com.bm.jubaopen.ui.activity.user.regainLoginPassword.RegainLoginPasswordActivity;
import com.bm.jubaopen.ui.activity.user.reviseLoginPassword.ReviseLoginPasswordActivity;

/**
 * 设置
 */
public class SetActivity extends BaseFragmentActivity implements View.OnClickListener, SetContract.SetView {
    // Views
    private Toolbar toolbar;
    /**
     * Row containers. Their visibility and enabled state are changed by the user-detail result,
     * the activity result and the presenter's enable callbacks.
     */
    private LinearLayout backLayout;
    private LinearLayout initDealLayout;
    private LinearLayout regainDealLayout;
    private LinearLayout reviseDealLayout;
    private LinearLayout reviseLoginLayout;
    private LinearLayout regainLoginLayout;
    private LinearLayout safeLayout;
    /**
     * Phone number taken from the "phone" extra; it is forwarded to the init-pay-password,
     * regain-login-password and BankActivity screens, and is null if the extra is absent.
     */
    private String phone;
    private LinearLayout pushLayout;

    // Presenter
    private SetContract.SetPresenter presenter;
    /**
     * request码
     */
    public final int requestCodeOne = 1;
    /**
     * Request code used when starting InitPayPasswordActivity and matched in onActivityResult.
     */
    public final int requestCodeTwo = 2;

    /**
     * 加载用户详情
     */
    private void loadUserDetail() {
        // The presenter reports back through onUserLoaded.
        presenter.loadUserDetail();
    }

    /**
     * Must run after setContentView. The presenter is created before any click listener is set, so
     * row clicks can reach it.
     */
    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("账户设置");
        setSupportActionBar(toolbar);

        presenter = new SetPresenterImpl(this);

        backLayout = (LinearLayout) findViewById(R.id.set_back_layout);
        initDealLayout = (LinearLayout) findViewById(R.id.set_init_deal_layout);
        regainDealLayout = (LinearLayout) findViewById(R.id.set_regain_deal_layout);
        reviseDealLayout = (LinearLayout) findViewById(R.id.set_revise_deal_layout);
        reviseLoginLayout = (LinearLayout) findViewById(R.id.set_revise_login_layout);
        regainLoginLayout = (LinearLayout) findViewById(R.id.set_regain_login_layout);
        safeLayout = (LinearLayout) findViewById(R.id.set_safe_layout);
        pushLayout = (LinearLayout) findViewById(R.id.set_push_layout);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initDealLayout.setOnClickListener(this);
        safeLayout.setOnClickListener(this);
        // Some rows are registered through fresh lookups rather than their fields; all of them
        // reach this activity's onClick.
        findViewById(R.id.set_back_layout).setOnClickListener(this);
        findViewById(R.id.set_regain_deal_layout).setOnClickListener(this);
        findViewById(R.id.set_regain_login_layout).setOnClickListener(this);
        findViewById(R.id.set_revise_deal_layout).setOnClickListener(this);
        findViewById(R.id.set_revise_login_layout).setOnClickListener(this);
        pushLayout.setOnClickListener(this);

        // Read once here; later clicks reuse this value.
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    public void showResetDealPage(ContractBean result) {
        // Removes every pair of adjacent single quotes from url and body, then opens
        // ResultWebActivity with them plus a fixed title and result path.
        result.url = result.url.replaceAll("\'\'", "");
        result.body = result.body.replaceAll("\'\'", "");
        Intent intent = new Intent(this, ResultWebActivity.class);
        intent.putExtra("title", "重置交易密码");
        intent.putExtra("url", result.url);
        intent.putExtra("body", result.body);
        intent.putExtra("resultUrl", "user/paypwd/return");
        startActivity(intent);
    }

    @Override
    public void onUserLoaded(ResultCode resultCode, UserBean result) {
        if(resultCode.isSuccess()) {
            if(result.fuyouAccount) {
                reviseDealLayout.setVisibility(View.VISIBLE);
                regainDealLayout.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.VISIBLE);
            } else {
                reviseDealLayout.setVisibility(View.GONE);
                regainDealLayout.setVisibility(View.GONE);
                backLayout.setVisibility(View.GONE);
            }
        } else {
            ToastUtils.showToast(resultCode.getMsg());
        }

        regainLoginLayout.setVisibility(View.VISIBLE);
        reviseLoginLayout.setVisibility(View.VISIBLE);
        safeLayout.setVisibility(View.VISIBLE);
        pushLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showModifyDealPage(ContractBean result) {
        // Same quote cleanup and hand-off as showResetDealPage; only the title differs.
        result.url = result.url.replaceAll("\'\'", "");
        result.body = result.body.replaceAll("\'\'", "");
        Intent intent = new Intent(this, ResultWebActivity.class);
        intent.putExtra("title", "修改交易密码");
        intent.putExtra("url", result.url);
        intent.putExtra("body", result.body);
        intent.putExtra("resultUrl", "user/paypwd/return");
        startActivity(intent);
    }

    @Override
    public void setRegainDealEnabled(boolean enabled) {
        // Called by the presenter to block repeat taps while a reset request is in flight.
        regainDealLayout.setEnabled(enabled);
    }

    @Override
    public void setReviseDealEnabled(boolean enabled) {
        // Called by the presenter to block repeat taps while a modify request is in flight.
        reviseDealLayout.setEnabled(enabled);
    }

    @Override
    public void showLoading() {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * 设置界面返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the init-pay-password request is handled. On RESULT_OK the revise and regain rows
        // appear and the init row is hidden; any other request code, or a cancelled result, leaves
        // the rows unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Usable as a case label because the field is final with a constant initializer.
            case requestCodeTwo:
                if(resultCode == RESULT_OK) {
                    reviseDealLayout.setVisibility(View.VISIBLE);
                    regainDealLayout.setVisibility(View.VISIBLE);
                    initDealLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The login-password, safe, push and back rows open their screens directly. The two
        // deal-password rows go through the presenter instead, which returns a page to open.
        switch (v.getId()) {
            case R.id.set_init_deal_layout:
                Intent initIntent = new Intent(this, InitPayPasswordActivity.class);
                initIntent.putExtra("phone", phone);
                // Started for a result so onActivityResult can update the rows.
                startActivityForResult(initIntent, requestCodeTwo);
                break;
            case R.id.set_revise_login_layout:
                startActivity(new Intent(this, ReviseLoginPasswordActivity.class));
                break;
            case R.id.set_regain_login_layout:
                Intent intent = new Intent(this, RegainLoginPasswordActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
                break;
            case R.id.set_revise_deal_layout:
                presenter.modifyDealPassword();
                break;
            case R.id.set_regain_deal_layout:
                presenter.resetDealPassword();
                break;

            case R.id.set_back_layout:
                Intent backIntent = new Intent(this, BankActivity.class);
                backIntent.putExtra("phone", phone);
                startActivity(backIntent);
                break;
            case R.id.set_safe_layout:
                startActivity(new Intent(this, SafeActivity.class));
                break;
            case R.id.set_push_layout:
                startActivity(new Intent(this, PushActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must exist before initViews looks up views, and initViews
        // creates the presenter that loadUserDetail uses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_set);
        initViews();
        loadUserDetail();
    }
}
