/*
 * Recovers the transaction password. The "phone" intent extra is shown masked and used to request
 * an SMS code, and the form then submits that code with a new six-character password. Unlike the
 * login recovery screen there is no captcha step: after checking the phone, onClick calls
 * sendSmsCode directly. Submit posts only the code and password, on top of the createHeaders map,
 * through submitPayPassword and closes the screen on success. The three FormFieldWatcher instances
 * enable submit only while every field has non-blank text.
 */
package com.bm.jubaopen.ui.activity.deprecated.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.widget.SendCodeTextView;

import java.util.Map;

/**
 * Description : 找回交易密码界面
 */
@Deprecated
public class oldRegainPayPasswordActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private EditText smsCodeInput;
    private EditText payPasswordInput;
    private EditText confirmPasswordInput;
    private TextView submitButton;
    private TextView phoneText;
    private SendCodeTextView sendCodeButton;

    /**
     * Raw intent number; it may be null, and only its display is masked.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_password_regain_pay);
        initViews();
    }

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("找回交易密码");
        setSupportActionBar(toolbar);
        smsCodeInput = (EditText) findViewById(R.id.regain_pay_sms);
        phoneText = (TextView) findViewById(R.id.regain_pay_phone);
        payPasswordInput = (EditText) findViewById(R.id.regain_pay_new);
        confirmPasswordInput = (EditText) findViewById(R.id.regain_pay_again);
        submitButton = (TextView) findViewById(R.id.regain_pay_ok);
        sendCodeButton = (SendCodeTextView) findViewById(R.id.regain_pay_send);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldRegainPayPasswordActivity.this.finish();
            }
        });
        findViewById(R.id.regain_pay_ok).setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        // Each field has its own watcher, but each watcher rechecks all three fields.
        smsCodeInput.addTextChangedListener(new FormFieldWatcher());
        payPasswordInput.addTextChangedListener(new FormFieldWatcher());
        confirmPasswordInput.addTextChangedListener(new FormFieldWatcher());

        //获取手机号，显示时隐藏中间四位
        phone = getIntent().getStringExtra("phone");
        // Masking example: "13812345678" shows as "138****5678". A value shorter than 7
        // characters, or null, stays as it is.
        phoneText.setText(phone != null && phone.length() >= 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);

        submitButton.setEnabled(false);
    }


    /**
     * 发送验证码接口
     */
    public void sendSmsCode(String cellphone) {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        // Parameters start from createHeaders, rather than the createBaseParams used by the login
        // recovery screen, with only cellphone added.
        Map<String, String> map = RequestParamsFactory.createHeaders();
        map.put("cellphone", cellphone);
        RetrofitClient.getWithParams("msg/send_forget_paypwd_code", map, new ResultObserver() {

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode resultCode, Object obj) {
                LoadingDialogManager.getInstance().dismiss();
                if (resultCode.isSuccess()) {
                    ToastUtils.showToast("验证码发送成功，请注意查收");
                    // The 60-second countdown starts only after the server confirms the send. A
                    // failure just shows the server message, leaving the button free for another
                    // tap.
                    sendCodeButton.startCountdown(60);
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }
        });
    }

    /**
     * 提交交易密码接口
     */
    public void submitPayPassword() {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        // No cellphone is added; the request carries the trimmed password and code on top of the
        // createHeaders map.
        Map<String, String> map = RequestParamsFactory.createHeaders();
        map.put("pay_password", payPasswordInput.getText().toString().trim());
        map.put("code", smsCodeInput.getText().toString().trim());
        RetrofitClient.postWithParams("user/forget/paypassword", map, new ResultObserver() {

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode resultCode, Object obj) {
                LoadingDialogManager.getInstance().dismiss();
                if (resultCode.isSuccess()) {
                    ToastUtils.showToast("找回交易密码成功");
                    // The screen closes only on success; on failure the form stays filled for
                    // another attempt.
                    finish();
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regain_pay_send:
                // The phone must be non-null and at least 6 characters long before a code is
                // requested.
                if (phone == null) {
                    ToastUtils.showToast("手机号码为空");
                    return;
                }
                if (phone.length() < 6) {
                    ToastUtils.showToast("手机号码不合法");
                    return;
                }
                sendSmsCode(phone);//发送短信验证码
                break;
            case R.id.regain_pay_ok:
                // Checks stop at the first failure: code present, password present, password
                // length exactly 6 (so "12345" and "1234567" both fail), confirmation present and
                // equal. These lengths are untrimmed, while submitPayPassword sends trimmed
                // values.
                if (smsCodeInput.getText().length() < 1) {
                    ToastUtils.showToast("请输入短信验证码");
                    return;
                }

                if (payPasswordInput.getText().length() < 1) {
                    ToastUtils.showToast("请输入新密码");
                    return;
                }

                if (payPasswordInput.getText().length() != 6) {
                    ToastUtils.showToast("交易密码为6位数字");
                    return;
                }

                if (confirmPasswordInput.getText().length() < 1) {
                    ToastUtils.showToast("请再次輸入密码");
                    return;
                }
                if (!confirmPasswordInput.getText().toString().equals(payPasswordInput.getText().toString())) {
                    ToastUtils.showToast("两次密码不一致");
                    return;
                }

                submitPayPassword();

                break;
            default:
                break;
        }

    }

    class FormFieldWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Uses trimmed lengths, so a field holding only spaces keeps submit disabled.
            if (smsCodeInput.getText().toString().trim().length() > 0 && payPasswordInput.getText().toString().trim().length() > 0 && confirmPasswordInput.getText().toString().trim().length() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }
}
