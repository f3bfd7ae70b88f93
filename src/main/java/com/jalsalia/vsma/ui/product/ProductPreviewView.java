/*
 * Shows a pull-to-refresh list of a channel's brand previews, loaded off the UI thread from the
 * first ChannelInfo returned for the child menu's channel id. loadData is reached directly, from a
 * pull-to-refresh, from autoLoadData or from the retry button, and it starts loadDataTask unless
 * one is running. The task returns either the list or a connection or server exception.
 * onPostExecute then installs a new adapter with a one-time header or shows the load-failure view,
 * and in every case ends the refresh through onComplete. isRefresh tells the task whether a
 * pull-to-refresh started the load, in which case the progress dialog is skipped.
 */
package com.jalsalia.vsma.ui.product;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.exception.NotConnectionException;
import com.jalsalia.vsma.common.exception.ServerErrorException;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.AppStartInfo;
import com.jalsalia.vsma.data.model.ChannelInfo;
import com.jalsalia.vsma.ui.common.NewBaseView;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.XListView;

import java.util.ArrayList;
import java.util.Date;

public class ProductPreviewView extends NewBaseView implements AbsListView.OnScrollListener,
		XListView.IXListViewListener , View.OnClickListener{
	private int type;
	private Context mContext;
	/**
	 * Guards addHeaderView so that reloads do not add the header a second time.
	 */
	private boolean haveHead = false;
	private View headView;
	private LayoutInflater inflater;
	private ProductPreListAdapter adapter;
	private boolean isRefresh = false;
	/**
	 * Set by loadData and cleared in onPostExecute, keeping one task in flight.
	 */
	private boolean doing = false;
	private View view;

	private View loadFail;
	/**
	 * Only the childMenu constructor sets this, and the load task reads its channel_id, so loading
	 * needs a view built with a child menu.
	 */
	AppStartInfo.AppChildMenu childMenu;
	
	public ProductPreviewView(Context context, int type, String id,
			String parentId) {
		this.mContext = context;
		this.type = type;
		this.inflater = LayoutInflater.from(mContext);
		initViews();
	}

	public ProductPreviewView(Context context, int type, AppStartInfo.AppChildMenu childMenu){
		// The id strings are passed through but the delegated constructor does not store them;
		// childMenu is assigned after initViews has run.
		this(context,type,String.valueOf(childMenu.id),String.valueOf(childMenu.parentId));
		this.childMenu = childMenu;
	}
	
	private void initViews() {
		view = inflater.inflate(R.layout.new_pulltorefreshview_preview, null);
		headView = inflater.inflate(R.layout.new_preview_head, null);
		listView = (XListView) view.findViewById(R.id.list_refresh_view_preview);
		// Only pull-to-refresh is enabled; onLoadMore is left empty.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		loadFail = view.findViewById(R.id.load_fail);
		view.findViewById(R.id.failed_refresh).setOnClickListener(this);
	}

	public View getView() {
		return view;
	}

	public int getViewType() {
		return type;
	}

	/**
	 * True when nothing has been loaded yet or the adapter is empty, meaning the view still needs
	 * data.
	 */
	public boolean getViewAdapterStatus() {
		if (adapter == null) {
			return true;
		} else if (adapter.getCount() > 0) {
			return false;
		} else {
			return true;
		}
	}

	public void loadData() {
		if (!doing) {
			doing = true;
			new loadDataTask().execute("");
		}
	}

	public void autoLoadData() {

		if (!Utils.isNull(listView)) {
			listView.setSelection(0);
			listView.autoRefresh();
		}
	}

	@Override
	public void backFirstOne() {
		super.backFirstOne();
		if (!Utils.isNull(listView)) {
			listView.setSelection(0);
		}
	}

	@Override
	public void onRefresh() {
		super.refresh(mContext);
		// Marked as a refresh so that onPreExecute skips the progress dialog during a
		// pull-to-refresh.
		isRefresh = true;
		loadData();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private void onComplete() {
		isRefresh = false;
		listView.stopRefresh();
		listView.stopLoadMore();
		Date date = new Date();
		// Zero-pads hours and minutes to two digits, so 9:05 becomes "09:05" and 14:30 stays
		// "14:30".
		String time = (date.getHours() > 9 ? "" + date.getHours() : "0"
				+ date.getHours())
				+ ":"
				+ (date.getMinutes() > 9 ? "" + date.getMinutes() : "0"
						+ date.getMinutes());
		listView.setRefreshTime(time);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.failed_refresh){
			loadData();
		}
	}
	
	class loadDataTask extends AsyncTask<Object, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isRefresh) {
				SimpleProgressDialog.show(mContext);
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			Object res = null;
			try {
				res = DataService.getInstance(mContext).getChannelInfoList(childMenu.channel_id);
			}catch ( NotConnectionException  e) {
				// Connection and server failures are returned rather than thrown so that
				// onPostExecute can show the failure view; other exceptions leave res null, which
				// also shows it.
				return e ;
			} catch (ServerErrorException  e) {
				return e ;
			}catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(Object obj) {

			SimpleProgressDialog.dismiss();
			doing = false;
			if (!Utils.isNull(obj)) {
				if (obj instanceof NotConnectionException) {
					loadFail.setVisibility(View.VISIBLE);
				} else if(obj instanceof ServerErrorException){
					loadFail.setVisibility(View.VISIBLE);
				}else{
					ArrayList<ChannelInfo> list = (ArrayList<ChannelInfo>) obj;
					// Only the first ChannelInfo is used, and only when it has brands; an empty
					// result leaves the current adapter and the failure view's visibility
					// unchanged.
					if (list != null && list.size() != 0 && list.get(0).brandList.size() > 0) {
						if (!haveHead) {
							haveHead = true;
							listView.addHeaderView(headView);
						}
						adapter = new ProductPreListAdapter(mContext,list.get(0));
						listView.setAdapter(adapter);
						
						loadFail.setVisibility(View.GONE);
					}
				}

			} else {
				loadFail.setVisibility(View.VISIBLE);
			}
			
			// Runs on every outcome, resetting isRefresh and stopping the list's refresh state.
			onComplete();
		}
	}
	
	public void cpEnter(){
		CpPage page = new CpPage(CpPageDefine.PageMonChannel);
		CpPage.property(page, childMenu.name);
		CpPage.enter(page);
	}
}
