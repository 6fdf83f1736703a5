/*
 * Lets a logged-in user choose how the account is protected at launch: none (stored as 1), gesture
 * (2) or fingerprint (3), kept through PrefsManager getSafeType/setSafeType. Choosing none is
 * saved at once. Choosing gesture or fingerprint starts UserGestureActivity or UserFingerActivity
 * for a result, with request codes 1 and 2, and the new type is stored only when that screen
 * returns RESULT_OK. Every successful choice closes this screen. The Back key is swallowed, so the
 * user leaves by making a choice or by tapping the toolbar arrow.
 */
package com.bm.jubaopen.ui.activity.begin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.base.BaseMainFragmentActivity;
import com.bm.jubaopen.ui.activity.user.UserFingerActivity;
import com.bm.jubaopen.ui.activity.user.UserGestureActivity;
import com.bm.jubaopen.util.FingerprintHelper;
import com.bm.jubaopen.util.PrefsManager;

public class BeginSafeActivity extends BaseMainFragmentActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private LinearLayout noneLayout;
    private LinearLayout gestureLayout;
    private LinearLayout fingerLayout;
    /**
     * Safe-type codes: 1 means the user chose no protection, which is distinct from 0, the value
     * StartActivity reads as never chosen. 2 is gesture, and 3, written as a literal, is
     * fingerprint.
     */
    private final int noneMode = 1;
    private final int gestureMode = 2;
    /**
     * Mirrors the stored safe type so that re-tapping the active option can be ignored; it holds 0
     * until initViews reads preferences.
     */
    private int currentMode = 0;

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("账号保护");
        setSupportActionBar(toolbar);

        noneLayout = (LinearLayout) findViewById(R.id.safe_none_layout);
        gestureLayout = (LinearLayout) findViewById(R.id.safe_gesture_layout);
        fingerLayout = (LinearLayout) findViewById(R.id.safe_finger_layout);

        noneLayout.setOnClickListener(this);
        gestureLayout.setOnClickListener(this);
        fingerLayout.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Highlights the stored option; a stored 0 matches no row, so nothing is selected.
        currentMode = PrefsManager.getInstance().getSafeType();
        updateSelection(currentMode);

        // Without a fingerprint sensor the row is hidden, so type 3 cannot be chosen on that
        // device.
        if (FingerprintHelper.isHardwareDetected(this)) {
            fingerLayout.setVisibility(View.VISIBLE);
        } else {
            fingerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新选择后的状态
     * @param safeGesture
     */
    public void updateSelection(int safeGesture) {
        // For codes 1 to 3 exactly one row ends up selected; for example, mode 2 selects only the
        // gesture row, and any other code clears all three.
        noneLayout.setSelected(safeGesture == noneMode);
        gestureLayout.setSelected(safeGesture == gestureMode);
        fingerLayout.setSelected(safeGesture == 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the gesture setup and code 2 the fingerprint setup started in onClick. A
        // cancel or any other result code leaves the stored type unchanged and keeps this screen
        // open.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    currentMode = 2;
                    PrefsManager.getInstance().setSafeType(currentMode);
                    updateSelection(currentMode);
                    finish();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    currentMode = 3;
                    PrefsManager.getInstance().setSafeType(currentMode);
                    updateSelection(currentMode);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.safe_none_layout:
                // Tapping the option that is already active does nothing, so the screen stays
                // open.
                if (currentMode != noneMode) {
                    currentMode = noneMode;
                    PrefsManager.getInstance().setSafeType(currentMode);
                    updateSelection(currentMode);
                    finish();
                }
                break;
            case R.id.safe_gesture_layout:
                // Nothing is saved yet; the mode changes only in onActivityResult after setup
                // succeeds.
                if (currentMode != gestureMode) {
                    startActivityForResult(new Intent(this, UserGestureActivity.class), 1);
                }
                break;
            case R.id.safe_finger_layout:
                if (currentMode != 3) {
                    startActivityForResult(new Intent(this, UserFingerActivity.class), 2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
        initViews();
    }
}
