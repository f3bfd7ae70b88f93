/*
 * Renders a countdown row for a sale that ends at mSellTimeTo, feeding the time left to a
 * RapidProductListTickText and starting it. One holder is stored per call in mHolder, so the field
 * always refers to the most recently bound row.
 */
package com.jalsalia.vsma.ui.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.util.TimeUtils;
import com.jalsalia.vsma.view.RapidProductListTickText;

public class TimerPresenter implements Presenter {
	private int mSellTimeFrom;

	private int mSellTimeTo;
	private ViewHolder mHolder;

	public TimerPresenter(int time_from, int time_to) {
		mSellTimeFrom = time_from;
		mSellTimeTo = time_to;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.brands_list_item_time,
					parent, false);
			mHolder.mTimeTex = (TextView) convertView
					.findViewById(R.id.txt_time_broadcast);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// An end time of zero or less hides the countdown.
		if (mSellTimeTo > 0) {
			try {
				long current = TimeUtils.getSystemTimeFixed();
				// An end time already passed is clamped to 0, so the countdown shows zero rather
				// than going negative.
				long diff = mSellTimeTo - current;
				if (diff <= 0) {
					diff = 0;
				}
				if (diff >= 0) {
					// The cast requires txt_time_broadcast to be a RapidProductListTickText; if it
					// is not, the exception is caught and the countdown is hidden.
					mHolder.mTimeTex.setVisibility(View.VISIBLE);
					((RapidProductListTickText) mHolder.mTimeTex).init(diff);

					((RapidProductListTickText) mHolder.mTimeTex).start();
				} else {
					mHolder.mTimeTex.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHolder.mTimeTex.setVisibility(View.GONE);
			}
		} else {
			mHolder.mTimeTex.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class ViewHolder {
		public TextView mTimeTex;
	}
}
