/*
 * Screen for changing the pay password: the user types the old password, a new one and a
 * confirmation. The submit control is only enabled while all three fields hold non-blank text. On
 * submit, onClick runs its checks in a fixed order and toasts the first problem it finds; only
 * when every check passes does it hand the old and new passwords to the presenter. The presenter
 * calls back through the view interface to show and hide the loading dialog and, on success, to
 * toast and close the screen.
 */
package com.bm.jubaopen.ui.activity.user.revisePayPassword;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.listener.SimpleTextWatcher;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.ToastUtils;

/**
 * 修改交易密码
 */
public class RevisePayPasswordActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener, RevisePayPasswordContract.RevisePayPasswordView {
    // Views
    private Toolbar toolbar;
    /**
     * The three password inputs; their text is read both by ButtonStateWatcher and by the submit
     * checks in onClick.
     */
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    /**
     * Submit control; it starts disabled and is toggled only by ButtonStateWatcher.
     */
    private TextView submitButton;

    // Presenter
    private RevisePayPasswordContract.RevisePayPasswordPresenter presenter;

    /**
     * Wires the toolbar, presenter, views and listeners. The presenter is built with this activity
     * as its view, so its callbacks land on showLoading, hideLoading and onReviseSuccess below.
     */
    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("修改交易密码");
        setSupportActionBar(toolbar);

        presenter = new RevisePayPasswordPresenterImpl(this);

        oldPasswordInput = findViewById(R.id.revise_pay_old);
        newPasswordInput = findViewById(R.id.revise_pay_new);
        confirmPasswordInput = findViewById(R.id.revise_pay_again);
        submitButton = findViewById(R.id.revise_pay_ok);

        // Back navigation closes the screen without submitting anything.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.revise_pay_ok).setOnClickListener(this);

        // Each field gets its own watcher instance, but every instance checks all three fields, so
        // typing in any one of them re-evaluates the button.
        oldPasswordInput.addTextChangedListener(new ButtonStateWatcher());
        newPasswordInput.addTextChangedListener(new ButtonStateWatcher());
        confirmPasswordInput.addTextChangedListener(new ButtonStateWatcher());


        // Starts disabled because the fields start empty; the watchers only react to later text
        // changes.
        submitButton.setEnabled(false);
    }

    @Override
    public void showLoading() {
        // Shows the shared loading dialog through a new transaction on this activity's fragment
        // manager.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onReviseSuccess() {
        ToastUtils.showToast("修改交易密码成功");
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.revise_pay_ok:
                // Checks stop at the first failure. For example, a 5-character new password passes
                // the non-empty check, fails the length-6 check and never reaches the confirmation
                // checks. Only the character count is checked here.
                if (oldPasswordInput.getText().length() < 1) {
                    ToastUtils.showToast("两次密码不一致");
                } else if (newPasswordInput.getText().length() < 1) {
                    ToastUtils.showToast("请输入新密码");
                } else if (newPasswordInput.getText().length() != 6) {
                    ToastUtils.showToast("交易密码为6位数字");
                } else if (confirmPasswordInput.getText().length() < 1) {
                    ToastUtils.showToast("请再次输入密码");
                } else if (!confirmPasswordInput.getText().toString().equals(newPasswordInput.getText().toString())) {
                    ToastUtils.showToast("两次密码不一致");
                } else {
                    // Only the old and new passwords are sent; the confirmation stays local.
                    presenter.revisePassword(oldPasswordInput.getText().toString(), newPasswordInput.getText().toString());
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, which looks its views up with findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_password_revise_pay);
        initViews();
    }

    /**
     * 输入框监听事件
     */
    class ButtonStateWatcher extends SimpleTextWatcher {
        /**
         * Enables submit only when each field has at least one non-whitespace character after
         * trim; a field holding only spaces keeps the button disabled.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (oldPasswordInput.getText().toString().trim().length() > 0 && newPasswordInput.getText().toString().trim().length() > 0 && confirmPasswordInput.getText().toString().trim().length() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }
}
