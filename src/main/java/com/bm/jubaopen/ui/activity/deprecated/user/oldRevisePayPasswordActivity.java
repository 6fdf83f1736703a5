/*
 * Lets the user change a trading password: three input fields control whether the submit view is
 * enabled, the click handler checks the entries, and a POST sends the old and new passwords. Every
 * field has a watcher that re-checks all three fields after each edit. The submit view is enabled
 * only when none of them is blank after trimming. A tap then runs ordered checks, and the first
 * failure shows a toast and stops. Only when all checks pass does submitPayPasswordRevise show a
 * loading dialog and post the request. On success the screen closes; otherwise the server's
 * message is shown.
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
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.Map;

@Deprecated
public class oldRevisePayPasswordActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText repeatPasswordInput;
    /**
     * This is the same view as R.id.revise_pay_ok, which gets this activity as its click listener.
     * It starts disabled and is enabled only by PayPasswordTextWatcher.
     */
    private TextView submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_password_revise_pay);

        initViews();
    }

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("修改交易密码");
        setSupportActionBar(toolbar);

        oldPasswordInput = (EditText) findViewById(R.id.revise_pay_old);
        newPasswordInput = (EditText) findViewById(R.id.revise_pay_new);
        repeatPasswordInput = (EditText) findViewById(R.id.revise_pay_again);
        submitButton = (TextView) findViewById(R.id.revise_pay_ok);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置监听
        findViewById(R.id.revise_pay_ok).setOnClickListener(this);

        // Each field gets its own watcher instance, but every instance checks all three fields, so
        // editing any one of them updates the submit view.
        oldPasswordInput.addTextChangedListener(new PayPasswordTextWatcher());
        newPasswordInput.addTextChangedListener(new PayPasswordTextWatcher());
        repeatPasswordInput.addTextChangedListener(new PayPasswordTextWatcher());

        // Disabled at start because the fields begin empty and no watcher runs until some text
        // changes.
        submitButton.setEnabled(false);
    }

    class PayPasswordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // trim() makes input of only spaces count as empty; for example '  ' in any field
            // keeps the submit view disabled.
            if (oldPasswordInput.getText().toString().trim().length() > 0 &&
                    newPasswordInput.getText().toString().trim().length() > 0 &&
                    repeatPasswordInput.getText().toString().trim().length() > 0) {
                submitButton.setEnabled(true);
            }else {
                submitButton.setEnabled(false);
            }
        }
    }

    public void submitPayPasswordRevise () {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        // Starts from the common header map and adds only the old and new passwords. The repeat
        // entry is compared locally and never sent.
        Map<String, String> map = RequestParamsFactory.createHeaders();
        map.put("old_paypassword", oldPasswordInput.getText().toString());
        map.put("new_paypassword", newPasswordInput.getText().toString());

        // The loading dialog is dismissed in both callbacks, so it closes whichever of them runs.
        RetrofitClient.postWithParams("user/reset/paypassword", map, new ResultObserver() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode code, Object data) {
                LoadingDialogManager.getInstance().dismiss();
                // On success the activity finishes and returns to the previous screen. On failure
                // it stays open with the entries kept, so the user can retry.
                if (code.isSuccess()) {
                    ToastUtils.showToast("修改交易密码成功");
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
            // Checks run in this order and stop at the first failure: old present, new present,
            // new exactly 6 characters, repeat present, repeat equal to new. For example, a new
            // value of '12345' fails the length check before the repeat field is looked at.
            case R.id.revise_pay_ok:
                //判断是否输入了老密码
                if (oldPasswordInput.getText().length() < 1) {
                    ToastUtils.showToast("两次密码不一致");
                }else if (newPasswordInput.getText().length() < 1) {
                    ToastUtils.showToast("请输入新密码");
                }else if (newPasswordInput.getText().length() != 6) {
                    ToastUtils.showToast("交易密码为6位数字");
                }else if (repeatPasswordInput.getText().length() < 1) {
                    ToastUtils.showToast("请再次输入密码");
                }else if (!repeatPasswordInput.getText().toString().equals(newPasswordInput.getText().toString())) {
                    //判断新密码和重复密码是否一致
                    ToastUtils.showToast("两次密码不一致");
                }else {
                    submitPayPasswordRevise();
                }

                break;
        }
    }
}
