package com.bm.jubaopen.ui.activity.safe;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bm.jubaopen.AppTest;
import com.bm.jubaopen.util.PrefsManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the account-protection tests: a person signed up on the stand-in server, patterns drawn
 * on the gesture lock with touch events, and the fingerprint sensor played through Robolectric.
 */
public abstract class SafeTest extends AppTest {

    protected static final String PASSWORD = "secret123";
    private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 10000000));
    /** The token that the last sign-up gave. */
    private static String signUpToken;

    /** Signs a new person up over HTTP and returns the phone number. */
    protected static String signUp() {
        String phone = "139" + String.format("%08d", next.incrementAndGet() % 100000000);
        signUpToken = signUp(phone, PASSWORD, null);
        return phone;
    }

    /** A new person, signed in on this device: token and user name in PrefsManager. */
    protected static String signedIn(int safeType) {
        String phone = signUp();
        keepSignedIn(phone, signUpToken);
        PrefsManager.getInstance().setSafeType(safeType);
        return phone;
    }

    /** The sensor, with one enrolled finger when enrolled; USE_FINGERPRINT is granted at install. */
    protected static ShadowFingerprintManager sensor(boolean enrolled) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fp = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fp.setIsHardwareDetected(true);
        fp.setDefaultFingerprints(enrolled ? 1 : 0);
        return fp;
    }

    /**
     * Draws a pattern ("1235": points 1-9 row by row) on the gesture lock inside the given layout:
     * down on the first point, a move to each next point, up on the last.
     */
    protected static void draw(Activity activity, int layoutId, String pattern) {
        View lock = ((ViewGroup) activity.findViewById(layoutId)).getChildAt(0);
        if (lock.getWidth() == 0) {
            throw new AssertionError("the gesture lock is not laid out");
        }
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        float left = (lock.getWidth() - 3 * cell) / 2, top = (lock.getHeight() - 3 * cell) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            int p = pattern.charAt(i) - '1';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = left + (p % 3 + 0.5f) * cell, y = top + (p / 3 + 0.5f) * cell;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
            if (i == pattern.length() - 1) {
                lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
