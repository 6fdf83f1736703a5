/*
 * Lists the user's transaction records with pull-to-refresh and paging. initView installs a
 * MaterialHeader on the refresh layout, binds RecordAdapter to the list and attaches PagingHelper
 * to load further pages. It then posts an automatic refresh to run 100 ms later. Every request
 * goes through loadPage, and RecordCallback receives each page together with the needClear flag.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.DensityUtil;
import com.bm.jubaopen.util.PagingHelper;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.ui.adapter.RecordAdapter;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserRecordActivity extends BaseFragmentActivity {

    private Toolbar toolbar;
    private ListView listView;
    PtrFrameLayout refreshLayout;

    RecordAdapter adapter;
    PagingHelper loadMoreHelper; // 分页辅助

    private void initView() {

        toolbar = getToolbar();
        toolbar.setTitle("交易记录");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        listView = (ListView) findViewById(R.id.list_view);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.refresh_layout);

        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.refresh_process_colors));
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The 10 dp top and bottom
        // padding is converted to pixels for the current screen.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DensityUtil.getInstance().dpToPx(10.0F), 0, DensityUtil.getInstance().dpToPx(10.0F));
        header.setPtrFrameLayout(refreshLayout);
        // The list content moves down with the header while pulling, instead of staying pinned in
        // place.
        refreshLayout.setPinContent(false);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new RecordRefreshHandler(this));

        adapter = new RecordAdapter(this);
        listView.setAdapter(adapter);
        // 分页控件
        loadMoreHelper = new PagingHelper(this, listView, new RecordLoadMoreListener(this));
        // RecordAutoRefresh runs after a 100 ms delay instead of directly inside initView.
        refreshLayout.postDelayed(new RecordAutoRefresh(this), 100);

    }

    /**
     * Requests 20 records per page for dates from 2000-01-01 through today. The end date uses the
     * yyyy-MM-dd pattern with the device's default locale and time zone. needClear is handed on to
     * the callback unchanged.
     */
    public void loadPage(int pageIndex, final boolean needClear) {

        RequestParams params = RequestParamsFactory.create();
        params.put("page", "" + pageIndex);
        params.put("size", "20");
        params.put("begin_date", "2000-01-01");
        params.put("end_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

        ApiClient.get(this, "user/transactions", params, new RecordCallback(this, needClear));

    }

    /**
     * Reloads from page 0 with needClear set to true.
     */
    public void refresh() {
        loadPage(0, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_record);

        initView();
    }
}
