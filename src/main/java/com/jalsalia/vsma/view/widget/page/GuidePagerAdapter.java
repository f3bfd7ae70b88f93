/*
 * Supplies the pages of a cycling guide. Each page is the same inflated layout, filled in one of
 * five fixed arrangements chosen by position modulo 5. The page count comes from the integer list
 * filled by addAll, but the list's values are not read when a page is built. Inflated views are
 * reused, and each keeps a ViewHolder in its tag so that its child views are looked up only once.
 */
package com.jalsalia.vsma.view.widget.page;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsalia.vsma.R;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends InfinitePagerAdapter {

	public List<Integer> mList = new ArrayList<Integer>();
	private final Context mContext;

	public GuidePagerAdapter(Context context) {
		this.mContext = context;
	}

	public void addAll(List<Integer> maps) {
		mList.addAll(maps);
		 // Notifying after the append lets the pager pick up the new count from getItemCount.
		 notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Returns 0 for a null list, since the field is public and can be reassigned from outside.
		return mList == null ? 0 : mList.size();
	}

	static class ViewHolder {
		ImageView leftImg;
		ImageView rightImg;
		ImageView centImg;
		TextView leftText;
		TextView rightText;
	}

	@Override
	public View getView(int position, View recycleView, ViewGroup container) {
		View view = recycleView;
		ViewHolder holder;
		if (recycleView == null) {
			// The context must be an Activity, because its layout inflater is used; any other
			// Context throws ClassCastException here. Inflating with a null parent means the root
			// layout params from the XML are not applied.
			view = ((Activity) this.mContext).getLayoutInflater().inflate(
					R.layout.item_tag_selector_bg, null);
			holder = new ViewHolder();
			holder.leftImg = (ImageView) view
					.findViewById(R.id.left_img);
			holder.rightImg = (ImageView) view
					.findViewById(R.id.right_img);
			holder.leftText = (TextView) view
					.findViewById(R.id.left_text);
			holder.rightText = (TextView) view
					.findViewById(R.id.right_text);
			holder.centImg = (ImageView) view
					.findViewById(R.id.center_img);
			// Keeping the holder in the tag lets a recycled view skip the findViewById lookups.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Remainders 0, 2 and 4 put the text on the left and the large image on the right, and 1
		// and 3 mirror that. Each branch sets all four visibilities because a recycled view may
		// still show the other arrangement. Position 7 gives remainder 2, the third arrangement. A
		// negative position matches no branch and returns the view unchanged.
		if (position % 5 == 0) {
			holder.leftImg.setVisibility(View.GONE);
			holder.rightText.setVisibility(View.GONE);
			holder.leftText.setVisibility(View.VISIBLE);
			holder.rightImg.setVisibility(View.VISIBLE);
			holder.leftText.setText("全程知识陪护\n轻松科学备孕");
			holder.centImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.beiyun_small));
			holder.rightImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.beiyun_text_big));
		} else if (position % 5 == 1) {
			holder.leftText.setVisibility(View.GONE);
			holder.rightImg.setVisibility(View.GONE);
			holder.leftImg.setVisibility(View.VISIBLE);
			holder.rightText.setVisibility(View.VISIBLE);
			holder.rightText.setText("解读妈妈身心\n指导孕期营养");
			holder.centImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.huaiyun_small));
			holder.leftImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.huaiyun_text_big));
			}else if (position % 5 == 2) {
			holder.leftImg.setVisibility(View.GONE);
			holder.rightText.setVisibility(View.GONE);
			holder.leftText.setVisibility(View.VISIBLE);
			holder.rightImg.setVisibility(View.VISIBLE);
			holder.leftText.setText("专业育儿指导\n辣妈经验交流");
			holder.centImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.a0_3_small));
			holder.rightImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.a0_3_text_big));
		} else if (position % 5 == 3) {
			holder.leftText.setVisibility(View.GONE);
			holder.rightImg.setVisibility(View.GONE);
			holder.leftImg.setVisibility(View.VISIBLE);
			holder.rightText.setVisibility(View.VISIBLE);
			holder.rightText.setText("培育幼儿心智\n陪伴孩子成长");
			holder.centImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.a3_5_small));
			holder.leftImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.a3_5_text_big));
		 } else if (position % 5 == 4) {
				holder.leftImg.setVisibility(View.GONE);
				holder.rightText.setVisibility(View.GONE);
				holder.leftText.setVisibility(View.VISIBLE);
				holder.rightImg.setVisibility(View.VISIBLE);
				holder.leftText.setText("打造时尚生活\n回归文艺辣妈");
				holder.centImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.a5_above_small));
				holder.rightImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.a5_above_text_big));
	 }
		return view;
	}
}
