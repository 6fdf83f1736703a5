/*
 * Shows the user's red packets in three tabs, with one fragment per tab. initView creates all
 * three BriberyFragments at once, index-aligned with tabStatuses and fragmentClassNames, and puts
 * only the first into the content container. selectTab hides the visible fragment and uses
 * switchFragment to add or show the chosen one. A fragment that is already added is shown rather
 * than added again, so it keeps its state while hidden. currentIndex records which tab and
 * fragment are visible.
 */
package com.bm.jubaopen.ui.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.base.BaseTabFragmentActivity;
import com.bm.jubaopen.ui.activity.user.bribery.BriberyFragment;

public class UserBriberyActivity extends BaseTabFragmentActivity implements View.OnClickListener {

    private Toolbar toolbar;
    /**头部Tab对象组*/
    private TextView[] tabViews = new TextView[3];
    /**当前Tab索引*/
    private int currentIndex = 0;
    /**Fragment状态码*/
    private String[] tabStatuses = {"01", "10", "99"};
    /**Fragment类名*/
    private String[] fragmentClassNames = {"UseBriberyFragment", "UsedBriberyFragment", "ExpiredBriberyFragment"};
    /**Fragment对象组*/
    private Fragment[] fragments = new Fragment[3];

    private void initView() {

        toolbar = getToolbar();
        toolbar.setTitle("我的红包");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        tabViews[0] = (TextView) this.findViewById(R.id.txt_use_briber);
        tabViews[1] = (TextView) this.findViewById(R.id.txt_used_briber);
        tabViews[2] = (TextView) this.findViewById(R.id.txt_expire_briber);
        tabViews[0].setOnClickListener(this);
        tabViews[1].setOnClickListener(this);
        tabViews[2].setOnClickListener(this);
        // With currentIndex 0, the modulo expressions pick indices 1 and 2, so exactly one tab
        // view is selected.
        currentIndex = 0;
        tabViews[currentIndex].setSelected(true);
        tabViews[(currentIndex + 1) % 3].setSelected(false);
        tabViews[(currentIndex + 2) % 3].setSelected(false);
        for (int i = 0; i < 3; ++i) {
            // Index i pairs fragmentClassNames[i] with tabStatuses[i]. For example, index 2 gets
            // the third class name and the status 99.
            fragments[i] = BriberyFragment.newInstance(fragmentClassNames[i], tabStatuses[i]);
        }
        // replace empties the content container and puts in the first fragment. The other two are
        // added later, when their tabs are first chosen.
        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragments[currentIndex])
                .commit();
    }

    public void selectTab(int index) {

        // Clicking the visible tab does nothing. The selection change and the fragment swap both
        // read the old currentIndex, so it must be updated last. Going from 0 to 2 hides
        // fragments[0] and adds or shows fragments[2].
        if (index != currentIndex) {

            tabViews[currentIndex].setSelected(false);
            tabViews[index].setSelected(true);
            switchFragment(fragments[currentIndex], fragments[index]);
            currentIndex = index;

        }
    }

    /**
     * The from fragment is hidden rather than removed, so its views stay alive. The to fragment is
     * added to the content container on first use and only shown after that, with a fade in and a
     * fade out.
     */
    public void switchFragment(Fragment from, Fragment to) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        if (!to.isAdded()) {
            transaction.hide(from).add(R.id.content, to).commit();
        } else {
            transaction.hide(from).show(to).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each tab view id to its index in tabViews.
        switch (v.getId()) {
            case R.id.txt_use_briber:
                selectTab(0);
                break;
            case R.id.txt_used_briber:
                selectTab(1);
                break;
            case R.id.txt_expire_briber:
                selectTab(2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bribery);

        initView();
    }
}
