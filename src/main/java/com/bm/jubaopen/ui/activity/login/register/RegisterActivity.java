/*
 * Runs the last step of registration for a phone number passed as the "username" intent extra. The
 * user gets an SMS code through a CaptchaDialog, then enters it with a password and an optional
 * referral code, which can be prefilled from the "referralCode" extra. A next click checks the
 * password and calls presenter.checkCodeAndRegister, which verifies the code and then signs up. On
 * success onRegisterResult stores the token and username and opens RegisterOkActivity with the
 * reward and rate range. The hint and message rows stay hidden until an SMS code has been sent,
 * and MobclickAgent records analytics events along the way.
 */
package com.bm.jubaopen.ui.activity.login.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.TokenBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.login.RegisterOkActivity;
import com.bm.jubaopen.ui.listener.SimpleTextWatcher;
import com.bm.jubaopen.ui.widget.CaptchaDialog;
import com.bm.jubaopen.ui.widget.RegisterDialog;
import com.bm.jubaopen.ui.widget.SendCodeTextView;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.ToastUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class RegisterActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener, RegisterContract.RegisterView {

    private Toolbar toolbar;
    private SendCodeTextView sendCodeView;
    private RegisterContract.RegisterPresenter presenter;
    private TextView nextButton, hintText;
    private EditText checkCodeText, passwordText, recommendText;
    private LinearLayout hintLayout, messageLayout;
    private CaptchaDialog captchaDialog;
    /**
     * Comes only from the intent and is not checked on this screen, unlike the phone field on the
     * forgot-password screen.
     */
    private String username;

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("注册");
        setSupportActionBar(toolbar);

        checkCodeText = (EditText) findViewById(R.id.register_check);
        sendCodeView = (SendCodeTextView) findViewById(R.id.register_send);
        passwordText = (EditText) findViewById(R.id.register_password);
        recommendText = (EditText) findViewById(R.id.register_recommend);
        nextButton = (TextView) findViewById(R.id.register_next);
        hintText = (TextView) findViewById(R.id.register_hint);
        hintLayout = (LinearLayout) findViewById(R.id.register_hint_layout);
        messageLayout = (LinearLayout) findViewById(R.id.register_message_layout);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.register_service).setOnClickListener(this);
        findViewById(R.id.register_privaty).setOnClickListener(this);
        findViewById(R.id.register_next).setOnClickListener(this);
        findViewById(R.id.register_send).setOnClickListener(this);
        findViewById(R.id.register_message).setOnClickListener(this);
        // Only the code and password fields are watched; the referral code is optional and does
        // not affect the next button.
        checkCodeText.addTextChangedListener(new RegisterFieldWatcher());
        passwordText.addTextChangedListener(new RegisterFieldWatcher());
        nextButton.setEnabled(false);
        String referralCode = getIntent().getStringExtra("referralCode");
        // The layout's own text is kept when the extra is absent.
        if (referralCode != null) {
            recommendText.setText(referralCode);
        }
        // Both rows are hidden until onSmsCodeResult reports a successful send.
        hintLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);

        username = getIntent().getStringExtra("username");
        // A missing extra appears as "null" in this text through string concatenation.
        hintText.setText("示例平台已向您的手机" + username + "发送验证码，请注意查收！ ");
        presenter = new RegisterPresenterImpl(this);
    }

    @Override
    public void onSmsCodeResult(ResultCode resultCode) {
        // Logged for every send result, success or not; the loading dialog is dismissed here too,
        // though requestSmsCode never shows it.
        MobclickAgent.onEvent(this, "RegisterMessage");
        LoadingDialogManager.getInstance().dismiss();
        if (resultCode.isSuccess()) {
            ToastUtils.showToast("发送验证码成功，请注意查收");
            sendCodeView.startCountdown(60);
            hintLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
            // Same dialog handling as the forgot-password screen: close on success, refresh the
            // captcha on failure for another try.
            captchaDialog.cancel();
        } else {
            ToastUtils.showToast(resultCode.getMsg());
            captchaDialog.refreshCaptcha();
        }
    }

    @Override
    public void onRegisterResult(ResultCode resultCode, TokenBean accessToken) {
        // Logged for every result without attributes, then again with the channel attribute on
        // success.
        MobclickAgent.onEvent(this, "RegisterMessage");
        if (resultCode.isSuccess()) {
            MobclickAgent.onProfileSignIn(username);
            HashMap<String, String> map = new HashMap<>();
            map.put("channel", AnalyticsConfig.getChannel(context));
            MobclickAgent.onEvent(this, "RegisterMessage", map);
            // On success the token bean is used without a null check, and its token, reward and
            // rate-range fields are read directly.
            String token = accessToken.access_token;
            PrefsManager.getInstance().setAccessToken(token);
            PrefsManager.getInstance().setUserName(username);
            String price = accessToken.regist_reward;
            String rateRange = accessToken.rateRange;
            PrefsManager.getInstance().setSafeType(0);
            Intent intent = new Intent(this, RegisterOkActivity.class);
            intent.putExtra("price", price);
            intent.putExtra("rateRange", rateRange);
            startActivity(intent);
            // Finished after starting the next screen, so back does not return to registration.
            finish();
        } else {
            ToastUtils.showToast(resultCode.getMsg());
        }
    }

    @Override
    public void onCheckCodeResult(ResultCode resultCode) {
        // Only a failure is handled here; on success the presenter goes on to sign up, and the
        // loading dialog stays up until that result arrives.
        if (!resultCode.isSuccess()) {
            LoadingDialogManager.getInstance().dismiss();
            ToastUtils.showToast(resultCode.getMsg());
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_send:
                // No phone check here; the dialog and the request both use the username from the
                // intent.
                captchaDialog = new CaptchaDialog(this, R.style.my_dialog_floating, username, new CaptchaDialog.OnCaptchaListener() {
                    @Override
                    public void onConfirm(String captcha) {
                        presenter.requestSmsCode(username, captcha);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                captchaDialog.show();
                break;
            case R.id.register_message:
                RegisterDialog dialog = new RegisterDialog(context, R.style.my_dialog);
                dialog.show();
                break;
            case R.id.register_service:
                Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
                intent.putExtra("title", "示例平台注册协议");
                intent.putExtra("url", "http://h5.platform.example/resources/html/agreement/reg.html");
                startActivity(intent);
                break;
            case R.id.register_privaty:
                intent = new Intent(RegisterActivity.this, WebActivity.class);
                intent.putExtra("title", "示例平台隐私条款");
                intent.putExtra("url", "http://h5.platform.example/resources/html/agreement/privacy.html");
                startActivity(intent);
                break;
            case R.id.register_next:
                // Same password rules and order as the forgot-password screen, but there is no
                // confirmation field. For example, "abcdefgh" passes the length check and then
                // stops at isValidPassword if only letters count as one kind.
                if (checkCodeText.getText().length() < 1) {
                    ToastUtils.showToast("请输入验证码");
                } else if (passwordText.getText().length() < 1) {
                    ToastUtils.showToast("请输入密码");
                } else if (passwordText.getText().length() < 8 || passwordText.getText().length() > 20) {
                    ToastUtils.showToast("密码长度为8-20之间");
                } else if (CommonUtils.containsIllegalChar(passwordText.getText().toString())) {
                    ToastUtils.showToast("密码不能包含非法字符");
                } else if (!CommonUtils.isValidPassword(passwordText.getText().toString())) {
                    ToastUtils.showToast("密码必须包含字母、数字、符号中至少2种");
                } else {
                    // Code and referral are passed untrimmed; an empty referral is left out of the
                    // request by the presenter.
                    presenter.checkCodeAndRegister(username,
                            checkCodeText.getText().toString(),
                            passwordText.getText().toString(),
                            recommendText.getText().toString());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_register_new);
        initViews();
    }

    /**
     * Both watched fields share this rule: next is enabled only while the code and the password
     * each hold at least one character.
     */
    class RegisterFieldWatcher extends SimpleTextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (checkCodeText.getText().toString().length() > 0 && passwordText.getText().toString().length() > 0) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }
}
