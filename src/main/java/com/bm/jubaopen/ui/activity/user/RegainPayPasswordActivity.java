/*
 * Lets the user reset the trading password with an SMS code. initViews binds the views, reads the
 * phone number from the launching intent and keeps the confirm button disabled until InputWatcher
 * sees all three fields filled. onClick sends the send button to sendSmsCode, and sends the
 * confirm button through a chain of checks to submitResetPayPassword. Both requests show the
 * shared loading dialog and toast the server's message on failure, and the phone field read here
 * feeds the masking, the send check and the SMS request.
 */
package com.bm.jubaopen.ui.activity.user;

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
 * 找回交易密码
 */
public class RegainPayPasswordActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView confirmButton;
    private EditText smsCodeInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView phoneText;
    private SendCodeTextView sendCodeButton;

    private String phone;


    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("找回交易密码");
        setSupportActionBar(toolbar);

        smsCodeInput = (EditText)findViewById(R.id.regain_pay_sms);
        phoneText = (TextView)findViewById(R.id.regain_pay_phone);
        newPasswordInput = (EditText) findViewById(R.id.regain_pay_new);
        confirmPasswordInput = (EditText) findViewById(R.id.regain_pay_again);
        confirmButton = (TextView)findViewById(R.id.regain_pay_ok);
        sendCodeButton = (SendCodeTextView) findViewById(R.id.regain_pay_send);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This is the same view as confirmButton, so taps reach onClick with the regain_pay_ok id,
        // and only after InputWatcher has enabled it.
        findViewById(R.id.regain_pay_ok).setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        // 监听输入框修改内容
        smsCodeInput.addTextChangedListener(new InputWatcher());
        // Each field gets its own watcher, but every watcher re-checks all three fields, so the
        // button state always reflects the current contents.
        newPasswordInput.addTextChangedListener(new InputWatcher());
        confirmPasswordInput.addTextChangedListener(new InputWatcher());

        phone = getIntent().getStringExtra("phone");
        // Hides the characters from index 3 up to 7, e.g. 13812345678 becomes 138****5678; a null
        // value or one shorter than 7 characters is shown unchanged.
        phoneText.setText(phone != null && phone.length() >= 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);

        // Starts disabled because all three fields are empty when the page opens.
        confirmButton.setEnabled(false);
    }

    /**
     * 短信验证码
     */
    public void sendSmsCode(String phone) {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        Map<String, String> headers = RequestParamsFactory.createHeaders();
        // The phone travels as the cellphone entry added to the map built by RequestParamsFactory.
        headers.put("cellphone", phone);
        RetrofitClient.getWithParams("msg/send_forget_paypwd_code", headers, new ResultObserver() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode code, Object data) {
                LoadingDialogManager.getInstance().dismiss();
                if (code.isSuccess()) {
                    ToastUtils.showToast("验证码发送成功，请注意查收");
                    // The button's resend countdown starts, with 60, only when the server reports
                    // success, so a failed send lets the user retry at once.
                    sendCodeButton.startCountdown(60);
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });
    }

    /**
     * 重设交易密码
     */
    public void submitResetPayPassword() {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        Map<String, String> headers = RequestParamsFactory.createHeaders();
        // Sends the trimmed new password and SMS code; the confirmation field is used only for the
        // local match check in onClick.
        headers.put("pay_password", newPasswordInput.getText().toString().trim());
        headers.put("code", smsCodeInput.getText().toString().trim());
        RetrofitClient.postWithParams("user/forget/paypassword", headers, new ResultObserver() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode code, Object data) {
                LoadingDialogManager.getInstance().dismiss();
                if (code.isSuccess()) { // 密码设置成功
                    ToastUtils.showToast("找回交易密码成功");
                    // Success closes the page; on failure it stays open with the inputs kept so
                    // they can be corrected.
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
            case R.id.regain_pay_send: // 发送验证码
                // The phone must be present and at least 6 characters long; a 5-character value
                // gets an error toast and no request is made.
                if (phone == null) {
                    ToastUtils.showToast("手机号码为空");
                } else if (phone.length() < 6) {
                    ToastUtils.showToast("手机号码不合法");
                } else {
                    sendSmsCode(phone);
                }
                break;

            case R.id.regain_pay_ok: // 提交新密码
                // Checks run in order and the first one that fails shows its toast and stops: SMS
                // code filled, new password filled and exactly 6 characters (so 5 or 7 fail),
                // confirmation filled and equal to the new password; only then is the request
                // sent.
                if (smsCodeInput.getText().length() < 1) {
                    ToastUtils.showToast("请输入短信验证码");
                } else if (newPasswordInput.getText().length() < 1) {
                    ToastUtils.showToast("请输入新密码");
                } else if (newPasswordInput.getText().length() != 6) {
                    ToastUtils.showToast("交易密码为6位数字");
                } else if (confirmPasswordInput.getText().length() < 1) {
                    ToastUtils.showToast("请再次輸入密码");
                } else if (!confirmPasswordInput.getText().toString().equals(newPasswordInput.getText().toString())) {
                    ToastUtils.showToast("两次密码不一致");
                } else {
                    submitResetPayPassword();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_password_regain_pay);
        initViews();
    }

    class InputWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Uses trimmed lengths, so a field holding only spaces counts as empty and keeps the
            // button disabled.
            if (smsCodeInput.getText().toString().trim().length() > 0
                    && newPasswordInput.getText().toString().trim().length() > 0
                    && confirmPasswordInput.getText().toString().trim().length() > 0) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }
}
