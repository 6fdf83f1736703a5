/*
 * Lock screen shown above MainActivity when gesture protection (safe type 2) is on. A
 * GestureController compares the drawn pattern with the one stored under the current user name and
 * reports the outcome to a listener. The remaining-tries counter is kept through
 * getGestureNumber/setGestureNumber, so failures carry over between launches, and success resets
 * it to 5. When the counter reaches 0, the stored pattern, access token and safe type are wiped
 * and the app exits. The two links either switch to LoginActivity or exit the app, and both clear
 * the token.
 */
package com.bm.jubaopen.ui.activity.begin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.ui.activity.base.BaseTransparentFragmentActivity;
import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.ui.widget.Gesture.GestureController;
import com.bm.jubaopen.ui.widget.Gesture.GestureEvents;
import com.bm.jubaopen.util.PrefsManager;

public class CheckGestureActivity extends BaseTransparentFragmentActivity implements View.OnClickListener {

    /**
     * Loaded from preferences in initViews; a value of 5 means there are no recent failures.
     */
    private int remainingTries;
    private TextView gestureText;
    private TextView usernameText;
    private GestureController gestureView;
    private FrameLayout gestureLayout;
    private int[] gestureIcons = {R.drawable.icon_gesture_blue_normal, R.drawable.icon_gesture_blue_pressed,
            R.drawable.icon_gesture_blue_pressed};

    /**
     * Hides the middle four characters of the user name. For example, 12345678901 becomes
     * 123****8901. Characters after the 11th are dropped, and empty or shorter input gives an
     * empty string.
     */
    private String maskPhone(String userPhone) {
        String phone = "";

        if (!TextUtils.isEmpty(userPhone) && userPhone.length() >= 11) {
            phone = userPhone.subSequence(0, 3) + "****" + userPhone.subSequence(7, 11);
        }

        return phone;
    }

    private void initViews() {
        gestureLayout = (FrameLayout) findViewById(R.id.gesture_gesture_layout);
        gestureText = (TextView) findViewById(R.id.gesture_text);
        usernameText = (TextView) findViewById(R.id.gesture_username);
        usernameText.setText("用户名：" + maskPhone(PrefsManager.getInstance().getUserName()));

        findViewById(R.id.gesture_other).setOnClickListener(this);
        findViewById(R.id.gesture_login).setOnClickListener(this);

        // The expected pattern is looked up by user name. Raw input callbacks are ignored, and
        // only the check outcomes act.
        gestureView = new GestureController(this, true, gestureIcons, PrefsManager.getInstance().getGesturePassword(PrefsManager.getInstance().getUserName()), new GestureEvents.GestureListener() {
            @Override
            public void onGestureCodeInput(String gesturePsw) {
            }

            @Override
            public void onCheckSuccess() {
                PrefsManager.getInstance().setGestureNumber(5);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public void onCheckFail() {
                // Clears the wrong pattern after 1.3 s, then decrements and persists the count.
                // Starting from 5 stored tries, the first failure saves 4 and shows 4 tries left.
                gestureView.clearDelayed(1300);
                remainingTries--;
                PrefsManager.getInstance().setGestureNumber(remainingTries);
                // On the last allowed failure every credential is wiped. Safe type 0 then makes
                // StartActivity open BeginSafeActivity again once the user is logged in.
                if (remainingTries == 0) {
                    PrefsManager.getInstance().setGesturePassword(PrefsManager.getInstance().getUserName(), "");
                    PrefsManager.getInstance().setAccessToken("");
                    MyApplication.getInstance().exitApp();
                    PrefsManager.getInstance().setSafeType(0);
                    PrefsManager.getInstance().clearAccessToken();
                    finish();
                } else {
                    gestureText.setText("密码错误,还可以再输入" + remainingTries + "次");
                    Animation shakeAnimation = AnimationUtils.loadAnimation(CheckGestureActivity.this, R.anim.pattern_anim);
                    gestureText.startAnimation(shakeAnimation);
                }
            }
        });

        gestureView.setParentView(gestureLayout);
        // Read after the controller is built. A value below 5 means earlier failures, so the
        // warning with the remaining count is shown before any new attempt.
        remainingTries = PrefsManager.getInstance().getGestureNumber();
        if (remainingTries != 5) {
            gestureText.setText("密码错误,还可以再输入" + remainingTries + "次");
        }
    }

    /**
     * Clears the access token and the current user's stored pattern. Back only calls this, and the
     * screen stays open.
     */
    public void resetGesture() {
        PrefsManager.getInstance().clearAccessToken();
        PrefsManager.getInstance().setGesturePassword(PrefsManager.getInstance().getUserName(), "");
    }

    @Override
    public void onBackPressed() {
        resetGesture();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gesture_other:
                startActivity(new Intent(this, LoginActivity.class));
                PrefsManager.getInstance().clearAccessToken();
                finish();
                break;
            case R.id.gesture_login:
                MyApplication.getInstance().exitApp();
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
        setContentView(R.layout.activity_check_gesture);
        initViews();
    }
}
