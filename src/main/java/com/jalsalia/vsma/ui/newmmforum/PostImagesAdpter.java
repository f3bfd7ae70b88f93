/*
 * Feeds a grid of up to nine cells: one thumbnail per picked image, followed by an "add" cell
 * while fewer than nine exist. Tapping the add cell opens a SelectPopupWindow over
 * PostPageActivity's root. Tapping a cell's delete icon raises a full-screen confirmation popup
 * that removes the image and hands its tags back to the activity. The context must be a
 * PostPageActivity for both paths.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.model.page.Tag;
import com.jalsalia.vsma.data.model.page.TagConfig;
import com.jalsalia.vsma.data.model.page.Tag_;
import com.jalsalia.vsma.util.ImgUtil;

import java.util.ArrayList;

public class PostImagesAdpter extends BaseAdapter implements View.OnClickListener {
	Context mContext;
	LayoutInflater inflater;
	ArrayList<Tag> models;
	public SelectPopupWindow popupWindow;
	PopupWindow dialogBuilder;
	public void setModels(ArrayList<Tag> models) {
		this.models = models;
	}
	
	public PostImagesAdpter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// One extra cell is kept for adding, capped at nine: 3 images give 4 cells, 8 give 9, and
		// 9 images give 9 cells with no add cell.
		return models.size() + 1 < 9? models.size() + 1:9;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no model, so it yields null.
		return position < models.size() ? models.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache vc;
		if (convertView == null) {
			vc = new ViewCache();
			convertView = inflater.inflate(R.layout.pick_img_nine_grid_item,
					null);
			vc.showImage = (ImageView) convertView.findViewById(R.id.pick_img);
			vc.del = (ImageView) convertView.findViewById(R.id.delete);
			// The adapter itself handles clicks from both child views and tells them apart by view
			// id in onClick.
			vc.del.setOnClickListener(this);
			vc.showImage.setOnClickListener(this);
			convertView.setTag(vc);
		} else {
			vc = (ViewCache) convertView.getTag();
		}
		// The delete icon carries its cell's position so the confirm handler knows which image to
		// remove.
		vc.del.setTag(position);

		// The tag "add" marks the trailing cell for onClick. Image cells get "" so a recycled
		// former add cell stops acting as one.
		if (position == models.size() &&  position < 9) {
			vc.showImage.setTag("add");
			vc.showImage.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.post_activity_add_img));
			vc.del.setVisibility(View.GONE);
		} else {

			vc.showImage.setTag("");
			vc.showImage.setImageBitmap(ImgUtil.getImageThumbnail(models.get(position).getUrl(), 100,
					100));
			vc.del.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.pick_img:
			// getTag is non-null here because getView tags every image view it binds.
			if ("add".equals(v.getTag().toString())) {
				popupWindow = new SelectPopupWindow(mContext,
						((PostPageActivity) mContext).root,
						2);
			}
			break;
		case R.id.delete:
			showDelActDialog(v);
			break;
		default:
			break;
		}
	}

	class ViewCache {
		ImageView showImage;
		ImageView del;
	}
	

	
	private void showDelActDialog(final View deleteView){
		View body = LayoutInflater.from((Activity)mContext).inflate( R.layout.label_del_alert, null);
		dialogBuilder = new PopupWindow(body,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		TextView cancel = (TextView) body.findViewById(R.id.label_del_cancel);
		TextView del = (TextView) body.findViewById(R.id.label_del_ok);
		((TextView) body.findViewById(R.id.alert_title)).setText("确定要删除这张图片吗?");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				dialogBuilder.dismiss();
			}
		});
		del.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				int num = (Integer) deleteView.getTag();
				// The image's tags are gathered before removal, because after models.remove(num)
				// the same index would point at the next image.
				ArrayList<Tag_> del = new ArrayList<Tag_>();
				for(TagConfig tagConfig : models.get(num).getTagConfig()){
					del.addAll(tagConfig.getTags());
				}
				// Removing from the list set through setModels also changes the caller's list,
				// since it is held by reference.
				models.remove(num);
				notifyDataSetChanged();
				((PostPageActivity) mContext).removeTag(del);
				dialogBuilder.dismiss();
			}
		});
		dialogBuilder.setContentView(body);
		// Color 0 is fully transparent, so only the inflated alert layout shows over the screen.
		ColorDrawable dw = new ColorDrawable(0);  
		dialogBuilder.setBackgroundDrawable(dw);
		dialogBuilder.setOutsideTouchable(true);  
		dialogBuilder.setFocusable(true); 
		dialogBuilder.showAtLocation((View) ((Activity)mContext).findViewById(R.id.root), Gravity.CENTER, 0, 0);

		dialogBuilder.update();
		
	}

}
