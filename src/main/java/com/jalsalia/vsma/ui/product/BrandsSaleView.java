/*
 * Builds a pull-to-refresh brand sale list with a header of ad slots and a sticky label bar, and
 * loads its data through AsyncTasks. loadData starts the ad-zone task and the "6"-type brand task,
 * both skipped in brand-nav mode, and always the main brand-list task. Their onPostExecute
 * callbacks run on the UI thread and meet through shared fields such as advHeader,
 * brandListAdData, tomorrowOnline and adapter, so either arrival order works. Choosing a label in
 * the top bar or the drop-down popup sets currentLabel and runs SwitchProductLabel, which refills
 * the existing adapter instead of rebuilding it.
 */
package com.jalsalia.vsma.ui.product;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.common.exception.NotConnectionException;
import com.jalsalia.vsma.common.exception.ServerErrorException;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.AdDtoForMA;
import com.jalsalia.vsma.data.model.AdvertisementItem;
import com.jalsalia.vsma.data.model.AppStartInfo;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.data.model.ChannelInfo;
import com.jalsalia.vsma.ui.common.NewBaseView;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.HListView.HListView;
import com.jalsalia.vsma.view.RedDeleteTextView;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.StickyListViewCallbacks;
import com.jalsalia.vsma.view.StickyListViewGlobalLayoutListener;
import com.jalsalia.vsma.view.ViewFlow;
import com.jalsalia.vsma.view.XListView;
import com.jalsalia.vsma.view.widget.CustomUnderLineTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Not an Android View itself: it owns an inflated layout returned by getView, listens for the
 * XListView's pull-to-refresh, and handles the retry button on the failure pane.
 */
public class BrandsSaleView extends NewBaseView implements XListView.IXListViewListener,View.OnClickListener {

	/**
	 * Cast to Activity in initAdView and the ADBlockAdpter, so callers must pass an Activity
	 * context.
	 */
	private Context mContext;

	/**
	 * Sent as the type argument of getBrandListWithLabel for the main list, passed to the list
	 * adapter, and returned by getViewType.
	 */
	private int typeid;
	/**
	 * Its channel_id, categoryId and name drive the brand-nav loading path and cpEnter; the ad
	 * task also skips fetching when channel_id is null.
	 */
	private AppStartInfo.AppChildMenu childMenu;

	private BrandsSaleListAdapter adapter;
	/**
	 * Ads from the seventh zone wrapped as BrandInfo rows; they are handed to the list adapter
	 * only while currentLabel is empty, that is, on the default tab.
	 */
	ArrayList<BrandInfo> brandListAdData;
	/**
	 * Written from background threads by both loadTomorrowOnLineBrandDataTask and
	 * SwitchProductLabel, then read on the UI thread when the list adapter is built or refilled.
	 */
	ArrayList<BrandInfo> tomorrowOnline;
	/**
	 * Null or "" means the default "今日特卖" tab; any other value is the label text sent to the
	 * server.
	 */
	String currentLabel;

	private View loadFail;

	private LayoutInflater inflater;

	/**
	 * True only during a pull-to-refresh; it suppresses the modal progress dialog because the list
	 * header already shows progress.
	 */
	private boolean isRefresh = false;
	/**
	 * Set by loadData and cleared only in loadDataTask.onPostExecute, so repeated refreshes or
	 * retry taps cannot start a second batch of tasks while the main list is loading.
	 */
	private boolean doing = false;
	/**
	 * When false, the slot ImageViews and side ViewFlow are never looked up and loadADDataTask
	 * returns before any network call.
	 */
	private boolean haveadv = false;
	private boolean mShowFoot = false;
	private boolean show_tip = true;

	/********
	 * 顶部广告
	 *********/
	private View advView;
	/**
	 * Groups the top carousel, its indicator and tip views so initDataAdv can toggle them
	 * together.
	 */
	private ViewAdv adv;
	private LinearLayout mSepAdvLayout;
	private ViewFlow mSepViewFlow;
	private ImageView mSepTop;
	private ImageView mSepLeft;
	private ImageView mSepRight;
	private ImageView mSepNoViewFlow;
	private ArrayList<AdvertisementItem> advSepList = new ArrayList<AdvertisementItem>();

	private View view;

	/**
	 * Used by cpEnter as the page property when the menu is a category rather than a channel.
	 */
	public String cpProperty = null;

	// 上方轮播banner
	ArrayList<AdDtoForMA> advHeader = new ArrayList<>();

	// 左侧轮播
	ArrayList<AdDtoForMA> advBlock1 = new ArrayList<>();

	// 右上单独一张banner
	AdDtoForMA advBlock2 = new AdDtoForMA();

	// 右下两张
	ArrayList<AdDtoForMA> advBlock3 = new ArrayList<>();

	// 热卖横向图
	ArrayList<AdDtoForMA> advHotSell = new ArrayList<>();

	// 主题横向图
	ArrayList<AdDtoForMA> advThemeShow = new ArrayList<>();
	
	//顶部标签栏
	HListView labelGroup;
	/**
	 * Recreated on every initDataAdv call, which resets selectNum to 0; the drop-down holder also
	 * writes its selectNum so both label widgets stay in step.
	 */
	GridViewAdapter viewAdapter;

	//标签序列
	ArrayList<String> strings;

	//过滤标签
	View panelView;
	RecyclerView listLabelFilter;
	ListFilterLabelAdpter labelAdpter;
	//下拉箭头
	View dropdownList,dropdownPanel;
	//弹出框
	PopupWindow popupInstance;

	//广告数据
	private AdvertisementItem topAdItem;
	private AdvertisementItem leftAdItem;
	private AdvertisementItem rightAdItem;

	//横向广告栏
	RecyclerView hotSellShow;
	ADBlockAdpter hotSellShowAdpter;
	RecyclerView themeShow;
	ADBlockAdpter themeShowAdpter;

	StickyListViewCallbacks mCallbacks;
	/**
	 * initDataAdv runs after every ad load, and this flag keeps the list headers from being added
	 * more than once.
	 */
	boolean isInitStickHeader;
	boolean isBrandNav;

	//测试环境品牌特卖页广告id
	private final String testADId ="141,155,156,157,158,159,160";
	//线上环境品牌特卖页广告id	
	private final String onLineADId="269,267,271,273,275,277,279";
	/**
	 * Seven comma-separated zone ids; loadADDataTask assigns each ad to a slot by the index of the
	 * id it matches, so their order matters.
	 */
	String idList;

	/**
	 * The flags fix the screen's mode: haveadv controls the ad slots, show_tip is passed to the
	 * list adapter, and isBrandNav switches to the channel brand list with no ad header, label bar
	 * or page-enter report.
	 */
	public BrandsSaleView(Context context, int type, AppStartInfo.AppChildMenu parent,boolean haveadv,boolean showFoot,boolean show_tip,boolean isBrandNav){
		mContext = context;
		typeid = type;
		this.childMenu = parent;
		this.haveadv = haveadv;
		this.mShowFoot = showFoot;
		this.show_tip = show_tip;
		this.isBrandNav = isBrandNav;
	
		this.inflater = LayoutInflater.from(context);
		idList=onLineADId;
		// initViews must come first because initAdView looks up the sticky panel inside the view
		// it inflates.
		initViews();
		if(!isBrandNav){
			initAdView();
		}

		if(!isBrandNav){
			CpPage cp = new CpPage("page_woshimami_channel_brands_sale");
			CpPage.enter(cp);
		}
	}

	/**
	 * Only pull-to-refresh is enabled; load-more stays off, so onLoadMore is never needed to page.
	 */
	private void initViews() {
		view =inflater.inflate(R.layout.new_pulltorefreshview, null);
		listView = (XListView) view.findViewById(R.id.list_refresh_view);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		loadFail = view.findViewById(R.id.load_fail);
		view.findViewById(R.id.failed_refresh).setOnClickListener(this);
	}

	public View getView() {
		return view;
	}

	public int getViewType() {
		return typeid;
	}

	/**
	 * Returns true when nothing has been loaded yet or the last load produced an empty adapter.
	 */
	public boolean getViewAdapterStatus() {
		if(adapter==null||adapter.getCount()<=0){
			return true;
		}
		return false;
	}

	/**
	 * The side tasks are not awaited: loadDataTask reads brandListAdData and tomorrowOnline if
	 * they are already set, and the side tasks push into the adapter if it already exists, so
	 * either finishing order fills the list.
	 */
	public void loadData() {
		if(!doing){
			doing = true;
			if(!isBrandNav){
				new loadADDataTask().execute("");
				new loadTomorrowOnLineBrandDataTask().execute("");
			}
			new loadDataTask().execute("");
		}
	}

	/**
	 * Jumps to the top first so the list's refresh header is in place before autoRefresh triggers
	 * onRefresh.
	 */
	public void autoLoadData(){
		if(!Utils.isNull(listView)){
			listView.setSelection(0);
			listView.autoRefresh();
		}
	}

	public void backFirstOne(){
		super.backFirstOne();
		if(!Utils.isNull(listView)){
			listView.setSelection(0);
		}
	}

	/**
	 * Undone only by a successful loadDataTask, which shows the list again and hides this pane;
	 * the pane's retry button calls loadData through onClick.
	 */
	void showFailView(){
		listView.setVisibility(View.GONE);
		loadFail.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh() {
		// isRefresh is set before loadData so loadDataTask.onPreExecute skips the progress dialog.
		super.refresh(mContext);
		isRefresh = true;
		loadData();
	}
	@Override
	public void onLoadMore() {

	}

	/**
	 * Clears the refresh flag and stamps the header with a zero-padded 24-hour time, e.g. 9:05
	 * gives "09:05" and 14:30 gives "14:30".
	 */
	private void onComplete() {
		isRefresh = false;
		listView.stopRefresh();
		listView.stopLoadMore();
		Date now= new Date();	
		String time=(now.getHours()>9?now.getHours()+"":"0"+now.getHours())+":"+
				(now.getMinutes()>9?now.getMinutes()+"":"0"+now.getMinutes());
		listView.setRefreshTime(time);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.failed_refresh:
			loadData();
			break;
		}
	}

	public void setGoToNext(boolean flags){
		if(getViewAdapterStatus()){
			return;
		}
	}

	/**
	 * If the list adapter is not built yet the data is not lost here, because loadDataTask reads
	 * tomorrowOnline when it creates the adapter.
	 */
	private void initTommorwOnLineBrandInfo(Object obj){
		ArrayList<BrandInfo> data = (ArrayList<BrandInfo>) obj;

		if(adapter!=null){
			adapter.setTomorrowBrandList(data);
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * Runs once from the constructor and only outside brand-nav mode; initDataAdv later relies on
	 * the views looked up here.
	 */
	public void initAdView(){
		advView=LayoutInflater.from(mContext).inflate(R.layout.adv_viewpager, null);

		adv = new ViewAdv();
		adv.advLayout =advView.findViewById(R.id.adv_layout);

		mSepAdvLayout = (LinearLayout) advView.findViewById(R.id.adv_sep_container);
		if(haveadv){
			mSepViewFlow = (ViewFlow) advView.findViewById(R.id.adv_sep_viewPager);
			mSepViewFlow.stopAutoFlowTimer();
			mSepTop =(ImageView) advView.findViewById(R.id.adv_sep_top);
			mSepLeft =(ImageView) advView.findViewById(R.id.adv_sep_left);
			mSepRight =(ImageView) advView.findViewById(R.id.adv_sep_right);
			mSepNoViewFlow =(ImageView) advView.findViewById(R.id.adv_sep_noimg);
		}

		// With a 720-px screen: left 330, right 720-2-330=388, allHeight 364, rightTopHeight
		// 388*150/388=150, rightBottomHeight 364-2-150=212, rightLeftWidth 194-2=192 and
		// rightRightWidth 196; each subtracted 2 px leaves a gap between slots.
		int screenWidth = AppConfig.getScreenWidth((Activity) mContext);
		int left = screenWidth*330/720;
		int right = screenWidth-2-left;
		int allHeight = screenWidth*364/720;
		int rightTopHeight = right*150/388;
		int rightBottomHeight = allHeight-2-rightTopHeight;
		int rightLeftWidth = right/2 -2;
		int rightRightWidth = right-rightLeftWidth;

		// The slot views exist only with ads (channels 3/4 have none).
		if(haveadv){
		mSepViewFlow.getLayoutParams().width = left;
		mSepViewFlow.getLayoutParams().height = allHeight;

		mSepTop.getLayoutParams().width = right;
		mSepTop.getLayoutParams().height = rightTopHeight;
		mSepLeft.getLayoutParams().width = rightLeftWidth;
		mSepLeft.getLayoutParams().height = rightBottomHeight;
		mSepRight.getLayoutParams().width = rightRightWidth;
		mSepRight.getLayoutParams().height = rightBottomHeight;
		}

		adv.advTip =advView.findViewById(R.id.adv_tip);
		adv.myViewFlow = (ViewFlow) advView.findViewById(R.id.adViewPager);
		adv.indicator = (RadioGroup) advView.findViewById(R.id.indicator);
		adv.sellMarkBoxTip =advView.findViewById(R.id.sell_mark_box_tip);

		//bottom4 view
		hotSellShow = (RecyclerView) advView.findViewById(R.id.hot_sell_show);
		themeShow = (RecyclerView) advView.findViewById(R.id.theme_show);
		listLabelFilter =new RecyclerView(mContext);
		/**
		 * 新的标签框
		 */
		panelView = view.findViewById(R.id.stick_pannel);
		labelGroup = (HListView) panelView.findViewById(R.id.list_label_group);

		// An empty label string leaves only the default tab; otherwise each comma-separated entry
		// becomes one more tab.
		String label = BaseApplication.getInstance().labels;
		strings =new ArrayList<String>();
		strings.add("今日特卖");
		if(!TextUtils.isEmpty(label)){
			String[] labels =TextUtils.split(label,",");
			for(String s:labels){
				strings.add(s);
			}
		}

		dropdownPanel = panelView.findViewById(R.id.list_label_filter);
		View dropdownButton =panelView.findViewById(R.id.drop_down_button);
		dropdownList = panelView.findViewById(R.id.drop_down_list);
		View showupButton = panelView.findViewById(R.id.show_up_button);

		// The drop-down shows the same labels as the top bar, three per row.
		GridLayoutManager grid =new GridLayoutManager(mContext,3);
		grid.setOrientation(GridLayoutManager.VERTICAL);
		listLabelFilter.setLayoutManager(grid);

		ListFilterLabelDivider divider =new ListFilterLabelDivider(mContext,ListFilterLabelDivider.VERTICAL_LIST);
		listLabelFilter.addItemDecoration(divider);

		labelAdpter =new ListFilterLabelAdpter(mContext);
		labelAdpter.setData(strings);
		listLabelFilter.setBackgroundColor(mContext.getResources().getColor(R.color.drop_down_cover));

		// Full-screen and focusable, with a background drawable set so outside touches and the
		// back key can dismiss it.
		popupInstance = new PopupWindow(listLabelFilter,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		popupInstance.setFocusable(true);
		popupInstance.setBackgroundDrawable(new ColorDrawable(0));
		popupInstance.setOutsideTouchable(true);
		// Every dismissal path, including outside taps, comes here and restores the collapsed
		// arrow state.
		popupInstance.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				//下拉箭头
				dropdownPanel.setVisibility(View.VISIBLE);
				dropdownList.setVisibility(View.INVISIBLE);
				popupInstance.dismiss();
			}
		});

		// Both values are captured once at setup and reused by every later drop-down click.
		final int headerHeight =Utils.dip2px(mContext,50);
		Rect frame = new Rect();
		((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		final int statusBarHeight = frame.top;
		dropdownButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				int [] loc =new int[2];
				panelView.getLocationOnScreen(loc);
				// Scrolls the list so the label panel sits just below a 50 dp header and the
				// status bar, then waits 300 ms, longer than the 100 ms scroll, so the popup
				// anchors at the panel's new position.
				listView.smoothScrollBy(loc[1] - headerHeight - statusBarHeight, 100);
				dropdownPanel.setVisibility(View.INVISIBLE);
				dropdownList.setVisibility(View.VISIBLE);
				listLabelFilter.setAdapter(labelAdpter);
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						popupInstance.showAsDropDown(v);
					}
				}, 300);
			}
		});
		showupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dropdownPanel.setVisibility(View.VISIBLE);
				dropdownList.setVisibility(View.INVISIBLE);
				popupInstance.dismiss();
			}
		});
	}


	/**
	 * Called from loadADDataTask.onPostExecute after every ad load; it reads the zone fields that
	 * task set and reuses the views built by initAdView.
	 */
	public void initDataAdv(){

		if(advHeader != null&&advHeader.size() >0){
			adv.advLayout.setVisibility(View.VISIBLE);
			// Only the first fill sets the listener, side buffer, 3-second flow time and auto
			// timer; later fills just swap the adapter and rebuild the indicator.
			if(adv.myViewFlow.getAdapter()==null){
				adv.myViewFlow.setAdapter(new ADViewFlowAdapter(advHeader, mContext));
				adv.myViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
					@Override
					public void onSwitched(View switchedView, int position) {
						try {
							if(!Utils.isNull(adv.indicator))
								adv.indicator.check(position%advHeader.size());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				adv.myViewFlow.setmSideBuffer(advHeader.size());
				adv.myViewFlow.setFlowTime(3000);
				Utils.setIndicatorIcon(adv.indicator,advHeader.size(),mContext);
				// A start position of size*1000 leaves room to swipe backward and keeps position %
				// size at 0 for the first dot.
				adv.myViewFlow.setSelection(advHeader.size()*1000);
				adv.myViewFlow.startAutoFlowTimer();
			}else{
				adv.myViewFlow.setAdapter(new ADViewFlowAdapter(advHeader, mContext));
				Utils.setIndicatorIcon(adv.indicator,advHeader.size(),mContext);
			}
			switch (typeid) {
			case 1:
				break;
			case 2:
				break;
			}
		}else{
			adv.advLayout.setVisibility(View.GONE);
			// With no header ads the carousel collapses, but a collapsed tip becomes INVISIBLE so
			// it still reserves its space.
			if(adv.advTip.getVisibility()==View.GONE){
				adv.advTip.setVisibility(View.INVISIBLE);
			}
		}

		// advBlock2 starts as an empty object and is only ever replaced by an ad, so this branch
		// runs on every call; each slot gets an image and click handler only when its ad has a
		// picture URL.
		if(advBlock2 != null){
			mSepAdvLayout.setVisibility(View.VISIBLE);
			if(advBlock2 != null && advBlock2.getAdPicUrl() != null){
				ImageLoaderUtils.loadingImageWithDefaultDrawable(mContext, mSepTop, advBlock2.getAdPicUrl(), -1);
				mSepTop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ads from these slots and the horizontal strips are tagged with origin_id
						// "2" before being passed to handleADAction.
						advBlock2.origin_id = "2";
						BaseApplication.handleADAction(advBlock2, mContext);
					}
				});
			}

			if(advBlock3 != null&&advBlock3.size()>0&&advBlock3.get(0).getAdPicUrl()!= null){
				ImageLoaderUtils.loadingImageWithDefaultDrawable(mContext, mSepLeft, advBlock3.get(0).getAdPicUrl(), -1);
				mSepLeft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						advBlock3.get(0).origin_id = "2";
						BaseApplication.handleADAction(advBlock3.get(0), mContext);
					}
				});
			}
			// The right slot needs a second entry in the bottom-right zone; with one ad only the
			// left slot is filled.
			if(advBlock3 != null&&advBlock3.size()>1&&advBlock3.get(1)!= null&&advBlock3.get(1).getAdPicUrl()!= null){
				ImageLoaderUtils.loadingImageWithDefaultDrawable(mContext, mSepRight, advBlock3.get(1).getAdPicUrl(), -1);
				mSepRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						advBlock3.get(1).origin_id = "2";
						BaseApplication.handleADAction(advBlock3.get(1), mContext);
					}
				});
			}
			//横向广告栏
			if(advHotSell==null|advHotSell.size()==0){
				advView.findViewById(R.id.hot_sell_title_block).setVisibility(View.GONE);
				hotSellShow.setVisibility(View.GONE);
			}else{
				advView.findViewById(R.id.hot_sell_title_block).setVisibility(View.VISIBLE);
				hotSellShow.setVisibility(View.VISIBLE);
			}
			if(advThemeShow==null|advThemeShow.size()==0){
				advView.findViewById(R.id.theme_show_block).setVisibility(View.GONE);
				themeShow.setVisibility(View.GONE);
			}else{
				advView.findViewById(R.id.theme_show_block).setVisibility(View.VISIBLE);
				themeShow.setVisibility(View.VISIBLE);
			}
			{
				// New adapters and layout managers are built on every call, so each ad refresh
				// rebinds both strips to the latest zone lists.
				hotSellShowAdpter =new ADBlockAdpter(mContext);
				themeShowAdpter =new ADBlockAdpter(mContext);
				LinearLayoutManager manager1 =new LinearLayoutManager(mContext);
				manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
				LinearLayoutManager manager2 =new LinearLayoutManager(mContext);
				manager2.setOrientation(LinearLayoutManager.HORIZONTAL);

				hotSellShowAdpter.setData(advHotSell);
				themeShowAdpter.setData(advThemeShow);

				// Strip height is 6/15 of the screen width, matching item height in ADBlockAdpter;
				// a 720-px screen gives 288-px rows of 240-px-wide items.
				int recyclerhHeight = 6*AppConfig.getScreenWidth((Activity) mContext)/15;

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotSellShow.getLayoutParams();
				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) themeShow.getLayoutParams();

				params.height = recyclerhHeight;
				params2.height =recyclerhHeight;

				hotSellShow.setLayoutParams(params);
				themeShow.setLayoutParams(params2);

				hotSellShow.setLayoutManager(manager1);
				themeShow.setLayoutManager(manager2);
				hotSellShow.setAdapter(hotSellShowAdpter);
				themeShow.setAdapter(themeShowAdpter);
			}
			// Rebuilding this adapter resets the highlighted tab to 0;
			// loadADDataTask.onPostExecute restores it from currentLabel afterward.
			viewAdapter =new GridViewAdapter(mContext,strings);
			labelGroup.setAdapter(viewAdapter);

			if(advBlock1 != null && advBlock1.size() > 0){
				mSepViewFlow.setAdapter(new ADViewFlowAdapter(advBlock1, mContext));
				mSepViewFlow.setmSideBuffer(advBlock1.size());
				// Like the top carousel, it starts at a multiple of its size (size*1500) so it can
				// scroll both ways from the first ad, flipping every 5 seconds.
				mSepViewFlow.setSelection(advBlock1.size()*1500);
				mSepViewFlow.setFlowTime(5000);
				mSepViewFlow.startAutoFlowTimer();
			}

			if(!isInitStickHeader) {
				if(!isBrandNav) {
					// The panel is measured with unconstrained specs so the placeholder header can
					// be given exactly its natural height.
					int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					panelView.measure(w, h);
					int  height = panelView.getMeasuredHeight();
					View mPlaceholderView = new View(mContext);
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,20);
					AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,height);
					mPlaceholderView.setLayoutParams(lp1);
					View dummy = new View(mContext);
					dummy.setLayoutParams(lp);
					// Headers are added in the order ad view, 20-px spacer, placeholder, and
					// mCallbacks receives the panel, placeholder and list it needs for the sticky
					// behaviour.
					mCallbacks =new StickyListViewCallbacks(panelView,mPlaceholderView,listView,mContext);
					mCallbacks.setAdvView(advView);
					listView.addHeaderView(advView);
					listView.addHeaderView(dummy);
					listView.addHeaderView(mPlaceholderView);
					listView.setCallbacks(mCallbacks);
					isInitStickHeader = true;
				}else{
					// Brand-nav screens have no label bar, so the sticky panel is hidden instead
					// of wired up.
					view.findViewById(R.id.stick_pannel).setVisibility(View.GONE);
				}
			}
			if(!isBrandNav){
				listView.getViewTreeObserver().addOnGlobalLayoutListener(new StickyListViewGlobalLayoutListener(mCallbacks));
			}
		}
	}

	private ViewPromotion createPromotion(View view){
		ViewPromotion promotion = new ViewPromotion();
		promotion.content = view;
		promotion.imageView = (ImageView) view.findViewById(R.id.image);
		promotion.agio = (TextView) view.findViewById(R.id.agio);
		promotion.originPrice = (RedDeleteTextView) view.findViewById(R.id.origin_price);
		promotion.discountPrice = (TextView) view.findViewById(R.id.discount_price);
		setParamsByDensity(promotion.imageView);
		return promotion;
	}

	//按屏幕三分之一宽度设置图片尺寸
	private void setParamsByDensity(View view){
		// For a 720-px screen at density 2: widthDp 360, image width 120 dp = 240 px, height
		// 240/0.77 = 311 px after truncation.
		int widthDp = Utils.px2dip(mContext, AppConfig.getScreenWidth((Activity) mContext));
		int imageWidth = Utils.dip2px(mContext, widthDp/3);
		int imageHeight = (int)(imageWidth/0.77);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Splits one response for all seven zones into the buckets named by idList; the bucket fields
	 * are filled on the background thread and copied into the view's fields in onPostExecute.
	 */
	class loadADDataTask extends AsyncTask<Object, Void, ArrayList<AdDtoForMA>> {
		ArrayList<AdDtoForMA> header, block1, block3, hotSell, theme;
		@Override
		protected ArrayList<AdDtoForMA> doInBackground(Object... params) {
			ArrayList<AdDtoForMA> t = null;
			// Returning early leaves header null, so onPostExecute keeps the previous zone lists.
			if(!haveadv)
				return t;

			String channel_id =childMenu.channel_id;
			try {
				// Any exception is swallowed: earlier ad fields stay as they were, a partial parse
				// can still leave header non-null, and initDataAdv runs regardless.
				if(channel_id != null){
					t=DataService.getInstance(mContext).getADBlockListInfo(idList);
					if(t!=null){
						String [] id =idList.split(",");
						brandListAdData = new ArrayList<BrandInfo>();
						header = new ArrayList<>();
						block1 = new ArrayList<>();
						block3 = new ArrayList<>();
						hotSell = new ArrayList<>();
						theme = new ArrayList<>();

						// Each ad lands in the first zone whose id equals its zone id; ads
						// matching none of the seven ids are dropped.
						for(AdDtoForMA add:t){
							//上方轮播
							if(id[0].equals(add.getZone_Id())){
								header.add(add);
							}//左侧轮播
							else if(id[1].equals(add.getZone_Id())){
								block1.add(add);
							}else if(id[2].equals(add.getZone_Id())){
								//右上一张
								advBlock2=add;
							}else if(id[3].equals(add.getZone_Id())){
								//右下两张
								block3.add(add);
							}else if(id[4].equals(add.getZone_Id())){ //热卖

								hotSell.add(add);
							}else if(id[5].equals(add.getZone_Id())){ //主题
								theme.add(add);
							}else if(id[6].equals(add.getZone_Id())){ //广告转成品牌条目
								// Ads from the last zone become list rows that carry the ad in
								// adModle and the fixed brandId "-111" instead of a real brand id.
								BrandInfo brand = new BrandInfo();
								brand.brandId = "-111";
								brand.brandName = add.getAdTitle();
								brand.mobileImageOne = add.getAdPicUrl();
								brand.adModle = add;
								brandListAdData.add(brand);
							}
						}
					}
				}
			} catch (Exception e) {
			}
			return t;
		}

		@Override
		protected void onPostExecute(ArrayList<AdDtoForMA> t) {
			if(header!=null){
				advHeader = header;
				advBlock1 = block1;
				advBlock3 = block3;
				advHotSell = hotSell;
				advThemeShow = theme;
			}
			initDataAdv();
			if(adapter!=null){
				adapter.currentLabel = currentLabel;
				if(TextUtils.isEmpty(currentLabel)){
					adapter.setAdItems(brandListAdData);
				}
				if(!TextUtils.isEmpty(currentLabel)&&strings!=null){
					int index =strings.indexOf(currentLabel);
					index = index<0?0:index;
					viewAdapter.selectNum =index;
					labelGroup.setSelection(index);
					viewAdapter.notifyDataSetChanged();
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Loads the "6"-type brand list for the current label; on failure tomorrowOnline is left
	 * unchanged, so its previous value is what gets returned and applied.
	 */
	class loadTomorrowOnLineBrandDataTask extends AsyncTask<Object, Void,Object> {
		@Override
		protected Object doInBackground(Object... params) {
			try {
				tomorrowOnline=DataService.getInstance(mContext).getBrandListWithLabel(TextUtils.isEmpty(currentLabel)?"":currentLabel, "6");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tomorrowOnline;
		}
		@Override
		protected void onPostExecute(Object t) {
			initTommorwOnLineBrandInfo(t);

		}
	}

	/**
	 * Produces a map whose "result" is the brand list, the connection or server exception, or null
	 * for any other failure; onPostExecute shows the failure pane for all three non-list cases.
	 */
	class loadDataTask extends AsyncTask<Object, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isRefresh){
				SimpleProgressDialog.show(mContext);
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			Object obj = null;
			try {
				if(!isBrandNav)
					obj =DataService.getInstance(mContext).getBrandListWithLabel(TextUtils.isEmpty(currentLabel)?"":currentLabel, String.valueOf(typeid));
				else {
					ArrayList<ChannelInfo> channelList = new ArrayList<ChannelInfo>();
					if(childMenu.channel_id != null)
						channelList = DataService.getInstance(mContext).getChannelInfoList(childMenu.channel_id);
					else if(childMenu.categoryId !=null)
						channelList = DataService.getInstance(mContext).getChannelInfoByCategoryId(childMenu.categoryId);
					obj = channelList.get(0).brandList;
				}
			} catch (NotConnectionException e) {
				obj = e;
			} catch (ServerErrorException e) {
				obj = e;
			} catch (Exception e) {
				e.printStackTrace();
			}
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("result", obj);
			return data;
		}

		@Override
		protected void onPostExecute(Object t) {
			SimpleProgressDialog.dismiss();
			doing = false;
			if(!Utils.isNull(t)){
				HashMap<String, Object> objectMap = (HashMap<String, Object>)t;
				if(objectMap.get("result")==null){
					showFailView();
				}else if(objectMap.get("result") instanceof NotConnectionException){
					showFailView();
				}else if(objectMap.get("result") instanceof ServerErrorException){
					showFailView();
				}else{
					ArrayList<BrandInfo> result = (ArrayList<BrandInfo>) objectMap.get("result");
					if(result!=null){

						// The old adapter's image loader is stopped and destroyed before the
						// adapter is replaced, so it stops loading images into rows that are being
						// discarded.
						if(adapter!=null)
							try {
								adapter.mImageLoader.stopWork();
								adapter.mImageLoader.destroy();
								adapter.mImageLoader = null;
							} catch (Exception e) {
								e.printStackTrace();
							}

						adapter = new BrandsSaleListAdapter(mContext,typeid,listView,result,null,show_tip,childMenu);
						if(!isBrandNav) {
							// Ad rows are merged only on the default tab, and both side lists only
							// if their tasks have already finished.
							if (brandListAdData != null && brandListAdData.size() >0&& TextUtils.isEmpty(currentLabel)) {
								adapter.setAdItems(brandListAdData);

							}
							if (tomorrowOnline != null && tomorrowOnline.size() > 0) {
								adapter.setTomorrowBrandList(tomorrowOnline);
							}
						}
						listView.setAdapter(adapter);
						listView.setVisibility(View.VISIBLE);
						loadFail.setVisibility(View.GONE);

					}else{
						showFailView();
					}
				}
			}else{
				showFailView();
			}
			onComplete();
		}
	}

	/**
	 * 按频道或分类属性上报cp页面.
	 */
	public void cpEnter(){

		// A channel reports its menu name; a category reports cpProperty only if one was set;
		// otherwise nothing is reported and an error is logged.
		String property = null;
		if(childMenu.channel_id != null){
			property = childMenu.name;
		}else if(childMenu.categoryId != null){ // 分类id
			if(cpProperty != null){ // 有分类属性
				property = cpProperty;
			}
		}	

		if(property != null){
			CpPage cp = null;
			cp =new CpPage(CpPageDefine.PageMonChannel);
			CpPage.property(cp, property);
			CpPage.enter(cp);
		}else{
			LogUtils.error("fail to parse Cp data.");
		}
	}

	/**
	 * View holder for one promotion cell, filled by createPromotion.
	 */
	private class ViewPromotion{
		public TextView agio;
		public View content;
		public TextView discountPrice;
		public ImageView imageView;
		public RedDeleteTextView originPrice;
	}

	private class ViewSpeAdv{
	}
	/**
	 * Groups the top carousel views looked up in initAdView.
	 */
	private class ViewAdv{
		public View sellMarkBoxTip;
		public View advLayout,advTip;
		public ViewFlow myViewFlow;
		public RadioGroup indicator;
		public LinearLayout sepAdvLayout;
	}


	/**
	 * Refetches both brand lists for one label, given as params[0] with "" for the default tab,
	 * and refills the existing adapter; callers must make sure the adapter exists.
	 */
	class SwitchProductLabel extends AsyncTask<String, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isRefresh){
				SimpleProgressDialog.show(mContext);
			}
		}

		@Override
		protected Object doInBackground(String... params) {
			ArrayList<BrandInfo> result =null;
			try {
				result=DataService.getInstance(mContext).getBrandListWithLabel(params[0], String.valueOf(typeid));
				tomorrowOnline =DataService.getInstance(mContext).getBrandListWithLabel(params[0], "6");
				CpPage cp=null;
				// Picks the page-enter report by label; a label missing from this list leaves cp
				// null.
				if("".equals(params[0]) || "今日特卖".equals(params[0])){
					cp = new CpPage("page_woshimami_channel_brands_sale");
				}else if("童装".equals(params[0])){
					cp = new CpPage("page_woshimami_channel_children_clothes");
				}else if("童鞋".equals(params[0])){
					cp = new CpPage("page_woshimami_channel_children_shoes");
				}else if("尿裤".equals(params[0])){
					cp = new CpPage("page_woshimami_channel_children_diaper");
				}else if("奶粉辅食".equals(params[0])){
					cp = new CpPage("page_woshimami_channel_children_milk");
				}else if("居家用品".equals(params[0])){
					cp = new CpPage("page_woshimami_channel_furniture");
				}else if("喂养洗护".equals(params[0])){
					cp = new CpPage("page_woshimami_channel_feeding_care");
				}else if("玩具教育".equals(params[0])){
					cp = new CpPage("page_woshimami_channel_toy_education");
				}else if("孕妇".equals(params[0])){
					cp = new CpPage("page_woshimami_channel_gravida");
				}
				CpPage.enter(cp);
			} catch (Exception e) {
				e.printStackTrace();
				return e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object t) {
			if(t instanceof Exception){
				SimpleProgressDialog.dismiss();
				showFailView();
				return;
			}
			ArrayList<BrandInfo> result = (ArrayList<BrandInfo>)t;
			// A non-empty result replaces the rows; an empty one shows a toast and clears them,
			// but both paths refresh ad rows and the "6"-type list the same way.
			if(result!=null&&result.size()!=0){
				if(TextUtils.isEmpty(currentLabel)){
					adapter.setAdItems(brandListAdData);
				}
				adapter.setTomorrowBrandList(tomorrowOnline);
				adapter.setListData(result);
				adapter.notifyDataSetChanged();

				// Jumps past all header views (ad view, spacer, placeholder) so the first brand
				// row is at the top.
				listView.setSelection(listView.getHeaderViewsCount());
				SimpleProgressDialog.dismiss();
			}else{
				Toast.makeText(mContext,"该标签尚未有商品",Toast.LENGTH_LONG).show();
				if(TextUtils.isEmpty(currentLabel)){
					adapter.setAdItems(brandListAdData);
				}
				adapter.setTomorrowBrandList(tomorrowOnline);
				adapter.setListData(null);
				adapter.notifyDataSetChanged();
				listView.setSelection(listView.getHeaderViewsCount());
				SimpleProgressDialog.dismiss();
			}
		}
	}

	/**
	 * 顶部标签栏
	 */
	public class GridViewAdapter extends BaseAdapter{
		ArrayList<String> list;
		Context context;
 		 public GridViewAdapter(Context context,ArrayList<String> list){
			this.list = list;
			this.context = context;
		}
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		/**
		 * Index of the highlighted tab, also set by the drop-down holder and by loadADDataTask
		 * after ad reloads.
		 */
		public int selectNum;
		/**
		 * Inflates a new row on every call instead of reusing convertView, so each row's listener
		 * captures its current position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(context).inflate(R.layout.label_item_content, null);
			CustomUnderLineTextView v =(CustomUnderLineTextView) convertView.findViewById(R.id.underline_text);
			v.setLineColor(R.color.number_color);
			v.setText(list.get(position));
			v.setDrawLine(false);
			v.setTextColor(mContext.getResources().getColor(R.color.dark_text_color2));
			if(selectNum ==position) {
					v.setDrawLine(true);
					v.setTextColor(mContext.getResources().getColor(R.color.number_color));
			}

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Redraws the bar at once so the underline moves before the data arrives.
					selectNum = position;

					CustomUnderLineTextView view = (CustomUnderLineTextView) v;
					notifyDataSetChanged();
					String value = ""+view.getText();
					// The default tab is sent as an empty label, matching how loadData and
					// SwitchProductLabel treat an empty currentLabel.
					value = "今日特卖".equals(value)?"":value;

					currentLabel =value;
					// Without a list adapter there is nothing to refill, so a full load runs
					// instead of SwitchProductLabel.
					if(adapter==null){
						loadData();
						return;
					}
					adapter.currentLabel = currentLabel;
					SwitchProductLabel labelTask = new SwitchProductLabel();
					labelTask.execute(value);
				}
			});
			return convertView;
		}
	}

	/**
	 * 横向广告图
	 */
	public class ADBlockAdpter extends RecyclerView.Adapter<ADBlockAdpter.ImgViewHolder>{
		/**
		 * Must be set before the adapter is attached; getItemCount reads its size directly.
		 */
		ArrayList<AdDtoForMA> data;
		public void setData(ArrayList<AdDtoForMA> data){
			this.data = data;
		}
		Context mContext;

		public ADBlockAdpter(Context ctx){
			mContext =ctx;
		}

		@Override
		public ImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(mContext).inflate(R.layout.theme_show_block,null);
			ImgViewHolder holder =new ImgViewHolder(itemView);

			// Items are one third of the screen width wide and 6/15 of it tall, the same height
			// initDataAdv gives the strips.
			int width =AppConfig.getScreenWidth((Activity) mContext)/3;
			int height =6*AppConfig.getScreenWidth((Activity) mContext)/15;

			holder.img =(ImageView) itemView.findViewById(R.id.theme_show_img);

			ViewGroup.LayoutParams params = holder.img.getLayoutParams();
			params.width = width;
			params.height = height;
			holder.img.setLayoutParams(params);
			return holder;
		}

		@Override
		public void onBindViewHolder(ImgViewHolder holder, int position) {
			// The holder keeps the bound position so its click handler can find the ad without
			// asking the RecyclerView.
			holder.position =position;
			ImageLoaderUtils.loadingImageWithDefaultDrawable(mContext, holder.img, data.get(position).getAdPicUrl(), -1);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemCount() {
			return data.size();
		}

		class ImgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			public int position;
			View itemView;
			ImageView img;
			public ImgViewHolder(View itemView) {
				super(itemView);
				this.itemView =itemView;
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// Before handing the ad to handleADAction, framd_id records the item's position as
				// a string and origin_id is set to "2".
				data.get(position).framd_id =""+position;
				data.get(position).origin_id = "2";
				BaseApplication.handleADAction(data.get(position), mContext);
			}
		}
	}

	/**
	 * 过滤标签分隔
	 */
	public class ListFilterLabelDivider extends RecyclerView.ItemDecoration{

		private int mOrientation = LinearLayoutManager.VERTICAL;
		/**
		 * With a size of 0, getItemOffsets adds no space around items.
		 */
		private int mItemSize =0;
		private Paint mPaint;
		public static final int HORIZONTAL_LIST =0;
		public static final int VERTICAL_LIST	=1;

		public ListFilterLabelDivider(Context context,int orientation){
			mOrientation =orientation;
			if(orientation!=VERTICAL_LIST&&orientation!=HORIZONTAL_LIST){
				throw new IllegalArgumentException("请传入正确的参数");
			}
			mPaint =new Paint(Paint.ANTI_ALIAS_FLAG);
			// The paint color is read through the outer class's context, not the constructor's
			// context argument.
			mPaint.setColor(mContext.getResources().getColor(R.color.title_text_color));
			mPaint.setStyle(Paint.Style.FILL);
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			drawHorizontal(c,parent);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.set(0,0,mItemSize,mItemSize);
		}

		private void drawHorizontal(Canvas canvas ,RecyclerView parent){
			final int childSize = parent.getChildCount();
			for(int i =0;i<childSize;i++){
				final View child =parent.getChildAt(i);
				final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)child.getLayoutParams();
				final int left =child.getPaddingLeft();
				final int right = child.getPaddingRight();
				final int top =child.getPaddingTop();
				final int bottom =child.getPaddingBottom();

				canvas.drawRect(left,top,right,bottom,mPaint);
			}
		}
	}
	/**
	 * 下拉过滤标签适配器
	 */
	public class ListFilterLabelAdpter extends RecyclerView.Adapter<ListFilterLabelAdpter.ListItemHolder>{
		/**
		 * Shares the strings list with the top label bar, so a position here is also a valid index
		 * into viewAdapter.
		 */
		ArrayList<String> data;
		Context mContext;

		public ListFilterLabelAdpter(Context ctx){
			mContext = ctx;
		}

		@Override
		public ListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			TextView item =new TextView(mContext);
			item.setTextColor(parent.getResources().getColor(R.color.dark_text_color));
			item.setGravity(Gravity.CENTER);
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelSize(R.dimen.main_text_size));
			item.setBackgroundResource(R.drawable.label_text_bg);
			// Padding is in raw pixels: 5 horizontally and 30 vertically.
			item.setPadding(5,30,5,30);
			return new ListItemHolder(item);
		}

		@Override
		public void onBindViewHolder(ListItemHolder holder, int position) {
			holder.itemView.setText(data.get(position));
			holder.postion =position;
		}

		public void setData(ArrayList<String> data){
			this.data =data;
		}

		@Override
		public int getItemCount() {
			return data.size();
		}
		public class ListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			private TextView itemView;
			int postion;
			public ListItemHolder(View itemView) {
				super(itemView);
				this.itemView =(TextView) itemView;
				// Holders are never recycled, so each keeps the view and position it was created
				// with.
				setIsRecyclable(false);
				itemView.setOnClickListener(this);
			}

			/**
			 * Mirrors the top bar's click path: it highlights the same index in viewAdapter,
			 * closes the popup, scrolls the bar to that tab, then switches the list data or,
			 * without an adapter, runs a full load.
			 */
			@Override
			public void onClick(View v) {
				//下拉标签选中后同步顶部标签栏
				viewAdapter.selectNum =postion;
				dropdownPanel.setVisibility(View.VISIBLE);
				dropdownList.setVisibility(View.INVISIBLE);
				popupInstance.dismiss();

				String value = (String) viewAdapter.getItem(postion);
				viewAdapter.notifyDataSetChanged();
				labelGroup.setSelection(postion);
				value = "今日特卖".equals(value)?"":value;
				currentLabel =value;
				if(adapter==null){
					loadData();
					return;
				}
				adapter.currentLabel = currentLabel;
				SwitchProductLabel labelTask = new SwitchProductLabel();
				labelTask.execute(value);
			}
		}
	}

}
