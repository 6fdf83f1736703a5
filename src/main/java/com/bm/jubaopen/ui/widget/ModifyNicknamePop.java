/*
 * Shows a fixed MessageDialog with the nickname title, the phone-number message and one button,
 * passing null as the last argument.
 */
package com.bm.jubaopen.ui.widget;

import android.content.Context;

/**
 * 注册页的昵称说明：该页没有昵称输入，昵称默认是手机号。只有一个关闭按钮。
 */
public class ModifyNicknamePop extends MessageDialog {

    public ModifyNicknamePop(Context context, int themeResId) {
        super(context, themeResId, "昵称", "昵称默认为您的手机号。", "我知道了", null);
    }
}
