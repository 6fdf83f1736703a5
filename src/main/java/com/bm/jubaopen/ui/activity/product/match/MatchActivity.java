/*
 * Shows a paged, pull-to-refresh list of match details for the item whose id arrives in the "iid"
 * intent extra. initViews wires the toolbar, a MatchPresenter, the refresh header and a
 * LoadMoreFooter, then schedules an automatic refresh. A refresh asks for page 0 and replaces the
 * adapter rows, while load-more asks for the next page and appends; the presenter answers through
 * showResult, showLoadState and refreshComplete. The callbacks read itemId when they fire, so it
 * must be set before the first request runs.
 */
package com.bm.jubaopen.ui.activity.product.match;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.MatchBean;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.adapter.MatchAdapter;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadMoreFooter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

public class MatchActivity extends BaseFragmentActivity implements MatchContract.View {
    private Toolbar toolbar;

    private ListView listView;
    private PtrFrameLayout refreshLayout;

    private MatchAdapter adapter;
    private LoadMoreFooter loadMoreHelper;

    private MatchContract.Presenter presenter;

    private String itemId;

    private void initViews() {

        toolbar = getToolbar();
        toolbar.setTitle("匹配详情");
        setSupportActionBar(toolbar);

        presenter = new MatchPresenter(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.match_list);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.match_ptrFrameLayout);

        // 刷新控件
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(
                getResources().getIntArray(R.array.google_colors)
        );
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the full width and is
        // only as tall as its content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, CommonUtils.getInstance().toPx(10.0F), 0, CommonUtils.getInstance().toPx(10.0F));
        header.setPtrFrameLayout(refreshLayout);

        refreshLayout.setPinContent(false);
        refreshLayout.setHeaderView(header);
        // The header is registered both as the header view and as a UI handler, so it also
        // receives pull progress to draw.
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.loadMatchDetail(itemId, 0, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the library reports that the list can be pulled down,
                // that is, when it is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        adapter = new MatchAdapter(this);
        listView.setAdapter(adapter);

        loadMoreHelper = new LoadMoreFooter(this, listView, new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page index is the number of rows shown divided by 20 in integer arithmetic:
                // 40 rows ask for page 2, and 25 rows ask for page 1.
                presenter.loadMatchDetail(itemId, adapter.getCount() / 20, false);
            }
        });

        // This is assigned after the handlers are created but before the posted auto refresh runs,
        // and the handlers read the field only when they fire.
        itemId = getIntent().getStringExtra("iid");

        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Because this is posted with a 100 ms delay, it runs after onCreate returns, when
                // itemId and the adapter are already set.
                refreshLayout.autoRefresh(false);
            }
        }, 100);
    }

    @Override
    public void showLoadState(LoadMoreFooter.LoadState state) {
        loadMoreHelper.setState(state);
    }

    @Override
    public void showResult(boolean refresh, ResultListBean<List<MatchBean>> data) {
        // The presenter passes data on without a null check, so a missing body or missing contents
        // is shown here as a failed load.
        if (data == null || data.contents == null) {
            loadMoreHelper.setState(LoadMoreFooter.LoadState.FAILURE);
        } else {
            if (refresh) {
                adapter.setMatches(data.contents);
            } else {
                adapter.appendMatches(data.contents);
            }

            // After every successful page the footer gets hasMore true and state END, whatever the
            // page size.
            loadMoreHelper.setHasMore(true);
            loadMoreHelper.setState(LoadMoreFooter.LoadState.END);
        }
    }

    @Override
    public void refreshComplete() {
        refreshLayout.refreshComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_match);
        initViews();
    }
}
