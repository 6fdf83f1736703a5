/*
 * Shows the user's transaction records in a pull-to-refresh list, 20 records to a page, filtered
 * by transaction type and start date. It is the view half of a presenter pair. On creation it asks
 * the presenter for the type list, then starts an automatic refresh that loads page 0. The type
 * and date drop-down panels store the user's choice in typeCode and beginDate and start a fresh
 * refresh. Reaching the list footer requests the next page with the same filters, and the
 * presenter reports back through showTypes, showRecords, setLoadState and finishRefresh.
 */
package com.bm.jubaopen.ui.activity.user.record;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.adapter.RecordAdapter;
import com.bm.jubaopen.ui.adapter.RecordTypeAdapter;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.bean.RecordBean;
import com.bm.jubaopen.bean.RecordTypeBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordActivity extends BaseFragmentActivity implements View.OnClickListener, RecordContract.View {

    /**
     * Created in initViews before the type request and the first refresh, both of which call into
     * it.
     */
    private RecordContract.Presenter presenter;

    private PtrFrameLayout ptrFrameLayout;
    /**
     * The record ListView. The showRecords parameter of the same name hides this field, so that
     * method reaches it through this.recordList.
     */
    private ListView recordList;
    /**
     * Lives inside typeSelectLayout and gets a new adapter each time showTypes runs.
     */
    private ListView typeList;

    private LinearLayout menuAllType;       //全部类型
    private LinearLayout menuAllDate;       //全部日期

    private LinearLayout typeSelectLayout;  //类型选择界面
    private LinearLayout dateSelectLayout;  //日期选择界面
    private LinearLayout dateSelectMainLayout;

    private TextView typeTitle;     //全部类型标题
    private TextView dateTitle;     //全部日期标题

    /**
     * Null means no type filter, and the presenter then sends an empty type parameter; it changes
     * only when a type is picked.
     */
    private String typeCode;//  服务器类型 code
    /**
     * Start date as yyyy-MM-dd, or null for all dates, in which case the presenter sends
     * 2000-01-01.
     */
    private String beginDate;

    private RecordAdapter adapter;
    /**
     * Footer on recordList that asks for the next page when reached; showRecords and setLoadState
     * set its state.
     */
    private LoadMoreFooter loadMoreHelper;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_record);
        initViews();
    }

    /**
     * Wires the toolbar, the two filter panels and the list, requests the type list, sets up the
     * refresh header and finally schedules the first refresh. The presenter must exist before
     * loadTypes, and the adapter and footer must exist before any records arrive.
     */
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

        presenter = new RecordPresenter(this);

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

        // The transparent area around the date panel and every period option all go to this
        // activity's onClick.
        findViewById(R.id.date_select_transparent_layout).setOnClickListener(this);
        findViewById(R.id.date_select_all_date).setOnClickListener(this);
        findViewById(R.id.date_select_three_day).setOnClickListener(this);
        findViewById(R.id.date_select_one_week).setOnClickListener(this);
        findViewById(R.id.date_select_one_month).setOnClickListener(this);
        findViewById(R.id.date_select_three_month).setOnClickListener(this);
        findViewById(R.id.date_select_six_month).setOnClickListener(this);

        // The type list is fetched once here; the type ListView has no adapter until showTypes
        // sets one.
        presenter.loadTypes();

        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.record_ptrFrameLayout);
        // Material spinner header coloured from the google_colors array, padded by toPx(10.0F) top
        // and bottom. It is both the header view and a UI handler, so it follows the pull
        // progress.
        final MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        // -2 is WRAP_CONTENT, so the header is full width and only as tall as its content.
        final PtrFrameLayout.LayoutParams lp = new PtrFrameLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, -2);
        header.setLayoutParams(lp);
        header.setPadding(0, CommonUtils.getInstance().toPx(10.0F), 0, CommonUtils.getInstance()
                .toPx(10.0F));
        header.setPtrFrameLayout(ptrFrameLayout);
        // The header closes over 300 ms after refreshComplete, and the content is not pinned, so
        // it moves down with the header.
        ptrFrameLayout.setDurationToCloseHeader(300);
        ptrFrameLayout.setPinContent(false);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // Every refresh, whether pulled by hand or started by autoRefresh, passes through
        // onRefreshBegin and reloads page 0 with the current filters.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshRecords();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        adapter = new RecordAdapter(this);
        recordList.setAdapter(adapter);
        loadMoreHelper = new LoadMoreFooter(this,recordList, new LoadMoreFooter
                .OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page index is the loaded count divided by the page size of 20, counting
                // from 0 as refreshRecords does. With 40 records shown it asks for page 2.
                presenter.loadRecords(adapter.getCount() / 20, false, beginDate, typeCode);
            }
        });

        // After 100 ms the header is opened in code, which fires onRefreshBegin and loads the
        // first page; finishRefresh closes it when the response arrives.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(false);
            }
        }, 100);

    }

    @Override
    public void setLoadState(LoadMoreFooter.LoadState loadState) {
        loadMoreHelper.setState(loadState);
    }

    @Override
    public void showTypes(List<RecordTypeBean> recordTypes) {
        final RecordTypeAdapter typeAdapter = new RecordTypeAdapter(this);
        typeAdapter.setRecordTypes(recordTypes);
        typeList.setAdapter(typeAdapter);
        typeAdapter.setOnRecordTypeSelectedListener(new RecordTypeAdapter
                .OnRecordTypeSelectedListener() {
            @Override
            public void onRecordTypeSelected(String code, String title) {
                typeTitle.setText(title);
                if (code == null) {
                    typeCode = null;
                } else {
                    typeCode = code;
                }
                typeSelectLayout.setVisibility(View.INVISIBLE);
                ptrFrameLayout.autoRefresh();
            }
        });
    }

    @Override
    public void showRecords(boolean refresh, List<RecordBean> recordList) {
        if (refresh) {
            adapter.setRecords(recordList);
            this.recordList.setSelection(0);
        } else {
            adapter.addRecords(recordList);
        }

        loadMoreHelper.setHasMore(true);
        if (recordList != null && recordList.size() >= 20) {
            loadMoreHelper.setState(LoadMoreFooter.LoadState.LOAD);
        } else {
            loadMoreHelper.setState(LoadMoreFooter.LoadState.END);
        }
    }

    /**
     * Loads page 0 with the current beginDate and typeCode; the pull-to-refresh handler calls it.
     */
    public void refreshRecords() {
        presenter.loadRecords(0, true, beginDate, typeCode);
    }

    @Override
    public void finishRefresh() {
        ptrFrameLayout.refreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_all_type:
                dateSelectLayout.setVisibility(View.INVISIBLE);
                if (typeSelectLayout.getVisibility() == View.INVISIBLE) {
                    typeSelectLayout.setVisibility(View.VISIBLE);
                    // The list is placed one full measured height above its slot and slides down
                    // by that height over 200 ms, ending at Y 0.
                    int height = typeList.getMeasuredHeight();
                    typeList.setY(0 - height);
                    ViewCompat.animate(typeList).translationYBy(height).setDuration(200)
                            .withLayer().start();
                } else {
                    typeSelectLayout.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.type_select_layout:
                typeSelectLayout.setVisibility(View.INVISIBLE);
                break;

            case R.id.menu_all_date:
                typeSelectLayout.setVisibility(View.INVISIBLE);
                if (dateSelectLayout.getVisibility() == View.INVISIBLE) {
                    dateSelectLayout.setVisibility(View.VISIBLE);
                    // The date panel uses a fixed offset of 500 px instead of a measured height,
                    // so it starts at Y -500 and slides to 0.
                    int height = 500;
                    dateSelectMainLayout.setY(-height);
                    ViewCompat.animate(dateSelectMainLayout).translationYBy(height).setDuration
                            (200).withLayer().start();
                } else {
                    dateSelectLayout.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.date_select_transparent_layout:
                dateSelectLayout.setVisibility(View.INVISIBLE);
                break;

            case R.id.date_select_all_date:
                // -1 stands for all dates, because applyDateFilter clears beginDate for any
                // negative value.
                applyDateFilter(-1L, "全部日期");
                break;

            case R.id.date_select_three_day:
                // Three days is 259,200,000 ms and one week is 604,800,000 ms, so both fit in int
                // arithmetic.
                applyDateFilter(1000 * 60 * 60 * 24 * 3, "最近三天");
                break;

            case R.id.date_select_one_week:
                applyDateFilter(1000 * 60 * 60 * 24 * 7, "最近一周");
                break;

            case R.id.date_select_one_month:
                // From 30 days on, the long literal is needed: 30 days is 2,592,000,000 ms, above
                // Integer.MAX_VALUE (2,147,483,647), so int arithmetic would overflow. Months
                // count as 30 days, so six months is 180 days.
                applyDateFilter(1000L * 60 * 60 * 24 * 30, "最近一个月");
                break;

            case R.id.date_select_three_month:
                applyDateFilter(1000L * 60 * 60 * 24 * 30 * 3, "最近三个月");
                break;

            case R.id.date_select_six_month:
                applyDateFilter(1000L * 60 * 60 * 24 * 30 * 6, "最近六个月");
                break;
        }
    }

    /**
     * Sets the date title and closes the panel. It then turns the period into beginDate, the day
     * that lies time milliseconds before now, formatted yyyy-MM-dd in the device's default time
     * zone, and starts a refresh. For three days that is now minus 259,200,000 ms, cut to its
     * date. A negative time clears the filter.
     */
    private void applyDateFilter(long time, String selectedTitle) {
        dateTitle.setText(selectedTitle);
        dateSelectLayout.setVisibility(View.INVISIBLE);
        if (time < 0) {
            beginDate = null;
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            beginDate = simpleDateFormat.format(new Date(System.currentTimeMillis() - time));
        }
        ptrFrameLayout.autoRefresh();
    }

}
