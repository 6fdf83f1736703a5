package com.bm.jubaopen.ui.activity.home.notice;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.NoticeBean;
import com.bm.jubaopen.bean.ResultCode;

import java.util.Map;

public class NoticePresenterImpl implements NoticeContract.NoticePresenter {

    private NoticeContract.NoticeView view;

    public NoticePresenterImpl(NoticeContract.NoticeView view) {
        this.view = view;
    }

    @Override
    public void loadNotice(String id) {
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("id", id);
        RetrofitClient.getWithParams("common/notice/detail", params, new ResultObserver<NoticeBean>() {
            @Override
            public void onResult(ResultCode result, NoticeBean notice) {
                if (result.isSuccess()) {
                    // A null text is passed on as empty text, so the view's fallback applies
                    // to it. On failure the view is not called; only
                    // a toast appears.
                    view.onNoticeLoaded(notice.text == null ? "" : notice.text);
                } else ToastUtils.showToast(result.getMsg());
            }
        });
    }
}
