/*
 * Lets the user pick account protection: none (1), gesture (2) or fingerprint (3), stored through
 * PrefsManager's safe type. Choosing none is applied at once. Gesture and fingerprint launch
 * UserGestureActivity (request 1) or UserFingerActivity (request 2), and the mode is saved only
 * when that screen returns RESULT_OK. refreshSelection marks the single row whose mode matches.
 */
package com.bm.jubaopen.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.FingerprintHelper;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

/**
 * 账号保护
 *
 */
public class SafeActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Toolbar toolbar;
	private final int modeNone = 1;
	private final int modeGesture = 2;
	/**
	 * Stays 0 until initViews loads the stored value; 0 or any value outside 1 to 3 leaves every
	 * row unselected.
	 */
	private int currentMode = 0;
	private LinearLayout noneLayout;
	private LinearLayout gestureLayout;
	private LinearLayout fingerLayout;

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
		currentMode = PrefsManager.getInstance().getSafeType();
		refreshSelection(currentMode);
		// The fingerprint row is hidden without sensor hardware, even if the stored mode is 3.
		fingerLayout.setVisibility(FingerprintHelper.isHardwareDetected(this) ? View.VISIBLE : View.GONE);
	}

	public void refreshSelection(int mode) {
		noneLayout.setSelected(mode == modeNone);
		gestureLayout.setSelected(mode == modeGesture);
		fingerLayout.setSelected(mode == 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes match onClick: 1 is gesture setup and 2 is fingerprint setup; a cancelled
		// setup keeps the previous mode.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				currentMode = 2;
				PrefsManager.getInstance().setSafeType(currentMode);
				refreshSelection(currentMode);
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				currentMode = 3;
				PrefsManager.getInstance().setSafeType(currentMode);
				refreshSelection(currentMode);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.safe_none_layout:
			// Tapping the option that is already active does nothing, so no setup screen is
			// relaunched.
			if (currentMode != modeNone) {
				currentMode = modeNone;
				PrefsManager.getInstance().setSafeType(currentMode);
				refreshSelection(currentMode);
			}
			break;
		case R.id.safe_gesture_layout:
			if (currentMode != modeGesture) {
				Intent gesture = new Intent(SafeActivity.this, UserGestureActivity.class);
				startActivityForResult(gesture, 1);
			}
			break;
		case R.id.safe_finger_layout:
			if (currentMode != 3) {
				Intent finger = new Intent(SafeActivity.this, UserFingerActivity.class);
				startActivityForResult(finger, 2);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_safe);
		initViews();
	}
}
