/*
 * Builds a swipeable set of channel pages from the application's menu list and decides when each
 * page loads its data. Each menu entry whose channel id parses to 0, 1, 3, 4, 5 or 6 gets one
 * page, and its view object and menu are stored as tags on the page view. The parallel lists
 * views, titls and forseReloadList are indexed by page position. The pager listener, onStart,
 * onResume and justTriggerCp all go through switchView, which picks a full load, a cache-driven
 * auto load or no load for each channel, and may fire a page-enter event. A go-to-top control
 * follows the current page's list scroll position, and a local broadcast flags the next
 * brands-sale switch for a reload.
 */
package com.jalsalia.vsma.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.viewpagerindicator.TabPageIndicator;
import com.synerel.statistics.CpPage;
import com.synerel.sdk.warehouse.ui.WareHouseActivity;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.data.model.AppStartInfo;
import com.jalsalia.vsma.helper.BabyInfoHelper;
import com.jalsalia.vsma.helper.CartHelper;
import com.jalsalia.vsma.manage.db.CacheManager;
import com.jalsalia.vsma.ui.common.BaseFragment;
import com.jalsalia.vsma.ui.common.NewBaseView;
import com.jalsalia.vsma.ui.product.BrandsSaleView;
import com.jalsalia.vsma.ui.product.MainMenuActivity;
import com.jalsalia.vsma.ui.product.ProductNavigationView;
import com.jalsalia.vsma.ui.product.ProductPreviewView;
import com.jalsalia.vsma.ui.product.ProductUpcomingView;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.XListView;
import com.jalsalia.vsma.view.widget.nonScrollViewpage;
import com.jalsalia.vsma.view.widget.viewflow.TViewAdapter;

import java.util.ArrayList;

/**
 * Acts as the scroll and scroll-end listener for the list of every page it builds, so the
 * go-to-top control follows whichever list is scrolled.
 */
public class VipProductsFragment extends BaseFragment implements XListView.OnScrollEndListener, XListView.OnXScrollListener {


	/**
	 * Taken from the application's menus in onCreateView only when that list is non-empty; while
	 * it stays null, onProcessDataChannel shows the failure views instead of pages.
	 */
	private ArrayList<AppStartInfo.AppChildMenu> childMenus = null;

	private nonScrollViewpage viewPager;
	private TabPageIndicator indicator;

	/**
	 * Page titles, appended in step with views so the adapter pairs title i with page i.
	 */
	private ArrayList<String> titls;
	private ArrayList<View> views;
	private View loadFail;
	private View title_bottom;
	
	private View	goTop;
	private ImageView mUpImg;
	private View mTopTextContainer;
	private TextView mTopCurTx;
	private TextView mTopAllTx;
	
	/**
	 * A page position, not a channel id: the default page is the second page. With a single page,
	 * switchView clamps position 1 down to 0.
	 */
	private final int CHANNEL_DEF = 1;
	private int curPos = CHANNEL_DEF;
	private final static String BRANDS_UPDATE_ACTION = "APP_USERINFO_GAIN_SUCCESS";
	private LocalBroadcastManager manager;
	private MyBroadCastReceiver mReceiver;
	/**
	 * Set by goToMain and consumed in onResume, which then moves the indicator back to the default
	 * page.
	 */
	private boolean resetToDef = false;
	/**
	 * Holds one flag per page, added in page order, and is looked up by page position. A true flag
	 * makes the next switch to that page do a full load, after which the flag is cleared.
	 */
	private ArrayList<Boolean> forseReloadList;

	/**
	 * Snapshot of the baby update code; onResume compares it with the current code to decide
	 * whether pages must reload.
	 */
	int babyUpdateCode = 0;
	/**
	 * Set by the broadcast receiver and cleared only when switchView handles a channel 1, 3 or 4
	 * page.
	 */
	private boolean isLoginedJustNow = false;
	/**
	 * Only the most recently built brands-sale page's listener stays registered, because each
	 * build unregisters the previous one; onDestroy unregisters whatever is left.
	 */
	CartHelper.ICartEvent cartEvent;
	
	protected View rightBtn;
	
	/**
	 * Kept across view recreation so the page set can be reused when the old view has no parent.
	 */
	View contentView;
	
	/**
	 * Makes onStart skip the first start, because onCreateView has already switched to the default
	 * page through onProcessDataChannel.
	 */
	boolean isFirstStart = true;
	
	public VipProductsFragment() {
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// fragment, not just its view.
		manager = LocalBroadcastManager.getInstance(this.getActivity());
		IntentFilter filter = new IntentFilter(BRANDS_UPDATE_ACTION);
		mReceiver = new MyBroadCastReceiver();
		manager.registerReceiver(mReceiver, filter);
		
		babyUpdateCode = BabyInfoHelper.getInstance(getActivity()).getBabyUpdateCode();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Three cases: no view yet means inflate; a view still attached to an old parent is
		// detached and rebuilt; a cached view without a parent is returned unchanged with its
		// pages and load flags kept.
		if (contentView == null){
			// The themed inflater lets the tab indicator pick up the StyledIndicators style.
			Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators);
			// clone the inflater using the ContextThemeWrapper
			LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
			contentView = localInflater.inflate(R.layout.new_vipbrandsale_list, null);
			initViews(contentView);
			// With no menus, no pages are built and the failure views are not shown from here.
			if (BaseApplication.getInstance().menus != null && BaseApplication.getInstance().menus.size() >0){
				childMenus  = BaseApplication.getInstance().menus;
				onProcessDataChannel();
			}
		}
		else if (contentView.getParent() != null){
			((ViewGroup)contentView.getParent()).removeView(contentView);
			// Rebuilding here runs initViews again, which resets all three page lists, so every
			// new page starts flagged for a full load.
			Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators);
			// clone the inflater using the ContextThemeWrapper
			LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
			contentView = localInflater.inflate(R.layout.new_vipbrandsale_list, null);
			initViews(contentView);
			if (BaseApplication.getInstance().menus != null && BaseApplication.getInstance().menus.size() >0){
				childMenus  = BaseApplication.getInstance().menus;
				onProcessDataChannel();
			}
		}
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.debug("onDestroyView");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		manager.unregisterReceiver(mReceiver);
		// Drops the single cart listener still registered from addViewToViewPager.
		CartHelper.getInstance().unregisterListener(cartEvent);
		LogUtils.debug("onDestroy");
	}

	@Override
	public void onXScrolling(View view) {
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// Past the tenth item the control shows a position counter while the list scrolls. For
		// example, first item 12 of 40 shows "12" and "40" with the arrow hidden; onScrollEnd
		// later swaps the counter back to the arrow.
		if(firstVisibleItem > 10) {
    		goTop.setVisibility(View.VISIBLE);
    		mUpImg.setVisibility(View.GONE);
    		mTopTextContainer.setVisibility(View.VISIBLE);
    		mTopCurTx.setText(""+firstVisibleItem);
    		mTopAllTx.setText(""+totalItemCount);
    	}else{
    		goTop.setVisibility(View.INVISIBLE);
    	}
		
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Reattaches this fragment as the scroll listener of the list on the pager's current page.
		XListView list = getCurrentXListView();
		if(list != null) {
			list.setOnScrollListener(this);
		}
		
		int babyCode = BabyInfoHelper.getInstance(getActivity()).getBabyUpdateCode();
		// A changed baby code flags every channel 0 and 1 page for a full reload, then reloads the
		// current page without a page-enter event. The other flagged pages load on their next
		// switch.
		if (babyCode != babyUpdateCode)
		{
			babyUpdateCode = babyCode;
			if (childMenus != null)
			{
				int length = views.size();
				//update
				for (int i = 0; i < length; i++){
					// If the tag's channel id fails to parse, typeCode stays 0 and the page is
					// flagged like a channel 0 page.
					int typeCode = 0;
					try {
						typeCode = Integer.parseInt(((AppStartInfo.AppChildMenu) views.get(i).getTag(R.id.main_selected_value)).channel_id);
					} catch (Exception e){
						e.printStackTrace();
					}
					switch (typeCode){
					case 1:
					case 0:
						forseReloadList.set(i, true);
						LogUtils.debug("force update subpage " + i);
						break;
					}
				}
			}
			switchView(curPos, true, false);
		}
		
		initWareTitle();
		
		if (resetToDef){
			resetToDef = false;
			if (!Utils.isNull(views) && views.size() > 0){
				// Moving the indicator moves the pager; if that changes the page, onPageSelected
				// runs switchView for the default page.
				indicator.setCurrentItem(CHANNEL_DEF);
			}
		}
	}
	
	/**
	 * Must run before addViewToViewPager, because it creates the empty page lists that method
	 * appends to.
	 */
	private void initViews(View view){
		views = new ArrayList<View>();
		titls = new ArrayList<String>();
		forseReloadList = new ArrayList<Boolean>();
		viewPager = (nonScrollViewpage)view.findViewById(R.id.viewpager);
		indicator = (TabPageIndicator)view.findViewById(R.id.viewflowindic);
		// The indicator stays hidden even though initData later binds it to the pager.
		indicator.setVisibility(View.GONE);

		loadFail = view.findViewById(R.id.load_fail);
		title_bottom = view.findViewById(R.id.load_fail_bottom);
		view.findViewById(R.id.failed_refresh).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
			}
		});
		View  mHeaderView  = view.findViewById(R.id.vipheader_title);
		mHeaderView.setVisibility(View.VISIBLE);
		
		rightBtn = view.findViewById(R.id.vipheader_rightmenu_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Activity act = getActivity();
				Intent intent = new Intent(act, MainMenuActivity.class);
				act.startActivity(intent);
				
			}
		});
		
		goTop = view.findViewById(R.id.go_top_container);
		mUpImg = (ImageView) view.findViewById(R.id.go_top_up);
		mTopTextContainer = view.findViewById(R.id.go_top_text_container);
		mTopCurTx = (TextView) view.findViewById(R.id.go_top_text_cur);
		mTopAllTx = (TextView) view.findViewById(R.id.go_top_text_all);
		// Scrolls the current page's list back to its first item, hides the control, and turns off
		// the list's sticky view when it has callbacks.
		goTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				XListView list = getCurrentXListView();
				if(list != null){
					list.setSelection(0);
					goTop.setVisibility(View.INVISIBLE);
					if(list.getCallbacks() != null) {
						list.getCallbacks().disableStickyView();
					}
				}
				
			}
		});
		goTop.setVisibility(View.INVISIBLE);
	}
	
	public void onProcessDataChannel(){
	
		if(childMenus != null){
			initData();
			// The first switch both loads the default page, because its flag starts true, and
			// fires its page-enter event.
			switchView(CHANNEL_DEF, true, true);
		}
		else{
			loadFail.setVisibility(View.VISIBLE);
			title_bottom.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Later starts re-fire the current page's enter event without loading. They skip this
		// while a reset to another page is pending, because onResume will move to the default page
		// anyway.
		if(isFirstStart)
		{
			isFirstStart = false;
		}
		else if (!resetToDef || (resetToDef && curPos == CHANNEL_DEF)){
			switchView(curPos, false, true);
		}
	}
	
	private void initData()
	{
		if (!Utils.isNull(childMenus)){
			// Builds the pages before the adapter is created, so the adapter receives the filled
			// views and titls lists.
			addViewToViewPager();
			loadFail.setVisibility(View.GONE);
			title_bottom.setVisibility(View.GONE);
			if (views.size() > 0){
				TViewAdapter adapter = new TViewAdapter(views, titls);
				viewPager.setOffscreenPageLimit(0);
				viewPager.setAdapter(adapter);
				viewPager.setVisibility(View.VISIBLE);
				// Pager and indicator both start on the default page, matching the curPos that
				// switchView sets.
				viewPager.setCurrentItem(CHANNEL_DEF);
				indicator.setViewPager(viewPager);
				// indicator.setTextSize(16, 16): the served TabPageIndicator has no setTextSize; the tab text size (16sp) comes from the StyledIndicators theme.
				indicator.setCurrentItem(CHANNEL_DEF);
				indicator.notifyDataSetChanged();
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int arg0) {
						onScrollEnd();
						indicator.setCurrentItem(arg0);
						// A swipe to a page loads it if needed and fires its page-enter event.
						switchView(arg0, true, true);
						
						View selected = views.get(arg0);
						AppStartInfo.AppChildMenu menu = null;
						if (selected != null) {
							menu = (AppStartInfo.AppChildMenu) selected.getTag(R.id.main_selected_value);
						}
						Object objView = null;
						if (selected != null) {
							objView = selected.getTag(R.id.main_selected_obj);
						}
	
						//拦截上次的切换到下一场场动画
						if(!Utils.isNull(menu) && !Utils.isNull(objView))
						{
							// Only the channel 1 page turns on its go-to-next flag; the loop then
							// turns it off on every other BrandsSaleView page, including channel 3
							// and 4 pages.
							if(Integer.parseInt(menu.channel_id) == 1)
							{
								BrandsSaleView view = (BrandsSaleView)objView;
								view.setGoToNext(true);
							}
							//清空上一页拦截的状态
							for (int i = 0; i < views.size(); i++) {
								if (i != arg0) {
									View unSelect = views.get(i);
									if (unSelect != null) {
										Object unSelectObj = unSelect.getTag(R.id.main_selected_obj);
										if (unSelectObj != null && unSelectObj instanceof BrandsSaleView) {
											((BrandsSaleView)unSelectObj).setGoToNext(false);
										}
									}
								}
							}
						}
	
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}
				});
			}
		}
		else{
			loadFail.setVisibility(View.VISIBLE);
			title_bottom.setVisibility(View.VISIBLE);
		}
	}

	private void addViewToViewPager(){

		// Page positions follow menu order but can differ from menu indices: menus with ids 1, "x"
		// and 5 give page 0 for id 1 and page 1 for id 5.
		int length = childMenus.size();
		LogUtils.debug("typeCode Length:" + length);
		for(int  i = 0; i < length; i++)
		{
			View view = null;
			Object obj = null;
			
			// A channel id that fails to parse leaves typeCode at -1, so no page is built for it.
			int typeCode = -1;
			try {
				typeCode = Integer.parseInt(childMenus.get(i).channel_id);
			} catch (NumberFormatException e){
				e.printStackTrace();
			}
			
			switch(typeCode)
			{
				// Channel 1 builds its brands-sale view with different boolean options than
				// channels 3 and 4, which share one branch.
				case 1:
				{
					BrandsSaleView brandsSaleView = new BrandsSaleView(getActivity(), 
							typeCode,childMenus.get(i), true,true,true, false);
					// Unregistering first keeps at most one cart listener registered.
					if (cartEvent != null) CartHelper.getInstance().unregisterListener(cartEvent);
					cartEvent = new CartHelper.ICartEvent() {
						
						@Override
						public void onCartUpdate(int count) {
						}
						
						@Override
						public void onCartAddComplete(boolean isSuccess, String msg) {
							if(!isSuccess){

								// Only failed cart additions are reported to the user, with the
								// message passed to the listener.
								Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

							}
							
						}
					};
					CartHelper.getInstance().registerListener(cartEvent);
					view = brandsSaleView.getView();
					obj = brandsSaleView;
				}
				break;
				//这个接口用的是与1相同的，所以可以在下面合并
				case 4:
				case 3:
				{
					BrandsSaleView brandsSaleView = new BrandsSaleView(getActivity(), 
							typeCode,childMenus.get(i), false,true,false, false);
					if (cartEvent != null) CartHelper.getInstance().unregisterListener(cartEvent);
					cartEvent = new CartHelper.ICartEvent() {
						
						@Override
						public void onCartUpdate(int count) {
						}
						
						@Override
						public void onCartAddComplete(boolean isSuccess, String msg) {
							if(!isSuccess){
								Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
							}
							
						}
					};
					CartHelper.getInstance().registerListener(cartEvent);
					view = brandsSaleView.getView();
					obj = brandsSaleView;
				}
				break;
				case 5:
					{
						ProductPreviewView pView = new ProductPreviewView(getActivity(), typeCode, childMenus.get(i));
						view = pView.getView();
						obj = pView;
					}
					break;
				case 6:{
					ProductUpcomingView upComingView = new ProductUpcomingView(getActivity(), 
							typeCode,childMenus.get(i));
					view = upComingView.getView();
					obj = upComingView;
				}
				break;
				case 0:
				{
					ProductNavigationView navi = new ProductNavigationView(getActivity(), childMenus.get(i));
					view = navi.getView();
					obj = navi;
				}
					break;
				default:
					break;
			}
			// These two tags let switchView, onResume and the pager listener get back from a page
			// view to its menu and its view object.
			if (view != null)
			{
				view.setTag(R.id.main_selected_value, childMenus.get(i));
				view.setTag(R.id.main_selected_obj, obj);
			}
			
			// Only NewBaseView objects expose a list; other page objects get no scroll tracking.
			if(obj instanceof NewBaseView) {
				XListView list = ((NewBaseView)obj).getListView();
				if(list != null) {
					list.setOnScrollEndListener(this);
					list.setOnScrollListener(this);
				}
			}
			
			// All three lists grow together, so the same index names one page in each; skipped
			// menu entries add nothing.
			if (view != null){
				views.add(view);
				titls.add(childMenus.get(i).name);
				forseReloadList.add(true);
			}
		
		}
		
	}
	
	/**
	 * Only sets a flag; the move to the default page happens in the next onResume.
	 */
	public void goToMain(){
		LogUtils.info("switch to pos 1 as click 'goHome'");
		resetToDef = true;
	}
	
	//激发第一次重新加载cp点
	public void justTriggerCp(){
		// Fires the current page's enter event without loading data.
		switchView(curPos, false, true);
	}
	
	/**
	 * bSwitch allows data loading, and triggerCp fires the page's enter event. An index past the
	 * last page is clamped, and curPos is updated before the channel is checked.
	 */
	private void switchView(int pos, boolean bSwitch, boolean triggerCp){
		if (Utils.isNull(views) || views.size() < 1){
			return;	
		}
		
		if (pos > views.size() - 1 ){
			pos = views.size() - 1;
		}
		View subView = views.get(pos);
		if (subView != null){
			curPos = pos;
			
			AppStartInfo.AppChildMenu menu = (AppStartInfo.AppChildMenu) subView.getTag(R.id.main_selected_value);
			Object objView = subView.getTag(R.id.main_selected_obj);
			
			// Pages built without a menu or view object are left unhandled, after curPos has
			// already been updated.
			if (Utils.isNull(menu) || Utils.isNull(objView)){
				return;
			}
			int channel = Integer.parseInt(menu.channel_id);
			switch (channel){
				case 0:
				{
					if (objView instanceof ProductNavigationView){
						ProductNavigationView cnv = (ProductNavigationView)objView;
						if (bSwitch){
							cnv.fixLayout();
							// Channel 0 pages load only while flagged and never use the cache
							// check.
							if (forseReloadList.get(pos)){
								cnv.loadData();
								forseReloadList.set(pos, false);
							}
						}
						if (triggerCp){
							cnv.cpEnter();
						}
					}
				}
				break;
				case 1:
				//这个接口用的是与1相同的，所以可以在下面合并
				case 4:
				case 3:
					if (bSwitch){
						CpPage cp = new CpPage("page_woshimami_channel_brands_sale");
						CpPage.enter(cp);
						// If the view reports a false adapter status and the page is not flagged,
						// it auto-loads only when the cache says the brand key needs an update;
						// the key is parent id, underscore, id, for example 3 and 7 give "3_7".
						// Otherwise it does a full load and clears the flag.
						if (!((BrandsSaleView)objView).getViewAdapterStatus() &&
							!forseReloadList.get(pos)){
							if (CacheManager.getInstance().isBrandNeedUpdate(menu.parentId + "_" + menu.id))
								((BrandsSaleView)objView).autoLoadData();
						}
						else {
							((BrandsSaleView)objView).loadData();
							forseReloadList.set(pos, false);
						}
					}
					//登录成功后重新加载列表
					if(isLoginedJustNow){
						// After a login broadcast the current brands page always does a full load,
						// even if it just loaded above.
						if (!Utils.isNull(views) && views.size() > 0){
							((BrandsSaleView)objView).loadData();
						}
						isLoginedJustNow = false;
					}
					
					if (triggerCp){
						((BrandsSaleView)objView).cpEnter();
					}
					break;
				case 5:
					if (bSwitch){
						if (!((ProductPreviewView)objView).getViewAdapterStatus() &&
							!forseReloadList.get(pos)){
							// Channels 5 and 6 use the same fixed cache key instead of the menu's
							// ids.
							if (CacheManager.getInstance().isBrandNeedUpdate("1111" + "_" + "9999"))
								((ProductPreviewView)objView).autoLoadData();
						}
						else {
							((ProductPreviewView)objView).loadData();
							forseReloadList.set(pos, false);
						}
					}
					if (triggerCp){
						((ProductPreviewView)objView).cpEnter();
					}
					break;
				case 6:
					if (bSwitch){
						if (!((ProductUpcomingView)objView).getViewAdapterStatus() &&
							!forseReloadList.get(pos)){
							if (CacheManager.getInstance().isBrandNeedUpdate("1111" + "_" + "9999"))
								((ProductUpcomingView)objView).autoLoadData();
						}
						else {
							((ProductUpcomingView)objView).loadData();
							forseReloadList.set(pos, false);
						}
					}
					if (triggerCp){
						((ProductUpcomingView)objView).cpEnter();
					}
					break;
				default:
					break;
			}
		}
	}
	

	@Override
	public void onScrollEnd() {
	
		// With no list on the current page, getFirstVisibleItem returns -1, so the control is
		// hidden.
		if(getFirstVisibleItem() > 10) {
			mUpImg.setVisibility(View.VISIBLE);
    		mTopTextContainer.setVisibility(View.GONE);
    		goTop.setVisibility(View.VISIBLE);
    	}else{
    		goTop.setVisibility(View.INVISIBLE);
    	}
		
	}
	
	/**
	 * Reads the pager's current item, not curPos, so it returns the list of the page actually
	 * shown.
	 */
	private XListView getCurrentXListView() {
		XListView list = null;
		if(views != null && views.size() != 0) {
			int index = viewPager.getCurrentItem();
			View view = views.get(index);
			if(view != null) {
				Object obj = view.getTag(R.id.main_selected_obj);
				if(obj instanceof NewBaseView) {
					list = ((NewBaseView)obj).getListView();
				}
			}
		}
		
		return list;
	}
	
	private int getFirstVisibleItem() {
		XListView list = getCurrentXListView();
		if(list != null) {
			return list.getFirstVisibleItem();
		}
		
		return -1;
	}
	
	/**
	 * When no province is set, the warehouse header is left as it was.
	 */
	protected void initWareTitle(){
		if (!Utils.isNull(BaseApplication.getInstance().currentProvice))
		{
			showWareTitle(BaseApplication.getInstance().currentProvice);
		}
	}
	
	private void showWareTitle(String strProvice){
		if (contentView != null){
			TextView tx = (TextView)contentView.findViewById(R.id.vipheader_ware_text);
			View wareLayout = contentView.findViewById(R.id.vipheader_ware_layout);
			if (tx != null && wareLayout != null){
				tx.setText(strProvice);
				wareLayout.setVisibility(View.VISIBLE);
				// Opens the warehouse screen in edit mode.
				wareLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Intent intent = new Intent(getActivity(), WareActivity.class);
						intent.putExtra("houseState", "edit");
						WareHouseActivity.setEditMode(intent);
						// Started from the activity, so the REQUEST_WARE result is delivered to
						// the host activity, not to this fragment.
						getActivity().startActivityForResult(intent, MainActivity.REQUEST_WARE);
					}
				});
			}
		}
	}
	
	public class MyBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only raises the flag; the reload happens on the next switchView call that reaches a
			// channel 1, 3 or 4 page.
			isLoginedJustNow = true;
			LogUtils.debug("onReceive");
		}
	}
}
