/*
 * Recovers the login password for the phone number passed in the "phone" intent extra, then signs
 * in with the new password. Tapping send opens a CaptchaDialog, and the code confirmed there goes
 * to sendSmsCode. The SMS result either starts a 60-second countdown and closes the dialog, or
 * refreshes its captcha. Tapping submit validates the form in onClick and calls submitNewPassword;
 * its success calls signIn, which stores the new token and credentials or logs the user out. The
 * phone and verifyDialog fields are shared across these steps, and the three FormFieldWatcher
 * instances keep submit enabled only while every field has text.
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
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.TokenBean;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.widget.SendCodeTextView;
import com.bm.jubaopen.ui.widget.CaptchaDialog;

import java.util.Map;

/**
 * Description : 找回登录密码界面
 */
@Deprecated
public class oldRegainLoginPasswordActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private EditText smsCodeInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView submitButton;
    private TextView phoneText;
    private SendCodeTextView sendCodeButton;

    /**
     * Raw number from the intent extra; it may be null. It is sent unmasked in every request,
     * while only phoneText shows the masked form.
     */
    private String phone;

    /**
     * A new dialog is created on each send tap. sendSmsCode's callbacks call cancel or
     * refreshCaptcha on it, so sendSmsCode must only run after the dialog exists, as it does when
     * called from onConfirm.
     */
    private CaptchaDialog verifyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_password_regain_login);
        initViews();
    }

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("找回登录密码");
        setSupportActionBar(toolbar);
        smsCodeInput = (EditText) findViewById(R.id.regain_login_sms);
        phoneText = (TextView) findViewById(R.id.regain_login_phone);
        newPasswordInput = (EditText) findViewById(R.id.regain_login_new);
        confirmPasswordInput = (EditText) findViewById(R.id.regain_login_again);
        submitButton = (TextView) findViewById(R.id.regain_login_ok);
        sendCodeButton = (SendCodeTextView) findViewById(R.id.regain_login_send);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldRegainLoginPasswordActivity.this.finish();

            }
        });
        findViewById(R.id.regain_login_ok).setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        // Each field gets its own watcher, but every watcher rechecks all three fields, so editing
        // any one field can enable or disable submit.
        smsCodeInput.addTextChangedListener(new FormFieldWatcher());
        newPasswordInput.addTextChangedListener(new FormFieldWatcher());
        confirmPasswordInput.addTextChangedListener(new FormFieldWatcher());

        //获取手机号，显示时隐藏中间四位
        phone = getIntent().getStringExtra("phone");
        // Masks characters 4 to 7: "13812345678" becomes "138" + "****" + "5678". A number shorter
        // than 7 characters, or null, is passed through unmasked.
        phoneText.setText(phone != null && phone.length() >= 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);

        // Starts disabled; only FormFieldWatcher turns it on once all three fields hold non-blank
        // text.
        submitButton.setEnabled(false);

    }

    /**
     * 提交新密码接口
     */
    public void submitNewPassword(String cellphone) {
        // Both callbacks of this request dismiss the loading dialog, and after a success signIn's
        // callbacks dismiss it again.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        // The password is sent untrimmed, unlike the code. signIn receives this same string, so
        // the sign-in and the stored password match what was submitted.
        final String password = newPasswordInput.getText().toString();
        Map<String, String> map = RequestParamsFactory.createBaseParams();
        map.put("cellphone", cellphone);
        map.put("password", password);
        map.put("code", smsCodeInput.getText().toString().trim());
        RetrofitClient.postWithParams("user/forget_password", map, new ResultObserver() {

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(final ResultCode resultCode, Object obj) {
                if (resultCode.isSuccess()) {
                    // The activity is finished right after sign-in starts; the sign-in outcome is
                    // reported only through signIn's callbacks.
                    signIn(password);
                    finish();
                } else {
                    LoadingDialogManager.getInstance().dismiss();
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }
        });
    }

    /**
     * 发送短信验证码接口
     */
    public void sendSmsCode(String cellphone, String code) {
        // Called only from the captcha dialog's onConfirm, with the captcha code the user entered.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        //设置参数
        Map<String, String> map = RequestParamsFactory.createBaseParams();
        map.put("cellphone", cellphone);
        map.put("code", code);
        RetrofitClient.getWithParams("msg/send_forget_password_code", map, new ResultObserver() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode resultCode, Object obj) {
                LoadingDialogManager.getInstance().dismiss();
                if (resultCode.isSuccess()) {
                    ToastUtils.showToast("验证码发送成功，请注意查收");
                    // 60 is the countdown length passed to SendCodeTextView. Closing the dialog
                    // here pairs with refreshing its captcha on failure, so the user can enter a
                    // new captcha and retry.
                    sendCodeButton.startCountdown(60);
                    verifyDialog.cancel();

                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                    verifyDialog.refreshCaptcha();
                }

            }
        });
    }

    /**
     * 登录接口
     */
    public void signIn(String password) {
        // Signs in with the unmasked intent number, the same value used in the reset request.
        final String username = phone;
        //设置参数
        Map<String, String> map = RequestParamsFactory.createBaseParams();
        map.put("cellphone", username);
        map.put("password", password);

        RetrofitClient.postWithParams("user/sign_in", map, new ResultObserver<TokenBean>() {
            @Override
            public void onFinish() {
                // Whenever ResultObserver invokes onFinish, this logs out, finishes and shows the
                // re-login toast, whichever branch onResult took.
                LoadingDialogManager.getInstance().dismiss();
                MyApplication.getInstance().logout();
                finish();
                ToastUtils.showToast("找回登录密码成功，请重新登录");
            }

            @Override
            public void onResult(ResultCode resultCode, TokenBean result) {
                LoadingDialogManager.getInstance().dismiss();
                if (resultCode.isSuccess()) {
                    // result is read only on success. The token, the phone as user name and the
                    // new password are then saved through PrefsManager.
                    String token = result.access_token;
                    PrefsManager.getInstance().setAccessToken(token);
                    //保存用户名和密码
                    PrefsManager.getInstance().setUserName(username);
                    PrefsManager.getInstance().setPassWord(password);
                    finish();
                    ToastUtils.showToast("找回登录密码成功");
                } else {
                    // The reset has already succeeded by this point, so a failed sign-in tells the
                    // user to log in again, logs out, and then shows the server message.
                    ToastUtils.showToast("找回登录密码成功，请重新登录");
                    //退出当前登录，重新登录
                    MyApplication.getInstance().logout();
                    finish();
                    ToastUtils.showToast(resultCode.getMsg());

                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regain_login_send:
                // Validation order is a null phone first, then fewer than 6 characters. A
                // 6-character number passes here, although the display masking needs at least 7.
                if (phone == null) {
                    ToastUtils.showToast("手机号码为空");
                    return;
                }
                if (phone.length() < 6) {
                    ToastUtils.showToast("手机号码不合法");
                    return;
                }

                //显示验证码界面
                verifyDialog = new CaptchaDialog(oldRegainLoginPasswordActivity.this, R.style.my_dialog_floating, phone, new CaptchaDialog.OnCaptchaListener() {
                    @Override
                    public void onConfirm(String code) {
                        sendSmsCode(phone, code);//发送短信验证码
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The SMS request is sent only from onConfirm; onCancel is empty, so cancelling
                // sends nothing.
                verifyDialog.show();
                break;
            case R.id.regain_login_ok:
                // Checks run in order and stop at the first failure: SMS code present, new
                // password present, length 8 to 20, no illegal characters per CommonUtils,
                // isValidPassword true, confirmation present, confirmation equal. For example,
                // "abc12345" passes the length check at 8 characters, while "abc1234" is rejected.
                // These lengths count spaces, unlike the watcher's trimmed checks.
                if (smsCodeInput.getText().length() < 1) {
                    ToastUtils.showToast("请输入短信验证码");
                    return;
                }

                if (newPasswordInput.getText().length() < 1) {
                    ToastUtils.showToast("请输入新密码");
                    return;
                }
                if (newPasswordInput.getText().length() < 8 || newPasswordInput.getText().length() > 20) {
                    ToastUtils.showToast("密码长度为8-20之间");
                    return;
                }
                if (CommonUtils.containsIllegalChar(newPasswordInput.getText().toString())) {
                    ToastUtils.showToast("密码不能包含非法字符");
                    return;
                }
                if (!CommonUtils.isValidPassword(newPasswordInput.getText().toString())) {
                    ToastUtils.showToast("密码必须包含字母、数字、符号中至少2种");
                    return;
                }
                if (confirmPasswordInput.getText().length() < 1) {
                    ToastUtils.showToast("请再次輸入密码");
                    return;
                }
                if (!confirmPasswordInput.getText().toString().equals(newPasswordInput.getText().toString())) {
                    ToastUtils.showToast("两次密码不一致");
                    return;
                }
                submitNewPassword(phone);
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
            // Uses trimmed lengths, so a field holding only spaces keeps submit disabled, while
            // onClick's checks count the spaces.
            if (smsCodeInput.getText().toString().trim().length() > 0 && newPasswordInput.getText().toString().trim().length() > 0 && confirmPasswordInput.getText().toString().trim().length() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }
}
