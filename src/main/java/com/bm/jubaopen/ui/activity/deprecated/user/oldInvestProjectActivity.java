/*
 * Shows an amount-and-profit summary above a tabbed pager of InvestFragment lists for one
 * investment type, taken from the INVEST_TYPE intent extra. onCreate inflates the layout, then
 * initViews reads the type and binds the views, then setupTabs builds the pages. Each page
 * selection maps to a status string for loadStatistic, which fetches the figures and writes them
 * into the summary. onResume reloads status "0" whenever the stored access token differs from the
 * last one seen. onActivityResult switches pages and refreshes the first two fragments.
 */
package com.bm.jubaopen.ui.activity.deprecated.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.InvestStatisticBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.activity.user.invest.InvestFragment;
import com.bm.jubaopen.ui.adapter.InvestTabAdapter;
import com.bm.jubaopen.util.NumberUtil;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class oldInvestProjectActivity extends BaseFragmentActivity {

    /**
     * Indexed by investType for the toolbar title and the fragment arguments, so investType must
     * be 0, 1 or 2.
     */
    public static final String[] tabTitles = {"网贷计划", "单标投资", "热销投资"};
    private Toolbar toolbar;
    private List<Fragment> fragments;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView investAmountView;
    private TextView investAmountLabel;
    private TextView profitView;
    private TextView profitLabel;
    /**
     * Read once in initViews with a default of 0. It is sent as the tabName parameter and also
     * decides which fields of the reply are shown.
     */
    private int investType;
    /**
     * Holds the access token seen by the last onResume. It starts empty, so the first resume with
     * a non-empty token triggers a load.
     */
    private String lastUserId = "";

    /**
     * The status argument selects which subset is summed by the server. Types 0 and 2 display the
     * plan fields and type 1 the loan fields, each formatted to two decimals. A reply with null
     * data shows "0.0" in both views, and a failed reply only shows a toast.
     */
    private void loadStatistic(String tabName) {
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("tabName", investType + "");
        params.put("status", tabName);
        RetrofitClient.getWithParams("user/plans/statistic/h5", params,
                new ResultObserver<InvestStatisticBean>() {

                    @Override
                    public void onResult(ResultCode code, InvestStatisticBean cBean) {
                        if (code.isSuccess()) {
                            if (cBean.data != null) {
                                if (investType == 0 || investType == 2) {
                                    investAmountView.setText(NumberUtil.formatTwoDecimals(cBean.data.planInvestAmount));
                                    profitView.setText(NumberUtil.formatTwoDecimals(cBean.data.planInvestProfit));
                                } else if (investType == 1) {
                                    investAmountView.setText(NumberUtil.formatTwoDecimals(cBean.data.loanInvestAmount));
                                    profitView.setText(NumberUtil.formatTwoDecimals(cBean.data.loanInvestProfit));
                                }
                            } else {
                                investAmountView.setText("0.0");
                                profitView.setText("0.0");
                            }
                        } else {
                            ToastUtils.showToast(code.getMsg());
                        }

                    }
                });
    }

    private void initViews() {
        // A missing extra yields 0, the first title.
        investType = getIntent().getIntExtra("INVEST_TYPE", 0);

        toolbar = getToolbar();

        toolbar.setTitle(tabTitles[investType]);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        investAmountView = (TextView) findViewById(R.id.tv_invest_money);
        investAmountLabel = (TextView) findViewById(R.id.tv_invest_money_text);
        profitView = (TextView) findViewById(R.id.tv_profit_money);
        profitLabel = (TextView) findViewById(R.id.tv_profit_money_text);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private void setupTabs() {
        fragments = new ArrayList<>();
        // Types 0 and 1 get two pages, built with the flags false then true; type 2 gets three,
        // with an extra page in the middle. onPageSelected relies on this order.
        fragments.add(InvestFragment.newInstance(investType + "", tabTitles[investType], false));
        if (investType == 2) {
            fragments.add(InvestFragment.newInstance(investType + "", tabTitles[investType], false, true));
        }
        fragments.add(InvestFragment.newInstance(investType + "", tabTitles[investType], true));

        InvestTabAdapter tabAdapter = new InvestTabAdapter(getSupportFragmentManager(),
                fragments);

        // A limit of 3 keeps up to three pages on each side alive, so every page here stays
        // attached and the fragments list keeps pointing at live pages.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setAdapter(tabAdapter);

        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int offsetPixire) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                if (investType == 2) {
                    if (position == 0) {
                        loadStatistic(0 + "");

                        investAmountLabel.setText("投资金额(元)");
                        profitLabel.setText("待收收益(元)");

                    } else if (position == 1) {
                        loadStatistic(2 + "");

                        investAmountLabel.setText("投资金额(元)");
                        profitLabel.setText("待收收益(元)");

                    } else if (position == 2) {
                        loadStatistic(1 + "");

                        investAmountLabel.setText("还清金额(元)");
                        profitLabel.setText("已赚收益(元)");
                    }

                } else {
                    if (position == 0) {
                        loadStatistic(position + "");

                        investAmountLabel.setText("投资金额(元)");
                        profitLabel.setText("待收收益(元)");

                    } else if (position == 1) {
                        loadStatistic(position + "");

                        investAmountLabel.setText("还清金额(元)");
                        profitLabel.setText("已赚收益(元)");
                    }
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_project);

        applyStatusBarPadding();
        initViews();
        setupTabs();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null token is stored as "", so lastUserId is never null when equals is next called on
        // it. The reload always requests status "0".
        if (!lastUserId.equals(PrefsManager.getInstance().getAccessToken())) {
            lastUserId = (PrefsManager.getInstance().getAccessToken() != null ? PrefsManager.getInstance().getAccessToken() : "");
            loadStatistic("0");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2001 is handled, and only while logged in. Result 2002 jumps to page 1
        // and 2003 to page 0, without animation. Both branches then refresh the first two
        // fragments and scroll them to the top.
        switch (requestCode) {

            case 2001:
                if(resultCode == 2002 && PrefsManager.getInstance().isLoggedIn()) {
                    viewPager.setCurrentItem(1, false);
                    ((InvestFragment) fragments.get(0)).autoRefresh();
                    ((InvestFragment) fragments.get(1)).autoRefresh();
                    ((InvestFragment) fragments.get(0)).scrollToTop();
                    ((InvestFragment) fragments.get(1)).scrollToTop();
                } else if (resultCode == 2003 && PrefsManager.getInstance().isLoggedIn()) {
                    viewPager.setCurrentItem(0, false);
                    ((InvestFragment) fragments.get(0)).autoRefresh();
                    ((InvestFragment) fragments.get(1)).autoRefresh();
                    ((InvestFragment) fragments.get(0)).scrollToTop();
                    ((InvestFragment) fragments.get(1)).scrollToTop();
                }
        }
    }

}
