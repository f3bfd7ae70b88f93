/*
 * Builds a sectioned coupon list. setData flattens the coupons into ViewData rows, with all usable
 * coupons under one header row and all unusable ones under another, keeping their input order
 * within each group. getView chooses a section or item layout from each row's type and reuses
 * convert views through holders stored as view tags. The header texts and the use-limit and date
 * format strings are loaded once from resources in the constructor. Subclasses can change how rows
 * look by overriding the protected getItemView, setItemData, getSectionView and setSectionData
 * methods.
 */
package com.jalsalia.cart.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsalia.cart.R;
import com.jalsalia.cart.model.entity.CouponItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CouponListAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	/**
	 * Flattened rows shown by the list, mixing section headers and coupon items; each setData call
	 * rebuilds it from scratch.
	 */
	protected List<ViewData> mContentData = new ArrayList<ViewData>(22);

	protected String mCouponUseLimitFormat;
	protected String mCouponDateFormat;
	protected String mCouponUseableSection;
	protected String mCouponUselessSection;

	protected Context mContext;

	public CouponListAdapter(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// The use-limit and date strings are patterns that setItemData fills with String.format
		// and then renders as HTML.
		mCouponUseLimitFormat = mContext.getString(R.string.sdk_coupon_uselimit);
		mCouponDateFormat = mContext.getString(R.string.sdk_coupon_date);
		mCouponUseableSection = mContext.getString(R.string.sdk_coupon_section_useable);
		mCouponUselessSection = mContext.getString(R.string.sdk_coupon_section_useless);
	}

	public void setData(List<CouponItem> data) {
		// The old rows are cleared before transferData runs, so a null or empty list leaves the
		// adapter empty; notifyDataSetChanged then makes the list redraw.
		mContentData.clear();
		transferData(data);
		notifyDataSetChanged();
	}

	/**
	 * Groups the coupons into a usable and an unusable section, each headed by a section row.
	 */
	protected void transferData(List<CouponItem> data) {
		if (data == null || data.isEmpty()) {
			return;
		}
		// The group lists are created only when a coupon of that group appears, so a group with no
		// coupons stays null and gets no header.
		List<ViewData> uselessCoupons = null;
		List<ViewData> useableCoupons = null;
		CouponItem item = null;
		for (int i = 0; i < data.size(); i++) {
			item = data.get(i);
			// Example: coupons A (usable), B (unusable) and C (usable) become the rows usable
			// header, A, C, unusable header, B.
			if (item.isUsable()) {
				if (useableCoupons == null) {
					useableCoupons = new LinkedList<CouponListAdapter.ViewData>();
				}
				useableCoupons.add(new ViewData(ViewData.TYPE_ITEM, item));
			} else {
				if (uselessCoupons == null) {
					uselessCoupons = new LinkedList<CouponListAdapter.ViewData>();
				}
				uselessCoupons.add(new ViewData(ViewData.TYPE_ITEM, item));
			}
		}
		// Usable coupons always come before unusable ones, whatever the input order.
		if (useableCoupons != null && !useableCoupons.isEmpty()) {
			mContentData.add(new ViewData(ViewData.TYPE_SECTION, mCouponUseableSection));
			mContentData.addAll(useableCoupons);
		}
		if (uselessCoupons != null && !uselessCoupons.isEmpty()) {
			mContentData.add(new ViewData(ViewData.TYPE_SECTION, mCouponUselessSection));
			mContentData.addAll(uselessCoupons);
		}

	}

	@Override
	public int getCount() {
		return mContentData.size();
	}

	@Override
	public ViewData getItem(int position) {
		return mContentData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * With two view types the ListView keeps separate recycle pools and passes only a convert view
	 * of the same type, so the holder casts in getItemView and getSectionView hold.
	 */
	@Override
	public int getViewTypeCount() {
		return ViewData.TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return mContentData.get(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewData viewData = getItem(position);
		View view = null;
		// A type other than the two constants matches no case, and getView returns null.
		switch (viewData.type) {
			case ViewData.TYPE_ITEM:
				view = getItemView(position, convertView, viewData, parent);
				break;
			case ViewData.TYPE_SECTION:
				view = getSectionView(position, convertView, viewData, parent);
				break;
		}

		return view;
	}

	protected View getSectionView(int position, View convertView, ViewData viewData, ViewGroup parent) {
		CouponSectionViewHolder viewHolder = null;
		// A view is inflated only when none can be reused; its holder is stored as the tag so
		// later reuse skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.coupon_section, parent,
					false);
			viewHolder = new CouponSectionViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CouponSectionViewHolder) convertView.getTag();
		}

		setSectionData(position, convertView, viewHolder, viewData, parent);
		return convertView;
	}

	protected void setSectionData(int position, View convertView,
			CouponSectionViewHolder viewHolder, ViewData viewData,
			ViewGroup parent) {
		viewHolder.label_TV.setText((String) viewData.data);
	}

	protected View getItemView(int position, View convertView, ViewData viewData, ViewGroup parent) {
		CouponItemViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.coupon_item, parent, false);
			viewHolder = new CouponItemViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CouponItemViewHolder) convertView.getTag();
		}
		setItemData(position, convertView, viewHolder, viewData, parent);
		return convertView;
	}

	protected void setItemData(int position, View convertView,
			CouponItemViewHolder viewHolder, ViewData viewData, ViewGroup parent) {
		CouponItem item = (CouponItem) viewData.data;
		viewHolder.coupon_name_tv.setText(item.couponName);
		viewHolder.coupon_money_tv.setText(item.couponFav);
		// The use-limit pattern is filled with the coupon's use limit, and any markup in the
		// pattern is rendered as styled text.
		viewHolder.coupon_money_uselimit_tv.setText(Html.fromHtml(String.format(mCouponUseLimitFormat, item.getUseLimit())));
		viewHolder.coupon_date_value_tv.setText(Html.fromHtml(String.format(mCouponDateFormat, item.beginTime, item.endTime)));
		viewHolder.coupon_range_value_tv.setText(item.couponFieldName);
		viewHolder.coupon_sn_value_tv.setText(item.couponSn);

		// Each visibility is set in both branches because the view may be recycled from a coupon
		// in the other state.
		if (item.isUsable()) {
			viewHolder.coupon_useless_overlay_v.setVisibility(View.GONE);
			viewHolder.coupon_useless_used_tab_v.setVisibility(View.GONE);
			viewHolder.coupon_useless_expired_tab_v.setVisibility(View.GONE);
		} else {
			// Unusable coupons always get the overlay; the used tab takes precedence over the
			// expired tab, and if neither status holds, both tabs stay hidden.
			viewHolder.coupon_useless_overlay_v.setVisibility(View.VISIBLE);
			viewHolder.coupon_useless_used_tab_v.setVisibility(View.GONE);
			viewHolder.coupon_useless_expired_tab_v.setVisibility(View.GONE);

			if (item.isUsedStatus()) {
				viewHolder.coupon_useless_used_tab_v.setVisibility(View.VISIBLE);
				viewHolder.coupon_useless_expired_tab_v.setVisibility(View.GONE);
			} else if (item.isExpiredStatus()) {
				viewHolder.coupon_useless_used_tab_v.setVisibility(View.GONE);
				viewHolder.coupon_useless_expired_tab_v.setVisibility(View.VISIBLE);
			}
		}
	}

	public static class CouponItemViewHolder {
		public TextView coupon_money_tv;
		public TextView coupon_money_uselimit_tv;
		public TextView coupon_name_tv;
		public TextView coupon_date_value_tv;
		public TextView coupon_range_value_tv;
		public TextView coupon_sn_value_tv;
		public View coupon_select_v;
		public View coupon_useless_overlay_v;
		public View coupon_useless_used_tab_v;
		public View coupon_useless_expired_tab_v;

		public CouponItemViewHolder(View root) {
			coupon_money_tv = (TextView) root.findViewById(R.id.coupon_money_tv);
			coupon_money_uselimit_tv = (TextView) root.findViewById(R.id.coupon_money_uselimit_tv);
			coupon_name_tv = (TextView) root.findViewById(R.id.coupon_name_tv);
			coupon_date_value_tv = (TextView) root.findViewById(R.id.coupon_date_value_tv);
			coupon_range_value_tv = (TextView) root.findViewById(R.id.coupon_range_value_tv);
			coupon_sn_value_tv = (TextView) root.findViewById(R.id.coupon_sn_value_tv);
			coupon_select_v = root.findViewById(R.id.coupon_select_v);
			coupon_useless_overlay_v = root.findViewById(R.id.coupon_useless_overlay_v);
			coupon_useless_used_tab_v = root.findViewById(R.id.coupon_useless_used_tab_v);
			coupon_useless_expired_tab_v = root.findViewById(R.id.coupon_useless_expired_tab_v);
		}
	}

	public static class CouponSectionViewHolder {
		public TextView label_TV;

		public CouponSectionViewHolder(View root) {
			label_TV = (TextView) root.findViewById(R.id.coupon_section_tv);
		}
	}

	/**
	 * One list row: type is TYPE_ITEM or TYPE_SECTION, and data is a CouponItem for items and the
	 * header String for sections, matching the casts in setItemData and setSectionData.
	 */
	public static class ViewData {
		public static final int TYPE_ITEM = 0;
		public static final int TYPE_SECTION = 1;
		public static final int TYPE_COUNT = 2;

		public int type;
		public Object data;

		public ViewData(int type, Object data) {
			this.type = type;
			this.data = data;
		}
	}
}
