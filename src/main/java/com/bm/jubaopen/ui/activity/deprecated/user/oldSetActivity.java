/*
 * Account settings screen that loads the user's detail on open and uses it to show or hide the
 * password and bank rows. Each row tap then opens another screen or starts a server request.
 * initViews reads the phone extra before fetchUserDetail runs, so the click handlers can later
 * forward that phone. The trading-password and bank rows appear only when the user detail reports
 * fuyouAccount. The revise and regain trading-password rows post to the server and open the
 * returned page in ResultWebActivity. Coming back from the init-password screen with RESULT_OK
 * replaces the init row with the revise and regain rows.
 */
package com.bm.jubaopen.ui.activity.deprecated.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.bean.UserBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.ui.activity.user.SafeActivity;
import com.bm.jubaopen.ui.activity.user.bank.BankActivity;
import com.bm.jubaopen.ui.activity.user.initPayPassword.InitPayPasswordActivity;
import com.bm.jubaopen.ui.activity.user.push.PushActivity;
import com.bm.jubaopen.ui.activity.user.regainLoginPassword.RegainLoginPasswordActivity;
import com.bm.jubaopen.ui.activity.user.reviseLoginPassword.ReviseLoginPasswordActivity;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.Map;

@Deprecated
public class oldSetActivity extends BaseFragmentActivity implements View.OnClickListener {

    public final int requestOne = 1;

    /**
     * Request code for the init-trading-password screen. onActivityResult acts only on this code.
     */
    public final int requestTwo = 2;

    private Toolbar toolbar;//Toolbar

    private LinearLayout initDealLayout;//初始化交易密码

    private LinearLayout regainLoginLayout;//找回登录密码

    private LinearLayout regainDealLayout;//找回交易密码

    private LinearLayout reviseLoginLayout;//修改登录密码

    private LinearLayout reviseDealLayout;//修改交易密码

    private LinearLayout safeLayout;//安全

    private LinearLayout backLayout;//银行卡管理

    private LinearLayout pushLayout;//消息设置

    /**
     * Read from the launching intent's "phone" extra, so it is null if that extra is absent. It is
     * forwarded as-is to the bank, init-password and regain-login screens.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_set);
        initViews();
        initData();
    }

    //加载用户信息
    private void initData () {
        fetchUserDetail ();

    }

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("账户设置");
        setSupportActionBar(toolbar);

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
        //设置监听
        findViewById(R.id.set_back_layout).setOnClickListener(this);
        findViewById(R.id.set_regain_deal_layout).setOnClickListener(this);
        findViewById(R.id.set_regain_login_layout).setOnClickListener(this);
        findViewById(R.id.set_revise_deal_layout).setOnClickListener(this);
        findViewById(R.id.set_revise_login_layout).setOnClickListener(this);

        pushLayout.setOnClickListener(this);

        phone = this.getIntent().getStringExtra("phone");
    }

    /**
     * Shows the loading dialog, sends a GET to user/detail with the common headers, and sets row
     * visibility from the result.
     */
    public void fetchUserDetail () {

        Map<String, String> map = RequestParamsFactory.createHeaders();
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());

        RetrofitClient.getWithParams("user/detail", map, new ResultObserver<UserBean>() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode code, UserBean data) {
                LoadingDialogManager.getInstance().dismiss();
                if (code.isSuccess()) {

                    // fuyouAccount controls three rows together: revise trading password, regain
                    // trading password, and bank. All three are visible when it is true and gone
                    // when it is false.
                    if (data.fuyouAccount) {

                        reviseDealLayout.setVisibility(View.VISIBLE);
                        regainDealLayout.setVisibility(View.VISIBLE);

                        backLayout.setVisibility(View.VISIBLE);
                    }else {

                        reviseDealLayout.setVisibility(View.GONE);
                        regainDealLayout.setVisibility(View.GONE);

                        backLayout.setVisibility(View.GONE);

                    }


                } else {
                    ToastUtils.showToast(code.getMsg());
                }
                // These four rows are shown after every result, success or failure, so login,
                // security and message settings stay reachable even when the detail fails to load.
                // On failure the fuyouAccount rows keep whatever visibility they already had.
                regainLoginLayout.setVisibility(View.VISIBLE);
                reviseLoginLayout.setVisibility(View.VISIBLE);
                safeLayout.setVisibility(View.VISIBLE);
                pushLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Posts a trading-password reset request and opens the page the server returns. The tapped row
     * is disabled first so repeat taps cannot send a second request. It is re-enabled in both
     * callbacks.
     */
    public void httpRegainPay (final View view) {
        view.setEnabled(false);
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        RetrofitClient.postWithParams("aries/user/paypwd/reset", RequestParamsFactory.createHeaders(), new ResultObserver<ResultDataBean<ContractBean>>() {
            @Override
            public void onFinish() {
                view.setEnabled(true);
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode code, ResultDataBean<ContractBean> data) {
                view.setEnabled(true);
                LoadingDialogManager.getInstance().dismiss();
                if (code.isSuccess()) {
                    ContractBean bean = data.data;
                    // No page opens when the result has no data or no url; the user then sees only
                    // the dialog closing.
                    if (bean != null && bean.url != null ) {
                        // replaceAll takes a regex, and "''" matches two apostrophes in a row. So
                        // "a''b" becomes "ab", while a single apostrophe is kept.
                        bean.url = bean.url.replaceAll("''", "");
                        bean.body = bean.body.replaceAll("''", "");
                        Intent intent = new Intent(oldSetActivity.this, ResultWebActivity.class);
                        intent.putExtra("title", "重置交易密码");
                        intent.putExtra("url", bean.url);
                        intent.putExtra("body", bean.body);
                        // Both trading-password flows pass this same resultUrl to the web screen.
                        intent.putExtra("resultUrl", "user/paypwd/return");
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });
    }


    /**
     * Same flow as httpRegainPay; only the endpoint (aries/user/paypwd/modify) and the page title
     * differ.
     */
    public void httpRevisePay (final View view) {
        view.setEnabled(false);
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        RetrofitClient.postWithParams("aries/user/paypwd/modify", RequestParamsFactory.createHeaders(), new ResultObserver<ResultDataBean<ContractBean>>() {
            @Override
            public void onFinish() {
                view.setEnabled(true);
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode code, ResultDataBean<ContractBean> data) {
                view.setEnabled(true);
                LoadingDialogManager.getInstance().dismiss();
                if (code.isSuccess()) {
                    ContractBean bean = data.data;
                    if (bean != null && bean.url != null ) {
                        bean.url = bean.url.replaceAll("''", "");
                        bean.body = bean.body.replaceAll("''", "");
                        Intent intent = new Intent(oldSetActivity.this, ResultWebActivity.class);
                        intent.putExtra("title", "修改交易密码");
                        intent.putExtra("url", bean.url);
                        intent.putExtra("body", bean.body);
                        intent.putExtra("resultUrl", "user/paypwd/return");
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestTwo is handled. Results for other codes, and results that are not OK, leave
        // the rows unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case requestTwo:
                // The trading password is now set, so the init row is hidden and the revise and
                // regain rows are shown, without fetching the user detail again.
                if (resultCode == RESULT_OK) {
                    reviseDealLayout.setVisibility(View.VISIBLE);
                    regainDealLayout.setVisibility(View.VISIBLE);
                    initDealLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Most rows open a screen directly. The two trading-password rows start a server request
        // instead, and that request opens the web page itself.
        switch (v.getId()) {
            case R.id.set_back_layout:
                Intent one = new Intent(oldSetActivity.this, BankActivity.class);
                one.putExtra("phone", phone);
                startActivity(one);
                break;
            case R.id.set_init_deal_layout:
                Intent two = new Intent(oldSetActivity.this, InitPayPasswordActivity.class);
                two.putExtra("phone", phone);
                // Started for a result with requestTwo, so onActivityResult can update the rows
                // when this screen returns OK.
                startActivityForResult(two, requestTwo);
                break;
            case R.id.set_revise_login_layout:
                startActivity(new Intent(oldSetActivity.this, ReviseLoginPasswordActivity.class));
                break;
            case R.id.set_regain_login_layout:
                Intent intent = new Intent(oldSetActivity.this, RegainLoginPasswordActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);

                break;
            case R.id.set_revise_deal_layout:
                // Passes the row field, which is the same view that was tapped, so that view is
                // the one disabled during the request.
                httpRevisePay(reviseDealLayout);
                break;
            case R.id.set_regain_deal_layout:
                httpRegainPay(regainDealLayout);
                break;
            case R.id.set_safe_layout:
                startActivity(new Intent(oldSetActivity.this, SafeActivity.class));
                break;
            case R.id.set_push_layout:
                startActivity(new Intent(oldSetActivity.this, PushActivity.class));
                break;
        }
    }
}
