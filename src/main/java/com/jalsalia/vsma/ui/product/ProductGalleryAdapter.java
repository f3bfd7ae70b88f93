/*
 * Supplies one full-width ImageView per image URL to an AdapterView. Each view is sized to the
 * screen width with a 483:383 height ratio and filled through ImageLoaderUtils with a loading
 * placeholder. The URL list is set once in the constructor and can only be emptied, by onDestory.
 */
package com.jalsalia.vsma.ui.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.util.ImageLoaderUtils;

import java.util.Collections;
import java.util.LinkedList;

public class ProductGalleryAdapter extends BaseAdapter {

	private Context mContext;
	private LinkedList<String> mProductFilterList = new LinkedList<String>();
	
	private class ViewHolder {
		ImageView imageView;
	}

	/**
	 * A null or empty array leaves the list empty, so getCount returns 0.
	 */
	public ProductGalleryAdapter(Context context,String[] urls) {
		mContext = context;
		if (urls != null && urls.length > 0) {
			mProductFilterList.clear();
			Collections.addAll(mProductFilterList, urls);
		}
	}

	public void clear() {

	}

	/**
	 * The width is multiplied by 483 before dividing by 383, so integer division loses less; a
	 * 1080 px screen gives 1080 * 483 / 383 = 1361 px high.
	 */
	private void setParamsByDensity(ImageView imageView) {
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		int imageWidht = AppConfig.screenWidth;// 屏幕宽度
		int imageHeight = imageWidht * 483/383;// 比例
		layoutParams.height = imageHeight;
		layoutParams.width = imageWidht;
		imageView.setLayoutParams(layoutParams);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.transforimageview, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.transfor_image);
			// Sizing runs only for a freshly inflated view; recycled views keep the params set
			// here.
			setParamsByDensity(viewHolder.imageView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// For a position past the list end no image is loaded, so the recycled view keeps whatever
		// it last showed.
		if (mProductFilterList != null && mProductFilterList.size() > position) {
            String imageUrl = mProductFilterList.get(position);
			ImageLoaderUtils.loadingImage(mContext, viewHolder.imageView,
					imageUrl, R.drawable.new_produtct_big_loading);
		}
		return convertView;
	}

	/**
	 * Empties the URL list, so getCount and getItem report nothing afterwards.
	 */
	public void onDestory() {

		if (mProductFilterList != null && !mProductFilterList.isEmpty()) {
			mProductFilterList.clear();
		}
	}

	@Override
	public int getCount() {

		return mProductFilterList != null ? mProductFilterList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mProductFilterList != null
				&& mProductFilterList.size() > position ? mProductFilterList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
