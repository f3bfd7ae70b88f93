/*
 * A PagerAdapter that keeps the views of pages removed by destroyItem and offers one back to
 * getView as recycleView when the next page is created. Subclasses bind data into that view or
 * build a new one when it is null.
 */
package com.jalsalia.vsma.view.widget.page;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * 复用页面视图的 PagerAdapter：子类只需给出页数（getItemCount）和每页视图（getView），
 * 移出的页面视图留作下一次 getView 的 recycleView。
 */
public abstract class InfinitePagerAdapter extends PagerAdapter {

	/**
	 * Views removed from the pager, oldest first, each without a parent again.
	 */
	private final LinkedList<View> mRecycled = new LinkedList<View>();

	public abstract int getItemCount();

	public abstract View getView(int position, View recycleView, ViewGroup container);

	@Override
	public int getCount() {
		return getItemCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Null when nothing has been removed yet, so getView must be able to create a view itself.
		View recycleView = mRecycled.isEmpty() ? null : mRecycled.removeFirst();
		View view = getView(position, recycleView, container);
		// getView must return a view with no parent, or addView fails.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		mRecycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself as the key.
		return view == object;
	}
}
