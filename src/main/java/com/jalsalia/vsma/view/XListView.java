package com.jalsalia.vsma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 支持下拉刷新、上拉加载更多的 ListView。
 * 另外报告滚动停止（OnScrollEndListener）、第一个可见项，以及吸顶视图用的滚动回调（Callbacks）。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private XListViewPuller mPuller;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mPuller = new XListViewPuller(this);
		super.setOnScrollListener(this);
		addHeaderView(mPuller.mHeader);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 加载更多放在最后一个 footer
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

	/** 收起下拉刷新头 */
	public void removeHeaderview() {
		mPuller.removeHeader();
	}

	/** 展开刷新头并回调 onRefresh */
	public void autoRefresh() {
		mPuller.autoRefresh();
	}

	public int getFirstVisibleItem() {
		return mPuller.mFirstVisibleItem;
	}

	public void setXListViewListener(IXListViewListener l) {
		mPuller.mListViewListener = l;
	}

	public void setOnScrollEndListener(OnScrollEndListener l) {
		mPuller.mScrollEndListener = l;
	}

	public void setCallbacks(Callbacks callbacks) {
		mPuller.mCallbacks = callbacks;
	}

	public Callbacks getCallbacks() {
		return mPuller.mCallbacks;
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

	/** 刷新头或加载更多回弹时也回调 onXScrolling */
	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		public void onXScrolling(View view);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/** 滚动停止时回调 */
	public interface OnScrollEndListener {
		public void onScrollEnd();
	}

	/** 吸顶视图跟随列表滚动 */
	public interface Callbacks {
		public void onScrollChanged();

		public void disableStickyView();
	}
}
