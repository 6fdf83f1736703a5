/*
 * Shows one page-tab of the user's investments as a pull-to-refresh list with a load-more footer.
 * Its arguments set the tab key, name and two flags, and these choose the empty-page text, the
 * result code used by the go-invest button and the flags passed to the presenter. A refresh loads
 * page 0, and load-more requests the page number adapter.getCount() / 20. The presenter answers
 * through showInvests, which replaces or appends rows and, based on the batch size, sets the
 * footer to LOAD or END. The views are built in onCreateView, which also schedules an automatic
 * refresh 100 ms later.
 */
package com.bm.jubaopen.ui.activity.user.invest;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.InvestBean;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.ui.activity.base.LazyFragment;
import com.bm.jubaopen.ui.activity.product.detail.DetailActivity;
import com.bm.jubaopen.ui.activity.product.detailHotSale.DetailHotSaleActivity;
import com.bm.jubaopen.ui.adapter.InvestAdapter;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.PrefsManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

/**
 * 我的投资界面的Fragment页面
 */
public class InvestFragment extends LazyFragment implements InvestContract.InvestView {

    // 标签ID
    private String pagerKey;
    // 标签名
    private String name;

    // 投资结果页面
    private View rootView;

    // 下推刷新容器
    private PtrFrameLayout refreshLayout;

    // 投资结果列表
    private ListView listView;

    // 加载更多帮助类
    private LoadMoreFooter loadMoreHelper;

    //投资类型名
    private TextView typeNameText;

    //投资适配器
    private InvestAdapter adapter;

    // 是否已还清
    private boolean isComplete = false;

    // IS_EXITING 参数标记
    private boolean isExiting = false;

    // Presenter
    private InvestContract.InvestPresenter presenter;

    //空布局容器
    private LinearLayout emptyLayout;


    /**
     * 创建一个新页面
     *
     * @param pager 投资类型标签
     * @param name  投资类型名
     */
    public static InvestFragment newInstance(String pager, String name) {
        // IS_COMPLETE and IS_EXITING are not stored here, so initViews reads both as false.
        InvestFragment f = new InvestFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PAGER", pager);
        bundle.putString("NAME", name);
        f.setArguments(bundle);
        return f;
    }

    /**
     * 创建一个新页面
     *
     * @param pager      投资类型标签
     * @param name       投资类型名
     * @param isComplete 是否已还清
     */
    public static InvestFragment newInstance(String pager, String name, boolean isComplete) {
        // IS_EXITING is not stored here and reads as false.
        InvestFragment f = new InvestFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PAGER", pager);
        bundle.putString("NAME", name);
        bundle.putBoolean("IS_COMPLETE", isComplete);
        f.setArguments(bundle);
        return f;
    }

    /**
     * 创建一个新页面
     *
     * @param pager      投资类型标签
     * @param name       投资类型名
     * @param isComplete 是否已还清
     * @param isExiting  IS_EXITING 参数标记
     */
    public static InvestFragment newInstance(String pager, String name, boolean isComplete, boolean isExiting) {
        // Stores all four arguments that initViews reads.
        InvestFragment f = new InvestFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PAGER", pager);
        bundle.putString("NAME", name);
        bundle.putBoolean("IS_COMPLETE", isComplete);
        bundle.putBoolean("IS_EXITING", isExiting);
        f.setArguments(bundle);
        return f;
    }

    /********************************* 私有方法*****************************************************************/
    /**
     * 初始化视图
     *
     * @param view 视图
     */
    private void initViews(View view) {
        //判断是否搜到参数，如果找到，则取出
        if (null != getArguments()) {
            // Arguments are read only when present. Without them, pagerKey stays null, no
            // empty-page message is chosen, the result button only finishes the activity, and both
            // flags stay false.
            pagerKey = getArguments().getString("PAGER");
            name = getArguments().getString("NAME");
            isComplete = getArguments().getBoolean("IS_COMPLETE", false);
            isExiting = getArguments().getBoolean("IS_EXITING", false);
        }

        // 初始化Presenter
        presenter = new InvestListPresenter(this);

        // 初始化列表视图
        listView = view.findViewById(R.id.invest_list);
        typeNameText = view.findViewById(R.id.tv_invest_type_name);
        // Keys "0" and "1" choose the message by isComplete, while key "2" has a single message
        // whatever isComplete is. Any other key leaves the text from the layout.
        if ("0".equals(pagerKey)) {
            if (!isComplete) {
                typeNameText.setText("您当前未投资任何网贷计划哦~");
            } else {
                typeNameText.setText("您没有已还清的网贷计划哦~");
            }
        } else if ("1".equals(pagerKey)) {
            if (!isComplete) {
                typeNameText.setText("您当前未投资任何单标哦~");
            } else {
                typeNameText.setText("您没有已还清的单标哦~");
            }
        } else if ("2".equals(pagerKey)) {
            typeNameText.setText("您当前没有符合条件的热销投资记录哦~");
        }
        emptyLayout = view.findViewById(R.id.no_invest_page);

        //获取空页面嵌入立即投资按钮并给按钮设置点击事件
        view.findViewById(R.id.btn_go_invest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //根据标签设置对跳转立即投资页面的参数
                if ("0".equals(pagerKey)) {
                    // Keys "0", "1" and "2" map to result codes 8000, 8001 and 8002. Any other key
                    // finishes the host activity without setting a result here.
                    getActivity().setResult(8000);
                } else if ("1".equals(pagerKey)) {
                    getActivity().setResult(8001);
                } else if ("2".equals(pagerKey)){
                    getActivity().setResult(8002);
                }
                getActivity().finish();
            }
        });

        // 初始化下推刷新视图
        refreshLayout = view.findViewById(R.id.invest_ptrFrameLayout);

        //Material Design下拉刷新效果
        final MaterialHeader header = new MaterialHeader(getContext());
        //为下拉刷新设置颜色，这里根据google设置的颜色值
        int[] colors = getResources().getIntArray(R.array.google_colors);
        // The refresh spinner cycles through the colors in the google_colors resource array.
        header.setColorSchemeColors(colors);
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values, so the header fills the width
        // and wraps its height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        // Adds CommonUtils.toPx(10.0F) of padding above and below the header.
        header.setPadding(0, CommonUtils.getInstance().toPx(10.0F), 0, CommonUtils.getInstance().toPx(10.0F));
        header.setPtrFrameLayout(refreshLayout);

        refreshLayout.setPinContent(false);
        refreshLayout.setHeaderView(header);
        // The header is registered as a UI handler so it is notified of pull and refresh state
        // changes, and the layout is also linked to it.
        refreshLayout.addPtrUIHandler(header);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull or automatic refresh reloads from page 0 through loadData.
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // When the content is a FrameLayout whose first child is a ListView, that list
                // decides whether a pull is allowed.
                if ((content instanceof FrameLayout) && ((FrameLayout)content).getChildAt(0) instanceof ListView){
                    ListView listview = (ListView) ((FrameLayout)content).getChildAt(0);
                    if (listview.getVisibility() == View.VISIBLE){   // 可见的列表滚动到顶部时才允许刷新
                        // A visible list allows a pull only if it has rows, its first visible
                        // position is 0 and its top row is not scrolled above the top padding.
                        // Example: a top of -5 with padding 0 returns false.
                        return listview.getChildCount() > 0
                                && (listview.getFirstVisiblePosition() == 0
                                && listview.getChildAt(0).getTop() >= listview.getPaddingTop());
                    }
                }

                // Also used while the list is INVISIBLE (the empty page is showing), so the
                // layout's default check decides instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

        });

        // 初始化加载更多帮助类
        loadMoreHelper = new LoadMoreFooter(getActivity(), listView, new LoadMoreFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page number comes from integer division of the rows already shown.
                // Example: 20 rows request page 1, and 40 rows request page 2. Page 0 is the one
                // the refresh loads.
                presenter.loadInvests(adapter.getCount() / 20, false, pagerKey, isExiting, isComplete);
            }
        });

        // 初始化投资适配器
        adapter = new InvestAdapter(getActivity(), pagerKey, isComplete);
        adapter.setOnInvestClickListener(new InvestAdapter.OnInvestClickListener() {
            @Override
            public void onInvestClick(InvestBean invest) {
                //判断用户是否处于登录状态
                if (PrefsManager.getInstance().isLoggedIn()) {
                    Intent intent;
                    //根据分期类型选择详情界面
                    if (invest.stagedType == 0) {
                        // stagedType 0 opens DetailActivity; any other value opens
                        // DetailHotSaleActivity.
                        intent = new Intent(getContext(), DetailActivity.class);
                    }else{
                        intent = new Intent(getContext(), DetailHotSaleActivity.class);
                    }
                    intent.putExtra("pid", invest.pid);
                    intent.putExtra("iid", invest.iid);
                    intent.putExtra("tabName", pagerKey);
                    // Along with the product and investment ids, the detail screen receives this
                    // tab key, the investment name and a user flag set to true.
                    intent.putExtra("user", true);
                    intent.putExtra("name", invest.name);
                    // The request goes through the host activity with code 2001, so the result is
                    // delivered to the activity's onActivityResult, not to this fragment's.
                    getActivity().startActivityForResult(intent, 2001);
                } else {
                    // A user who is not logged in is sent to login instead of opening the detail
                    // screen.
                    MyApplication.getInstance().toLogin();
                }
            }
        });
        //给view关联投资适配器
        listView.setAdapter(adapter);

        // 自动执行下推刷新
        autoRefresh();
    }

    /********************************* View **********************************************公开(View层)方法*/
    /**
     * 停止刷新
     */
    @Override
    public void stopRefresh() {
        // Ends the pull-to-refresh animation; the presenter calls this.
        refreshLayout.refreshComplete();
    }

    /**
     * 设置加载更多状态
     *
     * @param mode 加载更多状态
     */
    @Override
    public void setLoadMode(LoadMoreFooter.LoadState mode) {
        // Lets the presenter set the footer state directly, separately from the state that
        // showInvests sets.
        loadMoreHelper.setState(mode);
    }

    /**
     * 显示查询结果数据
     *
     * @param pullFromFirst true:下推刷新 false:显示更多
     * @param invests       投资列表
     */
    @Override
    public void showInvests(boolean pullFromFirst, List<InvestBean> invests) {
        // A refresh replaces the rows. An empty result shows the empty page and makes the list
        // INVISIBLE, without clearing the adapter.
        if (pullFromFirst) {
            if (invests.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
            } else {
                emptyLayout.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
                adapter.setInvests(invests);
            }
        } else {
            // Load-more appends the new batch to the rows already in the adapter.
            adapter.addInvests(invests);
        }
        loadMoreHelper.setHasMore(true);
        // A full batch of 20 or more leaves the footer ready to load more; a smaller batch ends
        // paging. Example: 20 rows give LOAD, 13 give END.
        if (invests != null && invests.size() >= 20) {
            loadMoreHelper.setState(LoadMoreFooter.LoadState.LOAD);
        } else {
            loadMoreHelper.setState(LoadMoreFooter.LoadState.END);
        }
    }

    /********************************* 公有方法*****************************************************************/
    /**
     * 自动刷新
     */
    public void autoRefresh() {
        // The refresh is posted with a 100 ms delay rather than started at once.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts the same refresh path as a manual pull, which calls loadData through the
                // PtrHandler.
                refreshLayout.autoRefresh(false);
            }
        }, 100);
    }

    /**
     * 列表滚动到顶部
     */
    public void scrollToTop() {
        // Jumps straight to row 0 without scrolling.
        listView.setSelection(0);
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Always page 0 with pullFromFirst true, so showInvests replaces the list contents.
        presenter.loadInvests(0, true, pagerKey, isExiting, isComplete);
    }

    /**
     * 创建界面
     *
     * @param inflater           布局管理器
     * @param container          父视图
     * @param savedInstanceState 保存实例状态
     * @return 界面视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment manager attaches it.
        // initViews runs right away and schedules the first automatic refresh.
        rootView = inflater.inflate(R.layout.user_invest_fragment, container, false);
        initViews(rootView);
        return rootView;
    }

}
