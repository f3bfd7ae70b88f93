/*
 * Hands each row's view to the Presenter at that position, passing the context's LayoutInflater.
 * TitlePresenter rows report view type 0 and every other presenter reports 1, so convertView
 * recycling stays within one kind.
 */
package com.jalsalia.vsma.ui.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {

	private static final int VIEW_TYPE_TITLE = 0;
	private static final int VIEW_TYPE_IMAGE = 1;
	private static final int TYPE_COUNT = 2;
	
	private List<Presenter> mPresenters;
	protected Context mContext;

	public ProductListAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setPresenters(List<Presenter> presenters) {
		this.mPresenters = presenters;
	}
	
	/**
	 * Needs setPresenters to be called first, since mPresenters starts out null.
	 */
	public void addPresenter(Presenter presenter) {
		mPresenters.add(presenter);
	}
	
	@Override
	public int getCount() {
		int sum = 0;
		return sum / 2;
	}

	@Override
	public Object getItem(int position) {
		return mPresenters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
        Presenter presenter = mPresenters.get(position);
        return (presenter instanceof TitlePresenter) ? VIEW_TYPE_TITLE : VIEW_TYPE_IMAGE;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        Presenter presenter = mPresenters.get(position);
        int viewType = getItemViewType(position);
        View view;
        // Every view type takes the default branch; a null presenter yields a null view.
        switch (viewType) {
			default:
				view = presenter != null ? presenter.getView(position, convertView, parent, getInflater()) : null;
				break;
		}
		
		return view;
	}

	/**
	 * Fetched from the context on each getView call rather than cached.
	 */
	private LayoutInflater getInflater() {
		return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

}
