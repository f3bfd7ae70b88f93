package com.jalsalia.vsma.ui.mmforum;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root view of the edit_img_label layout: one label placed on the photo in EditShareImgActivity
 * (left_circle, text, right_circle), carrying the tag that is uploaded for it.
 */
public class UploadView extends LinearLayout {

	public EditShareImgActivity.PhotoTag photoTag;

	public UploadView(Context context) {
		super(context);
	}

	public UploadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
