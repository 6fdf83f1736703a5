/*
 * Lets the user set a six-character transaction password by entering it twice. A PasswordWatcher
 * on both fields enables the submit button only when both are non-blank. onClick then checks the
 * length and that the entries match before passing the trimmed password to an
 * InitPayPasswordPresenterImpl. The presenter drives the loading dialog through showProgress and
 * hideProgress, and on success it calls finishWithSuccess, which returns RESULT_OK to the caller.
 */
package com.bm.jubaopen.ui.activity.user.initPayPassword;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.listener.SimpleTextWatcher;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.ToastUtils;

/**
 * 界面：初始化设置支付密码
 */
public class InitPayPasswordActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener,InitPayPasswordContract.InitPayPasswordView {

    // 标题栏
    private Toolbar toolbar;

    // 新密码输入框
    private EditText newPasswordEdit;

    // 重复密码输入框
    private EditText confirmPasswordEdit;

    // “确认设置”按钮
    private TextView submitButton;

    // Presenter
    private InitPayPasswordContract.InitPayPasswordPresenter presenter;

    /********************************* 私有方法*****************************************************************/
    /**
     * 初始化界面
     */
    private void initViews() {
        // 初始化标题栏
        toolbar = getToolbar();
        toolbar.setTitle("设置交易密码");
        // The title is applied before the Toolbar becomes the support action bar, so the action
        // bar displays it.
        setSupportActionBar(toolbar);

        // 初始化Presenter
        presenter = new InitPayPasswordPresenterImpl(this);

        // 找到相关控件
        newPasswordEdit = findViewById(R.id.init_pay_new);
        confirmPasswordEdit = findViewById(R.id.init_pay_again);
        // submitButton is kept so the watcher and initViews can enable or disable it. Its click
        // listener is attached by a second lookup of the same id.
        submitButton = findViewById(R.id.init_pay_ok);

        // 设置点击事件监听器
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon finishes the screen without setting a result.
                finish();
            }
        });
        // This is the same view as submitButton, found again by its id, with this activity as the
        // click handler.
        findViewById(R.id.init_pay_ok).setOnClickListener(this);

        // 对新密码输入框和重复密码输入框添加输入变化监听器
        newPasswordEdit.addTextChangedListener(new PasswordWatcher());
        // Each field gets its own PasswordWatcher instance, but both check both fields, so typing
        // in either one re-evaluates the button.
        confirmPasswordEdit.addTextChangedListener(new PasswordWatcher());

        //设置“确认设置”按钮无效
        submitButton.setEnabled(false);
    }

    /********************************* View **********************************************公开(View层)方法*/
    /**
     * 显示正在加载进度框
     */
    @Override
    public void showProgress() {
        // Each call opens a new fragment transaction. hideProgress is the matching dismiss.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
    }

    /**
     * 隐藏正在加载进度框
     */
    @Override
    public void hideProgress() {
        // The presenter calls this from both onFinish and onResult.
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * 操作成功后结束界面
     */
    @Override
    public void finishWithSuccess() {
        // RESULT_OK is set before finish so the activity that started this one for a result
        // receives it.
        setResult(RESULT_OK);
        finish();
    }

    /********************************* 重写(Override)方法*********************************************************公有方法*/
    /**
     * 视图点击事件处理
     *
     * @param view 被点击的视图
     */
    @Override
    public void onClick(View view) {
        // 根据被点击的视图源ID,进行分类判别
        switch (view.getId()) {
            // 如果是“保存设置”按钮
            case R.id.init_pay_ok:
                // 交易密码不能为空
                if (newPasswordEdit.getText().length() < 1) {
                    // The checks run in order, and the first failure toasts and breaks out of the
                    // switch. Because the watcher already requires non-blank fields, these empty
                    // checks mostly catch input made only of spaces.
                    ToastUtils.showToast("请输入交易密码");
                    break;
                }

                // 交易密码位数判断
                if (newPasswordEdit.getText().length() != 6) {
                    // Only the character count is tested: 5 or 7 characters are rejected, and
                    // exactly 6 passes to the next check.
                    ToastUtils.showToast("交易密码为6位数字");
                    break;
                }

                // 重复输入密码
                if (confirmPasswordEdit.getText().length() < 1) {
                    ToastUtils.showToast("请再次输入密码");
                    break;
                }

                // 两次密码必须一致
                if (!confirmPasswordEdit.getText().toString().equals(newPasswordEdit.getText().toString())) {
                    // The two entries are compared as typed, without trimming, so they must match
                    // character for character.
                    ToastUtils.showToast("两次密码不一致");
                    break;
                }

                // 提交新交易密码
                presenter.submit(newPasswordEdit.getText().toString().trim());
                break;
        }
    }

    /**
     * 创建界面
     *
     * @param savedInstanceState 保存实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before initViews, because initViews looks up views by id.
        super.onCreate(savedInstanceState);

        // 设置初始化交易密码界面
        setContentView(R.layout.user_password_init_pay);

        // 初始化界面
        initViews();
    }

    /********************************* 监听器**********************************************************接口定义((密码改变监听器))*/
    /**
     * 密码改变监听器
     */
    class PasswordWatcher extends SimpleTextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace-only input counts as empty because of the trim. For example, "   " in one
            // field keeps the button disabled.
            if (newPasswordEdit.getText().toString().trim().length() > 0
                    && confirmPasswordEdit.getText().toString().trim().length() > 0) {
                // 设置“确认设置”按钮有效
                submitButton.setEnabled(true);
            } else {
                // 设置“确认设置”按钮无效
                submitButton.setEnabled(false);
            }
        }
    }
}
