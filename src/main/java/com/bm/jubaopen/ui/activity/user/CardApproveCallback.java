/*
 * Binds CardActivity and its verification success message to FinishCallback.
 */
package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.ui.activity.common.FinishCallback;

class CardApproveCallback extends FinishCallback {

    CardApproveCallback(CardActivity activity) {
        super(activity, "认证成功");
    }
}
