/*
 * Fetches message pages and marks all messages read on behalf of a Viewer, turning each server
 * response into view calls. markAllRead shows the loading dialog, posts to user/msg/mark with only
 * the common headers and hides the dialog in both callbacks. loadPage works like the invite-record
 * presenter, sending page and a size of 20 to user/msg, but it passes no custom timeout.
 */
package com.bm.jubaopen.ui.activity.user.message;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.MessageBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.List;
import java.util.Map;

public class MessagePresenter implements MessageContract.Presenter {

    private MessageContract.Viewer view;

    public MessagePresenter(MessageContract.Viewer view) {
        this.view = view;
    }

    @Override
    public void markAllRead() {
        // The dialog is shown before the request goes out, so both callbacks can dismiss it.
        view.showLoading();
        RetrofitClient.postWithParams(
                "user/msg/mark",
                RequestParamsFactory.createHeaders(),
                new ResultObserver() {
                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }

                    @Override
                    public void onResult(ResultCode code, Object result) {
                        view.hideLoading();
                        if (code.isSuccess()){
                            view.onAllMarkedRead();
                        }else {
                            ToastUtils.showToast(code.getMsg());
                        }
                    }
                }
        );
    }

    @Override
    public void loadPage(int page, final boolean refresh) {
        // The size stays 20 to match the page index the activity works out from its row count.
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("page", Integer.toString(page));
        params.put("size", "20");
        RetrofitClient.getWithParams(
                "user/msg",
                params,
                new ResultObserver<ResultListBean<List<MessageBean>>>() {
                    @Override
                    public void onFinish() {
                        view.finishRefresh();
                        view.setLoadState(LoadMoreFooter.LoadState.FAILURE);
                    }

                    @Override
                    public void onResult(ResultCode code, ResultListBean<List<MessageBean>> result) {
                        view.finishRefresh();
                        // A success without contents is treated as a failure for the footer, and a
                        // failing code also shows its message as a toast.
                        if (code.isSuccess()){
                            if (result != null && result.contents != null){
                                view.showMessages(refresh, result.contents);
                            }else {
                                view.setLoadState(LoadMoreFooter.LoadState.FAILURE);
                            }
                        }else{
                            ToastUtils.showToast(code.getMsg());
                            view.setLoadState(LoadMoreFooter.LoadState.FAILURE);
                        }
                    }
                }
        );
    }
}
