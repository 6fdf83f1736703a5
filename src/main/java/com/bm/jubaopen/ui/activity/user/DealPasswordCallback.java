/*
 * Binds DealPasswordActivity and its success message for the pay-password reset to FinishCallback.
 */
package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.ui.activity.common.FinishCallback;

class DealPasswordCallback extends FinishCallback {

    DealPasswordCallback(DealPasswordActivity activity) {
        super(activity, "重置交易密码成功");
    }
}
