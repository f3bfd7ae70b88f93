/*
 * Reads four color resources from the context once, at construction, into public int fields.
 */
package com.jalsalia.vsma.ui.photo.utils;

import android.content.Context;

import com.jalsalia.vsma.R;

public class PhotoSkinUtils {
	public int bigPageNumColor;
	public int smallPageNumColor;
	public int backgroundColor;
	public int barBackgraundColor;

	public PhotoSkinUtils(Context context) {
		// Both page-number colors come from the same resource, so they start out equal.
		this.bigPageNumColor =context.getResources().getColor(R.color.detail_title);
		this.smallPageNumColor = context.getResources().getColor(R.color.detail_title);
		this.backgroundColor = context.getResources().getColor(R.color.main_bg_color);
		this.barBackgraundColor = context.getResources().getColor(R.color.photo_bar_background);
	}
	
}
