/*
 * Changes the login password by posting the old and new passwords, then signs in again with the
 * new one, using the user name saved in PrefsManager. onClick validates the form before
 * submitRevisePassword sends the reset request. A successful reset hands the new password to
 * signIn, which either saves the fresh token and credentials or logs the user out. The three
 * FormFieldWatcher instances keep submit enabled only while all three fields contain non-blank
 * text.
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

import java.util.Map;

/**
 * Description : 修改登录密码界面
 */
@Deprecated
public class oldReviseLoginPasswordActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_password_revise_login);
        initViews();
    }

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("修改登录密码");
        setSupportActionBar(toolbar);
        oldPasswordInput = (EditText) findViewById(R.id.revise_login_old);
        newPasswordInput = (EditText) findViewById(R.id.revise_login_new);
        confirmPasswordInput = (EditText) findViewById(R.id.revise_login_again);
        submitButton = (TextView) findViewById(R.id.revise_login_ok);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldReviseLoginPasswordActivity.this.finish();
            }
        });
        findViewById(R.id.revise_login_ok).setOnClickListener(this);
        // Disabled before the watchers are attached, so it stays off until every field has been
        // filled.
        submitButton.setEnabled(false);

        oldPasswordInput.addTextChangedListener(new FormFieldWatcher());
        newPasswordInput.addTextChangedListener(new FormFieldWatcher());
        confirmPasswordInput.addTextChangedListener(new FormFieldWatcher());
    }

    /**
     * 登录接口
     */
    public void signIn(String password) {
        // The account comes from stored preferences, not from an intent, so this screen depends on
        // a user name saved by an earlier sign-in.
        final String username = PrefsManager.getInstance().getUserName();
        //设置参数
        Map<String, String> map = RequestParamsFactory.createBaseParams();
        map.put("cellphone", username);
        map.put("password", password);

        RetrofitClient.postWithParams("user/sign_in", map, new ResultObserver<TokenBean>() {
            @Override
            public void onFinish() {
                // Whenever ResultObserver calls onFinish, this logs out, closes the screen and
                // shows the re-login toast, whichever branch onResult took.
                LoadingDialogManager.getInstance().dismiss();
                MyApplication.getInstance().logout();
                finish();
                ToastUtils.showToast("修改登录密码成功，请重新登录");
            }

            @Override
            public void onResult(ResultCode resultCode, TokenBean result) {
                LoadingDialogManager.getInstance().dismiss();
                if (resultCode.isSuccess()) {
                    // On success the new token replaces the stored one, and the saved password is
                    // updated, so the stored credentials match the changed password.
                    String token = result.access_token;
                    PrefsManager.getInstance().setAccessToken(token);
                    //保存用户名和密码
                    PrefsManager.getInstance().setUserName(username);
                    PrefsManager.getInstance().setPassWord(password);
                    finish();
                    ToastUtils.showToast("修改登录密码成功");
                } else {
                    // The reset has already succeeded, so a failed sign-in only asks the user to
                    // log in again, logs out and shows the server message.
                    ToastUtils.showToast("修改登录密码成功，请重新登录");
                    //退出当前登录，重新登录
                    MyApplication.getInstance().logout();
                    finish();
                    ToastUtils.showToast(resultCode.getMsg());

                }
            }
        });

    }

    /**
     * 发送修改登录接口
     */
    public void submitRevisePassword() {
        // The loading dialog shown here is dismissed in this request's callbacks, and again by
        // signIn's callbacks after a successful reset.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        // Built from createHeaders, unlike signIn's createBaseParams. Both passwords are sent
        // untrimmed.
        Map<String, String> map = RequestParamsFactory.createHeaders();
        // Captured as final so the callback can pass exactly the submitted new password to signIn.
        final String password = newPasswordInput.getText().toString();
        map.put("old_password", oldPasswordInput.getText().toString());
        map.put("new_password", newPasswordInput.getText().toString());
        RetrofitClient.postWithParams("user/reset_password", map, new ResultObserver() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode resultCode, Object obj) {
                if (resultCode.isSuccess()) {
                    // Sign-in with the new password follows only a successful reset; on failure
                    // the server message is shown and the form stays open.
                    signIn(password);
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                    LoadingDialogManager.getInstance().dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.revise_login_ok:
                // Checks stop at the first failure: old password present, new password present,
                // new length 8 to 20, no illegal characters per CommonUtils, isValidPassword true,
                // confirmation present and equal. For example, "pass1234" at 8 characters passes
                // the length check, while "pass123" does not.
                if (oldPasswordInput.getText().length() < 1) {
                    ToastUtils.showToast("请输入原密码");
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
                    ToastUtils.showToast("请再次输入密码");
                    return;
                }
                if (!confirmPasswordInput.getText().toString().equals(newPasswordInput.getText().toString())) {
                    ToastUtils.showToast("两次密码不一致");
                    return;
                }
                submitRevisePassword();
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
            // Uses trimmed lengths, so fields holding only whitespace keep submit disabled, while
            // onClick counts the spaces.
            if (oldPasswordInput.getText().toString().trim().length() > 0 && newPasswordInput.getText().toString().trim().length() > 0 && confirmPasswordInput.getText().toString().trim().length() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }
}
