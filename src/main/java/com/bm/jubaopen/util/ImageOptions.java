/*
 * Prebuilt DisplayImageOptions presets for universal-image-loader. Each getter returns the same
 * instance on every call. All presets cache in both memory and disk, so an image loaded once is
 * served again without a download. The presets differ in what shows while loading, for an empty
 * address or on failure, and in how the bitmap is decoded.
 */
package com.bm.jubaopen.util;

import android.graphics.Bitmap;

import com.bm.jubaopen.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * universal-image-loader 的显示参数预设。
 */
public class ImageOptions {

    // 只缓存，不设占位图（银行图标等）
    private static final DisplayImageOptions simpleOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    // 加载中、空地址、失败时显示浅灰占位
    private static final DisplayImageOptions placeholderOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.util_image_placeholder)
            .showImageForEmptyUri(R.color.util_image_placeholder)
            .showImageOnFail(R.color.util_image_placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    // 加载中、空地址、失败时透明
    private static final DisplayImageOptions transparentOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(android.R.color.transparent)
            .showImageForEmptyUri(android.R.color.transparent)
            .showImageOnFail(android.R.color.transparent)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    // 活动图片：占位 + RGB_565 省内存
    private static final DisplayImageOptions eventOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.util_image_placeholder)
            .showImageForEmptyUri(R.color.util_image_placeholder)
            .showImageOnFail(R.color.util_image_placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    // 大图（banner）：按 View 尺寸缩小解码、RGB_565，避免占用过多内存
    private static final DisplayImageOptions userSafeOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.util_image_placeholder)
            .showImageForEmptyUri(R.color.util_image_placeholder)
            .showImageOnFail(R.color.util_image_placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static DisplayImageOptions getSimpleOptions() {
        return simpleOptions;
    }

    public static DisplayImageOptions getPlaceholderOptions() {
        return placeholderOptions;
    }

    public static DisplayImageOptions getTransparentOptions() {
        return transparentOptions;
    }

    public static DisplayImageOptions getEventOptions() {
        return eventOptions;
    }

    public static DisplayImageOptions getUserSafeOptions() {
        return userSafeOptions;
    }
}
