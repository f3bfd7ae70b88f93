/*
 * Concrete adapter over PhotoScanBaseData items: each page loads the item's getUrl first and falls
 * back to its getM_url. Either lookup returns null when the list is null or the position is past
 * its end.
 */
package com.jalsalia.vsma.ui.photo.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalsalia.vsma.ui.photo.listener.IOnScaleListener;

import java.util.List;

public class PhotoMulAdapter extends PhotoBaseAdapter<PhotoScanBaseData> {

	public PhotoMulAdapter(List<PhotoScanBaseData> objects, Context context,
			ImageLoader imageloader, IOnScaleListener listener) {
		super(objects, context, imageloader, listener);
	}

	@Override
	protected String getUrl(int position) {
		return mObjects != null && mObjects.size() > position ? mObjects.get(
				position).getUrl() : null;
	}

	@Override
	protected String getMurl(int position) {
		return mObjects != null && mObjects.size() > position ? mObjects.get(
				position).getM_url() : null;
	}

}
