/*
 * Shows a channel's upcoming brands in a pull-to-refresh expandable list whose groups are all
 * expanded and cannot be collapsed by tapping. loadData starts loadDataTask unless one is running.
 * The task fetches the channel list for the child menu's channel id in the background and returns
 * either the list or a connection or server exception. onPostExecute then builds an adapter from
 * the first ChannelInfo's allBrand, adds a header once and expands every group, or it shows the
 * load-failure view. In every case it ends with onComplete, which stops the list's refresh state
 * and stamps the refresh time.
 */
package com.jalsalia.vsma.ui.product;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.exception.NotConnectionException;
import com.jalsalia.vsma.common.exception.ServerErrorException;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.AppStartInfo;
import com.jalsalia.vsma.data.model.ChannelInfo;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.XExpandableListView;

import java.util.ArrayList;
import java.util.Date;

public class ProductUpcomingView implements AbsListView.OnScrollListener,
		XExpandableListView.IXListViewListener , View.OnClickListener{
	private int type;
	private Context mContext;
	/**
	 * Prevents a second header from being added on reload.
	 */
	private boolean haveHead = false;
	private View headView;
	private LayoutInflater inflater;
	private ProductUpcomingListAdapter adapter;
	/**
	 * Never set true in this class, so onPreExecute shows the progress dialog for every load,
	 * pull-to-refresh included.
	 */
	private boolean isRefresh = false;
	/**
	 * Set by loadData and cleared in onPostExecute, so retry taps or repeated refreshes start no
	 * second task.
	 */
	private boolean doing = false;
	private View view;
	private XExpandableListView listView = null;
	private View loadFail;
	/**
	 * Set only by the childMenu constructor; both the load task and cpEnter read it.
	 */
	AppStartInfo.AppChildMenu childMenu;
	
	public ProductUpcomingView(Context context, int type, String id,
			String parentId) {
		this.mContext = context;
		this.type = type;
		this.inflater = LayoutInflater.from(mContext);
		initViews();
	}

	
	public ProductUpcomingView(Context context, int type, AppStartInfo.AppChildMenu childMenu){
		// Delegates view setup first; the id strings are not kept, and childMenu is assigned
		// afterwards.
		this(context,type,String.valueOf(childMenu.id),String.valueOf(childMenu.parentId));
		this.childMenu = childMenu;
	}
	
	private void initViews() {
		view = inflater.inflate(R.layout.new_pulltorefreshview_upcoming, null);
		headView = inflater.inflate(R.layout.new_preview_head, null);
		listView = (XExpandableListView) view
				.findViewById(R.id.list_refresh_view_preview);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		// Removes the default expand arrow, since the groups are kept open.
		listView.setGroupIndicator(null);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View groupView,
					int groupPosition, long id) {
				// Consuming every group click stops taps from collapsing or expanding groups.
				return true;
			}
		});
		loadFail = view.findViewById(R.id.load_fail);
		view.findViewById(R.id.failed_refresh).setOnClickListener(this);
	}

	public View getView() {
		return view;
	}

	
	public int getViewType() {
		return type;
	}

	/*
	 * If the view has not loaded data or the data is empty, returns true;
	 * otherwise the view has items and needs no loading, returns false.
	 */
	public boolean getViewAdapterStatus() {

		if (adapter == null) {
			return true;
		} else if (adapter.getGroupCount() > 0) {
			return false;
		} else {
			return true;
		}

	}

	
	public void loadData() {
		if (!doing) {
			doing = true;
			new loadDataTask().execute();
		}
	}


	public void autoLoadData() {

		if (!Utils.isNull(listView)) {
			listView.setSelection(0);
			listView.autoRefresh();
		}
	}

	@Override
	public void onRefresh() {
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
		// Zero-pads to hours and minutes, so 7:03 gives "07:03".
		String time = (date.getHours() > 9 ? "" + date.getHours() : "0"
				+ date.getHours())
				+ ":"
				+ (date.getMinutes() > 9 ? "" + date.getMinutes() : "0"
						+ date.getMinutes());
		listView.setRefreshTime(time);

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
				res = DataService.getInstance(mContext).getChannelInfoList(childMenu.channel_id );
			} catch (NotConnectionException e) {
				// Returning the exception lets onPostExecute tell these failures apart from data;
				// any other exception leaves res null, which also shows the failure view.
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
					// Requires a non-empty list whose first entry has brands; otherwise nothing
					// changes, keeping the previous adapter and failure-view state.
					if (list != null && list.size() != 0 && list.get(0).allBrand.size() > 0) {
						if (!haveHead) {
							haveHead = true;
							listView.addHeaderView(headView);
						}
						adapter = new ProductUpcomingListAdapter(mContext,
								list.get(0).allBrand);
						listView.setAdapter(adapter);
						if (adapter != null && listView != null) {
							int groupCount = adapter.getGroupCount();
							// Expands each group after setAdapter, since groups start collapsed
							// and clicks cannot open them.
							for (int i = 0; i < groupCount; i++) {
								listView.expandGroup(i);
							}
						}
						loadFail.setVisibility(View.GONE);
					}
				}

			} else {
				loadFail.setVisibility(View.VISIBLE);
			}
			
			onComplete();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.failed_refresh){
			loadData();
		}
	}
	
	/**
	 * Reads childMenu.name for the page property, so it needs the childMenu constructor.
	 */
	public void cpEnter(){
		CpPage page = new CpPage(CpPageDefine.PageMonChannel);
		CpPage.property(page, childMenu.name);
		CpPage.enter(page);
	}
}
