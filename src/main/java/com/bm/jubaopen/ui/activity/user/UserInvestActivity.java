/*
 * Shows the user's investments as two ViewPager pages, one InvestFragment per tab, built from
 * tabStatuses and fragmentClassNames. A tab click updates the tab selection through selectTab and
 * then moves the pager through the indicator. Page changes reported by the indicator go to
 * InvestPageChangeListener, which holds this activity. currentIndex records which tab view is
 * selected.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.adapter.FragmentListAdapter;
import com.bm.jubaopen.ui.activity.base.BaseTabFragmentActivity;
import com.bm.jubaopen.ui.activity.user.invest.InvestFragment;
import com.bm.jubaopen.ui.widget.PagerIndicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class UserInvestActivity extends BaseTabFragmentActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView[] tabViews = new TextView[2];
    private UnderlinePageIndicator indicator;
    private ViewPager viewPager;
    /**状态模块加载数据源*/
    private String[] tabStatuses = {"0", "1"};
    /**次级模块类名*/
    private String[] fragmentClassNames = {"PlanInvestFragment", "BondInvestFragment"};

    private FragmentListAdapter pagerAdapter;
    private List<Fragment> fragments;

    private int currentIndex = 0;

    private void initView() {

        toolbar = getToolbar();
        toolbar.setTitle("我的投资");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        tabViews[0] = (TextView) findViewById(R.id.txt_plan);
        tabViews[1] = (TextView) findViewById(R.id.txt_bond);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);

        tabViews[0].setOnClickListener(this);
        tabViews[1].setOnClickListener(this);

        fragments = new ArrayList<Fragment>();
        // Unlike the red packet screen, newInstance here takes the status first and the class name
        // second.
        fragments.add(InvestFragment.newInstance(tabStatuses[0], fragmentClassNames[0]));
        fragments.add(InvestFragment.newInstance(tabStatuses[1], fragmentClassNames[1]));

        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        // The limit equals the tab count of 2, so both pages stay created when the user moves
        // between them.
        viewPager.setOffscreenPageLimit(tabStatuses.length);

        indicator.setOnPageChangeListener(new InvestPageChangeListener(this));

        // Selection is set directly here. currentIndex is already 0, so the selectTab(0) call
        // below changes nothing.
        tabViews[0].setSelected(true);
        tabViews[1].setSelected(false);
        selectTab(0);

    }

    public void selectTab(int index) {
        // Only the tab views' selected state changes here. Moving the pager is up to the caller,
        // as onClick does through the indicator.
        if (index != currentIndex) {

            tabViews[currentIndex].setSelected(false);
            tabViews[index].setSelected(true);
            currentIndex = index;

        }
    }

    @Override
    public void onClick(View v) {
        // Selects the tab first, then tells the indicator to move the pager to the same page.
        switch (v.getId()) {
            case R.id.txt_plan:
                selectTab(0);
                indicator.setCurrentItem(0);
                break;
            case R.id.txt_bond:
                selectTab(1);
                indicator.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_invest);

        initView();
    }
}
