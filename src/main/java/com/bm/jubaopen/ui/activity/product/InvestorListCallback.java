package com.bm.jubaopen.ui.activity.product;

import com.bm.jubaopen.bean.InvestorBean;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.ui.activity.common.PageCallback;

import java.util.List;

/** isImmediate 为 true 时换掉列表，否则接在后面；满 20 条说明可能还有下一页 */
class InvestorListCallback extends PageCallback<ResultListBean<List<InvestorBean>>> {

    InvestorListCallback(InvestorActivity activity, boolean isImmediate) {
        super(activity.refreshLayout, activity.pagingHelper, isImmediate,
                data -> activity.adapter.setInvestors(data.contents),
                data -> activity.adapter.appendInvestors(data.contents));
    }
}
