/*
 * Finishes the activity it was built with on every broadcast it receives. It does not check the
 * intent's action or extras.
 */
package com.bm.jubaopen.ui.activity.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 登录成功的广播到来时关掉登录界面 */
class LoginReceiver extends BroadcastReceiver {

    private final Activity activity;

    LoginReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
