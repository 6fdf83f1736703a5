/*
 * Screen for recovering a forgotten login password with an SMS code. The phone number comes from
 * the launching intent's "phone" extra and is shown masked. CaptchaDialog collects a picture
 * captcha, and the presenter uses it with the phone to request the SMS code, reporting back
 * through onSendCodeResult. Submit stays disabled until all three fields hold non-blank text. A
 * tap checks the new password locally before the presenter resets it. onPasswordReset closes the
 * screen, logging the user out first when it is given false.
 */
package com.bm.jubaopen.ui.activity.user.regainLoginPassword;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.listener.SimpleTextWatcher;
import com.bm.jubaopen.ui.widget.CaptchaDialog;
import com.bm.jubaopen.ui.widget.SendCodeTextView;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.ToastUtils;

public class RegainLoginPasswordActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener, RegainLoginPasswordContract.View {

    private Toolbar toolbar;
    private EditText smsCodeEdit, newPasswordEdit, againPasswordEdit;
    private TextView submitView, phoneText;
    private SendCodeTextView sendCodeView;

    /**
     * Kept in a field because onSendCodeResult runs later and must either cancel the dialog or
     * refresh its captcha. It is null until the send button is tapped with a phone that passes the
     * checks in onClick.
     */
    private CaptchaDialog sendCodeDialog;

    /**
     * Raw number from the intent extra. It is null when the extra is absent, and the send button
     * reports that case with a toast.
     */
    private String phone;
    private RegainLoginPasswordContract.Presenter presenter;

    private void initViews(){
        toolbar = getToolbar();
        toolbar.setTitle("找回登录密码");
        setSupportActionBar(toolbar);
        // The presenter is created before any listener is attached, so clicks reach a ready
        // presenter.
        presenter = new RegainLoginPasswordPresenter(this);
        smsCodeEdit = (EditText)findViewById(R.id.regain_login_sms);
        phoneText = (TextView)findViewById(R.id.regain_login_phone);
        newPasswordEdit = (EditText)findViewById(R.id.regain_login_new);
        againPasswordEdit = (EditText)findViewById(R.id.regain_login_again);
        submitView = (TextView)findViewById(R.id.regain_login_ok);
        sendCodeView = (SendCodeTextView) findViewById(R.id.regain_login_send);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.regain_login_ok).setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        // Each field gets its own watcher, but every watcher re-checks all three fields, so the
        // submit state is correct whichever field changed last.
        smsCodeEdit.addTextChangedListener(new ButtonEnableWatcher());
        newPasswordEdit.addTextChangedListener(new ButtonEnableWatcher());
        againPasswordEdit.addTextChangedListener(new ButtonEnableWatcher());

        phone = getIntent().getStringExtra("phone");
        // Masks the fourth to seventh characters, so "13812345678" becomes "138****5678". A
        // 7-character value becomes "123****" because substring(7) is empty. Null or shorter
        // values are shown unmasked.
        phoneText.setText(phone != null && phone.length() >= 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
        // Starts disabled because the watchers only react to later edits.
        submitView.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.regain_login_send:
                // A null phone, or one shorter than 6 characters, is rejected before any dialog
                // opens. Otherwise a new dialog is built on each tap, and its confirmed captcha
                // text goes to verifySmsCode.
                if (phone == null) {
                    ToastUtils.showToast("手机号码为空");
                } else if (phone.length() < 6) {
                    ToastUtils.showToast("手机号码不合法");
                } else {
                    sendCodeDialog = new CaptchaDialog(this, R.style.my_dialog_floating, phone, new CaptchaDialog.OnCaptchaListener() {

                        @Override
                        public void onConfirm(String code) {
                            presenter.verifySmsCode(phone, code);
                        }

                        @Override
                        public void onCancel() {}
                    });
                    sendCodeDialog.show();
                }
                break;
            case R.id.regain_login_ok:
                // Checks run in order and stop at the first failure, so one toast shows per tap.
                // The new password must be 8 to 20 characters, contain nothing
                // CommonUtils.containsIllegalChar rejects, pass isValidPassword (which the message
                // says needs at least two of letters, digits and symbols), and equal the repeated
                // entry. Only the SMS code is trimmed before sending; the passwords go as typed.
                if(smsCodeEdit.getText().length() < 1){
                    ToastUtils.showToast("请输入短信验证码");
                }
                else if(newPasswordEdit.getText().length() < 1){
                    ToastUtils.showToast("请输入新密码");
                }
                else if(newPasswordEdit.getText().length() < 8 || newPasswordEdit.getText().length() > 20){
                    ToastUtils.showToast("密码长度为8-20之间");
                }
                else if(CommonUtils.containsIllegalChar(newPasswordEdit.getText().toString())){
                    ToastUtils.showToast("密码不能包含非法字符");
                }
                else if(!CommonUtils.isValidPassword(newPasswordEdit.getText().toString())){
                    ToastUtils.showToast("密码必须包含字母、数字、符号中至少2种");
                }
                else if(againPasswordEdit.getText().length() < 1){
                    ToastUtils.showToast("请再次輸入密码");
                }
                else if(!againPasswordEdit.getText().toString().equals(newPasswordEdit.getText().toString())){
                    ToastUtils.showToast("两次密码不一致");
                }
                else{
                    presenter.resetPassword(phone, newPasswordEdit.getText().toString(), smsCodeEdit.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSendCodeResult(ResultCode result) {
        // On success the send button counts down from 60 and the dialog is cancelled. On failure
        // the server message is shown and a new captcha is loaded, so the user can retry in the
        // same dialog.
        if (result.isSuccess()) {
            ToastUtils.showToast("验证码发送成功，请注意查收");
            sendCodeView.startCountdown(60);
            sendCodeDialog.cancel();
        } else {
            ToastUtils.showToast(result.getMsg());
            sendCodeDialog.refreshCaptcha();
        }
    }

    @Override
    public void onPasswordReset(boolean success) {
        // False makes the screen drop the session before closing; true just closes the screen.
        if (!success) {
            MyApplication.getInstance().logout();
        }
        finish();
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_password_regain_login);
        initViews();
    }

    /**
     * Tests only blank versus filled, so a field holding only spaces keeps submit disabled. The
     * length and content rules are left to onClick.
     */
    class ButtonEnableWatcher extends SimpleTextWatcher{

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(smsCodeEdit.getText().toString().trim().length() > 0 &&
                    newPasswordEdit.getText().toString().trim().length() > 0 &&
                    againPasswordEdit.getText().toString().trim().length() > 0){
                submitView.setEnabled(true);
            }
            else{
                submitView.setEnabled(false);
            }
        }
    }
}
