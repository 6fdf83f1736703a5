/*
 * Shows the match details for one investment, identified by the "iid" Intent extra, in a list with
 * a pull-to-refresh header. The refresh handler, the PagingHelper load-more callback and the
 * delayed init task are each built around this activity. Requests go to
 * user/planinvest/detail/match with authenticated parameters, and responses are handed to
 * MatchDetailCallback along with the isImmediate flag.
 */
package com.bm.jubaopen.ui.activity.product;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.adapter.MatchAdapter;
import com.bm.jubaopen.util.DensityUtil;
import com.bm.jubaopen.util.PagingHelper;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class MatchActivity extends BaseFragmentActivity {
    private Toolbar toolbar;
    private ListView listView;
    PtrFrameLayout refreshLayout;
    MatchAdapter adapter;
    PagingHelper pagingHelper;

    private String investId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchlist);
        initView();
    }

    private void initView() {
        toolbar = getToolbar();
        toolbar.setTitle("匹配详情");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        listView = (ListView) findViewById(R.id.match_listView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.match_refresh_layout);
        final MaterialHeader refreshHeader = new MaterialHeader(this);
        int[] colors = this.getResources().getIntArray(R.array.refresh_colors);
        refreshHeader.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        refreshHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        refreshHeader.setPadding(0, DensityUtil.getInstance().dpToPx(10.0F), 0, DensityUtil.getInstance().dpToPx(10.0F));
        refreshHeader.setPtrFrameLayout(refreshLayout);
        refreshLayout.setPinContent(false);
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.addPtrUIHandler(refreshHeader);
        refreshLayout.setPtrHandler(new MatchRefreshHandler(this));

        adapter = new MatchAdapter(this);
        listView.setAdapter(adapter);
        // Load-more events from the list reach MatchLoadMoreCallback through PagingHelper.
        pagingHelper = new PagingHelper(this, listView, new MatchLoadMoreCallback(this));

        // Set before MatchInitTask is posted below, so it is available when that task runs.
        investId = getIntent().getStringExtra("iid");

        // Runs MatchInitTask 100 ms after setup, on the refresh layout's message queue.
        refreshLayout.postDelayed(new MatchInitTask(this), 100);
    }

    /**
     * Only iid goes into the request, so any currPage produces the same request; isImmediate is
     * passed only to the callback.
     */
    public void loadMatchDetail(int currPage, boolean isImmediate) {
        RequestParams params = RequestParamsFactory.createAuthParams();
        params.put("iid", investId);
        ApiClient.get(this, "user/planinvest/detail/match", params, new MatchDetailCallback(this, isImmediate));
    }

    /**
     * Passes page 0 with isImmediate true.
     */
    public void reload() {
        loadMatchDetail(0, true);
    }
}
