package com.jalsalia.cart.adapter;

import android.content.Context;

import com.jalsalia.cart.model.entity.Order;

import java.util.List;

/**
 * Lists the orders awaiting receipt; the rows are those of the all-orders list (date, number,
 * total, status, first product's image) and a tap opens the order's detail.
 */
public class OrderUnReceiveListAdapter extends OrderAllListAdapter {

	public OrderUnReceiveListAdapter(Context context, List<Order> list) {
		super(context, list);
	}

	public void setList(List<Order> list) {
		setDataList(list);
	}
}
