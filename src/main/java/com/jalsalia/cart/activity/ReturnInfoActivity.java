/*
 * Shows the refund breakdown and the return address for the current order's return. initData shows
 * progress and asks ReturnController for the detail. MyReceiver reacts to the success or failure
 * broadcast by reading currentReturnDetail and hiding progress. setData fills two sections
 * independently: the amount block and the address block are each hidden when their part of the
 * detail is null, and shown and filled otherwise. The total row works as a toggle that opens or
 * closes the amount breakdown beneath it.
 */
package com.jalsalia.cart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.base.LocalBroadcasts;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.activity.base.BaseActivity;
import com.jalsalia.cart.control.OrderController;
import com.jalsalia.cart.control.ReturnActionConstants;
import com.jalsalia.cart.control.ReturnController;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.cart.model.entity.ReturnDetail;

public class ReturnInfoActivity extends BaseActivity {
	/**
	 * Amount fields; each receives a string from ReturnDetail.returnAmount as it is, with no
	 * number formatting here.
	 */
	protected TextView return_total_TV;
	protected TextView return_goods_total_gold_TV;
	protected TextView return_active_TV;
	protected TextView return_coupon_TV;
	protected TextView freight_TV;
	protected TextView return_freight_TV;
	protected TextView return_vip_TV;
	protected TextView return_old_road_TV;
	protected TextView return_gift_card_TV;

	protected TextView return_name_TV;
	protected TextView return_post_TV;
	protected TextView return_phone_TV;
	protected TextView return_email_TV;
	protected TextView return_address_TV;

	/**
	 * Arrow next to the total, switched between up and down images to match whether the breakdown
	 * is open.
	 */
	protected ImageView return_total_arrow_IV;

	/**
	 * Clickable total row that toggles the breakdown held in return_gold_info_LL.
	 */
	protected View return_total_warp_LL;
	protected View return_gold_info_LL;

	/**
	 * Section containers, each hidden as a whole when the matching part of the detail is missing.
	 */
	protected View return_info_amount_Layout;
	protected View return_info_address_Layout;

	/**
	 * The same instance is registered in initView and unregistered in onDestroy.
	 */
	protected MyReceiver receiver = new MyReceiver();

	@Override
	protected int provideLayoutResId() {
		return R.layout.return_info_layout_sdk;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		// Must be registered before initData sends the request so the reply broadcast can reach
		// it.
		LocalBroadcasts.registerLocalReceiver(receiver, ReturnActionConstants.RETURN_DETAIL_SUCCESS,
				ReturnActionConstants.RETURN_DETAIL_FAILED);

		SimpleTitleBar mSimpleTitleBar = SimpleTitleBar.from(findViewById(R.id.titlebar)).title("退货信息").leftSide()
				.icon(R.drawable.titlebar_back).build();

		mSimpleTitleBar.leftSide().click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leftSideClick(v);
			}
		}).build();
		return_total_warp_LL = findViewById(R.id.return_total_warp_ll);
		return_total_arrow_IV = (ImageView) findViewById(R.id.return_total_arrow_iv);
		return_gold_info_LL = findViewById(R.id.return_gold_info_ll);
		return_total_TV = (TextView) findViewById(R.id.return_total_tv);
		return_goods_total_gold_TV = (TextView) findViewById(R.id.return_goods_total_gold_tv);
		return_active_TV = (TextView) findViewById(R.id.return_active_tv);
		return_coupon_TV = (TextView) findViewById(R.id.return_coupon_tv);

		freight_TV = (TextView) findViewById(R.id.freight_tv);
		return_freight_TV = (TextView) findViewById(R.id.return_freight_tv);
		return_vip_TV = (TextView) findViewById(R.id.return_vip_tv);
		return_old_road_TV = (TextView) findViewById(R.id.return_old_road_tv);
		return_gift_card_TV = (TextView) findViewById(R.id.return_gift_card_tv);

		return_name_TV = (TextView) findViewById(R.id.return_name_tv);
		return_post_TV = (TextView) findViewById(R.id.return_post_tv);
		return_phone_TV = (TextView) findViewById(R.id.return_phone_tv);
		return_email_TV = (TextView) findViewById(R.id.return_email_tv);
		return_address_TV = (TextView) findViewById(R.id.return_address_tv);

		return_info_amount_Layout = findViewById(R.id.return_info_amount_layout);
		return_info_address_Layout = findViewById(R.id.return_info_address_layout);
	}

	@Override
	protected void initListener() {
		return_total_warp_LL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The new state is derived from the current one: if the breakdown is not VISIBLE
				// (GONE or INVISIBLE) it opens, otherwise it closes, so each tap flips it.
				expand(view, return_gold_info_LL.getVisibility() != View.VISIBLE);
			}
		});
	}

	protected void leftSideClick(View v) {
		finish();
	}

	/**
	 * Using GONE rather than INVISIBLE frees the breakdown's space when it is closed, and the
	 * arrow image is kept in step with that state.
	 */
	protected void expand(View v, boolean expand) {
		if (expand) {
			return_gold_info_LL.setVisibility(View.VISIBLE);
			return_total_arrow_IV.setImageResource(R.drawable.consignee_item_arrow_up);
		} else {
			return_gold_info_LL.setVisibility(View.GONE);
			return_total_arrow_IV.setImageResource(R.drawable.consignee_item_arrow_down);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		CartSupport.showProgress(this);
		// Needs a current order in OrderController, since its orderSn is read without a check.
		ReturnController.getInstance().getReturnDetail(this, OrderController.getInstance().getCurrentOrder().orderSn);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcasts.unregisterLocalReceiver(receiver);
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ReturnActionConstants.RETURN_DETAIL_SUCCESS.equals(action)) {
				// The detail comes from the controller's shared field; if it is null, both
				// sections keep their previous state.
				ReturnDetail returnDetail = ReturnController.getInstance().currentReturnDetail;
				if (returnDetail != null)
					setData(returnDetail);
			} else if (ReturnActionConstants.RETURN_DETAIL_FAILED.equals(action)) {
			}
			// Runs for success, failure or any other delivered action, so progress is cleared on
			// either reply.
			CartSupport.hideProgress(ReturnInfoActivity.this);
		}
	}

	protected void setData(ReturnDetail returnDetail) {
		// For example, a detail with returnAmount null and returnAddress set hides the amount
		// section and shows only the address, because the two checks do not depend on each other.
		if (returnDetail.returnAmount == null)
			return_info_amount_Layout.setVisibility(View.GONE);
		else {
			return_info_amount_Layout.setVisibility(View.VISIBLE);

			return_total_TV.setText(formalValue(returnDetail.returnAmount.totalMoney));
			return_goods_total_gold_TV.setText(formalValue(returnDetail.returnAmount.totalGoodsMoney));
			return_active_TV.setText(formalValue(returnDetail.returnAmount.activeFavMoney));
			return_coupon_TV.setText(formalValue(returnDetail.returnAmount.couponMoney));

			freight_TV.setText(formalValue(returnDetail.returnAmount.returnCarriage));
			return_freight_TV.setText(formalValue(returnDetail.returnAmount.returnBackCarriage));
			return_vip_TV.setText(formalValue(returnDetail.returnAmount.returnSurplus));
			return_old_road_TV.setText(formalValue(returnDetail.returnAmount.returnMoney));
			return_gift_card_TV.setText(formalValue(returnDetail.returnAmount.returnGifCard));
		}

		if (returnDetail.returnAddress == null)
			return_info_address_Layout.setVisibility(View.GONE);
		else {
			return_info_address_Layout.setVisibility(View.VISIBLE);
			return_name_TV.setText(formalValue(returnDetail.returnAddress.consignee));
			return_post_TV.setText(formalValue(returnDetail.returnAddress.postCode));
			return_phone_TV.setText(formalValue(returnDetail.returnAddress.telephone));
			return_email_TV.setText(formalValue(returnDetail.returnAddress.email));
			// Only the address line gets a fixed label prefix; the other fields show the bare
			// value, and an empty address still shows the label.
			return_address_TV.setText("退货地址:  " + formalValue(returnDetail.returnAddress.address));
		}
	}

	protected String formalValue(String s) {
		// Both null and "" become "", so no TextView is given null.
		return TextUtils.isEmpty(s) ? "" : s;
	}

}
