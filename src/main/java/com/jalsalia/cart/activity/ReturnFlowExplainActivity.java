/*
 * Shows the return process as a static layout with three clickable spots: two help entries that
 * open explanatory dialogs, and a success entry that closes the screen. The activity is itself the
 * click listener, and onClick tells the views apart by id. No data is loaded, so initData has
 * nothing to do.
 */
package com.jalsalia.cart.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalsalia.cart.R;
import com.jalsalia.cart.activity.base.BaseActivity;
import com.jalsalia.cart.customui.dialog.CustomDialogBuilder;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;

public class ReturnFlowExplainActivity extends BaseActivity implements View.OnClickListener {

	protected View return_goods_explain_V;
	protected View return_arrive_time_explain_V;

	protected TextView return_success_TV;

	@Override
	protected int provideLayoutResId() {
		return R.layout.return_info_flow_layout;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		SimpleTitleBar mSimpleTitleBar = SimpleTitleBar.from(findViewById(R.id.titlebar))
				.title(R.string.return_flow_explaint_title).leftSide().icon(R.drawable.titlebar_back).build();

		mSimpleTitleBar.leftSide().click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leftSideClick(v);
			}
		}).build();

		// These ids must match the ones checked in onClick, or taps on the views are ignored.
		return_goods_explain_V = findViewById(R.id.step3_help_goods_explain);
		return_arrive_time_explain_V = findViewById(R.id.step5_help_arrive_time_explain);
		return_success_TV = (TextView) findViewById(R.id.step5_success);

	}

	protected void showReturnGoodsExplain(View v) {
		// Title, text and button label all come from string resources; the button handler does
		// nothing itself.
		new CustomDialogBuilder(this).title(R.string.return_flow_explaint_goods_title)
				.text(R.string.return_flow_explain_goods_content)
				.midBtn(R.string.know, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).build().show();
	}

	protected void showArriveTimeExplain(View v) {
		new CustomDialogBuilder(this).title(R.string.return_flow_explaint_arrive_time_title)
				.text(R.string.return_flow_explain_arrive_time_content)
				.midBtn(R.string.know, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).build().show();
	}

	/**
	 * Tapping the success step simply closes the explanation.
	 */
	protected void clickReturnSuccess(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {

		// Any id other than the three listed falls through without action.
		int viewId = v.getId();
		if (viewId == R.id.step3_help_goods_explain) {
			showReturnGoodsExplain(v);
		} else if (viewId == R.id.step5_help_arrive_time_explain) {
			showArriveTimeExplain(v);
		} else if (viewId == R.id.step5_success) {
			clickReturnSuccess(v);
		}

	}

	@Override
	protected void initListener() {
		// All three views share this activity as their listener, so onClick is the single dispatch
		// point.
		return_goods_explain_V.setOnClickListener(this);
		return_arrive_time_explain_V.setOnClickListener(this);
		return_success_TV.setOnClickListener(this);
	}

	protected void leftSideClick(View v) {
		finish();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

}
