/*
 * Defines the view and presenter roles for the paged investment list shown by InvestFragment.
 */
package com.bm.jubaopen.ui.activity.user.invest;

import com.bm.jubaopen.bean.InvestBean;
import com.bm.jubaopen.util.LoadMoreFooter;

import java.util.List;

/**
 * 我的投资------------>MVP框架之Contract
 */
public interface InvestContract {
    /**
     * Implemented by InvestFragment. The presenter uses these methods to end a refresh, set the
     * footer state and deliver a page of results.
     */
    public interface InvestView {
        // 停止刷新
        void stopRefresh();

        // 设置加载更多状态
        void setLoadMode(LoadMoreFooter.LoadState mode);

        // 显示查询结果数据
        void showInvests(boolean pullFromFirst, List<InvestBean> invests);
    }

    /**
     * loadInvests takes a page number, whether it is a refresh from the first page, the tab key
     * and two flags. InvestFragment fills the readyService slot with isExiting.
     */
    public interface InvestPresenter {
        // 加载查询数据
        void loadInvests(int page, boolean pullFromFirst, String tab, boolean readyService, boolean isComplete);
    }
}
