/*
 * Lets the user change the six-character trade password. Three inputs each get a text watcher, and
 * the submit view starts disabled. onClick checks the inputs in a fixed order and shows a toast
 * for the first check that fails. Only when every check passes does submitPasswordRevision show
 * the loading dialog and post the old and new values, with RevisePayCallback receiving the reply.
 * The confirm field is only compared on the device and is never sent.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtil;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.loopj.android.http.RequestParams;

public class RevisePayPasswordActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {

    private Toolbar toolbar;
    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    TextView submitButton;

    /**
     * Sets up the toolbar and binds the three inputs and the submit view. Each field gets its own
     * RevisePayTextWatcher instance, and each instance holds this activity.
     */
    private void initView() {
        toolbar = getToolbar();
        toolbar.setTitle("修改交易密码");
        setSupportActionBar(toolbar);

        oldPasswordEdit = (EditText) findViewById(R.id.edit_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.edit_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.edit_confirm_password);
        submitButton = (TextView) findViewById(R.id.btn_submit);

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        findViewById(R.id.btn_submit).setOnClickListener(this);

        oldPasswordEdit.addTextChangedListener(new RevisePayTextWatcher(this));
        newPasswordEdit.addTextChangedListener(new RevisePayTextWatcher(this));
        confirmPasswordEdit.addTextChangedListener(new RevisePayTextWatcher(this));

        // The submit view starts disabled, and nothing in this class enables it again, so enabling
        // it is left to the watchers.
        submitButton.setEnabled(false);

    }

    /**
     * The loading dialog is shown before the asynchronous post. Only the old and new values go
     * into the request, because onClick has already matched the confirmation against the new
     * value.
     */
    public void submitPasswordRevision() {

        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());

        RequestParams params = RequestParamsFactory.create();
        params.put("old_paypassword", oldPasswordEdit.getText().toString());
        params.put("new_paypassword", newPasswordEdit.getText().toString());

        ApiClient.post(getActivityContext(), "user/reset/paypassword", params, new RevisePayCallback(this));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Checks run top to bottom and stop at the first failure. For example, old 123456
                // and new 12345 fail the length check and show the six-digit toast without
                // reaching the confirm checks. Only the character count is compared with 6.
                if (oldPasswordEdit.getText().length() < 1) {
                    ToastUtil.show("两次密码不一致");
                } else if (newPasswordEdit.getText().length() < 1) {
                    ToastUtil.show("请输入新密码");
                } else if (newPasswordEdit.getText().length() != 6) {
                    ToastUtil.show("交易密码为6位数字");
                } else if (confirmPasswordEdit.getText().length() < 1) {
                    ToastUtil.show("请再次输入密码");
                } else if (!confirmPasswordEdit.getText().toString().equals(newPasswordEdit.getText().toString())) {
                    ToastUtil.show("两次密码不一致");
                } else {
                    submitPasswordRevision();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there reads from it.
        setContentView(R.layout.activity_revise_pay_password);

        initView();
    }
}
