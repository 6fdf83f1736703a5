/*
 * Shows the registration prompt, with an extra bonus section when a bonus amount is given.
 * initViews fills the optional rate range and switches the layout between two forms based on
 * bonusAmount. The register and red-packet buttons each call their listener method before the
 * dialog cancels itself, and the third button only cancels.
 */
package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.CommonUtils;

/**
 * 注册奖励对话框
 */
public class RegisterAwardDialog extends Dialog implements View.OnClickListener {

    /**
     * Called without a null check, so it must be set before the register or red-packet button is
     * tapped.
     */
    OnRegisterAwardListener listener = null;

    public interface OnRegisterAwardListener {
        void onRegister();
        void onRedPacket();
    }

    private View bottomBlank;
    private LinearLayout awardLayout;
    private TextView registerText;
    private TextView okButton, redPacketButton;
    private TextView rateText; // 利率范围显示
    private String bonusAmount = null; // 奖励金额
    private String rateRange = null; // 利率范围

    public RegisterAwardDialog(Context context, int themeResId, String bonusAmount, String rateRange, OnRegisterAwardListener listener) {
        super(context, themeResId);
        this.listener = listener;
        this.bonusAmount = bonusAmount;
        this.rateRange = rateRange;
    }

    public void initViews() {
        findViewById(R.id.register_red_packet).setOnClickListener(this);
        findViewById(R.id.register_ok).setOnClickListener(this);
        findViewById(R.id.register_none).setOnClickListener(this);
        bottomBlank = findViewById(R.id.bottom_blank);
        registerText = (TextView) findViewById(R.id.register_text);
        okButton = (TextView) findViewById(R.id.register_ok);
        redPacketButton = (TextView) findViewById(R.id.register_red_packet);
        awardLayout = (LinearLayout) findViewById(R.id.award_text_layout);
        rateText = (TextView) findViewById(R.id.rate_range);
        // A null or empty range leaves the layout's own text.
        if (rateRange != null && rateRange.length() > 0) {
            rateText.setText(rateRange);
        }
        // With a bonus such as 50, the gap is 18dp, the red-packet button and award block show,
        // and the text reads +50元; without one, the gap grows to 30dp and both are hidden.
        if (bonusAmount != null && bonusAmount.length() > 0) {
            ViewGroup.LayoutParams params = bottomBlank.getLayoutParams();
            params.height = CommonUtils.dpToPx(getContext(), 18.0F);
            bottomBlank.setLayoutParams(params);
            redPacketButton.setVisibility(View.VISIBLE);
            awardLayout.setVisibility(View.VISIBLE);
            registerText.setText("+" + bonusAmount + "元");
        } else {
            ViewGroup.LayoutParams params = bottomBlank.getLayoutParams();
            params.height = CommonUtils.dpToPx(getContext(), 30.0F);
            bottomBlank.setLayoutParams(params);
            redPacketButton.setVisibility(View.GONE);
            awardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Back always cancels, even if the dialog was set non-cancelable, since Dialog's default back
     * handling honours that flag; no listener method is called.
     */
    @Override
    public void onBackPressed() {
        cancel();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener runs before cancel, so it is called while the dialog is still showing.
            case R.id.register_ok:
                listener.onRegister();
                cancel();
                break;
            case R.id.register_red_packet:
                listener.onRedPacket();
                cancel();
                break;
            case R.id.register_none:
                cancel();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_register_dialog);
        initViews();
    }
}
