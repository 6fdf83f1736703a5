// Stand-in for Umeng's share SDK (not served by any registry): an image to share, from a resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
