/*
 * List adapter whose rows all come from one layout resource. getView inflates a row only when no
 * recycled view is offered and keeps the subclass's holder in the row's tag. It then calls
 * bindView with the holder, the item at that position and the row, on every call.
 */
package com.synerel.base.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter over a data list whose rows are inflated from one layout (provideLayoutResId),
 * with a holder H made once per row view (newHolder) and filled on every bind (bindView).
 */
public abstract class AbsResLayoutAdapter<D, H> extends BaseAdapter {

	private final Context mContext;
	private final LayoutInflater mInflater;
	private List<D> mDataList = new ArrayList<D>();

	public AbsResLayoutAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes to it show after the next
	 * notifyDataSetChanged. null becomes a new empty list.
	 */
	public void setData(List<D> data) {
		mDataList = data != null ? data : new ArrayList<D>();
		notifyDataSetChanged();
	}

	/**
	 * Appends to the held list, which may be the caller's own list from setData.
	 */
	public void appendData(D data) {
		mDataList.add(data);
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public H getViewHolder(View view) {
		return (H) view.getTag();
	}

	public List<D> getDataList() {
		return mDataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public D getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder;
		// A new row is inflated without being attached to parent, and its holder is stored in the
		// tag. A recycled row reuses its tag, so newHolder runs once per row view while bindView
		// runs every time.
		if (convertView == null) {
			convertView = mInflater.inflate(provideLayoutResId(), parent, false);
			holder = newHolder(position, convertView);
			convertView.setTag(holder);
		} else {
			holder = (H) convertView.getTag();
		}
		bindView(holder, getItem(position), position, convertView);
		return convertView;
	}

	protected abstract int provideLayoutResId();

	protected abstract H newHolder(int position, View contentView);

	protected abstract void bindView(H holder, D data, int position, View view);
}
