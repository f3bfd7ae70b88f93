/*
 * Shows the not-found layout, whose single button leads home.
 */
package com.jalsalia.vsma.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.helper.ActivityHelper;

/**
 * 商品不存在提示页，由 BaseActivity.itemNotFound() 打开。"返回首页" closes the screen that opened it
 * (broadcast item_not_found_show_home) and goes home.
 */
public class ItemNotFoundActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_not_found);
		findViewById(R.id.go_home_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The broadcast goes out before navigating so the opening screen can close itself;
				// this screen finishes last so it does not stay on the back stack.
				sendBroadcast(new Intent("item_not_found_show_home"));
				ActivityHelper.goToHome(ItemNotFoundActivity.this);
				finish();
			}
		});
	}
}
