/*
 * Adapter that shows a row of ad images in a RecyclerView, each tile a third of the screen wide.
 * setData must supply the list before the view asks for its count, since getItemCount reads it
 * directly. onBindViewHolder loads each ad's picture into its tile and records the bound position
 * on the holder, and a tap on the tile passes the ad at that position to Utils.handleADAction.
 */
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

public class AdTe12Adpter extends  RecyclerView.Adapter<AdTe12Adpter.ImgViewHolder>{

	public void setData(ArrayList<AdDtoForMA>list){
		this.data = list;
	}
	
   ArrayList<AdDtoForMA>data;
	
	Context mContext;
	public AdTe12Adpter(Context ctx) {
		super();
		mContext = ctx;
	}
	
	@Override
	public ImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int resId = R.layout.adv_te_11_block;
		View view = LayoutInflater.from(mContext).inflate(resId, null);
		
		ImgViewHolder vh = new ImgViewHolder(view);
		
		// mContext must be an Activity for this cast. Example: a 1080-pixel-wide screen gives
		// tiles 360 wide and 360*260/250 = 374 high, since integer division drops the fraction.
		int adImgWidth = AppConfig.getScreenWidth((Activity)mContext) / 3;
		int adImgHeight = adImgWidth*260/250;
		
		vh.img = (ImageView)view.findViewById(R.id.adv_te_img);
		vh.container =(LinearLayout)view.findViewById(R.id.adv_te_container);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(adImgWidth, adImgHeight);
	    
		vh.container.setLayoutParams(params);
		
		return vh;
	}

	@Override
	public void onBindViewHolder(ImgViewHolder holder, int position) {
		// Kept on the holder so the click handler can look up the ad this holder currently shows.
		holder.position = position;
		ImageLoaderUtils.loadingImageWithDefaultDrawable(mContext, holder.img,data.get(position).getAdPicUrl(),-1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	class ImgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		public ImgViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			this.itemView.setOnClickListener(this);
		}
		LinearLayout container;// 图片和文字文件整个容器
		View itemView;// 整个条目
		ImageView img;
		public int position;

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			Utils.handleADAction(data.get(position), mContext);
		}
	}

}
