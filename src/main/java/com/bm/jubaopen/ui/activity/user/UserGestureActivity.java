/*
 * Lets the user set a gesture unlock pattern by drawing it twice. initView wires the toolbar, the
 * views and a GestureController, whose listener receives each drawn pattern as a string. The
 * firstStep and firstPattern fields are shared between that listener and the reset click handler.
 * Patterns shorter than four characters are rejected without advancing the step. A valid first
 * pattern is shown on the LockIndicator, and a matching second one is saved through PrefsManager
 * under the current user name before the activity finishes with RESULT_OK.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.widget.Gesture.GestureController;
import com.bm.jubaopen.ui.widget.Gesture.GestureEvents;
import com.bm.jubaopen.ui.widget.Gesture.LockIndicator;

public class UserGestureActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private FrameLayout patternLayout;
    private LockIndicator indicator;
    private TextView hintText;
    private TextView resetButton;
    private GestureController gestureController;
    /**
     * True while the first drawing is awaited; the listener sets it false after any pattern of at
     * least four characters, and only the reset button sets it back to true.
     */
    private boolean firstStep = true;
    /**
     * Compared with equals against the second drawing; reset leaves it in place, but the next
     * first-step drawing overwrites it.
     */
    private String firstPattern = null;

    private void initView() {
        toolbar = getToolbar();
        toolbar.setTitle("手势密码");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        patternLayout = (FrameLayout) findViewById(R.id.pattern_pattern_layout);
        indicator = (LockIndicator) findViewById(R.id.pattern_indicator);
        hintText = (TextView) findViewById(R.id.pattern_textview);
        resetButton = (TextView) findViewById(R.id.pattern_reset);
        resetButton.setOnClickListener(this);
        // Only onPatternInput has a body here; the verify callbacks are left empty.
        gestureController = new GestureController(UserGestureActivity.this, false, "",
                new GestureEvents.GestureListener() {
                    @Override
                    public void onPatternInput(String pattern) {
                        // A null, empty or three-character pattern returns here before firstStep
                        // is touched, so the user redraws for the same step.
                        if (TextUtils.isEmpty(pattern) || pattern.length() < 4) {
                            hintText.setText(Html
                                    .fromHtml("<font color='#F36334'>最少链接4个点,"
                                            + " 请重新输入</font>"));
                            gestureController.clearPattern(0);
                            return;
                        }
                        // The first drawing is remembered; the second one must match it
                        if (firstStep) {
                            firstPattern = pattern;
                            indicator.setPath(pattern);
                            gestureController.clearPattern(0);
                            resetButton.setVisibility(View.VISIBLE);
                            hintText.setText(Html
                                    .fromHtml("<font color='#FFFFFF'>再次绘制解锁图案</font>"));
                        } else {
                            if (pattern.equals(firstPattern)) {
                                hintText.setText(Html
                                        .fromHtml("<font color='#FFFFFF'>设置成功</font>"));
                                // The pattern is stored under the user name currently held by
                                // PrefsManager, and setGestureNumber is then given 5.
                                PrefsManager.getInstance().setGesturePassword(PrefsManager.getInstance().getUserName(), pattern);
                                PrefsManager.getInstance().setGestureNumber(5);
                                gestureController.clearPattern(0);
                                ToastUtils.showToast("设置成功");
                                // Leaving through the toolbar navigation also finishes, but
                                // without RESULT_OK, so the caller can tell a completed setup from
                                // a cancel.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                hintText.setText(Html
                                        .fromHtml("<font color='#F36334'>与上一次绘制不一致，请重新绘制</font>"));
                                Animation shakeAnim = AnimationUtils.loadAnimation(
                                        UserGestureActivity.this, R.anim.pattern_anim);
                                hintText.startAnimation(shakeAnim);
                                // Only this path passes a nonzero value to clearPattern. firstStep
                                // stays false, so later drawings are still checked against the
                                // same firstPattern until reset is pressed.
                                gestureController.clearPattern(1300);
                            }
                        }
                        firstStep = false;
                    }

                    @Override
                    public void onVerifyFailure() {
                    }

                    @Override
                    public void onVerifySuccess() {
                    }
                });
        // The controller is attached to the pattern layout after construction, and the indicator
        // starts with an empty path.
        gestureController.setParentView(patternLayout);
        indicator.setPath("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_pattern);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Restores the first-step state. The hint is set as plain text here, unlike the
            // coloured HTML used in the listener; the button itself only appears after a first
            // drawing.
            case R.id.pattern_reset:
                firstStep = true;
                indicator.setPath("");
                hintText.setText("绘制解锁图案");
                break;
        }
    }
}
