/*
 * Confirmation screen shown after a product purchase. It offers two ways out: closing itself, or
 * jumping back to the main screen. When the launching intent carries a positive "return_money"
 * amount, it first pops up a red-packet dialog. That dialog cannot be cancelled and is dismissed
 * from its OK callback.
 */
package com.bm.jubaopen.ui.activity.product;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.widget.RedPacketDialog;

public class PaySuccessActivity extends BaseFragmentActivity implements View.OnClickListener{
	private Toolbar toolbar;
	private TextView solidButton;
	private TextView hollowButton;
	private double returnMoney;

	private void initViews() {
		toolbar = getToolbar();
		setSupportActionBar(toolbar);
		
		solidButton = (TextView) findViewById(R.id.success_solid);
		hollowButton = (TextView) findViewById(R.id.success_hollow);
		solidButton.setOnClickListener(this);
		hollowButton.setOnClickListener(this);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toolbar.setTitle("产品购买");

		// A missing extra defaults to 0, so the dialog appears only for a strictly positive
		// amount.
		returnMoney = getIntent().getDoubleExtra("return_money",0);
		if(returnMoney>0){
			RedPacketDialog redPacketDialog = new RedPacketDialog(this, R.style.my_dialog, 0, returnMoney, new RedPacketDialog.OnRedPacketListener() {
				@Override
				public void onRedPacketOk(Dialog dialog) {
					dialog.dismiss();
				}
			});
			// Back and outside taps cannot close the dialog, so the user must confirm it through
			// the OK callback.
			redPacketDialog.setCancelable(false);
			redPacketDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.success_solid:
				finish();
				break;
			case R.id.success_hollow:
				Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
				// CLEAR_TOP reuses an existing MainActivity and closes the activities above it in
				// its task. The page extra 0 is passed along, and finishing here keeps this screen
				// out of the back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("page", 0);
				startActivity(intent);
				finish();
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_pay_success);
		initViews();
	}
}
