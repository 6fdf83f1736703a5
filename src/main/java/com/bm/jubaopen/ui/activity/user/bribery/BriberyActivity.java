/*
 * Shows three tabs of red packets, each backed by a BriberyFragment created up front with a name
 * and a status code that the fragment sends as its request's status. initViews places the first
 * tab's fragment with replace. Later tab clicks go through selectTab, which flips the selected
 * state of the tab views and calls switchFragment to hide the old fragment and add or show the new
 * one. currentTab indexes tabs, pagerTypes, fragmentNames and fragments alike, so the four arrays
 * must stay in the same order.
 */
package com.bm.jubaopen.ui.activity.user.bribery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.base.BaseTabFragmentActivity;

public class BriberyActivity extends BaseTabFragmentActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private LinearLayout[] tabs = new LinearLayout[3];
    private int currentTab = 0;

    /**
     * Status codes sent as the status parameter, one per tab in tab order.
     */
    private String[] pagerTypes = new String[]{
            "01",
            "10",
            "99"
    };

    private String[] fragmentNames = new String[]{
            "UseBriberyFragment",
            "UsedBriberyFragment",
            "ExpiredBriberyFragment"
    };
    private Fragment[] fragments = new Fragment[3];

    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("我的红包");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tabs[0] = (LinearLayout) findViewById(R.id.bribery_use);
        tabs[1] = (LinearLayout) findViewById(R.id.bribery_used);
        tabs[2] = (LinearLayout) findViewById(R.id.bribery_expired);
        tabs[0].setOnClickListener(this);
        tabs[1].setOnClickListener(this);
        tabs[2].setOnClickListener(this);
        currentTab = 0;
        tabs[currentTab].setSelected(true);
        // With currentTab 0 these select tab 0 and clear tabs 1 and 2; the modulo keeps each index
        // within 0..2.
        tabs[(currentTab + 1) % 3].setSelected(false);
        tabs[(currentTab + 2) % 3].setSelected(false);

        for (int i = 0; i < 3; i++) {
            fragments[i] = BriberyFragment.newInstance(fragmentNames[i], pagerTypes[i]);
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.bribery_frame_layout, fragments[currentTab])
                .commit();
    }

    /**
     * 选择二级栏目切换
     */
    public void selectTab(int index) {
        // Clicking the current tab does nothing; otherwise currentTab is updated only after
        // switchFragment has used the old index.
        if (index != currentTab) {
            tabs[currentTab].setSelected(false);
            tabs[index].setSelected(true);
            switchFragment(fragments[currentTab], fragments[index]);
            currentTab = index;
        }
    }

    /**
     * 切换不同页面
     */
    public void switchFragment(Fragment from, Fragment to) {
        FragmentTransaction mTransaction =
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Added fragments stay in the manager and are only hidden, so a revisited tab keeps its
        // views instead of being rebuilt.
        if (!to.isAdded()) {
            //隐藏当前的fragment，添加下一个到Activity中
            mTransaction.hide(from).add(R.id.bribery_frame_layout, to).commit();
        } else {
            //隐藏当前的fragment，显示下一个
            mTransaction.hide(from).show(to).commit();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bribery_use:
                selectTab(0);
                break;
            case R.id.bribery_used:
                selectTab(1);
                break;
            case R.id.bribery_expired:
                selectTab(2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_bribery);
        initViews();
    }
}
