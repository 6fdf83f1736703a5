/*
 * A click handler that sends a tap to the register-ok screen's onBackPressed.
 */
package com.bm.jubaopen.ui.activity.login;

import android.view.View;

/** 标题栏的返回键：与返回键相同，先把红包金额交给 MainActivity 再关掉界面 */
class RegisterOkNavigationListener implements View.OnClickListener {

    private final RegisterOkActivityNew activity;

    RegisterOkNavigationListener(RegisterOkActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any back handling the activity overrides runs here too.
        activity.onBackPressed();
    }
}
