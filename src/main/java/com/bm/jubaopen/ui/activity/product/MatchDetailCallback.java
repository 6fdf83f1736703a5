/*
 * Connects MatchActivity's refresh layout, paging helper and adapter to PageCallback. The first
 * consumer replaces the match list and the second appends a page; PageCallback picks one from
 * isImmediate.
 */
package com.bm.jubaopen.ui.activity.product;

import com.bm.jubaopen.bean.MatchBean;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.ui.activity.common.PageCallback;

import java.util.List;
import java.util.function.Consumer;

/** isImmediate 为 true 时换掉列表，否则接在后面；满 20 条说明可能还有下一页 */
class MatchDetailCallback extends PageCallback<ResultListBean<List<MatchBean>>> {

    MatchDetailCallback(MatchActivity activity, boolean isImmediate) {
        super(activity.refreshLayout, activity.pagingHelper, isImmediate,
                new Consumer<ResultListBean<List<MatchBean>>>() {
                    @Override
                    public void accept(ResultListBean<List<MatchBean>> data) {
                        activity.adapter.setMatches(data.contents);
                    }
                },
                new Consumer<ResultListBean<List<MatchBean>>>() {
                    @Override
                    public void accept(ResultListBean<List<MatchBean>> data) {
                        activity.adapter.appendMatches(data.contents);
                    }
                });
    }
}
