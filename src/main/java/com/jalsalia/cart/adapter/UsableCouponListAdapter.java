/*
 * Coupon list that lets the user pick at most one usable coupon, tracked as mSelectedIndex.
 * transferData preselects the coupon that PMSController reports as currently used, setSelectedPos
 * toggles the pick, and setItemData shows the select mark only on the matching row.
 */
package com.jalsalia.cart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalsalia.cart.control.PMSController;
import com.jalsalia.cart.model.entity.CouponItem;

import java.util.List;

public class UsableCouponListAdapter extends CouponListAdapter {
	// -1 表示未选中
	protected int mSelectedIndex = -1;

	public UsableCouponListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public void setData(List<CouponItem> data){
		// The index is cleared before the base class loads the rows, so an index from the old list
		// never carries over to the new one.
		mSelectedIndex = -1;
		super.setData(data);
	}
	
	@Override
	protected  void transferData(List<CouponItem> couponList){
		if (couponList != null && !couponList.isEmpty()) {
			for (int i = 0 ; i < couponList.size() ; i ++) {
				CouponItem coupon = couponList.get(i);
				if(PMSController.getInstance().isCurrentUsed(coupon)){
					// If several coupons report as in use, the last one wins.
					mSelectedIndex = i;
				}
				mContentData.add(new ViewData(0, coupon));
			}
		}
	}

	public void setSelectedPos(int pos) {
		if (mSelectedIndex == pos) {// 已经选中的话，会触发取消
			mSelectedIndex = -1;
		} else {
			mSelectedIndex = pos;
		}
		notifyDataSetChanged();
	}

	public CouponItem getSelectedCoupon() {
		// getItem returns the row wrapper, and its data field is cast back to the coupon.
		return mSelectedIndex < 0 ? null : (CouponItem) getItem(mSelectedIndex).data;
	}

	@Override
	protected void setItemData(int position, View convertView,
			CouponItemViewHolder holder, ViewData data, ViewGroup parent) {
		super.setItemData(position, convertView, holder, data, parent);
		if (mSelectedIndex == position) {
			holder.coupon_select_v.setVisibility(View.VISIBLE);
		} else {
			holder.coupon_select_v.setVisibility(View.GONE);
		}
	}

	/**
	 * Linear scan that returns false for a null array; for example, ids {3, 5} with searchId 5
	 * returns true.
	 */
	protected boolean searchFor(int[] ids, int searchId) {
		boolean ret = false;
		if (ids == null) {
			return ret;
		}
		for (int i = 0; i < ids.length; i++) {
			if (searchId == ids[i]) {
				return true;
			}
		}
		return ret;
	}

}
