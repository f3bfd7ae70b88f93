/*
 * Popup selection list of transport-day options, filled from AddressManager.TRANS in array order
 * and showing each value as AddressManager's hint text rather than the raw string.
 */
package com.jalsalia.cart.adapter;

import android.content.Context;
import android.view.View;

import com.jalsalia.cart.manager.AddressManager;

public class TransportDayAdapter extends DefPopupSelectWindowAdapter<String> {


	public TransportDayAdapter(Context context) {
		super(context);
		for (int i = 0; i < AddressManager.TRANS.length; i++) {
			appendData(AddressManager.TRANS[i]);
		}
	}

	@Override
	protected CharSequence getName(String data, int position, View convertView) {
		return AddressManager.getTransportDayHintText(data);
	}
}
