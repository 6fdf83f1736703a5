/*
 * Lists, page by page, the investors who took part in one plan, identified by the "pid" Intent
 * extra. A pull-to-refresh header and a PagingHelper attached to the list both lead to loadInvests
 * through their handler and callback objects. Each request asks plan/invests for 20 rows and hands
 * the response to InvestorListCallback, together with the isImmediate flag.
 */
package com.bm.jubaopen.ui.activity.product;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.adapter.InvestorAdapter;
import com.bm.jubaopen.util.DensityUtil;
import com.bm.jubaopen.util.PagingHelper;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class InvestorActivity extends BaseFragmentActivity {
    private Toolbar toolbar;
    private ListView listView;
    PtrFrameLayout refreshLayout;
    InvestorAdapter adapter;
    PagingHelper pagingHelper;

    private String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investor);
        initView();
    }

    private void initView() {
        toolbar = getToolbar();
        toolbar.setTitle("参与投资人");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        listView = (ListView) findViewById(R.id.listView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.investor_refresh_layout);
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
        refreshLayout.setPtrHandler(new InvestorRefreshHandler(this));

        adapter = new InvestorAdapter(this);
        listView.setAdapter(adapter);
        // PagingHelper watches the ListView and reports load-more through
        // InvestorLoadMoreCallback.
        pagingHelper = new PagingHelper(this, listView, new InvestorLoadMoreCallback(this));

        // Read before the init task is posted, so productId is set by the time InvestorInitTask
        // runs.
        productId = getIntent().getStringExtra("pid");

        // Runs InvestorInitTask 100 ms after setup, on the refresh layout's message queue.
        refreshLayout.postDelayed(new InvestorInitTask(this), 100);
    }

    public void loadInvests(int currPage, boolean isImmediate) {
        // Built with createParams, not the createAuthParams used by the other product screens.
        RequestParams params = RequestParamsFactory.createParams();
        // Example: currPage 2 sends page=2 with size=20.
        params.put("page", "" + currPage);
        params.put("size", "20");
        params.put("pid", productId);
        ApiClient.get(this, "plan/invests", params, new InvestorListCallback(this, isImmediate));
    }

    /**
     * Asks for the first page, with index 0, and isImmediate set to true.
     */
    public void reload() {
        loadInvests(0, true);
    }
}
