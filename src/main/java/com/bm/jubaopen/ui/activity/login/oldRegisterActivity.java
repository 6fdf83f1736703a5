/*
 * Registers a new account for the phone number passed in as the "username" extra. The send view
 * opens a CaptchaDialog whose confirm calls sendCode; a successful SMS request starts a 60-second
 * countdown and reveals the hint and message rows hidden in initViews. The next button validates
 * the SMS code and password, then checkCode verifies the code with the server and, only if it is
 * accepted, calls register. register creates the account, stores the token and user name, sets the
 * safe type to 0 and opens RegisterOkActivity with the reward and rate range. The phone and
 * codeDialog fields are shared between the click handler and these request callbacks.
 */
package com.bm.jubaopen.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.TokenBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.widget.CaptchaDialog;
import com.bm.jubaopen.ui.widget.RegisterDialog;
import com.bm.jubaopen.ui.widget.SendCodeTextView;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class oldRegisterActivity extends BaseFragmentKeyBoardActivity
        implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText codeInput;
    private SendCodeTextView sendButton;
    private EditText passwordInput;
    private EditText recommendInput;
    private TextView nextButton;
    /**
     * Read once from the "username" extra in initViews and then used unchanged as the cellphone of
     * every request and as the nickname; this screen has no input for it.
     */
    private String phone;
    /**
     * Recreated on each tap of the send view; sendCode's callbacks cancel or refresh the most
     * recently created dialog.
     */
    private CaptchaDialog codeDialog;
    private TextView hintView;
    /**
     * Both start hidden and become visible only after an SMS code was sent successfully.
     */
    private LinearLayout hintLayout, messageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_register_new);
        initViews();
    }

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("注册");
        setSupportActionBar(toolbar);
        codeInput = (EditText) findViewById(R.id.register_check);
        sendButton = (SendCodeTextView) findViewById(R.id.register_send);
        passwordInput = (EditText) findViewById(R.id.register_password);
        recommendInput = (EditText) findViewById(R.id.register_recommend);
        nextButton = (TextView) findViewById(R.id.register_next);
        hintView = (TextView) findViewById(R.id.register_hint);
        hintLayout = (LinearLayout) findViewById(R.id.register_hint_layout);
        messageLayout = (LinearLayout) findViewById(R.id.register_message_layout);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.register_service).setOnClickListener(this);
        findViewById(R.id.register_privaty).setOnClickListener(this);
        findViewById(R.id.register_next).setOnClickListener(this);
        findViewById(R.id.register_send).setOnClickListener(this);
        findViewById(R.id.register_message).setOnClickListener(this);
        codeInput.addTextChangedListener(new RegisterWatcher());
        passwordInput.addTextChangedListener(new RegisterWatcher());
        nextButton.setEnabled(false);

        // A "referralCode" extra prefills the optional referral field; without it the field keeps
        // its layout text.
        String referral = getIntent().getStringExtra("referralCode");
        if (referral != null) {
            recommendInput.setText(referral);
        }
        hintLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
        phone = getIntent().getStringExtra("username");
        // The hint embeds the phone number when the screen is built, but it is only shown once a
        // code has been sent.
        hintView.setText("示例平台已向您的手机" + phone + "发送验证码，请注意查收！ ");
    }

    /**
     * Called only from the captcha dialog's confirm, so codeDialog is already set when the
     * callbacks below use it.
     */
    public void sendCode(String captcha) {
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("cellphone", phone);
        params.put("code", captcha);
        RetrofitClient.requestWithParams("msg/send_sign_up_code", params,
                new ResultObserver() {

                    @Override
                    public void onFinish() {
                        LoadingDialogManager.getInstance().dismiss();
                    }

                    @Override
                    public void onResult(ResultCode code, Object obj) {
                        // This analytics event is logged on every result, success or failure.
                        MobclickAgent.onEvent(oldRegisterActivity.this,
                                "RegisterMessage");
                        LoadingDialogManager.getInstance().dismiss();
                        if (code.isSuccess()) {
                            ToastUtils.showToast("发送验证码成功，请注意查收");
                            sendButton.startCountdown(60);
                            hintLayout.setVisibility(View.VISIBLE);
                            messageLayout.setVisibility(View.VISIBLE);
                            // Cancelled only on success; a failure refreshes the captcha and
                            // leaves the dialog open for another try.
                            codeDialog.cancel();
                        } else {
                            ToastUtils.showToast(code.getMsg());
                            codeDialog.refreshCaptcha();
                        }
                    }

                });
    }

    /**
     * First of two chained requests: the server must accept the code before register() sends the
     * sign-up request.
     */
    public void checkCode() {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("cellphone", phone);
        params.put("code", codeInput.getText().toString());
        RetrofitClient.postWithParams("msg/check_sign_up_code", params,
                new ResultObserver() {

                    @Override
                    public void onFinish() {
                        LoadingDialogManager.getInstance().dismiss();
                    }

                    @Override
                    public void onResult(ResultCode code, Object obj) {
                        // On success onResult does not dismiss the loading dialog and calls
                        // register() straight away, so sign-up follows within the same loading
                        // phase. Only the failure branch closes the dialog and shows the server
                        // message.
                        if (code.isSuccess()) {

                            register();

                        } else {

                            LoadingDialogManager.getInstance().dismiss();
                            ToastUtils.showToast(code.getMsg());

                        }
                    }
                });

    }

    /**
     * Reached only from checkCode's success branch. The request carries no SMS code, only the
     * phone, the password, the phone again as nickname, and an optional referral.
     */
    public void register() {
        final String password = passwordInput.getText().toString();
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("cellphone", phone);
        params.put("password", password);
        params.put("nickname", phone);
        // An empty referral field leaves the "recommend" key out of the request entirely instead
        // of sending an empty value.
        if (recommendInput.getText().toString().length() > 0) {
            params.put("recommend", recommendInput.getText().toString());
        }
        RetrofitClient.postWithParams("user/sign_up", params, new ResultObserver<TokenBean>() {

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode code, TokenBean result) {
                // Logged for every result. On success the same event is logged a second time below
                // with the channel attached, so a successful sign-up records it twice.
                MobclickAgent.onEvent(oldRegisterActivity.this, "RegisterMessage");
                LoadingDialogManager.getInstance().dismiss();
                if (code.isSuccess()) {
                    MobclickAgent.onProfileSignIn(phone);
                    HashMap<String, String> channelMap = new HashMap<String, String>();
                    // AnalyticsConfig.getChannel supplies the app's analytics channel, so the
                    // second success event can be split by distribution channel.
                    channelMap.put("channel", AnalyticsConfig.getChannel(context));

                    MobclickAgent.onEvent(oldRegisterActivity.this,
                            "RegisterMessage", channelMap);
                    String token = result.access_token;
                    PrefsManager.getInstance().setAccessToken(token);
                    PrefsManager.getInstance().setUserName(phone);
                    // regist_reward and rateRange are passed through unchanged as the "price" and
                    // "rateRange" extras of RegisterOkActivity.
                    String price = result.regist_reward;
                    String rate = result.rateRange;
                    // oldLoginOkActivity.login sends a user to setup when the safe type is 0, so
                    // after this account's next sign-in there it is routed to fingerprint or
                    // pattern setup.
                    PrefsManager.getInstance().setSafeType(0);

                    Intent intent = new Intent(oldRegisterActivity.this,
                            RegisterOkActivity.class);

                    intent.putExtra("price", price);
                    intent.putExtra("rateRange", rate);
                    startActivity(intent);
                    // Finishing keeps the registration form off the back stack once
                    // RegisterOkActivity is open.
                    finish();

                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_send:

                // Builds a new CaptchaDialog for the stored phone on every tap and replaces the
                // previous value of codeDialog.
                codeDialog = new CaptchaDialog(this, R.style.my_dialog_floating, phone,
                        new CaptchaDialog.OnCaptchaListener() {

                            @Override
                            public void onConfirm(String captcha) {
                                sendCode(captcha);

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                codeDialog.show();
                break;

            case R.id.register_next:

                // Checks stop at the first failure: code present, password present, length 8 to 20
                // inclusive, no illegal characters, then at least two character kinds. Only a
                // password that passes all of them reaches checkCode.
                if (codeInput.getText().length() < 1) {

                    ToastUtils.showToast("请输入验证码");

                } else if (passwordInput.getText().length() < 1) {

                    ToastUtils.showToast("请输入密码");

                } else if (passwordInput.getText().length() < 8
                        || passwordInput.getText().length() > 20) {

                    // Example: a 7-character password stops here, while 8 or 20 characters go on
                    // to the illegal-character check.
                    ToastUtils.showToast("密码长度为8-20之间");

                } else if (CommonUtils.containsIllegalChar(passwordInput
                        .getText().toString())) {

                    ToastUtils.showToast("密码不能包含非法字符");

                } else if (!CommonUtils.isValidPassword(passwordInput.getText()
                        .toString())) {

                    ToastUtils.showToast("密码必须包含字母、数字、符号中至少2种");

                } else {

                    checkCode();
                }

                break;

            case R.id.register_service:

                // The service agreement and the privacy terms both open WebActivity, which
                // receives a "title" and a "url" extra.
                Intent serviceIntent = new Intent(this,
                        WebActivity.class);
                serviceIntent.putExtra("title", "示例平台注册协议");
                serviceIntent.putExtra("url",
                        "http://h5.platform.example/resources/html/agreement/reg.html");
                startActivity(serviceIntent);

                break;

            case R.id.register_privaty:

                Intent privateIntent = new Intent(this,
                        WebActivity.class);

                privateIntent.putExtra("title", "示例平台隐私条款");
                privateIntent
                        .putExtra("url",
                                "http://h5.platform.example/resources/html/agreement/privacy.html");
                startActivity(privateIntent);

                break;

            case R.id.register_message:

                // Shows RegisterDialog with the my_dialog style; nothing here reads a result from
                // it.
                RegisterDialog registerDialog = new RegisterDialog(context,
                        R.style.my_dialog);
                registerDialog.show();
                break;

        }
    }

    /**
     * Attached to the code and password fields only; the referral field has no watcher, so it
     * never affects the next button.
     */
    class RegisterWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads both fields on every change, so next is enabled only while both hold text,
            // whichever field was edited.
            if (codeInput.getText().toString().length() > 0
                    && passwordInput.getText().toString().length() > 0) {
                nextButton.setEnabled(true);

            } else {
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
