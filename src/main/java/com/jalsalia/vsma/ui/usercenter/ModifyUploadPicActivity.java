/*
 * Shows a picked or camera image scaled down to a size limit, and on OK passes it on as JPEG
 * bytes. onCreate calls loadBitmap, which reads the bounds first, picks a power-of-two sample
 * size, decodes again and scales down any remaining excess; each decode call chooses between the
 * content Uri and the file path. Avatars (img_type 0) are cropped to a centred square before
 * display. done compresses the shown bitmap and either returns it to the caller or starts one of
 * the forum edit screens, copying some extras across.
 */
package com.jalsalia.vsma.ui.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.ui.mmforum.EditShareImgActivity;
import com.jalsalia.vsma.ui.newmmforum.EditPostImgActivity;
import com.jalsalia.vsma.view.ToastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;

/**
 * 图片裁剪确认页。
 * Extras: "from" = camera (the photo is at "file_path") or pics (the picked image is the intent's
 * data Uri); "default_size" = longest side in px; "img_type": none = avatar (square, returned as
 * byte[] "bitmap" with RESULT_OK), 2 = old forum share (EditShareImgActivity), 3 = new forum post
 * (EditPostImgActivity, with the image also saved to a local file passed as "img_url").
 */
public class ModifyUploadPicActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Longest side used when "default_size" is absent.
	 */
	private static final int AVATAR_SIZE = 640;

	private Bitmap mBitmap;
	private int mImgType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_upload_pic);
		Intent intent = getIntent();
		mImgType = intent.getIntExtra("img_type", 0);
		int size = intent.getIntExtra("default_size", AVATAR_SIZE);
		mBitmap = loadBitmap(intent, size);
		// Any failure in loadBitmap yields null, and the activity closes before its buttons are
		// set up.
		if (mBitmap == null) {
			ToastManager.show(this, "图片读取失败");
			finish();
			return;
		}
		if (mImgType == 0) {
			mBitmap = cropSquare(mBitmap);
		}
		((ImageView) findViewById(R.id.image)).setImageBitmap(mBitmap);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	private Bitmap loadBitmap(Intent intent, int maxSize) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// First pass reads only the dimensions, without allocating pixels; a width or height
			// of zero or less means the source could not be read.
			opts.inJustDecodeBounds = true;
			decode(intent, opts);
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			// Doubles the sample while the side divided by the doubled sample still reaches
			// maxSize. For a 3000 px side and 640: 1500 ≥ 640 gives 2, 750 ≥ 640 gives 4, 375 <
			// 640 stops there, so the decode is about 750 px and is then scaled to 640.
			while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSize) {
				sample *= 2;
			}
			// A fresh Options object, so this second pass decodes pixels instead of only bounds.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			Bitmap bm = decode(intent, opts);
			if (bm != null && Math.max(bm.getWidth(), bm.getHeight()) > maxSize) {
				// One scale factor for both sides keeps the aspect ratio; Math.max(1, ...) keeps a
				// very thin image from getting a zero side.
				float scale = (float) maxSize / Math.max(bm.getWidth(), bm.getHeight());
				bm = Bitmap.createScaledBitmap(bm, Math.max(1, (int) (bm.getWidth() * scale)),
						Math.max(1, (int) (bm.getHeight() * scale)), true);
			}
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap decode(Intent intent, BitmapFactory.Options opts) throws Exception {
		Uri uri = intent.getData();
		// The Uri is used only when "from" is "pics" and a Uri exists; otherwise the file path is
		// used. A new stream is opened on each call because decodeStream consumes it.
		if ("pics".equals(intent.getStringExtra("from")) && uri != null) {
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in, null, opts);
			} finally {
				in.close();
			}
		}
		return BitmapFactory.decodeFile(intent.getStringExtra("file_path"), opts);
	}

	private Bitmap cropSquare(Bitmap bm) {
		int side = Math.min(bm.getWidth(), bm.getHeight());
		// Centre crop: 800×600 gives a side of 600, offset x 100 and y 0.
		return Bitmap.createBitmap(bm, (bm.getWidth() - side) / 2, (bm.getHeight() - side) / 2, side, side);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			done();
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

	private void done() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90; the same bytes are returned or sent on, and for type 3 they are also
		// written to a file.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		byte[] data = out.toByteArray();
		Intent src = getIntent();
		Intent intent = new Intent();
		intent.putExtra("bitmap", data);
		if (mImgType == 2 || mImgType == 3) {
			intent.setClass(this, mImgType == 2 ? EditShareImgActivity.class : EditPostImgActivity.class);
			// "key" and "no_act_id" are copied only when the caller set them.
			Serializable key = src.getSerializableExtra("key");
			if (key != null) {
				intent.putExtra("key", key);
			}
			if (src.hasExtra("no_act_id")) {
				intent.putExtra("no_act_id", src.getBooleanExtra("no_act_id", true));
			}
			if (mImgType == 3) {
				// The file is named after the current time in milliseconds, inside the app cache
				// dir; if the write fails a toast shows and the activity stays open.
				File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
				try {
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(data);
					} finally {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastManager.show(this, "图片保存失败");
					return;
				}
				intent.putExtra("img_url", file.getAbsolutePath());
			}
			startActivity(intent);
		} else {
			// Avatar case: the bytes go back to the caller under "bitmap" with RESULT_OK.
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
