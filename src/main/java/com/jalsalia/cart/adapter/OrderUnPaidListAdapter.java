/*
 * Shows unpaid orders in a list, one row per Order, with the order's add date, pay type name, pay
 * total, a countdown ticker and the first product's image. Tapping a row makes that order current
 * in OrderController and opens its detail screen. getView reuses rows through a ViewHolder kept in
 * the row's tag, then initViewHolder fills that holder from the list entry at the given position.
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
import com.jalsalia.cart.common.utils.Utils;
import com.jalsalia.cart.control.OrderController;
import com.jalsalia.cart.model.entity.Order;
import com.jalsalia.cart.views.TimeTickerView;

import java.util.List;

public class OrderUnPaidListAdapter extends BaseAdapter {
	
	Context mContext;
	List<Order> list;
	LayoutInflater inflater;
	AQuery aq;
	
	public OrderUnPaidListAdapter(Context context, List<Order> list){
		this.mContext = context;
		this.list = list;
		this.inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Only swaps the backing reference and does not refresh the list by itself.
	 */
	public void setList(List<Order> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Row views are created once and reused; later calls find their child views through
			// the tag instead of calling findViewById again.
			convertView = inflater.inflate(R.layout.order_unpaid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.order_add_time_TV = (TextView) convertView.findViewById(R.id.order_add_time_tv);
			viewHolder.order_pay_type_TV = (TextView) convertView.findViewById(R.id.order_pay_type_tv);
			viewHolder.order_price_TV = (TextView) convertView.findViewById(R.id.order_price_tv);
			viewHolder.order_product_IV = (ImageView) convertView.findViewById(R.id.order_product_iv);
			viewHolder.orderTimeTicker_TV = (TimeTickerView) convertView.findViewById(R.id.order_time_ticker_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		initViewHolder(convertView, viewHolder, i);
		return convertView;
	}
	
	private class ViewHolder {
		
		public TextView order_add_time_TV;
	    public TextView order_pay_type_TV;
	    public TextView order_price_TV;
	    public ImageView order_product_IV;
	    public TimeTickerView orderTimeTicker_TV;
	}
	
	private void initViewHolder(View view, ViewHolder viewHolder, final int i) {
		// A position past the list end or a null entry leaves the row untouched, so a reused row
		// keeps its previous content.
		if (list.size() > i) {
			if (list.get(i) != null) {
				Order order = list.get(i);
				// addTime is read as seconds and scaled to milliseconds, e.g. "1500000000" becomes
				// 1500000000000; Long.parseLong throws NumberFormatException on a non-numeric
				// value.
				viewHolder.order_add_time_TV.setText(Utils.formatDate(Long.parseLong(order.addTime) * 1000, "yyyy-MM-dd"));
				viewHolder.order_pay_type_TV.setText(order.payTypeName);
				// The money template's "%s" placeholder is replaced by the order's pay total
				// string.
				viewHolder.order_price_TV.setText(mContext.getString(R.string.cart_money).replace("%s", order.amounts.getPayTotal()));
				viewHolder.orderTimeTicker_TV.start(Long.parseLong(order.getHourglass()), 1, order.orderSn);
				// Orders with no products show no image.
				if (order.productList != null && order.productList.size() > 0) {
					// A single AQuery is built lazily from the first bound row and reused for all
					// later rows; the two true flags turn on AQuery's memory and file caches.
					if (aq == null) {
						aq = new AQuery(view);
					}
					aq.id(viewHolder.order_product_IV).image(order.productList.get(0).productInfo.image, true, true);
				} else {
					// Clearing AQuery's URL tag and the drawable keeps a reused row from showing
					// the image of the order it showed before.
					viewHolder.order_product_IV.setTag(AQuery.TAG_URL, null);
					viewHolder.order_product_IV.setImageDrawable(null);
				}
				
				// The listener is set again on every bind so a reused row opens the order at its
				// current position, read from the list at click time.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						OrderController.getInstance().setCurrentSn(list.get(i).orderSn);
						OrderController.getInstance().showOrderDetail(mContext);
					}
				});
			}
		}
	}
}
