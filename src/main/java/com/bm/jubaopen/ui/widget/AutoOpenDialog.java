/*
 * Shows a dialog that displays a price and a date, requires an agreement checkbox, and reports
 * confirmation to a caller-supplied listener. The constructor only stores its arguments, and
 * onCreate inflates the layout before calling bindViews, which fills the texts, wires each
 * clickable view to onClick and pre-checks the agreement. onClick routes by view id: cancel
 * closes, OK confirms only while agreed, the checkbox toggles, and the agreement link opens a web
 * page.
 */
package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.util.ToastUtils;

public class AutoOpenDialog extends Dialog implements View.OnClickListener{


    private ImageView checkView;
    /**
     * Whether the agreement is accepted; it gates the OK button.
     */
    private boolean agreed;

    // 这个接口是为Dialog界面的按钮监听事件提供的
    public static interface AutoOpenDialogListener {
        void onConfirm();
        void onCancel();
    }

    /**
     * Receives onConfirm when OK is pressed while the agreement is accepted.
     */
    AutoOpenDialogListener listener = null;

    private Context context;

    private String price;
    private String date;

    public AutoOpenDialog(Context context, int theme,
                          String price, String date, AutoOpenDialogListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.price = price;
        this.date = date;
    }

    private TextView priceView;
    private TextView dateView;

    /**
     * Must run after setContentView, because every findViewById here searches the dialog's content
     * view; onCreate keeps that order.
     */
    public void bindViews() {
        priceView = (TextView) findViewById(R.id.auto_price);
        dateView = (TextView) findViewById(R.id.auto_date);
        checkView = (ImageView) findViewById(R.id.auto_check);

        priceView.setText(price+"元");
        dateView.setText(""+date);

        findViewById(R.id.auto_cancel).setOnClickListener(this);
        findViewById(R.id.auto_ok).setOnClickListener(this);
        findViewById(R.id.auto_agreement).setOnClickListener(this);
        checkView.setOnClickListener(this);
        // The agreement starts accepted each time the views are bound, and the check image's
        // selected state mirrors agreed.
        agreed = true;
        checkView.setSelected(agreed);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.auto_cancel:
                this.cancel();
                break;
            case R.id.auto_ok:
                // While unchecked, a toast asks the user to accept and the dialog stays open
                // without notifying the listener.
                if (!agreed) {
                    ToastUtils.showToast("请阅读并接受协议！");
                    break;
                }
                // The listener is notified before the dialog is cancelled.
                listener.onConfirm();
                this.cancel();
                break;
            case R.id.auto_check:
                agreed = !agreed;
                checkView.setSelected(agreed);
                break;
            case R.id.auto_agreement:
                // Opens the bundled agreement page from the app's assets in WebActivity, passing
                // title and url as extras; the dialog stays open.
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "自动投标服务协议");
                intent.putExtra("url", "file:///android_asset/auto_secret.html");
                context.startActivity(intent);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_auto_open_dialog);
        bindViews();
    }

}
