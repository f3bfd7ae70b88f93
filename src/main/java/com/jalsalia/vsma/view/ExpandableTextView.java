/*
 * TextView that starts limited to three lines and toggles between that limit and unlimited lines
 * on each tap.
 */
package com.jalsalia.vsma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的长文本：默认只显示前几行，点击展开全部，再点收起。
 */
public class ExpandableTextView extends TextView {

	private static final int MAX_COLLAPSED_LINES = 3;

	/**
	 * True while the three-line limit applies.
	 */
	private boolean mCollapsed = true;

	public ExpandableTextView(Context context) {
		super(context);
		init();
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setMaxLines(MAX_COLLAPSED_LINES);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCollapsed = !mCollapsed;
				// Integer.MAX_VALUE lifts the line limit; setting another click listener would
				// replace this toggle.
				setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
			}
		});
	}
}
