/*
 * Loads the campaign's image list and then the user's share details, handing each to the view. The
 * second request starts only from the first one's result callback, so the two run in order. The
 * loading dialog opened before the first request is hidden by the callbacks of either request.
 */
package com.bm.jubaopen.ui.activity.user.redPacket;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.EventImageBean;
import com.bm.jubaopen.bean.RedPacketShareBean;
import com.bm.jubaopen.bean.ResultCode;

public class RedPacketPresenter implements RedPacketContract.Presenter {

    private RedPacketContract.View view;

    public RedPacketPresenter (RedPacketContract.View view) {
        this.view = view;
    }

    @Override
    public void loadEventImages() {
        view.showLoading();
        RetrofitClient.getWithParams("common/activity/img", RequestParamsFactory.createBaseParams(), new ResultObserver<EventImageBean>() {
            @Override
            public void onResult(ResultCode resultCode, EventImageBean eventImageBean) {
                // sendShareRequest starts before the result is checked, so share details are
                // fetched even when the images fail.
                sendShareRequest();
                if (resultCode.isSuccess()) {
                    view.showEventImages(eventImageBean);
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });
    }

    /**
     * Requests the share link and remaining red-packet count; success goes to showShareInfo,
     * failure to a toast. Hiding the loading dialog here too covers the case where it is still
     * open.
     */
    public void sendShareRequest() {
        RetrofitClient.getWithParams("user/redpacket/sharing/send", RequestParamsFactory.createHeaders(), new ResultObserver<RedPacketShareBean>() {
            @Override
            public void onResult(ResultCode resultCode, RedPacketShareBean redPacketShareBean) {
                view.hideLoading();
                if (resultCode.isSuccess()) {
                    view.showShareInfo(redPacketShareBean);
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });
    }
}
