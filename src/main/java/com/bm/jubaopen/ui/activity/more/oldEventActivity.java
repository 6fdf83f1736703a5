/*
 * Lists activity events in a pull-to-refresh ListView with a load-more footer. onCreate builds the
 * views and posts an automatic refresh. A refresh requests page 0 and replaces the adapter data,
 * while the footer's load-more requests the next page and appends it. Both go through loadEvents,
 * which asks common/news/page for 20 items per page and sets the footer to LOAD, END or FAILURE
 * from the response.
 */
package com.bm.jubaopen.ui.activity.more;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.EventBean;
import com.bm.jubaopen.bean.ResultBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.adapter.EventAdapter;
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

/**
 * 活动中心
 * 
 */
@Deprecated
public class oldEventActivity extends BaseFragmentActivity
{
	private Toolbar toolbar;

	private PtrFrameLayout refreshLayout;
	private ListView listView;

	private EventAdapter adapter;
	private LoadMoreFooter loadMoreHelper;

	/**
	 * page is zero-based; refresh chooses between replacing the adapter's events and appending to
	 * them.
	 */
	private void loadEvents(final int page, final boolean refresh)
	{
		final Map<String, String> map = RequestParamsFactory.createBaseParams();
		map.put("page", "" + page);
		map.put("size", "20");
		RetrofitClient.getWithParams("common/news/page", map,
				new ResultObserver<ResultBean<List<EventBean>>>() {

					@Override
                    public void onFinish(){
						refreshLayout.refreshComplete();
						loadMoreHelper.setState(LoadMoreFooter.LoadState.FAILURE);
                    }

					@Override
					public void onResult(ResultCode code, ResultBean<List<EventBean>> result)
					{
						refreshLayout.refreshComplete();
						if (code.isSuccess())
						{
							if (result != null && result.contents != null)
							{
								if (refresh)
									adapter.setEvents(result.contents);
								else
									adapter.addEvents(result.contents);

								// 设置加载更多
								loadMoreHelper.setHasMore(true);
								// A full page of 20 or more keeps the footer loadable; a short
								// page, say 13 items, marks the end.
								if (result.contents != null && result.contents.size() >= 20)
									loadMoreHelper.setState(LoadMoreFooter.LoadState.LOAD);
								else
									loadMoreHelper.setState(LoadMoreFooter.LoadState.END);

							}
							else
							{
								// A successful response with no contents is shown as a failed
								// load.
								loadMoreHelper.setState(LoadMoreFooter.LoadState.FAILURE);
							}

						}
						else
						{
							ToastUtils.showToast(code.getMsg());
							loadMoreHelper.setState(LoadMoreFooter.LoadState.FAILURE);
						}
					}
				});
	}

	private void initViews()
	{
		toolbar = getToolbar();
		toolbar.setTitle("活动中心");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		refreshLayout = (PtrFrameLayout) findViewById(R.id.invest_ptrFrameLayout);
		MaterialHeader header = new MaterialHeader(this);
		header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the width and wraps its
		// height, with 10 dp converted to pixels above and below.
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
		header.setPadding(0, CommonUtils.getInstance().toPx(10.0F), 0,
				CommonUtils.getInstance().toPx(10.0F));
		header.setPtrFrameLayout(refreshLayout);

		// With pinning off, the list content moves down together with the header while pulling.
		refreshLayout.setPinContent(false);
		refreshLayout.setHeaderView(header);
		refreshLayout.addPtrUIHandler(header);
		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				reloadFirstPage();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
			{
				// The default check allows a pull only when the content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

		});

		listView = (ListView) findViewById(R.id.event_list);

		adapter = new EventAdapter(this);
		listView.setAdapter(adapter);

		loadMoreHelper = new LoadMoreFooter(this, listView, new LoadMoreFooter.OnLoadMoreListener() {
			@Override
			public void onLoadMore()
			{
				// Derives the next zero-based page from the items shown: 40 loaded events give
				// page 2, the third page of 20.
				int page = adapter.getCount() / 20;
				loadEvents(page, false);
			}
		});
	}

	private void autoRefresh()
	{
		// Posted with a 100 ms delay so the refresh starts after onCreate has returned;
		// autoRefresh(false) then triggers onRefreshBegin and reloadFirstPage.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				// 自动刷新
				refreshLayout.autoRefresh(false);
			}
		}, 100);
	}

	private void reloadFirstPage()
	{
		loadEvents(0, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);
		initViews();
		autoRefresh();
	}
}
