/*
 * Binds a list of forum posts into grid cells. Each cell shows the post's picture or, when the
 * post has no image URL, its text, together with a commend count. setData must supply the list
 * before the grid asks for a count. getView reuses cell views through a holder kept in the view's
 * tag. Tapping the picture or the text opens WebActivity on the post's detail page, carrying the
 * post id and, when present, the author uid.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.model.tagdetail.Datum;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

import java.util.ArrayList;
import java.util.List;

public class PageDetailGridAdpter extends BaseAdapter {
	
	LayoutInflater inflater;
	Context mContext; 
	ImageLoader imageLoader;
	ArrayList<Datum> models;
	Context context;
	
	public PageDetailGridAdpter(Context context){
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		// The loader's handler is cast to DefaultImageLoadHandler so every cell shows the same
		// drawable while loading and on failure.
		imageLoader = ImageLoaderFactory.create(context);
		((DefaultImageLoadHandler)imageLoader.getImageLoadHandler()).setLoadingResources(R.drawable.logo_bg_2x);
		((DefaultImageLoadHandler)imageLoader.getImageLoadHandler()).setErrorResources(R.drawable.logo_bg_2x);
	}
	public void setData(List<Datum> datas){
		// The list is kept by reference, not copied, and must be an ArrayList or the cast throws
		// ClassCastException.
		this.models = (ArrayList<Datum>) datas;
	}
	@Override
	public int getCount() {
		// Throws NullPointerException if setData has not been called yet.
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache vc;
		// A new cell is inflated only when there is no view to recycle. Its child views are looked
		// up once and cached in the tag, so recycled cells skip findViewById.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.grid_page_item, null);
			vc = new ViewCache();
			vc.imageView = (CubeImageView) convertView.findViewById(R.id.page_image);
			vc.follow = (ImageView) convertView.findViewById(R.id.follow);
			vc.followNum = (TextView) convertView.findViewById(R.id.follow_num);
			vc.content = (TextView) convertView.findViewById(R.id.page_content);
			convertView.setTag(vc);
		}else{
			vc = (ViewCache) convertView.getTag();
		}
		
		// Concatenating with "" turns the count into a string for setText.
		vc.followNum.setText(""+models.get(position).getCommendNum());
		// Exactly one of image and text is visible. A recycled cell may have shown the other kind,
		// so both visibilities are set on every bind.
		if(!TextUtils.isEmpty(models.get(position).getImage())){
			vc.imageView.setVisibility(View.VISIBLE);
			vc.content.setVisibility(View.GONE);
			vc.imageView.loadImage(imageLoader, models.get(position).getImage(), 100, 100);
			// A fresh listener is attached on every bind so it captures this position, not the one
			// the recycled cell last showed. The hidden view keeps its old listener but cannot be
			// tapped while GONE.
			vc.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("title", "说说");
					intent.putExtra("url", 
							WebHandler.addNormalParam("https://feed.forum.example/detail?a_id="+models.get(position).getId(), mContext));
					intent.putExtra("curId", models.get(position).getId());
					// to_uid is added only for a non-empty uid, so the extra is absent rather than
					// empty.
					if (!TextUtils.isEmpty(models.get(position).getUid())) {
						intent.putExtra("to_uid", models.get(position).getUid());
					}
					mContext.startActivity(intent);
				}
			});
		}else{
			vc.content.setVisibility(View.VISIBLE);
			vc.imageView.setVisibility(View.GONE);
			vc.content.setText(models.get(position).getContent());
			vc.content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("title", "说说");
					intent.putExtra("url", 
							WebHandler.addNormalParam("https://feed.forum.example/detail?a_id="+models.get(position).getId(), mContext));
					intent.putExtra("curId", models.get(position).getId());
					if (!TextUtils.isEmpty(models.get(position).getUid())) {
						intent.putExtra("to_uid", models.get(position).getUid());
					}
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	class ViewCache{
		public CubeImageView imageView;
		public ImageView follow;
		public TextView followNum;
		public TextView content;
	}

}
