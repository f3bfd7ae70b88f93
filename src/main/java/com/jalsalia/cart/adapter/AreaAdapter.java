/*
 * Lists area level items in the shared popup selection layout, labelling each row with the item's
 * name only.
 */
package com.jalsalia.cart.adapter;

import android.content.Context;
import android.view.View;

import com.jalsalia.cart.model.entity.AreaLevelItem;

public class AreaAdapter extends
		DefPopupSelectWindowAdapter<AreaLevelItem> {

	public AreaAdapter(Context context) {
		super(context);
	}

	@Override
	protected CharSequence getName(AreaLevelItem data, int position, View view) {
		return data.getName();
	}
}
