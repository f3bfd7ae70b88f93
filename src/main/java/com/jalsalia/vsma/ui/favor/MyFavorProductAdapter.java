/*
 * Adapts favorited products into rows of two, each row holding a left and a right half built from
 * one layout. getCount rounds the product count up to whole rows, and getView binds items 2p and
 * 2p+1 to row p, hiding the right half when there is no second item. Each half keeps its own
 * ViewHalfHolder in its tag, and the row keeps a ViewHolder pointing at both halves. A half's
 * delete icon starts selected; tapping it removes the favorite in a FavorAsynTask and clears the
 * selection on success, without removing the product from data.
 */
package com.jalsalia.vsma.ui.favor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.model.GoodsModel;
import com.jalsalia.vsma.helper.FavorListHelper;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.TreeMap;

public class MyFavorProductAdapter extends BaseAdapter implements
		View.OnClickListener {

	ArrayList<GoodsModel> data;
	Context context;
	String rebatePriceMsg;

	public MyFavorProductAdapter(Context context) {
		this.context = context;
		data = new ArrayList<GoodsModel>();
	}

	public void setData(ArrayList<GoodsModel> newData) {
		// Keeps the caller's list by reference and does not redraw; callers must call
		// notifyDataSetChanged.
		data = newData;
	}

	public void addData(ArrayList<GoodsModel> newData) {
		data.addAll(newData);
	}

	// Two products per row
	@Override
	public int getCount() {
		// Rounds up: 5 products give 3 rows, 4 give 2, and 0 give 0.
		return data.size() % 2 == 0 ? data.size() / 2 : data.size() / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			// New rows come from makeItem with their holders already tagged, so both paths read
			// the tag below.
			convertView = makeItem();
		}

		holder = (ViewHolder) convertView.getTag();
		// Both halves use this adapter's onClick, which only records the event.
		holder.left.setOnClickListener(this);
		holder.right.setOnClickListener(this);
		int len = data.size();
		if (len > 0) {
			// For example, with position 2 and 5 products, the left half gets item 4 and 5 is not
			// below 5, so the right half is hidden. INVISIBLE keeps its space in the layout.
			initViewContent(holder.left, data.get(position * 2));
			if (position * 2 + 1 < len) {
				holder.right.setVisibility(View.VISIBLE);
				initViewContent(holder.right, data.get(position * 2 + 1));
			} else
				holder.right.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Takes half the screen width in dip, subtracts 12 dip and converts back to px. The height is
	 * that width scaled by 432/342 plus 50 dip, so a 342 px width gives 432 px plus 50 dip. Only
	 * the height is fixed, while the width fills the parent. The context must be an Activity
	 * because of the cast.
	 */
	private void setItemParamsByDensity(View half) {
		ViewGroup.LayoutParams lp = half.getLayoutParams();
		int width = Utils.px2dip(context, AppConfig
				.getScreenWidth((Activity) context) / 2);
		int item_width = Utils.dip2px(context, width - 12);
		int item_height = item_width * 432 / 342
				+ Utils.dip2px(context, 50);
		lp.height = item_height;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		half.setLayoutParams(lp);
	}

	private ViewHalfHolder makeViewHolder(View view) {
		ViewHalfHolder holder = new ViewHalfHolder();
		holder.thumbnail = (ImageView) view.findViewById(R.id.favor_item_image);
		holder.vipPrice = (TextView) view.findViewById(R.id.rebate_market);
		holder.originPrice = (TextView) view
				.findViewById(R.id.favor_origin_price);
		holder.discount = (TextView) view.findViewById(R.id.favor_discount);
		holder.soldOut = (ImageView) view.findViewById(R.id.sold_out);
		holder.tip = view.findViewById(R.id.default_tip);
		holder.sku = (TextView) view.findViewById(R.id.favor_sku);
		holder.addCart = (ImageView) view.findViewById(R.id.favor_add_cart);
        holder.delete = (ImageView) view.findViewById(R.id.favor_delete);
        // Selected marks the product as favorited; a successful delete clears it.
        holder.delete.setSelected(true);
		holder.remaining_time = (TextView)view.findViewById(R.id.remaining_time);
		return holder;
	}

	protected View makeItem() {

		View convertView = LayoutInflater.from(context).inflate(
				R.layout.favor_products_list_item, null);

		View left = convertView.findViewById(R.id.products_left_item);
		View right = convertView.findViewById(R.id.products_right_item);
		ViewHolder vh = new ViewHolder();

		ViewHalfHolder holder = makeViewHolder(left);
		// Each half holds its own holder and the row tag holds both halves, so a row needs two tag
		// lookups to reach a view.
		left.setTag(holder);
		vh.left = left;
		holder = makeViewHolder(right);
		right.setTag(holder);
		vh.right = right;
		convertView.setTag(vh);

		setItemParamsByDensity(left);
		setItemParamsByDensity(right);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);

		// There are no cases, so a click is only traced.
		switch (v.getId()) {
		default:
			break;
		}
	}
	protected class ViewHolder {
		public View left;
		public View right;

	}

	private class ViewHalfHolder {
		public TextView name;
		public ImageView thumbnail;
		public TextView vipPrice;
		public TextView originPrice;
		public TextView discount;
		public TextView sku;
		public TextView remaining_time;
		public ImageView addCart;
        public ImageView delete;
		public ImageView soldOut;
		public View tip;
	}

	protected void initViewContent(View half, final GoodsModel result) {
		ViewHalfHolder holder = (ViewHalfHolder) half.getTag();
		// Cleared on every bind and never shown by this adapter.
		holder.remaining_time.setVisibility(View.GONE);
		if (result != null) {
			final GoodsModel product = result;
			holder.tip.setVisibility(View.GONE);
			holder.originPrice.setText("￥"
					+ result.marketPrice);
			holder.sku.setText(result.name);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                	NBSEventTrace.onClickEvent(view);
                	FavorAsynTask task =  new FavorAsynTask();
                	// The dialog opens before the task runs, and doAction dismisses it.
                	SimpleProgressDialog.getInstance().show(context);
                	TreeMap<String, String> params = new TreeMap<String, String>();
                	
                	task.setApi(new ExecuteFavorApi() {
						
						@Override
						public Object getData(TreeMap<String, String> params) {
							// false is the default, so a thrown exception leaves the icon
							// selected.
							Object temp = false;
							try {
								temp = FavorListHelper.getInstance(context)
	                                  					  .deleteFavorProduct(product.gid, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							return temp;
						}
						
						@Override
						public void doAction(Object result) {
							SimpleProgressDialog.getInstance().dismiss();
							// Only the icon state changes; the product stays in data until the
							// list is reloaded.
							if((Boolean)result) view.setSelected(false);
						}
					});
                	task.execute();
                }
            });
            
			String downUrl = null;
			try {
				// When imageURL is null, a null URL is passed to the loader.
				if (product.imageURL != null)
					 downUrl = product.imageURL;
				ImageLoaderUtils.loadingImage(context,holder.thumbnail, downUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// When the market and jalsalia prices are equal, both the discount and VIP price labels
		// are hidden. Otherwise the discount label shows the market price and the VIP label shows
		// the jalsalia price.
		if(result.marketPrice.equals(result.jalsaliaPrice)){
			holder.discount.setVisibility(View.INVISIBLE);
			holder.vipPrice.setVisibility(View.INVISIBLE);
		}else{
			holder.discount.setVisibility(View.VISIBLE);
			holder.discount.setText("￥"+result.marketPrice);
			
			holder.vipPrice.setVisibility(View.VISIBLE);
			holder.vipPrice.setText("￥"+result.jalsaliaPrice);
		}
		// The sold-out marker is hidden for every product.
		holder.soldOut.setVisibility(View.GONE);
	}

	public void clear() {
		// Empties the shared list itself, so any other holder of that list sees the change too.
		data.clear();
		this.notifyDataSetChanged();
	}
}
