/*
 * Binds each SizeInfo of the list to an order_product_item row, reusing the recycled view when the
 * list view passes one in. The count text is filled for every row, and the brand, name, size,
 * price and image are filled only when the item has productInfo. The count and price go through
 * "%s" string resources, and the image is loaded by AQuery.
 */
package com.jalsalia.cart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.jalsalia.cart.R;
import com.jalsalia.cart.model.entity.cart.SizeInfo;

import java.util.List;

/**
 * Rows of an order's products: image, brand, name, size, price and count.
 */
public class OrderProductAdapter extends BaseAdapter {

	/**
	 * The products to draw; a null list counts as empty.
	 */
	private List<SizeInfo> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	public OrderProductAdapter(List<SizeInfo> list, Context context) {
		mList = list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id; rows have no stable ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so every field is set again for this position.
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.order_product_item, parent, false);
		}
		SizeInfo info = mList.get(position);
		TextView num = (TextView) view.findViewById(R.id.order_product_num_tv);
		// A null count shows as empty text instead of "null".
		num.setText(mContext.getString(R.string.order_product_num).replace("%s", info.num == null ? "" : info.num));
		if (info.productInfo != null) {
			((TextView) view.findViewById(R.id.order_product_brand_tv)).setText(info.productInfo.brandName);
			((TextView) view.findViewById(R.id.order_product_name_tv)).setText(info.productInfo.name);
			((TextView) view.findViewById(R.id.order_product_size_tv)).setText(info.productInfo.sizeName);
			((TextView) view.findViewById(R.id.order_product_price_tv)).setText(
					mContext.getString(R.string.cart_money).replace("%s", info.productInfo.jalsaliaPrice == null ? "" : info.productInfo.jalsaliaPrice));
			ImageView image = (ImageView) view.findViewById(R.id.order_product_iv);
			// The two flags turn on AQuery's memory and file caches for the image.
			new AQuery(view).id(image).image(info.productInfo.image, true, true);
		}
		return view;
	}
}
