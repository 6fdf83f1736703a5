/*
 * Turns objects into JSON strings through two shared Gson instances, one default and one that
 * leaves HTML characters unescaped.
 */
package com.bm.jubaopen.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {
    private static final Gson gson = new Gson();
    // 不转义 HTML 字符（= < > & ' 原样输出）
    private static final Gson gsonWithoutHtmlEscaping = new GsonBuilder().disableHtmlEscaping().create();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static String toJsonWithoutHtmlEscaping(Object object) {
        return gsonWithoutHtmlEscaping.toJson(object);
    }
}
