/*
 * Shows the investors of one product as a paged list with pull-to-refresh and a load-more footer.
 * onCreate sets the layout, and initView wires the toolbar, pull header, adapter and footer, then
 * schedules an automatic refresh. A pull and the initial automatic refresh both go through
 * refresh(), which requests page 0 and replaces the adapter rows. Reaching the footer requests the
 * next page and appends it. Pages hold 20 rows, and each request carries the product id read once
 * from the "pid" extra.
 */
package com.bm.jubaopen.ui.activity.product;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.InvestorBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.ui.adapter.InvestorAdapter;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;
import java.util.Map;

/***
 * 已投资资人列表
 * */
@Deprecated
public class oldInvestorActivity extends BaseFragmentActivity {
    private Toolbar toolbar;
    private ListView listView;
    private PtrFrameLayout ptrFrameLayout;
    private InvestorAdapter adapter;
    private LoadMoreFooter loadMoreController;
    /**
     * Product id read from the intent's "pid" extra in initView and sent as the "pid" parameter on
     * every page request.
     */
    private String pid;

    private void initView() {
        toolbar = getToolbar();
        toolbar.setTitle("参与投资人");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.investor_list);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.investor_ptrFrameLayout);

        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the header spans the list
        // and takes the height of its content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, CommonUtils.getInstance().toPx(10.0F), 0, CommonUtils.getInstance().toPx(10.0F));
        header.setPtrFrameLayout(ptrFrameLayout);
        // With pinning off, the list moves down together with the header while the user pulls, and
        // addPtrUIHandler lets the header react to the pull progress.
        ptrFrameLayout.setPinContent(false);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top, so dragging
                // down in the middle of the list just scrolls it.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        adapter = new InvestorAdapter(this);
        listView.setAdapter(adapter);

        loadMoreController = new LoadMoreFooter(this, listView, new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next zero-based page is derived from the rows already shown, so 40 rows
                // gives 40 / 20 = 2, the third page. The divisor must match the "size" parameter.
                loadInvestors(adapter.getCount() / 20, false);
            }
        });

        pid = getIntent().getStringExtra("pid");

        // Starts the first load 100 ms later through the pull-to-refresh path, which calls
        // onRefreshBegin and so refresh() while the header is shown.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(false);
            }
        }, 100);
    }

    /**
     * Fetches one page of 20 investors. When refresh is true the adapter rows are replaced;
     * otherwise the page is appended. Both callbacks stop the refresh spinner before setting the
     * footer state.
     */
    public void loadInvestors(int page, final boolean refresh) {

        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("page", "" + page);
        params.put("size", "20");
        params.put("pid", pid);
        ApiClient.getWithParams("plan/invests", params, new ResultObserver<ResultListBean<List<InvestorBean>>>() {
            @Override
            public void onFinish() {
                ptrFrameLayout.refreshComplete();
                loadMoreController.setState(LoadMoreFooter.LoadState.FAILURE);
            }

            @Override
            public void onResult(ResultCode result, ResultListBean<List<InvestorBean>> object) {
                ptrFrameLayout.refreshComplete();
                if (result.isSuccess()) {
                    // A successful response with no body or no list only marks the footer as
                    // failed and leaves the adapter unchanged.
                    if (object == null || object.contents == null) {
                        loadMoreController.setState(LoadMoreFooter.LoadState.FAILURE);
                    } else {
                        if (refresh) {
                            adapter.setInvestors(object.contents);
                        } else {
                            adapter.appendInvestors(object.contents);
                        }
                        loadMoreController.setHasMore(true);
                        // A full page means more rows may follow, so 20 rows leaves the footer in
                        // LOAD, while 13 rows sets END.
                        if (object.contents != null && object.contents.size() >= 20) {
                            loadMoreController.setState(LoadMoreFooter.LoadState.LOAD);
                        } else {
                            loadMoreController.setState(LoadMoreFooter.LoadState.END);
                        }
                    }
                } else {
                    // On a server error its message is shown as a toast, and the footer is marked
                    // failed so paging stops there.
                    ToastUtils.showToast(result.getMsg());
                    loadMoreController.setState(LoadMoreFooter.LoadState.FAILURE);
                }
            }
        });

    }

    /**
     * Reloads from page 0 and replaces the list. Both the pull gesture and the initial automatic
     * refresh use it.
     */
    public void refresh() {
        loadInvestors(0, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because its findViewById calls would
        // otherwise return null.
        setContentView(R.layout.product_investor);
        initView();
    }
}
