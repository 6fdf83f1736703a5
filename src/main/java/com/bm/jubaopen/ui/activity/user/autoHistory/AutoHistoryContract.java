/*
 * Defines the two sides of the auto-invest history screen: the presenter's loadPage fetches a
 * page, and the view gets rows, the footer load state and the end of the refresh animation in
 * return.
 */
package com.bm.jubaopen.ui.activity.user.autoHistory;

import com.bm.jubaopen.bean.InvestBean;
import com.bm.jubaopen.util.LoadMoreFooter;

import java.util.List;

public interface AutoHistoryContract {

    /**
     * 展示自动投资记录
     *
     */
    interface View {

        /**
         * 设置加载状态
         *
         */
        void setLoadState(LoadMoreFooter.LoadState loadState);

        /**
         * 显示数据
         *
         */
        void showHistory(boolean clear, List<InvestBean> list);

        /**
         * 隐藏刷新视图
         */
        void hideRefresh();
    }

    /**
     * 加载自动投资列表
     *
     */
    interface Presenter {

        /**
         * 加载自动投资列表
         *
         */
        void loadPage(int page, boolean clear);
    }
}
