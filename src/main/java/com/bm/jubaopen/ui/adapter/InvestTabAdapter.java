/*
 * Pages investment-status fragments and labels each tab by fragment count. Exactly three fragments
 * get the titles 投资中/退出中/已还清, and any other count uses 投资中/已还清.
 */
package com.bm.jubaopen.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class InvestTabAdapter extends FragmentPagerAdapter {

    public static final String[] TWO_STATE_TITLES = new String[] {"投资中", "已还清" };
    public static final String[] THREE_STATE_TITLES = new String[] {"投资中","退出中", "已还清" };
    /**
     * The list is kept by reference from the constructor, and a null list gives zero pages.
     */
    private List<Fragment> fragments;

    public InvestTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // For example, with 3 fragments position 1 is "退出中", while with 2 fragments position 1 is
        // "已还清". More than three fragments, or three with a different meaning, would index past or
        // mislabel the arrays.
        return  fragments.size() == 3 ? THREE_STATE_TITLES[position] : TWO_STATE_TITLES[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
