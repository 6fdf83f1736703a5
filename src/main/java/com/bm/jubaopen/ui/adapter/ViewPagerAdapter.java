/*
 * Pages through a fixed list of ready-made views. instantiateItem adds the view at a position to
 * the container and returns that view as the page key. destroyItem removes it again, and
 * isViewFromObject matches a view to a key by identity.
 */
package com.bm.jubaopen.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * The list is kept by reference. Each view is added directly to the container, so a view that
	 * still has another parent makes addView throw an IllegalStateException.
	 */
	private List<View> pageViews;

	public ViewPagerAdapter(List<View> views) {
		pageViews = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The same view object is removed by position, so the list must not change between adding
		// a page and destroying it.
		container.removeView(pageViews.get(position));
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View object, Object esObject) {
		// Because the page key is the view itself, matching a view to its key is a simple identity
		// check.
		return object == esObject;
	}

}
