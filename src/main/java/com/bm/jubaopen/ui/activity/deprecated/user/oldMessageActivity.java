/*
 * Shows the user's messages in a paged list with pull-to-refresh, load-more and a mark-all-read
 * action. initViews binds the list and the right-hand toolbar button, builds the refresh header,
 * wires the footer to load the next page, and posts an automatic refresh. loadMessages fetches 20
 * messages per page, replacing the adapter's contents on refresh and appending otherwise.
 * markAllRead posts a single request and, on success, marks the adapter's messages as read locally
 * without reloading the list.
 */
package com.bm.jubaopen.ui.activity.deprecated.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.MessageBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.adapter.MessageAdapter;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;
import java.util.Map;

@Deprecated
public class oldMessageActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private ListView listView;
    private PtrFrameLayout refreshLayout;

    private MessageAdapter adapter;
    private LoadMoreFooter loadMoreHelper;
    private TextView markAllReadButton;

    private void initViews() {
        toolbar = getToolbar();

        toolbar.setTitle("我的消息");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.message_list);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.message_ptr);
        // The generic right-hand view serves as the mark-all-read button; its label is set later
        // in initViews.
        markAllReadButton = (TextView) findViewById(R.id.right);
        markAllReadButton.setOnClickListener(this);

        MaterialHeader header = new MaterialHeader(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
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
                // Only the library's default check decides whether a pull may start.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);

        loadMoreHelper = new LoadMoreFooter(this, listView, new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page is the loaded row count divided by the page size of 20; for
                // example, 20 rows gives page 1.
                loadMessages(adapter.getCount() / 20, false);
            }
        });

        markAllReadButton.setText("全部已读");

        // the following codes will trigger refreshing
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(false);
            }
        }, 100);
    }

    /**
     * Page size 20 must agree with onLoadMore's division. The footer stays in LOAD only after a
     * full page, and goes to FAILURE when the reply is unsuccessful or has no contents.
     */
    public void loadMessages(int page, final boolean isRefresh) {
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("page", page + "");
        params.put("size", "20");

        RetrofitClient.getWithParams("user/msg", params,
                new ResultObserver<ResultListBean<List<MessageBean>>>() {

                    @Override
                    public void onFinish() {
                        // Stops the pull indicator and marks the footer FAILURE; onResult also
                        // calls refreshComplete.
                        refreshLayout.refreshComplete();
                        loadMoreHelper.setState(LoadMoreFooter.LoadState.FAILURE);
                    }

                    @Override
                    public void onResult(ResultCode code, ResultListBean<List<MessageBean>> bean) {
                        refreshLayout.refreshComplete();

                        if (code.isSuccess()) {
                            if (bean != null && bean.contents != null) {
                                if (isRefresh) {
                                    adapter.setMessages(bean.contents);
                                } else {
                                    adapter.addMessages(bean.contents);
                                }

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

    public void refresh() {
        loadMessages(0, true);
    }

    /**
     * Shows the loading dialog before posting the request with only the common header parameters.
     * Both callbacks dismiss it. Success updates the adapter's read flags; failure shows the
     * server's message.
     */
    public void markAllRead() {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());

        Map<String, String> params = RequestParamsFactory.createHeaders();
        RetrofitClient.postWithParams("user/msg/mark", params, new ResultObserver() {

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode code, Object bean) {
                LoadingDialogManager.getInstance().dismiss();

                if (code.isSuccess()) {
                    adapter.setAllRead(true);
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the mark-all-read view has a case here; any other id is ignored.
        switch (v.getId()) {
            case R.id.right:
                markAllRead();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, whose lookups depend on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_message);
        initViews();
    }
}
