/*
 * Resets a forgotten login password for the phone passed in the "phone" extra. The user asks for
 * an SMS code, then enters the code and a new password twice. Local checks gate resetPassword,
 * which sends the new password to ForgetPasswordCallback. signIn takes the phone from UserSession,
 * not from the extra, and sends SignInCallback a sign-in request. The three RegainInputWatcher
 * instances sit on the inputs and presumably control whether submit is enabled.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.ui.activity.more.SignInCallback;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtil;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.UserSession;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.widget.SendCodeTextView;
import com.loopj.android.http.RequestParams;

public class RegainLoginPasswordActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {

    private Toolbar toolbar;

    EditText codeInput;
    private TextView phoneView;
    EditText newPasswordInput;
    EditText confirmPasswordInput;

    TextView submitButton;

    private String phone;

    SendCodeTextView sendCodeButton;

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("找回登录密码");

        setSupportActionBar(toolbar);

        codeInput = (EditText) findViewById(R.id.input_code);
        phoneView = (TextView) findViewById(R.id.text_phone);
        newPasswordInput = (EditText) findViewById(R.id.input_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.input_confirm_password);
        submitButton = (TextView) findViewById(R.id.text_submit);
        sendCodeButton = (SendCodeTextView) findViewById(R.id.text_send_code);

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        findViewById(R.id.text_submit).setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        // Each input gets its own watcher instance, and each watcher gets a reference to this
        // activity.
        codeInput.addTextChangedListener(new RegainInputWatcher(this));
        newPasswordInput.addTextChangedListener(new RegainInputWatcher(this));
        confirmPasswordInput.addTextChangedListener(new RegainInputWatcher(this));

        // For example, 13812345678 is shown as 138****5678. A number shorter than 7 characters is
        // shown as-is, or as empty when null.
        phone = getIntent().getStringExtra("phone");
        // mask the middle digits of the phone number
        phoneView.setText(phone!=null && phone.length()>=7 ?
                phone.substring(0,3)+ "****" +phone.substring(7) : phone);
        // Submit starts disabled. Nothing in this class enables it again.
        submitButton.setEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_regain_login_password);
        initViews();
    }

    /**
     * The code request uses common parameters with no token. Its result goes to SendCodeCallback.
     */
    public void sendCode(String cell) {
        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        RequestParams params = RequestParamsFactory.createCommonParams();
        params.put("cellphone", cell);
        ApiClient.get(getActivityContext(), "msg/send_forget_password_code", params, new SendCodeCallback(this));
    }

    /**
     * The password is sent untrimmed while the SMS code is trimmed. The same password also goes to
     * ForgetPasswordCallback.
     */
    public void resetPassword(String cell) {
        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        String password = newPasswordInput.getText().toString();
        RequestParams params = RequestParamsFactory.createCommonParams();
        params.put("cellphone", cell);
        params.put("password", password);
        params.put("code", codeInput.getText().toString().trim());
        ApiClient.post(getActivityContext(), "user/forget_password", params, new ForgetPasswordCallback(this, password));
    }

    /**
     * The phone comes from the session, so it can differ from the number this screen was opened
     * with.
     */
    public void signIn(String password) {
        String phone=UserSession.getInstance().getCellphone();
        RequestParams params = RequestParamsFactory.createCommonParams();
        params.put("cellphone", phone);
        params.put("password", password);
        ApiClient.post(getActivityContext(), "user/sign_in", params, new SignInCallback(this, phone, password));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_send_code:
                // This only requires six characters. Unlike the masking rule, it does not require
                // seven.
                if(phone == null) {
                    ToastUtil.show("手机号码为空");
                } else if(phone.length() < 6) {
                    ToastUtil.show("手机号码不合法");
                } else {
                    sendCode(phone);
                }
                break;
            case R.id.text_submit:
                // Checks stop at the first failure. The new password must be 6 to 20 characters
                // long and must match the confirmation exactly, with no trimming.
                if(codeInput.getText().length() < 1) {
                    ToastUtil.show("请输入短信验证码");
                } else if(newPasswordInput.getText().length() < 1) {
                    ToastUtil.show("请输入新密码");
                } else if(newPasswordInput.getText().length() < 6 || newPasswordInput.getText().length() > 20) {
                    ToastUtil.show("密码长度为6-20之间");
                } else if(confirmPasswordInput.getText().length() < 1) {
                    ToastUtil.show("请再次輸入密码");
                } else if(!confirmPasswordInput.getText().toString().equals(newPasswordInput.getText().toString())) {
                    ToastUtil.show("两次密码不一致");
                } else {
                    resetPassword(phone);
                }
                break;
        }
    }
}
