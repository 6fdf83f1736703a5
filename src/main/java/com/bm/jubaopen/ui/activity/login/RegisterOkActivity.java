/*
 * Final registration screen. Each exit (the toolbar arrow, the back key and the register_ok
 * button) calls MainActivity.launchWithRate with the price and rateRange extras it was started
 * with, then finishes itself. The extras are read in initViews and forwarded unchanged, or as null
 * if the launching intent lacked them.
 */
package com.bm.jubaopen.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;

/**
 * 完成注册
 *
 */
public class RegisterOkActivity extends BaseFragmentKeyBoardActivity implements View.OnClickListener {

    private Toolbar toolbar;

    /**
     * Copied from the intent in initViews, which runs from onCreate before any click can use them.
     */
    private String rateRange;
    private String price;

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("注册完成");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.launchWithRate(price, rateRange);
                finish();
            }
        });
        findViewById(R.id.register_ok).setOnClickListener(this);

        Intent intent = getIntent();
        price = intent.getStringExtra("price");
        rateRange = intent.getStringExtra("rateRange");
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
            case R.id.register_ok:
                MainActivity.launchWithRate(price, rateRange);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_register_ok_new);
        initViews();
    }
}
