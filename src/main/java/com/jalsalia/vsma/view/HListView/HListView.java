/*
 * Horizontal scrolling row that places one child per adapter item inside a LinearLayout. It
 * rebuilds the children whenever the adapter reports a change and scrolls a chosen item toward the
 * centre after layout.
 */
package com.jalsalia.vsma.view.HListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.jalsalia.vsma.view.HListView.util.ViewHelperFactory;

/**
 * 横向排列的列表（如品牌标签栏）：按适配器依次排开全部条目，数据变化时重建；setSelection 滚到该条目。
 */
public class HListView extends HorizontalScrollView {

	private final LinearLayout mContainer;
	private final ViewHelperFactory.ViewHelper mViewHelper;
	private ListAdapter mAdapter;
	/**
	 * Last requested position, -1 for none; it is reapplied after each rebuild, so the selection
	 * survives data changes.
	 */
	private int mSelection = -1;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Version-specific helper that posts the centring scroll to the next animation frame.
		mViewHelper = ViewHelperFactory.create(this);
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter so its changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillViews();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	private void fillViews() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Existing children are offered as convert views; a different returned view replaces
			// the child at that index.
			View convert = i < mContainer.getChildCount() ? mContainer.getChildAt(i) : null;
			View view = mAdapter.getView(i, convert, mContainer);
			if (view != convert) {
				if (convert != null) {
					mContainer.removeViewAt(i);
				}
				mContainer.addView(view, i);
			}
		}
		// Drops leftover children when the adapter shrank.
		while (mContainer.getChildCount() > count) {
			mContainer.removeViewAt(mContainer.getChildCount() - 1);
		}
		if (mSelection >= 0) {
			setSelection(mSelection);
		}
	}

	/**
	 * 滚动使该条目尽量居中显示。
	 */
	public void setSelection(final int position) {
		mSelection = position;
		// Posted so child positions and widths come from a finished layout; the bounds check runs
		// then, against the children present at that time.
		mViewHelper.postOnAnimation(new Runnable() {
			@Override
			public void run() {
				if (position < 0 || position >= mContainer.getChildCount()) {
					return;
				}
				View child = mContainer.getChildAt(position);
				// Centres the child: with view width 400, a child at left 500 with width 100 gives
				// x = 500 - 150 = 350; negative values clamp to 0 near the start.
				int x = child.getLeft() - (getWidth() - child.getWidth()) / 2;
				smoothScrollTo(Math.max(0, x), 0);
			}
		});
	}
}
