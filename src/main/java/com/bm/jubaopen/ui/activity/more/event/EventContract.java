/*
 * Defines the event list's presenter and view. The presenter can start a refresh or load a
 * zero-based page; the view receives each page plus refresh and error callbacks.
 */
package com.bm.jubaopen.ui.activity.more.event;

import com.bm.jubaopen.bean.EventBean;
import com.bm.jubaopen.bean.ResultBean;
import com.bm.jubaopen.bean.ResultCode;

import java.util.List;

public interface EventContract {

    interface Presenter {
        void startRefresh();
        void loadPage(int page);
        void loadFirstPage();
    }

    interface View{
        /**
         * page echoes the requested index so the view can tell replacing (0) from appending.
         */
        void showEvents(int page,ResultCode result, ResultBean<List<EventBean>> data);

        void beginRefresh();

        void endRefresh();

        void showLoadError();
    }

}
