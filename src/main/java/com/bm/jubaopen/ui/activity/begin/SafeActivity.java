/*
 * Lets the user choose how the account is protected: off, gesture or fingerprint. The stored mode
 * is read from UserSession at start and mirrored in selectedMode. Choosing off saves and closes at
 * once. Gesture and fingerprint first launch their setup screen, and they save and close only when
 * that screen returns RESULT_OK.
 */
package com.bm.jubaopen.ui.activity.begin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.util.FingerprintUtils;
import com.bm.jubaopen.util.UserSession;
import com.bm.jubaopen.ui.activity.base.BaseTransparentFragmentActivity;
import com.bm.jubaopen.ui.activity.user.UserFingerActivity;
import com.bm.jubaopen.ui.activity.user.UserGestureActivity;

/**
 * 安全相关
 *
 */
public class SafeActivity extends BaseTransparentFragmentActivity implements
		View.OnClickListener {

	private Toolbar toolbar;

	private LinearLayout safeOffOption, gestureOption, fingerOption;

	/**
	 * The two codes must differ so onActivityResult can tell the results apart; final fields with
	 * constant values can serve as switch case labels.
	 */
	private final int gestureRequestCode = 0x01;
	private final int fingerRequestCode = 0x02;

	// 1 = off, 2 = gesture, 3 = fingerprint
	private int selectedMode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_safe);

		initViews();
	}

	// back is disabled on this screen
	@Override
	public void onBackPressed() {

	}

	private void initViews() {
		toolbar = getToolbar();
		toolbar.setTitle("账号保护");
		setSupportActionBar(toolbar);

		safeOffOption = (LinearLayout) findViewById(R.id.ac_safe_off_option);
		gestureOption = (LinearLayout) findViewById(R.id.ac_safe_gesture_option);
		fingerOption = (LinearLayout) findViewById(R.id.ac_safe_finger_option);
		safeOffOption.setOnClickListener(this);
		gestureOption.setOnClickListener(this);
		fingerOption.setOnClickListener(this);

		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

		selectedMode = UserSession.getInstance().getSafeMode();
		updateSelection(selectedMode);

		// Runs after updateSelection, so it changes only whether the option is shown, not its
		// selected state.
		fingerOption.setVisibility(FingerprintUtils.isSupported(this) ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * At most one row is marked: mode 2 selects only the gesture row, and any value outside 1 to
	 * 3, such as the initial 0, clears all three.
	 */
	public void updateSelection(int mode) {
		safeOffOption.setSelected(mode == 1);
		gestureOption.setSelected(mode == 2);
		fingerOption.setSelected(mode == 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case gestureRequestCode:
			// A cancelled or failed setup leaves both the stored mode and this screen unchanged.
			if (resultCode == RESULT_OK) {
				selectedMode = 2;
				UserSession.getInstance().setSafeMode(selectedMode);
				updateSelection(selectedMode);
				finish();
			}
			break;

		case fingerRequestCode:
			if (resultCode == RESULT_OK) {
				selectedMode = 3;
				UserSession.getInstance().setSafeMode(selectedMode);
				updateSelection(selectedMode);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_safe_off_option:
			// Tapping the mode already in force does nothing; off needs no setup screen, so it is
			// stored at once.
			if (selectedMode != 1) {
				selectedMode = 1;
				UserSession.getInstance().setSafeMode(selectedMode);
				updateSelection(selectedMode);
				finish();
			}
			break;

		case R.id.ac_safe_gesture_option:
			// The mode is not changed here; it is saved only in onActivityResult after setup
			// succeeds.
			if (selectedMode != 2) {
				Intent gesture = new Intent(this, UserGestureActivity.class);
				startActivityForResult(gesture, gestureRequestCode);
			}
			break;

		case R.id.ac_safe_finger_option:
			if (selectedMode != 3) {
				Intent finger = new Intent(this, UserFingerActivity.class);
				startActivityForResult(finger, fingerRequestCode);
			}
			break;

		default:
			break;
		}
	}
}
