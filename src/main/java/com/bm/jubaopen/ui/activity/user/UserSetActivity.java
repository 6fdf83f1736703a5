/*
 * Account settings screen that opens the pay password, login password and safety screens. initView
 * binds six rows, reads the phone extra and asks the server, through ExistPayPasswordCallback,
 * whether a pay password exists. The init row launches InitPayPasswordActivity for a result with
 * request code valueTwo. When that returns RESULT_OK, onActivityResult hides the init row and
 * shows the revise and regain rows. The init and both regain screens receive the phone number; the
 * revise and safety screens receive no extras.
 */
package com.bm.jubaopen.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

public class UserSetActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Toolbar toolbar;
    LinearLayout payPasswordLayout;
    LinearLayout regainPayPasswordLayout;
    LinearLayout revisePayPasswordLayout;
    LinearLayout reviseLoginPasswordLayout;
    LinearLayout regainLoginPasswordLayout;
    LinearLayout safeLayout;

    private String phone;
    /**
     * valueTwo is the request code for the init pay password screen and must stay equal to the
     * case in onActivityResult.
     */
    public final int valueOne = 0x01;
    public final int valueTwo = 0x02;

    private void initView() {

        toolbar = getToolbar();
        toolbar.setTitle("账户设置");
        setSupportActionBar(toolbar);

        payPasswordLayout = (LinearLayout) findViewById(R.id.item_pay_password_init_set);
        regainPayPasswordLayout = (LinearLayout) findViewById(R.id.item_regain_pay_password);
        revisePayPasswordLayout = (LinearLayout) findViewById(R.id.item_revise_pay_password);
        reviseLoginPasswordLayout = (LinearLayout) findViewById(R.id.item_revise_login_password);
        regainLoginPasswordLayout = (LinearLayout) findViewById(R.id.item_regain_login_password);
        safeLayout = (LinearLayout) findViewById(R.id.item_user_safe);

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        payPasswordLayout.setOnClickListener(this);
        safeLayout.setOnClickListener(this);
        // These lookups return rows already held in fields, so the same views get this activity as
        // their click listener.
        findViewById(R.id.item_regain_pay_password).setOnClickListener(this);
        findViewById(R.id.item_regain_login_password).setOnClickListener(this);
        findViewById(R.id.item_revise_pay_password).setOnClickListener(this);
        findViewById(R.id.item_revise_login_password).setOnClickListener(this);

        // getStringExtra gives null when the intent carries no phone extra, and that null is then
        // forwarded to the screens that take the phone.
        phone = this.getIntent().getStringExtra("phone");
        checkPayPasswordExists();

    }

    /**
     * Shows the loading dialog, then posts only the parameters that RequestParamsFactory supplies.
     */
    public void checkPayPasswordExists() {

        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        ApiClient.post(this, "user/exist_pay_password", RequestParamsFactory.create(), new ExistPayPasswordCallback(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 0x02 equals valueTwo. Any other request code, or any result other than RESULT_OK,
            // leaves the rows unchanged.
            case 0x02:
                if (resultCode == RESULT_OK) {
                    revisePayPasswordLayout.setVisibility(View.VISIBLE);
                    regainPayPasswordLayout.setVisibility(View.VISIBLE);
                    payPasswordLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each row id opens its own screen, and only the init pay password screen is started for a
        // result.
        switch (v.getId()) {
            case R.id.item_pay_password_init_set:
                Intent flag = new Intent(this, InitPayPasswordActivity.class);
                flag.putExtra("phone", phone);
                startActivityForResult(flag, valueTwo);
                break;
            case R.id.item_regain_pay_password:
                Intent intent1 = new Intent(this, RegainPayPasswordActivity.class);
                intent1.putExtra("phone", phone);
                startActivity(intent1);
                break;
            case R.id.item_revise_pay_password:
                startActivity(new Intent(this, RevisePayPasswordActivity.class));
                break;
            case R.id.item_revise_login_password:
                startActivity(new Intent(this, ReviseLoginPasswordActivity.class));
                break;
            case R.id.item_regain_login_password:
                Intent intent = new Intent(this, RegainLoginPasswordActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
                break;
            case R.id.item_user_safe:
                startActivity(new Intent(this, SafeActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_set);

        initView();
    }
}
