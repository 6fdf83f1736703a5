/*
 * Lists the user's messages with pull-to-refresh and paging, and uses the toolbar's right button
 * to mark all messages read. initView builds a MaterialHeader for the PtrFrameLayout, attaches
 * MessageAdapter to the list and wraps the list in a PagingHelper with MessagePagingCallback. It
 * also schedules MessageAutoRefreshTask 100 ms later. loadMessages requests one page of 20 from
 * "user/msg" for MessageListCallback, and refresh asks for page 0 with fullLoading true.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.DensityUtil;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.PagingHelper;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.ui.adapter.MessageAdapter;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class MessageActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private ListView messageList;
	
	MessageAdapter messageAdapter;
	
	PagingHelper pagingHelper;
	
	PtrFrameLayout refreshLayout;
	
	private TextView markAllReadButton;

	private Toolbar toolbar;
	
	private void initView() {
		toolbar = getToolbar();
		toolbar.setTitle("我的消息");
		setSupportActionBar(toolbar);
		
		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
		
		messageList = (ListView) findViewById(R.id.messageList);
		refreshLayout = (PtrFrameLayout) findViewById(R.id.refreshLayout);
		markAllReadButton = (TextView) findViewById(R.id.rightButton);
		
		markAllReadButton.setOnClickListener(this);
		
		MaterialHeader header = new MaterialHeader(this);
		int[] colors = getResources().getIntArray(R.array.google_colors);
		header.setColorSchemeColors(colors);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the full width at its
		// own height, with 10 dp of padding above and below.
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
		header.setPadding(0, DensityUtil.getInstance().dpToPx(10.0F), 0, DensityUtil.getInstance().dpToPx(10.0F));
		// The header is both the header view and a UI handler of the layout, so the same object is
		// shown during a pull and is told how the pull is going.
		header.setPtrFrameLayout(refreshLayout);
		refreshLayout.setPinContent(false);
		refreshLayout.setHeaderView(header);
		refreshLayout.addPtrUIHandler(header);
		refreshLayout.setPtrHandler(new MessagePtrHandler(this));
		
		messageAdapter = new MessageAdapter(this);
		messageList.setAdapter(messageAdapter);
		pagingHelper = new PagingHelper(this, messageList, new MessagePagingCallback(this));

		markAllReadButton.setText("全部已读");

		// The task holding this activity runs 100 ms after this point, after initView and onCreate
		// have returned.
		refreshLayout.postDelayed(new MessageAutoRefreshTask(this), 100);
		
	}
	
	/**
	 * page and the fixed size of 20 are sent as strings, and fullLoading is passed through to
	 * MessageListCallback unchanged.
	 */
	public void loadMessages(int page, boolean fullLoading) {
		RequestParams params = RequestParamsFactory.createUserParams();
		params.put("page", "" + page);
		params.put("size", "20");
		ApiClient.get(this, "user/msg", params, new MessageListCallback(this, fullLoading));
	}

	public void refresh() {
		loadMessages(0, true);
	}
	public void markAllRead() {
		// Shows the loading dialog first, then sends only the user params, with no message ids.
		LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
		RequestParams params = RequestParamsFactory.createUserParams();
		ApiClient.post(this, "user/msg/mark", params, new MarkReadCallback(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rightButton:
				markAllRead();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		initView();

	}

}
