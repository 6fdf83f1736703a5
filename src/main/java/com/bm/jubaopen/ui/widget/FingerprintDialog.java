/*
 * Shows a fingerprint prompt and, on API 23 and above, runs one fingerprint authentication bound
 * to the given cipher. onCreate binds the views, then either asks for the USE_FINGERPRINT
 * permission or starts authentication with a CancellationSignal, which cancelAuthentication and
 * onStop also use. A match notifies the listener, or, with no listener, finishes the host activity
 * with RESULT_OK; a non-match shakes the title. The context is cast to Activity, so it must be
 * one.
 */
package com.bm.jubaopen.ui.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.jubaopen.R;

import javax.crypto.Cipher;

/**
 * 指纹认证对话框（仅在 API 23 及以上版本进行认证）
 */
public class FingerprintDialog extends Dialog implements View.OnClickListener {
    private FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;
    private OnFingerprintListener listener = null;
    private Context context;
    /**
     * Request code passed to requestPermissions; the grant result comes back to the activity's
     * onRequestPermissionsResult with this value, 1.
     */
    private final int requestCode = 0x0001;
    private TextView titleText, hintText;
    private TextView cancelButton;
    private Animation shakeAnimation;
    private Cipher cipher = null;

    public FingerprintDialog(Context context, int themeResId, FingerprintManager fingerprintManager, Cipher cipher, OnFingerprintListener listener) {
        super(context, themeResId);
        this.context = context;
        this.fingerprintManager = fingerprintManager;
        this.cipher = cipher;
        this.listener = listener;
    }
    /**
     * Does nothing until onCreate has created the signal; after that it stops the sensor and
     * closes the dialog.
     */
    public void cancelAuthentication() {
        if (cancellationSignal != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cancellationSignal.cancel();
            cancel();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finger_button:
                cancel();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_finger_dialog);
        titleText = (TextView) findViewById(R.id.finger_name);
        hintText = (TextView) findViewById(R.id.finger_text);
        cancelButton = (TextView) findViewById(R.id.finger_button);
        cancelButton.setOnClickListener(this);
        // Played on the title each time a finger is read but not matched.
        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.text_translate);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cancellationSignal = new CancellationSignal();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                // Without permission, authentication is not started on this showing: the user is
                // either told by toast to enable fingerprint access in settings or shown the
                // system permission request.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.USE_FINGERPRINT)) {
                    Toast.makeText(context, "请去设置里打开指纹认证权限", Toast.LENGTH_LONG).show();
                } else {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[] { Manifest.permission.USE_FINGERPRINT }, requestCode);
                }
            } else {
                // Flags are 0 and the handler null; the crypto object wraps the given cipher so it
                // is bound to this authentication.
                fingerprintManager.authenticate(
                        new FingerprintManager.CryptoObject(cipher),
                        cancellationSignal,
                        0, new FingerprintManager.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                                super.onAuthenticationError(errMsgId, errString);
                                // Cancelling the signal also reports an error here, so messages
                                // are suppressed once this dialog has cancelled it.
                                if (!cancellationSignal.isCanceled()) {
                                    Toast.makeText(context, errString, Toast.LENGTH_LONG).show();
                                }
                            }
                            @Override
                            public void onAuthenticationFailed() {
                                super.onAuthenticationFailed();
                                titleText.startAnimation(shakeAnimation);
                            }
                            @Override
                            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                                super.onAuthenticationHelp(helpMsgId, helpString);
                            }
                            @Override
                            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                                super.onAuthenticationSucceeded(result);
                                if (listener != null) {
                                    listener.onVerified();
                                } else {
                                    // This path needs context to be an Activity, and the caller
                                    // that started it receives RESULT_OK.
                                    Activity activity = (Activity) context;
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();
                                    activity.overridePendingTransition(android.R.anim.fade_in,
                                            android.R.anim.fade_out);
                                }
                                // The dialog closes after either success path.
                                cancel();
                            }
                        }, null);
            }
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing a dialog calls onStop, so this stops authentication whichever way the dialog
        // was closed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cancellationSignal.cancel();
        }
    }
    public interface OnFingerprintListener {
        void onVerified();
    }
}
