/*
 * Requests one page of notices from common/notice/page, adding only the page index to the base
 * parameters. It forwards each outcome to the view's single callback, and the success flag marks
 * which path produced it.
 */
package com.bm.jubaopen.ui.activity.more.notice;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.bean.MoreNoticeBean;
import com.bm.jubaopen.bean.ResultCode;

import java.util.Map;

public class MoreNoticePresenter implements MoreNoticeContract.Presenter {

    private MoreNoticeContract.View view;

    public MoreNoticePresenter(MoreNoticeContract.View view) {
        this.view = view;
    }

    @Override
    public void loadPage(final int page) {
        Map<String, String> maps = RequestParamsFactory.createBaseParams();
        maps.put("page", String.valueOf(page));
        RetrofitClient.getWithParams("common/notice/page", maps, new ResultObserver<MoreNoticeBean>() {
            @Override
            public void onFinish() {
                // Reports failure as success false with page 0 and a null result and data, which
                // the view must not dereference.
                view.showNotices(false,0,null,null);
            }

            @Override
            public void onResult(ResultCode result, MoreNoticeBean data) {
                // Passes the requested page, although the view reads data.page when placing the
                // items.
                view.showNotices(true,page,result,data);
            }
        });
    }
}
