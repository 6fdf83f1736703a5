/*
 * Runs fingerprint verification for the login screen and reports the outcome to the caller through
 * the activity result. Views are bound first, then authentication starts 600 ms later on the UI
 * thread. The listener built in initViews is the one callback passed to every authenticate call:
 * the delayed start, a tap on the image, and a retry from onActivityResult. Success records safe
 * type 3, shows the verified look and finishes with RESULT_OK. Cancel and back record safe type 1
 * and finish without a result, while the gesture button hands over to LoginPatternActivity.
 */
package com.bm.jubaopen.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.widget.FingerprintDialog;
import com.bm.jubaopen.util.FingerprintHelper;
import com.bm.jubaopen.util.PrefsManager;

/**
 * 指纹登录
 *
 */
public class LoginFingerActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Passed to every authenticate call; onActivityResult tests for the literal 1, so the two must
     * stay equal.
     */
    private final int requestCode = 1;

    private TextView cancelButton;
    private TextView gestureButton;
    private ImageView fingerImage;
    private TextView  nameText;
    private TextView  hintText;

    private FingerprintHelper fingerprintHelper;
    private FingerprintDialog.OnFingerprintListener fingerprintCallback;

    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.finger_cancel);
        gestureButton = (TextView) findViewById(R.id.finger_gesture);
        fingerImage = (ImageView) findViewById(R.id.finger_img);
        nameText = (TextView) findViewById(R.id.finger_name);
        hintText = (TextView) findViewById(R.id.finger_text);
        fingerImage.setOnClickListener(this);
        gestureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        fingerprintHelper = FingerprintHelper.create(this);
        //初始化回调
        fingerprintCallback = new FingerprintDialog.OnFingerprintListener() {
            @Override
            public void onVerified() {
                PrefsManager.getInstance().setSafeType(3);
                cancelButton.setVisibility(View.GONE);
                gestureButton.setVisibility(View.GONE);
                fingerImage.setSelected(true);
                nameText.setText("认证成功");
                nameText.setSelected(true);
                hintText.setVisibility(View.GONE);
                // The 600 ms pause runs on a separate thread so the UI thread stays free to draw
                // the verified state before the result is set and the screen closes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(600);
                            Activity activity = (Activity) LoginFingerActivity.this.context;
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
        // Start from the unselected look; onVerified switches both views to selected.
        fingerImage.setSelected(false);
        nameText.setSelected(false);
        // Posting through a view runs the first authenticate call on the UI thread 600 ms after
        // setup, not inside onCreate itself.
        nameText.postDelayed(new Runnable() {
            @Override
            public void run() {
                fingerprintHelper.authenticate(LoginFingerActivity.this.requestCode, fingerprintCallback);
            }
        }, 600);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 with RESULT_OK restarts authentication with the same callback; other
        // codes and results do nothing. The parameter shadows the field, hence this.requestCode.
        switch (requestCode) {
            default: {
                break;
            }
            case 1: {
                if (resultCode == RESULT_OK) {
                    // 成功
                    fingerprintHelper.authenticate(this.requestCode, fingerprintCallback);
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Records safe type 1 and closes without setResult, so the caller receives the default
        // cancelled result.
        PrefsManager.getInstance().setSafeType(1);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.finger_img:
                fingerprintHelper.authenticate(requestCode, fingerprintCallback);
                break;
            case R.id.finger_cancel:
                PrefsManager.getInstance().setSafeType(1);
                finish();
                break;
            // Replaces this screen with the pattern screen, marking with the finger extra that it
            // was opened from here.
            case R.id.finger_gesture:
                Intent intent = new Intent(getContext(), LoginPatternActivity.class);
                intent.putExtra("finger", true);
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_finger);
        initViews();
    }
}
