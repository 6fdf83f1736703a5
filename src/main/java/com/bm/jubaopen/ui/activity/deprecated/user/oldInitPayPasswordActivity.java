/*
 * Collects a payment password twice, checks it on the device, and posts it to the server. onCreate
 * inflates the layout before initViews, so the view lookups find their widgets. The shared
 * PasswordTextWatcher keeps the submit button enabled only while both fields hold non-blank text.
 * onClick runs the local checks in a fixed order and calls submitPassword only when all of them
 * pass. On a successful reply the screen returns RESULT_OK to its caller and closes.
 */
package com.bm.jubaopen.ui.activity.deprecated.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.listener.SimpleTextWatcher;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.Map;

@Deprecated
public class oldInitPayPasswordActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private EditText passwordInput;
    private EditText confirmInput;
    private TextView submitButton;

    /**
     * Needs the layout already set, since each findViewById call searches the inflated content;
     * the toolbar's back arrow simply finishes the screen.
     */
    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("设置交易密码");
        setSupportActionBar(toolbar);

        passwordInput = (EditText) findViewById(R.id.init_pay_new);
        confirmInput = (EditText) findViewById(R.id.init_pay_again);
        submitButton = (TextView) findViewById(R.id.init_pay_ok);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.init_pay_ok).setOnClickListener(this);

        // Each field gets its own watcher instance, but every watcher reads both fields, so an
        // edit in either one re-evaluates the button.
        passwordInput.addTextChangedListener(new PasswordTextWatcher());
        confirmInput.addTextChangedListener(new PasswordTextWatcher());

        // The button starts disabled because both fields are empty at first; only the watcher
        // turns it on.
        submitButton.setEnabled(false);
    }

    /**
     * Starts from the common header map, adds the trimmed first field as pay_password and posts
     * it. On success it shows a toast, sets RESULT_OK and finishes; on failure it shows the
     * server's message and keeps the input.
     */
    public void submitPassword() {
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("pay_password", passwordInput.getText().toString().trim());

        RetrofitClient.postWithParams("user/set_pay_password", params, new ResultObserver() {

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode code, Object bean) {
                LoadingDialogManager.getInstance().dismiss();

                if (code.isSuccess()) {
                    ToastUtils.showToast("设置交易密码成功");
                    setResult(Activity.RESULT_OK);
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
            case R.id.init_pay_ok:
                // The first failing check shows its toast and stops the rest. For example, "12345"
                // fails the six-character check, and "123456" confirmed as "123465" reaches the
                // mismatch branch.
                if (passwordInput.getText().length() < 1) {
                    ToastUtils.showToast("请输入交易密码");
                    break;
                } else if (passwordInput.getText().length() != 6) {
                    ToastUtils.showToast("交易密码为6位数字");
                }else if (confirmInput.getText().length() < 1) {
                    ToastUtils.showToast("请再次输入密码");
                } else if (!confirmInput.getText().toString().equals(passwordInput.getText().toString())){
                    ToastUtils.showToast("两次密码不一致");

                } else {
                    submitPassword();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_password_init_pay);
        initViews();
    }

    /**
     * Trimmed lengths are used, so a field holding only spaces keeps the button disabled.
     */
    class PasswordTextWatcher extends SimpleTextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (passwordInput.getText().toString().trim().length() > 0
                    && confirmInput.getText().toString().trim().length() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }
}
