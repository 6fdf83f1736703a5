/*
 * Shows a short toast on the application context, skipping null or empty text without showing
 * anything.
 */
package com.bm.jubaopen.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.bm.jubaopen.core.MyApplication;

public class ToastUtils {
    public static void showToast(String txt) {
        if (!TextUtils.isEmpty(txt)) {
            Toast.makeText(MyApplication.getInstance(), txt, Toast.LENGTH_SHORT).show();
        }
    }
}
