/*
 * Adapter for a grouped list of HouseResult rows shown in a PinnedHeaderListView. Each row shows
 * its province name, and the first row of each run of equal area names also shows that area as a
 * title, with a divider above every title except the top one. The adapter sets itself as the
 * list's scroll listener and forwards the first visible position, so the list can ask for the
 * pinned header's state and text. notifySelected copies a map keyed by position and redraws the
 * list. onDestory empties the list, which the caller also holds.
 */
package com.jalsalia.vsma.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.model.HouseResult;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;

public class WareAdapter extends BaseAdapter implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ListView mListView;
	private ArrayList<HouseResult> houseList;
	private int mGroupLayoutId;

	private HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

	public WareAdapter(Context context, ListView listView, ArrayList<HouseResult> houseList) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListView = listView;
		this.houseList = houseList;
		// Replaces any scroll listener already set on the list.
		this.mListView.setOnScrollListener(this);
	}

	/**
	 * Copies the entries instead of keeping the caller's map, so later changes to that map have no
	 * effect until the next call.
	 */
	public void notifySelected(HashMap<Integer, Integer> selectedmMap) {
		map.clear();
		map.putAll(selectedmMap);
		notifyDataSetChanged();

	}

	/**
	 * True only for a list that is non-null and non-empty.
	 */
	public boolean getList() {
		if (houseList != null && houseList.size() > 0) {
			return true;
		}
		return false;
	}

	public void stop() {

	}

	/**
	 * Clears in place the list object given to the constructor, so the caller's reference sees it
	 * empty too. No change notification is sent from here.
	 */
	public void onDestory() {
		if (Utils.isNull(houseList)) {
			return;
		}
		houseList.clear();
	}

	public void resume() {
	}

	public void pause() {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewCache vc;
		// A row is inflated once and then reused. The ViewCache tag keeps its child views, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			vc = new ViewCache();
			convertView = mInflater.inflate(R.layout.address_item, null);
			vc.wareNameTextView = (TextView) convertView.findViewById(R.id.areaName);
			vc.titleTextView = (TextView) convertView.findViewById(R.id.brand_name_title);
			vc.titleLayout = (LinearLayout) convertView.findViewById(R.id.brand_title);
			vc.v_view = convertView.findViewById(R.id.area_divider);
			convertView.setTag(vc);
		} else {
			vc = (ViewCache) convertView.getTag();
		}

		if (!Utils.isNull(map.get(position))) {

		}

		HouseResult resut = getItem(position);

		vc.wareNameTextView.setText(String.valueOf(resut.getProvince_name()));
		if (needTitle(position)) {
			vc.titleTextView.setText(resut.getArea_name());
			vc.titleLayout.setVisibility(View.VISIBLE);
			// The divider separates a section from the one above it, so the top row's title has
			// none.
			if (position == 0) {
				vc.v_view.setVisibility(View.GONE);
			} else {
				vc.v_view.setVisibility(View.VISIBLE);
			}
		} else {
			// A recycled row may carry a visible title or divider from an earlier position, so
			// both are hidden here.
			vc.titleLayout.setVisibility(View.GONE);
			vc.v_view.setVisibility(View.GONE);
		}
		return convertView;

	}

	@Override
	public int getCount() {
		return (houseList != null && houseList.size() > 0) ? houseList.size() : 0;
	}

	@Override
	public HouseResult getItem(int position) {
		return houseList != null ? houseList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// pause and resume are empty, so the scroll state has no effect.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			pause();
		} else {
			resume();
		}

	}

	private class ViewCache {
		public TextView wareNameTextView;
		public TextView titleTextView;
		public LinearLayout titleLayout;
		public View v_view;
	}

	// 0: header hidden, 1: header visible, 2: header pushed up by the next section
	@Override
	public int getPinnedHeaderState(int position) {
		// Example: with areas A, A, B, position 0 gives 1, position 1 gives 2 because the next row
		// starts B, and position 2 gives 1.
		if (getCount() == 0) {
			return 0;
		}

		if (position < 0) {
			return 0;
		}
		if (isMove(position)) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// Uses the area of the given row. A null or empty area leaves the header's previous text
		// in place.
		HouseResult itemEntity = getItem(position);
		String headerValue = itemEntity.getArea_name();

		if (!TextUtils.isEmpty(headerValue)) {
			TextView headerTextView = (TextView) header.findViewById(R.id.brand_name_title);
			headerTextView.setText(headerValue);
		}
	}

	/**
	 * Position 0 always gets a title. A later row gets one only when its area name and the
	 * previous row's are both non-null and differ, so a null area never starts a section.
	 */
	private boolean needTitle(int position) {
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}
		HouseResult currentEntity = getItem(position);
		HouseResult previousEntity = getItem(position - 1);
		if (null == currentEntity || null == previousEntity) {
			return false;
		}
		String currentTag = currentEntity.getArea_name();
		String previousTag = previousEntity.getArea_name();
		if (null == previousTag || null == currentTag) {
			return false;
		}
		return !currentTag.equals(previousTag);
	}

	private boolean isMove(int position) {
		// Checked before any getItem call, because getItem(position + 1) past the end would throw
		// from ArrayList.get. As a result the last row is never pushed.
		if (position + 1 >= getCount()) {
			return false;
		}
		HouseResult currentEntity = getItem(position);
		HouseResult nextEntity = getItem(position + 1);
		if (null == currentEntity || null == nextEntity) {
			return false;
		}
		String currentTag = currentEntity.getArea_name();
		String nextTag = nextEntity.getArea_name();
		if (null == currentTag || null == nextTag) {
			return false;
		}
		return !currentTag.equals(nextTag);
	}

}
