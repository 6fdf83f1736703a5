/*
 * Screen for changing a signed-in user's login password. The user enters the old password, the new
 * one and the repeat. Submit stays disabled until all three hold non-blank text. A tap runs local
 * checks and then hands the old and new passwords to the presenter. The presenter shows and hides
 * the loading dialog through this View and calls onPasswordChanged, which closes the screen.
 */
package com.bm.jubaopen.ui.activity.user.reviseLoginPassword;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.listener.SimpleTextWatcher;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.ToastUtils;

public class ReviseLoginPasswordActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener, ReviseLoginPasswordContract.View {

    private Toolbar toolbar;
    private EditText oldPasswordEdit, newPasswordEdit, againPasswordEdit;
    private TextView submitView;

    private ReviseLoginPasswordContract.Presenter presenter;

    private void initViews(){
        toolbar = getToolbar();
        toolbar.setTitle("修改登录密码");
        setSupportActionBar(toolbar);
        presenter = new ReviseLoginPasswordPresenter(this);
        oldPasswordEdit = (EditText)findViewById(R.id.revise_login_old);
        newPasswordEdit = (EditText)findViewById(R.id.revise_login_new);
        againPasswordEdit = (EditText)findViewById(R.id.revise_login_again);
        submitView = (TextView)findViewById(R.id.revise_login_ok);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.revise_login_ok).setOnClickListener(this);
        // Disabled before the watchers are attached, because they only react to later edits.
        submitView.setEnabled(false);
        // Each field has its own watcher, but each watcher checks all three fields.
        oldPasswordEdit.addTextChangedListener(new ButtonEnableWatcher());
        newPasswordEdit.addTextChangedListener(new ButtonEnableWatcher());
        againPasswordEdit.addTextChangedListener(new ButtonEnableWatcher());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.revise_login_ok:
                // Rules run in order and stop at the first failure: the old password is present;
                // the new one is 8 to 20 characters, has nothing containsIllegalChar rejects and
                // passes isValidPassword; the repeat is present and identical. For example, a
                // 7-character new password stops at the length toast even if the repeat differs.
                // The old password is not checked locally.
                if(oldPasswordEdit.getText().length() < 1){
                    ToastUtils.showToast("请输入原密码");
                }
                else if(newPasswordEdit.getText().length() < 1){
                    ToastUtils.showToast("请输入新密码");
                }
                else if(newPasswordEdit.getText().length() < 8 || newPasswordEdit.getText().length() > 20){
                    ToastUtils.showToast("密码长度为8-20之间");
                }
                else if(CommonUtils.containsIllegalChar(newPasswordEdit.getText().toString())){
                    ToastUtils.showToast("密码不能包含非法字符");
                }
                else if(!CommonUtils.isValidPassword(newPasswordEdit.getText().toString())){
                    ToastUtils.showToast("密码必须包含字母、数字、符号中至少2种");
                }
                else if(againPasswordEdit.getText().length() < 1){
                    ToastUtils.showToast("请再次输入密码");
                }
                else if(!againPasswordEdit.getText().toString().equals(newPasswordEdit.getText().toString())){
                    ToastUtils.showToast("两次密码不一致");
                }
                else{
                    // Passwords are sent untrimmed, so leading or trailing spaces count as
                    // characters.
                    presenter.changePassword(oldPasswordEdit.getText().toString(),
                            newPasswordEdit.getText().toString());
                }
                break;
            default:
                break;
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
    public void onPasswordChanged() {
        // Only closes the screen; the presenter decides beforehand whether the user is logged out.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_password_revise_login);
        initViews();
    }

    /**
     * A field holding only spaces counts as empty here and keeps submit disabled.
     */
    class ButtonEnableWatcher extends SimpleTextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(oldPasswordEdit.getText().toString().trim().length() > 0 &&
                    newPasswordEdit.getText().toString().trim().length() > 0 &&
                    againPasswordEdit.getText().toString().trim().length() > 0){
                submitView.setEnabled(true);
            }
            else{
                submitView.setEnabled(false);
            }
        }
    }
}
