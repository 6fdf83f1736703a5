/*
 * Shows the matches of one investment in a list with pull-to-refresh and a load-more footer.
 * onCreate sets the layout, and initView wires the toolbar, pull header, adapter and footer, then
 * schedules an automatic refresh that goes through refresh(). Each request carries the investment
 * id read from the "iid" extra. A refresh replaces the adapter rows and a load-more appends them.
 * Every successful response puts the footer in its END state.
 */
package com.bm.jubaopen.ui.activity.product;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.MatchBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.ui.adapter.MatchAdapter;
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

/**
 * 匹配项目详情页
 * */

@Deprecated
public class oldMatchActivity extends BaseFragmentActivity {
    private Toolbar toolbar;
    private ListView listView;
    private PtrFrameLayout ptrFrameLayout;
    private MatchAdapter adapter;
    private LoadMoreFooter loadMoreController;
    /**
     * Investment id read from the "iid" extra and added to the parameters that createHeaders
     * supplies.
     */
    private String investId;


    private void initView() {
        toolbar = getToolbar();
        toolbar.setTitle("匹配详情");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.match_list);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.match_ptrFrameLayout);

        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the header spans the list.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, CommonUtils.getInstance().toPx(10.0F), 0, CommonUtils.getInstance().toPx(10.0F));
        header.setPtrFrameLayout(ptrFrameLayout);
        // With pinning off, the list moves down with the header during a pull, and addPtrUIHandler
        // lets the header follow the pull progress.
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
                // A refresh can start only when the list is scrolled to its top. Anywhere else, a
                // downward drag scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        adapter = new MatchAdapter(this);
        listView.setAdapter(adapter);

        loadMoreController = new LoadMoreFooter(this, listView, new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number is the number of rows shown divided by 20, using integer
                // division, so 25 rows gives page 1.
                loadMatches(adapter.getCount() / 20, false);
            }
        });

        investId = getIntent().getStringExtra("iid");

        // Triggers the first load 100 ms after setup through the pull-to-refresh path, which calls
        // onRefreshBegin and therefore refresh().
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(false);
            }
        }, 100);
    }


    /**@brief 加载匹配列表 */
    public void loadMatches(int page, final boolean refresh) {

        // Parameters are the createHeaders map plus "iid". The same request serves both refresh
        // and load-more, and the refresh flag decides whether rows are replaced or appended.
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("iid", investId);

        ApiClient.getWithParams("user/planinvest/detail/match", params, new ResultObserver<ResultListBean<List<MatchBean>>>() {
            @Override
            public void onFinish() {
                ptrFrameLayout.refreshComplete();
                loadMoreController.setState(LoadMoreFooter.LoadState.FAILURE);
            }

            @Override
            public void onResult(ResultCode result, ResultListBean<List<MatchBean>> object) {
                ptrFrameLayout.refreshComplete();
                if (result.isSuccess()) {
                    // A successful response without a body or list only marks the footer as failed
                    // and leaves the adapter as it was.
                    if (object == null || object.contents == null) {
                        loadMoreController.setState(LoadMoreFooter.LoadState.FAILURE);
                    } else {
                        if (refresh) {
                            adapter.setMatches(object.contents);
                        } else {
                            adapter.appendMatches(object.contents);
                        }
                        // Any successful response is treated as the whole list, so the footer goes
                        // to END whatever the row count; even 30 rows ends paging.
                        loadMoreController.setHasMore(true);
                        loadMoreController.setState(LoadMoreFooter.LoadState.END);
                    }
                } else {
                    // A server error shows its message as a toast and marks the footer failed.
                    ToastUtils.showToast(result.getMsg());
                    loadMoreController.setState(LoadMoreFooter.LoadState.FAILURE);
                }
            }
        });

    }

    /**
     * Reloads and replaces the rows. Both the pull gesture and the initial automatic refresh call
     * it.
     */
    public void refresh() {
        loadMatches(0, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initView, whose findViewById lookups depend on it.
        setContentView(R.layout.product_match);
        initView();
    }
}
