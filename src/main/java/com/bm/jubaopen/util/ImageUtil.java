package com.bm.jubaopen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Decodes Base64 text into a Bitmap; decodeByteArray returns null when the bytes are not an image.
 */
public class ImageUtil {

    // Base64 编码的图片数据 -> Bitmap
    public static Bitmap decodeBase64(String data) {
        // Base64.decode throws IllegalArgumentException on malformed input.
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
