package com.bm.jubaopen.util;

import android.app.Activity;
import android.app.Dialog;

/**
 * 旧界面用的名字，交给 DialogUtil。
 */
public class DialogUtils {

    public static void show(Activity activity, Dialog dialog) {
        DialogUtil.show(activity, dialog);
    }

    public static void showDialog(Activity activity, Dialog dialog) {
        DialogUtil.showDialog(activity, dialog);
    }

    public static void showPicker(Activity activity, Dialog picker) {
        DialogUtil.show(activity, picker);
    }
}
