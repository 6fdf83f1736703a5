package com.bm.jubaopen.util;

import java.io.UnsupportedEncodingException;

/**
 * Converts a string to bytes in a named charset, falling back to the platform default; encode
 * makes the same call.
 */
public class CodecUtil {

    // 按 charset 取字节；charset 不被支持（如 "BASE64"）时用默认字符集
    public static byte[] getBytes(String data, String charset) {
        try {
            return data.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return data.getBytes();
        }
    }

    public static byte[] encode(String data, String charset) {
        return getBytes(data, charset);
    }
}
