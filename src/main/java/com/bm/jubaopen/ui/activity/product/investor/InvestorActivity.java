/*
 * Lists the investors of one plan, with pull-to-refresh and page-by-page loading at the bottom of
 * the list. Pull-to-refresh and the first automatic refresh request page 0 and replace the
 * adapter's contents; the load-more footer requests the next page and appends. InvestorPresenter
 * reports back through showInvests, hideRefresh and setLoadMoreState, and the footer's state
 * decides whether scrolling can load more. The page size of 20 is assumed here and must match the
 * size the presenter sends.
 */
package com.bm.jubaopen.ui.activity.product.investor;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.bean.InvestorBean;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.ui.adapter.InvestorAdapter;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

public class InvestorActivity extends BaseFragmentActivity implements InvestorContract.View {

    private Toolbar toolbar;
    private PtrFrameLayout ptrFrame;

    private ListView listView;
    private InvestorAdapter adapter;
    private LoadMoreFooter footer;
    private InvestorContract.Presenter presenter;

    /**
     * Set from the intent only after the listeners are attached; the first refresh is posted with
     * a delay, so it runs after this assignment.
     */
    private String pid;

    private void initViews() {

        toolbar = getToolbar();
        toolbar.setTitle("参与投资人");
        setSupportActionBar(toolbar);
        presenter = new InvestorPresenter(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.investor_list);
        ptrFrame = (PtrFrameLayout) findViewById(R.id.investor_ptrFrameLayout);
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT: full width, height of its
        // content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, CommonUtils.getInstance().toPx(10.0F), 0, CommonUtils.getInstance().toPx(10.0F));
        header.setPtrFrameLayout(ptrFrame);
        ptrFrame.setPinContent(false);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        adapter = new InvestorAdapter(this);
        listView.setAdapter(adapter);
        footer = new LoadMoreFooter(this, listView, new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page index is derived from the row count, for example 40 rows gives
                // page 2; this holds only while every earlier page came back full with 20 rows.
                presenter.loadInvests(pid, adapter.getCount() / 20, false);
            }
        });

        pid = getIntent().getStringExtra("pid");

        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Triggers onRefreshBegin like a user pull, which calls refreshData; the 100 ms
                // delay lets the layout finish first.
                ptrFrame.autoRefresh(false);
            }
        }, 100);
    }

    @Override
    public void setLoadMoreState(LoadMoreFooter.LoadState state) {
        footer.setState(state);
    }

    @Override
    public void showInvests(boolean isRefresh, ResultListBean<List<InvestorBean>> dataBean) {
        if (dataBean != null && dataBean.contents != null) {
            if (isRefresh) {
                adapter.setInvestors(dataBean.contents);
            } else {
                adapter.appendInvestors(dataBean.contents);
            }
            // A page of 20 or more rows leaves loading open; fewer, such as 13, ends it, because a
            // short page is taken as the last.
            footer.setHasMore(true);
            if (dataBean.contents != null && dataBean.contents.size() >= 20)
                footer.setState(LoadMoreFooter.LoadState.LOAD);
            else
                footer.setState(LoadMoreFooter.LoadState.END);
        } else {
            // A null body or null list counts as a failed load, even when the server reported
            // success.
            footer.setState(LoadMoreFooter.LoadState.FAILURE);
        }
    }

    public void refreshData() {
        presenter.loadInvests(pid, 0, true);
    }

    @Override
    public void hideRefresh() {
        ptrFrame.refreshComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_investor);
        initViews();
    }
}
