/*
 * Lock screen shown above MainActivity when fingerprint protection (safe type 3) is on. On each
 * resume it waits 300 ms and then starts FingerprintHelper authentication with
 * fingerprintCallback; onPause dismisses the helper's dialog, so every return to the foreground
 * prompts again. A verified fingerprint stores safe type 3, switches the views to a success state
 * and, after 600 ms on a worker thread, finishes with RESULT_OK. The other exits all clear the
 * access token: the login link and Back exit the app, while the other-account link opens
 * LoginActivity first.
 */
package com.bm.jubaopen.ui.activity.begin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.ui.activity.base.BaseTransparentFragmentActivity;
import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.ui.widget.FingerprintDialog;
import com.bm.jubaopen.util.FingerprintHelper;
import com.bm.jubaopen.util.PrefsManager;

public class CheckFingerActivity extends BaseTransparentFragmentActivity implements View.OnClickListener {

    private ImageView fingerImage;
    private TextView fingerName;
    private TextView fingerText;
    private TextView loginText;
    private TextView otherText;
    private FingerprintHelper fingerprintHelper;
    private FingerprintDialog.OnFingerprintListener fingerprintCallback;
    private final int requestCode = 1;

    private void initViews() {
        fingerImage = (ImageView) findViewById(R.id.finger_img);
        fingerName = (TextView) findViewById(R.id.finger_name);
        fingerText = (TextView) findViewById(R.id.finger_text);
        fingerImage.setOnClickListener(this);

        loginText = (TextView) findViewById(R.id.finger_login);
        loginText.setOnClickListener(this);

        otherText = (TextView) findViewById(R.id.finger_other);
        otherText.setOnClickListener(this);

        fingerprintHelper = FingerprintHelper.create(this);
        // One listener instance is shared by the image tap, onResume and onActivityResult, so
        // every authentication path reacts the same way on success.
        fingerprintCallback = new FingerprintDialog.OnFingerprintListener() {
            @Override
            public void onVerified() {
                // Stores fingerprint again as the safe type, then hides both alternative links and
                // marks the icon and label as selected to show success.
                PrefsManager.getInstance().setSafeType(3);
                otherText.setVisibility(View.GONE);
                loginText.setVisibility(View.GONE);
                fingerImage.setSelected(true);
                fingerName.setText("认证成功");
                fingerName.setSelected(true);
                fingerText.setVisibility(View.GONE);

                // The 600 ms pause keeps the success state visible before the activity held in
                // context closes with RESULT_OK and a fade.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(600);
                            Activity activity = (Activity) context;
                            activity.setResult(RESULT_OK);
                            activity.finish();
                            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        };
        // Starts in the unverified look; the selected state is set only in onVerified.
        fingerImage.setSelected(false);
        fingerName.setSelected(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 1 starts authentication again; every other result is
        // ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    fingerprintHelper.authenticate(1, fingerprintCallback);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not reveal MainActivity underneath: it exits the app and clears the stored
        // access token.
        MyApplication.getInstance().exitApp();
        PrefsManager.getInstance().clearAccessToken();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finger_img:
                fingerprintHelper.authenticate(1, fingerprintCallback);
                break;
            case R.id.finger_login:
                MyApplication.getInstance().exitApp();
                PrefsManager.getInstance().clearAccessToken();
                finish();
                break;
            // Switches to another account: LoginActivity is started before the token is cleared
            // and this lock screen closes.
            case R.id.finger_other:
                startActivity(new Intent(this, LoginActivity.class));
                PrefsManager.getInstance().clearAccessToken();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_finger);
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // dismissDialog is only called on API 16 (Jelly Bean) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fingerprintHelper.dismissDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 300 ms delay, posted on a view, lets the screen appear before the prompt. A new
        // attempt starts on every resume, which pairs with the dismissal in onPause.
        fingerName.postDelayed(new Runnable() {
            @Override
            public void run() {
                fingerprintHelper.authenticate(1, fingerprintCallback);
            }
        }, 300);
    }
}
