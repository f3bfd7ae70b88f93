/*
 * Shows the checkout address choices as a single-select list, checking a row's radio button when
 * its address equals the one the callback reports as selected. The constructor attaches the
 * adapter to the given ListView as both its adapter and its item click listener, so creating it is
 * enough to wire the list. Row taps, radio taps and edit taps are forwarded to AddressListCallback
 * with the row position and AddressInfo, which bindView stores as view tags. Selection state is
 * not kept here; the callback owns it, and a row shows a change only when it is bound again.
 */
package com.jalsalia.cart.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.synerel.base.adapter.AbsResLayoutAdapter;
import com.jalsalia.cart.R;
import com.jalsalia.cart.manager.AddressManager;
import com.jalsalia.cart.model.entity.AddressInfo;

public class CheckoutAddressAdapter extends
		AbsResLayoutAdapter<AddressInfo, CheckoutAddressAdapter.ViewHolder> implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Tag keys for the row root, the row position and the row's AddressInfo; onClick reads back
	 * TAG_POS and TAG_DATA.
	 */
	private final int TAG_ROOT_VIEW = (0x45 << 24) | 0x000000;
	private final int TAG_POS = (0x45 << 24) | 0x000001;
	private final int TAG_DATA = (0x45 << 24) | 0x000002;
	private AddressListCallback mAddressListCallback;

	private AddressManager mAddressManager;

	public CheckoutAddressAdapter(Context context, ListView listView,
			AddressListCallback callback) {
		super(context);
		mAddressManager = AddressManager.getInstance();
		this.mAddressListCallback = callback;
		// The ListView gets this adapter and its item click listener right away, so the caller
		// does not wire them separately.
		listView.setAdapter(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected int provideLayoutResId() {
		return R.layout.checkout_address_item;
	}

	@Override
	protected ViewHolder newHolder(int position, View contentView) {
		ViewHolder holder = new ViewHolder();
		holder.mName_TV = (TextView) contentView
				.findViewById(R.id.consignee_item_name_tv);
		holder.mMobile_TV = (TextView) contentView
				.findViewById(R.id.consignee_item_mobile_tv);
		holder.mAddress_TV = (TextView) contentView
				.findViewById(R.id.consignee_item_address_tv);
		holder.mTransport_TV = (TextView) contentView
				.findViewById(R.id.consignee_item_transport_tv);
		holder.mSelState_RB = (RadioButton) contentView
				.findViewById(R.id.consignee_item_selstate_rb);
		holder.mArrow_Layout = contentView
				.findViewById(R.id.consignee_item_arrow_llt);
		holder.mEdit_Layout = contentView
				.findViewById(R.id.consignee_item_edit_llt);
		holder.mSelState_RB.setVisibility(View.VISIBLE);
		holder.mSelState_RB.setClickable(false);
		
		// Every row shows the edit control and hides the arrow.
		holder.mEdit_Layout.setVisibility(View.VISIBLE);
		holder.mArrow_Layout.setVisibility(View.GONE);
		
		return holder;
	}

	@Override
	protected void bindView(ViewHolder holder, AddressInfo data, int position,
			View view) {
		view.setTag(TAG_ROOT_VIEW, view);
		// Equality is decided by AddressInfo.equals against the callback's current choice; by the
		// equals contract, a null selection leaves every row unchecked.
		boolean isChecked = data.equals(this.mAddressListCallback.getSelectedAddress());
		holder.mSelState_RB.setChecked(isChecked);
		// Position and data are tagged again on each bind because holders are recycled between
		// positions.
		holder.mSelState_RB.setTag(TAG_POS, position);
		holder.mSelState_RB.setTag(TAG_DATA, data);
		holder.mSelState_RB.setOnClickListener(this);
		holder.mEdit_Layout.setTag(TAG_POS , position);
		holder.mEdit_Layout.setTag(TAG_DATA, data);
		holder.mEdit_Layout.setOnClickListener(this);
		
		holder.mName_TV.setText(data.getConsignee());
		holder.mMobile_TV.setText(data.getMobile());
		
		//设置省市区地址详细
		holder.mAddress_TV.setText(AddressManager
				.getFullAddressName(data));
		
		// 提示运送时长
		String day = AddressManager.getTransportDayHintText(data.getTransportDay());
		// An empty or null hint clears and hides the transport line, and any other hint is shown,
		// so a recycled row never keeps the previous address's state.
		if (TextUtils.isEmpty(day)) {
				holder.mTransport_TV.setText(null);
				holder.mTransport_TV.setVisibility(View.GONE);
		} else {
			holder.mTransport_TV.setText(day);
			holder.mTransport_TV.setVisibility(View.VISIBLE);
		}
		
	}

	public void onClick(View view) {
		// Without a callback, all clicks are ignored.
		if (this.mAddressListCallback != null) {
			if (view.getId() == R.id.consignee_item_arrow_llt) {
				this.mAddressListCallback.onArrowUpClick();
			} else if (view.getId() == R.id.consignee_item_edit_llt) {
				this.mAddressListCallback.onEditClick((Integer) view.getTag(TAG_POS), (AddressInfo) view.getTag(TAG_DATA));
			} else if(view.getId() == R.id.consignee_item_selstate_rb){
				// A radio-button tap reports onItemClick even when that address is already
				// selected, unlike a row tap handled in the list's onItemClick.
				this.mAddressListCallback.onItemClick((Integer) view.getTag(TAG_POS), (AddressInfo) view.getTag(TAG_DATA));
			}
		}
	}

	class ViewHolder {
		TextView mName_TV;
		TextView mMobile_TV;
		TextView mAddress_TV;
		TextView mTransport_TV;
		RadioButton mSelState_RB;
		View mArrow_Layout;
		View mEdit_Layout;
	}

	/**
	 * Implemented by the host screen: getSelectedAddress is queried on every bind and on each row
	 * tap, while the other methods receive the clicks.
	 */
	public static abstract interface AddressListCallback {
		public abstract AddressInfo getSelectedAddress();

		public abstract void onItemClick(int position, AddressInfo data);

		public abstract void onEditClick(int position, AddressInfo data);

		public abstract void onArrowUpClick();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (this.mAddressListCallback != null){
			AddressInfo data = getItem(position);
			boolean isChecked = data.equals(this.mAddressListCallback.getSelectedAddress());
			// Tapping the row of the already-selected address does nothing, so the callback hears
			// about row taps only when the selection changes.
			if(!isChecked){
				this.mAddressListCallback.onItemClick(position, data);
			}
		}
	}
}
