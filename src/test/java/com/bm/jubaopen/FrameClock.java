package com.bm.jubaopen;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The animation clock moves on 16 ms with every reading. Robolectric's clock stands still while the
 * main looper idles, so a Scroller that re-posts itself until its time is up (the pull-to-refresh
 * header's auto refresh) would never end.
 */
@Implements(AnimationUtils.class)
public class FrameClock {

    private static long frames;

    @Implementation
    protected static long currentAnimationTimeMillis() {
        return SystemClock.uptimeMillis() + 16 * ++frames;
    }
}
