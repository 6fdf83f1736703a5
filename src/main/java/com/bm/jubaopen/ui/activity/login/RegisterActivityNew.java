/*
 * Registers a phone number passed in through the "username" extra of the launching intent. A
 * sign-up code is requested as soon as the screen opens. The user then enters the code, a password
 * and an optional referral value. The next button checks the code and password locally before
 * signUp posts the registration with RegisterNewSignUpHandler. Other clicks resend the code, open
 * a nickname dialog, or show the bundled service and privacy pages.
 */
package com.bm.jubaopen.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtil;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.widget.ModifyNicknamePop;
import com.bm.jubaopen.ui.widget.SendCodeTextView;
import com.loopj.android.http.RequestParams;

public class RegisterActivityNew extends BaseFragmentKeyBoardActivity implements View.OnClickListener{

    private Toolbar toolbar;
    EditText codeInput;
    EditText passwordInput;
    private EditText recommendInput;
    SendCodeTextView sendCodeView;
    TextView nextButton;
    private TextView tipText;
    /**
     * Read once in initViews and reused by every request and by the tip text.
     */
    String phone;
    LinearLayout topLayout;
    LinearLayout bottomLayout;

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("注册");
        setSupportActionBar(toolbar);

        // Views are looked up through generated R ids.
        codeInput = (EditText) findViewById(R.id.register_new_code);
        sendCodeView = (SendCodeTextView) findViewById(R.id.register_new_send_code);
        passwordInput = (EditText) findViewById(R.id.register_new_password);
        recommendInput = (EditText) findViewById(R.id.register_new_recommend);
        nextButton = (TextView) findViewById(R.id.register_new_next);
        tipText = (TextView) findViewById(R.id.register_new_tip);
        topLayout = (LinearLayout) findViewById(R.id.register_new_top_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.register_new_bottom_layout);

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        findViewById(R.id.register_new_service).setOnClickListener(this);
        findViewById(R.id.register_new_secret).setOnClickListener(this);
        findViewById(R.id.register_new_next).setOnClickListener(this);
        findViewById(R.id.register_new_send_code).setOnClickListener(this);
        findViewById(R.id.register_new_nickname).setOnClickListener(this);

        // Only the code and password fields have watchers, and the next button starts disabled.
        codeInput.addTextChangedListener(new RegisterNewTextWatcher(this));
        passwordInput.addTextChangedListener(new RegisterNewTextWatcher(this));
        nextButton.setEnabled(false);
        // Both layouts start hidden, and nothing in this class makes them visible.
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        phone = getIntent().getStringExtra("username");
        tipText.setText("示例金融已向您的手机"+phone+"发送验证码，请注意查收！ ");
        // The code is sent automatically on open, so the send-code view only repeats the same
        // request.
        sendSignUpCode();
    }

    public void sendSignUpCode() {
        RequestParams params = RequestParamsFactory.create();
        params.put("cellphone", phone);
        ApiClient.get(getActivityContext(), "msg/send_sign_up_code", params, new RegisterNewSendCodeHandler(this));

    }

    public void signUp() {
        final String password = passwordInput.getText().toString();
        RequestParams mParams = RequestParamsFactory.create();
        mParams.put("cellphone", phone);
        mParams.put("password", password);
        // The phone number is also used as the nickname.
        mParams.put("nickname",phone);
        // An empty referral field leaves the key out of the request, and any non-empty text is
        // sent untrimmed.
        if(recommendInput.getText().toString().length()>0){
            mParams.put("recommend", recommendInput.getText().toString());
        }
        ApiClient.post(getActivityContext(), "user/sign_up", mParams, new RegisterNewSignUpHandler(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_new_next:
                // Unlike the full form, there is no phone check or password confirmation here; the
                // password must still have between 6 and 20 characters, inclusive.
                if(codeInput.getText().length()<1){
                    ToastUtil.show("请输入验证码");
                    break;
                }
                if(passwordInput.getText().length()<1){
                    ToastUtil.show("请输入密码");
                    break;
                }
                if(passwordInput.getText().length()<6||passwordInput.getText().length()>20){
                    ToastUtil.show("密码长度为6-20之间");
                    break;
                }
                signUp();
                break;
            case R.id.register_new_send_code:
                //获取验证码
                sendSignUpCode();
                break;
            case R.id.register_new_nickname:
                // The dialog is built from the inherited context field and the my_dialog style.
                new ModifyNicknamePop(context,R.style.my_dialog).show();
                break;
            case R.id.register_new_service:
                // 用户协议
                Intent intent4=new Intent(this, WebActivity.class);
                intent4.putExtra("title","示例金融服务条款");
                intent4.putExtra("url","file:///android_asset/register_service.html");
                startActivity(intent4);
                break;
            case R.id.register_new_secret:
                // 隐私条款
                Intent intent5=new Intent(this, WebActivity.class);
                intent5.putExtra("title","示例金融隐私条款");
                intent5.putExtra("url","file:///android_asset/register_secret.html");
                startActivity(intent5);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is set before initViews so that its lookups succeed.
        setContentView(R.layout.register_new);
        initViews();
    }
}
