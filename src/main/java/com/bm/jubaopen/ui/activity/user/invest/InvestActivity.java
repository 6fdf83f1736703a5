/*
 * Shows the user's investments on two tabs, each backed by an InvestFragment in a ViewPager, with
 * keys "0" and "1" passed to the fragments. Tapping a tab header selects it and moves the page
 * indicator to that page. Scrolling the pages reports positions back through the indicator's
 * listener, and selectTab uses them to update the header highlight. currentTab tracks which header
 * is selected, and selectTab only changes anything when the index differs from it.
 */
package com.bm.jubaopen.ui.activity.user.invest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.base.BaseTabFragmentActivity;
import com.bm.jubaopen.ui.adapter.FragmentListAdapter;
import com.bm.jubaopen.ui.widget.PagerIndicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面： 我的投资
 */
public class InvestActivity extends BaseTabFragmentActivity implements View.OnClickListener{

    // 标题栏
    private Toolbar toolbar;

    // 页面指示器
    private UnderlinePageIndicator pageIndicator;

    // 页面容器
    private ViewPager viewPager;

    // Tab页内容Fragment列表
    private List<Fragment> fragments;

    // ViewPager适配器
    private FragmentListAdapter pagerAdapter;

    // 两个Tab视图
    private TextView[] tabViews = new TextView[2];

    // 两个Tab标识
    private String[] tabKeys = {"0", "1"};

    // 两个Tab名称 网贷计划 单标计划
    private String[] tabNames = {"网贷计划", "单标计划"};

    // 当前选中的Tab
    private int currentTab = 0;

    /********************************* 私有方法*****************************************************************/
    /**
     * 初始化界面
     */
    private void initViews() {
        // 初始化标题栏
        toolbar = getToolbar();
        toolbar.setTitle("我的投资");
        // The title is set before setSupportActionBar so the action bar shows it.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon finishes the activity without setting a result.
                finish();
            }
        });

        // 找到两个Tab视图
        tabViews[0] = findViewById(R.id.invest_one);
        // The array index of each header is the page index used by selectTab and setCurrentItem.
        tabViews[1] = findViewById(R.id.invest_two);

        // 找到页面容器和页面指示器
        viewPager = findViewById(R.id.invest_viewpager);
        // The indicator is bound to the pager below and also takes the page change listener, which
        // is set on the indicator rather than on the pager.
        pageIndicator = findViewById(R.id.invest_indicator);

        // 设置Tab标题栏点击事件监听器
        tabViews[0].setOnClickListener(this);
        // Both headers use this activity's onClick, which tells them apart by view id.
        tabViews[1].setOnClickListener(this);

        // 初始化ViewPager
        fragments = new ArrayList<>();

        // 添加界面Fragment
        fragments.add(InvestFragment.newInstance(tabKeys[0], tabNames[0]));
        // The two-argument factory is used, so both fragments start with isComplete and isExiting
        // false. Fragment order matches tabKeys and the header indices.
        fragments.add(InvestFragment.newInstance(tabKeys[1], tabNames[1]));

        // 生成页面适配器
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);

        // 设置页面适配器
        viewPager.setAdapter(pagerAdapter);

        // 设置页面指示器
        pageIndicator.setViewPager(viewPager);

        // 设置缓存页数为界面内容个数
        viewPager.setOffscreenPageLimit(tabKeys.length);
        //设置页面监听器
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Calls selectTab with the position passed to onPageScrolled on every scroll callback.
            // Repeated calls with the same position do nothing, because selectTab compares against
            // currentTab.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 根据滚动中的页面索引切换当前Tab
                selectTab(position);
            }

            // Left empty: the header changes through the scroll callback above, not through
            // selection.
            @Override
            public void onPageSelected(int position) {
            }

            // Scroll state changes are not used.
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 默认选中第一项
        tabViews[0].setSelected(true);
        // The initial highlight is set directly because currentTab already starts at 0, so
        // selectTab(0) below returns without changing anything.
        tabViews[1].setSelected(false);

        // 选中第一项Tab
        selectTab(0);
    }

    /**
     * 选择Tab
     *
     * @param index Tab索引
     */
    public void selectTab(int index) {
        // The guard skips the work when the index is already selected. Example: currentTab 0 and
        // index 1 clear header 0, highlight header 1 and set currentTab to 1.
        if (index != currentTab) {
            // 设置未选项不被选中
            tabViews[currentTab].setSelected(false);

            // 设置选中项被选中
            tabViews[index].setSelected(true);

            // 更新当前被选中索引值
            currentTab = index;
        }
    }

    /********************************* 重写(Override)方法*********************************************************公有方法*/
    /**
     * 视图点击事件处理
     *
     * @param view 被点击的视图
     */
    @Override
    public void onClick(View view) {
        // 根据不同视图源ID,进行分类判别
        switch (view.getId()) {
            // Tab项"网贷计划"
            case R.id.invest_one:
                // 选中被点击的Tab项
                selectTab(0);

                // 设置页面指示器当前位置(Tab项"网贷计划")
                pageIndicator.setCurrentItem(0);
                // Header 0 is highlighted first, then the indicator is asked to move to page 0.
                break;
            // Tab项"单标计划"
            case R.id.invest_two:
                // 选中被点击的Tab项
                selectTab(1);

                // 设置页面指示器当前位置(Tab项"单标计划")
                pageIndicator.setCurrentItem(1);
                // Same as the first tab, but for index 1.
                break;
        }
    }

    /**
     * 创建界面
     *
     * @param savedInstanceState 保存实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews needs the inflated user_invest layout to find the headers, the pager and the
        // indicator.
        super.onCreate(savedInstanceState);

        // 设置我的投资页面
        setContentView(R.layout.user_invest);

        // 初始化界面
        initViews();
    }
}
