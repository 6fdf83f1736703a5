package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.ToastUtil;

/** 全部标为已读后列表里的消息都显示为已读 */
class MarkReadCallback extends ResultObserver<Object> {

    private final MessageActivity activity;

    MarkReadCallback(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultCode result, Object data) {
        LoadingManager.getInstance().dismiss();
        if (result.isSuccess()) {
            activity.messageAdapter.setAllRead(true);
        } else {
            ToastUtil.show(result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        LoadingManager.getInstance().dismiss();
    }
}
