/*
 * Reloads the VIP product list when its broadcast arrives, by calling the screen's refresh method,
 * the same one pull-to-refresh uses. The intent's contents are not read.
 */
package com.bm.jubaopen.ui.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 收到刷新广播时重新加载 VIP 产品 */
class VipDataReceiver extends BroadcastReceiver {

    private final UserVipActivity activity;

    VipDataReceiver(UserVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refresh();
    }
}
