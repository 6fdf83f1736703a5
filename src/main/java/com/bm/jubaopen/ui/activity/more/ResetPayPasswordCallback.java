/*
 * Binds ResetPasswordActivity and its success message for the pay-password reset to
 * FinishCallback.
 */
package com.bm.jubaopen.ui.activity.more;

import com.bm.jubaopen.ui.activity.common.FinishCallback;

class ResetPayPasswordCallback extends FinishCallback {

    ResetPayPasswordCallback(ResetPasswordActivity activity) {
        super(activity, "重置交易密码成功");
    }
}
