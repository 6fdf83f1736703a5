/*
 * Lists the user's VIP products with pull-to-refresh and paging, and opens a product's detail
 * screen on click. initView sets up the MaterialHeader, VipProductAdapter and PagingHelper, then
 * posts an automatic refresh to run after 100 ms. loadPage requests 20 products per page, and
 * VipCallback receives the result with the needClear flag. A VipDataReceiver for
 * AppConstants.ACTION_REFRESH is registered in onCreate and unregistered in onDestroy, with
 * receiverRegistered guarding both calls.
 */
package com.bm.jubaopen.ui.activity.user;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.core.AppConstants;
import com.bm.jubaopen.util.DensityUtil;
import com.bm.jubaopen.util.PagingHelper;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.UserSession;
import com.bm.jubaopen.bean.ProductBean;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.ui.adapter.VipProductAdapter;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.activity.product.detail.DetailActivity;
import com.bm.jubaopen.ui.listener.ProductClickListener;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class UserVipActivity extends BaseFragmentActivity implements ProductClickListener {

    private Toolbar toolbar;
    ListView listView;
    PtrFrameLayout refreshLayout;

    VipProductAdapter adapter;
    PagingHelper loadMoreHelper; // 分页辅助

    /**刷新用户投资数据广播标志*/
    private boolean receiverRegistered = true;
    /**
     * Created together with the activity, so register and unregister both act on the same receiver
     * object.
     */
    protected BroadcastReceiver receiver = new VipDataReceiver(this);

    private void initView() {

        toolbar = getToolbar();
        toolbar.setTitle("我的VIP");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        listView = (ListView) findViewById(R.id.data_list_view);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.refresh_layout);

        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.refresh_process_colors));
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DensityUtil.getInstance().dpToPx(10.0F), 0, DensityUtil.getInstance().dpToPx(10.0F));
        header.setPtrFrameLayout(refreshLayout);
        refreshLayout.setPinContent(false);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new VipRefreshHandler(this));

        // The activity is passed as the product click listener, so taps on products arrive in
        // onProductClick.
        adapter = new VipProductAdapter(this, this);
        listView.setAdapter(adapter);
        loadMoreHelper = new PagingHelper(this, listView, new VipLoadMoreListener(this));

        refreshLayout.postDelayed(new VipAutoRefresh(this), 100);

    }

    /**
     * Registers only while the flag is true, so repeated calls register the receiver once.
     */
    private void registerDataReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.ACTION_REFRESH);
        if (receiverRegistered) {
            registerReceiver(receiver, intentFilter);
            receiverRegistered = false;
        }
    }

    /**
     * Unregisters only after a registration has happened, because unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    private void unregisterDataReceiver() {
        if (!receiverRegistered) {
            this.unregisterReceiver(receiver);
            receiverRegistered = true;
        }
    }

    /**
     * refresh calls this with page 0 and needClear set to true. The size is fixed at 20 items per
     * page.
     */
    public void loadPage(int pageIndex, final boolean needClear) {

        RequestParams params = RequestParamsFactory.create();
        params.put("page", "" + pageIndex);
        params.put("size", "20");

        ApiClient.get(this, "user/vip/products", params, new VipCallback(this, needClear));

    }

    @Override
    public void onProductClick(ProductBean item) {
        // A logged-in user goes to DetailActivity with the product's pid and name and a tabName of
        // 1. Anyone else is shown the login screen instead.
        if (UserSession.getInstance().isLoggedIn()) {
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("pid", item.pid);
            intent.putExtra("tabName", "1");
            intent.putExtra("name", item.name);
            startActivity(intent);
        } else {
            MyApplication.getInstance().showLogin();
        }
    }

    public void refresh() {
        loadPage(0, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);

        initView();
        registerDataReceiver();
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered after the superclass teardown. Thanks to the flag, the call
        // is skipped if registration never happened.
        super.onDestroy();
        unregisterDataReceiver();
    }
}
