/*
 * Collects a real name and ID number, submits them to user/approve/postpone, then moves to
 * RegisterOkActivity. The next button is enabled only while both fields hold non-whitespace text.
 * A static flag in AppConfig blocks new submissions until a server callback clears it. price and
 * rateRange arrive as intent extras and are passed unchanged to the next screen:
 * RegisterOkActivity after success or the skip button, and MainActivity.launchWithRate after back
 * or toolbar navigation.
 */
package com.bm.jubaopen.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.core.AppConfig;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.Map;

/**
 * 实名认证
 *
 */
@Deprecated
public class RegisterCardActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private EditText cardInput;
    private EditText nameInput;
    private TextView nextButton;

    /**
     * Both come from the launching intent and are null when the extra is absent; this screen only
     * forwards them.
     */
    private String   rateRange;
    private String   price;

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("实名认证");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainActivity.launchWithRate(price, rateRange);
                finish();
            }
        });
        cardInput = (EditText) findViewById(R.id.card_card);
        nameInput = (EditText) findViewById(R.id.card_name);
        nextButton = (TextView) findViewById(R.id.card_next);
        nextButton.setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);
        // Starts disabled; each field has its own FormWatcher, and each one checks both fields, so
        // editing either re-evaluates the pair.
        nextButton.setEnabled(false);
        cardInput.addTextChangedListener(new FormWatcher());
        nameInput.addTextChangedListener(new FormWatcher());

        Intent intent = getIntent();
        price = intent.getStringExtra("price");
        rateRange = intent.getStringExtra("rateRange");
    }

    public void submitCardInfo() {
        // AppConfig.enabledFlagOne is static, so while a request is in flight further taps do
        // nothing; onFinish and onResult both set it back to true, so either callback reopens
        // submission.
        if (AppConfig.enabledFlagOne) {
            // 短时间内只允许提交一次注册请求
            AppConfig.enabledFlagOne = false;

            LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
            // The base map comes from createHeaders, and the two values are sent as typed, without
            // trimming.
            Map<String, String> paramsMap = RequestParamsFactory.createHeaders();
            paramsMap.put("name",  nameInput.getText().toString());
            paramsMap.put("id_num", cardInput.getText().toString());

            RetrofitClient.postWithParams("user/approve/postpone", paramsMap, new ResultObserver() {
                @Override
                public void onFinish() {
                    LoadingDialogManager.getInstance().dismiss();

                    // 恢复提交请求
                    AppConfig.enabledFlagOne = true;
                }

                @Override
                public void onResult(ResultCode resultCode, Object data) {
                    LoadingDialogManager.getInstance().dismiss();

                    // 恢复提交请求
                    AppConfig.enabledFlagOne = true;

                    // On success the screen is replaced by RegisterOkActivity with the forwarded
                    // extras; on failure the server message is shown and the form stays open for
                    // another try.
                    if (resultCode.isSuccess()) {
                        ToastUtils.showToast("认证成功");
                        Intent successIntent = new Intent(RegisterCardActivity.this, RegisterOkActivity.class);
                        successIntent.putExtra("price", price);
                        successIntent.putExtra("rateRange", rateRange);
                        startActivity(successIntent);
                        finish();
                    }
                    else {
                        ToastUtils.showToast(resultCode.getMsg());
                    }
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        MainActivity.launchWithRate(price, rateRange);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            // Skips verification and goes straight to RegisterOkActivity with the same extras.
            case R.id.right:
                Intent intent = new Intent(this, RegisterOkActivity.class);
                intent.putExtra("price", price);
                intent.putExtra("rateRange", rateRange);
                startActivity(intent);
                finish();
                break;
            case R.id.card_next:
                // Raw length checks that catch only empty fields; the watcher already keeps the
                // button disabled while either field is blank.
                if (nameInput.getText().length() < 1) {
                    ToastUtils.showToast("请输入真实姓名");
                }
                else if (cardInput.getText().length() < 1) {
                    ToastUtils.showToast("请输入证件号码");
                }
                else {
                    submitCardInfo();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_register_card);
        initViews();
    }

    class FormWatcher implements TextWatcher {

        public void afterTextChanged(Editable editable) {
            // 姓名和证件号码都不能为空
            if (cardInput.getText().toString().trim().length() > 0 && nameInput.getText().toString().trim().length() > 0) {
                nextButton.setEnabled(true);
            }
            else {
                nextButton.setEnabled(false);
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }
}
