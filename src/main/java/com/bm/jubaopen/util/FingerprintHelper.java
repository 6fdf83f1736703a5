package com.bm.jubaopen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.bm.jubaopen.ui.widget.FingerprintDialog;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * Starts fingerprint authentication for a screen: shows the FingerprintDialog, which scans and
 * reports a match to the listener.
 */
public class FingerprintHelper {

    private static final String KEY_NAME = "jubaopen_fingerprint";

    private final Activity activity;
    private final FingerprintManager manager;
    private FingerprintDialog dialog;

    private FingerprintHelper(Activity activity) {
        this.activity = activity;
        this.manager = FingerprintUtils.getManager(activity);
    }

    public static FingerprintHelper create(Activity activity) {
        return new FingerprintHelper(activity);
    }

    /**
     * True when the device has a fingerprint sensor (enrolled fingerprints or not).
     */
    public static boolean isHardwareDetected(Context context) {
        FingerprintManager manager = FingerprintUtils.getManager(context);
        try {
            return manager != null && manager.isHardwareDetected();
        } catch (SecurityException e) {
            // USE_FINGERPRINT not granted
            return false;
        }
    }

    /**
     * Shows the fingerprint dialog; a match calls listener.onVerified(). With no fingerprint
     * enrolled, the system security settings are opened for result under requestCode, so the
     * screen can start again when they return.
     */
    public void authenticate(int requestCode, FingerprintDialog.OnFingerprintListener listener) {
        if (!isHardwareDetected(activity)) {
            ToastUtils.showToast("当前设备不支持指纹识别");
            return;
        }
        if (!FingerprintUtils.isSupported(activity)) {
            ToastUtils.showToast("请先在系统设置中录入指纹");
            activity.startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), requestCode);
            return;
        }
        dismissDialog();
        dialog = new FingerprintDialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog,
                manager, createCipher(), listener);
        dialog.show();
    }

    /**
     * Closes the dialog, which stops the scan.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * A cipher for the scan's CryptoObject, with a key of the Android key store that needs the
     * user's fingerprint. Where that key store is absent (off a device, as under Robolectric) the
     * key is a plain software one.
     */
    private static Cipher createCipher() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            generator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(true)
                    .build());
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE, generator.generateKey());
            return cipher;
        } catch (Exception e) {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, generator.generateKey());
                return cipher;
            } catch (GeneralSecurityException e2) {
                return null;
            }
        }
    }
}
