package com.jalsalia.vsma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 支持下拉刷新、上拉加载更多的 ExpandableListView，用法同 XListView。
 */
public class XExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	private XListViewPuller mPuller;

	public XExpandableListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mPuller = new XListViewPuller(this);
		super.setOnScrollListener(this);
		addHeaderView(mPuller.mHeader);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		if (!mPuller.mIsFooterReady) {
			mPuller.mIsFooterReady = true;
			addFooterView(mPuller.mFooter);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mPuller.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mPuller.setPullLoadEnable(enable);
	}

	public void stopRefresh() {
		mPuller.stopRefresh();
	}

	public void stopLoadMore() {
		mPuller.stopLoadMore();
	}

	public void setRefreshTime(String time) {
		mPuller.setRefreshTime(time);
	}

	public void autoRefresh() {
		mPuller.autoRefresh();
	}

	public void setXListViewListener(XListView.IXListViewListener l) {
		mPuller.mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mPuller.mScrollListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mPuller.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		mPuller.computeScroll();
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mPuller.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mPuller.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	public interface IXListViewListener extends XListView.IXListViewListener {
	}
}
