/*
 * Lets the user choose a red packet for a product, from a pull-to-refresh list that loads 20
 * entries per page. The use rules, the current choice, the product id and the price arrive as
 * intent extras, and BriberyPresenter uses them for each request. A refresh replaces the rows and
 * adds a head row once; load-more appends the next page. Tapping the head row finishes the
 * activity with RESULT_OK.
 */
package com.bm.jubaopen.ui.activity.product.useBribery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.BriberyBean;
import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.ResultBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.adapter.BriberyAdapter2;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadMoreFooter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

public class UseBriberyActivity extends BaseFragmentActivity implements
        View.OnClickListener, BriberyContract.View {

    private Toolbar toolbar;

    private ListView listView;
    private PtrFrameLayout refreshLayout;
    private LoadMoreFooter loadMoreHelper;

    private BriberyAdapter2 adapter;
    private BriberyUseBean briberyUse;
    private BriberyBean bribery;

    private String amount;
    private String productId;

    private View headView;
    private ImageView checkIcon;

    private BriberyContract.Presenter presenter;

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("红包选择");
        setSupportActionBar(toolbar);

        presenter = new BriberyPresenter(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.bribery_list);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.bribery_ptrFrameLayout);

        // These extras are read before any request is scheduled, because requestData and the
        // load-more listener pass these fields straight to the presenter.
        briberyUse = (BriberyUseBean) getIntent().getSerializableExtra("briberyUseBean");
        bribery = (BriberyBean) getIntent().getSerializableExtra("briberyBean");
        productId = getIntent().getStringExtra("pid");
        amount = getIntent().getStringExtra("price");

        // 刷新控件
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(
                getResources().getIntArray(R.array.google_colors)
        );
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, CommonUtils.getInstance().toPx(10.0F), 0, CommonUtils.getInstance().toPx(10.0F));
        header.setPtrFrameLayout(refreshLayout);

        refreshLayout.setPinContent(false);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        findViewById(R.id.bribery_ok).setOnClickListener(this);

        // The head row is inflated without a parent and added to the list only on the first
        // successful refresh.
        headView = LayoutInflater.from(this).inflate(R.layout.view_bribery_head, null);
        checkIcon = (ImageView) headView.findViewById(R.id.bribery_check);
        // The head row returns an Intent with no extras, which differs from any intent that
        // carries a chosen packet.
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ret = new Intent();
                Activity activity = (Activity) context;
                activity.setResult(Activity.RESULT_OK, ret);
                activity.finish();
            }
        });

        adapter = new BriberyAdapter2(this);
        listView.setAdapter(adapter);

        // The packet passed in is preselected before any rows load.
        adapter.setSelected(bribery);

        loadMoreHelper = new LoadMoreFooter(this, listView, new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page comes from adapter rows only; the head row belongs to the ListView
                // and not to the adapter. For example, 20 rows request page 1.
                presenter.loadBriberies(amount, productId, briberyUse, adapter.getCount() / 20, false);
            }
        });

        // Posted with a 100 ms delay, so the first refresh starts after onCreate has returned.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(false);
            }
        }, 100);
    }

    @Override
    public void showLoadState(LoadMoreFooter.LoadState state) {
        loadMoreHelper.setState(state);
    }

    @Override
    public void showResult(boolean isRefresh, ResultBean<List<BriberyBean>> result) {
        if (isRefresh) {
            // The header count check stops a second refresh from adding the head row again.
            if (listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(headView);
            }
            adapter.setBriberies(result.contents);

            // The head row's check icon is selected exactly when the adapter reports no selected
            // packet.
            if (adapter.getSelected() == null) {
                checkIcon.setSelected(true);
            } else {
                checkIcon.setSelected(false);
            }
        } else {
            adapter.appendBriberies(result.contents);
        }

        loadMoreHelper.setHasMore(true);
        // A page shorter than 20 ends paging: 13 entries set END, while 20 entries set LOAD so
        // that more can be requested.
        if (result.contents == null || result.contents.size() < 20) {
            loadMoreHelper.setState(LoadMoreFooter.LoadState.END);
        } else {
            loadMoreHelper.setState(LoadMoreFooter.LoadState.LOAD);
        }
    }

    /**
     * Every pull refresh starts again from page 0 in replace mode.
     */
    public void requestData() {
        presenter.loadBriberies(amount, productId, briberyUse, 0, true);
    }

    @Override
    public void refreshComplete() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_use_bribery);
        initViews();
    }
}
