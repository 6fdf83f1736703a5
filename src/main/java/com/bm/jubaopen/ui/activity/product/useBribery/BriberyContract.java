/*
 * Links the red-packet selection screen to a presenter whose single request takes the amount,
 * product id, use rules, page index and whether the result replaces or extends the list.
 */
package com.bm.jubaopen.ui.activity.product.useBribery;

import com.bm.jubaopen.bean.BriberyBean;
import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.ResultBean;
import com.bm.jubaopen.util.LoadMoreFooter;

import java.util.List;

public interface BriberyContract {
    interface View {
        void showLoadState(LoadMoreFooter.LoadState state);
        void showResult(boolean isRefresh, ResultBean<List<BriberyBean>> result);
        void refreshComplete();
    }

    interface Presenter {
        void loadBriberies(String amount, String productId, BriberyUseBean briberyUse, int page, boolean isRefresh);
    }
}
