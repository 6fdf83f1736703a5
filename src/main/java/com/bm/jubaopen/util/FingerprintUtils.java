package com.bm.jubaopen.util;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

/**
 * Fingerprint checks over the framework's FingerprintManager (API 23 and up).
 */
public class FingerprintUtils {

    /**
     * The fingerprint service, or null below API 23 or where the device has none.
     */
    static FingerprintManager getManager(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * True when the device has a fingerprint sensor and at least one fingerprint enrolled.
     */
    public static boolean isSupported(Context context) {
        FingerprintManager manager = getManager(context);
        try {
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            // USE_FINGERPRINT not granted
            return false;
        }
    }
}
