/*
 * Dialog anchored to the bottom of the screen that shows a ListView over its own copy of the data.
 * Subclasses draw each row through implGetView and handle taps through implItemClick, and both
 * receive the item at that position.
 */
package com.jalsalia.vsma.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从屏幕底部弹出的列表对话框。子类用 implGetView 画每一项，implItemClick 处理点击。
 */
public abstract class BottomListDialog<T> extends Dialog {

	/**
	 * Internal copy filled by setData; the adapter and the click handler both read positions from
	 * it.
	 */
	private final List<T> mData = new ArrayList<T>();
	private final LayoutInflater mInflater;
	private final BaseAdapter mAdapter;

	public BottomListDialog(Activity context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView list = new ListView(context);
		list.setBackgroundColor(Color.WHITE);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mData.size();
			}

			@Override
			public T getItem(int position) {
				return mData.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The position doubles as the item id.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return implGetView(position, convertView, mInflater, mData.get(position));
			}
		};
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				implItemClick(parent, view, position, mData.get(position));
			}
		});
		setContentView(list);
		// Tapping outside the list cancels the dialog.
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		// The transparent background, bottom gravity and MATCH_PARENT width place the white list
		// across the full width at the screen bottom.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public void setData(List<T> data) {
		// Copies the caller's list rather than keeping it, so later changes to that list show only
		// after another setData; null empties the dialog.
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		mAdapter.notifyDataSetChanged();
	}

	protected abstract View implGetView(int position, View convertView, LayoutInflater inflater, T item);

	protected abstract void implItemClick(AdapterView<?> parent, View view, int position, T item);
}
