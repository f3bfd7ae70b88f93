/*
 * Shows three forum web pages as pages of a CustomViewPager, each in its own pull-to-refresh web
 * view driven by its own WebHandlerUtil, and uses the buttons in mTabContainer as the tab strip.
 * initView builds everything once for the cached content view. It starts each page loading, points
 * every page-finish and page-error callback at one shared fail view, and registers a receiver that
 * reloads all three pages on ACTION_RELOAD. Tab changes go through switchTab, which keeps the
 * button highlight and the pager position in step, and each page selection also ends the previous
 * TCAgent page and starts the next one. onResume passes the current login state to every handler,
 * and forResult passes activity results on to all three.
 */
package com.jalsalia.vsma.ui.mmforum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tendcloud.tenddata.TCAgent;
import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.ui.common.BaseFragment;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.AdvancedWebView;
import com.jalsalia.vsma.view.PicPopupWindows;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.pulltorefresh.PullToRefreshAdvanWebView;
import com.jalsalia.vsma.view.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vsma.view.widget.CustomViewPager;

import java.util.ArrayList;

public class MabbsFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Inflated only on the first onCreateView and then reused, so the views, handlers and receiver
	 * that initView creates outlive any recreation of the fragment's view.
	 */
	private View mContentView;
	private Context mContext;
	private LinearLayout mTabContainer;
	private CustomViewPager mViewPager;
	private Button mBtnAct;
	private Button mBtnYu;
	private Button mBtnZhu;
	private PullToRefreshAdvanWebView mActWebView;
	private PullToRefreshAdvanWebView mYuWebView;
	private PullToRefreshAdvanWebView mZhuWebView;
	private View mLoadFail;
	private View mLoadFailButton;
	private ReceiveBroadCast mBroadCast;
	/**
	 * Broadcast action that makes all three tabs reload; the receiver for it is registered in
	 * initView and unregistered in onDestroy.
	 */
	private static final String ACTION_RELOAD = "reload_web";

	/**
	 * Tab codes for switchTab: codes 1, 2 and 3 map to pager positions 0, 1 and 2.
	 */
	private final static int SWITCH_ACTION_ACT = 1;
	private final static int SWITCH_ACTION_YU = 2;
	private final static int SWITCH_ACTION_ZHU = 3;
	/**
	 * Tab names indexed by pager position. getCount returns the length of this array, so each
	 * entry needs a matching view at the same index in mViewContainter.
	 */
	private final static String[] TABS = new String[] { "活动", "育儿", "关注" };
	/**
	 * Pager pages in tab order (act, yu, zhu), appended once in initView; instantiateItem indexes
	 * it by position.
	 */
	ArrayList<View> mViewContainter = new ArrayList<View>();

	private WebHandlerUtil mActWebHandlerUtil;
	private WebHandlerUtil mYuWebHandlerUtil;
	private WebHandlerUtil mZhuWebHandlerUtil;
	private PicPopupWindows mPicPopup;
	/**
	 * Name of the TCAgent page that is open now, or null before the first startTcPage call; it is
	 * kept so that page can be ended before the next one starts.
	 */
	private String mTcPageName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is inflated only on the first call. Later calls detach the cached root from its
		// old parent first, because a View can have only one parent and adding a still-attached
		// view again throws an IllegalStateException.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.fragment_mabbs_layout, null);
			initView();
		} else {
			if (mContentView.getParent() != null) {
				ViewGroup parent = (ViewGroup) mContentView.getParent();
				parent.removeView(mContentView);
			}
		}

		return mContentView;
	}

	/**
	 * Must run only once per content view: it appends the three pages to mViewContainter and
	 * registers mBroadCast, and both would be done twice on a second run.
	 */
	private void initView() {

		mContentView.findViewById(R.id.mabbs_message_button).setOnClickListener(this);

		// The web views are created in code rather than found in the layout, and become the three
		// pager pages below.
		mActWebView = new PullToRefreshAdvanWebView(mContext);
		mYuWebView = new PullToRefreshAdvanWebView(mContext);
		mZhuWebView = new PullToRefreshAdvanWebView(mContext);

		mTabContainer = (LinearLayout) mContentView.findViewById(R.id.mabbs_tab_container);
		mViewPager = (CustomViewPager) mContentView.findViewById(R.id.mabbs_tab_pager);
		mBtnAct = (Button) mContentView.findViewById(R.id.mabbs_tab_act);
		mBtnYu = (Button) mContentView.findViewById(R.id.mabbs_tab_yu);
		mBtnZhu = (Button) mContentView.findViewById(R.id.mabbs_tab_zhu);
		mBtnAct.setOnClickListener(this);
		mBtnYu.setOnClickListener(this);
		mBtnZhu.setOnClickListener(this);
		// Highlights the first tab before the pager has an adapter; switchTab(SWITCH_ACTION_ACT)
		// later repeats this together with setCurrentItem(0).
		setTabSelected(mBtnAct);

		mLoadFail = mContentView.findViewById(R.id.load_fail);
		mLoadFail.setOnClickListener(this);
		mLoadFailButton = mLoadFail.findViewById(R.id.failed_refresh);
		mLoadFailButton.setOnClickListener(this);
		mActWebHandlerUtil = new WebHandlerUtil(mContext, mActWebView.getRefreshableView());
		// Each handler gets disableFailView(true). On this screen the visible failure state is the
		// shared mLoadFail view, which the OnPagerListener set below toggles.
		mActWebHandlerUtil.disableFailView(true);
		mActWebHandlerUtil.loadUrl(getActivity().getIntent(), WebHandlerUtil.addNormalParam(
				"https://bbs.parentforum.example/?bfrom=android", getActivity()));
		// All three listeners write to the same mLoadFail. Whichever page reports last decides
		// whether it shows: if the act page fails and then the yu page finishes, the fail view is
		// hidden again.
		mActWebHandlerUtil.setOnPagerListener(new WebHandlerUtil.OnPagerListener() {

			@Override
			public void onPageFinished(String url) {
				SimpleProgressDialog.getInstance().dismiss();
				mLoadFail.setVisibility(View.GONE);
			}

			@Override
			public void onPageError(int errorCode, String description, String failingUrl) {
				SimpleProgressDialog.getInstance().dismiss();
				mLoadFail.setVisibility(View.VISIBLE);
			}

		});
		mYuWebHandlerUtil = new WebHandlerUtil(mContext, mYuWebView.getRefreshableView());
		mYuWebHandlerUtil.disableFailView(true);
		mYuWebHandlerUtil.loadUrl(getActivity().getIntent(), WebHandlerUtil.addNormalParam(
				"https://bbs.parentforum.example/yuer?bfrom=android", getActivity()));
		mYuWebHandlerUtil.setOnPagerListener(new WebHandlerUtil.OnPagerListener() {

			@Override
			public void onPageFinished(String url) {
				SimpleProgressDialog.getInstance().dismiss();
				mLoadFail.setVisibility(View.GONE);
			}

			@Override
			public void onPageError(int errorCode, String description, String failingUrl) {
				SimpleProgressDialog.getInstance().dismiss();
				mLoadFail.setVisibility(View.VISIBLE);
			}
		});
		mZhuWebHandlerUtil = new WebHandlerUtil(mContext, mZhuWebView.getRefreshableView());
		mZhuWebHandlerUtil.disableFailView(true);
		mZhuWebHandlerUtil.loadUrl(getActivity().getIntent(), WebHandlerUtil.addNormalParam(
				"https://bbs.parentforum.example/event?bfrom=android", getActivity()));
		mZhuWebHandlerUtil.setOnPagerListener(new WebHandlerUtil.OnPagerListener() {

			@Override
			public void onPageFinished(String url) {
				SimpleProgressDialog.getInstance().dismiss();
				mLoadFail.setVisibility(View.GONE);
			}

			@Override
			public void onPageError(int errorCode, String description, String failingUrl) {
				SimpleProgressDialog.getInstance().dismiss();
				mLoadFail.setVisibility(View.VISIBLE);
			}
		});

		// The page-change listener is attached only further down, so this call fires no
		// onPageSelected; that is why the first TCAgent page is started explicitly at the end of
		// initView.
		switchTab(SWITCH_ACTION_ACT);
		mActWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<AdvancedWebView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<AdvancedWebView> refreshView) {

			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<AdvancedWebView> refreshView) {
				// The reload is only requested here. The pull indicator is closed straight away,
				// not when the page finishes loading.
				mActWebHandlerUtil.reload();
				mActWebView.onPullDownRefreshComplete();
				mActWebView.onPullUpRefreshComplete();
			}
		});
		mYuWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<AdvancedWebView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<AdvancedWebView> refreshView) {

			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<AdvancedWebView> refreshView) {
				mYuWebHandlerUtil.reload();
				mYuWebView.onPullDownRefreshComplete();
				mYuWebView.onPullUpRefreshComplete();
			}
		});
		mZhuWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<AdvancedWebView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<AdvancedWebView> refreshView) {

			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<AdvancedWebView> refreshView) {
				mZhuWebHandlerUtil.reload();
				mZhuWebView.onPullDownRefreshComplete();
				mZhuWebView.onPullUpRefreshComplete();
			}
		});
		mViewContainter.add(mActWebView);
		mViewContainter.add(mYuWebView);
		mViewContainter.add(mZhuWebView);

		// With three pages, a limit of 3 keeps every page instantiated, so each web view is added
		// to the pager once and keeps its loaded page.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setCanScroll(false);
		mViewPager.setAdapter(new PagerAdapter() {

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {

			}

			// Adds the prebuilt view for the position and returns that view as its own key, which
			// isViewFromObject then matches by identity.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((CustomViewPager) container).addView(mViewContainter.get(position));
				return mViewContainter.get(position);
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public int getCount() {
				return TABS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// Positions here run from 0 to 2, so the modulo maps each one to itself.
				return TABS[position % TABS.length].toUpperCase();
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// Logs the newly shown tab through CpPage and TCAgent, then calls switchTab to move
			// the button highlight. switchTab's setCurrentItem targets the position that has just
			// been selected.
			@Override
			public void onPageSelected(int position) {
				CpPage cp = new CpPage(CpPageDefine.PageMamishuo);
				// The property JSON is built by string concatenation; for example, position 1
				// yields a page_show_name of TABS[1].
				CpPage.property(cp, "{\"page_show_name\":\"" + TABS[position] + "\"}");
				CpPage.enter(cp);
				if (position == 0) {
					switchTab(SWITCH_ACTION_ACT);
					startTcPage("妈咪说活动");
				}
				if (position == 1) {
					switchTab(SWITCH_ACTION_YU);
					startTcPage("妈咪说育儿");
				}
				if (position == 2) {
					switchTab(SWITCH_ACTION_ZHU);
					startTcPage("妈咪说关注");
				}
			}
		});
		startTcPage("妈咪说活动");
		mBroadCast = new ReceiveBroadCast();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(ACTION_RELOAD);
		// Registered on the activity, so onDestroy must unregister it from getActivity() as well.
		getActivity().registerReceiver(mBroadCast, intentfilter);

	}

	/**
	 * Maps a SWITCH_ACTION code to its button and pager position: for example, SWITCH_ACTION_ZHU
	 * (3) selects mBtnZhu and position 2. Any other code changes nothing.
	 */
	private void switchTab(int action) {
		switch (action) {

			case SWITCH_ACTION_ACT:
				setTabSelected(mBtnAct);
				mViewPager.setCurrentItem(0);
				break;
			case SWITCH_ACTION_YU:
				setTabSelected(mBtnYu);
				mViewPager.setCurrentItem(0 + 1);
				break;
			case SWITCH_ACTION_ZHU:
				setTabSelected(mBtnZhu);
				mViewPager.setCurrentItem(0 + 2);
				break;
		}

	}

	/**
	 * Ends the previously started TCAgent page before starting the new one, so at most one page
	 * from this method is open at a time.
	 */
	private void startTcPage(String name) {
		if (mTcPageName != null) {
			TCAgent.onPageEnd(getActivity(), mTcPageName);
		}
		mTcPageName = name;
		TCAgent.onPageStart(getActivity(), name);
	}

	/**
	 * 设置tab
	 */
	private void setTabSelected(Button btnSelected) {

		// A new indicator drawable, 50dp wide and 2dp high, is created on each call.
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
		// first.
		Drawable selected = mContext.getResources().getDrawable(R.drawable.mabbs_nav_indicator);
		int width = Utils.dip2px(mContext, 50);
		selected.setBounds(0, 0, width, Utils.dip2px(mContext, 2));
		btnSelected.setSelected(true);
		btnSelected.setCompoundDrawables(null, null, null, selected);
		// Every other child is deselected and loses its indicator. The id comparison assumes each
		// child has its own id, and the cast assumes every child is a Button.
		final int size = mTabContainer.getChildCount();
		for (int i = 0; i < size; i++) {
			if (btnSelected.getId() != mTabContainer.getChildAt(i).getId()) {
				mTabContainer.getChildAt(i).setSelected(false);
				((Button) mTabContainer.getChildAt(i)).setCompoundDrawables(null, null, null, null);
			}
		}

	}

	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
			// The fail view and its refresh button both show the progress dialog and reload all
			// three tabs, not just the visible one. The first page listener to report dismisses
			// the dialog.
			case R.id.load_fail:
			case R.id.failed_refresh:
				SimpleProgressDialog.getInstance().show(getActivity());
				mActWebHandlerUtil.reload();
				mYuWebHandlerUtil.reload();
				mZhuWebHandlerUtil.reload();
				break;
			case R.id.mabbs_tab_act:
				switchTab(SWITCH_ACTION_ACT);
				break;
			case R.id.mabbs_tab_yu:
				switchTab(SWITCH_ACTION_YU);
				break;
			case R.id.mabbs_tab_zhu:
				switchTab(SWITCH_ACTION_ZHU);
				break;
			case R.id.mabbs_message_button:
				// The picture upload runs only once checkLogin reports a logged-in user, and it
				// always goes through the act tab's handler, whichever tab is showing.
				AccountHelper.getInstance().checkLogin(mContext, new AccountHelper.AccountCallback() {

					@Override
					public void UserInfo(boolean isLogin, AccountHelper.UserInfo user) {
						if (isLogin) {
							mActWebHandlerUtil.uploadPic();
						}

					}
				});
				break;
		}
	}

	@Override
	public void onResume() {
		// Passes the login state to each handler on every resume, so the pages follow login
		// changes that happen while the fragment is away.
		boolean isLogin = AccountHelper.getInstance().isLogin(getActivity());
		if (isLogin) {
			if(mActWebHandlerUtil!=null){
				mActWebHandlerUtil.login();
			}
			if(mYuWebHandlerUtil!=null){
				mYuWebHandlerUtil.login();
			}
			if(mZhuWebHandlerUtil!=null){
				mZhuWebHandlerUtil.login();
			}
		} else {
			mYuWebHandlerUtil.logout();
			mActWebHandlerUtil.logout();
			mZhuWebHandlerUtil.logout();
		}
		super.onResume();
	}

	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter registers only ACTION_RELOAD; each handler is null-checked before it is
			// reloaded.
			if (action.equals(ACTION_RELOAD)) {
				if (mActWebHandlerUtil != null) {
					mActWebHandlerUtil.reload();
				}
				if (mYuWebHandlerUtil != null) {
					mYuWebHandlerUtil.reload();
				}
				if (mZhuWebHandlerUtil != null) {
					mZhuWebHandlerUtil.reload();
				}

			}
		}

	}

	@Override
	public void onDestroy() {
		if (mBroadCast != null) {
			// Unregisters from the same activity the receiver was registered on in initView.
			getActivity().unregisterReceiver(mBroadCast);
		}
		// Closes the TCAgent page timer for the current tab. This pairs with the onPageStart calls
		// in startTcPage.
		if (mViewPager.getCurrentItem() == 0) {
			TCAgent.onPageEnd(getActivity(), "妈咪说活动");
		} else if (mViewPager.getCurrentItem() == 1) {
			TCAgent.onPageEnd(getActivity(), "妈咪说育儿");
		} else if (mViewPager.getCurrentItem() == 2) {
			TCAgent.onPageEnd(getActivity(), "妈咪说关注");
		}
		super.onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only calls super; forResult is the method that passes results on to the web handlers.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * The result is forwarded to all three handlers. The first is marked setFromActHome(true); only
	 * the handler that opened the picture popup acts on a picture result.
	 */
	public void forResult(int requestCode, int resultCode, Intent data) {
		// Each handler is null-checked because they exist only after initView has run. Only the
		// act handler is flagged with setFromActHome(true).
		if (mActWebHandlerUtil != null) {
			mActWebHandlerUtil.setFromActHome(true);
			mActWebHandlerUtil.onActivityResult(requestCode, resultCode, data);
		}
		if (mYuWebHandlerUtil != null) {
			mYuWebHandlerUtil.onActivityResult(requestCode, resultCode, data);
		}
		if (mZhuWebHandlerUtil != null) {
			mZhuWebHandlerUtil.onActivityResult(requestCode, resultCode, data);
		}

	}

}
