/*
 * Collects a phone number, has LoginPresenter check it against "user/check", and opens
 * registration or the password screen depending on the result. initViews wires the toolbar, input
 * and button, may prefill the stored user name, then creates and attaches the presenter, which
 * calls back registerLoginReceiver. The receiver listens for LOGIN_OK_ACTION, which
 * LoginOkActivity sends after a sign-in it was opened for with a user name, and finishes this
 * screen. receiverRegistered pairs registering and unregistering so each happens once, and
 * onDestroy unregisters.
 */
package com.bm.jubaopen.ui.activity.login.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.login.ok.LoginOkActivity;
import com.bm.jubaopen.ui.activity.login.register.RegisterActivity;
import com.bm.jubaopen.ui.listener.SimpleTextWatcher;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 登陆界面
 */

public class LoginActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener, LoginContract.View {

    private Toolbar toolbar;

    private EditText usernameInput;

    private TextView nextButton;

    /**
     * Created in initViews; attach must follow construction, because attach is what gets the login
     * receiver registered.
     */
    private LoginContract.Presenter presenter;


    /**
     * Inverted sense: true while loginReceiver is not registered. registerLoginReceiver sets it
     * false and unregisterLoginReceiver sets it back to true, so neither call repeats.
     */
    private boolean receiverRegistered = true;
    /**
     * 该广播接收器的作用是当登陆成功时需要销毁该页面
     */
    protected BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastActions.LOGIN_OK_ACTION)) {
                if (this != null) {
                    // Passing 0, 0 asks for no transition animation when this screen closes behind
                    // the signed-in flow.
                    LoginActivity.this.overridePendingTransition(0, 0);
                    LoginActivity.this.finish();
                }
            }
        }
    };

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("登录/注册");
        setSupportActionBar(toolbar);

        usernameInput = (EditText) findViewById(R.id.login_username);
        nextButton = (TextView) findViewById(R.id.login_next);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.this.finish();
            }
        });
        // The next button is handled by this activity's onClick, dispatched by view id.
        findViewById(R.id.login_next).setOnClickListener(this);
        usernameInput.addTextChangedListener(new UsernameWatcher());
        // Stays disabled until UsernameWatcher sees at least one character.
        nextButton.setEnabled(false);
        // With "deleteCache" true the stored name is not prefilled; an absent extra defaults to
        // false, so prefill happens.
        if (!getIntent().getBooleanExtra("deleteCache", false)) {
            String username = PrefsManager.getInstance().getUserName();
            if (username != null && username.length() > 0) {
                usernameInput.setText(PrefsManager.getInstance().getUserName());
                // Puts the cursor after the prefilled text.
                usernameInput.setSelection(usernameInput.getText().length());
            }
        }
        presenter = new LoginPresenter(this);
        presenter.attach();
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * the flag is checked first.
     */
    private void unregisterLoginReceiver() {
        if(!receiverRegistered) {
            unregisterReceiver(loginReceiver);
            receiverRegistered = true;
        }
    }

    @Override
    public void onCheckResult(ResultCode code) {
        // The analytics event is recorded for every check result, success or not.
        MobclickAgent.onEvent(LoginActivity.this, "LoginRegister");
        // Success opens RegisterActivity with the "referralCode" extra (if this screen received
        // one) and the user name; any other code opens LoginOkActivity with the user name, which
        // makes that screen hide its "other" button and broadcast LOGIN_OK_ACTION on success.
        if(code.isSuccess()) {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            String str = getIntent().getStringExtra("referralCode");
            if (str != null) {
                intent.putExtra("referralCode", str);
            }
            intent.putExtra("username", usernameInput.getText().toString());
            startActivity(intent);
        } else {
            Intent intent = new Intent(LoginActivity.this, LoginOkActivity.class);
            intent.putExtra("username", usernameInput.getText().toString());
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
    public void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.LOGIN_OK_ACTION);
        if(receiverRegistered) {
            registerReceiver(loginReceiver, intentFilter);
            receiverRegistered = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_next:
                // Empty input gets one message. A ten-character entry starting with "1" gets the
                // phone-number message, as does any entry not starting with "1". An entry of
                // eleven or more characters starting with "1" goes to checkUser.
                if (usernameInput.getText().length() < 1) {
                    ToastUtils.showToast("请输入用户名");
                } else {
                    if (usernameInput.getText().length() < 11 || !usernameInput.getText().toString().startsWith("1")) {
                        ToastUtils.showToast("请输入正确的手机号");
                    } else {
                        presenter.checkUser(usernameInput.getText().toString());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_login_new);
        initViews();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if registerLoginReceiver ran, which attach triggers from initViews.
        unregisterLoginReceiver();
    }

    class UsernameWatcher extends SimpleTextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is enabled exactly when the field holds any text.
            if (usernameInput.getText().toString().length() > 0) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }
}
