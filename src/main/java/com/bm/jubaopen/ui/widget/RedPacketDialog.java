/*
 * Shows a red-packet amount with a line on when it arrives, and hands the OK tap to a listener
 * together with this dialog, so the listener decides when to close it.
 */
package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;

public class RedPacketDialog extends Dialog {

    public interface OnRedPacketListener {
        void onRedPacketOk(Dialog dialog);
    }

    private OnRedPacketListener listener = null;
    private int arrivalType = 0; // 到账类型
    private double amount = 0; // 金额
    private TextView moneyText, describeText;

    public RedPacketDialog(@NonNull Context context, @StyleRes int themeResId, int arrivalType, double amount, OnRedPacketListener listener) {
        super(context, themeResId);
        this.listener = listener;
        this.arrivalType = arrivalType;
        this.amount = amount;
    }
    private void bindViews() {
        // With no listener, tapping OK does nothing and the dialog stays open.
        findViewById(R.id.red_packet_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRedPacketOk(RedPacketDialog.this);
                }
            }
        });
        moneyText = (TextView) findViewById(R.id.text_money);
        describeText = (TextView) findViewById(R.id.text_describe);
        // The double is concatenated as is, so 8.5 shows as 8.5元 and 10 as 10.0元.
        moneyText.setText(amount + "元");
        // Type 0 says arrival within five minutes and 1 says arrival after interest starts; any
        // other value keeps the layout's own text.
        switch (arrivalType) {
            case 0:
                describeText.setText("(预计五分钟内到账)");
                break;
            case 1:
                describeText.setText("(起息后到账)");
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red_packet);
        bindViews();
    }
}
