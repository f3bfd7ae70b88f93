/*
 * A ViewPager that writes "current/total" into a TextView whenever a page is selected or
 * setCurrentItem is called. setReactView and an adapter must both be set before either of these
 * happens.
 */
package com.jalsalia.vsma.view.widget.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

public class ReactViewPage extends android.support.v4.view.ViewPager {
	private TextView reactView;

	public void setReactView(TextView reactView) {
		this.reactView = reactView;
	}

	

	public ReactViewPage(Context context) {
		super(context);
		this.setOnPageChangeListener(listener);
	}

	public ReactViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnPageChangeListener(listener);
	}
	/**
	 * Field initializers run before the constructor bodies above, so listener is already assigned
	 * when they register it.
	 */
	public OnPageChangeListener listener=new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Positions are zero-based, so the first of five pages shows "1/5".
			reactView.setText((position + 1) + "/" + getAdapter().getCount());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
		reactView.setText((item + 1) + "/" + getAdapter().getCount());
	}
}
