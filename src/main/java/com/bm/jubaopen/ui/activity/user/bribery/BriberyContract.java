/*
 * Callbacks BriberyPresenter uses to end a pull-to-refresh, set the load-more footer state and
 * show a page of red packets.
 */
package com.bm.jubaopen.ui.activity.user.bribery;

import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.bean.BriberyBean;

import java.util.List;

public interface BriberyContract {

    interface BriberyView {

        void stopRefresh();

        void setLoadState(LoadMoreFooter.LoadState failure);

        void showBriberies(boolean reset, List<BriberyBean> contents);
    }
}
