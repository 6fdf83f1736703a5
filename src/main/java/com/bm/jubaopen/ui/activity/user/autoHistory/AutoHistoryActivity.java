/*
 * Shows the user's auto-invest records as a list with pull-to-refresh and a load-more footer,
 * driven by a HistoryPresenter. initViews builds the toolbar, the refresh header and the adapter,
 * then schedules an automatic refresh 100 ms later, which calls loadPage(0, true); the footer's
 * load-more callback asks for the following page. The presenter answers through showHistory,
 * setLoadState and hideRefresh. The page size of 20 is shared between the footer's page math here
 * and the presenter's request.
 */
package com.bm.jubaopen.ui.activity.user.autoHistory;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.InvestBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.adapter.InvestRecordAdapter;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadMoreFooter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

/**
 * 自动投标记录页面
 */
public class AutoHistoryActivity extends BaseFragmentActivity implements AutoHistoryContract.View {

    private Toolbar toolbar;
    private InvestRecordAdapter adapter;
    private AutoHistoryContract.Presenter presenter;
    private ListView listView;
    private PtrFrameLayout refreshLayout;
    private LoadMoreFooter loadMoreHelper;

    /**
     * Must run after setContentView, since it looks up the list and the refresh frame by id; the
     * presenter is created before any listener that calls it.
     */
    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("自动投标记录");
        setSupportActionBar(toolbar);
        presenter = new HistoryPresenter(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.history_list);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.history_ptrFrameLayout);
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the full width and is
        // as tall as its content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, CommonUtils.getInstance().toPx(10f), 0, CommonUtils.getInstance().toPx(10f));
        header.setPtrFrameLayout(refreshLayout);

        refreshLayout.setPinContent(false);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // Pulling down reloads from page 0 and replaces the list; a pull only starts when the
        // content is scrolled to its top.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.loadPage(0, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        adapter = new InvestRecordAdapter(this, "0");
        listView.setAdapter(adapter);

        loadMoreHelper = new LoadMoreFooter(this, listView, new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Next page index from the rows already shown, at 20 per page: 40 rows gives page
                // 2, and 45 rows also gives 2.
                int page = adapter.getCount() / 20;
                presenter.loadPage(page, false);
            }
        });

        // Starts the first load 100 ms after setup by triggering the same refresh as a manual
        // pull.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(false);
            }
        }, 100);
    }


    @Override
    public void setLoadState(LoadMoreFooter.LoadState state) {
        loadMoreHelper.setState(state);
    }

    @Override
    public void showHistory(boolean firstPage, List<InvestBean> list) {
        if (firstPage) {
            adapter.setInvests(list);
        } else {
            adapter.addInvests(list);
        }
        // A full page of 20 or more leaves the footer ready to load again, while a shorter or null
        // list marks the end; for example, 13 rows gives END.
        loadMoreHelper.setHasMore(true);
        if (list != null && list.size() >= 20) {
            loadMoreHelper.setState(LoadMoreFooter.LoadState.LOAD);
        } else {
            loadMoreHelper.setState(LoadMoreFooter.LoadState.END);
        }
    }

    @Override
    public void hideRefresh() {
        refreshLayout.refreshComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_auto_history);
        initViews();
    }
}
