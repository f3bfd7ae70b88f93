/*
 * Shows a list of Order objects, one row each with date, order number, paid total, status text and
 * the first product's image. getView inflates order_all_item when there is no view to reuse, keeps
 * its children in a ViewHolder tag, and initViewData fills them. Tapping a row stores that order's
 * number in OrderController and opens its detail screen.
 */
package com.jalsalia.cart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.jalsalia.cart.R;
import com.jalsalia.cart.common.OrderStatus;
import com.jalsalia.cart.common.utils.Utils;
import com.jalsalia.cart.control.OrderController;
import com.jalsalia.cart.model.entity.Order;

import java.util.List;

public class OrderAllListAdapter extends BaseAdapter {

	Context mContext;
	 /**
	  * Created from the first row bound and reused after that; aq.id(view) targets whichever image
	  * view is passed in.
	  */
	 AQuery aq;
	LayoutInflater inflater;
   List<Order> list;
	public OrderAllListAdapter(Context context, List<Order> list) {
		mContext = context;
		this.list = list;
		this.inflater=LayoutInflater.from(context);
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setDataList(List<Order> list)
	{
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder = null;
		if (view == null) {
			holder=new ViewHolder();	
			view=inflater.inflate(R.layout.order_all_item, null);
			holder.orderTime_TV=(TextView) view.findViewById(R.id.order_time_tv);
			holder.orderProduct_IV=(ImageView) view.findViewById(R.id.order_product_iv);
			holder.orderSN_TV=(TextView) view.findViewById(R.id.order_sn_tv);
			holder.orderMoney_TV=(TextView) view.findViewById(R.id.order_money_tv);
			holder.orderStatus_TV=(TextView) view.findViewById(R.id.order_status_tv);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		initViewData(view,holder, i);
		return view;
	}

	private void initViewData(final View convertView, ViewHolder holder, final int i) {
		// Any exception, such as a non-numeric addTime, is printed. The rest of the row, including
		// its click listener, then keeps whatever the recycled view held.
		try {
			if(list!=null&&list.size()>0)
			{
			
			Order model=list.get(i);
			if(model!=null)
			{			
				// addTime holds seconds and is multiplied by 1000 to get milliseconds.
				holder.orderTime_TV.setText(Utils.formatDate(Long.parseLong(model.addTime)*1000, "yyyy-MM-dd"));
				// Replaces the literal "%s" in the money string with the pay total.
				holder.orderMoney_TV.setText(mContext.getString(R.string.cart_money).replace("%s", model.amounts.getPayTotal()));
				holder.orderSN_TV.setText(model.orderSn);
				// A cancelled order shows a fixed label, an unpaid one its pay status name, and
				// any other its status name.
				if(OrderStatus.isCancel(model)){
					holder.orderStatus_TV.setText(R.string.order_status_name_cancel);
				}else if(OrderStatus.isUnPaid(model)){
					holder.orderStatus_TV.setText(model.payStatusName);
				}else{
					holder.orderStatus_TV.setText(model.statusName);
				}
				if(model.productList!=null&&model.productList.size()>0){
					if(aq==null){
						aq=new AQuery(convertView);
					}
					aq.id(holder.orderProduct_IV).image(model.productList.get(0).productInfo.image, true, true);
				}else{
					// Clears the URL tag AQuery keeps on the view, and the drawable, so a recycled
					// row shows no image from an earlier order.
					holder.orderProduct_IV.setTag(AQuery.TAG_URL, null);
					holder.orderProduct_IV.setImageDrawable(null);
				}	
			}
			convertView.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View view) {
					// The order is looked up by position when the row is tapped, not when it is
					// bound.
					OrderController.getInstance().setCurrentSn(list.get(i).orderSn);
					OrderController.getInstance().showOrderDetail(mContext);
				}
			});
		 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ViewHolder {
		TextView orderTime_TV; 
		ImageView orderProduct_IV;
		TextView orderSN_TV;
		TextView orderMoney_TV;
		TextView orderStatus_TV;
	}

}
