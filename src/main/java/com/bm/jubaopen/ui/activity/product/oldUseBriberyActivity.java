/*
 * Lets the user pick a red packet for an investment from a paged list of usable packets, with
 * pull-to-refresh. initView reads the investment details from intent extras and wires the pull
 * header and a list header row with a check mark. It also sets up the adapter with the preselected
 * packet and the load-more footer, then schedules an automatic refresh. loadBriberies sends the
 * amount, id and new-packet flag with each page request. A refresh replaces the rows and updates
 * the header's check mark, while load-more appends rows. Tapping the header row returns RESULT_OK
 * with an empty intent and closes the screen.
 */
package com.bm.jubaopen.ui.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.BriberyBean;
import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.ResultBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.ui.adapter.BriberyAdapter2;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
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

/***
 * 使用的红包列表
 * */
@Deprecated
public class oldUseBriberyActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private ListView listView;
    private PtrFrameLayout ptrFrameLayout;
    private BriberyAdapter2 adapter;
    private LoadMoreFooter loadMoreController;
    /**
     * Required extra. Its investNewRedPacket flag becomes the "newPacket" parameter, so if the
     * extra is absent every load throws NullPointerException.
     */
    private BriberyUseBean briberyUseBean;
    /**
     * The packet passed in as already chosen. It is handed to adapter.setSelected before any rows
     * are loaded.
     */
    private BriberyBean briberyBean;
    /**
     * List header row, added on the first successful refresh. Its check image is on when the
     * adapter has no selected packet.
     */
    private View headerView;
    private ImageView checkImage;
    /**
     * Sent unchanged as the "amount" parameter.
     */
    private String price;
    /**
     * Read from the "pid" extra but sent as the "id" parameter.
     */
    private String packetId;

    private void initView() {
        toolbar = getToolbar();
        toolbar.setTitle("红包选择");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.bribery_list);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.bribery_ptrFrameLayout);

        briberyUseBean = (BriberyUseBean) getIntent().getSerializableExtra("briberyUseBean");
        briberyBean = (BriberyBean) getIntent().getSerializableExtra("briberyBean");
        packetId = getIntent().getStringExtra("pid");
        price = getIntent().getStringExtra("price");

        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for the pull header.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, CommonUtils.getInstance().toPx(10.0F), 0, CommonUtils.getInstance().toPx(10.0F));
        header.setPtrFrameLayout(ptrFrameLayout);
        ptrFrameLayout.setPinContent(false);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull refreshes only when the list is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        findViewById(R.id.bribery_ok).setOnClickListener(this);

        headerView = LayoutInflater.from(this).inflate(R.layout.view_bribery_head, null);
        checkImage = (ImageView) headerView.findViewById(R.id.bribery_check);
        // Tapping the header row sets RESULT_OK on the base class's context, cast to Activity,
        // with an intent that has no extras, then finishes it. The caller therefore receives no
        // packet.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Activity activity = (Activity) oldUseBriberyActivity.this.context;
                activity.setResult(RESULT_OK, intent);
                activity.finish();
            }
        });

        adapter = new BriberyAdapter2(this);
        listView.setAdapter(adapter);
        // The preselection is applied while the adapter is still empty; after each refresh
        // loadBriberies reads it back through getSelected.
        adapter.setSelected(briberyBean);

        loadMoreController = new LoadMoreFooter(this, listView, new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Next zero-based page from the rows shown, so 40 rows gives 40 / 20 = 2. The
                // divisor must match the "size" parameter.
                loadBriberies(adapter.getCount() / 20, false);
            }
        });

        // Starts the first load 100 ms after setup via the pull-to-refresh path, which ends in
        // refresh().
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(false);
            }
        }, 100);
    }

    public void loadBriberies(int page, final boolean refresh) {

        Map<String, String> params = RequestParamsFactory.createHeaders();
        // "newPacket" is "1" when investNewRedPacket is true and "0" otherwise.
        params.put("newPacket", briberyUseBean.investNewRedPacket ? "1" : "0");
        params.put("amount", price);
        params.put("id", packetId);
        params.put("page", "" + page);
        params.put("size", "20");
        ApiClient.getWithParams("user/redpackets/useful", params, new ResultObserver<ResultBean<List<BriberyBean>>>() {
            @Override
            public void onFinish() {
                ptrFrameLayout.refreshComplete();
                loadMoreController.setState(LoadMoreFooter.LoadState.FAILURE);
            }

            @Override
            public void onResult(ResultCode result, ResultBean<List<BriberyBean>> object) {
                ptrFrameLayout.refreshComplete();
                if (result.isSuccess()) {
                    if (object == null || object.contents == null) {
                        loadMoreController.setState(LoadMoreFooter.LoadState.FAILURE);
                    } else {
                        if (refresh) {
                            // The header is added only while the list has none, so repeated
                            // refreshes do not stack copies of it.
                            if (listView.getHeaderViewsCount() == 0) {
                                listView.addHeaderView(headerView);
                            }
                            adapter.setBriberies(object.contents);
                            // After the new rows are set, the header's check mark is on exactly
                            // when the adapter has no selected packet. Appended pages leave the
                            // mark untouched.
                            if (adapter.getSelected() == null) {
                                checkImage.setSelected(true);
                            } else {
                                checkImage.setSelected(false);
                            }
                        } else {
                            adapter.appendBriberies(object.contents);
                        }
                        loadMoreController.setHasMore(true);
                        // A full page of 20 keeps the footer in LOAD for another request, while
                        // any shorter page, such as 7 rows, sets END.
                        if (object.contents != null && object.contents.size() >= 20) {
                            loadMoreController.setState(LoadMoreFooter.LoadState.LOAD);
                        } else {
                            loadMoreController.setState(LoadMoreFooter.LoadState.END);
                        }
                    }
                } else {
                    // A server error marks the footer failed and shows the server's message as a
                    // toast.
                    loadMoreController.setState(LoadMoreFooter.LoadState.FAILURE);
                    ToastUtils.showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Reloads from page 0, replacing the rows and updating the header's check mark.
     */
    public void refresh() {
        loadBriberies(0, true);

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up views and registers the OK
        // button's click listener on it.
        setContentView(R.layout.product_use_bribery);
        initView();
    }
}
