/*
 * Base adapter for popup selection lists whose rows are single text views: every row uses one
 * layout resource, and a subclass supplies only the label through getName.
 */
package com.jalsalia.cart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.synerel.base.adapter.AbsResLayoutAdapter;
import com.jalsalia.cart.R;

public abstract class DefPopupSelectWindowAdapter<D> extends
		AbsResLayoutAdapter<D, DefPopupSelectWindowAdapter.PopupSelectWindowViewHolder> {

	public static class PopupSelectWindowViewHolder {
		public TextView mName_TV;
	}

	public DefPopupSelectWindowAdapter(Context context) {
		super(context);
	}

	@Override
	protected int provideLayoutResId() {
		return R.layout.popup_select_window_listitem__sdk;
	}

	@Override
	protected PopupSelectWindowViewHolder newHolder(int position,
			View contentView) {
		PopupSelectWindowViewHolder holder = new PopupSelectWindowViewHolder();
		// The inflated row is cast directly, so the layout's root must itself be a TextView or
		// this cast throws ClassCastException.
		holder.mName_TV = (TextView) contentView;
		return holder;
	}

	@Override
	protected void bindView(PopupSelectWindowViewHolder holder, D data,
			int position, View view) {
		// getName is called on every bind, so a reused row always shows the label of its current
		// data.
		holder.mName_TV.setText(getName(data, position, view));
	}
	
	protected abstract CharSequence getName(D data, int position, View view);

}
