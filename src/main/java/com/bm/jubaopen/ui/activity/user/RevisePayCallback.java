/*
 * Gives FinishCallback the pay-password screen and the success text for a completed
 * trading-password change.
 */
package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.ui.activity.common.FinishCallback;

class RevisePayCallback extends FinishCallback {

    RevisePayCallback(RevisePayPasswordActivity activity) {
        super(activity, "修改交易密码成功");
    }
}
