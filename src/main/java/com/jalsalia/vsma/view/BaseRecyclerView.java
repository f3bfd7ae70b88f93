/*
 * RecyclerView subclass that adds no behaviour; its three constructors only pass their arguments
 * on.
 */
package com.jalsalia.vsma.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 筛选面板用的 RecyclerView。
 */
public class BaseRecyclerView extends RecyclerView {

	public BaseRecyclerView(Context context) {
		super(context);
	}

	public BaseRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
