/*
 * Shows a toast with the given text through ToastUtils.showToast.
 */
package com.bm.jubaopen.util;

/**
 * 旧界面用的名字，交给 ToastUtils。
 */
public class ToastUtil {
    public static void show(String txt) {
        ToastUtils.showToast(txt);
    }
}
