/*
 * The footer is driven by two inputs: setHasMore, and setState after each page request finishes.
 * onScroll and onClick both go through loadMore, which sets the loading flag and calls the
 * listener. The flag is cleared only by setState, so the caller must report every outcome as LOAD,
 * END or FAILURE, or no further page is requested. updateView redraws the footer from hasMore and
 * state after each change.
 */
package com.bm.jubaopen.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.jubaopen.R;

/**
 * 列表底部的"加载更多"：加到 ListView 的 footer，滑到底部且状态为 LOAD 时回调 onLoadMore；
 * FAILURE 时点击 footer 重试。setHasMore(true) 之前 footer 不显示、也不触发加载。
 */
public class LoadMoreFooter implements AbsListView.OnScrollListener, View.OnClickListener {

    public enum LoadState {
        LOAD,       // 还有下一页，滑到底部自动加载
        END,        // 没有更多了
        FAILURE     // 加载失败，点击重试
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private View footerView;
    private ProgressBar progressBar;
    private TextView textView;
    private OnLoadMoreListener listener;

    private LoadState state = LoadState.LOAD;
    /**
     * Starts false so a list that has not loaded its first page neither shows the footer nor asks
     * for more.
     */
    private boolean hasMore = false;
    /**
     * Stops repeated onLoadMore calls while scroll events keep arriving at the bottom during one
     * request.
     */
    private boolean loading = false;

    public LoadMoreFooter(Context context, ListView listView, OnLoadMoreListener listener) {
        this.listener = listener;
        footerView = LayoutInflater.from(context).inflate(R.layout.load_more_footer, listView, false);
        progressBar = (ProgressBar) footerView.findViewById(R.id.load_more_progress);
        textView = (TextView) footerView.findViewById(R.id.load_more_text);
        footerView.setOnClickListener(this);
        // 不可选中：点击 footer 不会走列表的 OnItemClickListener
        listView.addFooterView(footerView, null, false);
        // A ListView holds one scroll listener, so setting another one later on this list replaces
        // this footer's.
        listView.setOnScrollListener(this);
        updateView();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateView();
    }

    public void setState(LoadState state) {
        this.state = state;
        // Any reported outcome ends the current request and allows the next trigger.
        loading = false;
        updateView();
    }

    private void updateView() {
        if (!hasMore) {
            // ListView 不理会 footer 根布局的 GONE，所以隐藏子 View，让 footer 高度为 0
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        switch (state) {
            case LOAD:
                progressBar.setVisibility(View.VISIBLE);
                textView.setText(R.string.load_more_loading);
                break;
            case END:
                progressBar.setVisibility(View.GONE);
                textView.setText(R.string.load_more_end);
                break;
            case FAILURE:
                progressBar.setVisibility(View.GONE);
                textView.setText(R.string.load_more_failure);
                break;
        }
    }

    private void loadMore() {
        loading = true;
        // A retry from FAILURE switches back to the loading look before the listener runs.
        state = LoadState.LOAD;
        updateView();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // footer 露出（最后一项可见）时加载下一页
        if (hasMore && state == LoadState.LOAD && !loading && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // totalItemCount counts the footer, so with 20 rows there are 21 items, and first 15
            // plus 6 visible reaches 21 and loads. visibleItemCount > 0 skips the pass before the
            // list is laid out.
            loadMore();
        }
    }

    @Override
    public void onClick(View v) {
        // Only a failed load retries on click; in LOAD or END the click does nothing.
        if (hasMore && state == LoadState.FAILURE && !loading) {
            loadMore();
        }
    }
}
