/*
 * Links the match screen's three view callbacks to a presenter request that takes an item id, a
 * page index and a replace-or-append flag.
 */
package com.bm.jubaopen.ui.activity.product.match;

import com.bm.jubaopen.bean.MatchBean;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.util.LoadMoreFooter;

import java.util.List;

public interface MatchContract {
    interface View {
        void showLoadState(LoadMoreFooter.LoadState state);
        void showResult(boolean isRefresh, ResultListBean<List<MatchBean>> result);
        void refreshComplete();
    }
    interface Presenter {
        void loadMatchDetail(String id, int page, boolean isRefresh);
    }
}
