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
 * RecyclerView adapter for ad images that each take half the screen width, with height at a
 * 375:234 ratio of that width. setData must supply the list before use, and the context must be an
 * Activity for the width lookup. Binding stores the position, and a click passes that position's
 * ad straight to Utils.handleADAction. Unlike the other ad blocks, it sets no framd_id or
 * origin_id and sends no analytics event of its own.
 */
public class AdTe11Adpter extends RecyclerView.Adapter<AdTe11Adpter.ImgViewHolder> {
	Context mContext;
	ArrayList<AdDtoForMA> data;

	public void setData(ArrayList<AdDtoForMA> data) {
		this.data = data;
	}

	public AdTe11Adpter(Context ctx) {
		mContext = ctx;
	}

	@Override
	public ImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layout = R.layout.adv_te_11_block;
		View v = LayoutInflater.from(mContext).inflate(layout, null);
		ImgViewHolder viewHolder = new ImgViewHolder(v);
		// On a 1080-pixel screen each item is 540 wide and 540 × 234 / 375 = 336 high after
		// integer division.
		int width = AppConfig.getScreenWidth((Activity)mContext) / 2;
		int nheight = width * 234 / 375;

		viewHolder.img = (ImageView) v.findViewById(R.id.adv_te_img);
		viewHolder.container = (LinearLayout) v.findViewById(R.id.adv_te_container);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, nheight);
		viewHolder.container.setLayoutParams(params);

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ImgViewHolder holder, int position) {
		holder.position = position;
		// The stored position is what onClick uses to pick the ad.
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
			// Only the click trace and the ad action run; the ad's fields are left unchanged.
			Utils.handleADAction(data.get(position), mContext);
		}

	}
}
