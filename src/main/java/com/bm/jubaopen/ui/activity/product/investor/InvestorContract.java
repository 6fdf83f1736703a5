/*
 * Connects the investor list screen to a presenter that fetches investors page by page for one
 * plan id.
 */
package com.bm.jubaopen.ui.activity.product.investor;

import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.bean.InvestorBean;
import com.bm.jubaopen.bean.ResultListBean;

import java.util.List;

public interface InvestorContract {

    interface View {

        void setLoadMoreState(LoadMoreFooter.LoadState state);

        void showInvests(boolean refresh, ResultListBean<List<InvestorBean>> dataBean);

        void hideRefresh();
    }


    interface Presenter {

        /**
         * Page 0 is sent on refresh; when refresh is true the view replaces its list instead of
         * appending.
         */
        void loadInvests(String pid, int page, boolean refresh);
    }

}
