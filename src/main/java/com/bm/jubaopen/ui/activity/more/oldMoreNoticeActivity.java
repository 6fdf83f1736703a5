/*
 * Lists platform notices in a pull-to-refresh ListView with a load-more footer. initViews sets up
 * the header, adapter and footer and posts an automatic refresh. Both pull-to-refresh and
 * load-more call loadNotices, which requests common/notice/page. The page and total_pages returned
 * by the server decide whether the adapter is replaced or appended to and whether the footer
 * offers more, not the page that was requested.
 */
package com.bm.jubaopen.ui.activity.more;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.MoreNoticeBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.adapter.NoticeAdapter;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.Map;

/**
 * 平台公告
 */
@Deprecated
public class oldMoreNoticeActivity extends BaseFragmentActivity {

    private Toolbar toolbar;
    private ListView listView;
    private PtrFrameLayout refreshLayout;
    private NoticeAdapter adapter;
    private LoadMoreFooter loadMoreHelper;
    /**
     * Never assigned in this class, so it keeps its default of 0 and every pull-to-refresh asks
     * for the first page.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_notice);
        this.initViews();
    }

    private void initViews() {
        this.toolbar = this.getToolbar();
        this.toolbar.setTitle("平台公告");
        this.setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                oldMoreNoticeActivity.this.finish();
            }
        });
        this.listView = (ListView) this.findViewById(R.id.notice_list);
        this.refreshLayout = (PtrFrameLayout) this.findViewById(R.id.notice_ptr);
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(this.getResources().getIntArray(R.array.google_colors));
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, CommonUtils.getInstance().toPx(10.0F),
                0, CommonUtils.getInstance().toPx(10.0F));
        header.setPtrFrameLayout(this.refreshLayout);
        this.refreshLayout.setPinContent(false);
        this.refreshLayout.setHeaderView(header);
        this.refreshLayout.addPtrUIHandler(header);
        this.refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadNotices(page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                        View content, View headerView) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, headerView);
            }
        });

        this.adapter = new NoticeAdapter(this);
        this.listView.setAdapter(this.adapter);
        // 刷新
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(false);
            }
        }, 0);

        // 加载更多
        this.loadMoreHelper = new LoadMoreFooter(this, this.listView, new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Computes the next page from the rows shown: 14 notices give page 2, and 20 give
                // page 2 as well, since integer division drops the remainder.
                loadNotices(adapter.getCount() / 7);
            }
        });
    }

    /**
     * 加载公告
     * @param page - the page number.
     */
    public void loadNotices(int page) {
        // Sends only the page number on top of the base parameters; no size is passed.
        Map<String, String> param = RequestParamsFactory.createBaseParams();
        param.put("page", String.valueOf(page));
        RetrofitClient.getWithParams("common/notice/page", param,
                new ResultObserver<MoreNoticeBean>() {
                    @Override
                    public void onFinish() {
                        // onFinish marks the footer as failed. refreshComplete is called both here
                        // and in onResult, so the pull header closes either way.
                        refreshLayout.refreshComplete();
                        loadMoreHelper.setState(LoadMoreFooter.LoadState.FAILURE);
                    }

                    @Override
                    public void onResult(ResultCode code, MoreNoticeBean result) {
                        refreshLayout.refreshComplete();
                        if (code.isSuccess()) {
                            // A success with a null body or null contents leaves the list and
                            // footer as they were, apart from the refreshComplete call above.
                            if (result != null) {
                                if (result.contents != null) {
                                    // Server page 0 replaces the list; any other page number
                                    // appends its contents.
                                    if (result.page == 0)
                                        adapter.setNotices(result.contents);
                                    else
                                        adapter.appendNotices(result.contents);

                                    loadMoreHelper.setHasMore(true);
                                    // Footer state comes from zero-based server paging: page 1 of
                                    // total_pages 3 stays loadable, and page 2 of 3 is the end.
                                    // When neither holds, as with page 0 and total_pages 0, the
                                    // footer keeps whatever state it had.
                                    if (result.page < result.total_pages - 1)
                                        loadMoreHelper.setState(LoadMoreFooter.LoadState.LOAD);
                                    else if (result.page == result.total_pages - 1)
                                        loadMoreHelper.setState(LoadMoreFooter.LoadState.END);
                                }
                            }
                        } else {
                            ToastUtils.showToast(code.getMsg());
                            loadMoreHelper.setState(LoadMoreFooter.LoadState.FAILURE);
                        }
                    }
                });
    }
}
