/*
 * Launch screen that opens MainActivity when UserSession reports the guide as shown and GuideAc
 * otherwise, and finishes itself in both cases so Back does not return to it.
 */
package com.bm.jubaopen.ui.activity.base;

import android.content.Intent;
import android.os.Bundle;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.UserSession;
import com.bm.jubaopen.ui.activity.MainActivity;

public class StartActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		if (UserSession.getInstance().isGuideShown()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			
			startActivity(new Intent(this, GuideAc.class));
			finish();
		}
	}
}
