package com.jalsalia.vsma.ui.product;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.model.AdDtoForMA;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.Utils;

import java.util.ArrayList;

/**
 * RecyclerView adapter showing one full-width ad image per item. Each image is sized from the
 * screen width at a 710:220 ratio. setData must supply the list before the RecyclerView asks for a
 * count, and the context must be an Activity because it is cast to one for measuring. Binding
 * records the adapter position in the holder. A click uses that position to stamp the ad's
 * framd_id and origin_id and then passes it to Utils.handleADAction.
 */
public class AdBaoblockAdpter extends RecyclerView.Adapter<AdBaoblockAdpter.ImgViewHolder> {
	Context mContext;
	ArrayList<AdDtoForMA> data;

	public void setData(ArrayList<AdDtoForMA> data) {
		this.data = data;
	}

	public AdBaoblockAdpter(Context ctx) {
		mContext = ctx;
	}

	@Override
	public ImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layout = R.layout.adv_bao_show_block;
		// Inflated without a parent, so the container's size is set explicitly below instead of
		// coming from the layout.
		View v = LayoutInflater.from(mContext).inflate(layout, null);
		ImgViewHolder viewHolder = new ImgViewHolder(v);

		int width = AppConfig.getScreenWidth((Activity)mContext);
		// For example, a 1080-pixel screen gives 1080 × 220 / 710 = 334 after integer division.
		int nheight = AppConfig.getScreenWidth((Activity)mContext) * 220 / 710;

		viewHolder.img = (ImageView) v.findViewById(R.id.abv_bao_show_img);
		viewHolder.container = (LinearLayout) v.findViewById(R.id.abv_bao_show_container);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, nheight);
		viewHolder.container.setLayoutParams(params);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ImgViewHolder holder, int position) {
		// The stored position is what onClick reads later, so a holder always acts on the item it
		// last showed.
		holder.position = position;
		ImageLoaderUtils.loadingImageWithDefaultDrawable(mContext, holder.img, data.get(position).getAdPicUrl(), -1);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public int getItemCount() {
		return data.size();
	}

	class ImgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public int position;
		View itemView;
		ImageView img;
		LinearLayout container;

		public ImgViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			data.get(position).framd_id = "" + position;
			data.get(position).origin_id = "2";
			Utils.handleADAction(data.get(position), mContext);
		}

	}
}
