/*
 * Stand-in for the ViewpagerAdapter of the app's fork of ViewPagerIndicator, which the served
 * library (com.viewpagerindicator:library 2.4.1) lacks: a PagerAdapter that shows a list of views.
 */
package com.viewpagerindicator;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewpagerAdapter extends PagerAdapter {

	private final List<View> views;

	public ViewpagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
