/*
 * Opens the system gallery at once. When a picture comes back, it resolves the file path and adds
 * it to the shared Bimp.drr queue unless the queue already holds Bimp.MAX. It then starts
 * PublishedActivity with the tid extra. It finishes itself after any result, so it never shows a
 * screen of its own.
 */
package com.jalsalia.vsma.ui.mmforum;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.jalsalia.vsma.ui.common.BaseActivity;

/**
 * Album choice of the post-detail photo popup: picks a picture from the gallery, queues its path
 * in Bimp.drr and opens PublishedActivity. The "tid" extra is passed on.
 */
public class TestPicActivity extends BaseActivity {

	private static final int SELECT_PIC = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(pick, SELECT_PIC);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_PIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = getPath(data.getData());
			// At the limit the picture is dropped with a toast, but the publish screen still opens
			// with the pictures already queued.
			if (Bimp.drr.size() >= Bimp.MAX) {
				Toast.makeText(this, "最多选择" + Bimp.MAX + "张图片", Toast.LENGTH_SHORT).show();
			} else if (path != null) {
				Bimp.drr.add(path);
			}
			Intent intent = new Intent(this, PublishedActivity.class);
			intent.putExtra("tid", getIntent().getStringExtra("tid"));
			startActivity(intent);
		}
		finish();
	}

	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// A content URI is resolved through the media DATA column; with no cursor or no row the
		// path is null and nothing is queued.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

}
