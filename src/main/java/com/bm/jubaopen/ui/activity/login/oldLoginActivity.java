/*
 * Takes a phone number, asks the server at user/check about it, and routes to registration or
 * login depending on the answer. The field is prefilled with the stored user name unless the
 * deleteCache extra is true. The next button tracks whether the field is empty, and a tap
 * validates the number before any request is made. A broadcast receiver is registered in onCreate
 * and removed in onDestroy. When LOGIN_OK_ACTION is sent it closes this screen without animation,
 * so the screen does not linger behind a completed login.
 */
package com.bm.jubaopen.ui.activity.login;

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
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.login.ok.LoginOkActivity;
import com.bm.jubaopen.ui.activity.login.register.RegisterActivity;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 注册登录
 *
 */
@Deprecated
public class oldLoginActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {

    private  Toolbar  toolbar;

    private EditText usernameInput;
    private TextView nextButton;

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("登录/注册");
        setSupportActionBar(toolbar);

        usernameInput = (EditText) findViewById(R.id.login_username);
        nextButton = (TextView) findViewById(R.id.login_next);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oldLoginActivity.this.finish();
            }
        });
        findViewById(R.id.login_next).setOnClickListener(this);
        usernameInput.addTextChangedListener(new UsernameWatcher());
        // The watcher is attached before this disable and before the prefill below, so a prefilled
        // name fires onTextChanged and turns the button back on.
        nextButton.setEnabled(false);

        // 默认为上一次登录的用户名
        if (!getIntent().getBooleanExtra("deleteCache", false)) {
            String userName = PrefsManager.getInstance().getUserName();
            if (userName != null && userName.length() > 0) {
                usernameInput.setText(PrefsManager.getInstance().getUserName());
                // Puts the cursor after the last character of the prefilled name.
                usernameInput.setSelection(usernameInput.getText().length());
            }
        }
    }

    /**
     * Tracks whether logoutReceiver is currently registered, so each register and unregister runs
     * at most once per pair; unregistering a receiver that is not registered throws on Android.
     */
    private boolean receiverUnregistered = true;

    private void registerLogoutReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.LOGIN_OK_ACTION);
        if (receiverUnregistered) {
            this.registerReceiver(logoutReceiver, intentFilter);
            receiverUnregistered = false;
        }
    }

    private void unregisterLogoutReceiver() {
        if (!receiverUnregistered) {
            this.unregisterReceiver(logoutReceiver);
            receiverUnregistered = true;
        }
    }

    /**
     * Filtered to LOGIN_OK_ACTION only; on receipt the activity finishes with no transition
     * animation.
     */
    protected BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BroadcastActions.LOGIN_OK_ACTION)) {
                if (this != null) {
                    oldLoginActivity.this.overridePendingTransition(0, 0);
                    oldLoginActivity.this.finish();
                }
            }
        }
    };

    public void checkPhoneRegistered(String phoneNumber) {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());

        // Uses createBaseParams rather than createHeaders, with the number sent under cellphone.
        Map<String, String> paramsMap = RequestParamsFactory.createBaseParams();
        paramsMap.put("cellphone", phoneNumber);

        RetrofitClient.getWithParams("user/check", paramsMap, new ResultObserver() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode resultCode, Object object) {
                // 前往UMeng统计
                MobclickAgent.onEvent(oldLoginActivity.this, "LoginRegister");

                // 取消等待
                LoadingDialogManager.getInstance().dismiss();
                // A successful check opens RegisterActivity; any other result opens
                // LoginOkActivity. In both cases this screen stays in the stack until the login
                // broadcast arrives or the user closes it.
                if (resultCode.isSuccess()) {
                    Intent i = new Intent(oldLoginActivity.this, RegisterActivity.class);
                    // The referralCode extra from this screen's own intent is forwarded only when
                    // present.
                    String referrer = getIntent().getStringExtra("referralCode");
                    if (referrer != null) {
                        i.putExtra("referralCode", referrer);
                    }
                    i.putExtra("username", usernameInput.getText().toString());
                    startActivity(i);
                }
                else {
                    // 前往登录
                    Intent i = new Intent(oldLoginActivity.this, LoginOkActivity.class);
                    i.putExtra("username", usernameInput.getText().toString());
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.login_next:
                // Checks run in order: empty, then shorter than 11 characters or not starting with
                // "1". For example "0123456789" fails the second check, while a 12-character value
                // starting with 1 passes, since only the lower bound is enforced.
                if (usernameInput.getText().length() < 1) {
                    ToastUtils.showToast("请输入用户名");
                }
                else if (usernameInput.getText().length() < 11 || !usernameInput.getText().toString().startsWith("1")) {
                    ToastUtils.showToast("请输入正确的手机号");
                }
                else {
                    checkPhoneRegistered(usernameInput.getText().toString());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_login_new);
        initViews();
        // 注册登录成功通知
        registerLogoutReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver so it does not outlive the activity.
        unregisterLogoutReceiver();
    }

    class UsernameWatcher implements TextWatcher {

        public void afterTextChanged(Editable editable) {

        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        /**
         * Runs on every edit; the button is enabled for any non-empty text, spaces included.
         */
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (usernameInput.getText().toString().length() > 0) {
                nextButton.setEnabled(true);
            }
            else {
                nextButton.setEnabled(false);
            }
        }
    }
}
