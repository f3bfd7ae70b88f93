/*
 * Shows the return address for the current order's return. initData shows a progress indicator and
 * asks ReturnController for the return detail of the current order's number. The reply arrives as
 * a local broadcast caught by MyReceiver, which reads the detail the controller stored in
 * currentReturnDetail and fills the five address text views. The receiver is registered in
 * initView and unregistered in onDestroy, and progress is hidden on either outcome.
 */
package com.jalsalia.cart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

public class ReturnExplainActivity extends BaseActivity {

	protected TextView return_name_TV;
	protected TextView return_post_TV;
	protected TextView return_phone_TV;
	protected TextView return_email_TV;
	protected TextView return_address_TV;

	/**
	 * Created with the activity, so the same instance is registered in initView and unregistered
	 * in onDestroy.
	 */
	protected MyReceiver receiver = new MyReceiver();

	@Override
	protected int provideLayoutResId() {
		return R.layout.return_explain_layout_sdk;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		// Listens for both the success and the failure action so the progress shown in initData is
		// cleared either way; registration has to be in place before the request is sent, or the
		// reply could be missed.
		LocalBroadcasts.registerLocalReceiver(receiver, ReturnActionConstants.RETURN_DETAIL_SUCCESS,
				ReturnActionConstants.RETURN_DETAIL_FAILED);

		SimpleTitleBar mSimpleTitleBar = SimpleTitleBar.from(findViewById(R.id.titlebar)).title("退货说明").leftSide()
				.icon(R.drawable.titlebar_back).build();

		mSimpleTitleBar.leftSide().click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leftSideClick(v);
			}
		}).build();

		return_name_TV = (TextView) findViewById(R.id.return_name_tv);
		return_post_TV = (TextView) findViewById(R.id.return_post_tv);
		return_phone_TV = (TextView) findViewById(R.id.return_phone_tv);
		return_email_TV = (TextView) findViewById(R.id.return_email_tv);
		return_address_TV = (TextView) findViewById(R.id.return_address_tv);
	}

	@Override
	protected void initListener() {
	}

	protected void leftSideClick(View v) {
		finish();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		CartSupport.showProgress(this);
		// Needs a current order in OrderController, since its orderSn is read without a check; the
		// answer comes back only through the receiver.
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
				// The result is read from the controller's shared field, not from the intent; a
				// null detail leaves the views unchanged.
				ReturnDetail returnDetail = ReturnController.getInstance().currentReturnDetail;
				if (returnDetail != null)
					setData(returnDetail);
			} else if (ReturnActionConstants.RETURN_DETAIL_FAILED.equals(action)) {
			}
			CartSupport.hideProgress(ReturnExplainActivity.this);
		}
	}

	protected void setData(ReturnDetail returnDetail) {
		// Without a return address nothing is filled, and the views keep their layout text.
		if (returnDetail.returnAddress == null)
			return;
		return_name_TV.setText(formalValue(returnDetail.returnAddress.consignee));
		return_post_TV.setText(formalValue(returnDetail.returnAddress.postCode));
		return_phone_TV.setText(formalValue(returnDetail.returnAddress.telephone));
		return_email_TV.setText(formalValue(returnDetail.returnAddress.email));
		return_address_TV.setText(formalValue(returnDetail.returnAddress.address));
	}

	protected String formalValue(String s) {
		// TextUtils.isEmpty is true for null or zero length, so null becomes "" and a value such
		// as "100" passes through unchanged.
		return TextUtils.isEmpty(s) ? "" : s;
	}

}
