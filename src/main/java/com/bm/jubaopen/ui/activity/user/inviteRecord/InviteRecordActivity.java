/*
 * Shows the user's invite records as a pull-to-refresh list that loads 20-row pages, switching to
 * an empty page when a refresh returns no rows. initViews wires the toolbar, the refresh header
 * and the load-more footer. It creates an InviteRecordPresenter with this activity as its viewer
 * and posts an automatic refresh 100 ms later. A pull or the auto refresh calls refreshRecords for
 * page 0, and scrolling to the footer asks for the next page. The presenter answers through
 * showRecords, setLoadState and finishRefresh, which update the adapter, the footer state and the
 * refresh header.
 */
package com.bm.jubaopen.ui.activity.user.inviteRecord;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.InviteRecordBean;
import com.bm.jubaopen.ui.adapter.InviteRecordAdapter;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadMoreFooter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

/**
 * 邀请记录页面
 */
public class InviteRecordActivity extends BaseFragmentActivity implements InviteRecordContract.Viewer{

    private Toolbar toolbar;
    private ListView listView;
    private PtrFrameLayout ptrFrame;
    private FrameLayout noInvestPage;
    /**
     * Holds the rows on screen; its count decides which page load-more asks for next.
     */
    InviteRecordAdapter adapter;
    private LoadMoreFooter loadMore;
    private InviteRecordContract.Presenter presenter;

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("邀请记录");
        setSupportActionBar(toolbar);

        // Created before the listeners below, which call into it once a refresh or load-more
        // fires.
        presenter = new InviteRecordPresenter(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noInvestPage = (FrameLayout) findViewById(R.id.no_invest_page);
        // The empty-page button just closes this screen.
        findViewById(R.id.btn_go_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.record_list);
        ptrFrame = (PtrFrameLayout) findViewById(R.id.record_ptrFrameLayout);

        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the width and wraps its
        // height.
        PtrFrameLayout.LayoutParams lp = new PtrFrameLayout.LayoutParams(-1, -2);
        header.setLayoutParams(lp);
        header.setPadding(0, CommonUtils.getInstance().toPx(10.0F), 0, CommonUtils.getInstance().toPx(10.0F));
        header.setPtrFrameLayout(ptrFrame);

        // The content moves down with the header instead of staying pinned in place.
        ptrFrame.setPinContent(false);
        ptrFrame.setHeaderView(header);//设置头
        ptrFrame.addPtrUIHandler(header);//设置刷新监听
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshRecords();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {//列表位于顶部时允许下拉刷新
                // Visibility 0 is View.VISIBLE, so the list's scroll position decides only while
                // the list is shown; when the empty page has made it INVISIBLE, the library's
                // default check is used instead.
                if(content instanceof FrameLayout && ((FrameLayout) content).getChildAt(0) instanceof ListView) {
                    ListView listView = (ListView) ((FrameLayout) content).getChildAt(0);
                    if(listView.getVisibility() == 0) {
                        // Pulling is allowed only when the list has rows, its first row is at
                        // position 0 and that row's top has not scrolled above the list's top
                        // padding; a visible but empty list returns false.
                        return listView.getChildCount() > 0 && listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
                    }
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        adapter = new InviteRecordAdapter(this);
        listView.setAdapter(adapter);
        loadMore = new LoadMoreFooter(this, listView, new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pages are zero-based and 20 rows long, so the next page is the row count divided
                // by 20: with 40 rows loaded this asks for page 2.
                presenter.loadPage(adapter.getCount() / 20, false);
            }
        });
        //自动刷新
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts the first load as if the user had pulled, which reaches refreshRecords
                // through onRefreshBegin.
                ptrFrame.autoRefresh(false);
            }
        }, 100);
    }

    @Override
    public void setLoadState(LoadMoreFooter.LoadState loadState) {
        loadMore.setState(loadState);
    }

    @Override
    public void showRecords(boolean refresh, List<InviteRecordBean> records) {
        if (refresh){
            if (records.size() == 0){
                noInvestPage.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
            }else{
                noInvestPage.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
                adapter.setRecords(records);
            }
        }else{
            adapter.addRecords(records);
        }
        loadMore.setHasMore(true);
        if (records != null && records.size() >= 20){
            loadMore.setState(LoadMoreFooter.LoadState.LOAD);
        }else{
            loadMore.setState(LoadMoreFooter.LoadState.END);
        }
    }

    public void refreshRecords(){
        // Page 0 with refresh true makes showRecords replace the rows rather than append them.
        presenter.loadPage(0, true);
    }

    @Override
    public void finishRefresh() {
        // The presenter calls this on each response, so the header stops spinning whether the load
        // worked or not.
        ptrFrame.refreshComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_record);
        // initViews looks views up by id, so the layout must be set first.
        initViews();
    }
}
