/*
 * Confirms a submitted return and shows where to send the goods, using the address
 * ReturnController already holds in its returnAddress field rather than fetching one. initView
 * builds the title bar and looks up the views, initListener wires the two buttons, and initData
 * fills the notice from an HTML string resource and the four address lines. Both title bar sides
 * close the screen. One button goes home through CartSupport, and the other asks ReturnController
 * to show the return flow explanation.
 */
package com.jalsalia.cart.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.activity.base.BaseActivity;
import com.jalsalia.cart.control.ReturnController;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.cart.model.entity.ReturnAddress;

public class ReturnFinishActivity extends BaseActivity {

	protected TextView return_notice_tips_TV;// 须知

	protected TextView return_info_consignee_TV;
	protected TextView return_info_address_TV;
	protected TextView return_info_postcode_TV;
	protected TextView return_info_phone_TV;

	protected Button go_home_btn;
	protected Button return_info_des;

	@Override
	protected int provideLayoutResId() {
		return R.layout.return_success_layout;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		SimpleTitleBar mSimpleTitleBar = SimpleTitleBar.from(findViewById(R.id.titlebar)).title("提交成功").leftSide()
				.icon(R.drawable.titlebar_back).build().rightSide().text("完成")
				.leftIcon(R.drawable.topbar_icon_submit_normal).build();

		mSimpleTitleBar.leftSide().click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leftSideClick(v);
			}
		}).build();

		mSimpleTitleBar.rightSide().click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rightSideClick(v);
			}
		}).build();

		// Views are looked up here, so initListener and initData depend on this having run first;
		// otherwise the buttons and text views would still be null.
		return_notice_tips_TV = (TextView) findViewById(R.id.return_notice_tips);
		return_info_consignee_TV = (TextView) findViewById(R.id.return_info_consignee);
		return_info_address_TV = (TextView) findViewById(R.id.return_info_address);
		return_info_postcode_TV = (TextView) findViewById(R.id.return_info_postcode);
		return_info_phone_TV = (TextView) findViewById(R.id.return_info_phone);

		go_home_btn = (Button) findViewById(R.id.go_home_btn);
		return_info_des = (Button) findViewById(R.id.return_info_des);
	}

	@Override
	protected void initListener() {
		go_home_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				goHomeClick(view);
			}
		});

		return_info_des.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				returnInfoDesClick(view);
			}
		});
	}

	protected void leftSideClick(View v) {
		finish();
	}

	/**
	 * The finish action on the right does the same as the back button: it only closes this screen.
	 */
	protected void rightSideClick(View v) {
		finish();
	}

	protected void goHomeClick(View v) {
		CartSupport.goHome(this);
	}

	protected void returnInfoDesClick(View v) {
		ReturnController.getInstance().showFlowExplain(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		ReturnAddress returnAddress = ReturnController.getInstance().returnAddress;

		// Html.fromHtml turns the markup in the string resource into styled text before it is set.
		return_notice_tips_TV.setText(Html.fromHtml(getString(R.string.return_notice_content2)));
		// With no stored address the four lines keep their layout text; the email is not shown on
		// this screen.
		if (returnAddress != null) {
			return_info_consignee_TV.setText(formalValue(returnAddress.consignee));
			return_info_address_TV.setText(formalValue(returnAddress.address));
			return_info_postcode_TV.setText(formalValue(returnAddress.postCode));
			return_info_phone_TV.setText(formalValue(returnAddress.telephone));
		}
	}

	protected String formalValue(String s) {
		// Maps null to "" so setText never gets null, while non-empty values pass unchanged.
		return TextUtils.isEmpty(s) ? "" : s;
	}

}
