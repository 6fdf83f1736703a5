/*
 * Fetches a notice's page URL by id and hands it to the view, showing a loading dialog during the
 * request. When the result code is not a success, it shows the server message as a toast instead.
 */
package com.bm.jubaopen.ui.activity.user.messageWeb;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;

import java.util.Map;

public class MessageWebPresenter implements MessageWebContract.MessageWebPresenterContract {
    private MessageWebContract.MessageWebViewContract view;

    public MessageWebPresenter(MessageWebContract.MessageWebViewContract view) {
        this.view = view;
    }

    @Override
    public void loadMessage(String id) {
        view.showLoading();
        Map<String, String> headers = RequestParamsFactory.createHeaders();
        // The id is sent twice: as the "mid" parameter and as the last path segment after
        // "user/msg/".
        headers.put("mid", id);
        RetrofitClient.getWithParams("user/msg/" + id, headers,
                new ResultObserver<ResultDataBean<String>>() {

                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }

                    @Override
                    public void onResult(ResultCode code, ResultDataBean<String> data) {
                        view.hideLoading();
                        if (code.isSuccess()) {
                            // data.data is the URL string passed straight to the view for loading.
                            String url = data.data;
                            view.showUrl(url);
                        } else {
                            ToastUtils.showToast(code.getMsg());
                        }
                    }
                });
    }
}
