/*
 * Sets up a gesture unlock pattern in two rounds: the first accepted drawing is kept and shown on
 * the indicator, and the second must match it exactly. isFirstInput and firstPattern carry state
 * between calls of onGestureComplete, and the reset buttons return to round one. onCreate writes
 * safe type 1 after the views are ready. Only a confirmed match raises it to 2, saves the pattern
 * under the stored user name and finishes with RESULT_OK. Every other exit writes safe type 1 and
 * closes, or switches to LoginFingerActivity.
 */
package com.bm.jubaopen.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.widget.Gesture.GestureController;
import com.bm.jubaopen.ui.widget.Gesture.GestureEvents;
import com.bm.jubaopen.ui.widget.Gesture.LockIndicator;
import com.bm.jubaopen.util.FingerprintHelper;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.ToastUtils;

/**
 * 手势密码
 *
 */
public class LoginPatternActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private FrameLayout patternLayout;
    private LockIndicator indicator;
    private TextView hintText;
    private TextView resetButton;
    private RelativeLayout fingerLayout;
    /**
     * True while the next accepted drawing is taken as the first pattern; it turns false after any
     * drawing of 4 or more characters, and only the reset buttons set it back.
     */
    private boolean isFirstInput = true;
    private String firstPattern = null;
    private GestureController patternLock;

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("手势密码");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefsManager.getInstance().setSafeType(1);
                LoginPatternActivity.this.finish();
            }
        });
        patternLayout = (FrameLayout) findViewById(R.id.pattern_pattern_layout);
        indicator = (LockIndicator) findViewById(R.id.pattern_indicator);
        hintText = (TextView) findViewById(R.id.pattern_textview);
        // Without fingerprint hardware the top reset view is used, otherwise the bottom one; only
        // the chosen view gets the listener, though onClick handles both ids.
        resetButton = (TextView) (!FingerprintHelper.isHardwareDetected(this) ? findViewById(R.id.pattern_reset) : findViewById(R.id.pattern_bottom_reset));
        fingerLayout = (RelativeLayout) findViewById(R.id.pattern_finger_layout);
        resetButton.setOnClickListener(this);
        findViewById(R.id.pattern_finger).setOnClickListener(this);
        findViewById(R.id.pattern_cancel).setOnClickListener(this);

        this.patternLock = new GestureController(this, false, "", new GestureEvents.GestureListener() {
            @Override
            public void onGestureStart() {
            }

            @Override
            public void onGestureComplete(String pattern) {
                // A drawing under 4 characters, such as "123", is refused before the round flags
                // are touched, so the user stays in the same round.
                if (TextUtils.isEmpty(pattern) || pattern.length() < 4) {
                    hintText.setText(Html.fromHtml("<font color='#F36334'>最少链接4个点, 请重新输入</font>"));
                    patternLock.reset(0);
                } else {
                    if (isFirstInput) {
                        firstPattern = pattern;
                        indicator.setPath(pattern);
                        patternLock.reset(0);
                        resetButton.setVisibility(View.VISIBLE);
                        hintText.setText(Html.fromHtml("<font color='#FFFFFF'>再次绘制解锁图案</font>"));
                    }
                    else {
                        // A match must be the identical string; for example "1235" against a first
                        // pattern of "1253" fails.
                        if (pattern.equals(firstPattern)) {
                            hintText.setText(Html.fromHtml("<font color='#FFFFFF'>设置成功</font>"));
                            // Saved per user name read from preferences, together with a gesture
                            // number of 5.
                            PrefsManager.getInstance().setGesturePassword(PrefsManager.getInstance().getUserName(), pattern);
                            PrefsManager.getInstance().setGestureNumber(5);
                            patternLock.reset(0);
                            ToastUtils.showToast("设置成功");
                            PrefsManager.getInstance().setSafeType(2);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            hintText.setText(Html.fromHtml("<font color='#F36334'>与上一次绘制不一致，请重新绘制</font>"));
                            Animation animation = AnimationUtils.loadAnimation(LoginPatternActivity.this, R.anim.pattern_anim);
                            hintText.startAnimation(animation);
                            // firstPattern is kept and isFirstInput stays false, so each later
                            // drawing is checked against the same first pattern until a match or a
                            // reset.
                            patternLock.reset(1300);
                        }
                    }
                    // Reached after both rounds, so a failed second round leaves the activity in
                    // confirm mode.
                    isFirstInput = false;
                }
            }

            @Override
            public void onGestureEnd() {
            }
        });
        this.patternLock.setParentView(this.patternLayout);

        // 重置状态
        indicator.setPath("");

        // The area that leads to fingerprint login appears only when the device reports
        // fingerprint hardware.
        fingerLayout.setVisibility(FingerprintHelper.isHardwareDetected(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        PrefsManager.getInstance().setSafeType(1);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.pattern_reset:
            case R.id.pattern_bottom_reset:
                // Returns to round one and clears the indicator; firstPattern is left as is and is
                // replaced by the next accepted drawing.
                isFirstInput = true;
                indicator.setPath("");
                hintText.setText("绘制解锁图案");
                break;
            case R.id.pattern_cancel:
                PrefsManager.getInstance().setSafeType(1);
                finish();
                break;
            case R.id.pattern_finger:
                startActivity(new Intent(this, LoginFingerActivity.class));
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_pattern);
        initViews();
        // Runs after initViews on every create, so leaving the screen before a confirmed match
        // leaves safe type 1 in place.
        PrefsManager.getInstance().setSafeType(1);
    }
}
