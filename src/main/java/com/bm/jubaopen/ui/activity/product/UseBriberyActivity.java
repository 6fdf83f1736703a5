/*
 * Lists the red packets that can be used for one purchase amount, which InvestmentActivity starts
 * with request code 1111. The BriberyUseBean and the price string come in as Intent extras and are
 * later sent as filters to user/redpackets/useful. The pull-to-refresh handler, the PagingHelper
 * load-more callback and the delayed init task are all built around this activity, and
 * UseBriberyListCallback receives each response.
 */
package com.bm.jubaopen.ui.activity.product;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.adapter.BriberyAdapter2;
import com.bm.jubaopen.util.DensityUtil;
import com.bm.jubaopen.util.PagingHelper;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class UseBriberyActivity extends BaseFragmentActivity {
    private Toolbar toolbar;
    private ListView listView;
    PtrFrameLayout refreshLayout;
    PagingHelper pagingHelper;
    BriberyAdapter2 adapter;

    /**
     * Must be present in the Intent, because loadUsefulBriberies reads its investNewRedPacket flag
     * without a null check.
     */
    private BriberyUseBean briberyUseBean;
    /**
     * Kept as the plain string InvestmentActivity sends, such as "100.5", and passed to the server
     * unchanged.
     */
    private String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_briberylist);
        initView();
    }

    private void initView() {
        toolbar = getToolbar();
        toolbar.setTitle("使用红包");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        listView = (ListView) findViewById(R.id.use_bribery_listView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.use_bribery_refresh_layout);
        // The extras are read before UseBriberyInitTask is posted, so they are set by the time
        // that task runs.
        briberyUseBean = (BriberyUseBean) getIntent().getSerializableExtra("briberyUseBean");
        price = getIntent().getStringExtra("price");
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
        refreshLayout.setPtrHandler(new UseBriberyRefreshHandler(this));

        adapter = new BriberyAdapter2(this);
        listView.setAdapter(adapter);
        // Load-more events from the list reach UseBriberyLoadMoreCallback through PagingHelper.
        pagingHelper = new PagingHelper(this, listView, new UseBriberyLoadMoreCallback(this));

        // Runs UseBriberyInitTask 100 ms after setup, on the refresh layout's message queue.
        refreshLayout.postDelayed(new UseBriberyInitTask(this), 100);
    }

    /**
     * No page parameter is sent; the request carries only the new-packet flag and the amount.
     */
    public void loadUsefulBriberies() {
        RequestParams params = RequestParamsFactory.createAuthParams();
        // The boolean is sent as "1" when true and "0" when false.
        params.put("newPacket", briberyUseBean.investNewRedPacket ? "1" : "0");
        params.put("amount", price);
        ApiClient.get(this, "user/redpackets/useful", params, new UseBriberyListCallback(this));
    }
}
