/*
 * Shows an image captcha for a phone number and hands the typed code to a listener. onCreate
 * inflates the layout, binds the views and fetches the first image, and tapping the image or
 * calling refreshCaptcha fetches a new one for the same phone. Each fetch disables the given view
 * and shows a shared loading dialog until the observer answers. The OK button passes the code on
 * only when it has at least four characters, and it leaves closing the dialog to the listener.
 */
package com.bm.jubaopen.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.DataBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.ImageUtil;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.Map;

/**
 * 图形验证码对话框
 */
public class CaptchaDialog extends Dialog implements View.OnClickListener {
    /**
     * Needed for its support fragment manager, on which the shared loading dialog is shown.
     */
    private FragmentActivity activity = null;
    OnCaptchaListener listener = null;
    public interface OnCaptchaListener {
        void onConfirm(String captcha);
        void onCancel();
    }
    private ImageView codeImage;
    private EditText codeEdit;
    private String phone = null;

    public CaptchaDialog(FragmentActivity activity, int themeResId, String phone, OnCaptchaListener listener) {
        super(activity, themeResId);
        this.activity = activity;
        this.phone = phone;
        this.listener = listener;
    }

    private void bindViews() {
        codeImage = (ImageView) findViewById(R.id.code_image);
        codeEdit = (EditText) findViewById(R.id.code_edit);
        findViewById(R.id.code_cancel).setOnClickListener(this);
        findViewById(R.id.code_ok).setOnClickListener(this);
        codeImage.setOnClickListener(this);
    }
    // 加载图形验证码
    private void loadCaptcha() {
        requestCaptcha(codeImage, phone);
    }
    /**
     * Unlike the first load, this also clears the typed code so an old answer is not sent with a
     * new image.
     */
    public void refreshCaptcha() {
        codeEdit.setText("");
        requestCaptcha(codeImage, phone);
    }
    /**
     * 请求服务端获取图形验证码，请求期间禁用传入的控件
     */
    public void requestCaptcha(View view, String phone) {
        view.setEnabled(false);
        LoadingDialogManager.getInstance().show(activity.getSupportFragmentManager().beginTransaction());
        // 1.创建参数
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        // The captcha is tied to this phone number, sent under the key cellphone along with the
        // base params.
        params.put("cellphone", phone);
        // 2.发送请求
        final View tmpView = view;
        ResultObserver<DataBean> resultObserver = new ResultObserver<DataBean>() {
            @Override
            public void onResult(ResultCode code, DataBean result) {
                LoadingDialogManager.getInstance().dismiss();
                tmpView.setEnabled(true);
                if (code.isSuccess()) {
                    // A success with null or empty data keeps the current image; otherwise the
                    // base64 text is decoded to a bitmap, which goes into codeImage whatever view
                    // was passed in.
                    if (result != null && result.data != null && result.data.length() > 0) {
                        codeImage.setImageBitmap(ImageUtil.decodeBase64(result.data));
                    }
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
            @Override
            public void onFinish() {
                // Resets the loader and the view the same way onResult does, so this path also
                // leaves the view usable.
                LoadingDialogManager.getInstance().dismiss();
                tmpView.setEnabled(true);
            }
        };
        RetrofitClient.getWithParams("validation/captcha", params, resultObserver);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_image:
            {
                // 加载新的图像验证
                requestCaptcha(codeImage, phone);
            }
            break;
            case R.id.code_cancel:
                cancel();
                break;
            case R.id.code_ok:
                String captcha = codeEdit.getText().toString();
                if (captcha == null) {
                    ToastUtils.showToast("请输入图形验证码");
                } else {
                    // For example "12" shows a toast and stops here, while "ab3d" reaches
                    // onConfirm; the dialog stays open in both cases.
                    if (captcha.length() < 4) {
                        ToastUtils.showToast("请输入4位图形验证码");
                        break;
                    }
                    listener.onConfirm(captcha);
                }
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up views, and bindViews must run before
        // loadCaptcha because the request writes into codeImage.
        setContentView(R.layout.login_message_code_dialog);
        bindViews();
        loadCaptcha();
    }
}
