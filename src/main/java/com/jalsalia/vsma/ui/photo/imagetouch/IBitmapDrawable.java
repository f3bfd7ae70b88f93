package com.jalsalia.vsma.ui.photo.imagetouch;

import android.graphics.Bitmap;

/**
 * The Interface IBitmapDrawable.
 */
public interface IBitmapDrawable {

	/**
	 * 得到Bitmap对象.
	 *
	 * @return the bitmap
	 */
	Bitmap getBitmap();
}
