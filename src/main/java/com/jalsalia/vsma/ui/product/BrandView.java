package com.jalsalia.vsma.ui.product;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.exception.NotConnectionException;
import com.jalsalia.vsma.common.exception.ServerErrorException;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.helper.BabyInfoHelper;
import com.jalsalia.vsma.ui.BrandFragment;
import com.jalsalia.vsma.ui.common.NewBaseView;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.XListView;

import java.util.ArrayList;
import java.util.Date;

/**
 * One page of the brand tab (BrandFragment), a sibling of BrandsSaleView without ads and label
 * bar: the brands of one label from brand/list/v1. Channel "1" lists brands on sale (a tap opens
 * the brand detail with the label); channel "6" (the last tab) lists tomorrow's brands with the
 * favourite heart. The "all" tab and the tomorrow tab ask with an empty label, as BrandsSaleView
 * does for its first tab.
 */
public class BrandView extends NewBaseView implements XListView.IXListViewListener, View.OnClickListener {

	private Context mContext;
	private BrandFragment.BrandLabel mLabel;

	private View view;
	private View loadFail;
	private BrandsSaleListAdapter adapter;

	private boolean isRefresh = false;
	private boolean doing = false;
	// BabyInfoHelper's update code when the list was last loaded; -1 before the first load
	private int babyUpdateCode = -1;

	public BrandView(Context context, BrandFragment.BrandLabel label) {
		mContext = context;
		mLabel = label;

		view = LayoutInflater.from(context).inflate(R.layout.new_pulltorefreshview, null);
		listView = (XListView) view.findViewById(R.id.list_refresh_view);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// 没有标签栏
		view.findViewById(R.id.stick_pannel).setVisibility(View.GONE);

		loadFail = view.findViewById(R.id.load_fail);
		view.findViewById(R.id.failed_refresh).setOnClickListener(this);
	}

	public View getView() {
		return view;
	}

	/**
	 * True when there is nothing to show: no adapter yet or an empty one.
	 */
	public boolean getViewAdapterStatus() {
		return adapter == null || adapter.getCount() <= 0;
	}

	/**
	 * `doing` keeps a second load from starting while one runs.
	 */
	public void loadData() {
		if (!doing) {
			doing = true;
			babyUpdateCode = BabyInfoHelper.getInstance(mContext).getBabyUpdateCode();
			new LoadDataTask().execute();
		}
	}

	/**
	 * The brand lists are asked for with the user's baby info, so a loaded page reloads once the
	 * baby info changed since its last load.
	 */
	public void refreshBabyInfo() {
		if (adapter != null && babyUpdateCode != BabyInfoHelper.getInstance(mContext).getBabyUpdateCode()) {
			isRefresh = true;
			loadData();
		}
	}

	private String getLabel() {
		if (mLabel.isAll || "6".equals(mLabel.channelId)) {
			return "";
		}
		return mLabel.label;
	}

	private void showFailView() {
		listView.setVisibility(View.GONE);
		loadFail.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh() {
		super.refresh(mContext);
		isRefresh = true;
		loadData();
	}

	@Override
	public void onLoadMore() {

	}

	private void onComplete() {
		isRefresh = false;
		listView.stopRefresh();
		listView.stopLoadMore();
		Date now = new Date();
		String time = (now.getHours() > 9 ? now.getHours() + "" : "0" + now.getHours()) + ":"
				+ (now.getMinutes() > 9 ? now.getMinutes() + "" : "0" + now.getMinutes());
		listView.setRefreshTime(time);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.failed_refresh) {
			loadData();
		}
	}

	/**
	 * The result is the brand list, or the NotConnectionException/ServerErrorException, or null on
	 * any other failure.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isRefresh) {
				SimpleProgressDialog.show(mContext);
			}
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object obj = null;
			try {
				obj = DataService.getInstance(mContext).getBrandListWithLabel(getLabel(), mLabel.channelId);
			} catch (NotConnectionException e) {
				obj = e;
			} catch (ServerErrorException e) {
				obj = e;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(Object t) {
			SimpleProgressDialog.dismiss();
			doing = false;
			if (t instanceof ArrayList) {
				ArrayList<BrandInfo> result = (ArrayList<BrandInfo>) t;
				if (adapter != null) {
					try {
						adapter.mImageLoader.stopWork();
						adapter.mImageLoader.destroy();
						adapter.mImageLoader = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if ("6".equals(mLabel.channelId)) {
					// 明日上线：headed rows with the favourite heart
					adapter = new BrandsSaleListAdapter(mContext, 0, listView, new ArrayList<BrandInfo>(),
							null, true, null);
					adapter.setTomorrowBrandList(result);
				} else {
					adapter = new BrandsSaleListAdapter(mContext, 0, listView, result, null, true, null);
					adapter.currentLabel = getLabel();
				}
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE);
				loadFail.setVisibility(View.GONE);
			} else {
				showFailView();
			}
			onComplete();
		}
	}
}
