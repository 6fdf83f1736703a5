/*
 * Shows one tab's red packet list with pull-to-refresh and a load-more footer, reading its status
 * code from the arguments set by newInstance. A refresh requests page 0 with reset set, and the
 * footer requests the next page computed from the adapter's item count. Both requests go through
 * BriberyPresenter, which calls back stopRefresh, setLoadState and showBriberies. A refresh is
 * triggered automatically 100 ms after the views are built, so the first page loads without a
 * pull.
 */
package com.bm.jubaopen.ui.activity.user.bribery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.bean.BriberyBean;
import com.bm.jubaopen.ui.activity.base.LazyFragment;
import com.bm.jubaopen.ui.adapter.BriberyAdapter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

public class BriberyFragment extends LazyFragment implements BriberyContract.BriberyView {

    private View rootView;
    private ListView listView;
    private PtrFrameLayout refreshLayout;
    private LoadMoreFooter loadMore;
    private BriberyAdapter adapter;
    private BriberyPresenter presenter;

    private String pager;
    private String name;

    /**
     * Arguments are stored under PAGER and NAME so initViews can read them when the view is
     * created.
     */
    public static BriberyFragment newInstance(String fragmentName, String pagerType) {
        BriberyFragment views = new BriberyFragment();
        Bundle args = new Bundle();
        args.putString("PAGER", pagerType);
        args.putString("NAME", fragmentName);
        views.setArguments(args);
        return views;
    }

    private void initViews(View rootView) {
        if (getArguments() != null) {
            pager = getArguments().getString("PAGER");
            name = getArguments().getString("NAME");
        }
        // The presenter must exist before the delayed auto-refresh or the footer listener calls
        // it.
        presenter = new BriberyPresenter(this);
        listView = (ListView) rootView.findViewById(R.id.bribery_list);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.bribery_ptrFrameLayout);
        adapter = new BriberyAdapter(getActivity());
        listView.setAdapter(adapter);

        MaterialHeader header = new MaterialHeader(getContext());
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, CommonUtils.getInstance().toPx(10.0F), 0, CommonUtils.getInstance().toPx(10.0F));
        header.setPtrFrameLayout(refreshLayout);
        refreshLayout.setPinContent(true);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                requestFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // A refresh can start only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
            }
        });

        loadMore = new LoadMoreFooter(getActivity(), listView, new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page index is the item count divided by the page size of 20: with 40 items
                // shown the next request is page 2, since the first page is 0.
                presenter.loadPage(adapter.getCount() / 20, false, pager);
            }
        });

        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(false);
            }
        }, 100);
    }

    @Override
    public void stopRefresh() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void setLoadState(LoadMoreFooter.LoadState loadState) {
        loadMore.setState(loadState);
    }

    @Override
    public void showBriberies(boolean reset, List<BriberyBean> list) {
        // reset replaces the list after a refresh, otherwise the page is appended. A full page of
        // 20 or more leaves the footer in LOAD for another request; fewer, such as 13, sets END.
        if (reset) {
            adapter.setBriberies(list);
        } else {
            adapter.addBriberies(list);
        }
        loadMore.setHasMore(true);
        if (list != null && list.size() >= 20) {
            loadMore.setState(LoadMoreFooter.LoadState.LOAD);
        } else {
            loadMore.setState(LoadMoreFooter.LoadState.END);
        }
    }

    public void requestFirstPage() {
        presenter.loadPage(0, true, pager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_bribery_fragment, container, false);
        initViews(rootView);
        return rootView;
    }
}
