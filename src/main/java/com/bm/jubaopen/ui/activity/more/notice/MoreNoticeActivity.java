/*
 * Shows platform notices in a pull-to-refresh list with a load-more footer. A pull always requests
 * page 0, and the footer requests a page computed from the item count. The first load is triggered
 * directly by an automatic refresh posted at the end of initViews. showNotices uses its success
 * flag to separate delivered results from failures, and uses the response's own page number and
 * total pages to decide between replacing, appending and marking the end.
 */
package com.bm.jubaopen.ui.activity.more.notice;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.MoreNoticeBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.ui.adapter.NoticeAdapter;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

/**
 * 平台公告列表
 */

public class MoreNoticeActivity extends BaseFragmentActivity implements MoreNoticeContract.View{


    private Toolbar toolbar;
    private ListView listView;
    private PtrFrameLayout refreshLayout;
    private NoticeAdapter adapter;
    private LoadMoreFooter loadMoreHelper;
    private MoreNoticeContract.Presenter presenter;

    private void initViews() {
        //标题栏
        toolbar = getToolbar();
        toolbar.setTitle("平台公告");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });

        // Created before the refresh and footer listeners that call it.
        presenter = new MoreNoticePresenter(this);

        listView = (ListView) findViewById(R.id.notice_list);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.notice_ptr);
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, CommonUtils.getInstance().toPx(10.0F), 0, CommonUtils.getInstance().toPx(10.0F));
        header.setPtrFrameLayout(refreshLayout);
        refreshLayout.setPinContent(false);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrHandler(){
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull reloads from page 0, which replaces the list.
                presenter.loadPage(0);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, android.view.View content, android.view.View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        adapter = new NoticeAdapter(this);
        listView.setAdapter(adapter);
        loadMoreHelper = new LoadMoreFooter(this, listView, new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Page index from item count: with 14 notices loaded, 14 / 7 = 2, so page 2 is
                // requested.
                presenter.loadPage(adapter.getCount() / 7);
            }
        });

        // Starts the first load once initViews has returned; autoRefresh calls onRefreshBegin,
        // which requests page 0.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(false);
            }
        }, 0);


    }

    @Override
    public void showNotices(boolean success, int page, ResultCode result, MoreNoticeBean data) {
        // success is true only when the presenter received a result; when false, result and data
        // are null and are never read.
        if (success){
            refreshLayout.refreshComplete();
            if (result.isSuccess()) {
                if (data != null && data.contents != null) {
                    // Replacing or appending follows the page number in the response, not the page
                    // that was requested.
                    if (data.page==0){
                        adapter.setNotices(data.contents);
                    } else {
                        adapter.appendNotices(data.contents);
                    }
                    loadMoreHelper.setHasMore(true);
                    // With total_pages 3, pages 0 and 1 keep loading enabled and page 2 marks the
                    // end; a page beyond the last leaves the footer state unchanged.
                    if (data.page < data.total_pages-1) {
                        loadMoreHelper.setState(LoadMoreFooter.LoadState.LOAD);
                    } else if (data.page == data.total_pages-1){
                        loadMoreHelper.setState(LoadMoreFooter.LoadState.END);
                    }
                }
            } else {
                ToastUtils.showToast(result.getMsg());
                loadMoreHelper.setState(LoadMoreFooter.LoadState.FAILURE);
            }
        } else {
            // The refresh indicator is closed on both paths so the header never stays spinning.
            refreshLayout.refreshComplete();
            loadMoreHelper.setState(LoadMoreFooter.LoadState.FAILURE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up notice_list and notice_ptr.
        setContentView(R.layout.more_notice);
        initViews();
    }
}
