/*
 * Shows the registration-complete screen and keeps the "price" extra from its intent. Pressing
 * back, or clicking either of the two registered views, passes that price to
 * MainActivity.onRegisterComplete and then finishes the activity. Toolbar navigation is routed to
 * RegisterOkNavigationListener instead.
 */
package com.bm.jubaopen.ui.activity.login;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.base.BaseFragmentKeyBoardActivity;

public class RegisterOkActivityNew extends BaseFragmentKeyBoardActivity implements View.OnClickListener{

    private Toolbar toolbar;
    String price;

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("注册完成");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new RegisterOkNavigationListener(this));
        findViewById(R.id.register_ok_new_done).setOnClickListener(this);
        findViewById(R.id.register_new_send_code).setOnClickListener(this);
        price = getIntent().getStringExtra("price");
    }

    @Override
    public void onBackPressed() {
        MainActivity.onRegisterComplete(price);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_ok_new_done:
            // Both ids fall through to the same completion path.
            case R.id.register_new_send_code:
                MainActivity.onRegisterComplete(price);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.register_ok_new);
        initViews();
    }
}
