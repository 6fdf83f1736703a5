/*
 * Password step of sign-in. It shows the phone number from the "username" extra, or else the
 * stored one, enables the button once a password is typed, and passes the number and password to
 * LoginOkPresenter. On success it broadcasts LOGIN_OK_ACTION if it was opened with a user name,
 * which closes LoginActivity. It may then open fingerprint or pattern verification, and it
 * finishes. The "other" button goes back to LoginActivity and is shown only when no user name
 * extra was given.
 */
package com.bm.jubaopen.ui.activity.login.ok;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.bean.TokenBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.login.LoginFingerActivity;
import com.bm.jubaopen.ui.activity.login.LoginPatternActivity;
import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.ui.activity.login.password.PasswordActivity;
import com.bm.jubaopen.ui.listener.SimpleTextWatcher;
import com.bm.jubaopen.util.FingerprintHelper;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.ToastUtils;

/**
 * 登陆输入密码的界面
 */

public class LoginOkActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener, LoginOkContract.View {

    private Toolbar toolbar;

    private EditText passwordInput;

    private TextView usernameView;

    private TextView otherButton;

    private TextView nextButton;

    private LoginOkContract.Presenter presenter;

    /** The user name stored before this sign-in: the presenter stores the new one before onLoginSuccess. */
    private String userName;

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("登录");
        setSupportActionBar(toolbar);

        usernameView = (TextView) findViewById(R.id.login_username);
        passwordInput = (EditText) findViewById(R.id.login_password);
        nextButton = (TextView) findViewById(R.id.login_next);
        otherButton = (TextView) findViewById(R.id.login_other);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginOkActivity.this.finish();
            }
        });

        otherButton.setOnClickListener(this);
        findViewById(R.id.login_next).setOnClickListener(this);
        findViewById(R.id.login_forget_password).setOnClickListener(this);
        passwordInput.addTextChangedListener(new NextEnabledWatcher());
        nextButton.setEnabled(false); //没有输入用户名的时候不能点击登录
        // The extra wins over the stored name; if neither has text the view stays empty, and
        // onClick then shows the empty-name message.
        String username = getIntent().getStringExtra("username");
        if (username != null && username.length() > 0) {
            usernameView.setText(username);
        } else {
            if (PrefsManager.getInstance().getUserName() != null && PrefsManager.getInstance().getUserName().length() > 0) {
                usernameView.setText(PrefsManager.getInstance().getUserName());
            }
        }
        // Uses hasExtra, not the length check, so even an empty "username" extra hides the button;
        // LoginActivity always passes the extra.
        otherButton.setVisibility(getIntent().hasExtra("username") ? View.GONE : View.VISIBLE);
        // 创建登陆业务层中介
        presenter = new LoginOkPresenter(this);
    }

    @Override
    public void onLoginSuccess(String username, TokenBean tokenBean) {
        // Only a screen opened with a user name broadcasts, which makes the LoginActivity that
        // started it finish.
        if (getIntent().hasExtra("username")) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(BroadcastActions.LOGIN_OK_ACTION);
            sendBroadcast(broadcastIntent);
        }
        // Verification opens when a different account signed in than the one stored at onCreate,
        // or when the safe type is 0. If nothing was stored, userName is null, equals returns
        // false, and verification opens. The same user with a nonzero safe type skips it.
        if (!username.equals(userName) || PrefsManager.getInstance().getSafeType() == 0) {
            Intent intent;
            //如果支持指纹验证，则进入指纹验证，否则进入手势密码验证
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&FingerprintHelper.isHardwareDetected(this)){
                intent = new Intent(getActivity(), LoginFingerActivity.class);
            } else{
                intent = new Intent(getActivity(), LoginPatternActivity.class);
            }
            startActivity(intent);
        }
        // This screen finishes on every successful sign-in, whether or not a verification screen
        // was started.
        finish();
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_next:
                // Same rules as LoginActivity: empty, shorter than eleven, or not starting with
                // "1" is rejected. The check uses the untrimmed text, but the number sent to login
                // is trimmed.
                if (usernameView.getText().length() < 1) {
                    ToastUtils.showToast("请输入用户名");
                } else if (usernameView.getText().length() < 11 || !usernameView.getText().toString().startsWith("1")) {
                    ToastUtils.showToast("请输入正确的手机号");
                } else {
                    presenter.login(usernameView.getText().toString().trim(), passwordInput.getText().toString());
                }
                break;
            case R.id.login_forget_password:
                Intent intent = new Intent(LoginOkActivity.this, PasswordActivity.class);
                // The reset screen receives the number currently shown.
                intent.putExtra("username", usernameView.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.login_other:
                // 跳转到验证手机号码页面
                Intent intent1 = new Intent(this, LoginActivity.class);
                // Opened without extras, so LoginActivity prefills the stored name. This screen
                // finishes so it does not stay underneath.
                startActivity(intent1);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_login_ok_new);
        // Read before initViews creates the presenter, so it holds the name from before any
        // sign-in on this screen.
        userName = PrefsManager.getInstance().getUserName();
        initViews();
    }

    class NextEnabledWatcher extends SimpleTextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The login button is enabled exactly when a password has been typed; the number is
            // checked only on click.
            if (passwordInput.getText().toString().length() > 0) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }
}
