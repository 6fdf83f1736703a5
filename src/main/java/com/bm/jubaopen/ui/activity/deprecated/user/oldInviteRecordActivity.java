/*
 * Shows the user's invite records in a list with pull-to-refresh and a load-more footer. initViews
 * builds the refresh header, a PtrHandler whose refresh callback reloads page 0, and a footer that
 * requests the next page. It then posts an automatic refresh after 100 so the first page loads
 * without user action. loadRecords fetches 20 records per page. A refresh replaces the list or
 * shows the empty view, and a later page is appended.
 */
package com.bm.jubaopen.ui.activity.deprecated.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.InviteRecordBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.adapter.InviteRecordAdapter;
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

@Deprecated
public class oldInviteRecordActivity extends BaseFragmentActivity {

    private Toolbar toolbar;
    private ListView listView;
    private PtrFrameLayout refreshLayout;
    InviteRecordAdapter adapter;
    private LoadMoreFooter loadMoreHelper;
    private FrameLayout emptyView;

    /**
     * The page size of 20 must match the division in onLoadMore, or page numbers will skip or
     * repeat records. Pages are zero-based.
     */
    private void loadRecords(int page, final boolean isRefresh) {
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("page", page + "");
        params.put("size", "20");

        RetrofitClient.getWithTimeout(1000L, "user/recommend/list", params,
                new ResultObserver<ResultListBean<List<InviteRecordBean>>>() {

                    // Stops the pull indicator and sets the footer to FAILURE. onResult also calls
                    // refreshComplete, so the indicator stops on either path.
                    @Override
                    public void onFinish() {
                        refreshLayout.refreshComplete();
                        loadMoreHelper.setState(LoadMoreFooter.LoadState.FAILURE);
                    }

                    @Override
                    public void onResult(ResultCode code, ResultListBean<List<InviteRecordBean>> bean) {
                        refreshLayout.refreshComplete();

                        if (code.isSuccess()) {
                            if (bean != null && bean.contents != null) {
                                if (isRefresh) {
                                    // An empty first page hides the list and shows the no-records
                                    // layout. A non-empty page reverses that and replaces the
                                    // adapter's records.
                                    if (bean.contents.size()==0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.INVISIBLE);
                                    } else {
                                        emptyView.setVisibility(View.INVISIBLE);
                                        listView.setVisibility(View.VISIBLE);
                                        adapter.setRecords(bean.contents);
                                    }
                                } else {
                                    adapter.addRecords(bean.contents);
                                }

                                // A full page of 20 or more leaves the footer in LOAD so more can
                                // be requested; a shorter page ends it. For example, a reply with
                                // 13 records sets END.
                                loadMoreHelper.setHasMore(true);
                                if (bean.contents != null && bean.contents.size() >= 20) {
                                    loadMoreHelper.setState(LoadMoreFooter.LoadState.LOAD);
                                } else {
                                    loadMoreHelper.setState(LoadMoreFooter.LoadState.END);
                                }
                            } else {
                                loadMoreHelper.setState(LoadMoreFooter.LoadState.FAILURE);
                            }
                        } else {
                            ToastUtils.showToast(code.getMsg());
                            loadMoreHelper.setState(LoadMoreFooter.LoadState.FAILURE);
                        }
                    }
                });
    }

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("邀请记录");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyView = (FrameLayout) findViewById(R.id.no_invest_page);

        // The call-to-action button on the empty layout simply closes this screen.
        this.findViewById(R.id.btn_go_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.record_list);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.record_ptrFrameLayout);

        MaterialHeader header = new MaterialHeader(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, CommonUtils.getInstance().toPx(10.0F), 0, CommonUtils.getInstance().toPx(10.0F));
        header.setPtrFrameLayout(refreshLayout);

        refreshLayout.setPinContent(false);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // When the content is a FrameLayout whose first child is the visible ListView, a
                // pull is allowed only if the list has rows and its first row sits at the top
                // padding. A visible but empty list refuses the pull. Otherwise, such as when the
                // empty layout is showing, the library's default check decides.
                if(content instanceof FrameLayout){
                    if(((FrameLayout) content).getChildAt(0) instanceof ListView){
                        ListView listView = (ListView) ((FrameLayout) content).getChildAt(0);
                        if(listView.getVisibility() == View.VISIBLE){
                            return listView.getChildCount() > 0
                                    && (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
                        }
                    }
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        adapter = new InviteRecordAdapter(this);
        listView.setAdapter(adapter);

        loadMoreHelper = new LoadMoreFooter(this, listView, new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Derives the next page from rows already loaded; with 40 records the request is
                // for page 2, the third page.
                loadRecords(adapter.getCount() / 20, false);
            }
        });

        // the following codes will trigger refreshing
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // autoRefresh drives the handler's onRefreshBegin, which calls refresh and loads
                // page 0 as a refresh.
                refreshLayout.autoRefresh(false);
            }
        }, 100);
    }

    /**
     * Reached both from a user pull and from the posted auto-refresh.
     */
    public void refresh() {
        loadRecords(0, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_record);
        initViews();
    }
}
