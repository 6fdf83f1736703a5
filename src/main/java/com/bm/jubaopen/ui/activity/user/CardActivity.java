/*
 * Collects a real name and an ID number, checks that neither is empty, and posts them as a
 * real-name approval request. onCreate inflates the layout and then calls initView, which wires
 * the toolbar, the two inputs and the submit button. A tap on submit runs the checks in onClick,
 * and only when both pass does submitRealName show the loading dialog and send the request, with
 * CardApproveCallback taking the reply.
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

public class CardActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {

    EditText idNumberInput;
    EditText nameInput;
    TextView submitButton;

    int type;

    private Toolbar toolbar;

    private void initView() {
        toolbar = getToolbar();
        toolbar.setTitle("实名认证");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        idNumberInput = (EditText) findViewById(R.id.cardIdNumberInput);
        nameInput = (EditText) findViewById(R.id.cardNameInput);
        submitButton = (TextView) findViewById(R.id.cardSubmitButton);
        submitButton.setOnClickListener(this);
        // The submit button starts disabled, and each input gets its own CardTextWatcher holding
        // this activity.
        submitButton.setEnabled(false);
        idNumberInput.addTextChangedListener(new CardTextWatcher(this));
        nameInput.addTextChangedListener(new CardTextWatcher(this));

        type = getIntent().getIntExtra("type", 0);
    }

    /**
     * Both fields are read at send time and added on top of the shared user params from
     * RequestParamsFactory; the loading dialog goes up before the post is sent.
     */
    public void submitRealName() {
        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        RequestParams params = RequestParamsFactory.createUserParams();
        params.put("name", nameInput.getText().toString());
        params.put("id_num", idNumberInput.getText().toString());
        ApiClient.post(getActivityContext(), "user/approve/postpone", params, new CardApproveCallback(this));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cardSubmitButton:
                // Checks run name first, then ID number, and only the first empty field is
                // reported as a toast. A single character in each field is enough to submit.
                if (nameInput.getText().length() < 1) {
                    ToastUtil.show("请输入真实姓名");
                } else if (idNumberInput.getText().length() < 1) {
                    ToastUtil.show("请输入证件号码");
                } else {
                    submitRealName();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);

        initView();

    }
}
