/*
 * Shows platform notices in a ListView wrapped in a pull-to-refresh frame. onCreate inflates the
 * layout and calls initView. initView wires the toolbar, builds a MaterialHeader, registers
 * NoticeRefreshHandler as the pull handler, attaches a NoticeAdapter and posts an
 * InitialRefreshTask. loadNotices sends a GET to "common/notice" and hands the response to
 * NoticeListCallback. The adapter and refreshLayout fields are package-private rather than
 * private.
 */
package com.bm.jubaopen.ui.activity.more;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.util.DensityUtil;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.ui.adapter.NoticeAdapter;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class MoreNoticeActivity extends BaseFragmentActivity {
    private Toolbar toolbar;
    private ListView listView;

    NoticeAdapter adapter;

    private void initView() {
        toolbar = getToolbar();
        toolbar.setTitle("平台公告");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        listView = (ListView) findViewById(R.id.notice_list_view);

        refreshLayout = (PtrFrameLayout) findViewById(R.id.notice_refresh_layout);
        MaterialHeader header = new MaterialHeader(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT constants, so the header spans the full
        // width and is as tall as its content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        // Adds 10dp of top and bottom padding, converted to pixels for the current screen density.
        header.setPadding(0, DensityUtil.getInstance().dpToPx(10.0F), 0, DensityUtil.getInstance().dpToPx(10.0F));
        header.setPtrFrameLayout(refreshLayout);

        // With pinning off, the list content moves down together with the header while the user
        // pulls.
        refreshLayout.setPinContent(false);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new NoticeRefreshHandler(this));
        adapter = new NoticeAdapter(this);
        listView.setAdapter(adapter);
        // A zero-delay post queues the first refresh on the UI thread, so it runs after the
        // current setup and layout pass rather than during initView.
        refreshLayout.postDelayed(new InitialRefreshTask(this), 0);
    }

    PtrFrameLayout refreshLayout;

    public void loadNotices() {
        RequestParams params = RequestParamsFactory.createParams();
        ApiClient.get(this, "common/notice", params, new NoticeListCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_notice_layout);
        initView();
    }
}
