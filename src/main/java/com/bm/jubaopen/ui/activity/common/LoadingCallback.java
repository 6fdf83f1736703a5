/*
 * ResultObserver that closes the loading dialog on every outcome. onResult closes it before
 * sending a successful reply to onSuccess or showing the server's message. onFinish, reached on
 * network or parse failure, closes it without any message.
 */
package com.bm.jubaopen.ui.activity.common;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.ToastUtil;

/**
 * 请求结束先关掉加载框：成功交给 onSuccess，不成功提示后台的消息。
 * ResultObserver 按直接父类的类型参数解析回答，所以子类直接写明 T（extends LoadingCallback&lt;XxxBean&gt;）。
 */
public abstract class LoadingCallback<T> extends ResultObserver<T> {

    @Override
    public void onResult(ResultCode result, T data) {
        // Dismissed first, so an exception thrown from onSuccess still leaves the dialog closed.
        LoadingManager.getInstance().dismiss();
        if (result.isSuccess()) {
            onSuccess(data);
        } else {
            ToastUtil.show(result.getMsg());
        }
    }

    protected abstract void onSuccess(T data);

    @Override
    public void onFinish() {
        // Network or parse failures get no toast, only the dismissal.
        LoadingManager.getInstance().dismiss();
    }
}
