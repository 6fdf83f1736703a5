/*
 * Shows the user's messages as a pull-to-refresh list that loads more 20-row pages as it scrolls,
 * with a toolbar button that marks every message read. initViews builds the toolbar, refresh
 * header and load-more footer, creates a MessagePresenter bound to this activity and posts an
 * automatic refresh. A refresh asks for page 0 and replaces the rows, while load-more asks for the
 * page after the rows already shown and appends. The presenter reports back through showMessages,
 * setLoadState, finishRefresh, the loading-dialog calls and onAllMarkedRead.
 */
package com.bm.jubaopen.ui.activity.user.message;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.MessageBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.adapter.MessageAdapter;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.LoadingDialogManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

public class MessageActivity extends BaseFragmentActivity implements View.OnClickListener, MessageContract.Viewer {

    private Toolbar toolbar;
    private ListView listView;
    private PtrFrameLayout ptrFrame;
    private MessageAdapter adapter;
    private LoadMoreFooter loadMore;
    private TextView markAllButton;
    private MessageContract.Presenter presenter;

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("我的消息");
        setSupportActionBar(toolbar);
        presenter = new MessagePresenter(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.message_list);
        ptrFrame = (PtrFrameLayout) findViewById(R.id.message_ptr);
        // The toolbar's right text view serves as the mark-all-read button, handled in onClick.
        markAllButton = (TextView) findViewById(R.id.right);
        markAllButton.setOnClickListener(this);

        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        PtrFrameLayout.LayoutParams lp = new PtrFrameLayout.LayoutParams(-1, -2);
        header.setLayoutParams(lp);
        header.setPadding(0, CommonUtils.getInstance().toPx(10.0F), 0, CommonUtils.getInstance().toPx(10.0F));
        header.setPtrFrameLayout(ptrFrame);

        ptrFrame.setPinContent(false);
        ptrFrame.setHeaderView(header);//设置头
        ptrFrame.addPtrUIHandler(header);//设置刷新监听
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshMessages();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Unlike the invite list, this relies only on the library's default pull-down
                // check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        loadMore = new LoadMoreFooter(this, listView, new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Zero-based page index with 20 rows a page: 60 rows loaded asks for page 3.
                presenter.loadPage(adapter.getCount() / 20, false);
            }
        });

        markAllButton.setText("全部已读");
        //自动刷新
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh(false);
            }
        }, 100);
    }

    @Override
    public void setLoadState(LoadMoreFooter.LoadState loadState) {
        loadMore.setState(loadState);
    }

    @Override
    public void showMessages(boolean refresh, List<MessageBean> messages) {
        if (refresh){
            adapter.setMessages(messages);
        }else{
            adapter.addMessages(messages);
        }
        loadMore.setHasMore(true);
        if (messages != null && messages.size() >= 20){
            loadMore.setState(LoadMoreFooter.LoadState.LOAD);
        }else{
            loadMore.setState(LoadMoreFooter.LoadState.END);
        }
    }

    public void refreshMessages(){
        presenter.loadPage(0, true);
    }

    @Override
    public void showLoading() {
        // Shows a loading dialog through a new fragment transaction while mark-all-read runs.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void finishRefresh() {
        ptrFrame.refreshComplete();
    }

    @Override
    public void onAllMarkedRead() {
        // Only flags the adapter's rows as read locally; the list is not reloaded from the server.
        adapter.setAllRead(true);
    }

    @Override
    public void onClick(View v) {
        // Only the mark-all button is routed here.
        switch (v.getId()){
            case R.id.right:
                presenter.markAllRead();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.user_message);
        initViews();
    }
}
