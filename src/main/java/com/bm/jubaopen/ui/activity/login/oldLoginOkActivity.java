/*
 * Signs in a returning user by phone number and password against the user/sign_in endpoint, stores
 * the session, and may send the user on to fingerprint or pattern setup. initViews fills the phone
 * number from the launching intent or from stored preferences and wires the buttons. onClick
 * checks the number before login() sends the request. On success the callback writes the token and
 * user name to PrefsManager, may broadcast a login-ok action, and closes the screen; on failure it
 * only shows the server message.
 */
package com.bm.jubaopen.ui.activity.login;

import android.content.Intent;
import android.os.Build;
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
import com.bm.jubaopen.bean.TokenBean;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.ui.activity.login.password.PasswordActivity;
import com.bm.jubaopen.util.FingerprintHelper;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 【老用户登录页
 */
@Deprecated
public class oldLoginOkActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView usernameView;
    private EditText passwordInput;
    /**
     * Starts disabled in initViews and is toggled only by UsernameWatcher as the password text
     * changes, so it stays disabled until the user types a password.
     */
    private TextView nextButton;
    private TextView otherButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_login_ok_new);
        initViews();
    }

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
            public void onClick(View v) {
                finish();
            }
        });
        otherButton.setOnClickListener(this);
        findViewById(R.id.login_next).setOnClickListener(this);
        findViewById(R.id.login_forget_password).setOnClickListener(this);

        passwordInput.addTextChangedListener(new UsernameWatcher());

        nextButton.setEnabled(false);
        // A "username" extra that is present and non-empty wins; otherwise the last stored user
        // name is shown, and if neither exists the view keeps its layout text.
        String username = getIntent().getStringExtra("username");
        if (username != null && username.length() > 0) {

            usernameView.setText(username);

        } else if (PrefsManager.getInstance().getUserName() != null
                && PrefsManager.getInstance().getUserName().length() > 0) {

            usernameView.setText(PrefsManager.getInstance().getUserName());
        }
        // Keyed on hasExtra rather than on the value, so an intent carrying an empty "username"
        // still hides the switch-account button even though the name shown came from preferences.
        otherButton.setVisibility(getIntent().hasExtra("username") ? View.GONE
                : View.VISIBLE);
    }

    public void login() {
        // The loading dialog is dismissed in both onFinish and onResult below, so whichever
        // callback arrives closes it.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        // Only the user name is trimmed; the password is sent exactly as typed, including leading
        // or trailing spaces.
        final String username = usernameView.getText().toString().trim();
        final String password = passwordInput.getText().toString();
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("cellphone", username);
        params.put("password", password);
        RetrofitClient.postWithParams("user/sign_in", params, new ResultObserver<TokenBean>() {

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode code, TokenBean result) {
                LoadingDialogManager.getInstance().dismiss();
                if (code.isSuccess()) {

                    MobclickAgent.onProfileSignIn(username);

                    String token = result.access_token;
                    PrefsManager.getInstance().setAccessToken(token);
                    // Must be read before setUserName on the next line overwrites it, or the
                    // changed-account test further down would always compare a name with itself.
                    String previousUsername = PrefsManager.getInstance().getUserName();
                    PrefsManager.getInstance().setUserName(username);
                    PrefsManager.getInstance().setDepositoryLogin(true);
                    //登录成功默认为5次机会
                    PrefsManager.getInstance().setGestureNumber(5);
                    // Only a screen opened with a "username" extra announces the login through
                    // this broadcast; opened without it, no broadcast is sent.
                    if (getIntent().hasExtra("username")) {
                        Intent loginOkIntent = new Intent();
                        loginOkIntent.setAction(BroadcastActions.LOGIN_OK_ACTION);
                        sendBroadcast(loginOkIntent);
                    }

                    // Setup runs when a different account signs in or when the stored safe type is
                    // 0. Example: previous name 13800000000 and new name 13900000000 differ, so
                    // setup starts even if a nonzero safe type is stored.
                    if (!username.equals(previousUsername)
                            || PrefsManager.getInstance().getSafeType() == 0) {

                        //指纹识别
                        Intent intent = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && FingerprintHelper.isHardwareDetected(oldLoginOkActivity.this))
                                ? new Intent(getActivityContext(), LoginFingerActivity.class)
                                : new Intent(getActivityContext(), LoginPatternActivity.class);
                        // The intent chosen above is fingerprint setup only on Android 6.0 (M) or
                        // later with detected fingerprint hardware; every other device gets
                        // pattern setup.
                        startActivity(intent);

                    }

                    // Runs on every successful sign-in, whether or not a setup screen was started,
                    // so back never returns to this form.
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

            case R.id.login_forget_password:

                Intent intent = new Intent(this, PasswordActivity.class);
                // The forgot-password screen receives the trimmed phone number as its "username"
                // extra.
                intent.putExtra("username", usernameView.getText().toString().trim());
                startActivity(intent);

                break;

            case R.id.login_other:

                startActivity(new Intent(this, LoginActivity.class));
                // Finishing after starting LoginActivity removes this screen from the back stack.
                finish();

                break;

            case R.id.login_next:

                // Example: "13800000000" (11 characters starting with 1) reaches login();
                // "1380000" fails the length check and "23800000000" fails the prefix check.
                if (usernameView.getText().length() < 1) {

                    ToastUtils.showToast("请输入用户名");

                } else if (usernameView.getText().length() < 11
                        || !usernameView.getText().toString().startsWith("1")) {

                    ToastUtils.showToast("请输入正确的手机号");

                } else {

                    login();

                }

                break;
        }

    }
    /**
     * It is attached to the password field, and the button is enabled only when both the
     * username view's text and the password are non-empty.
     */
    class UsernameWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Recomputed on each edit, so deleting the last password character disables the button
            // again.
            if (usernameView.getText().toString().length() > 0 && s.length() > 0) {
                nextButton.setEnabled(true);

            } else {
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
