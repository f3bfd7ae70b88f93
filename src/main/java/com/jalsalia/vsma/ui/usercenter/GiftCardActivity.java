/*
 * Shows the gift card layout and sets its title from the account_gifts string resource.
 */
package com.jalsalia.vsma.ui.usercenter;

import android.os.Bundle;
import android.widget.TextView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.common.BaseActivity;

public class GiftCardActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftcard_layout);
		TextView mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(getResources().getText(R.string.account_gifts));
	}

}
