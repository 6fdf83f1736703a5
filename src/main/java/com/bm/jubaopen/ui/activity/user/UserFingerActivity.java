/*
 * Runs fingerprint authentication through FingerprintHelper as soon as the screen opens, and again
 * when the image is tapped or a request-1 result comes back OK. On onVerified it shows the
 * verified state, waits 600 ms on a new thread, then sets RESULT_OK and finishes with a fade.
 * SafeActivity stores fingerprint mode from that RESULT_OK.
 */
package com.bm.jubaopen.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.FingerprintHelper;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.widget.FingerprintDialog;

/**
 * 指纹密码
 *
 */
public class UserFingerActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Toolbar toolbar;
	private FingerprintHelper fingerManager;
	private ImageView fingerImage;
	private TextView fingerName;
	private TextView fingerText;
	private FingerprintDialog.OnFingerprintListener authCallback;
	/**
	 * Passed to every authenticate call; onActivityResult re-runs authentication when a result
	 * with code 1 returns RESULT_OK.
	 */
	private final int requestCode = 1 ;

	private void initViews() {
		toolbar = getToolbar();
		toolbar.setTitle("指纹密码");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fingerImage = (ImageView) findViewById(R.id.finger_img);
		fingerName = (TextView) findViewById(R.id.finger_name);
		fingerText = (TextView) findViewById(R.id.finger_text);
		fingerImage.setOnClickListener(this);
		fingerManager = FingerprintHelper.create(this);
		authCallback = new FingerprintDialog.OnFingerprintListener() {

			@Override
			public void onVerified() {
				// Selecting the image and label switches them to their verified look, and the hint
				// text is hidden.
				fingerImage.setSelected(true);
				fingerName.setText("认证成功");
				fingerName.setSelected(true);
				fingerText.setVisibility(View.GONE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The 600 ms pause keeps the verified state on screen before the
							// activity closes.
							Thread.sleep(600);
							Activity activity = (Activity) UserFingerActivity.this.context;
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
		// Both views start unselected, so the screen shows the unverified state before the first
		// attempt.
		fingerImage.setSelected(false);
		fingerName.setSelected(false);
		fingerManager.authenticate(this.requestCode, authCallback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				fingerManager.authenticate(this.requestCode, authCallback);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finger_img:
			fingerManager.authenticate(this.requestCode, authCallback);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_finger);
		initViews();
	}
}
