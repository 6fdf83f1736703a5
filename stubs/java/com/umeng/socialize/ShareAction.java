// Stand-in for Umeng's share SDK (not served by any registry): a share request. No network and no
// share board: open() shares to the first platform on the display list and reports onStart, then
// onResult, on the main thread. The last opened action is kept in `last` for tests.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {

    /** The last action opened. */
    public static ShareAction last;

    public final Activity activity;
    public UMWeb media;
    public SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    public UMShareListener callback;
    public ShareBoardConfig config;
    /** The platform shared to, once open() has run. */
    public SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open(ShareBoardConfig config) {
        this.config = config;
        last = this;
        platform = displayList.length > 0 ? displayList[0] : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart(platform);
                    callback.onResult(platform);
                }
            }
        });
    }
}
