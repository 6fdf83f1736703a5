/*
 * Drives the forgot-password screen: the phone number arrives as the "username" intent extra and
 * is shown in a text field, and the user types an SMS code, a new password and its confirmation. A
 * send-code click checks the phone and opens a CaptchaDialog, whose confirm asks the presenter for
 * an SMS code; the presenter answers through onSendCodeResult. An OK click runs a chain of field
 * checks, then calls presenter.resetPassword, and onResetResult closes the screen on success. Text
 * watchers keep the OK button disabled until all four fields hold text.
 */
package com.bm.jubaopen.ui.activity.login.password;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.listener.SimpleTextWatcher;
import com.bm.jubaopen.ui.widget.CaptchaDialog;
import com.bm.jubaopen.ui.widget.SendCodeTextView;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.ToastUtils;

public class PasswordActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener, PasswordContract.PasswordView {

    private Toolbar toolbar;
    private SendCodeTextView sendCodeView;
    private TextView usernameText, okButton;
    private EditText codeText, passwordText, confirmText;
    private String username;
    private PasswordContract.PasswordPresenter presenter;
    /**
     * Created only by a send-code click that passes the phone checks; onSendCodeResult uses it
     * without a null check, so a send result must follow such a click.
     */
    private CaptchaDialog captchaDialog;

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("忘记密码");
        setSupportActionBar(toolbar);

        usernameText = (TextView) findViewById(R.id.password_username);
        codeText = (EditText) findViewById(R.id.password_code);
        passwordText = (EditText) findViewById(R.id.password_password);
        confirmText = (EditText) findViewById(R.id.password_again);
        sendCodeView = (SendCodeTextView) findViewById(R.id.password_send);
        okButton = (TextView) findViewById(R.id.password_ok);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Same view as okButton, looked up again by id, so OK clicks reach the switch in onClick.
        findViewById(R.id.password_ok).setOnClickListener(this);
        usernameText.addTextChangedListener(new PasswordFieldWatcher());
        codeText.addTextChangedListener(new PasswordFieldWatcher());
        passwordText.addTextChangedListener(new PasswordFieldWatcher());
        confirmText.addTextChangedListener(new PasswordFieldWatcher());
        sendCodeView.setOnClickListener(this);
        // Starts disabled because every field starts empty; PasswordFieldWatcher turns it on.
        okButton.setEnabled(false);

        username = getIntent().getStringExtra("username");
        // String concatenation turns a missing extra into the text "null" instead of throwing.
        usernameText.setText("" + username);
        // Created after the views are bound, because the presenter's callbacks update them.
        presenter = new PasswordPresenterImpl(this);
    }

    @Override
    public void onSendCodeResult(ResultCode resultCode) {
        if (resultCode.isSuccess()) {
            ToastUtils.showToast("验证码发送成功，请注意查收");
            // Countdown of 60 seconds on the send-code view.
            sendCodeView.startCountdown(60);
            // The dialog closes only on success; on failure refreshCaptcha keeps it open with a
            // new image for another try.
            captchaDialog.cancel();
        } else {
            ToastUtils.showToast(resultCode.getMsg());
            captchaDialog.refreshCaptcha();
        }
    }

    @Override
    public void onResetResult(ResultCode resultCode) {
        if (resultCode.isSuccess()) {
            ToastUtils.showToast("修改密码成功");
            finish();
        } else {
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
            case R.id.password_send:
                // Checks the untrimmed text: empty gives the first toast, then anything under 11
                // characters or not starting with "1" is rejected, so "1380013" fails on length
                // while a 12-character text starting with "1" passes.
                if (usernameText.getText().length() < 1) {
                    ToastUtils.showToast("请输入手机号码");
                } else if (usernameText.getText().length() < 11 || !usernameText.getText().toString().startsWith("1")) {
                    ToastUtils.showToast("请输入正确的手机号");
                } else {
                    captchaDialog = new CaptchaDialog(this, R.style.my_dialog_floating,
                            usernameText.getText().toString(), new CaptchaDialog.OnCaptchaListener() {
                        @Override
                        public void onConfirm(String captcha) {
                            // Only the phone sent to the server is trimmed; the checks above
                            // counted the untrimmed text.
                            presenter.requestSmsCode(usernameText.getText().toString().trim(), captcha);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    captchaDialog.show();
                }
                break;
            case R.id.password_ok:
                // Only the first failing check shows its toast, and nothing is sent; for example,
                // a 7-character password stops at the length check before the character and
                // confirmation checks run.
                if (usernameText.getText().length() < 1) {
                    ToastUtils.showToast("请输入手机号码");
                } else if (usernameText.getText().length() < 11 || !usernameText.getText().toString().startsWith("1")) {
                    ToastUtils.showToast("请输入正确的手机号");
                } else if (codeText.getText().length() < 1) {
                    ToastUtils.showToast("请输入验证码");
                } else if (passwordText.getText().length() < 1) {
                    ToastUtils.showToast("请输入密码");
                } else if (passwordText.getText().length() < 8 || passwordText.getText().length() > 20) {
                    ToastUtils.showToast("密码长度为8-20之间");
                } else if (CommonUtils.containsIllegalChar(passwordText.getText().toString())) {
                    ToastUtils.showToast("密码不能包含非法字符");
                } else if (!CommonUtils.isValidPassword(passwordText.getText().toString())) {
                    ToastUtils.showToast("密码必须包含字母、数字、符号中至少2种");
                } else if (confirmText.getText().length() < 1) {
                    ToastUtils.showToast("请输入确认密码");
                } else if (!passwordText.getText().toString().equals(confirmText.getText().toString())) {
                    ToastUtils.showToast("两次密码输入不一致");
                } else {
                    // Phone and code are trimmed, but the password is sent exactly as typed, the
                    // same text just compared with the confirmation.
                    presenter.resetPassword(usernameText.getText().toString().trim(),
                            passwordText.getText().toString(),
                            codeText.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_password);
        initViews();
    }

    /**
     * Each of the four fields has its own instance, but every instance checks all four fields, so
     * an edit to any field recomputes whether OK is enabled.
     */
    class PasswordFieldWatcher extends SimpleTextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (usernameText.getText().toString().length() > 0 &&
                    codeText.getText().toString().length() > 0 &&
                    passwordText.getText().toString().length() > 0 &&
                    confirmText.getText().toString().length() > 0) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }
    }
}
