/*
 * Inflates a footer row and shows the given title in its text view, reusing the holder kept on a
 * recycled view.
 */
package com.jalsalia.vsma.ui.product;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsalia.vsma.R;

public class TitlePresenter implements Presenter {
	private String title;
	private ViewHolder mHolder;

	public TitlePresenter(String title) {
		this.title = title;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent, LayoutInflater inflater) {
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.brand_detail_related_brands_footer, parent, false);
			mHolder.mTvTitle = (TextView) convertView.findViewById(R.id.cainihaixihuandepinpai);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// A null or empty title leaves the text already in the view, which on a recycled row may
		// be an earlier title.
		if (!TextUtils.isEmpty(title)) {
			mHolder.mTvTitle.setText(title);
		}
		return convertView;
	}
	
	private static class ViewHolder {
		public TextView mTvTitle;
	}
}
