/*
 * Shows the signed-in user's paged transaction records, with a drop-down filter for record type
 * and one for date range. The layout is wired up in initViews, which starts the type-list request
 * and schedules the first pull-to-refresh. Every refresh, whether pulled by hand or started by a
 * filter change, calls loadRecords for page 0 and replaces the list. Scrolling to the footer
 * appends the next page. The two filter panels write typeId and beginDate, which loadRecords reads
 * on each request, so a filter takes effect on the refresh that follows it.
 */
package com.bm.jubaopen.ui.activity.deprecated.user;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.RecordBean;
import com.bm.jubaopen.bean.RecordTypeBean;
import com.bm.jubaopen.bean.ResultBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.ui.adapter.RecordAdapter;
import com.bm.jubaopen.ui.adapter.RecordTypeAdapter;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 账户收入支出记录
 */
@Deprecated
public class oldRecordActivity extends BaseFragmentActivity implements View.OnClickListener{
    private ListView recordList;//交易记录的列表
    private RecordAdapter adapter;//交易记录适配器
    private PtrFrameLayout ptrFrame;
    private LoadMoreFooter loadMoreController;

    private LinearLayout dateSelectLayout;//挑选时间的父布局
    private LinearLayout typeSelectLayout;//挑选类别的父布局
    private LinearLayout menuAllType;//打开类别筛选的菜单
    private LinearLayout menuAllDate;//打开日期筛选的菜单
    private LinearLayout dateSelectMainLayout;
    private ListView typeList;
    private TextView typeTitle, dateTitle;

    private Toolbar toolbar;
    /**
     * Id of the chosen record type, or null for all types; loadRecords sends an empty "type" value
     * when this is null or empty.
     */
    private String typeId;
    /**
     * Formatted as yyyy-MM-dd by applyDateFilter; null means no lower bound, which loadRecords
     * turns into the fixed start "2000-01-01".
     */
    private String beginDate;//起始日期

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("交易记录");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recordList = (ListView) findViewById(R.id.record_list);

        menuAllType = (LinearLayout) findViewById(R.id.menu_all_type);
        menuAllType.setOnClickListener(this);
        typeSelectLayout = (LinearLayout) findViewById(R.id.type_select_layout);
        typeList = (ListView) findViewById(R.id.type_list);
        typeTitle = (TextView) findViewById(R.id.tv_title_type);
        typeSelectLayout.setOnClickListener(this);


        menuAllDate = (LinearLayout) findViewById(R.id.menu_all_date);
        menuAllDate.setOnClickListener(this);
        dateSelectLayout = (LinearLayout) findViewById(R.id.date_select_layout);
        dateSelectMainLayout = (LinearLayout) findViewById(R.id.date_select_main_layout);
        dateTitle = (TextView) findViewById(R.id.tv_title_date);
        // The transparent area around the date panel closes the panel, and each preset row applies
        // a date range.
        findViewById(R.id.date_select_transparent_layout).setOnClickListener(this);
        findViewById(R.id.date_select_all_date).setOnClickListener(this);
        findViewById(R.id.date_select_three_day).setOnClickListener(this);
        findViewById(R.id.date_select_one_week).setOnClickListener(this);
        findViewById(R.id.date_select_one_month).setOnClickListener(this);
        findViewById(R.id.date_select_three_month).setOnClickListener(this);
        findViewById(R.id.date_select_six_month).setOnClickListener(this);

        // The type list is fetched once here; until it arrives, the type panel has no adapter and
        // shows no rows.
        loadTypes();

        ptrFrame = (PtrFrameLayout) findViewById(R.id.record_ptrFrameLayout);

        // header
        final MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, CommonUtils.getInstance().toPx(10), 0, CommonUtils.getInstance().toPx(10));
        header.setPtrFrameLayout(ptrFrame);

        ptrFrame.setDurationToCloseHeader(300);
        ptrFrame.setPinContent(false);

        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        adapter = new RecordAdapter(this);
        recordList.setAdapter(adapter);

        loadMoreController = new LoadMoreFooter(this, recordList, new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page index comes from the loaded row count at 20 rows per page, with
                // pages counted from 0. For example, 40 loaded rows gives 40 / 20 = 2, the third
                // page.
                loadRecords(adapter.getCount() / 20, false);
            }
        });

        // The first load goes through the same autoRefresh path as a manual pull, 100 ms after
        // setup, so the header animation shows while page 0 loads.
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh(false);
            }
        }, 100);

    }

    private void loadTypes() {
        Map<String, String> params = RequestParamsFactory.createHeaders();
        RetrofitClient.getWithParams("common/transactions/types", params, new ResultObserver<ResultBean<List<RecordTypeBean>>>() {
            @Override
            public void onResult(ResultCode resultCode, ResultBean<List<RecordTypeBean>> result) {
                if (resultCode.isSuccess()) {
                    final List<RecordTypeBean> recordTypes = result.contents;
                    final RecordTypeAdapter typeAdapter = new RecordTypeAdapter(oldRecordActivity.this);
                    typeAdapter.setRecordTypes(recordTypes);
                    typeList.setAdapter(typeAdapter);
                    typeAdapter.setOnRecordTypeSelectedListener(new RecordTypeAdapter.OnRecordTypeSelectedListener() {
                        @Override
                        public void onRecordTypeSelected(String id, String title) {
                            typeTitle.setText(title);
                            if (id == null) {
                                typeId = null;
                            } else {
                                typeId = id;
                            }
                            typeSelectLayout.setVisibility(View.INVISIBLE);
                            ptrFrame.autoRefresh();
                        }
                    });
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }
        });
    }

    /**
     * Builds the query from the shared filter fields: a page of 20 rows from begin_date to today,
     * plus the type. isRefresh chooses between replacing the adapter's rows (and scrolling back to
     * the top) and appending them.
     */
    public void loadRecords(int pageNum, final boolean isRefresh) {
        final Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("page", "" + pageNum);
        params.put("size", "20");
        if (beginDate == null) {
            params.put("begin_date", "2000-01-01");
        } else {
            params.put("begin_date", beginDate);
        }
        params.put("end_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        params.put("type", TextUtils.isEmpty(typeId) ? "" : typeId);
        RetrofitClient.getWithParams("user/transactions", params, new ResultObserver<ResultListBean<List<RecordBean>>>() {
            @Override
            public void onResult(ResultCode resultCode, ResultListBean<List<RecordBean>> result) {
                // The refresh header is stopped on every result, so a failed pull does not leave
                // the spinner running.
                ptrFrame.refreshComplete();
                if (resultCode.isSuccess()) {
                    if (result == null || result.contents == null) {
                        loadMoreController.setState(LoadMoreFooter.LoadState.FAILURE);
                    } else {
                        if (isRefresh) {
                            adapter.setRecords(result.contents);
                            recordList.setSelection(0);
                        } else {
                            adapter.addRecords(result.contents);
                        }
                        loadMoreController.setHasMore(true);
                        // A page shorter than 20 rows means the server has no more rows, so the
                        // footer moves to END. A full page leaves it in LOAD so the next scroll
                        // asks for another page.
                        if (result.contents == null || result.contents.size() < 20) {
                            loadMoreController.setState(LoadMoreFooter.LoadState.END);
                        } else {
                            loadMoreController.setState(LoadMoreFooter.LoadState.LOAD);
                        }
                    }
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                    loadMoreController.setState(LoadMoreFooter.LoadState.FAILURE);
                }
            }

            @Override
            public void onFinish() {
                ptrFrame.refreshComplete();
                loadMoreController.setState(LoadMoreFooter.LoadState.FAILURE);
            }
        });
    }

    public void refresh() {
        loadRecords(0, true);
    }

    @Override
    public void onClick(View v) {
        // Opening either filter panel first hides the other one, so at most one panel is shown at
        // a time. Tapping the same menu again closes its panel.
        switch (v.getId()) {
            case R.id.menu_all_type:
                dateSelectLayout.setVisibility(View.INVISIBLE);
                if (typeSelectLayout.getVisibility() == View.INVISIBLE) {
                    typeSelectLayout.setVisibility(View.VISIBLE);
                    // The type list is placed above its own top by its measured height and then
                    // slides down by that height over 200 ms. For a list 300 px tall, it starts at
                    // y = -300 and ends at y = 0.
                    int y = typeList.getMeasuredHeight();

                    typeList.setY(0 - y);
                    ViewCompat.animate(typeList).translationYBy(y).setDuration(200).withLayer().start();
                } else {
                    typeSelectLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.menu_all_date:
                typeSelectLayout.setVisibility(View.INVISIBLE);
                if (dateSelectLayout.getVisibility() == View.INVISIBLE) {
                    dateSelectLayout.setVisibility(View.VISIBLE);

                    // The date panel uses a fixed 500 px offset instead of a measured height, so
                    // it slides in over the same 200 ms.
                    dateSelectMainLayout.setY(-500);
                    ViewCompat.animate(dateSelectMainLayout).translationYBy(500).setDuration(200).withLayer().start();
                } else {
                    dateSelectLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.type_select_layout:
                typeSelectLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.date_select_transparent_layout:
                dateSelectLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.date_select_all_date:
                applyDateFilter(-1, "全部日期");
                break;
            case R.id.date_select_three_day:
                // The ranges are given in milliseconds. The long literal keeps the product from
                // overflowing int: 180 days is 15,552,000,000 ms, which is far above
                // Integer.MAX_VALUE.
                applyDateFilter(1000l * 60 * 60 * 24 * 3, "最近三天");
                break;
            case R.id.date_select_one_week:
                applyDateFilter(1000l * 60 * 60 * 24 * 7, "最近一周");
                break;
            case R.id.date_select_one_month:
                applyDateFilter(1000l * 60 * 60 * 24 * 30, "最近一个月");
                break;
            case R.id.date_select_three_month:
                applyDateFilter(1000l * 60 * 60 * 24 * 90, "最近三个月");
                break;
            case R.id.date_select_six_month:
                applyDateFilter(1000l * 60 * 60 * 24 * 180, "最近六个月");
                break;
        }
    }

    /**
     * time is the length of the range in milliseconds, and a negative value clears the lower
     * bound. For example, one week is 604,800,000 ms, so beginDate becomes the date seven days
     * before now. Either way the panel closes and autoRefresh reloads from page 0.
     */
    private void applyDateFilter(long time, String tag) {
        dateTitle.setText(tag);
        dateSelectLayout.setVisibility(View.INVISIBLE);
        if (time < 0) {
            beginDate = null;
        } else {
            beginDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - time));
        }
        ptrFrame.autoRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, because every findViewById call there
        // depends on this layout.
        setContentView(R.layout.user_record);
        initViews();
    }

}
