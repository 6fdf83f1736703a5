/*
 * Changes the login password of a user who is signed in. The user enters the old password and the
 * new one twice. onClick validates them and then calls resetPassword, which posts both passwords
 * with the session token to ResetPasswordCallback2. signIn builds a sign-in request from the
 * session phone and a given password and hands it to SignInCallback. Three ReviseInputWatcher
 * instances are attached to the inputs after submit is disabled.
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
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtil;
import com.bm.jubaopen.util.UserSession;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.loopj.android.http.RequestParams;

public class ReviseLoginPasswordActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {

    private Toolbar toolbar;

    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;

    TextView submitButton;

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("修改登录密码");

        setSupportActionBar(toolbar);

        oldPasswordInput = (EditText) findViewById(R.id.input_old_password);
        newPasswordInput = (EditText) findViewById(R.id.input_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.input_confirm_password);

        submitButton = (TextView) findViewById(R.id.text_submit);

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        findViewById(R.id.text_submit).setOnClickListener(this);

        // Disabled before the watchers are attached. Nothing in this class enables it again.
        submitButton.setEnabled(false);
        oldPasswordInput.addTextChangedListener(new ReviseInputWatcher(this));
        newPasswordInput.addTextChangedListener(new ReviseInputWatcher(this));
        confirmPasswordInput.addTextChangedListener(new ReviseInputWatcher(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_revise_login_password);
        initViews();
    }

    /**
     * Uses the cellphone stored in UserSession. The sign-in request uses common parameters, not
     * token parameters.
     */
    public void signIn(String password) {
        String phone=UserSession.getInstance().getCellphone();
        RequestParams params = RequestParamsFactory.createCommonParams();
        params.put("cellphone", phone);
        params.put("password", password);
        ApiClient.post(getActivityContext(), "user/sign_in", params, new SignInCallback(this, phone, password));
    }

    /**
     * Neither password is trimmed. The new password is also handed to ResetPasswordCallback2.
     */
    public void resetPassword() {
        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        RequestParams params = RequestParamsFactory.createTokenParams();
        String password = newPasswordInput.getText().toString();
        params.put("old_password", oldPasswordInput.getText().toString());
        params.put("new_password", newPasswordInput.getText().toString());
        ApiClient.post(getActivityContext(), "user/reset_password", params, new ResetPasswordCallback2(this, password));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_submit:
                // Checks stop at the first failure. The new password must be 6 to 20 characters
                // long and must equal the confirmation exactly. The old password is only checked
                // for being non-empty.
                if(oldPasswordInput.getText().length() < 1) {
                    ToastUtil.show("请输入原密码");
                } else if(newPasswordInput.getText().length() < 1) {
                    ToastUtil.show("请输入新密码");
                } else if(newPasswordInput.getText().length() < 6 || newPasswordInput.getText().length() > 20) {
                    ToastUtil.show("密码长度为6-20之间");
                } else if(confirmPasswordInput.getText().length() < 1) {
                    ToastUtil.show("请再次输入密码");
                } else if(!confirmPasswordInput.getText().toString().equals(newPasswordInput.getText().toString())) {
                    ToastUtil.show("两次密码不一致");
                } else {
                    resetPassword();
                }
                break;
        }
    }
}
