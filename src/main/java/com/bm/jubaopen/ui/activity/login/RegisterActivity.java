/*
 * Registers a user from a single form holding phone, code, nickname, real name, ID number,
 * password, confirmation and an optional referral value. The send-code view and the submit button
 * each validate the form locally, showing a toast and stopping at the first failure. If every
 * check passes, they call checkCellphone with mode 0 or 1, which shows a loading indicator and
 * queries user/check with a CheckCellphoneHandler that receives that mode. The other request
 * methods are public and take no arguments; each reads the fields at call time and posts one
 * request with its own handler.
 */
package com.bm.jubaopen.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtil;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.widget.SendCodeTextView;
import com.loopj.android.http.RequestParams;

public class RegisterActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener{

    private Toolbar toolbar;
    /**
     * These fields are package-private, so other classes in this package can reach them; toolbar
     * and recommendInput are private.
     */
    EditText phoneInput;
    EditText codeInput;
    EditText nicknameInput;
    EditText nameInput;
    EditText idNumInput;
    EditText passwordInput;
    EditText confirmInput;
    private EditText recommendInput;
    SendCodeTextView sendCodeView;
    TextView submitButton;
    AppCompatCheckBox agreementCheckBox;

    /**
     * Uses findViewById throughout, so it must run after setContentView, as onCreate does.
     */
    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("注册");
        setSupportActionBar(toolbar);

        phoneInput = (EditText) findViewById(2131689753);
        codeInput = (EditText) findViewById(2131689754);
        nicknameInput = (EditText) findViewById(2131689756);
        nameInput = (EditText) findViewById(2131689757);
        idNumInput = (EditText) findViewById(2131689758);
        passwordInput = (EditText) findViewById(2131689759);
        confirmInput = (EditText) findViewById(2131689760);
        recommendInput = (EditText) findViewById(2131689761);
        sendCodeView = (SendCodeTextView) findViewById(2131689755);
        // The submit button and the click listener at the next line share one id, which is also
        // the first case in onClick.
        submitButton = (TextView) findViewById(2131689767);;
        agreementCheckBox = (AppCompatCheckBox)findViewById(2131689764);

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        findViewById(2131689767).setOnClickListener(this);
        findViewById(2131689766).setOnClickListener(this);
        findViewById(2131689765).setOnClickListener(this);

        // Each of the eight inputs gets its own RegisterTextWatcher built from this activity.
        phoneInput.addTextChangedListener(new RegisterTextWatcher(this));
        codeInput.addTextChangedListener(new RegisterTextWatcher(this));
        nicknameInput.addTextChangedListener(new RegisterTextWatcher(this));
        nameInput.addTextChangedListener(new RegisterTextWatcher(this));
        idNumInput.addTextChangedListener(new RegisterTextWatcher(this));
        passwordInput.addTextChangedListener(new RegisterTextWatcher(this));

        confirmInput.addTextChangedListener(new RegisterTextWatcher(this));

        recommendInput.addTextChangedListener(new RegisterTextWatcher(this));

        sendCodeView.setOnClickListener(this);

        agreementCheckBox.setOnCheckedChangeListener(new AgreementCheckedChangeListener(this));

        // The button starts disabled, and nothing in this class re-enables it directly.
        submitButton.setEnabled(false);
    }

    /**
     * Submit passes mode 1 and the send-code view passes mode 0; the mode is only handed to the
     * handler. The loading indicator is shown here, but nothing in this method hides it.
     */
    public void checkCellphone(final int mode) {
        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        // The phone is trimmed before sending, although onClick validated the untrimmed text.
        final String phone = phoneInput.getText().toString().trim();

        RequestParams mParams = RequestParamsFactory.create();
        mParams.put("cellphone", phone);
        ApiClient.get(getActivityContext(), "user/check", mParams, new CheckCellphoneHandler(this, mode));
    }

    /**
     * The trimmed phone is sent with the code as typed, without trimming.
     */
    public void verifyCode() {
        String phone = phoneInput.getText().toString().trim();
        RequestParams params = RequestParamsFactory.create();
        params.put("cellphone", phone);
        params.put("code",codeInput.getText().toString());
        ApiClient.post(getActivityContext(), "msg/check_sign_up_code", params, new CheckSignUpCodeHandler(this));
    }

    /**
     * Sends only the real name and ID number, both untrimmed.
     */
    public void submitIdentity() {
        RequestParams params = RequestParamsFactory.create();
        params.put("name", nameInput.getText().toString());
        params.put("id_num", idNumInput.getText().toString());
        ApiClient.post(getActivityContext(), "user/approve/postpone", params, new PostponeApproveHandler(this));

    }

    public void signUp() {
        final String phone = phoneInput.getText().toString().trim();
        final String password = passwordInput.getText().toString();
        RequestParams mParams = RequestParamsFactory.create();
        mParams.put("nickname",nicknameInput.getText().toString());
        mParams.put("cellphone", phone);
        mParams.put("password", password);
        // The referral key is left out entirely when the field is empty; a field holding only
        // spaces has length above zero and is still sent.
        if(recommendInput.getText().toString().length()>0){
            mParams.put("recommend", recommendInput.getText().toString());
        }
        mParams.put("name", nameInput.getText().toString());
        mParams.put("id_num", idNumInput.getText().toString());
        // The handler receives the same trimmed phone that went into the request.
        ApiClient.post(getActivityContext(), "user/sign_up", mParams, new SignUpHandler(this, phone));
    }

    public void sendSignUpCode() {
        String phone = phoneInput.getText().toString().trim();
        RequestParams params = RequestParamsFactory.create();
        params.put("cellphone", phone);
        ApiClient.get(getActivityContext(), "msg/send_sign_up_code", params, new SendSignUpCodeHandler(this));
    }

    @Override
    public void onClick(View v) {
        // Ids are matched against the literals set in initViews: the submit button first, then the
        // send-code view, then the two views that open the terms pages.
        switch (v.getId()) {
            case 2131689767:
                if(phoneInput.getText().length()<1){
                    ToastUtil.show("请输入手机号码");
                    break;
                }
                // A number passes when it has at least 11 characters and starts with "1". For
                // example, "12345678901" passes, while "22345678901" and "1234567890" are
                // rejected; longer input is not rejected here.
                if(phoneInput.getText().length()<11 || !phoneInput.getText().toString().startsWith("1")){
                    ToastUtil.show("请输入正确的手机号");
                    break;
                }
                if(codeInput.getText().length()<1){
                    ToastUtil.show("请输入验证码");
                    break;
                }
                if(nicknameInput.getText().length()<1){
                    ToastUtil.show("请输入昵称");
                    break;
                }
                if(nameInput.getText().length()<1){
                    ToastUtil.show("请输入真实姓名");
                    break;
                }
                if(idNumInput.getText().length()<1){
                    ToastUtil.show("请输入身份证");
                    break;
                }
                if(passwordInput.getText().length()<1){
                    ToastUtil.show("请输入密码");
                    break;
                }
                // Lengths from 6 to 20 are both allowed, so a 5-character password is rejected and
                // a 20-character one passes.
                if(passwordInput.getText().length()<6||passwordInput.getText().length()>20){
                    ToastUtil.show("密码长度为6-20之间");
                    break;
                }
                if(confirmInput.getText().length()<1){
                    ToastUtil.show("请输入确认密码");
                    break;
                }
                // The two passwords are compared as exact strings, so a trailing space makes them
                // differ.
                if(!passwordInput.getText().toString().equals(confirmInput.getText().toString())){
                    ToastUtil.show("两次密码输入不一致");
                    break;
                }
                // This is reached only after all ten checks above have passed.
                checkCellphone(1);
                break;
            case 2131689755:
                if(phoneInput.getText().length()<1){
                    ToastUtil.show("请输入手机号码");
                    break;
                }
                if(phoneInput.getText().length()<11 || !phoneInput.getText().toString().startsWith("1")){
                    ToastUtil.show("请输入正确的手机号");
                    break;
                }
                checkCellphone(0);
                break;
            case 2131689765:
                // 用户协议
                Intent intent4=new Intent(this, WebActivity.class);
                // WebActivity receives a title and a URL pointing to an HTML file in the app's
                // assets.
                intent4.putExtra("title","示例金融服务条款");
                intent4.putExtra("url","file:///android_asset/register_service.html");
                startActivity(intent4);
                break;
            case 2131689766:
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
        // The layout must be set before initViews, or its findViewById calls would not find the
        // form's views.
        setContentView(2130968660);
        initViews();
    }
}
