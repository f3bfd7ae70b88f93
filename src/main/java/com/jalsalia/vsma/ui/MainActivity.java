/*
 * Hosts the five bottom tabs as fragments in one container and switches between them by hiding and
 * showing rather than replacing, so a tab keeps its state once created. Every route into a tab
 * ends in showTab: a tab click, the launching or a new intent, or a warehouse change result.
 * showTab clamps the number, creates the fragment on first use under the tag "tab" plus the
 * number, and syncs the tab bar's selected state.
 */
package com.jalsalia.vsma.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.ui.mmforum.MabbsFragment;
import com.jalsalia.vsma.ui.newmmforum.MainForumFragment;
import com.jalsalia.vsma.ui.usercenter.UserCenterFragment;

/**
 * 主页面：底部标签切换首页、品牌、分类、妈咪圈、个人中心。
 * Tab numbers are the SET_TARGET values callers send: 1 home (favor/MyFavorListActivity),
 * 5 personal centre (helper/CartHelper).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	public static final int TAB_HOME = 1;
	public static final int TAB_BRAND = 2;
	public static final int TAB_CATEGORY = 3;
	public static final int TAB_FORUM = 4;
	public static final int TAB_USER = 5;

	/** 分仓选择(BrandFragment/VipProductsFragment 标题) */
	public static final int REQUEST_WARE = 102;

	private ViewGroup tabBar;
	private int curTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabBar = (ViewGroup) findViewById(R.id.bottom_layout);
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			// Each child is tagged with its position plus one, matching the TAB_ constants; a
			// sixth child would get 6, which showTab turns into home.
			tabBar.getChildAt(i).setTag(i + 1);
			tabBar.getChildAt(i).setOnClickListener(this);
		}
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see this one, not the launching
		// intent.
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		int target = intent.getIntExtra("SET_TARGET", TAB_HOME);
		// A push launch always lands on home, whatever SET_TARGET says.
		if (intent.getBooleanExtra("isFromPush", false)) {
			target = TAB_HOME;
		}
		showTab(target);
		if (intent.getBooleanExtra("isToLogin", false)) {
			// The tab is shown first; if the user then does not end up logged in, the activity
			// falls back to home.
			AccountHelper.getInstance().checkLogin(this, new AccountHelper.AccountCallback() {
				@Override
				public void UserInfo(boolean isLogin, AccountHelper.UserInfo userInfo) {
					if (!isLogin) {
						goHome();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		showTab((Integer) v.getTag());
	}

	/** 回到首页标签 */
	public void goHome() {
		showTab(TAB_HOME);
	}

	private void showTab(int tab) {
		// Any number outside 1..5 falls back to home; for example 7 shows tab 1.
		if (tab < TAB_HOME || tab > TAB_USER) {
			tab = TAB_HOME;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = TAB_HOME; i <= TAB_USER; i++) {
			Fragment f = fm.findFragmentByTag("tab" + i);
			if (f != null && i != tab) {
				ft.hide(f);
			}
		}
		Fragment fragment = fm.findFragmentByTag("tab" + tab);
		if (fragment == null) {
			ft.add(R.id.main_content, newTabFragment(tab), "tab" + tab);
		} else {
			ft.show(fragment);
		}
		// Allowing state loss lets the switch run from onNewIntent or onActivityResult after state
		// was saved, at the cost of the change being dropped if the activity is later restored.
		ft.commitAllowingStateLoss();
		curTab = tab;
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			tabBar.getChildAt(i).setSelected(i + 1 == tab);
		}
	}

	private Fragment newTabFragment(int tab) {
		switch (tab) {
		case TAB_BRAND:
			return new BrandFragment();
		case TAB_CATEGORY:
			return new CategoryFragment();
		case TAB_FORUM:
			return new MainForumFragment();
		case TAB_USER:
			return new UserCenterFragment();
		default:
			// TAB_HOME also lands here as the default.
			return new VipProductsFragment();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 妈妈帮的网页在本页发起选图，结果交给它（MabbsFragment.forResult）
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f instanceof MabbsFragment) {
				((MabbsFragment) f).forResult(requestCode, resultCode, data);
			}
		}
		if (requestCode == REQUEST_WARE && resultCode == Activity.RESULT_OK) {
			// 分仓已改变：重建显示分仓的首页和品牌页，按新分仓重新加载
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			for (int i = TAB_HOME; i <= TAB_BRAND; i++) {
				Fragment f = fm.findFragmentByTag("tab" + i);
				if (f != null) {
					ft.remove(f);
				}
			}
			// Committing now makes the removals take effect before showTab looks the tags up, so
			// showTab adds fresh fragments; with curTab 2 a new BrandFragment is created, while a
			// removed home tab is rebuilt the next time it is shown.
			ft.commitNowAllowingStateLoss();
			showTab(curTab);
		}
	}
}
