/*
 * Shows the user's investment screen for one investment type: a toolbar titled from TAB_NAMES, two
 * totals at the top, and a ViewPager of InvestFragment lists. The INVEST_TYPE extra picks the
 * title, the number of pages and which statistic fields are shown. Page changes and onResume ask
 * InvestProjectPresenter for statistics, which come back through showStatistic. onCreate must run
 * initViews before initTabs, because the tabs read investType, viewPager and presenter set there.
 */
package com.bm.jubaopen.ui.activity.user.investProject;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.InvestStatisticBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.activity.user.invest.InvestFragment;
import com.bm.jubaopen.ui.adapter.InvestTabAdapter;
import com.bm.jubaopen.util.NumberUtil;
import com.bm.jubaopen.util.PrefsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的投资活动
 */
public class InvestProjectActivity extends BaseFragmentActivity implements InvestProjectContract.View {

    /**
     * Indexed by investType, so the INVEST_TYPE extra must be 0, 1 or 2; the name is used as the
     * toolbar title and as the tab argument given to every fragment.
     */
    public static final String[] TAB_NAMES = new String[]{"网贷计划", "单标投资", "热销投资"};

    private Toolbar toolbar;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments;

    private TextView investMoney;
    private TextView profitMoney;
    private TextView investMoneyText;
    private TextView profitMoneyText;
    /**
     * Holds the access token seen at the last statistics load, not a user id; onResume compares
     * against it to decide whether to reload.
     */
    private String lastUserId="";


    private int investType;

    private InvestProjectContract.Presenter presenter;

    private void initViews() {

        // Defaults to 0 when the extra is missing; a value outside 0 to 2 makes the TAB_NAMES
        // lookup below throw.
        investType = getIntent().getIntExtra("INVEST_TYPE", 0);

        toolbar = getToolbar();
        toolbar.setTitle(TAB_NAMES[investType]);
        setSupportActionBar(toolbar);

        presenter = new InvestProjectPresenter(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        investMoney = (TextView) findViewById(R.id.tv_invest_money);
        investMoneyText = (TextView) findViewById(R.id.tv_invest_money_text);
        profitMoney = (TextView) findViewById(R.id.tv_profit_money);
        profitMoneyText = (TextView) findViewById(R.id.tv_profit_money_text);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

    }

    private void initTabs() {

        this.fragments = new ArrayList<>();
        // The first page is built with false and the last with true; type 2 inserts a middle page
        // with an extra true argument, giving three pages instead of two.
        fragments.add(InvestFragment.newInstance(investType + "", TAB_NAMES[investType], false));
        if (investType == 2) {//热销投资多一个标签
            fragments.add(InvestFragment.newInstance(investType + "", TAB_NAMES[investType], false, true));
        }
        fragments.add(InvestFragment.newInstance(investType + "", TAB_NAMES[investType], true));
        InvestTabAdapter adapter = new InvestTabAdapter(getSupportFragmentManager(), fragments);
        // A limit of 3 keeps every page of either layout, two or three, alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page to the status sent for statistics and to the header labels. For
                // type 2 the middle page asks for status 2 and the last for status 1; for example,
                // position 2 loads status "1" with the paid-off labels. For other types the
                // position itself is the status, 0 or 1.
                if (investType == 2) {
                    if (position == 0) {
                        presenter.loadStatistic("0", investType + "");
                        investMoneyText.setText("投资金额(元)");
                        profitMoneyText.setText("待收收益(元)");
                    } else if (position == 1) {
                        presenter.loadStatistic("2", investType + "");
                        investMoneyText.setText("投资金额(元)");
                        profitMoneyText.setText("待收收益(元)");
                    } else if (position == 2) {
                        presenter.loadStatistic("1", investType + "");
                        investMoneyText.setText("还清金额(元)");
                        profitMoneyText.setText("已赚收益(元)");
                    }
                } else {
                    if (position == 0) {
                        presenter.loadStatistic(position + "", investType + "");
                        investMoneyText.setText("投资金额(元)");
                        profitMoneyText.setText("待收收益(元)");
                    } else if (position == 1) {
                        presenter.loadStatistic(position + "", investType + "");
                        investMoneyText.setText("还清金额(元)");
                        profitMoneyText.setText("已赚收益(元)");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void showStatistic(InvestStatisticBean response) {

        if (response.data != null) {
            // Types 0 and 2 read the plan totals and type 1 reads the loan totals; with data null,
            // both fields show 0.0.
            if (investType == 0 || investType == 2) {
                investMoney.setText(NumberUtil.formatTwoDecimals(response.data.planInvestAmount));
                profitMoney.setText(NumberUtil.formatTwoDecimals(response.data.planInvestProfit));
            } else if (investType == 1) {
                investMoney.setText(NumberUtil.formatTwoDecimals(response.data.loanInvestAmount));
                profitMoney.setText(NumberUtil.formatTwoDecimals(response.data.loanInvestProfit));
            }
        } else {
            investMoney.setText("0.0");
            profitMoney.setText("0.0");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2001:
                // Only request 2001 is handled, and only while logged in. Result 2002 jumps to
                // page 1 and result 2003 jumps to page 0, both without animation, and both reload
                // fragments 0 and 1 and scroll them to the top.
                if (resultCode == 2002 && PrefsManager.getInstance().isLoggedIn()) {
                    viewPager.setCurrentItem(1, false);
                    ((InvestFragment) fragments.get(0)).autoRefresh();//刷新数据
                    ((InvestFragment) fragments.get(1)).autoRefresh();//刷新数据
                    ((InvestFragment) fragments.get(0)).scrollToTop();//自动跳到顶步
                    ((InvestFragment) fragments.get(1)).scrollToTop();//自动跳到顶步
                } else if (resultCode == 2003 && PrefsManager.getInstance().isLoggedIn()) {
                    viewPager.setCurrentItem(0, false);
                    ((InvestFragment) fragments.get(0)).autoRefresh();//刷新数据
                    ((InvestFragment) fragments.get(1)).autoRefresh();//刷新数据
                    ((InvestFragment) fragments.get(0)).scrollToTop();//自动跳到顶步
                    ((InvestFragment) fragments.get(1)).scrollToTop();//自动跳到顶步

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_project);
        applyStatusBarPadding();
        initViews();
        initTabs();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the status 0 statistics, which match the first page in both layouts, whenever
        // the token differs from the one last seen. This includes the first resume after onCreate
        // while a token is set. A null token is stored as an empty string, but the equals check
        // against null never matches, so each resume without a token reloads.
        if (!lastUserId.equals(PrefsManager.getInstance().getAccessToken())) {
            lastUserId =  PrefsManager.getInstance().getAccessToken()==null?"":PrefsManager.getInstance().getAccessToken();
            //加载统计数据
            presenter.loadStatistic("0", investType + "");
        }

    }


}
