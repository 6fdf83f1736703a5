/*
 * Screen for changing the login password. The confirm button runs field checks in onClick, and
 * only when all of them pass does resetPassword show a loading dialog and post the old and new
 * passwords with secure params to user/reset_password. ResetPasswordCallback receives this
 * activity and the new password. signIn posts the session's cellphone and a given password to
 * user/sign_in through SignInCallback. Each input has a PasswordTextWatcher bound to its
 * TextInputLayout.
 */
package com.bm.jubaopen.ui.activity.more;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.ApiParams;
import com.bm.jubaopen.util.LoadingDialog;
import com.bm.jubaopen.util.UserSession;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;

public class EditPasswordActivity extends BaseFragmentActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private EditText oldPassword,newPassword,confirmPassword;
    private TextInputLayout oldLayout,newLayout,confirmLayout;

    private void initViews(){
        toolbar=getToolbar();
        toolbar.setTitle("修改登录密码");
        setSupportActionBar(toolbar);
        oldPassword=(EditText)findViewById(R.id.password_old);
        newPassword=(EditText)findViewById(R.id.password_password);
        confirmPassword=(EditText)findViewById(R.id.password_again);
        oldLayout=(TextInputLayout)findViewById(R.id.password_old_layout);
        newLayout=(TextInputLayout)findViewById(R.id.password_password_layout);
        confirmLayout=(TextInputLayout)findViewById(R.id.password_again_layout);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        findViewById(R.id.password_ok).setOnClickListener(this);

        oldPassword.addTextChangedListener(new PasswordTextWatcher(this,oldLayout));
        newPassword.addTextChangedListener(new PasswordTextWatcher(this,newLayout));
        confirmPassword.addTextChangedListener(new PasswordTextWatcher(this,confirmLayout));

    }

    /**
     * Reads the cellphone from UserSession at call time and hands it and the password to the
     * callback along with the request.
     */
    public void signIn(String password) {
        String cellphone = UserSession.getInstance().getCellphone();
        RequestParams params = ApiParams.getParams();
        params.put("cellphone", cellphone);
        params.put("password", password);
        ApiClient.post(getContext(), "user/sign_in", params, new SignInCallback(this, cellphone, password));
    }
    public void resetPassword(){
        // The dialog is shown before the request goes out, and nothing in this class closes it.
        LoadingDialog.getInstance().show(getSupportFragmentManager().beginTransaction());
        RequestParams params=ApiParams.getSecureParams();
        // Kept in a local so the callback gets the same new password that is sent to the server.
        String password = newPassword.getText().toString();
        params.put("old_password",oldPassword.getText().toString());
        params.put("new_password",newPassword.getText().toString());
        ApiClient.post(getContext(), "user/reset_password", params, (new ResetPasswordCallback(this, password)));


    }


    @Override
    public void onClick(View v) {
        // Checks run in order and stop at the first failure, putting the error on that field: old
        // password present, new password present and 6 to 20 characters long, confirmation present
        // and equal to the new password. For example, a 5-character new password fails the length
        // check and no request is made.
        switch (v.getId()){
            case R.id.password_ok:
                if (oldPassword.getText().length()<1){
                    oldPassword.setError("请输入原密码");
                    return;
                }
                if (newPassword.getText().length()<1){
                    newPassword.setError("请输入新密码");
                    return;
                }
                if (newPassword.getText().length()<6||newPassword.getText().length()>20){
                    newPassword.setError("密码长度为6-20之间");
                    return;
                }
                if (confirmPassword.getText().length()<1){
                    confirmPassword.setError("请再次輸入密码");
                    return;
                }
                if (!confirmPassword.getText().toString().equals(newPassword.getText().toString())){
                    confirmPassword.setError("两次密码不一致");
                    return;
                }
                resetPassword();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_edit_password);
        initViews();
    }
}
