/*
 * Shows each saved address as a row with consignee, mobile number and full address, plus edit and
 * delete controls. bindView stores the row's AddressInfo on both controls under TAG_DATA, so one
 * shared click listener can tell which address was tapped. Edit goes straight to the
 * CheckoutController. Delete first asks for confirmation, then shows progress and requests
 * deletion by address id. The host screen calls onActivityResume and onActivityPause in pairs, so
 * the receiver that shows a toast after a single delete is registered only between them.
 */
package com.jalsalia.cart.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.synerel.base.LocalBroadcasts;
import com.synerel.base.adapter.AbsResLayoutAdapter;
import com.synerel.base.utils.ToastUtils;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.control.CheckoutController;
import com.jalsalia.cart.customui.dialog.CustomDialogBuilder;
import com.jalsalia.cart.manager.AddressManager;
import com.jalsalia.cart.model.entity.AddressInfo;
import com.jalsalia.cart.model.result.CheckoutActionConstants;

public class AddressListAdapter extends
		AbsResLayoutAdapter<AddressInfo, AddressListAdapter.ViewHolder> {
	/**
	 * Key under which bindView attaches each row's AddressInfo to its edit and delete views; the
	 * click listener reads it back with the same key.
	 */
	private final int TAG_DATA = (0xff << 24) | 0x000001;
	private CheckoutController mCheckoutController;
	/**
	 * Every row shares this listener, so it finds the target address only through the TAG_DATA tag
	 * on the clicked view, not through the list position.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.addresslist_item_edit_layout) {
				mCheckoutController.modifyAddress(getContext(), (AddressInfo) v
						.getTag(TAG_DATA));
			} else if (v.getId() == R.id.addresslist_item_del_layout) {
				CustomDialogBuilder builder = new CustomDialogBuilder(
						getContext());
				// Only the left, confirming button starts the deletion; the right button is built
				// with no listener.
				builder.text("删除此地址吗？")
						.leftBtn("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Progress is shown before the delete request is sent with the
								// address id read from the clicked view's tag.
								CartSupport.showProgress(getContext());
								mCheckoutController.requestDeleteAddress(
										getContext(),
										((AddressInfo) v.getTag(TAG_DATA))
												.getAddressId());
							}
						}).rightBtn("取消", null).build().show();
			}
		}
	};

	/*
	 * 单个删除
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The receiver is registered for this action alone, and any other action is ignored.
			if (CheckoutActionConstants.ADDRESS_SINGLE_DELETE.equals(action)) {
				ToastUtils.showToast(R.string.checkout_address_opsuc_delete);
			}

		}
	};

	public AddressListAdapter(Context context, CheckoutController controller) {
		super(context);
		mCheckoutController = controller;
	}

	@Override
	protected int provideLayoutResId() {
		return R.layout.addresslist_item;
	}

	@Override
	protected ViewHolder newHolder(int position, View contentView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.mName_TV = (TextView) contentView
				.findViewById(R.id.addresslist_item_name_tv);
		viewHolder.mMobile_TV = (TextView) contentView
				.findViewById(R.id.addresslist_item_mobile_tv);
		viewHolder.mAddress_TV = (TextView) contentView
				.findViewById(R.id.addresslist_item_address_tv);
		viewHolder.mEdit_V = contentView
				.findViewById(R.id.addresslist_item_edit_layout);
		viewHolder.mDel_V = contentView
				.findViewById(R.id.addresslist_item_del_layout);
		return viewHolder;
	}

	@Override
	protected void bindView(ViewHolder holder, AddressInfo data, int position,
			View view) {
		holder.mName_TV.setText(data.getConsignee());
		holder.mMobile_TV.setText(data.getMobile());
		// AddressManager builds the address line from the whole AddressInfo rather than from a
		// single field.
		holder.mAddress_TV
				.setText(AddressManager.getFullAddressName(data));
		// Listener and tag are set again on every bind because holders are reused for other
		// positions; a stale tag would edit or delete the wrong address.
		holder.mEdit_V.setOnClickListener(this.mListener);
		holder.mEdit_V.setTag(TAG_DATA, data);
		holder.mDel_V.setOnClickListener(this.mListener);
		holder.mDel_V.setTag(TAG_DATA, data);
	}

	class ViewHolder {
		TextView mName_TV;
		TextView mMobile_TV;
		TextView mAddress_TV;
		View mEdit_V;
		View mDel_V;
	}

	/**
	 * Registers for the single-delete broadcast; each call should be matched by onActivityPause so
	 * the receiver is not left registered.
	 */
	public void onActivityResume() {
		LocalBroadcasts.registerLocalReceiver(this.mReceiver,
				CheckoutActionConstants.ADDRESS_SINGLE_DELETE);
	}

	public void onActivityPause() {
		LocalBroadcasts.unregisterLocalReceiver(this.mReceiver);
	}
}
