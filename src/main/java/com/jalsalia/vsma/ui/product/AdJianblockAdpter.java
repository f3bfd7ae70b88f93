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
import com.tendcloud.tenddata.TCAgent;
import com.synerel.statistics.CpEvent;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.model.AdDtoForMA;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * RecyclerView adapter showing full-width ad images sized at a 750:354 ratio of screen width.
 * setData must supply the list first, and the context must be an Activity. Binding records the
 * position in the holder. A click stamps the ad's framd_id and origin_id, sends a CpEvent and,
 * depending on the ad's getGomethod value, a TCAgent event. It then hands the ad to
 * Utils.handleADAction.
 */
public class AdJianblockAdpter extends RecyclerView.Adapter<AdJianblockAdpter.ImgViewHolder> {
	Context mContext;
	ArrayList<AdDtoForMA> data;

	public void setData(ArrayList<AdDtoForMA> data) {
		this.data = data;
	}

	public AdJianblockAdpter(Context ctx) {
		mContext = ctx;
	}

	@Override
	public ImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layout = R.layout.adv_jian_show_block;
		View v = LayoutInflater.from(mContext).inflate(layout, null);
		ImgViewHolder viewHolder = new ImgViewHolder(v);

		int width = AppConfig.getScreenWidth((Activity)mContext);
		// For example, a 1080-pixel screen gives 1080 × 354 / 750 = 509 after integer division.
		int nheight = AppConfig.getScreenWidth((Activity)mContext) * 354 / 750;

		// The same view ids are looked up as in the other full-width ad block, but inside
		// adv_jian_show_block.
		viewHolder.img = (ImageView) v.findViewById(R.id.abv_bao_show_img);
		viewHolder.container = (LinearLayout) v.findViewById(R.id.abv_bao_show_container);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, nheight);
		viewHolder.container.setLayoutParams(params);

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ImgViewHolder holder, int position) {
		// onClick later reads this stored position to pick the ad.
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
			// The "3" argument separates this block's clicks from the flow adapter, which passes
			// "1".
			CpEvent.trig("active_woshimami_mainpage_click", mContext.getResources().getString(R.string.active_woshimami_mainpage_click, "3", data.get(position).getAdTitle()));
			HashMap<String, String> map1 = new HashMap<>();
			// getGomethod "7" and "2" each send their own TCAgent event, keyed by the ad title and
			// labelled with the position. Other values send no TCAgent event, but the ad action
			// still runs.
			if ("7".equals(data.get(position).getGomethod())) {
				map1.put("档期名称", data.get(position).getAdTitle());
				TCAgent.onEvent(mContext, "首页档期推荐", "第" + position + "位置", map1);
			} else if ("2".equals(data.get(position).getGomethod())) {
				map1.put("活动名称", data.get(position).getAdTitle());
				TCAgent.onEvent(mContext, "首页活动推荐", "第" + position + "位置", map1);
			}

			Utils.handleADAction(data.get(position), mContext);
		}

	}
}
