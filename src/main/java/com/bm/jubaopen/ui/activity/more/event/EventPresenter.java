/*
 * Loads event pages of 20 from common/news/page and reports each to the view. startRefresh only
 * asks the view to begin its pull-to-refresh; the view's refresh callback later calls
 * loadFirstPage, which requests page 0.
 */
package com.bm.jubaopen.ui.activity.more.event;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.bean.EventBean;
import com.bm.jubaopen.bean.ResultBean;
import com.bm.jubaopen.bean.ResultCode;

import java.util.List;
import java.util.Map;

public class EventPresenter implements EventContract.Presenter {

    private EventContract.View view;

    public EventPresenter(EventContract.View view) {
        this.view = view;
    }

    @Override
    public void startRefresh() {
        view.beginRefresh();
    }

    @Override
    public void loadPage(final int page) {
        Map<String, String> maps = RequestParamsFactory.createBaseParams();
        // Both values are sent as strings. The size of 20 matches the view's division by 20 when
        // it computes the next page.
        maps.put("page", page + "");
        maps.put("size", "20");
        RetrofitClient.getWithParams("common/news/page", maps, new ResultObserver<ResultBean<List<EventBean>>>(){
            @Override
            public void onFinish() {
                // Both callbacks end the refresh spinner, but onFinish also switches the footer to
                // its failure state.
                view.endRefresh();
                view.showLoadError();
            }

            @Override
            public void onResult(ResultCode result, ResultBean<List<EventBean>> data) {
                view.endRefresh();
                // page is final so that this callback can pass the requested index back unchanged.
                view.showEvents(page,result, data);
            }
        });
    }

    @Override
    public void loadFirstPage() {
        loadPage(0);
    }
}
