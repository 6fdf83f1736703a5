/*
 * Shows products in three tabs that share one ListView, with a filter grid for tabs 0 and 1 and a
 * swipe-to-refresh layout. Tab taps, filter cells, swipes and the load-more footer all lead to
 * loadPage, which asks the presenter for a page using the current tab's key and filter value. The
 * presenter answers through setLoadedPeriod, showProducts and setLoadState, each tagged with the
 * tab it was for, so a late reply for a hidden tab only updates that tab's cached list and state.
 * Per-tab state lives in parallel three-element arrays indexed by tab. A payment broadcast or a
 * change of access token reloads the first page.
 */
package com.bm.jubaopen.ui.activity.product.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.ProductBean;
import com.bm.jubaopen.bean.ProductFilterItemBean;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.ui.activity.base.LazyFragment;
import com.bm.jubaopen.ui.activity.product.detail.DetailActivity;
import com.bm.jubaopen.ui.activity.product.detailHotSale.DetailHotSaleActivity;
import com.bm.jubaopen.ui.adapter.ProductAdapter;
import com.bm.jubaopen.ui.adapter.ProductFilterAdapter;
import com.bm.jubaopen.ui.listener.ItemPositionListener;
import com.bm.jubaopen.ui.widget.CustomRefreshLayout;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public class ProductListFragment extends LazyFragment implements View.OnClickListener,
        ProductListContract.ProductListView, ItemPositionListener {

    /**
     * Copied from the PAGER argument in onCreate.
     */
    private String pager;

    private ProductListContract.ProductListPresenter presenter;

    private View rootView;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;


    private CustomRefreshLayout refreshLayout;
    private ListView listView;
    private GridView gridView;

    private LoadMoreFooter loadHelper;

    private LinearLayout emptyView;

    /**
     * Indexed by tab (0 plan, 1 bond, 2 hot, as wired in initViews); every per-tab array below
     * uses the same index.
     */
    private RelativeLayout[] tabLayouts = new RelativeLayout[3];
    private TextView[] tabTexts = new TextView[3];
    private View[] tabLines = new View[3];
    private TextView gridPaddingText;
    private ImageView openButton;

    private ProductAdapter listAdapter;
    private ProductFilterAdapter filterAdapter;

    private Disposable disposable;
    /**
     * Sent as tabName for each tab and also passed on to the detail screens.
     */
    private String[] tabKeys = new String[]{"0", "1", "2"};
    /**
     * Period chosen per tab. loadedFilterValues holds the period of the last finished request, and
     * selectTab reloads a tab when the two differ.
     */
    private String[] filterValues = new String[]{"0", "0", "0"};
    private String[] loadedFilterValues = new String[]{"0", "0", "0"};
    /**
     * Last footer state per tab, restored when switching back; null until that tab's first reply.
     */
    private LoadMoreFooter.LoadState[] loadStates = new LoadMoreFooter.LoadState[3];

    /**
     * Both start at 2 in initViews and always change together in selectTab; lastTab is the tab
     * whose underline and bold text are cleared on the next switch.
     */
    private int lastTab;
    private int currentTab;

    /**
     * Set when a filter is picked and cleared by setLoadedPeriod; the delayed spinner appears only
     * if it is still set.
     */
    private boolean filterChanged = false;
    // true while the receiver is not registered
    private boolean receiverRegistered = true;
    private boolean hasLoaded = false;
    private String title;
    /**
     * Access token seen last, with null stored as an empty string; onResume compares against it to
     * detect a login or logout.
     */
    private String lastUserId = "";
    /**
     * Matches the case handled in onActivityResult.
     */
    private final int requestCode = 2001;
    /**
     * Period options shown in the grid; while null or empty, each showProducts call asks for them
     * again.
     */
    private List<ProductFilterItemBean> filters;

    public ProductListFragment() {
    }

    /**
     * Arguments survive recreation of the fragment; onCreate reads them back into pager and title.
     */
    public static ProductListFragment newInstance(String param1, String param2) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putString("PAGER", param1);
        args.putString("NAME", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before any load, because it creates the presenter, adapters and load-more footer
     * that the other methods use directly. The screen starts on tab 2 with every filter at "0".
     */
    private void initViews() {
        LinearLayout toolbarProduct = rootView.findViewById(R.id.toolbar_product);
        // On KitKat and later, pads the toolbar by the status-bar height so its content sits below
        // the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbarProduct.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        }

        presenter = new ProductListPresenterImpl(this);

        listView = rootView.findViewById(R.id.product_list);

        // The header view shifts list positions by one relative to adapter positions.
        listView.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.product_list_top, null));

        emptyView = rootView.findViewById(R.id.no_invest_page);

        tabLayouts[2] = rootView.findViewById(R.id.product_hot);
        tabLayouts[0] = rootView.findViewById(R.id.product_plan);
        tabLayouts[1] = rootView.findViewById(R.id.product_bond);
        tabTexts[2] = rootView.findViewById(R.id.text_hot);
        tabTexts[0] = rootView.findViewById(R.id.text_plan);
        tabTexts[1] = rootView.findViewById(R.id.text_bond);
        tabLines[2] = rootView.findViewById(R.id.line_hot);
        tabLines[0] = rootView.findViewById(R.id.line_plan);
        tabLines[1] = rootView.findViewById(R.id.line_bond);

        gridPaddingText = rootView.findViewById(R.id.product_grid_padding);
        gridView = rootView.findViewById(R.id.product_grid);
        refreshLayout = rootView.findViewById(R.id.product_swipe);
        openButton = rootView.findViewById(R.id.product_open);
        openButton.setOnClickListener(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        refreshLayout.setColorSchemeColors(colors);

        // Swipes and startRefresh both go through this listener, which loads page 0.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        };
        refreshLayout.setOnRefreshListener(refreshListener);

        listAdapter = new ProductAdapter(getActivity(), this);
        listView.setAdapter(listAdapter);
        filterAdapter = new ProductFilterAdapter(getActivity(), this);
        gridView.setAdapter(filterAdapter);

        tabLayouts[0].setOnClickListener(this);
        tabLayouts[1].setOnClickListener(this);
        tabLayouts[2].setOnClickListener(this);

        // Tab 2 is the starting tab, so selectTab(2) returns early until another tab has been
        // chosen.
        currentTab = 2;
        lastTab = 2;

        filterValues[0] = "0";
        filterValues[1] = "0";
        filterValues[2] = "0";


        // Seeded here so the first onResume does not trigger an extra refresh.
        lastUserId = PrefsManager.getInstance().getAccessToken() != null ? PrefsManager.getInstance().getAccessToken() : "";
        // Pages are 0-based with 10 items each, so the next page is the item count divided by 10:
        // with 20 items loaded, page 2 is requested.
        loadHelper = new LoadMoreFooter(getActivity(), listView, new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(listAdapter.getCount() / 10, false);
            }
        });

    }

    /**
     * Guarded by receiverRegistered so the receiver is registered at most once;
     * unregisterDataReceiver undoes this in onDestroy.
     */
    private void registerDataReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.PAY_ACTION);
        if (receiverRegistered) {
            getActivity().registerReceiver(dataReceiver, intentFilter);
            receiverRegistered = false;
        }
    }

    private void unregisterDataReceiver() {
        if (!receiverRegistered) {
            getActivity().unregisterReceiver(dataReceiver);
            receiverRegistered = true;
        }
    }

    /**
     * Clears the empty view even when the current tab is tapped again. On a real switch it moves
     * the underline and bold text and hides the filter grid for tab 2. It then restores the cached
     * list and footer state, or starts a refresh if the tab has no products yet or its loaded
     * period differs from the selected one.
     */
    public void selectTab(int tabIndex) {
        emptyView.setVisibility(View.GONE);
        if (currentTab == tabIndex) {
            return;
        }
        if (tabIndex == 2) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
        }
        tabLines[lastTab].setVisibility(View.INVISIBLE);
        tabLines[tabIndex].setVisibility(View.VISIBLE);
        tabTexts[lastTab].setTypeface(Typeface.DEFAULT);
        tabTexts[tabIndex].setTypeface(Typeface.DEFAULT_BOLD);
        lastTab = tabIndex;
        currentTab = tabIndex;
        listAdapter.setTab(currentTab);
        // Example: tab 0 loaded with period "0" and still set to "0" reuses its list without
        // sending a request.
        if (listAdapter != null && listAdapter.getProducts(currentTab) != null &&
                loadedFilterValues[currentTab].equals(filterValues[currentTab])) {
            if (loadStates[currentTab] != null && loadHelper != null) {
                loadHelper.setState(loadStates[currentTab]);
            }
        } else {
            startRefresh();
        }
        // Points the grid at the current tab's group of filter options.
        filterAdapter.setGroup(currentTab);
    }

    @Override
    public void setLoadState(int tab, LoadMoreFooter.LoadState state) {
        loadStates[tab] = state;
        if (tab == currentTab) {
            loadHelper.setState(state);
        }
    }


    @Override
    public void setLoadedPeriod(int tab, String period) {
        loadedFilterValues[tab] = period;
        filterChanged = false;
        refreshLayout.setRefreshing(false);
    }

    public void loadPage(int currentPage, boolean reload) {
        presenter.loadProducts(currentPage, reload, currentTab, tabKeys[currentTab], filterValues[currentTab]);
    }

    @Override
    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onItemSelected(Object item, int position) {
        if (item instanceof ProductBean) {
            MobclickAgent.onEvent(getActivity(), "ProductItem");
            ProductBean bean = (ProductBean) item;
            Intent intent;
            // stagedType 0 opens DetailActivity; any other value opens DetailHotSaleActivity,
            // which also receives the stagedType.
            if (bean.stagedType == 0) {
                intent = new Intent(getActivity(), DetailActivity.class);
            } else {
                intent = new Intent(getActivity(), DetailHotSaleActivity.class);
                intent.putExtra("stagedType", bean.stagedType);
            }
            intent.putExtra("pid", bean.pid);
            intent.putExtra("tabName", tabKeys[currentTab]);
            intent.putExtra("name", bean.name);
            startActivity(intent);
        } else if (item instanceof ProductFilterItemBean) {
            ProductFilterItemBean filterBean = (ProductFilterItemBean) item;
            filterValues[currentTab] = filterBean.value;
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            filterChanged = true;
            // Shows the spinner only if no reply has come within 100 ms; a faster reply has
            // already cleared filterChanged through setLoadedPeriod.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (filterChanged) {
                        refreshLayout.setRefreshing(true);
                    }
                }
            }, 100);
            loadFirstPage();
        }
    }


    @Override
    public void showFilters(List<Map<String, List<ProductFilterItemBean>>> data) {
        filters = data.get(1).get("投资期限");
        filterAdapter.setItems(filters);
    }

    @Override
    public void showProducts(boolean reload, int tab, String period, List<ProductBean> data) {
        if (data != null) {
            if (reload) {
                if (tab == 2 && data.size() == 0) {
                    if (tab == currentTab) emptyView.setVisibility(View.VISIBLE);
                } else {
                    if (tab == currentTab) emptyView.setVisibility(View.GONE);
                    listAdapter.setProducts(tab, data);
                    listView.setSelection(0);
                }
            } else {
                if (tab == currentTab) emptyView.setVisibility(View.GONE);
                listAdapter.appendProducts(tab, data);
            }
            loadHelper.setHasMore(true);
            if (data != null && data.size() >= 10) {
                setLoadState(tab, LoadMoreFooter.LoadState.LOAD);
            } else {
                setLoadState(tab, LoadMoreFooter.LoadState.END);
            }
        } else {
            setLoadState(tab, LoadMoreFooter.LoadState.FAILURE);
        }
        // Filters are fetched after a product reply and requested again after each later reply
        // until a non-empty list arrives.
        if (filters == null || filters.size() < 1) {
            presenter.loadFilters();
        }
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        startRefresh();
    }

    public void refresh() {
        loadFirstPage();
    }

    /**
     * Setting refreshing from code does not fire the refresh listener, so the listener is called
     * by hand; posting defers both to the view's message queue.
     */
    public void startRefresh() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        }, 0);
    }

    public void loadFirstPage() {
        loadPage(0, true);
    }

    /**
     * Reloads the current tab's first page when a payment broadcast arrives.
     */
    protected BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastActions.PAY_ACTION)) {
                loadFirstPage();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2001:
                if (resultCode == Activity.RESULT_OK) {
                    //拨号
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000")));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_plan:
                selectTab(0);
                break;
            case R.id.product_bond:
                selectTab(1);
                break;
            case R.id.product_hot:
                selectTab(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pager = getArguments().getString("PAGER");
            title = getArguments().getString("NAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product, container, false);
        initViews();
        registerDataReceiver();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDataReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        String token = PrefsManager.getInstance().getAccessToken();
        if (!lastUserId.equals(token != null ? token : "")) {
            lastUserId = PrefsManager.getInstance().getAccessToken() != null ?
                    PrefsManager.getInstance().getAccessToken() : "";
            refresh();
        }
    }


}
