/*
 * Uses MessageDialog's one-button form with a null action, so its single acknowledgement button
 * only closes the dialog.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;

/**
 * 红包活动的活动规则，只有一个关闭按钮。同一个实例可以反复显示。
 */
public class CustomDialog extends MessageDialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId, "活动规则",
                "1. 投资成功后可获得可分享的红包；\n2. 好友通过分享链接领取红包；\n3. 红包的使用条件和有效期以红包说明为准。",
                "我知道了", null);
    }
}
