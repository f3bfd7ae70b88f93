/*
 * Posts a reply with pictures. onClick checks that there is a picture or text, disables send and
 * calls sync; the work is done in onConnection and its result handled in onProcessData.
 * onConnection uploads each path queued in Bimp.drr in order and joins the returned url, width and
 * height into one comma-separated string. It sends that string with the text and the tid extra
 * through uploadLabelsDetail. Bimp.drr is shared static state also filled by TestPicActivity.
 */
package com.jalsalia.vsma.ui.mmforum;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.UploadImageResult;
import com.jalsalia.vsma.ui.common.BaseActivity;

import java.util.ArrayList;

/**
 * Replies to the old-forum post "tid" with the pictures queued in Bimp.drr and a text: each
 * picture is uploaded, then the reply is added (DataService.uploadLabelsDetail). The queue is
 * emptied on success.
 */
public class PublishedActivity extends BaseActivity implements OnClickListener {

	private static final int ACTION_PUBLISH = 1;

	private EditText mContent;
	private View mSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_published_activity);
		mContent = (EditText) findViewById(R.id.published_content);
		mSend = findViewById(R.id.published_send);
		mSend.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		((GridView) findViewById(R.id.published_grid)).setAdapter(new PicAdapter());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v == mSend) {
			// Either a picture or non-blank text is enough; only when both are empty is the post
			// refused.
			if (Bimp.drr.isEmpty() && TextUtils.isEmpty(mContent.getText().toString().trim())) {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
				return;
			}
			// Disabled to stop double posting until onProcessData enables it again.
			mSend.setEnabled(false);
			sync(ACTION_PUBLISH, mContent.getText().toString().trim());
		}
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		StringBuilder pics = new StringBuilder();
		// Iterates a copy, so a change to the shared queue during the uploads cannot break the
		// loop.
		for (String path : new ArrayList<String>(Bimp.drr)) {
			byte[] data = FileUtils.File2byte(path);
			// One unreadable file or failed upload aborts the whole reply with null, so nothing is
			// posted and the queue is kept for a retry.
			if (data == null) {
				return null;
			}
			UploadImageResult img = DataService.getInstance(this).uploadBBSImg(data);
			if (img == null || img.pic_url == null) {
				return null;
			}
			if (pics.length() > 0) {
				pics.append(",");
			}
			// Each picture becomes "url || width || height"; two pictures give e.g. "u1 || 600 ||
			// 400,u2 || 800 || 600".
			pics.append(img.getUrl() + " || " + img.file_width + " || " + img.file_height);
		}
		EditShareImgActivity.UploadModel model = new EditShareImgActivity.UploadModel();
		model.hd_id = getIntent().getStringExtra("tid");
		// A reply has no activity type: the post id goes in hd_id, and no photo tags are sent.
		model.hd_type = "";
		model.msg = (String) params[0];
		model.pics = pics.toString();
		model.photo_tags = new ArrayList<EditShareImgActivity.PhotoTag>();
		return DataService.getInstance(this).uploadLabelsDetail(model);
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		mSend.setEnabled(true);
		if (data != null) {
			// Cleared only on success, so a failed post keeps the chosen pictures.
			Bimp.drr.clear();
			Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	private class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Bimp.drr.size();
		}

		@Override
		public String getItem(int position) {
			return Bimp.drr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = (ImageView) convertView;
			if (view == null) {
				view = new ImageView(PublishedActivity.this);
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Each cell is a square a quarter of the screen width wide.
				int size = parent.getResources().getDisplayMetrics().widthPixels / 4;
				view.setLayoutParams(new AbsListView.LayoutParams(size, size));
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 decodes at a quarter of each side, a sixteenth of the pixels, which
			// is enough for a thumbnail.
			options.inSampleSize = 4;
			view.setImageBitmap(BitmapFactory.decodeFile(getItem(position), options));
			return view;
		}
	}

}
