/*
 * Screen for resetting the trading password with identity details. The confirm button validates
 * the ID number, real name, new password and its repeat in onClick, and resetPayPassword then
 * shows a loading dialog and posts name, id_num and pay_password with secure params to
 * user/reset_pay_password. The repeat field is only compared locally and is not sent. Every input
 * has a PasswordTextWatcher tied to its TextInputLayout, and the toolbar navigation goes to a
 * NavigationClickListener.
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
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;

public class ResetPasswordActivity extends BaseFragmentActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private EditText idCard,name,payPassword,confirmPayPassword;
    private TextInputLayout idCardLayout,nameLayout,passwordLayout,confirmLayout;

    private void initViews(){
        toolbar=getToolbar();
        toolbar.setTitle("重置交易密码");
        setSupportActionBar(toolbar);
        idCard=(EditText)findViewById(R.id.password_idcard);
        name=(EditText)findViewById(R.id.password_name);
        payPassword=(EditText)findViewById(R.id.password_password);
        confirmPayPassword=(EditText)findViewById(R.id.password_again);
        idCardLayout=(TextInputLayout)findViewById(R.id.password_idcard_layout);
        nameLayout=(TextInputLayout)findViewById(R.id.password_name_layout);
        passwordLayout=(TextInputLayout)findViewById(R.id.password_password_layout);
        confirmLayout=(TextInputLayout)findViewById(R.id.password_again_layout);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        findViewById(R.id.password_ok).setOnClickListener(this);
        idCard.addTextChangedListener(new PasswordTextWatcher(this,idCardLayout));
        name.addTextChangedListener(new PasswordTextWatcher(this,nameLayout));
        payPassword.addTextChangedListener(new PasswordTextWatcher(this,passwordLayout));
        confirmPayPassword.addTextChangedListener(new PasswordTextWatcher(this,confirmLayout));

    }
    public void resetPayPassword(){
        // The dialog opens before the post, and nothing in this class closes it.
        LoadingDialog.getInstance().show(getSupportFragmentManager().beginTransaction());
        RequestParams params=ApiParams.getSecureParams();
        params.put("name",name.getText().toString());
        params.put("id_num",idCard.getText().toString());
        params.put("pay_password",payPassword.getText().toString());
        ApiClient.post(getContext(), "user/reset_pay_password", params,(new ResetPayPasswordCallback(this)));

    }
    @Override
    public void onClick(View v) {
        // Checks stop at the first failure and set the error on that field. The ID must be
        // non-empty and at least 18 characters, the name non-empty, the password non-empty and at
        // least 6 characters, and the repeat non-empty and identical. Only lower bounds are
        // checked, so a 17-character ID fails here while a 19-character one moves on to the name
        // check.
        switch (v.getId()){
            case R.id.password_ok:
                if (idCard.getText().length()<1){
                    idCard.setError("请输入身份证号");
                    return;
                }
                // Runs after the empty check, so an empty field gets the missing-value message
                // rather than the length message.
                if (idCard.getText().length()<18){
                    idCard.setError("请输入18位身份证号");
                    return;
                }
                if (name.getText().length()<1){
                    name.setError("请输入真实姓名");
                    return;
                }
                if (payPassword.getText().length()<1){
                    payPassword.setError("请输入新密码");
                    return;
                }
                if (payPassword.getText().length()<6){
                    payPassword.setError("交易密码必须为6位");
                    return;
                }
                if (confirmPayPassword.getText().length()<1){
                    confirmPayPassword.setError("请再次輸入密码");
                    return;
                }
                if (!confirmPayPassword.getText().toString().equals(payPassword.getText().toString())){
                    confirmPayPassword.setError("两次密码不一致");
                    return;
                }
                resetPayPassword();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_reset_password);
        initViews();
    }
}
