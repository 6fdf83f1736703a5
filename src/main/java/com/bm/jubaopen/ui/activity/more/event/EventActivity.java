/*
 * Shows a pull-to-refresh list of events fetched in pages of 20. initViews wires the refresh
 * header and the load-more footer to the presenter. It then calls startRefresh, which comes back
 * through beginRefresh to trigger an automatic pull; that pull calls loadFirstPage. Every page
 * result arrives in showEvents, which replaces the list for page 0 and appends for later pages,
 * then sets the footer state.
 */
package com.bm.jubaopen.ui.activity.more.event;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.EventBean;
import com.bm.jubaopen.bean.ResultBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.ui.adapter.EventAdapter;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

/**
 * 描述：活动中心--activity
 */

public class EventActivity extends BaseFragmentActivity implements EventContract.View {

    private Toolbar toolbar;
    private PtrFrameLayout refreshLayout;
    private EventAdapter adapter;
    private LoadMoreFooter loadMoreHelper;
    private ListView listView;
    private EventContract.Presenter presenter;

    private void initViews() {
        //标题栏
        toolbar = getToolbar();
        toolbar.setTitle("活动中心");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });

        // Created before the refresh and load-more listeners are installed, because those
        // callbacks read this field.
        presenter = new EventPresenter(this);

        //初始化PtrFrameLayout
        refreshLayout = (PtrFrameLayout) findViewById(R.id.invest_ptrFrameLayout);
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the full width and
        // takes only the height it needs.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, CommonUtils.getInstance().toPx(10.0F), 0, CommonUtils.getInstance().toPx(10.0F));
        header.setPtrFrameLayout(refreshLayout);
        // The list content moves down with the header during a pull instead of staying pinned in
        // place.
        refreshLayout.setPinContent(false);
        refreshLayout.setHeaderView(header);
        // Registering the header as a UI handler lets it follow the pull progress and refresh
        // state.
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrHandler(){
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.loadFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, android.view.View content, android.view.View header) {
                // A refresh may only start when the list cannot scroll further up, so a pull in
                // mid-list scrolls normally.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        listView = (ListView) findViewById(R.id.event_list);

        adapter = new EventAdapter(this);
        listView.setAdapter(adapter);

        loadMoreHelper = new LoadMoreFooter(this, listView, new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page index comes from the number of items loaded. With 40 items, 40 /
                // 20 = 2, which requests the third zero-based page.
                presenter.loadPage(adapter.getCount() / 20);
            }
        });

        // Starts the first load indirectly: the presenter calls beginRefresh, whose autoRefresh
        // invokes onRefreshBegin, which calls loadFirstPage.
        presenter.startRefresh();
    }





    @Override
    public void showEvents(int page, ResultCode result, ResultBean<List<EventBean>> data) {
        if (result.isSuccess()) {
            if (data != null && data.contents != null) {
                // Page 0 replaces the list, as after a pull-to-refresh; any other page is
                // appended.
                if (page == 0) {
                    adapter.setEvents(data.contents);
                } else {
                    adapter.addEvents(data.contents);
                }
                loadMoreHelper.setHasMore(true);
                // A full page of 20 keeps loading enabled; a shorter page, e.g. 12 items, means no
                // further page exists.
                if (data.contents != null && data.contents.size() >= 20) {
                    loadMoreHelper.setState(LoadMoreFooter.LoadState.LOAD);
                } else {
                    loadMoreHelper.setState(LoadMoreFooter.LoadState.END);
                }
            } else {
                // A successful response without contents is shown the same way as a failed one.
                loadMoreHelper.setState(LoadMoreFooter.LoadState.FAILURE);
            }
        } else {
            ToastUtils.showToast(result.getMsg());
            loadMoreHelper.setState(LoadMoreFooter.LoadState.FAILURE);
        }
    }

    @Override
    public void beginRefresh() {
        // Posted with a 100 ms delay so that it runs on the UI thread after initViews has
        // returned.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(false);
            }
        }, 100);
    }

    @Override
    public void endRefresh() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void showLoadError() {
        // The presenter calls this from onFinish, which leaves the footer offering a retry.
        loadMoreHelper.setState(LoadMoreFooter.LoadState.FAILURE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up the refresh layout and the list
        // by id.
        setContentView(R.layout.activity_event);
        initViews();
    }

}
