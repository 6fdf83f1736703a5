/*
 * Shows the confirmation page after the bank depository account is opened: onCreate inflates the
 * layout and applies status bar padding, then initViews titles the toolbar and makes its
 * navigation button close the page, which is all the page does.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

/**
 * 开通存管 开通成功
 */
public class ContractSuccessActivity extends BaseFragmentActivity {

    private Toolbar toolbar;

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("开通银行存管账户");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_contract_success);
        applyStatusBarPadding();
        initViews();
    }


}
