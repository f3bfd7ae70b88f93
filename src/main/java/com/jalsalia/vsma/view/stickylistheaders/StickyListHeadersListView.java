/*
 * Wraps an internal ListView in a frame and floats a header view over its top. Each row comes from
 * AdapterWrapper, which puts the section header above the item whenever the header id differs from
 * the previous position's. On every scroll, updateHeader picks the header for the first visible
 * position, reuses or replaces the floating view through the adapter's getHeaderView, and pushes
 * it up as the next row with a header approaches. Adapter changes reset the cached header id, so
 * the floating header is fetched again on the next update.
 */
package com.jalsalia.vsma.view.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 带分组头的列表：每组第一项上方显示 getHeaderView 给出的组头，
 * 当前最上面一组的组头固定在顶部，下一组组头到来时把它推上去。
 */
public class StickyListHeadersListView extends FrameLayout {

	private final ListView mList;
	private StickyListHeadersAdapter mAdapter;
	private AdapterWrapper mWrapper;
	private View mHeader;
	/**
	 * Header id of the section now floating; -1 forces the next updateHeader to request a header
	 * view.
	 */
	private long mHeaderId = -1;
	private boolean mAreHeadersSticky = true;
	private boolean mDrawingListUnderStickyHeader = true;

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mList = new ListView(context);
		mList.setId(View.generateViewId());
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updateHeader();
			}
		});
		addView(mList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public ListView getWrappedList() {
		return mList;
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		mHeaderId = -1;
		// Drops the floating header so that a view from the old adapter is not reused.
		if (mHeader != null) {
			removeView(mHeader);
			mHeader = null;
		}
		// Unregisters the old wrapper's observer from its adapter before replacing it.
		if (mWrapper != null) {
			mWrapper.release();
		}
		mWrapper = adapter == null ? null : new AdapterWrapper(adapter);
		mList.setAdapter(mWrapper);
	}

	public StickyListHeadersAdapter getAdapter() {
		return mAdapter;
	}

	public void setAreHeadersSticky(boolean areHeadersSticky) {
		mAreHeadersSticky = areHeadersSticky;
		updateHeader();
	}

	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
		mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
		updateHeader();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mList.setOnItemClickListener(listener);
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		mList.setOnTouchListener(listener);
	}

	public void setSelection(int position) {
		mList.setSelection(position);
	}

	private void updateHeader() {
		int first = mList.getFirstVisiblePosition();
		// With no adapter, sticky headers off, empty data, or a first visible position past the
		// end of the data, the floating header is hidden and the top padding removed.
		if (mAdapter == null || !mAreHeadersSticky || mAdapter.getCount() == 0 || first >= mAdapter.getCount()) {
			if (mHeader != null) {
				mHeader.setVisibility(View.GONE);
			}
			mList.setPadding(0, 0, 0, 0);
			return;
		}
		long headerId = mAdapter.getHeaderId(first);
		// A header view is requested only when the section changes or none exists; the current one
		// is passed as convertView, so the adapter may rebind it and return it.
		if (mHeader == null || headerId != mHeaderId) {
			View old = mHeader;
			mHeader = mAdapter.getHeaderView(first, old, this);
			// When the adapter returns the same view it is already attached; otherwise the old
			// view is swapped for the new one.
			if (mHeader != old) {
				if (old != null) {
					removeView(old);
				}
				addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
			}
			mHeaderId = headerId;
		}
		mHeader.setVisibility(View.VISIBLE);
		int headerHeight = mHeader.getHeight();
		// 下一组的组头顶上来时把固定组头往上推
		int offset = 0;
		// Starts at 1 because child 0 sits under the floating header; e.g. a 60 px header with the
		// next header row's top at 40 gives offset -20, moving the floating header up 20 px.
		for (int i = 1; i < mList.getChildCount(); i++) {
			View child = mList.getChildAt(i);
			if (child instanceof WrapperView && ((WrapperView) child).hasHeader()) {
				if (child.getTop() < headerHeight) {
					offset = child.getTop() - headerHeight;
				}
				// Only the nearest row with a header matters, so the loop stops there whether or
				// not it overlaps.
				break;
			}
		}
		mHeader.setTranslationY(offset);
		// With list-under-header off, top padding equal to the header height keeps rows from
		// starting under it.
		mList.setPadding(0, mDrawingListUnderStickyHeader ? 0 : headerHeight, 0, 0);
	}

	/** 列表中的一行：可选的组头加上原来的条目 */
	static class WrapperView extends LinearLayout {
		/**
		 * Views currently inside the row, kept so the adapter can receive them back as
		 * convertViews.
		 */
		View header;
		View item;

		WrapperView(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		boolean hasHeader() {
			return header != null;
		}
	}

	private class AdapterWrapper extends BaseAdapter {
		private final StickyListHeadersAdapter mDelegate;
		private final DataSetObserver mObserver;

		AdapterWrapper(StickyListHeadersAdapter delegate) {
			mDelegate = delegate;
			// Forwards adapter notifications to the list and resets the cached header id, so
			// updateHeader fetches the header again.
			mObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					mHeaderId = -1;
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					mHeaderId = -1;
					notifyDataSetInvalidated();
				}
			};
			mDelegate.registerDataSetObserver(mObserver);
		}

		private void release() {
			mDelegate.unregisterDataSetObserver(mObserver);
		}

		@Override
		public int getCount() {
			return mDelegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mDelegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mDelegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mDelegate.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return mDelegate.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mDelegate.getItemViewType(position);
		}

		@Override
		public boolean isEnabled(int position) {
			return mDelegate.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are always WrapperViews, so a recycled view of any other class is ignored and a
			// new wrapper is made.
			WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView
					: new WrapperView(getContext());
			View item = mDelegate.getView(position, wrapper.item, wrapper);
			View header = null;
			// A header goes above position 0 and above each position whose header id differs from
			// the previous one; e.g. ids A, A, B put headers at positions 0 and 2.
			if (position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1)) {
				header = mDelegate.getHeaderView(position, wrapper.header, wrapper);
			}
			// Children are rebuilt each time because a recycled row may gain or lose its header.
			wrapper.removeAllViews();
			if (header != null) {
				wrapper.addView(header);
			}
			wrapper.addView(item);
			// header stays null when this position has none, so hasHeader matches the current
			// position.
			wrapper.header = header;
			wrapper.item = item;
			return wrapper;
		}
	}
}
